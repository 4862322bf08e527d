/*
 * UI tests of the device list page after start. They cover the controller's zone row, the
 * stored-picture fallback, the Fahrenheit menu, the empty-account text, and the pages that the
 * zone buttons, the all-zones item and the add buttons open. Each test starts the activity fresh
 * through AppTestBase and finds views by id.
 */
package com.mitenia.agilelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dimplex.connex.controller.R;
import com.github.pavlospt.CircleView;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mitenia.agilelink.fragments.AllDevicesFragment;
import com.mitenia.agilelink.fragments.DimplexAllSchedulesFragment;
import com.mitenia.agilelink.fragments.DimplexDeviceFragment;
import com.mitenia.agilelink.fragments.GatewayDevicesFragment;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class DeviceListTest extends AppTestBase {

    private String circle(int id) {
        // The text a zone circle shows, looked up in the whole activity and not only the open
        // page.
        return ((CircleView) activity.findViewById(id)).getTitleText();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsControllerRow() {
        start();
        assertTrue(page() instanceof AllDevicesFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.no_devices_text).getVisibility());
        // Temperatures show one decimal place followed by the unit letter.
        assertEquals("21.5 C", circle(R.id.zone1Circle));
        assertEquals("20.0 C", circle(R.id.zone2Circle));
        assertEquals("19.0 C", circle(R.id.zone3Circle));
        assertEquals("18.0 C", circle(R.id.zone4Circle));
        int green = activity.getResources().getColor(R.color.green_300);
        assertEquals(green, ((CircleView) activity.findViewById(R.id.zone1Circle)).getFillColor());
        assertEquals(Color.RED, ((CircleView) activity.findViewById(R.id.zone2Circle)).getFillColor());
        assertEquals("Zone 1", text(R.id.zone1Name));
        assertEquals("Zone 4", text(R.id.zone4Name));
        // The inside temperature in the list uses the same format as the circles.
        assertEquals("20.5 C", text(R.id.zone_list_inside_temp));
    }

    @Test
    public void rowShowsStoredPictureWhenImageFetchFails() throws Exception {
        // The file is written before start(), so it already exists when the row loads zone 4's
        // picture.
        File stored = new File(Environment.getExternalStorageDirectory(), "zoneimages/Z4Image.jpg");
        stored.getParentFile().mkdirs();
        // An 8 by 8 bitmap filled with one colour, so any pixel shows which picture the row used.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(stored)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        RoundedDrawable row = (RoundedDrawable) ((RoundedImageView) activity.findViewById(R.id.zone4ImageView)).getDrawable();
        // A blue pixel at (0, 0) means the row shows the stored file's picture.
        assertEquals(Color.BLUE, row.getSourceBitmap().getPixel(0, 0));
        stored.delete();
    }

    @Test
    public void fahrenheitMenuShowsEveryTemperatureInFahrenheit() {
        start();
        clickMenu(R.id.action_farenheit);
        // 21.5 C is 70.7 F and 20.5 C is 68.9 F, so the expected 71.0 and 69.0 are the readings
        // rounded to whole degrees before the one decimal is added.
        assertEquals("71.0 F", circle(R.id.zone1Circle));
        assertEquals("69.0 F", text(R.id.zone_list_inside_temp));
    }

    @Test
    public void emptyAccountShowsNoDevicesMode() throws Exception {
        File account = File.createTempFile("account", ".json");
        Files.write(account.toPath(), "{\"devices\": []}".getBytes());
        // Set before start(), since the session and the device list are built while the activity
        // is created.
        System.setProperty("aylasdk.account", account.getPath());
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_devices_text).getVisibility());
        // The adapter also has no rows.
        assertEquals(0, ((RecyclerView) view(R.id.device_list)).getAdapter().getItemCount());
    }

    @Test
    public void zoneButtonOpensZoneScreenOrScheduleList() {
        start();
        click(activity.findViewById(R.id.zone3Button));
        // Zone numbers are 0-based: the third zone's button opens zone 2.
        assertEquals(2, ((DimplexDeviceFragment) page()).zone);
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Switching to schedules makes the zone buttons open the schedule list instead.
        clickMenu(R.id.action_schedules);
        click(activity.findViewById(R.id.zone2Button));
        assertEquals(1, ((DimplexAllSchedulesFragment) page()).zone);
    }

    @Test
    public void allZonesMenuOpensMasterView() {
        start();
        clickMenu(R.id.action_all_zones);
        // The all-zones item opens the device page flagged as master.
        assertTrue(((DimplexDeviceFragment) page()).isMaster);
    }

    @Test
    public void addOpensGatewayListAndItsAddTheWelcomePage() {
        start();
        click(view(R.id.add_button));
        assertTrue(page() instanceof GatewayDevicesFragment);
        RecyclerView list = view(R.id.device_list);
        // The gateway list shows a single row, filled with the gateway's product name and
        // connection status.
        assertEquals(1, list.getChildCount());
        assertEquals("Gateway", ((TextView) rowView(R.id.device_list, 0, R.id.device_name)).getText().toString());
        assertEquals("Online", ((TextView) rowView(R.id.device_list, 0, R.id.textview_device_status)).getText().toString());
        click(view(R.id.add_button));
        // The check reads the first child of the welcome page's root view.
        assertEquals("Add a gateway", ((TextView) ((android.view.ViewGroup) page().getView()).getChildAt(0)).getText().toString());
    }
}
