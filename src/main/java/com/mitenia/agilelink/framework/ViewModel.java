/*
 * Base of the device models: it holds the wrapped device and sends property changes to it.
 * setDatapoint looks the property up on the device, converts Booleans, asks the property to create
 * a datapoint, and reports the outcome once through the optional listener.
 */
package com.mitenia.agilelink.framework;

import com.android.volley.Response;
import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

/**
 * Wraps one AylaDevice for the screens that show and change it.
 */
public class ViewModel {

    public interface SetDatapointListener {
        void setDatapointComplete(AylaDatapoint datapoint, AylaError error);
    }

    /**
     * Set only by the constructor here; subclasses can reach it directly.
     */
    protected AylaDevice _device;

    public ViewModel(AylaDevice device) {
        _device = device;
    }

    public AylaDevice getDevice() {
        return _device;
    }

    public AylaProperty getProperty(String propertyName) {
        return _device.getProperty(propertyName);
    }

    /**
     * Sends a new value for the property; a Boolean goes out as 1 or 0. The listener, if any,
     * hears the datapoint or the error.
     */
    public void setDatapoint(String propertyName, Object value, final SetDatapointListener listener) {
        AylaProperty property = getProperty(propertyName);
        // An unknown name sends nothing: the listener hears a null datapoint with an error naming
        // the property, and with a null listener the call does nothing.
        if (property == null) {
            if (listener != null) {
                listener.setDatapointComplete(null, new AylaError("No property " + propertyName));
            }
            return;
        }
        if (value instanceof Boolean) {
            // true goes out as 1 and false as 0; every other value is passed on unchanged.
            value = (Boolean) value ? 1 : 0;
        }
        // The listener gets exactly one of its two arguments set: the datapoint on success, the
        // error on failure.
        property.createDatapoint(value, new Response.Listener<AylaDatapoint>() {
            @Override
            public void onResponse(AylaDatapoint response) {
                if (listener != null) {
                    listener.setDatapointComplete(response, null);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {
                if (listener != null) {
                    listener.setDatapointComplete(null, error);
                }
            }
        });
    }
}
