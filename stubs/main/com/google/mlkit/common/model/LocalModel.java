// Stand-in for ML Kit's LocalModel: names a bundled model file (no model ships; the stand-in detector
// does not read it).
package com.google.mlkit.common.model;

public class LocalModel {
  private final String assetFilePath;

  private LocalModel(String assetFilePath) {
    this.assetFilePath = assetFilePath;
  }

  public String getAssetFilePath() {
    return assetFilePath;
  }

  public static class Builder {
    private String assetFilePath;

    public Builder setAssetFilePath(String assetFilePath) {
      this.assetFilePath = assetFilePath;
      return this;
    }

    public LocalModel build() {
      return new LocalModel(assetFilePath);
    }
  }
}
