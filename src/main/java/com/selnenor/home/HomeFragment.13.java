package com.selnenor.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.selnenor.IdResources;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.EnableServices;
import com.selnenor.event.SyncStatus;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;
import com.selnenor.sync.NetworkChangeReceiver;

import de.greenrobot.event.EventBus;

/**
 * Home screen fragment. Feature flags are read from the "appPreference" store once per view
 * creation, and the fragment also listens on the default EventBus, to connectivity changes and to
 * web service completions.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, WebCompleteListener, CovidCheckboxListner, NetworkChangeCallback {

    private TextView customerHeading, mileageHeading, taskHeading_tv, vehicleNoHeading;
    AutoCompleteTextView etNotes;
    public EditText etMileage;
    private LinearLayout llCustomer, llTask;
    private Button btnSwitch, btnCheckPoint;
    ImageButton project_jobInfo;
    private TextView mTvCustomerName, mTvCustomerNo, mTvTaskName, mTvTaskNo, mTvCustomerAlphaNumericNo;
    String colored = "*";
    private Activity context;
    Dialog progressDialog;
    private View view;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private ImageView speechToText;
    public Uri fileUri;
    private boolean status_break, stausNfcPunchMandatory, statusPaidbreak;
    boolean statusNfc, statusAudio, statusVehicleInspection, statusSignature, statusCamera, statusLoneWorker, punchoutInputes, automatic_geo_punch;
    private int shift_time;
    private String mobilicSetting, empTitle, taskTitle, jobTitle;
    private SelneNorData selneNorData = null; // global variable for Application Context
    private LogEventData eventData;
    Dialog mDialog;
    private SQLiteAdapter sqLiteAdapter;
    private boolean statusTask, statusCheckPoint, statusCustomer, statusMileage, statusNotes, statusLocation, isTask, statusBlockPunch, isAlphaNumericEnabled;
    boolean statusIntermediates, statusLocationEnforce, statusAddPhoto, status_checklist, is_covid_screening;
    private int break_duratn;
    private TextView autoPunchDialogMsg;
    private AlarmManager alarmManager;
    private CheckBox loneworker_cb;
    boolean sPunchPrompt, schedule_geo_autopunch, isTaskMandatory, isCustomerMandatory, isNotesMandatory, isMileageMandatory;
    private AppUpdateManager mAppUpdateManager;
    NetworkChangeReceiver networkChangeReceiver;
    LinearLayout no_connection_ll;
    String[] vehicleNames;
@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        vehicleNames= new String[]{context.getString(R.string.front_view),context.getString(R.string.rear_view),context.getString(R.string.right_view),context.getString(R.string.left_view),context.getString(R.string.dashboard)} ;
        CommonMethod.hideKeyboard(getActivity());
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        no_connection_ll=view.findViewById(IdResources.no_connect_ll);

        selneNorData = (SelneNorData) context.getApplicationContext();
        sqLiteAdapter = SQLiteAdapter.getInstance(getContext());

        findIds(view);
        initiaizeViews();
        // The receiver is only created here. It is registered in onResume and unregistered in
        // onPause, so the two calls stay paired across every resume and pause.
        networkChangeReceiver=new NetworkChangeReceiver(this);
        CommonMethod.printLog(context,"networkChangeReceiver "+networkChangeReceiver);
        // Feature settings
        is_covid_screening=appPreferences.getBoolean("key_setting_covid_screening", false);
        statusTask = appPreferences.getBoolean("keySettingTaskList", false);
        statusCustomer = appPreferences.getBoolean("keySettingCustomerList", true);
        statusCheckPoint = appPreferences.getBoolean("keySettingCheckPoint", false);
        statusMileage = appPreferences.getBoolean("keySettingMileage", false);
        statusNotes = appPreferences.getBoolean("keySettingNotes", false);
        statusLocation = appPreferences.getBoolean("keySettingLocation", true);
        statusIntermediates = appPreferences.getBoolean("keyIntermediateLocation", false);
        statusLocationEnforce = appPreferences.getBoolean("locationEnforce", false);
        statusAddPhoto = appPreferences.getBoolean("key_setting_add_photo", false);
        status_checklist = appPreferences.getBoolean("key_setting_checklist", false);
        isTask = appPreferences.getBoolean("key_setting_job_task_assign", true);
        statusBlockPunch = appPreferences.getBoolean("key_setting_block_punch", false);
        statusLoneWorker = appPreferences.getBoolean("key_lone_setting", false);//lone settings
        statusAudio = appPreferences.getBoolean("key_setting_add_audio", false);

        statusVehicleInspection = appPreferences.getBoolean("key_setting_add_vehicle_inspection", false);
        statusNfc = appPreferences.getBoolean("key_setting_add_nfc", false);
        statusSignature = appPreferences.getBoolean("key_setting_add_signature", false);
        statusCamera = appPreferences.getBoolean("key_setting_add_camera", false);
        isTaskMandatory = appPreferences.getBoolean("key_setting_tasklist_mandatory", false);
        isCustomerMandatory = appPreferences.getBoolean("key_setting_customerlist_mandatory", false);
        isNotesMandatory = appPreferences.getBoolean("key_setting_notes_mandatory", false);
        isMileageMandatory = appPreferences.getBoolean("key_setting_mileage_mandatory", false);
        isAlphaNumericEnabled = appPreferences.getBoolean("KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM", false);
        // Missing keys fall back to the defaults given, so customer list and location are on and
        // task list is off on a fresh install.
        stausNfcPunchMandatory = appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);

        statusPaidbreak = appPreferences.getBoolean("KEY_SETTING_PAID_BREAK", false);//paidbreak settings
        status_break = appPreferences.getBoolean("break_setting", false);
        // Shift length and break time read as 0 when never stored.
        shift_time = appPreferences.getInt("shiftlength", 0);
        break_duratn = appPreferences.getInt("breaktime", 0);

        jobTitle = appPreferences.getString("key_setting_job_title", "Customer job");
        taskTitle = appPreferences.getString("key_setting_task_title", "Task Or Service");
        // A mandatory NFC punch always forces punch blocking on, whatever the stored block punch
        // setting says.
        if (stausNfcPunchMandatory) {
            statusBlockPunch = true;
        }
        schedule_geo_autopunch = appPreferences.getBoolean("key_setting_schedule_autopunch", false);
        automatic_geo_punch = appPreferences.getBoolean("key_setting_unschedule_geo_autopunch", false);
        sPunchPrompt = appPreferences.getBoolean("punchPrompt", false);
        // Upper-cases only the first letter, e.g. "customer job" becomes "Customer job". The empty
        // check keeps substring(0, 1) from throwing on "".
        if (jobTitle != null && !jobTitle.isEmpty()) {
            String cap = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);
            jobTitle = cap;
        }

        if (taskTitle != null && !taskTitle.isEmpty()) {
            String cap1 = taskTitle.substring(0, 1).toUpperCase() + taskTitle.substring(1);
            taskTitle = cap1;
        }
        empTitle = appPreferences.getString("key_setting_employee_title", "Employee");
        if (empTitle != null && !empTitle.isEmpty()) {
            String cap = empTitle.substring(0, 1).toUpperCase() + empTitle.substring(1);
            empTitle = cap;
        }

        // The headings need the capitalised titles, so they are set only after the titles above
        // are fixed.
        customerHeading.setText(getString(R.string.customer_job, jobTitle));
        taskHeading_tv.setText(getString(R.string.task_or_service, taskTitle));

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        setSortStatus();
        // The greenrobot EventBus throws if the same subscriber registers twice, so registration
        // is guarded for when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        CommonMethod.printLog(context,"HOME FRAGMENT ON CREATE CALLED");
        mAppUpdateManager = AppUpdateManagerFactory.create(getActivity());
        inAppUpdate(mAppUpdateManager);
        if(!CommonMethod.isOnline(context))
            no_connection_ll.setVisibility(View.VISIBLE);
        else
            no_connection_ll.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistration failures are only printed, so tearing down the view cannot be aborted by
        // the bus.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
        // The flag is cleared on every view teardown, so readers see the switch screen as hidden
        // once this view is gone.
        editor.putBoolean("is_switch_screen_visible", false);
        editor.apply();
    }

    @Override
    public void onNetworkChanged(boolean status)
    {
        CommonMethod.printLog(context,"home fragment onNetworkChanged status "+status);
        if(status) {
            no_connection_ll.setVisibility(View.GONE);
            CommonMethod.printLog(context,"home fragment onNetworkChanged gone "+status);
        }else {
            CommonMethod.printLog(context,"home fragment onNetworkChanged visible "+status);
            no_connection_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered. This depends on onResume having run
        // before every pause.
        if(networkChangeReceiver!=null)
            context.unregisterReceiver(networkChangeReceiver);
    }

    @Override
    @TargetApi(17)
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                CommonMethod.printLog(context, "Grant permissions length is " + grantResults.length);

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        }
                    }

                } else {

                    // A denied request leads to the settings prompt only below API 33. From 33 up,
                    // a denial is passed over without any dialog.
                    if (Build.VERSION.SDK_INT < 33) {

                        AlertDialog.Builder alertde = new AlertDialog.Builder(context);
                        alertde.setMessage(context.getString(R.string.please_allow_external_storage_permission))
                                .setCancelable(false)
                                .setPositiveButton("App Settings", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                        Intent mIntent = new Intent();
                                        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A "package" URI holding this app's package name opens
                                        // this app's own details page in system settings.
                                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                        mIntent.setData(uri);
                                        context.startActivity(mIntent);
                                    }
                                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                        alertde.create().show();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean keepAutoPunching = appPreferences.getBoolean("keep_autopunch_service", false);
        // An auto-punch kept pending is honoured only while its schedule is still current.
        // Otherwise services are re-enabled and every auto-punch key is reset to false or "" so
        // that later reads see no auto-punched job.
        if (selneNorData.isActivityActive() && keepAutoPunching) {
            String autoPunchedinJobStartDate = appPreferences.getString("key_autopunchedin_sch_startdate", "");
            CommonMethod.printLog(context, " delayed autopunch" + keepAutoPunching + "  " + autoPunchedinJobStartDate + "    " + isScheduleExistNow(autoPunchedinJobStartDate));
            if (isScheduleExistNow(autoPunchedinJobStartDate))
                autoPunchDialogMsg.setText(context.getString(R.string.click_ok));
            else {
                EventBus.getDefault().post(new EnableServices());
                editor.putBoolean("keep_autopunch_service", false);
                editor.putBoolean("key_is_job_autopunched_in", false);
                editor.putString("key_autopunchedin_sch_id", "");
                editor.putString("key_autopunchedin_sch_startdate", "");
                editor.apply();
            }
        }
        EventBus.getDefault().post(new Navigation_drawer());

        updateUiWithSettings();

        // The trailing "*" is painted red to mark a required field. The span covers only that
        // character: with a label of "Mileage", start is 7 and end is 8.
        if (isMileageMandatory) {

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(context.getString(R.string.mileage));
            int start = ssb.length();
            ssb.append(colored);
            int end = ssb.length();
            ssb.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mileageHeading.setText(ssb);
        }
        // When mobilicSetting is "ON" in any letter case, both mileage and vehicle get the red
        // marker, even if mileage itself is not set as mandatory.
        if (mobilicSetting.equalsIgnoreCase("ON")) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(context.getString(R.string.mileage));
            int start = ssb.length();
            ssb.append(colored);
            int end = ssb.length();
            ssb.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mileageHeading.setText(ssb);

            SpannableStringBuilder ssb1 = new SpannableStringBuilder();
            ssb1.append(context.getString(R.string.vehicle));
            int start1 = ssb1.length();
            ssb1.append(colored);
            int end1 = ssb1.length();
            ssb1.setSpan(new ForegroundColorSpan(Color.RED), start1, end1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vehicleNoHeading.setText(ssb1);

        }
        CommonMethod.setScreenTrack("Home Screen", getActivity());
        LogEventData lastPunchoutData = sqLiteAdapter.getLastEvent();
        setSortStatus();
        // The paid break state is derived from the last logged event, which is read fresh on every
        // resume.
        updatePaidbreakStatus(lastPunchoutData);
        // The connectivity receiver is registered on every resume, matched by the unregister in
        // onPause.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkChangeReceiver, filter);
        // The banner is set from the current connection state straight away, the same way
        // onCreateView does it, rather than waiting for a broadcast.
        if (!CommonMethod.isOnline(context)) {
            no_connection_ll.setVisibility(View.VISIBLE);
        }else
            no_connection_ll.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        eventData = new LogEventData();
        // Job and task numbers are captured into a fresh LogEventData on every start, so values
        // from an earlier start never carry over.
        if (selneNorData.isJobSelected()) {
            if (selneNorData.getJobName() != null && !selneNorData.getJobName().equals("")) {
                mTvCustomerName.setVisibility(View.VISIBLE);
                mTvCustomerName.setText(selneNorData.getJobName());


                // The job info button is shown only for a job number other than "0".
                if (!selneNorData.getJobNumber().equalsIgnoreCase("0"))
                    project_jobInfo.setVisibility(View.VISIBLE);
            }


            // A job number of "0" or null counts as no numbered job. In that case every input, and
            // the lone worker box when that setting is on, is enabled again.
            if (selneNorData.getJobNumber() != null && !selneNorData.getJobNumber().equals("0")) {
                if (isAlphaNumericEnabled)
                    mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());
                mTvCustomerNo.setText(selneNorData.getJobNumber());
                eventData.setJob_number(selneNorData.getJobNumber());
            } else {
                llCustomer.setEnabled(true);
                llTask.setEnabled(true);
                etNotes.setEnabled(true);
                etMileage.setEnabled(true);
                btnSwitch.setEnabled(true);
                btnCheckPoint.setEnabled(true);
                speechToText.setEnabled(true);
                if(statusLoneWorker)
                    loneworker_cb.setEnabled(true);
            }
        }
        if (selneNorData.isTaskSelected()) {
            if (selneNorData.getTaskName() != null) {
                mTvTaskName.setText(selneNorData.getTaskName());
            }
            // Any non-null task number, "0" included, is displayed and recorded.
            if ((selneNorData.getTaskNumber() != null && !selneNorData.getTaskNumber().equals("0")) || (selneNorData.getTaskNumber() != null && selneNorData.getTaskNumber().equals("0"))) {
                mTvTaskNo.setText(selneNorData.getTaskNumber());
                eventData.setTask_number(selneNorData.getTaskNumber());
            }
        }
    }

    @Override
    public void onPunchOutStatus(int type, boolean status) {
    }

    @Override
    public void onWebServiceComplete(Object completeObject, int type) {
        // Type 1 ends a sync: it closes the progress dialog if one is showing and announces
        // SyncStatus. Type 2 continues a switch.
        switch (type) {
            case 1:
                if (progressDialog != null)
                    progressDialog.dismiss();
                EventBus.getDefault().post(new SyncStatus());
                break;
            case 2:
                selneNorData.setProceedStatus(true);
                // Validation runs against the fields on screen, but the punch out uses the notes
                // and mileage already saved under "out_note" and "out_mileage".
                punchoutInputes = validatePunchOutInputs(etNotes.getText().toString(), etMileage.getText().toString(), "Switch");
                if (punchoutInputes) {
                    String notes = appPreferences.getString("out_note", "");
                    String mileage = appPreferences.getString("out_mileage", "");
                    getPunchOut(notes, mileage, true);
                }
                // The re-enter marker is cleared whether or not the inputs passed validation.
                editor.putString(Constants.RE_ENTER, "");
                editor.apply();
                CommonMethod.printLog(context,"switch Homefragment ");
                break;
        }
    }

    /**
     * Shows the captured photo full screen and uploads it only after the user confirms.
     */
    public void previewCapturedImage() {
        // The shared attachment values are copied into finals when the preview opens, so the
        // upload uses these values even if the statics change before the button is pressed.
        final String logid = SelneNorData.ATCH_LOGID;
        final String timestamp = SelneNorData.ATCH_PUNCHOUTIME;
        final boolean isSwitch = SelneNorData.ATCH_SWITCH;
        final boolean isfrmCheckPoint = SelneNorData.ATCH_CHECK_POINT;
        final String localAppsettings = SelneNorData.ATCH_LOCAL_APP_SETTINGS;

        mDialog = new Dialog(getActivity(), R.style.MyMaterialTheme_AppBarOverlay);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(R.layout.camera_pics1);
        ImageView img = (ImageView) mDialog.findViewById(IdResources.image_view);
        img.setImageURI(fileUri);

        Button btn_upload = (Button) mDialog.findViewById(IdResources.bitmap_submit);
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                mDialog.cancel();
                // The hosting activity must implement LastLogCompleteListener, or this cast throws
                // when upload is pressed.
                new UploadFilerToServerAsync(context, fileUri, "camera", (LastLogCompleteListener) context, logid, timestamp, isSwitch, isfrmCheckPoint, localAppsettings).execute();
                // The uploaded flags are set only outside a switch, and they are set as soon as
                // the upload task starts, not when it finishes.
                if (!isSwitch) {
                    editor.putBoolean("pout_file_uploaded", true);
                    editor.putBoolean("file_uploaded", true);
                    editor.apply();
                }
            }
        });
        Button btn_cancel = (Button) mDialog.findViewById(IdResources.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mDialog.cancel();
            }
        });
        mDialog.show();
    }


}
