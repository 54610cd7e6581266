// Stand-in for ML Kit's ObjectDetector: no model ships, so for each frame it answers the objects its
// caller scripted for the frames (ObjectDetection.setDetectedObjects), an empty list when none were.
package com.google.mlkit.vision.objects;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class ObjectDetector implements Closeable {
  private boolean closed;

  ObjectDetector() {
  }

  public Task<List<DetectedObject>> process(InputImage image) {
    TaskCompletionSource<List<DetectedObject>> source = new TaskCompletionSource<>();
    if (closed) {
      source.setException(new IllegalStateException("This detector is already closed!"));
    } else {
      source.setResult(new ArrayList<>(ObjectDetection.detectedObjects()));
    }
    return source.getTask();
  }

  @Override
  public void close() {
    closed = true;
  }
}
