/*
 * Hosts every page in one container and is reached from anywhere through the static instance.
 * MenuHandler, PreferenceManager and the pages use it to push pages, read settings and show or
 * hide the empty-account text. onCreate must run before any of them, since PreferenceManager finds
 * its storage through that instance. The options menu is checked again from the stored settings
 * each time it is prepared, and items the activity does not handle itself go to
 * MenuHandler.handleMenuItem.
 */
package com.mitenia.agilelink;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mitenia.agilelink.fragments.AllDevicesFragment;
import com.mitenia.agilelink.framework.AMAPCore;
import com.mitenia.agilelink.util.PreferenceManager;
import com.dimplex.connex.controller.R;

/**
 * The app's start: opens the session with the device service and shows the device list. Pages
 * are pushed over it into the fragment container.
 */
public class MainActivity extends FragmentActivity {

    private static MainActivity instance;

    /**
     * Set when the home (hamburger) button is pressed; the page that is open reads it while the
     * options menu is prepared again.
     */
    public static boolean hamburgerClicked = false;

    private TextView noDevicesText;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, which brings back the pages of a restored process.
        instance = this;
        // Also ahead of super.onCreate, so the device manager exists when restored pages read it;
        // a second call keeps the session already open.
        AMAPCore.sharedInstance().startSession();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        noDevicesText = (TextView) findViewById(R.id.no_devices_text);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Only a fresh start adds the list; on restore the fragment manager brings the saved pages
        // back itself, and adding here would put a second list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new AllDevicesFragment()).commit();
        }
    }

    /**
     * replace removes the current page's view and addToBackStack lets Back bring it back, which
     * runs its onCreateView again; for the device list that reloads the devices.
     */
    public void pushFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Shows the open page again, so that it reads the settings anew.
     */
    public void refreshFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // In one transaction the fragment would keep its view.
        getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // attach runs onCreateView again, so the page rebuilds from the current settings;
        // commitNow finishes each step before the next begins.
        getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    public void setNoDevicesMode(boolean noDevices) {
        // The text lives in the activity's own layout, outside the page container, so it stays
        // when pages are swapped.
        noDevicesText.setVisibility(noDevices ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean zones = PreferenceManager.getInstance().isZonesSelected();
        // Exactly one of the two items is checked; with nothing stored, zones is the default.
        menu.findItem(zones ? R.id.action_zones : R.id.action_schedules).setChecked(true);
        menu.findItem(R.id.action_farenheit).setChecked(PreferenceManager.getInstance().isFarenheit());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            hamburgerClicked = true;
            invalidateOptionsMenu();
            // The menu is marked for rebuilding before it opens, so it is prepared with the flag
            // already set.
            openOptionsMenu();
            return true;
        }
        return MenuHandler.handleMenuItem(item) || super.onOptionsItemSelected(item);
    }
}
