package com.selnenor.home;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;
import com.selnenor.location.LocationTrackerAll;

import de.greenrobot.event.EventBus;

/**
 * Home screen for punching in, switching jobs and punching out. The label on btnSwitch picks the
 * action, and NFC tag reads can fill in the job or finish a punch-out.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, WebCompleteListener, CovidCheckboxListner, NetworkChangeCallback {

    private String isNfcVerified="no";
    private boolean stausNfcPunchMandatory;
    private Button btnSwitch, btnProceed;
    private RelativeLayout punchin_home;
    private LinearLayout punchout_home,switching;
    LinearLayout projectPlus_homeScreen;
    private boolean isAlphaNumericEnabled;
    AutoCompleteTextView etNotes;
    public EditText etMileage;
    public EditText etVehicleNo;
    private TextView mTvTaskNo;
    private TextView mTvTaskName;
    private TextView mTvCustomerNo;
    private TextView mTvCustomerAlphaNumericNo;
    private TextView mTvCustomerName;
    private Activity context;
    boolean punchinInputes, punchoutInputes;
    private int mProgressStatus = 0;
    private SharedPreferences appPreferences;
    private SelneNorData selneNorData;
    private SQLiteAdapter sqLiteAdapter;
    private boolean statusBlockPunch, statusCustomer;
    private SharedPreferences.Editor editor;
    private LogEventData eventData;
    private ScheduleJob scheduling;
    private String selectedJobName;
    private String jobTitle;
    private View view;
    public static Location location;
    Navigation_drawer navigation_drawer;
    String nfc_enc_data = "";
    String nfc_serial_no = "";
    String nfc_status = "";
    ImageButton project_jobInfo;
    ImageView unpaid_brk_iv;

    boolean isNotesMandatory;
    private AlertDialog nfcPunchDailog_al;



    /**
     * Needs API 23 because Settings.canDrawOverlays is only available from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPunchinorSwitch() {
        CommonMethod.printLog(context, "Vehicle number editing in or switch");
        CommonMethod.printLog(context, "Punch in button mileage is "+appPreferences.getString("punch_in_mileage", ""));

        String sdk = Build.VERSION.SDK;
        CommonMethod.printLog(context, "getPunchinorSwitch sdk version " + sdk);
        boolean punchPrompt = appPreferences.getBoolean("punchPrompt", false);

        if (!CommonMethod.checkLocationPermission(context)) {
            CommonMethod.showappSettingsAlert(context);
            return;
        }
        // On API 28 and above a failed accuracy check opens the turn-on-locations prompt. Below
        // that level it falls through to the high-accuracy alert.
        if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
            CommonMethod.showTurnOnLocations(context);
            return;
        }
        if (!CommonMethod.checkHighAccuracy(context)) {
            CommonMethod.showappHightAccuracyAlert(context);
            return;
        }
        if (!CommonMethod.checkBatterySaverMode(context)) {
            CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
            return;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        // The overlay check only runs on SDK 23 to 29 with punch prompt turned on. The settings
        // screen is opened with request code 1234, and onActivityResult does not handle that code.
        if (sdkVersion >= 23 && sdkVersion <= 29 && punchPrompt && !Settings.canDrawOverlays(context)) {
            // Punch prompt needs the draw-over-other-apps permission
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(intent, 1234);
            CommonMethod.getNotification(context, context.getString(R.string.app_needs_to_drag_setting_for_punchprompt_alert), 202, "Permissions Reminder");
            return;
        }
        // A true result here shows the physical activity settings alert and stops the punch.
        if (CommonMethod.checkActivityRecognitionPermissions(context)) {
            CommonMethod.showPhysicalSettingsAlert(context);
            return;
        }
        CommonMethod.printLog(context, "switch screen" + btnSwitch.getText().toString());
        if (CommonMethod.checkLocationPermission(context) && CommonMethod.checkHighAccuracy(context)
                && CommonMethod.checkBatterySaverMode(context)) {
            // The action follows the button's localized label text. Punch in and NFC punch take
            // the same path, and the switch label takes the job-switch path.
            if (btnSwitch.getText().toString().trim().equals(getString(R.string.punch_in))
                    || btnSwitch.getText().toString().trim().equals(getString(R.string.nfc_punch))) {
                // These values are written before validation, so they are stored even when the
                // punch-in is rejected.
                editor.putString("punch_in_mileage", etMileage.getText().toString());
                editor.putString("vehicle_no_value", etVehicleNo.getText().toString());
                editor.putString(Constants.RE_ENTER, "");
                editor.putString(Constants.PUNCH_STATUS, "switch_out");
                editor.apply();
                // When statusCustomer is off, no job is needed and the punch goes in against job
                // "0".
                if (!statusCustomer) {
                    refreshNotes(etNotes.getText().toString().trim());
                    punchinInputes = validatePunchinInputs(mTvCustomerNo.getText().toString(), etNotes.getText().toString(),
                            etMileage.getText().toString(), mTvTaskNo.getText().toString(),
                            etVehicleNo.getText().toString());
                    if (punchinInputes) {
                        getPunchIn("0", mTvTaskNo.getText().toString().trim(),
                                etNotes.getText().toString().trim(),
                                etMileage.getText().toString(), false, "");
                        punchin_home.setVisibility(View.VISIBLE);
                        if(appPreferences.getBoolean("key_setting_project_plus",false)){
                            projectPlus_homeScreen.setVisibility(View.GONE);
                        }
                        punchin_home.setVisibility(View.VISIBLE);
                        punchout_home.setVisibility(View.GONE);
                        switching.setVisibility(View.GONE);

                    }
                } else {
                    sqLiteAdapter = SQLiteAdapter.getInstance(getContext());
                    // Uses the last shared location. If there is none, a tracker is created and
                    // the shared value is read again right away.
                    location = Constants.recentLocation;
                    String jobcode = mTvCustomerNo.getText().toString().trim();
                    Job job = sqLiteAdapter.getJobDetails(jobcode);
                    CommonMethod.printLog(context,"dfddfdfdfd"+job+"     "+jobcode);
                    if (location == null) {
                        new LocationTrackerAll(context);
                        location = Constants.recentLocation;
                    }
                    // The on-site result is worked out for every punch-in but only used when
                    // statusBlockPunch is set.
                    boolean isAtSiteJob=CommonMethod.isAtSiteJob(this.context,job,location);
                    // An empty job number or "-1" means no job is chosen. In that case the NFC
                    // dialog opens if NFC punch is mandatory, otherwise an alert asks for a job.
                    if (mTvCustomerNo.getText().toString().trim().length() > 0 && !mTvCustomerNo.getText().toString().equals("-1")) {

                        if (statusBlockPunch) {
                            if (!isAtSiteJob) {
                                Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }
                        mProgressStatus = 0;
                        refreshNotes(etNotes.getText().toString().trim());
                        punchinInputes = validatePunchinInputs(mTvCustomerNo.getText().toString(), etNotes.getText().toString(),
                                etMileage.getText().toString(), mTvTaskNo.getText().toString(),
                                etVehicleNo.getText().toString());
                        if (punchinInputes) {
                            getPunchIn(mTvCustomerNo.getText().toString(), mTvTaskNo.getText().toString(),
                                    etNotes.getText().toString().trim(),
                                    etMileage.getText().toString(), false, "");
                            punchin_home.setVisibility(View.VISIBLE);
                            if(appPreferences.getBoolean("key_setting_project_plus",false)){
                                projectPlus_homeScreen.setVisibility(View.VISIBLE);
                            }
                            punchout_home.setVisibility(View.GONE);
                            switching.setVisibility(View.GONE);

                            // commit() writes the job and task numbers synchronously. Clearing the
                            // selection flags afterwards makes the next selection start from an
                            // empty state.
                            editor.putString("customer_job_number",mTvCustomerNo.getText().toString().trim());
                            editor.putString("customer_task_number",mTvTaskNo.getText().toString().trim());
                            editor.commit();
                            selneNorData.setJobSelected(false);
                            selneNorData.setTaskSelected(false);
                            selneNorData.setSetting(false);
                        }
                    }else {
                        if(stausNfcPunchMandatory){
                            nfcPunchDailog("IN");

                        }else {

                            CommonMethod.showCustomAlert(context, context.getString(R.string.for_punchin,jobTitle));
                        }
                    }
                }


            } else if (btnSwitch.getText().toString().trim().equals(getString(R.string.switch_))) {

                // A switch is validated with task "0" instead of the task shown on screen.
                punchinInputes = validateSwitchinInputs(mTvCustomerNo.getText().toString(), etNotes.getText().toString(),
                        etMileage.getText().toString(), "0");

                if (punchinInputes) {
                    // If this returns true the switch stops here, and the fields and stored
                    // mileage stay as they were.
                    boolean isUnpaid = ispaidbreaksTaken(true);
                    if (!isUnpaid) {
                        // The same mileage is saved as the out reading of the job being left and
                        // the in reading of the next one. The inputs are cleared before the switch
                        // screen opens.
                        editor.putString("punch_in_mileage", etMileage.getText().toString().trim());
                        editor.putString("out_mileage", etMileage.getText().toString().trim());
                        editor.putString("out_note", etNotes.getText().toString().trim());
                        editor.apply();
                        etMileage.setText("");
                        etVehicleNo.setText("");
                        etNotes.setText("");
                        displaySwitchScreen();
                    } else {
                        return;
                    }

                }

            }
        } else if (!CommonMethod.checkLocationPermission(context)) {
            CommonMethod.showappSettingsAlert(context);
        } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
            CommonMethod.showTurnOnLocations(context);
        } else if (!CommonMethod.checkHighAccuracy(context)) {
            CommonMethod.showappHightAccuracyAlert(context);
        } else if (!CommonMethod.checkBatterySaverMode(context)) {
            CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
        } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
            CommonMethod.showPhysicalSettingsAlert(context);
        }

    }
    public void hideUnpaidBreak(){
        unpaid_brk_iv.setVisibility(View.GONE);
    }
    /**
     * Starts an immediate Play update with request code 540 only when an update is available and
     * the immediate type is allowed.
     */
    void inAppUpdate(AppUpdateManager mAppUpdateManager){

        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                try {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, getActivity(), 540);
                    }

                } catch(IntentSender.SendIntentException e){
                    e.printStackTrace();
                }

                // Errors are swallowed here, including getResources() failing once the fragment is
                // detached.
                try {
                // When an update has already downloaded, an indefinite snackbar lets the user
                // install it through completeUpdate().
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    Snackbar snackbar = Snackbar.make(view, "New app is ready!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Install", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mAppUpdateManager != null) {
                                mAppUpdateManager.completeUpdate();
                            }
                        }
                    });

                    snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                    snackbar.show();
                }
                } catch (Exception ex){

                }
            }
        });

    }
    /**
     * A null intent or one without extras changes nothing.
     */
    public void jobSelected(Intent intent) {
        Bundle bundle = null;
        if (intent != null) {
             bundle = intent.getExtras();
        }
        if (bundle != null) {
            // Bundle.getBoolean gives false when the key is absent, so only schedule launches open
            // the switch screen.
            boolean isFrmSchedule = bundle.getBoolean("IS_FRM_SCHEDULES");
            if(isFrmSchedule){
                displaySwitchScreen();

            }
            String job_number = bundle.getString("job_number");
            String job_alphaNumeric_number = bundle.getString("job_alpha_numeric_number");
            selectedJobName = bundle.getString("jobName");
            if (isAlphaNumericEnabled) {
                mTvCustomerAlphaNumericNo.setText(job_alphaNumeric_number);
            }
            if (mTvCustomerNo != null)
                mTvCustomerNo.setText(job_number);
            if (mTvCustomerName != null) {
                mTvCustomerName.setText(selectedJobName);
                project_jobInfo.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Called after an NFC tag read. The tag's serial, data and status are kept in fields so the
     * next punch carries them.
     */
    public void nfcJobSelected(String job_no, String job_name, String serial_no, String enc_data, String nfc_status) {
        // Read fresh from preferences on every tag. This local hides the field of the same name,
        // and when the setting is off the read is ignored.
        boolean stausNfcPunchMandatory=appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY",false);
        CommonMethod.printLog(context, "nfcjobselected " + job_no + "  " + job_name +"  "+ serial_no+ "   "+enc_data + "  "+nfc_status);
        CommonMethod.printLog(context, "nfcjobselected " + job_no + "  " + job_name +"  "+ serial_no+ "   "+enc_data + "  "+nfc_status);
        if(!stausNfcPunchMandatory){
            return;
        }

        LogEventData  logEventData=sqLiteAdapter.getLastEvent();
        // Closes the tap-your-tag dialog if it is open, since the tag has now been read.
        if(nfcPunchDailog_al != null && nfcPunchDailog_al.isShowing()){
            nfcPunchDailog_al.dismiss();
        }
        // When the proceed button is showing and the user is logged in, the tag only fills in the
        // new job for the switch.
        if (btnProceed.getVisibility()==View.VISIBLE && logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {

            if (mTvCustomerNo != null) {
                if (isAlphaNumericEnabled) {
                    String job_AlphaNumericno = sqLiteAdapter.getAlphaNumericJobName(job_no);
                    mTvCustomerAlphaNumericNo.setText(job_AlphaNumericno);
                }
                mTvCustomerNo.setText(job_no);
                isNfcVerified = "yes";
                nfc_enc_data = enc_data;
                nfc_serial_no = serial_no;
                this.nfc_status = nfc_status;
                selneNorData.setJobSelected(true);
                selneNorData.setJobName(job_name);
                selneNorData.setJobNumber(job_no);
                String job_alpha_numeric = sqLiteAdapter.getAlphaNumericJobName(job_no);
                selneNorData.setJobAlphaNumericNumber(job_alpha_numeric);

            }
            if (mTvCustomerName == null) {
                return;
            }
            mTvCustomerName.setText(job_name);


        }

        else {
         // When logged in without the proceed step, the tag finishes a punch-out. It must match
         // the job of the last event, otherwise a mismatch dialog is shown.
         if (logEventData.getPunched_status().equalsIgnoreCase("LOG IN")){
             if (logEventData.getPunched_status().equalsIgnoreCase("LOG IN") && !job_no.equalsIgnoreCase(logEventData.getJob_number())) {

                 CommonMethod.simpleDailog(context,context.getString(R.string.tab_mismatch));
                 return;
             }

             if (logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
                 isNfcVerified = "yes";
                 nfc_enc_data = enc_data;
                 nfc_serial_no = serial_no;
                 this.nfc_status = nfc_status;
                 boolean punchPrompt = appPreferences.getBoolean("punchPrompt", false);

                 // The punch-out goes through only if the inputs validate and
                 // ispaidbreaksTaken(false) returns false.
                 punchoutInputes = validatePunchOutInputs(etNotes.getText().toString(),
                         etMileage.getText().toString(),"punchout");
                 if (punchoutInputes) {
                     boolean isUnpaid = ispaidbreaksTaken(false);
                     if (!isUnpaid) {
                         punchOutAction();
                     }
                     else {
                         return;
                     }
                 }else{
                     // A failed validation only shows a message here when notes are mandatory and
                     // empty.
                     if(isNotesMandatory){
                         if (etNotes.getText().toString().trim().isEmpty()) {
                             CommonMethod.getToast(context,getString(R.string.please_enter_notes));
                         }
                     }

                 }


             }

         }
         else {

            // When not logged in, the tag sets the job and resets the button to punch in. The user
            // still has to press it.
            if (mTvCustomerNo != null) {
                btnSwitch.setText(getString(R.string.punch_in));
                if (isAlphaNumericEnabled) {
                    String job_AlphaNumericno = sqLiteAdapter.getAlphaNumericJobName(job_no);
                    mTvCustomerAlphaNumericNo.setText(job_AlphaNumericno);
                }
                mTvCustomerNo.setText(job_no);
                selneNorData.setJobSelected(true);
                selneNorData.setJobName(job_name);
                selneNorData.setJobNumber(job_no);
                String job_alpha_numeric = sqLiteAdapter.getAlphaNumericJobName(job_no);
                selneNorData.setJobAlphaNumericNumber(job_alpha_numeric);

                isNfcVerified = "yes";
                nfc_enc_data = enc_data;
                nfc_serial_no = serial_no;
                this.nfc_status = nfc_status;

            }
            if (mTvCustomerName == null) {
                return;
            }
            mTvCustomerName.setText(job_name);
        }

        }
    }

    /**
     * The dialog is kept in nfcPunchDailog_al so nfcJobSelected can close it. Only "out", compared
     * ignoring case, changes the prompt text, and every other value keeps the layout's own text.
     */
    public void nfcPunchDailog(String punchType){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CustomAlertDialog);
        ViewGroup viewGroup = view.findViewById(android.R.id.content);

        // The parent is used only for layout params. Passing false means the dialog view is not
        // added to it.
        View dialogView = LayoutInflater.from(this.view.getContext()).inflate(R.layout.read_nfc_punch, viewGroup,false);
        builder.setView(dialogView);
        nfcPunchDailog_al = builder.create();
        nfcPunchDailog_al.show();
        TextView nfc_text=(TextView)dialogView.findViewById(R.id.nfc_text);
        Button cancel =(Button)dialogView.findViewById(R.id.cancel_btn);

        if("out".equalsIgnoreCase(punchType)){
            nfc_text.setText(context.getString(R.string.plz_tap_nfc_to_get_punchout));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nfcPunchDailog_al.dismiss();
            }
        });



    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CommonMethod.printLog(context,"onactivitycreated");

        // Restores the job, task and schedule from the shared SelneNorData. Any exception
        // skips all remaining steps, including the final refresh.
        try {
        scheduling = selneNorData.getScheduling();
        if (scheduling != null) {
            // The schedule id is copied only when arguments exist and a job was selected.
            if (getArguments() != null && selneNorData.isJobSelected()) {
                if (selneNorData.getScheduleJobId() != null)
                    scheduling.setSchedule_Id(selneNorData.getScheduleJobId());
            }
        }

            eventData = selneNorData.getEventData();

        if (eventData != null) {
            if (getArguments() != null && selneNorData.isJobSelected()) {
                if (selneNorData.getJobName() != null) {
                    mTvCustomerName.setText(selneNorData.getJobName());
                    project_jobInfo.setVisibility(View.VISIBLE);
                }
                if (selneNorData.getJobNumber() != null) {
                    if (isAlphaNumericEnabled) {
                        mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());
                    }
                    mTvCustomerNo.setText(selneNorData.getJobNumber());
                    eventData.setJob_number(selneNorData.getJobNumber());
                }
            }
        }else{

                // Without a stored event, the job comes from the fragment arguments. With no
                // arguments, the job fields fall back to the placeholder and the info button is
                // hidden.
                Bundle bundle = getArguments();

                if(bundle!=null){

                    String job_name=bundle.getString("jobName");
                    String jobDetailNo=bundle.getString("job_number");
                    String job_no_alphanum=bundle.getString("job_alpha_numeric_number");
                    mTvCustomerName.setText(job_name);
                    if (isAlphaNumericEnabled) {
                        mTvCustomerAlphaNumericNo.setText(job_no_alphanum);
                    }
                    mTvCustomerNo.setText(jobDetailNo);
                    project_jobInfo.setVisibility(View.VISIBLE);
                }
                else
                {
                    mTvCustomerName.setText(selectCustomerJob());
                    mTvCustomerAlphaNumericNo.setText("");
                    mTvCustomerNo.setText("");
                    project_jobInfo.setVisibility(View.GONE);
                }


            }
            if (selneNorData.isTaskSelected()) {
                if (selneNorData.getTaskName() != null) {
                    mTvTaskName.setText(selneNorData.getTaskName());
                }
                if (selneNorData.getTaskNumber() != null && !selneNorData.getTaskNumber().equals("0")) {
                    mTvTaskNo.setText(selneNorData.getTaskNumber());
                    eventData.setTask_number(selneNorData.getTaskNumber());
                } else if (selneNorData.getTaskNumber() != null && selneNorData.getTaskNumber().equals("0")) {
                    mTvTaskNo.setText(selneNorData.getTaskNumber());
                    eventData.setTask_number(selneNorData.getTaskNumber());
                }
            } else {
                mTvTaskName.setText(selectCustomerTask());
                // The task number is set to a single space, not cleared.
                mTvTaskNo.setText(" ");
            }
            // Writes the restored state back before refreshing the event display.
            selneNorData.setEventData(eventData);
            selneNorData.setScheduling(scheduling);
            refeshEvent(eventData, scheduling,false);
        }catch(Exception ex){
            ex.printStackTrace();
        }



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled, and it loads the returned notes.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setNotes(data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The event is posted only when the host is a Navigation_drawer. It is a new instance, not
        // the host.
        if (context instanceof Navigation_drawer) {
            navigation_drawer = (Navigation_drawer) context;
            EventBus.getDefault().post(new Navigation_drawer());
        }
    }

    }
