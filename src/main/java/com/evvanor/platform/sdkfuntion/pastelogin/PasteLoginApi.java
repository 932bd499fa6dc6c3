package com.evvanor.platform.sdkfuntion.pastelogin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Login data copied to the clipboard as JSON with "account" and "password". */
public class PasteLoginApi {
    private static PasteLoginApi instance;
    private String accountPwd;

    public static synchronized PasteLoginApi getInstance(Context context) {
        if (instance == null) {
            instance = new PasteLoginApi();
        }
        return instance;
    }

    /** Keeps the clipboard text when it is login data. */
    public void loadAccountPwd(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString();
        try {
            JSONObject data = new JSONObject(text);
            if (data.has("account") && data.has("password")) {
                accountPwd = text;
            }
        } catch (JSONException e) {
            // not login data
        }
    }

    /** The kept login data, once; null when there is none. */
    public String getAccountPwd(Context context) {
        String data = accountPwd;
        accountPwd = null;
        return data;
    }
}
