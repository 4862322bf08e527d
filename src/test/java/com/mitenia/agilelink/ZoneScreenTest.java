/*
 * Checks the single-zone screen, the all-zones screen and the zone settings page. It tests what
 * they show from the controller's properties and what they write back when the user picks a
 * setpoint, toggles hold or lock, renames a zone or chooses a picture. Writes and datum reads
 * answer on the main looper, so checks idle or advance the looper clock before reading. The
 * picture test also clears DimplexDevice's static image flags to act out a fresh start.
 */
package com.mitenia.agilelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dimplex.connex.controller.R;
import com.github.pavlospt.CircleView;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mitenia.agilelink.device.DimplexDevice;
import com.mitenia.agilelink.fragments.DimplexDeviceFragment;
import com.mitenia.agilelink.fragments.DimplexDeviceSettingsFragment;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

public class ZoneScreenTest extends AppTestBase {

    private void openZone(int button) {
        start();
        click(activity.findViewById(button));
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Returns the colour of the top-left pixel of the bitmap behind a RoundedImageView. That is
     * enough to tell the default zone pictures and a chosen one apart.
     */
    private int picture(int id) {
        return ((RoundedDrawable) ((RoundedImageView) view(id)).getDrawable()).getSourceBitmap().getPixel(0, 0);
    }

    /**
     * Moves the paused main looper's clock on by the given seconds and runs everything due in that
     * span. wait(1) resolves to this method rather than Object.wait(long), because an int argument
     * matches it exactly.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Zone 1 shows its name, default picture colour, inside temperature and setpoint. One step
     * down the picker index raises 21.5 C to 22.0 C. After the pick, the property is checked at 1,
     * 10 and 40 seconds in total, and the home screen's zone circle must then read 22.0 C.
     */
    @Test
    public void zoneScreenShowsZoneAndSendsPickedSetpoint() {
        openZone(R.id.zone1Button);
        assertEquals("Zone 1", text(R.id.detailZoneName));
        assertEquals(Color.rgb(0xFF, 0x8A, 0x65), picture(R.id.detailZoneImage));
        assertEquals("20.5 C", text(R.id.detail_zone_list_inside_temp));
        NumberPicker picker = view(R.id.zoneSetpointPicker);
        assertEquals("21.5 C", picker.getDisplayedValues()[picker.getValue()]);

        pick(picker, picker.getValue() - 1);
        wait(1);
        assertEquals(220, property("Z1Setpoint"));
        wait(9);
        assertEquals(221, property("Z1Setpoint"));
        wait(30);
        assertEquals(220, property("Z1Setpoint"));
        back();
        assertEquals("22.0 C", ((CircleView) activity.findViewById(R.id.zone1Circle)).getTitleText());
    }

    /**
     * Each click flips Z1Hold between 1 and 0. The button label, the hold message and the circle
     * fill follow it: red while held, green_300 otherwise.
     */
    @Test
    public void holdButtonTogglesZoneHold() {
        openZone(R.id.zone1Button);
        Button hold = view(R.id.holdButton);
        assertEquals("Hold", hold.getText().toString());
        click(hold);
        assertEquals(1, property("Z1Hold"));
        assertEquals("Cancel hold", hold.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.holdMessage).getVisibility());
        assertEquals(Color.RED, ((CircleView) view(R.id.zoneCircle)).getFillColor());
        click(hold);
        assertEquals(0, property("Z1Hold"));
        assertEquals("Hold", hold.getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.holdMessage).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.green_300), ((CircleView) view(R.id.zoneCircle)).getFillColor());
    }

    /**
     * The all-zones screen applies hold and the picked setpoint to all four zones at once: picker
     * index 10 writes 300 to each Z1 to Z4 setpoint. A second click clears every hold.
     */
    @Test
    public void masterHoldsAllZonesOrClearsAllHolds() {
        start();
        clickMenu(R.id.action_all_zones);
        Button hold = view(R.id.holdButton);
        assertEquals("Hold all zones", hold.getText().toString());
        pick((NumberPicker) view(R.id.zoneSetpointPicker), 10);
        click(hold);
        for (int zone = 1; zone <= 4; zone++) {
            assertEquals(1, property("Z" + zone + "Hold"));
            assertEquals(300, property("Z" + zone + "Setpoint"));
        }
        assertEquals("Cancel all holds", hold.getText().toString());
        click(hold);
        for (int zone = 1; zone <= 4; zone++) {
            assertEquals(0, property("Z" + zone + "Hold"));
        }
        assertEquals("Hold all zones", hold.getText().toString());
    }

    /**
     * Zone 3 is index 2. After restore(), the settings page keeps the zone's name, and the zone
     * page it returns to keeps index 2. The all-zones page comes back with isMaster set.
     */
    @Test
    public void restoredZonePagesKeepTheirZoneOrAllZones() throws Exception {
        openZone(R.id.zone3Button);
        clickMenu(R.id.action_show_settings);
        restore();
        assertEquals("Zone 3", ((EditText) view(R.id.settingsZoneName)).getText().toString());
        back();
        assertEquals(2, ((DimplexDeviceFragment) page()).zone);
        assertEquals("Zone 3", text(R.id.detailZoneName));
        back();
        clickMenu(R.id.action_all_zones);
        restore();
        assertTrue(((DimplexDeviceFragment) page()).isMaster);
        assertEquals("Hold all zones", text(R.id.holdButton));
    }

    private void openSettings() {
        openZone(R.id.zone2Button);
        clickMenu(R.id.action_show_settings);
        assertTrue(page() instanceof DimplexDeviceSettingsFragment);
    }

    /**
     * A saved name must reach both the zone page and the zone's row on the home screen. The second
     * rename checks that a zone renamed once can be renamed again.
     */
    @Test
    public void renamingShowsNewNameOnZoneScreenAndRow() {
        openSettings();
        EditText name = view(R.id.settingsZoneName);
        assertEquals("Zone 2", name.getText().toString());
        name.setText("Kitchen");
        click(view(R.id.saveNameButton));
        back();
        assertEquals("Kitchen", text(R.id.detailZoneName));
        back();
        assertEquals("Kitchen", ((TextView) activity.findViewById(R.id.zone2Name)).getText().toString());

        click(activity.findViewById(R.id.zone2Button));
        clickMenu(R.id.action_show_settings);
        ((EditText) view(R.id.settingsZoneName)).setText("Den");
        click(view(R.id.saveNameButton));
        back();
        back();
        assertEquals("Den", ((TextView) activity.findViewById(R.id.zone2Name)).getText().toString());
    }

    /**
     * The picture request is answered with a 40x30 blue PNG served under a content URI and
     * delivered as the activity result. The app then stores it in the Z2Image datum and shows it
     * on the zone page. Choosing the default picture brings back Zone 2's default colour.
     */
    @Test
    public void chosenPictureIsStoredAndShownUntilDefaultPicture() {
        openSettings();
        click(view(R.id.choosePictureButton));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Bitmap chosen = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        chosen.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        chosen.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pictures/1");
        // Makes the shadow content resolver hand back these PNG bytes when the app opens the URI.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        final String[] stored = new String[1];
        // The answer is posted to the main looper, so stored[0] is set only by the idle below. A
        // missing datum goes to the empty error listener, leaves stored[0] null, and fails the
        // length check with a NullPointerException.
        controller().fetchAylaDatum("Z2Image", response -> stored[0] = response.getValue(), error -> { });
        idle();
        assertTrue(stored[0].length() > 0);
        back();
        // Masking with 0xF0F0F0 keeps the top four bits of red, green and blue and drops alpha, so
        // the small colour shifts of JPEG compression still compare equal.
        assertEquals(Color.BLUE & 0xF0F0F0, picture(R.id.detailZoneImage) & 0xF0F0F0); // JPEG

        clickMenu(R.id.action_show_settings);
        click(view(R.id.defaultPictureButton));
        back();
        assertEquals(Color.rgb(0x64, 0xB5, 0xF6), picture(R.id.detailZoneImage));

        // As on a new start: the picture and its flag come back from the device.
        Arrays.fill(DimplexDevice.imagesLoaded, false);
        Arrays.fill(DimplexDevice.useDefaultimage, 0);
        // The delete must succeed, which also proves that the picture was cached as
        // zoneimages/Z2Image.jpg in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "zoneimages/Z2Image.jpg").delete());
        back();
        RoundedDrawable row = (RoundedDrawable) ((RoundedImageView) activity.findViewById(R.id.zone2ImageView)).getDrawable();
        // With the flags and the file gone, the row must rebuild the picture from the Z2Image
        // datum, which still holds the blue image.
        assertEquals(Color.BLUE & 0xF0F0F0, row.getSourceBitmap().getPixel(0, 0) & 0xF0F0F0);
        click(activity.findViewById(R.id.zone2Button));
        clickMenu(R.id.action_show_settings);
        // Index 1 is Zone 2. The default flag must come back as DEFAULTIMAGE, although it was
        // cleared above.
        assertEquals(DimplexDevice.DEFAULTIMAGE, DimplexDevice.useDefaultimage[1]);
    }

    /**
     * The settings page shows the controller's version. The lock switch writes LockController as
     * 1, then 0, and the refresh button writes Refresh as 1.
     */
    @Test
    public void lockSwitchRefreshAndVersionReachTheController() {
        openSettings();
        assertEquals("Version 2.1.4", text(R.id.versionText));
        click(view(R.id.lockSwitch));
        assertEquals(1, property("LockController"));
        click(view(R.id.lockSwitch));
        assertEquals(0, property("LockController"));
        click(view(R.id.refreshButton));
        assertEquals(1, property("Refresh"));
    }
}
