// Stand-in for the device cloud SDK (the real service can't be had here): a device of the signed-in
// account with its properties and datums, kept in memory. Answers arrive later on the main thread.
package com.mitenia.aylasdk;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AylaDevice {

    public interface DeviceChangeListener {
        void deviceChanged(AylaDevice device, Change change);

        void deviceError(AylaDevice device, AylaError error);

        void deviceLanStateChanged(AylaDevice device, boolean lanEnabled, AylaError error);
    }

    private final String productName;
    private final String connectionStatus;
    private final boolean gateway;
    private final Map<String, AylaProperty> properties = new HashMap<>();
    private final Map<String, String> datums = new HashMap<>();
    private final List<DeviceChangeListener> listeners = new ArrayList<>();

    AylaDevice(JSONObject json) throws JSONException {
        productName = json.getString("product_name");
        connectionStatus = json.getString("connection_status");
        gateway = json.optBoolean("gateway");
        JSONObject props = json.optJSONObject("properties");
        if (props != null) {
            for (Iterator<String> names = props.keys(); names.hasNext(); ) {
                String name = names.next();
                properties.put(name, new AylaProperty(this, name, props.get(name)));
            }
        }
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public String getProductName() {
        return productName;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public boolean isGateway() {
        return gateway;
    }

    public AylaProperty getProperty(String name) {
        return properties.get(name);
    }

    public void addListener(DeviceChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceChangeListener listener) {
        listeners.remove(listener);
    }

    void notifyPropertyChanged() {
        Change change = new Change(Change.ChangeType.Property);
        for (DeviceChangeListener listener : new ArrayList<>(listeners)) {
            listener.deviceChanged(this, change);
        }
    }

    public void fetchAylaDatum(final String key, final Response.Listener<AylaDatum> listener,
                               final ErrorListener errorListener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (datums.containsKey(key)) {
                    listener.onResponse(new AylaDatum(key, datums.get(key)));
                } else {
                    errorListener.onErrorResponse(new AylaError("Datum " + key + " not found"));
                }
            }
        });
    }

    public void createDatum(String key, String value, Response.Listener<AylaDatum> listener,
                            ErrorListener errorListener) {
        storeDatum(key, value, false, listener, errorListener);
    }

    public void updateDatum(String key, String value, Response.Listener<AylaDatum> listener,
                            ErrorListener errorListener) {
        storeDatum(key, value, true, listener, errorListener);
    }

    // Creating a datum that exists, or updating one that does not, is refused as the service does.
    private void storeDatum(final String key, final String value, final boolean exists,
                            final Response.Listener<AylaDatum> listener, final ErrorListener errorListener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (datums.containsKey(key) != exists) {
                    errorListener.onErrorResponse(new AylaError("Datum " + key + (exists ? " not found" : " already exists")));
                    return;
                }
                datums.put(key, value);
                listener.onResponse(new AylaDatum(key, value));
            }
        });
    }
}
