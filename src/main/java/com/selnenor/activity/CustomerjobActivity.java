/*
 * Shows the jobs stored in the local SQLite database as a list and returns the job the user taps
 * to the screen that opened it, either the navigation drawer or the NFC write screen. The stored
 * SORTING_JOBS preference picks one of three orders. Distance order sorts the jobs by distance.
 * The number and alpha orders put recently punched jobs first, then the database list. Location
 * fixes arrive as SignalStrength events on EventBus; two close, accurate fixes in a row refresh
 * the list and hide the progress bar, and a 60 second CountDownTimer gives up the wait. onResume
 * registers for events, reads the NFC flag, builds the list and starts a new location tracker;
 * onStop undoes this and finishes the screen unless the details screen is open.
 */
package com.selnenor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.adapter.CustomerAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.DeleteJobRefreshEvent;
import com.selnenor.event.InfoEvent;
import com.selnenor.event.JobsRefresh;
import com.selnenor.event.RefreshListEvent;
import com.selnenor.event.SignalStrength;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.listener.AddCustomerTaskCompleteListener;
import com.selnenor.location.LocationTrackerAll;
import com.selnenor.setting.SmartApiAsync;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Listens for row taps, for completion of the job sync task started from this screen, and for the
 * floating sort and sync buttons. It also receives EventBus events through its onEventMainThread
 * methods.
 */
public class CustomerjobActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AddCustomerTaskCompleteListener, View.OnClickListener {

    /**
     * findids and the sort buttons replace this adapter. updatelist changes its data in place once
     * it exists.
     */
    private CustomerAdapter customerAdapter;

    private ProgressBar progressBar;
    private TextView locationUpdating;

    public Toolbar toolbar;

    private CountDownTimer countDownTimer; // built in android class

    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;

    private SQLiteAdapter sqLiteAdapter;

    private int preLast;

    SwipeRefreshLayout pullToRefresh;
    private ArrayList<Job> jobs;
    private String jobTitle;
    private LocationTrackerAll locationTrackerAll;
    private FrameLayout llContainer;
    SelneNorData selneNorData;
    boolean statusBlockPunch, isCustomerMandatory;
    private boolean statusLocationEnforce;
    FloatingActionButton fab_alphabet, fab_number, fab_dist, fab_sync_btn;
    FloatingActionsMenu fab_more;

    /**
     * Two consecutive fixes compared by the SignalStrength handler. current_location becomes
     * prev_location after each event.
     */
    private Location prev_location = null, current_location = null;
    /**
     * Counts timer ticks in the current wait window. A value of 0 means no window is running, so
     * the next location event starts one. onPause, onStop, onDestroy and endTimer reset it to 0.
     */
    private int locationCounter = 0;
    /**
     * Read from the launching intent in onResume, before findids, because every adapter is built
     * with it. When it is true, a chosen job goes back to the NFC write screen instead of the
     * navigation drawer.
     */
    private boolean isNfc;
    /**
     * Set by startActivityForResult for the details request and cleared in onResume. onStop checks
     * it.
     */
    private boolean isDetailsOpen;

    private SearchView searchView;
    private ListView lvCustomer;

    /**
     * Comma-separated job ids read from the recent_punched_job preference. The loops walk
     * jobsArray from the end. For "12,7,30" they add 30, then 7, then 12, so the last id in the
     * string is listed first. They skip any id that isJobExist rejects.
     */
    String recentJobs;
    String[] jobsArray;

    /**
     * A deleted job means the list is rebuilt from the database with a new adapter, in the current
     * sort mode.
     */
    public void onEventMainThread(DeleteJobRefreshEvent event) {

        findids();
    }

    /**
     * Opens the details screen and passes on whatever info.getPosition returns as the serializable
     * jobDetails extra, together with the NFC flag. Using request code CUST_DETAIL_SELECTED makes
     * the override below set isDetailsOpen, and it lets onActivityResult recognise the answer.
     */
    public void onEventMainThread(InfoEvent info) {
        CommonMethod.hideKeyboard(CustomerjobActivity.this);
        Intent iv = new Intent(getApplicationContext(), CustomerDetailsActivityTabView.class);
        Bundle b = new Bundle();
        b.putSerializable("jobDetails", info.getPosition());
        b.putBoolean("is_nfc", isNfc);
        iv.putExtras(b);
        startActivityForResult(iv, Constants.CUST_DETAIL_SELECTED);
    }

    /** The details screen (848) answers this screen, so onStop must not finish it meanwhile. */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The OR keeps the flag true once it is set. A later request with another code does not
        // clear it, and only onResume does.
        isDetailsOpen = isDetailsOpen || requestCode == Constants.CUST_DETAIL_SELECTED;
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs for each SignalStrength event. It uses the event only as a trigger and reads the
     * tracker's latest fix. The first event with locationCounter at 0 starts the timer. Once 58
     * ticks have passed, the wait ends with the red pull-to-refresh message.
     */
    public void onEventMainThread(SignalStrength signalStrength) {

        current_location = locationTrackerAll.sendRecentLocation();
        if (locationCounter == 0) {
            startTimer();
        } else if (locationCounter >= 58) {
            endTimer();
        }
        // The first event only stores a fix, because a distance needs two. Example: the previous
        // fix has accuracy 30 and the current one 25, 50 metres apart. With the progress bar
        // showing, the list is refreshed and the wait ends. At 150 metres apart the wait
        // continues.
        if (prev_location != null && current_location != null) {
            float WalkingDistance = current_location.distanceTo(prev_location);
            // Checking that the progress bar is still visible limits this to one refresh per wait.
            // Once the bar is gone, later fixes change nothing until a pull-to-refresh or onResume
            // shows it again.
            if (progressBar.getVisibility() != View.GONE && WalkingDistance < 120 && isValidAccuracy(prev_location.getAccuracy(), current_location.getAccuracy())) {
                updatelist();
                progressBar.setVisibility(View.GONE);
                locationUpdating.setVisibility(View.GONE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Set to 1 rather than 0 so the next event does not start a new timer. The
                // cancelled timer no longer ticks, so the counter stays at 1 until onPause, onStop
                // or onDestroy resets it.
                locationCounter = 1;
            }
        }
        // This is assigned even when the current fix is null. A null fix therefore makes the
        // following event skip the comparison as well.
        prev_location = current_location;
    }

    public void onEventMainThread(JobsRefresh listRefreshEvent) {

    }

    /**
     * Reads the mandatory setting again, so a change made elsewhere adds or removes the
     * placeholder row. It then loads listJobData(false) into the existing adapter through
     * onRefresh and leaves the adapter object in place.
     */
    public void onEventMainThread(RefreshListEvent listRefreshEvent) {
        isCustomerMandatory = appPreferences.getBoolean("key_setting_customerlist_mandatory", false);
        CommonMethod.printLog(getApplicationContext(), "onEventMainThread");

        checkIsCustomerMandatory(isCustomerMandatory);

        jobs = sqLiteAdapter.listJobData(false);
        customerAdapter.onRefresh(jobs);
    }

    // following method is used to check if customer job is selcted to no job
    // is mendatory or not
    private void checkIsCustomerMandatory(boolean isCustomerMandatory) {
        CommonMethod.printLog(getApplicationContext(), "no cusotmer job no cusotmer job" + isCustomerMandatory);
        // When a customer job is mandatory, the placeholder job is removed through
        // deleteNocustomerjob("0"). Otherwise it is inserted with the title built by
        // noCustomerJob. This runs in onCreate, onResume and on each RefreshListEvent.
        if (isCustomerMandatory) {
            sqLiteAdapter.deleteNocustomerjob("0");
        } else {
            sqLiteAdapter.insertNoCustomerJob(noCustomerJob());
        }
    }

    /**
     * Called by the SignalStrength handler after 58 ticks and by the timer's onFinish. Resetting
     * the counter to 0 lets the next location event open a new 60 second window. The progress bar
     * stays visible, so a later good fix can still refresh the list.
     */
    private void endTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            locationCounter = 0;
        }
        locationUpdating
                .setText(getString(R.string.pull_to_refres_jobs, jobTitle));
        locationUpdating.setTextColor(Color.RED);
    }

    /**
     * Rebuilds the list and creates a new adapter for the stored sort mode, which defaults to
     * dist_sort. The three checks are independent, but each compares against a different value, so
     * at most one branch runs. If the stored value matches none of them, the adapter from the
     * previous call is set again.
     */
    private void findids() {
        if (appPreferences.getString(Constants.SORTING_JOBS, "dist_sort").equalsIgnoreCase("dist_sort")) {
            fab_alphabet.setVisibility(View.VISIBLE);
            fab_number.setVisibility(View.VISIBLE);
            // Writes dist_sort back, so a missing preference becomes a stored value.
            editor.putString(Constants.SORTING_JOBS, "dist_sort");
            editor.apply();
            jobs = new ArrayList<>();

            jobs.addAll(sqLiteAdapter.listJobData(false));

            // Orders jobs by ascending getDistanceMeters. For 200 and 50 the comparator returns 1,
            // so the 50 metre job comes first; equal distances return 0 and keep their order.
            Collections.sort(jobs, new Comparator<Job>() {
                @Override
                public int compare(Job lhs, Job rhs) {
                    if (lhs.getDistanceMeters() == rhs.getDistanceMeters()) {
                        return 0;
                    } else if (lhs.getDistanceMeters() > rhs.getDistanceMeters()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });

            // Each mode passes its own pair of adapter booleans: false and true for distance,
            // false and false for number_sort, and true and false for alpha_sort. updatelist and
            // onClick use the same pairs.
            customerAdapter = new CustomerAdapter(CustomerjobActivity.this, jobs, false, true, isNfc);

        }
        if (appPreferences.getString(Constants.SORTING_JOBS, "dist_sort")
                .equalsIgnoreCase("number_sort")) {
            jobs = new ArrayList<>();

            recentJobs = appPreferences.getString("recent_punched_job", "");
            jobsArray = recentJobs.split(",");

            for (int i = jobsArray.length - 1; i >= 0; i--) {
                if (sqLiteAdapter.isJobExist(jobsArray[i])) {
                    Job job = sqLiteAdapter.getJobDetails(jobsArray[i]);
                    job.setRecent(true);
                    jobs.add(job);
                }
            }
            // The number mode passes true to listJobData, and the alpha and distance modes pass
            // false.
            jobs.addAll(sqLiteAdapter.listJobData(true));
            customerAdapter = new CustomerAdapter(CustomerjobActivity.this, jobs, false, false, isNfc);

        }
        if (appPreferences.getString(Constants.SORTING_JOBS, "dist_sort").equalsIgnoreCase("alpha_sort")) {
            jobs = new ArrayList<>();

            recentJobs = appPreferences.getString("recent_punched_job", "");
            jobsArray = recentJobs.split(",");

            for (int i = jobsArray.length - 1; i >= 0; i--) {
                if (sqLiteAdapter.isJobExist(jobsArray[i])) {
                    Job job = sqLiteAdapter.getJobDetails(jobsArray[i]);
                    job.setRecent(true);
                    jobs.add(job);
                }
            }
            jobs.addAll(sqLiteAdapter.listJobData(false));
            customerAdapter = new CustomerAdapter(CustomerjobActivity.this, jobs, true, false, isNfc);

        }

        // Runs after whichever branch ran, so the list view always gets the current adapter and
        // this activity as its click listener.
        lvCustomer.setAdapter(customerAdapter);
        lvCustomer.setOnItemClickListener(this);
    }


    /**
     * Both fixes must report an accuracy under 40 metres. For example, 35 and 39 pass, while 35
     * and 40 fail.
     */
    private boolean isValidAccuracy(float accuracy,float c_accuracy) {
        if (accuracy < 40 && c_accuracy < 40) {
            return true;
        }
        return false;
    }

    /**
     * Placeholder job name formatted from R.string.no_job with the capitalised job title.
     * checkIsCustomerMandatory inserts this row.
     */
    private String noCustomerJob() {
        return getString(R.string.no_job, jobTitle);
    }

    /**
     * 60000 ms at 1000 ms intervals gives about 60 ticks, so the 58 check in the SignalStrength
     * handler fires shortly before onFinish. onFinish ends the wait through endTimer, which resets
     * the counter to 0 so the next event opens a fresh window.
     */
    private void startTimer() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // CountDownTimer calls onTick on the thread that created it, here the main thread.
                // The onEventMainThread handlers also run there, so locationCounter is read and
                // written without locking.
                locationCounter++;
            }

            public void onFinish() {
                endTimer();
            }
        }.start();
    }

    /**
     * Builds the same lists as findids, but reuses the existing adapter when there is one. In that
     * case it changes the data only while the search view exists and is not shown, so an active
     * filter is not overwritten. It creates an adapter only when none exists, and it does not
     * attach that adapter to the list view.
     */
    private void updatelist() {

        CommonMethod.printLog(this, "updatelist vv");
        if (appPreferences.getString(Constants.SORTING_JOBS, "dist_sort").
                equalsIgnoreCase("number_sort")) {
            jobs = new ArrayList<>();

            recentJobs = appPreferences.getString("recent_punched_job", "");
            jobsArray = recentJobs.split(",");

            for (int i = jobsArray.length - 1; i >= 0; i--) {
                if (sqLiteAdapter.isJobExist(jobsArray[i])) {
                    Job job = sqLiteAdapter.getJobDetails(jobsArray[i]);
                    job.setRecent(true);
                    jobs.add(job);
                }
            }
            jobs.addAll(sqLiteAdapter.listJobData(true));
            if (customerAdapter == null) {
                customerAdapter = new CustomerAdapter(this, jobs, false, false, isNfc);
            } else if (searchView != null && !searchView.isShown()) {
                customerAdapter.updateData(jobs, false, false);
                customerAdapter.notifyDataSetChanged();
            }
        }
        if (appPreferences.getString(Constants.SORTING_JOBS, "dist_sort").
                equalsIgnoreCase("alpha_sort")) {
            jobs = new ArrayList<>();

            recentJobs = appPreferences.getString("recent_punched_job", "");
            jobsArray = recentJobs.split(",");

            for (int i = jobsArray.length - 1; i >= 0; i--) {
                if (sqLiteAdapter.isJobExist(jobsArray[i])) {
                    Job job = sqLiteAdapter.getJobDetails(jobsArray[i]);
                    job.setRecent(true);
                    jobs.add(job);
                }
            }
            jobs.addAll(sqLiteAdapter.listJobData(false));
            if (customerAdapter == null) {
                customerAdapter = new CustomerAdapter(this, jobs, true, false, isNfc);
            } else if (searchView != null && !searchView.isShown()) {
                customerAdapter.updateData(jobs, true, false);
                customerAdapter.notifyDataSetChanged();
            }
        }
        if (appPreferences.getString(Constants.SORTING_JOBS, "dist_sort").
                equalsIgnoreCase("dist_sort")) {
            fab_alphabet.setVisibility(View.VISIBLE);
            fab_number.setVisibility(View.VISIBLE);
            editor.putString(Constants.SORTING_JOBS, "dist_sort");
            editor.apply();
            jobs = new ArrayList<>();

            jobs.addAll(sqLiteAdapter.listJobData(false));
            Collections.sort(jobs, new Comparator<Job>() {
                public int compare(Job one, Job other) {
                    if (one.getDistanceMeters()== other.getDistanceMeters()) {
                        return 0;
                    } else if (one.getDistanceMeters()> other.getDistanceMeters()) {
                        return 1;
                    } else {
                        return -1;
                    }

                }
            });
            if (customerAdapter == null) {
                customerAdapter = new CustomerAdapter(this, jobs, false, true, isNfc);
            } else if (searchView != null && !searchView.isShown()) {
                customerAdapter.updateData(jobs, false, true);
                customerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When the details screen answers RESULT_OK, its extras are copied into a result for this
     * screen's caller: the NFC write screen in NFC mode, or the navigation drawer otherwise. This
     * screen then finishes, so the choice made in details passes straight through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.CUST_DETAIL_SELECTED && resultCode == Activity.RESULT_OK) {

            Intent i;
            if (isNfc) {
                i = new Intent(getApplicationContext(), NFCWriteActivity.class);
            } else {
                i = new Intent(getApplicationContext(), Navigation_drawer.class);
            }
            i.putExtras(data.getExtras());
            setResult(Activity.RESULT_OK, i);
            i.setAction("itemselected");
            finish();
        }

    }


    /**
     * Handles the four floating buttons and ignores other views. Each sort button writes its mode
     * to SORTING_JOBS, hides itself, shows the other two, and rebuilds the list with a new
     * adapter, as findids does for that mode.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        CustomerAdapter adapter;
        if (id == R.id.fab_sync_job) {
            // Clearing the last job and task times comes before SmartApiAsync starts. The task
            // gets this activity, which implements AddCustomerTaskCompleteListener;
            // onCustomerAddedComplete rebuilds the list.
            editor.putString("last_job_time", "");
            editor.putString("last_task_time", "");
            editor.apply();
            SmartApiAsync async = new SmartApiAsync(CustomerjobActivity.this, this);
            async.execute();
        } else if (id == R.id.fab_sort_dist) {
            v.setVisibility(View.GONE);
            fab_alphabet.setVisibility(View.VISIBLE);
            fab_number.setVisibility(View.VISIBLE);
            editor.putString(Constants.SORTING_JOBS, "dist_sort");
            editor.apply();
            jobs = new ArrayList<>();

            jobs.addAll(sqLiteAdapter.listJobData(false));

            Collections.sort(jobs, new Comparator<Job>() {
                @Override
                public int compare(Job lhs, Job rhs) {
                    if (lhs.getDistanceMeters()== rhs.getDistanceMeters()) {
                        return 0;
                    } else if (lhs.getDistanceMeters() > rhs.getDistanceMeters()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });

            adapter = new CustomerAdapter(CustomerjobActivity.this, jobs, false, true, isNfc);

            customerAdapter = adapter;
            lvCustomer.setAdapter(customerAdapter);
            lvCustomer.setOnItemClickListener(this);
        } else if (id == R.id.fab_sort_alpha) {
            v.setVisibility(View.GONE);
            fab_number.setVisibility(View.VISIBLE);
            fab_dist.setVisibility(View.VISIBLE);
            editor.putString(Constants.SORTING_JOBS, "alpha_sort");
            editor.apply();
            jobs = new ArrayList<>();

            recentJobs = appPreferences.getString("recent_punched_job", "");
            jobsArray = recentJobs.split(",");

            for (int i = jobsArray.length - 1; i >= 0; i--) {
                if (sqLiteAdapter.isJobExist(jobsArray[i])) {
                    Job job = sqLiteAdapter.getJobDetails(jobsArray[i]);
                    job.setRecent(true);
                    jobs.add(job);
                }
            }
            jobs.addAll(sqLiteAdapter.listJobData(false));
            adapter = new CustomerAdapter(CustomerjobActivity.this, jobs, true, false, isNfc);
            customerAdapter = adapter;
            lvCustomer.setAdapter(customerAdapter);
            lvCustomer.setOnItemClickListener(this);
        } else if (id == R.id.fab_sort_num) {
            v.setVisibility(View.GONE);
            fab_alphabet.setVisibility(View.VISIBLE);
            fab_dist.setVisibility(View.VISIBLE);
            editor.putString(Constants.SORTING_JOBS, "number_sort");
            editor.apply();
            jobs = new ArrayList<>();

            recentJobs = appPreferences.getString("recent_punched_job", "");
            jobsArray = recentJobs.split(",");

            for (int i = jobsArray.length - 1; i >= 0; i--) {
                if (sqLiteAdapter.isJobExist(jobsArray[i])) {
                    Job job = sqLiteAdapter.getJobDetails(jobsArray[i]);
                    job.setRecent(true);
                    jobs.add(job);
                }
            }
            jobs.addAll(sqLiteAdapter.listJobData(true));
            adapter = new CustomerAdapter(CustomerjobActivity.this, jobs, false, false, isNfc);
            customerAdapter = adapter;
            lvCustomer.setAdapter(customerAdapter);
            lvCustomer.setOnItemClickListener(this);
        } else {
            // Views other than the four buttons return here, so the menu is not collapsed for
            // them.
            return;
        }
        // Collapses the floating menu after a sync or sort action.
        fab_more.collapse();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);

        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();

        editor.apply();

        sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());

        statusBlockPunch = appPreferences.getBoolean("key_setting_block_punch", false);
        isCustomerMandatory = appPreferences.getBoolean("key_setting_customerlist_mandatory", false);
        // The job title defaults to "Customer:job" and is used in the toolbar, the sync button,
        // the placeholder row and the timeout message.
        jobTitle = appPreferences.getString("key_setting_job_title", "Customer:job");

        if (jobTitle != null && !jobTitle.isEmpty()) {
            // Uppercases only the first character, so "customer:job" becomes "Customer:job". An
            // empty title is left unchanged, which avoids substring on an empty string.
            jobTitle = jobTitle.substring(0, 1).toUpperCase() + jobTitle.substring(1);
        }
        selneNorData = (SelneNorData) getApplicationContext();
        toolbar = findViewById(R.id.toolbartitle);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.customer_job, jobTitle));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.customer_job, jobTitle));
        }

        // The check is needed because onResume also registers, and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        checkIsCustomerMandatory(isCustomerMandatory);
        CommonMethod.setScreenTrack("Customer Jobs Screen", this);


        fab_sync_btn = findViewById(R.id.fab_sync_job);

        fab_alphabet = findViewById(R.id.fab_sort_alpha);
        fab_number = findViewById(R.id.fab_sort_num);
        fab_dist = findViewById(R.id.fab_sort_dist);
        fab_more = findViewById(R.id.multiple_actions);

        statusLocationEnforce = appPreferences.getBoolean("locationEnforce", false);
        fab_sync_btn.setTitle(getString(R.string.nav_sync) + " " + jobTitle);
        progressBar = findViewById(R.id.pb);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#30942E"), PorterDuff.Mode.SRC_IN);
        locationUpdating = findViewById(R.id.updating_location);
        llContainer = findViewById(R.id.mainview_home);
        lvCustomer = findViewById(R.id.lv_customer);

        fab_sync_btn.setOnClickListener(this);
        fab_alphabet.setOnClickListener(this);
        fab_number.setOnClickListener(this);
        fab_dist.setOnClickListener(this);

        // Hides the button of the stored mode so that only the other two modes can be chosen. A
        // missing preference counts as dist_sort.
        if (appPreferences.getString(Constants.SORTING_JOBS, "dist_sort").
                equalsIgnoreCase("alpha_sort")) {
            fab_alphabet.setVisibility(View.GONE);
            fab_number.setVisibility(View.VISIBLE);
            fab_dist.setVisibility(View.VISIBLE);
        }
        if (appPreferences.getString(Constants.SORTING_JOBS, "dist_sort").
                equalsIgnoreCase("number_sort")) {
            fab_number.setVisibility(View.GONE);
            fab_alphabet.setVisibility(View.VISIBLE);
            fab_dist.setVisibility(View.VISIBLE);
        }
        if (appPreferences.getString(Constants.SORTING_JOBS, "dist_sort").
                equalsIgnoreCase("dist_sort")) {
            fab_dist.setVisibility(View.GONE);
            fab_alphabet.setVisibility(View.VISIBLE);
            fab_number.setVisibility(View.VISIBLE);
        }

        CommonMethod.setScreenTrack("Customer Jobs Screen", CustomerjobActivity.this);

        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setColorSchemeResources(R.color.grey_header, R.color.grey_header, R.color.grey_header);
        // Pull to refresh stops the old location tracker and starts a new one. When location is
        // enforced, it also shows the progress bar and message again, which opens a new wait in
        // the SignalStrength handler. The layout's own spinner is stopped at once because the
        // progress bar stands in for it.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The tracker is created in onResume, which runs before the user can pull, so it
                // is set here.
                locationTrackerAll.stopPeriodicUpdates();
                locationTrackerAll = new LocationTrackerAll(getApplicationContext());
                if (statusLocationEnforce) {
                    progressBar.setVisibility(View.VISIBLE);
                    locationUpdating.setVisibility(View.VISIBLE);
                    locationUpdating.setText(getString(R.string.updating_location));
                    locationUpdating.setTextColor(Color.BLACK);
                }
                pullToRefresh.setRefreshing(false);
            }
        });

        lvCustomer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView lw, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {

                // Hides the floating menu when the last row is visible and the list is longer than
                // one screen. Example: 10 + 5 == 15 rows, and 15 > 5, so the menu is hidden. With
                // 0 + 5 == 5, the test 5 > 5 fails, so a short list keeps the menu visible.
                if (firstVisibleItem + visibleItemCount == totalItemCount && firstVisibleItem + visibleItemCount > visibleItemCount) {
                    fab_more.setVisibility(View.GONE);
                } else {
                    fab_more.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_search, menu);

        // The search view is only set here. Before the options menu is created, updatelist finds
        // it null and leaves an existing adapter unchanged.
        searchView =
                (SearchView) menu.findItem(R.id.action_search)
                        .getActionView();

        searchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public boolean onQueryTextChange(String newText) {
                        // TextUtils.isEmpty also treats null as empty, so filter always receives a
                        // non-null string.
                        if (TextUtils.isEmpty(newText)) {
                            customerAdapter.filter("");
                        } else {
                            customerAdapter.filter(newText);
                        }
                        // Returning false leaves the SearchView's default handling in place for
                        // both text changes and submits.
                        return false;
                    }

                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });
        return true;
    }

    @Override
    public void onCustomerAddedComplete(Context mContext) {

        findids();
    }

    @Override
    public void onDestroy() {
        // onStop has normally unregistered already. The try lets the tracker and timer cleanup
        // below run even if unregistering throws.
        try {

            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationTrackerAll.stopPeriodicUpdates();
        locationTrackerAll = null;
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            locationCounter = 0;
        }
    }


    /**
     * The tapped job is read from the row view's tag. In NFC mode only its name and number go back
     * to the NFC write screen. Otherwise the job is stored in the shared application object and
     * returned to the navigation drawer, subject to the block-punch setting.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selneNorData = (SelneNorData) getApplicationContext();
        Job job = (Job) view.getTag();

        if (isNfc) {
            Intent i = new Intent(getApplicationContext(), NFCWriteActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("nfc_job_name", job.getJobName());
            mBundle.putString("nfc_job_number", job.getJobNumber());
            i.putExtras(mBundle);
            i.setAction("itemselected");
            setResult(Activity.RESULT_OK, i);
            finish();
        } else {
            if (statusBlockPunch) {
                // While a location wait is still running, distances may be stale, so a tap only
                // shows a toast.
                if (progressBar.getVisibility()== View.VISIBLE) {
                    Toast.makeText(getApplicationContext(), getString(R.string.acquiring_accurate_location_plz_wait), Toast.LENGTH_SHORT).show();
                    return;
                }

                // With punch blocking on, only jobs whose distance string marks the user as at the
                // site, or as a site without a geofence, can be selected. Any other job shows the
                // not-permitted toast.
                if (job.getDistanceString().equals(Constants.AT_SITE_STRING) || job.getDistanceString().equals(Constants.NO_GEOFENCE_SITE_STRING)) {

                    {

                        selneNorData.setJobSelected(true);

                        selneNorData.setJobName(job.getJobName());
                        selneNorData.setJobNumber(job.getJobNumber());
                        selneNorData.setJobAlphaNumericNumber(job.getAlphaNumericNumber());
                        Intent i = new Intent(getApplicationContext(), Navigation_drawer.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("jobName", job.getJobName());
                        mBundle.putString("job_number", job.getJobNumber());
                        mBundle.putString("job_alpha_numeric_number", job.getAlphaNumericNumber());
                        i.putExtras(mBundle);
                        i.setAction("itemselected");
                        setResult(Activity.RESULT_OK, i);
                        finish();

                    }

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.your_company_does_not_permit_punching_away_from_site), Toast.LENGTH_SHORT).show();

                }
            } else {
                selneNorData.setJobSelected(true);

                selneNorData.setJobName(job.getJobName());
                selneNorData.setJobNumber(job.getJobNumber());
                selneNorData.setJobAlphaNumericNumber(job.getAlphaNumericNumber());

                Intent i = new Intent(getApplicationContext(), Navigation_drawer.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("jobName", job.getJobName());
                mBundle.putString("job_number", job.getJobNumber());
                mBundle.putString("job_alpha_numeric_number", job.getAlphaNumericNumber());
                i.putExtras(mBundle);
                i.setAction("itemselected");
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    }

    /**
     * Cancelling the timer and resetting the counter means the next location event after the user
     * returns starts a fresh 60 second window.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            locationCounter = 0;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen means the details screen has closed, so onStop may finish this
        // screen again.
        isDetailsOpen = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        checkIsCustomerMandatory(isCustomerMandatory);


        isNfc = getIntent().getBooleanExtra("is_nfc", false);

        sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
        findids();

        // An empty list clears all six stored sync times and starts a sync. Through
        // onCustomerAddedComplete, the list is then rebuilt when the sync ends.
        if (lvCustomer.getCount()== 0) {
            editor.putString("last_job_time", "");
            editor.putString("last_task_time", "");
            editor.putString("last_app_settings_time", "");
            editor.putString("last_checklist_time", "");
            editor.putString("last_reminder_time", "");
            editor.putString("last_schedule_time", "");
            editor.apply();

            SmartApiAsync async = new SmartApiAsync(CustomerjobActivity.this, this);

            async.execute();

        }
        // A new tracker is created on each resume, and onStop stops it. Showing the progress bar
        // when location is enforced starts the wait that the SignalStrength handler ends.
        locationTrackerAll = new LocationTrackerAll(getApplicationContext());

        if (statusLocationEnforce) {
            progressBar.setVisibility(View.VISIBLE);
            locationUpdating.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        locationTrackerAll.stopPeriodicUpdates();
        // Matches the registration in onResume. Events are not handled while the screen is
        // stopped, including while the details screen is open.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            locationCounter = 0;
        }
        // Finishing here ends the activity whenever it leaves the screen, except while the details
        // screen is open, so each visit goes through onCreate again.
        if (!isDetailsOpen) {
            finish();
        }
    }

    @Override
    public void onTaskAddedComplete(Context mContext) {

    }
}
