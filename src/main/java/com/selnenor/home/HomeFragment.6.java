package com.selnenor.home;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Home screen for punching in and out and switching job or task. The customer and task views show
 * either a name or a number, depending on the selection and the last punch event.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
		WebCompleteListener, CovidCheckboxListner,
		NetworkChangeCallback {

	private TextView mTvCustomerName, mTvCustomerNo, mTvCustomerAlphaNumericNo;
	private TextView mTvTaskName, mTvTaskNo;

	private Button btnProceed;
	private Button btnSwitch;
	ImageButton project_jobInfo;
	AutoCompleteTextView etNotes;

	private boolean statusPaidbreak;
	private AlertDialog paidbrk_al;

	private String jobTitle, taskTitle;
	/**
	 * Shift length in hours that must pass since the last event before a paid break is checked.
	 */
	private int shift_time;
	private Activity context;
	private SQLiteAdapter sqLiteAdapter;
	private SelneNorData selneNorData;
	private SharedPreferences.Editor editor;

	private RelativeLayout punchin_home;
	private LinearLayout punchout_home;


	private SharedPreferences appPreferences;
	private boolean statusCustomer;
	public EditText etVehicleNo, etMileage;

	private LinearLayout switching;
	private View view;

	LinearLayout projectPlus_homeScreen;
	private boolean isAlphaNumericEnabled;

	/**
	 * True when the schedule time is now or later; a time exactly equal to now still counts.
	 */
	private boolean isScheduleExistNow(String mySchedule) {
		long selecteTime = CommonMethod.stringTimetoMilliSeconds(mySchedule);
		return selecteTime >= System.currentTimeMillis();
	}

	/**
	 * Returns true only when it has opened the paid-break dialog. The caller must then stop its
	 * own punch-out or switch, because the dialog's button carries that action on. Returns false
	 * when the setting is off, the last event has no UTC time, or the shift is not yet long
	 * enough.
	 */
	private boolean ispaidbreaksTaken(boolean isSwitch) {
		if (statusPaidbreak) {

			LogEventData data = sqLiteAdapter.getLastEvent();

			String currentTime = CommonMethod.converToUTC(CommonMethod
					.getCurrentTimeStamp());
			CommonMethod.printLog(context, "Punch out " + data.getUtc_time());
			if (data.getUtc_time() != null) {
				long diff = CommonMethod.getDiffernceTime(data.getUtc_time(),
						currentTime);

				long diffMinutes = diff / (60 * 1000);
				boolean isPaidTaken = false;

				// shift_time is in hours and diffMinutes in minutes, so the hours are scaled by
				// 60. For example, shift_time 8 gives 480, and a last event 8 h 5 min ago (485
				// minutes) reaches the check.
				if (diffMinutes >= shift_time * 60) {

					ArrayList<String> paidBreakList = CommonMethod
							.getArrayList("PAID_BREAK_LIST", context);

					if (paidBreakList != null) {

						for (String str : paidBreakList) {

							// Any entry containing "yes" counts as a paid break taken. A missing
							// list is treated the same as a list with none.
							if (str.contains("yes"))
								isPaidTaken = true;
						}
					}

					if (paidBreakList == null || !isPaidTaken) {

						paidBreakDailog(context, isSwitch);

						return true;
					}

				}
			}
		}
		return false;
	}

	private String noCustomerJob() {
		return context.getString(R.string.no_job, jobTitle);
	}

	private String noCustomerTask() {
		return context.getString(R.string.no_task, taskTitle);
	}

	private void paidBreakDailog(final Activity mContext,
			final boolean isSwitch) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				R.style.CustomAlertDialog);

		// The layout is inflated with the content view as parent only for its layout parameters.
		// It is not attached, because the dialog owns it.
		ViewGroup container = (ViewGroup) view
				.findViewById(android.R.id.content);

		View dialogView = LayoutInflater.from(view.getContext()).inflate(
				R.layout.paid_brk_alert, container, false);
		builder.setView(dialogView);

		paidbrk_al = builder.create();
		paidbrk_al.show();
		Button punchOutButton = dialogView.findViewById(R.IdResources.punchout_btn);
		Button cancelButton = dialogView.findViewById(R.IdResources.cancel_btn);
		// The same dialog serves both actions; the button label tells the user which one proceeds.
		punchOutButton.setText(mContext.getString(isSwitch ? R.string.switch_
				: R.string.punch_out));

		punchOutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				paidbrk_al.dismiss();

				if (isSwitch) {

					// Mileage and note are stored for the switch before the fields are cleared
					// just below. Reversing the order would save empty strings.
					editor.putString("out_mileage", etMileage.getText()
							.toString().trim());
					editor.putString("out_note", etNotes.getText().toString()
							.trim());
					editor.apply();
					etMileage.setText("");
					etVehicleNo.setText("");
					etNotes.setText("");
					displaySwitchScreen();
				} else {
					punchOutAction();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				paidbrk_al.dismiss();
			}
		});
	}

	/**
	 * Selection flags are reset before the punch-out, so the next visit to the home screen starts
	 * unselected. Notes are trimmed for the punch-out; mileage is sent as typed.
	 */
	private void punchOutAction() {

		punchin_home.setVisibility(View.GONE);
		punchout_home.setVisibility(View.VISIBLE);
		projectPlus_homeScreen.setVisibility(View.GONE);
		switching.setVisibility(View.GONE);

		selneNorData.setJobSelected(false);
		selneNorData.setTaskSelected(false);
		selneNorData.setSetting(false);

		refreshNotes(etNotes.getText().toString());

		getPunchOut(etNotes.getText().toString().trim(), etMileage.getText()
				.toString(), false);
	}

	private int mProgressStatus = 0;

    private void punchinFromCovidChecklist(String guID) {
        // Acts only while the switch button reads "punch in". RE_ENTER is cleared and PUNCH_STATUS
        // set to "switch_out" before either punch-in call.
        if (btnSwitch.getText().toString().trim()
                .equals(getString(R.string.punch_in))) {
            editor.putString(Constants.RE_ENTER, "");
            editor.putString(Constants.PUNCH_STATUS, "switch_out");
            editor.apply();

            if (!statusCustomer) {
                refreshNotes(etNotes.getText().toString().trim());
                // With no customer the job number is sent as "0", the value setSortStatus treats
                // as "no customer or job".
                getPunchIn("0",
                        mTvTaskNo.getText().toString().trim(), etNotes
                                .getText().toString().trim(), etMileage
                                .getText().toString(), false, guID);

                punchin_home.setVisibility(View.VISIBLE);

                if (appPreferences.getBoolean("key_setting_project_plus",false)) {
                    projectPlus_homeScreen.setVisibility(View.GONE);
                }
                punchin_home.setVisibility(View.VISIBLE);
                punchout_home.setVisibility(View.GONE);
                switching.setVisibility(View.GONE);
            } else {

                sqLiteAdapter = SQLiteAdapter
                        .getInstance(getContext());

                mProgressStatus = 0;
                refreshNotes(etNotes.getText().toString().trim());
                // The job number sent here is read back from the mTvCustomerNo view, which
                // setSortStatus fills (with "0" for no job). The text must therefore be set before
                // this runs.
                getPunchIn(
                        mTvCustomerNo.getText().toString(), mTvTaskNo
                                .getText().toString(), etNotes.getText()
                                .toString().trim(), etMileage.getText()
                                .toString(), false, guID);

                punchin_home.setVisibility(View.VISIBLE);

                if (appPreferences.getBoolean("key_setting_project_plus",false)) {
                    projectPlus_homeScreen.setVisibility(View.VISIBLE);
                }
                punchout_home.setVisibility(View.GONE);
                switching.setVisibility(View.GONE);

                // commit() writes synchronously, so the chosen job and task numbers are stored
                // before the selection flags are reset below.
                editor.putString("customer_job_number",
                        mTvCustomerNo.getText().toString().trim());
                editor.putString("customer_task_number", mTvTaskNo.getText().toString()
                        .trim());
                editor.commit();

                selneNorData.setJobSelected(false);
                selneNorData.setTaskSelected(false);
                selneNorData.setSetting(false);
            }
        }
    }

	private String selectCustomerJob() {
		return context.getString(R.string.select_customer_job, jobTitle);
	}

	private String selectCustomerTask() {
		return context.getString(R.string.select_task, taskTitle);
	}

	/**
	 * Shows the customer job and the task either by name or by number,
	 * depending on the current selection and the last punch event.
	 */

	private void setSortStatus() {

		CommonMethod.printLog(context, "printlogssss"
				+ selneNorData.isJobSelected()
				+ "   " + selneNorData.getJobName() + "  "
				+ selneNorData.getJobNumber());
		SQLiteAdapter mDb = SQLiteAdapter.getInstance(context);
		LogEventData data = mDb.getLastEvent();

		// An empty status means there is no previous event. Like a logged-out state, it starts
		// with names shown and numbers hidden; the branches below may override this.
		if (data.getPunched_status().equals("LOG OUT")
				|| data.getPunched_status().equals("")) {
			mTvCustomerName.setVisibility(View.VISIBLE);
			mTvTaskName.setVisibility(View.VISIBLE);
			mTvTaskNo.setVisibility(View.GONE);
			mTvCustomerNo.setVisibility(View.GONE);
		}

		if (selneNorData.isJobSelected()) {

			// A visible proceed button means a selection is in progress, so the view follows the
			// current selection. Otherwise it follows the last punch event.
			if (btnProceed.getVisibility() == View.VISIBLE) {

				if (selneNorData.getJobName() != null && selneNorData.getJobNumber().equals("0")) { // SHOW "NO CUSTOMER OR JOB"

					mTvCustomerNo.setVisibility(View.GONE);
					mTvCustomerName
							.setVisibility(View.VISIBLE);
					mTvCustomerName
							.setText(noCustomerJob());

					if (isAlphaNumericEnabled)
						mTvCustomerAlphaNumericNo.setText("");

					// The number view holds "0" even while hidden, because punch-in reads the job
					// number from its text.
					mTvCustomerNo.setText("0");
					project_jobInfo.setVisibility(View.GONE);

				} else if (selneNorData.getJobName() != null && selneNorData.getJobName().isEmpty() && !selneNorData.getJobNumber().equals("0")) { // SHOW JOB ID ONLY

					mTvCustomerNo.setVisibility(View.VISIBLE);
					if (isAlphaNumericEnabled)
						mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());

					mTvCustomerNo.setText(selneNorData
							.getJobNumber());
					mTvCustomerName
							.setVisibility(View.GONE);
					mTvCustomerName.setText("");
				} else if (selneNorData.getJobName() != null && (selneNorData.getJobName() == null || !selneNorData.getJobName().isEmpty())) { // SHOW JOB NAME

					mTvCustomerNo.setVisibility(View.GONE);
					mTvCustomerName
							.setVisibility(View.VISIBLE);

				} else { // SHOW JOB ID


					mTvCustomerNo.setVisibility(View.VISIBLE);
					if (isAlphaNumericEnabled)
						mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());
					mTvCustomerNo.setText(selneNorData
							.getJobNumber());
					mTvCustomerName
							.setVisibility(View.GONE);
					mTvCustomerName.setText("");
				}


			} else {

				if (selneNorData.getJobName() == null) { // SHOW JOB ID

					mTvCustomerNo.setVisibility(View.VISIBLE);
					if (isAlphaNumericEnabled)
						mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());

					mTvCustomerNo.setText(selneNorData
							.getJobNumber());
					mTvCustomerName
							.setVisibility(View.GONE);
					mTvCustomerName.setText("");
				} else {
					if (selneNorData.getJobNumber().equals("0")) {

						mTvCustomerNo.setVisibility(View.GONE);
						mTvCustomerName
								.setVisibility(View.VISIBLE);
						mTvCustomerName
								.setText(noCustomerJob());

						// The alpha-numeric view is cleared first so it stays empty when the
						// option is off.
						mTvCustomerAlphaNumericNo.setText("");

						if (isAlphaNumericEnabled) {
							mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());
						}
						mTvCustomerNo.setText("0");
					}
					else if (!selneNorData.getJobName().trim()
							.equals("")) {
						mTvCustomerNo.setVisibility(View.GONE);
						mTvCustomerName
								.setVisibility(View.VISIBLE);
					}
					else {
						if (selneNorData
								.getJobName().trim()
								.equals("")) {
							mTvCustomerNo.setVisibility(View.VISIBLE);
							if (isAlphaNumericEnabled)
								mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());
						} else {

							mTvCustomerNo.setVisibility(View.VISIBLE);
							if (isAlphaNumericEnabled)
								mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());

						}
						mTvCustomerNo.setText(selneNorData
								.getJobNumber());
						mTvCustomerName
								.setVisibility(View.GONE);
						mTvCustomerName.setText("");
					}

				}
			}
		} else {
			if (btnProceed.getVisibility() == View.VISIBLE) {

				if (selneNorData.getJobName() != null && selneNorData
						.getJobName().trim().equals("")) {

					if(selneNorData.isJobSelected()) {
						mTvCustomerNo
								.setVisibility(View.VISIBLE);

						if (isAlphaNumericEnabled)
							mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());

						mTvCustomerNo
								.setText(selneNorData
										.getJobNumber());
						mTvCustomerName
								.setVisibility(View.GONE);
					} else
					{
						mTvCustomerNo.setVisibility(View.GONE);
						mTvCustomerName
								.setVisibility(View.VISIBLE);
					}

				}
				else if (selneNorData.isJobSelected() && selneNorData.getJobName() != null && selneNorData.getJobNumber().equals("0")) { // SHOW "NO CUSTOMER OR JOB"

					mTvCustomerNo.setVisibility(View.GONE);
					mTvCustomerName
							.setVisibility(View.VISIBLE);
					mTvCustomerName
							.setText(noCustomerJob());
					mTvCustomerAlphaNumericNo.setText("");

					if (isAlphaNumericEnabled)
						mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());

					mTvCustomerNo.setText("0");
					project_jobInfo.setVisibility(View.GONE);

				} else if (selneNorData.isJobSelected() && selneNorData.getJobName() != null && selneNorData.getJobName().trim().equals("") && !selneNorData.getJobNumber().equals("0")) { // SHOW JOB ID ONLY

					mTvCustomerNo.setVisibility(View.VISIBLE);

					if (isAlphaNumericEnabled)
						mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());

					mTvCustomerNo.setText(selneNorData
							.getJobNumber());
					mTvCustomerName
							.setVisibility(View.GONE);
				}
				else if (selneNorData.isJobSelected() && selneNorData.getJobNumber().equals("0")) {
					mTvCustomerNo.setVisibility(View.GONE);
					mTvCustomerName.setVisibility(View.VISIBLE);
					mTvCustomerName.setText(noCustomerJob());
					mTvCustomerAlphaNumericNo.setText("");
					if(isAlphaNumericEnabled)
                        mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());
					mTvCustomerNo.setText("0");
					project_jobInfo.setVisibility(View.GONE);
				}else
				{
					mTvCustomerNo.setVisibility(View.GONE);
					mTvCustomerName.setVisibility(View.VISIBLE);
				}

			} else {

				// Job number "0" on a logged-in event means the punch was made without a customer
				// or job.
				if (data.getPunched_status().equals("LOG IN")
						&& data.getJob_number().equals("0")) {
					mTvCustomerNo.setVisibility(View.GONE);
					mTvCustomerName.setVisibility(View.VISIBLE);
					mTvCustomerName.setText(noCustomerJob());
					mTvCustomerAlphaNumericNo.setText("");
					if (isAlphaNumericEnabled)
						mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());
					mTvCustomerNo.setText("0");
				} else {

					// When the database has no name for the punched job number, the number is
					// shown in place of the name.
					if (data.getPunched_status().equalsIgnoreCase("LOG IN")
							&& mDb.getJobName(data.getJob_number()).trim().equals("")
							&& !data.getJob_number().equals("")) {
						mTvCustomerNo.setVisibility(View.VISIBLE);
						mTvCustomerName.setVisibility(View.GONE);

					} else {
						mTvCustomerNo.setVisibility(View.GONE);
						mTvCustomerName.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		if (selneNorData.isTaskSelected()) {
			if (btnProceed.getVisibility() == View.VISIBLE) {
				// A task number of "0" or empty with an empty name means no task was chosen.
				if (selneNorData.getTaskName() != null && selneNorData
						.getTaskName().equals("")
						&& (selneNorData.getTaskNumber().equals("0") || selneNorData.getTaskNumber().equals(""))) {
					mTvTaskNo.setVisibility(View.GONE);
					mTvTaskName
							.setVisibility(View.VISIBLE);
					mTvTaskName.setText(noCustomerTask());
				}
				else if (selneNorData.getTaskName() != null && selneNorData
						.getTaskName().equals("") && !selneNorData.getTaskNumber().equals("0")) {
					mTvTaskNo.setVisibility(View.VISIBLE);
					mTvTaskName.setVisibility(View.GONE);
				}
				else {
					mTvTaskNo.setVisibility(View.GONE);
					mTvTaskName.setVisibility(View.VISIBLE);
				}
			} else {
				if (data.getPunched_status().equals("LOG IN")
						&& (data.getTask_number().equals("") || data.getTask_number().equals("0"))) {
					mTvTaskNo.setVisibility(View.GONE);
					mTvTaskName.setVisibility(View.VISIBLE);
					mTvTaskName
							.setText(noCustomerTask());
				} else {

					// A null task name shows the number. The early return skips nothing, since
					// this is the last step.
					if (selneNorData.getTaskName() == null) {
						mTvTaskNo.setVisibility(View.VISIBLE);
						mTvTaskName.setVisibility(View.GONE);
						return;

					} else if (selneNorData.getTaskName().trim()
							.equals("")) {

						if (!selneNorData.getTaskName().trim()
								.equals(""))
							mTvTaskNo.setVisibility(View.GONE);
						else
							mTvTaskNo.setVisibility(View.VISIBLE);

						mTvTaskName.setVisibility(View.GONE);
						return;
					} else {
						mTvTaskNo.setVisibility(View.GONE);
						mTvTaskName.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			if (btnProceed.getVisibility() == View.VISIBLE) {
				if (selneNorData.getTaskName() != null && selneNorData
						.getTaskName().equals("") && selneNorData.isTaskSelected()) {
					mTvTaskNo.setVisibility(View.VISIBLE);
					mTvTaskName.setVisibility(View.GONE);
				}
				else if (selneNorData.isTaskSelected() && selneNorData
						.getTaskName() != null && selneNorData.getTaskNumber().equals("0")) {
					mTvTaskNo.setVisibility(View.GONE);
					mTvTaskName
							.setVisibility(View.VISIBLE);
					mTvTaskName.setText(noCustomerTask());
				}
				else if (selneNorData.isTaskSelected() && selneNorData
						.getTaskName() != null && selneNorData.getTaskName().trim().equals("") && !selneNorData.getTaskNumber().equals("0")) {
					mTvTaskNo.setVisibility(View.VISIBLE);
					mTvTaskName.setVisibility(View.GONE);
				}
				else {
					mTvTaskNo.setVisibility(View.GONE);
					mTvTaskName.setVisibility(View.VISIBLE);
				}
			} else {
				if (data.getPunched_status().equalsIgnoreCase("LOG IN")) {
					if (data.getTask_number().trim().equals("") || data.getTask_number().equalsIgnoreCase("0")) {
						mTvTaskNo.setVisibility(View.GONE);
						mTvTaskName.setVisibility(View.VISIBLE);
						mTvTaskName
								.setText(noCustomerTask());

					} else {
						// When the database has no name for the punched task number, the number is
						// shown in place of the name.
						if (mDb.getTaskName(data.getTask_number())
								.trim().equals("") && !data.getTask_number().equals("0")) {
							{
								mTvTaskNo.setVisibility(View.VISIBLE);

								mTvTaskName.setVisibility(View.GONE);
							}
						} else {
							mTvTaskNo.setVisibility(View.GONE);
							mTvTaskName.setVisibility(View.VISIBLE);
						}
					}
				} else {
					mTvTaskNo.setVisibility(View.GONE);
					mTvTaskName.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void startVoiceInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Recognition language is fixed to English whatever the device locale.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH);
		// Message appears when the speaking window is open
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
		try {
			// Request code 100 identifies the speech result when it comes back to this fragment.
			startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException e) {
			// No speech recognizer available: open the Google app in the store
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.google.android.googlequicksearchbox")));
		}
	}
	/**
	 * Requested through the host activity, so the result goes to the activity's permission
	 * callback. It shares request code 1 with the camera request, so only the permission names
	 * tell the two apart.
	 */
	private void requestPermission() {
		ActivityCompat.requestPermissions(getActivity(),
				new String[]{Manifest.permission.RECORD_AUDIO},
				1);
	}
	private void requestcameraPermission() {
		ActivityCompat.requestPermissions(getActivity(),
				new String[]{Manifest.permission.CAMERA},
				1);
	}

}
