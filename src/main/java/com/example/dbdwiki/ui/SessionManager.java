package com.example.dbdwiki.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    // Sharedpref file name
    private static final String PREFER_NAME = "AndroidExamplePref";
    // All Shared Preferences Keys
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String KEY_ID = "id";
    public static final String KEY_USUARIO = "usuario";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_FOTO = "foto";
    Context context;
    int PRIVATE_MODE = 0;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    // Constructor
    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    //Create login session
    public void createUserLoginSession(int id, String usuario, String email,String password, String foto){
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        editor.putInt(KEY_ID,id);
        // Storing name in pref
        editor.putString(KEY_USUARIO, usuario);
        // Storing email in pref
        editor.putString(KEY_EMAIL, email);
        // Storing password in pref
        editor.putString(KEY_PASSWORD, password);
        //Storing foto in pref
        editor.putString(KEY_FOTO, foto);
        // commit changes
        editor.commit();
    }

    // Check for login
    public boolean isUserLoggedIn() {
        return pref.getBoolean(IS_USER_LOGIN, false);
    }


    public int getUserId() {
        return pref.getInt(KEY_ID,0);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(KEY_USUARIO, pref.getString(KEY_USUARIO, null));
        // user email id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        //user password
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
        //user image
        user.put(KEY_FOTO, pref.getString(KEY_FOTO, null));
        // return user
        return user;
    }

    //Clear session details
    public void logoutUser() {
        editor.clear().apply();
        pref.edit().clear().apply();
    }
}
