/*
 * Builds a floating view by inflating a layout that ResIdManger looks up by name, and exposes it
 * as the public contentView.
 */
package com.evvanor.platform.ui.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvanor.platform.util.ResIdManger;

public class FloatView {

    public View contentView;
    private Context mContext;

    private ImageView tweetDot,  packageDot;
    private boolean packageDotShowed, tweetDotShowed;
    private LinearLayout containerLayout;

    public FloatView(Context context) {
        mContext = context;
        // With a null parent, the inflated root's layout parameters aren't applied until it is
        // attached somewhere.
        contentView =
            (LinearLayout) LayoutInflater.from(context).inflate(ResIdManger.getResId(context, "layout", "gowan_float_view"), null);
    }


}
