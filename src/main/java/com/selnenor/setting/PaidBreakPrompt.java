/*
 * Shows a full-screen paid-break question, but only when an employee number is stored and the last
 * logged event is "LOG IN". onCreate reads the last event and the "appPreference" settings, sets
 * isPaidBreakIgnored to true, and builds the dialog. The Yes and No buttons clear that flag,
 * record the answer in the stored PAID_BREAK_LIST, cancel the ignore alarm and cancel notification
 * 2788 posted by PaidBreakService. The close icon and the back key only close the screen and
 * cancel the notification. The dialog sits in a static field, and getInstance exposes the latest
 * activity.
 */
package com.selnenor.setting;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;

import java.util.ArrayList;
import java.util.List;

public class PaidBreakPrompt extends Activity {
    /**
     * Static, so it is shared by every instance; onDestroy and the back key dismiss whatever
     * dialog it holds.
     */
    public static Dialog paid_break_mDialog;
    /**
     * Equals the id that PaidBreakService passes to sendNotif, so cancelNotification removes that
     * service's notification.
     */
    private final int notificationId = 2788;
    long notifTime = 0;
    ListView lvBreakDuration;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;
    boolean isLone = false;
    String jobNumber, isloneWoker;
    /**
     * Read from key_setting_paid_defualt_time, or 0 when unset, and inserted into the prompt text.
     */
    int paid_defualt_time;
    static PaidBreakPrompt paidBreakPrompt;
    private Context context;
    /**
     * showPaidBreakDialog overwrites this initial value with the stored default time before it is
     * used.
     */
    String selectedTime = "10 min";
    private NotificationManager mNotificationManager;
    /**
     * Index in PAID_BREAK_LIST whose entry is replaced when isBrkIgnored is true; comes from the
     * brk_position extra, default 0.
     */
    private int position;

    /**
     * Looks up the manager on each call and skips the cancel when the system returns no manager.
     */
    private void cancelNotification() {
        CommonMethod.printLog(context, "PPI cancelNotification");
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null)
            mNotificationManager.cancel(notificationId);
    }

    /**
     * Returns the activity set in the most recent onCreate, or null if none has run yet.
     */
    public static PaidBreakPrompt getInstance() {
        return paidBreakPrompt;
    }

    boolean statusLocation;
    /**
     * From the isBrkIgnored extra; decides whether an answer overwrites the entry at position or
     * is appended to the list.
     */
    boolean isBrkIgnored = false;

    private void showPaidBreakDialog() {
        LogEventData eventData = SQLiteAdapter.getInstance(context).getLastEvent();
        CommonMethod.printLog(context, " showPaidBreakDialog  called");

        eventData.getDate_time();
        // Because setCancelable(false) is set below, the dialog closes only through its own
        // controls, the back key handler or onDestroy.
        paid_break_mDialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
        paid_break_mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        paid_break_mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paid_break_mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        paid_break_mDialog.setContentView(R.layout.dialog_paid_break_alert);
        paid_break_mDialog.setCancelable(false);

        List<String> tempList = new ArrayList<>();
        tempList.add("10 Minutes");

        Button btnNo = paid_break_mDialog.findViewById(R.id.punchin_prompt_btnskip);
        Button btnYes = paid_break_mDialog.findViewById(R.id.punchin_prompt_btnOk);
        TextView alert_message = paid_break_mDialog.findViewById(R.id.textView3);

        ImageView ivClose2 = paid_break_mDialog.findViewById(R.id.close_alert);
        // The integer default becomes the text argument, so a stored 15 makes the message read
        // with "15".
        selectedTime = String.valueOf(paid_defualt_time);
        String message = getString(R.string.paidbreak_prompt, selectedTime);

        alert_message.setText(message);
        ivClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paid_break_mDialog != null) {
                    // Dismissing after finish is harmless, because a later dismiss in onDestroy
                    // does nothing on a dialog that is no longer showing.
                    finish();
                    paid_break_mDialog.dismiss();
                    cancelNotification();
                }
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                if (paid_break_mDialog != null) {
                    finish();
                    paid_break_mDialog.dismiss();
                    cancelNotification();

                    if (selectedTime.isEmpty()) {
                        selectedTime = String.valueOf(paid_defualt_time);
                    }
                    // Clears the flag that onCreate and the service set to true, marking the break
                    // as answered.
                    editor.putBoolean("isPaidBreakIgnored", false);
                    editor.apply();

                    // The list is null before anything has been saved, so the first answer starts
                    // from an empty list.
                    ArrayList<String> brkEntry = CommonMethod.getArrayList("PAID_BREAK_LIST", context);
                    if (brkEntry == null) {
                        brkEntry = new ArrayList<>();
                    }

                    // When replacing, position must be an existing index, and the suffix is
                    // index+1: position 2 gives "yes3" at index 2. When appending, the suffix is
                    // the old size: a 2-entry list gets "yes2" at index 2.
                    if (isBrkIgnored) {
                        brkEntry.remove(position);
                        brkEntry.add(position, "yes" + (position + 1));

                    } else {

                        brkEntry.add("yes" + brkEntry.size());

                    }
                    CommonMethod.saveArrayList(brkEntry, "PAID_BREAK_LIST", context);
                    // Cancels the alarm that PaidBreakService scheduled with
                    // createAlarmForIgnorePaidBreak, now that the prompt has an answer.
                    CommonMethod.cancelAlarmForIgnorePaidBreak(context);
                }
            }
        });

        // Mirrors the Yes handler with a "no" prefix and the same index rules, and leaves
        // selectedTime untouched.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paid_break_mDialog != null) {
                    finish();
                    paid_break_mDialog.dismiss();
                    cancelNotification();
                    editor.putBoolean("isPaidBreakIgnored", false);
                    editor.apply();

                    ArrayList<String> brkEntry = CommonMethod.getArrayList("PAID_BREAK_LIST", context);
                    if (brkEntry == null) {
                        brkEntry = new ArrayList<>();
                    }
                    if (isBrkIgnored) {
                        brkEntry.remove(position);
                        brkEntry.add(position, "no" + (position + 1));

                    } else {
                        brkEntry.add("no" + brkEntry.size());

                    }
                    CommonMethod.saveArrayList(brkEntry, "PAID_BREAK_LIST", context);
                    CommonMethod.cancelAlarmForIgnorePaidBreak(context);
                }
            }
        });


        // If show throws, the exception is logged and onCreate goes on without a visible dialog.
        try {
            paid_break_mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            CommonMethod.printLog(context, " paid Exception " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first because cancelNotification, the logging calls and the dialog all use this
        // context.
        context = PaidBreakPrompt.this;
        paidBreakPrompt = PaidBreakPrompt.this;
        LogEventData eventData = SQLiteAdapter.getInstance(PaidBreakPrompt.this).getLastEvent();
        CommonMethod.printLog(context, "paidbreak oncreate");

        jobNumber = eventData.getJob_number();
        isloneWoker = eventData.getIsLoneworker();

        if ("yes".equalsIgnoreCase(isloneWoker)) {
            isLone = true;
        }
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

        // Set on open, so the flag stays true unless Yes or No is pressed; the close icon and the
        // back key leave it set.
        editor.putBoolean("isPaidBreakIgnored", true);
        editor.apply();
        paid_defualt_time = appPreferences.getInt("key_setting_paid_defualt_time", 0);
        statusLocation = appPreferences.getBoolean("locationEnforce", true);
        String empNumber = appPreferences.getString("employeeNumber", "");
        position = getIntent().getIntExtra("brk_position", 0);
        isBrkIgnored = getIntent().getBooleanExtra("isBrkIgnored", false);
        // A missing key yields "", so an absent or empty employee number ends the activity before
        // any dialog is built.
        if (empNumber != null && empNumber.isEmpty()) {
            finish();
            return;
        }

        CommonMethod.printLog(context, "paidbreak oncreate 22 " + eventData.getPunched_status());

        // For any other status, no dialog is built.
        if (eventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
            showPaidBreakDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonMethod.printLog(context, " PaidBreakDialog ON destroy");

        // Keeps the static dialog from outliving the activity window it was built on.
        if (paid_break_mDialog != null)
            paid_break_mDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the super result is discarded; the dialog is closed, the activity
        // finishes and false is returned.
        boolean result = super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (paid_break_mDialog != null) {
                paid_break_mDialog.dismiss();
                cancelNotification();
                CommonMethod.printLog(context, "PPI ONKEYDOWN");
            }
            finish();
            return false;
        }

        return result;
    }


}
