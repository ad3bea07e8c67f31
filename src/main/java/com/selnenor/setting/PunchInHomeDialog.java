/*
 * Runs a full-screen punch-in dialog for one customer job and collects notes, mileage, a task and
 * a lone-worker flag, showing or requiring each field according to flags in the "appPreference"
 * SharedPreferences. onCreate reads those preferences and the launching intent before it builds
 * the dialog, because the dialog reads jobTitle, jobName and jobNumber. Pressing OK runs a chain
 * of gates and then validateInputs, which can open an NFC scan prompt or a COVID checklist instead
 * of punching. Tags come back through NFC foreground dispatch into onNewIntent, which sets the
 * shared NFC fields, and a fully ticked checklist punches through covidPunchin. Each punch path
 * either starts Navigation_drawer with the punch data as extras, when the application's activity
 * flag is off, or posts a PunchInEvent on EventBus.
 */
package com.selnenor.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.adapter.CovidChecklistAdapter;
import com.selnenor.adapter.NotesAdapter;
import com.selnenor.custom.SearchableSpinner;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.CovidChecklist;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.data.Task;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.PunchInDialogEvent;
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
 * Activity behind the punch-in dialog. It implements the checklist, last-log and location callback
 * interfaces, but of those callbacks only covidChecklistListner, onFailed and onLogStatusRequest
 * do any work here.
 */
public class PunchInHomeDialog extends Activity implements CovidCheckboxListner, LastLogCompleteListener, LocationResult {
    private Context context;
    /**
     * Main punch-in dialog built in showPunchOutMilageNotesDialog; each punch path, the cancel
     * button, the back key and onDestroy dismiss it.
     */
    private Dialog mDialog;
    /**
     * The "scan NFC tag" prompt is kept in a field so that onNewIntent can dismiss it once a tag
     * verifies.
     */
    private androidx.appcompat.app.AlertDialog nfcPunchDailog_al;
    /**
     * tasksNumber and tasksName are cut from the selected spinner text at the first spaces: "12
     * Painting" gives "12" and "Painting", and "12 Floor Sanding" gives "12" and "Floor".
     */
    private String tasksNumber ;
    private String tasksName ;
    private String customerNumber ;
    private String jobName ;
    private String jobNumber ;
    /**
     * mileage and noteText are captured on OK and kept as fields so that covidPunchin, which runs
     * later from the checklist dialog, can still send them.
     */
    private String mileage ;
    private String noteText ;
    /**
     * Display labels from the settings, with the first letter upper-cased in onCreate; they are
     * used in the heading, hints, task titles and error messages.
     */
    private String jobTitle ;
    private String taskTitle ;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private SQLiteAdapter sqLiteAdapter;
    private AppSession appSession;
    private Button mBtnOk;
    SearchableSpinner etTasks;
    AutoCompleteTextView etNotes;
    EditText mEtMilage;
    /**
     * Job number used by refreshTasks to choose which tasks the spinner lists; it is set only when
     * the global job name is not null.
     */
    String jobNo;
    boolean isNotesMandatory,taskAssignSetting;
    boolean isMileageMandatory;
    boolean isCustomerMandatory;
    boolean isTaskMandatory;
    boolean statusLoneWorker;
    boolean validateInputes;
    boolean isNfcPunch;
    /**
     * Becomes "Yes" before a punch is sent if the tag was verified; the Navigation_drawer path of
     * the OK button sends it as all three NFC extras.
     */
    String isNfcVerified_str = "";
    private NotesAdapter notesAdapter;
    ArrayList<String> notesarr = new ArrayList<String>();
    ArrayList<Task> tasksarr = new ArrayList<Task>();
    /**
     * Spinner entries in the form "taskNumber taskName"; refreshTasks appends to this list and
     * does not clear it.
     */
    ArrayList<String> notesarrTemp = new ArrayList<String>();
    private NotificationManager mNotificationManager;
    /**
     * Time of the last accepted OK press, on the elapsedRealtime clock, used to ignore repeat
     * presses within 1500 ms.
     */
    private long mLastClickTime = 0;
    boolean isLoneWorker = false;
    private CheckBox loneworker_cb;
    LocationTrackerAll locationTrackerAll;
    /**
     * notification holds the intent's "key" extra. A value of 1, or a PunchInDialogEvent, means
     * jobNumber and jobName were supplied from outside.
     */
    private int  dialogMode,notification;

    /**
     * NFC verification state. onNewIntent fills the serial, payload and status only when the tag
     * matches the stored job, and the punch paths forward them.
     */
    private boolean isNfcVerified = false;
    private NfcAdapter mNfcAdapter;
    String nfc_enc_data = "";
    String nfc_serial_no = "";
    String nfc_status = "";

    /**
     * COVID screening state: the setting flag, the checklist adapter and dialog, and the submit
     * button that covidChecklistListner enables or disables.
     */
    boolean is_covid_screening;
    CovidChecklistAdapter covidChecklistAdapter;
    AlertDialog covidChecklistDailog;
    Button covidPunchin_btn;

    /**
     * The callbacks from here to the second gotLocation are empty, so punch-out status, task
     * switches, web-service results and location fixes cause no action in this activity.
     */
    @Override
    public void onPunchOutStatus(int status, boolean success) {

    }
    @Override
    public void onSwitchTaskComplete(LogEventData logEventData) {

    }

    @Override
    public void onWebServiceComplete(Object result, int method) {

    }

    @Override
    public void gotLocation(Location location, String tag) {

    }

    @Override
    public void gotLocation(Location location, String str_currentAdress, String str_currentTimezone,String str_CurrentSet,int zoomdistance,boolean geofenceRadiusStatus,String strJobNO,String strJobTitle,String strDistanceText) {

    }

    /**
     * Finishes a punch after the checklist is fully ticked and sends the checklist ids as
     * covid_screening_status. When the application reports no active activity, it starts
     * Navigation_drawer with the punch extras and the tag serial, payload and status. Otherwise it
     * posts a PunchInEvent tagged "PPIPunch_ActiveState" for an active screen to handle. The
     * mileage, notes and task values come from the fields set by the last OK press.
     */
    private void covidPunchin(String covid_checklist) {

        SelneNorData globalVariable = (SelneNorData) getApplicationContext();
        boolean activityState = globalVariable.isActivityActive();
        // Job details are loaded only for the distance string sent in the Navigation_drawer
        // extras.
        Job jobDetails = sqLiteAdapter.getJobDetails(jobNumber);

        if (!activityState) {
            mDialog.dismiss();
            if(isNfcVerified)
            {
                isNfcVerified_str = "Yes";
            }


            Intent intent = new Intent(context,Navigation_drawer.class);
            intent.putExtra("key",1008);
            intent.putExtra("jobName",jobName);
            intent.putExtra("job_number", jobNumber);
            intent.putExtra("mileage", mileage);
            intent.putExtra("notes", noteText);
            intent.putExtra("taskName", tasksName);
            intent.putExtra("task_number", tasksNumber);
            intent.putExtra("is_lone_worker",isLoneWorker);
            intent.putExtra("PPO_GEOFENCE","manual_punch");
            intent.putExtra("covid_screening_status",covid_checklist);
            intent.putExtra("distance_string", jobDetails.getDistanceString());

            intent.putExtra("NFC_DATA",nfc_enc_data);
            intent.putExtra("NFC_SERIAL_NUMBER",nfc_serial_no);
            intent.putExtra("NFC_STATUS",nfc_status);
            intent.putExtra("lastinoutaction","PPIPunch_NotActiveState");

            // has_extras is written with commit, which finishes the write before returning, so the
            // flag is stored before Navigation_drawer starts.
            editor.putBoolean("has_extras", true)
                    .commit();

            startActivity(intent);

            editor.apply();// Commit your preferences changes back to the SharedPreferences object it edits.
        } else{
            mDialog.dismiss();
            if(isNfcVerified)
            {
                isNfcVerified_str = "Yes";
            }

            EventBus.getDefault().post(new PunchInEvent(noteText,mileage, jobName, jobNumber, tasksName, tasksNumber,isLoneWorker,"PPIPunch_ActiveState",covid_checklist,nfc_serial_no,nfc_enc_data,nfc_status));


        }

    }

    /**
     * Builds the COVID checklist dialog from every checklist row in the database. Submit starts
     * disabled and covidChecklistListner turns it on only when all rows are ticked. A reminder
     * alarm is scheduled while the dialog is open, and either button cancels it.
     */
    private void displayCovidChecklist() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(context).inflate(R.layout.customview, viewGroup, false);
        builder.setView(dialogView);
        Button checklist_cancel_btn = dialogView.findViewById(R.id.checklist_cancel_btn);
        covidPunchin_btn = dialogView.findViewById(R.id.checklist_submit_btn);

        ListView lv_checklist = dialogView.findViewById(R.id.lv_checklist);

        // Starts disabled so that a checklist with no ticks can't be submitted; the adapter's
        // callback re-enables it.
        covidPunchin_btn.setEnabled(false);

        final ArrayList<CovidChecklist> covidChecklistArray =  SQLiteAdapter.getInstance(context).getCovidChecklistAlldata();
        covidChecklistAdapter = new CovidChecklistAdapter(context,covidChecklistArray,this);
        lv_checklist.setAdapter(covidChecklistAdapter);


        covidChecklistDailog = builder.create();

        // The dialog is shown only while the activity is not finishing, because a dialog can't be
        // attached to a window that is going away.
        if (!((Activity) context).isFinishing()) {
            //show dialog
            covidChecklistDailog.show();

        }

        CommonMethod.createAlarmForCovidNotification(context);

        // Cancel aborts the screening: it cancels the alarm, runs CancelCovidScreeningAsync for
        // this job, posts the COVID notification and closes the main punch dialog, so no punch
        // happens.
        checklist_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                covidChecklistDailog.dismiss();
                CommonMethod.cancelAlarmForCovidNotification(context);
                new CancelCovidScreeningAsync(context,jobNumber).execute();

                CommonMethod.covidNotification(context,getString(R.string.covid_notification), Constants.COVID_NOTIIFCATION_ID);

                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }

            }
        });

        covidPunchin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CovidChecklist> selected_checklist = covidChecklistAdapter.getSelectedItems();

                // Every item must be selected. With 5 checklist rows, 4 ticks show the error
                // dialog and re-post the notification, while 5 ticks collect the ids and punch.
                if(selected_checklist != null && selected_checklist.size() == covidChecklistArray.size()){
                    covidChecklistDailog.dismiss();
                    CommonMethod.cancelAlarmForCovidNotification(context);

                    ArrayList<Integer> checklist_id = new ArrayList<Integer>();
                    for (CovidChecklist item : selected_checklist){
                        checklist_id.add(item.getChecklist_id());
                    }

                    String covid_checklist = CommonMethod.convertArraylistToString(checklist_id);

                    // The punch is sent before the pending COVID notification is cleared and the
                    // main dialog is closed.
                    covidPunchin(covid_checklist);
                    NotificationManager covidNotificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
                    if(covidNotificationManager != null){
                        covidNotificationManager.cancel(Constants.COVID_NOTIIFCATION_ID);
                    }

                    if(mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                    }

                }else {
                    CommonMethod.simpleDailog(context,getString(R.string.covid_error_msg));
                    CommonMethod.covidNotification(context,getString(R.string.covid_notification),Constants.COVID_NOTIIFCATION_ID);
                }
            }
        });

    }


    /**
     * Shows the prompt asking the user to tap the job's NFC tag. Cancel only closes the prompt, so
     * isNfcVerified stays false and the next OK press opens it again through validateInputs.
     */
    private void nfcPunchDailog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.CustomAlertDialog);
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.read_nfc_punch, viewGroup, false);
        builder.setView(dialogView);
        Button cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        nfcPunchDailog_al = builder.create();

        nfcPunchDailog_al.show();


        // Cancel button popup
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nfcPunchDailog_al.dismiss();
            }
        });
    }

    /**
     * Builds the punch-in dialog. It writes the job into the application-wide state, labels it,
     * sets the hints with an asterisk for mandatory fields, hides fields whose feature toggles are
     * off, loads note suggestions and wires the OK and cancel buttons.
     */
    private void showPunchOutMilageNotesDialog(int punchOutStatus, boolean isAutomatic) {

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mDialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(R.layout.dialog_home_punch_in_alert);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        mBtnOk = mDialog.findViewById(R.id.punch_in_alert_btnOk);
        Button btnCancel = mDialog.findViewById(R.id.punch_in_alert_btnCancel);

        etNotes = mDialog.findViewById(R.id.punch_in_alert_etNotes);
        etTasks = mDialog.findViewById(R.id.punch_in_alert_ettasks);
        mEtMilage = mDialog.findViewById(R.id.punch_in_alert_etMilage);
        final TextView mEtCustomerjob =  mDialog.findViewById(R.id.customer_job_alert);

        TextView customerHeading =  mDialog.findViewById(R.id.customer_heading);
        loneworker_cb = mDialog.findViewById(R.id.lone_checkbox);
        customerHeading.setText(getResources().getString(R.string.please_punch_in_with_selected_customer_job,jobTitle));

        sqLiteAdapter = SQLiteAdapter.getInstance(context);

        // The job number and name are stored in the application object; the label and jobNo below
        // read them back from there.
        SelneNorData globalVariable = (SelneNorData) getApplicationContext();
        globalVariable.setJobName(jobName);
        globalVariable.setJobNumber(jobNumber);

        // With alphanumeric job numbers enabled and a stored alphanumeric name, the label reads
        // "<alpha> - <name>". Otherwise it reads "<jobNumber> - <jobName>", for example "42 -
        // Smith House".
        boolean isAlphaEnabled = appPreferences.getBoolean("KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM",false);
        CommonMethod.printLog(context,"jjjjjj"+jobNumber+"      ");
        if(isAlphaEnabled){
           if( sqLiteAdapter.getAlphaNumericJobName(globalVariable.getJobNumber()) != null){
               globalVariable.setJobAlphaNumericNumber(sqLiteAdapter.getAlphaNumericJobName(jobNumber));
               mEtCustomerjob.setText(sqLiteAdapter.getAlphaNumericJobName(globalVariable.getJobNumber())+" - "+globalVariable.getJobName());

           }else {
               mEtCustomerjob.setText(globalVariable.getJobNumber()+" - "+globalVariable.getJobName());
           }
        }else {
            mEtCustomerjob.setText(globalVariable.getJobNumber()+" - "+globalVariable.getJobName());
        }


        if (globalVariable.getJobName()!=null)
        {
            jobNo = globalVariable.getJobNumber();
        }


        // The mandatory flags are read here for the hints and read again in onResume;
        // isTaskMandatory is read only in onResume.
        isCustomerMandatory = appPreferences.getBoolean("key_setting_customerlist_mandatory", false);
        isNotesMandatory = appPreferences.getBoolean("key_setting_notes_mandatory", false);
        isMileageMandatory = appPreferences.getBoolean("key_setting_mileage_mandatory", false);
        statusLoneWorker = appPreferences.getBoolean("key_lone_setting", false);
        is_covid_screening = appPreferences.getBoolean("key_setting_covid_screening",false);

        if (isMileageMandatory) {
            mEtMilage.setHint(getResources().getString(R.string.mileage_) + "*");
        } else {
            mEtMilage.setHint(getResources().getString(R.string.mileage_));
        }

        if (isNotesMandatory) {
            etNotes.setHint(getResources().getString(R.string.enter_notes) + "*");
        } else {
            etNotes.setHint(getResources().getString(R.string.enter_notes));
        }

        // Note suggestions come from the stored notes table and appear after 1 typed character;
        // the watcher filters the suggestions as the text changes.
        notesarr = sqLiteAdapter.getNotes();
        notesAdapter = new NotesAdapter(context, notesarr);
        notesAdapter.notifyDataSetChanged();
        etNotes.setAdapter(notesAdapter);

        etNotes.setThreshold(1);
        etNotes.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // when the text changes modify the resultsList here
                notesAdapter.getFilter().filter(s);
            }
        });

        // When NFC punching is mandatory, OK first reads "verify with NFC"; onNewIntent switches
        // the label to punch in once a tag verifies.
        if(isNfcPunch)
        {
            mBtnOk.setText(R.string.verify_with_nfc);
        }
        else
        {
            mBtnOk.setText(R.string.punch_in);
        }


        // These toggles only hide fields. A hidden field still counts for validateInputs if its
        // mandatory flag is set.
        if(!appPreferences.getBoolean("keySettingMileage",false)){
            mEtMilage.setVisibility(View.GONE);
        }
        if(!appPreferences.getBoolean("keySettingNotes",false)){
            etNotes.setVisibility(View.GONE);
        }
        if(!appPreferences.getBoolean("keySettingTaskList",false)){
            etTasks.setVisibility(View.GONE);
        }
        if(!appPreferences.getBoolean("key_lone_setting",false)){
            loneworker_cb.setVisibility(View.GONE);
        }



        // OK runs its gates in a fixed order: debounce, an already logged-in check, a missing job,
        // the site radius, then device checks, validation and the punch. The first gate that fails
        // stops the press.
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The notification with id 2780 is cleared on every press, even one that the
                // debounce then ignores.
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(2780);
                }
                // Presses at 10000 ms and 11000 ms are 1000 ms apart, so the second is ignored; a
                // press at 11600 ms, 1600 ms after the first, is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                SQLiteAdapter mSqLiteAdapter = SQLiteAdapter.getInstance(context);
                // If the last stored event is already "LOG IN", the user is punched in, so the
                // dialog closes with a message and no second punch is made.
                LogEventData lastEvent = mSqLiteAdapter.getLastEvent();


                //*******For Login Checking*******//
                if(lastEvent.getPunched_status().equalsIgnoreCase("LOG IN")){
                    mDialog.dismiss();
                    Toast.makeText(context,context.getString(R.string.already_punchedin), Toast.LENGTH_SHORT).show();
                    return;
                }

                boolean blockWithinRadiusSetting = appPreferences.getBoolean("key_setting_block_punch", false);

                // If no recent location is cached, a LocationTrackerAll is created and the cache
                // is read again before the site check.
                Location currentLocation = Constants.recentLocation;
                if(currentLocation==null){
                    new LocationTrackerAll(context);
                    currentLocation = Constants.recentLocation;
                }
                if (jobNumber == null) {
                    mDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
                    return;
                }
                Job jobDetails = mSqLiteAdapter.getJobDetails(jobNumber);

                // Being away from the site blocks the punch only when the block setting is on. The
                // dialog stays open, so the user can move and retry.
                boolean isPunchingAtSite = CommonMethod.isAtSiteJob(context, jobDetails, currentLocation);
                if (blockWithinRadiusSetting && !isPunchingAtSite) {
                    Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
                    return;
                }

                mileage = mEtMilage.getText().toString().trim();
                noteText = etNotes.getText().toString().trim();
                String task = (String) etTasks.getSelectedItem();
                // A non-empty note is saved to the notes table so it appears as a suggestion
                // later.
                refreshNotes(etNotes.getText().toString().trim());
                // jobName takes the label text, so it is sent in the form "number - name" rather
                // than the raw job name.
                jobName = mEtCustomerjob.getText().toString().trim();
                // A task with no space, such as "12", keeps tasksNumber "12" and gets an empty
                // name. A null selection throws and falls into the general catch, which gives an
                // empty number and the name "No <taskTitle>".
                try {

                    tasksNumber = task.split(" ")[0];
                    tasksName = task.split(" ")[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                    tasksName = "";
                } catch (Exception e) {
                    tasksNumber = "";
                    tasksName =  context.getString(R.string.no) + " "+taskTitle;
                }

                boolean punchPrompt = appPreferences.getBoolean("punchPrompt", false);


                // Only the first matching branch runs. On API P and later, a granted location
                // permission without high accuracy only shows a toast. The overlay check applies
                // only to API 29 with punch prompts on, and it also posts a notification.
                if (Constants.API_LEVEL >= Build.VERSION_CODES.P && CommonMethod.checkLocationPermission(context) && !CommonMethod.checkHighAccuracy(context)) {
                    Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();

                } else if(!CommonMethod.checkBatterySaverMode(context)){
                    CommonMethod.getToast(context,context.getString(R.string.please_disable_battery_saver));

                }
                else if(Build.VERSION.SDK_INT < 30 && Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.Q && punchPrompt && !Settings.canDrawOverlays(context)){

                    CommonMethod.getToast(context,context.getString(R.string.please_enable_drag_permission));
                    CommonMethod.getNotification(context,context.getString(R.string.app_needs_to_drag_setting_for_punchprompt_alert),202,"Punch Prompt");
                    return;
                }
                else if (CommonMethod.checkLocationPermission(context) && CommonMethod.checkHighAccuracy(context)) {


                    // The lone-worker flag is sent only when the lone-worker setting is on and the
                    // checkbox is ticked.
                    boolean is_lone_worker = false;
                    if (statusLoneWorker && loneworker_cb.isChecked()) {
                        is_lone_worker = true;
                    }

                    SelneNorData globalVariable = (SelneNorData) getApplicationContext();
                    boolean activityState = globalVariable.isActivityActive();

                    // A false result can mean that the NFC prompt or the COVID checklist was
                    // opened. In that case the punch continues from onNewIntent plus another OK
                    // press, or from covidPunchin.
                    validateInputes = validateInputs(jobNumber, etNotes.getText().toString(), mEtMilage.getText().toString(),tasksNumber);

                    if (validateInputes) {

                        // An inactive application flag means no screen is ready to receive the
                        // event, so Navigation_drawer is started with key 1008 and the punch
                        // extras.
                        if (!activityState) {// Not active: open Navigation_drawer for PPI
                            mDialog.dismiss();

                            if(isNfcVerified)
                            {
                                isNfcVerified_str = "Yes";
                            }

                            Intent intent = new Intent(context,Navigation_drawer.class);
                            intent.putExtra("key",1008);
                            intent.putExtra("jobName",jobName);
                            intent.putExtra("job_number", jobNumber);
                            intent.putExtra("mileage", mileage);
                            intent.putExtra("notes", noteText);
                            intent.putExtra("taskName", tasksName);
                            intent.putExtra("task_number", tasksNumber);
                            intent.putExtra("is_lone_worker",is_lone_worker);
                            intent.putExtra("PPO_GEOFENCE","manual_punch");
                            intent.putExtra("distance_string", jobDetails.getDistanceString());

                            // In this path all three NFC extras carry isNfcVerified_str, while the
                            // event branch and covidPunchin send the tag serial, payload and
                            // status.
                            intent.putExtra("NFC_DATA",isNfcVerified_str);
                            intent.putExtra("NFC_SERIAL_NUMBER",isNfcVerified_str);
                            intent.putExtra("NFC_STATUS",isNfcVerified_str);
                            intent.putExtra("lastinoutaction","PPIPunch_NotActiveState");

                            editor.putBoolean("has_extras", true)
                                    .commit();

                            startActivity(intent);

                            editor.apply();// Commit your preferences changes back to the SharedPreferences object it edits.
                        } else{
                            mDialog.dismiss();
                            if(isNfcVerified)
                            {
                                isNfcVerified_str = "Yes";
                            }
                            // The event path sends an empty checklist string, since this path runs
                            // only when screening is off.
                            EventBus.getDefault().post(new PunchInEvent(noteText,mileage, jobName, jobNumber, tasksName, tasksNumber,is_lone_worker,"PPIPunch_ActiveState","",nfc_serial_no,nfc_enc_data,nfc_status));

                        }
                        // The activity finishes after either punch path, and the click is recorded
                        // for tracking.
                        finish();
                        CommonMethod.setClickTrack("PPI punch-in Event", context);
                    }

                } else if(CommonMethod.checkLocationPermission(context)){

                    if (Constants.API_LEVEL >= Build.VERSION_CODES.P && !CommonMethod.checkHighAccuracy(context)) {
                        Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();

                    } else {
                        if(CommonMethod.checkHighAccuracy(context)) {
                            if (!CommonMethod.checkBatterySaverMode(context)) {
                                CommonMethod.getToast(context, context.getString(R.string.please_disable_battery_saver));

                            } else {
                                if(CommonMethod.checkActivityRecognitionPermissions(context)) {
                                    CommonMethod.getToast(context, context.getString(R.string.allow_activityreg_permission_to_notify_driving));
                                }
                            }

                        }else {
                            Toast.makeText(context, context.getString(R.string.please_enable_high_accuracy), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    // Reached without location permission; only a message is shown.
                    Toast.makeText(context, R.string.app_settings, Toast.LENGTH_SHORT).show();

                }


            }
        });

        // Cancel clears the 2780 notification, closes the dialog and finishes the activity without
        // punching.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mNotificationManager != null) {
                    mNotificationManager.cancel(2780);
                }

                mDialog.dismiss();
                finish();

            }
        });
        mDialog.show();
    }


    /**
     * Checks run in order and the first failure returns false: the job number (failing silently),
     * the task, the notes, the mileage, then NFC verification and COVID screening. With screening
     * enabled, it opens the checklist and returns false every time, so the punch then completes
     * only through covidPunchin. The NFC check comes first, so a tag must verify before the
     * checklist appears. Callers pass a non-null jobNumber; the OK handler returns earlier when it
     * is null.
     */
    private boolean validateInputs(String jobNumber, String notes, String mileage,String tasksNo) {
        boolean result = true;


        if (isCustomerMandatory) {
            if (jobNumber.trim().length() == 0) {
                result = false;
                return result;
            }
        }
        if(isTaskMandatory){
            if (tasksNo.trim().length() == 0) {
                CommonMethod.simpleDailog(context,context.getString(R.string.please_select)+taskTitle);

                result = false;
                return result;
            }
        }
        if (isNotesMandatory) {
            if (notes.trim().length() == 0) {
                result = false;
                etNotes.setError(context.getString(R.string.notes_mandatory));
                etNotes.requestFocus();
                return result;
            }
        }
        if (isMileageMandatory) {
            if (mileage.trim().length() == 0) {
                result = false;
                mEtMilage.setError(context.getString(R.string.mileage_mandatory));
                mEtMilage.requestFocus();
                return result;
            }
        }
        if (isNfcPunch && !isNfcVerified) {
            nfcPunchDailog();
            result = false;
            return result;
        }
        if(is_covid_screening){
            displayCovidChecklist();
            result = false;
            return result;
        }
        return result;
    }

    /**
     * Loads the preferences and titles, takes the job from the intent when "key" is 1, builds the
     * dialog, then fills the note suggestions and the task spinner. The last two steps need the
     * views that the dialog creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        appPreferences = getSharedPreferences("appPreference", MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        CommonMethod.printLog(context,"ppi dailog called");
        SelneNorData globalVariable = (SelneNorData) getApplicationContext();
        jobTitle = appPreferences.getString("key_setting_job_title","Customer job");
        taskTitle = appPreferences.getString("key_setting_task_title","Task Or Service");


        isNfcPunch = appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY",false);
        // The titles are capitalised on the first character only, so "customer job" becomes
        // "Customer job".
        if(jobTitle!=null && jobTitle.isEmpty()==false) {
            jobTitle = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);
        }
        if(taskTitle!=null && taskTitle.isEmpty()==false) {
            taskTitle = taskTitle.substring(0, 1).toUpperCase() + taskTitle.substring(1);
        }
        taskAssignSetting = appPreferences.getBoolean("key_setting_job_task_assign",false);

        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        appSession = new AppSession(context);
        customerNumber = appSession.getJobNumber();
        final Intent intent = getIntent();
        notification = intent.getIntExtra("key", 0);

        if(notification == 1){
            jobNumber = intent.getStringExtra("job_number");
            jobName = intent.getStringExtra("jobName");
        }
        showPunchOutMilageNotesDialog(dialogMode, false);
        // This runs after the dialog exists because refreshNotes uses etNotes. The field is still
        // empty here, so nothing is inserted and the suggestions are only reloaded.
        refreshNotes(etNotes.getText().toString().trim());
        refreshTasks();

    }

    /**
     * Dismissing the dialog here keeps it from outliving the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mDialog!=null)
        {
            mDialog.dismiss();
        }

        CommonMethod.printLog(context,"ppi ondestoryview");

    }


    /**
     * greenrobot EventBus delivers PunchInDialogEvent here on the main thread by method name. It
     * only replaces the job fields read by later OK presses and NFC checks, and it does not update
     * the label already shown.
     */
    public void onEventMainThread(PunchInDialogEvent event){
        Log.e("HomeActivity", "onEventMainThread = "+event.getJobNumber());
        jobNumber = event.getJobNumber();
        jobName = event.getJobName();
        notification = 1;

    }
    /**
     * A failed log is handed to OfflineTask with this activity as its listeners.
     */
    @Override
    public void onFailed(LogData logData) {
        if (logData!= null) {
            new OfflineTask(this, logData, null, this, this);
        }
    }

    /**
     * Back dismisses the dialog and returns false whatever super returned; every other key returns
     * super's result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean consumed = super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mDialog!=null) {
                    mDialog.dismiss();
                }
                return false;
        }
        return consumed;
    }


    /**
     * Stores the last log event globally and saves it to preferences. A job "0" maps to
     * latest_customer_number "-1" and customer_job_number "0". A null or "0" task maps to "-1" and
     * "0". For example, job "57" with a null task stores "57", "57", "-1" and "0". The event is
     * then re-posted on EventBus. getJob_number must not be null here.
     */
    @Override
    public void onLogStatusRequest(LogEventData logData) {

        SelneNorData globalVariable = (SelneNorData) context.getApplicationContext();
        if (logData != null) {
            globalVariable.setEventData(logData);

            if(logData.getJob_number().equalsIgnoreCase("0")){
                editor.putString("latest_customer_number", "-1");
                editor.putString("customer_job_number", "0");
            }else {
                editor.putString("latest_customer_number", logData.getJob_number());
                editor.putString("customer_job_number", logData.getJob_number());
            }
            editor.commit();

            if(logData.getTask_number()!=null && !logData.getTask_number().equalsIgnoreCase("0")){
                editor.putString("latest_task_number", logData.getTask_number());
                editor.putString("customer_task_number", logData.getTask_number());
            }else {
                editor.putString("latest_task_number", "-1");
                editor.putString("customer_task_number", "0");
            }
            editor.commit();

            EventBus.getDefault().post(logData);
        }
    }



    /**
     * Handles tags delivered by the foreground dispatch set up in onResume, and only when NFC
     * punching is mandatory. The tag UID becomes a hex serial padded to 20 characters. Records 1
     * and 2 of the first NDEF message give the job number and payload. The tag verifies only if
     * its job number equals jobNumber and its serial and payload equal the job's stored values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(!isNfcPunch) {
            return;
        }


        String tagJobNumber = "";
        Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        String slnNo="";

        if(myTag == null)
        {
            Toast.makeText(context,getString(R.string.please_try_again),Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            Toast.makeText(this,getString(R.string.tag_detected),Toast.LENGTH_SHORT).show();

            Ndef ndef = Ndef.get(myTag);
            byte[] id = myTag.getId();

            String uid = String.valueOf(id);
            Log.e("uid", "" + uid);
            slnNo = new String();
            // Each byte is masked to 0-255 and written as two hex digits: bytes 0x04 and 0xA1 give
            // "4" padded to "04", then "a1", so the result is "04a1".
            for (int i = 0; i < id.length; i++) {

                String x = Integer.toHexString(((int) id[i] & 0xFF));
                Log.e("tagid ", "" + x);
                if (x.length() == 1) {
                    x = '0' + x;
                }
                slnNo += x;
            }
            // A failed connect is only logged; the records below are read from the intent extras,
            // not from the connection.
            try {
                ndef.connect();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        if (ndef != null) {

            try {
                String tagEnc = "";

                Parcelable[] messages = intent
                        .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

                if (messages != null) {
                    // Three records are needed. A message with fewer throws on the index, the
                    // outer catch logs it and the tag stays unverified.
                    NdefMessage ndefMessage = (NdefMessage) messages[0];
                    ndefMessage.getRecords();
                    String payload = new String(ndefMessage.getRecords()[0].getPayload());
                    CommonMethod.printLog(context,"ndef record 1"+payload);
                    String payload1 = new String(ndefMessage.getRecords()[1].getPayload());
                    CommonMethod.printLog(context,"ndef record 1"+payload1);
                    String payload2 = new String(ndefMessage.getRecords()[2].getPayload());
                    CommonMethod.printLog(context,"ndef record 1"+payload2);

                    tagJobNumber = payload1;
                    tagEnc = payload2;
                }

                sqLiteAdapter = SQLiteAdapter.getInstance(context);
                // Pad the serial number to 20 characters
                while(slnNo.length()!=20)
                {
                    slnNo+="0";
                }
                CommonMethod.printLog(context,"SLNO1"+slnNo +" "+slnNo.length());
                Job job = sqLiteAdapter.getJobDetails(jobNumber);
                // A different job number shows the mismatch message. A matching job whose serial
                // or payload differ leaves the tag unverified without a message.
                if(jobNumber.equalsIgnoreCase(tagJobNumber))
                {
                    if (slnNo.equalsIgnoreCase(job.getNFCSerialNum()) && tagEnc.equalsIgnoreCase(job.getNFCEncryptData())) {


                        isNfcVerified = true;
                        mBtnOk.setText(R.string.punch_in);
                        nfc_serial_no = slnNo;
                        nfc_enc_data = tagEnc;
                        nfc_status ="2";
                        Toast.makeText(context, getString(R.string.nfc_verified_successfully), Toast.LENGTH_SHORT).show();
                        if(nfcPunchDailog_al != null && nfcPunchDailog_al.isShowing())
                        {
                            nfcPunchDailog_al.dismiss();
                        }
                    }
                }else
                {
                    Toast.makeText(context, getString(R.string.nfc_data_mismatch), Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The Ndef connection is closed in finally whether or not verification succeeded.
                try {
                    ndef.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(context,getString(R.string.please_try_again),Toast.LENGTH_SHORT).show();
        }
        }
    }

    /**
     * Stops the tracker and the NFC foreground dispatch started in onResume.
     */
    @Override
    protected void onPause() {
        // NfcAdapter.getDefaultAdapter returns null on devices without NFC, so both dispatch calls
        // are guarded.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
        super.onPause();
        locationTrackerAll.
                stopPeriodicUpdates();

    }

    /**
     * Registers NFC foreground dispatch for tech, tag and NDEF discovery. The single-top
     * PendingIntent sends tags back to this instance through onNewIntent, and it is mutable so the
     * system can add the tag extras. It also creates a fresh LocationTrackerAll and re-reads the
     * mandatory flags, including the task flag that is read only here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter tagDetected = new IntentFilter(
                NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndefDetected = new IntentFilter(
                NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter techDetected = new IntentFilter(
                NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter[] nfcIntentFilter = new IntentFilter[] { techDetected,
                tagDetected, ndefDetected };

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE
        );

        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent,
                    nfcIntentFilter, null);


        locationTrackerAll = new LocationTrackerAll(context);
        isCustomerMandatory = appPreferences.getBoolean("key_setting_customerlist_mandatory", false);
        isNotesMandatory = appPreferences.getBoolean("key_setting_notes_mandatory", false);
        isMileageMandatory = appPreferences.getBoolean("key_setting_mileage_mandatory", false);
        statusLoneWorker = appPreferences.getBoolean("key_lone_setting", false);
        isTaskMandatory = appPreferences.getBoolean("key_setting_tasklist_mandatory", false);

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    public void onSettingsUpdates() {

    }


    /**
     * Saves a non-empty trimmed note, reloads all stored notes into a new adapter and sets it on
     * etNotes. Each call adds one more TextWatcher, and every watcher filters whichever
     * notesAdapter the field currently holds. etNotes must exist, so this is called only after the
     * dialog is built.
     */
    public void refreshNotes(String noteText){
        SQLiteAdapter mSQLiteAdapter = SQLiteAdapter.getInstance(context);
        if(noteText!=null && !noteText.isEmpty()){
            mSQLiteAdapter.insertNotes(noteText.trim());
        }
        notesarr = mSQLiteAdapter.getNotes();
        notesAdapter = new NotesAdapter(context, notesarr);
        notesAdapter.notifyDataSetChanged();
        etNotes.setAdapter(notesAdapter);

        etNotes.setThreshold(1);
        etNotes.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // when the text changes modify the resultsList here
                notesAdapter.getFilter().filter(s);
            }
        });
    }
    /**
     * When tasks are mandatory, the "No <taskTitle>" row is removed from the task table; otherwise
     * it is inserted. The spinner then lists that job's tasks as "number name" entries under a
     * title built from taskTitle.
     */
    public void refreshTasks(){
        sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
        if(isTaskMandatory)
        {
            sqLiteAdapter.removeNoTask();
        }else
        {
            sqLiteAdapter.insertNoTask(getString(R.string.no_task,taskTitle));
        }

        tasksarr = sqLiteAdapter.listTaskData(true,jobNo,taskAssignSetting);
        for (Task task : tasksarr) {
            notesarrTemp.add(task.getTaskNumber()
                    + " " + task.getTaskName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, notesarrTemp);
        etTasks.setAdapter(adapter);
        etTasks.setTitle(context.getString(R.string.select_task,taskTitle));
    }
    /**
     * The checklist adapter calls this on each tick change. The full checklist is re-read each
     * time, and submit is enabled with the darker colour only when every row is selected: 3 of 3
     * enables it, 2 of 3 disables it.
     */
    @Override
    public void covidChecklistListner() {
        final ArrayList<CovidChecklist> covidChecklistArray =  SQLiteAdapter.getInstance(context).getCovidChecklistAlldata();
        if(covidChecklistAdapter !=null  && covidPunchin_btn != null){
            ArrayList<CovidChecklist> selected_checklist = covidChecklistAdapter.getSelectedItems();
            if(selected_checklist != null && selected_checklist.size() == covidChecklistArray.size()){
                covidPunchin_btn.setEnabled(true);
                covidPunchin_btn.setTextColor(ContextCompat.getColor(context,R.color.grey_header));
            }else {
                covidPunchin_btn.setEnabled(false);
                covidPunchin_btn.setTextColor(ContextCompat.getColor(context,R.color.grey));

            }

        }
    }

}
