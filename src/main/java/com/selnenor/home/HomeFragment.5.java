package com.selnenor.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selnenor.R;
import com.selnenor.R.IdResources;
import com.selnenor.SelneNorData;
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
import com.selnenor.location.LocationResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Home screen fragment for punching, switching, checkpoints and breaks. It listens for clicks, web
 * results, the covid checkbox and network changes on its own views.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, WebCompleteListener, CovidCheckboxListner, NetworkChangeCallback {

    private View view;
    private Activity context;

    private RecyclerView paidbreak_list_rv;
    public EditText etMileage, etVehicleNo;
    private Button btnSwitch, btnPunchOut, btnCheckPoint, btnProceed, btnCancel, autoPunchCancel,autoPunchKeep;
    private CheckBox loneworker_cb;
    private SelneNorData selneNorData;
    ImageView pInAttachment, pOutAttachment;
    private ImageView edit_notes_iv;
    boolean statusAttachment = false;
    private FrameLayout mContainer;
    private String oMileage, oNotes, sMileage, sNotes;
    private String staskNumber, oJobNumber, sjobNumber, oTaskNumber;
    private RelativeLayout punchin_home;
    private LinearLayout llCustomer, llEnteredNotesLabel;
    private LinearLayout llTask, llNote, llMileage, llMileageLabel, llVehicle, punchout_home, llNaoteLabel;
    private TextView mTvCustomerNo, mTvCustomerAlphaNumericNo, mTvTaskNo, mTvCustomerName;
    private boolean statusCustomer, statusTask, statusNotes, statusMileage, statusLocation;
    private LinearLayout switching;
    private TextView mTvTimerTime, mTvIn, mTvIndate, mTvPuchedInOut;
    private TextView mTvTaskName;
    private TextView mTvTimerTimemin, mTvTimerTimesec;
    private TextView notesLabel, customerHeading, notesHeading, mileageHeading;
    private TextView mTvWeeks, mTvWeeksmin, mTvTodays, mTvTodaysmin;
    private TextView tvWeekHoursPi, tvWeekMinsPi, tvTodayMinsPi, tvTodayHoursPi;
    private LinearLayout llTaskLabel, llCustomerNameLabel;
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static Location location;
    private LogEventData eventData;
    private Vibrator myVib;
    LinearLayout paid_break_ll;
    private TextView taskHeading_tv;
    private TextView vehicleNoHeading;
    private View view_bottom_home_screen;
    private LinearLayout llVehiclelable;
    private TextView vehicleNo_tv;
    private View textView_line;
    ImageView unpaid_brk_iv, checklist_iv;
    private SQLiteAdapter sqLiteAdapter;
    private TextView autoPunchDialogMsg;
    boolean status_checklist, statusLoneWorker;
    private ImageView speechToText;
    LinearLayout projectPlus_homeScreen;
    Navigation_drawer navigation_drawer;
    ImageButton project_jobInfo;
    ProgressBar progress;
    AutoCompleteTextView etNotes;
    private SharedPreferences.Editor editor;
    String timepickertime;
    int userStatusFlag;
    /**
     * Static and rewritten by every getOutputMediaFile call, so it holds only the most recent
     * image name.
     */
    public static String TEMP_FILE_NAME = "";
    /**
     * Cleared to empty strings after each switch so a later action does not resend the same NFC
     * scan.
     */
    String nfc_enc_data = "", nfc_serial_no = "", nfc_status = "";
    private String break_duration = null;
    boolean picUpdated = false, checklistUpdated = false;
    private int breakCount_in = 0;
    private String isNfcVerified = "no";
    /**
     * Result holder for isJobAtatSite, reset to false at the start of each call.
     */
    private boolean value = false;
    /**
     * Kept between calls. The location callback in isJobAtatSite writes it some time after that
     * method has already read it.
     */
    private Location mlocation = null;

    /**
     * Suppression covers touch listeners set on views looked up here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void findIds(View view) {
        checklist_iv = view.findViewById(IdResources.checklist_iv);
        unpaid_brk_iv = view.findViewById(IdResources.unpaid_break_iv);
        // Inflated with no parent, so it stays detached until something attaches it.
        // projectPlus_homeScreen is looked up inside it, not in the fragment view.
        view_bottom_home_screen = LayoutInflater.from(context).inflate(R.layout.fragment_bottom_sheet_dialog_home_screen, null);
        llCustomer = view.findViewById(IdResources.ll_customer_single);
        llTask = view.findViewById(IdResources.ll_task_single);
        // Looked up in the host activity, not in the fragment view.
        mContainer = context.findViewById(IdResources.mainview_home);
        llNaoteLabel = view.findViewById(IdResources.ll_notes_label);
        llMileageLabel = view.findViewById(IdResources.ll_mileage_label);
        llVehiclelable = view.findViewById(IdResources.ll_veh_label);
        vehicleNo_tv = view.findViewById(IdResources.tv_vehicle_no);
        textView_line = view.findViewById(IdResources.textView_line);
        btnSwitch = view.findViewById(IdResources.btnSwitch);
        btnCheckPoint = view.findViewById(IdResources.btnCheckPoint);
        btnPunchOut = view.findViewById(IdResources.btnPunchOut);
        btnProceed = view.findViewById(IdResources.btnProceed);
        btnCancel = view.findViewById(IdResources.btnCancel);
        llMileage = view.findViewById(IdResources.ll_mileage);
        llVehicle = view.findViewById(IdResources.ll_vehicle);
        llNote = view.findViewById(IdResources.ll_notes);
        mTvCustomerNo = view.findViewById(IdResources.tvCutomerNo);
        mTvCustomerAlphaNumericNo = view.findViewById(IdResources.tvCutomerAlphaNumericNo);
        customerHeading = view.findViewById(IdResources.customer_heading);
        taskHeading_tv = view.findViewById(IdResources.task_heading);
        notesHeading = view.findViewById(IdResources.notes_heading);
        notesLabel = view.findViewById(IdResources.label_notes);
        notesLabel.setMovementMethod(new ScrollingMovementMethod());
        mileageHeading = view.findViewById(IdResources.mileage_heading);
        vehicleNoHeading = view.findViewById(IdResources.vehical_no_heading);
        llEnteredNotesLabel = view.findViewById(IdResources.entered_notes_ll);
        TextView atLabel = view.findViewById(IdResources.textView14);
        // Uses the field this.view, not the parameter, so the field must be assigned before this
        // method runs.
        paidbreak_list_rv = (RecyclerView) this.view.findViewById(IdResources.breaks_recyclerview);
        paid_break_ll = this.view.findViewById(IdResources.paid_break_ll);
        atLabel.setText(" " + getString(R.string.at) + " ");
        TextView dayhracts = view.findViewById(IdResources.dayhrs);
        dayhracts.setText(" " + getString(R.string.hrs) + " ");
        TextView daymacts = view.findViewById(IdResources.daymin);
        daymacts.setText(" " + getString(R.string.min));
        TextView weekhracts = view.findViewById(IdResources.weekhrs);
        weekhracts.setText(" " + getString(R.string.hrs) + " ");
        TextView weekmacts = view.findViewById(IdResources.weekmin);
        weekmacts.setText(" " + getString(R.string.min));
        TextView hrstp = view.findViewById(IdResources.hrss);
        hrstp.setText(" " + getString(R.string.hrs) + " ");
        TextView minstp = view.findViewById(IdResources.minss);
        minstp.setText(" " + getString(R.string.min));
        TextView hrsrp = view.findViewById(IdResources.tolhrs);
        hrsrp.setText(" " + getString(R.string.hrs) + " ");
        TextView minsrp = view.findViewById(IdResources.tol_min);
        minsrp.setText(" " + getString(R.string.min));
        TextView hrsTWekp = view.findViewById(IdResources.totweekhrs);
        hrsTWekp.setText(" " + getString(R.string.hrs) + " ");
        TextView minsTWeekp = view.findViewById(IdResources.tolwekmin);
        minsTWeekp.setText(" " + getString(R.string.min));
        tvWeekHoursPi = view.findViewById(IdResources.tvWeekHoursPi);
        tvWeekMinsPi = view.findViewById(IdResources.tvWeekMinsPi);
        tvTodayMinsPi = view.findViewById(IdResources.tvTodayMinsPi);
        tvTodayHoursPi = view.findViewById(IdResources.tvTodayHoursPi);
        mTvWeeks = view.findViewById(IdResources.tvWeeks);
        mTvWeeksmin = view.findViewById(IdResources.tvWeeksmin);
        mTvTodays = view.findViewById(IdResources.tvTodays);
        mTvTodaysmin = view.findViewById(IdResources.tvTodaysmin);
        mTvPuchedInOut = view.findViewById(IdResources.tvPuchedInOut);
        mTvTimerTime = view.findViewById(IdResources.tvTimerTime);
        mTvTimerTimesec = view.findViewById(IdResources.tvTimerTimesec);
        mTvTimerTimemin = view.findViewById(IdResources.tvTimerTimemins);
        mTvIn = view.findViewById(IdResources.tvIntime);
        mTvIndate = view.findViewById(IdResources.tvIndate);
        mTvCustomerName = view.findViewById(IdResources.tvCutomerName);
        llCustomerNameLabel = view.findViewById(IdResources.llCustomerNameLabel);
        llTaskLabel = view.findViewById(IdResources.llTaskNameLabel);
        mTvTaskName = view.findViewById(IdResources.tvtaskName);
        mTvTaskNo = view.findViewById(IdResources.tvtaskNo);
        etMileage = view.findViewById(IdResources.et_mileage);
        etVehicleNo = view.findViewById(IdResources.et_vehicle);
        punchin_home = view.findViewById(IdResources.punch_in_home);
        punchout_home = view.findViewById(IdResources.punch_out_home);
        switching = view.findViewById(IdResources.switching);
        project_jobInfo = view.findViewById(IdResources.project_jobMoreInfo);
        progress = view.findViewById(IdResources.circle_progress_bar);
        progress.setProgress(0);
        pInAttachment = view.findViewById(IdResources.attachment);
        pOutAttachment = view.findViewById(IdResources.attachment_punchout);
        etNotes = view.findViewById(IdResources.autoCompletenotes);
        autoPunchCancel = view.findViewById(IdResources.dialog_alert_cancel);
        loneworker_cb = view.findViewById(IdResources.lone_checkbox);
        autoPunchDialogMsg = view.findViewById(IdResources.auto_punch_text);
        autoPunchKeep = view.findViewById(IdResources.dialog_alert_btnOk);
        speechToText = view.findViewById(IdResources.btnSpeak);
        edit_notes_iv = view.findViewById(IdResources.edit_notes);
        projectPlus_homeScreen = view_bottom_home_screen.findViewById(IdResources.projectJobimageButton);
        myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Suggestions appear after the first typed character.
        etNotes.setThreshold(1);
        refreshNotes(etNotes.getText().toString().trim());

        speechToText.setOnClickListener(this);
        llCustomer.setOnClickListener(this);
        edit_notes_iv.setOnClickListener(this);
        llTask.setOnClickListener(this);
        btnSwitch.setOnClickListener(this);
        vehicleNo_tv.setOnClickListener(this);
        btnCheckPoint.setOnClickListener(this);
        btnPunchOut.setOnClickListener(this);
        btnProceed.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        project_jobInfo.setOnClickListener(this);
        pInAttachment.setOnClickListener(this);
        pOutAttachment.setOnClickListener(this);
        checklist_iv.setOnClickListener(this);
        llNote.setOnClickListener(this);
        etNotes.setOnClickListener(this);
        unpaid_brk_iv.setOnClickListener(this);
        autoPunchKeep.setOnClickListener(this);
        autoPunchCancel.setOnClickListener(this);
    }


    /**
     * Each value is stored only when its field is enabled, otherwise as an empty string.
     * String.valueOf turns a null job or task number into the text "null".
     */
    private void getActualStatusValue(String jobNumber, String taskNumber, String notes, String mileage) {
        if (statusCustomer) {
            sjobNumber = String.valueOf(jobNumber);
        } else {
            sjobNumber="";
        }

        if (statusTask) {
            staskNumber = String.valueOf(taskNumber);
        } else {
            staskNumber = "";
        }



        if (statusNotes) {

            sNotes = notes;

        } else {
            sNotes = "";
        }

        CommonMethod.printLog(context, "Status milage is " + statusMileage);
        if (statusMileage) {
            sMileage = mileage;
        } else {
            sMileage="";
        }

    }

    /**
     * The file name has one-second resolution, "IMG_" + yyyyMMdd_HHmmss + ".jpg". Two calls in the
     * same second reuse one file, and the append adds a second line. Locale.ENGLISH keeps the
     * digits ASCII on every device locale. Returns null on any exception.
     */
    private static File getOutputMediaFile(int type, Context mContext) {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());

        TEMP_FILE_NAME = "IMG_" + timeStamp + ".jpg";
        try {
            // mkdirs result is not checked. An existing directory is fine.
            File mediaStorageDir = new File(mContext.getFilesDir() + "/Images");
            mediaStorageDir.mkdirs();
            File mediaFile;
            mediaFile = new File(mediaStorageDir, TEMP_FILE_NAME);
            if (!mediaFile.exists()) {
                mediaFile.createNewFile();
            }

            // Opened in append mode, so an existing file keeps its content.
            BufferedWriter bw = new BufferedWriter(new FileWriter(mediaFile, true));
            bw.append(timeStamp + "   " + timeStamp);
            bw.newLine();
            bw.close();
            return mediaFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Old values are captured into o-fields first. getActualStatusValue then fills the s-fields
     * from the new values, so the two calls must stay in this order.
     */
    private void getSwitch(String job_num, String task_num, String job_numNew, String task_numNew, String mileageNew, String oldNotes, String newNotes,String oldMileage,String vehicleNumEntered) {
        userStatusFlag = 4;

        if (statusCustomer) {
            oJobNumber = job_num;
        } else {
            oJobNumber = "";
        }

        if (statusTask) {
            oTaskNumber = task_num;
        } else {
            oTaskNumber = "";
        }



        if (statusMileage) {
            oMileage = oldMileage;
        } else {
            oMileage = "";
        }

        if (statusNotes) {
            oNotes = oldNotes;
        } else {
            oNotes = "";
        }

        // Set before the location check, so it stays set even when the switch task is not started.
        selneNorData.setSwitching(true);
        getActualStatusValue(job_numNew, task_numNew, newNotes, mileageNew);

        // The checkbox is read only when the lone worker feature is on, otherwise false is sent.
        boolean lonework_checked;
        if (statusLoneWorker) {
            lonework_checked = loneworker_cb.isChecked();
        } else {
            lonework_checked = false;
        }

        // Nothing below runs, and the NFC fields keep their values, when location enforcement
        // fails.
        if (checkStatusEnforceLocation()) {
            selneNorData.setTaskSelected(true);
            selneNorData.setJobSelected(true);
            refreshNotes(oNotes.trim());

            // The host activity must implement LastLogCompleteListener and LocationResult, or
            // these casts throw ClassCastException.
            SwitchTask switchtsk = new SwitchTask(context, oJobNumber, sjobNumber, oTaskNumber, staskNumber, oMileage, sMileage, oNotes, sNotes, (LastLogCompleteListener) context, (LocationResult) context, statusLocation, lonework_checked, vehicleNumEntered, nfc_serial_no, nfc_enc_data, nfc_status, etVehicleNo.getText().toString());
            switchtsk.execute("");

            // Cleared only after the task is started.
            editor.putString(Constants.RE_ENTER, "");
            editor.apply();
            isNfcVerified = "no";
            nfc_enc_data = "";
            nfc_serial_no = "";
            nfc_status = "";
        }

    }

    /**
     * breakShift must be non-null. Its job and task numbers are sent with the request.
     */
    private void getbreak(String employeeId, String employeeName, boolean isOpen, BreakShift breakShift, String breakLogId) {

        String jobNumber = breakShift.jobNumber;
        String taskNumber = breakShift.taskNumber;
        CommonMethod.printLog(context, "Break duration is " + break_duration + "break start time " + timepickertime);

        // "Log%20out" is already URL-encoded ("Log out").
        GetEmployeeShiftTask getEmployeeShiftTask = new GetEmployeeShiftTask(context, "Log%20out", jobNumber, taskNumber, break_duration, employeeName, employeeId, timepickertime, breakLogId);
        getEmployeeShiftTask.execute("");

        // Follow-up dialogs open only when breakCount_in is 0. The checklist takes precedence over
        // the attachment, so at most one opens per call.
        if (breakCount_in == 0) {
            if (status_checklist && !checklistUpdated) {
                getChecklistAlert(breakShift.isSwitch, breakShift.punchOutTime, breakShift.logid, breakShift.jobNumber, breakShift.taskNumber, breakShift.localAppSettings, breakShift.isLoneWorker, breakShift.lastPuchInOutAction);
            } else if (statusAttachment && !picUpdated) {
                getAttachment(breakShift.isSwitch, breakShift.punchOutTime, breakShift.logid, false, breakShift.jobNumber, breakShift.taskNumber, breakShift.localAppSettings, breakShift.isLoneWorker, breakShift.lastPuchInOutAction);

            }
        }

    }


    /**
     * Unlike getSwitch, the values are stored whether or not their fields are enabled.
     */
    private void getcheckPoint(String job_number, String taskNumber, String notes, String mileage, String vehicleNo) {
        userStatusFlag = 3;
        sjobNumber = String.valueOf(job_number);
        staskNumber = String.valueOf(taskNumber);
        sMileage = mileage;
        CommonMethod.printLog(context, "In getCheck point vehicle number field " + vehicleNo);
        sNotes = notes;
        // getLastEvent must return non-null, and its punched status must be non-null when a lone
        // worker flag of "Yes" is present.
        eventData = sqLiteAdapter.getLastEvent();
        // Lone worker only when the feature is on, the last event was a "LOG IN" flagged "Yes",
        // and the proceed button is hidden.
        boolean isWorker = statusLoneWorker && eventData.getIsLoneworker() != null && eventData.getIsLoneworker().equalsIgnoreCase("Yes") && eventData.getPunched_status().equalsIgnoreCase("LOG IN") && btnProceed.getVisibility() == View.GONE;

        if (checkStatusEnforceLocation()) {
            CheckPointTask chkpoint = new CheckPointTask(context, "Check%20out", job_number, taskNumber, mileage, notes, (LastLogCompleteListener) context, (LocationResult) context, statusLocation, isWorker, "fromHomeScreen");
            chkpoint.execute("");

            // Inputs are cleared only for enabled fields and only after the task has been started.
            if(statusMileage){
                etMileage.setText("");
            }

            if(statusNotes){
                etNotes.setText("");
            }
        }
    }


    /**
     * Same order as in getbreak: checklist first, attachment only when no checklist is pending.
     */
    private void handleOtherDialogs(BreakShift breakShift) {
        if (status_checklist && !checklistUpdated) {
            getChecklistAlert(breakShift.isSwitch, breakShift.punchOutTime, breakShift.logid, breakShift.jobNumber, breakShift.taskNumber, breakShift.localAppSettings, breakShift.isLoneWorker, breakShift.lastPuchInOutAction);
        } else if (statusAttachment && !picUpdated) {
            getAttachment(breakShift.isSwitch, breakShift.punchOutTime, breakShift.logid, false, breakShift.jobNumber, breakShift.taskNumber, breakShift.localAppSettings, breakShift.isLoneWorker, breakShift.lastPuchInOutAction);
        }
    }

    private void initiaizeViews() {
        // The host activity must be a Navigation_drawer, or this cast throws ClassCastException.
        navigation_drawer = (Navigation_drawer) getActivity();
    }

    /**
     * Returns true when the device is within the job radius plus the fix accuracy. Returns false
     * without a location permission, without a location, for an unknown job, or for a job with a
     * zero coordinate.
     */
    private boolean isJobAtatSite(Context context, String jn) {
        value = false;
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // getLastLocation completes asynchronously. The listener usually runs after this method
        // has returned, so the checks below see mlocation as left by an earlier callback or call.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {

            @Override
            public void onSuccess(Location location) {
                mlocation = location;
            }
        });
        // Falls back to CommonMethod.getLastKnownLocation when no earlier fix is stored.
        if (mlocation == null) {
            mlocation = CommonMethod.getLastKnownLocation(context);
        }

        if (mlocation != null) {
            Job job = sqLiteAdapter.getJobDetails(jn);

            if (job != null) {
                double jobLongitude, jobLatitude;
                jobLongitude = CommonMethod.getdoubleValue(job.getJobLongitude());
                jobLatitude = CommonMethod.getdoubleValue(job.getJobLatitude());
                float jobRadius;

                // A zero latitude or longitude is treated as unset, so such a job never counts as
                // on site.
                if (jobLatitude != 0 && jobLongitude != 0) {
                    // distanceBetween writes the distance in metres to results[0]. Further slots,
                    // when present, receive bearings.
                    float[] results = new float[2];
                    Location.distanceBetween(mlocation.getLatitude(), mlocation.getLongitude(), jobLatitude, jobLongitude, results);
                    jobRadius = CommonMethod.getJobRadius(job.getJobRadius());

                    // The reported accuracy widens the radius. For example, with a radius of 100 m
                    // and an accuracy of 30 m, a distance of 120 m counts as on site and 131 m
                    // does not.
                    if (results[0] < jobRadius + mlocation.getAccuracy()) {
                        value = true;
                    }
                }
            }
        }

        return value;
    }

}
