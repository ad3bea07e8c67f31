/*
 * Reports an incomplete screening and then asks the server to cancel screening for a job. The
 * constructor immediately starts a CheckPointTask recording "Covid Screening Incomplete". The
 * background step calls the cancel endpoint only when no sync is running, the device is online and
 * no unsynced records remain, and it returns the server's tsm_response. onPostExecute warns the
 * user only when that value is 0.
 */
package com.selnenor.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.location.LocationResult;
import com.selnenor.service.ServiceCall;

import org.json.JSONObject;

public class CancelCovidScreeningAsync extends AsyncTask<String, Void, Integer> {

	private SelneNorData selneNorData;
	private Context context;
	private String serverRespose;
	private ProgressDialog progressDialog;
	private String strResponse = "Please try again";
	private int responseCode;
	private String employeeNumber;
	private String companyServerName;
	private String mdId;
	private CancelCovidScreeningAsync thisObject;
	private SQLiteAdapter mySQLiteAdapter;
	private String regPin;
	private String phone_number;
	private String countrycode = "";
	private SharedPreferences appPreferences;
	private SharedPreferences.Editor editor;
	boolean statusLocation=false;
	String jobNumber;

	/**
	 * The passed Context is cast to LastLogCompleteListener and LocationResult, so it must
	 * implement both or a ClassCastException is thrown. The checkpoint starts on construction,
	 * even if this task is never executed.
	 */
	public CancelCovidScreeningAsync(Context mContext, String jobNumber) {
		context = mContext;
		this.jobNumber = jobNumber;
		selneNorData = (SelneNorData) context
				.getApplicationContext();
		statusLocation = context.getSharedPreferences("appPreference", 0).getBoolean("locationEnforce", true);
		new CheckPointTask(context, "Check%20out", jobNumber, "0", "", "Covid Screening Incomplete", (LastLogCompleteListener) context, (LocationResult) context, statusLocation, false, true).execute("");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		thisObject = this;
	}

	@Override
	protected Integer doInBackground(String... params) {
		mySQLiteAdapter = SQLiteAdapter.getInstance(this.context);
		// If any of these three checks fails, the method skips the network call and returns -1.
		if (!selneNorData.isSyncing()) {
			if (CommonMethod.isOnline(context)) {
				if (mySQLiteAdapter.getUnSyncRecord() <= 0) {

					// get login details
					mySQLiteAdapter = SQLiteAdapter.getInstance(context);
					UserInfoData userInfoData = mySQLiteAdapter
							.getuserInfodata();
					employeeNumber = userInfoData.getEmployeeNo();
					companyServerName = userInfoData.getServerName();
					mdId = userInfoData.getMdId();
					regPin = userInfoData.getRegPin();
					phone_number = userInfoData.getMobilenumber();
					countrycode = userInfoData.getCountryCode();


					ServiceCall serviceCall = new ServiceCall(context);

					String requestUrl = "";
					// The request carries the stored user identity fields, a key from
					// CommonMethod.getnKey, and the job number given to the constructor.
					requestUrl = serviceCall.cancelCovidScreening(companyServerName, employeeNumber, mdId, regPin, CommonMethod.getnKey(context), phone_number, jobNumber, countrycode);



					try {
						CommonMethod.printLog(context, "cancel covid");
						serverRespose = serviceCall.getServiceResponse(requestUrl,
								5000, 20000);
						responseCode = serviceCall.getStatusCode();

						// Only a 200 response yields a server value. A missing tsm_response key
						// throws JSONException, which is caught below, so the method returns -1.
						// Other status codes only set strResponse and fall through to -1.
						if (responseCode == 200) {
							JSONObject jsonObject = new JSONObject(serverRespose);
							return jsonObject.getInt("tsm_response");
						} else if (responseCode == 404) {
							strResponse = context.getString(R.string.server_not_found);
						} else if (responseCode == 500) {
							strResponse = context.getString(R.string.server_error);
						} else {
							strResponse = context
									.getString(R.string.please_check_internet);
						}

					} catch (Exception e) {
						strResponse = context
								.getString(R.string.server_not_responding_now_please_try_later_);
						e.printStackTrace();
					}
				}
			}
		}
		return -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Only 0 is handled. It shows a dialog while the app is in the foreground and a toast
		// otherwise; -1 and every other value show nothing.
		if(result== 0){
			if(CommonMethod.isAppOnForeground(context)) {
				CommonMethod.simpleDailog(context, context.getString(R.string.covid_error_msg));
			}else{
				CommonMethod.setToast(context, context.getString(R.string.covid_error_msg));
			}
		}
	}



}
