/*
 * Settings for one GalaVideoViewManager.open call, made through the nested Builder. Each Builder
 * method sets one field on a single options object, and build returns that same object. The fields
 * are package-private, so open reads them directly. Sizes and offsets are fractions of the content
 * size.
 */
package com.rendario.galabasesdk.utils.videoplayerv2;

import android.view.View;

/**
 * What GalaVideoViewManager.open plays and how it is shown. Ratios are of the content size.
 */
public class VideoViewOptions {
    /**
     * The only required value; it is handed unchanged to VideoView.setVideoPath.
     */
    final String filePath;
    /**
     * These three switches default to false: no controls, back does nothing, and a finished video
     * stays until closed another way.
     */
    boolean showMediaController;
    boolean allowCloseWhenBack;
    boolean allowAutoCloseWhenVideoFinish;
    // "LeftTop", "LeftBottom", "RightTop", "RightBottom" or "Center"
    String gravity = "LeftBottom";
    /**
     * A default of 1.0 makes the video as wide and as tall as the content.
     */
    double widthRatio = 1.0;
    double heightRatio = 1.0;
    /**
     * Offsets default to 0, putting the video flush against its anchored edges.
     */
    double offsetXRatio;
    double offsetYRatio;
    /**
     * Only affects a view with the close_button id inside the overlay.
     */
    boolean showSkipController;
    double skipControllerOffsetXRatio;
    double skipControllerOffsetYRatio;
    // Laid over the video; layoutView wins over layoutViewResId
    View layoutView;
    /**
     * 0 means no resource; open checks for that value before inflating.
     */
    int layoutViewResId;

    /**
     * Private, so instances come only from Builder.
     */
    private VideoViewOptions(String filePath) {
        this.filePath = filePath;
    }

    /**
     * These setters work on the built object, so an overlay can be set after build and before
     * open.
     */
    public void setLayoutView(View layoutView) {
        this.layoutView = layoutView;
    }

    public void setLayoutViewResId(int layoutViewResId) {
        this.layoutViewResId = layoutViewResId;
    }

    public static class Builder {
        private final VideoViewOptions options;

        public Builder(String filePath) {
            options = new VideoViewOptions(filePath);
        }

        public Builder showMediaController(boolean show) {
            options.showMediaController = show;
            return this;
        }

        public Builder allowCloseWhenBack(boolean allow) {
            options.allowCloseWhenBack = allow;
            return this;
        }

        public Builder allowAutoCloseWhenVideoFinish(boolean allow) {
            options.allowAutoCloseWhenVideoFinish = allow;
            return this;
        }

        public Builder gravity(String gravity) {
            options.gravity = gravity;
            return this;
        }

        public Builder widthRatio(double ratio) {
            options.widthRatio = ratio;
            return this;
        }

        public Builder heightRatio(double ratio) {
            options.heightRatio = ratio;
            return this;
        }

        public Builder offsetXRatio(double ratio) {
            options.offsetXRatio = ratio;
            return this;
        }

        public Builder offsetYRatio(double ratio) {
            options.offsetYRatio = ratio;
            return this;
        }

        public Builder showSkipController(boolean show) {
            options.showSkipController = show;
            return this;
        }

        public Builder skipControllerOffsetXRatio(double ratio) {
            options.skipControllerOffsetXRatio = ratio;
            return this;
        }

        public Builder skipControllerOffsetYRatio(double ratio) {
            options.skipControllerOffsetYRatio = ratio;
            return this;
        }

        /**
         * Returns the same object every time without a copy, so Builder calls made after build
         * still change it.
         */
        public VideoViewOptions build() {
            return options;
        }
    }
}
