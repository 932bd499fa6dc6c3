package com.evvanor.platform.ui.accountview;

import android.content.Context;

import com.evvanor.platform.ui.ProgressWebView;

/** The server's game list page for the session. */
public class GameListView extends ProgressWebView {

    public GameListView(Context context) {
        super(context);
        loadSessionPage("game_list");
    }
}
