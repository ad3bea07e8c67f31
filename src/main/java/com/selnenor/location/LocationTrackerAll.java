/*
 * Rates how good the current location signal is and publishes the result on the default EventBus.
 * Fused location updates, GPS provider updates and satellite-status callbacks all feed shared
 * fields (satellite count and score, latest location, phone service state), and each location
 * update runs updateUI. updateUI turns those fields into four partial scores, adds them, maps the
 * total to a status from 1 to 4, and posts a SignalStrength event carrying a JSON summary.
 * Constructing the tracker starts everything at once, and a delayed runnable calls
 * stopPeriodicUpdates after 60 seconds, which removes every listener and callback again.
 */
package com.selnenor.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.event.SignalStrength;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the GPS-provider listener and, below Android N, the legacy GPS status listener, so
 * it can register itself with LocationManager in both roles.
 */
public class LocationTrackerAll implements LocationListener, GpsStatus.Listener {
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the tracker; the 60-second stop runs there.
     */
    public Handler hand = new Handler();
    /**
     * Partial scores kept between calls: satlliteStrength comes from the satellite callbacks,
     * while the rest are recomputed in updateUI. totStrength is their sum.
     */
    int satCount, satlliteStrength, speedStrength, accuracyStrength, providerStrength, totStrength, lastAccuracy;
    LocationManager locationManager = null;
    private Location recentLocation = null;
    private CountDownTimer countDownTimer;
    public Context context;
    SharedPreferences.Editor editor;
    SharedPreferences appPreferences;
    private FusedLocationProviderClient mFusedLocationClient;
    LocationCallback mlocationCallback;
    private LocationRequest mLocationRequest;
    String lSatellites;
    /**
     * 1 means Excellent, 2 Good, 3 Average and 4 Poor, as set at the end of updateUI.
     */
    public int status;
    String signal_status, provider;
    private String device_model;
    String location_Provider = "";
    String phonestate = "";
    private String carrierName = "NA";
    private String networkType;
    private int max_accuracy = 20;
    boolean is3g, isWifi;
    private PhoneStateListener phoneListener;
    private TelephonyCallback telephonyCallback;


    /**
     * Configures a high-accuracy fused request every 2.5 seconds, then starts tracking right away
     * through onUpdateLocation, before the preferences are read.
     */
    public LocationTrackerAll(Context context) {
        this.context = context;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(2500);
        mLocationRequest.setFastestInterval(2500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Must run after locationManager is assigned, because onUpdateLocation registers satellite
        // listeners on it.
        onUpdateLocation();
        appPreferences = context.getSharedPreferences("appPreference",
                Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
    }


    public String data;

    @SuppressLint("MissingPermission")
    private void startPeriodicUpdates() {
        // Returns unless fine or coarse location is granted, so updates can start with coarse
        // permission alone. onUpdateLocation, however, registers satellite listeners only with
        // fine permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Results arrive on the looper of the calling thread, which is the constructing thread,
        // and go to mlocationCallback. That callback must be created before this call, which
        // onUpdateLocation ensures.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mlocationCallback, Looper.myLooper());
        // The raw GPS provider is added only if it is enabled at start; its fixes reach
        // onLocationChanged.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, this);
        }
    }

    @SuppressLint({"HardwareIds", "WrongConstant"})
    private String updateUI(Location mLastLocation) throws JSONException {
        recentLocation = mLastLocation;
        Constants.recentLocation = recentLocation;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The catch lets a missing carrier name or network type leave the previous carrierName and
        // networkType in place.
        try {
            if (telephonyManager != null)
                carrierName = telephonyManager.getNetworkOperatorName();
            if(carrierName == null || carrierName.equals(""))
                carrierName = "NA";
            networkType = CommonMethod.getNetworkType(context);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        try {
            if(Build.VERSION.SDK_INT >= 31){
                class ServiceStateCallback extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {
                    @Override
                    public void onServiceStateChanged(@NonNull ServiceState serviceState) {
                        if (serviceState.getState() == 0) {
                            phonestate = "STATE_IN_SERVICE";
                        } else {
                            phonestate = "NA";
                        }
                    }
                }
                // Registered once, and unregistered in stopPeriodicUpdates.
                if (telephonyManager != null && telephonyCallback == null)
                    telephonyManager.registerTelephonyCallback(context.getMainExecutor(), telephonyCallback = new ServiceStateCallback());
            }else{
                // A new listener replaces the previous one on every call. It updates phonestate
                // asynchronously, so the provider check below sees the value from an earlier
                // callback.
                if (telephonyManager != null) {
                    if (phoneListener != null)
                        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                    telephonyManager.listen(phoneListener = new PhoneStateListener() {
                        @Override
                        public void onServiceStateChanged(ServiceState serviceState) {
                            super.onServiceStateChanged(serviceState);

                            if (serviceState.getState() == 0) {
                                phonestate = "STATE_IN_SERVICE";
                            } else {
                                // STATE_OUT_OF_SERVICE= 1,
                                // STATE_EMERGENCY_ONLY = 2
                                phonestate = "NA";
                            }

                        }
                    }, PhoneStateListener.LISTEN_SERVICE_STATE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean hasBoarometer = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER);
        int accuracy = 0;
        float speed = 0;
        try {
            // Only the mobile lookup is guarded, so a missing mobile network leaves is3g at its
            // previous value.
            is3g = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        isWifi = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI).isConnected();

        // Provider points are 8 for Wi-Fi, 4 for mobile data, 2 for cellular service only and 0
        // otherwise. A barometer adds 2, so this part ranges from 0 to 10.
        if (isWifi) {
            providerStrength = 8;
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String rawWifiString = wifiInfo.getSSID();
                if (!TextUtils.isEmpty(rawWifiString)) {
                    rawWifiString = wifiInfo.getSSID();
                    // The SSID is normalised: runs of whitespace become dashes, apostrophes are
                    // removed, and only a quoted SSID is kept. Its quotes are then stripped and
                    // currency symbols removed, so "\"My Home\"" becomes My-Home. An SSID without
                    // surrounding quotes is reported as "NA".
                    provider = rawWifiString.replaceAll("\\s+", "-");
                    provider = provider.replaceAll("'", "");
                    if (provider.startsWith("\"") && provider.endsWith("\"")) {
                        provider = provider.substring(1, provider.length() - 1);
                        provider = provider.replaceAll("\\s+", "-");
                        provider = provider.replaceAll("'", "");
                        provider = provider.replaceAll("[$₹₩€£৳¥₱฿]", "");
                    } else {
                        provider = "NA";
                    }
                }
            }
        } else {
            if (is3g) {
                providerStrength = 4;
                provider = "Mobile Data";
            } else if (phonestate.equalsIgnoreCase("STATE_IN_SERVICE")) {
                providerStrength = 2;
                provider = "Cellular Signal";
            } else {
                providerStrength = 0;
                provider = "no provider";
            }
        }
        if (hasBoarometer)
            providerStrength = providerStrength + 2;

        if (recentLocation != null) {
            accuracy = (int) recentLocation.getAccuracy();
            // m/s to km/h
            speed = (float) (recentLocation.getSpeed() * (3.6));
        }

        // Accuracy points: 10 m or less gives 12, 11 to 25 gives 9, 26 to 50 gives 6, and above 50
        // gives 3. Without a location, accuracy stays 0 and scores 12.
        if (10 >= accuracy) {
            accuracyStrength = 12;
        } else if (25 >= accuracy) {
            accuracyStrength = 9;
        } else if (50 < accuracy) {
            accuracyStrength = 3;
        } else {
            accuracyStrength = 6;
        }

        // Speed is in km/h. Up to 5 gives 4, above 5 to 8 gives 3, above 8 to 11 gives 2, and
        // above 11 gives 1. The boundary values 5 and 11 are taken by the earlier branches.
        if (5 >= speed) {
            speedStrength = 4;
        } else if (8 >= speed && speed >= 5) {
            speedStrength = 3;
        } else if (11 >= speed && speed > 8) {
            speedStrength = 2;
        } else if (11 <= speed) {
            speedStrength = 1;
        }

        // The maximum is 12 + 12 + 4 + 10 = 38. For example, 8 satellites in use (9), 15 m
        // accuracy (9), 3 km/h (4) and Wi-Fi without a barometer (8) add up to 30, which rates
        // Excellent.
        totStrength = satlliteStrength + accuracyStrength + speedStrength + providerStrength;
        if (totStrength >= 30) {
            status = 1;
        } else if (totStrength >= 23) {
            status = 2;
        } else if (totStrength >= 14) {
            status = 3;
        } else {
            status = 4;
        }
        if (status == 1) {
            signal_status = "Excellent";
        } else if (status == 2) {
            signal_status = "Good";
        } else if (status == 3) {
            signal_status = "Average";
        } else {
            signal_status = "Poor";
        }
        if (recentLocation != null) {
            location_Provider = recentLocation.getProvider();
        }
        device_model = Constants.DEVICE_MODEL;
        // Constants.DEVICE_MODEL may hold URL-encoded spaces, which are turned back into real
        // spaces for the report.
        device_model = device_model.replace("%20", " ");
        // A plain-text breakdown of every partial score, sent in the event next to the JSON.
        String SignalDetails = "sat_count=" + satCount + "\naccuracy=" + accuracy + "\nspeed" + speed + "\nsignal" + provider + "\nSatTotal" + satlliteStrength + "\nSpeedTotal" + speedStrength + "\naccuracyTot" + accuracyStrength + "\nproviderTot" + providerStrength + "\nTotal" + totStrength + "\nSignal" + signal_status;
        String last_latitude_longitude = "NA", last_location_timestamp = "NA";
        if (recentLocation != null) {
            last_latitude_longitude = recentLocation.getLatitude() + ",  " + recentLocation.getLongitude();
            last_location_timestamp = CommonMethod.stringMilliSecondsToTimeto(recentLocation.getTime());
        }

            // The JSON keys are fixed names that consumers of the SignalStrength event or the
            // returned string read, so renaming them changes that output.
            JSONObject signalStrengthData = new JSONObject();
            signalStrengthData .put("a_satllite_count", satCount);
            signalStrengthData.put("a_accuracy", accuracy);
            signalStrengthData.put("a_network_type", provider);
            signalStrengthData.put("a_speed", speed + " km/h");
            signalStrengthData.put("a_result", signal_status);
            signalStrengthData.put("a_os_version", Constants.OPERATING_VERSION);
            signalStrengthData.put("a_device_model", device_model);
            signalStrengthData.put("device", Constants.OPERATING_SYSYTEM);
            signalStrengthData.put("a_network_carrier", carrierName);
            signalStrengthData.put("a_network_signal", networkType);
            signalStrengthData.put("a_app_version", Constants.APP_VERSION);
            signalStrengthData.put("a_timestamp", CommonMethod.getCurrentTimeStamp());
            signalStrengthData.put("a_location_provider", location_Provider);
            signalStrengthData.put("a_last_latitude_longitude", last_latitude_longitude);
            signalStrengthData.put("a_last_location_timestamp", last_location_timestamp);
            String mockProvider = "No";
            if(recentLocation != null && recentLocation.isFromMockProvider()){
                mockProvider = "Yes";
            }
            signalStrengthData.put("mock_provider", mockProvider);
            data = signalStrengthData.toString();
            // Every update posts to the default EventBus, so subscribers get a fresh rating each
            // time a fix or a legacy satellite update arrives.
            EventBus.getDefault().post(new SignalStrength(status, data, SignalDetails));
        return data;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onGpsStatusChanged(int event) {
         if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        GpsStatus status_2 = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            satCount = satelliteCount;
        } else {
            if (locationManager != null) {
                status_2 = locationManager.getGpsStatus(null);
            }
        }
        if (status_2 != null) {
            Iterable<GpsSatellite> satellites = status_2.getSatellites();
            if (satellites != null) {
                Iterator<GpsSatellite> satI = satellites.iterator();
                if (satI != null) {
                    lSatellites = null;
                    int count = 0;
                    int lSatellitesUsed = 0;
                    // Counts only the satellites used in the fix and rescores after each one, so
                    // the last pass leaves the score for the full count. For example, 7 used
                    // satellites give 9. If none are used, the previous satlliteStrength stays.
                    while (satI.hasNext()) {
                        GpsSatellite gs = satI.next();
                        count++;
                        lSatellites = "" + (count - 1);
                        if (satellites != null) {
                            if (gs.usedInFix()) {
                                lSatellitesUsed++;
                            }
                            satCount = lSatellitesUsed;
                            if (satCount != 0) {
                                if (10 <= satCount) {
                                    satlliteStrength = 12;
                                } else if (satCount >= 7) {
                                    satlliteStrength = 9;
                                } else if (satCount >= 5) {
                                    satlliteStrength = 6;
                                } else if (satCount >= 3) {
                                    satlliteStrength = 3;
                                } else if (satCount <= 3 && satCount >= 1) {
                                    satlliteStrength = 0;
                                }
                            }
                        }
                    }
                }
                try {
                    // Rebuilds the report with the last known location so the new satellite score
                    // is published, even without a new fix.
                    updateUI(recentLocation);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            }
        }
    }

    /**
     * Static, so every instance shares the count last reported by any GNSS callback.
     */
    static int satelliteCount;

    @SuppressLint("MissingPermission")
    public void onUpdateLocation() {
        mlocationCallback = new LocationCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest location in a batch is scored. It is stored both here and in
                // Constants.recentLocation so other code can read the latest fix.
                Location mLastLocation = locationResult.getLastLocation();
                try {
                    recentLocation = mLastLocation;
                    Constants.recentLocation = recentLocation;
                    updateUI(recentLocation);
                } catch (JSONException ex) {
                    CommonMethod.printLog(context, "location tracker all json exception");
                    ex.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                    CommonMethod.printLog(context, "location tracker all nullpointer exception");
                }

            }
        };
        hand.postDelayed(stopRunnable, 60000);
        startPeriodicUpdates();
        // Over the 60-second window, each 5-second tick raises max_accuracy by 30, so its starting
        // value of 20 becomes 50 after the first tick.
        countDownTimer = new CountDownTimer(60000, 5000) {
            public void onTick(long millisUntilFinished) {
                max_accuracy = max_accuracy + 30;
            }

            public void onFinish() {
            }
        }.start();
        // Runs after updates have started, so with only coarse permission the location updates
        // keep running but no satellite listener is registered.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gnssStatusCallBack = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    satelliteCount = status.getSatelliteCount();
                    // Scored as in onGpsStatusChanged, but counting every satellite reported. With
                    // none, the previous satlliteStrength is kept.
                    satCount = satelliteCount;
                    if (satCount != 0)
                        satlliteStrength = satCount >= 10 ? 12 : satCount >= 7 ? 9 : satCount >= 5 ? 6 : satCount >= 3 ? 3 : 0;
                }
            };
            // Stored in a field so stopPeriodicUpdates can unregister the same callback instance.
            locationManager.registerGnssStatusCallback(gnssStatusCallBack);
        }
        else{
            locationManager.addGpsStatusListener(LocationTrackerAll.this);
        }
    }

    private GnssStatus.Callback gnssStatusCallBack;


    /**
     * Posted from onUpdateLocation through hand, so every source stops 60 seconds after tracking
     * starts unless stopPeriodicUpdates was called earlier.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopPeriodicUpdates();
        }
    };

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            updateUI(location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the satellite listener, both location sources, the countdown timer and the phone-state
     * listener.
     */
    public void stopPeriodicUpdates() {
        if(locationManager != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Picks the same API that onUpdateLocation used for this Android version. On N and
                // later, this passes whatever gnssStatusCallBack holds, which stays null if fine
                // permission was missing.
                locationManager.unregisterGnssStatusCallback(gnssStatusCallBack);
            } else{
                locationManager.removeGpsStatusListener(this);
            }
            // Removes the GPS provider updates that startPeriodicUpdates registered with this
            // listener.
            locationManager.removeUpdates(this);
        }
        if(mFusedLocationClient != null && mlocationCallback != null){
            mFusedLocationClient.removeLocationUpdates(mlocationCallback);
        }
        if(countDownTimer != null)
            countDownTimer.cancel();
        if (phoneListener != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
        // The callback field is set only on Android 31 and later, and it is cleared here so that a
        // later updateUI can register a new one.
        if (Build.VERSION.SDK_INT >= 31 && telephonyCallback != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                tm.unregisterTelephonyCallback(telephonyCallback);
            telephonyCallback = null;
        }
    }

    /**
     * Returns the last location passed to updateUI or delivered by the fused callback, or null
     * before the first fix.
     */
    public Location sendRecentLocation(){
        return recentLocation;
    }
}
