/*
 * Gets one accurate, recent location fix and hands it, together with a JSON report on signal
 * quality, to the LocationResult callback. The constructors that take a LocationResult set up a
 * high-accuracy fused request every 2.5 s and then call onUpdateLocation. That method starts fused
 * and raw GPS updates, a 60 s timeout, and two countdown timers: one widens the accuracy limit,
 * the other counts elapsed seconds. Both listener paths feed processlocation, which accepts a fix
 * only when it is within 40 m of the one before, more accurate than the current limit and younger
 * than 20 s. The first accepted fix clears locationFound and tears everything down through
 * stopPeriodicUpdates. If the timeout fires first, the callback gets null and an empty string.
 */
package com.selnenor.location;

import android.Manifest;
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
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.recievers.LocationTrackerReciver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Serves as the fused-client callback through onLocationResult and as the LocationManager listener
 * through onLocationChanged, so one instance receives both streams and removes both in
 * stopPeriodicUpdates.
 */
public class LocationTracker extends LocationCallback implements LocationListener {

    boolean mUpdatesRequested = false;
    /**
     * Stays true while no fix has been delivered; stopPeriodicUpdates reports a null result only
     * while it is still true.
     */
    boolean locationFound = true;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the tracker must be
     * built on a thread that has one.
     */
    Handler hand = new Handler();
    Handler handler2 = new Handler();
    private LocationManager locationManager;
    private LocationResult locationResult;
    private Location myLocation = null;
    private Location previousLoc = null;
    /**
     * Accuracy limit in metres; each 5 s tick of countDownTimer adds 30, so after three ticks a
     * fix needs accuracy under 20 + 3×30 = 110 m.
     */
    private int max_accuracy = 20;
    private Context context;
    boolean isFromSPPI = false;
    boolean isDelayedAutoPunch = false;
    /**
     * Whole seconds since onUpdateLocation ran, written by countDownTimer1; fused results are
     * ignored until it reaches 15.
     */
    int secondsdone = 0;
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownTimer1;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    int satlliteStrength;
    int accuracyStrength;
    int speedStrength;
    int providerStrength = 0;
    public String data;
    public int status;
    boolean isWifi;
    boolean is3g;
    /**
     * Static, so every instance reads the value from the most recent GNSS status callback;
     * getSatelliteCount counts every reported satellite, while getSattelitecount counts only those
     * used in the fix.
     */
    static int satelliteCount;
    String signal_status;

    Location recentLocation;
    String provider;
    int totStrength;
    String location_Provider = "fused";
    String phonestate = "";
    String gps_signal;
    private String networkType;
    String lSatellites;
    int satCount = 0;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;
    private GnssStatus.Callback gnssStatusCallBack;
    private PhoneStateListener phoneListener;

    private boolean isOnline;
    private String jobnumber;
    private String tasknumber;
    private String timestamp, log_id;
    private boolean timeoutStatus;
    private String carrierName= "NA";
    private int isPunchIn, satCountTemp=0;
    int i;

    /**
     * Only stores the context; the location manager, fused client and timers stay null, so this
     * instance starts no updates.
     */
    public LocationTracker(Context context) {
        this.context = context;
    }

    /**
     * Marks the instance with isFromSPPI, so an accepted fix is delivered through the first branch
     * of processlocation.
     */
    public LocationTracker( Context context, LocationResult locationResult) {
        this.context = context;
        this.locationResult = locationResult;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(2500L);
        mLocationRequest.setFastestInterval(2500); // FASTEST_UPDATE_INTERVAL
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        appPreferences = context.getSharedPreferences(
                "appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        // When the stored "locationEnforce" flag is set, a broadcast carrying IS_FRM_SPPI=true
        // goes to LocationTrackerReciver before any updates start.
        if (appPreferences.getBoolean("locationEnforce", false)) {
            Intent startIntent = new Intent(context, LocationTrackerReciver.class);
            Bundle b = new Bundle();
            b.putBoolean("IS_FRM_SPPI", true);

            startIntent.putExtras(b);
            context.sendBroadcast(startIntent);
        }

        isFromSPPI = true;

        // Must be assigned before onUpdateLocation, because startPeriodicUpdates dereferences
        // locationManager.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        onUpdateLocation();
    }


    /**
     * Leaves isFromSPPI false, so delivery depends on the flag passed in; with false, neither
     * delivery branch runs and the callback is never invoked.
     */
    public LocationTracker(Context context, LocationResult locationResult,boolean isFromDelayedAutoPunchIn){

        this.context = context;
        this.locationResult = locationResult;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(2500L);
        mLocationRequest.setFastestInterval(2500); // FASTEST_UPDATE_INTERVAL
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        appPreferences = context.getSharedPreferences(
                "appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        if (appPreferences.getBoolean("locationEnforce", false)) {
            Intent startIntent = new Intent(context, LocationTrackerReciver.class);
            Bundle b = new Bundle();
            b.putBoolean("IS_FRM_SPPI", true);
            startIntent.putExtras(b);
            context.sendBroadcast(startIntent);
        }

        isDelayedAutoPunch = isFromDelayedAutoPunchIn;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        onUpdateLocation();

    }

    /**
     * The first fix only becomes the reference point. A later fix more than 40 m away replaces the
     * reference and restarts the comparison. A fix within 40 m is then checked against the
     * accuracy limit: for example, fix A and then fix B 12 m away with accuracy 15 m under a limit
     * of 20 m is accepted.
     */
    private void processlocation(Location location) {
        Location previousLocation = previousLoc;
        if (previousLocation == null) {
            previousLoc = location;
        } else if (location.distanceTo(previousLoc) > 40) {
            previousLoc = location;
            CommonMethod.printLog(context, "location tracker onlocation changed onLocationResult 230" + location.getAccuracy());
        } else {

            // After a delivery, locationFound is false, so any late fix just repeats the teardown
            // without reporting a null result.
            if (!locationFound)
                stopPeriodicUpdates();
            else {
                CommonMethod.printLog(context, "location tracker onlocation changed onLocationResult" + location.getAccuracy() + "  " + max_accuracy);

                if (location.getAccuracy() < max_accuracy) {

                    // Skip fixes that are 20 seconds old or older
                    if (SystemClock.elapsedRealtime() - (location.getElapsedRealtimeNanos() / 1000000) >= 20000)
                        return;

                    myLocation = location;
                    Bundle b = new Bundle();
                    // Replaces whatever extras the provider attached with an empty Bundle before
                    // the fix is delivered.
                    myLocation.setExtras(b);
                    if (isFromSPPI) {

                        try {
                            // If JSON building throws, gps_signal keeps its previous value, which
                            // is null on the first call.
                            gps_signal = updateSatelliteDetails(myLocation);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CommonMethod.printLog(context, "location tracker no location aquired issue SPPI  " + myLocation);

                        if (locationResult != null)
                            locationResult.gotLocation(myLocation, gps_signal);
                    } else if (isDelayedAutoPunch) {

                        try {
                            gps_signal = updateSatelliteDetails(myLocation);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CommonMethod.printLog(context, "location tracker no location aquired issue DAPI");

                        if (locationResult != null)
                            locationResult.gotLocation(myLocation, gps_signal);

                    }


                    // locationFound is cleared before stopping so that stopPeriodicUpdates does
                    // not also report a null result after the real fix.
                    locationFound = false;
                    myLocation = null;
                    stopPeriodicUpdates();
                    stopPeriodicUpdates();
                } else {
                    CommonMethod.printLog(context, "location tracker accuracy not matched" + location.getAccuracy() + "  " + max_accuracy);
                }
            }
        }
    }

    /**
     * Needs fine or coarse permission. Without either, nothing is registered and only the 60 s
     * timeout ends the attempt, with a null result.
     */
    private void startPeriodicUpdates() {

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {



            boolean hasFine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // The GNSS satellite callback is registered only with fine permission on API 24 and
            // above; otherwise satelliteCount is not updated by this instance.
            if (hasFine && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                gnssStatusCallBack=new GnssStatus.Callback() {
                    @Override
                    public void onSatelliteStatusChanged(GnssStatus status) {
                        satelliteCount=status.getSatelliteCount();
                    }
                };
                locationManager.registerGnssStatusCallback(gnssStatusCallBack);
            }
            // Fused results arrive on the calling thread's Looper.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, this, Looper.myLooper());
            // Raw GPS updates every 1000 ms with no minimum distance, only when fine permission is
            // held and the GPS provider is enabled.
            if(hasFine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        1000L,
                        0.0f,
                        this
                );
            }

            CommonMethod.printLog(context, "location tracker start periodic updates");
        }
    }


    /**
     * Scores four parts and sums them: satellites 0–12, accuracy 3–12, speed 1–4, provider 0–10.
     * For example, Wi-Fi (8) plus barometer (2), 8 satellites (9), 12 m accuracy (9) and speed 0
     * (4) give 32, which is status 1, "Excellent". The score, the location and the device and
     * network details are returned as a JSON string, and the string is also kept in gps_signal.
     */
    private String updateSatelliteDetails(Location location) throws JSONException {

        recentLocation = location;
        int numSatelliteCount = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            numSatelliteCount = satelliteCount;
            Log.d("aaa", "updateSatelliteDetails4: "+numSatelliteCount);
        }else {
            numSatelliteCount=getSattelitecount();
        }





        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            if (tMgr != null) {
                carrierName = tMgr.getNetworkOperatorName();
            }
            // A null or empty operator name is reported as "NA".
            if (carrierName == null || carrierName.equals("")){
                carrierName = "NA";
            }
            networkType= CommonMethod.getNetworkType(context);
        }  catch (NullPointerException e) {
            e.printStackTrace();
        }

        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                TelephonyCallback.ServiceStateListener phoneStateListener = new TelephonyCallback.ServiceStateListener() {
                    @Override
                    public void onServiceStateChanged(@NonNull ServiceState serviceState) {
                        if(serviceState.getState() == ServiceState.STATE_IN_SERVICE)
                            phonestate="STATE_IN_SERVICE";
                        else
                            phonestate="NA";
                    }
                };
            }
            // The listener updates phonestate asynchronously, so the provider choice below sees
            // the state from an earlier callback, or "" on the first call.
            PhoneStateListener MyPhoneListener = new PhoneStateListener() {
                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    super.onServiceStateChanged(serviceState);

                    if(serviceState.getState() == ServiceState.STATE_IN_SERVICE)
                        phonestate="STATE_IN_SERVICE";
                    else
                        phonestate="NA";

                }


            };
            // Any earlier listener is unregistered first, so repeated calls keep just one listener
            // registered; a null TelephonyManager ends up in the catch below.
            if (phoneListener != null)
                tMgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            tMgr.listen(MyPhoneListener, PhoneStateListener.LISTEN_SERVICE_STATE);
            phoneListener = MyPhoneListener;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }



        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();

        boolean sensorsAvailability = packageManager
                .hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER);

        try {
            // If the mobile network info is null, the exception is caught and is3g keeps its
            // previous value.
            is3g = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        }  catch (NullPointerException e) {
            e.printStackTrace();
        }

        isWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

        if (isWifi) {


            providerStrength = 8;

            WifiManager wifiManager = (WifiManager) context
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // An empty or missing SSID leaves provider at its previous value. A quoted SSID is
            // unquoted and stripped of the listed currency signs; an unquoted one becomes "NA".
            if(wifiInfo!=null && !TextUtils.isEmpty(wifiInfo.getSSID())) {

                provider = wifiInfo.getSSID();

                // Whitespace runs become "-" and apostrophes are removed, so "\"Office Net\"" ends
                // up as Office-Net after the quotes are stripped.
                provider=provider.replaceAll("\\s+", "-");
                provider=provider.replaceAll("'", "");

                if(provider.startsWith("\"") && provider.endsWith("\"")) {
                    provider = provider.substring(1, provider.length() - 1);
                    provider = provider.replaceAll("\\s+", "-");
                    provider = provider.replaceAll("'", "");

                    provider = provider.replaceAll("[$₹₩€£৳¥₱฿]", "");
                }
                else
                {
                    provider = "NA";
                }
            }

        }

        else if (is3g) {


            providerStrength = 4;

            provider = "Mobile Data";
        }

        else if (phonestate.equalsIgnoreCase("STATE_IN_SERVICE")) {


            providerStrength = 2;

            provider = "Cellular Signal";
        }

        else {


            providerStrength = 0;
            provider = "no provider";
        }

        // A barometer adds 2, so provider strength reaches at most 10.
        if (sensorsAvailability) {
            providerStrength = providerStrength + 2;
        }

        int accuracy = 0;
        float speed = 0;
        if (location != null) {
            accuracy = Math.round(location.getAccuracy());
            // Metres per second times 3.6 gives km/h; 2.5 m/s becomes 9 km/h, which scores 2
            // below.
            speed = (float) (location.getSpeed() * 3.6);
        }


        // With a count of 0, satlliteStrength keeps the value from the previous call, or 0 on the
        // first call.
        if (numSatelliteCount != 0) {

            if (10 <= numSatelliteCount) {

                satlliteStrength = 12;
            } else if (numSatelliteCount >= 7) {

                satlliteStrength = 9;
            } else if (numSatelliteCount >= 5) {

                satlliteStrength = 6;
            } else if (numSatelliteCount >= 3) {

                satlliteStrength = 3;
            } else if (numSatelliteCount >= 1) {

                satlliteStrength = 0;
            }

        }


        // The accuracy is rounded to whole metres; a null location leaves it 0, which scores the
        // top 12.
        if (10 >= accuracy) {

            accuracyStrength = 12;
        } else if (25 >= accuracy) {

            accuracyStrength = 9;
        } else if (50 >= accuracy) {

            accuracyStrength = 6;
        } else {

            accuracyStrength = 3;
        }


        if (5 >= speed) {

            speedStrength = 4;
        } else if (8 >= speed && speed >= 5) {

            speedStrength = 3;
        } else if (11 >= speed && speed > 8) {

            speedStrength = 2;
        } else if (11 <= speed) {

            speedStrength = 1;
        }


        totStrength = satlliteStrength + accuracyStrength + speedStrength
                + providerStrength;

        // The maximum total is 12 + 12 + 4 + 10 = 38; totals of 30, 23 and 14 mark the lower
        // bounds of statuses 1, 2 and 3.
        if (totStrength >= 30) {

            status = 1;
        } else if (totStrength >= 23) {

            status = 2;
        } else if (totStrength >= 14) {

            status = 3;
        } else {

            status = 4;
        }

        signal_status = status == 1 ? "Excellent" : status == 2 ? "Good" : status == 3 ? "Average" : "Poor";

        // Falls back to "fused" only when no location was passed.
        location_Provider = recentLocation != null ? recentLocation.getProvider() : "fused";

        String location_lat_long = "NA";
        String a_last_location_timestamp = "NA";

        if (recentLocation!=null ) {
            location_lat_long= recentLocation.getLatitude() + ",  " + recentLocation.getLongitude();
            a_last_location_timestamp = CommonMethod.stringMilliSecondsToTimeto(recentLocation.getTime());
        }

        // Removes encoded spaces from the model string before it goes into the report.
        String deviceModel = Constants.DEVICE_MODEL.replaceAll("%20", "");

        JSONObject jsonArray1 = new JSONObject();
        jsonArray1.put("a_satllite_count", numSatelliteCount);
        jsonArray1.put("a_accuracy", accuracy);
        jsonArray1.put("a_network_type", provider);
        jsonArray1.put("a_speed", speed + " km/h");
        jsonArray1.put("a_result", signal_status);
        jsonArray1.put("a_os_version", Constants.OPERATING_VERSION);
        jsonArray1.put("a_device_model", deviceModel);
        jsonArray1.put("device", Constants.OPERATING_SYSYTEM);
        jsonArray1.put("a_network_carrier", carrierName);
        jsonArray1.put("a_network_signal", networkType);
        jsonArray1.put("a_app_version", Constants.APP_VERSION);
        jsonArray1.put("a_timestamp", CommonMethod.getCurrentTimeStamp());
        jsonArray1.put("a_location_provider", location_Provider);
        jsonArray1.put("a_last_latitude_longitude", location_lat_long);
        jsonArray1.put("a_last_location_timestamp", a_last_location_timestamp);
        // Reported as "Yes" only when the fix is flagged as coming from a mock provider.
        jsonArray1.put("mock_provider",recentLocation != null && recentLocation.isFromMockProvider() ? "Yes" : "No");

        gps_signal = jsonArray1.toString();

        return gps_signal;
    }

    /**
     * Used below API 24; counts only satellites flagged as used in the fix, and returns 0 when
     * there is no manager, no fine permission or no status.
     */
    public int getSattelitecount() {
        GpsStatus gpsStatus2 = null;

        if (locationManager != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {

                return 0;
            }
            gpsStatus2 = locationManager.getGpsStatus(null);
        }
        if (gpsStatus2 != null) {

            Iterable<GpsSatellite> satellites = gpsStatus2.getSatellites();
            Iterator<GpsSatellite> iterator =  satellites.iterator();
            int count = 0;

            while (iterator.hasNext()) {
                GpsSatellite gpsSatellite = iterator.next();
                if (gpsSatellite.usedInFix()) {
                    count ++;
                }
            }

            return count;
        }


        return 0;
    }

    /**
     * The raw GPS path has no 15 s gate, so GPS fixes can be accepted from the start.
     */
    @Override
    public void onLocationChanged(Location location) {

        CommonMethod.printLog(context, "location tracker onlocation changed" + location.getAccuracy());

        processlocation(location);

    }


    //Callback
    @Override
    public void onLocationResult(com.google.android.gms.location.LocationResult result) {
        super.onLocationResult(result);

        Location location = result.getLastLocation();

        CommonMethod.printLog(context, "location tracker onlocation changed onLocationResult 215" + location.getAccuracy());

        // Fused fixes that arrive in roughly the first 15 s are logged and discarded without
        // touching previousLoc.
        if (secondsdone < 15)
            return;

        processlocation(location);
    }

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    /**
     * Posts the 60 s timeout before registering listeners, so even a run where no listener is
     * registered still ends with a callback.
     */
    public void onUpdateLocation() {
        hand.postDelayed(run, 60000);

        startPeriodicUpdates();

        // Both timers run for 60 s, matching the timeout; this one widens max_accuracy and the
        // second one tracks secondsdone.
        countDownTimer = new CountDownTimer(60000, 5000) {

            public void onTick(long millisUntilFinished) {
                max_accuracy += 30;
            }

            public void onFinish() {
            }
        };
        countDownTimer.start();

        countDownTimer1 = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // For example, 44,500 ms remaining gives 44,500 / 1000 = 44, and 60 − 44 = 16
                // elapsed seconds.
                secondsdone = (int) (60 - (millisUntilFinished / 1000));
            }

            public void onFinish() {
            }
        };
        countDownTimer1.start();
    }

    /**
     * While locationFound is still true, the caller gets a null location and "" before everything
     * is torn down. Fused and GPS updates, the GNSS callback and the phone listener are then
     * removed, and both timers are cancelled.
     */
    public void stopPeriodicUpdates() {
        if (isFromSPPI && locationFound)
        {
            if (locationResult != null)
                locationResult.gotLocation(null, "");

            CommonMethod.printLog(context, "location tracker 274");

        }else if (isDelayedAutoPunch && locationFound)
        {
            if (locationResult != null)
                locationResult.gotLocation(null, "");

            CommonMethod.printLog(context, "location tracker 319");

        }
        // The null checks let teardown run on instances made by the single-argument constructor.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(this);
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && gnssStatusCallBack != null) {
                locationManager.unregisterGnssStatusCallback(gnssStatusCallBack);
                gnssStatusCallBack = null;
            }
        }
        if (phoneListener != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }




        CommonMethod.printLog(context, "location tracker stop periodic updates");
        if (countDownTimer != null)
            countDownTimer.cancel();

        if (countDownTimer1 != null)
            countDownTimer1.cancel();

    }


    /**
     * Runs 60 s after onUpdateLocation. It is not removed from hand, so it still fires after a
     * delivered fix, when it only repeats the teardown.
     */
    Runnable run = new Runnable() {
        public void run() {
            stopPeriodicUpdates();
        }
    };

}
