/*
 * Registers a list of geofences with the Google Play services GeofencingClient and routes
 * transitions to ReceiveTransitionsIntentService through one PendingIntent built in the
 * constructor. addGeofences builds a GeofencingRequest, removes everything registered under that
 * PendingIntent, and adds the new request only after the removal succeeds, so each call replaces
 * the previous set. removeGeofencesById removes geofences by id instead. Each request records its
 * type and inputs in fields so that onConnected can replay the latest one, and the request type is
 * static, so every instance shares it.
 */
package com.selnenor.geofence;

import android.Manifest;
import com.selnenor.data.Constants;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selnenor.data.CommonMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GeofenceRequester
        implements ResultCallback<Status>,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    // Store the current list of geofences
    private ArrayList<Geofence> mCurrentGeofences;

    // Store the current request
    public static REQUEST_TYPE mRequestType;
    // Stores the PendingIntent used to send geofence transitions back to the app
    private PendingIntent mGeofencePendingIntent;
    // The context
    private final Context mActivity;
    public Set<String> set;
    /**
     * Ids from the last removeGeofencesById call, kept so onConnected can repeat the removal; this
     * stays null until that method is first called with ids.
     */
    private List<String> mCurrentGeofenceIds;
    GeofencingClient client;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
     /**
      * The request built by the last addGeofences call; the nested success callback reads this
      * field when removal completes, so a newer addGeofences call made before then changes what
      * gets added.
      */
     GeofencingRequest request;
    public GeofenceRequester(Context activityContext) {

        mActivity = activityContext;
        mGeofencePendingIntent = null;
        mCurrentGeofenceIds = null;
        // The request type is static, so constructing any instance clears a pending type set by
        // another instance, and onConnected then does nothing.
        mRequestType = null;
        client=LocationServices.getGeofencingClient(mActivity);
        // mGeofencePendingIntent was just set to null, so this always builds a new PendingIntent;
        // the same object is then used for both removal and registration.
        mGeofencePendingIntent = createRequestPendingIntent();
        sharedPreferences = mActivity.getSharedPreferences("appPreference",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
    }

    /**
     * Defines the allowable request types.
     */
    public enum REQUEST_TYPE {ADD, REMOVE}


    /**
     * Send a request to add the current geofences.
     *
     * @param geofences A List of geofence objects
     */
    boolean initialTrigger;
    public void addGeofences(List<Geofence> geofences, boolean initialTrigger) {
        // The cast requires callers to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        mCurrentGeofences= (ArrayList<Geofence>) geofences;
        this.initialTrigger=initialTrigger;
        mRequestType = REQUEST_TYPE.ADD;
        // Both branches below set INITIAL_TRIGGER_DWELL, so this setting changes the logged text
        // but not the request that is built.
        boolean isEnabledGeofence=sharedPreferences.getBoolean("key_setting_schedule_autopunch",false);
        CommonMethod.printLog(mActivity,"Geofence size "+mCurrentGeofences.size()+"  "+initialTrigger+" "+isEnabledGeofence);
        GeofencingRequest.Builder originalBuilder;
       // With a dwell initial trigger, a geofence the device is already inside reports a dwell
       // event once the device has stayed for that geofence's loitering delay after registration.
       if(initialTrigger) {
           if(isEnabledGeofence)
            originalBuilder= new GeofencingRequest.Builder()
                   .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL);
          else
               originalBuilder = new GeofencingRequest.Builder()
                       .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL);

           request = originalBuilder
                   .addGeofences(mCurrentGeofences)
                   .build();
       }
       else
       {
          // Zero sets no initial-trigger flags, so only transitions that happen after registration
          // are reported.
          request=new GeofencingRequest.Builder().setInitialTrigger(0).addGeofences(mCurrentGeofences).build();
       }
        // Without fine location permission the method returns after building the request, leaves
        // the registered geofences unchanged and reports nothing to the caller.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Clear previously registered geofences, then register the new request
        client.removeGeofences(mGeofencePendingIntent)
                .addOnFailureListener(new OnFailureListener() {

                    // If removal fails, the add step never runs and the failure is only logged.
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        CommonMethod.printLog(mActivity,"Geofence Failed: Reason: " + e.getMessage());
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        CommonMethod.printLog(mActivity,"Geofence removed successfully");
                        // The permission is checked again because this callback runs
                        // asynchronously after the removal, and adding geofences requires it at
                        // the time of the call.
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        client.addGeofences(request,mGeofencePendingIntent)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        CommonMethod.printLog(mActivity,"Geofence added");
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        CommonMethod.printLog(mActivity," Geofence Failed Reason: " + e.getMessage());
                                    }
                                });
                    }
                });
    }

    /*
     * Handle the result of adding the geofences
     */
    @Override
    public void onResult(Status status) {
       // Only logs the status message and code; no fields change.
       CommonMethod.printLog(mActivity,"geofence result "+status.getStatusMessage()+status.getStatus());

    }

    /**
     * Once the connection is available, continue the pending request.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // If there's nothing in the request queue, stop
        if (mRequestType == null) {
            return;
            // Otherwise, if the type of request is ADD, then continue the request
        }
        // Replays the latest recorded request: ADD rebuilds and re-registers from the stored list
        // and trigger flag, and REMOVE removes the stored ids.
        switch (mRequestType) {
            case ADD:
                addGeofences(mCurrentGeofences,initialTrigger);
                break;
            case REMOVE:
                Log.e("onConnected","onConnected Removing ");
                client.removeGeofences(mCurrentGeofenceIds);
                break;

            default:
                break;
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // The cast fails when the constructor received a Context that is not an Activity;
                // the ClassCastException is caught and printed, so no resolution dialog appears.
                connectionResult.startResolutionForResult((Activity) mActivity, Constants.CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException | ClassCastException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Removes geofences by request id rather than by PendingIntent, so geofences with other ids
     * stay registered.
     */
    public void removeGeofencesById(List<String> geofenceIds) {

        // If there are no Ids, abort
        if (geofenceIds == null || geofenceIds.size() == 0) {
            // Null or empty input returns before any state changes, so an earlier ADD remains the
            // request that onConnected would replay.
            return;

        }
        // Record the Ids to be removed and make the request
        mCurrentGeofenceIds = geofenceIds;
        mRequestType = REQUEST_TYPE.REMOVE;
        client.removeGeofences(mCurrentGeofenceIds);
    }

    /**
     * Returns the cached PendingIntent when one exists. The fixed request code makes every
     * instance resolve to an equal PendingIntent, so removal by PendingIntent in addGeofences also
     * clears geofences registered by other instances. FLAG_UPDATE_CURRENT refreshes the extras of
     * an existing match, and FLAG_MUTABLE lets Play services fill in the transition data.
     */
    private PendingIntent createRequestPendingIntent() {
        // If the PendingIntent already exists
        if (null != mGeofencePendingIntent) {
            // Return the existing intent
            return mGeofencePendingIntent;
            // If no PendingIntent exists
        } else {
            // Create an Intent pointing to the IntentService
            Intent intent = new Intent(mActivity, ReceiveTransitionsIntentService.class);
            /*
             * Return a PendingIntent to start the IntentService,
             * updating any existing matching PendingIntent.
             */
            return PendingIntent.getService(
                    mActivity,
                    Constants.GEOFENCE_PENDINGINTENT_CONSTANT,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        }
    }
}
