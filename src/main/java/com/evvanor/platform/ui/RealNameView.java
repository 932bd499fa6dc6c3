package com.evvanor.platform.ui;

import android.content.Context;

import com.evvanor.platform.AccountActivity;

/** The account centre's real-name check: the login screens' one, answering to the account centre. */
public class RealNameView extends com.evvanor.platform.ui.stackview.RealNameView {

    public RealNameView(Context context, AccountActivity activity, String mobile) {
        super(activity, activity);
    }
}
