/*
 * Runs a short-lived foreground service that looks for one good location fix, scores the signal
 * conditions around it and hands both to a static result callback. onCreate posts the
 * notification, builds a 2.5-second high-accuracy request and calls onUpdateLocation, which starts
 * fused and GPS updates, a 60-second stop and two timers: one loosens the accuracy limit and one
 * counts elapsed seconds. Fixes flow into processlocation. The first fix that is steady, accurate
 * enough and fresh goes through updateSatelliteDetails to build a JSON report, then locationResult
 * receives it and the service stops itself. If no fix qualifies within 60 seconds, the service
 * stops without calling back.
 */
package com.selnenor.location;

import android.Manifest;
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
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.listener.LastLogCompleteListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationTrackerPunchPrompt extends Service implements LocationListener{
    /**
     * Static callback that receives the accepted fix and its JSON report; it is null-checked
     * before use, so nothing is delivered when no caller has set it.
     */
    public static LocationResult locationResult;

    public String data;
    SharedPreferences.Editor editor;

    public int status;
    int count;

    private final String CHANNEL_ID = "Location acquiring";
    private NotificationManager mNotificationManager;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mlocationCallback;
    private LocationManager locationManager;
    public static LastLogCompleteListener logCompleteListener;
    private Context context;
    private LocationRequest mLocationRequest;
    Intent intent;
    SharedPreferences appPreferences;
    private Location previousLoc = null;
    Handler handler = new Handler();
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownTimer1;
    /**
     * Accuracy limit in metres that a fix must beat. It starts at 20 and grows by 30 on each tick
     * of countDownTimer, so after two ticks a fix with accuracy 75 passes (75 < 80).
     */
    private int max_accuracy=20;
    private GnssStatus.Callback gnssStatusCallBack;
    private PhoneStateListener phoneStateListener;
    Location recentLocation;
    int satlliteStrength;
    int accuracyStrength;
    int speedStrength;
    int providerStrength=0;
    String signal_status;
    String provider;
    String location_Provider="fused";
    String phonestate="";
    private  String networkType;
    boolean is3g;
    boolean isWifi;
    private String carrierName="NA";
    int totStrength;
    String gps_signal;
    String lSatellites;
    /**
     * Static so the GNSS callback and updateSatelliteDetails share it; it holds the satellite
     * total last reported on Android N and later.
     */
    static int satelliteCount;

    /**
     * Creates the minimum-importance channel that the foreground notification posts to; before
     * Android O channels do not exist, so it returns at once.
     */
    private void initChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,CHANNEL_ID, NotificationManager.IMPORTANCE_MIN);
        channel.setDescription(CHANNEL_ID);
        if(notificationManager!=null)
            notificationManager.createNotificationChannel(channel);
    }

    /**
     * Builds the foreground notification, whose turn-off button and swipe-away both send the same
     * broadcast.
     */
    private Notification getNotification(){
        SharedPreferences appPreferences = this.context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        // The preference flag picks the receiver for turn-off: the punch-out receiver when
        // punch_prompt_service is true, the plain receiver otherwise, including when the flag was
        // never written.
        if (!appPreferences.getBoolean("punch_prompt_service",false)) {
            intent = new Intent(this, LocationReciver.class);
        } else{
            intent = new Intent(this, LocationReciverPunchout.class);
        }

        intent.putExtra("turnoff","clicked");
        intent.setAction("clicked");
        // Request code -9 and action "clicked" identify this broadcast; the same PendingIntent
        // serves as both the action and the delete intent.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this,
                -9 , intent, PendingIntent.FLAG_MUTABLE);

        NotificationCompat.Builder notificationBuilder;
        initChannels(this.context);
        notificationBuilder = new NotificationCompat.Builder(this,CHANNEL_ID);
        notificationBuilder = new NotificationCompat.Builder(this.context, CHANNEL_ID);

        notificationBuilder.addAction(R.drawable.time_sheet_logo, this.context.getString(R.string.turn_off), pendingIntent2)
                .setContentText(this.context.getString(R.string.acquring_location)).setWhen(0)
                .setAutoCancel(true)
                .setDeleteIntent(pendingIntent2)
                .setSmallIcon(R.drawable.time_sheet_logo)
                .setWhen(System.currentTimeMillis());
        Notification notification = notificationBuilder.build();
        return notification;
    }

    /**
     * Filters each incoming fix; only a fix that passes all the gates triggers the report, the
     * callback and the service stop.
     */
    private void processlocation(Location location){


        // The first fix only seeds previousLoc. A fix more than 80 metres from the previous one is
        // treated as a jump: it becomes the new reference and is dropped, so acceptance needs two
        // consecutive fixes within 80 m of each other.
        if(previousLoc == null){
            previousLoc = location;
            CommonMethod.printLog(this.context,"LocationTrackerPunchPrompt processlocaiton 193");
            return;
        } else if(location.distanceTo(previousLoc) > 80){
            previousLoc = location;
            CommonMethod.printLog(this.context,"LocationTrackerPunchPrompt processlocaiton 198  "+ location.distanceTo(previousLoc));
            return;
        }

        // Rejects fixes that are not tighter than the current, growing limit.
        if(location.getAccuracy()>=max_accuracy){
            return;
        }

        // Age is measured on the elapsed-realtime clock, with the fix's nanosecond stamp divided
        // down to milliseconds. A fix stamped 25 000 ms before now fails the 20-second test and is
        // ignored until a newer one arrives.
        CommonMethod.printLog(this.context,"LocationTrackerPunchPrompt processlocaiton");
        // accept only fixes younger than 20 seconds
        if(location.getAccuracy()<max_accuracy && (SystemClock.elapsedRealtime()-(location.getElapsedRealtimeNanos()/1000000)<20000)){

            try {
                // On a JSONException, gps_signal keeps its earlier value (null on the first run)
                // and the callback still fires.
                gps_signal = updateSatelliteDetails(location);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(locationResult!=null)
                locationResult.gotLocation(location,gps_signal);
            // Updates and timers stop before stopSelf so that no further fix re-enters
            // processlocation after the result is delivered.
            stopPeriodicUpdates();
            stopSelf();
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All work begins in onCreate, so further start commands change nothing; START_NOT_STICKY
        // means the system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = LocationTrackerPunchPrompt.this;
        appPreferences = getSharedPreferences("appPreference", MODE_PRIVATE);
        this.editor = appPreferences.edit();
        this.editor.apply();
        previousLoc = null;

        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Foreground start happens only on O and later; on older versions the service runs without
        // the notification.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            startForeground(876976, getNotification());
            CommonMethod.printLog(context,"LocationTrackerPunchPrompt aquiring locaiton");
        }

        mLocationRequest = LocationRequest.create();
        // A 2.5-second interval is used for both the normal and the fastest rate, at high
        // accuracy.
        mLocationRequest.setInterval(2500);
        mLocationRequest.setFastestInterval(2500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this.context);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        onUpdateLocation();
    }

    /**
     * Starts every data source and timer of one 60-second run; it is called once, from onCreate.
     */
    public void onUpdateLocation() {

        mlocationCallback = new LocationCallback() {
            @Override

            public void onLocationResult(com.google.android.gms.location.LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location location =  locationResult.getLastLocation();
                CommonMethod.printLog(context,"LocationTrackerPunchPrompt onLocationResult"+location+ "seconds  " +secondsdone);

                // During the first 15 seconds fused fixes are not evaluated and the request is
                // re-issued instead. Fixes from the GPS listener reach processlocation directly
                // through onLocationChanged, so that path has no such wait.
                if(secondsdone<15){
                    startPeriodicUpdates();
                }else{
                    processlocation(location);
                }
            }
        };

        startPeriodicUpdates();
        // Satellite counts on N and later come from this callback, registered once for the run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gnssStatusCallBack = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    // Stores the total number of satellites in the status, not only those used in
                    // a fix.
                    satelliteCount = status.getSatelliteCount();
                }

            };
            locationManager.registerGnssStatusCallback(gnssStatusCallBack);
        }
        // Hard cap: 60 seconds after start, updates and the service stop, with no callback if no
        // fix was accepted.
        handler.postDelayed(stopRunnable,60000);

        countDownTimer = new CountDownTimer(60000, 5000) {
            public void onTick(long millisUntilFinished) {
                // relax the required accuracy every 5 seconds
                max_accuracy += 30;
            }
            public void onFinish() {
            }
            }.start();

        countDownTimer1 = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Converts the remaining time into seconds elapsed: 44 500 ms left gives 44, so
                // secondsdone becomes 16.
                secondsdone =  (int)(60-(millisUntilFinished/1000));
                CommonMethod.printLog(context,"countdowntimer seconds"+secondsdone);
            }
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Seconds elapsed since the run began, written only by countDownTimer1 and read by the fused
     * callback.
     */
    int secondsdone=0;
    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopPeriodicUpdates();
            stopSelf();
        }
    };

    /**
     * Needs at least fine or coarse permission; with neither it returns without requesting, and
     * the run ends only through the 60-second stop.
     */
    private void startPeriodicUpdates() {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mlocationCallback, Looper.myLooper());
        // GPS-provider updates at 1-second intervals with no distance filter are added only with
        // fine permission and GPS switched on; the service itself is the listener.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
    }

    /**
     * Tears down fused and GPS updates, the GNSS callback and both timers. The callback field is
     * cleared after unregistering so a second call skips it, and the null checks let this run
     * before setup has finished.
     */
    private void stopPeriodicUpdates() {

        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mlocationCallback);
        }

        if (locationManager != null) {
            locationManager.removeUpdates(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && gnssStatusCallBack != null) {
                locationManager.unregisterGnssStatusCallback(gnssStatusCallBack);
                gnssStatusCallBack = null;
            }
        }

        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        if(countDownTimer1!=null){
            countDownTimer1.cancel();
        }

    }

    @Override
    public void onDestroy() {
        // The phone listener exists only after a report has been built; it is detached before the
        // service goes away.
        if (phoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
        }
        super.onDestroy();
        // Passing true also removes the notification.
        stopForeground(true);
    }

    @Override
    public void onLocationChanged(Location location) {
        // GPS-provider fixes go through the same filter as fused ones.
        processlocation(location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * Scores the conditions around an accepted fix on four parts and returns a JSON report, which
     * is also stored in gps_signal.
     */
    private String updateSatelliteDetails(Location location) throws JSONException {
        recentLocation = location;
        int satellites = 0;
        // On N and later the count comes from the GNSS callback and covers all reported
        // satellites; earlier versions count only satellites used in the fix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            satellites = satelliteCount;
            Log.d("aaa", "updateSatelliteDetails2: "+satellites);

        } else {
            satellites = getSattelitecount();
        }


         TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        try {
            if (tm != null)
                carrierName = tm.getNetworkOperatorName();
            // A missing or empty operator name is reported as "NA".
            if (carrierName == null || carrierName.equals(""))
                carrierName = "NA";
            networkType = CommonMethod.getNetworkType(context);
        } catch (NullPointerException e) {

            e.printStackTrace();
        }

        try {
            // Registers a listener that records the service state in phonestate. The cellular
            // branch below reads whatever value the listener has set by then, and phonestate
            // starts empty.
            tm.listen(phoneStateListener = new PhoneStateListener() {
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
                                  case ServiceState.STATE_OUT_OF_SERVICE:
                                      phonestate = "NA";
                                      break;
                                  case ServiceState.STATE_POWER_OFF:
                                      phonestate = "NA";
                                      break;
                                  default:
                              }
                          }
                      }, PhoneStateListener.LISTEN_SERVICE_STATE
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isBaro = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER);



        try {
            // A missing mobile network entry throws and is caught, leaving is3g at its previous
            // value.
            is3g = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        isWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        // Provider score: Wi-Fi 8, mobile data 4, in-service cellular 2, nothing 0, plus 2 when a
        // barometer is present.
        if (isWifi) {
            providerStrength = 8;
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo connectionInfo = wm.getConnectionInfo();
            // The SSID is normalised: whitespace becomes "-" and apostrophes are removed. A name
            // not wrapped in double quotes becomes "NA"; otherwise the quotes and the listed
            // currency symbols are stripped, so "Home Net" becomes Home-Net.
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {

                provider = connectionInfo.getSSID();
                provider = provider.replaceAll("\\s+","-");
                provider = provider.replaceAll("'","");

                if(!provider.startsWith("\"")||!provider.endsWith("\"")){
                    provider= "NA";
                }else {
                    provider = provider.substring(1, provider.length() - 1);
                    provider = provider.replaceAll("\\s+","-");
                    provider = provider.replaceAll("'","");
                    provider = provider.replaceAll("[$₹₩€£৳¥₱฿]","");
                }

            }

        } else {
            if (is3g) {
                providerStrength = 4;
                provider = "Mobile Data";
            } else {
                if (phonestate.equalsIgnoreCase("STATE_IN_SERVICE")) {
                    provider = "Cellular Signal";
                    providerStrength = 2;
                } else {
                    providerStrength = 0;
                    provider = "no provider";
                }
            }
        }
        if (isBaro) {
            providerStrength = providerStrength + 2;
        }
        int accuracy = 0;
        float speed = 0.0f;
        // Accuracy is truncated to whole metres, and speed is converted from m/s to km/h, so 2 m/s
        // gives 7.2 km/h.
        if (location != null) {
            accuracy = (int) location.getAccuracy();
            speed = (float) (location.getSpeed() * (3.6));
        }

        // Score bands: 10 or more satellites give 12, 7–9 give 9, 5–6 give 6, 3–4 give 3 and 1–2
        // give 0. With none, satlliteStrength keeps its value from the previous report, which is 0
        // on the first.
        if (satellites != 0) { // Do you have any statellites at all?
            if (10 <= satellites) {
                satlliteStrength = 12;
            } else if (satellites >= 7) {
                satlliteStrength = 9;
            } else if (satellites >= 5) {
                satlliteStrength = 6;
            } else if (satellites >= 3) {
                satlliteStrength = 3;
            } else if (satellites >= 1) {
                satlliteStrength = 0;
            }
        }


        // Accuracy bands: up to 10 m scores 12, up to 25 m scores 9, up to 50 m scores 6, and
        // anything worse scores 3.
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
        if (5.0f >= speed)
            speedStrength = 4;
        else if (8.0f >= speed && speed >= 5.0f)
            speedStrength = 3;
        else if (11.0f >= speed && speed > 8.0f) // Whoa, slow down there
            speedStrength = 2;
        else if (11.0f <= speed)
            speedStrength = 1;

        // AWESOME, add it all up - the bigger the number, the better
        totStrength = satlliteStrength + accuracyStrength + speedStrength + providerStrength;

        // The total can reach 38. Example: Wi-Fi 8, barometer 2, eight satellites 9, accuracy 15 m
        // 9 and standing still 4 give 32, which is status 1, "Excellent".
        if (totStrength >= 30)
            status = 1;
        else if (totStrength >= 23) {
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

        // The fix's provider name is stored in the field and copied into a local of the same name,
        // which the JSON uses.
        location_Provider = recentLocation != null ? recentLocation.getProvider() : "fused";
        String location_Provider = this.location_Provider;

        String latLong = "NA";
        String timesptam = "NA";

        if (recentLocation != null) {
            latLong = recentLocation.getLatitude() + ",  " + recentLocation.getLongitude();
            long time = recentLocation.getTime();
            timesptam = CommonMethod.stringMilliSecondsToTimeto(time);
        }

        String devicemodel = Constants.DEVICE_MODEL.replaceAll("%20", "");

        // Each value is written under a fixed key. The fix time is formatted by CommonMethod, and
        // mock_provider is "Yes" only for a fix flagged as coming from a mock provider.
        JSONObject logs_data = new JSONObject();
        logs_data.put("a_satllite_count", satellites);
        logs_data.put("a_accuracy", accuracy);
        logs_data.put("a_network_type", provider);
        logs_data.put("a_speed", speed + " km/h");
        logs_data.put("a_result", signal_status);
        logs_data.put("a_os_version", Constants.OPERATING_VERSION);
        logs_data.put("a_device_model", devicemodel);
        logs_data.put("device", Constants.OPERATING_SYSYTEM);
        logs_data.put("a_network_carrier", carrierName);
        logs_data.put("a_network_signal", networkType);
        logs_data.put("a_app_version", Constants.APP_VERSION);
        logs_data.put("a_timestamp", CommonMethod.getCurrentTimeStamp());
        logs_data.put("a_location_provider", location_Provider);
        logs_data.put("a_last_latitude_longitude", latLong);
        logs_data.put("a_last_location_timestamp", timesptam);
        logs_data.put("mock_provider",recentLocation != null && recentLocation.isFromMockProvider()? "Yes" : "No");

        gps_signal = logs_data.toString();

        return gps_signal;
    }

    /**
     * Pre-N satellite count through the GpsStatus API, counting the satellites used in the last
     * fix. It returns 0 without fine permission, without a location manager or without a status.
     */
    public int getSattelitecount() {
        GpsStatus gpsStatus = null;
        int satellites = 0;
        if (locationManager != null) {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                 return satellites;
            }
            gpsStatus = locationManager.getGpsStatus(null);
        }

        if (gpsStatus != null) {
            Iterable<GpsSatellite> gpsSatelliteList = gpsStatus.getSatellites();
            for (GpsSatellite gpsSatellite : gpsSatelliteList) {
                if (gpsSatellite.usedInFix()) {
                    satellites++;
                }
            }
        }
        return satellites;
    }

}
