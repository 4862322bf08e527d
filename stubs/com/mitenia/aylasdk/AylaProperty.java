// Stand-in for the device cloud SDK (the real service can't be had here): one property of a device,
// kept in memory in the type that the account file gives it.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

public class AylaProperty {

    private final AylaDevice device;
    private final String name;
    private Object value;

    AylaProperty(AylaDevice device, String name, Object value) {
        this.device = device;
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Writes a new value. The answer arrives later on the main thread; then the device's listeners
     * hear of the change. A text property keeps text, an integer one integers,
     * a decimal one decimals; a value that is no number for a number property is refused.
     */
    public void createDatapoint(final Object newValue, final Response.Listener<AylaDatapoint> listener,
                                final ErrorListener errorListener) {
        AylaDevice.post(new Runnable() {
            @Override
            public void run() {
                try {
                    value = convert(newValue);
                } catch (NumberFormatException e) {
                    errorListener.onErrorResponse(new AylaError("Invalid value " + newValue + " for " + name));
                    return;
                }
                listener.onResponse(new AylaDatapoint());
                device.notifyPropertyChanged();
            }
        });
    }

    private Object convert(Object newValue) {
        if (value instanceof String) {
            return String.valueOf(newValue);
        }
        Number number = newValue instanceof Number ? (Number) newValue : Double.valueOf(String.valueOf(newValue));
        if (value instanceof Integer) {
            return (int) Math.round(number.doubleValue());
        }
        return number.doubleValue();
    }
}
