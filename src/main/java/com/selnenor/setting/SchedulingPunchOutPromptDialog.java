/*
 * Runs a full-screen prompt that asks the user to punch out of a scheduled job, collecting mileage
 * and notes and, when NFC punching is mandatory, checking a tapped tag before the punch is
 * allowed. onCreate reads preferences and the last punch event from SQLiteAdapter; only when that
 * event is a log-in does it post a heads-up notification and build the dialog. The OK handler runs
 * a chain of permission and device checks and validates the inputs. It then either starts
 * Navigation_drawer with the punch data as extras or posts a PunchOutEvent on the EventBus,
 * depending on whether SelneNorData reports the activity as active. onResume enables NFC
 * foreground dispatch so tag taps reach onNewIntent, which fills the NFC fields and the verified
 * flag that validation reads; onPause turns dispatch off again.
 */
package com.selnenor.setting;

import android.app.Activity;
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
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.selnenor.home.Navigation_drawer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The activity sets no layout of its own; its whole UI is mDialog, and dismissing the dialog
 * finishes the activity through the dismiss listener.
 */
public class SchedulingPunchOutPromptDialog extends Activity {

    /**
     * Modes choose which input rows are visible. onCreate derives dialogMode from
     * keySettingMileage and keySettingNotes: mileage on and notes off gives 1, both on gives 3,
     * and both off gives 0, which hides both rows.
     */
    private final int MODE_MILAGE = 1;
    private final int MODE_NOTE = 2;
    private final int MODE_MILAGE_NOTE = 3;
    private int dialogMode;
    private SQLiteAdapter sqLiteAdapter;
    private NotesAdapter notesAdapter;
    private SharedPreferences appPreferences;
    private Context context;
    private Vibrator v;
    private String mileage;
    private String noteText;
    private Button mBtnOk;
    AutoCompleteTextView etNotes;
    ArrayList<String> notesarr = new ArrayList<String>();
    EditText mEtMilage;
    boolean isNotesMandatory;
    boolean isMileageMandatory;
    SharedPreferences.Editor editor;
    /**
     * Static, so onDestroy and the back key reach the same dialog; onDestroy sets it to null after
     * dismissing it.
     */
    public static Dialog mDialog;

    private NotificationManager mNotificationManager;
    private final int notificationId = Constants.SCHEDULE_PPO_NOTIFICATION_ID;
    /**
     * elapsedRealtime of the last accepted OK click, used to drop repeat clicks that come within
     * 1500 ms.
     */
    private long mLastClickTime;

    /**
     * These are filled only by a successful tag match in onNewIntent, which sets nfc_status to
     * "2". The OK handler forwards them with every punch-out, so they are sent as empty strings
     * when no tag was verified.
     */
    boolean isNfcVerified = false;
    String isNfcVerified_str = "";
    String nfc_enc_data = "";
    String nfc_serial_no = "";
    String nfc_status = "";
    String punchinTime;
    private NfcAdapter mNfcAdapter;
    String scheduleJob_number;
    String scheduleJob_name;
    boolean punchoutInputes;
    /**
     * Read from KEY_SETTING_NFC_PUNCH_MANDATORY. When true, the notification gets no action
     * buttons, onNewIntent processes tags, and validation may require a verified tag.
     */
    boolean isNfcPunch;
    private boolean isAlphaNumericEnabled;

    /**
     * The manager is fetched in sendNotification, so nothing is cancelled if no notification was
     * posted.
     */
    private void cancelNotification() {
        if (mNotificationManager != null)
            mNotificationManager.cancel(notificationId);
    }

    /**
     * Posts the heads-up prompt on the "Schedules Prompts" channel. Its action buttons broadcast
     * to NotificationPunchOutReceiver: STOP_ACTION carries only the notification id, while
     * YES_ACTION also carries the scheduled job number and name.
     */
    private void sendNotification(String msg,int nid, Context mContext) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The content intent wraps an Intent with no component or action.
        PendingIntent contentIntent = PendingIntent.getActivity(this
                .getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);


        Intent myIntent1 = new Intent(this.getApplicationContext(), NotificationPunchOutReceiver.class);
        myIntent1.setAction("STOP_ACTION");
        myIntent1.putExtra("Notification_ID", nid);
        // Both broadcasts use request code 0 and the same receiver class, but their actions
        // differ, so Intent matching keeps them as two separate PendingIntents.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this.getApplicationContext(), 0, myIntent1, PendingIntent.FLAG_IMMUTABLE);


        Intent myIntent2 = new Intent(this.getApplicationContext(), NotificationPunchOutReceiver.class);
        myIntent2.setAction("YES_ACTION");
        myIntent2.putExtra("scheduleJobNumber", scheduleJob_number);
        myIntent2.putExtra("scheduleJobName", scheduleJob_name);
        myIntent2.putExtra("Notification_ID", nid);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this.getApplicationContext(), 0, myIntent2, PendingIntent.FLAG_IMMUTABLE);

        // Called with the same channel id that the builder below uses.
        CommonMethod.highInitChannels(mContext,"Schedules Prompts");

        NotificationCompat.Builder b = new NotificationCompat.Builder(mContext);
        NotificationCompat.Builder notificationCompatBuilder = null;
        notificationCompatBuilder = new NotificationCompat.Builder(mContext,"Schedules Prompts");
        notificationCompatBuilder
                .setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.RED)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setContentText(msg);
        // With mandatory NFC the punch-out must go through the dialog and a tag tap, so the
        // notification offers no punch or dismiss buttons.
        if (!isNfcPunch) {
            notificationCompatBuilder.addAction(R.drawable.punch_out, mContext.getString(R.string.punch_out), pendingIntent2);
            notificationCompatBuilder.addAction(R.drawable.a_close, mContext.getString(R.string.no_thanks_), pendingIntent1);
        }
        notificationCompatBuilder.setContentIntent(contentIntent);
        notificationCompatBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationCompatBuilder.setLights(Color.GREEN, 3000, 3000);
        notificationCompatBuilder.setDefaults(Notification.DEFAULT_ALL);

        // onCreate passes Constants.SCHEDULE_PPO_NOTIFICATION_ID as nid, which is the same id
        // cancelNotification removes.
        mNotificationManager.notify(nid,notificationCompatBuilder.build());
    }

    @Override
    protected void onPause() {
        // Paired with enableForegroundDispatch in onResume, so tag dispatch to this activity is
        // active only while it is in the foreground.
        if(mNfcAdapter!=null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    /*--------------------------------UI Stuffs-----------------------------------------*/

    @Override
    protected void onDestroy() {
        // Removes the prompt notification and the shared dialog when the activity goes away, so a
        // later instance does not find a stale dialog in the static field.
        super.onDestroy();
        cancelNotification();
        if (mDialog != null)
            mDialog.dismiss();
        mDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // super runs first for every key. For back, the dialog and notification are cleared and
        // the activity finishes, and false is returned whatever super returned.
        boolean result = super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mDialog != null) {
                    mDialog.dismiss();
                    cancelNotification();
                }
                SchedulingPunchOutPromptDialog.this.finish();

                return false;
            default:
                break;
        }

        return result;
    }

    //------------------------------Mileage Notes--------------------------------------------------------------------

    private void showPunchOutMilageNotesDialog(final int mode,String Number,String Name) {
        // Built on the activity context and stretched to fill the window.
        mDialog = new Dialog(context,R.style.MyMaterialTheme_Dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(R.layout.dialog_schedule_punch_out_prompt);

        // Every dismissal finishes the activity, whether it comes from OK, cancel, back or
        // onDestroy, so the activity lives only as long as the dialog.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }

        });
        mBtnOk = mDialog.findViewById(R.id.schedule_punchout_btnOk);
        Button mBtnCancel = (Button) mDialog
                .findViewById(R.id.schedule_punchout_btnCancel);
        etNotes = mDialog.findViewById(R.id.schedule_punch_out_prompt_etNotes);

        mEtMilage = mDialog.findViewById(R.id.schedule_punch_out_prompt_etMilage);

        LinearLayout llMilage = mDialog.findViewById(R.id.schedule_punch_out_prompt_llMilage);
        LinearLayout llNotes = mDialog.findViewById(R.id.schedule_punch_out_prompt_llNotes);

        // A threshold of 1 shows note suggestions after the first typed character.
        etNotes.setThreshold(1);

        // Mandatory flags are read again here because the hints below depend on them; onCreate and
        // onResume also refresh them.
        isNotesMandatory = appPreferences.getBoolean("key_setting_notes_mandatory", false);
        isMileageMandatory = appPreferences.getBoolean(
                "key_setting_mileage_mandatory", false);
        isAlphaNumericEnabled = appPreferences.getBoolean("KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM", false);

        // An asterisk on the hint marks a mandatory field.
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
        etNotes.setTextColor(Color.BLACK);

        // Saved notes from the database supply the autocomplete list, and each text change re-runs
        // the adapter's filter on the typed text.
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
        // The button reads "NFC punch" only when NFC is mandatory and the scheduled job passed in
        // has a non-empty NFC serial. Validation, by contrast, looks up the job of the last punch
        // event.
        Job jobDetails = sqLiteAdapter.getJobDetails(Number);
        if (isNfcPunch && jobDetails != null && jobDetails.getNFCSerialNum() != null && !jobDetails.getNFCSerialNum().equalsIgnoreCase("")) {
            mBtnOk.setText(R.string.nfc_punch);
        } else {
            mBtnOk.setText(R.string.punch_out);
        }

        // The title shows either the alphanumeric job name from the database or the raw job
        // number, followed by the name. For example, a job number of "0" without the alphanumeric
        // setting shows "0 No Customer job".
        TextView tvPunchOut = mDialog.findViewById(R.id.scheduled_punch_out);
        if(isAlphaNumericEnabled){
            CommonMethod.printLog(context,"SPPO"+sqLiteAdapter.getAlphaNumericJobName(Number)+"   "+Name);

            tvPunchOut.setText(sqLiteAdapter.getAlphaNumericJobName(Number) + " " + Name);

        }else{
            CommonMethod.printLog(context,"SPPO else "+sqLiteAdapter.getAlphaNumericJobName(Number)+"   "+Name);

            tvPunchOut.setText(Number + " " + Name);
        }

        switch (mode) {
            case MODE_MILAGE:
                llMilage.setVisibility(View.VISIBLE);
                llNotes.setVisibility(View.GONE);
                break;

            case MODE_NOTE:
                llMilage.setVisibility(View.GONE);
                llNotes.setVisibility(View.VISIBLE);
                break;
            case MODE_MILAGE_NOTE:
                llMilage.setVisibility(View.VISIBLE);
                llNotes.setVisibility(View.VISIBLE);
                break;
            default:
                llMilage.setVisibility(View.GONE);
                llNotes.setVisibility(View.GONE);
                break;
        }

        mBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1500 ms

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;

                } else {

                    mLastClickTime = SystemClock.elapsedRealtime();


                    // On Android R and later, a missing overlay permission with punchPrompt on
                    // only posts a reminder notification; the punch still goes ahead.
                    boolean osValue_punch_prompt = appPreferences.getBoolean("punchPrompt", false);
                    if (osValue_punch_prompt && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        if (!Settings.canDrawOverlays(context)) {
                            CommonMethod.getNotification(context, context.getString(R.string.app_needs_to_drag_setting_for_punchprompt_alert), 202, "Permissions Reminder");
                        }
                    }

                    // The checks run in order: already punched out, then location permission, then
                    // high accuracy, then battery saver. The first one that fails shows its
                    // message and stops; the punch logic runs only when all of them pass.
                    if (SQLiteAdapter.getInstance(context).getLastEvent().getPunched_status().equalsIgnoreCase("LOG OUT")) {
                        // An earlier punch-out makes this prompt obsolete, so it closes instead of
                        // punching again.
                        mDialog.dismiss();
                        finish();
                        Toast.makeText(context, context.getString(R.string.already_punchedout), Toast.LENGTH_SHORT).show();
                    } else if (!CommonMethod.checkLocationPermission(context)) {
                        Toast.makeText(context, R.string.app_settings, Toast.LENGTH_SHORT).show();


                    } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                        Toast.makeText(context, context.getString(R.string.please_enable_high_accuracy), Toast.LENGTH_SHORT).show();
                    }else if (!CommonMethod.checkHighAccuracy(context)) {
                        Toast.makeText(context, context.getString(R.string.please_enable_high_accuracy), Toast.LENGTH_SHORT).show();
                    }
                   else if (!CommonMethod.checkBatterySaverMode(context)) {
                        CommonMethod.getToast(context, context.getString(R.string.please_disable_battery_saver));

                    }  else {

                        int currentapiVersion = Build.VERSION.SDK_INT;

                        // Only on Q (API 29) does a missing overlay permission with punchPrompt on
                        // block the punch; on R and later it was handled by the reminder above.
                        if (currentapiVersion >= Build.VERSION_CODES.R) {

                        } else if (currentapiVersion >= Build.VERSION_CODES.Q) {

                            if (osValue_punch_prompt && !Settings.canDrawOverlays(context)) {
                                CommonMethod.getToast(context, context.getString(R.string.please_enable_drag_permission));
                                CommonMethod.getNotification(context, context.getString(R.string.app_needs_to_drag_setting_for_punchprompt_alert), 202, "Schedules Prompts");
                                return;
                            }

                        }

                        // When this check returns true, the punch stops with a request for the
                        // activity recognition permission.
                        if (CommonMethod.checkActivityRecognitionPermissions(context)) {
                            CommonMethod.getToast(context, context.getString(R.string.allow_activityreg_permission_to_notify_driving));

                            return;
                        }

                        try {

                            // refreshNotes stores the note as a suggestion before validation runs,
                            // so the text is saved even if the attempt is then rejected.
                            mileage = mEtMilage.getText().toString().trim();
                            noteText = etNotes.getText().toString().trim();

                                refreshNotes(etNotes.getText().toString().trim());
                            SelneNorData selneNorData = (SelneNorData) getApplicationContext();

                            punchoutInputes = validatePunchOutInputs(
                                    noteText, mileage);
                            if (punchoutInputes == true) {

                                // When the main activity is not active, the punch data travels as
                                // extras to Navigation_drawer under key 1004. has_extras is
                                // written with commit, which finishes the write before
                                // startActivity is called.
                                if (!selneNorData.isActivityActive()) {
                                    if (isNfcVerified == true) {
                                        isNfcVerified_str = "Yes";
                                    }
                                    Intent intent = new Intent(
                                            getApplicationContext(),
                                            Navigation_drawer.class);

                                    intent.putExtra("key", 1004);
                                    intent.putExtra("mileage", mileage);
                                    intent.putExtra("notes", noteText);
                                    intent.putExtra("NFC_DATA", nfc_enc_data);
                                    intent.putExtra("NFC_SERIAL_NUMBER", nfc_serial_no);
                                    intent.putExtra("NFC_STATUS", nfc_status);
                                    intent.putExtra("PPO_GEOFENCE", "manual_punch");
                                    intent.putExtra("lastinoutaction", "SPPOPunchOut_NotActiveState");
                                    editor.putBoolean("has_extras", true).commit();

                                    startActivity(intent);
                                } else {
                                    // When the main activity is active, it receives the punch
                                    // through the EventBus instead, and this activity finishes
                                    // itself directly.
                                    if (isNfcVerified == true) {
                                        isNfcVerified_str = "Yes";
                                    }
                                    EventBus.getDefault().post(
                                            new PunchOutEvent(noteText, mileage, "manual_punch", "", "SPPOPunchOut_ActiveState", nfc_serial_no, nfc_enc_data, nfc_status));
                                    editor.apply();
                                    finish();
                                }
                                // Reached only after valid input. The dismiss also triggers finish
                                // through the listener.
                                mDialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        }

                        // Recorded whenever the device checks pass, unless the overlay or activity
                        // recognition check returned early.
                        CommonMethod.setClickTrack("Schedule PPO punch-out Event", context);
                    }
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                finish();

            }
        });
        CommonMethod.printLog(context,"schedule out"+mDialog);

        // Every time the dialog is shown, a row with the prompt title, message, current time and
        // date is added to the notification table.
        mDialog.show();
        String time = CommonMethod.getCurrentTimeOnly();
        String date = CommonMethod.getTodaysDate();
        sqLiteAdapter.insertNotificationTableData(getString(R.string.schedule_punch_prompt), getString(R.string.you_have_a_customer_job_scheduled_to_punch_out), time, date);
    }

    /**
     * Checks run in order: mandatory notes, mandatory mileage, then NFC. If NFC is mandatory but
     * the last punched job has no record, or its encrypted data or serial is empty, the punch is
     * allowed without a tag. Otherwise mandatory NFC needs isNfcVerified from onNewIntent.
     * Example: notes are mandatory and left blank, so the notes field shows an error and false is
     * returned before the NFC rules are looked at.
     */
    private boolean validatePunchOutInputs(String notes, String mileage) {
        // The lookup key is the job of the last punch event, not scheduleJob_number.
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        LogEventData lastEventData = sqLiteAdapter.getLastEvent();
        String punchedJobNumber = lastEventData.getJob_number();

        Job jobDetails = sqLiteAdapter.getJobDetails(punchedJobNumber);

        if (isNotesMandatory && notes.trim().length() == 0) {
            etNotes.setError(getString(R.string.notes_mandatory));
            etNotes.requestFocus();
            return false;
        } else if (isMileageMandatory && mileage.trim().length() == 0) {
            mEtMilage.setError(getString(R.string.mileage_mandatory));
            mEtMilage.requestFocus();
            return false;
        } else if (isNfcPunch && (jobDetails == null || jobDetails.getNFCEncryptData().isEmpty() || jobDetails.getNFCSerialNum().isEmpty())) {

            return true;
        } else if (isNfcPunch && !isNfcVerified) {
            CommonMethod.setToast(context, getString(R.string.company_doesnt_allow_punchout_please_tap_nfc_tag));
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SchedulingPunchOutPromptDialog.this;
        appPreferences = getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        isNfcPunch = appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        isNfcPunch = appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);

        // Without a stored employee number the activity closes at once, before any database access
        // or dialog.
        String empNum = appPreferences.getString("employeeNumber", "");
        if (empNum.isEmpty()) {
            finish();
            return;
        }
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
            CommonMethod.printLog(context,"schedule_punchout prompt");
        // The time of the last punch is stored so other code can read it from preferences.
        LogEventData previous_eventdata = sqLiteAdapter.getLastEvent();
        String previous_time = previous_eventdata.getDate_time();
        editor.putString("previous_punch_time", previous_time);
        editor.apply();

        // A missing or empty job number becomes "0", which always gets the name "No Customer job".
        // For any other number, a null name is replaced by an empty string.
        Bundle bundle = getIntent().getExtras();
        scheduleJob_number = bundle.getString("ScheduleJobNumber_punchout");
        scheduleJob_name = bundle.getString("ScheduleJobName_punchout");
        if (scheduleJob_number == null || scheduleJob_number.isEmpty()) {
            scheduleJob_number = "0";
        }
        if (scheduleJob_number.equals("0")) {
            scheduleJob_name = "No Customer job";
        } else if (scheduleJob_name == null || scheduleJob_name.equals("") || scheduleJob_name.isEmpty()) {
            scheduleJob_name = "";
        }
        CommonMethod.printLog(context,"schedule_punchout prompt"+bundle);
        if (appPreferences.getBoolean("keySettingMileage", false)
                && !appPreferences.getBoolean("keySettingNotes",
                false)) {
            dialogMode = MODE_MILAGE;
        } else if (!appPreferences.getBoolean("keySettingMileage",
                false)
                && appPreferences.getBoolean("keySettingNotes",
                false)) {
            dialogMode = MODE_NOTE;
        } else if (appPreferences.getBoolean("keySettingMileage",
                false)
                && appPreferences.getBoolean("keySettingNotes",
                false)) {
            dialogMode = MODE_MILAGE_NOTE;
        } else {
            dialogMode = 0;
        }

        // The notification and dialog appear only when the last event is a log-in. In any other
        // case no dialog is shown and the activity is not finished here.
        if ((previous_eventdata.getPunched_status().equalsIgnoreCase("LOG IN"))) {
            CommonMethod.printLog(context,"schedule_punchout punchout");
            sendNotification(getString(R.string.you_have_a_customer_job_scheduled_to_punch_out), Constants.SCHEDULE_PPO_NOTIFICATION_ID, getApplicationContext());

            isNotesMandatory = appPreferences.getBoolean(
                    "key_setting_notes_mandatory", false);
            isMileageMandatory = appPreferences.getBoolean(
                    "key_setting_mileage_mandatory", false);
            showPunchOutMilageNotesDialog(dialogMode, scheduleJob_number, scheduleJob_name);
            // This must follow showPunchOutMilageNotesDialog, which creates etNotes. With empty
            // text it only reloads the suggestion list and inserts nothing.
            refreshNotes(etNotes.getText().toString().trim());
        }
    }

    /**
     * Tags arrive here through the foreground dispatch set up in onResume; the SINGLE_TOP flag
     * routes them to this instance. Without mandatory NFC they are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!isNfcPunch) {
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            Toast.makeText(this, getString(R.string.tag_detected), Toast.LENGTH_SHORT).show();
            Ndef ndef = Ndef.get(tag);

            String tagJobNumber = "";
            String tagEncData = "";

            byte[] slno;
            // The serial is built as two lowercase hex digits per byte, masking each byte to 0 to
            // 255 and zero-padding single digits. For example, bytes 0x04 and 0xA1 give "04a1".
            slno = tag.getId();
            String SLSlno = "";
            String uid = String.valueOf(slno);
            Log.e("uid", "" + uid);
            SLSlno = new String();
            for (int i = 0; i < slno.length; i++) {
                long unsignedByte = slno[i] & 0xff;
                String result = Integer.toHexString((int) unsignedByte);
                Log.e("tagid ", "" + result);
                if (result.length() == 1) {
                    result = "0" + result;
                }
                String slno_result = SLSlno + result;
                SLSlno = slno_result;
            }
            try {
                ndef.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //only if it is ndef parsing
            if (ndef != null) {
                try {
                    // Only the first NDEF message is read. Its second record holds the job number
                    // and its third the encrypted data, both decoded with the platform default
                    // charset; the first record is only logged.
                    Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
                            NfcAdapter.EXTRA_NDEF_MESSAGES);

                    if (rawMsgs != null) {
                        NdefMessage message = (NdefMessage) rawMsgs[0];
                        NdefRecord[] records = message.getRecords();
                        String FirstRecord = new String(message.getRecords()[0].getPayload());
                        CommonMethod.printLog(context,"ndef record 1" + FirstRecord);

                        String SecondRecord = new String(message.getRecords()[1].getPayload());
                        CommonMethod.printLog(context,"ndef record 1" + SecondRecord);
                        String ThirdRecord = new String(message.getRecords()[2].getPayload());
                        CommonMethod.printLog(context,"ndef record 1" + ThirdRecord);

                        tagJobNumber = SecondRecord;

                        tagEncData = ThirdRecord;
                    }else{

                    }
                    String Punchinjobnumber = SQLiteAdapter.getInstance(context).getLastEvent().getJob_number();
                    String slnoclearfrombackend = SLSlno;
                    // The hex serial is right-padded with "0" to 20 characters to compare with the
                    // stored serial. A 7-byte UID gives 14 hex digits plus six zeros; a serial
                    // that is already 20 or longer is left unchanged.
                    if (slnoclearfrombackend.length() == 20) {

                    } else {
                        for (int i = slnoclearfrombackend.length(); i < 20; i++) {
                            slnoclearfrombackend = slnoclearfrombackend + "0";
                        }
                    }
                    CommonMethod.printLog(context,"SLNO1" + slnoclearfrombackend + " " + slnoclearfrombackend.length());
                    Job JobObject = sqLiteAdapter.getJobDetails(Punchinjobnumber);

                    // The tag is matched against the job of the last punch event, not the
                    // scheduled job passed in the intent. When no NDEF messages arrived,
                    // tagJobNumber stays "" and the mismatch toast is shown for any non-empty
                    // job number.
                    if (Punchinjobnumber.equalsIgnoreCase(tagJobNumber)) {

                        // The serial and the encrypted data must both match the job's stored
                        // values, ignoring case. On success the NFC fields are stored for the
                        // punch and the button label returns to punch out.
                        if (slnoclearfrombackend.equalsIgnoreCase(JobObject.getNFCSerialNum())
                                && tagEncData.equalsIgnoreCase(JobObject.getNFCEncryptData())) {
                            isNfcVerified = true;
                            nfc_serial_no = slnoclearfrombackend;
                            nfc_enc_data = tagEncData;
                            nfc_status = "2";
                            Toast.makeText(context, getString(R.string.nfc_verified_successfully), Toast.LENGTH_SHORT).show();
                            mBtnOk.setText(R.string.punch_out);

                        } else {

                        }
                    } else {
                        Toast.makeText(context, getString(R.string.nfc_data_mismatch), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The tag connection is closed whether parsing succeeded or threw.
                        ndef.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A tag with NDEF support ends here. Only an intent without a tag, or a tag
                // without NDEF support, reaches the retry toast below.
                return;
            } // end if the ndef is null

        }
        Toast.makeText(context, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        // The mandatory flags are re-read so that changes made in settings while this activity was
        // paused take effect.
        super.onResume();

        isNotesMandatory = appPreferences.getBoolean("key_setting_notes_mandatory", false);
        isMileageMandatory = appPreferences.getBoolean("key_setting_mileage_mandatory", false);

        IntentFilter iFilterTag  = new IntentFilter("android.nfc.action.TAG_DISCOVERED");
        IntentFilter iFilterNdef = new IntentFilter("android.nfc.action.NDEF_DISCOVERED");
        IntentFilter[] iFilters = new IntentFilter[] {
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED), iFilterTag,iFilterNdef
        };
        // The PendingIntent relaunches this same class with SINGLE_TOP, so a discovered tag is
        // delivered to onNewIntent of the running instance instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),PendingIntent.FLAG_IMMUTABLE);

        if(mNfcAdapter!=null) {
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, iFilters, null);
        }
    }


    /**
     * Saves a non-empty trimmed token as a new suggestion, then rebuilds the autocomplete adapter
     * from the database. etNotes must already exist, so this works only after the dialog has been
     * built.
     */
    public void refreshNotes(String token) {

        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
        if (token != null && !token.isEmpty()) {
            sqLiteAdapter.insertNotes(token.trim());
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
