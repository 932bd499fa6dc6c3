/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common.service.distribute;

import android.app.Activity;
import android.content.Intent;

public interface IActivityCycle {
    void onNewIntent(Intent intent);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);
}
