/*
 * An immutable pair of user name and password, set once by the constructor and read through two
 * getters.
 */
package com.evvanor.platform.entry;

public class UserInfo {
    private final String userName;
    private final String userPassword;

    public UserInfo(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
