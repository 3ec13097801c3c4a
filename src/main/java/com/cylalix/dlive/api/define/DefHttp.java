package com.cylalix.dlive.api.define;

/**
 * Values of this box shared by the screens: its MAC, and the ctvNo and ctvPlaySu settings that the
 * meta server gave it.
 */
public class DefHttp {
    public static String MAC_ADDRESS = "";
    public static String ctv_no = "0";
    public static String ctv_play_su = "1";
}
