/*
 * Shared steps for the app's UI tests under Robolectric. Each test starts the real MainActivity,
 * drives it with clicks and menu choices, and drains the main looper after each step so posted
 * work has run before the asserts. Singletons and static arrays are reset through reflection
 * before each test, because static fields keep their values between tests in one run.
 */
package com.mitenia.agilelink;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dimplex.connex.controller.R;
import com.mitenia.agilelink.device.DimplexDevice;
import com.mitenia.agilelink.framework.AMAPCore;
import com.mitenia.aylasdk.AylaDevice;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Starts the app from MainActivity against the stand-in account, with the static state of the
 * last test cleared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void resetStaticState() throws Exception {
        // A null instance makes the next sharedInstance call build a new core with no session.
        setStatic(AMAPCore.class, "sharedInstance", null);
        setStatic(DimplexDevice.class, "sharedDevice", null);
        // Cleared in place instead of replaced.
        Arrays.fill(DimplexDevice.imagesLoaded, false);
        Arrays.fill(DimplexDevice.useDefaultimage, 0);
        MainActivity.hamburgerClicked = false;
        // A test may point this property at its own account file; clearing it keeps that file from
        // reaching later tests.
        System.clearProperty("aylasdk.account");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected MainActivity start() {
        // setup runs create, start and resume and makes the activity visible, so the first page is
        // laid out when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /**
     * As when the system ends the app in the background and the user comes back to it: a new
     * process builds the activity and its pages from their saved state alone.
     */
    protected void restore() throws Exception {
        Bundle state = new Bundle();
        // The state is saved before the statics are cleared, so the bundle holds only what the
        // activity and its pages wrote into it.
        controller.pause().stop().saveInstanceState(state).destroy();
        resetStaticState();
        // MainActivity's instance is cleared too, so code run while the new activity is created
        // cannot reach the old one.
        setStatic(MainActivity.class, "instance", null);
        controller = Robolectric.buildActivity(MainActivity.class).setup(state);
        activity = controller.get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A view of the open page. */
    protected <T extends View> T view(int id) {
        return page().getView().findViewById(id);
    }

    /** The view with this id in row `row` of the open page's list. */
    protected <T extends View> T rowView(int listId, int row, int id) {
        RecyclerView list = view(listId);
        // getChildAt counts the rows laid out on screen, so the index matches the adapter position
        // only while the list sits at its top.
        return list.getChildAt(row).findViewById(id);
    }

    protected void clickMenu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    protected void click(View v) {
        v.performClick();
        idle();
    }

    /** Turns the picker to `index` as a user would. */
    protected static void pick(NumberPicker picker, int index) {
        int old = picker.getValue();
        // setValue alone does not call the change listener, so the listener is called by hand with
        // the old and new values.
        picker.setValue(index);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, index);
    }

    protected void back() {
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    protected static AylaDevice controller() {
        // The account's first device is the controller the tests drive.
        return AMAPCore.sharedInstance().getDeviceManager().getDevices().get(0);
    }

    protected static Object property(String name) {
        return controller().getProperty(name).getValue();
    }
}
