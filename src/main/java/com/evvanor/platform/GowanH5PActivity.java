/*
 * Pay page: reuses WebviewPageActivity but reads its URL from the extra url and sets the screen
 * orientation before the page is built.
 */
package com.evvanor.platform;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evvanor.utils.futils.Logger;

/** The pay page: shows the extra url, landscape when Lanscape says so. */
public class GowanH5PActivity extends WebviewPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate creates the web view; a true Lanscape extra gives sensor
        // landscape, and false or missing gives sensor portrait.
        setRequestedOrientation(getIntent().getBooleanExtra("Lanscape", false)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        Logger.d("pay amount " + getIntent().getStringExtra("amount"));
    }

    @Override
    protected String getUrlExtra() {
        return "url";
    }
}
