/*
 * Keeps the user's token and gender in the private "user" preferences file, giving null and 0 when
 * nothing was saved. Each getInstance call reads a fresh copy, so setters change only that copy
 * until update writes both fields back; isLogin only checks for a stored token.
 */
package com.lanlatra.basic.bean;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.ext.ContextHolder;

public class User {
    private String token;
    private int gender;

    public static User getInstance() {
        SharedPreferences preferences = preferences();
        User user = new User();
        user.token = preferences.getString("token", null);
        user.gender = preferences.getInt("gender", 0);
        return user;
    }

    public static boolean isLogin() {
        return getInstance().token != null;
    }

    public User getUserInfo() {
        return this;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void update() {
        preferences().edit().putString("token", token).putInt("gender", gender).apply();
    }

    private static SharedPreferences preferences() {
        // ContextHolder must already hold a Context, or getContext throws.
        return ContextHolder.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }
}
