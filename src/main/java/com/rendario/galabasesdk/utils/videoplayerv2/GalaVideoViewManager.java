/*
 * Shows one video over the activity's content in a FrameLayout added with addContentView. open
 * first closes any video already showing. It then sizes and positions the container from the
 * content size and the options, stacks the VideoView, an optional overlay with a close button and
 * the optional handlers, and starts playback. close is private and runs only from open, the close
 * button, the completion listener and the back key. The two fields are non-null exactly while a
 * video is shown. Every method creates or removes views, so calls belong on the UI thread.
 */
package com.rendario.galabasesdk.utils.videoplayerv2;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rendario.galabasesdk.R;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * Plays one video at a time over the game, in a container added with addContentView.
 */
public class GalaVideoViewManager {
    private static final String TAG = "GalaVideoViewManager";
    /**
     * Created lazily without synchronization, which relies on all calls coming from the UI thread.
     */
    private static GalaVideoViewManager instance;

    /**
     * Non-null only while a video is on screen; close clears both fields together.
     */
    private FrameLayout container;
    private VideoView videoView;

    private GalaVideoViewManager() {
    }

    public static GalaVideoViewManager getInstance() {
        if (instance == null) {
            instance = new GalaVideoViewManager();
        }
        return instance;
    }

    public void open(Activity activity, VideoViewOptions options) {
        GalaLogManager.i(TAG, "open " + options.filePath);
        // 同时只播放一个视频
        close();

        // Content size; before the first layout it is 0, so the display size is used
        View content = activity.findViewById(android.R.id.content);
        int contentWidth = content.getWidth();
        int contentHeight = content.getHeight();
        // For example, right after the activity starts, getWidth returns 0, so on a 1080x1920
        // display the sizes become 1080 and 1920.
        if (contentWidth == 0 || contentHeight == 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            contentWidth = metrics.widthPixels;
            contentHeight = metrics.heightPixels;
        }

        // Width and height are fractions of the content size; with a width of 1080 and widthRatio
        // 0.5, the video is 540 pixels wide, truncated toward zero.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (contentWidth * options.widthRatio), (int) (contentHeight * options.heightRatio));
        // Offsets move the video in from the edges it is anchored to
        int offsetX = (int) (contentWidth * options.offsetXRatio);
        // Margins are applied from the anchored edges; in RightTop, offsetXRatio 0.1 on a width of
        // 1080 puts the video 108 pixels in from the right edge.
        int offsetY = (int) (contentHeight * options.offsetYRatio);
        // gravity must not be null, because a string switch on null throws; any name not listed
        // goes to the LeftBottom branch.
        switch (options.gravity) {
            case "LeftTop":
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = offsetX;
                params.topMargin = offsetY;
                break;
            case "RightTop":
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.rightMargin = offsetX;
                params.topMargin = offsetY;
                break;
            case "RightBottom":
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.rightMargin = offsetX;
                params.bottomMargin = offsetY;
                break;
            case "Center":
                // With centered gravity, FrameLayout adds leftMargin and topMargin to the centered
                // position, so here the offsets move the video right and down from the middle.
                params.gravity = Gravity.CENTER;
                params.leftMargin = offsetX;
                params.topMargin = offsetY;
                break;
            default:
                // "LeftBottom"
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.leftMargin = offsetX;
                params.bottomMargin = offsetY;
                break;
        }

        // The VideoView fills the container; an overlay added later draws on top of it.
        container = new FrameLayout(activity);
        videoView = new VideoView(activity);
        container.addView(videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        View layoutView = options.layoutView;
        // layoutView takes priority; a resource id of 0 means no overlay. Inflating with the
        // container as parent but not attaching gives the view proper layout params before it is
        // added below.
        if (layoutView == null && options.layoutViewResId != 0) {
            layoutView = LayoutInflater.from(activity).inflate(options.layoutViewResId, container, false);
        }
        if (layoutView != null) {
            container.addView(layoutView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Only a view with the id close_button in the overlay gets the skip behaviour; without
            // one, the skip options have no effect.
            View closeButton = layoutView.findViewById(R.id.close_button);
            if (closeButton != null) {
                closeButton.setVisibility(options.showSkipController ? View.VISIBLE : View.GONE);
                // Translation moves the button by fractions of the content size in pixels without
                // changing layout; for example, 0.05 of a width of 1080 shifts it 54 pixels right.
                closeButton.setTranslationX((float) (contentWidth * options.skipControllerOffsetXRatio));
                closeButton.setTranslationY((float) (contentHeight * options.skipControllerOffsetYRatio));
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the whole container, video and overlay together.
                        close();
                    }
                });
            }
        }

        if (options.showMediaController) {
            MediaController mediaController = new MediaController(activity);
            // Anchoring to the VideoView shows the play controls over the video.
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        }
        if (options.allowAutoCloseWhenVideoFinish) {
            // Without this listener, a finished video stays on screen until another close path
            // runs.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    close();
                }
            });
        }
        if (options.allowCloseWhenBack) {
            // 返回键关闭：容器需获得焦点才能收到按键
            container.setFocusable(true);
            container.setFocusableInTouchMode(true);
            container.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Other keys return false so they still reach the activity.
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    // Closes on the key's release; returning true for both press and release keeps
                    // the back press from reaching the activity as well.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        close();
                    }
                    return true;
                }
            });
        }

        // The container is laid over the existing content, using the size and margins computed
        // above.
        activity.addContentView(container, params);
        if (options.allowCloseWhenBack) {
            // Focus is requested only after attaching, since a view that is not attached cannot
            // take focus, and without focus the key listener gets nothing.
            container.requestFocus();
        }
        // start after setVideoPath is allowed; VideoView begins playback once the media is
        // prepared.
        videoView.setVideoPath(options.filePath);
        videoView.start();
    }

    // 停止播放并移除视频
    private void close() {
        // Makes close a no-op when nothing is shown, so a second trigger, such as completion after
        // the close button, does nothing.
        if (container == null) {
            return;
        }
        GalaLogManager.i(TAG, "close");
        videoView.stopPlayback();
        // A container with no parent is skipped and only its playback is stopped.
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
        // Clearing both fields marks that nothing is shown, so the next open or close starts from
        // an empty state.
        container = null;
        videoView = null;
    }
}
