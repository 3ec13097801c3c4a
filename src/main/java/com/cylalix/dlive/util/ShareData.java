/*
 * Static helpers that read and write single values in Android SharedPreferences. MainKey names the
 * preferences file and SubKey names the entry inside it, so the same SubKey under two MainKeys
 * gives two separate values. Each getter opens the file and returns the stored value or a default.
 * Each setter opens the file, puts one value and commits it before returning. The string constants
 * are names that callers can pass as either key.
 */
package com.cylalix.dlive.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareData {

    public static final String MAIN_APP_VER = "MAIN_APP_VER";
    public static final String MAIN_DB_VER = "MAIN_DB_VER";
    public static final String MAIN_MOVIE = "MAIN_MOVIE";
    public static final String MAIN_SETTING = "MAIN_SETTING";


    public static final String SUB_APP_VER = "SUB_APP_VER";
    public static final String SUB_DB_VER = "SUB_DB_VER";
    public static final String SUB_MOVIE_VER = "SUB_MOVIE_VER";

    public static final String SUB_META_SERVER_URL = "SUB_META_SERVER_URL";
    public static final String SUB_CHECK_SERVER_URL = "SUB_CHECK_SERVER_URL";
    public static final String SUB_OVERLAY_URL = "SUB_OVERLAY_URL";
    public static final String SUB_AD_URL = "SUB_AD_URL";
    /**
     * Unlike the other constants, this value differs from its field name, so code that spells out
     * "SUB_CTV_NO" as a literal string reads a different entry from code that uses this constant.
     */
    public static final String SUB_CTV_NO = "SUB_CTV_CH_NO";
    public static final String SUB_CTV_CHECK = "SUB_CTV_CHECK";
    public static final String SUB_CTV_ADULT_CHECK = "SUB_CTV_ADULT_CHECK";

    public static final String SUB_SERVER_FILE = "SUB_SERVER_FILE";
    public static final String SUB_SAVE_FILE = "SUB_SAVE_FILE";
    public static final String SUB_SAVE_FOLDER = "SUB_SAVE_FOLDER";

    public static final String SUB_ADMIN_PASS = "SUB_ADMIN_PASS";
    public static final String SUB_CONFIG_PASS = "SUB_CONFIG_PASS";
    public static final String SUB_CTV_ADULT_PASS = "SUB_CTV_ADULT_PASS";

    public static final String SUB_MOTEL_CODE = "SUB_MOTEL_CODE";
    public static final String SUB_MOTEL_NAME = "SUB_MOTEL_NAME";
    public static final String SUB_MOTEL_ROOM = "SUB_MOTEL_ROOM";
    public static final String SUB_MOTEL_KEY = "SUB_MOTEL_KEY";

    public static final String SUB_SERVER_PATH = "SUB_SERVER_PATH";
    public static final String SUB_MAC_SEQ = "SUB_MAC_SEQ";

    public static final String SUB_SETTING_SERVICE = "SUB_SETTING_SERVICE";
    public static final String SUB_SERVICE_AREA = "SUB_SERVICE_AREA";

    public static final String SUB_FREE_MOVIE = "SUB_FREE_MOVIE";
    public static final String SUB_CUR_MOVIE = "SUB_CUR_MOVIE";
    public static final String SUB_CUR_CATEGORY = "SUB_CUR_CATEGORY";

    public static final String SUB_AD_FIRST = "SUB_AD_FIRST";
    public static final String SUB_AD_SHOW = "SUB_AD_SHOW";
    public static final String SUB_AD_BLANK = "SUB_AD_BLANK";

    public static final String SUB_SETTING_STATUS = "SUB_SETTING_STATUS";
    public static final String SUB_ADULT_CONFIRM = "SUB_ADULT_CONFIRM";
    public static final String SUB_CONFIRM_STATUS = "SUB_CONFIRM_STATUS";
    public static final String SUB_CTV_SERVICE = "SUB_CTV_SERVICE";
    public static final String SUB_CTV_PLAY_SU = "SUB_CTV_PLAY_SU";










    /**
     * When nothing is stored under SubKey, this returns the empty string rather than null, so
     * callers cannot tell an unset entry from one set to "".
     */
    public static String getSharString(Context cont, String MainKey, String SubKey)
    {
        SharedPreferences savedSession = cont.getSharedPreferences(MainKey, Context.MODE_PRIVATE);
        // If SubKey holds a value of another type, such as an int stored through setSharInt,
        // SharedPreferences throws ClassCastException instead of returning the default.
        return savedSession.getString(SubKey, "");
    }

    /**
     * Same lookup as above, but the caller picks the value returned when SubKey is absent, and
     * that value may be null.
     */
    public static String getSharString(Context cont, String MainKey, String SubKey, String defaultKey)
    {
        SharedPreferences savedSession = cont.getSharedPreferences(MainKey, Context.MODE_PRIVATE);
        return savedSession.getString(SubKey, defaultKey);
    }


    /**
     * Writers open the file with MODE_MULTI_PROCESS; the readers here use MODE_PRIVATE.
     */
    public static boolean setSharString(Context cont, String MainKey, String SubKey, String strData)
    {
        SharedPreferences preferences = cont.getSharedPreferences(MainKey, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(SubKey, strData);

        // commit writes to disk synchronously and returns false if the write fails, so the calling
        // thread waits. Storing several keys through these helpers costs one commit each.
        return editor.commit();
    }

    /**
     * The default is returned only when SubKey is absent. A value of a different type under that
     * key throws ClassCastException.
     */
    public static int getSharInt(Context cont, String MainKey, String SubKey, int defKey)
    {
        SharedPreferences savedSession = cont.getSharedPreferences(MainKey, Context.MODE_PRIVATE);
        return savedSession.getInt(SubKey, defKey);
    }

    /**
     * An absent entry reads as 0, so a stored 0 and a missing key look the same.
     */
    public static int getSharInt(Context cont, String MainKey, String SubKey)
    {
        SharedPreferences savedSession = cont.getSharedPreferences(MainKey, Context.MODE_PRIVATE);
        return savedSession.getInt(SubKey, 0);
    }

    /**
     * Despite its name, strData is the int to store under SubKey.
     */
    public static boolean setSharInt(Context cont, String MainKey, String SubKey, int strData)
    {
        SharedPreferences preferences = cont.getSharedPreferences(MainKey, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(SubKey, strData);

        return editor.commit();
    }




    public static long getSharLong(Context cont, String MainKey, String SubKey, long defKey)
    {
        SharedPreferences savedSession = cont.getSharedPreferences(MainKey, Context.MODE_PRIVATE);
        return savedSession.getLong(SubKey,  defKey);
    }

    /**
     * An absent entry reads as 0L.
     */
    public static long getSharLong(Context cont, String MainKey, String SubKey)
    {
        SharedPreferences savedSession = cont.getSharedPreferences(MainKey, Context.MODE_PRIVATE);
        return savedSession.getLong(SubKey, 0L);
    }

    /**
     * Stores a long. A later getSharInt on the same key throws because the stored type does not
     * match.
     */
    public static boolean setSharLong(Context cont, String MainKey, String SubKey, long strData)
    {
        SharedPreferences preferences = cont.getSharedPreferences(MainKey, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(SubKey, strData);
        return editor.commit();
    }


    public static boolean getSharBoolean(Context cont, String MainKey, String SubKey, boolean defKey)
    {
        SharedPreferences savedSession = cont.getSharedPreferences(MainKey, Context.MODE_PRIVATE);
        return savedSession.getBoolean(SubKey, defKey);
    }

    /**
     * An absent entry reads as false, so callers cannot tell it from a stored false.
     */
    public static boolean getSharBoolean(Context cont, String MainKey, String SubKey)
    {
        SharedPreferences savedSession = cont.getSharedPreferences(MainKey, Context.MODE_PRIVATE);
        return savedSession.getBoolean(SubKey, false);
    }

    /**
     * Stores a boolean under SubKey, replacing any earlier value of any type under that key, and
     * commits it at once.
     */
    public static boolean setSharBoolean(Context cont, String MainKey, String SubKey, boolean strData)
    {
        SharedPreferences preferences = cont.getSharedPreferences(MainKey, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(SubKey, strData);

        return editor.commit();
    }
}
