/*
 * Broadcast receiver that reports activity transitions only as toasts and log lines and makes no
 * punch or state changes. It first toasts the intent action, then, if the intent carries a
 * transition result, toasts and logs each event with its activity, transition, time and whether
 * the app is in the foreground.
 */
package com.selnenor.activityrecognition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.selnenor.data.CommonMethod;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransitionsReceiver extends BroadcastReceiver {
    public TransitionsReceiver() {
    }

    /**
     * Unlike the service's mapping, this one writes "IN VEHICLE" with a space and has no running
     * case, so running events show as "UNKNOWN".
     */
    private String toActivityString(int activity) {
        switch (activity) {

            case DetectedActivity.IN_VEHICLE:
                return "IN VEHICLE";
            case DetectedActivity.STILL:
                return "STILL";
            case DetectedActivity.WALKING:
                return "WALKING";
            default:
                return "UNKNOWN";
        }
    }

    private String toTransitionType(int transitionType) {
        switch (transitionType) {
            case ActivityTransition.ACTIVITY_TRANSITION_ENTER:
                return "ENTER";
            case ActivityTransition.ACTIVITY_TRANSITION_EXIT:
                return "EXIT";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The action toast is shown for every broadcast, including ones without a transition
        // result.
        String msg = "TransitionRecevier"+intent.getAction();
        CommonMethod.setToast(context,msg);
        if (ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);

            for (ActivityTransitionEvent event : result.getTransitionEvents()) {
                String activityState = toActivityString(event.getActivityType());
                String transitionState = toTransitionType(event.getTransitionType());
                // The time is the moment of handling, formatted as 24-hour HH:mm:ss, not the
                // event's own timestamp.
                String date = new SimpleDateFormat("HH:mm:ss",Locale.US).format(new Date());
                msg = "Transition: " + activityState + " (" + transitionState + ")" + "   " + date;
                CommonMethod.setToast(context,msg);
                String date1 = new SimpleDateFormat("HH:mm:ss",Locale.US).format(new Date());
                // The logged copy adds CommonMethod.isAppOnForeground so background and foreground
                // deliveries can be told apart.
                String msg2 = "Transition: " + activityState + " (" + transitionState + ")" + "   " + date1 +"   App state  "+ CommonMethod.isAppOnForeground(context);
                CommonMethod.printLog2(context,msg2);
            }
        }

    }
}
