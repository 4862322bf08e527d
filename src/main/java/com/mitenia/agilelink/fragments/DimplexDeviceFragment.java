/*
 * Shows and controls one heating zone of the shared DimplexDevice, or, when isMaster is set, a
 * view that holds or releases all four zones at once. onCreate reads zone and isMaster from the
 * arguments and takes the device. onCreateView then builds the temperature lists, the setpoint
 * picker, the hold button, the status circle and the zone name and image, and finally applies the
 * master layout on top. A setpoint picked on a single zone is not sent at once: it is posted to a
 * Handler and sent five times over forty seconds by a runnable that shares currentTempVal and
 * oddEven with the method that schedules it. Zones 0 to 3 map to the device's zone 1 to 4 methods.
 */
package com.mitenia.agilelink.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mitenia.agilelink.MainActivity;
import com.mitenia.agilelink.device.DimplexDevice;
import com.mitenia.agilelink.framework.AMAPCore;
import com.dimplex.connex.controller.R;
import com.github.pavlospt.CircleView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DimplexDeviceFragment extends Fragment {
	
	RoundedImageView zoneImage;
	CircleView zoneCircle;
	TextView zoneName;
	TextView holdWarning;
	TextView insideTemp;
	NumberPicker setPoint;
	Button holdButton;
	
	/**
	 * Taken from DimplexDevice.sharedInstance() in onCreate, and only when the device manager
	 * lists at least one device. Every view method below reads it.
	 */
	DimplexDevice device;
	/**
	 * Each zone-specific branch in this class tests only the values 0 to 3, so any other value
	 * matches no branch.
	 */
	public int zone;
	public boolean isMaster;
	
	/**
	 * Set together with oddEven in setSetPointAfterDelay and read by runnableCode on each resend.
	 */
	Number currentTempVal;
	Boolean oddEven;
	Handler handler = new Handler();
	
	/**
	 * Parallel arrays filled by loadTemps, ordered from the highest raw value to the lowest.
	 * temps[i] is the value sent to the device and tempsDesc[i] is the label the picker shows at
	 * index i.
	 */
	Number[] temps;
	String[] tempsDesc;
	
	/**
	 * zone and isMaster also go into the arguments, from which onCreate takes them, so a fragment
	 * that the framework recreates keeps them.
	 */
	public static DimplexDeviceFragment newInstance(int z, boolean m) {
		
		DimplexDeviceFragment zDetailFrag = new DimplexDeviceFragment();
		
		zDetailFrag.zone = z;
		zDetailFrag.isMaster = m;
		
		Bundle args = new Bundle();
		args.putInt("zone", z);
		args.putBoolean("isMaster", m);
		zDetailFrag.setArguments(args);
		
		return zDetailFrag;
	
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		inflater.inflate(R.menu.menu_device_settings, menu);
		
		super.onCreateOptionsMenu(menu, inflater);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Opens the settings screen for this fragment's zone. The menu is only enabled for
		// single-zone views (see onCreate).
		if (item.getItemId() == R.id.action_show_settings) {
			
			MainActivity.getInstance().pushFragment(DimplexDeviceSettingsFragment.newInstance(zone));
			return true;
			
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		zone = getArguments().getInt("zone");
		isMaster = getArguments().getBoolean("isMaster");
		
		// Only single-zone views get the settings menu.
		setHasOptionsMenu(!isMaster);
		
		// The device is only taken when the device manager lists at least one device.
		if (AMAPCore.sharedInstance().getSessionManager().getDeviceManager().getDevices().size() < 1) {
			
			return;
			
		}
		
		device = DimplexDevice.sharedInstance();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.dimplex_device_detail_fragment, container, false);
		
		// Must run before configureSetpointPicker, which reads temps and tempsDesc.
		loadTemps();
		
		setPoint = (NumberPicker) v.findViewById(R.id.zoneSetpointPicker);
		
		configureSetpointPicker(setPoint);
		
		holdButton = (Button) v.findViewById(R.id.holdButton);
		
		// The listener uses holdWarning and zoneCircle, which are assigned further down. A click
		// can only arrive after onCreateView returns, by which time they are set.
		holdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				boolean isOn = false;

				if (isMaster) {
					
						// In master mode hold counts as on only when all four zones are held. A
						// press then releases every zone. Otherwise it holds every zone and also
						// sends the picker's current setpoint to all four, because the master
						// picker itself sends nothing on change.
						isOn = device.isZone1Hold();
						
						if (isOn && device.isZone2Hold() && device.isZone3Hold() && device.isZone4Hold()) {
							isOn = true;
						} else {
							isOn = false;
						}
						
						device.setZone1Hold(!isOn);
						device.setZone2Hold(!isOn);
						device.setZone3Hold(!isOn);
						device.setZone4Hold(!isOn);
						
						if (!isOn) {
							device.setSetpoinZone1(temps[setPoint.getValue()]);
							device.setSetpoinZone2(temps[setPoint.getValue()]);
							device.setSetpoinZone3(temps[setPoint.getValue()]);
							device.setSetpoinZone4(temps[setPoint.getValue()]);
						}
					
					if (!isOn) {
						
						holdButton.setText(MainActivity.getInstance().getString(R.string.cancel_hold));
						
						holdWarning.setVisibility(View.VISIBLE);
						
						zoneCircle.setBackgroundColor(Color.RED);
						zoneCircle.setFillColor(Color.RED);
						
					} else {
						
						holdButton.setText(MainActivity.getInstance().getString(R.string.set_hold));
						
						holdWarning.setVisibility(View.INVISIBLE);
						
						zoneCircle.setBackgroundColor(getActivity().getResources().getColor(R.color.green_300));
						zoneCircle.setFillColor(getActivity().getResources().getColor(R.color.green_300));
						
					}
					
				} else {
					
					// Toggles only this zone's hold, then redraws the button, warning and circle
					// from the new state.
					if (zone == 0) {
						
						isOn = device.isZone1Hold();
						
						device.setZone1Hold(!isOn);
						
					}
					
					if (zone == 1) {
						
						isOn = device.isZone2Hold();
						
						device.setZone2Hold(!isOn);
						
					}
					
					if (zone == 2) {
						
						isOn = device.isZone3Hold();
						
						device.setZone3Hold(!isOn);
						
					}
					
					if (zone == 3) {
						
						isOn = device.isZone4Hold();
						
						device.setZone4Hold(!isOn);
						
					}
					
					configureHoldButton(!isOn);
					
				}
				
			}
		});
		
		zoneName = (TextView) v.findViewById(R.id.detailZoneName);
		
		holdWarning = (TextView) v.findViewById(R.id.holdMessage);
		
		// Runs after holdWarning is assigned, because it updates that view. The circle colour is
		// set separately by configureZoneCircle once zoneCircle exists.
		configureHoldButton();
		
		insideTemp = (TextView) v.findViewById(R.id.detail_zone_list_inside_temp);
		
		insideTemp.setText(device.getFormattedTemperature(device.getCurrentTemperature()));
		
		zoneCircle = (CircleView) v.findViewById(R.id.zoneCircle);
		
		configureZoneCircle();
		
		zoneImage = (RoundedImageView) v.findViewById(R.id.detailZoneImage);
		
		// The name arrives through a listener, so zoneName may be filled after this method
		// returns. The drawable set here is the fallback that loadZoneImage may replace.
		if (zone == 0) {
			
			device.loadZone1Name(new DimplexDevice.StringResultListener() {
				
				@Override
				public void result(String name) {
					
					zoneName.setText(name);
					
				}
				
			});
			
			zoneImage.setImageResource(R.drawable.dimplex5);
			
		}
		
		if (zone == 1) {
			
			device.loadZone2Name(new DimplexDevice.StringResultListener() {
				
				@Override
				public void result(String name) {
					
					zoneName.setText(name);
					
				}
				
			});
			
			zoneImage.setImageResource(R.drawable.dimplex6);
			
		}
		
		if (zone == 2) {
			
			device.loadZone3Name(new DimplexDevice.StringResultListener() {
				
				@Override
				public void result(String name) {
					
					zoneName.setText(name);
					
				}
				
			});
			
			zoneImage.setImageResource(R.drawable.dimplex7);
			
		}
		
		if (zone == 3) {
			
			device.loadZone4Name(new DimplexDevice.StringResultListener() {
				
				@Override
				public void result(String name) {
					
					zoneName.setText(name);
					
				}
				
			});
			
			zoneImage.setImageResource(R.drawable.dimplex8);
			
		}
		
		loadZoneImage();
		
		// Runs last so that the master layout overrides the single-zone text, colours and image
		// set above.
		masterConfig();

		return v;
	}
	
	/**
	 * Does nothing for single-zone views. For the master view it hides the zone name, clears any
	 * image and sets the hold button, warning and circle according to whether all four zones are
	 * held.
	 */
	private void masterConfig() {

		if (isMaster) {
			
			zoneName.setVisibility(View.INVISIBLE);
			
			holdWarning.setText(MainActivity.getInstance().getString(R.string.holding_all_zones));
			
			zoneImage.setImageBitmap(null);
			
			if (device.isZone1Hold() && device.isZone2Hold() && device.isZone3Hold() && device.isZone4Hold()) {
				
				holdButton.setText(MainActivity.getInstance().getString(R.string.cancel_hold));
				
				holdWarning.setVisibility(View.VISIBLE);
				
				zoneCircle.setBackgroundColor(Color.RED);
				zoneCircle.setFillColor(Color.RED);
				
			} else {
				
				holdButton.setText(MainActivity.getInstance().getString(R.string.set_hold));
				
				holdWarning.setVisibility(View.INVISIBLE);
				
				zoneCircle.setBackgroundColor(getActivity().getResources().getColor(R.color.green_300));
				zoneCircle.setFillColor(getActivity().getResources().getColor(R.color.green_300));
			}
			
		}
		
	}

	/**
	 * Steps g from 350 down to 0 in fives, 71 values in all. A value is kept only when its
	 * formatted text differs from the text of the value just before it, so each label appears once
	 * and maps to the highest raw value that produces it. For example, if 215 and 210 format to
	 * the same text, 215 is kept and 210 is skipped.
	 */
	private void loadTemps() {
		
		List<Number> tempsList = new ArrayList<Number>();
		List<String> tempsDescList = new ArrayList<String>();
		
		StringBuilder check = new StringBuilder("");
		
		int loops = 0;
		
		// Only keep values whose formatted text differs from the previous one
		for (int g = 350; g > -5; g = g - 5) {
			
			if (!check.toString().equals(device.getFormattedTemperature(g))) {
				
				tempsList.add(g);
				tempsDescList.add(device.getFormattedTemperature(g));
				
				loops++;
				
			}

			// StringBuilder.delete clamps its end to the builder's length, so this empties check
			// when its text is at most 200 characters. check then holds the text of the value just
			// tested.
			check.delete(0, 200);
			
			check.append(device.getFormattedTemperature(g));
			
		}
		
		Number[] temps = new Number[loops];
		String[] tempsDesc = new String[loops];
		
		// The arrays are sized to loops, which equals the list sizes, so toArray fills them in
		// place.
		this.temps = tempsList.toArray(temps);
		this.tempsDesc = tempsDescList.toArray(tempsDesc);
		
	}
	
	/**
	 * Each run sends one value to this fragment's zone setpoint and flips oddEven. Starting from
	 * oddEven true, the five scheduled runs send the picked value, value plus one, value, value
	 * plus one, value.
	 */
	private Runnable runnableCode = new Runnable() {
		@Override
		public void run() {
			// Alternates between the setpoint and setpoint + 1 on each resend
			Number temp;
			
			if (oddEven) {
				temp = currentTempVal;
				oddEven = false;
				
			} else {
				// intValue drops any fraction before adding one, and the sum is boxed as a Double;
				// for example, 215 becomes 216.0.
				temp = currentTempVal.intValue() + 1.0;
				oddEven = true;
				
			}

			if (zone == 0) {
				
				device.setSetpoinZone1(temp);
				
			} 
			
			if (zone == 1) {
				
				device.setSetpoinZone2(temp);
				
			} 
			
			if (zone == 2) {
				
				device.setSetpoinZone3(temp);
				
			} 
			
			if (zone == 3) {
				
				device.setSetpoinZone4(temp);
				
			} 
			
			
		}
	};
	
	/**
	 * removeCallbacks drops every pending run of runnableCode, so picking again restarts the
	 * schedule from the new value with oddEven reset to true. The runs fire at 1, 10, 20, 30 and
	 * 40 seconds, and the first and last of them send temp itself.
	 */
	private void setSetPointAfterDelay(Number temp) {
		
		currentTempVal = temp;
		
		oddEven = true;
		
		handler.removeCallbacks(runnableCode);

		handler.postDelayed(runnableCode, 1000);
		handler.postDelayed(runnableCode, 1000 * 10);
		handler.postDelayed(runnableCode, 1000 * 20);
		handler.postDelayed(runnableCode, 1000 * 30);
		handler.postDelayed(runnableCode, 1000 * 40);
		
	}
	
	private void configureSetpointPicker(NumberPicker np) {
	    // Displayed values are set before the range. The maximum index, tempsDesc.length - 1,
	    // keeps every picker index inside temps as well.
	    np.setDisplayedValues(tempsDesc);
	    np.setMinValue(0);
	    np.setMaxValue(tempsDesc.length - 1);
	    np.setWrapSelectorWheel(false);
	    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				
				// Master pickers send nothing on change; their value is sent only by the hold
				// button.
				if (isMaster) {
					return;
				}
				
				setSetPointAfterDelay(temps[newVal]);
				
			}
		});
	    
	    // NumberPicker.setValue does not call the change listener, so showing the zone's stored
	    // setpoint schedules no send.
	    if (zone == 0) {
			
			np.setValue(getTempIndex(device.getSetpoinZone1()));
			
		}
		
		if (zone == 1) {
			
			np.setValue(getTempIndex(device.getSetpoinZone2()));
			
		}
		
		if (zone == 2) {
			
			np.setValue(getTempIndex(device.getSetpoinZone3()));
			
		}
		
		if (zone == 3) {
			
			np.setValue(getTempIndex(device.getSetpoinZone4()));
			
		}
	    
	    
	}
	
	/**
	 * Matches by formatted text rather than by numeric value. Any setpoint that formats to a
	 * listed label gets that label's index, even when its raw value is not in temps.
	 */
	private int getTempIndex(Number temp) {
		
		for (int g = 0; g < temps.length; g++) {
			
			if (device.getFormattedTemperature(temp).equals(tempsDesc[g])) {
				
				return g;
				
			}
			
		}
		
		// Index 15 is returned when temp is null or no entry is shown as temp is.
		return 15;
		
	}
	
	/**
	 * Applies a known hold state after a single-zone toggle, including the circle colour. When
	 * hold is off, the circle gets the green_300 colour, whereas the first render in
	 * configureZoneCircle uses Color.GREEN. The off branch leaves the button's visibility
	 * unchanged.
	 */
	private void configureHoldButton(boolean hold) {
    	
    	if (hold) {
    		
    		holdButton.setText(MainActivity.getInstance().getString(R.string.cancel_hold_single));
        	
        	holdButton.setVisibility(View.VISIBLE);
        	
        	holdWarning.setVisibility(View.VISIBLE);
        	
        	zoneCircle.setBackgroundColor(Color.RED);
			zoneCircle.setFillColor(Color.RED);
    		
    	} else {
    		
    		holdButton.setText(MainActivity.getInstance().getString(R.string.hold));
    		
    		holdWarning.setVisibility(View.INVISIBLE);
    		
    		zoneCircle.setBackgroundColor(getActivity().getResources().getColor(R.color.green_300));
			zoneCircle.setFillColor(getActivity().getResources().getColor(R.color.green_300));
    		
    	}
    	
    }
    
/**
 * Reads this zone's hold state from the device for the first render. Unlike the overload, it
 * leaves the circle alone. hold stays false for a zone outside 0 to 3.
 */
private void configureHoldButton() {
    	
    	boolean hold = false;
    	
    	if (zone == 0) {
    		
    		hold = device.isZone1Hold();
    		
    	}
    	
    	if (zone == 1) {
    		
    		hold = device.isZone2Hold();
    		
    	}
    	
    	if (zone == 2) {
    		
    		hold = device.isZone3Hold();
    		
    	}
    	
    	if (zone == 3) {
    		
    		hold = device.isZone4Hold();
    		
    	}
    	
    	if (hold) {
    		
    		holdButton.setText(MainActivity.getInstance().getString(R.string.cancel_hold_single));
        	
        	holdButton.setVisibility(View.VISIBLE);
        	
        	holdWarning.setVisibility(View.VISIBLE);
    		
    	} else {
    		
    		holdButton.setText(MainActivity.getInstance().getString(R.string.hold));
    		
    		holdWarning.setVisibility(View.INVISIBLE);
    		
    	}
    	
    }
    
    /**
     * Colours the circle red when this zone is held and Color.GREEN otherwise. hold stays false
     * for a zone outside 0 to 3.
     */
    private void configureZoneCircle() {
    	
    	boolean hold = false;
    	
    	if (zone == 0) {
    		
    		hold = device.isZone1Hold();
    		
    	}
    	
    	if (zone == 1) {
    		
    		hold = device.isZone2Hold();
    		
    	}
    	
    	if (zone == 2) {
    		
    		hold = device.isZone3Hold();
    		
    	}
    	
    	if (zone == 3) {
    		
    		hold = device.isZone4Hold();
    		
    	}
    	
    	if (hold) {
    		
    		zoneCircle.setBackgroundColor(Color.RED);
    		zoneCircle.setFillColor(Color.RED);
    		
    	} else {
    		
    		zoneCircle.setBackgroundColor(Color.GREEN);
    		zoneCircle.setFillColor(Color.GREEN);
    		
    	}
    	
    }
	
	/**
	 * When the zone's useDefaultimage entry is at least DEFAULTIMAGE, the drawable set in
	 * onCreateView stays and the zone counts as loaded. Otherwise the method looks for the zone's
	 * jpg under zoneimages. A missing file leaves the drawable in place and clears
	 * imagesLoaded[zone].
	 */
	private void loadZoneImage() {
		
		if (DimplexDevice.useDefaultimage[zone] >= DimplexDevice.DEFAULTIMAGE) {
			
			DimplexDevice.imagesLoaded[zone] = true;
			return;
			
		}
		
		try {
			
			Bitmap mBitmap;
			BitmapFactory.Options mOptions = new BitmapFactory.Options();
			
			File image = getImageFile(device.getZoneImageName(zone), "jpg");
			
			if (!image.exists()) {
				
				DimplexDevice.imagesLoaded[zone] = false;
				
				return;
				
			}
			
			// decodeFile returns null for a file it cannot decode. The exception that follows is
			// caught below and leaves imagesLoaded[zone] as it was.
			mBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
			
			int startHeight = mBitmap.getHeight();
			int startWidth = mBitmap.getWidth();
			
			// Long side over short side, so aspectRatio is at least 1.
			float aspectRatio = startHeight > startWidth ? 
					(float) startHeight / startWidth : 
						(float) startWidth / startHeight;
			
			float scale = Resources.getSystem().getDisplayMetrics().density;
			
			// The short side becomes 250 dp in pixels and the long side that amount times the
			// ratio. A 1200 by 800 image at density 2.0 has ratio 1.5, height 500 and width 750,
			// giving 750 by 500. An 800 by 1200 image gets 500 by 750, so it keeps its
			// orientation.
			int height = (int) (250 * scale);
			int width = (int) (height * aspectRatio);
			
			Bitmap newBitmap = 
					startHeight > startWidth ? 
							Bitmap.createScaledBitmap(mBitmap, height, width, true) :
								Bitmap.createScaledBitmap(mBitmap, width, height, true);
					
			zoneImage.setImageBitmap(newBitmap);
			
			DimplexDevice.imagesLoaded[zone] = true;
					
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * Creates the zoneimages folder under external storage if it is absent, one level only. It
	 * returns the path for fileName.extension whether or not that file exists.
	 */
	private File getImageFile(String fileName, String extension) throws Exception {
		
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zoneimages/");
		
		if (!folder.exists()) {
			
			folder.mkdir();
			
		} 
		
		return new File(folder.getPath() + "/" + fileName + "." + extension);
			
	}
	
	@Override
	public void onDestroyView() {
		
		// Drops the image view's reference to the bitmap before the view is torn down.
		zoneImage.setImageBitmap(null);
		
		super.onDestroyView();
		
	}

}
