package com.selnenor.home;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.selnenor.IdResources;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.BreakShift;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogUnpaidBreakData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;

import de.greenrobot.event.EventBus;

public class HomeFragment extends Fragment
        implements View.OnClickListener, WebCompleteListener, CovidCheckboxListner,
        NetworkChangeCallback {

    private AlarmManager alarmManager;
    private SharedPreferences appPreferences;
    private Button btnCancel;
    private Button btnProceed;
    private Button btnPunchOut;
    private Button btnSwitch;
    private Activity context;
    private SharedPreferences.Editor editor;
    public EditText etVehicleNo;
    private LogEventData eventData;
    private boolean isAlphaNumericEnabled;
    private LinearLayout llEnteredNotesLabel;
    private LinearLayout llVehicle;
    private LinearLayout llVehiclelable;
    private CheckBox loneworker_cb;

    private TextView mTvCustomerNo;
    private TextView mTvPuchedInOut;

    private TextView mTvTaskName;
    private TextView mTvTaskNo;
    private String mobilicSetting;
    private TextView notesLabel;
    ImageButton project_jobInfo;
    private RecyclerView paidbreak_list_rv;
    PendingIntent pending_schedule_punch_out;
    private LinearLayout punchout_home;
    private RelativeLayout punchin_home;
    private SQLiteAdapter sqLiteAdapter;
    private boolean statusCustomer;
    boolean statusLoneWorker;
    private boolean statusNotes;
    private boolean stausNfcPunchMandatory;
    private LinearLayout switching;
    private View textView_line;
    private SelneNorData selneNorData;
    private TextView vehicleNo_tv;
    ImageView pOutAttachment;
    AutoCompleteTextView etNotes;
    private TextView mTvCustomerAlphaNumericNo;
    private TextView mTvCustomerName;
    public EditText etMileage;
    LinearLayout paid_break_ll;
    private TextView mTvTimerTime, mTvTimerTimemin, mTvTimerTimesec;





    /**
     * Sets up the punched-in screen. With status true it shows Cancel and Proceed in place of
     * Switch and Punch Out. With status false it shows the normal punched-in layout with Switch
     * and Punch Out.
     */
    public void showPunchedInStatus(boolean status) {
        sqLiteAdapter = SQLiteAdapter.getInstance(getContext());
        LogEventData lastEvent = sqLiteAdapter.getLastEvent();
        refreshNotes("");
       pOutAttachment.setVisibility(View.GONE);

        if (status) {
            btnSwitch.setText(getString(R.string.switch_));
            btnSwitch.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            btnProceed.setVisibility(View.VISIBLE);
            btnPunchOut.setVisibility(View.GONE);
            SQLiteAdapter adapter = SQLiteAdapter.getInstance(getContext());
            // An empty or "0" job number means no customer job. The number shows as "0" with the
            // no-job text, and the job info button is hidden.
            if (eventData.getJob_number().trim().length() == 0 || eventData.getJob_number().equalsIgnoreCase("0")) {
                mTvCustomerNo.setText("0");
                mTvCustomerName.setText(noCustomerJob());
                mTvCustomerAlphaNumericNo.setText("");
                project_jobInfo.setVisibility(View.GONE);
            } else {
                // The alphanumeric name is written only when the setting is on. Otherwise the
                // field keeps whatever text it already had.
                if (isAlphaNumericEnabled)
                    mTvCustomerAlphaNumericNo.setText(adapter.getAlphaNumericJobName(eventData.getJob_number()));
                mTvCustomerNo.setText(eventData.getJob_number());
                mTvCustomerName.setText(adapter.getJobName(eventData.getJob_number()));
                project_jobInfo.setVisibility(View.VISIBLE);
            }
            // A blank or "0" task shows as "0" with the no-task text. "-1" clears the number and,
            // in this branch only, shows the select-task prompt.
            if (eventData.getTask_number().trim().length() == 0 || eventData.getTask_number().equalsIgnoreCase("0")) {
                mTvTaskNo.setText("0");
                mTvTaskName.setText(noCustomerTask());
            } else if (!eventData.getTask_number().equalsIgnoreCase("-1")) {
                mTvTaskNo.setText(eventData.getTask_number());
                mTvTaskName.setText(adapter.getTaskName(eventData.getTask_number()));
            } else {
                mTvTaskNo.setText("");
                mTvTaskName.setText(selectCustomerTask());
            }
            if (statusNotes) {
                llEnteredNotesLabel.setVisibility(View.VISIBLE);
                // The notes label reads the last stored event, not eventData, so it shows the most
                // recently saved notes.
                if (lastEvent.getLastNotes().isEmpty()) {
                    notesLabel.setText(getString(R.string.blank_notes));
                } else {
                    notesLabel.setText(lastEvent.getLastNotes());
                }
            } else {
                llEnteredNotesLabel.setVisibility(View.GONE);
            }
            etMileage.setText("");
            etNotes.setText("");
            // This branch only displays the stored vehicle number. Unlike the status-false branch,
            // it never saves the typed one.
            String vehicleNo = appPreferences.getString("vehicle_no_value", "");
            vehicleNo_tv.setText(vehicleNo);
            vehicleNo_tv.setVisibility(View.VISIBLE);
            textView_line.setVisibility(View.VISIBLE);
            etVehicleNo.setVisibility(View.GONE);
            etNotes.setHint(getString(R.string.enter_puncout_notes));

            // The box is locked and checked only when the event is marked "Yes", ignoring case.
            // Its visibility is not set here, so it keeps the state it already had. Any other
            // value hides it.
            if (statusLoneWorker) {
                if (eventData.getIsLoneworker() != null && eventData.getIsLoneworker().equalsIgnoreCase("Yes")) {
                    loneworker_cb.setEnabled(false);
                    loneworker_cb.setChecked(true);
                    CommonMethod.printLog(context,"home frag 3238");
                }
                else {
                    loneworker_cb.setVisibility(View.GONE);
                }
            } else {
                loneworker_cb.setVisibility(View.GONE);
            }


        } else {
            // Both branches show Switch and hide Cancel and Proceed. Only the no-customer branch
            // also hides the job info button.
            if (statusCustomer) {
                btnSwitch.setText(getString(R.string.switch_));
                btnSwitch.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnProceed.setVisibility(View.GONE);
            } else {
                btnSwitch.setText(getString(R.string.switch_));
                btnSwitch.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnProceed.setVisibility(View.GONE);
                project_jobInfo.setVisibility(View.GONE);
            }
            btnPunchOut.setVisibility(View.VISIBLE);
            SQLiteAdapter adapter = SQLiteAdapter.getInstance(getContext());
            if (eventData.getJob_number().trim().length() == 0 || eventData.getJob_number().equalsIgnoreCase("0")) {
                mTvCustomerNo.setText("0");
                mTvCustomerName.setText(noCustomerJob());
                mTvCustomerAlphaNumericNo.setText("");
            } else {
                if (isAlphaNumericEnabled)
                   mTvCustomerAlphaNumericNo.setText(adapter.getAlphaNumericJobName(eventData.getJob_number()));
                mTvCustomerNo.setText(eventData.getJob_number());
                mTvCustomerName.setText(adapter.getJobName(eventData.getJob_number()));
                if (statusCustomer) {
                    project_jobInfo.setVisibility(View.VISIBLE);
                } else {
                    project_jobInfo.setVisibility(View.GONE);
                }
            }
            // Only the status-false path switches the panels to the punched-in layout and hides
            // the switching row.
            punchin_home.setVisibility(View.VISIBLE);
            punchout_home.setVisibility(View.GONE);
            switching.setVisibility(View.GONE);
            mTvPuchedInOut.setText(getString(R.string.punched_in));
            mTvPuchedInOut.setTextColor(getResources().getColor(R.color.grey_header));
            if (eventData.getTask_number().trim().length() == 0 || eventData.getTask_number().equalsIgnoreCase("0")) {
                mTvTaskNo.setText("0");
                mTvTaskName.setText(noCustomerTask());
            } else if (!eventData.getTask_number().equalsIgnoreCase("-1")) {
                mTvTaskName.setText(adapter.getTaskName(eventData.getTask_number()));
                mTvTaskNo.setText(eventData.getTask_number());
            } else {
                mTvTaskNo.setText("");
                mTvTaskName.setText(noCustomerTask());
            }

            CommonMethod.printLog(context, "last notes"+lastEvent.getLastNotes() + "   " + eventData.getLastNotes());
            if (statusNotes) {
                llEnteredNotesLabel.setVisibility(View.VISIBLE);
                if (lastEvent.getLastNotes().isEmpty()) {
                    notesLabel.setText(getString(R.string.blank_notes));
                } else {
                    notesLabel.setText(lastEvent.getLastNotes());
                }

            } else {
                llEnteredNotesLabel.setVisibility(View.GONE);
            }
            etMileage.setText("");
            etNotes.setText("");


            String vehicleNo1 = appPreferences.getString("vehicle_no_value", "");
            CommonMethod.printLog(context, "Vehicle number editing ******");

            // Remember the vehicle number typed at punch-in when none is stored yet
            if (vehicleNo1.equals("")) {
                // Whatever is typed is stored, even an empty string. The stored value then stays
                // empty, and the Mobilic check below still treats it as missing.
                editor.putString("vehicle_no_value", etVehicleNo.getText().toString());
                editor.apply();
                vehicleNo_tv.setText(etVehicleNo.getText().toString());
            } else {

                vehicleNo_tv.setText(vehicleNo1);
            }

            vehicleNo_tv.setVisibility(View.VISIBLE);
            textView_line.setVisibility(View.VISIBLE);
            etVehicleNo.setVisibility(View.GONE);
            etNotes.setHint(getString(R.string.enter_puncout_notes));

            if (statusLoneWorker) {

                if (eventData.getIsLoneworker() != null && eventData.getIsLoneworker().equalsIgnoreCase("Yes")) {
                    loneworker_cb.setEnabled(false);
                    loneworker_cb.setChecked(true);
                    CommonMethod.printLog(context,"home frag 3238");
                }else {
                    loneworker_cb.setVisibility(View.GONE);
                }
            } else {
                loneworker_cb.setVisibility(View.GONE);
            }
        }
        // Read again after the possible write above, so a vehicle number saved just now counts.
        // With Mobilic "ON" and no number, both vehicle rows are hidden. Nothing here shows them
        // again.
        String vehicleNo = appPreferences.getString("vehicle_no_value", "");
        CommonMethod.printLog(context,"Mobilic string is "+mobilicSetting+" vehicle number is "+vehicleNo);
        if (mobilicSetting!=null && mobilicSetting.equalsIgnoreCase("ON")&&vehicleNo.trim().equalsIgnoreCase("")){
            CommonMethod.printLog(context,"In vehicle number empty loop");
            llVehiclelable.setVisibility(View.GONE);
            llVehicle.setVisibility(View.GONE);
        }
        // Paid break views are refreshed last, from the same last event used for the notes.
        updatePaidbreakStatus(lastEvent);
    }

    /**
     * Resets the screen to the punched-out state: breaks, notes, timer and inputs are cleared, and
     * punch-in input is enabled.
     */
    public void showPunchedOutStatus() {
        paidbreak_list_rv.setVisibility(View.GONE);
        paid_break_ll.setVisibility(View.GONE);
        llEnteredNotesLabel.setVisibility(View.GONE);
        btnSwitch.setVisibility(View.VISIBLE);
        // When an NFC punch is mandatory, the main button offers an NFC punch instead of a plain
        // punch-in.
        if (stausNfcPunchMandatory) {
            btnSwitch.setText(getString(R.string.nfc_punch));
        } else {
            btnSwitch.setText(getString(R.string.punch_in));
        }
        btnPunchOut.setVisibility(View.GONE);
        btnProceed.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        SQLiteAdapter.getInstance(context);


        // While a proceed is pending, the chosen job, task and lone worker state are left as they
        // are. They are reset only otherwise.
        if (!selneNorData.isProceedStatus()) {
            mTvCustomerNo.setText("");
            mTvCustomerName.setText(selectCustomerJob());
            mTvCustomerAlphaNumericNo.setText("");
            mTvTaskNo.setText("");
            mTvTaskName.setText(selectCustomerTask());
            if (statusLoneWorker) {
                loneworker_cb.setEnabled(true);
                loneworker_cb.setChecked(false);
                loneworker_cb.setVisibility(View.VISIBLE);
            } else {
                loneworker_cb.setVisibility(View.GONE);
            }
        }
        // AlarmManager.cancel matches by PendingIntent equality. The request code and intent built
        // here must equal those used when the punch-out was scheduled, or the alarm stays set.
        Intent schedulingPunchOutIntent = new Intent(getActivity(), SchedulingPunchOutBroadcastReciever.class);

        pending_schedule_punch_out = PendingIntent.getService(getActivity(), -178, schedulingPunchOutIntent, PendingIntent.FLAG_MUTABLE);

        // The alarm is cancelled first, then the PendingIntent itself, so nothing can fire from it
        // afterwards.
        alarmManager.cancel(pending_schedule_punch_out);
        pending_schedule_punch_out.cancel();
        // Hours, minutes and seconds each reset to a two-digit "00".
        mTvTimerTime.setText("00");
        mTvTimerTimesec.setText("00");
        mTvTimerTimemin.setText("00");
        etMileage.setText("");
        etVehicleNo.setText("");
        etNotes.setText("");

        vehicleNo_tv.setVisibility(View.GONE);
        textView_line.setVisibility(View.GONE);
        etVehicleNo.setVisibility(View.VISIBLE);
        etNotes.setHint(getString(R.string.enter_punchin_notes));
        project_jobInfo.setVisibility(View.GONE);

    }


    /**
     * Posts a BreakShift built from the stored unpaid break on the default EventBus, passing
     * status as its last argument. Subscribers decide what happens next.
     */
    public void showUnpaidBreak(boolean status) {
        LogUnpaidBreakData breakData = sqLiteAdapter.getUnpaidBreakData();
        EventBus.getDefault().post(new BreakShift(breakData.getPunchin_time(), breakData.getPunch_out_time(), true, breakData.getJob_number(), breakData.getTask_number(), false, breakData.getLogId(),breakData.getGeofenceAuto(),false,  CommonMethod.localAppSettings(context, false, breakData.getPunchout_action(), ""), breakData.getPunchout_action(), false, "",status));

    }
    /**
     * The dialog cannot be cancelled, so one of the two buttons must be pressed. Either way it is
     * dismissed and handleOtherDialogs runs with the same breakShift.
     */
    public void showValidatePunchOutDialog(Context context, final BreakShift breakShift) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_swap);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setCancelable(false);
        Button swap_ok_btn = dialog.findViewById(IdResources.swap_ok_btn);
        Button swap_no_btn = dialog.findViewById(IdResources.swap_no_btn);
        swap_no_btn.setText(getString(R.string.no));
        TextView tv = dialog.findViewById(IdResources.swap_dailog_tv);
        tv.setText(R.string.validate_punchout_message);
        dialog.show();
        swap_no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handleOtherDialogs(breakShift);
            }
        });
        swap_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Yes starts validation, for this break's log id, before the follow-up
                // dialogs.
                new ValidatePuchOutTask(context,breakShift.logid).execute("");
                dialog.dismiss();
                handleOtherDialogs(breakShift);
            }
        });
    }

    /**
     * Fills the task fields from the "task_number" and "taskName" extras. A null intent or one
     * without extras changes nothing. A missing key sets null text.
     */
    public void taskSelected(Intent i) {


        BaseBundle b = null;
        if (i != null) {
            b = i.getExtras();
        }

        if (b != null) {

            if (mTvCustomerName != null) {
                String jobName = b.getString("taskName");
                mTvTaskName.setText(jobName);
                // Any task selection shows the job info button.
                project_jobInfo.setVisibility(View.VISIBLE);
            }
            if (mTvTaskNo != null) {
                String jobNumber = b.getString("task_number");

                if (mTvTaskNo != null) {
                    mTvTaskNo.setText(jobNumber);
                }

                String jobName = b.getString("taskName");
                mTvTaskName.setText(jobName);
                project_jobInfo.setVisibility(View.VISIBLE);
            }
        }

    }









}
