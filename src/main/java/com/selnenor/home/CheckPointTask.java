/*
 * Records a checkpoint log entry for the current employee on the server in the background, then
 * updates local storage and listeners on the main thread. onPreExecute shows a wait dialog, resets
 * upload flags in the "appPreference" store and starts an eight-second timer that cancels the task
 * and reports failure if it is still pending or running. doInBackground reads the stored user
 * record and posts the checkpoint only when no sync is running, the app status is 1 and no
 * unsynced rows remain. It returns the parsed tsm_response on success or -1 otherwise.
 * onPostExecute treats 0 as success and any other value as failure, notifying the listener,
 * writing a local timesheet row and, where asked, broadcasting location data and posting a
 * CheckPointAttachmentEvent.
 */
package com.selnenor.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.Toast;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LastCheckPointData;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.CheckPointAttachmentEvent;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.location.LocationResult;
import com.selnenor.model.LogData;
import com.selnenor.parsing.LasLogStatusParsing;
import com.selnenor.recievers.LocationTrackerReciver;
import com.selnenor.service.ServiceCall;
import com.selnenor.util.AppSession;

import java.net.HttpURLConnection;

import de.greenrobot.event.EventBus;

/**
 * The Integer result is the server's tsm_response after an HTTP 200, otherwise -1; onPostExecute
 * counts only 0 as success.
 */
public class CheckPointTask extends AsyncTask<String, Void, Integer> {
	private Context context;
	private LastLogCompleteListener lastlogCompleteListener;
	private LocationResult locationResult;

	private String checkout;
	private String jobNumber;
	private String taskNumber;
	private String mileage;
	private String noteText;
	private boolean statusLocation;
	private String employeeNumber, companyServerName,
			phone_number, mdId, regPin, countrycode="";
	private SQLiteAdapter mySQLiteAdapter;

	private SelneNorData selneNorData;

	private String strResponse;
	/**
	 * When true, the wait dialog and the success toast are suppressed; only the two constructors
	 * that take this flag set it.
	 */
	boolean isCovidCancelled=false;
	boolean isLoneWoker;
	private ProgressDialog progressDialog;

	private LogStatusInfo logStausData;
	private int responseCode;
	private String serverRespose;
	/**
	 * Stays "0" unless a 200 response supplies a log id; it is converted with
	 * CommonMethod.getIntValue when a timesheet row is written.
	 */
	private String logID="0";
	/**
	 * Filled only from a 200 response; the failure branch uses the locally built LogData timestamp
	 * instead.
	 */
	private String timestamp;
	private SharedPreferences appPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Lets the anonymous CountDownTimer in onPreExecute query this task's status and cancel it.
	 */
	private CheckPointTask thisObject;
	/**
	 * Set only by the punchInOutAction constructor, which copies that value here; "fromHomeScreen"
	 * (case ignored) marks the last log as a checkpoint and enables CheckPointAttachmentEvent
	 * posts.
	 */
	private String isFrmHome="";
	private String utc_timestamp="";
	/**
	 * Passed to sendLocalAppSettingViaPost and localAppSettings; it stays empty unless the
	 * matching constructor sets it.
	 */
	private String punchInOutAction="";

	/**
	 * Basic form: no punch action, isCovidCancelled false and isFrmHome empty, so this form never
	 * posts an attachment event.
	 */
	public CheckPointTask(Context objContext,
                          String checkout, String jobNumber, String taskNumber,
                          String mileage, String noteText,
                          LastLogCompleteListener lastlogCompleteListener,
                          LocationResult locationResult, boolean statusLocation,
                          boolean isLoneWorker) {

		this.context = objContext;
		this.lastlogCompleteListener = lastlogCompleteListener;
		this.checkout = checkout;
		this.jobNumber = jobNumber;
		this.taskNumber = taskNumber;
		this.locationResult = locationResult;
		this.statusLocation = statusLocation;
		this.mileage = mileage;
		this.noteText = noteText;
		this.isLoneWoker=isLoneWorker;

		selneNorData = ((SelneNorData) objContext
				.getApplicationContext());

		thisObject=this;
		appPreferences = objContext.getSharedPreferences("appPreference",
				Context.MODE_PRIVATE);
		editor = appPreferences.edit();
		// Nothing is pending yet; the editor is kept and written again in onPreExecute.
		editor.apply();
		CommonMethod.printLog(objContext, "checkpoint called"+thisObject);
	}

	@Override
	protected Integer doInBackground(String... params) {
		CommonMethod.printLog(context, "checkpoint dinback called");
		mySQLiteAdapter = SQLiteAdapter.getInstance(context);
		UserInfoData objUserInfoData = mySQLiteAdapter.getuserInfodata();

		employeeNumber = objUserInfoData.getEmployeeNo();
		companyServerName = objUserInfoData.getServerName();
		mdId = objUserInfoData.getMdId();
		regPin = objUserInfoData.getRegPin();
		phone_number = objUserInfoData.getMobilenumber();
		countrycode = objUserInfoData.getCountryCode();

		// A job or task of "-1" is sent as "0". For example, jobNumber "-1" becomes "0" in the
		// request and also in the later timesheet row, broadcast and events, because the field
		// itself is changed.
		if (jobNumber != null && jobNumber.equalsIgnoreCase("-1")) {
			jobNumber = "0";
		}
		if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
			taskNumber = "0";
		}

		// A running sync, an app status other than 1, or any unsynced rows means no request is
		// made and -1 is returned, so onPostExecute takes the failure branch.
		if (!selneNorData.isSyncing()) {
			AppSession appSession = new AppSession(context);
			if (appSession.getAppStatus() == 1 && mySQLiteAdapter.getUnSyncRecord() <= 0 ) {

				ServiceCall objServiceCall = new ServiceCall(context);


				// The three location arguments are sent as zeros here; getLogAdd only builds the
				// request text that is posted next.
				String loginResponse = objServiceCall.getLogAdd(companyServerName,
						employeeNumber, checkout, jobNumber, taskNumber, mdId,
						0.0, 0.0, 0.0f, regPin, mileage, noteText,
						CommonMethod.getnKey(context), phone_number,
						"","","","","","","" ,"" ,countrycode);

				try {
					// response[0] holds the HTTP status as text and response[1] the body; a
					// non-numeric status throws NumberFormatException, which the catch below turns
					// into the not-responding message.
					String[] response = CommonMethod.sendLocalAppSettingViaPost(context, loginResponse,isLoneWoker,punchInOutAction, "", "", "");
					responseCode = Integer
							.valueOf(response[0]);
					serverRespose = response[1];
					// On 200, the parsed timestamp, log id and UTC time are kept in fields for
					// onPostExecute and copied into a fresh LastCheckPointData.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						logStausData = new LasLogStatusParsing()
								.getData(serverRespose);

						int tsmResponse = logStausData.getTsm_response();
						timestamp = logStausData.timestamp.timestamp;
						logID = logStausData.timestamp.log_id;
						utc_timestamp=logStausData.timestamp.last_status_time_utc;
						logStausData.setLastCheckPointData(new LastCheckPointData());
						logStausData.getLastCheckPointData().setJob_number(""+jobNumber);
						logStausData.getLastCheckPointData().setDate_time(logStausData.timestamp.timestamp);
						logStausData.getLastCheckPointData().setUtc_time(logStausData.timestamp.last_status_time_utc);
						logStausData.getLastCheckPointData().setTask_number(taskNumber);
						logStausData.getLastCheckPointData().setLogId(logStausData.timestamp.log_id);
						return tsmResponse;
					} else if(responseCode==HttpURLConnection.HTTP_NOT_FOUND){
						strResponse=context.getString(R.string.server_not_found);
					}else if (responseCode == 500) {
						strResponse = context.getString(R.string.server_error);
					} else {
						strResponse = context.getString(R.string.please_check_internet);
					}

				} catch (Exception e) {
					strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);
					e.printStackTrace();
				}
			}
			return -1;
		}
		return -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		} catch (IllegalArgumentException ex) {

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result is unboxed and compared to 0; -1 and any non-zero tsm_response both go to the
		// failure branch.
		if (result == 0) {
			if(!isCovidCancelled){
				Toast toast = Toast.makeText(context,
						context.getString(R.string.checkpoint_added_successfully),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
			}

			mySQLiteAdapter = SQLiteAdapter.getInstance(context);
			// The newest event stored locally is passed to the listener as the current log status.
			LogEventData logevent = mySQLiteAdapter.getLastEvent();
			

			if (lastlogCompleteListener != null) {

				lastlogCompleteListener.onLogStatusRequest(logevent);

			}
			String lonewoker="No";
			if(isLoneWoker) {
				 lonewoker="Yes";
			}else {
				 lonewoker="No";
			}

			// A null note, or one containing the audit settings marker, "App registered" or "App
			// updated", is not written to the timesheet. This if guards only the try statement
			// that follows.
			if (noteText != null && !(noteText.contains(Constants.AUDIT_SETTINGS) || noteText.contains("App registered") || noteText.contains("App updated")))

				try {

				// Stores the server timestamp, log id and UTC time; the lone worker flag is
				// written as "Yes" or "No".
				mySQLiteAdapter.insertCheckPointTimesheetData(employeeNumber,
						jobNumber, taskNumber,
						noteText, timestamp, CommonMethod.getIntValue(logID),
						utc_timestamp,lonewoker,"");
			} catch (Exception e) {
					e.printStackTrace();
				}

			// for location data...
			if (statusLocation) {

				// Tells LocationTrackerReciver about the accepted checkpoint, marked online with
				// isPunchIn 0 and the server's log id.
				Intent restartService = new Intent(context,
						LocationTrackerReciver.class);
				Bundle bund = new Bundle();
				bund.putBoolean("IS_FRM_SPPI", false);
				bund.putBoolean("timeoutStatus", true);
				bund.putString("timestamp", timestamp);
				bund.putString("jobnumber", jobNumber);
				bund.putString("tasknumber", taskNumber);
				bund.putString("notes", noteText);
				bund.putInt("isPunchIn", 0);
				bund.putBoolean("isOnline", true);
				bund.putString("log_id", logStausData.timestamp.log_id);
				restartService.putExtras(bund);
				context.sendBroadcast(restartService);
				if("fromHomeScreen".equalsIgnoreCase(isFrmHome)) {

					EventBus.getDefault().post(new CheckPointAttachmentEvent(timestamp,true,jobNumber,taskNumber,false,logID));

				}
			}

		} else {
			CommonMethod.printLog(context, "checkpoint " +
					" cancelled253 "+lastlogCompleteListener);
			// Builds a LogData locally, with its own timestamp and the current local app settings,
			// so the checkpoint can be handed to the listener through onFailed.
			LogData logData=CommonMethod.getLogData(jobNumber, taskNumber, mileage, noteText,checkout,"","","","","","",CommonMethod.localAppSettings(context,isLoneWoker,punchInOutAction,""),"","","","0","0","0","No","","","","","","","","","","","");
			// Everything below, including the timesheet row and the attachment event, happens only
			// when a listener was supplied.
			if (lastlogCompleteListener != null) {
				CommonMethod.printLog(context, "checkpoint taask:"+logData.timeStamp);
				lastlogCompleteListener.onFailed(logData);
				String lonewoker="No";
				if(isLoneWoker) {
					 lonewoker="Yes";
				}else {
					 lonewoker="No";
				}
				if (noteText != null && !(noteText.contains(Constants.AUDIT_SETTINGS) || noteText.contains("App registered") || noteText.contains("App updated")))

					try {
						// Uses the locally generated timestamp; logID is "0" here unless a 200
						// response arrived with a non-zero tsm_response.
						mySQLiteAdapter.insertCheckPointTimesheetData(employeeNumber,
								jobNumber, taskNumber,
								noteText, logData.timeStamp, CommonMethod.getIntValue(logID),
								utc_timestamp,lonewoker,"");
					} catch (Exception e) {
						e.printStackTrace();
						CommonMethod.printLog(context,"exeptionnnnn "+e.getMessage());
					}

				if("fromHomeScreen".equalsIgnoreCase(isFrmHome)) {
					CommonMethod.printLog(context,"fromHomeScreen iffff");
					// Posted with false where the success branch passes true, and with log id "0".
					EventBus.getDefault().post(new CheckPointAttachmentEvent(logData.timeStamp,false,jobNumber,taskNumber,false,"0"));

				}
			}
		}

	}


	/**
	 * Also stores punchInOutAction and reuses the same value as isFrmHome, so passing
	 * "fromHomeScreen" enables the home screen behaviour.
	 */
	public CheckPointTask(Context context,
						  String checkout, String jobNumber, String taskNumber,
						  String mileage,
						  String noteText,
						  LastLogCompleteListener lastlogCompleteListener,
						  LocationResult locationResult, boolean statusLocation, boolean isLoneWorker,String punchInOutAction) {

		this.context = context;
		this.punchInOutAction = punchInOutAction;
		this.lastlogCompleteListener = lastlogCompleteListener;
		this.checkout = checkout;
		this.jobNumber = jobNumber;
		this.taskNumber = taskNumber;
		this.locationResult = locationResult;
		this.statusLocation = statusLocation;
		this.mileage = mileage;
		this.noteText = noteText;
		this.isFrmHome=punchInOutAction;
		this.isLoneWoker=isLoneWorker;

		selneNorData = ((SelneNorData) context
				.getApplicationContext());

		thisObject = this;
		appPreferences = context.getSharedPreferences("appPreference",
				Context.MODE_PRIVATE);
		editor = appPreferences.edit();
		editor.apply();
		CommonMethod.printLog(context, "checkpoint called"+thisObject);
	}

	/**
	 * Lets the caller suppress the wait dialog and success toast through isCovidCancelled;
	 * punchInOutAction and isFrmHome stay empty.
	 */
	public CheckPointTask(Context context,
						  String checkout, String jobNumber, String taskNumber,
						  String mileage,
						  String noteText,
						  LastLogCompleteListener lastlogCompleteListener,
						  LocationResult locationResult, boolean statusLocation, boolean isLoneWorker,boolean isCovidCancelled) {

		this.context = context;
		this.isCovidCancelled=isCovidCancelled;
		this.lastlogCompleteListener = lastlogCompleteListener;
		this.checkout = checkout;
		this.jobNumber = jobNumber;
		this.taskNumber = taskNumber;
		this.locationResult = locationResult;
		this.statusLocation = statusLocation;
		this.mileage = mileage;
		this.noteText = noteText;
		this.isLoneWoker=isLoneWorker;

		selneNorData = ((SelneNorData) context
				.getApplicationContext());

		thisObject = this;
		appPreferences = context.getSharedPreferences("appPreference",
				Context.MODE_PRIVATE);
		editor = appPreferences.edit();
		editor.apply();
		CommonMethod.printLog(context, "checkpoint called"+thisObject);
	}
	/**
	 * Sets the same fields as the previous constructor but writes no log line.
	 */
	public CheckPointTask(Context context,
						  String checkout, String jobNumber, String taskNumber,
						  String mileage,
						  String noteText,
						  LastLogCompleteListener lastlogCompleteListener,
						  LocationResult locationResult, boolean statusLocation, boolean isLoneWorker,boolean isCovidCancelled,String boolean6) {

		this.context = context;
		this.isCovidCancelled=isCovidCancelled;
		this.lastlogCompleteListener = lastlogCompleteListener;
		this.checkout = checkout;
		this.jobNumber = jobNumber;
		this.taskNumber = taskNumber;
		this.locationResult = locationResult;
		this.statusLocation = statusLocation;
		this.mileage = mileage;
		this.noteText = noteText;
		this.isLoneWoker=isLoneWorker;

		selneNorData = ((SelneNorData) context
				.getApplicationContext());

		thisObject = this;
		appPreferences = context.getSharedPreferences("appPreference",
				Context.MODE_PRIVATE);
		editor = appPreferences.edit();
		editor.apply();
	}

	/**
	 * Runs from the timeout right after AsyncTask.cancel(true). A cancelled AsyncTask does not
	 * reach onPostExecute, so this method dismisses the dialog and reports the checkpoint to the
	 * listener as failed. Unlike the failure branch of onPostExecute, it writes no timesheet row
	 * and posts no event.
	 */
	private void cancel() {

		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		CommonMethod.printLog(context, "checkpoint " +
				" cancelled137 "+lastlogCompleteListener);
		LogData logData=CommonMethod.getLogData(jobNumber, taskNumber, mileage, noteText,checkout,"","","","","","",CommonMethod.localAppSettings(context,isLoneWoker,punchInOutAction,""),"","","","0","0","0","No","","","","","","","","","","","");
		if (lastlogCompleteListener != null) {
			CommonMethod.printLog(context, "checkpoint taaskk:"+logData.timeStamp);

			lastlogCompleteListener.onFailed(logData);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
		 	
		 	// The context must be an Activity; any other Context throws ClassCastException, and
		 	// the catch below leaves progressDialog null. The isCovidCancelled check controls only
		 	// the show call, while the else belongs to the isFinishing test.
		 	if (!((Activity) context).isFinishing()) {
		 		if(!isCovidCancelled)
				progressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.please_wait), true);
					}
			else {
				progressDialog = null;
			}

		} catch (IllegalArgumentException ex) {
		} catch (Exception e) {
			progressDialog = null;
			e.printStackTrace();
		}

		// Give up on the checkpoint after 8 seconds and report it as failed
		new CountDownTimer(8000, 8000) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {

				// A task that has already finished is left alone. cancel(true) interrupts the
				// background thread, and the private cancel() then does the failure reporting that
				// onPostExecute will no longer do.
				if (thisObject.getStatus() == Status.RUNNING
						|| thisObject.getStatus() == Status.PENDING) {

					thisObject.cancel(true);
					thisObject.cancel();

				}
			}

		}.start();
		// Both upload flags are reset before each checkpoint; is_last_log_checkpoint is true only
		// for the "fromHomeScreen" action.
		editor.putBoolean("file_uploaded", false);
		editor.putBoolean("pout_file_uploaded", false);
		if("fromHomeScreen".equalsIgnoreCase(isFrmHome)) {

			editor.putBoolean("is_last_log_checkpoint", true);

		}else {
			editor.putBoolean("is_last_log_checkpoint", false);

		}
		editor.apply();
		CommonMethod.printLog(context,"checkpoint called"+noteText);
	}

}
