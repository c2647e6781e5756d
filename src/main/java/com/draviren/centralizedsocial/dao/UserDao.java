/*
 * Holds the user's fields, which start as empty strings or 0. toHashMapData writes all nine fields
 * as strings under one key set, and copyValuesFromHashMap reads the same keys back, skipping
 * absent or empty values. copyValuesFrom and toStringData are built on these two maps, so a new
 * field has to be added to both for it to survive storage and the server reply.
 */
package com.draviren.centralizedsocial.dao;

import com.draviren.centralizedsocial.utils.Constants.Params;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The signed-in user. One key set serves the server's user object, the stored copies (preferences
 * and file) and the JSON handed to the native side.
 */
public class UserDao {

    /**
     * These two keys are defined here rather than in Constants.Params, yet they travel with the
     * others in the map and the JSON.
     */
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_JOINING_DATE = "joining_date";

    /**
     * Numeric fields are written as digits such as "0", which count as present, so copyValuesFrom
     * a user whose id is 0 sets this id to 0.
     */
    private long id;
    private String username = "";
    private String fullName = "";
    private String email = "";
    private String gender = "";
    private int loginType;
    private String fbId = "";
    private String fbName = "";
    private long joiningDate;

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public void setJoiningDate(long joiningDate) {
        this.joiningDate = joiningDate;
    }

    /**
     * Takes over every value the other user has; empty values keep what this one holds.
     */
    public void copyValuesFrom(UserDao other) {
        copyValuesFromHashMap(other.toHashMapData());
    }

    /**
     * Reads the keys of toHashMapData; absent or empty entries leave the field as it is.
     */
    public void copyValuesFromHashMap(HashMap<String, String> map) {
        // Fields are set in this order, and a non-numeric id such as "abc" throws
        // NumberFormatException, leaving every later field untouched.
        if (has(map, Params.SL_KEY_USER_ID)) id = Long.parseLong(map.get(Params.SL_KEY_USER_ID));
        if (has(map, Params.SL_KEY_USER_NAME)) username = map.get(Params.SL_KEY_USER_NAME);
        if (has(map, KEY_FULL_NAME)) fullName = map.get(KEY_FULL_NAME);
        if (has(map, Params.SL_KEY_EMAIL)) email = map.get(Params.SL_KEY_EMAIL);
        if (has(map, Params.SL_KEY_GENDER)) gender = map.get(Params.SL_KEY_GENDER);
        // Holds the LoginType number as the server sent it, with no check that it is 0, 1 or 2.
        if (has(map, Params.SL_KEY_LOGIN_TYPE)) loginType = Integer.parseInt(map.get(Params.SL_KEY_LOGIN_TYPE));
        if (has(map, Params.SL_KEY_FACEBOOK_ID)) fbId = map.get(Params.SL_KEY_FACEBOOK_ID);
        if (has(map, Params.SL_KEY_FACEBOOK_NAME)) fbName = map.get(Params.SL_KEY_FACEBOOK_NAME);
        if (has(map, KEY_JOINING_DATE)) joiningDate = Long.parseLong(map.get(KEY_JOINING_DATE));
    }

    private static boolean has(HashMap<String, String> map, String key) {
        return map.get(key) != null && map.get(key).length() > 0;
    }

    public HashMap<String, String> toHashMapData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Every key is always present, with empty strings for unset text.
        map.put(Params.SL_KEY_USER_ID, String.valueOf(id));
        map.put(Params.SL_KEY_USER_NAME, username);
        map.put(KEY_FULL_NAME, fullName);
        map.put(Params.SL_KEY_EMAIL, email);
        map.put(Params.SL_KEY_GENDER, gender);
        map.put(Params.SL_KEY_LOGIN_TYPE, String.valueOf(loginType));
        map.put(Params.SL_KEY_FACEBOOK_ID, fbId);
        map.put(Params.SL_KEY_FACEBOOK_NAME, fbName);
        map.put(KEY_JOINING_DATE, String.valueOf(joiningDate));
        return map;
    }

    /**
     * The same data as toHashMapData, as a JSON string.
     */
    public String toStringData() {
        // Every value is a string in the JSON, so an id of 42 appears as "42" rather than as a
        // number.
        return new JSONObject(toHashMapData()).toString();
    }
}
