/*
 * sync loads the ID from the prefs, or creates and stores it; the getters only read the static
 * field, so getOpenUDID returns null until sync has run in this process. Once stored, the value is
 * reused and never recomputed.
 */
package com.jaltalin.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * The device's open ID, kept in the prefs "openudid_prefs" under "openudid": ANDROID_ID, or a
 * random one where the device has none.
 */
public class OpenUDID_manager {
    private static String sOpenUDID = null;

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        sOpenUDID = prefs.getString("openudid", null);
        if (sOpenUDID == null) {
            sOpenUDID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(sOpenUDID)) {
                // This is 64 random bits in hex, at most 16 digits; leading zeros are dropped, so
                // the ID can be shorter.
                sOpenUDID = new BigInteger(64, new SecureRandom()).toString(16);
            }
            prefs.edit().putString("openudid", sOpenUDID).commit();
        }
    }

    public static boolean isInitialized() {
        return sOpenUDID != null;
    }

    public static String getOpenUDID() {
        return sOpenUDID;
    }
}
