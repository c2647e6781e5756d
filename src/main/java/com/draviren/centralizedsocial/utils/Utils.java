/*
 * The signed-in user is stored as UserDao.toStringData JSON, either under one preference key or in
 * a named private file. Both stores read the user back through userFromJson, which flattens the
 * JSON with getUserHashMapFromJson and fills a fresh UserDao. The input and network checks stand
 * apart from the stores.
 */
package com.draviren.centralizedsocial.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.draviren.centralizedsocial.dao.UserDao;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Input checks, the network check, and the two stores of the signed-in user: the
 * Constants.SHARED_PREFS_NAME preferences and a private file.
 */
public class Utils {

    private static final String PREFS_KEY_USER = "user";

    public static boolean isNullOrEmptyString(String value) {
        // Only null and length 0 count as empty; " " does not.
        return value == null || value.length() == 0;
    }

    public static boolean isValidEmailAddress(String email) {
        // The null check comes first because matching a null input would throw. matches() requires
        // the whole string to fit the pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Every top-level value as a string; unparsable JSON gives an empty map.
     */
    public static HashMap<String, String> getUserHashMapFromJson(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers and booleans into their text, so {"id":42} gives "42".
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            Logger.d("JAVA", "Utils: user JSON not readable: " + e.getMessage());
        }
        return map;
    }

    public static void saveUserDaoToPreferences(Context context, UserDao user) {
        // commit writes synchronously, and its success result is not checked.
        preferences(context).edit().putString(PREFS_KEY_USER, user.toStringData()).commit();
    }

    /**
     * Null when the preferences hold no user.
     */
    public static UserDao getUserDaoFromPreferences(Context context) {
        // The null default tells a missing user apart from a stored one. A stored value that is
        // not valid JSON still gives a UserDao, with default fields.
        String data = preferences(context).getString(PREFS_KEY_USER, null);
        return data == null ? null : userFromJson(data);
    }

    public static void clearUserDaoFromPreferences(Context context) {
        preferences(context).edit().remove(PREFS_KEY_USER).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void writeUserData(Context context, String fileName, UserDao user) {
        try {
            // MODE_PRIVATE replaces any earlier contents of the file.
            OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                out.write(user.toStringData().getBytes("UTF-8"));
            } finally {
                // Closing in finally runs even when the write throws. Either IOException is only
                // logged, so the caller cannot tell whether the user was saved.
                out.close();
            }
        } catch (IOException e) {
            Logger.d("JAVA", "Utils: user data not written: " + e.getMessage());
        }
    }

    /**
     * Null when the file does not exist or cannot be read.
     */
    public static UserDao readUserData(Context context, String fileName) {
        try {
            InputStream in = context.openFileInput(fileName);
            try {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    data.write(buffer, 0, count);
                }
                // As with the preferences, unreadable content gives a UserDao with default fields
                // rather than null.
                return userFromJson(data.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            // A missing file is the normal case of no stored user, so it returns null without
            // logging.
            return null;
        } catch (IOException e) {
            Logger.d("JAVA", "Utils: user data not read: " + e.getMessage());
            return null;
        }
    }

    public static void deleteFile(Context context, String fileName) {
        // Returns quietly when the file does not exist, because the result of deleteFile is
        // ignored.
        context.deleteFile(fileName);
    }

    private static UserDao userFromJson(String json) {
        UserDao user = new UserDao();
        // Never returns null; JSON that cannot be parsed only leaves the defaults in place.
        user.copyValuesFromHashMap(getUserHashMapFromJson(json));
        return user;
    }
}
