package com.selnenor.home;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.activity.CustomerDetailsActivityTabView;
import com.selnenor.activity.CustomerjobActivity;
import com.selnenor.activity.ProjectplusActivity;
import com.selnenor.activity.TasklistActivity;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LastCheckPointData;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogUnpaidBreakData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.EnableServices;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;
import com.selnenor.service.ServiceCall;
import com.selnenor.setting.ScheduleAutoPunchInBroadcastService;
import com.selnenor.setting.SchedulingPunchInBroadcastService;

import de.greenrobot.event.EventBus;

public class HomeFragment extends Fragment implements View.OnClickListener, WebCompleteListener, CovidCheckboxListner,NetworkChangeCallback {

    private Button btnPunchOut;
    private TextView mTvTaskName;
    private TextView mTvCustomerName;
    private Button btnSwitch;
    private TextView mTvCustomerNo;
    private TextView mTvTaskNo;
    private TextView autoPunchDialogMsg;
    private SharedPreferences appPreferences;
    private Button btnProceed;
    private Button btnCancel;
    private Activity context;
    private boolean status_schedule_prevent;
    private boolean status_break;
    private int shift_time;
    private int break_duratn;
    private String jobTitle;
    private String taskTitle;
    private Vibrator myVib;
    private boolean isTask;
    public EditText etMileage;
    private boolean statusCustomer;
    private boolean statusTask;
    public EditText etVehicleNo;

    private LinearLayout llCustomer, llTask;
    LinearLayout projectPlus_homeScreen;
    AutoCompleteTextView etNotes;
    private SelneNorData selneNorData;
    private CheckBox loneworker_cb;
    private SQLiteAdapter sqLiteAdapter;
    ScheduleJob currentScheduleJob;
    Dialog updateNotesDialog;
    boolean punchinInputes, is_covid_screening;
    boolean punchoutInputes;
    String startTime, jobName;
    private SharedPreferences.Editor editor;
    String currentDate;
    long date_par;
    private String empTitle;
    private ImageView speechToText;
    boolean statusLoneWorker,status_checklist;
    ServiceCall service;
    private String punInMileage;
    private Button btnCheckPoint;
    private BottomSheetDialog bottomSheetDialog;
    ImageButton project_jobInfo;

    ImageView checklist_iv;
    /**
     * mLastClickTime is shared by punch-out, switch and checkpoint, so a tap on one blocks all
     * three for 1500 ms. mcustomerLastClickTime is shared by the customer row, task row and both
     * attachment buttons, with 1000 ms or 1200 ms windows.
     */
    private long mLastClickTime = 0L;
    private long mcustomerLastClickTime = 0L;
    boolean picUpdated = false,checklistUpdated = false;

    /**
     * Settings are re-read on every click, so changes take effect without recreating the fragment.
     * The API 23 requirement comes from Settings.canDrawOverlays in the punch-out branch.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClick(View v) {

        status_break = appPreferences.getBoolean("break_setting", false);
        shift_time = appPreferences.getInt("shiftlength", 0);
        break_duratn = appPreferences.getInt("breaktime", 0);

        // The setting is stored in minutes and converted to milliseconds here, so 15 becomes
        // 900000. The product is int arithmetic, so anything above 35791 minutes wraps around.
        int schedulePreventTime = appPreferences.getInt("schedule_prevent_time", 0) * 60000;

        status_schedule_prevent = appPreferences.getBoolean("key_setting_schedule_prevent", false);

        String s = CommonMethod.getCurrentServiceFormatDate();
        System.out.println(s);

        switch (v.getId()) {
            case R.id.ll_customer_single:
                if (SystemClock.elapsedRealtime() - mcustomerLastClickTime < 1000) {
                    return;
                }
                mcustomerLastClickTime = SystemClock.elapsedRealtime();
                LogEventData eventData11 = sqLiteAdapter.getLastEvent();
                if (btnProceed.getVisibility() == View.GONE && !isTask) {
                    // While the last stored event is "LOG IN" the chosen task is kept. Otherwise
                    // it is reset to the no-customer placeholder with number "0".
                    if (!eventData11.getPunched_status().equalsIgnoreCase("LOG IN")) {
                        selneNorData.setTaskSelected(false);
                        selneNorData.setTaskName(noCustomerTask());
                        selneNorData.setTaskNumber("0");
                        if (statusTask) {
                            mTvTaskName.setText(selectCustomerTask());
                            mTvTaskNo.setText("");
                        }
                    }
                } else if (btnProceed.getVisibility() == View.VISIBLE && !isTask) {
                    {
                        selneNorData.setTaskSelected(false);
                        selneNorData.setTaskName(noCustomerJob());
                        selneNorData.setTaskNumber("0");
                        if (statusTask) {
                            mTvTaskName.setText(selectCustomerTask());
                            mTvTaskNo.setText("");
                        }
                    }
                }

                // The checks run in a fixed order and only the first failing one shows its prompt.
                // The customer picker or NFC dialog opens only when every check passes.
                if ((btnProceed.getVisibility() == View.GONE && appPreferences.getBoolean("punchIn_status", false))) {
                    Toast toast = Toast.makeText(this.context, getString(R.string.to_select_a_new_customer_choose_switch_or_punch_out_of_current_customer, jobTitle), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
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
                //------------------for customer------------------------
                else if (appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false)) {
                    nfcPunchDailog("IN");
                } else {
                    Intent customerIntent = new Intent(getActivity(), CustomerjobActivity.class);
                    // The picker is started from the host activity, so the result goes to the
                    // activity's onActivityResult with request code 648, not to this fragment. The
                    // job details screen below uses the same code.
                    getActivity().startActivityForResult(customerIntent, 648);
                }
                break;

            case R.id.ll_task_single:
                if (SystemClock.elapsedRealtime() - mcustomerLastClickTime < 1000) {
                    return;
                }
                mcustomerLastClickTime = SystemClock.elapsedRealtime();
                if (btnProceed.getVisibility() == View.GONE && appPreferences.getBoolean("punchIn_status", false)) {
                    Toast toast = Toast.makeText(this.context, getString(R.string.to_select_a_new_customer_choose_switch_or_punch_out_of_current_customer, taskTitle), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (!isTask) {
                    // When customer selection is enabled and the label still shows the
                    // placeholder, the task picker is refused until a customer is chosen.
                    if ((mTvCustomerName.getText().equals(getString(R.string.select_customer_job, jobTitle))) && statusCustomer) {
                        Toast toast = Toast.makeText(this.context, this.context.getString(R.string.please_Select_cust_job, jobTitle), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // The job-selected flag is only ever set here, never cleared, and only
                        // when a customer number is present.
                        if (this.mTvCustomerNo != null) {
                            if (!this.mTvCustomerNo.getText().toString().isEmpty()) {
                                selneNorData.setJobSelected(true);
                            }
                        }
                        Intent taskIntent = new Intent(getActivity(), TasklistActivity.class);
                        getActivity().startActivityForResult(taskIntent, 748);
                    }
                } else {

                    if (this.mTvCustomerNo != null) {
                        if (!this.mTvCustomerNo.getText().toString().isEmpty()) {
                            selneNorData.setJobSelected(true);
                        }
                    }
                    Intent taskIntent = new Intent(getActivity(), TasklistActivity.class);
                    getActivity().startActivityForResult(taskIntent, 748);
                }
                break;

            case R.id.btnPunchOut:
                int sdk = android.os.Build.VERSION.SDK_INT;
                // From API 29 a predefined double-click effect is used, cancelling any running
                // vibration first. Older versions fall back to a 200 ms pulse.
                if (sdk >= android.os.Build.VERSION_CODES.Q) {
                    VibrationEffect mVibrationEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK);
                    myVib.cancel();
                    myVib.vibrate(mVibrationEffect);
                } else {
                    myVib.vibrate(200);
                }


                String sdkversion =  Build.VERSION.SDK;
                CommonMethod.printLog(context,"getPunchinorSwitch sdk version "+ sdkversion );

                if (!mTvCustomerName.getText().toString().equalsIgnoreCase(getString(R.string.select_customer_job, jobTitle))) {
                    project_jobInfo.setVisibility(View.GONE);
                }
                boolean punch_status = appPreferences.getBoolean("punchPrompt", false);
                // The debounce runs after the vibration, so a rapid second tap still vibrates but
                // does nothing else. mLastClickTime is only updated once every check has passed,
                // so a tap stopped by a permission or setting prompt does not start the 1500 ms
                // window.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                if (!CommonMethod.checkLocationPermission(context)) {
                    CommonMethod.showappSettingsAlert(context);
                } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showTurnOnLocations(context);
                } else if (!CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showappHightAccuracyAlert(context);
                } else if (!CommonMethod.checkBatterySaverMode(context)) {
                    CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
                } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) && punch_status && !Settings.canDrawOverlays(context)) {
                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    // This is started from the fragment, so request 1234 comes back to the
                    // fragment's onActivityResult. The overlay check only applies from API 23 to
                    // 29, and only when the punch prompt setting is on.
                    startActivityForResult(settingsIntent, 1234);

                    // Notification id 202 is reused, so repeated denials replace the same reminder
                    // instead of stacking.
                    CommonMethod.getNotification(context, context.getString(R.string.app_needs_to_drag_setting_for_punchprompt_alert), 202, "Permissions Reminder");
                } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
                    CommonMethod.showPhysicalSettingsAlert(context);
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    punchoutInputes = validatePunchOutInputs(etNotes.getText().toString(), etMileage.getText().toString(), "punchout");
                    if (punchoutInputes) {
                        String labele_Str = "Punch-out Event";
                        CommonMethod.setClickTrack(labele_Str, getActivity());
                        // punchOutAction is called from here only when ispaidbreaksTaken returns
                        // false.
                        boolean isPaidbreakTaken = ispaidbreaksTaken(false);


                        if (!isPaidbreakTaken) {
                            punchOutAction();
                        }
                    }

                }
                break;
            case R.id.btnSwitch:
                // Mileage is captured before the debounce, so even an ignored tap overwrites
                // punInMileage.
                punInMileage = etMileage.getText().toString();
                myVib.vibrate(150);

                if (mTvCustomerName.getText().toString().equalsIgnoreCase(getString(R.string.select_customer_job, jobTitle))) {
                    project_jobInfo.setVisibility(View.GONE);
                }
                // Together with the next check, this hides the job info button on every Switch
                // tap, whatever the job number is.
                if(selneNorData.getEventData().getJob_number().equalsIgnoreCase("0")) {
                    project_jobInfo.setVisibility(View.GONE);
                }
                if (!selneNorData.getEventData().getJob_number().equalsIgnoreCase("0")) {
                    project_jobInfo.setVisibility(View.GONE);
                }
                // The keyboard is hidden before any schedule dialog appears.
                View v1 = getActivity().getCurrentFocus();
                if (v1 != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                    }
                }
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The Proceed button reuses date_par at its own schedule check, so Proceed is
                // judged against the time of the last Switch tap or alert OK, not the time Proceed
                // itself was tapped.
                date_par = System.currentTimeMillis();


                currentScheduleJob = CommonMethod.checkIfScheduleExists1(context, mTvCustomerNo.getText().toString().trim(), date_par, schedulePreventTime);
                // With schedule prevention on there are four outcomes. No schedule gives a
                // blocking alert. A job scheduled for now punches normally. A job that is not due
                // gives an alert when COVID screening is on, and otherwise an offer to auto punch
                // in at the scheduled start.
                if (status_schedule_prevent) {
                    if (currentScheduleJob != null) {
                            if (currentScheduleJob.isJobScheduledNow()) {
                                getPunchinorSwitch();
                            } else {
                                if (is_covid_screening) {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                    builder1.setMessage(context.getString(R.string.selected_scheduled_job_not_plz_sync, jobTitle))
                                            .setCancelable(false)
                                            .setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    })
                                            .setNegativeButton("", null);

                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();

                                } else {
                                    // The guards below return early, so for these failures the
                                    // punch-in click tracking at the end of this case is skipped.
                                    // Other outcomes of this case still record it.
                                    punchinInputes = validatePunchinInputs(
                                            mTvCustomerNo.getText().toString(), etNotes.getText().toString(), etMileage.getText().toString(), mTvTaskNo.getText().toString(), etVehicleNo.getText().toString());
                                    if (!CommonMethod.checkLocationPermission(context)) {
                                        CommonMethod.showappSettingsAlert(context);
                                        return;
                                    } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                                        CommonMethod.showTurnOnLocations(context);
                                        return;
                                    } else if (!CommonMethod.checkHighAccuracy(context)) {
                                        CommonMethod.showappHightAccuracyAlert(context);
                                        return;
                                    } else if (!CommonMethod.checkBatterySaverMode(context)) {
                                        CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
                                        return;
                                    } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
                                        CommonMethod.showPhysicalSettingsAlert(context);
                                        return;
                                    } else if (punchinInputes) {
                                        currentDate = CommonMethod.getDateOnly(CommonMethod.getCurrentServiceFormatDate());
                                        startTime = CommonMethod.getTImeOnly(currentScheduleJob.getStart_Date());
                                        final Dialog alertDialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
                                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);

                                        jobName = currentScheduleJob.getJob_Name();
                                        // The job name and start time are saved before the user
                                        // answers, so they stay stored even if No is chosen.
                                        editor.putString("schedule_job_name", jobName);
                                        editor.putString("schedule_start_time", startTime);
                                        editor.apply();

                                        alertDialog.setContentView(R.layout.dialog_delete_customer_alert);
                                        alertDialog.setCancelable(false);
                                        TextView tvMessage = (TextView) alertDialog.findViewById(R.id.delete_customer_alert_tvMessage);
                                        tvMessage.setText(context.getString(R.string.you_have_scheduled_this_job_at, jobTitle) + " " + startTime + " " + context.getString(R.string.would_you_like_to_auto_punchin_at) + " " + startTime + "?");

                                        Button btnYes = (Button) alertDialog.findViewById(R.id.delete_customer_alert_btnYes);
                                        btnYes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // The inputs are frozen so the selection cannot
                                                // change before the scheduled auto punch-in runs.
                                                // The cancel path of the auto punch alert does not
                                                // re-enable them here.
                                                llTask.setEnabled(false);
                                                llCustomer.setEnabled(false);
                                                etNotes.setEnabled(false);
                                                etMileage.setEnabled(false);
                                                btnSwitch.setEnabled(false);
                                                btnCheckPoint.setEnabled(false);
                                                speechToText.setEnabled(false);

                                                if (statusLoneWorker) {
                                                    loneworker_cb.setEnabled(false);
                                                }

                                                AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                                //Cancel all PunchIn service
                                                Intent intent = new Intent(context, SchedulingPunchInBroadcastService.class);
                                                // Cancelling only matches the alarm that was set if
                                                // the component class and request code are the same
                                                // as when it was scheduled, and extras are not part
                                                // of that match. The schedule id must parse as an
                                                // int, or this throws NumberFormatException inside
                                                // the click handler.
                                                int requestCode = Integer.parseInt(currentScheduleJob.getSchedule_Id());
                                                PendingIntent pendingIntent =
                                                        PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
                                                manager.cancel(pendingIntent);
                                                pendingIntent.cancel();

                                                //Cancel all Reminder service
                                                Intent intent1 = new Intent(context, SchedulingPunchInNotificationService.class);
                                                int requestCode1 = Integer.parseInt(currentScheduleJob.getSchedule_Id());
                                                PendingIntent pendingIntent1 =
                                                        PendingIntent.getService(context, requestCode1, intent1, PendingIntent.FLAG_IMMUTABLE);
                                                manager.cancel(pendingIntent1);
                                                pendingIntent1.cancel();

                                                // These three keys mark an auto punch-in as pending.
                                                // The cancel button of the auto punch alert resets
                                                // all three, so any new key added here belongs there
                                                // too.
                                                editor.putBoolean("key_is_job_autopunched_in", true);
                                                editor.putString("key_autopunchedin_sch_id", currentScheduleJob.getSchedule_Id());
                                                editor.putString("key_autopunchedin_sch_startdate", currentScheduleJob.getStart_Date());
                                                editor.apply();

                                                jobName = currentScheduleJob.getJob_Name();
                                                autoPunchDialogMsg.setText(getString(R.string.autopunch_in_continue_or_cancel_msg));
                                                callAutopunchInService(currentScheduleJob);
                                                alertDialog.dismiss();
                                            }
                                        });
                                        Button btnNo = (Button) alertDialog.findViewById(R.id.delete_customer_alert_btnNo);
                                        btnNo.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();

                                            }
                                        });
                                        alertDialog.show();

                                    }
                                }
                            }

                    } else {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                        builder1.setMessage(context.getString(R.string.selected_scheduled_job_not_plz_sync, jobTitle))
                                .setCancelable(false)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton("", null);

                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }
                } else {
                    // With schedule prevention off, Switch goes straight to the normal punch-in or
                    // switch flow.
                    getPunchinorSwitch();
                }
                // This is logged for every Switch tap past the debounce, including taps that ended
                // in a blocking alert.
                String labelStr = "Punch-in Event";
                CommonMethod.setClickTrack(labelStr, getActivity());
                break;
            case R.id.tv_vehicle_no:

                // A duration of 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(context, getString(R.string.to_select_a_new_customer_choose_switch_or_punch_out_of_current_customer, "Vehicle number"), 0).show();

                break;

            case R.id.btnCheckPoint:
                if (!mTvCustomerName.getText().toString().equalsIgnoreCase(getString(R.string.select_customer_job, jobTitle))) {
                    project_jobInfo.setVisibility(View.GONE);
                }
                // Unlike punch-out, the checkpoint stamps mLastClickTime before the checks. A tap
                // that ends in a permission prompt still blocks punch-out, switch and checkpoint
                // for 1500 ms.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                punchoutInputes = validatePunchOutInputs(etNotes.getText().toString(), etMileage.getText().toString(), "Checkpoint");
                // The guard order here differs from punch-out and Proceed: accuracy on API 28+,
                // then activity recognition, battery saver, permission, and accuracy below 28.
                if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {

                    CommonMethod.showTurnOnLocations(context);
                } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
                    CommonMethod.showPhysicalSettingsAlert(context);
                } else if (!CommonMethod.checkBatterySaverMode(context)) {
                    CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
                } else if (!CommonMethod.checkLocationPermission(context)) {
                    CommonMethod.showappSettingsAlert(context);
                } else if (!CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showappHightAccuracyAlert(context);
                } else if (punchoutInputes && CommonMethod.checkBatterySaverMode(context) && CommonMethod.checkLocationPermission(context)&& CommonMethod.checkHighAccuracy(context)) {
                    // The job, task and setting selection flags are cleared before the checkpoint
                    // is recorded.
                    selneNorData.setJobSelected(false);
                    selneNorData.setTaskSelected(false);
                    selneNorData.setSetting(false);
                    refreshNotes(etNotes.getText().toString().trim());
                    sqLiteAdapter.getLastEvent();
                    getcheckPoint(mTvCustomerNo.getText().toString(), mTvTaskNo.getText().toString(),
                            etNotes.getText().toString().trim(), etMileage.getText().toString(), etVehicleNo.getText().toString());
                }

                String labe_Str = "Checkpoint Event";
                CommonMethod.setClickTrack(labe_Str, getActivity());
                break;
            case R.id.btnProceed:
                myVib.vibrate(200);
                // These values are saved before the guards, so the vehicle number and mileage
                // persist even when a guard stops the proceed.
                editor.putBoolean("is_switch_screen_visible", false);
                editor.putString("vehicle_no_value",etVehicleNo.getText().toString());
                editor.putString("punch_in_mileage", etMileage.getText().toString());
                editor.apply();
                if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showTurnOnLocations(context);
                } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
                    CommonMethod.showPhysicalSettingsAlert(context);
                } else if (!CommonMethod.checkLocationPermission(context)) {
                    CommonMethod.showappSettingsAlert(context);
                } else if (!CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showappHightAccuracyAlert(context);
                } else if (!CommonMethod.checkBatterySaverMode(context)) {
                    CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
                } else {
                    // Proceed uses checkIfScheduleExists, while Switch uses
                    // checkIfScheduleExists1. The two are not interchangeable here.
                    currentScheduleJob = CommonMethod.checkIfScheduleExists(context, mTvCustomerNo.getText().toString().trim(), date_par, schedulePreventTime);
                    if (status_schedule_prevent && currentScheduleJob == null) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                        builder2.setMessage(context.getString(R.string.employee_does_not_permit_to_punchin, empTitle, jobTitle))
                                .setCancelable(false)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton("", null);
                        AlertDialog alert = builder2.create();
                        alert.show();
                    } else {
                        getProceed();
                    }
                }
                String labe_str = "Proceed Event";
                CommonMethod.setClickTrack(labe_str, getActivity());
                break;
            case R.id.btnCancel:

                // Cancel brings the job info button back only when customer selection is enabled.
                if (statusCustomer) {
                    project_jobInfo.setVisibility(View.VISIBLE);
                } else {
                    project_jobInfo.setVisibility(View.GONE);
                }
                editor.putBoolean("is_switch_screen_visible", false);
                editor.apply();
                cancelProceed();
                break;

            case R.id.btnSpeak:
                // The previous validation error is cleared so it does not linger over dictated
                // text.
                etNotes.setError(null);
                startVoiceInput();

                String labels = "Speech to Text Event";
                CommonMethod.setClickTrack(labels, getActivity());
                break;
            case R.id.edit_notes:

                LogEventData lastEvent = sqLiteAdapter.getLastEvent();
                updateNotesDialog(context, lastEvent.getLastNotes());
                break;
            case R.id.dialog_alert_btnOk:
                llCustomer.setEnabled(false);
                llTask.setEnabled(false);
                etNotes.setEnabled(false);
                etMileage.setEnabled(false);
                btnSwitch.setEnabled(false);
                btnCheckPoint.setEnabled(false);
                speechToText.setEnabled(false);
                if (statusLoneWorker) {
                    loneworker_cb.setEnabled(false);
                }
                // The flag is set before the job number is looked up, so it stays true even when
                // no stored schedule is found.
                editor.putBoolean("keep_autopunch_service", true);
                editor.apply();

                date_par = System.currentTimeMillis();
                String jobno = appPreferences.getString("delayed_autopunch_jobno", "");

                // Auto punch-in restarts only when a delayed job number is stored and its schedule
                // is still found for the current time.
                if (!jobno.equals("")) {
                    currentScheduleJob = CommonMethod.checkIfScheduleExists1(context, jobno, date_par, schedulePreventTime);
                    if (currentScheduleJob != null) {
                        callAutopunchInService(currentScheduleJob);
                        editor.putBoolean("keep_autopunch_service", true);
                        editor.apply();
                    }
                }


                break;
            case R.id.dialog_alert_cancel:
                // EnableServices is posted before the auto punch flags are cleared and the alarm
                // is cancelled.
                EventBus.getDefault().post(new EnableServices());
                editor.putBoolean("keep_autopunch_service", false);
                editor.putBoolean("key_is_job_autopunched_in", false);
                editor.putString("key_autopunchedin_sch_id", "");
                editor.putString("key_autopunchedin_sch_startdate", "");
                editor.apply();
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, ScheduleAutoPunchInBroadcastService.class);
                // Request code 1 and ScheduleAutoPunchInBroadcastService must be the same as where
                // the auto punch-in alarm is set, or this cancel matches nothing.
                PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
                break;
            case R.id.attachment:
                // Attachment context is read from static fields on SelneNorData, which must
                // already hold the current punch when this button is tapped.
                SelneNorData.ATCH_CHECK_POINT = false;
                boolean file_upload = appPreferences.getBoolean("file_uploaded", false);
                boolean isLastLog_checkpoint = appPreferences.getBoolean("is_last_log_checkpoint", false);
                String job_no = SelneNorData.ATCH_JOB_NO;
                String task_no = SelneNorData.ATCH_TASK_NO;
                String appsSetting = SelneNorData.ATCH_LOCAL_APP_SETTINGS;
                boolean islone = SelneNorData.ATCH_IS_LONE;
                String autopunchaction = SelneNorData.ATCH_LAST_PUNCHINOUT_ACTION;
                // Once an attachment is uploaded the button only shows a notice. The 1200 ms
                // debounce applies only to the upload path.
                if (file_upload) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(context.getString(R.string.attachment_is_uploaded));
                    builder.setPositiveButton(context.getString(R.string.ok), null);
                    builder.show();
                } else {
                    if (SystemClock.elapsedRealtime() - mcustomerLastClickTime < 1200) {
                        return;
                    }
                    mcustomerLastClickTime = SystemClock.elapsedRealtime();
                    String date_time = null;
                    String log_id = null;

                    // is_last_log_checkpoint decides whether the attachment belongs to the last
                    // checkpoint or to the last punch event. The upload is tied to that row's time
                    // and log id.
                    if (isLastLog_checkpoint) {
                        LastCheckPointData eventData = sqLiteAdapter.getCheckPointLastEvent();
                        date_time = eventData.getDate_time();
                        log_id = eventData.getLogId();
                        getAttachment(false, date_time, log_id, true, job_no, task_no, appsSetting, islone, autopunchaction);
                    } else {
                        LogEventData eventData = sqLiteAdapter.getLastEvent();
                        date_time = eventData.getDate_time();
                        log_id = eventData.getLogId();
                        getAttachment(false, date_time, log_id, false, job_no, task_no, appsSetting, islone, autopunchaction);
                    }

                }

                String labelStrLane = "Punch-in Attachment Event";
                CommonMethod.setClickTrack(labelStrLane, getActivity());
                break;
            case R.id.attachment_punchout:
                SelneNorData.ATCH_CHECK_POINT = false;
                // Punch-out uses its own uploaded flag, but shares is_last_log_checkpoint with the
                // punch-in attachment.
                boolean pout_file_upload = appPreferences.getBoolean("pout_file_uploaded", false);
                boolean pout_isLastLog_checkpoint = appPreferences.getBoolean("is_last_log_checkpoint", false);
                String pout_job_no = SelneNorData.ATCH_JOB_NO;
                String pout_task_no = SelneNorData.ATCH_TASK_NO;
                String pout_appsSetting = SelneNorData.ATCH_LOCAL_APP_SETTINGS;
                boolean pout_islone = SelneNorData.ATCH_IS_LONE;
                String pout_autopunchaction = SelneNorData.ATCH_LAST_PUNCHINOUT_ACTION;
                if (pout_file_upload) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(context.getString(R.string.attachment_is_uploaded));
                    builder.setPositiveButton(context.getString(R.string.ok), null);
                    builder.show();
                } else {
                    if (SystemClock.elapsedRealtime() - mcustomerLastClickTime < 1200) {
                        return;
                    }

                    mcustomerLastClickTime = SystemClock.elapsedRealtime();
                    String date_time = null;
                    String log_id = null;
                    if (pout_isLastLog_checkpoint) {
                        LastCheckPointData eventData = sqLiteAdapter.getCheckPointLastEvent();
                        date_time = eventData.getDate_time();
                        log_id = eventData.getLogId();
                        getAttachment(false, date_time, log_id, true, pout_job_no, pout_task_no, pout_appsSetting, pout_islone, pout_autopunchaction);
                    } else {
                        LogEventData eventData = sqLiteAdapter.getLastEvent();
                        date_time = eventData.getDate_time();
                        log_id = eventData.getLogId();

                        getAttachment(false, date_time, log_id, false, pout_job_no, pout_task_no, pout_appsSetting, pout_islone, pout_autopunchaction);
                    }
                }

                String label_str = "Punch out Attachemnt Event";
                CommonMethod.setClickTrack(label_str, getActivity());
                break;
            case R.id.unpaid_break_iv:
                LogUnpaidBreakData unpaidBreakData= sqLiteAdapter.getUnpaidBreakData();

                // Nothing happens when the break setting is off. When it is on, "yes" means the
                // break was already recorded, compared without regard to case.
                if ((status_break && !"yes".equalsIgnoreCase(unpaidBreakData.getIs_break_updated()))) {
                    showUnpaidBreak(true);
                    checklistUpdated = true;
                }else if(status_break && "yes".equalsIgnoreCase(unpaidBreakData.getIs_break_updated())){
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(context.getString(R.string.brk_alredy_updated));
                    builder.setPositiveButton(context.getString(R.string.ok), null);
                    builder.show();
                }
                    break;

            case R.id.checklist_iv:

                LogUnpaidBreakData unpaidBreaksData= sqLiteAdapter.getUnpaidBreakData();

                // A missing row or a checklist state of "no" shows the no-checklist notice.
                // Otherwise the dialog opens only when the checklist setting is on and the state
                // is not "yes".
                if(unpaidBreaksData != null && !"no".equalsIgnoreCase(unpaidBreaksData.getIs_checklist_updated())){
                    if ((status_checklist && !"yes".equalsIgnoreCase(unpaidBreaksData.getIs_checklist_updated()))) {
                        picUpdated = true;
                        getChecklistAlert(false, unpaidBreaksData.getPunch_out_time(), unpaidBreaksData.getLogId(),
                                unpaidBreaksData.getJob_number(), unpaidBreaksData.getTask_number(),
                                CommonMethod.localAppSettings(context, false, unpaidBreaksData.getPunchout_action(), ""),
                                false, unpaidBreaksData.getPunchout_action());
                    }else if(status_checklist && "yes".equalsIgnoreCase(unpaidBreaksData.getIs_checklist_updated())){
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                        builder.setMessage(context.getString(R.string.checklist_alredy_updated));
                        builder.setPositiveButton(context.getString(R.string.ok), null);
                        builder.show();
                    }
                }else{
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(context.getString(R.string.no_checklist));
                    builder.setPositiveButton(context.getString(R.string.ok), null);
                    builder.show();
                }

                break;
            case R.id.project_jobMoreInfo:
                final Job finalJob;
                if ((mTvCustomerName.getText().toString().trim() != null && !mTvCustomerName.getText().toString().trim().isEmpty()) || mTvCustomerNo.getText().toString().trim() != null) {
                    // The bottom sheet is shown before its rows are configured, and the rows are
                    // adjusted while it is visible.
                    View sheetView = LayoutInflater.from(context).inflate(R.layout.fragment_bottom_sheet_dialog_home_screen, null);

                    bottomSheetDialog = new BottomSheetDialog(context);

                    bottomSheetDialog.setContentView(sheetView);
                    bottomSheetDialog.show();

                    LinearLayout job_call_homescreen = sheetView.findViewById(R.id.job_call_homescreen);
                    LinearLayout action_mobile = sheetView.findViewById(R.id.action_mobile);
                    LinearLayout direction_ll_homescreen = sheetView.findViewById(R.id.direction_ll_homescreen);
                    projectPlus_homeScreen = sheetView.findViewById(R.id.projectJobimageButton);
                    String job_number;
                    // On the punch-in label or the switch screen, the job comes from the on-screen
                    // customer number. Otherwise it comes from the last stored event.
                    if (btnSwitch.getText().toString().trim().equalsIgnoreCase(getString(R.string.punch_in)) || (btnProceed.getVisibility() == View.VISIBLE && btnCancel.getVisibility() == View.VISIBLE)) {
                        job_number = this.mTvCustomerNo.getText().toString().trim();
                    } else {
                        job_number = sqLiteAdapter.getLastEvent().getJob_number();
                    }

                    if (job_number == null) {
                        Toast.makeText(context, context.getString(R.string.job_not_available_plz_sync, jobTitle), Toast.LENGTH_LONG).show();
                        bottomSheetDialog.dismiss();
                        // The sheet is already showing, so it is dismissed before leaving the
                        // switch.
                        break;
                    }
                    finalJob = sqLiteAdapter.getJobDetails(job_number);

                    if (finalJob == null) {
                        Toast.makeText(context, context.getString(R.string.job_not_available_plz_sync, jobTitle), Toast.LENGTH_LONG).show();
                        bottomSheetDialog.dismiss();
                    } else {
                        if ((finalJob.getJobPhone() == null) || (finalJob.getJobPhone().length() == 0)) {
                            action_mobile.setVisibility(View.GONE);
                        }
                        // A zero latitude or longitude is treated the same as a missing one, and
                        // the directions row is hidden.
                        if (finalJob.getJobLatitude() == null || finalJob.getJobLongitude() == null) {
                            direction_ll_homescreen.setVisibility(View.GONE);
                        } else {
                            double lon = CommonMethod.getdoubleValue(finalJob.getJobLongitude());
                            double lat = CommonMethod.getdoubleValue(finalJob.getJobLatitude());
                            if ((lon != 0) && (lat != 0)) {
                                direction_ll_homescreen.setVisibility(View.VISIBLE);
                            } else {
                                direction_ll_homescreen.setVisibility(View.GONE);
                            }

                        }
                        // The Project Plus row is only made visible when that setting is on and is
                        // never hidden here.
                        if (appPreferences.getBoolean("key_setting_project_plus", false)) {
                            projectPlus_homeScreen.setVisibility(View.VISIBLE);
                        }

                        job_call_homescreen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), CustomerDetailsActivityTabView.class);
                                intent.putExtra("jobDetails", finalJob);
                                getActivity().startActivityForResult(intent, 648);
                                bottomSheetDialog.cancel();
                            }
                        });
                        action_mobile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                                // Uri.encode keeps characters such as '#' in the phone number from
                                // cutting the tel: URI short.
                                dialIntent.setData(Uri.parse("tel:" + Uri.encode(finalJob.getJobPhone().trim())));
                                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(dialIntent);
                                bottomSheetDialog.cancel();
                            }
                        });
                        projectPlus_homeScreen.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent chat = new Intent(getActivity(), ProjectplusActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "job");
                                bundle.putString("jobNumber", selneNorData.getEventData().getJob_number());
                                chat.putExtras(bundle);
                                startActivity(chat);
                                Navigation_drawer.sectionType = Navigation_drawer.SectionType.CHAT;
                                bottomSheetDialog.cancel();
                            }
                        });
                        direction_ll_homescreen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Directions need the last known device location as the start
                                // point. When there is none, a toast is shown instead.
                                Location recentLocation = Constants.recentLocation;
                                if (recentLocation != null) {
                                    try {
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + recentLocation.getLatitude() + "," + recentLocation.getLongitude() + "&daddr=" + finalJob.getJobLatitude() + "," + finalJob.getJobLongitude()));
                                        startActivity(intent);
                                    }catch (ActivityNotFoundException e){e.printStackTrace();}
                                } else {
                                    CommonMethod.setToast(context, context.getString(R.string.location_not_available));
                                }
                                bottomSheetDialog.cancel();
                            }
                        });

                    }

                }
                break;
        }

    }


}
