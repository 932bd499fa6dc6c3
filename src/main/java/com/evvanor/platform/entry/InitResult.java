/*
 * Reads three integer settings from the init JSON. optInt gives 0 for any key that is missing or
 * not a number, so an empty object yields 0 for all three.
 */
package com.evvanor.platform.entry;

import org.json.JSONObject;

/** The configuration the server's init answers. */
public class InitResult {
    private final int regUiCfg;
    private final int phoneLoginCfg;
    private final int regAutoPwdCfg;

    public InitResult(JSONObject data) {
        regUiCfg = data.optInt("reg_ui_cfg");
        phoneLoginCfg = data.optInt("phone_login_cfg");
        regAutoPwdCfg = data.optInt("reg_auto_pwd_cfg");
    }

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public int getPhoneLoginCfg() {
        return phoneLoginCfg;
    }

    public int getRegAutoPwdCfg() {
        return regAutoPwdCfg;
    }
}
