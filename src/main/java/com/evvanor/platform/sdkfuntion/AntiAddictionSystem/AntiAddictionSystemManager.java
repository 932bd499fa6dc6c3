/*
 * One shared instance keeps a start stamp. Opening sets the stamp, and each upload sends the whole
 * seconds since the last stamp, then restamps. Closing clears the stamp, so uploads do nothing
 * until the next open.
 */
package com.evvanor.platform.sdkfuntion.AntiAddictionSystem;

import android.content.Context;
import android.os.SystemClock;

import com.evvanor.platform.GowanService;
import com.evvanor.platform.api.ApiClient;

/** Times the logged-in session and sends the seconds played to the server; SdkApiImpl calls it only while a session is logged in. */
public class AntiAddictionSystemManager {
    private static AntiAddictionSystemManager instance;
    private Context context;
    private long startTime;

    public static synchronized AntiAddictionSystemManager getInstance(Context context) {
        if (instance == null) {
            instance = new AntiAddictionSystemManager();
        }
        // Swapped for the application context on every call, so the instance does not hold on to
        // an Activity passed in.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void openAntiAddictionSystem() {
        // Only sets the stamp when it is cleared, so a repeated open keeps counting from the first
        // one.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void uploadAntiAddictionTime() {
        if (startTime == 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Integer division drops the remainder: 2500 ms sends 2 seconds. The restamp below then
        // loses the other 500 ms.
        long seconds = (now - startTime) / 1000;
        startTime = now;
        // Reads the current session's id, so GowanService.mSession must be set before an upload.
        ApiClient.getInstance(context).uploadOnlineTime(GowanService.mSession.sessionId, seconds);
    }

    public void closeAntiAddictionSystem() {
        startTime = 0;
    }
}
