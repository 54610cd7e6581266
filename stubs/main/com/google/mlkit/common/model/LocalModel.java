// Stand-in for ML Kit's LocalModel: names a bundled model file (no model ships; the stand-in detector
// does not read it).
package com.google.mlkit.common.model;

public class LocalModel {
  private LocalModel() {
  }

  public static class Builder {
    public Builder setAssetFilePath(String assetFilePath) {
      return this;
    }

    public LocalModel build() {
      return new LocalModel();
    }
  }
}
