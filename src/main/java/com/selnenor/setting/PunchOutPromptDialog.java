/*
 * Shows a leaving-the-work-site prompt over other apps when the stored last event is a punch-in
 * ("LOG IN"), and otherwise closes at once. onCreate reads the shared preferences, picks which
 * input rows to show, saves the previous punch time and may start PunchInPromptTask for newly
 * entered jobs. Unless workday auto-punch is set, it then builds the dialog and posts a reminder
 * notification. The punch-out and switch buttons run the same chain of permission and device
 * checks, validate mileage, notes and NFC, and then either launch Navigation_drawer with extras or
 * post an EventBus event, depending on whether the app's activity is active. NFC foreground
 * dispatch, turned on in onResume, sends tag scans to onNewIntent, which fills the NFC fields that
 * punch-out forwards. Dismissing the dialog cancels the notification and finishes the activity.
 */
package com.selnenor.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.adapter.NotesAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.PunchOutEvent;
import com.selnenor.event.SwitchNavigationEvent;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.home.PunchInPromptTask;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PunchOutPromptDialog extends Activity {
	private AppSession appSession;
	private SQLiteAdapter sqLiteAdapter;
	private SharedPreferences appPreferences;
	private String mileage, noteText, customerNumber, taskNumber;
	private Button mBtnPunchout;
	private Dialog mDialog;
	AutoCompleteTextView etNotes;
	EditText  mEtMilage;
	SharedPreferences.Editor editor;
	/**
	 * Set in onCreate from the mileage and notes settings; stays 0 when both are off, and the
	 * switch's default branch then hides both input rows.
	 */
	private int dialogMode;
	private final int MODE_MILAGE = 1, MODE_NOTE = 2, MODE_MILAGE_NOTE = 3;
	private Context context;
	private NotificationManager mNotificationManager;
	/**
	 * Used both to post the reminder in onCreate and to remove it in cancelNotification.
	 */
	private final int notificationId = Constants.LEFT_SITE_NOTIFICATION_ID;
	private NotesAdapter notesAdapter;
	ArrayList<String> notesarr = new ArrayList<String>();
	private NfcAdapter mNfcAdapter;
	boolean isNotesMandatory, isMileageMandatory, punchoutInputes,
			workday_AutoPunch, isNfcPunch;
	String prompt_latitude, prompt_longitude, prompt_radius, prompt_timestamp,
			prompt_altitude, prompt_speed;
	private ArrayList<Job> jobs;
	/**
	 * Set only by a matching tag scan in onNewIntent; until then the empty NFC strings are what
	 * punch-out and switch forward.
	 */
	boolean isNfcVerified = false;
	String nfc_enc_data = "", nfc_serial_no = "", nfc_status = "";
	/**
	 * Shared by the punch-out and switch buttons, so a tap on either one starts the 1500 ms ignore
	 * window for both.
	 */
	private long mLastClickTime = 0;

	/**
	 * Cancel notification
	 */
	private void cancelNotification() {
		CommonMethod.printLog(context, "cancelNotification");
		// mNotificationManager is assigned only in sendNotification, so this check covers calls
		// made before any notification was posted.
		if (mNotificationManager != null)
			mNotificationManager.cancel(notificationId);
	}

	/**
	 * SEND NOTIFICATION
	 */
	private void sendNotification(String message, int notificationID,
							Context context) {
		mNotificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Tapping the notification fires an empty Intent; FLAG_IMMUTABLE is given because Android
		// 12 and later require every PendingIntent to state its mutability.
		PendingIntent mIntent = PendingIntent.getActivity(
				getApplicationContext(), 9, new Intent(),
				PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder mNotifyBuilder;
		CommonMethod.highInitChannels(context, "Punch Prompt");
		mNotifyBuilder = new NotificationCompat.Builder(context);
		// This builder is the one that gets used, tied to the same "Punch Prompt" channel id
		// passed to CommonMethod.highInitChannels above.
		mNotifyBuilder = new NotificationCompat.Builder(context, "Punch Prompt");
		mNotifyBuilder.setSmallIcon(R.drawable.time_sheet_logo)
				.setLargeIcon(BitmapFactory.decodeResource(
						getResources(), R.mipmap.timesheet_logo2))
				.setColor(0xff00ff00)
				.setAutoCancel(true)
				.setContentTitle(getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message);
		mNotifyBuilder.setContentIntent(mIntent);
		mNotifyBuilder.setDefaults(-1);
		mNotifyBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
		mNotifyBuilder.setLights(-16711936, 3000, 3000);
		// Posting again under the same id replaces the earlier reminder instead of adding a second
		// one.
		mNotificationManager.notify(notificationID, mNotifyBuilder.build());

	}

	private void showSwitchPunchOutDialog(int mode, boolean istoggleon) {
		CommonMethod.printLog(context, "LEFT SITE DAILOG CALLED");
		// The "is_ppo_shown" flag is written before the dialog is built, so it is already set even
		// if building the dialog fails.
		editor.putBoolean("is_ppo_shown", true);
		editor.apply();
		mDialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
		mDialog.getWindow()
				.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mDialog.getWindow().setLayout(62500, 62500);
		mDialog.setContentView(R.layout.ppo_switch_alert);
		// Every dismissal, whether from a button, the back key or onDestroy, ends here, so the
		// activity lives only as long as its dialog.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {


			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				cancelNotification();
				finish();
			}
		});

		mBtnPunchout = mDialog
				.findViewById(R.id.mileage_notes_punch_out_alert_btnOk);
		Button mBtnCancel = mDialog
				.findViewById(R.id.switch_punchout_alert_btnCancel);
		Button mBtnSwitch = mDialog
				.findViewById(R.id.switch_punchout_alert_btn_switch);
		etNotes = mDialog
				.findViewById(R.id.mileage_notes_punch_out_alert_etNotes);
		mEtMilage = mDialog
				.findViewById(R.id.mileage_notes_punch_out_alert_etMilage);
		// Read again here because both the hints below and validatePunchOutInputs depend on these
		// flags.
		isNotesMandatory = appPreferences.getBoolean("key_setting_notes_mandatory", false);
		isMileageMandatory = appPreferences.getBoolean("key_setting_mileage_mandatory", false);
		TextView nfc_text = mDialog.findViewById(R.id.textView16);
		if (isNfcPunch) {
			nfc_text.setText(getString(R.string.you_are_leaving_a_work_location_don_t_forget_to_stop_the_clock_with_nfc));
		}
		etNotes.setThreshold(1);
		if (isMileageMandatory) {
			mEtMilage.setHint(getResources().getString(R.string.punch_out_mileage_) + "*");
		} else {
			mEtMilage.setHint(getResources().getString(R.string.punch_out_mileage_));
		}
		if (isNotesMandatory) {
			etNotes.setHint(getResources().getString(R.string.punch_out_notes) + "*");
		} else {
			etNotes.setHint(getResources().getString(R.string.punch_out_notes));
		}

		// Saved notes feed the suggestion list; a threshold of 1 shows suggestions after the first
		// typed character.
		notesarr = sqLiteAdapter.getNotes();
		notesAdapter = new NotesAdapter(context, notesarr);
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
				// Filters the suggestion adapter again after every edit so the list follows the
				// typed text.
				notesAdapter.getFilter().filter(s);
			}
		});
		LinearLayout mLinearLayoutMilage = mDialog
				.findViewById(R.id.mileage_notes_punch_out_alert_llMilage);
		LinearLayout mLinearLayoutNotes = mDialog
				.findViewById(R.id.mileage_notes_punch_out_alert_llNotes);
		SQLiteAdapter sqLiteAdapter=SQLiteAdapter.getInstance(context);
		// When an NFC punch is required and the last event's job has a non-empty serial number,
		// the button first asks for NFC verification; onNewIntent renames it to punch out after a
		// matching tag.
		Job job=sqLiteAdapter.getJobDetails(sqLiteAdapter.getLastEvent().getJob_number());
		if (isNfcPunch && job!=null&& job.getNFCSerialNum()!=null &&
				!job.getNFCSerialNum().equalsIgnoreCase("")){
			mBtnPunchout.setText(R.string.verify_with_nfc);
		} else {
			mBtnPunchout.setText(R.string.punch_out);
		}
		mBtnCancel.setText(R.string.cancel);
		mBtnSwitch.setText(R.string.switch_);
		// Example: keySettingMileage on and keySettingNotes off gives MODE_MILAGE, so only the
		// mileage row is visible.
		switch (mode) {
			case MODE_MILAGE:
				mLinearLayoutMilage.setVisibility(View.VISIBLE);
				mLinearLayoutNotes.setVisibility(View.GONE);
				break;
			case MODE_NOTE:
				mLinearLayoutMilage.setVisibility(View.GONE);
				mLinearLayoutNotes.setVisibility(View.VISIBLE);
				break;
			case MODE_MILAGE_NOTE:
				mLinearLayoutMilage.setVisibility(View.VISIBLE);
				mLinearLayoutNotes.setVisibility(View.VISIBLE);
				break;
			default:
				mLinearLayoutMilage.setVisibility(View.GONE);
				mLinearLayoutNotes.setVisibility(View.GONE);
				break;
		}


		mBtnPunchout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Debounce: if the last accepted tap was at 10000 ms and this one comes at 11200
				// ms, the 1200 ms gap is under 1500 and the tap is ignored.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				boolean istoggleon = appPreferences.getBoolean(
						"punchPrompt", false);
				// On API 30 and later a missing overlay permission only posts reminder
				// notification 202, and the punch-out continues.
				if (istoggleon) {
					if (Build.VERSION.SDK_INT >= 30) {
						if (!Settings.canDrawOverlays(context)) {
							CommonMethod.getNotification(context, context.
											        getString(
											        R.string.app_needs_to_drag_setting_for_punchprompt_alert),
									202,"Permissions Reminder");
						}
					}
				}
				LogEventData logEventData = SQLiteAdapter
						.getInstance(context).getLastEvent();
				// If the last stored event is already a punch-out, the dialog closes with a toast
				// and nothing else is recorded.
				if (logEventData.getPunched_status()
						.equalsIgnoreCase("LOG OUT")) {
					mDialog.dismiss();
					Toast.makeText(context, context.getString( R.string.already_punchedout), Toast.LENGTH_SHORT).show();
				} else {
					// The checks are tested in order; the first failing one shows its message and
					// stops the tap, and inputs are read only when every check passes.
					if (!CommonMethod.checkLocationPermission(
							context)) {
						Toast.makeText(context, R.string.app_settings,
								Toast.LENGTH_SHORT).show();
					} else if (Constants.API_LEVEL >= Build.VERSION_CODES.P
							&& !CommonMethod.checkHighAccuracy(context)) {
						Toast.makeText(
								context,
								context.getString(
								R.string.please_on_location),
								Toast.LENGTH_SHORT).show();
					} else if (!CommonMethod.checkHighAccuracy(context)) {
						Toast.makeText(
								context,
								context.getString(
								R.string.please_enable_high_accuracy),
								Toast.LENGTH_SHORT).show();
					} else if (!CommonMethod.checkBatterySaverMode(
							context)) {
						CommonMethod.getToast(context,
								context.getString(
								R.string.please_disable_battery_saver));
					} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
							Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
							&& istoggleon && !Settings.canDrawOverlays(context)) {
						CommonMethod.getToast(context,
					context.getString(
									R.string.please_enable_drag_permission));
						CommonMethod.getNotification(context, context.
										        getString(
										        R.string.app_needs_to_drag_setting_for_punchprompt_alert),
								202,"Permissions Reminder");
					} else if (CommonMethod.checkActivityRecognitionPermissions(
							context)) {
						CommonMethod.getToast(
								context,
								context.getString(
								R.string.allow_activityreg_permission_to_notify_driving));
					} else {

						mileage = mEtMilage.getText().toString().trim();
						noteText = etNotes.getText().toString().trim();

						// The typed note is saved as a suggestion before validation, so it is
						// stored even when validation then rejects the punch.
						refreshNotes(etNotes.getText().toString().trim());
						punchoutInputes = validatePunchOutInputs(noteText,
								mileage, false);
						if (punchoutInputes) {
							// When the app's activity is not active, the punch-out is handed to
							// Navigation_drawer through extras (key 1004); otherwise a
							// PunchOutEvent is posted for the running activity to handle.
							if (!((SelneNorData) getApplicationContext()).isActivityActive()) {
								// Records "Yes" in isNfcVerified_str once a tag has been matched.
								if (isNfcVerified)
									isNfcVerified_str = "Yes";
								CommonMethod.printLog(context, "APP NOT ACTIVE");
								Intent intent = new Intent(
										PunchOutPromptDialog.this,
										Navigation_drawer.class);
								intent.putExtra("key", 1004);
								intent.putExtra("mileage", mileage);
								intent.putExtra("notes", noteText);
								intent.putExtra("PPO_GEOFENCE", "manual_punch");
								intent.putExtra("NFC_DATA", nfc_enc_data);
								intent.putExtra("NFC_SERIAL_NUMBER",
										nfc_serial_no);
								intent.putExtra("NFC_STATUS", nfc_status);
								intent.putExtra("lastinoutaction",
										"PPOPunchOut_NotActiveState");
								// commit() writes "has_extras" synchronously, so the flag is
								// stored before the launched activity starts.
								editor.putBoolean("has_extras", true).commit();
								startActivity(intent);
								editor.apply();
							} else {
								if (isNfcVerified)
									isNfcVerified_str = "Yes";
								EventBus.getDefault()
										.post(new PunchOutEvent(noteText, mileage,
												"manual_punch", "",
												"PPOPunchOut_ActiveState",
												nfc_serial_no, nfc_enc_data,
												nfc_status));
								editor.apply();
								finish();
							}
							// Dismissing runs the dismiss listener, which cancels the notification
							// and finishes this activity.
							mDialog.dismiss();
							CommonMethod
									.setClickTrack("PPO punch-out Event",
											context);
						}


					}
				}

			}

		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelNotification();
				mDialog.dismiss();
				finish();
			}
		});

		mBtnSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean istoggleon = appPreferences.getBoolean(
						"punchPrompt", false);
				// The click time is updated only when every check passes, so taps rejected for
				// permissions do not restart the 1500 ms window.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
					return;
				}
				if (istoggleon) {
					if (Build.VERSION.SDK_INT >= 30) {
						if (!Settings.canDrawOverlays(context)) {
							CommonMethod.getNotification(context, context.
											        getString(
											        R.string.app_needs_to_drag_setting_for_punchprompt_alert),
									202,"Permissions Reminder");
						}
					}
				}
				if (!CommonMethod.checkLocationPermission(
						context)) {
					Toast.makeText(context, R.string.app_settings,
							Toast.LENGTH_SHORT).show();
				} else if (Constants.API_LEVEL >= Build.VERSION_CODES.P
						&& !CommonMethod.checkHighAccuracy(context)) {
					Toast.makeText(context,  context.getString(
							R.string.please_on_location),
							Toast.LENGTH_SHORT).show();
				} else if (!CommonMethod.checkHighAccuracy(context)) {
					Toast.makeText(
							context,  context.getString(
							R.string.please_enable_high_accuracy),
							Toast.LENGTH_SHORT).show();
				} else if (!CommonMethod.checkBatterySaverMode(
						context)) {
					CommonMethod.getToast(context,
							context.getString(
							R.string.please_disable_battery_saver));
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
						&& istoggleon && !Settings.canDrawOverlays(context)) {
					CommonMethod.getToast(context, context.getString(
									R.string.please_enable_drag_permission));
					CommonMethod.getNotification(context, context.
									        getString(
									        R.string.app_needs_to_drag_setting_for_punchprompt_alert),
							202,"Permissions Reminder");
				} else if (CommonMethod.checkActivityRecognitionPermissions(
						context)) {
					CommonMethod.getToast(
							context,
							context.getString(
							R.string.allow_activityreg_permission_to_notify_driving));
				} else {
					// The reminder is cancelled before validation, so it is gone even if the
					// inputs are then rejected.
					cancelNotification();
					mLastClickTime = SystemClock.elapsedRealtime();
					mileage = mEtMilage.getText().toString().trim();
					noteText = etNotes.getText().toString().trim();
					refreshNotes(etNotes.getText().toString().trim());
					// Passing true makes validation skip the NFC-verification requirement for a
					// switch.
					punchoutInputes = validatePunchOutInputs(noteText,
							mileage, true);
					if (punchoutInputes) {
						// When inactive, Navigation_drawer gets Entered_new_site_key 1005 and the
						// NFC fields, plus the static ATCH_SWITCH flag; the active path's
						// SwitchNavigationEvent carries only notes and mileage.
						if (!((SelneNorData) getApplicationContext()).isActivityActive()) {
							CommonMethod.printLog(context, "APP NOT ACTIVE");
							Intent intent = new Intent(
									getApplicationContext(),
									Navigation_drawer.class);
							intent.putExtra("Entered_new_site_key", 1005);
							intent.putExtra("mileage", mileage);
							intent.putExtra("notes", noteText);
							intent.putExtra("NFC_DATA", nfc_enc_data);
							intent.putExtra("NFC_SERIAL_NUMBER",
									nfc_serial_no);
							intent.putExtra("NFC_STATUS", nfc_status);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							SelneNorData.ATCH_SWITCH = true;
							editor.putBoolean("has_extras", true).apply();
							startActivity(intent);
						} else {
							EventBus.getDefault().post(
									new SwitchNavigationEvent(noteText,
											mileage));

						}
						// The note is stored under "out_note" on both paths, and the dialog is
						// dismissed only after validation has passed.
						editor.putString("out_note", noteText);
						editor.apply();
						mDialog.dismiss();

					}


				}


			}
		});
		mDialog.show();
	}

	/**
	 * Checks notes, then mileage, then NFC; the first empty mandatory field gets an error and
	 * focus, and the method returns false. If the job is missing or has an empty encrypted value
	 * or serial number, no tag is required and it returns true. Example: NFC punch on, job with
	 * both values, no verified tag: punch-out shows a toast and returns false, while a switch
	 * returns true.
	 */
	private boolean validatePunchOutInputs(String notes, String milage,
										   boolean is_switch) {
		boolean result = true;
		LogEventData logEventData = SQLiteAdapter.getInstance(
				context).getLastEvent();
		// Also resets the sqLiteAdapter field, which later code such as onNewIntent reads.
		sqLiteAdapter = SQLiteAdapter.getInstance(context);
		Job job = sqLiteAdapter.getJobDetails(logEventData.getJob_number());
		if (isNotesMandatory) {
			if (notes.trim().length() == 0) {
				etNotes.setError(getString(R.string.notes_mandatory));
				etNotes.requestFocus();
				result = false;
				return result;
			}
		}
		if (isMileageMandatory) {
			if (milage.trim().length() == 0) {
				mEtMilage.setError(getString(R.string.mileage_mandatory));
				mEtMilage.requestFocus();
				result = false;
				return result;
			}
		}
		if (isNfcPunch) {
			if (job == null || job.getNFCEncryptData().isEmpty() ||
					job.getNFCSerialNum().isEmpty()) {
				return true;
			}
			if (!isNfcVerified && !is_switch) {
				CommonMethod.setToast(context,
						getString(R.string.company_doesnt_allow_punchout_please_tap_nfc_tag));
				result = false;
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appPreferences = getSharedPreferences("appPreference",
				Context.MODE_PRIVATE);
		editor = appPreferences.edit();
		isNfcPunch = appPreferences
				.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);
		// The NFC adapter is fetched only if the setting is on at creation; onResume re-reads the
		// setting, but dispatch still depends on this adapter being non-null.
		if (isNfcPunch) {
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		}
		// With no stored employee number the activity closes before any database access.
		if (appPreferences.getString("employeeNumber", "").isEmpty()) {
			finish();
			return;
		}

		sqLiteAdapter = SQLiteAdapter.getInstance(context);
		appSession = new AppSession(context);
		customerNumber = appSession.getJobNumber();
		taskNumber = appSession.getTaskNumber();
		// Mileage only gives MODE_MILAGE, notes only MODE_NOTE, and both give MODE_MILAGE_NOTE;
		// with neither set, dialogMode keeps its default of 0.
		if (appPreferences.getBoolean("keySettingMileage", false)
				&& !appPreferences.getBoolean("keySettingNotes",
				false))
			dialogMode = MODE_MILAGE;
		else if (!appPreferences.getBoolean("keySettingMileage",
				false)
				&& appPreferences.getBoolean("keySettingNotes",
				false))
			dialogMode = MODE_NOTE;
		else if (appPreferences.getBoolean("keySettingMileage",
				false)
				&& appPreferences.getBoolean("keySettingNotes",
				false))
			dialogMode = MODE_MILAGE_NOTE;
		LogEventData logEventData = sqLiteAdapter.getLastEvent();
		String previous_punch_time = logEventData.getDate_time();
		// Stores the last event's time under "previous_punch_time" before anything else about the
		// punch-out is decided.
		editor.putString("previous_punch_time", previous_punch_time);
		editor.apply();
		workday_AutoPunch = appPreferences.getBoolean(
				"KEY_SETTING_DSP_PUNCH", false);
		isNotesMandatory = appPreferences.getBoolean(
				"key_setting_notes_mandatory", false);
		isMileageMandatory = appPreferences.getBoolean(
				"key_setting_mileage_mandatory", false);

		CommonMethod.printLog(context,
				"ppo alert dialog" + logEventData.getPunched_status());
		// The prompt is relevant only while punched in; any other status finishes the activity.
		if (logEventData.getPunched_status().equals("LOG IN")) {
			// Missing extras become "0.0" or "0"; prompt_altitude is read from the
			// "prompt_vertical_accuracy" extra.
			prompt_latitude = String.valueOf(getIntent().getDoubleExtra(
					"prompt_latitude", 0));
			prompt_longitude = String.valueOf(getIntent().getDoubleExtra(
					"prompt_longitude", 0));
			prompt_radius = String.valueOf(getIntent().getFloatExtra(
					"prompt_radius", 0));
			prompt_timestamp = String.valueOf(getIntent().getLongExtra(
					"prompt_timestamp", 0));
			prompt_altitude = String.valueOf(getIntent().getDoubleExtra(
					"prompt_vertical_accuracy", 0));
			prompt_speed = String.valueOf(getIntent().getFloatExtra(
					"prompt_speed", 0));
			CommonMethod.printLog(context,
					"ppo alert dialog" + prompt_latitude + "  "
							+ prompt_latitude + " " + prompt_radius + " "
							+ prompt_speed);
			// When the entered-new-site setting is on, a PunchInPromptTask runs on the thread pool
			// for each listed job whose number is not "0".
			jobs = (ArrayList<Job>) getIntent()
					.getSerializableExtra("key");
			CommonMethod.printLog(context,
					"jobs " + (jobs == null ? 0 : jobs.size()) + " " + "jobs list " + jobs);
			if (appPreferences.getBoolean(
					"key_setting_entered_new_site", false)
					&& jobs != null && jobs.size() > 0) {
				for (Job job : jobs) {
					if (!job.getJobNumber().equalsIgnoreCase("0")) {
						CommonMethod.printLog(context,
								"entered new site " + job.getJobName());
						new PunchInPromptTask(context,
								job.getJobNumber(), taskNumber, "2",
								prompt_latitude, prompt_longitude,
								prompt_radius, prompt_timestamp,
								prompt_altitude, prompt_speed)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}

			}


			// With workday auto-punch on, no dialog or notification appears and the activity
			// finishes.
			if (!workday_AutoPunch) {
				showSwitchPunchOutDialog(dialogMode, false);
				if (!isNfcPunch) {
					sendNotification(getString(R.string.you_are_leaving_a_work_location_don_t_forget_to_stop_the_clock),
							notificationId, getApplicationContext());
				} else {
					sendNotification(getString(R.string.you_are_leaving_a_work_location_don_t_forget_to_stop_the_clock_with_nfc),
							notificationId, getApplicationContext());
				}
			}
			// This must come after showSwitchPunchOutDialog, because etNotes is assigned only
			// there.
			if (!workday_AutoPunch)
				refreshNotes(etNotes.getText().toString().trim());
			else
				finish();

		} else {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonMethod.printLog(context, "LEFT SITE DESTROY");
		// Dismissing here runs the dismiss listener too, which calls finish on the activity
		// already being destroyed.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		// Back closes both the dialog and the activity, and returns false instead of the
		// superclass result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDialog != null)
				mDialog.dismiss();
			finish();
			return false;
		}
		return handled;
	}

	String isNfcVerified_str = "";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!isNfcPunch) {
			return;
		}
		// Tags arrive here through the SINGLE_TOP foreground-dispatch intent set up in onResume;
		// nothing happens unless an NFC punch is required.
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null) {
			Toast.makeText(this, getString(R.string.tag_detected), Toast
							.LENGTH_SHORT)
					.show();

			Ndef ndef = Ndef.get(tag);
			byte[] uid = tag.getId();
			String ids = String.valueOf(uid);
			Log.e("uid", "" + ids);
			String slnno = new String();
			// Each UID byte becomes two lowercase hex digits; for example, byte 0x0A gives "a",
			// which is padded to "0a".
			for (int i = 0; i < uid.length; i++) {
				String x = Integer
						.toHexString(((uid[i] & 0xFF) + 0x100) & 0xFF);
				Log.e("tagid ", "" + x);
				if (x.length() == 1) {
					x = "0" + x;
				}
				slnno += x;
			}
			try {
				ndef.connect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ndef != null) {
				try {
					String recordText = "";
					String condefJobnum = "";
					String encryptvalue = "";
					Parcelable[] rawMessages = intent.getParcelableArrayExtra(
							NfcAdapter.EXTRA_NDEF_MESSAGES);
					// The NDEF message is read as three records: [0] text, [1] job number and [2]
					// encrypted value; a shorter message throws, and the catch below handles it.
					if (rawMessages != null) {
						NdefMessage message = (NdefMessage) rawMessages[0];
						message.getRecords();
						recordText = new String(message.getRecords()[0]
								.getPayload());
						CommonMethod.printLog(context,
								"ndef record 1" + recordText);
						condefJobnum = new String(message.getRecords()[1]
								.getPayload());
						CommonMethod.printLog(context,
								"ndef record 1" + condefJobnum);
						encryptvalue = new String(message.getRecords()[2]
								.getPayload());
						CommonMethod.printLog(context,
								"ndef record 1" + encryptvalue);
					}

					String lastEventJobNumber = SQLiteAdapter.getInstance(context).getLastEvent()
							.getJob_number();
					// pad the serial number to 20 hex characters
					while (slnno.length() < 20) {
						// A 7-byte UID gives 14 hex characters, so six '0' characters are added on
						// the right; a UID of 10 bytes or more is left as is.
						slnno = slnno + '0';
					}
					CommonMethod.printLog(context,
							"SLNO1" + slnno + " " + slnno.length());

					Job assignedJob  = sqLiteAdapter.getJobDetails(lastEventJobNumber);
					// The tag's job record must equal the last event's job number, ignoring case,
					// and the serial and encrypted value must both match the job's stored values.
					// Only then are the verified flag, the NFC fields and status "2" set. A serial
					// or encrypted-value mismatch shows no message.
					if (lastEventJobNumber.equalsIgnoreCase(condefJobnum)) {
						if (slnno.equalsIgnoreCase(
								assignedJob.getNFCSerialNum()) &&
								encryptvalue
										.equalsIgnoreCase(
												assignedJob.getNFCEncryptData())) {
							isNfcVerified = true;
							nfc_serial_no = slnno;
							nfc_enc_data = encryptvalue;
							nfc_status = "2";

							mBtnPunchout.setText(R.string.punch_out);
							Toast.makeText(
									context,
									getString(R.string.nfc_verified_successfully),
									Toast.LENGTH_SHORT).show();

						}
					} else {
						Toast.makeText(context,
								getString(R.string.nfc_data_mismatch),
								Toast.LENGTH_SHORT).show();
					}



				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						// Closes the tag connection whether reading succeeded or threw.
						ndef.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(context, getString(R.string.please_try_again),
						Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(context, getString(R.string.please_try_again),
					Toast.LENGTH_SHORT)
					.show();

		}


	}

	@Override
	protected void onPause() {
		if (mNfcAdapter != null) {
			// Foreground dispatch is turned off before the activity leaves the foreground.
			mNfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so settings changed while paused apply to the hints and
		// validation.
		isNotesMandatory = appPreferences.getBoolean(
				"key_setting_notes_mandatory", false);
		isMileageMandatory = appPreferences.getBoolean(
				"key_setting_mileage_mandatory", false);
		isNfcPunch = appPreferences
				.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);
		IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		IntentFilter techDetected = new IntentFilter(
				NfcAdapter.ACTION_TECH_DISCOVERED);
		IntentFilter[] filters = new IntentFilter[]{techDetected, filter, ndef};
		// SINGLE_TOP sends the scan to onNewIntent of this instance rather than a new one;
		// FLAG_MUTABLE lets the system add the tag extras to the intent.
		PendingIntent pendingIntent = PendingIntent
				.getActivity(this, 0, new Intent(this, getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
		if (mNfcAdapter != null) {
			mNfcAdapter.enableForegroundDispatch(this, pendingIntent, filters,
					null);
		}


	}

	/**
	 * Stores non-empty trimmed text as a new note, then reloads every saved note into a fresh
	 * adapter on etNotes, so etNotes must already exist.
	 */
	public void refreshNotes(String data) {
		SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);

		if (data != null && !data.isEmpty()) {
			sqLiteAdapter.insertNotes(data.trim());

		}
		notesarr = sqLiteAdapter.getNotes();
		notesAdapter = new NotesAdapter(context, notesarr);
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


}
