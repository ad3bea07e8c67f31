package com.selnenor.home;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.adapter.CovidChecklistAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.CovidChecklist;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;
import com.selnenor.location.LocationTrackerAll;
import com.selnenor.setting.ScheduleAutoPunchInBroadcastService;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HomeFragment extends Fragment implements View.OnClickListener,
		WebCompleteListener, CovidCheckboxListner, NetworkChangeCallback {

	public static Location         location;

	private View                    view;
	private Activity                context;
	private SelneNorData     selneNorData;

	Button                         covidPunchin_btn;

	CovidChecklistAdapter          covidChecklistAdapter;

	private LinearLayout           punchout_home, llEnteredNotesLabel,
			llVehiclelable, llVehicle, switching;

	private RelativeLayout         punchin_home;

	private TextView               mTvPuchedInOut, mTvCustomerNo,
			mTvCustomerAlphaNumericNo, mTvTaskNo, mTvCustomerName,
			mTvTaskName, vehicleNo_tv;

	public EditText                etMileage, etVehicleNo;

	private View                   textView_line;

	private SQLiteAdapter          sqLiteAdapter;

	private LogEventData           eventData;

	private CheckBox               loneworker_cb;

	private Button                 btnPunchOut, btnSwitch, btnProceed,
			btnCancel;

	private boolean statusCustomer, statusNotes, statusBlockPunch,
			stausNfcPunchMandatory, isAlphaNumericEnabled;

	boolean                        statusLoneWorker;

	private String                 mobilicSetting;

	String                         covid_checklist_id="", nfc_enc_data = "", nfc_serial_no = "", nfc_status = "";

	AutoCompleteTextView           etNotes;

	ImageButton                     project_jobInfo;

	LinearLayout                    projectPlus_homeScreen;

	private String                  jobTitle, isNfcVerified = "no";

	private SharedPreferences       appPreferences;

	private SharedPreferences.Editor      editor;

	public int                     autoPunchinCancelKey;

	private void callAutopunchInService(ScheduleJob job) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent svc = new Intent(context,
				ScheduleAutoPunchInBroadcastService.class);
		PendingIntent pintent = PendingIntent.getService(context, 0, svc,
				PendingIntent.FLAG_IMMUTABLE);
		// Any pending service intent with request code 0 is cancelled before a new alarm is
		// scheduled.
		alarmManager.cancel(pintent);
		String startDate = job.getStart_Date();
		editor.putString("delayed_autopunch_jobno", job.getJob_Number());
		editor.apply();
		// The schedule start date must match this pattern. Locale.US keeps the parsing of digits
		// and separators independent of the device locale.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);

		// get a Date object from the date string
		Date date = null;
		try {
			date = sdf.parse(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Getting the time of the schedule start time.
		long startTime = date.getTime();
		// The product is in minutes converted to milliseconds and is computed in int before
		// widening to long, so it stays exact only up to 35,791 minutes. For example, 5 gives 5 *
		// 60 * 1000 = 300000 ms, and the alarm fires five minutes before the schedule start.
		long millisecondsToExtract = appPreferences.getInt(
				"schedule_prevent_time", 0) * 60 * 1000;

		// The schedule id must be a plain integer string, or parseInt throws
		// NumberFormatException.
		autoPunchinCancelKey = Integer.parseInt(job.getSchedule_Id());

		if (mTvTaskNo != null)
			mTvTaskNo.setVisibility(View.VISIBLE);

		Intent service = new Intent(context,
				ScheduleAutoPunchInBroadcastService.class);
		service.putExtra("ScheduleId", job.getSchedule_Id());
		service.putExtra("ScheduleJobNumber", job.getJob_Number());

		service.putExtra("ScheduleTaskNumber", mTvTaskNo.getText()
				.toString());
		service.putExtra("ScheduleJobName", job.getJob_Name());
		service.putExtra("autoPunchin_notes", etNotes.getText()
				.toString().trim());
		service.putExtra("autoPunchin_mileage", etMileage.getText()
				.toString().trim());

		// NFC extras are sent only when an NFC punch is mandatory. They hold whatever tag data was
		// last read, which cancelProceed clears to empty strings.
		if (stausNfcPunchMandatory){
			service.putExtra("nfc_status",nfc_status);
			service.putExtra("nfc_enc_data",nfc_enc_data);
			service.putExtra("nfc_sl_no",nfc_serial_no);

		}

		// The lone-worker flag is passed only when the lone-worker setting is on. Otherwise the
		// extra is absent.
		if (statusLoneWorker) {
			service.putExtra("Is_lone_checked", loneworker_cb.isChecked());
			CommonMethod.printLog(context, "Auto punch-in for job no000: " + job.getJob_Number() + " , Is_lone_checked " + loneworker_cb.isChecked());

		}
		// RTC_WAKEUP fires at wall-clock time and wakes the device. Request code 1 keeps this
		// PendingIntent separate from the request-code-0 one cancelled above.
		alarmManager.set(AlarmManager.RTC_WAKEUP, startTime
				- millisecondsToExtract, PendingIntent.getService(
				context, 1, service, PendingIntent.FLAG_IMMUTABLE));

		// The flag is cleared only after the alarm has been set.
		editor.putBoolean("keep_autopunch_service", false);
		editor.apply();
	}

	/**
	 * Puts the screen back from the switch form to the punch-in view and reloads the job and task
	 * of the last logged event. NFC state is also reset here, so a later switch must verify again.
	 */
	private void cancelProceed() {

		if (statusNotes)
			llEnteredNotesLabel.setVisibility(View.VISIBLE);

		isNfcVerified = "no";
		nfc_enc_data="";
		nfc_serial_no="";
		nfc_status="";

		// Vehicle rows are touched only when the setting is exactly "On", in any case. An empty
		// stored vehicle number hides both rows; otherwise the saved number is shown read-only.
		if (mobilicSetting != null
				&& mobilicSetting.equalsIgnoreCase("On")) {
			if (appPreferences.getString("vehicle_no_value", "")
					.equalsIgnoreCase("")) {
				llVehiclelable.setVisibility(View.GONE);
				llVehicle.setVisibility(View.GONE);
			} else {
				etVehicleNo.setVisibility(View.GONE);
				vehicleNo_tv.setVisibility(View.VISIBLE);
				textView_line.setVisibility(View.VISIBLE);
			}
		}

		// The lone-worker box is shown disabled, and is visible and ticked only if the last event
		// was logged as "Yes".
		if (statusLoneWorker) {
			loneworker_cb.setVisibility(View.VISIBLE);
			loneworker_cb.setEnabled(false);

			LogEventData logEventData = sqLiteAdapter.getLastEvent();

			if (logEventData.getIsLoneworker() != null
					&& logEventData.getIsLoneworker().equalsIgnoreCase(
					"Yes")) {
				loneworker_cb.setChecked(true);
				loneworker_cb.setEnabled(false);
			} else
				loneworker_cb.setVisibility(View.GONE);

		} else
			loneworker_cb.setVisibility(View.GONE);

		// This local adapter shadows the field for the rest of the method.
		SQLiteAdapter sqLiteAdapter = SQLiteAdapter
				.getInstance(getContext());

		// restore the job and task of the last logged event
		selneNorData.setJobSelected(false);
		selneNorData.setTaskSelected(false);
		selneNorData.setJobNumber(sqLiteAdapter.getLastEvent()
				.getJob_number());
		selneNorData.setJobName(sqLiteAdapter
				.getJobName(sqLiteAdapter.getLastEvent().getJob_number()));
		selneNorData.setJobAlphaNumericNumber(sqLiteAdapter
				.getAlphaNumericJobName(sqLiteAdapter.getLastEvent()
						.getJob_number()));
		selneNorData.setTaskNumber(sqLiteAdapter.getLastEvent()
				.getTask_number());
		selneNorData.setTaskName(sqLiteAdapter
				.getTaskName(sqLiteAdapter.getLastEvent().getTask_number()));

		statusCustomer = appPreferences.getBoolean("keySettingCustomerList",
				true);

		etNotes.setText("");
		etMileage.setText("");
		etVehicleNo.setText("");

		punchin_home.setVisibility(View.VISIBLE);

		if (appPreferences.getBoolean("key_setting_project_plus", false) && statusCustomer) {
			projectPlus_homeScreen.setVisibility(View.VISIBLE);
		}
		punchout_home.setVisibility(View.GONE);
		switching.setVisibility(View.GONE);
		Log.e("cancelProceed() ","cancelProceed() ");
		selneNorData.setSetting(false);

		// "-1" is the default when no latest customer or task has been stored. It shows the
		// "select" prompt, while "0" means a no-customer entry.
		String customer_no = appPreferences.getString(
				"latest_customer_number", "-1");
		String task_no = appPreferences
				.getString("latest_task_number", "-1");
		boolean puchIn_status = appPreferences.getBoolean("punchIn_status",
				false);

		eventData.setJob_number(customer_no);
		eventData.setTask_number(task_no);

		if (customer_no.equalsIgnoreCase("0")) {
			mTvCustomerNo.setText("0");
			mTvCustomerName.setText(noCustomerJob());
			mTvCustomerAlphaNumericNo.setText("");
			project_jobInfo.setVisibility(View.GONE);
		} else if (customer_no.equalsIgnoreCase("-1")) {
			mTvCustomerNo.setText("");
			mTvCustomerName.setText(selectCustomerJob());
			mTvCustomerAlphaNumericNo.setText("");
		} else {
			if (isAlphaNumericEnabled)
				mTvCustomerAlphaNumericNo.setText(sqLiteAdapter
						.getAlphaNumericJobName(customer_no));

			mTvCustomerNo.setText(customer_no);
			mTvCustomerName.setText(sqLiteAdapter
					.getJobName(customer_no));
		}

		if (task_no.equalsIgnoreCase("0")) {
			mTvTaskNo.setText("0");
			mTvTaskName.setText(noCustomerTask());
		} else if (task_no.equalsIgnoreCase("-1")) {
			mTvTaskNo.setText("");
			mTvTaskName.setText(selectCustomerTask());
		} else if (task_no.equalsIgnoreCase("")) {
			mTvTaskNo.setText("0");
			mTvTaskName.setText(noCustomerTask());
		} else {
			// With no stored task name, the number is shown alone.
			if (selneNorData.getTaskName().equals("")) {
				mTvTaskNo.setVisibility(View.VISIBLE);
				mTvTaskName.setVisibility(View.GONE);
			}

			mTvTaskNo.setText(task_no);
			mTvTaskName.setText(sqLiteAdapter.getTaskName(task_no));
		}

		if (puchIn_status) {
			mTvPuchedInOut.setText(getString(R.string.punched_in));
			mTvPuchedInOut.setTextColor(getResources().getColor(
					R.color.grey_header));
		} else {
			mTvPuchedInOut.setText(getString(R.string.punched_out));
			mTvPuchedInOut.setTextColor(getResources().getColor(
					R.color.red));
		}

		selneNorData.setProceedStatus(false);

		if (statusCustomer) {
			btnProceed.setVisibility(View.GONE);
			btnSwitch.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
		} else {
			btnSwitch.setVisibility(View.VISIBLE);
			btnProceed.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			projectPlus_homeScreen.setVisibility(View.GONE);
		}

		btnPunchOut.setVisibility(View.VISIBLE);

		// This must run after the customer and task numbers are written above, because it colours
		// them by comparing that text with the stored latest numbers.
		changeListStatus();

		LogEventData logEventData = sqLiteAdapter.getLastEvent();

		// A job with no stored name shows only its number.
		if (sqLiteAdapter
				.getJobName(logEventData.getJob_number())
				.equals("")) {
			mTvCustomerNo.setVisibility(View.VISIBLE);
			mTvCustomerName.setVisibility(View.GONE);
		}

		updatePaidbreakStatus(logEventData);
		setSortStatus();

	}

	/**
	 * Customer labels are red when they show the latest customer while punched out, grey while
	 * punched in, and black for any other customer. Task labels turn grey only when they match the
	 * latest task and the user is punched in.
	 */
	private void changeListStatus() {

		if (mTvCustomerNo.getText().toString().trim()
				.equals(appPreferences.getString("latest_customer_number", ""))) {
			if (!appPreferences.getBoolean("punchIn_status", false)) {
				mTvCustomerName.setTextColor(context.getResources().getColor(
						R.color.red));
				mTvCustomerAlphaNumericNo.setTextColor(context.getResources()
						.getColor(R.color.red));
				mTvCustomerNo.setTextColor(context.getResources().getColor(
						R.color.red));
			} else {
				mTvCustomerName.setTextColor(context.getResources().getColor(
						R.color.grey_header));
				mTvCustomerAlphaNumericNo.setTextColor(context.getResources()
						.getColor(R.color.grey_header));
				mTvCustomerNo.setTextColor(context.getResources().getColor(
						R.color.grey_header));
			}
		} else {
			mTvCustomerName.setTextColor(context.getResources().getColor(
					R.color.black));
			mTvCustomerAlphaNumericNo.setTextColor(context.getResources()
					.getColor(R.color.black));
			mTvCustomerNo.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		if (mTvTaskNo.getText().toString().trim()
				.equals(appPreferences.getString("latest_task_number", ""))
				&& appPreferences.getBoolean("punchIn_status", false)) {
			mTvTaskName.setTextColor(context.getResources().getColor(
					R.color.grey_header));
			mTvTaskNo.setTextColor(context.getResources().getColor(
					R.color.grey_header));
		} else {
			mTvTaskName.setTextColor(context.getResources().getColor(
					R.color.black));
			mTvTaskNo.setTextColor(context.getResources().getColor(
					R.color.black));
		}
	}

	private AlertDialog covidChecklistDailog;
	/**
	 * A non-empty checklist id relabels the submit button to "proceed". Its label text later
	 * decides between switching and punching in.
	 */
	private void displayCovidChecklist(final String covidChecklistID,
		final String clickType) {

		final AlertDialog.Builder alertadd = new AlertDialog.Builder(context,R.style.CustomAlertDialog);
		ViewGroup viewGroup = view.findViewById(android.R.id.content);
		View checklistPopup = LayoutInflater.from(view.getContext()).inflate(R.layout.customview, viewGroup, false);

		TextView okBtn = checklistPopup.findViewById(R.id.ok_btn);

		alertadd.setView(checklistPopup);
		final Button cancel_btn = (Button) checklistPopup.findViewById(R.id.checklist_cancel_btn);
		covidPunchin_btn = (Button) checklistPopup.findViewById(R.id.checklist_submit_btn);
		ListView checklistView = checklistPopup.findViewById(R.id.lv_checklist);

		// Submit starts disabled.
		covidPunchin_btn.setEnabled(false);

		if (!covidChecklistID.isEmpty())
			covidPunchin_btn.setText(getString(R.string.proceed));

		final ArrayList<CovidChecklist> covidChecklist_array = SQLiteAdapter
			.getInstance(context).getCovidChecklistAlldata();

		covidChecklistAdapter = new CovidChecklistAdapter(context,
				covidChecklist_array, this);
		checklistView.setAdapter(covidChecklistAdapter);
		covidChecklistDailog = alertadd.create();
		covidChecklistDailog.show();
		CommonMethod.createAlarmForCovidNotification(context);

		// Cancelling dismisses the dialog, clears the collected ids and reposts the reminder
		// notification with id 19.
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				covidChecklistDailog.dismiss();
				CommonMethod.cancelAlarmForCovidNotification(context);
				CancelCovidScreeningAsync cancelCovidScreeningAsync = new CancelCovidScreeningAsync(context, clickType);
				cancelCovidScreeningAsync.execute();
				covid_checklist_id = "";
				CommonMethod.covidNotification(context, getString(R.string.covid_notification),19);
			}
		});

		covidPunchin_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final ArrayList<CovidChecklist> list=	covidChecklistAdapter.getSelectedItems();

				// every checklist item has to be ticked before going on
				if (list!=null&&list.size() == covidChecklist_array.size()) {
					covidChecklistDailog.dismiss();
					CommonMethod.cancelAlarmForCovidNotification(context);
					CommonMethod.setClickTrack("Checklist COVID Event",getActivity());
					NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					if (manager != null) {
						// Id 19 is the same notification id that the cancel and error paths post.
						manager.cancel(19);
					}

					// Checklist ids must parse as integers, or Integer.valueOf throws
					// NumberFormatException.
					ArrayList<Integer> ar = new ArrayList<>();
					for (CovidChecklist i : list) {
						ar.add(Integer.valueOf(i.getChecklist_id()));
					}
					String checklistId = CommonMethod.convertArraylistToString(ar);
					covid_checklist_id = checklistId;
					// This compares the label set at dialog creation to choose the switch path or
					// the punch-in path.
					if ( covidPunchin_btn.getText().toString().equalsIgnoreCase(getString(R.string.proceed))) {
						switchFromCovidChecklist(checklistId);
					}
					else {
						punchinFromCovidChecklist(checklistId);

					}
					covidChecklistDailog.dismiss();

				} else {
					covid_checklist_id = "";
					CommonMethod.simpleDailog(context, getString(R.string.covid_error_msg));
					CommonMethod.covidNotification(context, getString(R.string.covid_notification), 19);
				}
			}
		});

	}

	/**
	 * Asks for confirmation before switching to a job. The dialog cannot be dismissed by back or
	 * an outside tap, so one of the two buttons must be used.
	 */
	private void displayProceedAlert(final String customer_out, final String task_out, final String customer_in, final String task_in, final String mileage_In, final String out_notes, final String notes_in, final String out_mileage,final String covid_screening_status) {
		final Dialog dialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		dialog.setContentView(R.layout.dialog_delete_customer_alert);
		dialog.setCancelable(false);
		TextView tvMessage = dialog
				.findViewById(R.id.delete_customer_alert_tvMessage);
		tvMessage.setText(getString(R.string.switching_to_same_customer_clock_will_restart,jobTitle));

		Button btnYes = dialog
				.findViewById(R.id.delete_customer_alert_btnYes);
		btnYes.setText(getString(R.string.ok));
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// The location falls back to a fresh tracker when no recent fix is cached. It may
				// still be null afterwards.
				sqLiteAdapter = SQLiteAdapter
						.getInstance(context);
				location = Constants.recentLocation;

				String jobNumber = mTvCustomerNo.getText().toString()
						.trim();
				Job jobDetails = sqLiteAdapter.getJobDetails(jobNumber);
				CommonMethod.printLog(context, "dfddfdfdfd" + jobDetails +
						"     " + jobNumber);
				// Getting location again if Constants.recentLocation is null.
				if (location == null) {
					new LocationTrackerAll(context);
					location = Constants.recentLocation;
				}

				boolean atSiteJob = CommonMethod.isAtSiteJob(context,
						jobDetails, location);
				// When punching away from site is blocked, the switch stops here with a toast and
				// getSwitch is not called.
				if (statusBlockPunch) {
					if (!atSiteJob) {
						Toast.makeText(
								context,
								context.getString(R.string.your_company_does_not_permit_punching_away_from_site),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				getSwitch(customer_out, task_out, customer_in, task_in,
						mileage_In, out_notes, notes_in, out_mileage,covid_screening_status);
			}
		});

		Button btnNo = dialog
				.findViewById(R.id.delete_customer_alert_btnNo);
		btnNo.setText(getString(R.string.cancel));
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Declining clears the proceed status so the screen does not stay in proceed mode.
				selneNorData.setProceedStatus(false);
				dialog.dismiss();
			}
		});

		dialog.show();
	}


}
