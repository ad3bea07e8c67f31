package com.selnenor.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.activity.VehicleInspectionActivity;
import com.selnenor.adapter.VehicleViewAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;

/**
 * Home screen fragment. It shows or hides the punch inputs (customer, task, notes, mileage,
 * vehicle, attachments, breaks) according to stored settings, and runs the vehicle inspection
 * photo dialog.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        WebCompleteListener, CovidCheckboxListner,NetworkChangeCallback {

    private String jobTitle;
    private String taskTitle;

    private boolean statusTask;

    private boolean statusCheckPoint;

    private boolean statusMileage;

    private boolean stausNfcPunchMandatory;

    private boolean statusNotes;

    private boolean statusLocation;

    private boolean statusBlockPunch;

    private boolean statusCustomer;

    private boolean statusPaidbreak;

    /**
     * Count of empty image slots. It is recounted on each dialog button tap and reset to 0
     * afterwards.
     */
    int count_null;

    int images_count;

    public EditText etMileage, etVehicleNo;

    private Button btnProceed, btnCheckPoint;

    AutoCompleteTextView etNotes;

    private Activity context;

    private SQLiteAdapter sqLiteAdapter;

    private SharedPreferences appPreferences;

    private LogEventData eventData;

    private TextView customerHeading, taskHeading_tv;

    private TextView notesHeading;


    boolean statusAddPhoto, status_checklist, statusSignature, statusCamera, statusAudio, statusLoneWorker, is_covid_screening;

    boolean statusVehicleInspection, statusNfc;

    boolean isCustomerMandatory, isTaskMandatory, isMileageMandatory, isNotesMandatory;
    boolean schedule_geo_autopunch, automatic_geo_punch, sPunchPrompt;
    private LinearLayout llCustomer, llCustomerNameLabel, llTask, llTaskLabel, llNote, llEnteredNotesLabel,
            llNaoteLabel, llVehicle, llVehiclelable, llMileage, llMileageLabel;

    ImageButton project_jobInfo;
    LinearLayout projectPlus_homeScreen;
    private boolean status_break;
    ImageView unpaid_brk_iv, checklist_iv;

    private TextView notesLabel;
    private TextView mTvCustomerName;
    private boolean isTask;
    private boolean isAlphaNumericEnabled;
    private String mobilicSetting;

    private int shift_time, break_duratn;

    Dialog mDialogCustum;
    GridView gridView;
    String[] vehicleNames;
    /**
     * Marker appended to mandatory field headings and coloured red.
     */
    String colored = "*";
    ArrayList<Bitmap> bitmapAryList = new ArrayList<>();
    /**
     * One path per vehicle view, in the same order as vehicledefaultImages. A null entry means no
     * image has been captured for that view yet. The array is replaced, not cleared, whenever the
     * dialog is closed.
     */
    String[] vehicleImagesPath = new String[5];
    int[] vehicledefaultImages = {R.drawable.vanfront, R.drawable.vanback, R.drawable.vansideleft,
            R.drawable.vansideright, R.drawable.v_dashboard};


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


    ImageView pInAttachment, pOutAttachment;
    boolean statusAttachment = false;
    boolean statusIntermediates;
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
