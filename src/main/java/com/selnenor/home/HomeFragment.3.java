package com.selnenor.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.BreakShift;
import com.selnenor.data.CommonMethod;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment implements View.OnClickListener, WebCompleteListener
        , CovidCheckboxListner, NetworkChangeCallback {

    boolean status_checklist;
    boolean statusAttachment = false;
    boolean picUpdated = false;
    boolean checklistUpdated = false;
    private SelneNorData selneNorData;
    private SharedPreferences.Editor editor;
    private String punchin_date;
    private String punchout_date;
    /**
     * usedBreak is the 1-based number of the break window currently shown: 1 first, 2 second, 3
     * third.
     */
    private int usedBreak = 1;
    private String punchoutShiftHours;
    /**
     * breakCount_in holds the breaks still to offer after the current one. It counts down as
     * breaks are saved or skipped.
     */
    private int breakCount_in=0;
    private int breaksCount;
    private String breakstart_time;
    private String breakend_time;
    private long shiftDuration;
    private Date start_break_time;
    private Date punchin_time;
    private Date punchout_time;
    String timepickertime;
    private Spinner date_spin;
    private TextView select_break_time;
    private String mobilicSetting;
    private LinearLayout custom_break_time_layout;
    private EditText customDuration;
    private String break_duration = null;
    public EditText etMileage;
    int breaktime, min,minute, hour, hr;
    private int shift_time;
    private Activity context;
    private String formattedDate;
    private int year,month,date;
    TextView breakCount_tv;

    TimePicker timePicker1;
    AutoCompleteTextView etNotes;
    private ListView lvBreakDuration;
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


        timePicker1 = (TimePicker) punchin_mDialog.findViewById(R.id.timePicker3);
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


        Button btnCancel = (Button) punchin_mDialog.findViewById(R.id.punchin_prompt_btnskip);
        Button btnOk = (Button) punchin_mDialog.findViewById(R.id.punchin_prompt_btnOk);
        TextView logstatus = (TextView) punchin_mDialog.findViewById(R.id.logstatus);
        CheckBox validate_checkbox = punchin_mDialog.findViewById(R.id.validate_checkbox);
        if (mobilicSetting != null && mobilicSetting.equalsIgnoreCase("ON")) {
            validate_checkbox.setVisibility(View.VISIBLE);
        } else {
            validate_checkbox.setVisibility(View.GONE);
        }

        date_spin = (Spinner) punchin_mDialog.findViewById(R.id.date_select);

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


        lvBreakDuration = (ListView) punchin_mDialog.findViewById(R.id.lv_Timebreak);
        customDuration = (EditText) punchin_mDialog.findViewById(R.id.custom_time);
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
                    // same date: today's date, else the date chosen in the spinner
                    if (punchin_date.equalsIgnoreCase(punchout_date)) {
                        // On a same-day shift the break date is the device's date taken when the
                        // dialog opened, not punchin_date.
                        makeupTime = formattedDate + " " + hr_min;
                        timepickertime = makeupTime;
                    } else {
                        String date = String.valueOf(date_spin.getSelectedItem());
                        makeupTime = date + " " + hr_min;
                        timepickertime = makeupTime;
                    }
                    int selectedPosition = lvBreakDuration.getCheckedItemPosition();

                    String value1 = customDuration.getText().toString();
                    break_duration = value1;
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
}
