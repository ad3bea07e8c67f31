/*
 * Responds to the paid-break notification and to a scheduled ignore, records each outcome in the
 * persisted "PAID_BREAK_LIST", and closes the paid-break prompt UI. The stored
 * "isPaidBreakIgnored" flag is read first, but an extra "isPaidBreakIgnored" equal to "yes" clears
 * it for this delivery so the action branch runs. When the flag stays set, the prompt dialog and
 * activity are closed and an "ignored" entry is appended. Otherwise "YES_ACTION" or "STOP_ACTION"
 * resets the flag and appends "yes" or "no". Notification 2788 is cancelled on every path except
 * an unrecognised action.
 */
package com.selnenor.setting;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;

import java.util.ArrayList;

public class PaidBreakIgnoreReciver extends BroadcastReceiver {

    int notificationId;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;
    Bundle bundle;
    PaidBreakPrompt paidprompt;
    Context mcontext;
    String jobNumber;
    Boolean isPaidBreakIgnored =false;
    /**
     * Defaults to "10 min"; the default paid break time from settings replaces it only if it is
     * empty.
     */
    String selectedTime="10 min";
    int paid_defualt_time;
    String ignorebreak="";

    @Override
    public void onReceive(Context context, Intent intent) {
        mcontext = context;
        appPreferences = context.getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        editor.apply();

        // Reads the default paid break time in settings, 0 when unset.
        paid_defualt_time=appPreferences.getInt("key_setting_paid_defualt_time",0);

        isPaidBreakIgnored=appPreferences.getBoolean("isPaidBreakIgnored",false);



        bundle = intent.getExtras();

        CommonMethod.printLog(mcontext," PaidBreakIgnoreReciver "+isPaidBreakIgnored);
        if (bundle != null) {
            ignorebreak = bundle.getString("isPaidBreakIgnored");
            // Case-insensitive match, so "YES" or "Yes" also force the action branch even when the
            // stored flag is true.
            if ("yes".equalsIgnoreCase(ignorebreak)){
                isPaidBreakIgnored=false;
            }
        }else {
            CommonMethod.printLog(mcontext," paid bundle null ");
        }
        CommonMethod.printLog(mcontext," PaidBreakIgnoreReciver in bundle"+isPaidBreakIgnored);
        NotificationManager manager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Last logged event gives the lone-worker marker and job number for the current shift.
        LogEventData logEventDataLast = SQLiteAdapter.getInstance(context).getLastEvent();
        String splus =logEventDataLast.getIsLoneworker();
        jobNumber = logEventDataLast.getJob_number();
        boolean isLone="yes".equalsIgnoreCase(splus);

        CommonMethod.printLog(mcontext," PaidBreakIgnoreReciver "+appPreferences.getBoolean("locationEnforce", true)+" isPaidBreakIgnored "+appPreferences.getBoolean("isPaidBreakIgnored",false));
        // Ignored path: the dialog and the prompt activity are both closed so no prompt stays on
        // screen after the timeout.
        if(isPaidBreakIgnored) {
            CommonMethod.printLog(mcontext,"paidpromptttttttt");
            try {
                if (PaidBreakPrompt.paid_break_mDialog != null)
                    PaidBreakPrompt.paid_break_mDialog.dismiss();

                if (PaidBreakPrompt.getInstance()!=null){
                    PaidBreakPrompt.getInstance().finish();
                }

                ArrayList<String > paidArray=CommonMethod.getArrayList("PAID_BREAK_LIST",mcontext);
                if(paidArray==null)
                    paidArray=new ArrayList<>();
                // Ignored entries stop being added once the list holds 8 items, while "yes" and
                // "no" entries have no such cap. Each entry is tagged with the list size before
                // adding, so a list of size 3 gains "ignored3".
                if(paidArray.size()<8){
                    paidArray.add("ignored"+paidArray.size());
                    CommonMethod.saveArrayList(paidArray,"PAID_BREAK_LIST",mcontext);
                }

                if(manager!=null)
                    manager.cancel(2788);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                CommonMethod.printLog(mcontext," IllegalArgumentException "+e.getMessage());
            }
            // Cancelled again outside the try so the notification is removed even if dismissing or
            // finishing threw.
            if(manager!=null)
                manager.cancel(2788);
            CommonMethod.printLog(mcontext, "notificationId" + notificationId);
        }else{
            String action = intent.getAction();
            CommonMethod.printLog(mcontext," onReceive PaidBreakIgnoreReciver else "+action);
            if ("YES_ACTION".equals(action)) {
                if (selectedTime.isEmpty())
                    selectedTime=String.valueOf(paid_defualt_time);

                if (PaidBreakPrompt.paid_break_mDialog != null)
                    PaidBreakPrompt.paid_break_mDialog.dismiss();

                    CommonMethod.printLog(mcontext,"yess actionnnn");
                    try {
                        if (manager!=null)
                            manager.cancel(2788);
                        // Clearing the stored flag makes a later delivery without the "yes" extra
                        // take this action branch rather than the ignored path.
                        editor.putBoolean("isPaidBreakIgnored", false);
                        editor.apply();

                        ArrayList<String > paidArray=CommonMethod.getArrayList("PAID_BREAK_LIST",mcontext);
                        if(paidArray==null)
                            paidArray=new ArrayList<>();

                        // Appends an accept entry tagged with its index; an empty list gains
                        // "yes0".
                        paidArray.add("yes"+paidArray.size());
                        CommonMethod.saveArrayList(paidArray,"PAID_BREAK_LIST",mcontext);
                } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        CommonMethod.printLog(mcontext," IllegalArgumentException "+e.getMessage());
                }


            } else if ("STOP_ACTION".equals(action)) {

                CommonMethod.printLog(mcontext,"STOP_ACTION STOP_ACTION");

                if (PaidBreakPrompt.paid_break_mDialog != null)
                    PaidBreakPrompt.paid_break_mDialog.dismiss();
                editor.putBoolean("isPaidBreakIgnored", false);
                editor.apply();


                ArrayList<String > paidArray=CommonMethod.getArrayList("PAID_BREAK_LIST",mcontext);
                if(paidArray==null)
                    paidArray=new ArrayList<>();
                // Appends a decline entry; for example ["yes0","ignored1"] becomes
                // ["yes0","ignored1","no2"].
                paidArray.add("no"+paidArray.size());
                CommonMethod.saveArrayList(paidArray,"PAID_BREAK_LIST",mcontext);

                if (manager != null)
                    manager.cancel(2788);


            }
        }
    }
}
