package com.selnenor.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.adapter.BreaksListAdapter;
import com.selnenor.adapter.NotesAdapter;
import com.selnenor.data.BreakShift;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;
import com.selnenor.location.LocationTrackerAll;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment implements View.OnClickListener,
        WebCompleteListener,CovidCheckboxListner, NetworkChangeCallback {
    int min;
    int hr;
    int hour;
    int minute;
    TimePicker timePicker1;
    private int shift_time;
    ArrayList<String> notesarr =new ArrayList<>();
    private NotesAdapter notesAdapter;
    private String punchin_date;
    private String punchout_date;
    private String formattedDate;
    private int date;
    private int month;
    private int year;
    private RecyclerView paidbreak_list_rv;
    private Spinner date_spin;
    private boolean statusPaidbreak;
    private Button btnProceed;
    public static Location location;
    Dialog updateNotesDialog;
    ImageButton project_jobInfo ;
    private boolean statusCustomer;
    private LogEventData previousLogeventData;
    LinearLayout projectPlus_homeScreen ;
    private String mobilicSetting;
    private boolean statusBlockPunch;
    private boolean stausNfcPunchMandatory;
    boolean  isNotesMandatory,isMileageMandatory,isCustomerMandatory,isTaskMandatory,is_covid_screening;


    String nfc_status ="";
    ArrayList<Bitmap> bitmapAryList = new ArrayList<>();
    /**
     * Five slots for vehicle image paths, read by convertToBitmap.
     */
    String[] vehicleImagesPath = new String[5];
    private RelativeLayout punchin_home;
    private LinearLayout punchout_home;
    private LinearLayout switching;
    private Activity context;
    private SQLiteAdapter sqLiteAdapter;
    private SelneNorData selneNorData;
    private SharedPreferences appPreferences;

    private TextView mTvCustomerNo;
    private TextView mTvTaskNo;
    private SharedPreferences.Editor editor;
    AutoCompleteTextView etNotes;
    private Button btnSwitch;
    public EditText etMileage;
    public EditText etVehicleNo;
    LinearLayout paid_break_ll ;
    private int mProgressStatus = 0;


    /**
     * Switches job after the COVID checklist: stores the entered job, task, mileage and notes,
     * then either asks for confirmation or checks the site location and calls getSwitch.
     */
    private void switchFromCovidChecklist(final String selectedImagePath) {


        // The status is saved as "switch_out" before any check below, so it stays set even when
        // the away-from-site block returns early.
        editor.putString(Constants.PUNCH_STATUS, "switch_out");
        editor.apply();

        if (appPreferences.getBoolean("key_setting_project_plus", false) && statusCustomer) {

            projectPlus_homeScreen.setVisibility(View.VISIBLE);
        }


        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(getContext());

        previousLogeventData = sqLiteAdapter.getLastEvent();

        selneNorData.setTaskNumber(mTvTaskNo.getText().toString().trim());

        selneNorData.setJobNumber(mTvCustomerNo.getText().toString().trim());
        selneNorData.setJobAlphaNumericNumber(sqLiteAdapter.getAlphaNumericJobName(mTvCustomerNo.getText().toString().trim()));

        refreshNotes(etNotes.getText().toString().trim());
        editor.putString("mileage", etMileage.getText().toString().trim());
        editor.putString("notes", etNotes.getText().toString().trim());

        // commit writes synchronously, unlike the apply above.
        editor.commit();
        selneNorData.setJobSelected(false);
        selneNorData.setTaskSelected(false);
        selneNorData.setSetting(false);


        // "-1" is the default when no latest customer or task is stored.
        String latest_customer_number = appPreferences.getString("latest_customer_number", "-1");
        String latest_task_number = appPreferences.getString("latest_task_number", "-1");
        String outMileage = appPreferences.getString("out_mileage", "");

        String outNotes = appPreferences.getString("out_note", "");


        refreshNotes(etNotes.getText().toString().trim());

        // When the customer matches the latest one, a confirmation alert is shown instead of
        // switching directly.
        if (mTvCustomerNo.getText().toString().trim().equals(latest_customer_number)) {
            displayProceedAlert(latest_customer_number, latest_task_number, mTvCustomerNo.getText().toString().trim(),
                    mTvTaskNo.getText().toString().trim(), etMileage.getText().toString().trim(),
                    outNotes, etNotes.getText().toString().trim(), outMileage,selectedImagePath);

        } else {


            this.sqLiteAdapter = SQLiteAdapter.getInstance(getContext());
            location = Constants.recentLocation;
            String mSelJobNo = mTvCustomerNo.getText().toString().trim();
            Job job = this.sqLiteAdapter.getJobDetails(mSelJobNo);
            CommonMethod.printLog(context, "dfddfdfdfd" + job + "     " + mSelJobNo);
            // Constants.recentLocation is read again after the tracker is created; no further null
            // check is made before isAtSiteJob.
            if (location == null) {
                new LocationTrackerAll(context);
                location = Constants.recentLocation;
            }
            boolean isAtSitelocation = CommonMethod.isAtSiteJob(context, job, location);
            // Punching away from the site is stopped only when the block-punch setting is on.
            if (statusBlockPunch && !isAtSitelocation) {


                Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
                return;
            } else {

                refreshNotes(etNotes.getText().toString().trim());
                mProgressStatus = 0;
                getSwitch(latest_customer_number, latest_task_number, mTvCustomerNo.getText().toString().trim(),
                        mTvTaskNo.getText().toString().trim(), etMileage.getText().toString().trim(),
                        outNotes, etNotes.getText().toString().trim(), outMileage,selectedImagePath);

            }
        }
        // These visibility changes run on both the alert and switch paths, but not after the
        // blocked-punch return.
        punchin_home.setVisibility(View.VISIBLE);
        punchout_home.setVisibility(View.GONE);
        switching.setVisibility(View.GONE);
        project_jobInfo.setVisibility(View.VISIBLE);
    }



    /**
     * Full-screen dialog that cannot be dismissed by back or outside taps; it is prefilled with
     * notes1 with the cursor at the end, and suggestions appear after one typed character.
     */
    private void updateNotesDialog(final Context context, String notes1) {
        updateNotesDialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
        updateNotesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateNotesDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        updateNotesDialog.setContentView(R.layout.update_notes_dailog);
        updateNotesDialog.setCancelable(false);

        final AutoCompleteTextView lastnotes = updateNotesDialog.findViewById(R.id.autoCompletenotes);
        lastnotes.setThreshold(1);
        lastnotes.setText(notes1);
        lastnotes.setSelection(lastnotes.getText().length());

        notesarr = sqLiteAdapter.getNotes();
        notesAdapter = new NotesAdapter(context, notesarr);


        notesAdapter.notifyDataSetChanged();
        lastnotes.setAdapter(notesAdapter);


        // Typing in the home notes field filters the dialog's suggestions; each time the dialog
        // opens another watcher is added to etNotes.
        etNotes.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                notesAdapter.getFilter().filter(s);
            }
        });


        //Get the Publishing Button from dialog layout file
        Button publishButton = updateNotesDialog.findViewById(R.id.dialog_alert_btnOk);
        Button btnCancel = updateNotesDialog.findViewById(R.id.dialog_alert_btnCancel);

        //Add the listener for publishing comment
        publishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogEventData logEventData = sqLiteAdapter.getLastEvent();

                String notes = lastnotes.getText().toString().trim();
                // refreshNotes runs before the empty check, so it also runs with empty text.
                refreshNotes(notes);
                if (notes.isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.please_enter_notes), Toast.LENGTH_SHORT).show();
                } else {
                    updateNotesDialog.dismiss();
                    updateNotesDialog.cancel();
                    // The context must implement LastLogCompleteListener, or this cast throws
                    // ClassCastException.
                    LastLogCompleteListener lastLogCompleteListener = (LastLogCompleteListener) context;

                    // A last event must exist; its id and time pick the record the notes are
                    // applied to.
                    new UpdateNotesAsync(context, notes, logEventData.getLogId(), logEventData.getDate_time(), lastLogCompleteListener).execute("");
                }
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                updateNotesDialog.dismiss();

                updateNotesDialog.cancel();
            }

        });
        updateNotesDialog.show();
    }

    /**
     * The paid-break list is shown only when paid breaks are on, the last event is "LOG IN" and
     * the proceed button is not visible.
     */
    private void updatePaidbreakStatus(LogEventData logEventData) {

        if (statusPaidbreak&&"LOG IN".equalsIgnoreCase(logEventData.getPunched_status())&&btnProceed.getVisibility()!=View.VISIBLE) {

            paidbreak_list_rv.setVisibility(View.VISIBLE);
            paid_break_ll.setVisibility(View.VISIBLE);
            // This stays null unless the shift threshold is not yet reached; which list feeds the
            // adapter further down depends on that.
            ArrayList<String> brakeList1 = null;
            ArrayList<String> brakeList = CommonMethod.getArrayList("PAID_BREAK_LIST", context);
            if (brakeList == null) {

                brakeList = new ArrayList<>();

            }


            String current_date = CommonMethod.getCurrentTimeStamp();
            String converToUTC = CommonMethod.converToUTC(current_date);
            if (logEventData.getUtc_time() != null) {
                long time = CommonMethod.getDiffernceTime(logEventData.getUtc_time(), converToUTC);
                CommonMethod.printLog(context, "paid break status" + logEventData.getUtc_time() + "  " + logEventData.getDate_time());
                long dif_seconds = time / 1000;
                long dif_minutes = dif_seconds / 60;
                int paid_break_length = appPreferences.getInt("key_setting_paid_break_length", 0);
                // The threshold is shift_time hours expressed in minutes, for example shift_time 8
                // gives 480.
                if (dif_minutes >= shift_time * 60) {

                    // Whole hours are truncated, so 9 h 59 min counts as 9.
                    long paidbreak_diff_time = TimeUnit.MILLISECONDS.toHours(time);
                    int paidbreak_hours = CommonMethod.getIntValue(String.valueOf(paidbreak_diff_time));
                    // Integer division gives whole breaks earned, for example 9 hours with a
                    // 4-hour break length gives 2.
                    int breaks_length = paidbreak_hours / paid_break_length;
                    CommonMethod.printLog(context, "paid break legnth" + breaks_length + "  ");
                    if (breaks_length > brakeList.size()) {


                        for (int i = 0; breaks_length > i; i++) {

                            // at most 8 paid breaks are listed
                            if (breaks_length != brakeList.size() && brakeList.size() < 8) {

                                brakeList.add("ignored" + brakeList.size());

                                CommonMethod.saveArrayList(brakeList, "PAID_BREAK_LIST", context);
                            }


                        }


                    }

                } else {

                    // Storing null removes the key, so the stored break list starts empty again
                    // until the threshold is crossed.
                    editor.putString("PAID_BREAK_LIST", null);
                    editor.apply();
                    brakeList1 = CommonMethod.getArrayList("PAID_BREAK_LIST", context);
                    if (brakeList1 == null) {

                        brakeList1 = new ArrayList<>();

                    }


                    CommonMethod.printLog(context, "paid break legnthlist " + brakeList1.size());
                }


            }
            // A null brakeList1 means the threshold was reached or no UTC time exists, so the
            // stored list is shown; either list hides both views when empty.
            if (brakeList1 == null) {
                if (brakeList.size() == 0) {
                    paidbreak_list_rv.setVisibility(View.GONE);
                    paid_break_ll.setVisibility(View.GONE);
                }
                CommonMethod.printLog(context, "home fragment on resume called" + brakeList.size());
                paidbreak_list_rv.setHasFixedSize(true);


                BreaksListAdapter s_adapter = new BreaksListAdapter(brakeList, getActivity());
                paidbreak_list_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                paidbreak_list_rv.setAdapter(s_adapter);
            } else {

                if (brakeList1.size() == 0) {
                    paidbreak_list_rv.setVisibility(View.GONE);
                    paid_break_ll.setVisibility(View.GONE);
                }
                CommonMethod.printLog(context, "home fragment on resume called" + brakeList1.size());
                paidbreak_list_rv.setHasFixedSize(true);
                BreaksListAdapter s_adapter = new BreaksListAdapter(brakeList1, getActivity());
                paidbreak_list_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                paidbreak_list_rv.setAdapter(s_adapter);
            }

        } else {


            paidbreak_list_rv.setVisibility(View.GONE);
            paid_break_ll.setVisibility(View.GONE);
        }
    }


    /**
     * Presets the picker to the middle time in 12-hour display and offers both shift dates when
     * the shift spans two days.
     */
    private void updateTimePickerInBreak(String logdTime, String Timezone, BreakShift breakShift) {


        String middle_time = CommonMethod.getMiddleTime(logdTime, Timezone);


        int Hours = CommonMethod.getHours24Format(middle_time);
        int Minutes = CommonMethod.getMinutes(middle_time);
        timePicker1.setCurrentHour(Hours);
        timePicker1.setCurrentMinute(Minutes);
        timePicker1.setIs24HourView(false);
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        calendar.set(timePicker1.getCurrentHour(), timePicker1.getCurrentMinute(), 0);
        timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {


                // hr and min change only when the user moves the picker; until then they keep
                // their previous values.
                hr = hourOfDay;
                min = minute;


            }
        });


        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        date = c.get(Calendar.DAY_OF_MONTH);
        final SimpleDateFormat month_date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        final java.util.Date dateobj = c.getTime();
        formattedDate = month_date.format(dateobj);//formattedDate has the current date

        // The punch-in time comes from the static SelneNorData field, not from breakShift.
        String punchin_time = SelneNorData.ATCH_PUNCHINTIME;
        String punch_out_time = breakShift.punchOutTime;

        punchin_date = CommonMethod.getDateOnly(punchin_time);
        punchout_date = CommonMethod.getDateOnly(punch_out_time);
        ArrayList<String> punchStrings = new ArrayList<>();

        // The date of the middle time goes first, so the spinner starts on it.
        if (CommonMethod.getDateOnly(middle_time).equalsIgnoreCase(punchout_date)) {


            punchStrings.add(punchout_date);
            punchStrings.add(punchin_date);
        } else {

            punchStrings.add(punchin_date);
            punchStrings.add(punchout_date);

        }

        // On a same-day shift the spinner is hidden; INVISIBLE keeps its space in the layout.
        if (punchin_date.equalsIgnoreCase(punchout_date)) {

            date_spin.setVisibility(View.INVISIBLE);

        } else {

            date_spin.setVisibility(View.VISIBLE);

            ArrayAdapter<String> xadapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_1, punchStrings);
            date_spin.setAdapter(xadapter);

        }




    }



    //method use for validate inputs data on home screen
    private boolean validatePunchOutInputs(String notes, String mileage, String btnType)
    {
        // Checks run in order and the first failure returns false.
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        LogEventData previousLogeventData = sqLiteAdapter.getLastEvent();

        Job job = sqLiteAdapter.getJobDetails(previousLogeventData.getJob_number());
        if (isNotesMandatory) {
            if (notes.trim().equalsIgnoreCase("")) {
                etNotes.setError(context.getString(R.string.notes_mandatory));
                etNotes.requestFocus();
                return false;

            }
        }

        if (isMileageMandatory) {
            if (mileage.trim().equalsIgnoreCase("")) {
                etMileage.setError(context.getString(R.string.mileage_mandatory));
                etMileage.requestFocus();
                return false;

            }
        }

        // When NFC is mandatory but the job has no NFC data, this returns true at once and skips
        // the NFC prompt and every mileage rule below.
        if (stausNfcPunchMandatory){

            if (job.getNFCEncryptData().isEmpty() || job.getNFCSerialNum().isEmpty()){

                return true;
            }



        }


        // Unless nfc_status is "2", the NFC dialog opens for OUT and validation stops.
        if (btnType.equalsIgnoreCase("punchout") && stausNfcPunchMandatory && !nfc_status.equalsIgnoreCase("2")) {
            nfcPunchDailog("OUT");
            return false;


        }





        String mUserMileage = appPreferences.getString("punch_in_mileage", "");
        CommonMethod.printLog(context, "In validate outputs " + mileage + " preference milage is " + mUserMileage);


        if (mobilicSetting.equalsIgnoreCase("ON")) {


            // Checkpoint punches are exempt from the mileage requirement.
            if (!btnType.equalsIgnoreCase("Checkpoint")) {


                if (mileage.trim().equals("")) {

                    etMileage.setError(context.getString(R.string.mileage_mandatory));
                    etMileage.requestFocus();
                    return false;
                }


            }


        }
        if (mobilicSetting != null) {
            if (mobilicSetting.equalsIgnoreCase("on")) {


                if (!btnType.equalsIgnoreCase("Checkpoint")) {

                    // Out mileage may not be below the punch-in mileage, for example in 12000 and
                    // out 11990 is rejected; non-numeric text makes parseInt throw
                    // NumberFormatException.
                    if (mileage != null && !mileage.equals("") && mUserMileage != null && !mUserMileage.equals("") && Integer.parseInt(mileage) < Integer.parseInt(mUserMileage)) {
                        etMileage.setError(getString(R.string.mileage_validation));
                        etMileage.requestFocus();
                        return false;


                    }
                }


            }
        }


        return true;

    }




    /**
     * A missing customer returns false without any message; a missing task shows a dialog.
     */
    private boolean validatePunchinInputs(String mSelJobNo, String notes, String mileage, String taskNo, String vehicle) {

        if (isCustomerMandatory) {
            if (mSelJobNo.trim().length() == 0) {

                return false;

            }
        }
        if (isTaskMandatory) {
            if (taskNo.trim().length() == 0) {


                CommonMethod.simpleDailog(context, context.getString(R.string.please_enter));
                return false;
            }
        }

        if (isNotesMandatory) {
            if (notes.trim().equalsIgnoreCase("")) {
                etNotes.setError(context.getString(R.string.notes_mandatory));
                etNotes.requestFocus();
                return false;

            }
        }


        if (isMileageMandatory) {
            if (mileage.trim().equalsIgnoreCase("")) {
                etMileage.setError(context.getString(R.string.mileage_mandatory));
                etMileage.requestFocus();
                return false;

            }
        }

        // While the button reads Punch In and COVID screening is on, the checklist opens and
        // validation stops.
        if(btnSwitch.getText().toString().trim().equalsIgnoreCase(getString(R.string.punch_in))&&is_covid_screening){

            displayCovidChecklist("",mSelJobNo);

            return false;

        }

        // Every mode except switch needs NFC status "2", otherwise the IN dialog opens.
        if (!btnSwitch.getText().toString().trim().equalsIgnoreCase(getString(R.string.switch_)) && stausNfcPunchMandatory && !nfc_status.equalsIgnoreCase("2")) {

            nfcPunchDailog("IN");
            return false;
        }


        // With this setting on, punch-in needs both mileage and a vehicle number.
        if (mobilicSetting.equalsIgnoreCase("On")) {


            if (mileage.trim().equalsIgnoreCase("")) {
                etMileage.setError(context.getString(R.string.mileage_mandatory));
                etMileage.requestFocus();
                return false;

            }


            if (vehicle.trim().equalsIgnoreCase("")) {
                etVehicleNo.setError(context.getString(R.string.vehicle_mandatory));
                etVehicleNo.requestFocus();
                return false;

            }


        }


        return true;

    }




    /**
     * Same order as punch-in but without the vehicle check, and with the punch-in mileage floor.
     */
    private boolean validateSwitchinInputs(String mSelJobNo, String switch_notes, String switch_mileage, String taskNo) {

        if (isCustomerMandatory) {
            if (mSelJobNo.trim().length() == 0) {

                return false;

            }
        }
        if (isTaskMandatory) {
            if (taskNo.trim().length() == 0) {


                CommonMethod.simpleDailog(context, context.getString(R.string.please_enter));
                return false;
            }
        }

        if (isNotesMandatory) {
            if (switch_notes.trim().equalsIgnoreCase("")) {
                etNotes.setError(context.getString(R.string.notes_mandatory));
                etNotes.requestFocus();
                return false;

            }
        }


        if (isMileageMandatory) {
            if (switch_mileage.trim().equalsIgnoreCase("")) {
                etMileage.setError(context.getString(R.string.mileage_mandatory));
                etMileage.requestFocus();
                return false;

            }
        }

        if(btnSwitch.getText().toString().trim().equalsIgnoreCase(getString(R.string.punch_in))&&is_covid_screening){

            displayCovidChecklist("",mSelJobNo);

            return false;

        }

        if (!btnSwitch.getText().toString().trim().equalsIgnoreCase(getString(R.string.switch_)) && stausNfcPunchMandatory && !nfc_status.equalsIgnoreCase("2")) {

            nfcPunchDailog("IN");
            return false;
        }

        String mUserMileage = appPreferences.getString("punch_in_mileage", "");
        if (mobilicSetting != null) {
            if (mobilicSetting.equalsIgnoreCase("on")) {


                if (switch_mileage != null && switch_mileage.trim().equals("")) {

                    etMileage.setError(context.getString(R.string.mileage_mandatory));
                    etMileage.requestFocus();
                    return false;
                }


                // Same mileage floor as on punch-out: the switch mileage is compared against the
                // stored punch-in mileage.
                if (switch_mileage != null && !switch_mileage.equals("") && mUserMileage != null && !mUserMileage.equals("") && Integer.parseInt(switch_mileage) < Integer.parseInt(mUserMileage)) {
                    etMileage.setError(getString(R.string.mileage_validation));
                    etMileage.requestFocus();
                    return false;


                }

            }
        }
        return true;
    }




    /**
     * Checks only RECORD_AUDIO.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when enforcement is off; otherwise only high-accuracy location mode passes. A
     * missing setting is read as 0, which is LOCATION_MODE_OFF.
     */
    public boolean checkStatusEnforceLocation() {
        boolean b = false;
        SharedPreferences sharedPrefs1 = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        boolean isLocationEnforce = sharedPrefs1.getBoolean("locationEnforce", false);
        if (!isLocationEnforce) {
            return true;


        } else {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                locationMode = 0;

            }
            if (locationMode != Settings.Secure.LOCATION_MODE_OFF && locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {


                return true;
            } else {
                return b;

            }


        }


    }







    /**
     * i must index vehicleImagesPath (0 to 4). A null path makes the File constructor throw
     * NullPointerException. A missing file adds nothing, so bitmapAryList positions need not match
     * path slots. A null result from decodeStream is still added.
     */
    public void convertToBitmap(int i) {


        File imageFile = new File(vehicleImagesPath[i]);
        Bitmap bitmap = null;
        FileInputStream fis;
        try {
            fis = new FileInputStream(imageFile);
            bitmap = BitmapFactory.decodeStream(fis);
            bitmapAryList.add(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CommonMethod.printLog(context, " vehicleImagesPath IOException " + e.getMessage());
        }

    }



}
