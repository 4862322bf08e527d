// Stand-in for the device cloud SDK (the real service can't be had here): a key/value datum kept on a device.
package com.mitenia.aylasdk;

public class AylaDatum {

    private final String key;
    private final String value;

    public AylaDatum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
