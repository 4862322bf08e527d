// Stand-in for the device cloud SDK (the real service can't be had here): a value written to a property.
package com.mitenia.aylasdk;

public class AylaDatapoint {

    private final Object value;

    public AylaDatapoint(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
