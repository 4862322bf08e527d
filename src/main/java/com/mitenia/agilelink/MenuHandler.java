/*
 * Turns each main-menu choice into a stored setting or a page change, working through
 * MainActivity's static instance, so it may only be called while that activity exists. Setting
 * changes reach the screens through PreferenceManager, and the Fahrenheit toggle redraws the open
 * page at once.
 */
package com.mitenia.agilelink;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.mitenia.agilelink.fragments.DimplexDeviceFragment;
import com.mitenia.agilelink.framework.AMAPCore;
import com.mitenia.agilelink.util.PreferenceManager;
import com.dimplex.connex.controller.R;

/**
 * Carries out the main menu's items.
 */
public class MenuHandler {

    /**
     * Returns false for items that are not the main menu's.
     */
    public static boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_zones || id == R.id.action_schedules) {
            // Decides what the controller row's zone buttons open.
            PreferenceManager.getInstance().setZonesSelected(id == R.id.action_zones);
        } else if (id == R.id.action_all_zones) {
            // The master view needs the controller.
            if (!AMAPCore.sharedInstance().getDeviceManager().getDevices().isEmpty()) {
                // Opens zone 0 with the master flag set; with no devices the item does nothing but
                // is still reported as handled.
                MainActivity.getInstance().pushFragment(DimplexDeviceFragment.newInstance(0, true));
            }
        } else if (id == R.id.action_farenheit) {
            // Flips the stored unit, then rebuilds the open page so every temperature shows in it.
            PreferenceManager.getInstance().setFarenheit(!PreferenceManager.getInstance().isFarenheit());
            MainActivity.getInstance().refreshFragment();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Devices join through a gateway: this page tells how to connect one.
     */
    public static void handleGatewayWelcome() {
        MainActivity.getInstance().pushFragment(new Fragment(R.layout.gateway_welcome));
    }
}
