package com.selnenor.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.adapter.CovidChecklistAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.CovidChecklist;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener,
        WebCompleteListener, CovidCheckboxListner, NetworkChangeCallback {
    public EditText etVehicleNo;
    AutoCompleteTextView etNotes;
    Button covidPunchin_btn;
    CovidChecklistAdapter covidChecklistAdapter;
    LinearLayout paid_break_ll;
    boolean statusLoneWorker;
    LinearLayout projectPlus_homeScreen;
    private SQLiteAdapter sqLiteAdapter;
    private Button btnSwitch;
    private Button btnPunchOut;
    private CheckBox loneworker_cb;
    private TextView mTvCustomerName;
    private TextView mTvCustomerAlphaNumericNo;
    private TextView mTvCustomerNo;
    private TextView mTvTaskName;
    private TextView mTvTaskNo;
    private TextView mTvPuchedInOut;
    private LinearLayout llVehiclelable;
    private LinearLayout llMileageLabel;
    private LinearLayout llVehicle;
    private LinearLayout llMileage;
    private LinearLayout llEnteredNotesLabel;
    private RelativeLayout punchin_home;
    private LinearLayout punchout_home;
    private LinearLayout switching;
    private Button btnProceed;
    private Button btnCancel;
    private TextView vehicleNo_tv;
    private View textView_line;
    private String mobilicSetting;
    private boolean statusNotes;
    private boolean stausNfcPunchMandatory;
    private SharedPreferences.Editor editor;
    private Activity context;
    private RecyclerView paidbreak_list_rv;
    private SelneNorData selneNorData;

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


}
