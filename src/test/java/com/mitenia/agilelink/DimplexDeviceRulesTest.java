/*
 * Checks DimplexDevice's text rules on the shared instance once the app has started. It covers
 * temperatures in Celsius, then in Fahrenheit after the preference is set, and a null temperature
 * shown as empty text. It also covers a schedule slot with no start time, which gives "-1" and
 * shows as "--:--", and clock times in 12-hour form until the system's TIME_12_24 setting says
 * "24".
 */
package com.mitenia.agilelink;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.mitenia.agilelink.device.DimplexDevice;
import com.mitenia.agilelink.util.PreferenceManager;

import org.junit.Test;

public class DimplexDeviceRulesTest extends AppTestBase {

    @Test
    public void temperaturesAndTimesAreFormatted() {
        start();
        DimplexDevice device = DimplexDevice.sharedInstance();
        assertEquals("21.5 C", device.getFormattedTemperature(213));
        assertEquals("", device.getFormattedTemperature(null));
        // The checks share state and run in order: from here every temperature reads in
        // Fahrenheit, and after the settings write below every time reads in 24-hour form.
        PreferenceManager.getInstance().setFarenheit(true);
        assertEquals("70.0 F", device.getFormattedTemperature(213));

        assertEquals("0630", device.getScheduleStartTime(0, 2, 0));
        assertEquals("-1", device.getScheduleStartTime(0, 2, 3));
        assertEquals("--:--", device.getFormattedTime("-1"));
        assertEquals("06:30 PM", device.getFormattedTime("1830"));
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("18:30", device.getFormattedTime("1830"));
    }
}
