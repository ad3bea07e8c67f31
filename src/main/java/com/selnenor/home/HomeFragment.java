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
    private SelneNorData selneNorData;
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
            taskName = context.getString(R.string.no) + taskTitle;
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


}
