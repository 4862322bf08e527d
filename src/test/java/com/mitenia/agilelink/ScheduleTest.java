/*
 * Drives the zone schedule screens through the app's UI. Each test stores a zone's schedule type
 * in preferences, opens the schedule list from the menu and a zone button, and reads rows and the
 * day properties SchedSun to SchedSat on the controller. A datapoint written to one of those
 * properties reaches the list only after idling, because answers are posted to the main looper.
 * Editing and copying are checked by counting the device changes that a listener hears, where the
 * listener is added just before the action under test.
 */
package com.mitenia.agilelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dimplex.connex.controller.R;
import com.mitenia.agilelink.fragments.DimplexAllSchedulesFragment;
import com.mitenia.agilelink.fragments.DimplexCopySchedulesFragment;
import com.mitenia.agilelink.fragments.DimplexScheduleFragment;
import com.mitenia.agilelink.framework.AMAPCore;
import com.mitenia.agilelink.util.PreferenceManager;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.error.AylaError;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A tall screen lets the RecyclerView lay out all seven day rows, since it creates child views
 * only for rows that fit; getChildAt and the row reads below need the views to exist.
 */
@Config(qualifiers = "h1600dp")
public class ScheduleTest extends AppTestBase {

    /**
     * Property names in week order starting at Sunday, so indexes 1 to 5 are Monday to Friday,
     * which the editor test loops over.
     */
    private static final String[] DAYS = {"SchedSun", "SchedMon", "SchedTue", "SchedWed", "SchedThu", "SchedFri", "SchedSat"};

    /** Opens the zone's schedule list with this schedule type. */
    private void openSchedules(int zoneButton, int zone, int type) {
        // The zone argument is the zero-based index matching the button (zone1Button with 0). It
        // is stored before the list opens, so the list is built with it. Across the tests, type 7
        // gives seven day rows, type 1 a single All row, and type 2 a Week and a Weekend row.
        start();
        PreferenceManager.getInstance().setScheduleType(type, zone);
        clickMenu(R.id.action_schedules);
        click(activity.findViewById(zoneButton));
        assertTrue(page() instanceof DimplexAllSchedulesFragment);
    }

    /**
     * Counts the adapter's items rather than the laid-out views, so rows that are off screen count
     * too.
     */
    private int rows() {
        return ((RecyclerView) view(R.id.schedules_recycler)).getAdapter().getItemCount();
    }

    private String row(int row, int id) {
        return ((TextView) rowView(R.id.schedules_recycler, row, id)).getText().toString();
    }

    /**
     * Counts every deviceChanged that the controller reports from now on. A one-element array is
     * used because the anonymous listener cannot assign a local variable, but it can bump an array
     * slot that the test reads later. The listener is never removed, and each call adds a new one.
     */
    private int[] countChanges() {
        final int[] changes = {0};
        controller().addListener(new AylaDevice.DeviceChangeListener() {
            public void deviceChanged(AylaDevice device, Change change) {
                changes[0]++;
            }

            public void deviceError(AylaDevice device, AylaError error) {
            }

            public void deviceLanStateChanged(AylaDevice device, boolean lan, AylaError error) {
            }
        });
        return changes;
    }

    /**
     * Rows come straight from the day properties: row 0 is Sunday and row 1 is Monday, and empty
     * slots show "--:--". Rewriting Sunday must redraw row 0 while the list is open, but not after
     * it has been left.
     */
    @Test
    public void listShowsDayRowsAndRebuildsOnDeviceChange() {
        openSchedules(R.id.zone1Button, 0, 7);
        assertEquals(7, rows());
        assertEquals("Sun", row(0, R.id.schedName));
        assertEquals("08:00 AM", row(0, R.id.startTime1));
        assertEquals("21.0 C", row(0, R.id.setPoint1));
        assertEquals("--:--", row(0, R.id.startTime4));
        assertEquals("Mon", row(1, R.id.schedName));
        assertEquals("06:30 AM", row(1, R.id.startTime1));

        // The ^ anchor limits the swap to the first pair of Sunday's value. Turning 210,800 into
        // 195,915 must make row 0 read 09:15 AM and 19.5 C instead of 08:00 AM and 21.0 C.
        String sunday = ((String) property("SchedSun")).replaceFirst("^210,800,", "195,915,");
        controller().getProperty("SchedSun").createDatapoint(sunday, response -> { }, error -> { });
        idle();
        assertEquals("09:15 AM", row(0, R.id.startTime1));
        assertEquals("19.5 C", row(0, R.id.setPoint1));

        // A list that was left hears no more changes.
        RecyclerView list = view(R.id.schedules_recycler);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        back();
        controller().getProperty("SchedSun").createDatapoint(sunday, response -> { }, error -> { });
        idle();
        // An unchanged adapter object is what shows that the list, once left, did not rebuild on
        // the second write.
        assertSame(shown, list.getAdapter());
    }

    /**
     * Gives the gateway device its own SchedSun property through a rewritten copy of the account
     * file, then changes it. Sunday's row must still show the controller's 08:00 AM, because only
     * the controller's changes may touch the list.
     */
    @Test
    public void listSkipsChangesOfOtherDevices() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/account.json")));
        File account = File.createTempFile("account", ".json");
        Files.write(account.toPath(), json.replace("\"gateway\": true", "\"gateway\": true, \"properties\": {\"SchedSun\": \"150,600\"}").getBytes());
        // Must be set before the session starts, because startSession reads the account file path
        // from this property at that moment.
        System.setProperty("aylasdk.account", account.getPath());
        openSchedules(R.id.zone1Button, 0, 7);
        // Index 1 assumes that the account file lists the gateway second, after the controller.
        AylaDevice gateway = AMAPCore.sharedInstance().getDeviceManager().getDevices().get(1);
        gateway.getProperty("SchedSun").createDatapoint("150,615", response -> { }, error -> { });
        idle();
        assertEquals("08:00 AM", row(0, R.id.startTime1));
    }

    /**
     * With type 1, expanding All gives Week and Weekend, expanding Weekend gives Sat and Sun, and
     * expanding Week gives the five weekdays, so the list grows 1, 2, 3, 7. With type 2 the list
     * starts at Week and Weekend, so expanding Week gives 6 rows with Weekend last, and expanding
     * Weekend gives 7.
     */
    @Test
    public void expandSplitsRowsStepByStep() {
        openSchedules(R.id.zone1Button, 0, 1);
        assertEquals("All", row(0, R.id.schedName));
        click(rowView(R.id.schedules_recycler, 0, R.id.expandSchedButton));
        assertEquals(2, rows());
        assertEquals("Weekend", row(1, R.id.schedName));
        click(rowView(R.id.schedules_recycler, 1, R.id.expandSchedButton));
        assertEquals(3, rows());
        assertEquals("Sat", row(1, R.id.schedName));
        click(rowView(R.id.schedules_recycler, 0, R.id.expandSchedButton));
        assertEquals(7, rows());

        back();
        // Changing the stored type and then reopening the list shows that the type is read each
        // time the list opens.
        PreferenceManager.getInstance().setScheduleType(2, 0);
        click(activity.findViewById(R.id.zone1Button));
        click(rowView(R.id.schedules_recycler, 0, R.id.expandSchedButton));
        assertEquals(6, rows());
        assertEquals("Weekend", row(5, R.id.schedName));
        click(rowView(R.id.schedules_recycler, 5, R.id.expandSchedButton));
        assertEquals(7, rows());
    }

    /**
     * Zone 1's days differ, so collapsing is refused with a toast and seven rows stay. Zone 2,
     * index 1, collapses to one All row, and its stored type becomes 1.
     */
    @Test
    public void collapseNeedsAllDaysEqual() {
        openSchedules(R.id.zone1Button, 0, 7);
        clickMenu(R.id.action_collapse_schedules);
        assertEquals(7, rows());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("To collapse the schedules"));

        back();
        click(activity.findViewById(R.id.zone2Button));
        clickMenu(R.id.action_collapse_schedules);
        assertEquals(1, rows());
        assertEquals("All", row(0, R.id.schedName));
        assertEquals(1, PreferenceManager.getInstance().getScheduleType(1));
    }

    /**
     * Opening the first row of a type-2 list edits Week, which the editor holds as position 1. Two
     * steps up the setpoint picker take 21.0 C to 20.0 C, so the picker lists temperatures in
     * falling order. On leaving, each weekday property is written once, five changes in all, and
     * Sunday keeps its value.
     */
    @Test
    public void editorChangesTheRowsDaysAndSendsThemOnLeaving() {
        openSchedules(R.id.zone1Button, 0, 2);
        click(((RecyclerView) view(R.id.schedules_recycler)).getChildAt(0));
        DimplexScheduleFragment editor = (DimplexScheduleFragment) page();
        assertEquals(1, editor.position);
        assertEquals("Week", ((TextView) view(R.id.schedZoneName)).getText().toString());
        NumberPicker setpoint = view(R.id.schedSetpoint1);
        assertEquals("21.0 C", setpoint.getDisplayedValues()[setpoint.getValue()]);
        pick(setpoint, setpoint.getValue() + 2);
        pick((NumberPicker) view(R.id.schedStart1), 29);
        // The counter starts after the picks, so it counts only the writes made when the editor is
        // left.
        int[] changes = countChanges();
        back();
        assertEquals(5, changes[0]);
        for (int day = 1; day <= 5; day++) {
            assertTrue(((String) property(DAYS[day])).startsWith("200,0700,"));
        }
        assertTrue(((String) property("SchedSun")).startsWith("210,800,"));
        assertEquals("07:00 AM", row(0, R.id.startTime1));
        assertEquals("20.0 C", row(0, R.id.setPoint1));
    }

    /**
     * After restore(), the editor must still hold zone index 1 (Zone 2) and the Week position, and
     * show that zone's 20.0 C. The list it returns to, and the copy page, must also keep zone
     * index 1.
     */
    @Test
    public void restoredSchedulePagesKeepTheirZoneAndDays() throws Exception {
        openSchedules(R.id.zone2Button, 1, 2);
        click(((RecyclerView) view(R.id.schedules_recycler)).getChildAt(0));
        restore();
        DimplexScheduleFragment editor = (DimplexScheduleFragment) page();
        assertEquals(1, editor.zone);
        assertEquals(1, editor.position);
        assertEquals("Week", ((TextView) view(R.id.schedZoneName)).getText().toString());
        NumberPicker setpoint = view(R.id.schedSetpoint1);
        assertEquals("20.0 C", setpoint.getDisplayedValues()[setpoint.getValue()]);
        back();
        assertEquals(1, ((DimplexAllSchedulesFragment) page()).zone);
        clickMenu(R.id.action_show_copy_schedules);
        restore();
        assertEquals("Copy Zone 2 schedules to:", ((TextView) view(R.id.copy_from_textView)).getText().toString());
    }

    /**
     * Copying with nothing ticked shows a toast and writes nothing. With zone 3 ticked, every day
     * property is written once, seven changes in all.
     */
    @Test
    public void copyWritesCheckedZonesAndSendsEveryDay() {
        openSchedules(R.id.zone1Button, 0, 7);
        clickMenu(R.id.action_show_copy_schedules);
        assertTrue(page() instanceof DimplexCopySchedulesFragment);
        assertEquals("Copy Zone 1 schedules to:", ((TextView) view(R.id.copy_from_textView)).getText().toString());
        int[] changes = countChanges();
        click(view(R.id.copySchedulesButton));
        assertEquals("No zones selected", ShadowToast.getTextOfLatestToast());
        assertEquals(0, changes[0]);

        ((CheckBox) view(R.id.copyZone3Check)).setChecked(true);
        click(view(R.id.copySchedulesButton));
        assertEquals(7, changes[0]);
        for (String day : DAYS) {
            String[] values = ((String) property(day)).split(",");
            for (int slot = 0; slot < 8; slot++) {
                // The checks treat each day value as eight comma-separated fields per zone, so
                // zone 1 is fields 0 to 7 and zone 3 is fields 16 to 23. Field 8, the first of
                // zone 2, must keep 200, which shows that unticked zones are left alone.
                assertEquals(Integer.parseInt(values[slot]), Integer.parseInt(values[16 + slot]));
            }
            assertEquals("200", values[8]);
        }
    }

    /**
     * android.R.id.home, the action bar's home item, must take the copy page back to the schedule
     * list.
     */
    @Test
    public void hamburgerLeavesCopyPage() {
        openSchedules(R.id.zone1Button, 0, 7);
        clickMenu(R.id.action_show_copy_schedules);
        clickMenu(android.R.id.home);
        assertTrue(page() instanceof DimplexAllSchedulesFragment);
    }
}
