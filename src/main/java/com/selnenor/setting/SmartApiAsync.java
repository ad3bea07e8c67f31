/*
 * Runs one background sync with the server. It reads the registered user's identity from SQLite
 * and, from shared preferences, a last-sync timestamp per data category, and sends them in one
 * request. It then stores each section of the JSON reply (settings, jobs, tasks, checklists,
 * reminders, schedules, status, open, unavailable and PTO shifts) in SQLite and preferences. On
 * the main thread it notifies listeners, posts EventBus events, stops timer notifications, starts
 * the interval service and rebuilds alerts and geofences. onPreExecute must run first, because it
 * creates the preferences editor that the later steps share.
 */
package com.selnenor.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.selnenor.R;
import com.selnenor.data.ChecklistDetailsInfo;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.EmpNotAvailableShiftsListInfo;
import com.selnenor.data.GlobalChecklistDetailsInfo;
import com.selnenor.data.JobListDetailsInfo;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.OpenScheduleJob;
import com.selnenor.data.OpenSchedulingJobListInfo;
import com.selnenor.data.PTOshiftsListInfo;
import com.selnenor.data.RemaindersListInfo;
import com.selnenor.data.SchedulingJobListInfo;
import com.selnenor.data.TaskListDetailsInfo;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.AppSettings;
import com.selnenor.event.AvailableScheduleRefresh;
import com.selnenor.event.CheckAppPermission;
import com.selnenor.event.LoneSetting;
import com.selnenor.event.RefreshHome;
import com.selnenor.event.ScheduleRefresh;
import com.selnenor.event.ScheduleRefreshTask;
import com.selnenor.event.ScheduleUserIndicator;
import com.selnenor.home.CurrentTimerNotificationIntentService;
import com.selnenor.home.CurrentTimerNotificationService;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.listener.AddCustomerTaskCompleteListener;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.parsing.ChecklistInfoParsing;
import com.selnenor.parsing.EmpNotAvailableShiftParsing;
import com.selnenor.parsing.GetSettingParsing;
import com.selnenor.parsing.GlobalChecklistInfoParsing;
import com.selnenor.parsing.JobDetailsInfoParsing;
import com.selnenor.parsing.LasLogStatusParsing;
import com.selnenor.parsing.OpenSchedulingJobParsing;
import com.selnenor.parsing.PtoShiftParsing;
import com.selnenor.parsing.RemaindersParsing;
import com.selnenor.parsing.SchedulingJobParsing;
import com.selnenor.parsing.TaskDetailsInfoParsing;
import com.selnenor.registration.RegistrationVerifyActivity;
import com.selnenor.service.ServiceCall;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Integer result is -1 when offline, on a non-200 status or on any uncaught exception.
 * Otherwise it is the reply's top-level tsm_response, and onPostExecute branches on it: 0 means
 * success, 1 and 2 registration failures, and any other value shows a message.
 */
public class SmartApiAsync extends AsyncTask<String, Void, Integer> {
	/**
	 * Raw reply body. It is parsed once into jsonObject, which every section parser then reads.
	 */
	private String serverRespose;
	private Context context;
	private SharedPreferences.Editor editor;
	private int responseCode;
	private String countrycode="";
	String jobDetails;
	/**
	 * The "status" string of the optional "mobilic" object, saved under the "mobilic_setting" key.
	 */
	String mobilic_response_appSettings;
	/**
	 * Parsed reply shared by all section blocks in doInBackground; each block pulls its own named
	 * object from it.
	 */
	JSONObject jsonObject;
	/**
	 * Read from preferences in onPreExecute, then prefixed with "No " in doInBackground. For
	 * example, "Task Or Service" becomes "No Task Or Service" before it is passed to
	 * insertTaskDetails.
	 */
	private String taskTitle;
	private SharedPreferences appPreferences;
	/**
	 * The task and job section codes are read back in onPostExecute to decide on the add-customer
	 * callbacks. As int fields they stay 0 when a section is absent or fails before its code is
	 * read.
	 */
	int tsmResponse_task;
	int tsmResponse_job;
	/**
	 * List position handed back with schedules in the AvailableScheduleRefresh event.
	 */
	int position;

	/**
	 * Employee label from preferences, inserted into the messages for results 1 and 3.
	 */
	private String empTitle;
	private ProgressDialog progressDialog;
	private LastLogCompleteListener lastlogCompleteListener;
	private AddCustomerTaskCompleteListener addCustomerTaskCompleteListener;
	/**
	 * Lets the anonymous CountDownTimer reach this task's status and both cancel methods, since
	 * inside the timer "this" is the timer.
	 */
	private SmartApiAsync thisObject;
	/**
	 * App-settings section code. It gates the settings events, the interval service start and the
	 * move to the main screen after registration. Like the other codes, it stays 0 when the
	 * section is missing.
	 */
	int tsmResponse_appsettings;
	/**
	 * Date-time of the newest local log event before the status section is applied. Together with
	 * newTimestamp, it shows whether the sync changed the latest event.
	 */
	private String lastTimestamp;
	/**
	 * Set only when the status section is applied. It stays null otherwise, which makes
	 * onPostExecute skip the log-status request and RefreshHome.
	 */
	private String newTimestamp;
	private String jobTitle;
	private CountDownTimer timer;
	/**
	 * Replaced with an error text on each failure path in doInBackground.
	 */
	private String strResponse="Please try again";
	private String employeeNumber;
	private String companyServerName;
	private String mdId;
	private String regPin;
	private String phone_number;
	/**
	 * Assigned at the start of doInBackground. onPostExecute only uses it when the result is 0,
	 * which needs that assignment to have run.
	 */
	private SQLiteAdapter mySQLiteAdapter;
	private boolean isCustomerMandatory;
	int tsmResponse_schedule;
	/**
	 * Set only by the open-shift constructor. When non-null, it triggers the availability check
	 * after open shifts sync and suppresses the log-status request and RefreshHome.
	 */
	OpenScheduleJob schedules=null;
	/**
	 * A value of 2 makes onPostExecute post CheckAppPermission after a successful settings sync.
	 */
	int checkpermissoin=0;
	/**
	 * When true, a successful settings sync also creates the unscheduled auto punch-in alarm.
	 */
	private boolean unscheduledAlarm=false;

	/**
	 * Activity-bound sync that reports back through LastLogCompleteListener. The add-customer
	 * listener is left null, so its callbacks are skipped.
	 */
	public SmartApiAsync(Activity context, LastLogCompleteListener lastlogCompleteListener) {
		this.context = context;
		this.lastlogCompleteListener = lastlogCompleteListener;
		thisObject = this;
		addCustomerTaskCompleteListener = null;
	}

	/**
	 * Same as the listener constructor, but also carries the permission-check flag; 2 is the value
	 * acted on.
	 */
	public SmartApiAsync(Activity context, LastLogCompleteListener lastlogCompleteListener,int checkpermissoin) {
		this.context = context;
		this.checkpermissoin=checkpermissoin;
		this.lastlogCompleteListener = lastlogCompleteListener;
		thisObject = this;
		addCustomerTaskCompleteListener = null;
	}

	/**
	 * Same as the listener constructor, but also asks for the unscheduled auto punch-in alarm
	 * after a settings sync.
	 */
	public SmartApiAsync(Activity context, LastLogCompleteListener lastlogCompleteListener,boolean unscheduledAlarm) {
		this.context = context;
		this.unscheduledAlarm=unscheduledAlarm;
		this.lastlogCompleteListener = lastlogCompleteListener;
		thisObject = this;
		addCustomerTaskCompleteListener = null;
	}

	/**
	 * Sync that reports task and job list updates to an AddCustomerTaskCompleteListener. No log
	 * listener is set, so the log callbacks and the logout notification block are skipped.
	 */
	public SmartApiAsync(Context context, AddCustomerTaskCompleteListener addCustomerTaskCompleteListener) {
		this.context = context;
		this.addCustomerTaskCompleteListener = addCustomerTaskCompleteListener;
		thisObject = this;
	}


	/**
	 * Sync started for one open shift. After open shifts refresh, that shift is looked up again,
	 * and the result is reported either with an event carrying pos or with a "no longer available"
	 * dialog.
	 */
	public SmartApiAsync(Context context, OpenScheduleJob schedules, int pos) {
		this.context = context;
		this.schedules=schedules;
		position=pos;
		thisObject = this;
	}

	/**
	 * Plain sync without listeners. With a non-Activity context, no progress dialog is shown.
	 */
	public SmartApiAsync(Context context) {
		this.context = context;
		thisObject = this;
	}

	/**
	 * Plain sync that may also schedule the unscheduled auto punch-in alarm.
	 */
	public SmartApiAsync(Context context, boolean unscheduledAlarm) {
		this.context = context;
		this.unscheduledAlarm=unscheduledAlarm;
		thisObject = this;
	}

	/**
	 * Builds the request from the stored user row and the eight timestamps, fetches the reply and
	 * applies each section independently. Each section sits in its own try, so a missing or
	 * malformed section skips only that section. Every last_*_time goes into the shared editor and
	 * is persisted by the next apply() or commit() on that editor, with commit() near the end as
	 * the last.
	 */
	@Override
	protected Integer doInBackground(String... args) {
		// Offline returns -1 before any database or preference access, so onPostExecute only
		// reports failure to the listener.
		if (!CommonMethod.isOnline(context))
			return -1;
		else {

			mySQLiteAdapter = SQLiteAdapter.getInstance(context);
			UserInfoData userInfoData = mySQLiteAdapter.getuserInfodata();
			employeeNumber = userInfoData.getEmployeeNo();
			companyServerName = userInfoData.getServerName();
			mdId = userInfoData.getMdId();
			regPin = userInfoData.getRegPin();
			phone_number = userInfoData.getMobilenumber();
			countrycode = userInfoData.getCountryCode();
			// appPreferences was set in onPreExecute, which AsyncTask always runs before this
			// method. A timestamp is "" when it was never saved or after a reset.
			String last_job_time = appPreferences.getString("last_job_time", "");
			String last_task_time = appPreferences.getString("last_task_time", "");
			String last_checklist_time = appPreferences.getString("last_checklist_time", "");
			String last_global_checklist_time = appPreferences.getString("last_global_checklist_time", "");
			String last_reminder_time = appPreferences.getString("last_reminder_time", "");
			String last_schedule_time = appPreferences.getString("last_schedule_time", "");
			String last_app_settings_time = appPreferences.getString("last_app_settings_time", "");
			String last_openshift_time = appPreferences.getString("last_openshift_time", "");
			taskTitle = "No "+taskTitle;
			// Spaces are encoded so the timestamps fit into the request string; for example "x y"
			// becomes "x%20y".
			last_job_time = last_job_time.replace(" ", "%20");
			last_task_time = last_task_time.replace(" ", "%20");
			last_checklist_time = last_checklist_time.replace(" ", "%20");
			last_global_checklist_time = last_global_checklist_time.replace(" ", "%20");
			last_reminder_time = last_reminder_time.replace(" ", "%20");
			last_schedule_time = last_schedule_time.replace(" ", "%20");
			last_app_settings_time = last_app_settings_time.replace(" ", "%20");
			last_openshift_time = last_openshift_time.replace(" ", "%20");

			ServiceCall mServiceCall = new ServiceCall(context);
			String smartApi = mServiceCall.getSmartApi(companyServerName, employeeNumber, mdId, regPin, CommonMethod.getnKey(context), phone_number, last_job_time,last_task_time,
					last_checklist_time,last_reminder_time,last_schedule_time,last_app_settings_time,last_global_checklist_time,last_openshift_time, countrycode);

			// the request URL carries the registration pin and key, so it is not logged
			CommonMethod.printLog(context, "smartApi request");
			try {

				// The request string carries the registration pin and key, so it is never logged;
				// the status code is read right after the body.
				serverRespose = mServiceCall.getServiceResponse(smartApi, 5000, 45000);
				responseCode = mServiceCall.getStatusCode();
				CommonMethod.printLog(context, "SmartAPI response code " + responseCode);
				// Gson serialises the body as a JSON string literal, so quotes and line breaks
				// appear escaped in the log.
				CommonMethod.printLog(context, "Smart api response " + new Gson().toJson(serverRespose));
				if (responseCode == 200) {
					int tsmResponse = -1;
					// A body that is not a JSON object, or that lacks tsm_response, throws here.
					// The outer catch then clears the stored timestamps and returns -1.
					jsonObject = new JSONObject(serverRespose);

					tsmResponse = jsonObject.getInt("tsm_response");
					if (jsonObject.has("mobilic")) {
						JSONObject mobilic_data = jsonObject.getJSONObject("mobilic");
						mobilic_response_appSettings = mobilic_data.getString("status");
						CommonMethod.printLog(context, "Smart api response " + mobilic_response_appSettings);
						editor.putString("mobilic_setting", mobilic_response_appSettings);
						editor.apply();
					}
					CommonMethod.printLog(context, "SmartAPIResponse" + tsmResponse);

					// Recorded after any 200 reply whose tsm_response could be read, including the
					// early returns for 1 and 2.
					editor.putString("user_last_sync_time", CommonMethod.getCurrentTimeStamp());

					editor.apply();

					// Codes 1 and 2 stop before any section is stored. onPostExecute treats them
					// as registration failures and clears the timestamps.
					if (tsmResponse == 1 || tsmResponse == 2) {
						return tsmResponse;
					}
					try {
						JSONObject appSettingsJobRespose = jsonObject.getJSONObject("app_settings_data");
						tsmResponse_appsettings = appSettingsJobRespose.getInt("tsm_response");
						String lastAppSettingsTime = appSettingsJobRespose.getString("last_app_settings_time");
						editor.putString("last_app_settings_time", lastAppSettingsTime);
						// A section is only parsed and stored when its own tsm_response is 0; any
						// other value keeps the existing local data and only advances its
						// timestamp.
						if (tsmResponse_appsettings == 0) {
							new GetSettingParsing().getData(appSettingsJobRespose.toString(),context);  //App settings data
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					try {

						// Unlike the other sections, this block catches every Exception, so errors
						// in the job insert or placeholder step are also contained here.
						JSONObject jobRespose = jsonObject.getJSONObject("job_data");
						tsmResponse_job = jobRespose.getInt("tsm_response");
						String lastJobTime = jobRespose.getString("last_job_time");
						editor.putString("last_job_time", lastJobTime);
						if (tsmResponse_job == 0) {  //job details list
							String jobAlphaNumValue = appPreferences.getString("job_alpha_num_value", "");
							JobListDetailsInfo jobListDetailsInfo = new JobDetailsInfoParsing().getListData(jobRespose.toString());
							mySQLiteAdapter.insertJobDetails(jobListDetailsInfo,jobAlphaNumValue);   //job details values stored

							isCustomerMandatory = appPreferences.getBoolean("key_setting_customerlist_mandatory", false);
							// The first letter is upper-cased for the placeholder job name; for
							// example "customer:job" becomes "Customer:job". The empty check keeps
							// substring from throwing.
							jobTitle = (appPreferences.getString("key_setting_job_title", "Customer:job"));
							if (jobTitle != null && !jobTitle.isEmpty()) {
								jobTitle = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);
							}

							// Runs after insertJobDetails, so the placeholder job is added or
							// removed on top of the freshly stored list.
							checkIsCustomerMandatory(isCustomerMandatory);
						}
					}
					catch (Exception e1) {
						e1.printStackTrace();
						CommonMethod.printLog(context,"smart exception"+e1.getMessage());
						e1.printStackTrace();

					}
					try {  //for task details
						JSONObject taskRespose = jsonObject.getJSONObject("task_data");
						tsmResponse_task = taskRespose.getInt("tsm_response");
						String lastTaskTime = taskRespose.getString("last_task_time");
						editor.putString("last_task_time", lastTaskTime);
						if (tsmResponse_task == 0) {
							TaskListDetailsInfo taskListDetailsInfo = new TaskDetailsInfoParsing().getListData(taskRespose.toString());  //tasks list
							mySQLiteAdapter.insertTaskDetails(taskListDetailsInfo,taskTitle);    //tasks values stored
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						JSONObject checklistRespose = jsonObject.getJSONObject("check_list_data");
						int tsmResponse_cheecklist = checklistRespose.getInt("tsm_response");
						String lastcheckListTime = checklistRespose.getString("last_check_list_time");
						editor.putString("last_checklist_time", lastcheckListTime);
						if (tsmResponse_cheecklist == 0) {
							ChecklistDetailsInfo checklistInfo = new ChecklistInfoParsing().getChecklistInfo(checklistRespose.toString());
							mySQLiteAdapter = SQLiteAdapter.getInstance(context);
							mySQLiteAdapter.insertInfoChecklist(checklistInfo);
						}
						CommonMethod.printLog(context, "cheecklist res" + tsmResponse_cheecklist);
					} catch (JSONException e1) {
						e1.printStackTrace();
						CommonMethod.printLog(context, "cheecklist data" + e1.getMessage());

					}


					try {
						// The employee name is both written straight to preferences and updated in
						// the employee table for this user and server.
						String emp_name = jsonObject.getString("employee_name");
						editor.putString("emp_name", emp_name).apply();
						mySQLiteAdapter.updateEmpNameTable(employeeNumber, emp_name, companyServerName);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						JSONObject reminderRespose = jsonObject.getJSONObject("reminder_data");
						int tsmResponse_reminder = reminderRespose.getInt("tsm_response");
						String lastreminderTime = reminderRespose.getString("last_reminder_time");
						editor.putString("last_reminder_time", lastreminderTime);
						if (tsmResponse_reminder == 0) {
							RemaindersListInfo remaindersListInfo = new RemaindersParsing().getListData(reminderRespose.toString());
							mySQLiteAdapter.insertRemaindersList(remaindersListInfo);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					try {
						// Before the stored schedules are replaced, the incoming count is compared
						// with the stored count. A change either way, such as 3 stored against 5
						// incoming, raises SCHEDULE_INDICATOR and posts the new count, but only if
						// the new list holds a future schedule. Equal counts raise nothing, even
						// when the contents differ.
						JSONObject scheduleRespose = jsonObject.getJSONObject("schedule_data");
						tsmResponse_schedule = scheduleRespose.getInt("tsm_response");
						String lastScheduleTime = scheduleRespose.getString("last_schedule_time");
						editor.putString("last_schedule_time", lastScheduleTime);
						if (tsmResponse_schedule == 0) {
							SchedulingJobParsing scheduleListObj = new SchedulingJobParsing();
							SchedulingJobListInfo scheduleListinfo = null;


							scheduleListinfo = scheduleListObj.getListData(scheduleRespose.toString());
							if(scheduleListinfo.getScheduling().size()>mySQLiteAdapter.getscheduledJobs().size())
							{
								if(CommonMethod.checkIfFutureSchedulesExists(context,scheduleListinfo.getScheduling())) {
									editor.putBoolean("SCHEDULE_INDICATOR", true);
									editor.apply();
									EventBus.getDefault().post(new ScheduleUserIndicator(scheduleListinfo.getScheduling().size()));
								}

							}
							else if(scheduleListinfo.getScheduling().size()<mySQLiteAdapter.getscheduledJobs().size())
							{
								if(CommonMethod.checkIfFutureSchedulesExists(context,scheduleListinfo.getScheduling())) {
									editor.putBoolean("SCHEDULE_INDICATOR", true);
									editor.apply();
									EventBus.getDefault().post(new ScheduleUserIndicator(scheduleListinfo.getScheduling().size()));
								}

							}
							// Delete then insert replaces the whole schedule table. The count
							// comparison above must come first, because it reads the old rows.
							mySQLiteAdapter.deleteAllScheduleJobs();
							mySQLiteAdapter.insertScheduleJobList(scheduleListinfo);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						CommonMethod.printLog(context, "schedules exception" + mySQLiteAdapter.getscheduledJobs().size());

					}
					try {
						// Taken before the status section is checked, so lastTimestamp is set even
						// when the status code is non-zero.
						LogEventData lastEventBeforeSync = mySQLiteAdapter.getLastEvent();
						lastTimestamp = lastEventBeforeSync.getDate_time();

						JSONObject statusRespose = jsonObject.getJSONObject("status_data");
						int tsmResponse_status = statusRespose.getInt("tsm_response");
						String lastStatusTime = statusRespose.getString("last_status_time");
						editor.putString("last_status_time", lastStatusTime);
						if (tsmResponse_status == 0) {
							LasLogStatusParsing logptatusObj = new LasLogStatusParsing();
							LogStatusInfo logStatusInfo = logptatusObj.getData(statusRespose.toString());
							Calendar now = Calendar.getInstance();
							// Day of year and week of year come from the device clock at sync time
							// and are stored with the timesheet update.
							int days = now.get(Calendar.DAY_OF_YEAR);
							int weeks = now.get(Calendar.WEEK_OF_YEAR);
							LogEventData logEventData=mySQLiteAdapter.getLastEvent();
							String scheduleId="";
							String loneworker="";
							String notes="";
							if(logEventData.getSchedule_job_id()!=null){
								scheduleId=logEventData.getSchedule_job_id();
							}
							boolean checklogref=false;
							// The incoming event counts as app-made when its log_ref is null,
							// empty or "app" in any case. Only then is the local lone-worker flag
							// carried over; for example, log_ref "web" stores an empty flag.
							if(logStatusInfo.getLogEventData().getLog_ref()==null||logStatusInfo.getLogEventData().getLog_ref().isEmpty()||"app".equalsIgnoreCase(logStatusInfo.getLogEventData().getLog_ref())) {
								checklogref = true;
							}

							CommonMethod.printLog(context,"smart api notes  "+logEventData.getLastNotes());

							if(logEventData.getIsLoneworker()!=null&&checklogref){
								loneworker=logEventData.getIsLoneworker();
							}
							CommonMethod.printLog(context,"loneeeeeeeee1  "+logEventData.getLog_ref()+"  "+logEventData.getDate_time()+"  "+checklogref+"  "+logEventData.getIsLoneworker()+"   "+logStatusInfo.getLogEventData().getLog_ref());
							if(logEventData.getLastNotes()!=null)
							{
								notes=logEventData.getLastNotes();
							}
							else
							{
								notes="";
							}
							// The local last event's geofence flag, schedule id and notes are
							// carried onto the server's status event, with empty strings used when
							// they are null.
							mySQLiteAdapter.updateTimesheet(employeeNumber, logStatusInfo.getLogEventData(),days,weeks,logEventData.getGeofenceAuto(),scheduleId,loneworker,notes);     //status values stored
							// Re-read after the update, so newTimestamp differs from lastTimestamp
							// only when the server event replaced the latest local one.
							LogEventData lastEventAfterSync = mySQLiteAdapter.getLastEvent();
							newTimestamp= lastEventAfterSync.getDate_time();
							CommonMethod.printLog(context, "smartstatus.php sync timedifference" +newTimestamp+"    "+lastTimestamp+"  "+statusRespose.toString()+"  "+lastEventAfterSync.getLog_ref());

						}
					}

					catch (JSONException e2) {
						e2.printStackTrace();
					}

					try {
						JSONObject globalCheckListResposeJobRespose = jsonObject.getJSONObject("global_check_list_data");
						int tsmResponse_global_checklist = globalCheckListResposeJobRespose.getInt("tsm_response");
						String globalCheckListTime = globalCheckListResposeJobRespose.getString("last_global_check_list_time");
						editor.putString("last_global_checklist_time", globalCheckListTime);
						if (tsmResponse_global_checklist == 0) {
							GlobalChecklistDetailsInfo globalChecklistInfo = new GlobalChecklistInfoParsing().getGlobalChecklistInfo(globalCheckListResposeJobRespose.toString());
							mySQLiteAdapter = SQLiteAdapter.getInstance(context);
							mySQLiteAdapter.insertInfoGlobalChecklist(globalChecklistInfo);
						}
						CommonMethod.printLog(context, "cheecklist res tsmResponse_global_checklist " + tsmResponse_global_checklist);
					} catch (JSONException e) {
						e.printStackTrace();
						CommonMethod.printLog(context, "cheecklist res tsmResponse_global_checklist1 " + e.getMessage());

					}

					try {
						// The swap and offer counts sit inside status_data.logevent. The loop
						// bound is the key count of schedule_requests_data, each pass reads the
						// four count keys, and a missing key throws and ends the loop.
						JSONObject jsonObject1=jsonObject.getJSONObject("status_data");
						JSONObject jsonObject2=jsonObject1.getJSONObject("logevent");
						JSONObject jsonObject3=jsonObject2.getJSONObject("schedule_requests_data");
						for(int i=0;i<jsonObject3.length();i++) {
							String swapsent=jsonObject3.getString("swap_sent");
							String swapreceived=jsonObject3.getString("swap_received");
							String offersent =jsonObject3.getString("offer_sent");
							String offerreceived=jsonObject3.getString("offer_received");

							mySQLiteAdapter=SQLiteAdapter.getInstance(context);
							mySQLiteAdapter.insertDataCountswap(swapsent,swapreceived,offersent,offerreceived);
							Log.d("smartapi54321","smartapi"+swapsent+" "+swapreceived+" "+offerreceived+" "+offersent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						JSONObject openShiftRespose = jsonObject.getJSONObject("available_shifts_data");
						int tsmResponse_openshift = openShiftRespose.getInt("tsm_response");
						String lastopenshiftTime = openShiftRespose.getString("last_available_shifts_time");
						editor.putString("last_openshift_time", lastopenshiftTime);
						if (tsmResponse_openshift == 0) {
							// Set only when the open-shift section carries data. It is persisted
							// with the other pending edits.
							editor.putBoolean("got_smart_api_response",true);
							OpenSchedulingJobParsing scheduleListObj = new OpenSchedulingJobParsing();
							OpenSchedulingJobListInfo openscheduleListinfo = null;
							openscheduleListinfo = scheduleListObj.getListData(openShiftRespose.toString());
							// Uses the same count comparison as the regular schedules, but with
							// the open-shift lists and the future open-shift check, and it runs
							// before the table is replaced.
							if(openscheduleListinfo.getOpenScheduling().size()>mySQLiteAdapter.getOpenscheduledJobs().size())
							{
								if(CommonMethod.checkIfFutureOpenSchedulesExists(context,openscheduleListinfo.getOpenScheduling())) {
									editor.putBoolean("SCHEDULE_INDICATOR", true);
									editor.apply();
									EventBus.getDefault().post(new ScheduleUserIndicator(openscheduleListinfo.getOpenScheduling().size()));
								}

							}
							else if(openscheduleListinfo.getOpenScheduling().size()<mySQLiteAdapter.getOpenscheduledJobs().size())
							{
								if(CommonMethod.checkIfFutureOpenSchedulesExists(context,openscheduleListinfo.getOpenScheduling())) {
									editor.putBoolean("SCHEDULE_INDICATOR", true);
									editor.apply();
									EventBus.getDefault().post(new ScheduleUserIndicator(openscheduleListinfo.getOpenScheduling().size()));
								}

							}
							mySQLiteAdapter.deleteAllOpenScheduleJobs();

							mySQLiteAdapter.insertOpenScheduleJobList(openscheduleListinfo);
							// The stored setting is scaled by 60000, one minute in milliseconds;
							// for example, 15 becomes 900000. It is passed with the current time
							// to both lookups.
							int preventTimeMillis = appPreferences.getInt("schedule_prevent_time",0)*60000;
							long currenttime = System.currentTimeMillis();

							// The requested shift is looked up after the refresh: first by
							// schedule id among all jobs, then by job number. A hit by id posts
							// AvailableScheduleRefresh. Missing both ways refreshes the task list
							// and shows the dialog. A hit by job number alone posts nothing.
							if (schedules != null) {
								OpenScheduleJob openScheduleJob = CommonMethod.checkIfOpenScheduleExistsInalljobs(context,schedules.getSchedule_Id().trim(), currenttime, preventTimeMillis);
								OpenScheduleJob openScheduleJob2 = CommonMethod.checkIfOpenScheduleExists(context, schedules.getJob_Number().trim(), currenttime, preventTimeMillis);
								if (openScheduleJob != null) {
									EventBus.getDefault().post(new AvailableScheduleRefresh(schedules, position));
								} else {
									if(openScheduleJob2==null) {
										EventBus.getDefault().post(new ScheduleRefreshTask());
										// This runs in doInBackground: the dialog is shown from the main thread.
										new Handler(Looper.getMainLooper()).post(() -> {
											AlertDialog.Builder builder = new AlertDialog.Builder(context);
											builder.setMessage(context.getString(R.string.no_longer_available));
											builder.setPositiveButton(context.getString(R.string.ok), null);
											builder.show();
										});
									}
								}
							}

						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						// The unavailable-shift and PTO sections have no timestamp, so their data
						// is sent and stored whenever their code is 0.
						JSONObject notAvailableShiftRespose = jsonObject.getJSONObject("not_available_shifts_data");
						int tsmResponse_notAvailableshift = notAvailableShiftRespose.getInt("tsm_response");
						if (tsmResponse_notAvailableshift==0) {
							EmpNotAvailableShiftParsing scheduleListObj = new EmpNotAvailableShiftParsing();
							EmpNotAvailableShiftsListInfo empnotAvailableShiftsListInfo = scheduleListObj.getListData(notAvailableShiftRespose.toString());
							mySQLiteAdapter.insertEMPnotAvailableShiftData(empnotAvailableShiftsListInfo);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						JSONObject ptoShiftsRespose = jsonObject.getJSONObject("pto_shifts_data");
						int tsmResponse_ptoShifts = ptoShiftsRespose.getInt("tsm_response");
						if (tsmResponse_ptoShifts == 0) {
							PtoShiftParsing scheduleListObj = new PtoShiftParsing();
							PTOshiftsListInfo ptoShiftsListInfo = scheduleListObj.getListData(ptoShiftsRespose.toString());
							mySQLiteAdapter.insertPtoShiftData(ptoShiftsListInfo);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						// 1 clears and 2 sets the migration flag, and other values leave it
						// unchanged. commit() then writes all pending edits at once, including the
						// section timestamps.
						int projectPlusMigration = jsonObject.getInt("project_plus_migration");
						if (projectPlusMigration == 1) {
							editor.putBoolean("Project plus migration", false);
						} else if (projectPlusMigration == 2) {
							editor.putBoolean("Project plus migration", true);
						}
						editor.commit();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Any value other than 1 or 2 reaches here after every section has been tried.
					// For example, 0 leads to the success branch in onPostExecute, and 3 or 9 to a
					// message dialog.
					return tsmResponse;
				} else if (responseCode == 404) {
					strResponse = context.getString(R.string.server_not_found);
					return -1;
				} else if (responseCode == 500) {
					strResponse = context.getString(R.string.server_error);
					return -1;
				} else {
					strResponse = context.getString(R.string.please_check_internet);
					return -1;
				}
			} catch (Exception e) {
				CommonMethod.printLog(context, "smartsync api" + e.getMessage());
				strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);
				e.printStackTrace();

				editor.putString("last_job_time", "");
				editor.putString("last_task_time", "");
				editor.putString("last_app_settings_time", "");
				editor.putString("last_checklist_time", "");
				editor.putString("last_reminder_time", "");
				editor.putString("last_schedule_time", "");
				editor.putString("last_openshift_time", "");
				editor.apply();
				return -1;
			}
		}
	}

	/**
	 * Runs on the main thread with the result of doInBackground. It is not called when the timer
	 * cancels the task, because AsyncTask calls onCancelled instead.
	 */
	@Override
	protected void onPostExecute(Integer res) {
		super.onPostExecute(res);
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The daily settings audit runs after every finished sync, whatever the result.
		CommonMethod.auditSettingOncePerDay(context);
		CommonMethod.printLog(context, "smartapionpostexecute response" + res);

		// Failures only notify the log listener, with a null result; no dialog is shown for -1.
		if (res == -1 ) {
			if (lastlogCompleteListener != null)
				lastlogCompleteListener.onWebServiceComplete(null, 1);
		} else if (res == 0) {

			EventBus.getDefault().post(new ScheduleRefresh());
			// These callbacks also fire when the task or job section was absent, since the codes
			// then keep their default 0.
			if(tsmResponse_task==0){
				if (addCustomerTaskCompleteListener != null)
					addCustomerTaskCompleteListener.onTaskAddedComplete(context);
			}
			if(tsmResponse_job==0){
				if (addCustomerTaskCompleteListener != null)
					addCustomerTaskCompleteListener.onCustomerAddedComplete(context);
			}
			LogEventData lastlog = mySQLiteAdapter.getLastEvent();
			if (lastlogCompleteListener != null) {
				lastlogCompleteListener.onSettingsUpdates();
				lastlogCompleteListener.onWebServiceComplete(res, 1);
				// A log-status request goes out only for syncs not started for an open shift, and
				// only when the status section changed the latest local event.
				if(schedules==null) {
					if (newTimestamp != null && !lastTimestamp.equalsIgnoreCase(newTimestamp)) {
						lastlogCompleteListener.onLogStatusRequest(lastlog);
					}
				}
				CommonMethod.printLog(context, "smartapi punchinnotif lastlog" + lastlog.getPunched_status());
				// This whole block runs only when a log listener is set. A logged-out user gets
				// the running-timer service stopped, its bubble removed on API levels above 28,
				// and notification 34 cancelled, the same steps as
				// stopCurrentTimerNotificationService.
				if (lastlog.getPunched_status().equalsIgnoreCase("LOG OUT")){
					if(Constants.API_LEVEL>28){
						Intent notificationServiceCurrent = new Intent(context, CurrentTimerNotificationIntentService.class);
						context.stopService(notificationServiceCurrent);
						if(CurrentTimerNotificationIntentService.bubblesManager!=null&&CurrentTimerNotificationIntentService.bubbleView!=null) {
							CurrentTimerNotificationIntentService.bubblesManager.initialize();
							CurrentTimerNotificationIntentService.bubblesManager.removeBubble(CurrentTimerNotificationIntentService.bubbleView);
							CurrentTimerNotificationIntentService.bubblesManager.recycle();
						}
					}
					else {
						Intent intent = new Intent();
						intent.setAction("NotifyServiceAction");
						intent.putExtra("RQS", 1);
						context.sendBroadcast(intent);

						Intent notificationServiceCurrent = new Intent(context, CurrentTimerNotificationService.class);
						context.stopService(notificationServiceCurrent);
					}
					NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					CommonMethod.printLog(context, "smartapi punchinnotif" +mNotifyMgr);
						mNotifyMgr.cancel(34);
				}
			}
			// The settings follow-up runs only for a settings section code of 0, including when
			// that section was absent.
			if(tsmResponse_appsettings==0) {
				if(checkpermissoin==2){
					EventBus.getDefault().post(new CheckAppPermission(checkpermissoin));
				}
				EventBus.getDefault().post(new AppSettings());
				EventBus.getDefault().post(new LoneSetting());
				if(schedules==null) {
					if (newTimestamp != null && !lastTimestamp.equalsIgnoreCase(newTimestamp)) {
						EventBus.getDefault().post(new RefreshHome());
					}
				}
					boolean schedule_autopunch = appPreferences.getBoolean("key_setting_schedule_autopunch", false);
					if(unscheduledAlarm){
						CommonMethod.createAlarmForUnscheduleAutoPunchin(context);
					}
					// The interval service is started as a foreground service from API 26 and as a
					// plain service below. It needs the location permission, high accuracy and a
					// true battery-saver check. Then it starts when the user is logged in, when
					// the automatic-punch timing check returns true, or otherwise only when
					// schedule auto punch is enabled.
					if(CommonMethod.checkLocationPermission(context)) {
						// Both operands need checkHighAccuracy to be false, so this branch is
						// taken exactly when high accuracy is off, on any API level.
						if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context) || !CommonMethod.checkHighAccuracy(context)) {
							CommonMethod.printLog(context, "no location highaccuracy");
						} else {
							if (CommonMethod.checkBatterySaverMode(context))
							{
								if (lastlog.getPunched_status().equalsIgnoreCase("LOG IN"))
								{
									Intent intervelReceiver = new Intent(context, IntervelBroadcastReciver.class);
									if (Build.VERSION.SDK_INT < 26)
										context.startService(intervelReceiver);
									else
										context.startForegroundService(intervelReceiver);
								} else {
									if (!CommonMethod.checkTimingsForAutomaticPunches(context))
									{
										if (schedule_autopunch)
										{
											Intent intervelReceiver = new Intent(context, IntervelBroadcastReciver.class);
											if (Build.VERSION.SDK_INT >= 26) {
												context.startForegroundService(intervelReceiver);
												CommonMethod.printLog(context, "intervel broadcast called");}
											else
												context.startService(intervelReceiver);
										}
									} else {
										Intent intervelReceiver = new Intent(context, IntervelBroadcastReciver.class);
										if (Build.VERSION.SDK_INT < 26)
											context.startService(intervelReceiver);
										else
											context.startForegroundService(intervelReceiver);
									}
								}
							}
						}
					}
					else
					{
						CommonMethod.printLog(context, "no location permission");
					}
			}
			// Schedule and reminder alerts and geofences are rebuilt after every successful sync,
			// from the data just stored.
			CommonMethod.createScheduleAlerts(context);
			CommonMethod.createReminderAlerts(context);

			CommonMethod.registerGeofences(context);
		}else {
			// Results 1 and 2 return quietly unless the context is a live Activity. Otherwise they
			// fall through to clearing the timestamps, showing the response dialog and stopping
			// the timer notification.
			if (res == 2) {
				CommonMethod.printLog(context, "blank dialog"+getStaticMessage(res, context));
				if (!(context instanceof Activity) || ((Activity) context).isFinishing())
					return;
			} else if (res == 1) {
				CommonMethod.printLog(context, "blank dialog" + getStaticMessage(res, context));
				if (!(context instanceof Activity) || ((Activity) context).isFinishing())
					return;
				CommonMethod.printLog(context, "blank dialog" + getStaticMessage(res, context));
			}
			else
			{
				// Any other code, such as 3 or 9, shows its message on a live Activity and reports
				// failure to the listener, keeping the stored timestamps.
				if (context instanceof Activity) {
					CommonMethod.printLog(context, "blank dialog2"+getStaticMessage(res, context));
					if (!((Activity) context).isFinishing()) {

						CommonMethod.showCustomAlert(context, getStaticMessage(res, context));
					}
				}
				if (lastlogCompleteListener != null)
					lastlogCompleteListener.onWebServiceComplete(null, 1);

				return;
			}
			editor.putString("last_job_time", "");
			editor.putString("last_task_time", "");
			editor.putString("last_app_settings_time", "");
			editor.putString("last_checklist_time", "");
			editor.putString("last_reminder_time", "");
			editor.putString("last_schedule_time", "");
			editor.putString("last_openshift_time", "");
			editor.apply();
			// The cast holds because results 1 and 2 returned earlier for any non-Activity
			// context.
			CommonMethod.showCustomAlertForResponse2((Activity) context, getStaticMessage(res, context));
			stopCurrentTimerNotificationService();

		}
		// After a successful first sync from the registration screen, the main screen opens with
		// CLEAR_TOP and NEW_TASK, and the registration activity finishes with a slide transition.
		if (res == 0 && tsmResponse_appsettings==0&& context instanceof RegistrationVerifyActivity) {
			Intent intent = new Intent(context, Navigation_drawer.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(
						R.anim.left_to_right_slide_1,
						R.anim.left_to_right_sliding);
				((Activity) context).finish();
			}
		}
	}

	/**
	 * Keeps the "no customer" placeholder job in step with the mandatory-customer setting: it is
	 * removed under id "0" when a customer is required and inserted otherwise. It needs jobTitle
	 * to be set first.
	 */
	private void checkIsCustomerMandatory(boolean isCustomerMandatory) {
		CommonMethod.printLog(context,"no cusotmer job no cusotmer job"+isCustomerMandatory);

		if (isCustomerMandatory) {
			mySQLiteAdapter.deleteNocustomerjob("0");
		} else {
			mySQLiteAdapter.insertNoCustomerJob(noCustomerJob());
		}
	}

	/**
	 * Maps a result code to user text. For example, 1 gives empTitle followed by the not-approved
	 * text, 3 formats the customer-sync text with empTitle, and unknown codes fall back to the
	 * server-not-responding text.
	 */
	private String getStaticMessage(int arg, Context context) {
		String message = "";
		switch (arg) {
		case 1:
			message = empTitle + " " + context.getString(R.string.num_is_not_approved_plz_perform_registration);
			break;
		case 2:
			message = context.getString(R.string.incrt_registration_code_plz_check_your_settings_and_retry_or_contact_your_administrator);
			break;
		case 3:
			message = context
					.getString(
							R.string.customer_list_sync_is_off_by_administrator_plz_Add_each_of_your_company_by_clicking_plus,
							empTitle);
			break;
		case 9:
			message = context.getString(R.string.text_has_been_Sent);
			break;
		default:
			message = context.getString(R.string.server_not_responding_now_please_try_later_);
		}
		return message;
	}


	/**
	 * Formats the placeholder job name from R.string.no_job with the capitalised jobTitle. It is
	 * only reached from the job section after jobTitle is set.
	 */
	private String noCustomerJob() {
		return context.getString(R.string.no_job,jobTitle);
	}

	/**
	 * Stops whichever timer notification service matches the API level, removing the bubble first
	 * above API 28 when both bubble objects exist. It then cancels notification 34.
	 */
	private void stopCurrentTimerNotificationService() {
		if(Constants.API_LEVEL>28){
			Intent notificationServiceCurrent = new Intent(context, CurrentTimerNotificationIntentService.class);
			context.stopService(notificationServiceCurrent);
			if(CurrentTimerNotificationIntentService.bubblesManager!=null&&CurrentTimerNotificationIntentService.bubbleView!=null) {
				CurrentTimerNotificationIntentService.bubblesManager.initialize();
				CurrentTimerNotificationIntentService.bubblesManager.removeBubble(CurrentTimerNotificationIntentService.bubbleView);
				CurrentTimerNotificationIntentService.bubblesManager.recycle();
			}
		}
		else {
			Intent intent = new Intent();
			intent.setAction("NotifyServiceAction");
			intent.putExtra("RQS", 1);
			context.sendBroadcast(intent);

			Intent notificationServiceCurrent = new Intent(context, CurrentTimerNotificationService.class);
			context.stopService(notificationServiceCurrent);
		}
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotifyMgr.cancel(34);
	}


	/**
	 * An overload separate from AsyncTask.cancel(boolean). Called by the timeout timer, it
	 * dismisses the progress dialog and reports failure to the log listener, because onPostExecute
	 * will not run after cancel(true).
	 */
	protected void cancel() {
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (lastlogCompleteListener != null)
			lastlogCompleteListener.onWebServiceComplete(null, 1);
	}

	/**
	 * Runs on the calling thread before doInBackground. It shows the progress dialog for Activity
	 * contexts, arms the timeout and creates the preferences and editor that both later steps
	 * need.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (context instanceof Activity)
				progressDialog = ProgressDialog.show(context, "", context.getString(R.string.please_wait_syncing), true);
		}
		catch (Exception e) {
			progressDialog = null;
			e.printStackTrace();
		}
		// cancels the sync if it is still pending or running after 25 seconds
		timer = new CountDownTimer(25000 ,25000) {

			@Override
			public void onTick(long seconds) {
			}

			@Override
			public void onFinish() {
				if (thisObject.getStatus() == AsyncTask.Status.RUNNING || thisObject.getStatus() == AsyncTask.Status.PENDING) {
					thisObject.cancel(true);
					thisObject.cancel();
				}
			}
		}.start();
		// Must be set before doInBackground, which reads appPreferences and writes through this
		// one editor without null checks.
		appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
		editor = appPreferences.edit();
		// PPI_TIME_DELAY is reset to 0 at the start of every sync.
		editor.putLong("PPI_TIME_DELAY",  0);
		editor.apply();
		// Both labels fall back to defaults when no setting is stored; taskTitle is prefixed later
		// in doInBackground.
		empTitle = appPreferences.getString("key_setting_employee_title", "Employee");
		taskTitle = appPreferences.getString("key_setting_task_title", "Task Or Service");


	}

}
