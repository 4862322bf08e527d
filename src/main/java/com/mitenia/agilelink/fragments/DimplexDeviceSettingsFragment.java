/*
 * Edits one zone, numbered 0 to 3, of the controller held by DimplexDevice's shared instance. The
 * zone comes from the fragment's arguments, its image flag is loaded on create, and the view asks
 * for the zone's name and fills the field when the answer comes. Each control writes straight to
 * the device. A chosen picture is read through the content resolver, encoded, saved as the zone's
 * image datum and marked as the user's image.
 */
package com.mitenia.agilelink.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.mitenia.agilelink.device.DimplexDevice;
import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.dimplex.connex.controller.R;

import java.io.InputStream;

/**
 * A zone's settings: its name and picture, and the controller's lock, refresh and version.
 */
public class DimplexDeviceSettingsFragment extends Fragment {

    /**
     * Request code that lets onActivityResult tell this page's image pick apart from other
     * results.
     */
    private static final int PICK_IMAGE = 1;

    DimplexDevice device;
    EditText zoneName;
    /**
     * Set by newInstance; onCreate replaces it with the value from the arguments.
     */
    public int zone;

    public static DimplexDeviceSettingsFragment newInstance(int zone) {
        DimplexDeviceSettingsFragment fragment = new DimplexDeviceSettingsFragment();
        fragment.zone = zone;
        Bundle args = new Bundle();
        args.putInt("zone", zone);
        // Arguments survive when the system rebuilds the fragment with its empty constructor; the
        // field set above does not, which is why onCreate reads the zone again.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zone = getArguments().getInt("zone");
        device = DimplexDevice.sharedInstance();
        // Loaded before the view is built.
        device.loadZoneImageFlag(zone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dimplex_device_settings_fragment, container, false);

        zoneName = (EditText) v.findViewById(R.id.settingsZoneName);
        DimplexDevice.StringResultListener nameListener = new DimplexDevice.StringResultListener() {
            @Override
            public void result(String name) {
                zoneName.setText(name);
            }
        };
        // Zone 0 maps to the first zone's name, up to zone 3 for the fourth; any other value loads
        // no name and leaves the field as the layout has it.
        if (zone == 0) {
            device.loadZone1Name(nameListener);
        }
        if (zone == 1) {
            device.loadZone2Name(nameListener);
        }
        if (zone == 2) {
            device.loadZone3Name(nameListener);
        }
        if (zone == 3) {
            device.loadZone4Name(nameListener);
        }

        v.findViewById(R.id.saveNameButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is sent as it is, even when empty; a zone outside 0 to 3 saves
                // nothing.
                String name = zoneName.getText().toString();
                if (zone == 0) {
                    device.setZone1Name(name);
                }
                if (zone == 1) {
                    device.setZone2Name(name);
                }
                if (zone == 2) {
                    device.setZone3Name(name);
                }
                if (zone == 3) {
                    device.setZone4Name(name);
                }
            }
        });

        v.findViewById(R.id.choosePictureButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any image type the picker offers; the answer comes back to onActivityResult with
                // this request code.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });

        v.findViewById(R.id.defaultPictureButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes; no stored image is removed here.
                device.setZoneImageFlag(zone, DimplexDevice.DEFAULTIMAGE);
            }
        });

        Switch lockSwitch = (Switch) v.findViewById(R.id.lockSwitch);
        // Set before the listener is attached, so showing the current state sends no lock change
        // to the device.
        lockSwitch.setChecked(device.isLockedController());
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                device.setLockedController(isChecked);
            }
        });

        v.findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                device.setCustomRefresh();
            }
        });

        ((TextView) v.findViewById(R.id.versionText)).setText("Version " + device.getCustomVersion());

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick or a missing result end here without change.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
            // Decoded into a bitmap and encoded to text before the stream is closed.
            final String image = device.encodeTobase64(BitmapFactory.decodeStream(in));
            in.close();
            // The zone's image datum is created the first time and updated once it exists.
            device.getDevice().fetchAylaDatum(device.getZoneImageName(zone), new Response.Listener<AylaDatum>() {
                @Override
                public void onResponse(AylaDatum response) {
                    device.saveImage(zone, image, false);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(AylaError error) {
                    // The third argument is true only on this error path; the success path passes
                    // false.
                    device.saveImage(zone, image, true);
                }
            });
            // Set right after the fetch call, whichever callback runs.
            device.setZoneImageFlag(zone, DimplexDevice.USERIMAGE);
        } catch (Exception e) {
            // A failed read or decode is only printed, and the flag above is then not set, since
            // it comes after the steps that can throw.
            e.printStackTrace();
        }
    }
}
