package com.selnenor.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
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
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.adapter.HomeChecklistAdapter;
import com.selnenor.data.Checklist;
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
import com.selnenor.location.LocationTrackerAll;
import java.util.ArrayList;

/**
 * Home screen for punching in, out and switching jobs. The host activity must implement
 * LastLogCompleteListener and LocationResult, because the punch tasks cast context to both.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
		WebCompleteListener, CovidCheckboxListner, NetworkChangeCallback {

	private Activity context;

	public EditText etVehicleNo;
	public EditText etMileage;
	AutoCompleteTextView etNotes;
	private TextView mTvTaskName;
	private TextView mTvTaskNo;
	private TextView mTvCustomerName;
	private TextView mTvCustomerNo;
	private String sNotes;
	private String sMileage;
	private Button btnSwitch;
	private SQLiteAdapter sqLiteAdapter;
	private SelneNorData selneNorData;
	private SharedPreferences.Editor editor;
	private SharedPreferences appPreferences;
	private boolean statusLocation;
	private String sjobNumber;
	private String staskNumber;
	private LogEventData eventData;
	private View view;
	boolean statusLoneWorker;
	private CheckBox loneworker_cb;
	private RelativeLayout punchin_home;
	private LinearLayout punchout_home;
	private LinearLayout switching;
	Dialog mDialog;
	private boolean statusBlockPunch;
	private int mProgressStatus = 0;


	LinearLayout paid_break_ll;
	LinearLayout projectPlus_homeScreen;
	boolean punchinInputes;
	public static Location location;
	private String taskTitle;
	private String jobTitle;
	String lastAction = "";
	boolean statusAttachment = false;
	ImageButton project_jobInfo;
	private RecyclerView paidbreak_list_rv;
	private boolean statusCustomer;

	int userStatusFlag;
	private LogEventData previousLogeventData;
	boolean is_covid_screening;

	private boolean stausNfcPunchMandatory;
	String nfc_enc_data = "";
	String nfc_serial_no = "";
	String nfc_status = "";
	boolean picUpdated = false;
	private String isNfcVerified = "no";

	/**
	 * Starts a punch-in, but only when checkStatusEnforceLocation() passes. A switch takes the
	 * vehicle number from the "vehicle_no_value" preference that getProceed() saved. A plain
	 * punch-in reads it from etVehicleNo.
	 */
	public void getPunchIn(String customerNo, String taskNumber , String notes , String mileage , boolean isSwitch , String actionData)
	{

		// 1 marks a punch-in and 2 a punch-out. Set before getActualStatusValue runs.
		userStatusFlag = 1;

		getActualStatusValue(customerNo, taskNumber, notes, mileage);
		// Lone-worker mode is sent only when the feature is on and the box is ticked.
		boolean isLoneWorker =  statusLoneWorker && loneworker_cb.isChecked();
		CommonMethod.printLog(context, "ssssVinewswit " + isLoneWorker);
        if (isSwitch)
        {
            CommonMethod.printLog(context, "ssssVinewswit switch " + sjobNumber + "  "  + isLoneWorker);
			CommonMethod.printLog(context, "Home fragment etVehino" + appPreferences.getString("vehicle_no_value",""));

            if (checkStatusEnforceLocation()) {
			  new PunchInTask(
					context,
					"Log%20in",
					sjobNumber,
					staskNumber,
					sMileage,
					sNotes,
					(LastLogCompleteListener) context,
					(LocationResult) context,
					statusLocation,
					  "","","",isLoneWorker,"Switch",actionData,nfc_serial_no,nfc_enc_data,nfc_status, appPreferences.getString("vehicle_no_value","")).execute();

				// Only a switch clears RE_ENTER.
				editor.putString(Constants.RE_ENTER, "");
				editor.apply();
				// The NFC values are reset once the task is started, so a scan is not sent again
				// with a later punch.
				isNfcVerified = "no";
				nfc_enc_data = "";
				nfc_serial_no = "";
				nfc_status = "";
            }

        } else {

            if (checkStatusEnforceLocation()) {

				CommonMethod.printLog(context, "Home fragment 2 etVehino" + etVehicleNo.getText().toString());
				new PunchInTask(
						context,
						"Log%20in",
						sjobNumber,
						staskNumber,
						sMileage,
						sNotes,
						(LastLogCompleteListener) context,
						(LocationResult) context,
						statusLocation,
						"","","",isLoneWorker,"HomePunchin",actionData,nfc_serial_no,nfc_enc_data,nfc_status, etVehicleNo.getText().toString()).execute();

				isNfcVerified = "no";
				nfc_enc_data = "";
				nfc_serial_no = "";
				nfc_status = "";
            }
		}
	}



	/**
	 * Punch-out. The job and task sent come from the last stored event, not from the latest_*
	 * preferences passed to getActualStatusValue.
	 */
	public void getPunchOut(String oNotes, String oMileage, boolean isSwitch)
	{

		userStatusFlag = 2;
		// "-1" is the default when no latest job or task was saved.
		getActualStatusValue(appPreferences.getString("latest_customer_number", "-1"), appPreferences.getString("latest_task_number", "-1"), oNotes, oMileage);
		CommonMethod.printLog(context, "Vehicle number editing get Punch out" );
		if (checkStatusEnforceLocation()) {
			sqLiteAdapter = SQLiteAdapter
					.getInstance(context);
          eventData = sqLiteAdapter.getLastEvent();
			if (isSwitch)
				lastAction = "Switch";
			else
				lastAction = "HomePunchout";

			new PunchOutTask(
					context,
					"Log%20out",
					eventData.getJob_number(),
					eventData.getTask_number(),
					sMileage,
					sNotes,
					(LastLogCompleteListener) context,
					0,
					(LocationResult) context, statusLocation, isSwitch,false,"manual_punch",lastAction,nfc_serial_no,nfc_enc_data,nfc_status)
					.execute("");
			// On a switch the NFC values are kept, because the punch-in that follows sends the
			// same values.
			if (!isSwitch)
			{
				isNfcVerified = "no";
				nfc_enc_data = "";
				nfc_serial_no = "";
				nfc_status = "";
			}
			mTvCustomerNo.setVisibility(View.GONE);
			mTvCustomerName.setVisibility(View.VISIBLE);
			mTvTaskNo.setVisibility(View.GONE);
			mTvTaskName.setVisibility(View.VISIBLE);
			CommonMethod.printLog(context,"In punch out "+btnSwitch.getText().toString());
			// A plain punch-out clears mileage and vehicle number. A switch keeps them for the
			// next punch-in.
			if (!lastAction.equalsIgnoreCase("Switch")) {
				sMileage = "";
				editor.putString("vehicle_no_value","");
				editor.putString("punch_in_mileage", "");
				editor.apply();
			}

		}

	}

	/**
	 * Shows the checklist for the job being left, then the attachment step if one is still needed.
	 * Nothing is shown when there is no last event.
	 */
	public void getChecklistAlert(final boolean isSwitch, final String punchinOutTime, final String log_id, final String jobNO, final String taskNo, final String punchWay, final boolean isLoneWorker, final String actionData) {
		String checklistType = "";
		Dialog mDialog;
		CommonMethod.printLog(context, "getchecklistalert called");
		// Kept in static fields so the later attachment step can reach this log entry.
		SelneNorData.ATCH_LOGID = log_id;
		SelneNorData.ATCH_PUNCHOUTIME = punchinOutTime;
		SelneNorData.ATCH_SWITCH = isSwitch;
		final SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(getContext());
		final LogEventData previousLogeventData = sqLiteAdapter.getLastEvent();
		if (previousLogeventData != null) {
			Job job = null;
			int[] checklistids = null;
			// On a switch the last event may already be the new job, so the job being left is read
			// from "previous_job_no".
			if (isSwitch){
				job = sqLiteAdapter.getJobDetails(appPreferences.getString("previous_job_no",""));
			}
			else {
				job = sqLiteAdapter.getJobDetails(previousLogeventData.getJob_number());
			}
			if (job != null) {
				checklistType = job.getChecklistType();
				// A null or non-"global" type uses the job's own checklist.
				if (checklistType != null && checklistType.equalsIgnoreCase("global")) {
					checklistids = job.getGlobalChecklist();
				} else {
					checklistids = job.getChecklist();
				}
				CommonMethod.printLog(context, "job checklist "+checklistids.length);
				// An empty array, or a first id of 0, means the job has no checklist.
				if (checklistids.length > 0 && checklistids[0] != 0) {
					mDialog = new Dialog(context,R.style.MyMaterialTheme_Dialog);
					mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					mDialog.setContentView(R.layout.checklist_listview);
					// The dialog cannot be dismissed by back or outside touch. Only Cancel or
					// Submit close it, and both lead on to the attachment step.
					mDialog.setCancelable(false);
					final Button bCancel = (Button) mDialog.findViewById(R.id.checklist_cancel_btn);
					final Button bSubmit = (Button) mDialog.findViewById(R.id.checklist_submit_btn);
					final ListView lChecklistView = (ListView) mDialog.findViewById(R.id.lv_checklist);
					final String finalChecklistType = checklistType;
					final HomeChecklistAdapter homeChecklistAdapter = new HomeChecklistAdapter(context, checklistids, finalChecklistType);
					lChecklistView.setAdapter(homeChecklistAdapter);
					bCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							// The attachment is asked for only when attachments are enabled and no
							// picture was added yet.
							if (statusAttachment && !picUpdated)
								getAttachment(isSwitch, punchinOutTime, log_id, false, jobNO, taskNo, punchWay,isLoneWorker,actionData);
						}
					});
					bSubmit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<Checklist> checklists = homeChecklistAdapter.getSelectedItems();
							// Submitting needs at least one ticked item. Otherwise an alert is
							// shown and the checklist stays open.
							if (checklists != null && checklists.size() > 0) {
								ArrayList<Integer> tempIds = new ArrayList<>();
								for (Checklist checklist : checklists) {
									tempIds.add(checklist.getChecklist_id() );
								}
								mDialog.dismiss();
								String finalData = CommonMethod.convertArraylistToString(tempIds);
								// Marked "yes" before the upload starts.
								sqLiteAdapter.IsChecklistUpdated("yes", punchinOutTime);
								new UploadChecklistDataAsync(context, log_id, finalData, punchinOutTime, isSwitch, finalChecklistType).execute();
								CommonMethod.setClickTrack("Checklist Submit Event", getActivity());
								if (statusAttachment && !picUpdated)
									getAttachment(isSwitch, punchinOutTime, log_id, false, jobNO, taskNo, punchWay,isLoneWorker,actionData);
							} else {
								android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
								builder.setMessage(context.getString(R.string.please_select_atleast_one_task, taskTitle));
								builder.setPositiveButton(context.getString(R.string.ok), null);
								builder.show();
							}
						}
					});
					mDialog.show();
				} else {
					// No checklist for this job, so it is recorded as "no" and the flow moves on
					// to the attachment.
					sqLiteAdapter.IsChecklistUpdated("no", punchinOutTime);
					if (statusAttachment && !picUpdated)
						getAttachment(isSwitch, punchinOutTime, log_id, false, jobNO, taskNo, punchWay,isLoneWorker,actionData);
				}
			} else {
				sqLiteAdapter.IsChecklistUpdated("no", punchinOutTime);
				if (statusAttachment && !picUpdated)
					getAttachment(isSwitch, punchinOutTime, log_id, false, jobNO, taskNo, punchWay,isLoneWorker,actionData);
			}
		}
		CommonMethod.setScreenTrack("Checklist Screen", getActivity());
	}

	public Uri getOutputMediaFileUri(int type) {
		// The authority is the package name plus ".provider". It must match the FileProvider
		// authority declared for the app, or getUriForFile throws.
		return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", getOutputMediaFile(type, context));
	}

	/**
	 * Handles Proceed during a job switch. The vehicle number and mileage are saved first, because
	 * the switch punch-in reads them from preferences.
	 */
	public void getProceed()
	{
		// Set before validation, so it stays "switch_out" even when a check below returns early.
		editor.putString(Constants.PUNCH_STATUS, "switch_out");
		CommonMethod.printLog(context, "Vehicle number editing get proceed" );
            sMileage = etMileage.getText().toString();
            editor.putString("vehicle_no_value",etVehicleNo.getText().toString());
            editor.putString("punch_in_mileage",etMileage.getText().toString());
            editor.apply();
			paidbreak_list_rv.setVisibility(View.GONE);
			paid_break_ll.setVisibility(View.GONE);
			if(appPreferences.getBoolean("key_setting_project_plus",false) && statusCustomer)
				projectPlus_homeScreen.setVisibility(View.VISIBLE);

			SQLiteAdapter instance = SQLiteAdapter.getInstance(getContext());
            previousLogeventData = instance.getLastEvent();
		selneNorData.setTaskNumber(mTvTaskNo
					.getText().toString().trim());
            selneNorData.setJobNumber(mTvCustomerNo
                    .getText().toString().trim());
            selneNorData.setJobAlphaNumericNumber(instance
                    .getAlphaNumericJobName(mTvCustomerNo.getText()
                            .toString().trim()));

		refreshNotes(etNotes.getText().toString().trim());
			editor.putString("mileage",etMileage.getText().toString().trim());
            editor.putString("notes",etNotes.getText().toString().trim());
			// commit() writes synchronously, so mileage and notes are stored before the switch
			// steps below read preferences.
			editor.commit();
			selneNorData.setJobSelected(false);
			selneNorData.setTaskSelected(false);
			selneNorData.setSetting(false);


			String nextJobNo = appPreferences.getString("latest_customer_number", "-1");
			String nextTaskNo = appPreferences.getString("latest_task_number", "-1");
			String prevMileage = appPreferences.getString("out_mileage", "");
			String prevNote = appPreferences.getString("out_note", "");
			boolean inputsvalidate = true;
			if (statusCustomer) {
				// An empty number or "-1" means no job has been picked yet.
				if (mTvCustomerNo.getText().toString().trim().length() > 0 && !mTvCustomerNo.getText().toString().equals("-1")) {
					refreshNotes(etNotes.getText().toString().trim());
					// The name still shows the "Select <job>" placeholder, so no job was chosen.
					// The user is prompted (by NFC scan when that is mandatory) and the switching
					// layout stays on screen.
					if (mTvCustomerName.getText().toString().trim().equalsIgnoreCase(getString(R.string.select_) + " " + jobTitle)) {
						if (stausNfcPunchMandatory)
							nfcPunchDailog("IN");
						else
							CommonMethod.showCustomAlert(context, context.getString(R.string.for_proceed, jobTitle));
						punchin_home.setVisibility(View.GONE);
						punchout_home.setVisibility(View.GONE);
						switching.setVisibility(View.VISIBLE);
						CommonMethod.printLog(context, "switch called 3" + mTvCustomerName.getText().toString() + "  vus " + mTvCustomerName.getVisibility());
						return;
					} else {
						// Choosing the job already running goes to the proceed alert instead of a
						// switch.
						if (mTvCustomerNo.getText().toString().trim().equals(nextJobNo)) {
							inputsvalidate = validatePunchinInputs(mTvCustomerNo.getText().toString(), etNotes.getText().toString(), etMileage.getText().toString(), mTvTaskNo.getText().toString(), etVehicleNo.getText().toString());
							punchinInputes = inputsvalidate;
							// With COVID screening on, only the checklist is shown here. This
							// method returns without switching.
							if (is_covid_screening && punchinInputes) {
								displayCovidChecklist(getString(R.string.proceed),mTvCustomerNo.getText().toString());
								return;
							} else if (inputsvalidate)
								displayProceedAlert(nextJobNo, nextTaskNo, mTvCustomerNo.getText().toString().trim(), mTvTaskNo.getText().toString().trim(), etMileage.getText().toString().trim(), prevNote, etNotes.getText().toString().trim(), prevMileage, "");
							else
								return;
						} else {
							inputsvalidate = validatePunchinInputs(mTvCustomerNo.getText().toString(), etNotes.getText().toString(), etMileage.getText().toString(), mTvTaskNo.getText().toString(), etVehicleNo.getText().toString());
							punchinInputes = inputsvalidate;
							if (is_covid_screening && punchinInputes) {
								displayCovidChecklist(getString(R.string.proceed),mTvCustomerNo.getText().toString());
								return;
							} else if (inputsvalidate) {
								sqLiteAdapter = SQLiteAdapter.getInstance(getContext());
								location = Constants.recentLocation;
								String jobno = mTvCustomerNo.getText().toString().trim();
								Job job = sqLiteAdapter.getJobDetails(jobno);
								CommonMethod.printLog(context, "dfddfdfdfd" + job + "     " + jobno);
								// With no cached location, a tracker is created and the cached
								// value is read once more.
								if (location == null) {
									new LocationTrackerAll(context);
									location = Constants.recentLocation;
								}

								boolean isAtSite = CommonMethod.isAtSiteJob(context, job, location);
								// When the company blocks off-site punching, a switch away from
								// the job's site stops here.
								if (statusBlockPunch && !isAtSite) {
									Toast.makeText(context,
											context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
									return;
								} else {
									refreshNotes(etNotes.getText().toString().trim());
									// Progress is reset before each switch.
									mProgressStatus = 0;
									getSwitch(nextJobNo, nextTaskNo,
											mTvCustomerNo.getText().toString().trim(),
											mTvTaskNo.getText().toString().trim(),
											etMileage.getText().toString().trim(),
											prevNote,
											etNotes.getText().toString().trim(),
											prevMileage,"");
								}

							} else
								return;
						}


					}
				} else {
					if (stausNfcPunchMandatory)
						nfcPunchDailog("IN");
					else
						CommonMethod.showCustomAlert(context, context.getString(R.string.for_proceed, jobTitle));
					punchin_home.setVisibility(View.GONE);
					punchout_home.setVisibility(View.GONE);
					switching.setVisibility(View.VISIBLE);
					project_jobInfo.setVisibility(View.GONE);
					return;
				}
			} else {
				// Without the customer feature, there are no job, NFC, COVID or site checks. Only
				// the inputs are validated.
				inputsvalidate = validatePunchinInputs(mTvCustomerNo.getText().toString(), etNotes.getText().toString(), etMileage.getText().toString(), mTvTaskNo.getText().toString(), etVehicleNo.getText().toString());
				punchinInputes = inputsvalidate;

				if (inputsvalidate) {
					refreshNotes(etNotes.getText().toString().trim());
					mProgressStatus = 0;
					getSwitch(nextJobNo, nextTaskNo,
							mTvCustomerNo.getText().toString().trim(),
							mTvTaskNo.getText().toString().trim(),
							etMileage.getText().toString().trim(),
							prevNote,
							etNotes.getText().toString().trim(),
							prevMileage,"");
				} else
					return;
			}
			// Reached only when no branch above returned. The punch-in layout is restored.
			punchin_home.setVisibility(View.VISIBLE);
			punchout_home.setVisibility(View.GONE);
			switching.setVisibility(View.GONE);
			project_jobInfo.setVisibility(View.VISIBLE);
	}


}
