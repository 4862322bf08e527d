/*
 * Binds one row of the zone list to the first device from the session's device manager, wrapping
 * it in a DimplexDevice and filling four zone slots from it. For each zone the row shows the
 * formatted setpoint in a circle coloured by hold state. Each zone also gets a button that opens
 * either that zone's device screen or its schedules, depending on a stored preference. Zone names
 * and images are requested from the device through listeners, and each image is read back from a
 * JPEG file in a zoneimages folder on external storage once its load reports back. All of this
 * work happens in the constructor.
 */
package com.mitenia.agilelink.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitenia.agilelink.MainActivity;
import com.mitenia.agilelink.fragments.DimplexAllSchedulesFragment;
import com.mitenia.agilelink.fragments.DimplexDeviceFragment;
import com.mitenia.agilelink.framework.AMAPCore;
import com.mitenia.agilelink.util.PreferenceManager;
import com.mitenia.aylasdk.AylaDevice;
import com.dimplex.connex.controller.R;
import com.github.pavlospt.CircleView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

/**
 * Holds four parallel sets of views, one per zone; zone N in the field names maps to index N-1 in
 * every call to the device and to the fragments.
 */
public class DimplexDeviceViewHolder extends RecyclerView.ViewHolder {
    CircleView zone1Circle;
    CircleView zone2Circle;
    CircleView zone3Circle;
    CircleView zone4Circle;

    TextView insideTemp;

    ImageButton zone1Button;
    ImageButton zone2Button;
    ImageButton zone3Button;
    ImageButton zone4Button;

    /**
     * Built once per holder from the first device in the list, so every row this holder binds
     * shows that same device.
     */
    DimplexDevice device;

    TextView zone1Name;
    TextView zone2Name;
    TextView zone3Name;
    TextView zone4Name;

    RoundedImageView zone1ImageView;
    RoundedImageView zone2ImageView;
    RoundedImageView zone3ImageView;
    RoundedImageView zone4ImageView;

    public DimplexDeviceViewHolder(View itemView) {
        super(itemView);

        // Set up the device.
        AylaDevice aylaDevice = AMAPCore.sharedInstance().getSessionManager()
                .getDeviceManager().getDevices().get(0);
        // Takes element 0 of the device manager's device list, so at least one device must be
        // registered before a row is created.
        device = new DimplexDevice(aylaDevice);

        zone1Circle = (CircleView) itemView.findViewById(R.id.zone1Circle);
        // The setpoint text comes from the device's own formatter, the same one used for the
        // inside temperature below.
        zone1Circle.setTitleText(device.getFormattedTemperature(device.getSetpoinZone1()));

        // A zone on hold is drawn red on both background and fill; otherwise both use the
        // green_300 colour resource. Zones 2 to 4 repeat this pattern.
        if (device.isZone1Hold()) {
            zone1Circle.setBackgroundColor(Color.RED);
            zone1Circle.setFillColor(Color.RED);
        } else {
            zone1Circle.setBackgroundColor(itemView.getResources().getColor(R.color.green_300));
            zone1Circle.setFillColor(itemView.getResources().getColor(R.color.green_300));
        }

        zone2Circle = (CircleView) itemView.findViewById(R.id.zone2Circle);
        zone2Circle.setTitleText(device.getFormattedTemperature(device.getSetpoinZone2()));

        if (device.isZone2Hold()) {
            zone2Circle.setBackgroundColor(Color.RED);
            zone2Circle.setFillColor(Color.RED);
        } else {
            zone2Circle.setBackgroundColor(itemView.getResources().getColor(R.color.green_300));
            zone2Circle.setFillColor(itemView.getResources().getColor(R.color.green_300));
        }

        zone3Circle = (CircleView) itemView.findViewById(R.id.zone3Circle);
        zone3Circle.setTitleText(device.getFormattedTemperature(device.getSetpoinZone3()));

        if (device.isZone3Hold()) {
            zone3Circle.setBackgroundColor(Color.RED);
            zone3Circle.setFillColor(Color.RED);
        } else {
            zone3Circle.setBackgroundColor(itemView.getResources().getColor(R.color.green_300));
            zone3Circle.setFillColor(itemView.getResources().getColor(R.color.green_300));
        }

        zone4Circle = (CircleView) itemView.findViewById(R.id.zone4Circle);
        zone4Circle.setTitleText(device.getFormattedTemperature(device.getSetpoinZone4()));

        if (device.isZone4Hold()) {
            zone4Circle.setBackgroundColor(Color.RED);
            zone4Circle.setFillColor(Color.RED);
        } else {
            zone4Circle.setBackgroundColor(itemView.getResources().getColor(R.color.green_300));
            zone4Circle.setFillColor(itemView.getResources().getColor(R.color.green_300));
        }

        insideTemp = (TextView) itemView.findViewById(R.id.zone_list_inside_temp);
        // Shows the device's current temperature, formatted the same way as the zone setpoints.
        insideTemp.setText(device.getFormattedTemperature(device.getCurrentTemperature()));

        zone1Button = (ImageButton) itemView.findViewById(R.id.zone1Button);
        zone1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read on each click, not at construction, so changing it later
                // changes where the button leads. Zone 1 passes index 0 to either fragment, and
                // all four buttons pass the same false flag.
                if (PreferenceManager.getInstance().isZonesSelected()) {
                    MainActivity.getInstance().pushFragment(DimplexDeviceFragment.newInstance(0, false));
                } else {
                    MainActivity.getInstance().pushFragment(DimplexAllSchedulesFragment.newInstance(0));
                }
            }
        });

        zone2Button = (ImageButton) itemView.findViewById(R.id.zone2Button);
        zone2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceManager.getInstance().isZonesSelected()) {
                    MainActivity.getInstance().pushFragment(DimplexDeviceFragment.newInstance(1, false));
                } else {
                    MainActivity.getInstance().pushFragment(DimplexAllSchedulesFragment.newInstance(1));
                }
            }
        });

        zone3Button = (ImageButton) itemView.findViewById(R.id.zone3Button);
        zone3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceManager.getInstance().isZonesSelected()) {
                    MainActivity.getInstance().pushFragment(DimplexDeviceFragment.newInstance(2, false));
                } else {
                    MainActivity.getInstance().pushFragment(DimplexAllSchedulesFragment.newInstance(2));
                }
            }
        });

        zone4Button = (ImageButton) itemView.findViewById(R.id.zone4Button);
        zone4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceManager.getInstance().isZonesSelected()) {
                    MainActivity.getInstance().pushFragment(DimplexDeviceFragment.newInstance(3, false));
                } else {
                    MainActivity.getInstance().pushFragment(DimplexAllSchedulesFragment.newInstance(3));
                }
            }
        });

        zone1Name = (TextView) itemView.findViewById(R.id.zone1Name);
        // The listener writes whatever string the device returns into the label, so the label
        // keeps its layout default until result is called.
        device.loadZone1Name(new DimplexDevice.StringResultListener() {
            @Override
            public void result(String value) {
                zone1Name.setText(value);
            }
        });

        zone2Name = (TextView) itemView.findViewById(R.id.zone2Name);
        device.loadZone2Name(new DimplexDevice.StringResultListener() {
            @Override
            public void result(String value) {
                zone2Name.setText(value);
            }
        });

        zone3Name = (TextView) itemView.findViewById(R.id.zone3Name);
        device.loadZone3Name(new DimplexDevice.StringResultListener() {
            @Override
            public void result(String value) {
                zone3Name.setText(value);
            }
        });

        zone4Name = (TextView) itemView.findViewById(R.id.zone4Name);
        device.loadZone4Name(new DimplexDevice.StringResultListener() {
            @Override
            public void result(String value) {
                zone4Name.setText(value);
            }
        });

        // These views must be assigned before the loadImage calls below, because the listeners
        // read these fields.
        zone1ImageView = (RoundedImageView) itemView.findViewById(R.id.zone1ImageView);
        zone2ImageView = (RoundedImageView) itemView.findViewById(R.id.zone2ImageView);
        zone3ImageView = (RoundedImageView) itemView.findViewById(R.id.zone3ImageView);
        zone4ImageView = (RoundedImageView) itemView.findViewById(R.id.zone4ImageView);

        // The success flag is ignored and the file is checked in every case. loadZoneImage only
        // touches the view when the file exists, so a failed load with no file leaves the view as
        // it was.
        device.loadImage(0, new DimplexDevice.ImageResultListener() {
            @Override
            public void imageLoaded(boolean success) {
                loadZoneImage(zone1ImageView, 0);
            }
        });
        device.loadImage(1, new DimplexDevice.ImageResultListener() {
            @Override
            public void imageLoaded(boolean success) {
                loadZoneImage(zone2ImageView, 1);
            }
        });
        device.loadImage(2, new DimplexDevice.ImageResultListener() {
            @Override
            public void imageLoaded(boolean success) {
                loadZoneImage(zone3ImageView, 2);
            }
        });
        device.loadImage(3, new DimplexDevice.ImageResultListener() {
            @Override
            public void imageLoaded(boolean success) {
                loadZoneImage(zone4ImageView, 3);
            }
        });

    }

    /**
     * Looks up the zone's file by the device's image name and, if it exists, decodes it with
     * default options and shows it. BitmapFactory.decodeFile returns null for an unreadable image,
     * which clears the view. Any exception during lookup or decoding is printed, and the view is
     * left unchanged.
     */
    private void loadZoneImage(RoundedImageView imageView, int zoneIndex) {
        try {

            BitmapFactory.Options options=new BitmapFactory.Options();
            File imgFile = this.getImageFile(device.getZoneImageName(zoneIndex), "jpg");
            if(imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                imageView.setImageBitmap(myBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the path external-storage/zoneimages/imageName.suffix, first creating the zoneimages
     * folder if it is absent. For example, the name kitchen with suffix jpg gives
     * .../zoneimages/kitchen.jpg. Only the path is built; the file itself is neither created nor
     * checked here.
     */
    private File getImageFile(String imageName, String suffix) throws Exception {
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/zoneimages/");
        if( !directory.exists()){
            directory.mkdir();
        }
        File mypath = new File(directory.getPath()+"/"+imageName+"."+suffix);
        return mypath;
    }
}
