/*
 * Flags emulators by searching the lowercased build fingerprint, model and hardware for any fixed
 * mark. The first match toasts a login ban and returns true.
 */
package com.evvanor.platform.sdkfuntion.emulator;

import android.app.Activity;
import android.os.Build;

import com.evvanor.utils.ToastUtil;

public class EmulatorApi {
    /**
     * Matched as substrings, not whole words.
     */
    private static final String[] MARKS = {"generic", "emulator", "sdk_gphone", "goldfish", "ranchu", "vbox"};

    /** True, with a toast, when android.os.Build says this is an emulator. */
    public static boolean banLogin(Activity activity) {
        String build = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.HARDWARE).toLowerCase();
        for (String mark : MARKS) {
            if (build.contains(mark)) {
                ToastUtil.getToastUtil().showToast("当前设备为模拟器，禁止登录游戏");
                return true;
            }
        }
        return false;
    }
}
