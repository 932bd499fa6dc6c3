/*
 * Keeps one shared FloatView whose content is added to the current activity's decor view. A tap on
 * it starts AccountActivity. displayFull rebuilds the view when the activity changes and attaches
 * it only when it is detached. disappear, onStop and destroy detach it, and destroy also drops the
 * references so the next display builds afresh.
 */
package com.evvanor.platform.ui.floatview;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvanor.platform.AccountActivity;

/** The float ball: FloatView's content laid over the game's window; a tap opens the account centre. */
public class FlyingBall {
    private static FlyingBall instance;
    private FloatView floatView;
    private Activity activity;
    private boolean isLands;

    public static synchronized FlyingBall getInstance() {
        if (instance == null) {
            instance = new FlyingBall();
        }
        return instance;
    }

    /**
     * Only stores values. isLands later sets the ball's vertical placement, top when true and
     * centred when false.
     */
    public void init(Activity activity, boolean isLands) {
        this.activity = activity;
        this.isLands = isLands;
    }

    public void displayFull(final Activity activity) {
        // A new view is built when none exists or the activity has changed. The old one is
        // detached first, so it does not stay in the previous window.
        if (floatView == null || this.activity != activity) {
            disappear();
            this.activity = activity;
            floatView = new FloatView(activity);
            floatView.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, AccountActivity.class));
                }
            });
        }
        // Skipped when already attached, so repeated calls never add the view twice.
        if (floatView.contentView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | (isLands ? Gravity.TOP : Gravity.CENTER_VERTICAL));
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView.contentView, params);
        }
    }

    public void disappear() {
        if (floatView != null && floatView.contentView.getParent() != null) {
            ((ViewGroup) floatView.contentView.getParent()).removeView(floatView.contentView);
        }
    }

    public void onStop() {
        disappear();
    }

    /**
     * Clearing both references makes the next displayFull build a new FloatView.
     */
    public void destroy() {
        disappear();
        floatView = null;
        activity = null;
    }
}
