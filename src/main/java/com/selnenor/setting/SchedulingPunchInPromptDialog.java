/*
 * Shows a full-screen prompt asking the user to punch in to a scheduled customer job. The answer
 * becomes a punch-in in one of two ways: a PunchInEvent posted on EventBus, or a start of
 * Navigation_drawer with the punch details as extras. onCreate reads the settings and the schedule
 * extras. Only when the last logged event is not "LOG IN" and no auto punch-in flag is set does it
 * show the dialog, post a system notification and record that notification in the database. The
 * Punch In button then runs a chain of checks before handing off: timeout, location, on-site,
 * mandatory fields, NFC and an optional COVID checklist. NFC tags arrive through foreground
 * dispatch in onNewIntent, which fills the NFC fields that those checks and hand-offs read.
 */
package com.selnenor.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.adapter.CovidChecklistAdapter;
import com.selnenor.adapter.NotesAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.CovidChecklist;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.data.Task;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.PunchInEvent;
import com.selnenor.home.CancelCovidScreeningAsync;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.location.LocationResult;
import com.selnenor.location.LocationTrackerAll;
import com.selnenor.model.LogData;
import com.selnenor.sync.OfflineTask;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Activity hosting the schedule prompt; of the interface callbacks, only covidChecklistListner,
 * onLogStatusRequest and onFailed do any work here, the rest are empty.
 */
public class SchedulingPunchInPromptDialog extends Activity implements CovidCheckboxListner,
		LastLogCompleteListener, LocationResult {
	private Button mBtnOk;
	EditText mEtMilage;
	AutoCompleteTextView etNotes;
	private CheckBox loneworker_cb;

	private SharedPreferences appPreferences;
	private SharedPreferences.Editor editor;

	public String scheduleJob_number, scheduleTask_Number, scheduleId,
			scheduleJob_name, scheduleEventData;

	private SQLiteAdapter sqLiteAdapter;
	private AppSession appSession;
	private Vibrator v;

	private String mileage;
	private String noteText;
	private String jobName;
	private Context context;
	private NotificationManager mNotificationManager;
	/**
	 * Used both when posting the prompt notification and in cancelNotification, so the two always
	 * refer to the same notification.
	 */
	private final int notificationId = Constants.SCHEDULE_PPI_NOTIFICATION_ID;

	ArrayList<String> notesarr = new ArrayList<String>();
	private NotesAdapter notesAdapter;
	/**
	 * Becomes "Yes" at hand-off time if a tag was verified; covidPunchin puts this value into its
	 * NFC extras.
	 */
	String isNfcVerified_str = "";

	boolean isAlphaNumericEnabled;
	private String jobTitle, taskTitle;
	/**
	 * Static, so onKeyDown, simpleDailog and onDestroy reach the dialog without a reference; each
	 * call to showPunchInMilageNotesDialog replaces it.
	 */
	public static Dialog schedule_mDialog;
	ArrayList<String> notesarrTemp = new ArrayList<String>();
	ArrayList<Task> tasksarr = new ArrayList<Task>();

	/**
	 * The mandatory and lone-worker flags are read again in showPunchInMilageNotesDialog and
	 * onResume, so setting changes take effect the next time the activity resumes.
	 */
	boolean isCustomerMandatory, isNotesMandatory, isMileageMandatory,
			statusLoneWorker, validateInputes, statusBlockPunch;

	boolean is_covid_screening;
	CovidChecklistAdapter covidChecklistAdapter;
	AlertDialog covidChecklistDailog;
	Button covidPunchin_btn;

	/**
	 * Elapsed-realtime of the last accepted Punch In tap, used for the 1500 ms double-tap guard.
	 */
	private long mLastClickTime = 0;

	// NFC
	boolean isNfcPunch;
	/**
	 * Stay empty until onNewIntent matches a tag to the scheduled job; when no tag is matched, the
	 * empty values are what get passed in events and extras.
	 */
	String nfc_enc_data = "", nfc_serial_no = "", nfc_status = "";
	private NfcAdapter mNfcAdapter;
	private androidx.appcompat.app.AlertDialog nfcPunchDailog_al;
	/**
	 * Gate checked in validateInputs when NFC punching is mandatory; only a matching tag in
	 * onNewIntent sets it.
	 */
	boolean isNfcVerified = false;
	LocationTrackerAll locationTrackerAll;

	public SchedulingPunchInPromptDialog() {
	}

	/**
	 * Left empty: the punch flow reads Constants.recentLocation or
	 * LocationTrackerAll.sendRecentLocation directly instead of waiting for these callbacks.
	 */
	@Override
	public void gotLocation(Location location, String result) {

	}

	@Override
	public void gotLocation(Location location, String result, String address,
							String city, int zipCode, boolean geofenceStatus, String geofenceJobNo,
							String geofenceCustomerName, String curdistance_string) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must be set before the first printLog and preference calls below, which all use context.
		context = this;

		appPreferences = getSharedPreferences("appPreference", 0);
		editor = appPreferences.edit();
		// Committing an editor with no pending changes writes nothing; the editor is kept for
		// later puts.
		editor.commit();
		CommonMethod.printLog(context, "in on create of schedule punch in dialog");
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

		String employeeNumber = appPreferences.getString(
				"employeeNumber", "");
		CommonMethod.printLog(context, "key emp no " + employeeNumber);
		// An empty stored employee number finishes the activity at once, so no dialog,
		// notification or database record is produced.
		if (employeeNumber.isEmpty()) {
			finish();
		} else {
			CommonMethod.printLog(context, "printing after key emp no "
					+ employeeNumber);
			statusBlockPunch = appPreferences.getBoolean(
					"key_setting_block_punch", false);

			is_covid_screening = appPreferences.getBoolean(
					"key_setting_covid_screening", false);
			isAlphaNumericEnabled = appPreferences.getBoolean(
					"KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM", false);
			jobTitle = appPreferences.getString(
					"key_setting_job_title", "Customer job");
			taskTitle = appPreferences.getString(
					"key_setting_task_title", "Task Or Service");

			isNfcPunch = appPreferences.getBoolean(
					"KEY_SETTING_NFC_PUNCH_MANDATORY", false);
			// Mandatory NFC also turns on the on-site block, so NFC punches must pass the distance
			// checks too.
			if (isNfcPunch) { //NFC ENABLED
				statusBlockPunch = true;
			}

			sqLiteAdapter = SQLiteAdapter.getInstance(context);
			appSession = new AppSession(context);

			CommonMethod.printLog(context, "sppi called");
			v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

			// Without extras the schedule fields stay null; the job number is then normalised to
			// "0" below.
			Bundle getBundle = this.getIntent().getExtras();
			if (getBundle != null) {
				scheduleJob_number = getBundle.getString("Schedule_Job_Number");
				scheduleTask_Number = getBundle.getString("Schedule_Task_Number");
				scheduleId = getBundle.getString("Schedule_Id");
				scheduleJob_name = getBundle.getString("Schedule_Job_Name");
				scheduleEventData = getBundle.getString("Schedule_event_data");
				CommonMethod.printLog(context, "schedule evnt data " + scheduleEventData);
			}
			// The punched status of this event decides further down whether the prompt appears at
			// all.
			LogEventData lastEventData = sqLiteAdapter.getLastEvent();

			appPreferences = context.getSharedPreferences("appPreference",
					Context.MODE_PRIVATE);
			editor = appPreferences.edit();
			editor.apply();

			// Titles are re-read and their first letter upper-cased, e.g. "customer job" becomes
			// "Customer job"; the null and empty checks guard substring(0, 1).
			jobTitle = appPreferences.getString(
					"key_setting_job_title", "Customer job");
			taskTitle = appPreferences.getString(
					"key_setting_task_title", "Task Or Service");
			if (jobTitle != null && !jobTitle.isEmpty()) {
				jobTitle = jobTitle.substring(0, 1).toUpperCase()
						+ jobTitle.substring(1);
			}
			if (taskTitle != null && !taskTitle.isEmpty()) {
				taskTitle = taskTitle.substring(0, 1).toUpperCase()
						+ taskTitle.substring(1);
			}

			// A missing job number is treated as "0", the no-job case, whose label is the
			// R.string.no text followed by the job title.
			if (scheduleJob_number == null || scheduleJob_number.isEmpty()) {
				scheduleJob_number = "0";
			}
			if (scheduleJob_number.equals("0")) {
				scheduleJob_name = getString(R.string.no) + " " + jobTitle;
			} else {
				// A null job name becomes "" so that later concatenation does not print the word
				// null.
				if (scheduleJob_name == null || scheduleJob_name.equals("")
						|| scheduleJob_name.isEmpty()) {
					scheduleJob_name = "";
				}
			}

			boolean isAutoPunchedin = appPreferences.getBoolean("key_is_job_autopunched_in", false);
			// The prompt appears only if the user is not already logged in and the job was not
			// auto punched in; otherwise nothing is shown or posted.
			if (!lastEventData.getPunched_status().equalsIgnoreCase("LOG IN") &&
					!isAutoPunchedin) {
				showPunchInMilageNotesDialog(scheduleId, scheduleJob_number,
						scheduleTask_Number, scheduleJob_name, scheduleEventData);
				sendNotification(getString(R.string.you_have_a_customer_job_scheduled_to_punch_in,
						jobTitle), notificationId, SchedulingPunchInPromptDialog.this,
						scheduleId, scheduleJob_number, scheduleTask_Number,
						scheduleJob_name);
				// Must come after showPunchInMilageNotesDialog, because etNotes is only assigned
				// there; the field is empty at this point, so this only reloads the suggestions
				// adapter.
				refreshNotes(etNotes.getText().toString().trim());

				// Stores the same message with the current time and date so the prompt also
				// appears in the in-app notification list.
				String notification_message = getString(R.string.you_have_a_customer_job_scheduled_to_punch_in, jobTitle);
				String notification_time = CommonMethod.getCurrentTimeOnly();
				String notification_date = CommonMethod.getTodaysDate();
				sqLiteAdapter.insertNotificationTableData(getString(R.string.schedule_punch_prompt),
						notification_message, notification_time, notification_date);
			}
		}
	}

	/**
	 * Back closes the prompt and finishes the activity; super runs first, and false is returned
	 * for back once the activity is finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = super.onKeyDown(keyCode, event);

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (schedule_mDialog != null) {
					schedule_mDialog.dismiss();
				}
				finish();
				return false;
		}
		return b;
	}

	/**
	 * Blocking alert whose OK button also dismisses the schedule dialog, and that dismiss listener
	 * then finishes the activity.
	 */
	private void simpleDailog(Context c, String str) {

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(c);
		builder.setMessage(str)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						schedule_mDialog.dismiss();
					}
				});
		androidx.appcompat.app.AlertDialog alert = builder.create();
		alert.show();
	}


	// puch in dialog
	private void showPunchInMilageNotesDialog(final String schedule_punch_id, final String job_number, final String task_number,
											  final String job_name, final String eventData) {
		// Builds a non-cancelable, full-screen dialog, so only its buttons or the back key can
		// close it; its Punch In listener holds the whole punch-in decision chain.
		schedule_mDialog = new Dialog(this, R.style.MyMaterialTheme_Dialog);
		schedule_mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		schedule_mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);

		schedule_mDialog.setContentView(R.layout.dialoge_schedule_punch_prompt);
		schedule_mDialog.setCancelable(false);
		// Every path that dismisses this dialog, including simpleDailog and the checklist, ends
		// the activity through this listener.
		schedule_mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				finish();
			}
		});

		mBtnOk = schedule_mDialog.findViewById(R.id.schedule_punchin_btnOk);
		Button mBtnCancel = schedule_mDialog.findViewById(R.id.schedule_punchin_btnCancel);
		etNotes = schedule_mDialog.findViewById(R.id.punch_in_alert_etNotes);
		mEtMilage = schedule_mDialog.findViewById(R.id.punch_in_alert_etMilage);
		loneworker_cb = schedule_mDialog.findViewById(R.id.lone_checkbox);

		final TextView tvJobName = schedule_mDialog.findViewById(R.id.scheduled_customer);
		final LinearLayout eventData_layout = schedule_mDialog.findViewById(R.id.event_data_layout);
		final TextView eventData_txt = schedule_mDialog.findViewById(R.id.event_data);

		TextView punchin_txt = schedule_mDialog.findViewById(R.id.textView15);
		punchin_txt.setText(getString(R.string.you_have_a_customer_job_scheduled_to_punch_in, jobTitle));

		if (isAlphaNumericEnabled) {
			String alphNum_job_name = sqLiteAdapter.getAlphaNumericJobName(job_number);
			tvJobName.setText(alphNum_job_name+  " " + job_name);
		} else {
			tvJobName.setText(job_number + " - " + job_name);
		}
		tvJobName.setText(job_number + " - " + job_name);

		// The event data row is shown only when the schedule carried non-empty event text.
		if (eventData == null || eventData.equals("")) {
			eventData_layout.setVisibility(View.GONE);
		} else {
			eventData_layout.setVisibility(View.VISIBLE);
			eventData_txt.setText(eventData);
		}

		// Suggestions come from stored notes; threshold 1 shows them after one typed character,
		// and the watcher refilters on every change.
		notesarr = sqLiteAdapter.getNotes();
		notesAdapter = new NotesAdapter(SchedulingPunchInPromptDialog.this,notesarr);
		notesAdapter.notifyDataSetChanged();

		etNotes.setAdapter(notesAdapter);
		etNotes.setThreshold(1);
		etNotes.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				notesAdapter.getFilter().filter(s);
			}
		});

		// Optional inputs are hidden unless their setting is on; the lone-worker checkbox and
		// statusLoneWorker share one key, so a hidden checkbox never marks a lone worker.
		if (!appPreferences.getBoolean("keySettingMileage", false)) {
			mEtMilage.setVisibility(View.GONE);
		}
		if (!appPreferences.getBoolean("keySettingNotes", false)) {
			etNotes.setVisibility(View.GONE);
		}
		if (!appPreferences.getBoolean("key_lone_setting", false)) {
			loneworker_cb.setVisibility(View.GONE);
		}

		isCustomerMandatory = appPreferences.getBoolean("key_setting_customerlist_mandatory", false);
		isNotesMandatory = appPreferences.getBoolean("key_setting_notes_mandatory", false);
		isMileageMandatory = appPreferences.getBoolean("key_setting_mileage_mandatory", false);
		statusLoneWorker = appPreferences.getBoolean("key_lone_setting", false);

		// Mandatory fields get a trailing "*" on their hint; validateInputs enforces the same
		// flags.
		mEtMilage.setHint(isMileageMandatory ? getResources().getString(R.string.mileage_) + "*" : getResources()
				.getString(R.string.mileage_));
		etNotes.setHint(isNotesMandatory ? getResources().getString(R.string.notes_) + "*" : getResources()
				.getString(R.string.notes_));

		// The button reads as an NFC punch only when NFC is mandatory and the job has a serial;
		// onNewIntent relabels it Punch In after a successful tag match.
		Job scheduleJobDetails = sqLiteAdapter.getJobDetails(job_number);
		if (isNfcPunch && scheduleJobDetails != null && scheduleJobDetails.getNFCSerialNum() != null &&
				!scheduleJobDetails.getNFCSerialNum().equalsIgnoreCase("")) {
			mBtnOk.setText(R.string.nfc_punch);
		} else {
			mBtnOk.setText(R.string.punch_in);
		}

		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The notification is cancelled on every tap, including taps then rejected by the
				// double-tap guard.
				cancelNotification();
				boolean punchPrompt = appPreferences.getBoolean("punchPrompt", false);
				// Taps within 1500 ms of the last accepted one are ignored, e.g. taps at 10000 and
				// 11000 ms elapsed: the second is dropped and mLastClickTime stays 10000.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();

				SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
				// The last event is read again because the user may have punched in elsewhere
				// since onCreate; a "LOG IN" status goes to the already-punched-in branch at the
				// end.
				LogEventData lastLogEventData = sqLiteAdapter.getLastEvent();
				String lastEvent = lastLogEventData.getPunched_status();
				if (!lastEvent.equalsIgnoreCase("LOG IN")) {
					long currentTimeMiliSeconds = System.currentTimeMillis();
					// The stored prevent time is in minutes and is turned into milliseconds, e.g.
					// 5 becomes 300000.
					int preventTimeInterval = appPreferences.getInt("schedule_prevent_time", 0) * 60000;
					boolean scheduleSettingOn = appPreferences.getBoolean("key_setting_schedule_prevent", false);
					ScheduleJob scheduleJob = CommonMethod.checkIfScheduleExistsOrNotWithId(context, schedule_punch_id, currentTimeMiliSeconds, preventTimeInterval);
					// Timeout is enforced only when the prevent setting is on; then a null result
					// for this schedule id closes the prompt with a timed-out toast.
					if (scheduleSettingOn && scheduleJob == null) {
						schedule_mDialog.dismiss();
						Toast.makeText(context, context.getString(R.string.your_schdule_timed_out), Toast.LENGTH_SHORT).show();
					} else {
						Job scheduleJobDetails = sqLiteAdapter.getJobDetails(job_number);
						// With NFC mandatory, a known job without an NFC serial cannot be punched
						// in; the alert's OK also closes the prompt.
						if (isNfcPunch && scheduleJobDetails != null &&
								(scheduleJobDetails.getNFCSerialNum() == null || scheduleJobDetails.getNFCSerialNum().equalsIgnoreCase(""))) {
							simpleDailog(context, getString(R.string.your_scheduled_job_doesnot_have_nfc_data_you_connot_punchin));
						} else {
							// Proceeds when the API level is below 28, the location permission is
							// missing, or high accuracy is on; otherwise the final else asks to
							// turn location on. Inside, the order matters: the battery saver is
							// checked first, then the overlay permission on API 29 only when punch
							// prompts are on, then the full check with the site test.
							if (Constants.API_LEVEL < 28 || !CommonMethod.checkLocationPermission(context)
									|| CommonMethod.checkHighAccuracy(context)) {
								if (!CommonMethod.checkBatterySaverMode(context)) {
									CommonMethod.getToast(context, context.getString(R.string.please_disable_battery_saver));
								} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
										Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
										punchPrompt && !Settings.canDrawOverlays(context)) {
									CommonMethod.getToast(context, context.getString(R.string.please_enable_drag_permission));
									// Besides the toast, posts a notification on the "Schedules
									// Prompts" channel with id 202 and returns before the click is
									// tracked.
									CommonMethod.getNotification(context, context.getString(R.string.app_needs_to_drag_setting_for_punchprompt_alert),
											202, "Schedules Prompts");
									return;
								} else if (CommonMethod.checkLocationPermission(context) && CommonMethod.checkHighAccuracy(context) &&
										CommonMethod.checkBatterySaverMode(context)) {
									// Prefers the cached recent location and falls back to a fresh
									// LocationTrackerAll's last location, so the site check runs
									// without waiting for an update.
									Location location = Constants.recentLocation;
									if (location == null) {
										LocationTrackerAll locationTracker = new LocationTrackerAll(context);
										location = locationTracker.sendRecentLocation();
									}
									Job jobDetails = sqLiteAdapter.getJobDetails(job_number);
									boolean isAtSite = CommonMethod.isAtSiteJob(context, jobDetails, location);
									// With blocking on, being away from the job site stops the
									// punch here, before any input is read or stored.
									if (statusBlockPunch && !isAtSite) {
										Toast.makeText(context,
												context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
										return;
									}
									mileage = mEtMilage.getText().toString().trim();
									noteText = etNotes.getText().toString().trim();
									// The typed note is saved to the suggestions table before
									// validation, so it is stored even if validation then fails.
									refreshNotes(etNotes.getText().toString()
											.trim());
									// Customer name
									jobName = tvJobName.getText().toString().trim();

									SQLiteAdapter db = SQLiteAdapter.getInstance(context);

									boolean is_lone_worker;
									// A lone-worker punch needs both the setting and a ticked
									// checkbox.
									if (statusLoneWorker && loneworker_cb.isChecked()) {
										is_lone_worker = true;
									} else {
										is_lone_worker = false;
									}

									// If the application reports no active activity, the punch is
									// handed over by starting Navigation_drawer with extras;
									// otherwise it is posted on EventBus for a subscriber.
									if (!((SelneNorData) getApplicationContext()).isActivityActive()) {
										Job scheduleJobDetailsVal = sqLiteAdapter.getJobDetails(job_number);
										// validateInputs returns false when it opens the COVID
										// checklist, so this branch skips its hand-off and
										// covidPunchin performs it after the checklist is
										// submitted.
										validateInputes = validateInputs(job_number, etNotes.getText().toString(), mEtMilage.getText().toString(), task_number, job_name, is_lone_worker);
										if (validateInputes) {
											if (nfcPunchDailog_al != null && nfcPunchDailog_al.isShowing()) {
												nfcPunchDailog_al.dismiss();
											}

											// The blocked-punch variant also passes the job's
											// distance string and marks the action
											// "SPPIPunch_NotActiveState"; has_extras is committed
											// before the activity starts.
											if (statusBlockPunch && scheduleJobDetailsVal != null) {
												Intent schedulePunchIn = new Intent(getApplicationContext(), Navigation_drawer.class);
												schedulePunchIn.putExtra("key", 1008);
												schedulePunchIn.putExtra("SCHEDULE_ID", schedule_punch_id);
												schedulePunchIn.putExtra("jobName", job_name);
												schedulePunchIn.putExtra("job_number", job_number);
												schedulePunchIn.putExtra("task_number", task_number);
												schedulePunchIn.putExtra("mileage", mileage);
												schedulePunchIn.putExtra("notes", noteText);
												schedulePunchIn.putExtra("taskName", db.getTaskName(task_number));
												schedulePunchIn.putExtra("distance_string", scheduleJobDetailsVal.getDistanceString());
												schedulePunchIn.putExtra("is_lone_worker", is_lone_worker);
												schedulePunchIn.putExtra("NFC_DATA", nfc_enc_data);
												schedulePunchIn.putExtra("NFC_SERIAL_NUMBER", nfc_serial_no);
												schedulePunchIn.putExtra("NFC_STATUS", nfc_status);

												schedulePunchIn.putExtra("lastinoutaction", "SPPIPunch_NotActiveState");
												editor.putBoolean("has_extras", true).commit();
												startActivity(schedulePunchIn);
											} else {
												Intent schedulePunchIn = new Intent(getApplicationContext(), Navigation_drawer.class);
												schedulePunchIn.putExtra("key", 1008);
												schedulePunchIn.putExtra("SCHEDULE_ID", schedule_punch_id);
												schedulePunchIn.putExtra("jobName", job_name);
												schedulePunchIn.putExtra("job_number", job_number);
												schedulePunchIn.putExtra("task_number", task_number);
												schedulePunchIn.putExtra("mileage", mileage);
												schedulePunchIn.putExtra("notes", noteText);
												schedulePunchIn.putExtra("is_lone_worker", is_lone_worker);
												schedulePunchIn.putExtra("NFC_DATA", nfc_enc_data);
												schedulePunchIn.putExtra("NFC_SERIAL_NUMBER", nfc_serial_no);
												schedulePunchIn.putExtra("NFC_STATUS", nfc_status);

												schedulePunchIn.putExtra("lastinoutaction", "SPPIPunch_ActiveState");
												schedulePunchIn.putExtra("taskName", db.getTaskName(task_number));
												editor.putBoolean("has_extras", true).commit();
												startActivity(schedulePunchIn);
											}
											editor.apply();
											// Dismissing the dialog triggers its listener, which
											// finishes this activity.
											schedule_mDialog.dismiss();
										}
									} else {
										Job scheduleJobDetailsVal = sqLiteAdapter.getJobDetails(job_number);
										validateInputes = validateInputs(job_number, etNotes.getText().toString(), mEtMilage.getText().toString(), task_number, job_name, is_lone_worker);
										if (validateInputes) {
											if (nfcPunchDailog_al != null && nfcPunchDailog_al.isShowing()) {
												nfcPunchDailog_al.dismiss();
											}
											if (statusBlockPunch && scheduleJobDetailsVal != null) {
												// Here the site test uses the job's stored distance
												// string, which must equal the at-site or the
												// no-geofence constant; otherwise a toast is shown
												// and the dialog stays open.
												if (scheduleJobDetailsVal.getDistanceString().equals(Constants.AT_SITE_STRING) ||
														scheduleJobDetailsVal.getDistanceString().equals(Constants.NO_GEOFENCE_SITE_STRING)) {
													schedule_mDialog.dismiss();
													if (isNfcVerified) {
														isNfcVerified_str = "Yes";
													}
													// The empty string fills the checklist slot because
													// no COVID checklist was used on this path.
													EventBus.getDefault().post(new PunchInEvent(
															noteText, mileage, job_name, job_number,
															db.getTaskName(task_number),
															task_number, is_lone_worker, "SPPIPunch_ActiveState", "", nfc_serial_no,
															nfc_enc_data, nfc_status));
													finish();
												} else {
													Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
												}
											} else {
												schedule_mDialog.dismiss();
												if (isNfcVerified) {
													isNfcVerified_str = "Yes";
												}
												EventBus.getDefault().post(new PunchInEvent(
														noteText, mileage, job_name, job_number,
														db.getTaskName(task_number),
														task_number, is_lone_worker, "SPPIPunch_ActiveState", "", nfc_serial_no,
														nfc_enc_data, nfc_status));
												finish();
											}
										}
									}
								} else if (!CommonMethod.checkLocationPermission(context)) {
									// A missing location permission only shows the app settings
									// string; no punch happens.
									Toast.makeText(context, R.string.app_settings, Toast.LENGTH_SHORT).show();
								} else if (Constants.API_LEVEL < 28 || CommonMethod.checkHighAccuracy(context)) {
									// Reached when the permission is granted but the full check
									// failed; the missing requirement is reported in order: high
									// accuracy, then activity recognition when the battery check
									// passes, else the battery saver.
									if (!CommonMethod.checkHighAccuracy(context)) {
										Toast.makeText(context, context.getString(R.string.please_enable_high_accuracy), Toast.LENGTH_SHORT).show();
									} else if (CommonMethod.checkBatterySaverMode(context)) {
										if (CommonMethod.checkActivityRecognitionPermissions(context)) {
											CommonMethod.getToast(context, context.getString(R.string.allow_activityreg_permission_to_notify_driving));
											return;
										}
									} else {
										CommonMethod.getToast(context, context.getString(R.string.please_disable_battery_saver));
									}
								} else {
									Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();
								}
							} else {
								// Reached on API 28 and above when the location permission is
								// granted but high accuracy is off.
								Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();
							}
							// Runs for every path through the location checks except those that
							// return early above.
							CommonMethod.setClickTrack("Schedule PPI punch-in Event", context);
						}
					}
				} else {
					// The user is already punched in: the prompt closes, the activity finishes,
					// and a toast says so.
					schedule_mDialog.dismiss();
					schedule_mDialog.cancel();
					finish();
					Toast.makeText(context,
							getString(R.string.already_punchedin),
							Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// Declining closes the dialog, removes the prompt notification and finishes without
		// punching in.
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (schedule_mDialog != null && schedule_mDialog.isShowing()) {
					schedule_mDialog.dismiss();
				}
				cancelNotification();
				finish();
			}
		});

		schedule_mDialog.show();
	}

	/**
	 * Posts the prompt notification with Punch In and No thanks actions, both broadcast to
	 * NotificationPunchinReciever; scheduleId and the job and task numbers travel only with the
	 * yes action.
	 */
	private void sendNotification(String msg, int id, Context context,
								  String scheduleId, String jobNo, String taskNo, String jobName) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent content_pending_intent = PendingIntent.getActivity(
				getApplicationContext(), 0, new Intent(),
				PendingIntent.FLAG_IMMUTABLE);

		Intent yes_intent = new Intent(getApplicationContext(),
				NotificationPunchinReciever.class);

		yes_intent.setAction("YES_ACTION");
		yes_intent.putExtra("scheduleJobNumber", jobNo);
		yes_intent.putExtra("scheduleJobName", jobName);
		yes_intent.putExtra("Notification_ID", id);
		yes_intent.putExtra("scheduleTaskNum", taskNo);
		yes_intent.putExtra("Schedule_Id", scheduleId);

		// Both broadcasts use request code 0 but differ in action, so they stay distinct
		// PendingIntents; FLAG_UPDATE_CURRENT refreshes their extras for each new schedule.
		PendingIntent yes_pending_intent = PendingIntent.getBroadcast(getApplicationContext(),
				0, yes_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		Intent cancel_intent = new Intent(getApplicationContext(),
				NotificationPunchinReciever.class);
		cancel_intent.setAction("STOP_ACTION");
		cancel_intent.putExtra("Notification_ID", id);

		PendingIntent cancel_pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
				0, cancel_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);


		// The channel must exist before a notification is posted on it on API 26 and above, so it
		// is created first.
		CommonMethod.highInitChannels(context, "Schedules Prompts");

		new NotificationCompat.Builder(context);
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "Schedules Prompts");

		nb.setSmallIcon(R.drawable.time_sheet_logo)
				.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
						R.mipmap.timesheet_logo2))
				.setColor(Color.GREEN)
				.setAutoCancel(true)
				.setContentTitle(getString(R.string.app_name))
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		// With COVID screening or mandatory NFC, no action buttons are added, so the user must
		// punch in through the dialog, where those steps can run.
		if (!is_covid_screening && !isNfcPunch) {
			nb.addAction(R.drawable.notif_punchin,
					context.getString(R.string.punch_in), yes_pending_intent)
					.addAction(R.drawable.a_close,
							context.getString(R.string.no_thanks_), cancel_pendingIntent);
		}

		nb.setContentIntent(content_pending_intent);
		nb.setDefaults(Notification.DEFAULT_ALL);
		// Vibration alternates 1000 ms wait and buzz; the light blinks 3000 ms on and 3000 ms off.
		nb.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
		nb.setLights(Color.GREEN, 3000, 3000);

		mNotificationManager.notify(id, nb.build());
	}

	/**
	 * Finishes a punch-in after the COVID checklist is submitted; the hand-off matches the
	 * button's and adds the checklist ids, while notes come from the noteText field captured at
	 * tap time.
	 */
	private void covidPunchin(String jobNumber, String notes, String mileage, String taskNumber, String jobNameParam, boolean is_lone_worker, String checklist_id){

		if (((SelneNorData) getApplicationContext())
				.isActivityActive()) {
			Job scheduleJobDetailsVal = sqLiteAdapter.getJobDetails(jobNumber);
			// With blocking on, the job's stored distance must be at-site or no-geofence;
			// otherwise the punch stops with a toast and the dialog stays open.
			if (statusBlockPunch && scheduleJobDetailsVal != null) {
				if (!scheduleJobDetailsVal.getDistanceString().equals(Constants.AT_SITE_STRING)
						&& !scheduleJobDetailsVal.getDistanceString().equals(Constants.NO_GEOFENCE_SITE_STRING)) {
					Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
					return;
				}
				schedule_mDialog.dismiss();
				if (isNfcVerified) {
					isNfcVerified_str = "Yes";
				}
				EventBus.getDefault().post(new PunchInEvent(
						noteText, mileage, jobNameParam, jobNumber,
						sqLiteAdapter.getTaskName(taskNumber), taskNumber,
						is_lone_worker, "SPPIPunch_ActiveState", checklist_id, nfc_serial_no, nfc_enc_data, nfc_status));
			} else {
				schedule_mDialog.dismiss();
				if (isNfcVerified) {
					isNfcVerified_str = "Yes";
				}
				EventBus.getDefault().post(new PunchInEvent(
						noteText, mileage, jobNameParam, jobNumber,
						sqLiteAdapter.getTaskName(taskNumber), taskNumber, is_lone_worker,
						"SPPIPunch_ActiveState", checklist_id, nfc_serial_no, nfc_enc_data, nfc_status));
			}
		} else {
			// The inactive path rebuilds the extras for Navigation_drawer, carrying checklist_id
			// as covid_screening_status and isNfcVerified_str in the three NFC extras.
			sqLiteAdapter = SQLiteAdapter.getInstance(context);
			Job jobDetails = sqLiteAdapter.getJobDetails(jobNumber);
			if (statusBlockPunch && jobDetails != null) {
				if (isNfcVerified) {
					isNfcVerified_str = "Yes";
				}
				Intent punchIn = new Intent(getApplicationContext(),
						Navigation_drawer.class);
				punchIn.putExtra("key", 1008);
				punchIn.putExtra("SCHEDULE_ID", scheduleId);
				punchIn.putExtra("jobName", jobNameParam);
				punchIn.putExtra("job_number", jobNumber);
				punchIn.putExtra("task_number", taskNumber);
				punchIn.putExtra("mileage", mileage);
				punchIn.putExtra("notes", noteText);
				punchIn.putExtra("taskName", sqLiteAdapter.getTaskName(taskNumber));
				punchIn.putExtra("distance_string", jobDetails.getDistanceString());
				punchIn.putExtra("is_lone_worker", is_lone_worker);
				punchIn.putExtra("lastinoutaction", "SPPIPunch_NotActiveState");
				punchIn.putExtra("covid_screening_status", checklist_id);
				punchIn.putExtra("NFC_DATA", isNfcVerified_str);
				punchIn.putExtra("NFC_SERIAL_NUMBER", isNfcVerified_str);
				punchIn.putExtra("NFC_STATUS", isNfcVerified_str);

				editor.putBoolean("has_extras", true).commit();
				startActivity(punchIn);
			} else {
				if (isNfcVerified) {
					isNfcVerified_str = "Yes";
				}
				Intent punchIn = new Intent(getApplicationContext(),
						Navigation_drawer.class);
				punchIn.putExtra("key", 1008);
				punchIn.putExtra("SCHEDULE_ID", scheduleId);
				punchIn.putExtra("jobName", jobNameParam);
				punchIn.putExtra("job_number", jobNumber);
				punchIn.putExtra("task_number", taskNumber);
				punchIn.putExtra("mileage", mileage);
				punchIn.putExtra("notes", noteText);
				punchIn.putExtra("is_lone_worker", is_lone_worker);
				punchIn.putExtra("lastinoutaction", "SPPIPunch_ActiveState");
				punchIn.putExtra("taskName", sqLiteAdapter.getTaskName(taskNumber));
				punchIn.putExtra("covid_screening_status", checklist_id);
				punchIn.putExtra("NFC_DATA", isNfcVerified_str);
				punchIn.putExtra("NFC_SERIAL_NUMBER", isNfcVerified_str);
				punchIn.putExtra("NFC_STATUS", isNfcVerified_str);

				editor.putBoolean("has_extras", true).commit();
				startActivity(punchIn);
			}
			// Dismissing the dialog here finishes the activity after Navigation_drawer has been
			// started.
			editor.apply();
			schedule_mDialog.dismiss();
		}
	}

	/**
	 * Shows a checklist of every stored COVID item; submit starts disabled, and
	 * covidChecklistListner enables it only when all items are selected.
	 */
	private void displayCovidChecklist(String jobNumber,
									   String notes, String mileage, String taskNumber, String jobName, boolean is_lone_worker) {

		AlertDialog.Builder builder1 = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
		ViewGroup viewGroup = findViewById(android.R.id.content);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.customview, viewGroup, false);
		TextView ok_btn = dialogView.findViewById(R.id.ok_btn);

		builder1.setView(dialogView);
		Button cancel_btn = dialogView.findViewById(R.id.checklist_cancel_btn);
		covidPunchin_btn = dialogView.findViewById(R.id.checklist_submit_btn);

		ListView lv_covid = dialogView.findViewById(R.id.lv_checklist);

		covidPunchin_btn.setEnabled(false);

		final ArrayList<CovidChecklist> covidChecklist_array = SQLiteAdapter.getInstance(context).getCovidChecklistAlldata();
		covidChecklistAdapter = new CovidChecklistAdapter(context, covidChecklist_array, this);
		lv_covid.setAdapter(covidChecklistAdapter);

		covidChecklistDailog = builder1.create();
		// The dialog is shown only while the activity is not finishing, because showing a window
		// on a finishing activity fails.
		if (!((Activity) context).isFinishing()) {
			covidChecklistDailog.show();
		}

		// A reminder alarm is armed while the checklist is open; both the cancel path and a
		// complete submit disarm it.
		CommonMethod.createAlarmForCovidNotification(context);

		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				covidChecklistDailog.dismiss();
				CommonMethod.cancelAlarmForCovidNotification(context);
				// Cancelling reports the screening as cancelled for this job, posts the COVID
				// reminder notification and closes the prompt, which finishes the activity.
				new CancelCovidScreeningAsync(context, jobNumber).execute();
				CommonMethod.covidNotification(context, getString(R.string.covid_notification), Constants.COVID_NOTIIFCATION_ID);

				if (schedule_mDialog != null && schedule_mDialog.isShowing()) {
					schedule_mDialog.dismiss();
				}
			}
		});

		covidPunchin_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ArrayList<CovidChecklist> selected_item = covidChecklistAdapter.getSelectedItems();
				// Every item must be ticked, e.g. four of five selected goes to the else branch,
				// which shows the error dialog and reposts the COVID notification.
				if ((selected_item != null) && (selected_item.size() == covidChecklist_array.size())) {

					covidChecklistDailog.dismiss();
					CommonMethod.cancelAlarmForCovidNotification(context);
					ArrayList<Integer> integerList = new ArrayList<Integer>();
					for (CovidChecklist item : selected_item) {
						int id = item.getChecklist_id();
						integerList.add(id);
					}
					// The selected ids are joined by convertArraylistToString and handed to
					// covidPunchin as checklist_id.
					String commaSeparated = CommonMethod.convertArraylistToString(integerList);

					covidPunchin(jobNumber, notes, mileage, taskNumber, jobName, is_lone_worker, commaSeparated);


					NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					if (manager != null) {
						manager.cancel(Constants.COVID_NOTIIFCATION_ID);
					}

					if (schedule_mDialog != null && schedule_mDialog.isShowing()) {
						schedule_mDialog.dismiss();
					}
				} else {
					CommonMethod.covidNotification(context, getString(R.string.covid_notification), Constants.COVID_NOTIIFCATION_ID);
					CommonMethod.simpleDailog(context, getString(R.string.covid_error_msg));
				}
			}
		});
	}

	/**
	 * Returns true only when every mandatory check passes and screening is off; with screening on
	 * it opens the checklist and returns false, so the caller does not punch in twice.
	 */
	private boolean validateInputs(String jobNumber, String notes, String mileage, String taskNumber, String jobName, boolean is_lone_worker) {
		// A missing customer fails silently, with no field error, unlike the notes and mileage
		// checks below.
		if (isCustomerMandatory && jobNumber.trim().length() == 0) {
			return false;
		}
		if (isNotesMandatory) {
			if (notes.trim().length() == 0) {
				etNotes.setError(context
						.getString(R.string.notes_mandatory));
				etNotes.requestFocus();
				return false;
			}
		}
		if (isMileageMandatory) {
			if (mileage.trim().length() == 0) {
				mEtMilage
						.setError(context
								.getString(R.string.mileage_mandatory));
				mEtMilage.requestFocus();
				return false;
			}
		}
		if (isNfcPunch) {
			if (!isNfcVerified) {
				CommonMethod.setToast(context,
						getString(R.string.your_company_does_not_permit_fa_normal_punchins_tap_nfc_tag));
				return false;
			}
		}
		if (is_covid_screening) {
			displayCovidChecklist(jobNumber, notes, mileage, scheduleTask_Number,
					jobName, is_lone_worker);
		} else {
			return true;
		}
		return false;
	}



	/**
	 * Flags are re-read so that setting changes made while the activity was paused apply to the
	 * next tap; the tracker created here is the one onPause stops.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		locationTrackerAll = new LocationTrackerAll(context);
		isCustomerMandatory = appPreferences.getBoolean(
				"key_setting_customerlist_mandatory", false);
		isNotesMandatory = appPreferences.getBoolean(
				"key_setting_notes_mandatory", false);
		isMileageMandatory = appPreferences.getBoolean(
				"key_setting_mileage_mandatory", false);
		statusLoneWorker = appPreferences.getBoolean("key_lone_setting",
				false);

		jobTitle = appPreferences
				.getString("key_setting_job_title", "Customer job");
		taskTitle = appPreferences.getString("key_setting_task_title",
				"Task Or Service");

		isNfcPunch = appPreferences.getBoolean(
				"KEY_SETTING_NFC_PUNCH_MANDATORY", false);

		IntentFilter techDetail = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);//Filter for different formats of tags
		IntentFilter nfcDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		IntentFilter ndefDetail = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		IntentFilter[] intentFiltersArray = new IntentFilter[] {techDetail,nfcDetected,ndefDetail};

		// Set foreground dispatch
		PendingIntent pi = PendingIntent.getActivity(this,
				0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
				PendingIntent.FLAG_IMMUTABLE);

		if (mNfcAdapter != null) {
			mNfcAdapter.enableForegroundDispatch(this, pi, intentFiltersArray, null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Dismissing the static dialog on destroy keeps it from outliving its activity window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (schedule_mDialog != null) {
			schedule_mDialog.dismiss();
		}

	}

	@Override
	protected void onPause() {
		// Foreground dispatch must be disabled before super.onPause; locationTrackerAll always
		// exists here because onResume runs before every onPause.
		if (mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
		locationTrackerAll.stopPeriodicUpdates();
	}

	/**
	 * Does nothing if sendNotification never ran, since the manager is only obtained there.
	 */
	public void cancelNotification() {
		CommonMethod.printLog(context, "cancelNotification");
		if (mNotificationManager != null) {
			mNotificationManager.cancel(notificationId);
		}
	}

	/**
	 * Called by the checklist adapter when a box changes; it compares the selected count with a
	 * fresh count from the database and toggles submit and its colour to match.
	 */
	@Override
	public void covidChecklistListner() {
		ArrayList<CovidChecklist> covidList = SQLiteAdapter.getInstance(context).getCovidChecklistAlldata();
		if (covidChecklistAdapter != null && covidPunchin_btn != null) {
			ArrayList<CovidChecklist> selected_item = covidChecklistAdapter.getSelectedItems();
			if ((selected_item != null) && (selected_item.size() == covidList.size())) {
				covidPunchin_btn.setEnabled(true);
				covidPunchin_btn.setTextColor(ContextCompat.getColor(context, R.color.grey_header));
			} else {
				covidPunchin_btn.setEnabled(false);
				covidPunchin_btn.setTextColor(ContextCompat.getColor(context, R.color.grey));
			}
		}
	}

	/**
	 * Stores a non-empty trimmed note, then rebuilds the suggestions adapter so the new note
	 * appears at once; null or empty input only reloads.
	 */
	public void refreshNotes(String newNote) {

		SQLiteAdapter db = SQLiteAdapter.getInstance(context);
		if (newNote != null && !newNote.isEmpty()){
			db.insertNotes(newNote.trim());
		}
		// Resetting the adapter.
		notesarr = db.getNotes();
		notesAdapter = new NotesAdapter(SchedulingPunchInPromptDialog.this,
				notesarr);
		notesAdapter.notifyDataSetChanged();
		etNotes.setAdapter(notesAdapter);
		etNotes.setThreshold(1);
		etNotes.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				notesAdapter.getFilter().filter(s);
			}
		});

	}

	/**
	 * These listener callbacks are not used by the prompt and are left empty.
	 */
	@Override
	public void onSettingsUpdates() {

	}

	@Override
	public void onPunchOutStatus(int status, boolean calllogair) {

	}

	/**
	 * Saves the last event in the application and mirrors its job and task in preferences, e.g.
	 * job "0" stores latest_customer_number "-1" and customer_job_number "0", while job "42"
	 * stores "42" in both.
	 */
	@Override
	public void onLogStatusRequest(LogEventData lastLogEvent) {

		SelneNorData appController = (SelneNorData) context
				.getApplicationContext();
		if (lastLogEvent != null) {
			appController.setEventData(lastLogEvent);

			if (lastLogEvent.getJob_number().equalsIgnoreCase("0")) {
				editor.putString("latest_customer_number", "-1");
				editor.putString("customer_job_number", "0");
			} else {
				editor.putString("latest_customer_number", lastLogEvent.getJob_number());
				editor.putString("customer_job_number", lastLogEvent.getJob_number());
			}
			editor.commit();

			// A null or "0" task is stored the same way as the no-job case: "-1" as the latest
			// task and "0" as the customer task.
			if (lastLogEvent.getTask_number() != null
					&& !lastLogEvent.getTask_number().equalsIgnoreCase("0")) {
				editor.putString("latest_task_number", lastLogEvent.getTask_number());
				editor.putString("customer_task_number", lastLogEvent.getTask_number());
			} else {
				editor.putString("latest_task_number", "-1");
				editor.putString("customer_task_number", "0");
			}
			editor.commit();
			EventBus.getDefault().post(lastLogEvent);
		}
	}

	/**
	 * A failed log is passed to OfflineTask with this activity as its listeners; a null log is
	 * ignored.
	 */
	@Override
	public void onFailed(LogData logData) {
		if (logData != null) {
			new OfflineTask(this, logData, null, this, this);
		}
	}

	@Override
	public void onWebServiceComplete(Object response, int requestCode) {

	}

	/**
	 * Receives tags through foreground dispatch and, only when NFC punching is mandatory, checks
	 * them against the scheduled job's stored serial and encoded data.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!isNfcPunch) {
			return;
		}
		Tag mytag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);//get tag details
		if (mytag != null) {
			Toast.makeText(this, getString(R.string.tag_detected), Toast.LENGTH_SHORT).show();
			Ndef ndef = Ndef.get(mytag);
			Parcelable[] rawNdefMsgArray;
			byte[] tagId = mytag.getId();
			String SerialNumber = new String();
			String SerialNumber1 = String.valueOf(tagId);
			Log.e("uid", "" + SerialNumber1);
			// Each ID byte becomes two lowercase hex digits, e.g. bytes 0x04 and 0xA1 give "04a1";
			// masking with 0xff stops negative bytes from producing long hex strings.
			for (int i = 0; i < tagId.length; i++) {
				String x = Integer.toHexString(((int) tagId[i] & 0xff));
				Log.e("tagid ", "" + x);
				if (x.length() == 1) {
					x = '0' + x;
				}
				SerialNumber += x;
			}
			try {
				ndef.connect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String ndefEncodeData = "";
			String jobNumberOrg = "";
			String ndefSerialNum = "";
			if (ndef != null) {
				String systemMsg = "";
				try {
					// The tag is read as three records: a first payload that is only logged, the
					// job number, and the encoded data; fewer records throw, the exception is
					// caught, and nothing is verified.
					rawNdefMsgArray = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
					if (rawNdefMsgArray != null) {
						NdefMessage msg = (NdefMessage) rawNdefMsgArray[0];
						msg.getRecords();

						systemMsg = new String(msg.getRecords()[0].getPayload());
						CommonMethod.printLog(context, "ndef record 1" + systemMsg);
						jobNumberOrg = new String(msg.getRecords()[1].getPayload());
						CommonMethod.printLog(context, "ndef record 1" + jobNumberOrg);
						ndefEncodeData = new String(msg.getRecords()[2].getPayload());
						CommonMethod.printLog(context, "ndef record 1" + ndefEncodeData);
					}

					SQLiteAdapter.getInstance(context).getLastEvent();
					String jobNumber = scheduleJob_number;

					// Right-padding with zeros matches the stored serial length, e.g. "04a1"
					// becomes "04a1" followed by sixteen zeros.
					ndefSerialNum = SerialNumber;
					// pad the tag serial number to 20 characters
					while (ndefSerialNum.length() != 20) {
						ndefSerialNum = ndefSerialNum + "0";
					}
					CommonMethod.printLog(context, "SLNO1" + ndefSerialNum + " " + ndefSerialNum.length());

					Job jobDetails = sqLiteAdapter.getJobDetails(jobNumber);

					// Verification needs the tag's job number to equal the scheduled one and the
					// serial and data to match ignoring case; success sets the NFC fields with
					// status "2", while a serial mismatch on the right job gives no message.
					if (jobNumber.equalsIgnoreCase(jobNumberOrg)) {
						if ((ndefSerialNum.equalsIgnoreCase(jobDetails.getNFCSerialNum())) && (ndefEncodeData.equalsIgnoreCase(jobDetails.getNFCEncryptData()))) {
							isNfcVerified = true;
							nfc_serial_no = ndefSerialNum;
							nfc_enc_data = ndefEncodeData;
							nfc_status = "2";
							Toast.makeText(context, getString(R.string.nfc_verified_successfully), Toast.LENGTH_SHORT).show();
							mBtnOk.setText(R.string.punch_in);
						}
					} else {
						Toast.makeText(context, getString(R.string.nfc_data_mismatch), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					try {
						// The tag connection is closed in finally, so it is released whether or
						// not verification succeeds.
						ndef.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Reached when the tag offers no Ndef technology, so none of its records can be
				// read.
				Toast.makeText(context, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Reached when the intent carries no tag.
			Toast.makeText(context, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Task switching does not affect the prompt, so this callback is empty.
	 */
	@Override
	public void onSwitchTaskComplete(LogEventData lastLogEvent) {

	}
}
