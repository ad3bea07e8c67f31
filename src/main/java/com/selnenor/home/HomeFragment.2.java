package com.selnenor.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.EnableServices;
import com.selnenor.event.LoneSetting;
import com.selnenor.event.PassVehicleData;
import com.selnenor.event.RefreshHome;
import com.selnenor.event.ScheduleSwitch;
import com.selnenor.event.SwitchEvent;
import com.selnenor.event.SwitchNavigationEvent;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;
import com.selnenor.location.LocationResult;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Home screen that reacts to bus events to switch job and task, punch out, toggle the lone-worker
 * box and track vehicle images, keeping the shared SelneNorData in step with the last
 * logged event.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        WebCompleteListener, CovidCheckboxListner, NetworkChangeCallback {



    private LinearLayout llCustomer, llTask;
    private ImageView speechToText;
    private CheckBox loneworker_cb;
    public EditText etVehicleNo;
    public EditText etMileage;
    AutoCompleteTextView etNotes;

    private TextView mTvCustomerNo ,mTvTaskNo;



    private Button btnProceed, btnSwitch, btnCheckPoint;


    private SQLiteAdapter sqLiteAdapter;
    Handler mHandler;
    Runnable run;
    MediaPlayer mediaPlayer;
    Dialog updateNotesDialog;


    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private SelneNorData selneNorData;
    private Activity context;

    boolean punchinInputes;
    boolean statusLoneWorker;

    String nfc_enc_data = "";
    String nfc_serial_no = "";
    String nfc_status = "";
    private boolean statusLocation;

    private String isNfcVerified = "no";
    String[] vehicleImagesPath = new String[5];


    public  void onEventMainThread(EnableServices scheduleJob)
    {
        llTask.setEnabled(true);
        llCustomer.setEnabled(true);

        etNotes.setEnabled(true);
        etMileage.setEnabled(true);

        btnSwitch.setEnabled(true);
        btnSwitch.setEnabled(true);
        btnCheckPoint.setEnabled(true);
        speechToText.setEnabled(true);
        if(statusLoneWorker)
            loneworker_cb.setEnabled(true);


        // Save Shared Preference
        editor.putBoolean("keep_autopunch_service", false);
        editor.apply();
    }

    public void onEventMainThread(ScheduleSwitch scheduleSwitch) {

        selneNorData = (SelneNorData) context.getApplicationContext();
        if (selneNorData != null) {
            selneNorData.setJobSelected(true);
            selneNorData.setTaskSelected(true);
            selneNorData.setJobName(sqLiteAdapter
                    .getJobName(scheduleSwitch.jobNumberIn));

            selneNorData.setJobNumber(scheduleSwitch.jobNumberIn);
            selneNorData.setTaskName(sqLiteAdapter
                    .getTaskName(scheduleSwitch.taskNumberIn));
            selneNorData.setTaskNumber(scheduleSwitch.taskNumberIn);
            CommonMethod.printLog(context,"setvalues timesheetdata");

        }


        mTvCustomerNo.setText(scheduleSwitch.jobNumberIn);
        mTvTaskNo.setText(scheduleSwitch.taskNumberIn);

        // Only the displayed note is trimmed; SwitchTask still gets the untrimmed noteText.
        refreshNotes(scheduleSwitch.noteText.trim());



        CommonMethod.printLog(context, "homefrag refeshevent 3790 kk  "+  scheduleSwitch.jobNumberOut + "  "
                + scheduleSwitch.jobNumberIn);
        // The host activity must implement both LastLogCompleteListener and LocationResult, or
        // these casts throw ClassCastException.
        new SwitchTask(context,
                scheduleSwitch.jobNumberOut,
                scheduleSwitch.jobNumberIn, scheduleSwitch.taskNumberOut,
                scheduleSwitch.taskNumberIn,
                scheduleSwitch.mileageOut,
                scheduleSwitch.mileageIn,
                scheduleSwitch.noteText,
                scheduleSwitch.noteTextIn, (LastLogCompleteListener)context, (LocationResult) context,
                statusLocation,
                false,
                scheduleSwitch.covid_checklist_id,
                scheduleSwitch.nfc_serial_number,
                scheduleSwitch.nfc_data,
                scheduleSwitch.nfc_status,
                etVehicleNo.getText().toString()).execute("");


        // Clears the NFC state after the switch is started so the next punch cannot reuse this
        // scan.
        isNfcVerified = "no";
        nfc_enc_data = "";
        nfc_serial_no = "";
        nfc_status = "";
    }

    public  void  onEventMainThread(LoneSetting loneSetting)
    {
        // Events that arrive before the preferences are set up are ignored.
        if (appPreferences == null) {
            return;
        }
        statusLoneWorker = appPreferences.getBoolean("key_lone_setting", false);

        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        LogEventData  lastLog  = sqLiteAdapter.getLastEvent();


        CommonMethod.printLog(context, "loneee "+  statusLoneWorker  + "   "+  lastLog.getPunched_status() + "  "+lastLog);

        if (statusLoneWorker) {

            // Nothing logged yet, or the last event is LOG OUT: the box starts unchecked and
            // editable.
            if ("".equalsIgnoreCase(lastLog.getPunched_status())
                    || lastLog.getPunched_status().equalsIgnoreCase("LOG OUT")) {
                loneworker_cb.setVisibility(View.VISIBLE);
                loneworker_cb.setEnabled(true);
                loneworker_cb.setChecked(false);
            }

            else {
                // Punched in, but the proceed button is still showing, so the user's current
                // choice is kept.
                if (btnProceed.getVisibility()==View.VISIBLE) {
                    loneworker_cb.setVisibility(View.VISIBLE);
                    loneworker_cb.setEnabled(true);

                    if(loneworker_cb.isChecked()) {
                        loneworker_cb.setChecked(true);
                    }
                    else {
                        loneworker_cb.setChecked(false);
                    }
                }
                else {
                    // Punched in and past proceed: the box is shown checked and locked only when
                    // the last event was a lone-worker one.
                    if (lastLog.getIsLoneworker()!=null && lastLog.getIsLoneworker().equalsIgnoreCase("yes")){
                        loneworker_cb.setVisibility(View.VISIBLE);
                        loneworker_cb.setChecked(true);
                        loneworker_cb.setEnabled(false);
                    }
                }
            }

        }
        else {
            loneworker_cb.setVisibility(View.GONE);
        }

    }


    private void SeekUpdation() {
        try {
            if (mediaPlayer != null) {
                // The runnable is queued to run after one second, and only while a media player
                // exists.
                mHandler.postDelayed(run, 1000);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }


    public void onEventMainThread(SwitchEvent switchEvent) {

        selneNorData.setProceedStatus(true);


        punchinInputes = validatePunchOutInputs(etNotes.getText()
                        .toString(), etMileage.getText()
                        .toString(),
                "Switch");

        if (punchinInputes) {


            // Reads the note and mileage saved by the SwitchNavigationEvent handler, because that
            // handler clears the text fields before the switch screen is shown.
            getPunchOut(appPreferences.getString("out_note", ""), appPreferences.getString("out_mileage", ""), true);

            // RE_ENTER is cleared only after the switch inputs pass validation.
            editor.putString(Constants.RE_ENTER, "");
            editor.apply();
        }
    }

    public void onEventMainThread(SwitchNavigationEvent switchNavigationEvent) {

        CommonMethod.printLog(context, "Home fragment switchNavigationEvent called" + switchNavigationEvent.getNotes());
        Navigation_drawer.viewPager.setCurrentItem(0);

        // These must be saved before the fields are cleared below; the SwitchEvent handler reads
        // them back from preferences.
        editor.putString("out_mileage", switchNavigationEvent.getMileage());
        editor.putString("out_note", switchNavigationEvent.getNotes());
        editor.apply();
        etMileage.setText("");
        etNotes.setText("");
        etVehicleNo.setText("");




        displaySwitchScreen();

    }

    public void onEventMainThread(PassVehicleData passVehicleData) {

        File path =  passVehicleData.getImagePath();
        int pos =  passVehicleData.getPos();

        if (path != null){
            if (path.exists()) {
                // pos indexes a five-slot array, so it must be 0 to 4. Only a file that exists is
                // stored; a missing file leaves the slot as it was, and a null path empties it.
                vehicleImagesPath[pos] = path+"";

                vehicleInspectionAlert();

            }
        }

        else{
            vehicleImagesPath[pos] = null;

        }

    }

    public void onEventMainThread(RefreshHome refreshHome) {

        // An open notes dialog is closed before the screen is rebuilt from the last event.
        if (updateNotesDialog != null && updateNotesDialog.isShowing()) {
            updateNotesDialog.dismiss();
        }
        updateUiWithSettings();

        LogEventData lastLog = sqLiteAdapter.getLastEvent();
        refeshEvent(lastLog, null, false);
        CommonMethod.printLog(context, "homefrag refeshevent 3817");
        // After LOG OUT the job and task selection is dropped, so the next punch-in starts with no
        // job or task chosen.
        if (lastLog.getPunched_status().equals("LOG OUT")) {
            selneNorData.setTaskSelected(false);
            selneNorData.setJobSelected(false);
            selneNorData.setTaskNumber(null);
            selneNorData.setJobNumber(null);
            selneNorData.setJobAlphaNumericNumber(null);
        }

        if(etNotes != null) {
            etNotes.setError(null);
        }
        if(etMileage != null) {
            etMileage.setError(null);
        }

    }

    // Adds the given number of hours to a "yyyy-MM-dd HH:mm:ss" timestamp and formats the result
    private String addHoursPunchinshift(String time, int hours) {
        Date d = null;
        try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Calendar carries overflow into the date: 22:30:00 plus 3 hours gives 01:30:00 on the
        // following day.
        cal.add(Calendar.HOUR, hours);
        cal.getTimeInMillis();

        return CommonMethod.stringMilliSecondsToTimeto(cal.getTimeInMillis());
    }


}
