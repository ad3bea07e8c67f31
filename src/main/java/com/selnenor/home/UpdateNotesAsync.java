/*
 * Uploads the notes of a log entry as a multipart form POST in the background and reports the
 * outcome through toasts and a LastLogCompleteListener. onPreExecute shows a progress dialog and
 * arms a 10-second timer. doInBackground sends only when the device is online and no unsynced log
 * rows are queued, and returns the server's tsm_response or -1. onPostExecute maps that code to a
 * local notes update, an offline save or a failure message. If the timer fires while the task is
 * still pending or running, cancel(true) and the private cancel() run the offline save instead.
 */
package com.selnenor.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogEventData;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.model.LogData;
import com.selnenor.service.ServiceCall;
import com.selnenor.util.AppSession;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateNotesAsync extends AsyncTask<String, Void, Integer> {
	private Context context;
	private String employeeNumber;
	private String companyServerName;
	private String md_id;
	private String reg_pin;
	private String phone_number;
	private SQLiteAdapter mySQLiteAdapter;
	/**
	 * Written as UTF-8 in the request, so a null value throws there and the upload returns -1.
	 */
	private String notes;
	private String logid;
	private String timestamp;
	private String countrycode = "";
	LogEventData logEventData;
	LogData logData;
	/**
	 * Lets the anonymous timer in onPreExecute reach this task to check its status and cancel it.
	 */
	public UpdateNotesAsync thisObject;

	private String logInOut;
	private ProgressDialog progressDialog;
	/**
	 * May be null; every call on it is guarded.
	 */
	private LastLogCompleteListener lastlogCompleteListener;
	private AppSession appSession;
	private SharedPreferences appPreferences;
	private SharedPreferences.Editor editor;

	
	/**
	 * Update Notes Asynchronous Task
	 * */

	@Override
	protected Integer doInBackground(String... params) {

		// With unsynced log rows queued, or with no connection, nothing is sent and -1 routes the
		// notes to the offline save in onPostExecute.
		mySQLiteAdapter = SQLiteAdapter.getInstance(context);
		ArrayList<LogData> list = mySQLiteAdapter.getUnSyncLogData();
		if (CommonMethod.isOnline(context) && list.size() <= 0) {
			UserInfoData userInfo = mySQLiteAdapter.getuserInfodata();
			employeeNumber = userInfo.getEmployeeNo();
			companyServerName = userInfo.getServerName();
			md_id = userInfo.getMdId();
			reg_pin = userInfo.getRegPin();
			phone_number = userInfo.getMobilenumber();
			countrycode = userInfo.getCountryCode();
			if (countrycode == null) {
				countrycode = "";
			}
			int result = -1;
			HttpURLConnection connection = null;
			DataOutputStream outputStream = null;

			String crlf = "\r\n";
			String twoHyphens = "--";
			// The current time in milliseconds wrapped in five asterisks on each side, so 12345
			// gives *****12345*****; it must match the Content-Type header below and must not
			// occur in any field value.
			String boundary = "*****" + Long.toString(System.currentTimeMillis())
					+ "*****";

			try {

				ServiceCall call = new ServiceCall(context);
				String urlServer= call.getNotesUpdateUrl(companyServerName);
						
				URL url = new URL(urlServer);				
				// The wrapper lets Firebase Performance Monitoring record the request while it is
				// used like a plain HttpURLConnection.
				connection = (HttpURLConnection) FirebasePerfUrlConnection
						.instrument(url.openConnection());

				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);

				connection.setRequestMethod("POST");

				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("User-Agent",
						"Android Multipart HTTP Client 1.0");
				connection.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);

				outputStream = new DataOutputStream(connection.getOutputStream());
				// Each field is one part: "--" plus the boundary and CRLF, a Content-Disposition
				// line naming the field, a Content-Type line, an empty line, the value, then CRLF.
				outputStream.writeBytes(twoHyphens + boundary + crlf);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"log_id\""
								+ crlf);
				outputStream.writeBytes("Content-Type: text/plain" + crlf);
				outputStream.writeBytes(crlf);
				// Appending "" turns a null logid into the text "null" instead of throwing.
				outputStream.writeBytes(logid + "");
				CommonMethod.printLog(context, "logid parameter " + logid);

				outputStream.writeBytes(crlf);

				outputStream.writeBytes(twoHyphens + boundary + crlf);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"timestring\""
								+ crlf);
				outputStream.writeBytes("Content-Type: text/plain" + crlf);
				outputStream.writeBytes(crlf);
				// Unlike logid, timestamp and the user fields below are written directly, so a
				// null one throws and the whole upload ends as -1.
				outputStream.writeBytes(timestamp);

				outputStream.writeBytes(crlf);

				outputStream.writeBytes(twoHyphens + boundary + crlf);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"employee_number\""
								+ crlf);
				outputStream.writeBytes("Content-Type: text/plain" + crlf);
				outputStream.writeBytes(crlf);
				outputStream.writeBytes(employeeNumber);
				outputStream.writeBytes(crlf);

				outputStream.writeBytes(twoHyphens + boundary + crlf);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"md_id\""
								+ crlf);
				outputStream.writeBytes("Content-Type: text/plain" + crlf);
				outputStream.writeBytes(crlf);
				outputStream.writeBytes(md_id);
				outputStream.writeBytes(crlf);
				outputStream.writeBytes(twoHyphens + boundary + crlf);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"reg_pin\""
								+ crlf);
				outputStream.writeBytes("Content-Type: text/plain" + crlf);
				outputStream.writeBytes(crlf);
				outputStream.writeBytes(reg_pin);
				outputStream.writeBytes(crlf);
				outputStream.writeBytes(twoHyphens + boundary + crlf);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"phone_number\""
								+ crlf);
				outputStream.writeBytes("Content-Type: text/plain" + crlf);
				outputStream.writeBytes(crlf);
				outputStream.writeBytes(phone_number);
				outputStream.writeBytes(crlf);
				outputStream.writeBytes(twoHyphens + boundary + crlf);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"country_code\""
								+ crlf);
				outputStream.writeBytes("Content-Type: text/plain" + crlf);
				outputStream.writeBytes(crlf);
				outputStream.writeBytes(countrycode);
				outputStream.writeBytes(crlf);
				outputStream.writeBytes(twoHyphens + boundary + crlf);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"nkey\""
								+ crlf);
				outputStream.writeBytes("Content-Type: text/plain" + crlf);
				outputStream.writeBytes(crlf);
				String nKey = CommonMethod.getnKey(context);
				outputStream.writeBytes(nKey);
				outputStream.writeBytes(crlf);

				outputStream.writeBytes(twoHyphens + boundary + crlf);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"notes\""
								+ crlf);
				outputStream.writeBytes("Content-Type: text/plain" + crlf);
				outputStream.writeBytes(crlf);
				// The notes are written as UTF-8 bytes so that every character is sent as typed.
				outputStream.write(notes.getBytes("UTF-8"));
				outputStream.writeBytes(crlf);

				// The closing delimiter puts "--" after the boundary to end the form; the request
				// goes out when the response code is first read below.
				outputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

				// A non-200 status is only logged and the body is read anyway; for error statuses
				// getInputStream throws, which ends in the catch and returns -1.
				if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
					CommonMethod.printLog(context,
							"notes update response code " + connection.getResponseCode());
				}
				InputStream responseStream = connection.getInputStream();
				String resp = CommonMethod.convertStreamToString(responseStream);
				CommonMethod.printLog(context, "notes update result " + resp);

				responseStream.close();
				outputStream.flush();
				outputStream.close();
				JSONObject jsObj = new JSONObject(resp);
				// tsm_response is read as a string and then parsed, so a missing key or a
				// non-numeric value throws and gives -1.
				result = Integer.parseInt(jsObj.getString("tsm_response"));

				return result;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		// Also returned after any exception above, so onPostExecute treats a failed upload the
		// same as being offline.
		return -1;// -1 for offline
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		CommonMethod.printLog(context, "262" + result);

		// 0 means the server took the notes: they are copied into the last log event locally and
		// the listener is asked to refresh with it. Codes 1 and 2 reach empty branches and only
		// close the dialog.
		if (result == 0) {
			logEventData = mySQLiteAdapter.getLastEvent();
			mySQLiteAdapter.updateNotesInLastLogEvent(
					logEventData.getDate_time(), notes);

			if (lastlogCompleteListener != null) {
				lastlogCompleteListener.onLogStatusRequest(logEventData);
			}
			Toast toast = Toast.makeText(context,
					context.getString(R.string.notes_updated_Successfully),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (result == 1) {

		} else if (result == 2) {

		} else if (result == -1 || result == 3) {

			// -1 and 3 keep the notes for later: the saved toast shows and the online status is
			// set to 2 before either path below.
			Toast toast = Toast.makeText(context,
					context.getString(R.string.notes_saved_sucessfully),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			mySQLiteAdapter = SQLiteAdapter.getInstance(context);
			logEventData = mySQLiteAdapter.getLastEvent();
			appSession.setOnlineStatus(2);
			ArrayList<LogData> list = mySQLiteAdapter.getUnSyncLogData();
			LogEventData lastLogEvent = mySQLiteAdapter.getLastEvent();

			// The punch state is kept with %20 for the space, as in the cancel path.
			if (lastLogEvent.getPunched_status().equals("LOG IN"))
				logInOut = "Log%20in";
			else
				logInOut = "Log%20out";
			// With no unsynced rows, the notes are wrapped in a new LogData and handed to the
			// listener's onFailed rather than stored here; with rows queued, the offline table
			// gets the notes through timestamp and logid, and so does the last event.
			if (list.size() == 0) {
				LogData logData = CommonMethod.getOnlineLogData(
						lastLogEvent.getJob_number(),
						lastLogEvent.getTask_number(), "", notes, logInOut,
						timestamp, Navigation_drawer.gps_signal, "", "", "", logid,
						lastLogEvent.getIsLoneworker(),
						CommonMethod.localAppSettings(context, false, "", ""));
				CommonMethod.printLog(context, "logsss size2  " + list.size());

				if (lastlogCompleteListener != null) {

					lastlogCompleteListener.onFailed(logData);
				}

			} else {

				mySQLiteAdapter.updateNotesOfflineTable(timestamp, logid, notes);
				mySQLiteAdapter.updateNotesInLastLogEvent(
						lastLogEvent.getDate_time(), notes);
				if (lastlogCompleteListener != null) {
					lastlogCompleteListener.onLogStatusRequest(lastLogEvent);
				}
			}
		} else {
			// Any other code, such as 4, shows the failure toast and changes nothing locally.
			Toast toast = Toast.makeText(context,
					context.getString(R.string.notes_updation_failed),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	public UpdateNotesAsync(Context context, String notes, String logid,
			String timestamp, LastLogCompleteListener lastLogCompleteListener) {
		super();
		this.context = context;
		this.notes = notes;
		this.logid = logid;
		this.timestamp = timestamp;
		this.thisObject = this;
		this.lastlogCompleteListener = lastLogCompleteListener;

		appSession = new AppSession(context);
		appPreferences = context.getSharedPreferences("appPreference", 0);
		editor = appPreferences.edit();
		editor.apply();
	}

	/**
	 * This is the timeout path, the same as the -1/3 branch. It takes the local app settings from
	 * SelneNorData.ATCH_LOCAL_APP_SETTINGS instead of computing them. Since the task is
	 * cancelled, onPostExecute does not also run.
	 */
	private void cancel() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast toast = Toast.makeText(context,
				context.getString(R.string.notes_saved_sucessfully),
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		mySQLiteAdapter = SQLiteAdapter.getInstance(context);
		logEventData = mySQLiteAdapter.getLastEvent();
		appSession.setOnlineStatus(2);
		ArrayList<LogData> list = mySQLiteAdapter.getUnSyncLogData();
		LogEventData lastLogEvent = mySQLiteAdapter.getLastEvent();

		if (lastLogEvent.getPunched_status().equals("LOG IN"))
			logInOut = "Log%20in";
		else
			logInOut = "Log%20out";
		if (list.size() == 0) {
			LogData logData = CommonMethod.getOnlineLogData(
					lastLogEvent.getJob_number(),
					lastLogEvent.getTask_number(), "", notes, logInOut,
					timestamp, Navigation_drawer.gps_signal, "", "", "", logid,
					lastLogEvent.getIsLoneworker(), SelneNorData.ATCH_LOCAL_APP_SETTINGS);
			CommonMethod.printLog(context, "logsss size1  " + list.size());

			if (lastlogCompleteListener != null) {

				lastlogCompleteListener.onFailed(logData);

			}
		} else {
			mySQLiteAdapter.updateNotesOfflineTable(timestamp, logid, notes);
			mySQLiteAdapter.updateNotesInLastLogEvent(lastLogEvent.getDate_time(),
					notes);
			if (lastlogCompleteListener != null) {
				lastlogCompleteListener.onLogStatusRequest(lastLogEvent);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// If the dialog cannot be shown, progressDialog stays null and the later dismiss calls
			// skip it.
			progressDialog = ProgressDialog.show(context, "",
					context.getString(R.string.notes_updating), true);
		} catch (Exception e) {
			progressDialog = null;
			e.printStackTrace();
		}

		// Ten seconds in one step, so only onFinish runs; a task that has already finished by then
		// is left alone.
		new CountDownTimer(10 * 1000, 10 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// stop the task if it is still pending or running
				if (thisObject.getStatus() == AsyncTask.Status.RUNNING
						|| thisObject.getStatus() == AsyncTask.Status.PENDING) {
					thisObject.cancel(true);
					thisObject.cancel();
				}
			}
		}.start();
	}
}
