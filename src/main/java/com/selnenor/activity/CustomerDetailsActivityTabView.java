/*
 * Shows one job in a two-tab pager, details and map, using the Job, a schedule flag and an NFC
 * flag taken from the launching intent and handed to each tab as fragment arguments. onCreate
 * reads settings and extras, then loadData builds the adapter and binds the tabs, so context and
 * jobTitle must be set before it runs. The delete menu item checks the latest logged event before
 * opening a full-screen confirmation dialog. Confirming removes the job from the local database,
 * posts a DeleteJobRefreshEvent on the default EventBus and closes the activity with
 * RESULT_CANCELED.
 */
package com.selnenor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.DeleteJobRefreshEvent;
import com.selnenor.fragment.JobDetailsFragment;
import com.selnenor.fragment.JobDetailsMapview;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailsActivityTabView extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Bundle bundle;
    private Job job;
    private String jobTitle;
    private Boolean statusBlockPunch;
    Context context;
    private boolean is_frm_schedule=false;
    private boolean isNFC=false;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private SelneNorData selneNorData;

    private Toolbar toolbar;
    private JobDetailsFragment jobDetailsFragment;
    private JobDetailsMapview jobDetailsMapview;

    private void loadData() {

        viewPager = findViewById(R.id.customer_viewpager);

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.customer_viewpager);
        setupViewPager(viewPager);

        // Tabs are bound after setAdapter, so their labels come from the adapter's getPageTitle.
        tabLayout = findViewById(R.id.customer_tabs);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * setup view for view pager
     *
     * @param viewPager
     */

    private void setupViewPager(ViewPager viewPager) {

        if (jobDetailsFragment == null) {
            jobDetailsFragment = new JobDetailsFragment();
        }
        if (jobDetailsMapview == null) {
            jobDetailsMapview = new JobDetailsMapview();
        }
        CustomerDetailsActivityTabView.ViewPagerAdapter adapter = new CustomerDetailsActivityTabView.ViewPagerAdapter(getSupportFragmentManager());
        // Adding order fixes positions: 0 is details and 1 is map. With the default job title, the
        // first tab reads "Customer:jobs" followed by a space and the details string.
        adapter.addFrag(new JobDetailsFragment(), jobTitle + " " + context.getString(R.string.details));

        adapter.addFrag(new JobDetailsMapview(), context.getString(R.string.map));
        viewPager.setAdapter(adapter);
    }

    /**
     * View pager adapter
     */

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: addFrag appends to both, so index i pairs a fragment with its tab title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            // Each call builds a fresh Bundle from the activity's current fields. The tab gets the
            // job under "jobDetails1", not the intent key "jobDetails", along with the two flags.
            // A null job is passed on as null.
            Bundle args = new Bundle();
            args.putSerializable("jobDetails1", job);
            args.putBoolean("IS_FRM_SCHEDULES", is_frm_schedule);
            args.putBoolean("is_nfc", isNFC);
            mFragmentList.get(position).setArguments(args);
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Two, matching the tabs added in setupViewPager.
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void showDeleteAlert(String message) {

        final Dialog dlgDeleteAlert = new Dialog(this);
        //Remove title bar
        dlgDeleteAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Set Alert Dialog Size
        dlgDeleteAlert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //Set Alert Dialog layout
        dlgDeleteAlert.setContentView(R.layout.dialog_delete_customer_alert);
        //Prevent dialog box from getting cancelled on outside touch
        dlgDeleteAlert.setCancelable(false);
        // Shows the caller's text, here the delete prompt built with the job title.
        TextView tvMessage = dlgDeleteAlert.findViewById(R.id.delete_customer_alert_tvMessage);

        tvMessage.setText(message);
        LogEventData eventData = selneNorData.getEventData();
        eventData.getJob_number();
        job.getJobNumber();
        Button confirm_logout = dlgDeleteAlert.findViewById(R.id.delete_customer_alert_btnYes);
        confirm_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dlgDeleteAlert.dismiss();
                SQLiteAdapter adapter = SQLiteAdapter.getInstance(CustomerDetailsActivityTabView.this);
                int isDeleted = adapter.deleteByJobNumber(String.valueOf(job.getJobNumber()));

                // updateJobSyncStatus runs only when the delete reports exactly one row, so a
                // result of 0 or of 2 skips it.
                if (isDeleted == 1) {
                    adapter.updateJobSyncStatus();
                }
                // Returns RESULT_CANCELED with no data to a caller that started this screen for a
                // result. The posted event reaches registered subscribers, and then finish closes
                // the screen.
                setResult(RESULT_CANCELED, null);
                EventBus.getDefault().post(new DeleteJobRefreshEvent());
                finish();
            }
        });

        Button cancel_logout = dlgDeleteAlert.findViewById(R.id.delete_customer_alert_btnNo);
        cancel_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgDeleteAlert.dismiss();
            }
        });
        dlgDeleteAlert.show();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_details_activity_tabs);
        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        // The application context serves string lookups and toasts here and is the same object
        // cast to SelneNorData below.
        context=this.getApplicationContext();
        // This cast succeeds only when SelneNorData is declared as the app's Application
        // class.
        selneNorData = (SelneNorData) context;
        // Falls back to "Customer:jobs" when no job title is saved; this title feeds the toolbar,
        // the first tab and both delete messages.
        jobTitle = appPreferences.getString("key_setting_job_title", "Customer:jobs");
        statusBlockPunch = appPreferences.getBoolean("key_setting_block_punch",false);
        toolbar = findViewById(R.id.toolbartitle);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(context.getString(R.string.all_customers_jobs,jobTitle));

        }
        // Without extras, job stays null and both flags stay false; with extras, a missing boolean
        // key also reads as false.
        bundle=getIntent().getExtras();
        if (bundle!=null){
            job=(Job)bundle.getSerializable("jobDetails");
            is_frm_schedule = bundle.getBoolean("IS_FRM_SCHEDULES");
            isNFC=bundle.getBoolean("is_nfc");
        }
        // Called last so the adapter is built with context and jobTitle already set.
        loadData();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.delete_customer_job, menu);

        MenuItem menuItem = menu.findItem(R.id.action_delete);

        // Every path in this listener returns false, so the click is not consumed and
        // onOptionsItemSelected still receives it.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Deletion is refused when no job was passed, or while the last event's status is
                // "LOG IN" (in any case) and that event's job number equals this job's. Otherwise
                // the confirmation dialog opens.
                if (job == null) {
                    return false;
                }
                String event_job = selneNorData.getEventData().getJob_number();
                String job_number = job.getJobNumber();
                SQLiteAdapter adapter = SQLiteAdapter.getInstance(CustomerDetailsActivityTabView.this);
                String status = adapter.getLastEvent().getPunched_status();

                // Example: a last event status of "Log In" with job number "J7" on both sides
                // shows the centered toast; a status of "LOG OUT", or a different job number,
                // opens the dialog.
                if (status.equalsIgnoreCase("LOG IN") && job_number.equals(event_job)) {
                    Toast toast = Toast.makeText(context, context.getString(R.string.cannot_delete_the_present_punched_in_job,jobTitle), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return false;

                } else {
                    showDeleteAlert(getString(R.string.do_you_want_to_delete_this_customer,jobTitle));
                    return false;
                }
            }
        });
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow closes the screen, yet true is returned for every item,
        // including the delete item.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so coming back to this screen records the view again.
        CommonMethod.setScreenTrack("Customer Jobs Details Screen", CustomerDetailsActivityTabView.this);
    }
}
