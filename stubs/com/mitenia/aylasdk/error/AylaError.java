// Stand-in for the device cloud SDK (the real service can't be had here): an error answer.
package com.mitenia.aylasdk.error;

public class AylaError extends Exception {

    public AylaError(String message) {
        super(message);
    }
}
