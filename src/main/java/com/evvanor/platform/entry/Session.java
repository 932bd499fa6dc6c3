/*
 * Holds one account's login state in public fields that other classes read and overwrite directly.
 * Examples are sessionId for API calls, and mobile or email after binding. fromLoginData builds an
 * instance from the login JSON.
 */
package com.evvanor.platform.entry;

import org.json.JSONObject;

/** The logged-in (or last saved) account. */
public class Session {
    public String uid;
    public String userName;
    public String password;
    public String sessionId;
    public String mobile;
    public String email;
    public int realNameStatus;
    public int age;
    public String time;
    public String sign;
    public String realPi;

    /**
     * Leaves every string null and both ints 0.
     */
    public Session() {
    }

    public Session(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /** The login data the server answers. */
    public static Session fromLoginData(JSONObject data) {
        // optString yields an empty string, not null, for a missing key, so each string field set
        // here is non-null.
        Session session = new Session(data.optString("username"), data.optString("password"));
        session.uid = data.optString("uid");
        session.sessionId = data.optString("sessionid");
        session.mobile = data.optString("mobile");
        session.email = data.optString("email");
        // optInt yields 0 when the key is absent or not a number. BaseStackView treats any value
        // other than 1 as needing the real-name screen.
        session.realNameStatus = data.optInt("real_name_status");
        session.age = data.optInt("age");
        session.time = data.optString("time");
        session.sign = data.optString("sign");
        session.realPi = data.optString("real_pi");
        return session;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
