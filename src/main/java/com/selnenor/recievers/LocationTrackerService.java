/*
 * Runs as a foreground service that tries, for at most one minute, to get one accurate location
 * fix and post it as a job punch record. onCreate shows the notification, builds the fused request
 * and calls onUpdateLocation. That method arms a one-minute stop runnable, two countdown timers
 * and the location sources, and onStartCommand then fills the job fields from the intent extras.
 * Fixes from the fused callback and from the GPS provider both pass through processlocation.
 * Either an accepted fix or the timeout builds a signal-quality JSON in updateSatelliteDetails and
 * hands it to gotLocation, which starts UpdateLocationTask and records geofence flags in
 * preferences.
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
import android.content.pm.ServiceInfo;
import android.graphics.Color;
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
import android.util.Log;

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

import java.util.Iterator;

/**
 * Fused results arrive through a separate LocationCallback. The class itself receives GPS provider
 * fixes and, below Android N, GpsStatus events.
 */
public class LocationTrackerService extends Service implements
        LocationListener, GpsStatus.Listener {

    /**
     * Serves as the channel id, the channel name and the channel description.
     */
    private static final String CHANNEL_ID = "Location acquiring";
    public static LocationResult locationResult = null;
    public String data;
    public int status;
    /**
     * Static; written by the GNSS callback with the total satellite count of the latest status,
     * and read by updateSatelliteDetails on Android N and later.
     */
    static int satelliteCount;
    String jobnumber, tasknumber, timestamp;
    String notes;
    int isPunchIn;
    boolean timeoutStatus;
    String log_id;
    boolean isOnline;
    boolean isFromSppi;
    Intent intent;
    Bundle bundle;
    private LocationCallback mlocationCallback;
    private FusedLocationProviderClient mFusedLocationClient;
    private Context context;
    /**
     * Reference point for the 80 m jump filter. It is set by the first fix and replaced only when
     * a fix lands more than 80 m away, so fixes are compared with this point rather than with the
     * fix just before them.
     */
    private Location previousLoc = null;
    private Location myLocation = null;
    Handler hand = new Handler();
    private LocationRequest mLocationRequest;
    /**
     * Accuracy limit in metres that a fix must beat. It starts at 20 and countDownTimer adds 30 on
     * every tick, so after two ticks the limit is 80.
     */
    private int max_accuracy = 20;
    private GnssStatus.Callback gnssStatusCallBack;
    private LocationManager locationManager;
    int accuracyStrength;
    /**
     * Stays true until a fix is posted or the service is destroyed; while it is true,
     * stopPeriodicUpdates posts a timed-out record.
     */
    boolean locationFound = true;
    String gps_signal;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;
    int satlliteStrength;
    /**
     * Seconds elapsed in the one-minute window, set by countDownTimer1; fused results are dropped
     * while it is below 15.
     */
    int secondsdone = 0;
    private NotificationManager mNotificationManager;
    Location recentLocation;
    int speedStrength;
    /**
     * Network part of the score, from 0 to 8, plus 2 on devices with a barometer. This and the
     * other score fields keep their last value when no branch assigns them.
     */
    int providerStrength = 0;
    boolean is3g;
    boolean isWifi;
    int index;
    String location_Provider = "fused";
    String phonestate = "";
    private TelephonyManager.CellInfoCallback telephonyManager;
    int totStrength;
    int satCount = 0;
    String signal_status;
    String provider;
    private String carrierName = "NA";
    private PhoneStateListener phoneStateListener;



    /**
     * Its turn-off action and its delete intent fire the same mutable broadcast to
     * LocationTrackerReciver with action "clicked" and request code -9. initChannels runs first
     * because on Android 8 and later the channel must exist before the notification is posted. Of
     * the two setWhen calls, the later one (current time) takes effect.
     */
    private Notification getNotification() {
        intent = new Intent(this, LocationTrackerReciver.class);
        intent.putExtra("turnoff", "clicked");
        intent.setAction("clicked");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, -9, intent, PendingIntent.FLAG_MUTABLE);
        initChannels(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Notification notification;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        mBuilder.addAction(R.drawable.time_sheet_logo, context.getString(R.string.turn_off), pendingIntent)
                .setContentText(context.getString(R.string.acquring_location))
                .setWhen(0)
                .setAutoCancel(true)
                .setDeleteIntent(pendingIntent)
                .setSmallIcon(R.drawable.time_sheet_logo)
                .setWhen(System.currentTimeMillis());
        // From API 26 on, vibration and lights come from the channel, so these builder settings
        // take effect only below 26.
        mBuilder
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.GREEN, 3000, 3000);

        notification=mBuilder.build();

        return notification;
    }

    private void initChannels(Context context) {
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService( NOTIFICATION_SERVICE);
        // IMPORTANCE_MIN keeps the ongoing notification from making sound or interrupting the
        // user.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                CHANNEL_ID,
                NotificationManager.IMPORTANCE_MIN);
        channel.setDescription(CHANNEL_ID);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only ever started, never bound.
        return null;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onCreate() {

        super.onCreate();

        // The service itself serves as the context for preferences, system services and logging in
        // every later method.
        context = this;
        appPreferences = context.getSharedPreferences("appPreference", MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        previousLoc = null;
        mNotificationManager = (NotificationManager)getSystemService( NOTIFICATION_SERVICE);
        // The service becomes foreground at once with notification id 876976; from API 33 on, the
        // location service type is passed explicitly.
        if(Build.VERSION.SDK_INT<33){
            startForeground(876976, getNotification());

        }
        else{
            startForeground(876976, getNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);

        }
        locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE);
        // Asks for high-accuracy fixes every 2.5 s. Because the fastest interval is equal, results
        // never arrive more often than that.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(2500);
        mLocationRequest.setFastestInterval(2500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // onCreate runs before onStartCommand, so tracking starts before the job fields and
        // isFromSppi are read from the extras. The 15-second hold on fused results leaves time for
        // those fields to be set, but GPS provider fixes reach processlocation without that hold.
        onUpdateLocation();

    }

    @Override
    public void onDestroy() {
        // The runnable is removed and locationFound is cleared before stopPeriodicUpdates, so
        // destroying the service never posts a timed-out record; only the one-minute runnable can
        // post one.
        hand.removeCallbacks(run);
        locationFound = false;
        stopPeriodicUpdates();
        if (phoneStateListener != null) {
            TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr != null) {
                // LISTEN_NONE unregisters the latest service-state listener registered by
                // updateSatelliteDetails.
                telMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
        }
        super.onDestroy();
        stopForeground(true);

    }

    /**
     * Left empty; below Android N, getSattelitecount reads satellite counts on demand instead.
     */
    @Override
    public void onGpsStatusChanged(int event) {

    }

    @Override
    public void onLocationChanged(Location location) {

        // GPS provider fixes arrive here at most once per second and skip the 15-second hold that
        // the fused callback applies.
        processlocation(location);

    }

    /**
     * A fix is accepted only if a reference point already exists, the fix lies within 80 m of it,
     * its accuracy beats max_accuracy, and it is under 30 seconds old. Example: the first fix sets
     * the reference at A. A fix 120 m away replaces the reference and is dropped. A later fix 50 m
     * from the new reference, with accuracy 15 while the limit is 20, is posted.
     */
    private void processlocation(Location location) {

        if (previousLoc == null) {

            this.previousLoc = location;

            return;
        }

        float dist = location.distanceTo(previousLoc);

        if (dist > 80) {
            previousLoc = location;
            return;
        }

        // The comparison is strict: a fix with accuracy 20 fails while the limit is still 20.
        if (location.getAccuracy() < max_accuracy) {

            CommonMethod.printLog(context, "LocationTrackerService Location Timestamp" + CommonMethod.stringMilliSecondsToTimeto(location.getTime()));

            CommonMethod.printLog(context, "LocationTrackerService onlocation changed onLocationResult" + location.getAccuracy() + "  " + max_accuracy);

            if (location.getAccuracy() < max_accuracy) {

                myLocation = location;

                // skip fixes older than 30 seconds
                long locationage = SystemClock.elapsedRealtime() - (location.getElapsedRealtimeNanos() / 1000000);
                // Age is in milliseconds of elapsed realtime. Example: now 100,000 ms and a fix
                // stamped at 65,000 ms gives an age of 35,000, so the fix is dropped and updates
                // continue.
                if (locationage < 30000) {
                } else {
                    return;
                }

                try {
                    // When isFromSppi is set, nothing is built or posted, but the service still
                    // stops below.
                    if (!isFromSppi) {

                        gps_signal = updateSatelliteDetails(myLocation);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!isFromSppi) {

                    // An empty timeout argument marks a real fix; the timeout path passes "yes".
                    gotLocation(myLocation, timestamp, jobnumber, tasknumber, isPunchIn, isOnline, log_id, "", gps_signal, notes);
                }

                // This must be cleared before stopPeriodicUpdates. Otherwise that call would also
                // post a timed-out record with no location. The one-minute runnable is removed
                // only in onDestroy, so this flag also stops its later call from posting again.
                locationFound = false;
                myLocation = null;

                stopPeriodicUpdates();
                // stopSelf leads to onDestroy, which calls stopPeriodicUpdates again; by then
                // locationFound is false, so nothing more is posted.
                stopSelf();
            } else {

                CommonMethod.printLog(context, "LocationTrackerService accuracy not matched" + location.getAccuracy() + "  " + max_accuracy);

            }

        }
    }

    /**
     * Needs at least one location permission. Fused updates can run on coarse permission alone,
     * while the GNSS callback, the older GpsStatus listener and the GPS provider stream all
     * require fine permission.
     */
    @SuppressLint("MissingPermission")
    private void startPeriodicUpdates() {

        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }

        // Called from onCreate, so Looper.myLooper() is the main looper; fused callbacks therefore
        // run on the same thread as the timers and the stop runnable.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mlocationCallback, Looper.myLooper());

        boolean hasFine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasFine && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Counts every satellite in the status, not only those used in the fix, unlike
            // getSattelitecount.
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

        if (hasFine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Requests GPS fixes every 1000 ms with a minimum distance of 0, delivered to
            // onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
        CommonMethod.printLog(context, "LocationTrackerService start periodic updates");
    }

    /**
     * Called from the one-minute runnable, from processlocation after a fix, and from onDestroy,
     * and only the runnable call can post, because the other two run with locationFound false.
     * That post builds the JSON from previousLoc, which may be null, and sends a null location, so
     * latitude, longitude and accuracy go out as 0. Cancelling the timers at the end freezes
     * max_accuracy and secondsdone.
     */
    private void stopPeriodicUpdates() {
        if (locationFound && !isFromSppi) {
            try {
                gps_signal = updateSatelliteDetails(previousLoc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            gotLocation(null, timestamp, jobnumber, tasknumber, isPunchIn, isOnline, log_id, "yes", gps_signal, notes);
            CommonMethod.printLog(context,"location tracker 185");
        }
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mlocationCallback);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            // On N and later, the GNSS callback is unregistered if one was created; below N, the
            // GpsStatus listener is removed instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (gnssStatusCallBack != null)
                    locationManager.unregisterGnssStatusCallback(gnssStatusCallBack);
            } else {
                locationManager.removeGpsStatusListener(this);
            }
        }
        CommonMethod.printLog(context, "LocationTrackerService stop periodic updates");
        if (countDownTimer != null)
            countDownTimer.cancel();

        if (countDownTimer1 != null)
            countDownTimer1.cancel();
    }

    /**
     * The extras fill the fields that processlocation and stopPeriodicUpdates pass on; a start
     * without extras leaves them null, 0 or false. START_NOT_STICKY means the system does not
     * recreate the service after its process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        bundle = intent.getExtras();
        if (bundle != null) {
            isFromSppi = bundle.getBoolean("IS_FRM_SPPI");
            timeoutStatus = bundle.getBoolean("timeoutStatus");
            isOnline = bundle.getBoolean("isOnline");
            timestamp = bundle.getString("timestamp");
            jobnumber = bundle.getString("jobnumber");
            tasknumber = bundle.getString("tasknumber");
            log_id = bundle.getString("log_id");
            isPunchIn = bundle.getInt("isPunchIn");
            notes = bundle.getString("notes");
            CommonMethod.printLog(context, " LocationTrackerService timestamp" + timestamp);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    private CountDownTimer countDownTimer;
    private CountDownTimer countDownTimer1;

    /**
     * Fires one minute after onUpdateLocation. If no fix has been accepted by then,
     * stopPeriodicUpdates posts the timed-out record before the service stops.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            stopPeriodicUpdates();
            stopSelf();
        }
    };

    /**
     * The callback must be assigned before startPeriodicUpdates, because requestLocationUpdates
     * registers whatever object mlocationCallback holds at that moment.
     */
    public void onUpdateLocation() {

        mlocationCallback = new LocationCallback() {

            @SuppressLint("LongLogTag")
            @Override
            public void onLocationResult(com.google.android.gms.location.LocationResult locationResult) {
                super.onLocationResult(locationResult);

                Location location = locationResult.getLastLocation();
                CommonMethod.printLog(context, "LocationTrackerService onLocationResult" + location.getAccuracy() + "  ");

                // Until countDownTimer1 reports 15 elapsed seconds, fused results are only logged;
                // not even previousLoc is set from them.
                if (secondsdone < 15) {
                    return;
                }

                processlocation(location);
            }
        };

        hand.postDelayed(run, 1 * 60 * 1000);

        startPeriodicUpdates();

        // Every 5 s for one minute, the accuracy limit widens by 30 m, so the longer no fix
        // passes, the looser the limit becomes: after three ticks it is 110.
        countDownTimer = new CountDownTimer(1 * 60 * 1000, 5000) {

            public void onTick(long millisUntilFinished) {
                max_accuracy = max_accuracy + 30;
            }

            public void onFinish() {

            }

        }.start();

        countDownTimer1 = new CountDownTimer(1 * 60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

                // Integer division: with 44,500 ms left, 44,500 / 1000 = 44, so secondsdone
                // becomes 60 − 44 = 16.
                secondsdone = (int) ((1 * 60) - millisUntilFinished / 1000);
            }

            public void onFinish() {

            }

        }.start();

    }

    /**
     * Scores satellites, accuracy, speed and network, sums them into a status, and returns the
     * JSON, also storing it in gps_signal. Example: 8 satellites give 9, accuracy 15 gives 9,
     * speed 0 gives 4, and Wi-Fi with a barometer gives 10, for a total of 32, which is status 1,
     * "Excellent".
     */
    private String updateSatelliteDetails(Location locNew) throws JSONException {

        // The location is null on the timeout path when no fix was seen, and provider, coordinates
        // and fix time then read "NA".
        this.recentLocation = locNew;


        int satellites;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later this is the count from the latest GNSS callback, which stays 0 until
            // a status is delivered.
            satellites = satelliteCount;
            Log.d("aaa", "updateSatelliteDetails: "+satellites);
        } else {
            satellites = getSattelitecount();
        }


        ConnectivityManager c = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telMgr;

        telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {

            if (telMgr != null) {
                carrierName = telMgr.getNetworkOperatorName();
            }

            // A missing or blank operator name is reported as "NA".
            if (carrierName == null || carrierName.equals("")) {
                carrierName = "NA";
            }

            networkType = CommonMethod.getNetworkType(context);

        } catch (NullPointerException e) {

            e.printStackTrace();
        }

        try {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                TelephonyCallback.ServiceStateListener test = new TelephonyCallback.ServiceStateListener() {
                    @Override
                    public void onServiceStateChanged(@NonNull ServiceState serviceState) {
                        if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                            phonestate = "STATE_IN_SERVICE";
                        } else {
                            phonestate = "NA";
                        }
                    }
                };

            }
            // The value 1 is LISTEN_SERVICE_STATE. The listener runs on this thread's looper, so
            // phonestate read further down holds whatever was delivered before this call. Each
            // call stores its new listener in phoneStateListener, which onDestroy unregisters.
            telMgr.listen(phoneStateListener = new PhoneStateListener(){
                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    super.onServiceStateChanged(serviceState);
                    if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                        phonestate = "STATE_IN_SERVICE";
                    } else {
                        phonestate = "NA";
                    }
                }
            },1);


        } catch (Exception cpe) {

            cpe.printStackTrace();

        }
        boolean barometer = context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_SENSOR_BAROMETER);

        try {
            // Network type 0 is TYPE_MOBILE; a missing entry is caught and leaves is3g unchanged.
            is3g = c.getNetworkInfo(0).isConnected();

        } catch (NullPointerException e) {

            e.printStackTrace();

        }
        // Network type 1 is TYPE_WIFI; unlike the mobile check, this call has no try around it.
        isWifi = c.getNetworkInfo(1).isConnected();
        if (isWifi) {

            providerStrength = 8;

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = wifiManager.getConnectionInfo();

            if (info != null && !TextUtils.isEmpty(info.getSSID())) {

                provider = info.getSSID();

                CommonMethod.printLog(context, "wifi nameee " + provider);

                // Quoted SSIDs are cleaned and unquoted ones become "NA". Example: a quoted
                // "Office Net's" becomes Office-Nets once spaces turn into hyphens, the apostrophe
                // is dropped and the quotes are stripped. A null or empty SSID leaves provider at
                // its previous value.
                provider = provider.replaceAll("\\s+", "-").replaceAll("'", "");

                if (provider.startsWith("\"") && provider.endsWith("\"")) {

                    provider = provider.substring(1, provider.length() - 1);

                    provider = provider.replaceAll("\\s+", "-").replaceAll("'", "");

                    provider = provider.replaceAll("[$₹₩€£৳¥₱฿]", "");

                    CommonMethod.printLog(context, "wifi name" + provider);

                } else {
                    provider = "NA";
                }

            }
        } else {
            if (is3g) {
                provider = "Mobile Data";
                providerStrength = 4;
            } else {
                // With neither Wi-Fi nor mobile data, cellular service state decides between a
                // score of 2 and 0.
                if (phonestate.equalsIgnoreCase("STATE_IN_SERVICE")) {

                    provider = "Cellular Signal";
                    providerStrength = 2;

                } else {
                    provider = "no provider";
                    providerStrength = 0;
                }
            }
        }
        if (barometer) {
            providerStrength = providerStrength + 2;
        }

        int accuracy = 0;
        float speed = 0;
        if (locNew != null) {
            accuracy = Math.round(locNew.getAccuracy());
            // Converts m/s to km/h; for example, 2.5 m/s gives 9 km/h, which scores 2 below.
            double krypSpeed = (locNew.getSpeed()) * 3.6;
            speed = (float) krypSpeed;
        }

        // With 0 satellites no branch runs, so satlliteStrength keeps its value from an earlier
        // call, or 0 on the first call.
        if (satellites != 0) {
            if (10 <= satellites) {
                satlliteStrength = 12;
            } else {
                if (satellites >= 7) {
                    satlliteStrength = 9;
                } else if (satellites >= 5) {
                    satlliteStrength = 6;
                } else if (satellites >= 3) {
                    satlliteStrength = 3;
                } else if (satellites >= 1) {
                    satlliteStrength = 0;
                }
            }
        }

        // A null location leaves accuracy at 0, which gets the top score of 12.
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

        // The total ranges up to 38: 12 + 12 + 4 + 8 + 2.
        totStrength = satlliteStrength + accuracyStrength + speedStrength + providerStrength;



        // A total below 14 gives status 4. Any status other than 1 to 3 is shown as Poor.
        if (totStrength >= 30) {
            status = 1;
        } else if (totStrength >= 23) {
            status = 2;
        } else if (totStrength >= 14) {
            status = 3;
        } else {
            status = 4;
        }

        signal_status=(status==1?"Excellent":(status==2?"Good":(status==3?"Average":"Poor")));

        if (recentLocation != null) {
            location_Provider = recentLocation.getProvider();
        } else {
            location_Provider = "NA";
        }

        String LatLong = "NA";
        String timestamp = "NA";

        if (recentLocation != null) {

            LatLong = recentLocation.getLatitude() + ",  " + recentLocation.getLongitude();

            timestamp = CommonMethod.stringMilliSecondsToTimeto(recentLocation.getTime());
        }

        String deviceModel = Constants.DEVICE_MODEL.replaceAll("%20", "");

        boolean isMockLocation=false;

        if(recentLocation!=null) {
            isMockLocation = recentLocation.isFromMockProvider();
        }


        // a_timestamp is when the JSON is built, while a_last_location_timestamp is the fix time
        // from the local timestamp, which shadows the field.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("a_satllite_count", satellites);
        jsonObject.put("a_accuracy", accuracy);
        jsonObject.put("a_network_type", provider);
        jsonObject.put("a_speed", speed + " km/h");
        jsonObject.put("a_result", signal_status);
        jsonObject.put("a_os_version", Constants.OPERATING_VERSION);
        jsonObject.put("a_device_model", deviceModel);
        jsonObject.put("device", Constants.OPERATING_SYSYTEM);
        jsonObject.put("a_network_carrier", carrierName);
        jsonObject.put("a_network_signal", networkType);
        jsonObject.put("a_app_version", Constants.APP_VERSION);
        jsonObject.put("a_timestamp", CommonMethod.getCurrentTimeStamp());
        jsonObject.put("a_location_provider", location_Provider);
        jsonObject.put("a_last_latitude_longitude", LatLong);
        jsonObject.put("a_last_location_timestamp", timestamp);
        jsonObject.put("mock_provider",isMockLocation?"Yes":"No");
        gps_signal = jsonObject.toString();

        return gps_signal;
    }

    private String networkType;
    /**
     * Used below Android N; counts only satellites used in the fix. It returns 0 without fine
     * permission, and also when there is no location manager.
     */
    public int getSattelitecount() {

        int SatelliteCount = 0;

        GpsStatus status = null;

        if (locationManager != null) {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return 0;
            }

            status = locationManager.getGpsStatus(null);
        }

        if (status != null) {
            Iterable<GpsSatellite> sats = status.getSatellites();

            Iterator<GpsSatellite> iterator = sats.iterator();

            while (iterator.hasNext()) {
                GpsSatellite satellite = iterator.next();
                if (satellite.usedInFix()) {
                    SatelliteCount++;
                }
            }

        }

        return SatelliteCount;
    }

    /**
     * The parameters shadow the same-named fields. A null location sends latitude, longitude and
     * accuracy of 0. After starting the upload task, it checks the job geofence and stores the
     * result in preferences.
     */
    public void gotLocation(final Location myLocation, final String timestamp, final String jobnumber,
                            final String tasknumber, final int isPunchIn, final boolean isOnline,
                            final String log_id, final String timeout, final String gps_signal, final String notes) {


        double lat = 0;
        double lon = 0;
        float acc = 0;
        if (myLocation != null) {

            lat = myLocation.getLatitude();
            lon = myLocation.getLongitude();
            acc = myLocation.getAccuracy();
        }

        UpdateLocationTask u = new UpdateLocationTask(context, jobnumber, tasknumber, lat,
                lon, acc, timestamp, isPunchIn, isOnline, gps_signal, log_id, timeout, notes);
        u.execute();

        // Check is at site job
        SQLiteAdapter db = SQLiteAdapter.getInstance(context);
        Job job = null;
        // A null or empty job number leaves job null, so isAtSite is false.
        if (jobnumber != null && !jobnumber.isEmpty()) {
            job = db.getJobDetails(jobnumber);
        }
        boolean isAtSite = isAtSiteJob(context, job, myLocation);
        // With ATCH_SWITCH on, only isPunchIn 1 changes the flags. With it off, any nonzero value
        // that is not an at-site 1 marks the punch as away. isPunchIn 0 leaves both flags
        // untouched in both cases.
        if (SelneNorData.ATCH_SWITCH) {
            if (isPunchIn == 1 && isAtSite) {
                editor.putBoolean("is_job_atsite", true);
            } else if (isPunchIn == 1) {
                editor.putBoolean("is_job_atsite", false);
                editor.putBoolean("IS_AWAY_FROM_SITE_PUNCH", true);
            }
        } else {
            if (isPunchIn == 1 && isAtSite) {
                editor.putBoolean("is_job_atsite", true);
            } else if (isPunchIn!=0){
                editor.putBoolean("is_job_atsite", false);
                editor.putBoolean("IS_AWAY_FROM_SITE_PUNCH", true);
            }
        }
        editor.apply();
        Boolean jobatsite = appPreferences.getBoolean("is_job_atsite", false);
    }

    /**
     * The isPunchIn used here is the field, not a parameter. The location counts as inside when
     * its distance is below radius plus accuracy: radius 100, accuracy 30 and distance 120 give
     * 120 < 130, so true, and RE_ENTER is cleared. A zero job latitude or longitude returns false,
     * and with isPunchIn 0 it returns false without touching RE_ENTER.
     */
    public boolean isAtSiteJob(Context context, Job job, Location loc) {

        if (job == null) return false;
        boolean isAtSite = false;
        double jobLat = CommonMethod.getdoubleValue(job.getJobLatitude());
        double jobLong = CommonMethod.getdoubleValue(job.getJobLongitude());
        if (loc == null) return false;
        if (jobLat == 0 || jobLong == 0) return isAtSite;
        float radius = CommonMethod.getJobRadius(job.getJobRadius());
        // distanceBetween writes the distance in metres to element 0; a length of 2 also leaves
        // room for the initial bearing.
        float[] distanceBettwen = new float[2];
        SharedPreferences preferences = context.getSharedPreferences("appPreference", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Location.distanceBetween(jobLat, jobLong, loc.getLatitude(), loc.getLongitude(), distanceBettwen);
        float distance = distanceBettwen[0];
        if (isPunchIn !=0){
            if (distance < radius + loc.getAccuracy()) {
                editor.putString(Constants.RE_ENTER, "");
                editor.apply();
                return true;
            }else{
                editor.putString(Constants.RE_ENTER, "out_of_geofence");
                editor.apply();
            }
        }

        return false;
    }
}
