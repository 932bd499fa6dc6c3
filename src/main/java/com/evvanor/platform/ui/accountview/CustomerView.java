package com.evvanor.platform.ui.accountview;

import android.content.Context;

import com.evvanor.platform.ui.ProgressWebView;

/** The server's customer service page for the session. */
public class CustomerView extends ProgressWebView {

    public CustomerView(Context context) {
        super(context);
        loadSessionPage("customer");
    }
}
