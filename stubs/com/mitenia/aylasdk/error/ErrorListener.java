// Stand-in for the device cloud SDK (the real service can't be had here): receives error answers.
package com.mitenia.aylasdk.error;

public interface ErrorListener {

    void onErrorResponse(AylaError error);
}
