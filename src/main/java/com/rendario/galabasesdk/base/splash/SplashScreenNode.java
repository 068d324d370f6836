package com.rendario.galabasesdk.base.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.rendario.galabasesdk.base.GalaBaseSdkManager;
import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.util.List;

/**
 * Shows the splashes of a config one at a time over the activity's content. The last one stays
 * until the game is ready, then the chain goes on. skip() ends it at once.
 * All calls are made on the main thread.
 */
public class SplashScreenNode implements Chain.Node {
    private static final String TAG = "SplashScreenNode";
    // 布局闪屏的时长
    private static final long LAYOUT_SPLASH_DURATION = 2000;
    // 检查游戏是否 ready 的间隔
    private static final long GAME_READY_CHECK_INTERVAL = 100;

    private final Activity activity;
    private final List<SplashScreen> splashList;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder summary = new StringBuilder();
    private OnSplashStartedListener onSplashStartedListener;
    private OnSplashEndListener onSplashEndListener;
    private Chain.Controller controller;
    private SplashViewController current;
    private int currentIndex = -1;
    private long startTime;
    private boolean viewDestroyed;
    // Set once next() is called (or skip() ran), so next() is never called twice.
    private boolean finished;

    public SplashScreenNode(Activity activity, SplashScreenConfig config) {
        this.activity = activity;
        this.splashList = config.getSplashList();
    }

    public void setOnSplashStartedListener(OnSplashStartedListener listener) {
        this.onSplashStartedListener = listener;
    }

    public void setOnSplashEndListener(OnSplashEndListener listener) {
        this.onSplashEndListener = listener;
    }

    /**
     * -1 before the first splash; stays on the last one after it ends.
     */
    public int getCurrentSplashIndex() {
        return currentIndex;
    }

    /**
     * One line per video event (and skip), each with the milliseconds since process().
     */
    public String getVideoPlaySummary() {
        return summary.toString();
    }

    /**
     * True once the current splash view has been removed.
     */
    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    @Override
    public void process(Chain.Controller controller) {
        this.controller = controller;
        startTime = SystemClock.elapsedRealtime();
        show(0);
    }

    /**
     * Stops everything at once, removes the view and calls next() unless it was already called.
     */
    public void skip() {
        record("skipped");
        boolean wasFinished = finished;
        // Set before removing, so the animator's cancel does not end the splash normally.
        finished = true;
        handler.removeCallbacks(gameReadyTask);
        if (current != null) {
            remove(current);
        }
        if (!wasFinished && controller != null) {
            controller.next();
        }
    }

    private void show(int index) {
        currentIndex = index;
        SplashScreen splash = splashList.get(index);
        final SplashViewController viewController = new SplashViewController();
        current = viewController;
        if (splash.isVideoSplash()) {
            // 视频闪屏：布局在下，视频在中，图片在上
            FrameLayout layout = new FrameLayout(activity);
            if (splash.getLayoutId() != 0) {
                activity.getLayoutInflater().inflate(splash.getLayoutId(), layout, true);
            }
            viewController.videoView = new VideoView(activity);
            layout.addView(viewController.videoView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            int[] drawables = splash.getDrawableRes();
            if (splash.getLargerDrawableRes() != null
                    && activity.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                drawables = splash.getLargerDrawableRes();
            }
            if (drawables != null) {
                for (int i = 0; i < drawables.length; i++) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setImageResource(drawables[i]);
                    imageView.setAdjustViewBounds(true);
                    // First at the top, last at the bottom
                    int gravity = i == 0 ? Gravity.TOP : (i == drawables.length - 1 ? Gravity.BOTTOM : Gravity.CENTER);
                    layout.addView(imageView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            gravity | Gravity.CENTER_HORIZONTAL));
                }
            }
            viewController.view = layout;
        } else {
            viewController.view = activity.getLayoutInflater().inflate(splash.getLayoutId(), null);
        }
        viewController.view.setAlpha(splash.getValues()[0]);
        viewController.animator = ObjectAnimator.ofFloat(viewController.view, "alpha", splash.getValues());
        activity.addContentView(viewController.view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewDestroyed = false;
        if (onSplashStartedListener != null) {
            onSplashStartedListener.onSplashStarted(controller, viewController, index, splashList.size());
        }

        if (splash.isVideoSplash()) {
            final float volume = splash.getVolume();
            final VideoView videoView = viewController.videoView;
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int duration = videoView.getDuration();
                    record("prepared, duration: " + duration);
                    mp.setVolume(volume, volume);
                    // An unknown duration (0 or -1) makes the animation jump to its last value.
                    viewController.animator.setDuration(Math.max(0, duration));
                    viewController.animator.start();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    record("completed");
                    end(viewController);
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    record("error, what: " + what + ", extra: " + extra);
                    end(viewController);
                    // Handled: no error dialog
                    return true;
                }
            });
            videoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + splash.getRawId()));
            videoView.start();
            record("started");
        } else {
            viewController.animator.setDuration(LAYOUT_SPLASH_DURATION);
            viewController.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end(viewController);
                }
            });
            viewController.animator.start();
        }
    }

    private void end(SplashViewController viewController) {
        // Ignores a repeated end (the animator's cancel calls onAnimationEnd) and any end after skip()
        if (viewController.ended || finished) {
            return;
        }
        viewController.ended = true;
        int index = currentIndex;
        int total = splashList.size();
        // false: the splash is held until skip()
        if (onSplashEndListener != null
                && !onSplashEndListener.onSplashEnd(controller, viewController, index, total)) {
            return;
        }
        if (index < total - 1) {
            remove(viewController);
            show(index + 1);
        } else {
            // 最后一个闪屏保留到游戏 ready
            gameReadyTask.run();
        }
    }

    private final Runnable gameReadyTask = new Runnable() {
        @Override
        public void run() {
            if (GalaBaseSdkManager.getGalaBaseSdkManagerInstance().isGameReady()) {
                GalaLogManager.i(TAG, "game ready, splash finished");
                remove(current);
                finished = true;
                controller.next();
            } else {
                handler.postDelayed(this, GAME_READY_CHECK_INTERVAL);
            }
        }
    };

    private void remove(SplashViewController viewController) {
        viewController.animator.cancel();
        if (viewController.videoView != null) {
            viewController.videoView.stopPlayback();
        }
        ViewGroup parent = (ViewGroup) viewController.view.getParent();
        if (parent != null) {
            parent.removeView(viewController.view);
        }
        viewDestroyed = true;
    }

    private void record(String event) {
        String line = "+" + (SystemClock.elapsedRealtime() - startTime) + "ms #" + currentIndex + " " + event;
        GalaLogManager.i(TAG, line);
        summary.append(line).append('\n');
    }

    /**
     * The view of one splash, handed to the listeners.
     */
    public static class SplashViewController {
        private View view;
        // null for a layout splash
        private VideoView videoView;
        private ObjectAnimator animator;
        private boolean ended;

        private SplashViewController() {
        }

        public boolean isVideoSplash() {
            return videoView != null;
        }

        /**
         * Playback position in ms; 0 for a layout splash.
         */
        public int getVideoCurrentPosition() {
            return videoView != null ? videoView.getCurrentPosition() : 0;
        }
    }

    public interface OnSplashStartedListener {
        void onSplashStarted(Chain.Controller controller, SplashViewController splashViewController, int index, int total);
    }

    public interface OnSplashEndListener {
        /**
         * @return true to go on, false to hold the splash until skip()
         */
        boolean onSplashEnd(Chain.Controller controller, SplashViewController splashViewController, int index, int total);
    }
}
