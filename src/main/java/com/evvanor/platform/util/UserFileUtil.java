/*
 * Keeps remembered accounts as one JSON array string under a single key in private
 * SharedPreferences, each element an object with name and pwd. Every read parses the whole array
 * and every change rewrites all of it, so getUsers, saveUser and deleteUser share no in-memory
 * list. getInstance builds a new wrapper on each call, which is cheap because all state lives in
 * the prefs.
 */
package com.evvanor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvanor.platform.entry.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The saved accounts, newest first. */
public class UserFileUtil {
    private static final String PREFS = "gowan_users";
    private static final String USERS = "users";
    private final SharedPreferences prefs;

    private UserFileUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UserFileUtil getInstance(Context context) {
        return new UserFileUtil(context);
    }

    public ArrayList<UserInfo> getUsers() {
        ArrayList<UserInfo> users = new ArrayList<>();
        try {
            // A missing key parses as an empty array, so a first run yields an empty list.
            JSONArray array = new JSONArray(prefs.getString(USERS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject user = array.getJSONObject(i);
                users.add(new UserInfo(user.getString("name"), user.getString("pwd")));
            }
        } catch (JSONException e) {
            // On malformed JSON, or an element lacking name or pwd, the entries read before it
            // stay in the list and the rest are left out.
            e.printStackTrace();
        }
        return users;
    }

    /** Puts the account in front; an older entry of the same name goes. */
    public void saveUser(String userName, String password) {
        ArrayList<UserInfo> users = getUsers();
        // Example: stored [a, b, a] and saveUser("a", ...) give [a-new, a, b, a], and write with
        // keep 1 stores [a-new, b].
        users.add(0, new UserInfo(userName, password));
        write(users, userName, 1);
    }

    public void deleteUser(UserInfo user, Context context) {
        // A keep of 0 drops every entry with that name.
        write(getUsers(), user.getUserName(), 0);
    }

    /** Writes the list, keeping the first {@code keep} entries named userName and dropping later ones. */
    private void write(ArrayList<UserInfo> users, String userName, int keep) {
        JSONArray array = new JSONArray();
        int seen = 0;
        try {
            for (UserInfo user : users) {
                // Because && short-circuits, seen only counts entries whose name matches. With
                // keep 1 the first match passes (0 >= 1 is false) and each later one is skipped.
                if (user.getUserName().equals(userName) && seen++ >= keep) {
                    continue;
                }
                array.put(new JSONObject().put("name", user.getUserName()).put("pwd", user.getUserPassword()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply commits in the background, but the in-memory prefs already hold the new value for
        // the next getUsers.
        prefs.edit().putString(USERS, array.toString()).apply();
    }
}
