// Stand-in for the device cloud SDK (the real service can't be had here): a session of the signed-in
// account, whose devices come from a JSON file: stubs/account.json, or the file that the system
// property aylasdk.account names. Changes stay in memory.
package com.mitenia.aylasdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AylaSessionManager {

    private final AylaDeviceManager deviceManager;

    private AylaSessionManager(AylaDeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    public static AylaSessionManager startSession() {
        String file = System.getProperty("aylasdk.account", "stubs/account.json");
        try {
            JSONArray json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)),
                    StandardCharsets.UTF_8)).getJSONArray("devices");
            List<AylaDevice> devices = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                devices.add(new AylaDevice(json.getJSONObject(i)));
            }
            return new AylaSessionManager(new AylaDeviceManager(devices));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot sign in with account file " + file, e);
        }
    }

    public AylaDeviceManager getDeviceManager() {
        return deviceManager;
    }
}
