/*
 * Runs a one-shot foreground service that tries for one accurate location fix within one minute
 * and reports it. Fixes come from the fused provider every 2.5 s and, with fine permission, from
 * the GPS provider every second. Both feed processlocation, which accepts a fix only after it
 * passes a stability check, an accuracy limit that widens over time, and a freshness check. An
 * accepted fix, or a null location after the one-minute timeout, goes to gotLocation. gotLocation
 * sends it with a JSON signal-quality summary built by updateSatelliteDetails and updates the
 * job-at-site preference. Job data arrives from the broadcast extras in onStartCommand, after
 * onCreate has already begun requesting updates.
 */
package com.selnenor.recievers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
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
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.UpdateLocationTask;
import com.selnenor.location.LocationResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public class LocationTrackerOutService extends Service implements LocationListener, GpsStatus.Listener {

    private static final String CHANNEL_ID = "Location acquiring";
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;
    /**
     * Static, so it is shared across instances; the receiver assigns itself here before each start
     * or stop.
     */
    public static LocationResult locationResult;
    private LocationManager locationManager;
    private Context context;
    /**
     * Baseline for the 80 m jump check in processlocation. The timeout report also uses it for the
     * signal summary.
     */
    private Location previousLoc = null;
    private Location myLocation = null;
    Handler hand = new Handler();
    boolean isOnline;
    String timestamp;
    String jobnumber;
    String tasknumber;
    String log_id;
    int isPunchIn;
    boolean timeoutStatus;
    /**
     * Accuracy limit in metres. A fix must be below it to be accepted. countDownTimer raises it by
     * 30 on each tick, so it goes from 20 to 50 to 80 as time passes.
     */
    private int max_accuracy = 20;
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownTimer1;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Stays true until a fix is accepted or the service is destroyed; while true,
     * stopPeriodicUpdates sends the null-location timeout report.
     */
    boolean locationFound = true;
    private LocationCallback mlocationCallback;
    Bundle bundle;
    /**
     * Seconds elapsed since the updates started, kept by countDownTimer1; the fused callback
     * ignores fixes while this is under 15.
     */
    int secondsdone = 0;
    private NotificationManager mNotificationManager;

    int providerStrength = 0;
    String provider;
    int satlliteStrength;
    int accuracyStrength;
    int speedStrength;
    int totStrength;
    public int status;
    String signal_status;
    public String data;
    String gps_signal;
    Intent intent;
    private GnssStatus.Callback gnssStatusCallBack;
    private PhoneStateListener mPhoneStateListener;
    String location_Provider = "fused";
    int counter;
    String phonestate = "";
    /**
     * Written by the GNSS status callback on Android N and later and read when the signal summary
     * is built.
     */
    static int satelliteCount;
    private String networkType;
    int satCount = 0;
    private String carrierName = "NA";
    String notes;
    Location recentLocation;
    boolean is3g;
    boolean isWifi;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        //getting preferences object for saving preferences
        appPreferences = getSharedPreferences("appPreference", MODE_PRIVATE);
        //editor for storing and clearing pereference data
        editor = appPreferences.edit();
        editor.apply();

        previousLoc = null;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same O check as the receiver's startForegroundService call, which requires
            // the service to enter the foreground promptly.
            startForeground(876976, getNotification());
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Without either permission, onCreate returns before the timers and the one-minute stop
        // are scheduled, so the service stops itself here.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }

        boolean hasFine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Satellite counts come from a GnssStatus callback on N and later, and from the older
        // GpsStatus listener before that; both need fine permission.
        if (hasFine && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gnssStatusCallBack = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    satelliteCount = status.getSatelliteCount();
                }
            };
            locationManager.registerGnssStatusCallback(gnssStatusCallBack);

        } else if (hasFine) {
            locationManager.addGpsStatusListener(this);
        }
        // High-accuracy fused requests every 2.5 s. The delivered fixes go to mlocationCallback,
        // which onUpdateLocation creates before it starts the updates.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(2500);
        mLocationRequest.setFastestInterval(2500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // Starts updates, timers and the one-minute stop right away, before onStartCommand has
        // delivered the job extras.
        onUpdateLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is used without a null check. START_NOT_STICKY means the system does not
        // restart the service with a null intent after killing it.
        Bundle bundle = intent.getExtras();
        this.bundle = bundle;
        if (bundle != null) {
            // A missing key reads as false, 0 or null. Until a start intent with extras arrives,
            // bundle stays null and no report is sent.
            timeoutStatus = bundle.getBoolean("timeoutStatus");
            isOnline = bundle.getBoolean("isOnline");
            timestamp = bundle.getString("timestamp");
            jobnumber = bundle.getString("jobnumber");
            tasknumber = bundle.getString("tasknumber");
            notes = bundle.getString("notes");
            log_id = bundle.getString("log_id");
            isPunchIn = bundle.getInt("isPunchIn");
            String logString = " LocationTrackerOUTService" + " timestamp" + timestamp;
            CommonMethod.printLog(context, logString);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pending one-minute stop. Setting locationFound to false before
        // stopPeriodicUpdates keeps a destroy from sending a second timeout report.
        hand.removeCallbacks(run);
        locationFound = false;
        stopPeriodicUpdates();
        if (locationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (gnssStatusCallBack != null) {
                    locationManager.unregisterGnssStatusCallback(gnssStatusCallBack);
                }
            } else {
                locationManager.removeGpsStatusListener(this);
            }
        }
        if (mPhoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        stopForeground(true);
    }

    /**
     * Sets up the fused callback, the one-minute stop, and two 60 s timers: one widens
     * max_accuracy every 5 s and the other counts elapsed seconds. The callback must exist before
     * startPeriodicUpdates passes it to the client.
     */
    public void onUpdateLocation() {
        mlocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(com.google.android.gms.location.LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location location = locationResult.getLastLocation();
                String logString = "LocationTrackerOUTService" + " onLocationResult" + location.getAccuracy() + "  ";
                CommonMethod.printLog(context, logString);
                // Fixes from the first 15 seconds are dropped on the fused path. GPS-provider
                // fixes reach processlocation through onLocationChanged without this gate.
                if (secondsdone < 15) {
                    return;
                }
                processlocation(location);
            }
        };
        // After one minute, run ends the attempt even if no fix was accepted.
        hand.postDelayed(run, 1 * 60 * 1000);
        startPeriodicUpdates();
        countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000 * 5) {

            public void onTick(long millisUntilFinished) {
                // Starting from 20, two ticks make the limit 80 m, and it keeps rising for the
                // rest of the minute.
                max_accuracy = max_accuracy + 30;
            }

            public void onFinish() {

            }
        }.start();
        countDownTimer1 = new CountDownTimer(1 * 60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Example: with 44,500 ms left, integer division gives 44, so secondsdone becomes
                // 60 - 44 = 16 and fused fixes start to be processed.
                secondsdone = (int) ((1 * 60) - (millisUntilFinished / 1000));
            }

            public void onFinish() {


            }
        }.start();
    }

    /**
     * Timeout path. stopPeriodicUpdates sends the null-location report while locationFound is
     * still true, then stopSelf leads to onDestroy.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            stopPeriodicUpdates();
            stopSelf();
        }
    };

    /**
     * The first fix only sets the baseline. A later fix more than 80 m from the baseline replaces
     * it and is not reported. So a fix is accepted only when it lands within 80 m of the one
     * before it and meets the accuracy limit.
     */
    private void processlocation(@NonNull Location location) {
        if (previousLoc == null) {
            previousLoc = location;
            return;
        }
        float distanceMoved = location.distanceTo(previousLoc);
        if (distanceMoved > 80) {
            previousLoc = location;
            return;
        }


        // Example: accuracy 35 m fails while the limit is 20 and passes once the limit has grown
        // to 50.
        if (location.getAccuracy() < max_accuracy) {
            String logString1 = "LocationTrackerOutService" + " Location Timestamp" + CommonMethod.stringMilliSecondsToTimeto(location.getTime());
            CommonMethod.printLog(context, logString1);
            String logString = "LocationTrackerService" + " onlocation changed onLocationResult" + location.getAccuracy() + "  " + max_accuracy;
            CommonMethod.printLog(context, logString);
            if (location.getAccuracy() < max_accuracy) {
                myLocation = location;
                // Returns without reporting when the fix is 30 s or more old, comparing the fix's
                // boot-time stamp in ms with the current boot time. Updates keep running, so a
                // newer fix can still be accepted.
                if (SystemClock.elapsedRealtime() - (location.getElapsedRealtimeNanos() / 1000000) >= 30000)
                    return;
                try {
                    if (bundle != null) {
                        // The signal summary is built only once start extras exist, since without
                        // them no report is sent.
                        gps_signal = updateSatelliteDetails(myLocation);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (bundle != null) {
                    gotLocation(myLocation, timestamp, jobnumber, tasknumber, isPunchIn, isOnline, log_id, "", gps_signal);
                }

                // Clearing locationFound first stops stopPeriodicUpdates from also sending the
                // timeout report for this same attempt.
                locationFound = false;
                myLocation = null;
                stopPeriodicUpdates();
                stopSelf();
            } else {
                String logString2 = "LocationTrackerService" + " accuracy not matched" + location.getAccuracy() + "  " + max_accuracy;
                CommonMethod.printLog(context, logString2);
            }
        }
    }

    /**
     * Registers for updates only with at least one location permission. The GPS provider is added
     * only with fine permission and when GPS is enabled, and it calls back to onLocationChanged
     * every second with no minimum distance.
     */
    private void startPeriodicUpdates() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mlocationCallback, Looper.myLooper());
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            }
            CommonMethod.printLog(context, "LocationTrackerService" + " start periodic updates");
        }
    }

    private void stopPeriodicUpdates() {
        // Sends a report with a null location, and "yes" as isFromTimer, only while no fix has
        // been accepted. The signal summary then describes the last baseline fix, or has no
        // position data when previousLoc is null.
        if (locationFound) {
            if (bundle != null) {
                try {
                    gps_signal = updateSatelliteDetails(previousLoc);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gotLocation(null, timestamp, jobnumber, tasknumber, isPunchIn, isOnline, log_id, "yes", gps_signal);
                CommonMethod.printLog(context, "location tracker 185");
            }
        }
        // Removes both update sources and cancels both timers. This runs from the timeout, from an
        // accepted fix, and again from onDestroy.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mlocationCallback);
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        CommonMethod.printLog(context, "LocationTrackerService" + " stop periodic updates");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
        }
    }


    /**
     * Builds a JSON summary of signal conditions and a quality grade. The grade sums scores for
     * satellite count (0 to 12), accuracy (3 to 12), speed (1 to 4) and network (0 to 8, plus 2
     * with a barometer), for at most 38. The result is also stored in gps_signal.
     */
    private String updateSatelliteDetails(Location myLocation) throws JSONException {
        int accuracy = 0;
        recentLocation = myLocation;
        int a_satllite_count = 0;
        float speed = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            a_satllite_count = satelliteCount;
        } else {
            a_satllite_count = getSattelitecount();
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (manager != null) {
                carrierName = manager.getNetworkOperatorName();
            }
            // Both null and empty operator names are reported as "NA".
            if (carrierName == null || carrierName.equals("")) {
                carrierName = "NA";
            }
            networkType = CommonMethod.getNetworkType(context);
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                TelephonyCallback.ServiceStateListener telephonyListener = new TelephonyCallback.ServiceStateListener() {
                    @Override
                    public void onServiceStateChanged(@NonNull ServiceState serviceState) {
                        switch (serviceState.getState()) {
                            case ServiceState.STATE_EMERGENCY_ONLY:
                                phonestate = "NA";
                                break;
                            case ServiceState.STATE_IN_SERVICE:
                                phonestate = "STATE_IN_SERVICE";
                                break;
                            case ServiceState.STATE_POWER_OFF:
                                phonestate = "NA";
                                break;
                            case ServiceState.STATE_OUT_OF_SERVICE:
                                phonestate = "NA";
                                break;
                            default:
                                phonestate = "NA";
                                break;
                        }
                    }
                };
            }
            // The listener sets phonestate asynchronously, so the network check below reads the
            // value from the most recent callback, which is empty before the first one.
            mPhoneStateListener = new PhoneStateListener() {
                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    super.onServiceStateChanged(serviceState);
                    switch (serviceState.getState()) {
                        case ServiceState.STATE_EMERGENCY_ONLY:
                            phonestate = "NA";
                            break;
                        case ServiceState.STATE_IN_SERVICE:
                            phonestate = "STATE_IN_SERVICE";
                            break;
                        case ServiceState.STATE_POWER_OFF:
                            phonestate = "NA";
                            break;
                        case ServiceState.STATE_OUT_OF_SERVICE:
                            phonestate = "NA";
                            break;
                        default:
                            phonestate = "NA";
                            break;
                    }
                }
            };
            TelephonyManager manage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                manage.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        PackageManager manage = context.getPackageManager();
        boolean barometerAvailable = manage.hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER);
        try {
            is3g = Objects.requireNonNull(connManager).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        isWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        // Network scoring is tried in order: Wi-Fi gives 8, connected mobile data 4, a cell in
        // service 2, and otherwise 0.
        if (isWifi) {
            providerStrength = 8;
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                    provider = wifiInfo.getSSID();
                    provider = provider.replaceAll("\\s+", "-").replaceAll("'", "");
                    // An SSID wrapped in double quotes has the quotes stripped, with whitespace
                    // turned into dashes and apostrophes removed. Any other form is reported as
                    // "NA".
                    if (provider.startsWith("\"") && provider.endsWith("\"")) {
                        provider = provider.substring(1, provider.length() - 1);
                        provider = provider.replaceAll("\\s+", "-").replaceAll("'", "");
                        // Removes each character listed in the class from the network name.
                        provider = provider.replaceAll("[$\u20b9\u20a9\u20ac\u00a3\u09f3\u00a5\u20b1\u0e3f]", "");
                    } else {
                        provider = "NA";
                    }
                }
            }
        } else if (is3g) {
            provider = "Mobile Data";
            providerStrength = 4;
        } else if (phonestate.equalsIgnoreCase("STATE_IN_SERVICE")) {
            providerStrength = 2;
            provider = "Cellular Signal";
        } else {
            provider = "no provider";
            providerStrength = 0;
        }

        if (barometerAvailable) {
            providerStrength = providerStrength + 2;
        }
        if (myLocation != null) {
            accuracy = Math.round(myLocation.getAccuracy());
            // Converts speed from m/s to km/h; for example, 2.5 m/s becomes 9.0 km/h and scores 2.
            // Without a location both accuracy and speed stay 0, so they score 12 and 4.
            speed = (float) (myLocation.getSpeed() * 3.6);
        }
        // Bands: 10 or more scores 12, 7 to 9 scores 9, 5 to 6 scores 6, 3 to 4 scores 3, and 1 to
        // 2 scores 0. A count of 0 leaves satlliteStrength at its previous value, which is 0 on
        // the first call.
        if (a_satllite_count != 0) {
            if (10 <= a_satllite_count) {
                satlliteStrength = 12;
            } else if (a_satllite_count >= 7) {
                satlliteStrength = 9;
            } else if (a_satllite_count >= 5) {
                satlliteStrength = 6;
            } else if (a_satllite_count >= 3) {
                satlliteStrength = 3;
            } else if (a_satllite_count >= 1) {
                satlliteStrength = 0;
            }
        }
        // Accuracy bands in metres: up to 10 scores 12, up to 25 scores 9, up to 50 scores 6, and
        // anything above scores 3.
        if (10 >= accuracy) {
            accuracyStrength = 12;
        } else if (25 >= accuracy) {
            accuracyStrength = 9;
        } else if (50 >= accuracy) {
            accuracyStrength = 6;
        } else {
            accuracyStrength = 3;
        }
        // Speeds above 8 and up to 11 km/h score 2.
        if (5 >= speed) {
            speedStrength = 4;
        } else if (8 >= speed && speed >= 5) {
            speedStrength = 3;
        } else if (11 >= speed && speed > 8) {
            speedStrength = 2;
        } else if (11 <= speed) {
            speedStrength = 1;
        }
        // Example: 10 satellites (12), accuracy 8 m (12), speed 0 (4) and Wi-Fi (8) sum to 36,
        // which is 30 or more and gives status 1, "Excellent".
        totStrength = satlliteStrength + accuracyStrength + speedStrength + providerStrength;
        // A total below 14 gives status 4, "Poor". Example: 4 satellites (3), accuracy 30 m (6)
        // and speed 0 (4) with no provider sum to 13, which gives status 4.
        if (totStrength >= 30) {
            status = 1;
        } else if (totStrength >= 23) {
            status = 2;
        } else if (totStrength >= 14) {
            status = 3;
        } else {
            status = 4;
        }
        // Maps status 1 to 4 onto the grade text stored under a_result.
        signal_status = (status == 1) ? "Excellent" :
                        (status == 2) ? "Good" :
                        (status == 3) ? "Average" : "Poor";

        if (myLocation != null) {
            location_Provider = myLocation.getProvider();
        } else {
            location_Provider = "NA";
        }

        String latLong,timeStamp;
        if (myLocation != null) {
            latLong = myLocation.getLatitude() + ",  " + myLocation.getLongitude();
            long time = myLocation.getTime();
            timeStamp= CommonMethod.stringMilliSecondsToTimeto(time);
        } else {
            latLong = "NA";
            timeStamp= "NA";
        }
        String device = Constants.DEVICE_MODEL;
        device = device.replaceAll("%20", "");
        // Keys without a location hold "NA" or 0. a_timestamp is the time the report is built,
        // while a_last_location_timestamp is the fix's own time.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("a_satllite_count", a_satllite_count);
        jsonObject.put("a_accuracy", accuracy);
        jsonObject.put("a_network_type", provider);
        jsonObject.put("a_speed", speed + " km/h");
        jsonObject.put("a_result", signal_status);
        jsonObject.put("a_os_version", Constants.OPERATING_VERSION);
        jsonObject.put("a_device_model", device);
        jsonObject.put("device", Constants.OPERATING_SYSYTEM);
        jsonObject.put("a_network_carrier",carrierName);
        jsonObject.put("a_network_signal",networkType);
        jsonObject.put("a_app_version", Constants.APP_VERSION);
        jsonObject.put("a_timestamp",  CommonMethod.getCurrentTimeStamp());
        jsonObject.put("a_location_provider", location_Provider);
        jsonObject.put("a_last_latitude_longitude", latLong);
        jsonObject.put("a_last_location_timestamp", timeStamp);
        jsonObject.put("mock_provider", myLocation != null ? (myLocation.isFromMockProvider() ? "Yes" : "No") : "No");
        return gps_signal = jsonObject.toString();
    }

    // method for getting saellite count
    public int getSattelitecount() {
        // Counts only satellites flagged as used in the fix. It returns 0 without a location
        // manager or fine permission.
        GpsStatus gpsStatus = null;
        int size = 0;
        if (locationManager != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
            gpsStatus = locationManager.getGpsStatus(null);
            if (gpsStatus != null) {
                @SuppressLint("MissingPermission") Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
                for (GpsSatellite gpsSatellite : satellites) {
                    if (gpsSatellite.usedInFix()) {
                        size++;
                    }
                }
            }
        }
        return size;
    }

    // method for send API call
    public void gotLocation(Location location, String timestamp, String jobnumber,
                            String tasknumber, int isPunchIn, boolean isOnline, String log_id, String isFromTimer, String data) {
        // A null location is sent as latitude, longitude and accuracy of 0. The report task is
        // started first; the at-site preference is then set from the job's stored geofence.
        double lat = 0, longitude = 0;
        float accuracy = 0;
        if (location != null) {
            lat = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getAccuracy();
        }
        UpdateLocationTask task = new UpdateLocationTask(context, jobnumber, tasknumber, lat,
                longitude, accuracy, timestamp, isPunchIn, isOnline, data, log_id, isFromTimer, notes);
        task.execute();
        Job job = null;
        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
        if (jobnumber != null && !jobnumber.isEmpty()) {
            job = sqLiteAdapter.getJobDetails(jobnumber);
        }
        // Only punch-in reports (isPunchIn == 1) change is_job_atsite. With ATCH_SWITCH on, such a
        // report sets it true or false. With the switch off, it can only set it true.
        boolean isAtSite = this.isAtSiteJob(this,job,location);
        if (SelneNorData.ATCH_SWITCH) {
            if (isPunchIn == 1 && isAtSite) {
                editor.putBoolean("is_job_atsite", true);
            } else if (isPunchIn == 1) {
                editor.putBoolean("is_job_atsite", false);
            }
        } else {
            if (isPunchIn == 1 && isAtSite) {
                editor.putBoolean("is_job_atsite", true);
            }
        }
        editor.apply();
    }

    /***************************** Job Geofence States *********************************/
    public boolean isAtSiteJob(Context context,Job job,Location location) {

        // A missing job or location, or a job latitude or longitude of exactly 0, counts as not at
        // site. The check reads the service's isPunchIn field, and only a nonzero value updates
        // RE_ENTER.
        if (job == null) return false;
        double latitude = CommonMethod.getdoubleValue(job.getJobLatitude());
        double longitude = CommonMethod.getdoubleValue(job.getJobLongitude());
        if (location == null) return false;
        if (latitude == 0 || longitude == 0) return false;
        float radius = CommonMethod.getJobRadius(job.getJobRadius());
        float[] distance = new float[2];
        SharedPreferences appPreference = context.getSharedPreferences("appPreference", 0);
        SharedPreferences.Editor editor = appPreference.edit();
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        // Inside when the distance is less than the job radius plus the fix's accuracy. Example:
        // radius 100 m, accuracy 15 m and distance 110 m give 110 < 115, so the location is at
        // site.
        if (distance[0] < radius + location.getAccuracy() && isPunchIn != 0) {
            editor.putString(Constants.RE_ENTER, "");
            editor.apply();
            return true;
        } else if (isPunchIn != 0) {
            editor.putString(Constants.RE_ENTER, "out_of_geofence");
            editor.apply();
        }
        return false;
    }


    /**
     * Both the Turn off action and dismissing the notification send the turn-off broadcast to
     * LocationTrackerOutReciever, which stops this service.
     */
    private Notification getNotification() {
        intent = new Intent(this, LocationTrackerOutReciever.class);
        intent.putExtra("turnoff", "clicked");
        intent.setAction("clicked");
        PendingIntent pIntent = PendingIntent.getBroadcast(this, -9, intent, PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Builder notificationBuilder;
        initChannels(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        notificationBuilder.addAction(R.drawable.time_sheet_logo, context.getString(R.string.turn_off), pIntent)
                .setContentText(context.getString(R.string.acquring_location)).setWhen(0)
                .setAutoCancel(true).setDeleteIntent(pIntent)
                .setSmallIcon(R.drawable.time_sheet_logo).setWhen(System.currentTimeMillis());
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(0xFF00FF00, 3000, 3000);
        return notificationBuilder.build();

    }

    /**
     * Channels exist only on API 26 and later. Creating a channel with an ID that already exists
     * is a no-op, so calling this on every start is harmless.
     */
    private void initChannels(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Minimum importance keeps this notification low in the shade.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                NotificationManager.IMPORTANCE_MIN);
        channel.setDescription(CHANNEL_ID);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // GPS-provider fixes go straight to processlocation without the 15-second gate that the
        // fused callback applies.
        processlocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
