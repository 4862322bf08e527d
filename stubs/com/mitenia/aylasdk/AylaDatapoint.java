// Stand-in for the device cloud SDK (the real service can't be had here): the answer to a property write.
package com.mitenia.aylasdk;

public class AylaDatapoint {
}
