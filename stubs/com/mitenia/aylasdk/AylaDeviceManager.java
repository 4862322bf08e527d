// Stand-in for the device cloud SDK (the real service can't be had here): the signed-in account's devices.
package com.mitenia.aylasdk;

import java.util.ArrayList;
import java.util.List;

public class AylaDeviceManager {

    private final List<AylaDevice> devices;

    AylaDeviceManager(List<AylaDevice> devices) {
        this.devices = devices;
    }

    public List<AylaDevice> getDevices() {
        return devices;
    }

    public List<AylaDevice> getGateways() {
        List<AylaDevice> gateways = new ArrayList<>();
        for (AylaDevice device : devices) {
            if (device.isGateway()) {
                gateways.add(device);
            }
        }
        return gateways;
    }
}
