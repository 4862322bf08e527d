/*
 * Wraps an Ayla cloud device as a four-zone heating controller. It reads and writes device
 * properties (temperature, lock, per-zone hold and setpoint, one schedule string per weekday) and
 * stores zone names, zone images and image flags as device datums. Per-instance fields cache zone
 * names and day schedules, while static arrays hold image-loaded and image-flag state shared by
 * every instance. Schedule edits change only the cached day strings, and reach the device only
 * when saveSchedule is called for that day. The write callbacks are empty, so local caches change
 * whether or not a request succeeds, and formatting helpers turn raw temperatures and HHmm times
 * into display text.
 */
package com.mitenia.agilelink.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.mitenia.agilelink.MainActivity;
import com.mitenia.agilelink.framework.AMAPCore;
import com.mitenia.agilelink.framework.ViewModel;
import com.mitenia.agilelink.util.PreferenceManager;
import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.dimplex.connex.controller.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every property read or write goes through GenericDevice's getProperty and setDatapoint, and
 * every datum request goes through the AylaDevice that getDevice returns.
 */
public class DimplexDevice extends GenericDevice {

    /**
     * Set on the first sharedInstance call and never reset in this class.
     */
    private static DimplexDevice sharedDevice;
    /**
     * The first call wraps whichever device sits at index 0 of the device manager's list at that
     * moment. Later calls return that same wrapper even if the list has changed, and an empty list
     * makes the first call throw.
     */
    public static DimplexDevice sharedInstance() {
        if (sharedDevice == null) {
            sharedDevice = new DimplexDevice(AMAPCore.sharedInstance().getSessionManager()
                    .getDeviceManager().getDevices().get(0));
        }
        return sharedDevice;
    }

   // new setpoints and temps for dimplex controller
    public static String CURRENT_TEMP    = "CurrTemp";
    public static String LOCK_CONTROLLER = "LockController";
    public static String REFRESH = "Refresh";

  // Zone specific
   public static String Z1HOLD = "Z1Hold";
   /**
    * Each zone has five keys. Hold and Setpoint are device properties read through getProperty and
    * listed in getPropertyNames. Name, Image and ImageFlag are datums fetched and written through
    * getDevice, and are not in those property lists.
    */
   public static String Z1NAME = "Z1Name";
   public static String Z1IMAGE = "Z1Image";
   public static String Z1IMAGEFLAG = "Z1ImageFlag";
   public static String Z1SETPOINT = "Z1Setpoint";
   public static String Z2HOLD = "Z2Hold";
   public static String Z2NAME = "Z2Name";
   public static String Z2IMAGE = "Z2Image";
   public static String Z2IMAGEFLAG = "Z2ImageFlag";
   public static String Z2SETPOINT = "Z2Setpoint";
   public static String Z3HOLD = "Z3Hold";
   public static String Z3NAME = "Z3Name";
   public static String Z3IMAGE = "Z3Image";
   public static String Z3IMAGEFLAG = "Z3ImageFlag";
   public static String Z3SETPOINT = "Z3Setpoint";
   public static String Z4HOLD = "Z4Hold";
   public static String Z4NAME = "Z4Name";
   public static String Z4IMAGE = "Z4Image";
   public static String Z4IMAGEFLAG = "Z4ImageFlag";
   public static String Z4SETPOINT = "Z4Setpoint";

    public static String VERSION    = "Version";
    /**
     * Each day property holds one comma-separated schedule string, which getScheduleSetpoint,
     * getScheduleStartTime and their setters parse by index.
     */
    public static String MONDAY = "SchedMon";
    public static String TUESDAY = "SchedTue";
    public static String WEDNESDAY = "SchedWed";
    public static String THURSDAY = "SchedThu";
    public static String FRIDAY = "SchedFri";
    public static String SATURDAY = "SchedSat";
    public static String SUNDAY = "SchedSun";

    public static int DEFAULTIMAGE = 2;
    public static int USERIMAGE = 1;

    /**
     * Indexed by zone 0–3 and static, so all instances share it. True means saveImage or loadImage
     * wrote that zone's image file in this process, which lets loadImage skip the network fetch.
     */
    public static boolean[] imagesLoaded = {false, false, false, false};
    // per-zone image flag; 0 means no flag has been loaded or stored yet

   public static int[] useDefaultimage = {0, 0, 0, 0};

    /**
     * saveSchedule passes this unchanged to setDatapoint. Nothing here assigns it, so it holds
     * whatever a caller stored, or null.
     */
    public ViewModel.SetDatapointListener allSchedsListener;

    /**
     * Null means the name has not been fetched or set yet. loadZoneNName fills it only from a
     * non-null datum, and setZoneNName fills it at once.
     */
    private String zone1Name = null;
    private String zone2Name = null;
    private String zone3Name = null;
    private String zone4Name = null;



    /**
     * Per-day schedule caches. Null means the next getSched call reads the device property. A
     * non-null value shadows the property until it is replaced through the matching setSched
     * method.
     */
    private String schedMon = null;
    private String schedTue = null;
    private String schedWed = null;
    private String schedThu = null;
    private String schedFri = null;
    private String schedSat = null;
    private String schedSun = null;

    /**
     * Nothing is fetched here. All values are read lazily from the wrapped device's properties and
     * datums.
     */
    public DimplexDevice(AylaDevice aDevice) {
        super(aDevice);
    }

    /**
     * Returns the raw property value cast to Number, or null when the property or its value is
     * absent. getFormattedTemperature divides such raw values by ten for display.
     */
    public Number getCurrentTemperature() {
        AylaProperty prop = getProperty(CURRENT_TEMP);
        if(prop != null && prop.getValue() != null) {
            return (Number) prop.getValue();
        }
        return null;
    }

    /**
     * Any non-zero numeric value counts as locked. A missing property or value reads as unlocked
     * rather than throwing.
     */
    public boolean isLockedController() {
        AylaProperty prop = getProperty(LOCK_CONTROLLER);
        if(prop != null && prop.getValue() != null) {
            return ((Number) prop.getValue()).intValue() != 0;
        }
        return false;
    }

    /**
     * Sends the boolean itself, whereas the zone hold setters send 1 or 0. The empty listener
     * means a failed write is not reported.
     */
    public void setLockedController(boolean lock) {
        setDatapoint(LOCK_CONTROLLER, lock, new ViewModel.SetDatapointListener() {
            public void setDatapointComplete(AylaDatapoint datapoint, AylaError error) {
            }
        });
    }

    /**
     * Writes true to the Refresh property. No result is checked.
     */
    public void setCustomRefresh() {
        setDatapoint(REFRESH, true, new ViewModel.SetDatapointListener() {
            public void setDatapointComplete(AylaDatapoint datapoint, AylaError error) {
            }
        });
    }

    /**
     * Same rule as isLockedController: non-zero means hold is on, and a missing value means off.
     */
    public boolean isZone1Hold() {
        AylaProperty prop = getProperty(Z1HOLD);
        if (prop != null && prop.getValue() != null) {
            return ((Number) prop.getValue()).intValue() != 0;
        }
        return false;
    }

    /**
     * Hold is sent as the integer 1 or 0, the same form that isZone1Hold reads back.
     */
    public void setZone1Hold(boolean hold) {
        setDatapoint(Z1HOLD, hold ? 1 : 0, new ViewModel.SetDatapointListener() {
            public void setDatapointComplete(AylaDatapoint datapoint, AylaError error) {
            }
        });
    }

   /**
    * Zone 2 to 4 hold accessors repeat the zone 1 pattern with their own property names.
    */
   public boolean isZone2Hold() {
      AylaProperty prop = getProperty(Z2HOLD);
      if (prop != null && prop.getValue() != null) {
         return ((Number) prop.getValue()).intValue() != 0;
      }
      return false;
   }

   public void setZone2Hold(boolean hold) {
      setDatapoint(Z2HOLD, hold ? 1 : 0, new ViewModel.SetDatapointListener() {
         public void setDatapointComplete(AylaDatapoint datapoint, AylaError error) {
         }
      });
   }

   public boolean isZone3Hold() {
      AylaProperty prop = getProperty(Z3HOLD);
      if (prop != null && prop.getValue() != null) {
         return ((Number) prop.getValue()).intValue() != 0;
      }
      return false;
   }

   public void setZone3Hold(boolean hold) {
      setDatapoint(Z3HOLD, hold ? 1 : 0, new ViewModel.SetDatapointListener() {
         public void setDatapointComplete(AylaDatapoint datapoint, AylaError error) {
         }
      });
   }

   public boolean isZone4Hold() {
      AylaProperty prop = getProperty(Z4HOLD);
      if (prop != null && prop.getValue() != null) {
         return ((Number) prop.getValue()).intValue() != 0;
      }
      return false;
   }

   public void setZone4Hold(boolean hold) {
      setDatapoint(Z4HOLD, hold ? 1 : 0, new ViewModel.SetDatapointListener() {
         public void setDatapointComplete(AylaDatapoint datapoint, AylaError error) {
         }
      });
   }

   /**
   *
   * Setpoint
   *
    */
    public Number getSetpoinZone1() {
        // Returns the raw setpoint without any scaling, or null when the property or its value is
        // absent.
        AylaProperty prop = getProperty(Z1SETPOINT);
        if(prop != null && prop.getValue() != null) {
            return (Number) prop.getValue();
        }
        return null;
    }

   /**
    * The Number is sent as given, with no range check, and the outcome is ignored.
    */
   public void setSetpoinZone1(Number set) {
      setDatapoint(Z1SETPOINT, set, new ViewModel.SetDatapointListener() {
         public void setDatapointComplete(AylaDatapoint datapoint, AylaError error) {

         }
      });
   }

   public Number getSetpoinZone2() {
      AylaProperty prop = getProperty(Z2SETPOINT);
      if(prop != null && prop.getValue() != null) {
         return (Number) prop.getValue();
      }
      return null;
   }

   public void setSetpoinZone2(Number set) {
      setDatapoint(Z2SETPOINT, set, new ViewModel.SetDatapointListener() {
         public void setDatapointComplete(AylaDatapoint datapoint, AylaError error) {

         }
      });
   }

   public Number getSetpoinZone3() {
      AylaProperty prop = getProperty(Z3SETPOINT);
      if(prop != null && prop.getValue() != null) {
         return (Number) prop.getValue();
      }
      return null;
   }

   public void setSetpoinZone3(Number set) {
      setDatapoint(Z3SETPOINT, set, new ViewModel.SetDatapointListener() {
         public void setDatapointComplete(AylaDatapoint datapoint, AylaError error) {

         }
      });
   }

   public Number getSetpoinZone4() {
      AylaProperty prop = getProperty(Z4SETPOINT);
      if(prop != null && prop.getValue() != null) {
         return (Number) prop.getValue();
      }
      return null;
   }

   public void setSetpoinZone4(Number set) {
      setDatapoint(Z4SETPOINT, set, new ViewModel.SetDatapointListener() {
         public void setDatapointComplete(AylaDatapoint datapoint, AylaError error) {

         }
      });
   }



    /**
     * The property value is converted with toString, so a numeric version comes back as its
     * decimal text.
     */
    public String getCustomVersion() {
        AylaProperty prop = getProperty(VERSION);
        if(prop != null && prop.getValue() != null) {
            return prop.getValue().toString();
        }
        return null;
    }



    /**
     * Cache first. On a miss, the first non-null property value is stored, so later device-side
     * changes are not seen until setSchedSun replaces the cache.
     */
    public String getSchedSun() {
        if (schedSun != null) {
            return schedSun;
        }
        AylaProperty prop = getProperty(SUNDAY);
        if(prop != null && prop.getValue() != null) {
            schedSun = prop.getValue().toString();
            return prop.getValue().toString();
        }
        return null;
    }

   /**
    * Monday to Saturday getters follow the same cache-then-property rule as getSchedSun.
    */
   public String getSchedMon() {
      if (schedMon != null) {
         return schedMon;
      }
      AylaProperty prop = getProperty(MONDAY);
      if(prop != null && prop.getValue() != null) {
         schedMon = prop.getValue().toString();
         return prop.getValue().toString();
      }
      return null;
   }

   public String getSchedTue() {
      if (schedTue != null) {
         return schedTue;
      }
      AylaProperty prop = getProperty(TUESDAY);
      if(prop != null && prop.getValue() != null) {
         schedTue = prop.getValue().toString();
         return prop.getValue().toString();
      }
      return null;
   }

   public String getSchedWed() {
      if (schedWed != null) {
         return schedWed;
      }
      AylaProperty prop = getProperty(WEDNESDAY);
      if(prop != null && prop.getValue() != null) {
         schedWed = prop.getValue().toString();
         return prop.getValue().toString();
      }
      return null;
   }

   public String getSchedThu() {
      if (schedThu != null) {
         return schedThu;
      }
      AylaProperty prop = getProperty(THURSDAY);
      if(prop != null && prop.getValue() != null) {
         schedThu = prop.getValue().toString();
         return prop.getValue().toString();
      }
      return null;
   }

   public String getSchedFri() {
      if (schedFri != null) {
         return schedFri;
      }
      AylaProperty prop = getProperty(FRIDAY);
      if(prop != null && prop.getValue() != null) {
         schedFri = prop.getValue().toString();
         return prop.getValue().toString();
      }
      return null;
   }

   public String getSchedSat() {
      if (schedSat != null) {
         return schedSat;
      }
      AylaProperty prop = getProperty(SATURDAY);
      if(prop != null && prop.getValue() != null) {
         schedSat = prop.getValue().toString();
         return prop.getValue().toString();
      }
      return null;
   }

   /**
    * Changes only the local cache. Nothing reaches the device until saveSchedule(1) sends it.
    */
   public void setSchedSun(String schedule) {
       this.schedSun = schedule;
   }

   public void setSchedMon(String schedule) {
      this.schedMon = schedule;
   }

   public void setSchedTue(String schedule) {
      this.schedTue = schedule;
   }

   public void setSchedWed(String schedule) {
      this.schedWed = schedule;
   }

   public void setSchedThu(String schedule) {
      this.schedThu = schedule;
   }

   public void setSchedFri(String schedule) {
      this.schedFri = schedule;
   }

    public void setSchedSat(String schedule) {
        this.schedSat = schedule;
    }

   /**
    * Day numbers map 1 to Sunday through 7 to Saturday, the same numbering used by
    * getScheduleSetpoint and the other schedule accessors.
    */
   public void saveSchedule(int scheduleDay) {
        String dayProperty = null;
        String schedule = null;
        switch (scheduleDay) {
         case 1:
            dayProperty = DimplexDevice.SUNDAY;
            schedule = getSchedSun();
            break;
         case 2:
            dayProperty = DimplexDevice.MONDAY;
            schedule = getSchedMon();
            break;
         case  3:
            dayProperty = DimplexDevice.TUESDAY;
            schedule = getSchedTue();
            break;
         case  4:
            dayProperty = DimplexDevice.WEDNESDAY;
            schedule = getSchedWed();
            break;
         case  5:
            dayProperty = DimplexDevice.THURSDAY;
            schedule = getSchedThu();
            break;
         case  6:
            dayProperty = DimplexDevice.FRIDAY;
            schedule = getSchedFri();
            break;
            case  7:
                dayProperty = DimplexDevice.SATURDAY;
                schedule = getSchedSat();
                break;
        }
        // Sends the whole day string as one datapoint. The result goes to allSchedsListener, if a
        // caller set one.
        setDatapoint(dayProperty, schedule, this.allSchedsListener);
   }


   /**
    * Uploads a Base64 image string for zone 0–3, then writes the decoded bytes to the local zone
    * image file. The upload is asynchronous with empty callbacks, so the local file and the loaded
    * flag are updated whatever the upload's outcome.
    */
   public void saveImage(final int zone, String imageString, boolean newImage) {


      try {
         System.out.println("saveImage");
          // Zone 0 maps to Z1Image and so on. Any other zone gives "nozone", and
          // imagesLoaded[zone] then throws, which the catch cannot absorb because it indexes the
          // same array.
          String imageDatum = getZoneImageName(zone);
          AylaDatum image = new AylaDatum(imageDatum, imageString);
          // The caller decides whether the datum already exists. newImage true creates the datum,
          // and false updates the existing one.
          if (newImage == false) {
             System.out.println("old image");
             getDevice().updateDatum(imageDatum, imageString, new Response.Listener<AylaDatum>() {
                 @Override
                 public void onResponse(AylaDatum response) {

                 }
             }, new ErrorListener() {
                 @Override
                 public void onErrorResponse(AylaError error) {

                 }
             });
         }
          else {
             System.out.println("new image");
             getDevice().createDatum(imageDatum, imageString, new Response.Listener<AylaDatum>() {
                 @Override
                 public void onResponse(AylaDatum response) {

                 }
             }, new ErrorListener() {
                 @Override
                 public void onErrorResponse(AylaError error) {

                 }
             });
         }

          // Decoding uses Base64.DEFAULT, matching encodeTobase64. A malformed string throws into
          // the catch, which clears the loaded flag.
          byte[] image64 = decodeBase64(imageString);
          /// write to external storage so we dont have to reload
         File dest = getImageFile(getZoneImageName(zone), "jpg");
         // Any previous file for the zone is removed before the new bytes are written to the same
         // path.
         if(dest.exists()) {
            dest.delete();
         }
         FileOutputStream fos = new FileOutputStream(dest);
         BufferedOutputStream bos = new BufferedOutputStream(fos);
         bos.write(image64);
         bos.flush();
         bos.close();
         fos.flush();
         fos.close();
          // Set only after the bytes are written and both streams are closed, so a failed write
          // leaves the flag false.
          imagesLoaded[zone] = true;

      } catch (Exception e) {
          imagesLoaded[zone] = false;

          e.printStackTrace();
      }
   }

   /**
    * Reports through the listener whether the zone's image file is ready. No bytes are returned,
    * so callers read the image from the zoneimages file.
    */
   public void loadImage(final int zone, final ImageResultListener listener) {
      // Fast path: the listener is called synchronously, before this method returns, with no
      // request made.
      if (imagesLoaded[zone] == true) {

          listener.imageLoaded(true);
          imagesLoaded[zone] = true;
          return;
      }

       // Slow path: fetches the zone's image datum, decodes it and writes it to the same file path
       // that saveImage uses.
       getDevice().fetchAylaDatum(getZoneImageName(zone), new Response.Listener<AylaDatum>() {
           @Override
           public void onResponse(AylaDatum response) {
               try {
                   // A null response counts as no image. The flag is cleared and the listener
                   // hears false.
                   if (response != null) {
                       String s = response.getValue();
                       byte [] image = decodeBase64(s);
                       /// write to external storage so we dont have to reload
                       File dest = getImageFile(getZoneImageName(zone), "jpg");
                       if(dest.exists()) {
                           dest.delete();
                       }
                       FileOutputStream fos = new FileOutputStream(dest);
                       BufferedOutputStream bos = new BufferedOutputStream(fos);
                       bos.write(image);
                       bos.flush();
                       bos.close();
                       fos.flush();
                       fos.close();
                       // The flag is set before the listener runs, so a loadImage call made from
                       // inside the callback takes the fast path.
                       imagesLoaded[zone] = true;
                       listener.imageLoaded(true);

                   }
                   else {
                      imagesLoaded[zone] = false;
                      listener.imageLoaded(false);


                   }
               } catch (Exception t) {
                   // Decoding or file errors also report false. If the listener itself threw, it
                   // may be called a second time from here.
                   t.printStackTrace();
                   listener.imageLoaded(false);
                   imagesLoaded[zone] = false;

               }
           }
       }, new ErrorListener() {
           @Override
           public void onErrorResponse(AylaError error) {
               // On a service error the flag is cleared and the listener hears false.
               imagesLoaded[zone] = false;
               listener.imageLoaded(false);

           }
       });
   }

    /**
     * Compresses the bitmap as JPEG at quality 50 and Base64-encodes it with DEFAULT flags, which
     * insert line breaks. decodeBase64 accepts that same form.
     */
    public String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }

    private byte[] decodeBase64(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }

    /**
     * Falls back to the literal "Unknown error" when no MainActivity instance exists. Zone-name
     * defaults would then show that text.
     */
    private String getString(int resId) {
        if (MainActivity.getInstance() != null) {
            return MainActivity.getInstance().getString(resId);
        }
        return "Unknown error";
    }

    /**
     * Answers from the cache when possible. Otherwise it fetches the Z1Name datum, and only a
     * non-null response is cached.
     */
    public void loadZone1Name(final StringResultListener listener) {
       if(this.zone1Name != null) {
           listener.result(zone1Name);
           return;
       }
        getDevice().fetchAylaDatum(Z1NAME, new Response.Listener<AylaDatum>() {
            @Override
            public void onResponse(AylaDatum response) {

                try {
                    if (response != null) {

                        // The listener is notified before the cache is written. If the listener
                        // throws, the name stays uncached and the exception is only printed.
                        listener.result(response.getValue());
                        zone1Name = response.getValue();

                    }
                    else {

                        // A missing datum yields the localized default name, which is not cached,
                        // so the next call fetches again.
                        listener.result(getString(R.string.zone1));

                    }
                } catch (Exception t) {
                   t.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {

               // Service errors also give the default name without caching it.
               listener.result(getString(R.string.zone1));

            }
        });

    }

    /**
     * Receives a zone name, either fetched, cached or a localized default.
     */
    public interface StringResultListener {

        public void result(String val);

    }

    /**
     * Receives true when the zone image file is in place, and false on a missing datum or any
     * error.
     */
    public interface ImageResultListener {

        public void imageLoaded(boolean result);

    }


    /**
     * Chooses update when a name is cached and create otherwise. The choice rests only on this
     * cache, so create is used whenever loadZone1Name has not stored a name yet.
     */
    public void setZone1Name(String name) {
        if(zone1Name != null) {
            getDevice().updateDatum(Z1NAME, name, new Response.Listener<AylaDatum>() {
                @Override
                public void onResponse(AylaDatum response) {

                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(AylaError error) {

                }
            });

        }
        else {
            getDevice().createDatum(Z1NAME, name, new Response.Listener<AylaDatum>() {
                @Override
                public void onResponse(AylaDatum response) {

                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(AylaError error) {

                }
            });
        }
       // The cache takes the new name at once, before and regardless of the asynchronous request's
       // result.
       zone1Name = name;
    }

   /**
    * Zone 2 to 4 name loaders and setters repeat the zone 1 logic with their own datum keys and
    * default strings.
    */
   public void loadZone2Name(final StringResultListener listener) {
      if(this.zone2Name != null) {
         listener.result(zone2Name);
         return;
      }
      getDevice().fetchAylaDatum(Z2NAME, new Response.Listener<AylaDatum>() {
         @Override
         public void onResponse(AylaDatum response) {

            try {
               if (response != null) {

                  listener.result(response.getValue());
                  zone2Name = response.getValue();

               }
               else {

                  listener.result(getString(R.string.zone2));

               }
            } catch (Exception t) {
               t.printStackTrace();
            }
         }
      }, new ErrorListener() {
         @Override
         public void onErrorResponse(AylaError error) {

            listener.result(getString(R.string.zone2));

         }
      });

   }

   public void setZone2Name(String name) {
      if(zone2Name != null) {
         getDevice().updateDatum(Z2NAME, name, new Response.Listener<AylaDatum>() {
            @Override
            public void onResponse(AylaDatum response) {

            }
         }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {

            }
         });

      }
      else {
         getDevice().createDatum(Z2NAME, name, new Response.Listener<AylaDatum>() {
            @Override
            public void onResponse(AylaDatum response) {

            }
         }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {

            }
         });
      }
      zone2Name = name;
   }

   public void loadZone3Name(final StringResultListener listener) {
      if(this.zone3Name != null) {
         listener.result(zone3Name);
         return;
      }
      getDevice().fetchAylaDatum(Z3NAME, new Response.Listener<AylaDatum>() {
         @Override
         public void onResponse(AylaDatum response) {

            try {
               if (response != null) {

                  listener.result(response.getValue());
                  zone3Name = response.getValue();

               }
               else {

                  listener.result(getString(R.string.zone3));

               }
            } catch (Exception t) {
               t.printStackTrace();
            }
         }
      }, new ErrorListener() {
         @Override
         public void onErrorResponse(AylaError error) {

            listener.result(getString(R.string.zone3));

         }
      });

   }

   public void setZone3Name(String name) {
      if(zone3Name != null) {
         getDevice().updateDatum(Z3NAME, name, new Response.Listener<AylaDatum>() {
            @Override
            public void onResponse(AylaDatum response) {

            }
         }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {

            }
         });

      }
      else {
         getDevice().createDatum(Z3NAME, name, new Response.Listener<AylaDatum>() {
            @Override
            public void onResponse(AylaDatum response) {

            }
         }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {

            }
         });
      }
      zone3Name = name;
   }

   public void loadZone4Name(final StringResultListener listener) {
      if(this.zone4Name != null) {
         listener.result(zone4Name);
         return;
      }
      getDevice().fetchAylaDatum(Z4NAME, new Response.Listener<AylaDatum>() {
         @Override
         public void onResponse(AylaDatum response) {

            try {
               if (response != null) {

                  listener.result(response.getValue());
                  zone4Name = response.getValue();

               }
               else {

                  listener.result(getString(R.string.zone4));

               }
            } catch (Exception t) {
               t.printStackTrace();
            }
         }
      }, new ErrorListener() {
         @Override
         public void onErrorResponse(AylaError error) {

            listener.result(getString(R.string.zone4));

         }
      });

   }

   public void setZone4Name(String name) {
      if(zone4Name != null) {
         getDevice().updateDatum(Z4NAME, name, new Response.Listener<AylaDatum>() {
            @Override
            public void onResponse(AylaDatum response) {

            }
         }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {

            }
         });

      }
      else {
         getDevice().createDatum(Z4NAME, name, new Response.Listener<AylaDatum>() {
            @Override
            public void onResponse(AylaDatum response) {

            }
         }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {

            }
         });
      }
      zone4Name = name;
   }


    /**
     * Empty, so this device adds nothing to a list row beyond what the view type provides.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder) {

    }


    /**
     * Fixed display name for this device type.
     */
    @Override
    public String deviceTypeName() {
        return "Dimplex Controller";
    }

    /**
     * Returns null, so no details fragment is supplied for this device.
     */
    @Override
    public Fragment getDetailsFragment() {
        return null;
    }

    /**
     * Fixed grid span of 2 for this device's cell.
     */
    @Override
    public int getGridViewSpan() {
        return 2;
    }

    /**
     * Fixed view type 1 for this device in a RecyclerView.
     */
    @Override
    public int getItemViewType() {
        return 1;
    }

    /**
     * Lists the same 19 property names as getNotifiablePropertyNames and getPropertyNames:
     * temperature, lock, four hold/setpoint pairs, seven day schedules, version and refresh.
     */
    @Override
    public String[] getSchedulablePropertyNames() {
        return new String[]{
                CURRENT_TEMP,
                LOCK_CONTROLLER,
                Z1HOLD,
                Z1SETPOINT,
                Z2HOLD,
                Z2SETPOINT,
                Z3HOLD,
                Z3SETPOINT,
                Z4HOLD,
                Z4SETPOINT,
                MONDAY,
                TUESDAY,
                WEDNESDAY,
                THURSDAY,
                FRIDAY,
                SATURDAY,
                SUNDAY,
                VERSION,
                REFRESH};
    }

    /**
     * Identical to the schedulable list, so a property added to one list should be added to the
     * other two as well.
     */
    @Override
    public String[] getNotifiablePropertyNames() {
        return new String[]{
                CURRENT_TEMP,
                LOCK_CONTROLLER,
                Z1HOLD,
                Z1SETPOINT,
                Z2HOLD,
                Z2SETPOINT,
                Z3HOLD,
                Z3SETPOINT,
                Z4HOLD,
                Z4SETPOINT,
                MONDAY,
                TUESDAY,
                WEDNESDAY,
                THURSDAY,
                FRIDAY,
                SATURDAY,
                SUNDAY,
                VERSION,
                REFRESH
        };
    }

    /**
     * Appends the 19 controller properties to the base class list. Datum keys such as zone names
     * and images are not added, because they are fetched separately.
     */
    @Override
    protected ArrayList<String> getPropertyNames() {
        ArrayList<String> names = super.getPropertyNames();
        names.add(CURRENT_TEMP);
        names.add(LOCK_CONTROLLER);
        names.add(Z1HOLD);
        names.add(Z1SETPOINT);
        names.add(Z2HOLD);
        names.add(Z2SETPOINT);
        names.add(Z3HOLD);
        names.add(Z3SETPOINT);
        names.add(Z4HOLD);
        names.add(Z4SETPOINT);
        names.add(MONDAY);
        names.add(TUESDAY);
        names.add(WEDNESDAY);
        names.add(THURSDAY);
        names.add(FRIDAY);
        names.add(SATURDAY);
        names.add(SUNDAY);
        names.add(VERSION);
        names.add(REFRESH);
        return names;
    }

   public void getOutsideTemperature(final OutsideTemperatureListener listener) {
   }
   /**
    * Cache for the locale-derived answer, used only when the system 12/24 setting is unset. Both
    * fields are guarded by sLocaleLock.
    */
   private static boolean sIs24Hour;
   private static Locale sIs24HourLocale;
   private static final Object sLocaleLock = new Object();
   /**
    * The system TIME_12_24 setting wins when present: any value other than "12" means 24-hour.
    * Only when it is null is the answer derived from the locale.
    */
   public static boolean is24HourFormat(Context context) {
      String value = Settings.System.getString(context.getContentResolver(),
              Settings.System.TIME_12_24);

      if (value == null) {
         Locale locale = context.getResources().getConfiguration().locale;
         // A hit requires the same locale as the last computation. Only one locale is cached, so
         // switching locales recomputes.
         synchronized (sLocaleLock) {
            if (sIs24HourLocale != null && sIs24HourLocale.equals(locale)) {
               return sIs24Hour;
            }
         }

         DateFormat natural = DateFormat.getTimeInstance(
                 DateFormat.LONG, locale);
         // The locale's long time pattern decides the answer. A pattern containing 'H' (hour 0–23)
         // means 24-hour, and anything else, including a non-SimpleDateFormat instance, means
         // 12-hour.
         if (natural instanceof SimpleDateFormat) {
            SimpleDateFormat sdf = (SimpleDateFormat) natural;
            String pattern = sdf.toPattern();
            if (pattern.indexOf('H') >= 0) {
               value = "24";
            } else {
               value = "12";
            }
         } else {
            value = "12";
         }

         // Cache and value are computed from the same string, so the cached answer matches what
         // this call returns.
         synchronized (sLocaleLock) {
            sIs24HourLocale = locale;
            sIs24Hour = !value.equals("12");
         }
      }
      return value != null && !value.equals("12");
   }

   /**
    * Converts a four-digit HHmm string to display text. For example, "1815" gives "06:15 PM" on a
    * 12-hour device and "18:15" on a 24-hour one.
    */
   public String getFormattedTime(String time) {
      // "-1" marks an unset slot and is shown as placeholder dashes rather than parsed.
      if (time.equalsIgnoreCase("-1")) {
         return "--:--";
      }
      SimpleDateFormat fmt = new SimpleDateFormat("HHmm");
      SimpleDateFormat shortFmt;
      try {
         // A missing MainActivity instance throws here, and the catch turns it into "-1".
         boolean has24HourFormat = is24HourFormat(MainActivity.getInstance().getApplicationContext());
         Date date = fmt.parse(time);
         // The AM/PM marker text comes from the default locale of SimpleDateFormat.
         if (!has24HourFormat) {
            shortFmt = new SimpleDateFormat("hh:mm a");
         } else {
            shortFmt = new SimpleDateFormat("HH:mm");
         }
         return shortFmt.format(date);
      } catch (Exception e) {
         e.printStackTrace();
      }
      // Reached only when parsing or formatting threw, so callers get "-1", the same marker used
      // for unset slots.
      return "-1";
   }

    public interface OutsideTemperatureListener {

        public void farenheitTemperature(double temp);

        public void celsiusTemperature(double temp);

    }

    /**
     * Raw values are in tenths of a degree Celsius. A null value gives an empty string.
     */
    public String getFormattedTemperature(Number textValue) {
        if (textValue == null) {
            return "";
        }
        double value = textValue.floatValue()/10.0;
        if (PreferenceManager.getInstance().isFarenheit()) {
            // Fahrenheit is rounded to a whole degree, so 215 becomes 21.5 °C, then 70.7, and is
            // shown as "71.0 F".
            value = (value * 1.8) + 32;
            value = (Math.round(value));

            return String.format("%.1f F", value);
        } else {
            // Celsius rounds up to the next half degree. For example, 213 becomes 21.3, doubled
            // 42.6, ceiling 43, halved 21.5, and is shown as "21.5 C". String.format uses the
            // default locale's decimal separator.
            value = (Math.ceil(value * 2)) / 2;
            return String.format("%.1f C", value);
        }
    }


  /**
   * Each day string holds blocks of 8 fields per schedule type: four pairs of setpoint then start
   * time, with setpointStartPosition 0–3 choosing the pair.
   */
  public Number getScheduleSetpoint(int scheduletype, int day, int setpointStartPosition) {
     String currentSched = null;
     switch (day) {
        case 1:
           currentSched = getSchedSun();
           break;
        case 2:
           currentSched = getSchedMon();
           break;
        case 3:
           currentSched = getSchedTue();
           break;
        case 4:
           currentSched = getSchedWed();
           break;
        case 5:
           currentSched = getSchedThu();
           break;
        case 6:
           currentSched = getSchedFri();
           break;
           case 7:
               currentSched = getSchedSat();
               break;

     }
     // With no cached or device schedule for the day, -1 is returned as an Integer.
     if (currentSched == null) {
       return -1;
     }
     List<String> vals = Arrays.asList(currentSched.split(","));
      // The setpoint sits at scheduletype × 8 + position × 2. For example, type 1, position 2
      // gives index 12. An index past the end of the split list throws IndexOutOfBoundsException,
      // and a non-numeric field makes Integer.valueOf throw.
      String tempVal = vals.get(scheduletype * 8 + setpointStartPosition * 2);

      return Integer.valueOf(tempVal);

  }

  /**
   * Same lookup as getScheduleSetpoint, but it reads the field right after the setpoint and
   * returns the time as text.
   */
  public String getScheduleStartTime(int scheduletype, int day, int setpointStartPosition) {
     String currentSched = null;
     switch (day) {
        case 1:
           currentSched = getSchedSun();
           break;
        case 2:
           currentSched = getSchedMon();
           break;
        case 3:
           currentSched = getSchedTue();
           break;
        case 4:
           currentSched = getSchedWed();
           break;
        case 5:
           currentSched = getSchedThu();
           break;
        case 6:
           currentSched = getSchedFri();
           break;
           case 7:
              currentSched = getSchedSat();
              break;
     }
     if (currentSched == null) {
        return "-1";
     }
     List<String> vals = Arrays.asList(currentSched.split(","));
      // The start time is at the setpoint index plus one. For example, type 1, position 2 gives
      // index 13.
      String val = vals.get(scheduletype * 8 + setpointStartPosition * 2 + 1);
      if (val == null || val.equalsIgnoreCase("-1")) {
         return "-1";
      }
      // Left-pads to four digits to fit getFormattedTime's HHmm pattern. For example, "730"
      // becomes "0730" and "5" becomes "0005".
      if (val.length() == 1) {
         val = "000"+val;
      }
      if (val.length() == 2) {
         val = "00"+val;
      }
      if (val.length() == 3) {
         val = "0"+val;
      }
     return val;
  }

  /**
   * Here day is a 0-based slot within the schedule type, not the 1–7 day number used by the
   * schedule accessors. Unknown combinations return an empty string.
   */
  public String getSchedName(int day, int scheduleType) {
     // Type 7 has one slot per day, with 0 as Sunday through 6 as Saturday.
     if (scheduleType == 7) {
        switch (day) {
           case 0:
              return getString(R.string.sun);
           case 1:
              return getString(R.string.mon);
              case 2:
                 return getString(R.string.tue);
           case 3:
              return getString(R.string.wed);
           case 4:
              return getString(R.string.thu);
           case 5:
              return getString(R.string.fri);
           case 6:
              return getString(R.string.sat);
        }
     }
     // Type 1 has a single slot covering all days.
     if (scheduleType == 1 && day == 0) {
        return getString(R.string.all);
     }

     // Type 2 splits into weekdays (slot 0) and weekend (slot 1).
     if (scheduleType == 2) {
        if (day == 0) {
           return getString(R.string.week);
        }
        else if (day == 1) {
           return getString(R.string.weekend);
        }
     }
     // Type 3 has weekdays, then Saturday and Sunday separately.
     if (scheduleType == 3) {
        if (day == 0) {
           return getString(R.string.week);
        }
        else if (day == 1) {
           return getString(R.string.sat);
        }
        else if (day == 2) {
           return getString(R.string.sun);
        }
     }
   // Type 6 has Monday to Friday individually, then one weekend slot.
   if (scheduleType == 6) {
      if (day == 0) {
         return getString(R.string.mon);
      }
      else if (day == 1) {
         return getString(R.string.tue);
      }
      else if (day == 2) {
         return getString(R.string.wed);
      }
      else if (day == 3) {
         return getString(R.string.thu);
      }
      else if (day == 4) {
         return getString(R.string.fri);
      }
      else if (day == 5) {
         return getString(R.string.weekend);
      }
   }
     return "";
  }

  /**
   * Replaces one setpoint in the cached day string. The device sees it only after saveSchedule for
   * that day, and a day with no schedule is left unchanged.
   */
  public void setScheduleSetPoint(Number temp, int scheduletype, int day, int setpointStartPosition) {
     String currentSched = null;
     switch (day) {
        case 1:
           currentSched = getSchedSun();
           break;
        case 2:
           currentSched = getSchedMon();
           break;
        case 3:
           currentSched = getSchedTue();
           break;
        case 4:
           currentSched = getSchedWed();
           break;
        case 5:
           currentSched = getSchedThu();
           break;
        case 6:
           currentSched = getSchedFri();
           break;
           case 7:
               currentSched = getSchedSat();
               break;
     }
     if (currentSched == null) {
        return;
     }
     // Arrays.asList is fixed-size but allows set, so the field is replaced in place. The index
     // rule is the one used by getScheduleSetpoint.
     List<String> vals = Arrays.asList(currentSched.split(","));
     // The Number is truncated with intValue. For example, 21.7 is stored as "21".
     vals.set(scheduletype*8+setpointStartPosition*2, String.valueOf(temp.intValue()));
     // The rejoin leaves a trailing comma, as in "a,b,". split discards trailing empty strings, so
     // the next parse sees the same field count.
     String newSched = "";
     for (int i = 0; i < vals.size(); i++) {
        newSched+=vals.get(i);
        newSched+=",";
     }
     // Writes back through the setSched methods, so the cache keeps the edit even if the device
     // property differs.
     switch (day) {
        case 1:
           setSchedSun(newSched);
           break;
        case 2:
           setSchedMon(newSched);
           break;
        case 3:
           setSchedTue(newSched);
           break;
        case 4:
           setSchedWed(newSched);
           break;
        case 5:
           setSchedThu(newSched);
           break;
        case 6:
           setSchedFri(newSched);
           break;
        case 7:
            setSchedSat(newSched);
            break;
     }

  }

  /**
   * Same flow as setScheduleSetPoint, but it writes the start time field instead.
   */
  public void setScheduleStartTime(String startTime, int scheduletype, int day, int setpointStartPosition) {
     String currentSched = null;
     switch (day) {
        case 1:
           currentSched = getSchedSun();
           break;
        case 2:
           currentSched = getSchedMon();
           break;
        case 3:
           currentSched = getSchedTue();
           break;
        case 4:
           currentSched = getSchedWed();
           break;
        case 5:
           currentSched = getSchedThu();
           break;
        case 6:
           currentSched = getSchedFri();
           break;
        case 7:
            currentSched = getSchedSat();
            break;
     }
     if (currentSched == null) {
        return;
     }
     List<String> vals = Arrays.asList(currentSched.split(","));
     // The string is stored as given. Values taken from getScheduleStartTime arrive already padded
     // to four digits.
     vals.set(scheduletype*8+setpointStartPosition*2+1, startTime);
     String newSched = "";
     for (int i = 0; i < vals.size(); i++) {
        newSched+=vals.get(i);
        newSched+=",";
     }
     switch (day) {
        case 1:
           setSchedSun(newSched);
           break;
        case 2:
           setSchedMon(newSched);
           break;
        case 3:
           setSchedTue(newSched);
           break;
        case 4:
           setSchedWed(newSched);
           break;
        case 5:
           setSchedThu(newSched);
           break;
        case 6:
           setSchedFri(newSched);
           break;
      case 7:
          setSchedSat(newSched);
          break;
     }
  }
  /**
   * Maps zone 0–3 to that zone's image datum key. The key also names the local image file.
   */
  public String getZoneImageName(int zone) {

      if (zone == 0) {
        return Z1IMAGE;
      }
      else if (zone == 1) {
        return Z2IMAGE;
      }
      else if (zone == 2) {
        return Z3IMAGE;
      }
      else if (zone == 3) {
        return Z4IMAGE;
      }
      // Any other zone gets "nozone", which is not a defined key.
      return "nozone";

  }

   /**
    * Name of the folder created directly under the external storage root.
    */
   static final String sFolderName = "zoneimages";

   /**
    * Builds the path zoneimages/<imageType>.<extension> under external storage.
    */
   private File getImageFile(String imageType, String extension) throws Exception {


      // mkdir creates only this single level. Its result is not checked, so a failure shows up
      // only when the caller opens the file stream.
      File saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+sFolderName+"/");
      if (!saveDir.exists()) {
         saveDir.mkdir();
      }
      File file = new File(saveDir.getPath()+"/"+imageType+"."+extension);
      return file;
   }

  /**
   * Copies the schedule type stored in PreferenceManager under key day to key day2.
   */
  private void copyScheduleType(int day, int day2) {
     int scheduleType = PreferenceManager.getInstance().getScheduleType(day);
      PreferenceManager.getInstance().setScheduleType(scheduleType, day2);

   }

  /**
   * Copies all four setpoint/time pairs from schedule block day to block day2 for each of the
   * seven days, then copies the stored type. Only the cached day strings change, so each day still
   * needs saveSchedule to reach the device.
   */
  public void copySchedules(int day, int day2) {

      for (int i = 1; i < 8; i++) {
         for (int x = 0; x< 4; x++) {

         // Here day and day2 fill the scheduletype parameter, i is the 1–7 day and x is the pair
         // position 0–3.
         setScheduleSetPoint(getScheduleSetpoint(day, i, x), day2, i, x);
         setScheduleStartTime(getScheduleStartTime(day, i, x), day2, i, x);
         }
      }
      copyScheduleType(day, day2);
   }

  /**
   * Returns true when the chosen schedule block has the same four times and setpoints on all seven
   * days, and stops at the first day that differs from the one before it.
   */
  public boolean canCollapse(int scheduleType) {
     String tempScheds = null;
   for (int i = 1; i < 8; i++) {
      String tempSched = "";
     for (int x = 0; x< 4; x++) {
        // A day with no schedule contributes "-1" for both the time and the setpoint, so several
        // empty days still compare as equal.
        String startTime = getScheduleStartTime(scheduleType, i, x);
      Number temp = getScheduleSetpoint(scheduleType, i, x);

        // Each day is reduced to one string of start time followed by setpoint for each position,
        // for example "0700210" + "0900180" + and so on.
        tempSched += startTime;
        tempSched += temp.toString();


     }
      // Compares with the previous day only, which is enough for equality to hold across the whole
      // week.
      if (tempScheds != null && !tempScheds.equalsIgnoreCase(tempSched)) {
         return false;
      }
      tempScheds = tempSched;
   }
      return true;
  }

    /**
     * Fills useDefaultimage[zone] from the zone's flag datum once. There is no callback, so
     * callers see the result only by reading the array later.
     */
    public void loadZoneImageFlag(int zone) {
        // Zones outside 0–3 keep the Z1 key but then throw at the array index below.
        String imageFlagName = Z1IMAGEFLAG;
        switch (zone) {
            case 0:
                imageFlagName = Z1IMAGEFLAG ;
                break;
            case 1:
                imageFlagName = Z2IMAGEFLAG;
                break;
            case 2:
                imageFlagName = Z3IMAGEFLAG ;
                break;
            case 3:
                imageFlagName = Z4IMAGEFLAG;
                break;
        }
        // A non-zero entry means the flag is already known, so no fetch is made.
        if (DimplexDevice.useDefaultimage[zone] != 0) {
            return;
        }
        getDevice().fetchAylaDatum(imageFlagName, new Response.Listener<AylaDatum>() {
            @Override
            public void onResponse(AylaDatum response) {

                try {
                    if (response != null) {

                        // A non-numeric value throws here. The exception is printed and the entry
                        // stays 0.
                        DimplexDevice.useDefaultimage[zone] = Integer.parseInt(response.getValue());

                    }
                } catch (Exception t) {
                    t.printStackTrace();
                }
            }
        }, new ErrorListener() {
            // Service errors leave the entry at 0, so a later call fetches again.
            @Override
            public void onErrorResponse(AylaError error) {


            }
        });
    }

    /**
     * Chooses update when a non-zero flag is already recorded and create otherwise, then records
     * num locally at once, whatever the request's outcome.
     */
    public void setZoneImageFlag(int zone, int num) {
       String imageFlagName = Z1IMAGEFLAG;
        switch (zone) {
            case 0:
                imageFlagName = Z1IMAGEFLAG ;
                break;
            case 1:
                imageFlagName = Z2IMAGEFLAG;
                break;
            case 2:
                imageFlagName = Z3IMAGEFLAG ;
                break;
            case 3:
                imageFlagName = Z4IMAGEFLAG;
                break;
        }
        // A flag of 0 counts as never stored, so saving 0 makes the next call use create again.
        if (DimplexDevice.useDefaultimage[zone] != 0) {
            getDevice().updateDatum(imageFlagName, String.valueOf(num), new Response.Listener<AylaDatum>() {
                @Override
                public void onResponse(AylaDatum response) {

                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(AylaError error) {

                }
            });

        }
        else {
            getDevice().createDatum(imageFlagName, String.valueOf(num), new Response.Listener<AylaDatum>() {
                @Override
                public void onResponse(AylaDatum response) {

                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(AylaError error) {

                }
            });
        }
        DimplexDevice.useDefaultimage[zone] = num;

        }


    /**
     * Maps a schedule type's slot, numbered as in getSchedName, to a 0–6 day position with 0 as
     * Sunday. The position is one less than the 1–7 day numbers used by the schedule accessors.
     */
    public int getDayPositionByType(int type, int day) {
        // Type 7 slots are already day positions.
        if (type == 7) {
            return day;
        }

        // The all-days slot maps to Monday (1).
        if (type == 1 && day == 0) {
            return 1;
        }
        if (type == 2) {
            if (day == 0) {
                return 1;
            }
            else if (day == 1) {
                return 0;
            }
        }
        // Type 3: weekdays map to Monday (1), Saturday to 6 and Sunday to 0.
        if (type == 3) {
            if (day == 0) {
                return 1;
            }
            else if (day == 1) {
                return 6;
            }

            else if (day == 2) {
                return 0;
            }
        }
        // Type 6: slots 0–4 map to Monday to Friday (1–5), and the weekend slot maps to Sunday
        // (0).
        if (type == 6) {
            if (day == 0) {
                return 1;
            }
            else if (day == 1) {
                return 2;
            }
            else if (day == 2) {
                return 3;
            }
            else if (day == 3) {
                return 4;
            }
            else if (day == 4) {
                return 5;
            }
            else if (day == 5) {
                return 0;
            }
        }
        // Any other type or slot falls back to Sunday (0).
        return 0;
    }

}
