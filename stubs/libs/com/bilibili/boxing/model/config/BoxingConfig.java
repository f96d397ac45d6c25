// Stands in for Boxing's BoxingConfig: the pick mode and how many images may be picked.
package com.bilibili.boxing.model.config;

public class BoxingConfig {
    public enum Mode { MULTI_IMG }

    private int maxCount = 9;

    public BoxingConfig(Mode mode) {
    }

    // The platform's picker offers its own camera source, so the camera tile needs nothing here.
    public BoxingConfig needCamera(int cameraRes) {
        return this;
    }

    public BoxingConfig withMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
