package com.rendario.galabasesdk.base.splash;

/**
 * One splash: a layout shown for 2000 ms, or (video(rawId)) a raw video with the layout under it
 * and drawables over it.
 */
public class SplashScreen {
    private int layoutId;
    // 0 for a layout splash
    private int rawId;
    private int[] drawableRes;
    // Used instead of drawableRes when smallestScreenWidthDp >= 600
    private int[] largerDrawableRes;
    private float volume = 1f;
    // Alpha keyframes spread evenly over the splash's time
    private float[] values = {0f, 1f, 1f, 1f, 1f, 1f, 0f};

    public SplashScreen(int layoutId) {
        this.layoutId = layoutId;
    }

    public static SplashScreen video(int rawId) {
        SplashScreen splash = new SplashScreen(0);
        splash.rawId = rawId;
        return splash;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setDrawableRes(int[] drawableRes) {
        this.drawableRes = drawableRes;
    }

    public void setLargerDrawableRes(int[] largerDrawableRes) {
        this.largerDrawableRes = largerDrawableRes;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setValues(float... alphas) {
        this.values = alphas;
    }

    public boolean isVideoSplash() {
        return rawId != 0;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getRawId() {
        return rawId;
    }

    public int[] getDrawableRes() {
        return drawableRes;
    }

    public int[] getLargerDrawableRes() {
        return largerDrawableRes;
    }

    public float getVolume() {
        return volume;
    }

    public float[] getValues() {
        return values;
    }
}
