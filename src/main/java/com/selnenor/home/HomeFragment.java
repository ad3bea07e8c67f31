package com.selnenor.home;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.adapter.CovidChecklistAdapter;
import com.selnenor.adapter.NotesAdapter;
import com.selnenor.data.BreakShift;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogUnpaidBreakData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.data.TimerInfo;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.AppSettings;
import com.selnenor.event.AvailableScheduleRefresh;
import com.selnenor.event.CheckPointAttachmentEvent;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;
import com.selnenor.service.ServiceCall;
import com.selnenor.sync.NetworkChangeReceiver;
import java.util.ArrayList;
import java.util.Date;
import com.selnenor.data.Constants;
import com.selnenor.event.EnableServices;
import com.selnenor.event.LoneSetting;
import com.selnenor.event.PassVehicleData;
import com.selnenor.event.RefreshHome;
import com.selnenor.event.ScheduleSwitch;
import com.selnenor.event.SwitchEvent;
import com.selnenor.event.SwitchNavigationEvent;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.location.LocationResult;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.selnenor.data.CovidChecklist;
import com.selnenor.data.Job;
import com.selnenor.location.LocationTrackerAll;
import com.selnenor.setting.ScheduleAutoPunchInBroadcastService;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.text.method.ScrollingMovementMethod;
import androidx.core.content.ContextCompat;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import android.content.ActivityNotFoundException;
import android.speech.RecognizerIntent;
import androidx.core.app.ActivityCompat;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.selnenor.adapter.BreaksListAdapter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.app.ActionBar;
import android.content.DialogInterface;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import com.selnenor.activity.MultiAttachmentActivity;
import com.selnenor.custom.CanvasView;
import com.selnenor.data.LastCheckPointData;
import com.selnenor.setting.ReadNFCTagActivity;
import java.util.List;
import androidx.core.content.FileProvider;
import com.selnenor.adapter.HomeChecklistAdapter;
import com.selnenor.data.Checklist;
import android.content.IntentSender;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import de.greenrobot.event.EventBus;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.view.inputmethod.InputMethodManager;
import com.selnenor.activity.CustomerDetailsActivityTabView;
import com.selnenor.activity.CustomerjobActivity;
import com.selnenor.activity.ProjectplusActivity;
import com.selnenor.activity.TasklistActivity;
import com.selnenor.setting.SchedulingPunchInBroadcastService;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.selnenor.event.SyncStatus;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.content.res.Configuration;
import android.text.Spannable;
import com.selnenor.activity.VehicleInspectionActivity;
import com.selnenor.adapter.VehicleViewAdapter;

/**
 * Home screen fragment. Its onEventMainThread overloads react to shift, log, schedule, timer,
 * settings and checkpoint events, and they drive the punch-in and punch-out flow.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, WebCompleteListener, CovidCheckboxListner, NetworkChangeCallback {

    public static final int RequestPermissionCode = 1;
    public static final int RequestPermissionCode1 = 1;
    public static final String IMAGE_DIRECTORY_NAME = "Timesheet";
    /**
     * Static and mutable, so the value is shared by every instance of this fragment.
     */
    public static String TEMP_FILE_NAME = "";
    public static String TEMP_FILE_NAME_TIME = "AUDIO FILES";
    String lastAction = "";
    String covid_checklist_id = "";
    boolean statusAttachment = false;
    /*request code for app update result*/
    private static final int RC_APP_UPDATE = 540;
    Navigation_drawer navigation_drawer;
    NetworkChangeReceiver networkChangeReceiver;
    private TextView vehicleNoHeading;
    private CheckBox loneworker_cb;
    private Vibrator myVib;
    /*get obj for update*/
    private AppUpdateManager mAppUpdateManager;
    /*for autopuch*/
    private Button autoPunchKeep, autoPunchCancel;
    private TextView autoPunchDialogMsg;

    private Button btnPunchOut;
    private int mProgressStatus = 0;
    public int autoPunchinCancelKey;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    long date_par;
    ImageView checklist_iv;
    private String mobilicSetting;
    private Date punchout_time, punchin_time;
    boolean statusAddPhoto, statusVehicleInspection, statusIntermediates, status_checklist, statusCamera,
            statusLoneWorker, statusAudio, statusSignature, is_covid_screening, statusNfc, statusLocationEnforce;
    private boolean statusLocation;
    boolean punchinInputes, punchoutInputes, sPunchPrompt;
    private boolean status_break, status_schedule_prevent, statusBlockPunch;
    String startTime;
    int hour, minute, hr, min;
    private int break_duratn, month, date, year;
    private TextView select_break_time;
    String timepickertime;
    LinearLayout no_connection_ll;
    private String breakstart_time, breakend_time, punchin_date, punchout_date;
    TimePicker timePicker1;
    private FrameLayout mContainer;
    private Handler myHandler;
    private String formattedDate, break_duration = null;
    private ListView lvBreakDuration;
    private View view_bottom_home_screen;
    private boolean shift_setting;
    private long shiftDuration;
    private int shift_time;
    private RelativeLayout punchin_home;
    private LinearLayout punchout_home;
    ImageView unpaid_brk_iv;
    ServiceCall service;
    private int breakCount_in = 0;
    TextView breakCount_tv, audio_time;
    private Activity context;
    CovidChecklistAdapter covidChecklistAdapter;
    Runnable run;
    public Uri fileUri;
    private AlertDialog covidChecklistDailog, nfcPunchDailog_al;
    private String staskNumber;
    private View view;
    private String sjobNumber;
    Dialog progressDialog;
    int images_count;
    ImageView pInAttachment, pOutAttachment;
    private long mLastClickTime = 0;
    private long mcustomerLastClickTime = 0;


    private Button btnSwitch;
    private Button btnProceed;
    private int breaksCount;
    private Button btnCheckPoint;

    private TextView mTvTimerTime, mTvTimerTimemin, mTvTimerTimesec,
            mTvTodays, mTvTodaysmin, mTvWeeks, mTvWeeksmin, mTvIn, mTvPuchedInOut;
    private TextView mTvIndate;
    private TextView customerHeading;

    private Button btnCancel;

    private TextView tvTodayHoursPi, tvTodayMinsPi, tvWeekHoursPi, tvWeekMinsPi;

    private TextView mTvTaskName;

    private TextView mTvCustomerName;
    private TextView mTvTaskNo;

    private TextView mTvCustomerNo;
    private TextView mTvCustomerAlphaNumericNo;
    ProgressBar progress;

    private SQLiteAdapter sqLiteAdapter;
    private AlertDialog paidbrk_al;
    LinearLayout paid_break_ll;

    ImageButton projectJobImgBtn;
    ImageButton project_jobInfo;
    private TextView notesHeading;
    private EditText customDuration;
    private TextView notesLabel;
    private ImageView edit_notes_iv;
    String nfc_enc_data = "", nfc_serial_no = "", nfc_status = "";
    private RecyclerView paidbreak_list_rv;
    private TextView taskHeading_tv;
    private AlarmManager alarmManager;
    PendingIntent pending_schedule_punch_out;
    private String oTaskNumber;
    boolean isCustomerMandatory;
    boolean isTaskMandatory;
    boolean isMileageMandatory;
    boolean isNotesMandatory;
    private boolean isTask;
    private boolean isAlphaNumericEnabled;
    private String empTitle;
    private String taskTitle;
    private String jobTitle;
    private String selectedJobName;

    String jobName;
    private NotesAdapter notesAdapter;
    private TextWatcher notesWatcher;
    private ImageView speechToText;
    private String punInMileage;

    private View textView_line;

    private String oNotes;
    private String oMileage;

    private String sMileage;
    private String sNotes;
    public EditText etVehicleNo;
    private String sVehicleNo;
    private LinearLayout llMileage;
    private LinearLayout llMileageLabel;
    public EditText etMileage;
    private LinearLayout llVehiclelable;
    private LinearLayout llCustomerNameLabel;
    private LinearLayout switching;
    private LinearLayout llTaskLabel;
    private LinearLayout llNaoteLabel;
    private LinearLayout llEnteredNotesLabel;
    private LinearLayout llCustomer;
    private LinearLayout llTask;
    private LinearLayout llVehicle;
    private LinearLayout llNote;
    AutoCompleteTextView etNotes;
    private TextView mileageHeading;
    private String oJobNumber;
    private boolean statusSort;

    private boolean statusTask;
    private boolean statusCheckPoint;

    private boolean statusCustomer;
    private boolean statusMileage;

    private boolean statusNotes;
    private boolean stausNfcPunchMandatory;
    private LogEventData eventData;
    private LogEventData previousLogeventData;
    private ScheduleJob scheduling;
    ScheduleJob currentScheduleJob;
    LinearLayout projectPlus_homeScreen;

    private boolean statusPaidbreak;
    /**
     * Starts at 1, not 0.
     */
    private int usedBreak = 1;
    Button covidPunchin_btn;
    Dialog mDialog, mDialogCustum;
    private boolean value = false;
    private String switch_jobNumber = null;
    Handler mHandler;
    Runnable updateRunnable;
    int recordTime;
    private boolean isAllChecklistChecked = false;
    int breaktime;
    private TextView vehicleNo_tv;
    private LinearLayout custom_break_time_layout;
    Runnable UpdateRecordTime;
    private Location mlocation = null;
    private Spinner date_spin;
    TextView playtimer;
    SeekBar seekBar;
    /**
     * Starts as "no" until NFC verification sets it.
     */
    private String isNfcVerified = "no";
    int userStatusFlag;
    Dialog updateNotesDialog;

    int count_null;
    String currentDate;
    String strResponse;
    private String punchoutShiftHours;
    private Date start_break_time;
    private BottomSheetDialog bottomSheetDialog;
    String colored = "*";
    ArrayList<String> notesarr = new ArrayList<>();

    /*vehicle inspection module*/
    GridView gridView;
    String[] vehicleNames;
    ArrayList<Bitmap> bitmapAryList = new ArrayList<>();
    ArrayList<Uri> fileurilist = new ArrayList<>();
    /**
     * Five slots, one per default image below. Index i holds the captured path for view i.
     */
    String[] vehicleImagesPath = new String[5];
    /**
     * The order is front, back, left side, right side, dashboard. It must match vehicleImagesPath.
     */
    int[] vehicledefaultImages = {R.drawable.vanfront, R.drawable.vanback, R.drawable.vansideleft,
            R.drawable.vansideright, R.drawable.v_dashboard};

    String AudioSavePathInDevice = null;
    boolean schedule_geo_autopunch;
    MediaPlayer mediaPlayer;
    MediaRecorder mediaRecorder;
    boolean isRecording = false;
    Handler handler;
    private long mStartTime = 0;
    /**
     * Holds up to 100 amplitude samples.
     */
    private int[] amplitudes = new int[100];
    boolean brkUpdted = false;
    boolean picUpdated = false;
    boolean checklistUpdated = false;
    boolean automatic_geo_punch;

    /**
     * Static, so the last stored location outlives any single fragment instance.
     */
    public static Location location;

    /**
     * Copies the shift into the static ATCH_* fields first, so the checklist and attachment flows
     * started below can read them later. At most one prompt is shown per event. The break prompt
     * comes first, then the validation dialog, then the checklist, then the attachment.
     */
    public void onEventMainThread(BreakShift shift) {
        SelneNorData.ATCH_SWITCH = shift.isSwitch;
        SelneNorData.ATCH_LOGID = shift.logid;
        SelneNorData.ATCH_PUNCHOUTIME = shift.punchOutTime;
        SelneNorData.ATCH_JOB_NO = shift.jobNumber;
        SelneNorData.ATCH_TASK_NO = shift.taskNumber;
        SelneNorData.ATCH_LOCAL_APP_SETTINGS = shift.localAppSettings;
        SelneNorData.ATCH_LAST_PUNCHINOUT_ACTION = shift.lastPuchInOutAction;
        SelneNorData.ATCH_IS_LONE = shift.isLoneWorker;
        LogUnpaidBreakData logUnpaidBreakData = sqLiteAdapter.getUnpaidBreakData();
        // The literal-first comparison means a null flag counts as not updated instead of
        // throwing.
        if ("yes".equalsIgnoreCase(logUnpaidBreakData.getIs_break_updated())) {
            brkUpdted = true;
        } else {
            brkUpdted = false;
        }
        // The attachment is skipped only for unpaid breaks. picUpdated is not read from the stored
        // break data.
        if (shift.isUnpaidBrk) {
            picUpdated = true;
        } else {
            picUpdated = false;
        }
        // An unpaid break counts as checklist done, so the checklist is never asked for on an
        // unpaid break, whatever the stored flag says.
        if ("yes".equalsIgnoreCase(logUnpaidBreakData.getIs_checklist_updated()) || shift.isUnpaidBrk) {
            checklistUpdated = true;
        } else {
            checklistUpdated = false;
        }
        // The checkbox stays locked and checked only when switching jobs with it already checked.
        // Otherwise it is reset to unchecked and made editable.
        if (statusLoneWorker && shift.isSwitch && loneworker_cb.isChecked()) {
            loneworker_cb.setVisibility(View.VISIBLE);
            loneworker_cb.setEnabled(false);
            loneworker_cb.setChecked(true);
        } else if (statusLoneWorker) {
            loneworker_cb.setEnabled(true);
            loneworker_cb.setChecked(false);
            loneworker_cb.setVisibility(View.VISIBLE);
        } else {
            loneworker_cb.setVisibility(View.GONE);
        }
        CommonMethod.printLog(context, "breakshift home fragment called  " + shift.punchOutTime + "   br " + shift.punchInTime + "  " + previousLogeventData);
        // A missing punch-in time falls back to the previous log event's time, so
        // previousLogeventData must already be set on this path.
        if (shift.punchInTime == null) {
            shift.punchInTime = previousLogeventData.getDate_time();
            CommonMethod.printLog(context, "offline killed state checklist1  " + status_checklist + "  " + shift.punchInTime + "  " + statusAttachment + "  " + shift.punchOutTime + "   " + status_break);
        }
        if (shift.punchOutTime != null) {
            // On a switch, the duration is measured from the previous login time, not from this
            // shift's punch-in. ATCH_PUNCHINTIME is only set when a punch-out time exists.
            if (shift.isSwitch) {
                SelneNorData.ATCH_PUNCHINTIME = shift.prev_login_time;

            } else {
                SelneNorData.ATCH_PUNCHINTIME = shift.punchInTime;

            }
            long diff = CommonMethod.getDiffernceTime(SelneNorData.ATCH_PUNCHINTIME, shift.punchOutTime);
            // Integer division truncates. For example, 5,430,000 ms gives 90 minutes, not 90.5.
            long mins = (diff / 1000) / 60;
            CommonMethod.printLog(context, "offline killed state checklist" + status_checklist + "  " + shift.punchInTime + "  " + statusAttachment + "  " + shift.punchOutTime + "   " + status_break);
            if (status_break && !brkUpdted) {
                CommonMethod.printLog(context, "Shift time is " + shift_time);
                // shift_time is compared in hours. For example, a shift_time of 6 needs at least
                // 360 minutes between punch-in and punch-out before the break dialog is offered.
                if (mins >= (shift_time * 60)) {
                    breakfeature(shift);
                } else {
                    // A shift too short for a break only shows a message. No checklist, attachment
                    // or validation follows on this path.
                    if (shift.isUnpaidBrk) {
                        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(getActivity());
                        builder1.setMessage(context.getString(R.string.not_allow_tobrk));
                        builder1.setPositiveButton(context.getString(R.string.ok), null);
                        builder1.show();
                    } else {
                        // Here validation also needs a connection and a non-switch punch. The
                        // no-break branch below checks only the setting. mobilicSetting must be
                        // non-null in both.
                        if (mobilicSetting.equalsIgnoreCase("ON") && CommonMethod.isOnline(context) && !shift.isSwitch) {
                            showValidatePunchOutDialog(context, shift);
                        } else {
                            // The checklist takes precedence. The attachment prompt appears only
                            // when no checklist is pending.
                            if (status_checklist && !checklistUpdated) {
                                getChecklistAlert(shift.isSwitch, shift.punchOutTime, shift.logid, shift.jobNumber, shift.taskNumber, shift.localAppSettings, shift.isLoneWorker, shift.lastPuchInOutAction);
                            } else if (statusAttachment && !picUpdated) {
                                getAttachment(shift.isSwitch, shift.punchOutTime, shift.logid, false, shift.jobNumber, shift.taskNumber, shift.localAppSettings, shift.isLoneWorker, shift.lastPuchInOutAction);
                            }
                        }
                    }
                }
            } else {
                if (mobilicSetting.equalsIgnoreCase("ON")) {
                    showValidatePunchOutDialog(context, shift);
                } else {
                    if (status_checklist && !checklistUpdated) {
                        getChecklistAlert(shift.isSwitch, shift.punchOutTime, shift.logid, shift.jobNumber, shift.taskNumber, shift.localAppSettings, shift.isLoneWorker, shift.lastPuchInOutAction);
                    } else if (statusAttachment && !picUpdated) {
                        getAttachment(shift.isSwitch, shift.punchOutTime, shift.logid, false, shift.jobNumber, shift.taskNumber, shift.localAppSettings, shift.isLoneWorker, shift.lastPuchInOutAction);
                    }
                }
            }
        } else {
            // Without a punch-out time, the break and validation steps are skipped entirely.
            if (status_checklist && !checklistUpdated) {
                getChecklistAlert(shift.isSwitch, shift.punchOutTime, shift.logid, shift.jobNumber, shift.taskNumber, shift.localAppSettings, shift.isLoneWorker, shift.lastPuchInOutAction);
            } else if (statusAttachment && !picUpdated) {
                getAttachment(shift.isSwitch, shift.punchOutTime, shift.logid, false, shift.jobNumber, shift.taskNumber, shift.localAppSettings, shift.isLoneWorker, shift.lastPuchInOutAction);
            }
        }
    }


    /**
     * Refreshes with the new log event while keeping the current schedule.
     */
    public void onEventMainThread(LogEventData data) {
        CommonMethod.printLog(context, "homefrag refeshevent 3790 " + data.getJob_number());
        refeshEvent(data, scheduling, false);
    }

    /**
     * Refreshes with the new schedule while keeping the current log event.
     */
    public void onEventMainThread(ScheduleJob data) {
        refeshEvent(eventData, data, false);
        CommonMethod.printLog(context, "Home fragment 3518");
    }

    /**
     * Hours below 10 are padded by hand. Larger values are shown as they are, so 123 hours reads
     * "123". Minutes and seconds are always two digits via %02d. For example, 7 h 5 min 3 s reads
     * "07", "05", "03".
     */
    public void onEventMainThread(TimerInfo data) {
        // The progress bar tracks the seconds field.
        progress.setProgress(data.getSecond());
        if (data.getHour() < 10) {
            mTvTimerTime.setText("0" + data.getHour());
            mTvTimerTimemin.setText(String.format("%02d", data.getMin()));
            mTvTimerTimesec.setText(String.format("%02d", data.getSecond()));
        } else {
            mTvTimerTime.setText("" + data.getHour());
            mTvTimerTimemin.setText(String.format("%02d", data.getMin()));
            mTvTimerTimesec.setText(String.format("%02d", data.getSecond()));
        }
        if (data.getHrsDay() < 10) {
            tvTodayHoursPi.setText("0" + data.getHrsDay());
            tvTodayMinsPi.setText(String.format("%02d", data.getMinDay()));
            mTvTodays.setText("0" + data.getHrsDay());
            mTvTodaysmin.setText(String.format("%02d", data.getMinDay()));
        } else {
            tvTodayHoursPi.setText("" + data.getHrsDay());
            tvTodayMinsPi.setText(String.format("%02d", data.getMinDay()));
            mTvTodays.setText("" + data.getHrsDay());
            mTvTodaysmin.setText(String.format("%02d", data.getMinDay()));
        }
        if (data.getHrsWeek() < 10) {
            tvWeekHoursPi.setText("0" + data.getHrsWeek());
            tvWeekMinsPi.setText(String.format("%02d", data.getMinWeek()));
            mTvWeeks.setText("0" + data.getHrsWeek());
            mTvWeeksmin.setText(String.format("%02d", data.getMinWeek()));
        } else {
            tvWeekHoursPi.setText("" + data.getHrsWeek());
            tvWeekMinsPi.setText(String.format("%02d", data.getMinWeek()));
            mTvWeeks.setText("" + data.getHrsWeek());
            mTvWeeksmin.setText(String.format("%02d", data.getMinWeek()));
        }
    }

    /**
     * Settings are applied before the button label is reset.
     */
    public void onEventMainThread(AppSettings data) {
        updateUiWithSettings();
        setSortStatus();
        // The label is only reset when the last event is a log out, so a punched-in user's button
        // text is left alone.
        if (sqLiteAdapter.getLastEvent().getPunched_status().equalsIgnoreCase("LOG OUT")) {
            if (stausNfcPunchMandatory) {
                btnSwitch.setText(getString(R.string.nfc_punch));
            } else {
                btnSwitch.setText(getString(R.string.punch_in));
            }
        }
    }

    /**
     * Brings the pager back to its first page before filling in the selected schedule.
     */
    public void onEventMainThread(AvailableScheduleRefresh event) {
        Navigation_drawer.viewPager.setCurrentItem(0);
        String jobNumber = null, jobName = null, taskNumber = null, taskName = null;
        // Job number "0" stands for no job. Both numbers become "0", and the names are built from
        // the "no" string plus the configured titles. getJob_Number() must be non-null.
        if (event.scheduleJob.getJob_Number().equals("0")) {
            jobName = context.getString(R.string.no) + " " + jobTitle;
            taskName = context.getString(R.string.no) + " " + taskTitle;
            jobNumber = "0";
            taskNumber = "0";

        } else {

            jobNumber = event.scheduleJob.getJob_Number();
            jobName = event.scheduleJob.getJob_Name();
            taskNumber = event.scheduleJob.getTask_Number();
            taskName = event.scheduleJob.getTask_Name();
        }
        setvalues(jobNumber, jobName, taskNumber, taskName, "");
    }

    /**
     * Runs only when attachments are enabled. The checkpoint time goes into ATCH_PUNCHOUTIME.
     * ATCH_PUNCHINTIME and ATCH_LAST_PUNCHINOUT_ACTION keep whatever the last shift set.
     */
    public void onEventMainThread(CheckPointAttachmentEvent event) {
        if (statusAttachment) {
            SelneNorData.ATCH_SWITCH = event.isSwitch;
            SelneNorData.ATCH_LOGID = event.logid;
            SelneNorData.ATCH_PUNCHOUTIME = event.checkPointTime;
            SelneNorData.ATCH_JOB_NO = event.jobNumber;
            SelneNorData.ATCH_TASK_NO = event.taskNumber;
            SelneNorData.ATCH_LOCAL_APP_SETTINGS = event.localAppsettings;
            SelneNorData.ATCH_IS_LONE = event.isLoneWorker;
            // The true flag and the "Checkpoint" action mark this as a checkpoint attachment
            // rather than a punch-out one.
            getAttachment(event.isSwitch, event.checkPointTime, event.logid, true, event.jobNumber, event.taskNumber, event.localAppsettings, event.isLoneWorker, "Checkpoint");
        }

    }

    /**
     * Home screen that reacts to bus events to switch job and task, punch out, toggle the lone-worker
     * box and track vehicle images, keeping the shared SelneNorData in step with the last
     * logged event.
     */


    public  void onEventMainThread(EnableServices scheduleJob)
    {
        llTask.setEnabled(true);
        llCustomer.setEnabled(true);

        etNotes.setEnabled(true);
        etMileage.setEnabled(true);

        btnSwitch.setEnabled(true);
        btnSwitch.setEnabled(true);
        btnCheckPoint.setEnabled(true);
        speechToText.setEnabled(true);
        if(statusLoneWorker)
            loneworker_cb.setEnabled(true);


        // Save Shared Preference
        editor.putBoolean("keep_autopunch_service", false);
        editor.apply();
    }

    public void onEventMainThread(ScheduleSwitch scheduleSwitch) {

        selneNorData = (SelneNorData) context.getApplicationContext();
        if (selneNorData != null) {
            selneNorData.setJobSelected(true);
            selneNorData.setTaskSelected(true);
            selneNorData.setJobName(sqLiteAdapter
                    .getJobName(scheduleSwitch.jobNumberIn));

            selneNorData.setJobNumber(scheduleSwitch.jobNumberIn);
            selneNorData.setTaskName(sqLiteAdapter
                    .getTaskName(scheduleSwitch.taskNumberIn));
            selneNorData.setTaskNumber(scheduleSwitch.taskNumberIn);
            CommonMethod.printLog(context,"setvalues timesheetdata");

        }


        mTvCustomerNo.setText(scheduleSwitch.jobNumberIn);
        mTvTaskNo.setText(scheduleSwitch.taskNumberIn);

        // Only the displayed note is trimmed; SwitchTask still gets the untrimmed noteText.
        refreshNotes(scheduleSwitch.noteText.trim());



        CommonMethod.printLog(context, "homefrag refeshevent 3790 kk  "+  scheduleSwitch.jobNumberOut + "  "
                + scheduleSwitch.jobNumberIn);
        // The host activity must implement both LastLogCompleteListener and LocationResult, or
        // these casts throw ClassCastException.
        new SwitchTask(context,
                scheduleSwitch.jobNumberOut,
                scheduleSwitch.jobNumberIn, scheduleSwitch.taskNumberOut,
                scheduleSwitch.taskNumberIn,
                scheduleSwitch.mileageOut,
                scheduleSwitch.mileageIn,
                scheduleSwitch.noteText,
                scheduleSwitch.noteTextIn, (LastLogCompleteListener)context, (LocationResult) context,
                statusLocation,
                false,
                scheduleSwitch.covid_checklist_id,
                scheduleSwitch.nfc_serial_number,
                scheduleSwitch.nfc_data,
                scheduleSwitch.nfc_status,
                etVehicleNo.getText().toString()).execute("");


        // Clears the NFC state after the switch is started so the next punch cannot reuse this
        // scan.
        isNfcVerified = "no";
        nfc_enc_data = "";
        nfc_serial_no = "";
        nfc_status = "";
    }

    public  void  onEventMainThread(LoneSetting loneSetting)
    {
        // Events that arrive before the preferences are set up are ignored.
        if (appPreferences == null) {
            return;
        }
        statusLoneWorker = appPreferences.getBoolean("key_lone_setting", false);

        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        LogEventData  lastLog  = sqLiteAdapter.getLastEvent();


        CommonMethod.printLog(context, "loneee "+  statusLoneWorker  + "   "+  lastLog.getPunched_status() + "  "+lastLog);

        if (statusLoneWorker) {

            // Nothing logged yet, or the last event is LOG OUT: the box starts unchecked and
            // editable.
            if ("".equalsIgnoreCase(lastLog.getPunched_status())
                    || lastLog.getPunched_status().equalsIgnoreCase("LOG OUT")) {
                loneworker_cb.setVisibility(View.VISIBLE);
                loneworker_cb.setEnabled(true);
                loneworker_cb.setChecked(false);
            }

            else {
                // Punched in, but the proceed button is still showing, so the user's current
                // choice is kept.
                if (btnProceed.getVisibility()==View.VISIBLE) {
                    loneworker_cb.setVisibility(View.VISIBLE);
                    loneworker_cb.setEnabled(true);

                    if(loneworker_cb.isChecked()) {
                        loneworker_cb.setChecked(true);
                    }
                    else {
                        loneworker_cb.setChecked(false);
                    }
                }
                else {
                    // Punched in and past proceed: the box is shown checked and locked only when
                    // the last event was a lone-worker one.
                    if (lastLog.getIsLoneworker()!=null && lastLog.getIsLoneworker().equalsIgnoreCase("yes")){
                        loneworker_cb.setVisibility(View.VISIBLE);
                        loneworker_cb.setChecked(true);
                        loneworker_cb.setEnabled(false);
                    }
                }
            }

        }
        else {
            loneworker_cb.setVisibility(View.GONE);
        }

    }


    private void SeekUpdation() {
        try {
            if (mediaPlayer != null) {
                // The runnable is queued to run after one second, and only while a media player
                // exists.
                mHandler.postDelayed(run, 1000);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }


    public void onEventMainThread(SwitchEvent switchEvent) {

        selneNorData.setProceedStatus(true);


        punchinInputes = validatePunchOutInputs(etNotes.getText()
                        .toString(), etMileage.getText()
                        .toString(),
                "Switch");

        if (punchinInputes) {


            // Reads the note and mileage saved by the SwitchNavigationEvent handler, because that
            // handler clears the text fields before the switch screen is shown.
            getPunchOut(appPreferences.getString("out_note", ""), appPreferences.getString("out_mileage", ""), true);

            // RE_ENTER is cleared only after the switch inputs pass validation.
            editor.putString(Constants.RE_ENTER, "");
            editor.apply();
        }
    }

    public void onEventMainThread(SwitchNavigationEvent switchNavigationEvent) {

        CommonMethod.printLog(context, "Home fragment switchNavigationEvent called" + switchNavigationEvent.getNotes());
        Navigation_drawer.viewPager.setCurrentItem(0);

        // These must be saved before the fields are cleared below; the SwitchEvent handler reads
        // them back from preferences.
        editor.putString("out_mileage", switchNavigationEvent.getMileage());
        editor.putString("out_note", switchNavigationEvent.getNotes());
        editor.apply();
        etMileage.setText("");
        etNotes.setText("");
        etVehicleNo.setText("");




        displaySwitchScreen();

    }

    public void onEventMainThread(PassVehicleData passVehicleData) {

        File path =  passVehicleData.getImagePath();
        int pos =  passVehicleData.getPos();

        if (path != null){
            if (path.exists()) {
                // pos indexes a five-slot array, so it must be 0 to 4. Only a file that exists is
                // stored; a missing file leaves the slot as it was, and a null path empties it.
                vehicleImagesPath[pos] = path+"";

                vehicleInspectionAlert();

            }
        }

        else{
            vehicleImagesPath[pos] = null;

        }

    }

    public void onEventMainThread(RefreshHome refreshHome) {

        // An open notes dialog is closed before the screen is rebuilt from the last event.
        if (updateNotesDialog != null && updateNotesDialog.isShowing()) {
            updateNotesDialog.dismiss();
        }
        updateUiWithSettings();

        LogEventData lastLog = sqLiteAdapter.getLastEvent();
        refeshEvent(lastLog, null, false);
        CommonMethod.printLog(context, "homefrag refeshevent 3817");
        // After LOG OUT the job and task selection is dropped, so the next punch-in starts with no
        // job or task chosen.
        if (lastLog.getPunched_status().equals("LOG OUT")) {
            selneNorData.setTaskSelected(false);
            selneNorData.setJobSelected(false);
            selneNorData.setTaskNumber(null);
            selneNorData.setJobNumber(null);
            selneNorData.setJobAlphaNumericNumber(null);
        }

        if(etNotes != null) {
            etNotes.setError(null);
        }
        if(etMileage != null) {
            etMileage.setError(null);
        }

    }

    // Adds the given number of hours to a "yyyy-MM-dd HH:mm:ss" timestamp and formats the result
    private String addHoursPunchinshift(String time, int hours) {
        Date d = null;
        try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Calendar carries overflow into the date: 22:30:00 plus 3 hours gives 01:30:00 on the
        // following day.
        cal.add(Calendar.HOUR, hours);
        cal.getTimeInMillis();

        return CommonMethod.stringMilliSecondsToTimeto(cal.getTimeInMillis());
    }
    /**
     * usedBreak is the 1-based number of the break window currently shown: 1 first, 2 second, 3
     * third.
     */
    /**
     * breakCount_in holds the breaks still to offer after the current one. It counts down as
     * breaks are saved or skipped.
     */
    /**
     * Opens the meal-break dialog for a shift ending at breakShift.punchOutTime. It offers one
     * break window, plus one or two more for long shifts. Each window limits where a break may
     * start and end.
     */
    private void breakfeature(final BreakShift breakShift) {
        // takes the punch-in time and the break shift's punch-out time
        String punchInTime = SelneNorData.ATCH_PUNCHINTIME;
        String puncOutTime = breakShift.punchOutTime;

        //getdiffereence TIME
        long diffTime = CommonMethod.getDiffernceTime(punchInTime, puncOutTime);
        long diffHours = TimeUnit.MILLISECONDS.toHours(diffTime);
        shiftDuration = diffHours;
        long diffMinute = diffTime / 1000 / 60;
        // Thresholds use whole minutes, not diffHours, so 9 h 59 min (599 minutes) counts as under
        // 10 hours. At 900 minutes or more two further breaks follow the first, and from 600 to
        // 899 minutes one does. Below 600 the count is always 0, whatever shift_time holds. For
        // example, 08:00 to 19:30 is 690 minutes, so one further break.
        if (diffMinute >= 15*60){ // 15 hours or more: two further breaks
            breakCount_in = 2;
        }else if (diffMinute >= 10*60 && diffMinute < 15*60){ // 10 to 15 hours: one further break
            breakCount_in = 1;
        } else if (diffMinute < shift_time){ // no further break
            breakCount_in = 0;
        } else if (diffMinute >= shift_time){ // no further break
            breakCount_in = 0;
        }
        // breaksCount keeps the original count while breakCount_in is decremented per break. The
        // second window reads breaksCount to choose its end.
        breaksCount = breakCount_in;
        CommonMethod.printLog(context, "hoursssssss" + (diffHours)+ "    " + (diffHours/shift_time) + "   " + breakCount_in);

        // The first break window runs from punch-in to this value. It is also shown as the range
        // text and bounds the picked break.
        punchoutShiftHours = addHoursPunchinshift(punchInTime, shift_time);
        breakstart_time = punchInTime;
        breakend_time = punchoutShiftHours;

        // The picker is preset to this time. Its date also sets the order of the spinner dates.
        String brBegintime = CommonMethod.getMiddleTime(punchInTime, punchoutShiftHours);
        final Dialog punchin_mDialog = new Dialog(getActivity(), R.style.MyMaterialTheme_Dialog);
        punchin_mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        punchin_mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        punchin_mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        punchin_mDialog.setContentView(R.layout.dialog_break_in_alert);
        // The dialog can't be dismissed by back or an outside touch. Every path out goes through
        // OK or Skip.
        punchin_mDialog.setCancelable(false);

        breakCount_tv = punchin_mDialog.findViewById(R.id.textView3);

        breakCount_tv.setText(getString(R.string.break_start));

        final ArrayList<String> Breaks = new ArrayList<>();

        Breaks.add("30 Minutes");
        Breaks.add("45 Minutes");
        Breaks.add("60 Minutes");
        Breaks.add("Custom");


        timePicker1 = punchin_mDialog.findViewById(R.id.timePicker3);
        timePicker1.setCurrentHour(CommonMethod.getHours24Format(brBegintime));
        timePicker1.setCurrentMinute(CommonMethod.getMinutes(brBegintime));
        timePicker1.setIs24HourView(false);
        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        c.set(timePicker1.getCurrentHour(), timePicker1.getCurrentMinute(), 0);
        timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int i, int i1) {
                // keep the picked hour and minute in fields
                hr = i;
                min = i1;
            }
        });


        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        date = cal.get(Calendar.DATE);
        // The pattern matches the date part of the "yyyy-MM-dd HH:mm:ss" format that parses
        // timepickertime, so the pieces can be joined with a space.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        formattedDate = dateFormat.format(cal.getTime());


        Button btnCancel = punchin_mDialog.findViewById(R.id.punchin_prompt_btnskip);
        Button btnOk = punchin_mDialog.findViewById(R.id.punchin_prompt_btnOk);
        TextView logstatus = punchin_mDialog.findViewById(R.id.logstatus);
        CheckBox validate_checkbox = punchin_mDialog.findViewById(R.id.validate_checkbox);
        if (mobilicSetting != null && mobilicSetting.equalsIgnoreCase("ON")) {
            validate_checkbox.setVisibility(View.VISIBLE);
        } else {
            validate_checkbox.setVisibility(View.GONE);
        }

        date_spin = punchin_mDialog.findViewById(R.id.date_select);

        punchin_date = CommonMethod.getDateOnly(punchInTime);
        punchout_date = CommonMethod.getDateOnly(puncOutTime);
        ArrayList<String> datelist = new ArrayList<String>();
        // The date of the preset picker time goes first, so the spinner opens on the date the
        // suggested break falls on.
        if (CommonMethod.getDateOnly(brBegintime).equalsIgnoreCase(punchout_date)) {
            datelist.add(punchout_date);
            datelist.add(punchin_date);
        } else {
            datelist.add(punchin_date);
            datelist.add(punchout_date);
        }


        // punch-in and punch-out on different dates: the break date is chosen from the spinner
        if (punchin_date.equalsIgnoreCase(punchout_date)) {
            date_spin.setVisibility(View.INVISIBLE);
        } else {
            date_spin.setVisibility(View.VISIBLE);
            // The spinner only gets an adapter when the dates differ. OK reads it only in that
            // case.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, datelist);
            date_spin.setAdapter(adapter);
        }


        lvBreakDuration = punchin_mDialog.findViewById(R.id.lv_Timebreak);
        customDuration = punchin_mDialog.findViewById(R.id.custom_time);
        custom_break_time_layout = punchin_mDialog.findViewById(R.id.custom_break_time_layout);
        select_break_time = punchin_mDialog.findViewById(R.id.select_break_time);

        // with the Mobilic setting on, hide the list view and show the edittext
        if (mobilicSetting.equalsIgnoreCase("ON")) {
            lvBreakDuration.setVisibility(View.GONE);
            select_break_time.setVisibility(View.GONE);
            custom_break_time_layout.setVisibility(View.VISIBLE);
            customDuration.setVisibility(View.VISIBLE);
        } else {
            lvBreakDuration.setVisibility(View.VISIBLE);
            select_break_time.setVisibility(View.VISIBLE);
            custom_break_time_layout.setVisibility(View.GONE);
            customDuration.setVisibility(View.GONE);
        }
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getActivity(), R.layout.prompt_listview, Breaks);
        lvBreakDuration.setAdapter(listAdapter);

        lvBreakDuration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //Custom Break selected
                if (position == 3) {
                    int selectedPosition = lvBreakDuration.getCheckedItemPosition();
                    String value = lvBreakDuration.getItemAtPosition(selectedPosition).toString();
                    if (value.equalsIgnoreCase("Custom")) {
                        lvBreakDuration.setVisibility(View.GONE);
                        select_break_time.setVisibility(View.GONE);
                        customDuration.setVisibility(View.VISIBLE);
                        custom_break_time_layout.setVisibility(View.VISIBLE);

                    }
                }
            }
        });
        String from_time = CommonMethod.getTImeOnly(punchInTime);
        String to_time = CommonMethod.getTImeOnly(punchoutShiftHours);
        logstatus.setText(from_time + " - " + to_time);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // An empty custom field blocks OK only while the preset list is hidden. With the
                // list shown, the checked preset supplies the duration instead.
                if (customDuration.getText().toString().equals("") && lvBreakDuration.getVisibility() != View.VISIBLE) {
                    Toast.makeText(context, context.getString(R.string.please_enter_break_duration), Toast.LENGTH_LONG).show();
                    return;
                }


                try {
                    // The picker hour is 0-23 even with the 12-hour view, so the string matches
                    // the "HH:mm:ss" part parsed below. For example, 1:05 PM gives "13:05:00".
                    String hr_min = String.format("%02d", timePicker1.getCurrentHour()) + ":" + String.format("%02d", timePicker1.getCurrentMinute()) + ":00";
                    String makeupTime;
                    // same date: the shift's date, else the date chosen in the spinner
                    if (punchin_date.equalsIgnoreCase(punchout_date)) {
                        // On a same-day shift the break date is punchin_date.
                        makeupTime = punchin_date + " " + hr_min;
                        timepickertime = makeupTime;
                    } else {
                        String date = String.valueOf(date_spin.getSelectedItem());
                        makeupTime = date + " " + hr_min;
                        timepickertime = makeupTime;
                    }
                    int selectedPosition = lvBreakDuration.getCheckedItemPosition();

                    break_duration = customDuration.getText().toString();
                    CommonMethod.printLog(context, "Break duration after entering is " + break_duration);
                    // preset duration selected in the list
                    if (!mobilicSetting.equalsIgnoreCase("ON")) {
                        String value =
                                lvBreakDuration.getItemAtPosition(selectedPosition) != null ? lvBreakDuration.getItemAtPosition(selectedPosition).toString() : "";
                        if (value.equalsIgnoreCase("30 Minutes"))
                            break_duration = "30";
                        else if (value.equalsIgnoreCase("45 Minutes"))
                            break_duration = "45";
                        else if (value.equalsIgnoreCase("60 Minutes"))
                            break_duration = "60";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Accepted durations are 1 to 90 minutes inclusive. 0 shows an alert and keeps the
                // dialog open, as does anything above 90.
                if (break_duration != null && !break_duration.equals("")) {
                    breaktime = Integer.parseInt(break_duration);
                }
                // An empty duration falls back to "30". breaktime is not set from it here.
                if (break_duration == null || break_duration.equals("")) {
                    break_duration = "30";
                } else if (breaktime == 0) {
                    CommonMethod.showCustomAlert(context, context.getString(R.string.please_enter_valid_dur));
                    return;
                } else if (breaktime > 90) {
                    CommonMethod.showCustomAlert(context, context.getString(R.string.break_time_should_not_Exceed_90min));
                    return;
                }

                // In int arithmetic, the largest accepted value, 90, gives 90 * 60 * 1000 =
                // 5,400,000 ms, well within int range.
                long durationMillies = breaktime * 60 * 1000;
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                try {
                    start_break_time = simpleDateFormat.parse(timepickertime);
                    punchin_time = simpleDateFormat.parse(breakstart_time);
                    punchout_time = simpleDateFormat.parse(breakend_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // These times are all in milliseconds, so the break end is its start plus
                // durationMillies.
                long break_start_time = start_break_time.getTime();
                long punch_time = punchin_time.getTime();
                long punch_out_time = punchout_time.getTime();

                /* condition break time can be scheduled within punchin and punch out time*/
                if ((break_start_time > punch_time && break_start_time < punch_out_time) && (break_start_time + durationMillies < punch_out_time)) {
                    selneNorData.setJobSelected(false);
                    selneNorData.setTaskSelected(false);
                    selneNorData.setSetting(false);
                    refreshNotes(etNotes.getText().toString().trim());
                    String AdvancedShift = validate_checkbox.isChecked() ? "yes" : "no";

                    getbreak(etNotes.getText().toString().trim(), etMileage.getText().toString(), false, breakShift,AdvancedShift);


                    // punchIn_status is true only across the getbreak call. It ends false at the
                    // bottom whichever branch ran.
                    editor.putBoolean("punchIn_status", true);
                    editor.apply();
                    // After a saved break the dialog stays open and moves to the next window while
                    // further breaks remain. It closes only after the last one.
                    if (breakCount_in != 0){
                        if (mobilicSetting != null && mobilicSetting.equalsIgnoreCase("ON")) {
                            lvBreakDuration.setVisibility(View.GONE);
                            select_break_time.setVisibility(View.GONE);
                            customDuration.setVisibility(View.VISIBLE);
                            custom_break_time_layout.setVisibility(View.VISIBLE);
                        } else {
                            lvBreakDuration.setVisibility(View.VISIBLE);
                            select_break_time.setVisibility(View.VISIBLE);
                            customDuration.setVisibility(View.GONE);
                            custom_break_time_layout.setVisibility(View.GONE);
                        }

                        // Saving and skipping both use one break and advance usedBreak, so either
                        // button moves the dialog to the same next window.
                        breakCount_in = breakCount_in -1;
                        usedBreak++;

                        // The second window starts where the first ended. With one further break
                        // it runs to the actual punch-out. With two it ends 10 hours after
                        // punch-in, e.g. 06:00 + 10 h = 16:00, leaving the third window for the
                        // rest.
                        if (usedBreak == 2){
                            breakCount_tv.setText(context.getString(R.string.second_mealbreak));
                            breakstart_time = punchoutShiftHours;
                            if (breaksCount == 1){
                                breakend_time = puncOutTime;

                            }else {
                                breakend_time = CommonMethod.stringMilliSecondsToTimeto(CommonMethod.stringTimetoMilliSeconds(punchInTime)
                                        + (long)10*60*60*1000);
                                punchoutShiftHours = breakend_time;
                            }

                        String from_time2 = CommonMethod.getTImeOnly(breakstart_time);
                        String to_time2 = CommonMethod.getTImeOnly(breakend_time);
                        logstatus.setText(from_time2 + " - " + to_time2);
                            // The next window reads punchoutShiftHours as its start, so this must
                            // hold the end of the window just shown.
                            punchoutShiftHours = breakend_time;
                            updateTimePickerInBreak(breakstart_time, breakend_time, breakShift);
                            CommonMethod.printLog(context, "2ndsssssssss   " + breakstart_time + "   " + breakend_time);
                        }else if (usedBreak == 3){
                            breakCount_tv.setText(context.getString(R.string.third_mealbreak));
                            breakstart_time = punchoutShiftHours;
                            // The third window ends 15 hours after punch-in, e.g. 06:00 gives
                            // 21:00. It starts at punchoutShiftHours, which the second window set
                            // to its own end.
                            breakend_time = CommonMethod.stringMilliSecondsToTimeto(CommonMethod.stringTimetoMilliSeconds(punchInTime)
                                    + (long)15*60*60*1000);

                        String from_time3 = CommonMethod.getTImeOnly(breakstart_time);
                        String to_time3 = CommonMethod.getTImeOnly(breakend_time);
                        logstatus.setText(from_time3 + " - " + to_time3);
                            updateTimePickerInBreak(breakstart_time, breakend_time, breakShift);
                            CommonMethod.printLog(context, "3rd sssssssss   " + breakstart_time + "   " + breakend_time);
                        }
                    }else {
                        breakCount_in = 0;
                        usedBreak = 1;
                        punchin_mDialog.dismiss();
                    }


                    CommonMethod.setClickTrack("Enter Break Event", context);
                } else {
                    Toast toast1 = Toast.makeText(context, context.getString(R.string.please_Select_date_time_that_wont_exceed_actual_punchout_time), Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER, 0, 0);
                    toast1.show();
                }
                editor.putBoolean("punchIn_status", false);
                editor.apply();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Skip advances to the next window without saving a break. Once none remain, the
                // dialog closes and usedBreak returns to 1 for the next use of this dialog.
                if (breakCount_in != 0){
                    breakCount_in = breakCount_in -1;
                    usedBreak++;
                    if (usedBreak == 2){
                        breakCount_tv.setText(context.getString(R.string.second_mealbreak));
                        breakstart_time = punchoutShiftHours;
                        if (breaksCount == 1){
                            breakend_time = puncOutTime;
                        }else {
                            breakend_time = CommonMethod.stringMilliSecondsToTimeto(CommonMethod.stringTimetoMilliSeconds(punchInTime)
                                    + (long)10*60*60*1000);
                            punchoutShiftHours = breakend_time;
                        }

                        String from_time2 = CommonMethod.getTImeOnly(breakstart_time);
                        String to_time2 = CommonMethod.getTImeOnly(breakend_time);
                        logstatus.setText(from_time2 + " - " + to_time2);
                        updateTimePickerInBreak(breakstart_time, breakend_time, breakShift);
                        CommonMethod.printLog(context, "2ndsssssssss   " + breakstart_time + "   " + breakend_time);
                    }else if (usedBreak == 3){
                        breakCount_tv.setText(context.getString(R.string.third_mealbreak));
                        breakstart_time = punchoutShiftHours;
                        breakend_time = CommonMethod.stringMilliSecondsToTimeto(CommonMethod.stringTimetoMilliSeconds(punchInTime)
                                + (long)15*60*60*1000);

                        String from_time3 = CommonMethod.getTImeOnly(breakstart_time);
                        String to_time3 = CommonMethod.getTImeOnly(breakend_time);
                        logstatus.setText(from_time3 + " - " + to_time3);
                        updateTimePickerInBreak(breakstart_time, breakend_time, breakShift);
                        CommonMethod.printLog(context, "3rd sssssssss   " + breakstart_time + "   " + breakend_time);
                    }
                }else {
                    // A pending checklist takes precedence over a pending attachment. Only one of
                    // the two follow-up prompts opens.
                    if (status_checklist && !checklistUpdated) {
                        try {
                            breakCount_in = 0;
                            usedBreak = 1;
                            punchin_mDialog.dismiss();
                            selneNorData.setJobSelected(false);
                            selneNorData.setTaskSelected(false);
                            selneNorData.setSetting(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        getChecklistAlert(breakShift.isSwitch, breakShift.punchOutTime, breakShift.logid,
                                breakShift.jobNumber, breakShift.taskNumber, breakShift.localAppSettings, breakShift.isLoneWorker, breakShift.lastPuchInOutAction);
                    } else if (statusAttachment && !picUpdated) {
                        try {
                            usedBreak = 1;
                            breakCount_in = 0;
                            punchin_mDialog.dismiss();
                            selneNorData.setJobSelected(false);
                            selneNorData.setTaskSelected(false);
                            selneNorData.setSetting(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        getAttachment(breakShift.isSwitch, breakShift.punchOutTime, breakShift.logid,
                                false, breakShift.jobNumber, breakShift.taskNumber, breakShift.localAppSettings,
                                breakShift.isLoneWorker, breakShift.lastPuchInOutAction);
                    } else {
                        try {
                            usedBreak = 1;
                            breakCount_in = 0;
                            punchin_mDialog.dismiss();
                            selneNorData.setJobSelected(false);
                            selneNorData.setTaskSelected(false);
                            selneNorData.setSetting(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                CommonMethod.setClickTrack("Skip Break Event", context);
            }
        });

        // A failure to show the dialog is logged rather than thrown.
        try {
            punchin_mDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

	private void callAutopunchInService(ScheduleJob job) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent svc = new Intent(context,
				ScheduleAutoPunchInBroadcastService.class);
		PendingIntent pintent = PendingIntent.getService(context, 0, svc,
				PendingIntent.FLAG_IMMUTABLE);
		// Any pending service intent with request code 0 is cancelled before a new alarm is
		// scheduled.
		alarmManager.cancel(pintent);
		String startDate = job.getStart_Date();
		editor.putString("delayed_autopunch_jobno", job.getJob_Number());
		editor.apply();
		// The schedule start date must match this pattern. Locale.US keeps the parsing of digits
		// and separators independent of the device locale.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);

		// get a Date object from the date string
		Date date = null;
		try {
			date = sdf.parse(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Getting the time of the schedule start time.
		long startTime = date.getTime();
		// The product is in minutes converted to milliseconds and is computed in int before
		// widening to long, so it stays exact only up to 35,791 minutes. For example, 5 gives 5 *
		// 60 * 1000 = 300000 ms, and the alarm fires five minutes before the schedule start.
		long millisecondsToExtract = appPreferences.getInt(
				"schedule_prevent_time", 0) * 60 * 1000;

		// The schedule id must be a plain integer string, or parseInt throws
		// NumberFormatException.
		autoPunchinCancelKey = Integer.parseInt(job.getSchedule_Id());

		if (mTvTaskNo != null)
			mTvTaskNo.setVisibility(View.VISIBLE);

		Intent service = new Intent(context,
				ScheduleAutoPunchInBroadcastService.class);
		service.putExtra("ScheduleId", job.getSchedule_Id());
		service.putExtra("ScheduleJobNumber", job.getJob_Number());

		service.putExtra("ScheduleTaskNumber", mTvTaskNo.getText()
				.toString());
		service.putExtra("ScheduleJobName", job.getJob_Name());
		service.putExtra("autoPunchin_notes", etNotes.getText()
				.toString().trim());
		service.putExtra("autoPunchin_mileage", etMileage.getText()
				.toString().trim());

		// NFC extras are sent only when an NFC punch is mandatory. They hold whatever tag data was
		// last read, which cancelProceed clears to empty strings.
		if (stausNfcPunchMandatory){
			service.putExtra("nfc_status",nfc_status);
			service.putExtra("nfc_enc_data",nfc_enc_data);
			service.putExtra("nfc_sl_no",nfc_serial_no);

		}

		// The lone-worker flag is passed only when the lone-worker setting is on. Otherwise the
		// extra is absent.
		if (statusLoneWorker) {
			service.putExtra("Is_lone_checked", loneworker_cb.isChecked());
			CommonMethod.printLog(context, "Auto punch-in for job no000: " + job.getJob_Number() + " , Is_lone_checked " + loneworker_cb.isChecked());

		}
		// RTC_WAKEUP fires at wall-clock time and wakes the device. Request code 1 keeps this
		// PendingIntent separate from the request-code-0 one cancelled above.
		alarmManager.set(AlarmManager.RTC_WAKEUP, startTime
				- millisecondsToExtract, PendingIntent.getService(
				context, 1, service, PendingIntent.FLAG_IMMUTABLE));

		// The flag is cleared only after the alarm has been set.
		editor.putBoolean("keep_autopunch_service", false);
		editor.apply();
	}

	/**
	 * Puts the screen back from the switch form to the punch-in view and reloads the job and task
	 * of the last logged event. NFC state is also reset here, so a later switch must verify again.
	 */
	private void cancelProceed() {

		if (statusNotes)
			llEnteredNotesLabel.setVisibility(View.VISIBLE);

		isNfcVerified = "no";
		nfc_enc_data="";
		nfc_serial_no="";
		nfc_status="";

		// Vehicle rows are touched only when the setting is exactly "On", in any case. An empty
		// stored vehicle number hides both rows; otherwise the saved number is shown read-only.
		if (mobilicSetting != null
				&& mobilicSetting.equalsIgnoreCase("On")) {
			if (appPreferences.getString("vehicle_no_value", "")
					.equalsIgnoreCase("")) {
				llVehiclelable.setVisibility(View.GONE);
				llVehicle.setVisibility(View.GONE);
			} else {
				etVehicleNo.setVisibility(View.GONE);
				vehicleNo_tv.setVisibility(View.VISIBLE);
				textView_line.setVisibility(View.VISIBLE);
			}
		}

		// The lone-worker box is shown disabled, and is visible and ticked only if the last event
		// was logged as "Yes".
		if (statusLoneWorker) {
			loneworker_cb.setVisibility(View.VISIBLE);
			loneworker_cb.setEnabled(false);

			LogEventData logEventData = sqLiteAdapter.getLastEvent();

			if (logEventData.getIsLoneworker() != null
					&& logEventData.getIsLoneworker().equalsIgnoreCase(
					"Yes")) {
				loneworker_cb.setChecked(true);
				loneworker_cb.setEnabled(false);
			} else
				loneworker_cb.setVisibility(View.GONE);

		} else
			loneworker_cb.setVisibility(View.GONE);

		// This local adapter shadows the field for the rest of the method.
		SQLiteAdapter sqLiteAdapter = SQLiteAdapter
				.getInstance(getContext());

		// restore the job and task of the last logged event
		selneNorData.setJobSelected(false);
		selneNorData.setTaskSelected(false);
		selneNorData.setJobNumber(sqLiteAdapter.getLastEvent()
				.getJob_number());
		selneNorData.setJobName(sqLiteAdapter
				.getJobName(sqLiteAdapter.getLastEvent().getJob_number()));
		selneNorData.setJobAlphaNumericNumber(sqLiteAdapter
				.getAlphaNumericJobName(sqLiteAdapter.getLastEvent()
						.getJob_number()));
		selneNorData.setTaskNumber(sqLiteAdapter.getLastEvent()
				.getTask_number());
		selneNorData.setTaskName(sqLiteAdapter
				.getTaskName(sqLiteAdapter.getLastEvent().getTask_number()));

		statusCustomer = appPreferences.getBoolean("keySettingCustomerList",
				true);

		etNotes.setText("");
		etMileage.setText("");
		etVehicleNo.setText("");

		punchin_home.setVisibility(View.VISIBLE);

		if (appPreferences.getBoolean("key_setting_project_plus", false) && statusCustomer) {
			projectPlus_homeScreen.setVisibility(View.VISIBLE);
		}
		punchout_home.setVisibility(View.GONE);
		switching.setVisibility(View.GONE);
		Log.e("cancelProceed() ","cancelProceed() ");
		selneNorData.setSetting(false);

		// "-1" is the default when no latest customer or task has been stored. It shows the
		// "select" prompt, while "0" means a no-customer entry.
		String customer_no = appPreferences.getString(
				"latest_customer_number", "-1");
		String task_no = appPreferences
				.getString("latest_task_number", "-1");
		boolean puchIn_status = appPreferences.getBoolean("punchIn_status",
				false);

		eventData.setJob_number(customer_no);
		eventData.setTask_number(task_no);

		if (customer_no.equalsIgnoreCase("0")) {
			mTvCustomerNo.setText("0");
			mTvCustomerName.setText(noCustomerJob());
			mTvCustomerAlphaNumericNo.setText("");
			project_jobInfo.setVisibility(View.GONE);
		} else if (customer_no.equalsIgnoreCase("-1")) {
			mTvCustomerNo.setText("");
			mTvCustomerName.setText(selectCustomerJob());
			mTvCustomerAlphaNumericNo.setText("");
		} else {
			if (isAlphaNumericEnabled)
				mTvCustomerAlphaNumericNo.setText(sqLiteAdapter
						.getAlphaNumericJobName(customer_no));

			mTvCustomerNo.setText(customer_no);
			mTvCustomerName.setText(sqLiteAdapter
					.getJobName(customer_no));
		}

		if (task_no.equalsIgnoreCase("0")) {
			mTvTaskNo.setText("0");
			mTvTaskName.setText(noCustomerTask());
		} else if (task_no.equalsIgnoreCase("-1")) {
			mTvTaskNo.setText("");
			mTvTaskName.setText(selectCustomerTask());
		} else if (task_no.equalsIgnoreCase("")) {
			mTvTaskNo.setText("0");
			mTvTaskName.setText(noCustomerTask());
		} else {
			// With no stored task name, the number is shown alone.
			if (selneNorData.getTaskName().equals("")) {
				mTvTaskNo.setVisibility(View.VISIBLE);
				mTvTaskName.setVisibility(View.GONE);
			}

			mTvTaskNo.setText(task_no);
			mTvTaskName.setText(sqLiteAdapter.getTaskName(task_no));
		}

		if (puchIn_status) {
			mTvPuchedInOut.setText(getString(R.string.punched_in));
			mTvPuchedInOut.setTextColor(getResources().getColor(
					R.color.grey_header));
		} else {
			mTvPuchedInOut.setText(getString(R.string.punched_out));
			mTvPuchedInOut.setTextColor(getResources().getColor(
					R.color.red));
		}

		selneNorData.setProceedStatus(false);

		if (statusCustomer) {
			btnProceed.setVisibility(View.GONE);
			btnSwitch.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
		} else {
			btnSwitch.setVisibility(View.VISIBLE);
			btnProceed.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			projectPlus_homeScreen.setVisibility(View.GONE);
		}

		btnPunchOut.setVisibility(View.VISIBLE);

		// This must run after the customer and task numbers are written above, because it colours
		// them by comparing that text with the stored latest numbers.
		changeListStatus();

		LogEventData logEventData = sqLiteAdapter.getLastEvent();

		// A job with no stored name shows only its number.
		if (sqLiteAdapter
				.getJobName(logEventData.getJob_number())
				.equals("")) {
			mTvCustomerNo.setVisibility(View.VISIBLE);
			mTvCustomerName.setVisibility(View.GONE);
		}

		updatePaidbreakStatus(logEventData);
		setSortStatus();

	}

	/**
	 * Customer labels are red when they show the latest customer while punched out, grey while
	 * punched in, and black for any other customer. Task labels turn grey only when they match the
	 * latest task and the user is punched in.
	 */
	private void changeListStatus() {

		if (mTvCustomerNo.getText().toString().trim()
				.equals(appPreferences.getString("latest_customer_number", ""))) {
			if (!appPreferences.getBoolean("punchIn_status", false)) {
				mTvCustomerName.setTextColor(context.getResources().getColor(
						R.color.red));
				mTvCustomerAlphaNumericNo.setTextColor(context.getResources()
						.getColor(R.color.red));
				mTvCustomerNo.setTextColor(context.getResources().getColor(
						R.color.red));
			} else {
				mTvCustomerName.setTextColor(context.getResources().getColor(
						R.color.grey_header));
				mTvCustomerAlphaNumericNo.setTextColor(context.getResources()
						.getColor(R.color.grey_header));
				mTvCustomerNo.setTextColor(context.getResources().getColor(
						R.color.grey_header));
			}
		} else {
			mTvCustomerName.setTextColor(context.getResources().getColor(
					R.color.black));
			mTvCustomerAlphaNumericNo.setTextColor(context.getResources()
					.getColor(R.color.black));
			mTvCustomerNo.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		if (mTvTaskNo.getText().toString().trim()
				.equals(appPreferences.getString("latest_task_number", ""))
				&& appPreferences.getBoolean("punchIn_status", false)) {
			mTvTaskName.setTextColor(context.getResources().getColor(
					R.color.grey_header));
			mTvTaskNo.setTextColor(context.getResources().getColor(
					R.color.grey_header));
		} else {
			mTvTaskName.setTextColor(context.getResources().getColor(
					R.color.black));
			mTvTaskNo.setTextColor(context.getResources().getColor(
					R.color.black));
		}
	}
	/**
	 * A non-empty checklist id relabels the submit button to "proceed". Its label text later
	 * decides between switching and punching in.
	 */
	private void displayCovidChecklist(final String covidChecklistID,
		final String clickType) {

		final AlertDialog.Builder alertadd = new AlertDialog.Builder(context,R.style.CustomAlertDialog);
		ViewGroup viewGroup = view.findViewById(android.R.id.content);
		View checklistPopup = LayoutInflater.from(view.getContext()).inflate(R.layout.customview, viewGroup, false);

		TextView okBtn = checklistPopup.findViewById(R.id.ok_btn);

		alertadd.setView(checklistPopup);
		final Button cancel_btn = checklistPopup.findViewById(R.id.checklist_cancel_btn);
		covidPunchin_btn = checklistPopup.findViewById(R.id.checklist_submit_btn);
		ListView checklistView = checklistPopup.findViewById(R.id.lv_checklist);

		// Submit starts disabled.
		covidPunchin_btn.setEnabled(false);

		if (!covidChecklistID.isEmpty())
			covidPunchin_btn.setText(getString(R.string.proceed));

		final ArrayList<CovidChecklist> covidChecklist_array = SQLiteAdapter
			.getInstance(context).getCovidChecklistAlldata();

		covidChecklistAdapter = new CovidChecklistAdapter(context,
				covidChecklist_array, this);
		checklistView.setAdapter(covidChecklistAdapter);
		covidChecklistDailog = alertadd.create();
		covidChecklistDailog.show();
		CommonMethod.createAlarmForCovidNotification(context);

		// Cancelling dismisses the dialog, clears the collected ids and reposts the reminder
		// notification with id 19.
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				covidChecklistDailog.dismiss();
				CommonMethod.cancelAlarmForCovidNotification(context);
				CancelCovidScreeningAsync cancelCovidScreeningAsync = new CancelCovidScreeningAsync(context, clickType);
				cancelCovidScreeningAsync.execute();
				covid_checklist_id = "";
				CommonMethod.covidNotification(context, getString(R.string.covid_notification),Constants.COVID_NOTIIFCATION_ID);
			}
		});

		covidPunchin_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final ArrayList<CovidChecklist> list=	covidChecklistAdapter.getSelectedItems();

				// every checklist item has to be ticked before going on
				if (list!=null&&list.size() == covidChecklist_array.size()) {
					covidChecklistDailog.dismiss();
					CommonMethod.cancelAlarmForCovidNotification(context);
					CommonMethod.setClickTrack("Checklist COVID Event",getActivity());
					NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					if (manager != null) {
						// Id 19 is the same notification id that the cancel and error paths post.
						manager.cancel(Constants.COVID_NOTIIFCATION_ID);
					}

					// Checklist ids must parse as integers, or Integer.valueOf throws
					// NumberFormatException.
					ArrayList<Integer> ar = new ArrayList<>();
					for (CovidChecklist i : list) {
						ar.add(Integer.valueOf(i.getChecklist_id()));
					}
					String checklistId = CommonMethod.convertArraylistToString(ar);
					covid_checklist_id = checklistId;
					// This compares the label set at dialog creation to choose the switch path or
					// the punch-in path.
					if ( covidPunchin_btn.getText().toString().equalsIgnoreCase(getString(R.string.proceed))) {
						switchFromCovidChecklist(checklistId);
					}
					else {
						punchinFromCovidChecklist(checklistId);

					}
					covidChecklistDailog.dismiss();

				} else {
					covid_checklist_id = "";
					CommonMethod.simpleDailog(context, getString(R.string.covid_error_msg));
					CommonMethod.covidNotification(context, getString(R.string.covid_notification), Constants.COVID_NOTIIFCATION_ID);
				}
			}
		});

	}

	/**
	 * Asks for confirmation before switching to a job. The dialog cannot be dismissed by back or
	 * an outside tap, so one of the two buttons must be used.
	 */
	private void displayProceedAlert(final String customer_out, final String task_out, final String customer_in, final String task_in, final String mileage_In, final String out_notes, final String notes_in, final String out_mileage,final String covid_screening_status) {
		final Dialog dialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		dialog.setContentView(R.layout.dialog_delete_customer_alert);
		dialog.setCancelable(false);
		TextView tvMessage = dialog
				.findViewById(R.id.delete_customer_alert_tvMessage);
		tvMessage.setText(getString(R.string.switching_to_same_customer_clock_will_restart,jobTitle));

		Button btnYes = dialog
				.findViewById(R.id.delete_customer_alert_btnYes);
		btnYes.setText(getString(R.string.ok));
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// The location falls back to a fresh tracker when no recent fix is cached. It may
				// still be null afterwards.
				sqLiteAdapter = SQLiteAdapter
						.getInstance(context);
				location = Constants.recentLocation;

				String jobNumber = mTvCustomerNo.getText().toString()
						.trim();
				Job jobDetails = sqLiteAdapter.getJobDetails(jobNumber);
				CommonMethod.printLog(context, "dfddfdfdfd" + jobDetails +
						"     " + jobNumber);
				// Getting location again if Constants.recentLocation is null.
				if (location == null) {
					new LocationTrackerAll(context);
					location = Constants.recentLocation;
				}

				boolean atSiteJob = CommonMethod.isAtSiteJob(context,
						jobDetails, location);
				// When punching away from site is blocked, the switch stops here with a toast and
				// getSwitch is not called.
				if (statusBlockPunch) {
					if (!atSiteJob) {
						Toast.makeText(
								context,
								context.getString(R.string.your_company_does_not_permit_punching_away_from_site),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				getSwitch(customer_out, task_out, customer_in, task_in,
						mileage_In, out_notes, notes_in, out_mileage,covid_screening_status);
			}
		});

		Button btnNo = dialog
				.findViewById(R.id.delete_customer_alert_btnNo);
		btnNo.setText(getString(R.string.cancel));
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Declining clears the proceed status so the screen does not stay in proceed mode.
				selneNorData.setProceedStatus(false);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

    /**
     * Home screen fragment for punching, switching, checkpoints and breaks. It listens for clicks, web
     * results, the covid checkbox and network changes on its own views.
     */
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    /**
     * Static and rewritten by every getOutputMediaFile call, so it holds only the most recent
     * image name.
     */
    /**
     * Cleared to empty strings after each switch so a later action does not resend the same NFC
     * scan.
     */
    /**
     * Result holder for isJobAtatSite, reset to false at the start of each call.
     */
    /**
     * Kept between calls. The location callback in isJobAtatSite writes it some time after that
     * method has already read it.
     */

    /**
     * Suppression covers touch listeners set on views looked up here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void findIds(View view) {
        checklist_iv = view.findViewById(R.id.checklist_iv);
        unpaid_brk_iv = view.findViewById(R.id.unpaid_break_iv);
        // Inflated with no parent, so it stays detached until something attaches it.
        // projectPlus_homeScreen is looked up inside it, not in the fragment view.
        view_bottom_home_screen = LayoutInflater.from(context).inflate(R.layout.fragment_bottom_sheet_dialog_home_screen, null);
        llCustomer = view.findViewById(R.id.ll_customer_single);
        llTask = view.findViewById(R.id.ll_task_single);
        // Looked up in the host activity, not in the fragment view.
        mContainer = context.findViewById(R.id.mainview_home);
        llNaoteLabel = view.findViewById(R.id.ll_notes_label);
        llMileageLabel = view.findViewById(R.id.ll_mileage_label);
        llVehiclelable = view.findViewById(R.id.ll_veh_label);
        vehicleNo_tv = view.findViewById(R.id.tv_vehicle_no);
        textView_line = view.findViewById(R.id.textView_line);
        btnSwitch = view.findViewById(R.id.btnSwitch);
        btnCheckPoint = view.findViewById(R.id.btnCheckPoint);
        btnPunchOut = view.findViewById(R.id.btnPunchOut);
        btnProceed = view.findViewById(R.id.btnProceed);
        btnCancel = view.findViewById(R.id.btnCancel);
        llMileage = view.findViewById(R.id.ll_mileage);
        llVehicle = view.findViewById(R.id.ll_vehicle);
        llNote = view.findViewById(R.id.ll_notes);
        mTvCustomerNo = view.findViewById(R.id.tvCutomerNo);
        mTvCustomerAlphaNumericNo = view.findViewById(R.id.tvCutomerAlphaNumericNo);
        customerHeading = view.findViewById(R.id.customer_heading);
        taskHeading_tv = view.findViewById(R.id.task_heading);
        notesHeading = view.findViewById(R.id.notes_heading);
        notesLabel = view.findViewById(R.id.label_notes);
        notesLabel.setMovementMethod(new ScrollingMovementMethod());
        mileageHeading = view.findViewById(R.id.mileage_heading);
        vehicleNoHeading = view.findViewById(R.id.vehical_no_heading);
        llEnteredNotesLabel = view.findViewById(R.id.entered_notes_ll);
        TextView atLabel = view.findViewById(R.id.textView14);
        // Uses the field this.view, not the parameter, so the field must be assigned before this
        // method runs.
        paidbreak_list_rv = this.view.findViewById(R.id.breaks_recyclerview);
        paid_break_ll = this.view.findViewById(R.id.paid_break_ll);
        atLabel.setText(" " + getString(R.string.at) + " ");
        TextView dayhracts = view.findViewById(R.id.dayhrs);
        dayhracts.setText(" " + getString(R.string.hrs) + " ");
        TextView daymacts = view.findViewById(R.id.daymin);
        daymacts.setText(" " + getString(R.string.min));
        TextView weekhracts = view.findViewById(R.id.weekhrs);
        weekhracts.setText(" " + getString(R.string.hrs) + " ");
        TextView weekmacts = view.findViewById(R.id.weekmin);
        weekmacts.setText(" " + getString(R.string.min));
        TextView hrstp = view.findViewById(R.id.hrss);
        hrstp.setText(" " + getString(R.string.hrs) + " ");
        TextView minstp = view.findViewById(R.id.minss);
        minstp.setText(" " + getString(R.string.min));
        TextView hrsrp = view.findViewById(R.id.tolhrs);
        hrsrp.setText(" " + getString(R.string.hrs) + " ");
        TextView minsrp = view.findViewById(R.id.tol_min);
        minsrp.setText(" " + getString(R.string.min));
        TextView hrsTWekp = view.findViewById(R.id.totweekhrs);
        hrsTWekp.setText(" " + getString(R.string.hrs) + " ");
        TextView minsTWeekp = view.findViewById(R.id.tolwekmin);
        minsTWeekp.setText(" " + getString(R.string.min));
        tvWeekHoursPi = view.findViewById(R.id.tvWeekHoursPi);
        tvWeekMinsPi = view.findViewById(R.id.tvWeekMinsPi);
        tvTodayMinsPi = view.findViewById(R.id.tvTodayMinsPi);
        tvTodayHoursPi = view.findViewById(R.id.tvTodayHoursPi);
        mTvWeeks = view.findViewById(R.id.tvWeeks);
        mTvWeeksmin = view.findViewById(R.id.tvWeeksmin);
        mTvTodays = view.findViewById(R.id.tvTodays);
        mTvTodaysmin = view.findViewById(R.id.tvTodaysmin);
        mTvPuchedInOut = view.findViewById(R.id.tvPuchedInOut);
        mTvTimerTime = view.findViewById(R.id.tvTimerTime);
        mTvTimerTimesec = view.findViewById(R.id.tvTimerTimesec);
        mTvTimerTimemin = view.findViewById(R.id.tvTimerTimemins);
        mTvIn = view.findViewById(R.id.tvIntime);
        mTvIndate = view.findViewById(R.id.tvIndate);
        mTvCustomerName = view.findViewById(R.id.tvCutomerName);
        llCustomerNameLabel = view.findViewById(R.id.llCustomerNameLabel);
        llTaskLabel = view.findViewById(R.id.llTaskNameLabel);
        mTvTaskName = view.findViewById(R.id.tvtaskName);
        mTvTaskNo = view.findViewById(R.id.tvtaskNo);
        etMileage = view.findViewById(R.id.et_mileage);
        etVehicleNo = view.findViewById(R.id.et_vehicle);
        punchin_home = view.findViewById(R.id.punch_in_home);
        punchout_home = view.findViewById(R.id.punch_out_home);
        switching = view.findViewById(R.id.switching);
        project_jobInfo = view.findViewById(R.id.project_jobMoreInfo);
        progress = view.findViewById(R.id.circle_progress_bar);
        progress.setProgress(0);
        pInAttachment = view.findViewById(R.id.attachment);
        pOutAttachment = view.findViewById(R.id.attachment_punchout);
        etNotes = view.findViewById(R.id.autoCompletenotes);
        autoPunchCancel = view.findViewById(R.id.dialog_alert_cancel);
        loneworker_cb = view.findViewById(R.id.lone_checkbox);
        autoPunchDialogMsg = view.findViewById(R.id.auto_punch_text);
        autoPunchKeep = view.findViewById(R.id.dialog_alert_btnOk);
        speechToText = view.findViewById(R.id.btnSpeak);
        edit_notes_iv = view.findViewById(R.id.edit_notes);
        projectPlus_homeScreen = view_bottom_home_screen.findViewById(R.id.projectJobimageButton);
        myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Suggestions appear after the first typed character.
        etNotes.setThreshold(1);
        refreshNotes(etNotes.getText().toString().trim());

        speechToText.setOnClickListener(this);
        llCustomer.setOnClickListener(this);
        edit_notes_iv.setOnClickListener(this);
        llTask.setOnClickListener(this);
        btnSwitch.setOnClickListener(this);
        vehicleNo_tv.setOnClickListener(this);
        btnCheckPoint.setOnClickListener(this);
        btnPunchOut.setOnClickListener(this);
        btnProceed.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        project_jobInfo.setOnClickListener(this);
        pInAttachment.setOnClickListener(this);
        pOutAttachment.setOnClickListener(this);
        checklist_iv.setOnClickListener(this);
        llNote.setOnClickListener(this);
        etNotes.setOnClickListener(this);
        unpaid_brk_iv.setOnClickListener(this);
        autoPunchKeep.setOnClickListener(this);
        autoPunchCancel.setOnClickListener(this);
    }


    /**
     * Each value is stored only when its field is enabled, otherwise as an empty string.
     * String.valueOf turns a null job or task number into the text "null".
     */
    private void getActualStatusValue(String jobNumber, String taskNumber, String notes, String mileage) {
        if (statusCustomer) {
            sjobNumber = String.valueOf(jobNumber);
        } else {
            sjobNumber="";
        }

        if (statusTask) {
            staskNumber = String.valueOf(taskNumber);
        } else {
            staskNumber = "";
        }



        if (statusNotes) {

            sNotes = notes;

        } else {
            sNotes = "";
        }

        CommonMethod.printLog(context, "Status milage is " + statusMileage);
        if (statusMileage) {
            sMileage = mileage;
        } else {
            sMileage="";
        }

    }

    /**
     * The file name has one-second resolution, "IMG_" + yyyyMMdd_HHmmss + ".jpg". Two calls in the
     * same second reuse one file, and the append adds a second line. Locale.ENGLISH keeps the
     * digits ASCII on every device locale. Returns null on any exception.
     */
    private static File getOutputMediaFile(int type, Context mContext) {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());

        TEMP_FILE_NAME = "IMG_" + timeStamp + ".jpg";
        try {
            // mkdirs result is not checked. An existing directory is fine.
            File mediaStorageDir = new File(mContext.getFilesDir() + "/Images");
            mediaStorageDir.mkdirs();
            File mediaFile;
            mediaFile = new File(mediaStorageDir, TEMP_FILE_NAME);
            if (!mediaFile.exists()) {
                mediaFile.createNewFile();
            }

            // Opened in append mode, so an existing file keeps its content.
            BufferedWriter bw = new BufferedWriter(new FileWriter(mediaFile, true));
            bw.append(timeStamp + "   " + timeStamp);
            bw.newLine();
            bw.close();
            return mediaFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Old values are captured into o-fields first. getActualStatusValue then fills the s-fields
     * from the new values, so the two calls must stay in this order.
     */
    private void getSwitch(String job_num, String task_num, String job_numNew, String task_numNew, String mileageNew, String oldNotes, String newNotes,String oldMileage,String vehicleNumEntered) {
        userStatusFlag = 4;

        if (statusCustomer) {
            oJobNumber = job_num;
        } else {
            oJobNumber = "";
        }

        if (statusTask) {
            oTaskNumber = task_num;
        } else {
            oTaskNumber = "";
        }



        if (statusMileage) {
            oMileage = oldMileage;
        } else {
            oMileage = "";
        }

        if (statusNotes) {
            oNotes = oldNotes;
        } else {
            oNotes = "";
        }

        // Set before the location check, so it stays set even when the switch task is not started.
        selneNorData.setSwitching(true);
        getActualStatusValue(job_numNew, task_numNew, newNotes, mileageNew);

        // The checkbox is read only when the lone worker feature is on, otherwise false is sent.
        boolean lonework_checked;
        if (statusLoneWorker) {
            lonework_checked = loneworker_cb.isChecked();
        } else {
            lonework_checked = false;
        }

        // Nothing below runs, and the NFC fields keep their values, when location enforcement
        // fails.
        if (checkStatusEnforceLocation()) {
            selneNorData.setTaskSelected(true);
            selneNorData.setJobSelected(true);
            refreshNotes(oNotes.trim());

            // The host activity must implement LastLogCompleteListener and LocationResult, or
            // these casts throw ClassCastException.
            SwitchTask switchtsk = new SwitchTask(context, oJobNumber, sjobNumber, oTaskNumber, staskNumber, oMileage, sMileage, oNotes, sNotes, (LastLogCompleteListener) context, (LocationResult) context, statusLocation, lonework_checked, vehicleNumEntered, nfc_serial_no, nfc_enc_data, nfc_status, etVehicleNo.getText().toString());
            switchtsk.execute("");

            // Cleared only after the task is started.
            editor.putString(Constants.RE_ENTER, "");
            editor.apply();
            isNfcVerified = "no";
            nfc_enc_data = "";
            nfc_serial_no = "";
            nfc_status = "";
        }

    }

    /**
     * breakShift must be non-null. Its job and task numbers are sent with the request.
     */
    private void getbreak(String employeeId, String employeeName, boolean isOpen, BreakShift breakShift, String breakLogId) {

        String jobNumber = breakShift.jobNumber;
        String taskNumber = breakShift.taskNumber;
        CommonMethod.printLog(context, "Break duration is " + break_duration + "break start time " + timepickertime);

        // "Log%20out" is already URL-encoded ("Log out").
        GetEmployeeShiftTask getEmployeeShiftTask = new GetEmployeeShiftTask(context, "Log%20out", jobNumber, taskNumber, break_duration, employeeName, employeeId, timepickertime, breakLogId);
        getEmployeeShiftTask.execute("");

        // Follow-up dialogs open only when breakCount_in is 0. The checklist takes precedence over
        // the attachment, so at most one opens per call.
        if (breakCount_in == 0) {
            if (status_checklist && !checklistUpdated) {
                getChecklistAlert(breakShift.isSwitch, breakShift.punchOutTime, breakShift.logid, breakShift.jobNumber, breakShift.taskNumber, breakShift.localAppSettings, breakShift.isLoneWorker, breakShift.lastPuchInOutAction);
            } else if (statusAttachment && !picUpdated) {
                getAttachment(breakShift.isSwitch, breakShift.punchOutTime, breakShift.logid, false, breakShift.jobNumber, breakShift.taskNumber, breakShift.localAppSettings, breakShift.isLoneWorker, breakShift.lastPuchInOutAction);

            }
        }

    }


    /**
     * Unlike getSwitch, the values are stored whether or not their fields are enabled.
     */
    private void getcheckPoint(String job_number, String taskNumber, String notes, String mileage, String vehicleNo) {
        userStatusFlag = 3;
        sjobNumber = String.valueOf(job_number);
        staskNumber = String.valueOf(taskNumber);
        sMileage = mileage;
        CommonMethod.printLog(context, "In getCheck point vehicle number field " + vehicleNo);
        sNotes = notes;
        // getLastEvent must return non-null, and its punched status must be non-null when a lone
        // worker flag of "Yes" is present.
        eventData = sqLiteAdapter.getLastEvent();
        // Lone worker only when the feature is on, the last event was a "LOG IN" flagged "Yes",
        // and the proceed button is hidden.
        boolean isWorker = statusLoneWorker && eventData.getIsLoneworker() != null && eventData.getIsLoneworker().equalsIgnoreCase("Yes") && eventData.getPunched_status().equalsIgnoreCase("LOG IN") && btnProceed.getVisibility() == View.GONE;

        if (checkStatusEnforceLocation()) {
            CheckPointTask chkpoint = new CheckPointTask(context, "Check%20out", job_number, taskNumber, mileage, notes, (LastLogCompleteListener) context, (LocationResult) context, statusLocation, isWorker, "fromHomeScreen");
            chkpoint.execute("");

            // Inputs are cleared only for enabled fields and only after the task has been started.
            if(statusMileage){
                etMileage.setText("");
            }

            if(statusNotes){
                etNotes.setText("");
            }
        }
    }


    /**
     * Same order as in getbreak: checklist first, attachment only when no checklist is pending.
     */
    private void handleOtherDialogs(BreakShift breakShift) {
        if (status_checklist && !checklistUpdated) {
            getChecklistAlert(breakShift.isSwitch, breakShift.punchOutTime, breakShift.logid, breakShift.jobNumber, breakShift.taskNumber, breakShift.localAppSettings, breakShift.isLoneWorker, breakShift.lastPuchInOutAction);
        } else if (statusAttachment && !picUpdated) {
            getAttachment(breakShift.isSwitch, breakShift.punchOutTime, breakShift.logid, false, breakShift.jobNumber, breakShift.taskNumber, breakShift.localAppSettings, breakShift.isLoneWorker, breakShift.lastPuchInOutAction);
        }
    }

    private void initiaizeViews() {
        // The host activity must be a Navigation_drawer, or this cast throws ClassCastException.
        navigation_drawer = (Navigation_drawer) getActivity();
    }

    /**
     * Returns true when the device is within the job radius plus the fix accuracy. Returns false
     * without a location permission, without a location, for an unknown job, or for a job with a
     * zero coordinate.
     */
    private boolean isJobAtatSite(Context context, String jn) {
        value = false;
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // getLastLocation completes asynchronously. The listener usually runs after this method
        // has returned, so the checks below see mlocation as left by an earlier callback or call.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {

            @Override
            public void onSuccess(Location location) {
                mlocation = location;
            }
        });
        // Falls back to CommonMethod.getLastKnownLocation when no earlier fix is stored.
        if (mlocation == null) {
            mlocation = CommonMethod.getLastKnownLocation(context);
        }

        if (mlocation != null) {
            Job job = sqLiteAdapter.getJobDetails(jn);

            if (job != null) {
                double jobLongitude, jobLatitude;
                jobLongitude = CommonMethod.getdoubleValue(job.getJobLongitude());
                jobLatitude = CommonMethod.getdoubleValue(job.getJobLatitude());
                float jobRadius;

                // A zero latitude or longitude is treated as unset, so such a job never counts as
                // on site.
                if (jobLatitude != 0 && jobLongitude != 0) {
                    // distanceBetween writes the distance in metres to results[0]. Further slots,
                    // when present, receive bearings.
                    float[] results = new float[2];
                    Location.distanceBetween(mlocation.getLatitude(), mlocation.getLongitude(), jobLatitude, jobLongitude, results);
                    jobRadius = CommonMethod.getJobRadius(job.getJobRadius());

                    // The reported accuracy widens the radius. For example, with a radius of 100 m
                    // and an accuracy of 30 m, a distance of 120 m counts as on site and 131 m
                    // does not.
                    if (results[0] < jobRadius + mlocation.getAccuracy()) {
                        value = true;
                    }
                }
            }
        }

        return value;
    }

    /**
     * Home screen for punching in and out and switching job or task. The customer and task views show
     * either a name or a number, depending on the selection and the last punch event.
     */
    /**
	 * Shift length in hours that must pass since the last event before a paid break is checked.
	 */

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
		Button punchOutButton = dialogView.findViewById(R.id.punchout_btn);
		Button cancelButton = dialogView.findViewById(R.id.cancel_btn);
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
    /**
     * Five slots for vehicle image paths, read by convertToBitmap.
     */


    /**
     * Switches job after the COVID checklist: stores the entered job, task, mileage and notes,
     * then either asks for confirmation or checks the site location and calls getSwitch.
     */
    private void switchFromCovidChecklist(final String selectedImagePath) {


        // The status is saved as "switch_out" before any check below, so it stays set even when
        // the away-from-site block returns early.
        editor.putString(Constants.PUNCH_STATUS, "switch_out");
        editor.apply();

        if (appPreferences.getBoolean("key_setting_project_plus", false) && statusCustomer) {

            projectPlus_homeScreen.setVisibility(View.VISIBLE);
        }


        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(getContext());

        previousLogeventData = sqLiteAdapter.getLastEvent();

        selneNorData.setTaskNumber(mTvTaskNo.getText().toString().trim());

        selneNorData.setJobNumber(mTvCustomerNo.getText().toString().trim());
        selneNorData.setJobAlphaNumericNumber(sqLiteAdapter.getAlphaNumericJobName(mTvCustomerNo.getText().toString().trim()));

        refreshNotes(etNotes.getText().toString().trim());
        editor.putString("mileage", etMileage.getText().toString().trim());
        editor.putString("notes", etNotes.getText().toString().trim());

        // commit writes synchronously, unlike the apply above.
        editor.commit();
        selneNorData.setJobSelected(false);
        selneNorData.setTaskSelected(false);
        selneNorData.setSetting(false);


        // "-1" is the default when no latest customer or task is stored.
        String latest_customer_number = appPreferences.getString("latest_customer_number", "-1");
        String latest_task_number = appPreferences.getString("latest_task_number", "-1");
        String outMileage = appPreferences.getString("out_mileage", "");

        String outNotes = appPreferences.getString("out_note", "");


        refreshNotes(etNotes.getText().toString().trim());

        // When the customer matches the latest one, a confirmation alert is shown instead of
        // switching directly.
        if (mTvCustomerNo.getText().toString().trim().equals(latest_customer_number)) {
            displayProceedAlert(latest_customer_number, latest_task_number, mTvCustomerNo.getText().toString().trim(),
                    mTvTaskNo.getText().toString().trim(), etMileage.getText().toString().trim(),
                    outNotes, etNotes.getText().toString().trim(), outMileage,selectedImagePath);

        } else {


            this.sqLiteAdapter = SQLiteAdapter.getInstance(getContext());
            location = Constants.recentLocation;
            String mSelJobNo = mTvCustomerNo.getText().toString().trim();
            Job job = this.sqLiteAdapter.getJobDetails(mSelJobNo);
            CommonMethod.printLog(context, "dfddfdfdfd" + job + "     " + mSelJobNo);
            // Constants.recentLocation is read again after the tracker is created; no further null
            // check is made before isAtSiteJob.
            if (location == null) {
                new LocationTrackerAll(context);
                location = Constants.recentLocation;
            }
            boolean isAtSitelocation = CommonMethod.isAtSiteJob(context, job, location);
            // Punching away from the site is stopped only when the block-punch setting is on.
            if (statusBlockPunch && !isAtSitelocation) {


                Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
                return;
            } else {

                refreshNotes(etNotes.getText().toString().trim());
                mProgressStatus = 0;
                getSwitch(latest_customer_number, latest_task_number, mTvCustomerNo.getText().toString().trim(),
                        mTvTaskNo.getText().toString().trim(), etMileage.getText().toString().trim(),
                        outNotes, etNotes.getText().toString().trim(), outMileage,selectedImagePath);

            }
        }
        // These visibility changes run on both the alert and switch paths, but not after the
        // blocked-punch return.
        punchin_home.setVisibility(View.VISIBLE);
        punchout_home.setVisibility(View.GONE);
        switching.setVisibility(View.GONE);
        project_jobInfo.setVisibility(View.VISIBLE);
    }



    /**
     * Full-screen dialog that cannot be dismissed by back or outside taps; it is prefilled with
     * notes1 with the cursor at the end, and suggestions appear after one typed character.
     */
    private void updateNotesDialog(final Context context, String notes1) {
        updateNotesDialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
        updateNotesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateNotesDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        updateNotesDialog.setContentView(R.layout.update_notes_dailog);
        updateNotesDialog.setCancelable(false);

        final AutoCompleteTextView lastnotes = updateNotesDialog.findViewById(R.id.autoCompletenotes);
        lastnotes.setThreshold(1);
        lastnotes.setText(notes1);
        lastnotes.setSelection(lastnotes.getText().length());

        notesarr = sqLiteAdapter.getNotes();
        notesAdapter = new NotesAdapter(context, notesarr);


        notesAdapter.notifyDataSetChanged();
        lastnotes.setAdapter(notesAdapter);


        // Typing in the dialog's notes field filters its suggestions.
        lastnotes.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                notesAdapter.getFilter().filter(s);
            }
        });


        //Get the Publishing Button from dialog layout file
        Button publishButton = updateNotesDialog.findViewById(R.id.dialog_alert_btnOk);
        Button btnCancel = updateNotesDialog.findViewById(R.id.dialog_alert_btnCancel);

        //Add the listener for publishing comment
        publishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogEventData logEventData = sqLiteAdapter.getLastEvent();

                String notes = lastnotes.getText().toString().trim();
                // refreshNotes runs before the empty check, so it also runs with empty text.
                refreshNotes(notes);
                if (notes.isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.please_enter_notes), Toast.LENGTH_SHORT).show();
                } else {
                    updateNotesDialog.dismiss();
                    updateNotesDialog.cancel();
                    // The context must implement LastLogCompleteListener, or this cast throws
                    // ClassCastException.
                    LastLogCompleteListener lastLogCompleteListener = (LastLogCompleteListener) context;

                    // A last event must exist; its id and time pick the record the notes are
                    // applied to.
                    new UpdateNotesAsync(context, notes, logEventData.getLogId(), logEventData.getDate_time(), lastLogCompleteListener).execute("");
                }
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                updateNotesDialog.dismiss();

                updateNotesDialog.cancel();
            }

        });
        updateNotesDialog.show();
    }

    /**
     * The paid-break list is shown only when paid breaks are on, the last event is "LOG IN" and
     * the proceed button is not visible.
     */
    private void updatePaidbreakStatus(LogEventData logEventData) {

        if (statusPaidbreak&&"LOG IN".equalsIgnoreCase(logEventData.getPunched_status())&&btnProceed.getVisibility()!=View.VISIBLE) {

            paidbreak_list_rv.setVisibility(View.VISIBLE);
            paid_break_ll.setVisibility(View.VISIBLE);
            // This stays null unless the shift threshold is not yet reached; which list feeds the
            // adapter further down depends on that.
            ArrayList<String> brakeList1 = null;
            ArrayList<String> brakeList = CommonMethod.getArrayList("PAID_BREAK_LIST", context);
            if (brakeList == null) {

                brakeList = new ArrayList<>();

            }


            String current_date = CommonMethod.getCurrentTimeStamp();
            String converToUTC = CommonMethod.converToUTC(current_date);
            if (logEventData.getUtc_time() != null) {
                long time = CommonMethod.getDiffernceTime(logEventData.getUtc_time(), converToUTC);
                CommonMethod.printLog(context, "paid break status" + logEventData.getUtc_time() + "  " + logEventData.getDate_time());
                long dif_seconds = time / 1000;
                long dif_minutes = dif_seconds / 60;
                int paid_break_length = appPreferences.getInt("key_setting_paid_break_length", 0);
                // The threshold is shift_time hours expressed in minutes, for example shift_time 8
                // gives 480.
                if (dif_minutes >= shift_time * 60) {

                    // Whole hours are truncated, so 9 h 59 min counts as 9.
                    long paidbreak_diff_time = TimeUnit.MILLISECONDS.toHours(time);
                    int paidbreak_hours = CommonMethod.getIntValue(String.valueOf(paidbreak_diff_time));
                    // Integer division gives whole breaks earned, for example 9 hours with a
                    // 4-hour break length gives 2.
                    int breaks_length = paidbreak_hours / paid_break_length;
                    CommonMethod.printLog(context, "paid break legnth" + breaks_length + "  ");
                    if (breaks_length > brakeList.size()) {


                        for (int i = 0; breaks_length > i; i++) {

                            // at most 8 paid breaks are listed
                            if (breaks_length != brakeList.size() && brakeList.size() < 8) {

                                brakeList.add("ignored" + brakeList.size());

                                CommonMethod.saveArrayList(brakeList, "PAID_BREAK_LIST", context);
                            }


                        }


                    }

                } else {

                    // Storing null removes the key, so the stored break list starts empty again
                    // until the threshold is crossed.
                    editor.putString("PAID_BREAK_LIST", null);
                    editor.apply();
                    brakeList1 = CommonMethod.getArrayList("PAID_BREAK_LIST", context);
                    if (brakeList1 == null) {

                        brakeList1 = new ArrayList<>();

                    }


                    CommonMethod.printLog(context, "paid break legnthlist " + brakeList1.size());
                }


            }
            // A null brakeList1 means the threshold was reached or no UTC time exists, so the
            // stored list is shown; either list hides both views when empty.
            if (brakeList1 == null) {
                if (brakeList.size() == 0) {
                    paidbreak_list_rv.setVisibility(View.GONE);
                    paid_break_ll.setVisibility(View.GONE);
                }
                CommonMethod.printLog(context, "home fragment on resume called" + brakeList.size());
                paidbreak_list_rv.setHasFixedSize(true);


                BreaksListAdapter s_adapter = new BreaksListAdapter(brakeList, getActivity());
                paidbreak_list_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                paidbreak_list_rv.setAdapter(s_adapter);
            } else {

                if (brakeList1.size() == 0) {
                    paidbreak_list_rv.setVisibility(View.GONE);
                    paid_break_ll.setVisibility(View.GONE);
                }
                CommonMethod.printLog(context, "home fragment on resume called" + brakeList1.size());
                paidbreak_list_rv.setHasFixedSize(true);
                BreaksListAdapter s_adapter = new BreaksListAdapter(brakeList1, getActivity());
                paidbreak_list_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                paidbreak_list_rv.setAdapter(s_adapter);
            }

        } else {


            paidbreak_list_rv.setVisibility(View.GONE);
            paid_break_ll.setVisibility(View.GONE);
        }
    }


    /**
     * Presets the picker to the middle time in 12-hour display and offers both shift dates when
     * the shift spans two days.
     */
    private void updateTimePickerInBreak(String logdTime, String Timezone, BreakShift breakShift) {


        String middle_time = CommonMethod.getMiddleTime(logdTime, Timezone);


        int Hours = CommonMethod.getHours24Format(middle_time);
        int Minutes = CommonMethod.getMinutes(middle_time);
        timePicker1.setCurrentHour(Hours);
        timePicker1.setCurrentMinute(Minutes);
        timePicker1.setIs24HourView(false);
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        calendar.set(timePicker1.getCurrentHour(), timePicker1.getCurrentMinute(), 0);
        timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {


                // hr and min change only when the user moves the picker; until then they keep
                // their previous values.
                hr = hourOfDay;
                min = minute;


            }
        });


        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        date = c.get(Calendar.DAY_OF_MONTH);
        final SimpleDateFormat month_date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        final java.util.Date dateobj = c.getTime();
        formattedDate = month_date.format(dateobj);//formattedDate has the current date

        // The punch-in time comes from the static SelneNorData field, not from breakShift.
        String punchin_time = SelneNorData.ATCH_PUNCHINTIME;
        String punch_out_time = breakShift.punchOutTime;

        punchin_date = CommonMethod.getDateOnly(punchin_time);
        punchout_date = CommonMethod.getDateOnly(punch_out_time);
        ArrayList<String> punchStrings = new ArrayList<>();

        // The date of the middle time goes first, so the spinner starts on it.
        if (CommonMethod.getDateOnly(middle_time).equalsIgnoreCase(punchout_date)) {


            punchStrings.add(punchout_date);
            punchStrings.add(punchin_date);
        } else {

            punchStrings.add(punchin_date);
            punchStrings.add(punchout_date);

        }

        // On a same-day shift the spinner is hidden; INVISIBLE keeps its space in the layout.
        if (punchin_date.equalsIgnoreCase(punchout_date)) {

            date_spin.setVisibility(View.INVISIBLE);

        } else {

            date_spin.setVisibility(View.VISIBLE);

            ArrayAdapter<String> xadapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_1, punchStrings);
            date_spin.setAdapter(xadapter);

        }




    }



    //method use for validate inputs data on home screen
    private boolean validatePunchOutInputs(String notes, String mileage, String btnType)
    {
        // Checks run in order and the first failure returns false.
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        LogEventData previousLogeventData = sqLiteAdapter.getLastEvent();

        Job job = sqLiteAdapter.getJobDetails(previousLogeventData.getJob_number());
        if (isNotesMandatory) {
            if (notes.trim().equalsIgnoreCase("")) {
                etNotes.setError(context.getString(R.string.notes_mandatory));
                etNotes.requestFocus();
                return false;

            }
        }

        if (isMileageMandatory) {
            if (mileage.trim().equalsIgnoreCase("")) {
                etMileage.setError(context.getString(R.string.mileage_mandatory));
                etMileage.requestFocus();
                return false;

            }
        }

        // When NFC is mandatory but the job has no NFC data, this returns true at once and skips
        // the NFC prompt and every mileage rule below.
        if (stausNfcPunchMandatory){

            if (job == null || job.getNFCEncryptData().isEmpty() || job.getNFCSerialNum().isEmpty()){

                return true;
            }



        }


        // Unless nfc_status is "2", the NFC dialog opens for OUT and validation stops.
        if (btnType.equalsIgnoreCase("punchout") && stausNfcPunchMandatory && !nfc_status.equalsIgnoreCase("2")) {
            nfcPunchDailog("OUT");
            return false;


        }





        String mUserMileage = appPreferences.getString("punch_in_mileage", "");
        CommonMethod.printLog(context, "In validate outputs " + mileage + " preference milage is " + mUserMileage);


        if (mobilicSetting.equalsIgnoreCase("ON")) {


            // Checkpoint punches are exempt from the mileage requirement.
            if (!btnType.equalsIgnoreCase("Checkpoint")) {


                if (mileage.trim().equals("")) {

                    etMileage.setError(context.getString(R.string.mileage_mandatory));
                    etMileage.requestFocus();
                    return false;
                }


            }


        }
        if (mobilicSetting != null) {
            if (mobilicSetting.equalsIgnoreCase("on")) {


                if (!btnType.equalsIgnoreCase("Checkpoint")) {

                    // Out mileage may not be below the punch-in mileage, for example in 12000 and
                    // out 11990 is rejected; non-numeric text makes parseInt throw
                    // NumberFormatException.
                    if (mileage != null && !mileage.equals("") && mUserMileage != null && !mUserMileage.equals("") && Integer.parseInt(mileage) < Integer.parseInt(mUserMileage)) {
                        etMileage.setError(getString(R.string.mileage_validation));
                        etMileage.requestFocus();
                        return false;


                    }
                }


            }
        }


        return true;

    }




    /**
     * A missing customer returns false without any message; a missing task shows a dialog.
     */
    private boolean validatePunchinInputs(String mSelJobNo, String notes, String mileage, String taskNo, String vehicle) {

        if (isCustomerMandatory) {
            if (mSelJobNo.trim().length() == 0) {

                return false;

            }
        }
        if (isTaskMandatory) {
            if (taskNo.trim().length() == 0) {


                CommonMethod.simpleDailog(context, context.getString(R.string.please_enter));
                return false;
            }
        }

        if (isNotesMandatory) {
            if (notes.trim().equalsIgnoreCase("")) {
                etNotes.setError(context.getString(R.string.notes_mandatory));
                etNotes.requestFocus();
                return false;

            }
        }


        if (isMileageMandatory) {
            if (mileage.trim().equalsIgnoreCase("")) {
                etMileage.setError(context.getString(R.string.mileage_mandatory));
                etMileage.requestFocus();
                return false;

            }
        }

        // While the button reads Punch In and COVID screening is on, the checklist opens and
        // validation stops.
        if(btnSwitch.getText().toString().trim().equalsIgnoreCase(getString(R.string.punch_in))&&is_covid_screening){

            displayCovidChecklist("",mSelJobNo);

            return false;

        }

        // Every mode except switch needs NFC status "2", otherwise the IN dialog opens.
        if (!btnSwitch.getText().toString().trim().equalsIgnoreCase(getString(R.string.switch_)) && stausNfcPunchMandatory && !nfc_status.equalsIgnoreCase("2")) {

            nfcPunchDailog("IN");
            return false;
        }


        // With this setting on, punch-in needs both mileage and a vehicle number.
        if (mobilicSetting.equalsIgnoreCase("On")) {


            if (mileage.trim().equalsIgnoreCase("")) {
                etMileage.setError(context.getString(R.string.mileage_mandatory));
                etMileage.requestFocus();
                return false;

            }


            if (vehicle.trim().equalsIgnoreCase("")) {
                etVehicleNo.setError(context.getString(R.string.vehicle_mandatory));
                etVehicleNo.requestFocus();
                return false;

            }


        }


        return true;

    }




    /**
     * Same order as punch-in but without the vehicle check, and with the punch-in mileage floor.
     */
    private boolean validateSwitchinInputs(String mSelJobNo, String switch_notes, String switch_mileage, String taskNo) {

        if (isCustomerMandatory) {
            if (mSelJobNo.trim().length() == 0) {

                return false;

            }
        }
        if (isTaskMandatory) {
            if (taskNo.trim().length() == 0) {


                CommonMethod.simpleDailog(context, context.getString(R.string.please_enter));
                return false;
            }
        }

        if (isNotesMandatory) {
            if (switch_notes.trim().equalsIgnoreCase("")) {
                etNotes.setError(context.getString(R.string.notes_mandatory));
                etNotes.requestFocus();
                return false;

            }
        }


        if (isMileageMandatory) {
            if (switch_mileage.trim().equalsIgnoreCase("")) {
                etMileage.setError(context.getString(R.string.mileage_mandatory));
                etMileage.requestFocus();
                return false;

            }
        }

        if(btnSwitch.getText().toString().trim().equalsIgnoreCase(getString(R.string.punch_in))&&is_covid_screening){

            displayCovidChecklist("",mSelJobNo);

            return false;

        }

        if (!btnSwitch.getText().toString().trim().equalsIgnoreCase(getString(R.string.switch_)) && stausNfcPunchMandatory && !nfc_status.equalsIgnoreCase("2")) {

            nfcPunchDailog("IN");
            return false;
        }

        String mUserMileage = appPreferences.getString("punch_in_mileage", "");
        if (mobilicSetting != null) {
            if (mobilicSetting.equalsIgnoreCase("on")) {


                if (switch_mileage != null && switch_mileage.trim().equals("")) {

                    etMileage.setError(context.getString(R.string.mileage_mandatory));
                    etMileage.requestFocus();
                    return false;
                }


                // Same mileage floor as on punch-out: the switch mileage is compared against the
                // stored punch-in mileage.
                if (switch_mileage != null && !switch_mileage.equals("") && mUserMileage != null && !mUserMileage.equals("") && Integer.parseInt(switch_mileage) < Integer.parseInt(mUserMileage)) {
                    etMileage.setError(getString(R.string.mileage_validation));
                    etMileage.requestFocus();
                    return false;


                }

            }
        }
        return true;
    }




    /**
     * Checks only RECORD_AUDIO.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when enforcement is off; otherwise only high-accuracy location mode passes. A
     * missing setting is read as 0, which is LOCATION_MODE_OFF.
     */
    public boolean checkStatusEnforceLocation() {
        boolean b = false;
        SharedPreferences sharedPrefs1 = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        boolean isLocationEnforce = sharedPrefs1.getBoolean("locationEnforce", false);
        if (!isLocationEnforce) {
            return true;


        } else {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                locationMode = 0;

            }
            if (locationMode != Settings.Secure.LOCATION_MODE_OFF && locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {


                return true;
            } else {
                return b;

            }


        }


    }







    /**
     * i must index vehicleImagesPath (0 to 4). A null path makes the File constructor throw
     * NullPointerException. A missing file adds nothing, so bitmapAryList positions need not match
     * path slots. A null result from decodeStream is still added.
     */
    public void convertToBitmap(int i) {


        File imageFile = new File(vehicleImagesPath[i]);
        Bitmap bitmap = null;
        FileInputStream fis;
        try {
            fis = new FileInputStream(imageFile);
            bitmap = BitmapFactory.decodeStream(fis);
            bitmapAryList.add(bitmap);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            CommonMethod.printLog(context, " vehicleImagesPath IOException " + e.getMessage());
        }

    }

    @Override
    public void covidChecklistListner() {
        ArrayList<CovidChecklist> data = SQLiteAdapter.getInstance(context).getCovidChecklistAlldata();
        // The adapter or button may not exist yet when a checkbox change arrives, so nothing is
        // updated then.
        if (covidChecklistAdapter != null&&covidPunchin_btn!=null) {
            ArrayList<CovidChecklist> skillGroup = covidChecklistAdapter.getSelectedItems();
            // Punch-in is enabled only when every checklist row from the database is selected. An
            // empty checklist with an empty selection also enables it, and a null selection keeps
            // it disabled.
            if (skillGroup != null && skillGroup.size() == data.size()) {
                covidPunchin_btn.setEnabled(true);
                covidPunchin_btn.setTextColor(ContextCompat.getColor(context, R.color.grey_header));
            } else {
                covidPunchin_btn.setEnabled(false);
                covidPunchin_btn.setTextColor(ContextCompat.getColor(context, R.color.grey));
            }
        }
    }

    /**
     * Turns the home screen into switch mode: proceed and cancel replace switch and punch-out, and
     * the job and task prompts are reset.
     */
    public void displaySwitchScreen() {
        llMileage.setVisibility(View.VISIBLE);
        llMileageLabel.setVisibility(View.VISIBLE);
        // The vehicle rows appear only when the setting is "ON" in any letter case. A null setting
        // counts as off, and they are not hidden here otherwise.
        if (mobilicSetting != null && mobilicSetting.equalsIgnoreCase("ON")) {
            llVehicle.setVisibility(View.VISIBLE);
            llVehiclelable.setVisibility(View.VISIBLE);
        }
        CommonMethod.printLog(context, "switchscreen" );

        if (statusLoneWorker) {
            loneworker_cb.setVisibility(View.VISIBLE);
            // The lone worker box is reset to unchecked and enabled on every switch, so no earlier
            // choice carries over.
            loneworker_cb.setChecked(false);
            loneworker_cb.setEnabled(true);
        } else {
            loneworker_cb.setVisibility(View.GONE);
        }
        if (statusNotes) {
            llEnteredNotesLabel.setVisibility(View.GONE);
            etNotes.setText("");
            vehicleNo_tv.setVisibility(View.GONE);
            textView_line.setVisibility(View.GONE);
            etVehicleNo.setVisibility(View.VISIBLE);
            etNotes.setHint(getString(R.string.enter_punchin_notes));
        }
        mTvTaskNo.setVisibility(View.GONE);
        mTvCustomerNo.setVisibility(View.GONE);
        mTvCustomerName.setVisibility(View.VISIBLE);
        mTvTaskName.setVisibility(View.VISIBLE);
        // Both selection flags are cleared first. Only the preselect branch sets the job flag
        // again, so the task always has to be picked anew.
        selneNorData.setTaskSelected(false);
        selneNorData.setJobSelected(false);
        punchin_home.setVisibility(View.GONE);
        projectPlus_homeScreen.setVisibility(View.GONE);
        punchout_home.setVisibility(View.GONE);
        switching.setVisibility(View.VISIBLE);
        CommonMethod.printLog(context, "switch called 1" );

        btnProceed.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnSwitch.setVisibility(View.GONE);
        btnPunchOut.setVisibility(View.GONE);
        // The "switch" status is stored so the punch state reads as mid-switch until proceed or
        // cancel.
        editor.putString(Constants.PUNCH_STATUS, "switch");
        editor.apply();
        // When statusNotes is on, the notes field was cleared above, so an empty string is passed
        // here.
        refreshNotes(etNotes.getText().toString().trim());
        // The current job and task numbers are saved before the views are overwritten below, so
        // this must stay ahead of the job preselection and the task number reset.
        editor.putString("customer_job_number", mTvCustomerNo.getText().toString().trim());
        editor.putString("customer_task_number", mTvTaskNo.getText().toString().trim());
        editor.apply();
        LogEventData lastEventData = sqLiteAdapter.getLastEvent();
        boolean jobAtSWitchMode = isJobAtatSite(context, lastEventData.getJob_number());

        // Keep the last job preselected unless NFC punching is mandatory or the job is not at site
        if (stausNfcPunchMandatory || !jobAtSWitchMode) {
            mTvCustomerName.setText(selectCustomerJob());
            mTvCustomerAlphaNumericNo.setText("");
            mTvCustomerNo.setText("");
        } else {

            // Fill the shared data as well as the views, so proceeding uses this job without the
            // user choosing it again.
            selneNorData.setJobSelected(true);
            selneNorData.setJobName(sqLiteAdapter.getJobName(lastEventData.getJob_number()));
            selneNorData.setJobNumber(lastEventData.getJob_number());
            selneNorData.setJobAlphaNumericNumber(sqLiteAdapter.getAlphaNumericJobName(lastEventData.getJob_number()));
            mTvCustomerName.setText(sqLiteAdapter.getJobName(lastEventData.getJob_number()));
            mTvCustomerAlphaNumericNo.setText(sqLiteAdapter.getAlphaNumericJobName(lastEventData.getJob_number()));
            mTvCustomerNo.setText(lastEventData.getJob_number());

        }
        mTvTaskName.setText(selectCustomerTask());
        mTvPuchedInOut.setText(context.getString(R.string.select_items_and_proceed_cancel));
        mTvPuchedInOut.setTextColor(context.getResources().getColor(R.color.orange));
        mTvTaskNo.setText("");
        mTvTaskName.setTextColor(context.getResources().getColor(R.color.black));
        mTvTaskNo.setTextColor(context.getResources().getColor(R.color.black));
        mTvCustomerName.setTextColor(context.getResources().getColor(R.color.black));
        mTvCustomerAlphaNumericNo.setTextColor(context.getResources().getColor(R.color.black));
        mTvCustomerNo.setTextColor(context.getResources().getColor(R.color.black));
        paidbreak_list_rv.setVisibility(View.GONE);
        paid_break_ll.setVisibility(View.GONE);

    }

    /**
     * Home screen fragment. The status flags decide which entries the attachment chooser offers, and
     * the chosen entry starts a photo, gallery, signature, audio, NFC or vehicle inspection flow for
     * the given log id.
     */
    // Shared Preferences
    /**
     * Each true flag adds one chooser entry. The entries always appear in the order the flags are
     * checked in getAttachment.
     */
    /**
     * Static, so it is shared by every instance. Each recording start overwrites it with a new
     * timestamp.
     */
    /**
     * Five slots. Choosing vehicle inspection replaces this with a fresh array of nulls.
     */

    // Shows the attachment chooser for the current shift and handles the selected option.
    public void getAttachment(final boolean isSwitch, final String timestamp, final String logid, boolean isFromCheckPoint, String job_no, String location_no, final String localAppSettings, boolean isproject, String imagePath) {
        CommonMethod.printLog(context, "getattachment");
        // Copies the log id, punch-out time and switch flag into shared static fields before the
        // chooser opens. A later call overwrites the values from an earlier one.
        SelneNorData.ATCH_LOGID = logid;
        SelneNorData.ATCH_PUNCHOUTIME = timestamp;
        SelneNorData.ATCH_SWITCH = isSwitch;
        // Asks for camera permission before showing the list, but the camera entry is listed
        // either way. The click handler checks the permission again.
        if (statusCamera && !CommonMethod.checkCameraPermission(context)) {
            requestcameraPermission();
        }

        List<String> myList = new ArrayList<>();

        if (statusCamera) {
            myList.add(getString(R.string.take_a_photo));
        }

        if (statusAddPhoto) {
            myList.add(getString(R.string.choose_from_gallery));
        }

        if (statusSignature) {
            myList.add(getString(R.string.capture_signature));
        }

        if (statusAudio) {
            myList.add(getString(R.string.record_audio));
        }

        // The NFC entry appears only if a last log event exists and the resolved job has a
        // non-empty NFC serial number.
        if (statusNfc) {
            SQLiteAdapter checkPointInstance = SQLiteAdapter.getInstance(getContext());
            LogEventData myLastLogEvent = checkPointInstance.getLastEvent();
            LastCheckPointData lastCheckPointData = checkPointInstance.getCheckPointLastEvent();
            if (myLastLogEvent != null) {
                String jobNummber = "";
                // The job number comes from the last checkpoint first, then, for a switch, from
                // the stored previous_job_no preference (empty if unset), and otherwise from the
                // last log event.
                if (isFromCheckPoint) {
                    jobNummber = lastCheckPointData.getJob_number();
                } else if (isSwitch) {
                    jobNummber = appPreferences.getString("previous_job_no", "");
                } else {
                    jobNummber = myLastLogEvent.getJob_number();
                }
                Job job_details = checkPointInstance.getJobDetails(jobNummber);
                // An empty serial number counts the same as no tag.
                if (job_details !=null && job_details.getNFCSerialNum() !=null && !job_details.getNFCSerialNum().equalsIgnoreCase("")) {
                    myList.add(getString(R.string.verify_with_nfc));
                }
            }
        }

        if (statusVehicleInspection) {
            myList.add(getString(R.string.vehicle_inspection));
        }

        // Always added last, so the list is never empty even when every flag is false.
        myList.add(getString(R.string.no_thanks_));

        // The click handler matches entries by their label text rather than by position.
        // Reordering the list is harmless, but two entries with the same text would both go to the
        // first matching branch.
        final CharSequence[] options = myList
                .toArray(new CharSequence[myList.size()]);


        final android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(context);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.add_image_to_shift));

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When the camera is enabled and permission is missing, any selection first shows
                // this settings prompt. The chosen entry is then still handled below.
                if (statusCamera && !CommonMethod.checkCameraPermission(context)) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

                    builder.setMessage("Please allow CAMERA permissions to use this service.")
                            .setCancelable(false)
                            .setPositiveButton(context.getString(R.string.app_setting),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A "package" URI with this app's package name opens
                                            // this app's own details page in system settings.
                                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                            context.startActivity(intent);
                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    });
                    builder
                            .create()
                            .show();
                }

                // The comparison uses the same localized strings that built the list, so each
                // branch must use the same resource id as its list entry.
                if (options[item].equals(getString(R.string.take_a_photo))) {
                    dialog.dismiss();
                    dialog.cancel();
                    if (CommonMethod.checkCameraPermission(context)) {
                        Intent intent = new Intent(context, MultiAttachmentActivity.class);
                        Bundle bundle = new Bundle();
                        // The extras keys and values here must match what MultiAttachmentActivity
                        // reads. The gallery branch sends the same keys and differs only in the
                        // isFrom value.
                        bundle.putString("isFrom", "isfromTakeaPhoto");
                        bundle.putString("logid", logid);
                        bundle.putString("timestamp", timestamp);
                        bundle.putBoolean("isSwitch", isSwitch);
                        bundle.putBoolean("isfrmCheckPoint", isFromCheckPoint);
                        bundle.putString("localAppsettings", localAppSettings);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        CommonMethod.setClickTrack("Camera Submit Event", context);
                    } else {
                        requestcameraPermission();
                    }
                } else if (options[item].equals(getString(R.string.choose_from_gallery))) {
                    dialog.dismiss();
                    dialog.cancel();
                    Intent intent = new Intent(context, MultiAttachmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("isFrom", "isfromGallery");
                    bundle.putString("logid", logid);
                    bundle.putString("timestamp", timestamp);
                    bundle.putBoolean("isSwitch", isSwitch);
                    bundle.putBoolean("isfrmCheckPoint", isFromCheckPoint);
                    bundle.putString("localAppsettings", localAppSettings);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    CommonMethod.setClickTrack("Gallery Submit Event", context);
                } else if (options[item].equals(getString(R.string.capture_signature))) {
                    // This local dialog hides the mDialog field. The signature listeners close
                    // only this local one.
                    final Dialog mDialog = new Dialog(context, R.style.AppCompatAlertDialogStyle);
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    mDialog.setContentView(R.layout.dialog_signature1);

                    Button signature_cancel = mDialog.findViewById(R.id.signature_cancel);
                    Button signature_send = mDialog.findViewById(R.id.signature_send);
                    Button signature_clear = mDialog.findViewById(R.id.signature_clear);

                    final CanvasView sigature_canvas = mDialog.findViewById(R.id.signature_canvas);

                    signature_clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sigature_canvas.clear();
                        }
                    });

                    signature_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            mDialog.cancel();
                        }
                    });

                    signature_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bitmap bitmap = sigature_canvas.getBitmap();
                            mDialog.dismiss();
                            mDialog.cancel();
                            // The cast requires the hosting activity to implement
                            // LastLogCompleteListener; otherwise it throws ClassCastException at
                            // this point.
                            new UploadFilerToServerAsync(context, bitmap, "signature", (LastLogCompleteListener) context,
                                    logid, timestamp, isSwitch, isFromCheckPoint, localAppSettings).execute();
                            // For non-switch attachments both upload flags are set as soon as the
                            // upload starts, not when it finishes.
                            if (!isSwitch) {
                                editor.putBoolean("pout_file_uploaded", true);
                                editor.putBoolean("file_uploaded", true);
                                editor.apply();
                            }
                            CommonMethod.setClickTrack("Signature Submit Event", context);
                        }
                    });
                    mDialog.show();
                    dialog.dismiss();
                    dialog.cancel();
                    CommonMethod.setScreenTrack("Signature Event", getActivity());
                } else if (options[item].equals(getString(R.string.record_audio))) {

                    // The dialog opens even if permission is still missing. The record button
                    // checks again and asks again.
                    if (!checkPermission()) {
                        requestPermission();

                    }

                    final Dialog mDialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    mDialog.setContentView(R.layout.audio_dialog);

                    final ImageView recordingStart = mDialog.findViewById(R.id.record);
                    final ImageView recordingStop = mDialog.findViewById(R.id.stop_recording);
                    final ImageView playLastRecord = mDialog.findViewById(R.id.play_record);
                    final ImageView stopPlayingRecord = mDialog.findViewById(R.id.stop_playing);
                    final ImageView a_send = mDialog.findViewById(R.id.send_audio);
                    final Button cancelButton = mDialog.findViewById(R.id.cancel);
                    seekBar = mDialog.findViewById(R.id.seek1);
                    playtimer = mDialog.findViewById(R.id.play_timer);
                    audio_time = mDialog.findViewById(R.id.audio_time);
                    final TextView audio_status = mDialog.findViewById(R.id.audio_status);

                    // Not cancelable, so the only ways to close it are the cancel and send
                    // buttons. The cancel button stops playback first.
                    mDialog.setCancelable(false);
                    // Cleared so that play and send report nothing recorded until a new recording
                    // starts in this dialog.
                    AudioSavePathInDevice = null;
                    audio_status.setText(context.getString(R.string.record_an_audio));
                    playtimer.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);

                    playLastRecord.setColorFilter(Color.GRAY);
                    a_send.setColorFilter(Color.GRAY);

                    recordingStart.setOnClickListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            if (checkPermission()) {
                                handler = new Handler();
                                // The name is built as ddMMyyyy_HHmmss followed by the suffix
                                // below. Locale.US keeps the digits ASCII. Two recordings started
                                // within the same second get the same path.
                                TEMP_FILE_NAME_TIME = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
                                AudioSavePathInDevice = context.getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME_TIME + "AudioRecording.aac";
                                mediaRecorder = new MediaRecorder();
                                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                                mediaRecorder.setOutputFile(AudioSavePathInDevice);
                                // A 30000 ms (30 s) cap. When it is reached the recorder stops
                                // itself and reports MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to
                                // the listener set in UpdateRecordTime.
                                mediaRecorder.setMaxDuration(30000);
                                // Starts at -1 so the first tick increments it to 0 and shows
                                // "00:00".
                                recordTime = -1;
                                isRecording = true;

                                try {
                                    mediaRecorder.prepare();
                                    mediaRecorder.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mediaRecorder.release();
                                    isRecording = false;
                                    AudioSavePathInDevice = null;
                                    return;
                                }
                                // UpdateRecordTime is assigned when the audio entry is chosen,
                                // which is before any record click, so it is set by the time this
                                // runs.
                                handler.post(UpdateRecordTime);

                                playLastRecord.setEnabled(false);
                                a_send.setEnabled(false);
                                a_send.setColorFilter(Color.GRAY);
                                playLastRecord.setColorFilter(Color.GRAY);
                                recordingStart.setVisibility(View.GONE);
                                recordingStop.setVisibility(View.VISIBLE);
                                playtimer.setVisibility(View.GONE);
                                seekBar.setVisibility(View.GONE);
                                CommonMethod.setClickTrack("Audio Record Event", context);
                            } else {
                                requestPermission();
                            }
                        }
                    });

                    UpdateRecordTime = new Runnable() {
                        @Override
                        public void run() {
                            if (isRecording) {

                                // One tick every 1000 ms. The count stops at 30, so the display
                                // never passes "00:30", which matches the 30 s recorder cap.
                                if (recordTime != 30) {
                                    recordTime++;
                                }
                                audio_time.setVisibility(View.VISIBLE);
                                audio_time.setText("00:" + String.format("%02d", recordTime) + "");
                                audio_status.setText(context.getString(R.string.audio_recording));
                                // Reschedules itself only while isRecording is true. Clearing the
                                // flag ends the loop at the next tick even if the callback is not
                                // removed.
                                handler.postDelayed(this, 1000);
                            }

                            // Set again on every tick. Each call replaces the previous listener on
                            // the same recorder.
                            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                                @Override
                                public void onInfo(MediaRecorder mr, int what, int extra) {
                                    // Mirrors the stop button for the case where the recorder
                                    // stops itself at the duration cap.
                                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                                        isRecording = false;
                                        audio_status.setText(context.getString(R.string.audio_recorded));
                                        handler.removeCallbacks(UpdateRecordTime);
                                        playLastRecord.setEnabled(true);
                                        a_send.setEnabled(true);
                                        a_send.clearColorFilter();
                                        playLastRecord.clearColorFilter();
                                        recordingStart.setVisibility(View.VISIBLE);
                                        recordingStop.setVisibility(View.GONE);
                                        try {
                                            if (mediaRecorder != null) {
                                                mediaRecorder.stop();
                                                mediaRecorder.release();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                        }
                    };


                    recordingStop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isRecording = false;
                            handler.removeCallbacks(UpdateRecordTime);
                            playLastRecord.setEnabled(true);
                            playLastRecord.clearColorFilter();
                            try {
                                mediaRecorder.stop();
                                mediaRecorder.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            a_send.setEnabled(true);
                            a_send.clearColorFilter();
                            recordingStop.setVisibility(View.GONE);
                            recordingStart.setVisibility(View.VISIBLE);
                            audio_status.setText(context.getString(R.string.audio_recorded));

                        }
                    });

                    playLastRecord.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The path is null until a recording has been started in this dialog.
                            if (AudioSavePathInDevice != null) {
                                mediaPlayer = new MediaPlayer();
                                mHandler = new Handler();
                                audio_status.setText(context.getString(R.string.audio_playing));
                                recordingStart.setEnabled(false);
                                recordingStart.setColorFilter(Color.GRAY);
                                a_send.setEnabled(false);
                                a_send.setColorFilter(Color.GRAY);
                                playLastRecord.setVisibility(View.GONE);
                                stopPlayingRecord.setVisibility(View.VISIBLE);
                                audio_time.setVisibility(View.GONE);

                                try {
                                    mediaPlayer.setDataSource(AudioSavePathInDevice);
                                    mediaPlayer.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                seekBar.setEnabled(true);
                                SeekUpdation();
                                mediaPlayer.start();
                                seekBar.setVisibility(View.VISIBLE);
                                playtimer.setVisibility(View.VISIBLE);
                                // The seek bar range is the duration in milliseconds, so its
                                // progress and mediaPlayer positions share the same unit.
                                seekBar.setMax(mediaPlayer.getDuration());
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            } else {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                                builder.setMessage(context.getString(R.string.no_recorded_to_play));
                                builder.setPositiveButton(context.getString(R.string.ok), null);
                                builder.show();
                            }
                            CommonMethod.setClickTrack("Audio Play Event", context);
                        }
                    });

                    // Polls the playback position. Once playback is no longer running, it releases
                    // the player and restores the idle buttons.
                    run = new Runnable() {
                        @Override
                        public void run() {
                            SeekUpdation();
                            try {
                                if (mediaPlayer != null) {
                                    int mCurrentPosition = mediaPlayer.getCurrentPosition();
                                    // Integer division truncates to whole seconds. For example, a
                                    // position of 12500 ms with a duration of 30000 ms shows
                                    // "00:12/00:30". The fixed "00:" minutes suit clips capped at
                                    // 30 s.
                                    long totaltime = mediaPlayer.getDuration() / 1000;
                                    long currenttime = mCurrentPosition / 1000;
                                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                    playtimer.setText("00:" + String.format("%02d", currenttime) + "" + "/" + "" + "00" + ":" + String.format("%02d", totaltime));
                                }

                                if (!mediaPlayer.isPlaying()) {
                                    mediaPlayer.release();
                                    audio_status.setText(context.getString(R.string.audio_playing_stopped));
                                    seekBar.setProgress(0);
                                    mHandler.removeCallbacks(run);
                                    recordingStart.setVisibility(View.VISIBLE);
                                    stopPlayingRecord.setVisibility(View.GONE);
                                    playLastRecord.setVisibility(View.VISIBLE);
                                    seekBar.setEnabled(false);
                                    mHandler.removeCallbacks(run);
                                    playtimer.setText("00:00/00:00");
                                    a_send.setEnabled(true);
                                    a_send.clearColorFilter();
                                    playLastRecord.setEnabled(true);
                                    recordingStart.setEnabled(true);
                                    playLastRecord.clearColorFilter();
                                    recordingStart.clearColorFilter();
                                }

                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }

                        }
                    };

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        // Playback pauses while the thumb is dragged and resumes from the dropped
                        // position. The progress value is already in milliseconds.
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (mediaPlayer != null) {
                                mediaPlayer.pause();
                            }
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                            if (mediaPlayer != null) {
                                mediaPlayer.seekTo(seekBar.getProgress());
                                mediaPlayer.start();
                            }
                        }
                    });

                    stopPlayingRecord.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            audio_status.setText("");
                            stopPlayingRecord.setVisibility(View.GONE);
                            playLastRecord.setVisibility(View.VISIBLE);
                            playLastRecord.setEnabled(true);
                            recordingStart.setEnabled(true);
                            a_send.setEnabled(true);
                            playLastRecord.clearColorFilter();
                            recordingStart.clearColorFilter();
                            a_send.clearColorFilter();
                            try {
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                                mediaPlayer.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            audio_status.setText(context.getString(R.string.audio_playing_stopped));
                            seekBar.setEnabled(false);
                            seekBar.setProgress(0);
                            playtimer.setText("00:00/00:00");
                            mHandler.removeCallbacks(run);
                        }
                    });

                    a_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AudioSavePathInDevice == null) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                                builder.setMessage(context.getString(R.string.no_audio_to_upload));
                                builder.setPositiveButton(context.getString(R.string.ok), null);
                                builder.show();
                            } else {
                                // The dialog closes before the upload starts. The upload reads the
                                // file from AudioSavePathInDevice.
                                mDialog.cancel();
                                new UploadFilerToServerAsync(context, AudioSavePathInDevice, "audio", (LastLogCompleteListener) context,
                                        logid, timestamp, isSwitch, isFromCheckPoint, localAppSettings).execute();
                                // As with the signature, the upload flags are set only for
                                // non-switch attachments and at the moment the upload starts.
                                if (!isSwitch) {
                                    editor.putBoolean("pout_file_uploaded", true);
                                    editor.putBoolean("file_uploaded", true);
                                    editor.apply();
                                }
                            }
                            CommonMethod.setClickTrack("Audio Upload Event", context);
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stops the record-time loop at its next tick. The player is stopped
                            // only if one was created.
                            isRecording = false;
                            try {
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mDialog.cancel();
                        }
                    });
                    mDialog.show();
                    CommonMethod.setScreenTrack("Record Audio Event", getActivity());
                }  else if (options[item].equals(getString(R.string.verify_with_nfc))) {
                    NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
                    NfcAdapter adapter = manager.getDefaultAdapter();
                    // A null default adapter means the device has no NFC hardware. This path
                    // returns before the screen track call.
                    if (adapter == null) {
                        CommonMethod.showCustomAlert(context, context.getString(R.string.your_device_doesnt_support_nfc));
                        return;
                    } else {
                        // Tag reading starts only when NFC is switched on. Otherwise the user is
                        // asked to enable it.
                        if (adapter.isEnabled()) {
                            Intent nfcTagRead = new Intent(context, ReadNFCTagActivity.class);
                            nfcTagRead.putExtra("key_verifynfc_logid", logid);
                            nfcTagRead.putExtra("key_verifynfc_timestamp", timestamp);
                            nfcTagRead.putExtra("key_verifynfc_isswitch", isSwitch);
                            nfcTagRead.putExtra("key_verify_nfc_check_point", isFromCheckPoint);
                            startActivity(nfcTagRead);
                        } else {
                            CommonMethod.showEnableNFCAlert(context);
                        }
                    }
                    CommonMethod.setScreenTrack("Verify NFC Event", getActivity());
                }else if (options[item].equals(getString(R.string.no_thanks_))) {
                    dialog.dismiss();
                    dialog.cancel();

                    LogEventData myLastLogEvent = sqLiteAdapter.getLastEvent();
                    Job job_details = sqLiteAdapter.getJobDetails(myLastLogEvent.getJob_number());

                    // Declining clears only file_uploaded. pout_file_uploaded keeps whatever value
                    // it had.
                    editor.putBoolean("file_uploaded", false).apply();

                    if (job_details != null && job_details.getNFCSerialNum() != null) {
                        job_details.getNFCSerialNum().equalsIgnoreCase("");
                    }
                } else if (options[item].equals(getString(R.string.vehicle_inspection))) {
                    // Each inspection starts with five empty image slots, so earlier paths are
                    // never carried over.
                    vehicleImagesPath = new String[5];
                    if (CommonMethod.checkCameraPermission(context)) {
                        vehicleInspectionAlert();
                    } else {
                        requestcameraPermission();
                    }
                }
            }
        });
        // The chooser cannot be dismissed by back or an outside tap. The user has to pick an
        // entry, and "No thanks" is the way out.
        builder.setCancelable(false);
        try {
            // Showing a dialog on a finishing activity can fail with a bad window token, so the
            // dialog is skipped in that case. A null context ends up in the NullPointerException
            // catch.
            if (!context.isFinishing()) {
                builder.show();
            }
        } catch (ClassCastException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Home screen for punching in, out and switching jobs. The host activity must implement
     * LastLogCompleteListener and LocationResult, because the punch tasks cast context to both.
     */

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
					final Button bCancel = mDialog.findViewById(R.id.checklist_cancel_btn);
					final Button bSubmit = mDialog.findViewById(R.id.checklist_submit_btn);
					final ListView lChecklistView = mDialog.findViewById(R.id.lv_checklist);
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

    /**
     * Home screen for punching in, switching jobs and punching out. The label on btnSwitch picks the
     * action, and NFC tag reads can fill in the job or finish a punch-out.
     */



    /**
     * Needs API 23 because Settings.canDrawOverlays is only available from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPunchinorSwitch() {
        CommonMethod.printLog(context, "Vehicle number editing in or switch");
        CommonMethod.printLog(context, "Punch in button mileage is "+appPreferences.getString("punch_in_mileage", ""));

        String sdk = Build.VERSION.SDK;
        CommonMethod.printLog(context, "getPunchinorSwitch sdk version " + sdk);
        boolean punchPrompt = appPreferences.getBoolean("punchPrompt", false);

        if (!CommonMethod.checkLocationPermission(context)) {
            CommonMethod.showappSettingsAlert(context);
            return;
        }
        // On API 28 and above a failed accuracy check opens the turn-on-locations prompt. Below
        // that level it falls through to the high-accuracy alert.
        if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
            CommonMethod.showTurnOnLocations(context);
            return;
        }
        if (!CommonMethod.checkHighAccuracy(context)) {
            CommonMethod.showappHightAccuracyAlert(context);
            return;
        }
        if (!CommonMethod.checkBatterySaverMode(context)) {
            CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
            return;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        // The overlay check only runs on SDK 23 to 29 with punch prompt turned on. The settings
        // screen is opened with request code 1234, and onActivityResult does not handle that code.
        if (sdkVersion >= 23 && sdkVersion <= 29 && punchPrompt && !Settings.canDrawOverlays(context)) {
            // Punch prompt needs the draw-over-other-apps permission
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(intent, 1234);
            CommonMethod.getNotification(context, context.getString(R.string.app_needs_to_drag_setting_for_punchprompt_alert), 202, "Permissions Reminder");
            return;
        }
        // A true result here shows the physical activity settings alert and stops the punch.
        if (CommonMethod.checkActivityRecognitionPermissions(context)) {
            CommonMethod.showPhysicalSettingsAlert(context);
            return;
        }
        CommonMethod.printLog(context, "switch screen" + btnSwitch.getText().toString());
        if (CommonMethod.checkLocationPermission(context) && CommonMethod.checkHighAccuracy(context)
                && CommonMethod.checkBatterySaverMode(context)) {
            // The action follows the button's localized label text. Punch in and NFC punch take
            // the same path, and the switch label takes the job-switch path.
            if (btnSwitch.getText().toString().trim().equals(getString(R.string.punch_in))
                    || btnSwitch.getText().toString().trim().equals(getString(R.string.nfc_punch))) {
                // These values are written before validation, so they are stored even when the
                // punch-in is rejected.
                editor.putString("punch_in_mileage", etMileage.getText().toString());
                editor.putString("vehicle_no_value", etVehicleNo.getText().toString());
                editor.putString(Constants.RE_ENTER, "");
                editor.putString(Constants.PUNCH_STATUS, "switch_out");
                editor.apply();
                // When statusCustomer is off, no job is needed and the punch goes in against job
                // "0".
                if (!statusCustomer) {
                    refreshNotes(etNotes.getText().toString().trim());
                    punchinInputes = validatePunchinInputs(mTvCustomerNo.getText().toString(), etNotes.getText().toString(),
                            etMileage.getText().toString(), mTvTaskNo.getText().toString(),
                            etVehicleNo.getText().toString());
                    if (punchinInputes) {
                        getPunchIn("0", mTvTaskNo.getText().toString().trim(),
                                etNotes.getText().toString().trim(),
                                etMileage.getText().toString(), false, "");
                        punchin_home.setVisibility(View.VISIBLE);
                        if(appPreferences.getBoolean("key_setting_project_plus",false)){
                            projectPlus_homeScreen.setVisibility(View.GONE);
                        }
                        punchin_home.setVisibility(View.VISIBLE);
                        punchout_home.setVisibility(View.GONE);
                        switching.setVisibility(View.GONE);

                    }
                } else {
                    sqLiteAdapter = SQLiteAdapter.getInstance(getContext());
                    // Uses the last shared location. If there is none, a tracker is created and
                    // the shared value is read again right away.
                    location = Constants.recentLocation;
                    String jobcode = mTvCustomerNo.getText().toString().trim();
                    Job job = sqLiteAdapter.getJobDetails(jobcode);
                    CommonMethod.printLog(context,"dfddfdfdfd"+job+"     "+jobcode);
                    if (location == null) {
                        new LocationTrackerAll(context);
                        location = Constants.recentLocation;
                    }
                    // The on-site result is worked out for every punch-in but only used when
                    // statusBlockPunch is set.
                    boolean isAtSiteJob=CommonMethod.isAtSiteJob(this.context,job,location);
                    // An empty job number or "-1" means no job is chosen. In that case the NFC
                    // dialog opens if NFC punch is mandatory, otherwise an alert asks for a job.
                    if (mTvCustomerNo.getText().toString().trim().length() > 0 && !mTvCustomerNo.getText().toString().equals("-1")) {

                        if (statusBlockPunch) {
                            if (!isAtSiteJob) {
                                Toast.makeText(context, context.getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }
                        mProgressStatus = 0;
                        refreshNotes(etNotes.getText().toString().trim());
                        punchinInputes = validatePunchinInputs(mTvCustomerNo.getText().toString(), etNotes.getText().toString(),
                                etMileage.getText().toString(), mTvTaskNo.getText().toString(),
                                etVehicleNo.getText().toString());
                        if (punchinInputes) {
                            getPunchIn(mTvCustomerNo.getText().toString(), mTvTaskNo.getText().toString(),
                                    etNotes.getText().toString().trim(),
                                    etMileage.getText().toString(), false, "");
                            punchin_home.setVisibility(View.VISIBLE);
                            if(appPreferences.getBoolean("key_setting_project_plus",false)){
                                projectPlus_homeScreen.setVisibility(View.VISIBLE);
                            }
                            punchout_home.setVisibility(View.GONE);
                            switching.setVisibility(View.GONE);

                            // commit() writes the job and task numbers synchronously. Clearing the
                            // selection flags afterwards makes the next selection start from an
                            // empty state.
                            editor.putString("customer_job_number",mTvCustomerNo.getText().toString().trim());
                            editor.putString("customer_task_number",mTvTaskNo.getText().toString().trim());
                            editor.commit();
                            selneNorData.setJobSelected(false);
                            selneNorData.setTaskSelected(false);
                            selneNorData.setSetting(false);
                        }
                    }else {
                        if(stausNfcPunchMandatory){
                            nfcPunchDailog("IN");

                        }else {

                            CommonMethod.showCustomAlert(context, context.getString(R.string.for_punchin,jobTitle));
                        }
                    }
                }


            } else if (btnSwitch.getText().toString().trim().equals(getString(R.string.switch_))) {

                // A switch is validated with task "0" instead of the task shown on screen.
                punchinInputes = validateSwitchinInputs(mTvCustomerNo.getText().toString(), etNotes.getText().toString(),
                        etMileage.getText().toString(), "0");

                if (punchinInputes) {
                    // If this returns true the switch stops here, and the fields and stored
                    // mileage stay as they were.
                    boolean isUnpaid = ispaidbreaksTaken(true);
                    if (!isUnpaid) {
                        // The same mileage is saved as the out reading of the job being left and
                        // the in reading of the next one. The inputs are cleared before the switch
                        // screen opens.
                        editor.putString("punch_in_mileage", etMileage.getText().toString().trim());
                        editor.putString("out_mileage", etMileage.getText().toString().trim());
                        editor.putString("out_note", etNotes.getText().toString().trim());
                        editor.apply();
                        etMileage.setText("");
                        etVehicleNo.setText("");
                        etNotes.setText("");
                        displaySwitchScreen();
                    } else {
                        return;
                    }

                }

            }
        } else if (!CommonMethod.checkLocationPermission(context)) {
            CommonMethod.showappSettingsAlert(context);
        } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
            CommonMethod.showTurnOnLocations(context);
        } else if (!CommonMethod.checkHighAccuracy(context)) {
            CommonMethod.showappHightAccuracyAlert(context);
        } else if (!CommonMethod.checkBatterySaverMode(context)) {
            CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
        } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
            CommonMethod.showPhysicalSettingsAlert(context);
        }

    }
    public void hideUnpaidBreak(){
        unpaid_brk_iv.setVisibility(View.GONE);
    }
    /**
     * Starts an immediate Play update with request code 540 only when an update is available and
     * the immediate type is allowed.
     */
    void inAppUpdate(AppUpdateManager mAppUpdateManager){

        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                try {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, getActivity(), 540);
                    }

                } catch(IntentSender.SendIntentException e){
                    e.printStackTrace();
                }

                // Errors are swallowed here, including getResources() failing once the fragment is
                // detached.
                try {
                // When an update has already downloaded, an indefinite snackbar lets the user
                // install it through completeUpdate().
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    Snackbar snackbar = Snackbar.make(view, "New app is ready!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Install", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mAppUpdateManager != null) {
                                mAppUpdateManager.completeUpdate();
                            }
                        }
                    });

                    snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                    snackbar.show();
                }
                } catch (Exception ex){

                }
            }
        });

    }
    /**
     * A null intent or one without extras changes nothing.
     */
    public void jobSelected(Intent intent) {
        Bundle bundle = null;
        if (intent != null) {
             bundle = intent.getExtras();
        }
        if (bundle != null) {
            // Bundle.getBoolean gives false when the key is absent, so only schedule launches open
            // the switch screen.
            boolean isFrmSchedule = bundle.getBoolean("IS_FRM_SCHEDULES");
            if(isFrmSchedule){
                displaySwitchScreen();

            }
            String job_number = bundle.getString("job_number");
            String job_alphaNumeric_number = bundle.getString("job_alpha_numeric_number");
            selectedJobName = bundle.getString("jobName");
            if (isAlphaNumericEnabled) {
                mTvCustomerAlphaNumericNo.setText(job_alphaNumeric_number);
            }
            if (mTvCustomerNo != null)
                mTvCustomerNo.setText(job_number);
            if (mTvCustomerName != null) {
                mTvCustomerName.setText(selectedJobName);
                project_jobInfo.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Called after an NFC tag read. The tag's serial, data and status are kept in fields so the
     * next punch carries them.
     */
    public void nfcJobSelected(String job_no, String job_name, String serial_no, String enc_data, String nfc_status) {
        // Read fresh from preferences on every tag. This local hides the field of the same name,
        // and when the setting is off the read is ignored.
        boolean stausNfcPunchMandatory=appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY",false);
        CommonMethod.printLog(context, "nfcjobselected " + job_no + "  " + job_name +"  "+ serial_no+ "   "+enc_data + "  "+nfc_status);
        CommonMethod.printLog(context, "nfcjobselected " + job_no + "  " + job_name +"  "+ serial_no+ "   "+enc_data + "  "+nfc_status);
        if(!stausNfcPunchMandatory){
            return;
        }

        LogEventData  logEventData=sqLiteAdapter.getLastEvent();
        // Closes the tap-your-tag dialog if it is open, since the tag has now been read.
        if(nfcPunchDailog_al != null && nfcPunchDailog_al.isShowing()){
            nfcPunchDailog_al.dismiss();
        }
        // When the proceed button is showing and the user is logged in, the tag only fills in the
        // new job for the switch.
        if (btnProceed.getVisibility()==View.VISIBLE && logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {

            if (mTvCustomerNo != null) {
                if (isAlphaNumericEnabled) {
                    String job_AlphaNumericno = sqLiteAdapter.getAlphaNumericJobName(job_no);
                    mTvCustomerAlphaNumericNo.setText(job_AlphaNumericno);
                }
                mTvCustomerNo.setText(job_no);
                isNfcVerified = "yes";
                nfc_enc_data = enc_data;
                nfc_serial_no = serial_no;
                this.nfc_status = nfc_status;
                selneNorData.setJobSelected(true);
                selneNorData.setJobName(job_name);
                selneNorData.setJobNumber(job_no);
                String job_alpha_numeric = sqLiteAdapter.getAlphaNumericJobName(job_no);
                selneNorData.setJobAlphaNumericNumber(job_alpha_numeric);

            }
            if (mTvCustomerName == null) {
                return;
            }
            mTvCustomerName.setText(job_name);


        }

        else {
         // When logged in without the proceed step, the tag finishes a punch-out. It must match
         // the job of the last event, otherwise a mismatch dialog is shown.
         if (logEventData.getPunched_status().equalsIgnoreCase("LOG IN")){
             if (logEventData.getPunched_status().equalsIgnoreCase("LOG IN") && !job_no.equalsIgnoreCase(logEventData.getJob_number())) {

                 CommonMethod.simpleDailog(context,context.getString(R.string.tab_mismatch));
                 return;
             }

             if (logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
                 isNfcVerified = "yes";
                 nfc_enc_data = enc_data;
                 nfc_serial_no = serial_no;
                 this.nfc_status = nfc_status;
                 boolean punchPrompt = appPreferences.getBoolean("punchPrompt", false);

                 // The punch-out goes through only if the inputs validate and
                 // ispaidbreaksTaken(false) returns false.
                 punchoutInputes = validatePunchOutInputs(etNotes.getText().toString(),
                         etMileage.getText().toString(),"punchout");
                 if (punchoutInputes) {
                     boolean isUnpaid = ispaidbreaksTaken(false);
                     if (!isUnpaid) {
                         punchOutAction();
                     }
                     else {
                         return;
                     }
                 }else{
                     // A failed validation only shows a message here when notes are mandatory and
                     // empty.
                     if(isNotesMandatory){
                         if (etNotes.getText().toString().trim().isEmpty()) {
                             CommonMethod.getToast(context,getString(R.string.please_enter_notes));
                         }
                     }

                 }


             }

         }
         else {

            // When not logged in, the tag sets the job and resets the button to punch in. The user
            // still has to press it.
            if (mTvCustomerNo != null) {
                btnSwitch.setText(getString(R.string.punch_in));
                if (isAlphaNumericEnabled) {
                    String job_AlphaNumericno = sqLiteAdapter.getAlphaNumericJobName(job_no);
                    mTvCustomerAlphaNumericNo.setText(job_AlphaNumericno);
                }
                mTvCustomerNo.setText(job_no);
                selneNorData.setJobSelected(true);
                selneNorData.setJobName(job_name);
                selneNorData.setJobNumber(job_no);
                String job_alpha_numeric = sqLiteAdapter.getAlphaNumericJobName(job_no);
                selneNorData.setJobAlphaNumericNumber(job_alpha_numeric);

                isNfcVerified = "yes";
                nfc_enc_data = enc_data;
                nfc_serial_no = serial_no;
                this.nfc_status = nfc_status;

            }
            if (mTvCustomerName == null) {
                return;
            }
            mTvCustomerName.setText(job_name);
        }

        }
    }

    /**
     * The dialog is kept in nfcPunchDailog_al so nfcJobSelected can close it. Only "out", compared
     * ignoring case, changes the prompt text, and every other value keeps the layout's own text.
     */
    public void nfcPunchDailog(String punchType){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CustomAlertDialog);
        ViewGroup viewGroup = view.findViewById(android.R.id.content);

        // The parent is used only for layout params. Passing false means the dialog view is not
        // added to it.
        View dialogView = LayoutInflater.from(this.view.getContext()).inflate(R.layout.read_nfc_punch, viewGroup,false);
        builder.setView(dialogView);
        nfcPunchDailog_al = builder.create();
        nfcPunchDailog_al.show();
        TextView nfc_text= dialogView.findViewById(R.id.nfc_text);
        Button cancel = dialogView.findViewById(R.id.cancel_btn);

        if("out".equalsIgnoreCase(punchType)){
            nfc_text.setText(context.getString(R.string.plz_tap_nfc_to_get_punchout));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nfcPunchDailog_al.dismiss();
            }
        });



    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CommonMethod.printLog(context,"onactivitycreated");

        // Restores the job, task and schedule from the shared SelneNorData. Any exception
        // skips all remaining steps, including the final refresh.
        try {
        scheduling = selneNorData.getScheduling();
        if (scheduling != null) {
            // The schedule id is copied only when arguments exist and a job was selected.
            if (getArguments() != null && selneNorData.isJobSelected()) {
                if (selneNorData.getScheduleJobId() != null)
                    scheduling.setSchedule_Id(selneNorData.getScheduleJobId());
            }
        }

            eventData = selneNorData.getEventData();

        if (eventData != null) {
            if (getArguments() != null && selneNorData.isJobSelected()) {
                if (selneNorData.getJobName() != null) {
                    mTvCustomerName.setText(selneNorData.getJobName());
                    project_jobInfo.setVisibility(View.VISIBLE);
                }
                if (selneNorData.getJobNumber() != null) {
                    if (isAlphaNumericEnabled) {
                        mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());
                    }
                    mTvCustomerNo.setText(selneNorData.getJobNumber());
                    eventData.setJob_number(selneNorData.getJobNumber());
                }
            }
        }else{

                // Without a stored event, the job comes from the fragment arguments. With no
                // arguments, the job fields fall back to the placeholder and the info button is
                // hidden.
                Bundle bundle = getArguments();

                if(bundle!=null){

                    String job_name=bundle.getString("jobName");
                    String jobDetailNo=bundle.getString("job_number");
                    String job_no_alphanum=bundle.getString("job_alpha_numeric_number");
                    mTvCustomerName.setText(job_name);
                    if (isAlphaNumericEnabled) {
                        mTvCustomerAlphaNumericNo.setText(job_no_alphanum);
                    }
                    mTvCustomerNo.setText(jobDetailNo);
                    project_jobInfo.setVisibility(View.VISIBLE);
                }
                else
                {
                    mTvCustomerName.setText(selectCustomerJob());
                    mTvCustomerAlphaNumericNo.setText("");
                    mTvCustomerNo.setText("");
                    project_jobInfo.setVisibility(View.GONE);
                }


            }
            if (selneNorData.isTaskSelected()) {
                if (selneNorData.getTaskName() != null) {
                    mTvTaskName.setText(selneNorData.getTaskName());
                }
                if (selneNorData.getTaskNumber() != null && !selneNorData.getTaskNumber().equals("0")) {
                    mTvTaskNo.setText(selneNorData.getTaskNumber());
                    eventData.setTask_number(selneNorData.getTaskNumber());
                } else if (selneNorData.getTaskNumber() != null && selneNorData.getTaskNumber().equals("0")) {
                    mTvTaskNo.setText(selneNorData.getTaskNumber());
                    eventData.setTask_number(selneNorData.getTaskNumber());
                }
            } else {
                mTvTaskName.setText(selectCustomerTask());
                // The task number is set to a single space, not cleared.
                mTvTaskNo.setText(" ");
            }
            // Writes the restored state back before refreshing the event display.
            selneNorData.setEventData(eventData);
            selneNorData.setScheduling(scheduling);
            refeshEvent(eventData, scheduling,false);
        }catch(Exception ex){
            ex.printStackTrace();
        }



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled, and it loads the returned notes.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setNotes(data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The event is posted only when the host is a Navigation_drawer. It is a new instance, not
        // the host.
        if (context instanceof Navigation_drawer) {
            navigation_drawer = (Navigation_drawer) context;
            EventBus.getDefault().post(new Navigation_drawer());
        }
    }
    /**
     * mLastClickTime is shared by punch-out, switch and checkpoint, so a tap on one blocks all
     * three for 1500 ms. mcustomerLastClickTime is shared by the customer row, task row and both
     * attachment buttons, with 1000 ms or 1200 ms windows.
     */

    /**
     * Settings are re-read on every click, so changes take effect without recreating the fragment.
     * The API 23 requirement comes from Settings.canDrawOverlays in the punch-out branch.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClick(View v) {

        status_break = appPreferences.getBoolean("break_setting", false);
        shift_time = appPreferences.getInt("shiftlength", 0);
        break_duratn = appPreferences.getInt("breaktime", 0);

        // The setting is stored in minutes and converted to milliseconds here, so 15 becomes
        // 900000. The product is int arithmetic, so anything above 35791 minutes wraps around.
        int schedulePreventTime = appPreferences.getInt("schedule_prevent_time", 0) * 60000;

        status_schedule_prevent = appPreferences.getBoolean("key_setting_schedule_prevent", false);

        String s = CommonMethod.getCurrentServiceFormatDate();
        System.out.println(s);

        switch (v.getId()) {
            case R.id.ll_customer_single:
                if (SystemClock.elapsedRealtime() - mcustomerLastClickTime < 1000) {
                    return;
                }
                mcustomerLastClickTime = SystemClock.elapsedRealtime();
                LogEventData lastEventData = sqLiteAdapter.getLastEvent();
                if (btnProceed.getVisibility() == View.GONE && !isTask) {
                    // While the last stored event is "LOG IN" the chosen task is kept. Otherwise
                    // it is reset to the no-customer placeholder with number "0".
                    if (!lastEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
                        selneNorData.setTaskSelected(false);
                        selneNorData.setTaskName(noCustomerTask());
                        selneNorData.setTaskNumber("0");
                        if (statusTask) {
                            mTvTaskName.setText(selectCustomerTask());
                            mTvTaskNo.setText("");
                        }
                    }
                } else if (btnProceed.getVisibility() == View.VISIBLE && !isTask) {
                    {
                        selneNorData.setTaskSelected(false);
                        selneNorData.setTaskName(noCustomerTask());
                        selneNorData.setTaskNumber("0");
                        if (statusTask) {
                            mTvTaskName.setText(selectCustomerTask());
                            mTvTaskNo.setText("");
                        }
                    }
                }

                // The checks run in a fixed order and only the first failing one shows its prompt.
                // The customer picker or NFC dialog opens only when every check passes.
                if ((btnProceed.getVisibility() == View.GONE && appPreferences.getBoolean("punchIn_status", false))) {
                    Toast toast = Toast.makeText(this.context, getString(R.string.to_select_a_new_customer_choose_switch_or_punch_out_of_current_customer, jobTitle), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (!CommonMethod.checkLocationPermission(context)) {
                    CommonMethod.showappSettingsAlert(context);
                } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showTurnOnLocations(context);
                } else if (!CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showappHightAccuracyAlert(context);
                } else if (!CommonMethod.checkBatterySaverMode(context)) {
                    CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
                } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
                    CommonMethod.showPhysicalSettingsAlert(context);
                }
                //------------------for customer------------------------
                else if (appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false)) {
                    nfcPunchDailog("IN");
                } else {
                    Intent customerIntent = new Intent(getActivity(), CustomerjobActivity.class);
                    // The picker is started from the host activity, so the result goes to the
                    // activity's onActivityResult with request code 648, not to this fragment. The
                    // job details screen below uses the same code.
                    getActivity().startActivityForResult(customerIntent, Constants.CUST_JOB_SELECTED);
                }
                break;

            case R.id.ll_task_single:
                if (SystemClock.elapsedRealtime() - mcustomerLastClickTime < 1000) {
                    return;
                }
                mcustomerLastClickTime = SystemClock.elapsedRealtime();
                if (btnProceed.getVisibility() == View.GONE && appPreferences.getBoolean("punchIn_status", false)) {
                    Toast toast = Toast.makeText(this.context, getString(R.string.to_select_a_new_customer_choose_switch_or_punch_out_of_current_customer, taskTitle), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (!isTask) {
                    // When customer selection is enabled and the label still shows the
                    // placeholder, the task picker is refused until a customer is chosen.
                    if ((mTvCustomerName.getText().equals(getString(R.string.select_customer_job, jobTitle))) && statusCustomer) {
                        Toast toast = Toast.makeText(this.context, this.context.getString(R.string.please_Select_cust_job, jobTitle), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // The job-selected flag is only ever set here, never cleared, and only
                        // when a customer number is present.
                        if (this.mTvCustomerNo != null) {
                            if (!this.mTvCustomerNo.getText().toString().isEmpty()) {
                                selneNorData.setJobSelected(true);
                            }
                        }
                        Intent taskIntent = new Intent(getActivity(), TasklistActivity.class);
                        getActivity().startActivityForResult(taskIntent, Constants.CUST_TASK_SELECTED);
                    }
                } else {

                    if (this.mTvCustomerNo != null) {
                        if (!this.mTvCustomerNo.getText().toString().isEmpty()) {
                            selneNorData.setJobSelected(true);
                        }
                    }
                    Intent taskIntent = new Intent(getActivity(), TasklistActivity.class);
                    getActivity().startActivityForResult(taskIntent, Constants.CUST_TASK_SELECTED);
                }
                break;

            case R.id.btnPunchOut:
                int sdk = android.os.Build.VERSION.SDK_INT;
                // From API 29 a predefined double-click effect is used, cancelling any running
                // vibration first. Older versions fall back to a 200 ms pulse.
                if (sdk >= android.os.Build.VERSION_CODES.Q) {
                    VibrationEffect mVibrationEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK);
                    myVib.cancel();
                    myVib.vibrate(mVibrationEffect);
                } else {
                    myVib.vibrate(200);
                }


                String sdkversion =  Build.VERSION.SDK;
                CommonMethod.printLog(context,"getPunchinorSwitch sdk version "+ sdkversion );

                if (!mTvCustomerName.getText().toString().equalsIgnoreCase(getString(R.string.select_customer_job, jobTitle))) {
                    project_jobInfo.setVisibility(View.GONE);
                }
                boolean punch_status = appPreferences.getBoolean("punchPrompt", false);
                // The debounce runs after the vibration, so a rapid second tap still vibrates but
                // does nothing else. mLastClickTime is only updated once every check has passed,
                // so a tap stopped by a permission or setting prompt does not start the 1500 ms
                // window.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                if (!CommonMethod.checkLocationPermission(context)) {
                    CommonMethod.showappSettingsAlert(context);
                } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showTurnOnLocations(context);
                } else if (!CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showappHightAccuracyAlert(context);
                } else if (!CommonMethod.checkBatterySaverMode(context)) {
                    CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
                } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) && punch_status && !Settings.canDrawOverlays(context)) {
                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    // This is started from the fragment, so request 1234 comes back to the
                    // fragment's onActivityResult. The overlay check only applies from API 23 to
                    // 29, and only when the punch prompt setting is on.
                    startActivityForResult(settingsIntent, 1234);

                    // Notification id 202 is reused, so repeated denials replace the same reminder
                    // instead of stacking.
                    CommonMethod.getNotification(context, context.getString(R.string.app_needs_to_drag_setting_for_punchprompt_alert), 202, "Permissions Reminder");
                } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
                    CommonMethod.showPhysicalSettingsAlert(context);
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    punchoutInputes = validatePunchOutInputs(etNotes.getText().toString(), etMileage.getText().toString(), "punchout");
                    if (punchoutInputes) {
                        String labele_Str = "Punch-out Event";
                        CommonMethod.setClickTrack(labele_Str, getActivity());
                        // punchOutAction is called from here only when ispaidbreaksTaken returns
                        // false.
                        boolean isPaidbreakTaken = ispaidbreaksTaken(false);


                        if (!isPaidbreakTaken) {
                            punchOutAction();
                        }
                    }

                }
                break;
            case R.id.btnSwitch:
                // Mileage is captured before the debounce, so even an ignored tap overwrites
                // punInMileage.
                punInMileage = etMileage.getText().toString();
                myVib.vibrate(150);

                if (mTvCustomerName.getText().toString().equalsIgnoreCase(getString(R.string.select_customer_job, jobTitle))) {
                    project_jobInfo.setVisibility(View.GONE);
                }
                // Together with the next check, this hides the job info button on every Switch
                // tap, whatever the job number is.
                if(selneNorData.getEventData().getJob_number().equalsIgnoreCase("0")) {
                    project_jobInfo.setVisibility(View.GONE);
                }
                if (!selneNorData.getEventData().getJob_number().equalsIgnoreCase("0")) {
                    project_jobInfo.setVisibility(View.GONE);
                }
                // The keyboard is hidden before any schedule dialog appears.
                View v1 = getActivity().getCurrentFocus();
                if (v1 != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                    }
                }
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The Proceed button reuses date_par at its own schedule check, so Proceed is
                // judged against the time of the last Switch tap or alert OK, not the time Proceed
                // itself was tapped.
                date_par = System.currentTimeMillis();


                currentScheduleJob = CommonMethod.checkIfScheduleExists1(context, mTvCustomerNo.getText().toString().trim(), date_par, schedulePreventTime);
                // With schedule prevention on there are four outcomes. No schedule gives a
                // blocking alert. A job scheduled for now punches normally. A job that is not due
                // gives an alert when COVID screening is on, and otherwise an offer to auto punch
                // in at the scheduled start.
                if (status_schedule_prevent) {
                    if (currentScheduleJob != null) {
                            if (currentScheduleJob.isJobScheduledNow()) {
                                getPunchinorSwitch();
                            } else {
                                if (is_covid_screening) {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                    builder1.setMessage(context.getString(R.string.selected_scheduled_job_not_plz_sync, jobTitle))
                                            .setCancelable(false)
                                            .setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    })
                                            .setNegativeButton("", null);

                                    AlertDialog alert = builder1.create();
                                    alert.show();

                                } else {
                                    // The guards below return early, so for these failures the
                                    // punch-in click tracking at the end of this case is skipped.
                                    // Other outcomes of this case still record it.
                                    punchinInputes = validatePunchinInputs(
                                            mTvCustomerNo.getText().toString(), etNotes.getText().toString(), etMileage.getText().toString(), mTvTaskNo.getText().toString(), etVehicleNo.getText().toString());
                                    if (!CommonMethod.checkLocationPermission(context)) {
                                        CommonMethod.showappSettingsAlert(context);
                                        return;
                                    } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                                        CommonMethod.showTurnOnLocations(context);
                                        return;
                                    } else if (!CommonMethod.checkHighAccuracy(context)) {
                                        CommonMethod.showappHightAccuracyAlert(context);
                                        return;
                                    } else if (!CommonMethod.checkBatterySaverMode(context)) {
                                        CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
                                        return;
                                    } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
                                        CommonMethod.showPhysicalSettingsAlert(context);
                                        return;
                                    } else if (punchinInputes) {
                                        currentDate = CommonMethod.getDateOnly(CommonMethod.getCurrentServiceFormatDate());
                                        startTime = CommonMethod.getTImeOnly(currentScheduleJob.getStart_Date());
                                        final Dialog alertDialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
                                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);

                                        jobName = currentScheduleJob.getJob_Name();
                                        // The job name and start time are saved before the user
                                        // answers, so they stay stored even if No is chosen.
                                        editor.putString("schedule_job_name", jobName);
                                        editor.putString("schedule_start_time", startTime);
                                        editor.apply();

                                        alertDialog.setContentView(R.layout.dialog_delete_customer_alert);
                                        alertDialog.setCancelable(false);
                                        TextView tvMessage = alertDialog.findViewById(R.id.delete_customer_alert_tvMessage);
                                        tvMessage.setText(context.getString(R.string.you_have_scheduled_this_job_at, jobTitle) + " " + startTime + " " + context.getString(R.string.would_you_like_to_auto_punchin_at) + " " + startTime + "?");

                                        Button btnYes = alertDialog.findViewById(R.id.delete_customer_alert_btnYes);
                                        btnYes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // The inputs are frozen so the selection cannot
                                                // change before the scheduled auto punch-in runs.
                                                // The cancel path of the auto punch alert does not
                                                // re-enable them here.
                                                llTask.setEnabled(false);
                                                llCustomer.setEnabled(false);
                                                etNotes.setEnabled(false);
                                                etMileage.setEnabled(false);
                                                btnSwitch.setEnabled(false);
                                                btnCheckPoint.setEnabled(false);
                                                speechToText.setEnabled(false);

                                                if (statusLoneWorker) {
                                                    loneworker_cb.setEnabled(false);
                                                }

                                                AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                                //Cancel all PunchIn service
                                                Intent intent = new Intent(context, SchedulingPunchInBroadcastService.class);
                                                // Cancelling only matches the alarm that was set if
                                                // the component class and request code are the same
                                                // as when it was scheduled, and extras are not part
                                                // of that match. The schedule id must parse as an
                                                // int, or this throws NumberFormatException inside
                                                // the click handler.
                                                int requestCode = Integer.parseInt(currentScheduleJob.getSchedule_Id());
                                                PendingIntent pendingIntent =
                                                        PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
                                                manager.cancel(pendingIntent);
                                                pendingIntent.cancel();

                                                //Cancel all Reminder service
                                                Intent intent1 = new Intent(context, SchedulingPunchInNotificationService.class);
                                                int requestCode1 = Integer.parseInt(currentScheduleJob.getSchedule_Id());
                                                PendingIntent pendingIntent1 =
                                                        PendingIntent.getService(context, requestCode1, intent1, PendingIntent.FLAG_IMMUTABLE);
                                                manager.cancel(pendingIntent1);
                                                pendingIntent1.cancel();

                                                // These three keys mark an auto punch-in as pending.
                                                // The cancel button of the auto punch alert resets
                                                // all three, so any new key added here belongs there
                                                // too.
                                                editor.putBoolean("key_is_job_autopunched_in", true);
                                                editor.putString("key_autopunchedin_sch_id", currentScheduleJob.getSchedule_Id());
                                                editor.putString("key_autopunchedin_sch_startdate", currentScheduleJob.getStart_Date());
                                                editor.apply();

                                                jobName = currentScheduleJob.getJob_Name();
                                                autoPunchDialogMsg.setText(getString(R.string.autopunch_in_continue_or_cancel_msg));
                                                callAutopunchInService(currentScheduleJob);
                                                alertDialog.dismiss();
                                            }
                                        });
                                        Button btnNo = alertDialog.findViewById(R.id.delete_customer_alert_btnNo);
                                        btnNo.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();

                                            }
                                        });
                                        alertDialog.show();

                                    }
                                }
                            }

                    } else {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                        builder1.setMessage(context.getString(R.string.selected_scheduled_job_not_plz_sync, jobTitle))
                                .setCancelable(false)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton("", null);

                        AlertDialog alert = builder1.create();
                        alert.show();
                    }
                } else {
                    // With schedule prevention off, Switch goes straight to the normal punch-in or
                    // switch flow.
                    getPunchinorSwitch();
                }
                // This is logged for every Switch tap past the debounce, including taps that ended
                // in a blocking alert.
                String labelStr = "Punch-in Event";
                CommonMethod.setClickTrack(labelStr, getActivity());
                break;
            case R.id.tv_vehicle_no:

                // A duration of 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(context, getString(R.string.to_select_a_new_customer_choose_switch_or_punch_out_of_current_customer, "Vehicle number"), 0).show();

                break;

            case R.id.btnCheckPoint:
                if (!mTvCustomerName.getText().toString().equalsIgnoreCase(getString(R.string.select_customer_job, jobTitle))) {
                    project_jobInfo.setVisibility(View.GONE);
                }
                // Unlike punch-out, the checkpoint stamps mLastClickTime before the checks. A tap
                // that ends in a permission prompt still blocks punch-out, switch and checkpoint
                // for 1500 ms.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                punchoutInputes = validatePunchOutInputs(etNotes.getText().toString(), etMileage.getText().toString(), "Checkpoint");
                // The guard order here differs from punch-out and Proceed: accuracy on API 28+,
                // then activity recognition, battery saver, permission, and accuracy below 28.
                if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {

                    CommonMethod.showTurnOnLocations(context);
                } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
                    CommonMethod.showPhysicalSettingsAlert(context);
                } else if (!CommonMethod.checkBatterySaverMode(context)) {
                    CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
                } else if (!CommonMethod.checkLocationPermission(context)) {
                    CommonMethod.showappSettingsAlert(context);
                } else if (!CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showappHightAccuracyAlert(context);
                } else if (punchoutInputes && CommonMethod.checkBatterySaverMode(context) && CommonMethod.checkLocationPermission(context)&& CommonMethod.checkHighAccuracy(context)) {
                    // The job, task and setting selection flags are cleared before the checkpoint
                    // is recorded.
                    selneNorData.setJobSelected(false);
                    selneNorData.setTaskSelected(false);
                    selneNorData.setSetting(false);
                    refreshNotes(etNotes.getText().toString().trim());
                    sqLiteAdapter.getLastEvent();
                    getcheckPoint(mTvCustomerNo.getText().toString(), mTvTaskNo.getText().toString(),
                            etNotes.getText().toString().trim(), etMileage.getText().toString(), etVehicleNo.getText().toString());
                }

                String labe_Str = "Checkpoint Event";
                CommonMethod.setClickTrack(labe_Str, getActivity());
                break;
            case R.id.btnProceed:
                myVib.vibrate(200);
                // These values are saved before the guards, so the vehicle number and mileage
                // persist even when a guard stops the proceed.
                editor.putBoolean("is_switch_screen_visible", false);
                editor.putString("vehicle_no_value",etVehicleNo.getText().toString());
                editor.putString("punch_in_mileage", etMileage.getText().toString());
                editor.apply();
                if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showTurnOnLocations(context);
                } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
                    CommonMethod.showPhysicalSettingsAlert(context);
                } else if (!CommonMethod.checkLocationPermission(context)) {
                    CommonMethod.showappSettingsAlert(context);
                } else if (!CommonMethod.checkHighAccuracy(context)) {
                    CommonMethod.showappHightAccuracyAlert(context);
                } else if (!CommonMethod.checkBatterySaverMode(context)) {
                    CommonMethod.simpleDailog(context, context.getString(R.string.please_disable_battery_saver));
                } else {
                    // Proceed uses checkIfScheduleExists, while Switch uses
                    // checkIfScheduleExists1. The two are not interchangeable here.
                    currentScheduleJob = CommonMethod.checkIfScheduleExists(context, mTvCustomerNo.getText().toString().trim(), date_par, schedulePreventTime);
                    if (status_schedule_prevent && currentScheduleJob == null) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                        builder2.setMessage(context.getString(R.string.employee_does_not_permit_to_punchin, empTitle, jobTitle))
                                .setCancelable(false)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton("", null);
                        AlertDialog alert = builder2.create();
                        alert.show();
                    } else {
                        getProceed();
                    }
                }
                String labe_str = "Proceed Event";
                CommonMethod.setClickTrack(labe_str, getActivity());
                break;
            case R.id.btnCancel:

                // Cancel brings the job info button back only when customer selection is enabled.
                if (statusCustomer) {
                    project_jobInfo.setVisibility(View.VISIBLE);
                } else {
                    project_jobInfo.setVisibility(View.GONE);
                }
                editor.putBoolean("is_switch_screen_visible", false);
                editor.apply();
                cancelProceed();
                break;

            case R.id.btnSpeak:
                // The previous validation error is cleared so it does not linger over dictated
                // text.
                etNotes.setError(null);
                startVoiceInput();

                String labels = "Speech to Text Event";
                CommonMethod.setClickTrack(labels, getActivity());
                break;
            case R.id.edit_notes:

                LogEventData lastEvent = sqLiteAdapter.getLastEvent();
                updateNotesDialog(context, lastEvent.getLastNotes());
                break;
            case R.id.dialog_alert_btnOk:
                llCustomer.setEnabled(false);
                llTask.setEnabled(false);
                etNotes.setEnabled(false);
                etMileage.setEnabled(false);
                btnSwitch.setEnabled(false);
                btnCheckPoint.setEnabled(false);
                speechToText.setEnabled(false);
                if (statusLoneWorker) {
                    loneworker_cb.setEnabled(false);
                }
                // The flag is set before the job number is looked up, so it stays true even when
                // no stored schedule is found.
                editor.putBoolean("keep_autopunch_service", true);
                editor.apply();

                date_par = System.currentTimeMillis();
                String jobno = appPreferences.getString("delayed_autopunch_jobno", "");

                // Auto punch-in restarts only when a delayed job number is stored and its schedule
                // is still found for the current time.
                if (!jobno.equals("")) {
                    currentScheduleJob = CommonMethod.checkIfScheduleExists1(context, jobno, date_par, schedulePreventTime);
                    if (currentScheduleJob != null) {
                        callAutopunchInService(currentScheduleJob);
                        editor.putBoolean("keep_autopunch_service", true);
                        editor.apply();
                    }
                }


                break;
            case R.id.dialog_alert_cancel:
                // EnableServices is posted before the auto punch flags are cleared and the alarm
                // is cancelled.
                EventBus.getDefault().post(new EnableServices());
                editor.putBoolean("keep_autopunch_service", false);
                editor.putBoolean("key_is_job_autopunched_in", false);
                editor.putString("key_autopunchedin_sch_id", "");
                editor.putString("key_autopunchedin_sch_startdate", "");
                editor.apply();
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, ScheduleAutoPunchInBroadcastService.class);
                // Request code 1 and ScheduleAutoPunchInBroadcastService must be the same as where
                // the auto punch-in alarm is set, or this cancel matches nothing.
                PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
                break;
            case R.id.attachment:
                // Attachment context is read from static fields on SelneNorData, which must
                // already hold the current punch when this button is tapped.
                SelneNorData.ATCH_CHECK_POINT = false;
                boolean file_upload = appPreferences.getBoolean("file_uploaded", false);
                boolean isLastLog_checkpoint = appPreferences.getBoolean("is_last_log_checkpoint", false);
                String job_no = SelneNorData.ATCH_JOB_NO;
                String task_no = SelneNorData.ATCH_TASK_NO;
                String appsSetting = SelneNorData.ATCH_LOCAL_APP_SETTINGS;
                boolean islone = SelneNorData.ATCH_IS_LONE;
                String autopunchaction = SelneNorData.ATCH_LAST_PUNCHINOUT_ACTION;
                // Once an attachment is uploaded the button only shows a notice. The 1200 ms
                // debounce applies only to the upload path.
                if (file_upload) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(context.getString(R.string.attachment_is_uploaded));
                    builder.setPositiveButton(context.getString(R.string.ok), null);
                    builder.show();
                } else {
                    if (SystemClock.elapsedRealtime() - mcustomerLastClickTime < 1200) {
                        return;
                    }
                    mcustomerLastClickTime = SystemClock.elapsedRealtime();
                    String date_time = null;
                    String log_id = null;

                    // is_last_log_checkpoint decides whether the attachment belongs to the last
                    // checkpoint or to the last punch event. The upload is tied to that row's time
                    // and log id.
                    if (isLastLog_checkpoint) {
                        LastCheckPointData eventData = sqLiteAdapter.getCheckPointLastEvent();
                        date_time = eventData.getDate_time();
                        log_id = eventData.getLogId();
                        getAttachment(false, date_time, log_id, true, job_no, task_no, appsSetting, islone, autopunchaction);
                    } else {
                        LogEventData eventData = sqLiteAdapter.getLastEvent();
                        date_time = eventData.getDate_time();
                        log_id = eventData.getLogId();
                        getAttachment(false, date_time, log_id, false, job_no, task_no, appsSetting, islone, autopunchaction);
                    }

                }

                String labelStrLane = "Punch-in Attachment Event";
                CommonMethod.setClickTrack(labelStrLane, getActivity());
                break;
            case R.id.attachment_punchout:
                SelneNorData.ATCH_CHECK_POINT = false;
                // Punch-out uses its own uploaded flag, but shares is_last_log_checkpoint with the
                // punch-in attachment.
                boolean pout_file_upload = appPreferences.getBoolean("pout_file_uploaded", false);
                boolean pout_isLastLog_checkpoint = appPreferences.getBoolean("is_last_log_checkpoint", false);
                String pout_job_no = SelneNorData.ATCH_JOB_NO;
                String pout_task_no = SelneNorData.ATCH_TASK_NO;
                String pout_appsSetting = SelneNorData.ATCH_LOCAL_APP_SETTINGS;
                boolean pout_islone = SelneNorData.ATCH_IS_LONE;
                String pout_autopunchaction = SelneNorData.ATCH_LAST_PUNCHINOUT_ACTION;
                if (pout_file_upload) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(context.getString(R.string.attachment_is_uploaded));
                    builder.setPositiveButton(context.getString(R.string.ok), null);
                    builder.show();
                } else {
                    if (SystemClock.elapsedRealtime() - mcustomerLastClickTime < 1200) {
                        return;
                    }

                    mcustomerLastClickTime = SystemClock.elapsedRealtime();
                    String date_time = null;
                    String log_id = null;
                    if (pout_isLastLog_checkpoint) {
                        LastCheckPointData eventData = sqLiteAdapter.getCheckPointLastEvent();
                        date_time = eventData.getDate_time();
                        log_id = eventData.getLogId();
                        getAttachment(false, date_time, log_id, true, pout_job_no, pout_task_no, pout_appsSetting, pout_islone, pout_autopunchaction);
                    } else {
                        LogEventData eventData = sqLiteAdapter.getLastEvent();
                        date_time = eventData.getDate_time();
                        log_id = eventData.getLogId();

                        getAttachment(false, date_time, log_id, false, pout_job_no, pout_task_no, pout_appsSetting, pout_islone, pout_autopunchaction);
                    }
                }

                String label_str = "Punch out Attachemnt Event";
                CommonMethod.setClickTrack(label_str, getActivity());
                break;
            case R.id.unpaid_break_iv:
                LogUnpaidBreakData unpaidBreakData= sqLiteAdapter.getUnpaidBreakData();

                // Nothing happens when the break setting is off. When it is on, "yes" means the
                // break was already recorded, compared without regard to case.
                if ((status_break && !"yes".equalsIgnoreCase(unpaidBreakData.getIs_break_updated()))) {
                    showUnpaidBreak(true);
                    checklistUpdated = true;
                }else if(status_break && "yes".equalsIgnoreCase(unpaidBreakData.getIs_break_updated())){
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(context.getString(R.string.brk_alredy_updated));
                    builder.setPositiveButton(context.getString(R.string.ok), null);
                    builder.show();
                }
                    break;

            case R.id.checklist_iv:

                LogUnpaidBreakData unpaidBreaksData= sqLiteAdapter.getUnpaidBreakData();

                // A missing row or a checklist state of "no" shows the no-checklist notice.
                // Otherwise the dialog opens only when the checklist setting is on and the state
                // is not "yes".
                if(unpaidBreaksData != null && !"no".equalsIgnoreCase(unpaidBreaksData.getIs_checklist_updated())){
                    if ((status_checklist && !"yes".equalsIgnoreCase(unpaidBreaksData.getIs_checklist_updated()))) {
                        picUpdated = true;
                        getChecklistAlert(false, unpaidBreaksData.getPunch_out_time(), unpaidBreaksData.getLogId(),
                                unpaidBreaksData.getJob_number(), unpaidBreaksData.getTask_number(),
                                CommonMethod.localAppSettings(context, false, unpaidBreaksData.getPunchout_action(), ""),
                                false, unpaidBreaksData.getPunchout_action());
                    }else if(status_checklist && "yes".equalsIgnoreCase(unpaidBreaksData.getIs_checklist_updated())){
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                        builder.setMessage(context.getString(R.string.checklist_alredy_updated));
                        builder.setPositiveButton(context.getString(R.string.ok), null);
                        builder.show();
                    }
                }else{
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(context.getString(R.string.no_checklist));
                    builder.setPositiveButton(context.getString(R.string.ok), null);
                    builder.show();
                }

                break;
            case R.id.project_jobMoreInfo:
                final Job finalJob;
                if ((mTvCustomerName.getText().toString().trim() != null && !mTvCustomerName.getText().toString().trim().isEmpty()) || mTvCustomerNo.getText().toString().trim() != null) {
                    // The bottom sheet is shown before its rows are configured, and the rows are
                    // adjusted while it is visible.
                    View sheetView = LayoutInflater.from(context).inflate(R.layout.fragment_bottom_sheet_dialog_home_screen, null);

                    bottomSheetDialog = new BottomSheetDialog(context);

                    bottomSheetDialog.setContentView(sheetView);
                    bottomSheetDialog.show();

                    LinearLayout job_call_homescreen = sheetView.findViewById(R.id.job_call_homescreen);
                    LinearLayout action_mobile = sheetView.findViewById(R.id.action_mobile);
                    LinearLayout direction_ll_homescreen = sheetView.findViewById(R.id.direction_ll_homescreen);
                    projectPlus_homeScreen = sheetView.findViewById(R.id.projectJobimageButton);
                    String job_number;
                    // On the punch-in label or the switch screen, the job comes from the on-screen
                    // customer number. Otherwise it comes from the last stored event.
                    if (btnSwitch.getText().toString().trim().equalsIgnoreCase(getString(R.string.punch_in)) || (btnProceed.getVisibility() == View.VISIBLE && btnCancel.getVisibility() == View.VISIBLE)) {
                        job_number = this.mTvCustomerNo.getText().toString().trim();
                    } else {
                        job_number = sqLiteAdapter.getLastEvent().getJob_number();
                    }

                    if (job_number == null) {
                        Toast.makeText(context, context.getString(R.string.job_not_available_plz_sync, jobTitle), Toast.LENGTH_LONG).show();
                        bottomSheetDialog.dismiss();
                        // The sheet is already showing, so it is dismissed before leaving the
                        // switch.
                        break;
                    }
                    finalJob = sqLiteAdapter.getJobDetails(job_number);

                    if (finalJob == null) {
                        Toast.makeText(context, context.getString(R.string.job_not_available_plz_sync, jobTitle), Toast.LENGTH_LONG).show();
                        bottomSheetDialog.dismiss();
                    } else {
                        if ((finalJob.getJobPhone() == null) || (finalJob.getJobPhone().length() == 0)) {
                            action_mobile.setVisibility(View.GONE);
                        }
                        // A zero latitude or longitude is treated the same as a missing one, and
                        // the directions row is hidden.
                        if (finalJob.getJobLatitude() == null || finalJob.getJobLongitude() == null) {
                            direction_ll_homescreen.setVisibility(View.GONE);
                        } else {
                            double lon = CommonMethod.getdoubleValue(finalJob.getJobLongitude());
                            double lat = CommonMethod.getdoubleValue(finalJob.getJobLatitude());
                            if ((lon != 0) && (lat != 0)) {
                                direction_ll_homescreen.setVisibility(View.VISIBLE);
                            } else {
                                direction_ll_homescreen.setVisibility(View.GONE);
                            }

                        }
                        // The Project Plus row is only made visible when that setting is on and is
                        // never hidden here.
                        if (appPreferences.getBoolean("key_setting_project_plus", false)) {
                            projectPlus_homeScreen.setVisibility(View.VISIBLE);
                        }

                        job_call_homescreen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), CustomerDetailsActivityTabView.class);
                                intent.putExtra("jobDetails", finalJob);
                                getActivity().startActivityForResult(intent, Constants.CUST_JOB_SELECTED);
                                bottomSheetDialog.cancel();
                            }
                        });
                        action_mobile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                                // Uri.encode keeps characters such as '#' in the phone number from
                                // cutting the tel: URI short.
                                dialIntent.setData(Uri.parse("tel:" + Uri.encode(finalJob.getJobPhone().trim())));
                                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(dialIntent);
                                bottomSheetDialog.cancel();
                            }
                        });
                        projectPlus_homeScreen.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent chat = new Intent(getActivity(), ProjectplusActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "job");
                                bundle.putString("jobNumber", selneNorData.getEventData().getJob_number());
                                chat.putExtras(bundle);
                                startActivity(chat);
                                Navigation_drawer.sectionType = Navigation_drawer.SectionType.CHAT;
                                bottomSheetDialog.cancel();
                            }
                        });
                        direction_ll_homescreen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Directions need the last known device location as the start
                                // point. When there is none, a toast is shown instead.
                                Location recentLocation = Constants.recentLocation;
                                if (recentLocation != null) {
                                    try {
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + recentLocation.getLatitude() + "," + recentLocation.getLongitude() + "&daddr=" + finalJob.getJobLatitude() + "," + finalJob.getJobLongitude()));
                                        startActivity(intent);
                                    }catch (ActivityNotFoundException e){e.printStackTrace();}
                                } else {
                                    CommonMethod.setToast(context, context.getString(R.string.location_not_available));
                                }
                                bottomSheetDialog.cancel();
                            }
                        });

                    }

                }
                break;
        }

    }

    /**
     * Home screen fragment. Feature flags are read from the "appPreference" store once per view
     * creation, and the fragment also listens on the default EventBus, to connectivity changes and to
     * web service completions.
     */
    private SelneNorData selneNorData = null;
    // global variable for Application Context
@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        vehicleNames= new String[]{context.getString(R.string.front_view),context.getString(R.string.rear_view),context.getString(R.string.right_view),context.getString(R.string.left_view),context.getString(R.string.dashboard)} ;
        CommonMethod.hideKeyboard(getActivity());
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        no_connection_ll=view.findViewById(R.id.no_connect_ll);

        selneNorData = (SelneNorData) context.getApplicationContext();
        sqLiteAdapter = SQLiteAdapter.getInstance(getContext());

        findIds(view);
        initiaizeViews();
        // The receiver is only created here. It is registered in onResume and unregistered in
        // onPause, so the two calls stay paired across every resume and pause.
        networkChangeReceiver=new NetworkChangeReceiver(this);
        CommonMethod.printLog(context,"networkChangeReceiver "+networkChangeReceiver);
        // Feature settings
        is_covid_screening=appPreferences.getBoolean("key_setting_covid_screening", false);
        statusTask = appPreferences.getBoolean("keySettingTaskList", false);
        statusCustomer = appPreferences.getBoolean("keySettingCustomerList", true);
        statusCheckPoint = appPreferences.getBoolean("keySettingCheckPoint", false);
        statusMileage = appPreferences.getBoolean("keySettingMileage", false);
        statusNotes = appPreferences.getBoolean("keySettingNotes", false);
        statusLocation = appPreferences.getBoolean("keySettingLocation", true);
        statusIntermediates = appPreferences.getBoolean("keyIntermediateLocation", false);
        statusLocationEnforce = appPreferences.getBoolean("locationEnforce", false);
        statusAddPhoto = appPreferences.getBoolean("key_setting_add_photo", false);
        status_checklist = appPreferences.getBoolean("key_setting_checklist", false);
        isTask = appPreferences.getBoolean("key_setting_job_task_assign", true);
        statusBlockPunch = appPreferences.getBoolean("key_setting_block_punch", false);
        statusLoneWorker = appPreferences.getBoolean("key_lone_setting", false);//lone settings
        statusAudio = appPreferences.getBoolean("key_setting_add_audio", false);

        statusVehicleInspection = appPreferences.getBoolean("key_setting_add_vehicle_inspection", false);
        statusNfc = appPreferences.getBoolean("key_setting_add_nfc", false);
        statusSignature = appPreferences.getBoolean("key_setting_add_signature", false);
        statusCamera = appPreferences.getBoolean("key_setting_add_camera", false);
        isTaskMandatory = appPreferences.getBoolean("key_setting_tasklist_mandatory", false);
        isCustomerMandatory = appPreferences.getBoolean("key_setting_customerlist_mandatory", false);
        isNotesMandatory = appPreferences.getBoolean("key_setting_notes_mandatory", false);
        isMileageMandatory = appPreferences.getBoolean("key_setting_mileage_mandatory", false);
        isAlphaNumericEnabled = appPreferences.getBoolean("KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM", false);
        // Missing keys fall back to the defaults given, so customer list and location are on and
        // task list is off on a fresh install.
        stausNfcPunchMandatory = appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);

        statusPaidbreak = appPreferences.getBoolean("KEY_SETTING_PAID_BREAK", false);//paidbreak settings
        status_break = appPreferences.getBoolean("break_setting", false);
        // Shift length and break time read as 0 when never stored.
        shift_time = appPreferences.getInt("shiftlength", 0);
        break_duratn = appPreferences.getInt("breaktime", 0);

        jobTitle = appPreferences.getString("key_setting_job_title", "Customer job");
        taskTitle = appPreferences.getString("key_setting_task_title", "Task Or Service");
        // A mandatory NFC punch always forces punch blocking on, whatever the stored block punch
        // setting says.
        if (stausNfcPunchMandatory) {
            statusBlockPunch = true;
        }
        schedule_geo_autopunch = appPreferences.getBoolean("key_setting_schedule_autopunch", false);
        automatic_geo_punch = appPreferences.getBoolean("key_setting_unschedule_geo_autopunch", false);
        sPunchPrompt = appPreferences.getBoolean("punchPrompt", false);
        // Upper-cases only the first letter, e.g. "customer job" becomes "Customer job". The empty
        // check keeps substring(0, 1) from throwing on "".
        if (jobTitle != null && !jobTitle.isEmpty()) {
            String cap = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);
            jobTitle = cap;
        }

        if (taskTitle != null && !taskTitle.isEmpty()) {
            String cap1 = taskTitle.substring(0, 1).toUpperCase() + taskTitle.substring(1);
            taskTitle = cap1;
        }
        empTitle = appPreferences.getString("key_setting_employee_title", "Employee");
        if (empTitle != null && !empTitle.isEmpty()) {
            String cap = empTitle.substring(0, 1).toUpperCase() + empTitle.substring(1);
            empTitle = cap;
        }

        // The headings need the capitalised titles, so they are set only after the titles above
        // are fixed.
        customerHeading.setText(getString(R.string.customer_job, jobTitle));
        taskHeading_tv.setText(getString(R.string.task_or_service, taskTitle));

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        setSortStatus();
        // The greenrobot EventBus throws if the same subscriber registers twice, so registration
        // is guarded for when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        CommonMethod.printLog(context,"HOME FRAGMENT ON CREATE CALLED");
        mAppUpdateManager = AppUpdateManagerFactory.create(getActivity());
        inAppUpdate(mAppUpdateManager);
        if(!CommonMethod.isOnline(context))
            no_connection_ll.setVisibility(View.VISIBLE);
        else
            no_connection_ll.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistration failures are only printed, so tearing down the view cannot be aborted by
        // the bus.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
        // The flag is cleared on every view teardown, so readers see the switch screen as hidden
        // once this view is gone.
        editor.putBoolean("is_switch_screen_visible", false);
        editor.apply();
    }

    @Override
    public void onNetworkChanged(boolean status)
    {
        CommonMethod.printLog(context,"home fragment onNetworkChanged status "+status);
        if(status) {
            no_connection_ll.setVisibility(View.GONE);
            CommonMethod.printLog(context,"home fragment onNetworkChanged gone "+status);
        }else {
            CommonMethod.printLog(context,"home fragment onNetworkChanged visible "+status);
            no_connection_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered. This depends on onResume having run
        // before every pause.
        if(networkChangeReceiver!=null)
            context.unregisterReceiver(networkChangeReceiver);
    }

    @Override
    @TargetApi(17)
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                CommonMethod.printLog(context, "Grant permissions length is " + grantResults.length);

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        }
                    }

                } else {

                    // A denied request leads to the settings prompt only below API 33. From 33 up,
                    // a denial is passed over without any dialog.
                    if (Build.VERSION.SDK_INT < 33) {

                        AlertDialog.Builder alertde = new AlertDialog.Builder(context);
                        alertde.setMessage(context.getString(R.string.please_allow_external_storage_permission))
                                .setCancelable(false)
                                .setPositiveButton("App Settings", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                        Intent mIntent = new Intent();
                                        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A "package" URI holding this app's package name opens
                                        // this app's own details page in system settings.
                                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                        mIntent.setData(uri);
                                        context.startActivity(mIntent);
                                    }
                                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                        alertde.create().show();
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean keepAutoPunching = appPreferences.getBoolean("keep_autopunch_service", false);
        // An auto-punch kept pending is honoured only while its schedule is still current.
        // Otherwise services are re-enabled and every auto-punch key is reset to false or "" so
        // that later reads see no auto-punched job.
        if (selneNorData.isActivityActive() && keepAutoPunching) {
            String autoPunchedinJobStartDate = appPreferences.getString("key_autopunchedin_sch_startdate", "");
            CommonMethod.printLog(context, " delayed autopunch" + keepAutoPunching + "  " + autoPunchedinJobStartDate + "    " + isScheduleExistNow(autoPunchedinJobStartDate));
            if (isScheduleExistNow(autoPunchedinJobStartDate))
                autoPunchDialogMsg.setText(context.getString(R.string.click_ok));
            else {
                EventBus.getDefault().post(new EnableServices());
                editor.putBoolean("keep_autopunch_service", false);
                editor.putBoolean("key_is_job_autopunched_in", false);
                editor.putString("key_autopunchedin_sch_id", "");
                editor.putString("key_autopunchedin_sch_startdate", "");
                editor.apply();
            }
        }
        EventBus.getDefault().post(new Navigation_drawer());

        updateUiWithSettings();

        // The trailing "*" is painted red to mark a required field. The span covers only that
        // character: with a label of "Mileage", start is 7 and end is 8.
        if (isMileageMandatory) {

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(context.getString(R.string.mileage));
            int start = ssb.length();
            ssb.append(colored);
            int end = ssb.length();
            ssb.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mileageHeading.setText(ssb);
        }
        // When mobilicSetting is "ON" in any letter case, both mileage and vehicle get the red
        // marker, even if mileage itself is not set as mandatory.
        if (mobilicSetting.equalsIgnoreCase("ON")) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(context.getString(R.string.mileage));
            int start = ssb.length();
            ssb.append(colored);
            int end = ssb.length();
            ssb.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mileageHeading.setText(ssb);

            SpannableStringBuilder ssb1 = new SpannableStringBuilder();
            ssb1.append(context.getString(R.string.vehicle));
            int start1 = ssb1.length();
            ssb1.append(colored);
            int end1 = ssb1.length();
            ssb1.setSpan(new ForegroundColorSpan(Color.RED), start1, end1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vehicleNoHeading.setText(ssb1);

        }
        CommonMethod.setScreenTrack("Home Screen", getActivity());
        LogEventData lastPunchoutData = sqLiteAdapter.getLastEvent();
        setSortStatus();
        // The paid break state is derived from the last logged event, which is read fresh on every
        // resume.
        updatePaidbreakStatus(lastPunchoutData);
        // The connectivity receiver is registered on every resume, matched by the unregister in
        // onPause.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkChangeReceiver, filter);
        // The banner is set from the current connection state straight away, the same way
        // onCreateView does it, rather than waiting for a broadcast.
        if (!CommonMethod.isOnline(context)) {
            no_connection_ll.setVisibility(View.VISIBLE);
        }else
            no_connection_ll.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        eventData = new LogEventData();
        // Job and task numbers are captured into a fresh LogEventData on every start, so values
        // from an earlier start never carry over.
        if (selneNorData.isJobSelected()) {
            if (selneNorData.getJobName() != null && !selneNorData.getJobName().equals("")) {
                mTvCustomerName.setVisibility(View.VISIBLE);
                mTvCustomerName.setText(selneNorData.getJobName());


                // The job info button is shown only for a job number other than "0".
                if (!selneNorData.getJobNumber().equalsIgnoreCase("0"))
                    project_jobInfo.setVisibility(View.VISIBLE);
            }


            // A job number of "0" or null counts as no numbered job. In that case every input, and
            // the lone worker box when that setting is on, is enabled again.
            if (selneNorData.getJobNumber() != null && !selneNorData.getJobNumber().equals("0")) {
                if (isAlphaNumericEnabled)
                    mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());
                mTvCustomerNo.setText(selneNorData.getJobNumber());
                eventData.setJob_number(selneNorData.getJobNumber());
            } else {
                llCustomer.setEnabled(true);
                llTask.setEnabled(true);
                etNotes.setEnabled(true);
                etMileage.setEnabled(true);
                btnSwitch.setEnabled(true);
                btnCheckPoint.setEnabled(true);
                speechToText.setEnabled(true);
                if(statusLoneWorker)
                    loneworker_cb.setEnabled(true);
            }
        }
        if (selneNorData.isTaskSelected()) {
            if (selneNorData.getTaskName() != null) {
                mTvTaskName.setText(selneNorData.getTaskName());
            }
            // Any non-null task number, "0" included, is displayed and recorded.
            if ((selneNorData.getTaskNumber() != null && !selneNorData.getTaskNumber().equals("0")) || (selneNorData.getTaskNumber() != null && selneNorData.getTaskNumber().equals("0"))) {
                mTvTaskNo.setText(selneNorData.getTaskNumber());
                eventData.setTask_number(selneNorData.getTaskNumber());
            }
        }
    }

    @Override
    public void onPunchOutStatus(int type, boolean status) {
    }

    @Override
    public void onWebServiceComplete(Object completeObject, int type) {
        // Type 1 ends a sync: it closes the progress dialog if one is showing and announces
        // SyncStatus. Type 2 continues a switch.
        switch (type) {
            case 1:
                if (progressDialog != null)
                    progressDialog.dismiss();
                EventBus.getDefault().post(new SyncStatus());
                break;
            case 2:
                selneNorData.setProceedStatus(true);
                // Validation runs against the fields on screen, but the punch out uses the notes
                // and mileage already saved under "out_note" and "out_mileage".
                punchoutInputes = validatePunchOutInputs(etNotes.getText().toString(), etMileage.getText().toString(), "Switch");
                if (punchoutInputes) {
                    String notes = appPreferences.getString("out_note", "");
                    String mileage = appPreferences.getString("out_mileage", "");
                    getPunchOut(notes, mileage, true);
                }
                // The re-enter marker is cleared whether or not the inputs passed validation.
                editor.putString(Constants.RE_ENTER, "");
                editor.apply();
                CommonMethod.printLog(context,"switch Homefragment ");
                break;
        }
    }

    /**
     * Shows the captured photo full screen and uploads it only after the user confirms.
     */
    public void previewCapturedImage() {
        // The shared attachment values are copied into finals when the preview opens, so the
        // upload uses these values even if the statics change before the button is pressed.
        final String logid = SelneNorData.ATCH_LOGID;
        final String timestamp = SelneNorData.ATCH_PUNCHOUTIME;
        final boolean isSwitch = SelneNorData.ATCH_SWITCH;
        final boolean isfrmCheckPoint = SelneNorData.ATCH_CHECK_POINT;
        final String localAppsettings = SelneNorData.ATCH_LOCAL_APP_SETTINGS;

        mDialog = new Dialog(getActivity(), R.style.MyMaterialTheme_AppBarOverlay);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(R.layout.camera_pics1);
        ImageView img = mDialog.findViewById(R.id.image_view);
        img.setImageURI(fileUri);

        Button btn_upload = mDialog.findViewById(R.id.bitmap_submit);
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                mDialog.cancel();
                // The hosting activity must implement LastLogCompleteListener, or this cast throws
                // when upload is pressed.
                new UploadFilerToServerAsync(context, fileUri, "camera", (LastLogCompleteListener) context, logid, timestamp, isSwitch, isfrmCheckPoint, localAppsettings).execute();
                // The uploaded flags are set only outside a switch, and they are set as soon as
                // the upload task starts, not when it finishes.
                if (!isSwitch) {
                    editor.putBoolean("pout_file_uploaded", true);
                    editor.putBoolean("file_uploaded", true);
                    editor.apply();
                }
            }
        });
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mDialog.cancel();
            }
        });
        mDialog.show();
    }

    /**
     * Home tab that shows the current punch state, the selected job and task, today's and this week's
     * worked time, and the notes and mileage inputs. It reacts to log events, network changes, web
     * results and the covid checkbox.
     */

    /**
     * Applies the latest log event and schedule to the screen and the shared selection. It returns
     * early, leaving every view unchanged, while a kept auto-punch still has a running schedule.
     */
    public void refeshEvent(LogEventData event,ScheduleJob schedule,boolean logStatus){
         this.eventData=event;
         this.scheduling=schedule;
        boolean statusAutoSwitch = appPreferences.getBoolean("is_switch_screen_visible", false);
        boolean isKeepAutoPunch = appPreferences.getBoolean("keep_autopunch_service", false);

        CommonMethod.printLog(context, "home fragment on resume called" + selneNorData.isActivityActive()+"  "+isKeepAutoPunch);

        if (selneNorData.isActivityActive()) {
            if (isKeepAutoPunch) {

                String startDate = appPreferences.getString("key_autopunchedin_sch_startdate", "");

                CommonMethod.printLog(context, " delayed autopunch" + isKeepAutoPunch + "  " + startDate + "    " + isScheduleExistNow(startDate));

                // While the auto-punched schedule is still running, only the dialog message is
                // set. The rest of the refresh waits for a later call.
                if (isScheduleExistNow(startDate)) {
                    autoPunchDialogMsg.setText(context.getString(R.string.click_ok));
                    return;
                } else {
                    // When the schedule is over, services are re-enabled and all four auto-punch
                    // keys are cleared together. Any one left behind would leave the auto-punch
                    // state half set.
                    EventBus.getDefault().post(new EnableServices());
                    editor.putBoolean("keep_autopunch_service", false);
                    // store boolean value that value of job is auto punchdin or not
                    editor.putBoolean("key_is_job_autopunched_in", false);
                    editor.putString("key_autopunchedin_sch_id", "");
                    editor.putString("key_autopunchedin_sch_startdate", "");

                    editor.apply();

                }
            }
        }

        // On log out the shared job and task selection is emptied, so the next punch-in starts
        // with nothing chosen.
        if (eventData.getPunched_status().equals("LOG OUT")) {
            mTvCustomerName.setVisibility(View.VISIBLE);
            mTvTaskName.setVisibility(View.VISIBLE);

            mTvTaskNo.setVisibility(View.GONE);
            mTvCustomerNo.setVisibility(View.GONE);

            selneNorData.setJobSelected(false);
            selneNorData.setTaskSelected(false);
            selneNorData.setJobName(null);
            selneNorData.setJobNumber(null);
            selneNorData.setJobAlphaNumericNumber(null);
            selneNorData.setTaskName(null);
            selneNorData.setTaskNumber(null);

            // Auto-switch counts as on if either the stored preference or
            // SelneNorData.ATCH_SWITCH is set.
            statusAutoSwitch = !statusAutoSwitch ? SelneNorData.ATCH_SWITCH : statusAutoSwitch;
            // The lone worker box stays checked and locked only if it was already checked during
            // an auto-switch. Otherwise it is reset to unchecked and editable, or hidden when lone
            // worker is off.
            if (statusLoneWorker && statusAutoSwitch && loneworker_cb.isChecked()) {
                loneworker_cb.setVisibility(View.VISIBLE);
                loneworker_cb.setEnabled(false);
                loneworker_cb.setChecked(true);
            } else if (statusLoneWorker) {
                loneworker_cb.setEnabled(true);
                loneworker_cb.setChecked(false);
                loneworker_cb.setVisibility(View.VISIBLE);
            } else
                loneworker_cb.setVisibility(View.GONE);
        }

        if (eventData.getPunched_status().equals("LOG IN")) {

            // Job and task are rebuilt from the event only while the proceed button is showing.
            // Names come from the local database by the event's numbers.
            if (btnProceed.getVisibility() == View.VISIBLE){
                selneNorData.setJobName(null);
                selneNorData.setJobNumber(null);
                selneNorData.setJobAlphaNumericNumber(null);
                selneNorData.setTaskName(null);
                selneNorData.setTaskNumber(null);
                CommonMethod.printLog(context,"printlogsssssssssssssssss"+eventData.getJob_number());
                selneNorData.setJobName(sqLiteAdapter.getJobName(eventData.getJob_number()));
                selneNorData.setJobNumber(eventData.getJob_number());
                selneNorData.setJobAlphaNumericNumber(sqLiteAdapter.getAlphaNumericJobName(eventData.getJob_number()));
                selneNorData.setTaskName(sqLiteAdapter.getTaskName(eventData.getTask_number()));
                selneNorData.setTaskNumber(eventData.getTask_number());
                selneNorData.setJobSelected(true);
                selneNorData.setTaskSelected(true);
            }

        }

        // The formatted date is split on spaces. Index 0 goes to the date view and indexes 2 and 3
        // to the time view, so at least four parts are expected.
        String todays_date = CommonMethod.getFormattedDate(eventData.getDate_time());
        String[] date_arr = todays_date.split(" ");
        SQLiteAdapter dbAdapter = SQLiteAdapter.getInstance(getContext());

        // The proceed flag is cleared right away so the delayed punch-in below fires only once per
        // proceed. Mileage and notes are read now, but the customer and task numbers are read from
        // the views when the handler runs.
        if (selneNorData.isProceedStatus()) {
            editor.putBoolean("backPressed", false);
            editor.putBoolean("punchIn_status", false);
            editor.apply();
            final String inMileage = appPreferences.getString("mileage", "");
            final String inNotes = appPreferences.getString("notes", "");
            mTvPuchedInOut.setText(getString(R.string.punched_out));
            mTvPuchedInOut.setTextColor(getResources().getColor(R.color.red));
            showPunchedOutStatus();
            selneNorData.setProceedStatus(false);

            // Runs on this thread's looper about one second later (1001 ms).
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    CommonMethod.printLog(context, "handler called");
                    getPunchIn(mTvCustomerNo.getText().toString().trim(), mTvTaskNo.getText().toString().trim(), inNotes, inMileage, true, covid_checklist_id);
                }
            }, 1001);
        } else if (eventData.getPunched_status().equalsIgnoreCase("LOG IN") || eventData.getPunched_status().equalsIgnoreCase("Punch%20Prompt")) {
            mTvIn.setText(date_arr[2] + " " + date_arr[3]);
            mTvIndate.setText(date_arr[0]);
            // A stored "switch" punch status shows the switching panel in place of the punch-in
            // and punch-out panels.
            if (appPreferences.getString(Constants.PUNCH_STATUS, "").equalsIgnoreCase("switch")) {
                mTvPuchedInOut.setText(getString(R.string.select_items_and_proceed_cancel));
                mTvPuchedInOut.setTextColor(getResources().getColor(R.color.orange));
                punchin_home.setVisibility(View.GONE);               //punchin
                projectPlus_homeScreen.setVisibility(View.GONE);
                punchout_home.setVisibility(View.GONE);              //punchout
                switching.setVisibility(View.VISIBLE);
                CommonMethod.printLog(context, "switch called");
            } else {
                mTvPuchedInOut.setText(getString(R.string.punched_in));
                mTvPuchedInOut.setTextColor(getResources().getColor(R.color.grey_header));
                punchin_home.setVisibility(View.VISIBLE);            //punchin
                // Project plus is shown only when its setting is on and customers are enabled.
                if (appPreferences.getBoolean("key_setting_project_plus", false) && statusCustomer) {
                    projectPlus_homeScreen.setVisibility(View.VISIBLE);
                }
                punchout_home.setVisibility(View.GONE);              //punchout
                switching.setVisibility(View.GONE);
                project_jobInfo.setVisibility(View.GONE);
                pOutAttachment.setVisibility(View.GONE);

            }
            editor.putBoolean("punchIn_status", true);
            editor.apply();
            showPunchedInStatus(logStatus);
            // The local job list is touched only after jobs have been synced. Job "0" is never
            // inserted.
            if (dbAdapter.isJobSynced()) {
                if (dbAdapter.isJobExist(eventData.getJob_number())) {
                    dbAdapter.updateJobPunchIn(eventData.getJob_number());
                } else if (!eventData.getJob_number().equalsIgnoreCase("0")) {
                    dbAdapter.insertNewJob(eventData.getJob_number());
                }
            }
            // Task "0" is never inserted into the local task list.
            if (dbAdapter.isTaskSynced()) {
                if (!dbAdapter.isTaskExist(eventData.getTask_number()) && !eventData.getTask_number().equalsIgnoreCase("0")) {
                    dbAdapter.insertNewTask(eventData.getTask_number());
                }
            }
        } else {
            // Worked time arrives as hours and minutes separated by a colon. One-digit hours get a
            // leading zero, so "7:05" shows 07 and 05, while "105:30" shows 105 and 30 unchanged.
            String[] time_arr = eventData.getTime_worked_day().split(":");
            String[] time_arr_week = eventData.getTime_worked_week().split(":");
            if (time_arr[0].length() >= 2) {
                tvTodayHoursPi.setText("" + time_arr[0]);
                tvTodayMinsPi.setText(time_arr[1]);
                mTvTodays.setText("" + time_arr[0]);
                mTvTodaysmin.setText(time_arr[1]);
            } else {
                tvTodayHoursPi.setText("0" + time_arr[0]);
                tvTodayMinsPi.setText(time_arr[1]);
                mTvTodays.setText("0" + time_arr[0]);
                mTvTodaysmin.setText(time_arr[1]);
            }
            if (time_arr_week[0].length() >= 2) {
                tvWeekHoursPi.setText("" + time_arr_week[0]);
                tvWeekMinsPi.setText(time_arr_week[1]);
                mTvWeeks.setText("" + time_arr_week[0]);
                mTvWeeksmin.setText(time_arr_week[1]);
            } else {
                tvWeekHoursPi.setText(" 0" + time_arr_week[0]);
                tvWeekMinsPi.setText(time_arr_week[1]);
                mTvWeeks.setText(" 0" + time_arr_week[0]);
                mTvWeeksmin.setText(time_arr_week[1]);

            }
            showPunchedOutStatus();
            editor.putBoolean("backPressed", false);
            editor.putBoolean("punchIn_status", false);
            editor.apply();
            // Here the date indexing is wrapped, so a short date string leaves the time views as
            // they were instead of stopping the refresh.
            try {
                mTvIn.setText(date_arr[2] + " " + date_arr[3]);
                mTvIndate.setText(date_arr[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mTvPuchedInOut.setText(getString(R.string.punched_out));
            mTvPuchedInOut.setTextColor(getResources().getColor(R.color.red));
            punchin_home.setVisibility(View.GONE);               //punchin
            projectPlus_homeScreen.setVisibility(View.GONE);
            punchout_home.setVisibility(View.VISIBLE);           //punchout
            switching.setVisibility(View.GONE);

            if (dbAdapter.isJobSynced()) {
                if (dbAdapter.isJobExist(eventData.getJob_number())) {
                    dbAdapter.updateJobPunchOut(eventData.getJob_number());
                } else if (!eventData.getJob_number().equalsIgnoreCase("0")) {
                    dbAdapter.insertNewJob(eventData.getJob_number());
                }
            }
            if (dbAdapter.isTaskSynced()) {
                if (!dbAdapter.isTaskExist(eventData.getTask_number()) && !eventData.getTask_number().equalsIgnoreCase("0")) {
                    dbAdapter.insertNewTask(eventData.getTask_number());
                }
            }
        }
        // Reached on every path except the early return above.
        changeListStatus();
        setSortStatus();

        // This rereads the stored preference rather than statusAutoSwitch, which may have been
        // overridden by ATCH_SWITCH. It moves the pager to the first page before showing the
        // switch screen.
        if( appPreferences.getBoolean("is_switch_screen_visible", false)){
            Navigation_drawer.viewPager.setCurrentItem(0);
            displaySwitchScreen();

        }
    }
    /**
     * Stores the trimmed note, reloads all notes and gives the field a new adapter. The watcher
     * filters through the notesAdapter field, so typing always filters the newest adapter.
     */
    public void refreshNotes(String strNotes) {

        sqLiteAdapter.insertNotes(strNotes.trim());
        notesarr = sqLiteAdapter.getNotes();
        notesAdapter = new NotesAdapter(context, notesarr);
        notesAdapter.notifyDataSetChanged();
        etNotes.setAdapter(notesAdapter);
        etNotes.removeTextChangedListener(notesWatcher);
        notesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                notesAdapter.getFilter().filter(editable);
            }
        };
        etNotes.addTextChangedListener(notesWatcher);
    }

    /**
     * Puts the first speech recognition result into the notes field.
     */
    public void setNotes(Intent intent) {
        ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        String notseText = matches.get(0).toString(); // Get the recognized text
        if (null != notseText) {
            // If recognized text is not null
            // show it on EditText
            etNotes.setText(notseText);
            CommonMethod.printLog(context, "speech notes" + notseText);
        }
    }

    /**
     * Reapplies settings each time this tab becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Refresh tab data:
            updateUiWithSettings();
        }

    }

    /**
     * Sets the chosen customer and task, both on screen and in the shared selection. Customer
     * number "0" means the no-customer job, and its name is replaced with that placeholder. An
     * empty task number and name become the placeholder task with number "0".
     */
    public void setvalues(String customerNo, String customerName, String taskNo, String taskName,String covid_checklistid) {
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        covid_checklist_id = covid_checklistid;
        // The shared selection is cleared before the new values are stored, so nothing from the
        // previous job remains if a value is null.
        if (context != null) {
            this.selneNorData = (SelneNorData) context.getApplicationContext();
            if (this.selneNorData != null) {
                this.selneNorData.setJobSelected(true);
                this.selneNorData.setTaskSelected(true);
                selneNorData.setJobName(null);
                selneNorData.setJobNumber(null);
                selneNorData.setJobAlphaNumericNumber(null);
                selneNorData.setTaskName(null);
                selneNorData.setTaskNumber(null);
                CommonMethod.printLog(context, "setvalues timesheetdata");
            }
            CommonMethod.printLog(context, "setvalues context");
        }

        if (customerNo.equals("0")) {
            customerName = noCustomerJob();
            customerNo = "0";
        }
        if (taskNo.equals("") && taskName.equals("")) {
            taskName = noCustomerTask();
            taskNo = "0";

        }
        if (this.selneNorData != null)

        {
            this.selneNorData.setJobName(customerName);

            this.selneNorData.setJobNumber(customerNo);

            this.selneNorData.setJobAlphaNumericNumber(sqLiteAdapter.getAlphaNumericJobName(customerNo));

            this.selneNorData.setTaskName(taskName);

            this.selneNorData.setTaskNumber(taskNo);

        }

        // A non-blank name is shown with its job info button. The customer number is stored in its
        // view but not made visible here.
        if (mTvCustomerName != null && customerName != null && !customerName.trim().equals("")) {
            mTvCustomerName.setVisibility(View.VISIBLE);

            mTvCustomerName.setText(customerName);
            sqLiteAdapter = SQLiteAdapter.getInstance(context);

            if (isAlphaNumericEnabled)
                mTvCustomerAlphaNumericNo.setText(sqLiteAdapter.getAlphaNumericJobName(customerNo));

            mTvCustomerNo.setText(customerNo);

            project_jobInfo.setVisibility(View.VISIBLE);

            CommonMethod.printLog(context, "setvalues values" + customerName + "  " + customerNo);
        } else if (mTvCustomerName != null) {

            mTvCustomerName.setVisibility(View.GONE);
            project_jobInfo.setVisibility(View.GONE);

        }

        // Applies only when the name is blank. For job "0" the placeholder name is shown and the
        // number hidden. For any other job the number is shown instead of the name.
        if (mTvCustomerNo != null && !customerNo.equals("")) {
            if (customerName != null) {
                if (customerName.trim().equals("")) {
                    if (customerNo.equals("0")) {

                        if (isAlphaNumericEnabled)
                            mTvCustomerAlphaNumericNo.setText(sqLiteAdapter.getAlphaNumericJobName(customerNo));

                        mTvCustomerNo.setText(customerNo);
                        mTvCustomerNo.setVisibility(View.GONE);
                        mTvCustomerName.setText(noCustomerJob());
                        mTvCustomerAlphaNumericNo.setText("");

                    } else {

                        if (isAlphaNumericEnabled)
                            mTvCustomerAlphaNumericNo.setText(selneNorData.getJobAlphaNumericNumber());

                        mTvCustomerNo.setText(customerNo);
                        mTvCustomerNo.setVisibility(View.VISIBLE);
                        if (customerName.equals("")) {
                            mTvCustomerName.setVisibility(View.GONE);
                            CommonMethod.printLog(context, "setvalues values2" + customerName);
                        }
                    }
                }
            }
        }
        // A task name is shown and its number is kept hidden in the view. It is read back from
        // there when the delayed punch-in fires.
        if (mTvTaskName != null && taskName != null && !taskName.equals("")) {
            mTvTaskName.setVisibility(View.VISIBLE);
            mTvTaskNo.setText(taskNo);
            mTvTaskName.setText(taskName);
            mTvTaskNo.setVisibility(View.GONE);
            CommonMethod.printLog(context, "setvalues values1" + taskNo + "  " + taskName);
        }

        // With no task name, the task number is shown in its place.
        if (mTvTaskNo != null && !taskNo.equals("")) {
            if (taskName != null) {
                if (taskName.equals("")) {
                    mTvTaskNo.setVisibility(View.VISIBLE);
                    mTvTaskName.setVisibility(View.GONE);
                    mTvTaskNo.setText(taskNo);
                }
            }
        }

        // Notes take focus over mileage when both are enabled, and the soft keyboard is forced
        // open.
        if (statusNotes) {
            if (etNotes != null) {

                etNotes.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        }
        if (!statusNotes && statusMileage) {

            if (etMileage != null)
                etMileage.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }

    }





    /**
     * Sets up the punched-in screen. With status true it shows Cancel and Proceed in place of
     * Switch and Punch Out. With status false it shows the normal punched-in layout with Switch
     * and Punch Out.
     */
    public void showPunchedInStatus(boolean status) {
        sqLiteAdapter = SQLiteAdapter.getInstance(getContext());
        LogEventData lastEvent = sqLiteAdapter.getLastEvent();
        refreshNotes("");
       pOutAttachment.setVisibility(View.GONE);

        if (status) {
            btnSwitch.setText(getString(R.string.switch_));
            btnSwitch.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            btnProceed.setVisibility(View.VISIBLE);
            btnPunchOut.setVisibility(View.GONE);
            SQLiteAdapter adapter = SQLiteAdapter.getInstance(getContext());
            // An empty or "0" job number means no customer job. The number shows as "0" with the
            // no-job text, and the job info button is hidden.
            if (eventData.getJob_number().trim().length() == 0 || eventData.getJob_number().equalsIgnoreCase("0")) {
                mTvCustomerNo.setText("0");
                mTvCustomerName.setText(noCustomerJob());
                mTvCustomerAlphaNumericNo.setText("");
                project_jobInfo.setVisibility(View.GONE);
            } else {
                // The alphanumeric name is written only when the setting is on. Otherwise the
                // field keeps whatever text it already had.
                if (isAlphaNumericEnabled)
                    mTvCustomerAlphaNumericNo.setText(adapter.getAlphaNumericJobName(eventData.getJob_number()));
                mTvCustomerNo.setText(eventData.getJob_number());
                mTvCustomerName.setText(adapter.getJobName(eventData.getJob_number()));
                project_jobInfo.setVisibility(View.VISIBLE);
            }
            // A blank or "0" task shows as "0" with the no-task text. "-1" clears the number and,
            // in this branch only, shows the select-task prompt.
            if (eventData.getTask_number().trim().length() == 0 || eventData.getTask_number().equalsIgnoreCase("0")) {
                mTvTaskNo.setText("0");
                mTvTaskName.setText(noCustomerTask());
            } else if (!eventData.getTask_number().equalsIgnoreCase("-1")) {
                mTvTaskNo.setText(eventData.getTask_number());
                mTvTaskName.setText(adapter.getTaskName(eventData.getTask_number()));
            } else {
                mTvTaskNo.setText("");
                mTvTaskName.setText(selectCustomerTask());
            }
            if (statusNotes) {
                llEnteredNotesLabel.setVisibility(View.VISIBLE);
                // The notes label reads the last stored event, not eventData, so it shows the most
                // recently saved notes.
                if (lastEvent.getLastNotes().isEmpty()) {
                    notesLabel.setText(getString(R.string.blank_notes));
                } else {
                    notesLabel.setText(lastEvent.getLastNotes());
                }
            } else {
                llEnteredNotesLabel.setVisibility(View.GONE);
            }
            etMileage.setText("");
            etNotes.setText("");
            // This branch only displays the stored vehicle number. Unlike the status-false branch,
            // it never saves the typed one.
            String vehicleNo = appPreferences.getString("vehicle_no_value", "");
            vehicleNo_tv.setText(vehicleNo);
            vehicleNo_tv.setVisibility(View.VISIBLE);
            textView_line.setVisibility(View.VISIBLE);
            etVehicleNo.setVisibility(View.GONE);
            etNotes.setHint(getString(R.string.enter_puncout_notes));

            // The box is locked and checked only when the event is marked "Yes", ignoring case.
            // Its visibility is not set here, so it keeps the state it already had. Any other
            // value hides it.
            if (statusLoneWorker) {
                if (eventData.getIsLoneworker() != null && eventData.getIsLoneworker().equalsIgnoreCase("Yes")) {
                    loneworker_cb.setEnabled(false);
                    loneworker_cb.setChecked(true);
                    CommonMethod.printLog(context,"home frag 3238");
                }
                else {
                    loneworker_cb.setVisibility(View.GONE);
                }
            } else {
                loneworker_cb.setVisibility(View.GONE);
            }


        } else {
            // Both branches show Switch and hide Cancel and Proceed. Only the no-customer branch
            // also hides the job info button.
            if (statusCustomer) {
                btnSwitch.setText(getString(R.string.switch_));
                btnSwitch.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnProceed.setVisibility(View.GONE);
            } else {
                btnSwitch.setText(getString(R.string.switch_));
                btnSwitch.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnProceed.setVisibility(View.GONE);
                project_jobInfo.setVisibility(View.GONE);
            }
            btnPunchOut.setVisibility(View.VISIBLE);
            SQLiteAdapter adapter = SQLiteAdapter.getInstance(getContext());
            if (eventData.getJob_number().trim().length() == 0 || eventData.getJob_number().equalsIgnoreCase("0")) {
                mTvCustomerNo.setText("0");
                mTvCustomerName.setText(noCustomerJob());
                mTvCustomerAlphaNumericNo.setText("");
            } else {
                if (isAlphaNumericEnabled)
                   mTvCustomerAlphaNumericNo.setText(adapter.getAlphaNumericJobName(eventData.getJob_number()));
                mTvCustomerNo.setText(eventData.getJob_number());
                mTvCustomerName.setText(adapter.getJobName(eventData.getJob_number()));
                if (statusCustomer) {
                    project_jobInfo.setVisibility(View.VISIBLE);
                } else {
                    project_jobInfo.setVisibility(View.GONE);
                }
            }
            // Only the status-false path switches the panels to the punched-in layout and hides
            // the switching row.
            punchin_home.setVisibility(View.VISIBLE);
            punchout_home.setVisibility(View.GONE);
            switching.setVisibility(View.GONE);
            mTvPuchedInOut.setText(getString(R.string.punched_in));
            mTvPuchedInOut.setTextColor(getResources().getColor(R.color.grey_header));
            if (eventData.getTask_number().trim().length() == 0 || eventData.getTask_number().equalsIgnoreCase("0")) {
                mTvTaskNo.setText("0");
                mTvTaskName.setText(noCustomerTask());
            } else if (!eventData.getTask_number().equalsIgnoreCase("-1")) {
                mTvTaskName.setText(adapter.getTaskName(eventData.getTask_number()));
                mTvTaskNo.setText(eventData.getTask_number());
            } else {
                mTvTaskNo.setText("");
                mTvTaskName.setText(noCustomerTask());
            }

            CommonMethod.printLog(context, "last notes"+lastEvent.getLastNotes() + "   " + eventData.getLastNotes());
            if (statusNotes) {
                llEnteredNotesLabel.setVisibility(View.VISIBLE);
                if (lastEvent.getLastNotes().isEmpty()) {
                    notesLabel.setText(getString(R.string.blank_notes));
                } else {
                    notesLabel.setText(lastEvent.getLastNotes());
                }

            } else {
                llEnteredNotesLabel.setVisibility(View.GONE);
            }
            etMileage.setText("");
            etNotes.setText("");


            String storedVehicleNo = appPreferences.getString("vehicle_no_value", "");
            CommonMethod.printLog(context, "Vehicle number editing ******");

            // Remember the vehicle number typed at punch-in when none is stored yet
            if (storedVehicleNo.equals("")) {
                // Whatever is typed is stored, even an empty string. The stored value then stays
                // empty, and the Mobilic check below still treats it as missing.
                editor.putString("vehicle_no_value", etVehicleNo.getText().toString());
                editor.apply();
                vehicleNo_tv.setText(etVehicleNo.getText().toString());
            } else {

                vehicleNo_tv.setText(storedVehicleNo);
            }

            vehicleNo_tv.setVisibility(View.VISIBLE);
            textView_line.setVisibility(View.VISIBLE);
            etVehicleNo.setVisibility(View.GONE);
            etNotes.setHint(getString(R.string.enter_puncout_notes));

            if (statusLoneWorker) {

                if (eventData.getIsLoneworker() != null && eventData.getIsLoneworker().equalsIgnoreCase("Yes")) {
                    loneworker_cb.setEnabled(false);
                    loneworker_cb.setChecked(true);
                    CommonMethod.printLog(context,"home frag 3238");
                }else {
                    loneworker_cb.setVisibility(View.GONE);
                }
            } else {
                loneworker_cb.setVisibility(View.GONE);
            }
        }
        // Read again after the possible write above, so a vehicle number saved just now counts.
        // With Mobilic "ON" and no number, both vehicle rows are hidden. Nothing here shows them
        // again.
        String vehicleNo = appPreferences.getString("vehicle_no_value", "");
        CommonMethod.printLog(context,"Mobilic string is "+mobilicSetting+" vehicle number is "+vehicleNo);
        if (mobilicSetting!=null && mobilicSetting.equalsIgnoreCase("ON")&&vehicleNo.trim().equalsIgnoreCase("")){
            CommonMethod.printLog(context,"In vehicle number empty loop");
            llVehiclelable.setVisibility(View.GONE);
            llVehicle.setVisibility(View.GONE);
        }
        // Paid break views are refreshed last, from the same last event used for the notes.
        updatePaidbreakStatus(lastEvent);
    }

    /**
     * Resets the screen to the punched-out state: breaks, notes, timer and inputs are cleared, and
     * punch-in input is enabled.
     */
    public void showPunchedOutStatus() {
        paidbreak_list_rv.setVisibility(View.GONE);
        paid_break_ll.setVisibility(View.GONE);
        llEnteredNotesLabel.setVisibility(View.GONE);
        btnSwitch.setVisibility(View.VISIBLE);
        // When an NFC punch is mandatory, the main button offers an NFC punch instead of a plain
        // punch-in.
        if (stausNfcPunchMandatory) {
            btnSwitch.setText(getString(R.string.nfc_punch));
        } else {
            btnSwitch.setText(getString(R.string.punch_in));
        }
        btnPunchOut.setVisibility(View.GONE);
        btnProceed.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        SQLiteAdapter.getInstance(context);


        // While a proceed is pending, the chosen job, task and lone worker state are left as they
        // are. They are reset only otherwise.
        if (!selneNorData.isProceedStatus()) {
            mTvCustomerNo.setText("");
            mTvCustomerName.setText(selectCustomerJob());
            mTvCustomerAlphaNumericNo.setText("");
            mTvTaskNo.setText("");
            mTvTaskName.setText(selectCustomerTask());
            if (statusLoneWorker) {
                loneworker_cb.setEnabled(true);
                loneworker_cb.setChecked(false);
                loneworker_cb.setVisibility(View.VISIBLE);
            } else {
                loneworker_cb.setVisibility(View.GONE);
            }
        }
        // AlarmManager.cancel matches by PendingIntent equality. The request code and intent built
        // here must equal those used when the punch-out was scheduled, or the alarm stays set.
        Intent schedulingPunchOutIntent = new Intent(getActivity(), SchedulingPunchOutBroadcastReciever.class);

        pending_schedule_punch_out = PendingIntent.getService(getActivity(), Constants.SCHEDULE_PUNCH_OUT_INTENT, schedulingPunchOutIntent, PendingIntent.FLAG_MUTABLE);

        // The alarm is cancelled first, then the PendingIntent itself, so nothing can fire from it
        // afterwards.
        alarmManager.cancel(pending_schedule_punch_out);
        pending_schedule_punch_out.cancel();
        // Hours, minutes and seconds each reset to a two-digit "00".
        mTvTimerTime.setText("00");
        mTvTimerTimesec.setText("00");
        mTvTimerTimemin.setText("00");
        etMileage.setText("");
        etVehicleNo.setText("");
        etNotes.setText("");

        vehicleNo_tv.setVisibility(View.GONE);
        textView_line.setVisibility(View.GONE);
        etVehicleNo.setVisibility(View.VISIBLE);
        etNotes.setHint(getString(R.string.enter_punchin_notes));
        project_jobInfo.setVisibility(View.GONE);

    }


    /**
     * Posts a BreakShift built from the stored unpaid break on the default EventBus, passing
     * status as its last argument. Subscribers decide what happens next.
     */
    public void showUnpaidBreak(boolean status) {
        LogUnpaidBreakData breakData = sqLiteAdapter.getUnpaidBreakData();
        EventBus.getDefault().post(new BreakShift(breakData.getPunchin_time(), breakData.getPunch_out_time(), true, breakData.getJob_number(), breakData.getTask_number(), false, breakData.getLogId(),breakData.getGeofenceAuto(),false,  CommonMethod.localAppSettings(context, false, breakData.getPunchout_action(), ""), breakData.getPunchout_action(), false, "",status));

    }
    /**
     * The dialog cannot be cancelled, so one of the two buttons must be pressed. Either way it is
     * dismissed and handleOtherDialogs runs with the same breakShift.
     */
    public void showValidatePunchOutDialog(Context context, final BreakShift breakShift) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_swap);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setCancelable(false);
        Button swap_ok_btn = dialog.findViewById(R.id.swap_ok_btn);
        Button swap_no_btn = dialog.findViewById(R.id.swap_no_btn);
        swap_no_btn.setText(getString(R.string.no));
        TextView tv = dialog.findViewById(R.id.swap_dailog_tv);
        tv.setText(R.string.validate_punchout_message);
        dialog.show();
        swap_no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handleOtherDialogs(breakShift);
            }
        });
        swap_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Yes starts validation, for this break's log id, before the follow-up
                // dialogs.
                new ValidatePuchOutTask(context,breakShift.logid).execute("");
                dialog.dismiss();
                handleOtherDialogs(breakShift);
            }
        });
    }

    /**
     * Fills the task fields from the "task_number" and "taskName" extras. A null intent or one
     * without extras changes nothing. A missing key sets null text.
     */
    public void taskSelected(Intent i) {


        BaseBundle b = null;
        if (i != null) {
            b = i.getExtras();
        }

        if (b != null) {

            if (mTvCustomerName != null) {
                String jobName = b.getString("taskName");
                mTvTaskName.setText(jobName);
                // Any task selection shows the job info button.
                project_jobInfo.setVisibility(View.VISIBLE);
            }
            if (mTvTaskNo != null) {
                String jobNumber = b.getString("task_number");

                if (mTvTaskNo != null) {
                    mTvTaskNo.setText(jobNumber);
                }

                String jobName = b.getString("taskName");
                mTvTaskName.setText(jobName);
                project_jobInfo.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Home screen fragment. It shows or hides the punch inputs (customer, task, notes, mileage,
     * vehicle, attachments, breaks) according to stored settings, and runs the vehicle inspection
     * photo dialog.
     */
    /**
     * Count of empty image slots. It is recounted on each dialog button tap and reset to 0
     * afterwards.
     */
    /**
     * Marker appended to mandatory field headings and coloured red.
     */
    /**
     * One path per vehicle view, in the same order as vehicledefaultImages. A null entry means no
     * image has been captured for that view yet. The array is replaced, not cleared, whenever the
     * dialog is closed.
     */


    /**
     * Reads every home-screen setting from preferences and applies visibility and headings. It
     * does nothing when preferences are not yet set. It must run after the views are bound,
     * because the views are used without null checks.
     */
    public void updateUiWithSettings() {
        if (appPreferences == null)
            return;
        statusTask = appPreferences.getBoolean("keySettingTaskList",
                false);
        statusCustomer = appPreferences.getBoolean("keySettingCustomerList",
                true);

        statusCheckPoint = appPreferences.getBoolean(
                "keySettingCheckPoint", false);
        statusMileage = appPreferences.getBoolean(
                "keySettingMileage", false);
        statusNotes = appPreferences.getBoolean("keySettingNotes",
                false);
        statusLocation = appPreferences.getBoolean(
                "keySettingLocation", true);
        statusIntermediates = appPreferences.getBoolean("keyIntermediateLocation", false);
        statusAddPhoto = appPreferences.getBoolean("key_setting_add_photo", false);
        status_checklist = appPreferences.getBoolean("key_setting_checklist", false);
        isTask = appPreferences.getBoolean("key_setting_job_task_assign", true);
        statusLoneWorker = appPreferences.getBoolean("key_lone_setting", false);

        statusBlockPunch = appPreferences.getBoolean("key_setting_block_punch", false);
        statusAudio = appPreferences.getBoolean("key_setting_add_audio", false);
        statusVehicleInspection = appPreferences.getBoolean("key_setting_add_vehicle_inspection", false);
        statusNfc = appPreferences.getBoolean("key_setting_add_nfc", false);
        statusSignature = appPreferences.getBoolean("key_setting_add_signature", false);
        statusCamera = appPreferences.getBoolean("key_setting_add_camera", false);
        isTaskMandatory = appPreferences.getBoolean("key_setting_tasklist_mandatory", false);
        isCustomerMandatory = appPreferences.getBoolean("key_setting_customerlist_mandatory", false);
        jobTitle = appPreferences.getString(
                "key_setting_job_title", "Customer:job");
        taskTitle = appPreferences.getString(
                "key_setting_task_title", "Task Or Service");
        isNotesMandatory = appPreferences.getBoolean("key_setting_notes_mandatory", false);
        isMileageMandatory = appPreferences.getBoolean(
                "key_setting_mileage_mandatory", false);
        isAlphaNumericEnabled = appPreferences.getBoolean("KEY_SETTING_CUSTOME_FIELD_JOB_ALPHA_NUM", false);
        stausNfcPunchMandatory = appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);

        schedule_geo_autopunch = appPreferences.getBoolean("key_setting_schedule_autopunch", false);
        automatic_geo_punch = appPreferences.getBoolean("key_setting_unschedule_geo_autopunch", false);
        sPunchPrompt=appPreferences.getBoolean("punchPrompt",false);
        mobilicSetting = appPreferences.getString("mobilic_setting", "");
        statusPaidbreak = appPreferences.getBoolean("KEY_SETTING_PAID_BREAK", false);

        // Only the first character is upper-cased; the rest is kept as stored. For example,
        // "customer:job" becomes "Customer:job". An empty title is left unchanged.
        if (jobTitle != null && !jobTitle.isEmpty()) {
            jobTitle = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);
        }

        if (taskTitle != null && !taskTitle.isEmpty()) {
            taskTitle = taskTitle.substring(0, 1).toUpperCase() + taskTitle.substring(1);
        }

        status_break = appPreferences.getBoolean("break_setting", false);
        shift_time = appPreferences.getInt("shiftlength", 0);
        break_duratn = appPreferences.getInt("breaktime", 0);
        is_covid_screening = appPreferences.getBoolean("key_setting_covid_screening", false);

        // The heading is set before the task branch, so it shows the current title even when the
        // task rows are hidden.
        taskHeading_tv.setText(getString(R.string.task_or_service, taskTitle));
        // A mandatory NFC punch always turns on punch blocking, whatever the block punch setting
        // says.
        if (stausNfcPunchMandatory) {
            statusBlockPunch = true;
        }
        if (statusTask) {
            llTask.setVisibility(View.VISIBLE);
            llTaskLabel.setVisibility(View.VISIBLE);
            if (isTaskMandatory) {
                // A mandatory field shows the title followed by a red asterisk. The span covers
                // only the asterisk, from start to end. EXCLUSIVE_EXCLUSIVE keeps text added later
                // at either edge uncoloured.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(taskTitle);
                int start = builder.length();
                builder.append(colored);
                int end = builder.length();
                builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                taskHeading_tv.setText(builder);
            } else {
                taskHeading_tv.setText(getString(R.string.task_or_service, taskTitle));
            }
        } else {
            llTask.setVisibility(View.GONE);
            llTaskLabel.setVisibility(View.GONE);
        }
        if (statusCustomer) {
            llCustomer.setVisibility(View.VISIBLE);
            llCustomerNameLabel.setVisibility(View.VISIBLE);
            String projectName = mTvCustomerName.getText().toString();
            // The info button stays hidden while the customer label still shows the "select"
            // placeholder. The placeholder is built from the capitalized jobTitle, so the match
            // depends on the formatting above.
            if (projectName.equalsIgnoreCase(getString(R.string.select_customer_job, jobTitle))) {
                project_jobInfo.setVisibility(View.GONE);


            } else {
                project_jobInfo.setVisibility(View.VISIBLE);

            }
            if (isCustomerMandatory) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(jobTitle);
                int start = builder.length();
                builder.append(colored);
                int end = builder.length();
                builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                customerHeading.setText(builder);
            } else {
                customerHeading.setText(getString(R.string.customer_job, jobTitle));
            }

        } else {
            llCustomer.setVisibility(View.GONE);
            llCustomerNameLabel.setVisibility(View.GONE);
            projectPlus_homeScreen.setVisibility(View.GONE);
            project_jobInfo.setVisibility(View.GONE);
        }
        if (statusCheckPoint) {
            btnCheckPoint.setVisibility(View.VISIBLE);
        } else {
            btnCheckPoint.setVisibility(View.GONE);
        }

        if (statusMileage) {
            llMileage.setVisibility(View.VISIBLE);
            llMileageLabel.setVisibility(View.VISIBLE);
        } else {
            llMileage.setVisibility(View.GONE);
            llMileageLabel.setVisibility(View.GONE);
            // Hidden fields are emptied so no old mileage, vehicle or notes text remains while the
            // row is gone.
            etMileage.setText("");
        }
        String vehicle_no = appPreferences.getString("vehicle_no_value", "");
        CommonMethod.printLog(context, "Mobilic string is " + mobilicSetting + "vehicle number in on update " + vehicle_no);

        // This block runs after the mileage block, so Mobilic "ON" shows the mileage rows even
        // when the mileage setting is off. The comparison ignores case.
        if (mobilicSetting.equalsIgnoreCase("ON")) {

            llVehicle.setVisibility(View.VISIBLE);
            // The Navigation_drawer event is posted in both branches, so every settings refresh
            // sends it whatever the Mobilic value is.
            EventBus.getDefault().post(new Navigation_drawer());
            llVehiclelable.setVisibility(View.VISIBLE);
            llMileageLabel.setVisibility(View.VISIBLE);
            llMileage.setVisibility(View.VISIBLE);
        } else {
            llVehicle.setVisibility(View.GONE);
            EventBus.getDefault().post(new Navigation_drawer());
            llVehiclelable.setVisibility(View.GONE);
            etVehicleNo.setText("");
        }


        if (statusNotes) {
            llNote.setVisibility(View.VISIBLE);
            llNaoteLabel.setVisibility(View.VISIBLE);
            if (isNotesMandatory) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(getString(R.string.notes));
                int start = builder.length();
                builder.append(colored);
                int end = builder.length();
                builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                notesHeading.setText(builder);
            } else {
                notesHeading.setText(R.string.notes);
                etNotes.setError(null);
            }
            LogEventData lastEvent = sqLiteAdapter.getLastEvent();
            boolean punchedStatus = lastEvent.getPunched_status().equalsIgnoreCase("LOG IN");
            // The entered-notes label is shown only while the last event is "LOG IN" and the
            // proceed button is not visible. Empty or null notes show the blank-notes text
            // instead.
            if (punchedStatus && btnProceed.getVisibility() != View.VISIBLE) {
                llEnteredNotesLabel.setVisibility(View.VISIBLE);
                if (lastEvent.getLastNotes() == null || lastEvent.getLastNotes().isEmpty()) {
                    notesLabel.setText(getString(R.string.blank_notes));
                } else {
                    notesLabel.setText(lastEvent.getLastNotes());
                }
            }

        } else {
            llNote.setVisibility(View.GONE);
            llNaoteLabel.setVisibility(View.GONE);
            llEnteredNotesLabel.setVisibility(View.GONE);
            etNotes.setText("");
        }

        // Attachments show when any attachment type is enabled. The one exception is NFC as the
        // only type, handled below.
        if (statusSignature || statusNfc || statusAddPhoto || statusAudio || statusCamera || statusVehicleInspection) {
            statusAttachment = true;
            // With only NFC enabled, attachments are hidden when the job has no NFC tag
            if (statusNfc && !statusSignature && !statusAddPhoto && !statusAudio && !statusCamera && !statusVehicleInspection) {
                SQLiteAdapter adapter = SQLiteAdapter.getInstance(getContext());
                LogEventData event = adapter.getLastEvent();
                if (event != null) {
                    Job jobInfo = null;
                    // When ATCH_SWITCH is set, the job comes from the "previous_job_no" preference
                    // rather than the last event's job number.
                    if (SelneNorData.ATCH_SWITCH) {

                        String prevJobNumber = appPreferences.getString("previous_job_no", "");
                        jobInfo = adapter.getJobDetails(prevJobNumber);
                    } else {
                        jobInfo = adapter.getJobDetails(event.getJob_number());
                    }
                    // Only a job that is found and has an empty or null NFC serial hides the
                    // attachment icons. If the job is not found, the icons stay visible.
                    if (jobInfo != null && (jobInfo.getNFCSerialNum() == null || jobInfo.getNFCSerialNum().equalsIgnoreCase(""))) {
                        statusAttachment = false;
                    }
                }
            }
        } else {
            statusAttachment = false;
        }
        if (statusAttachment) {
            pInAttachment.setVisibility(View.VISIBLE);
            pOutAttachment.setVisibility(View.VISIBLE);
        } else {
            pInAttachment.setVisibility(View.GONE);
            pOutAttachment.setVisibility(View.GONE);
        }
        if (!status_checklist) {
            checklist_iv.setVisibility(View.GONE);
        } else {
            checklist_iv.setVisibility(View.VISIBLE);
        }
        if (!status_break) {
            hideUnpaidBreak();

        } else {
            unpaid_brk_iv.setVisibility(View.VISIBLE);
        }
        // Errors are cleared on the mandatory notes and mileage fields, so a validation error from
        // an earlier attempt does not stay after a settings refresh.
        if (etNotes != null && isNotesMandatory) {
            etNotes.setError(null);
        }
        if (etMileage != null && isMileageMandatory) {
            etMileage.setError(null);
        }

        CommonMethod.printLog(context, "Mobilic " + mobilicSetting + " log in status " + eventData.getPunched_status() + " vehicle no " + vehicle_no);
        // This check must follow the Mobilic block above, because it overrides the vehicle row
        // visibility set there. It reads the last event again after the notes section.
        LogEventData lastEvent = sqLiteAdapter.getLastEvent();
        // Logged in without a vehicle number: hide the vehicle row
        if (mobilicSetting.equalsIgnoreCase("On") && btnProceed.getVisibility() != View.VISIBLE) {
            if (lastEvent.getPunched_status().equalsIgnoreCase("LOG IN") && vehicle_no.equals("")) {
                CommonMethod.printLog(context, "In vehicle no empty ");
                llVehicle.setVisibility(View.GONE);
                llVehiclelable.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Shows a full-screen portrait dialog that cannot be cancelled. It holds a grid of five
     * vehicle views. Tapping a view opens the inspection screen for that index and closes the
     * dialog.
     */
    public void vehicleInspectionAlert() {
        // These static ATCH_* values are copied when the dialog opens, so the upload sends the log
        // id, time and switch flags as they were then, even if the statics change while the dialog
        // is open.
        final String logid = SelneNorData.ATCH_LOGID;
        final String timestamp = SelneNorData.ATCH_PUNCHOUTIME;
        final boolean isSwitch = SelneNorData.ATCH_SWITCH;
        final boolean isfrmCheckPoint = SelneNorData.ATCH_CHECK_POINT;
        final String localAppsettings = SelneNorData.ATCH_LOCAL_APP_SETTINGS;
        mDialogCustum = new Dialog(context, R.style.AppCompatAlertDialogStyle);
        mDialogCustum.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogCustum.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialogCustum.setContentView(R.layout.vehicle_inspection_views);
        mDialogCustum.setCancelable(false);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(256);
        lp.copyFrom(mDialogCustum.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        mDialogCustum.getWindow().setAttributes(lp);
        gridView = mDialogCustum.findViewById(R.id.vehicle_grid_views);

        Button cancel_upload = mDialogCustum.findViewById(R.id.cancel_upload);
        Button uploadImage = mDialogCustum.findViewById(R.id.uploadimage);
        TextView heading_txt = mDialogCustum.findViewById(R.id.heading_txt);
        heading_txt.setVisibility(View.VISIBLE);


        VehicleViewAdapter adapter = new VehicleViewAdapter(context, vehicleImagesPath, vehicledefaultImages, vehicleNames);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent invantoryIntent = new Intent(context, VehicleInspectionActivity.class);
                // Position is the grid index from 0 to 4, in the same order as
                // vehicledefaultImages and vehicleImagesPath.
                invantoryIntent.putExtra("vehicle_view_item", position);
                startActivity(invantoryIntent);
                mDialogCustum.dismiss();
                mDialogCustum.cancel();

            }
        });

        cancel_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // count_null and images_count are fields, not locals, so every exit from this
                // handler resets them. Otherwise a second tap would add to the old totals: for
                // example, 5 empty slots counted twice gives 10.
                for (int k = 0; k < vehicleImagesPath.length; k++) {

                    if (vehicleImagesPath[k] == null) {

                        count_null++;

                    } else {

                        images_count++;
                    }
                }
                Log.e("vehicle logss ", count_null + " and " + images_count);
                // Fewer than 5 empty slots means at least one image was taken, so ask before
                // discarding. For example, 2 images give count_null 3 and images_count 2, and the
                // prompt is shown.
                if (count_null < 5) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setMessage(context.getString(R.string.images_are_not_uploaded)).setCancelable(false).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Confirming the discard drops all captured paths. Choosing "no"
                            // closes only the prompt and keeps the paths and the dialog.
                            vehicleImagesPath = new String[5];
                            count_null = 0;
                            images_count = 0;
                            mDialogCustum.dismiss();
                            mDialogCustum.cancel();
                        }
                    }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            count_null = 0;
                            images_count = 0;
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {

                    count_null = 0;
                    images_count = 0;
                    vehicleImagesPath = new String[5];
                    mDialogCustum.dismiss();
                    mDialogCustum.cancel();
                }
            }
        });


        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int k = 0; k < vehicleImagesPath.length; k++) {

                    if (vehicleImagesPath[k] == null) {

                        count_null++;

                    } else {

                        images_count++;
                    }
                }
                Log.e("vehicle logs", count_null + " and " + images_count);
                // Upload only when all 5 slots hold a path. Any empty slot shows a toast and keeps
                // the dialog and the paths already taken.
                if (count_null == 0 && images_count == 5) {

                    for (int i = 0; i < vehicleImagesPath.length; i++) {

                        convertToBitmap(i);

                    }
                    // The cast requires the hosting activity to implement LastLogCompleteListener;
                    // any other host fails here with a ClassCastException. The ATCH values
                    // captured when the dialog opened are passed, not the current static fields.
                    new UploadMultipleAttachmentsAsync(context, bitmapAryList, "vehicle_inspection", (LastLogCompleteListener) context, logid, timestamp, isSwitch, isfrmCheckPoint, localAppsettings, true).execute();
                    vehicleImagesPath = new String[5];
                    mDialogCustum.dismiss();
                    bitmapAryList.clear();
                    mDialogCustum.cancel();
                    count_null = 0;
                    images_count = 0;
                    CommonMethod.setScreenTrack("Vehicle inspection Submit Event", context);
                } else {

                    Toast.makeText(context, context.getString(R.string.please_upload_all_images), Toast.LENGTH_SHORT).show();

                    count_null = 0;
                    images_count = 0;
                }
            }
        });

        mDialogCustum.show();
    }
}
