/*
 * Builds the request URLs for a time-clock web API and fetches their responses over HTTP GET. Each
 * builder except getValidatePhoneUrl joins the static baseURL, a client or company ID, "/api/",
 * the static folderName and a PHP endpoint, then appends any query parameters as raw text,
 * URL-encoding only the free-text fields that the method names. Creating an instance picks baseURL
 * from the stored IS_UK_SERVER flag, and because baseURL is static, the most recently created
 * instance sets it for all instances. Callers pass a built URL to getServiceResponse, which
 * returns the body text and records the HTTP code for getStatusCode.
 */
package com.selnenor.service;

import static com.selnenor.data.Constants.APP_VERSION;
import static com.selnenor.data.Constants.DEVICE_MODEL;
import static com.selnenor.data.Constants.OPERATING_SYSYTEM;
import static com.selnenor.data.Constants.OPERATING_VERSION;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selnenor.data.CommonMethod;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ServiceCall {
	/**
	 * The two selectable server roots; the constructor copies one of them into baseURL.
	 */
	public static String UK_BASE_URL = "https://www.timeclockgps.com/";
	public static String US_BASE_URL = "https://www.mobilephonetimeclock.com/";
	/**
	 * Static, so every instance shares it. It starts as the US root and each constructor call
	 * reassigns it, so the last instance created decides the server for every builder.
	 */
	private static String baseURL = "https://www.mobilephonetimeclock.com/";
	/**
	 * API version segment placed between "/api/" and each endpoint name. For example, client
	 * "acme" gives acme/api/v29_9/log_add.php after the base URL.
	 */
	private static String folderName = "v29_9";

	/**
	 * HTTP code of the last response that getServiceResponse read. It starts at 0 and keeps its
	 * previous value when a request fails before a code arrives.
	 */
	private int statusCode = 0;
	private String resMsg = null;

	/**
	 * Builds the log_add.php punch URL. notes and mileage are UTF-8 form-encoded, so "on site &
	 * ok" becomes "on+site+%26+ok" and cannot split the query. Every other value is appended
	 * unchanged, and a null argument appears as the text null. latitude, longitude and radius use
	 * Java's default number text, so 51.5 prints as 51.5 and a radius of 10f prints as 10.0.
	 */
	public String getLogAdd(String companyID, String employeeNumber, String logInOut, String jobNumber,
							String taskNumber, String mdID, double latitude, double longitude, float radius,
							String regPin, String mileage, String notes, String nkey, String phoneNumber,
							String auto_punch, String log_in_id,String schedule_id, String available_schedule_id,String geofence_auto, String nfc_serial_number,
							String nfc_data, String nfc_status,String countryCode) {

		// Every Java platform supports UTF-8, so this catch never runs in practice. It exists only
		// because encode declares the checked exception.
		try {
			if (notes != null) {
				notes = URLEncoder.encode(notes, "utf-8");
			}
			if (mileage != null) {
				mileage = URLEncoder.encode(mileage, "utf-8");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String appPostURL = baseURL + companyID + "/api/" + folderName
				+ "/log_add.php?employee_number=" + employeeNumber
				+ "&log_in_out=" + logInOut + "&job_number=" + jobNumber
				+ "&task_number=" + taskNumber + "&md_id=" + mdID
				+ "&reg_pin=" + regPin + "&accuracy=android" + "&mileage="
				+ mileage + "&notes=" + notes + "&latitude=" + latitude
				+ "&longitude=" + longitude + "&radius=" + radius
				+ "&operating_system=" + OPERATING_SYSYTEM + "&os_version="
				+ OPERATING_VERSION + "&device_model=" + DEVICE_MODEL
				+ "&app_version=" + APP_VERSION + "&nkey=" + nkey
				+ "&phone_number=" + phoneNumber + "&auto_punch=" + auto_punch+ "&log_in_id="+log_in_id
				+ "&schedule_id=" + schedule_id + "&available_schedule_id=" + available_schedule_id+ "&geofence_auto="+geofence_auto + "&nfc_serial_number="+nfc_serial_number + "&nfc_data="+nfc_data
				+ "&nfc_status="+nfc_status + "&country_code="+countryCode;

		return appPostURL;
	}

	/**
	 * Builds the same query as the overload above, with vehiclenum appended last. vehicleNum
	 * itself is appended without encoding here.
	 */
	public String getLogAdd(String companyID, String employeeNumber, String logInOut, String jobNumber,
							String taskNumber, String mdID, double latitude, double longitude, float radius,
							String regPin, String mileage, String notes, String nkey, String phoneNumber,
							String auto_punch, String log_in_id,String schedule_id, String available_schedule_id,String geofence_auto, String nfc_serial_number,
							String nfc_data, String nfc_status,String countryCode, String vehicleNum) {

		try {
			if (notes != null) {
				notes = URLEncoder.encode(notes, "utf-8");
			}
			if (mileage != null) {
				mileage = URLEncoder.encode(mileage, "utf-8");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String appPostURL = baseURL + companyID + "/api/" + folderName
				+ "/log_add.php?employee_number=" + employeeNumber
				+ "&log_in_out=" + logInOut + "&job_number=" + jobNumber
				+ "&task_number=" + taskNumber + "&md_id=" + mdID
				+ "&reg_pin=" + regPin + "&accuracy=android" + "&mileage="
				+ mileage + "&notes=" + notes + "&latitude=" + latitude
				+ "&longitude=" + longitude + "&radius=" + radius
				+ "&operating_system=" + OPERATING_SYSYTEM + "&os_version="
				+ OPERATING_VERSION + "&device_model=" + DEVICE_MODEL
				+ "&app_version=" + APP_VERSION + "&nkey=" + nkey
				+ "&phone_number=" + phoneNumber + "&auto_punch=" + auto_punch+ "&log_in_id="+log_in_id
				+ "&schedule_id=" + schedule_id + "&available_schedule_id=" + available_schedule_id+ "&geofence_auto="+geofence_auto + "&nfc_serial_number="+nfc_serial_number + "&nfc_data="+nfc_data
				+ "&nfc_status="+nfc_status + "&country_code="+countryCode + "&vehiclenum="+vehicleNum;

		return appPostURL;
	}

	/**
	 * Reads IS_UK_SERVER from the private appPreference store, logs it, and selects the UK root
	 * when it is true. A missing flag counts as false and selects the US root. Because baseURL is
	 * static, this also changes the URLs built by instances created earlier.
	 */
	public ServiceCall(Context mContext) {
		SharedPreferences sharedPref = mContext.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
		sharedPref.edit().apply();
		CommonMethod.printLog(mContext,"Server is "+sharedPref.getBoolean("IS_UK_SERVER",false));
		baseURL = sharedPref.getBoolean("IS_UK_SERVER",false) ? UK_BASE_URL : US_BASE_URL;
	}

	/**
	 * Reads the whole stream as UTF-8 text. readLine drops line terminators, so a body of "a\nb"
	 * comes back as "ab". If reading fails partway, the method returns the text gathered so far
	 * rather than null. Closing the reader in finally also closes the wrapped stream.
	 */
	private String readStream(InputStream is) {
		StringBuffer result = new StringBuffer();
		BufferedReader bReader = null;
		try {
			bReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			String line;
			while ((line = bReader.readLine()) != null) {
				result.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bReader != null)
				try {
					bReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result.toString();

	}

	/**
	 * The schedule is sent under the parameter name scheduled_id, while most other builders use
	 * schedule_id.
	 */
	public String getAssignUnassignURL(String clientID, String emp_number,
									   String md_id, String reg_pin, String nkey, String phone_number,
									   String schedule_id, String action,String countryCode) {
		return baseURL + clientID + "/api/" + folderName
				+ "/general_api.php?employee_number=" + emp_number + "&md_id="
				+ md_id + "&reg_pin=" + reg_pin + "&nkey=" + nkey + "&phone_number=" + phone_number+ "&scheduled_id=" + schedule_id + "&action=" + action + "&country_code="+countryCode;
	}

	/**
	 * This builder and the storage, NFC, checklist and offline-picture builders below return only
	 * an endpoint path, with no query string.
	 */
	public String getPictureUloadURL(String companyID) {
		return baseURL + companyID + "/api/" + folderName
				+ "/signature_pic_upload.php";
	}

	public String getStoreNFCURL(String companyID) {
		return baseURL + companyID + "/api/" + folderName
				+ "/store_nfc_data.php";
	}

	public String getNFCURL(String companyID) {
		return baseURL + companyID + "/api/" + folderName
				+ "/log_nfc.php";
	}

	public String getPictureUloadURL1(String companyID) {
		return baseURL + companyID + "/api/" + folderName
				+ "/signature_pic_upload1.php";
	}

	public String getUpdateChecklistURL(String companyID) {
		return baseURL + companyID + "/api/" + folderName
				+ "/updated_checklist_data.php";
	}

	/**
	 * The status and employee-name lookups send the same identity set: employee number, md_id,
	 * reg_pin, nkey, phone number and country code.
	 */
	public String getLastLogStatusURL(String clientID, String userId,
									  String MDID, String regPin, String nkey, String phone_number,String countryCode) {
		return baseURL + clientID + "/api/" + folderName
				+ "/status.php?employee_number=" + userId + "&md_id=" + MDID
				+ "&reg_pin=" + regPin + "&nkey=" + nkey + "&phone_number=" + phone_number + "&country_code="+countryCode;
	}

	public String getEmployeeNameURL(String clientID, String userId,
									 String MDID, String regPin, String nkey, String phone_number, String countryCode) {
		return baseURL + clientID + "/api/" + folderName
				+ "/employee_name_num.php?employee_number=" + userId
				+ "&md_id=" + MDID + "&reg_pin=" + regPin + "&nkey=" + nkey
				+ "&phone_number=" + phone_number+ "&country_code="+countryCode;
	}

	/**
	 * All eight sync time values pass through unencoded in the order shown, with country_code
	 * last.
	 */
	public String getSmartApi(String clientID, String userId, String MDID,
							  String regPin, String nkey, String phone_number,
							  String job_sync_time, String task_sync_time, String checklist_sync_time,
							  String reminder_sync_time, String schedule_sync_time, String settings_sync_time
			, String global_checklist_sync_time, String available_shifts_sync_time,String countryCode) {
		return baseURL + clientID + "/api/" + folderName
				+ "/smart_api.php?employee_number=" + userId
				+ "&md_id=" + MDID + "&reg_pin=" + regPin + "&nkey="
				+ nkey + "&phone_number=" + phone_number + "&&job_sync_time="
				+ job_sync_time + "&task_sync_time=" + task_sync_time
				+ "&checklist_sync_time=" + checklist_sync_time
				+ "&reminder_sync_time=" + reminder_sync_time
				+ "&schedule_sync_time=" + schedule_sync_time
				+ "&settings_sync_time=" + settings_sync_time
				+ "&global_checklist_sync_time=" + global_checklist_sync_time
				+ "&available_shifts_sync_time=" + available_shifts_sync_time
				+ "&country_code="+countryCode;
	}

	/**
	 * Only signal_data is encoded here. latitude, longitude and radius arrive already as strings
	 * and are appended as given, and jobNumber is sent as job_number.
	 */
	public String getLocationAppUpdate(String clientID, String empID,
									   String jobNumber, String timestamp, String MDn, String regPin,
									   String latitude, String longitude, String radius, String nkey,
									   String phone_number, String signal_data, String log_id, String no_location_acquired,String countryCode) {

		if (signal_data != null) {
			try {
				signal_data = URLEncoder.encode(signal_data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return baseURL + clientID + "/api/" + folderName
				+ "/location_app_update.php?employee_number=" + empID
				+ "&job_number=" + jobNumber + "&timestamp=" + timestamp
				+ "&md_id=" + MDn + "&reg_pin=" + regPin + "&latitude="
				+ latitude + "&longitude=" + longitude + "&radius=" + radius
				+ "&nkey=" + nkey + "&phone_number=" + phone_number
				+ "&signal_data=" + signal_data + "&log_id=" + log_id
				+ "&no_location_acquired=" + no_location_acquired+"&country_code="+ countryCode;
	}

	/**
	 * Each of the three values is encoded only when non-null, and a null is sent as the literal
	 * "null".
	 * pname goes out as job_number and pcode as task_number.
	 */
	public String getOfflineURL(String clientID, String empNo,
								String switch_in_out, String MDn, String mileage, String pcode,
								String pname, String latitude, String longitude, String radius,
								String regPin, String notes, String offline_timestamp,
								String nkey, String phone_number, String signal_data, String auto_punch) {

		try {
			if (notes != null) {
				notes = URLEncoder.encode(notes, "utf-8");
			}
			if (mileage != null) {
				mileage = URLEncoder.encode(mileage, "utf-8");
			}
			if (signal_data != null) {
				signal_data = URLEncoder.encode(
						signal_data, "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unlike log_add.php, this query carries offline_timestamp and signal_data but no log,
		// schedule, NFC or country fields.
		return baseURL + clientID + "/api/" + folderName
				+ "/offline_log.php?employee_number=" + empNo + "&log_in_out="
				+ switch_in_out + "&job_number=" + pname + "&task_number="
				+ pcode + "&md_id=" + MDn + "&reg_pin=" + regPin
				+ "&accuracy=android&latitude=" + latitude + "&longitude="
				+ longitude + "&radius=" + radius + "&mileage=" + mileage
				+ "&offline_timestamp=" + offline_timestamp + "&notes=" + notes
				+ "&operating_system=" + OPERATING_SYSYTEM + "&os_version="
				+ OPERATING_VERSION + "&device_model=" + DEVICE_MODEL
				+ "&app_version=" + APP_VERSION + "&nkey=" + nkey
				+ "&phone_number=" + phone_number + "&signal_data="
				+ signal_data + "&auto_punch=" + auto_punch;
	}

	/**
	 * Builds one switch_job.php request that names the job and task being left and the job and
	 * task being entered. Five fields are encoded: both notes, both mileages and vehicleNum.
	 * notesOut is sent as notes, and shift_id is sent as schedule_id.
	 */
	public String getSwitch(String clientID, String empNo, String jobNumberOut,
							String taskNumberOut, String jobNumberIn, String taskNumberIn,
							String md_id, String reg_pin, String mileageOut, String mileageIn,
							String notesOut, String notesIn, String nkey, String phone_number,
							String log_in_id,String shift_id,String nfc_serial_number,
							String nfc_data, String nfc_status,String countryCode, String vehicleNum) {

		try {
			if (notesOut != null) {
				notesOut = URLEncoder.encode(notesOut, "utf-8");
			}
			if (mileageIn != null) {
				mileageIn = URLEncoder.encode(mileageIn, "utf-8");
			}
			if (vehicleNum != null) {
				vehicleNum = URLEncoder.encode(vehicleNum, "utf-8");
			}
			if (notesIn != null) {
				notesIn = URLEncoder.encode(notesIn, "utf-8");
			}
			if (mileageOut != null) {
				mileageOut = URLEncoder.encode(mileageOut, "utf-8");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String strURL = baseURL + clientID + "/api/" + folderName
				+ "/switch_job.php?employee_number=" + empNo
				+ "&job_number_out=" + jobNumberOut + "&task_number_out="
				+ taskNumberOut + "&job_number_in=" + jobNumberIn
				+ "&task_number_in=" + taskNumberIn + "&md_id=" + md_id
				+ "&reg_pin=" + reg_pin + "&accuracy=android" + "&mileage_out="
				+ mileageOut + "&mileage_in=" + mileageIn + "&notes="
				+ notesOut + "&notes_in=" + notesIn + "&operating_system="
				+ OPERATING_SYSYTEM + "&os_version=" + OPERATING_VERSION
				+ "&device_model=" + DEVICE_MODEL + "&app_version="
				+ APP_VERSION + "&nkey=" + nkey + "&phone_number="
				+ phone_number + "&log_in_id=" + log_in_id
				+ "&schedule_id=" + shift_id + "&nfc_serial_number=" + nfc_serial_number
				+ "&nfc_data=" + nfc_data + "&nfc_status=" + nfc_status+ "&country_code="+countryCode + "&vehiclenum="+ vehicleNum;
		return strURL;
	}
	/**
	 * OTP check URL. Unlike most builders, it carries no md_id, reg_pin or nkey, only the
	 * employee, the code, the phone number and the country code.
	 */
	public String getVerifyOtpUrl(String clientID, String empNo,String otp, String phone_number,String country_code) {



		String strURL = baseURL + clientID + "/api/" + folderName
				+ "/verify_otp.php?employee_number=" + empNo
				+ "&otp=" + otp
				+ "&phone_number="
				+ phone_number
				+ "&country_code=" + country_code;

		return strURL;

	}
	/**
	 * Offer and swap requests use the same shift_request.php endpoint and differ in the type
	 * value, offer or swap. An offer names one schedule_id, while a swap names schedule_id_1 and
	 * schedule_id_2.
	 */
	public String getOfferRequest(String clientID, String empNo, String phone_number,
								  String nkey, String schedule_id, String reg_pin,String md_id) {


		String strURL = baseURL + clientID + "/api/" + folderName
				+ "/shift_request.php?employee_number=" + empNo
				+ "&nkey=" + nkey + "&phone_number="
				+ phone_number + "&md_id=" + md_id + "&%20reg_pin=" + reg_pin
				+ "&type=offer&schedule_id=" + schedule_id;

		return strURL;

	}

	public String getSwapRequest(String clientID, String empNo,
								 String phone_number, String nkey, String schedule_id1,
								 String schedule_id2,String reg_pin,String md_id) {

		String strURL = baseURL + clientID + "/api/" + folderName
				+ "/shift_request.php?employee_number=" + empNo
				+ "&nkey=" + nkey + "&phone_number="
				+ phone_number + "&md_id=" + md_id + "&%20reg_pin=" + reg_pin
				+ "&type=swap&schedule_id_1=" + schedule_id1
				+ "&schedule_id_2=" + schedule_id2;

		return strURL;

	}

	public String getOfflinePictureUloadURL(String clientID) {
		return baseURL + clientID + "/api/" + folderName
				+ "/offline_log_pic.php";
	}

	/**
	 * Sends the same identity fields as the shift request builders, plus the single schedule_id to
	 * look up.
	 */
	public String getSchedulesSwap(String clientID, String empNo,
								   String phone_number, String nkey, String schedule_id, String reg_pin,String md_id) {

		String strURL = baseURL + clientID + "/api/" + folderName
				+ "/get_schedules.php?employee_number=" + empNo + "&nkey="
				+ nkey + "&phone_number=" + phone_number + "&md_id=" + md_id
				+ "&%20reg_pin=" + reg_pin + "&schedule_id=" + schedule_id;

		return strURL;

	}
	/**
	 * This builder and getProcessRequestSchedules send identical identity-only queries and differ
	 * only in the endpoint they call.
	 */
	public String getRequestSchedules(String clientID, String empNo,String phone_number, String nkey,String reg_pin,String md_id){

		String strURL = baseURL + clientID + "/api/" + folderName
				+ "/get_request_schedules.php?employee_number=" + empNo
				+ "&nkey="+ nkey + "&phone_number=" + phone_number + "&md_id=" + md_id
				+ "&%20reg_pin=" + reg_pin;

		return strURL;
	}

	public String getProcessRequestSchedules(String clientID, String empNo,String phone_number,String nkey,String reg_pin,String md_id){

		String strURL = baseURL + clientID + "/api/" + folderName
				+ "/process_request.php?employee_number=" + empNo
				+ "&nkey="+ nkey + "&phone_number=" + phone_number + "&md_id=" + md_id
				+ "&%20reg_pin=" + reg_pin;

		return strURL;
	}

	/**
	 * Opens the URL through Firebase Performance instrumentation, which wraps the connection so
	 * the request is measured, and issues the default GET. It returns the body text, or null when
	 * any exception occurs.
	 */
	public String getServiceResponse(String serviceURL, int connTimeOut,
									 int readTimeOut) {

		HttpURLConnection con = null;
		InputStream is = null;

		try {
			con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(( new URL(serviceURL)).openConnection());
			// The response code is stored before the body is read. For 4xx and 5xx replies
			// getInputStream throws, so the method returns null while getStatusCode still reports
			// the server's code.
			con.connect();

			// Let's read the response
			setStatusCode(con.getResponseCode());

			is = new BufferedInputStream(con.getInputStream());
			return readStream(is);

		} catch (Exception e) {
			e.printStackTrace();
			// Callers receive null for every failure: a malformed URL, a network error or an error
			// status.
			return null;
		} finally {

			// Runs on both success and failure. If opening the URL threw, con is still null, and
			// the resulting exception is caught and printed here.
			try {
				con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the code of the last response seen by getServiceResponse on this instance, or 0
	 * before any response.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * The quick-login form is used only when quick_login equals "yes" exactly, which is
	 * case-sensitive; that form sends quick_login and omits sms_opt. A null or any other value
	 * sends sms_opt and omits quick_login. Neither form adds md_id, reg_pin or nkey.
	 */
	public String getRegistrationURL(String clientId, String empNo, String MDFormatted,String countryCode, String sms_opt,String quick_login) {

		if(quick_login!=null && quick_login.equals("yes")) {
			return baseURL + clientId + "/api/" + folderName
					+ "/mdn_registration.php?employee_number=" + empNo
					+ "&mdn=" + MDFormatted + "&country_code=" + countryCode + "&quick_login=" + quick_login;

		} else {
			return baseURL + clientId + "/api/" + folderName
					+ "/mdn_registration.php?employee_number=" + empNo
					+ "&mdn=" + MDFormatted + "&country_code="
					+ countryCode + "&sms_opt=" + sms_opt;
		}
	}

	/**
	 * Token registration sends the employee as emp_id rather than employee_number and adds the
	 * caller's device_type.
	 */
	public String getGCMRegistration(String clientID, String employee_id,
									 String token, String deviceType, String nkey,
									 String phoneNumber,String countryCode) {
		return baseURL+clientID+"/api/"+folderName+"/token_handle.php?emp_id="+employee_id + "&token="+token + "&device_type="+deviceType
				+ "&nkey="+nkey + "&phone_number="+phoneNumber+ "&country_code="+countryCode;
	}

	/**
	 * Sign-out URL; timestamp and offline are passed through unchanged as text.
	 */
	public String sighoutUrl(String clientId, String userId, String mdn,
							 String regPin, String nkey, String phone_number,
							 String timestamp,String offline, String countryCode) {
		return baseURL + clientId + "/api/" + folderName
				+ "/signout_user.php?employee_number=" + userId
				+ "&md_id=" + mdn + "&reg_pin=" + regPin + "&nkey=" + nkey
				+ "&phone_number=" + phone_number + "&timestamp=" + timestamp
				+ "&offline=" + offline + "&country_code="+countryCode;
	}

	/**
	 * The prompt location, accuracy, speed and timestamp fields are appended as given, without
	 * encoding.
	 */
	public String getPunchPrompt(String clientId, String userId, String jobNumber,
								 String taskNumber, String mdn, String regPin, String nkey,
								 String phone_number,String prompt_latitude
			,String prompt_longitude, String prompt_radius,String prompt_vertical_accuracy,
								 String prompt_speed, String prompt_timestamp, String countryCode) {
		return baseURL + clientId + "/api/" + folderName
				+ "/punchprompt_out.php?employee_number=" + userId
				+ "&job_number=" + jobNumber + "&task_number=" + taskNumber
				+ "&md_id=" + mdn + "&reg_pin=" + regPin + "&nkey=" + nkey
				+ "&phone_number=" + phone_number + "&operating_system="
				+ OPERATING_SYSYTEM + "&os_version=" + OPERATING_VERSION
				+ "&device_model=" + DEVICE_MODEL + "&prompt_latitude=" + prompt_latitude +"&prompt_longitude="+ prompt_longitude
				+ "&prompt_radius="+ prompt_radius +"&prompt_vertical_accuracy="+prompt_vertical_accuracy + "&prompt_speed="+prompt_speed
				+ "&prompt_timestamp="+ prompt_timestamp +"&app_version=" + APP_VERSION+ "&country_code="+countryCode;
	}

	/**
	 * Calls the same punchprompt_out.php endpoint as getPunchPrompt and differs from it only by
	 * the extra prompt_in parameter.
	 */
	public String getPunchPromptIn(String clientId, String userId, String jobNumber,
								   String taskNumber, String mdn, String regPin, String promptIn, String nkey,
								   String phone_number,String prompt_latitude
			,String prompt_longitude, String prompt_radius,String prompt_vertical_accuracy,
								   String prompt_speed, String prompt_timestamp, String countryCode) {
		return baseURL + clientId + "/api/" + folderName
				+ "/punchprompt_out.php?employee_number=" + userId
				+ "&job_number=" + jobNumber + "&task_number=" + taskNumber
				+ "&md_id=" + mdn + "&reg_pin=" + regPin + "&nkey=" + nkey
				+ "&phone_number=" + phone_number + "&prompt_in="+ promptIn
				+ "&operating_system="
				+ OPERATING_SYSYTEM + "&os_version=" + OPERATING_VERSION
				+ "&device_model=" + DEVICE_MODEL + "&prompt_latitude=" + prompt_latitude +"&prompt_longitude="+ prompt_longitude
				+ "&prompt_radius="+ prompt_radius +"&prompt_vertical_accuracy="+prompt_vertical_accuracy + "&prompt_speed="+prompt_speed
				+ "&prompt_timestamp="+ prompt_timestamp +"&app_version=" + APP_VERSION+ "&country_code="+countryCode;
	}

	/**
	 * breakEndTimeSource and breakEndTime must not be null. They are encoded without a null check,
	 * and the NullPointerException from URLEncoder would escape because only
	 * UnsupportedEncodingException is caught. The query carries break_duration and
	 * break_start_time, with validatemobilic last.
	 */
	public String getEmployeeShiftURL(String clientId, String userId, String breakStartSource,
									  String jobNumber, String taskNumber, String mdn, String breakDuration,
									  String breakStartTime, String regPin, String breakEndTime,
									  String breakEndTimeSource, String nkey, String phone_number,
									  String countryCode, String validateMobilic) {


		try {
			breakEndTimeSource = URLEncoder.encode(breakEndTimeSource, "utf-8");
			breakEndTime = URLEncoder.encode(breakEndTime, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return baseURL + clientId + "/api/" + folderName
				+ "/shift_break.php?employee_number=" + userId
				+ "&md_id=" + mdn + "&reg_pin=" + regPin
				+ "&job_number=" + jobNumber + "&task_number=" + taskNumber
				+ "&operating_system="+ OPERATING_SYSYTEM + "&os_version=" + OPERATING_VERSION
				+ "&device_model=" + DEVICE_MODEL + "&app_version=" + APP_VERSION
				+ "&break_duration=" + breakDuration +"&break_start_time="
				+ breakStartTime + "&nkey=" + nkey + "&phone_number=" + phone_number
				+ "&country_code="+countryCode
				+"&validatemobilic="+validateMobilic;
	}




	/**
	 * The action value is fixed, so this builder always asks for validation of the mission tied to
	 * log_id, with no country_code.
	 */
	public String getValidateShift(String clientId, String userId, String mdn, String regPin,
								   String nkey, String phone_number,String log_id){

		String strURL = baseURL + clientId + "/api/" + folderName
				+ "/mobilic_mission_validate.php?employee_number=" + userId
				+ "&md_id=" + mdn + "&reg_pin=" + regPin+"&nkey="
				+ nkey+"&phone_number=" + phone_number
				+"&log_id="+ log_id + "&action=validate_mobilic_mission";

		return strURL;
	}

	/**
	 * The checklist and QR builders send only the identity fields, with no country_code.
	 */
	public String getChecklistDataURL(String clientId, String userId, String mdn,
									  String regPin, String nkey, String phone_number){



		String postURL = baseURL
				+ clientId
				+ "/api/"
				+ folderName
				+ "/checklist_data.php?employee_number="
				+ userId + "&md_id=" + mdn + "&reg_pin="
				+ regPin + "&nkey=" + nkey
				+ "&phone_number=" + phone_number;

		return postURL;
	}

	public String getQrCodeUrl(String clientId, String userId, String mdn, String regPin,
							   String nkey, String phone_number){

		String postURL = baseURL
				+ clientId
				+ "/api/"
				+ folderName
				+ "/mobilic_qr.php?employee_number="
				+ userId + "&nkey=" + nkey
				+ "&phone_number=" + phone_number + "&md_id=" + mdn + "&reg_pin="
				+ regPin;

		return postURL;
	}


	/**
	 * Notes update endpoint, with no query string.
	 */
	public String getNotesUpdateUrl(String clientID){

		return baseURL
				+ clientID
				+ "/api/"
				+ folderName
				+ "/update_notes.php";



	}

	/**
	 * The only builder without a client ID: its path uses the fixed segment bob, followed by the
	 * phone number and country code.
	 */
	public String getValidatePhoneUrl(String mdn,String country_code){

		return baseURL+"bob/api/"+folderName+"/validate_phone_num.php?phone_number="+mdn+"&country_code="+country_code;


	}

	/**
	 * The scheduleId argument is sent under the parameter name job_number, followed by
	 * country_code.
	 */
	public String cancelCovidScreening(String clientId, String userId, String mdn, String regPin,
							   String nkey, String phone_number,String scheduleId,String country_code){

		String postURL = baseURL
				+ clientId
				+ "/api/"
				+ folderName
				+ "/cancel_covid_screening.php?employee_number="
				+ userId + "&md_id=" + mdn + "&reg_pin="
				+ regPin + "&nkey=" + nkey
				+ "&phone_number=" + phone_number+"&job_number="+scheduleId+"&country_code="+country_code;

		return postURL;

	}
}
