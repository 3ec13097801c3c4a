package com.cylalix.dlive.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtil {

    /**
     * The wired interface's MAC, or null when the box has none.
     */
    public static String getEthernetMacAddress() {
        return readAddress("eth0");
    }

    /**
     * The Wi-Fi interface's MAC, or "" when the box has none.
     */
    public static String getMacAddress() {
        String mac = readAddress("wlan0");
        return mac == null ? "" : mac;
    }

    private static String readAddress(String iface) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + iface + "/address"))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
