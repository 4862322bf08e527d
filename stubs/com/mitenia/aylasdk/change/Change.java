// Stand-in for the device cloud SDK (the real service can't be had here): what changed on a device.
package com.mitenia.aylasdk.change;

public class Change {

    public enum ChangeType { Property }

    private final ChangeType type;

    public Change(ChangeType type) {
        this.type = type;
    }

    public ChangeType getType() {
        return type;
    }
}
