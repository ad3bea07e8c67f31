/*
 * Lists the employee logins saved in the local SQLite store, lets the user start a new
 * registration, and uploads unsynced offline data whenever a connection is present. onCreate
 * resets a few login-related preference keys, fills the list through refreshpage and wires the
 * new-user button. onResume checks connectivity, calls updateToServer and registers a connectivity
 * receiver that onPause unregisters, so those two calls must stay paired. updateToServer uploads
 * pending log rows first and turns to the offline switch-user sign-out only when none remain.
 */
package com.selnenor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenor.R;
import com.selnenor.adapter.ManagaAccountsAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.UploadFilerInOffline;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.setting.SignOutAsyncTask;
import com.selnenor.sync.NetworkChangeReceiver;
import com.selnenor.util.AppSession;

import java.util.ArrayList;

public class ManageAccountsActivity extends AppCompatActivity implements
        ManagaAccountsAdapter.OnItemClickListener, LastLogCompleteListener, NetworkChangeCallback {
    ArrayList<EmpLoginDetailss> emp_details = new ArrayList<EmpLoginDetailss>();
    /**
     * Set to the running instance in onCreate so the static registerSucess can close this screen
     * from elsewhere; it holds whichever instance last ran onCreate and is null before any has.
     */
    static Activity activity;
    TextView new_user_tv;
    RecyclerView saved_emp_detailsRcv;
    ManagaAccountsAdapter managaAccountsAdapter;
    SQLiteAdapter sqLiteAdapter;
    Context context;
    Toolbar toolbar;
    Boolean fromRegistration = false;
    private SharedPreferences appPreferences, switcPreferences2;
    private SharedPreferences.Editor editor;
    Handler checkNetworkHandler = new Handler();
    private AppSession appSession;
    ArrayList<LogData> logDatas;
    NetworkChangeReceiver networkChangeReceiver;
    ArrayList<EnteredNewSiteLogData> enteredNewSiteLogData;

    /**
     * employeenumber is read once in onCreate from the "EmployeeNumber" key of switch_preference;
     * the empty default makes updateToServer skip the sign-out.
     */
    String employeenumber = "", countrycode = "";
    /**
     * Last connectivity result, refreshed in onCreate and again on every onResume.
     */
    boolean statuss;

    /*
     * Method to check the availability of network
     * params @context =current actiivty context
     */


    private boolean isNetworkAvailable(final Context context) {
        // Returns true only when an active network exists and is connected or connecting; a null
        // NetworkInfo gives false, and a caught NullPointerException is logged and also gives
        // false.
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (NullPointerException e) {
            CommonMethod.printLog(context, "nullpointec " + e.getMessage());
            return false;
        }
    }

    /**
     * Closes the screen held in the static field with a left-to-right slide animation.
     */
    public static void registerSucess() {
        activity.finish();
        activity.overridePendingTransition(R.anim.left_to_right_slide_1, R.anim.left_to_right_sliding);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manage_user_accounts);
        context = this;
        activity = this;
        // Loads the unsynced lists once here so the size logging in onResume and onNetworkChanged
        // has non-null lists before updateToServer reloads them.
        SQLiteAdapter sqlLiteAdapter = SQLiteAdapter.getInstance(this);
        logDatas = sqlLiteAdapter.getUnSyncLogData();
        enteredNewSiteLogData = sqlLiteAdapter.getUnSyncEnteredNewSiteLogData();

        appSession = new AppSession(context);
        sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        new_user_tv = findViewById(R.id.new_user_);


        appPreferences = getSharedPreferences("appPreference",
                Context.MODE_PRIVATE);
        editor = appPreferences.edit();

        editor.apply();

        switcPreferences2 = getSharedPreferences("switch_preference",
                Context.MODE_PRIVATE);
        // Created once here; it is registered only in onResume and unregistered in onPause.
        networkChangeReceiver = new NetworkChangeReceiver(this, true);
        CommonMethod.printLog(context, "networkChangeReceiver " + networkChangeReceiver);

        fromRegistration = getIntent().getBooleanExtra("fromregistration", false);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);


        }

        // Clears these appPreference keys every time the screen opens. "employeeNumber" here lives
        // in a different preference file from the "EmployeeNumber" read below, so that read is
        // unaffected. apply and commit write the same edits, and commit finishes the write before
        // returning.
        editor.putBoolean("IS_UK_SERVER", false);
        editor.putBoolean(Constants.GCM_REGISTER, false);
        editor.putString("employeeNumber", "");
        editor.apply();
        editor.commit();
        saved_emp_detailsRcv = findViewById(R.id.manageaccounts_rcv);
        saved_emp_detailsRcv.setLayoutManager(new LinearLayoutManager(this));
        saved_emp_detailsRcv.setItemAnimator(new DefaultItemAnimator());

        refreshpage();

        statuss = isNetworkAvailable(context);
        employeenumber = switcPreferences2.getString("EmployeeNumber", "");

        CommonMethod.printLog(context, "onNetworkChanged employeeNumber " + employeenumber);
        CommonMethod.printLog(context, " logDatas.size() " + logDatas.size());
        CommonMethod.printLog(context, " enteredNewSiteLogData.size() " + enteredNewSiteLogData.size());

        new_user_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerIntent = new Intent(context, RegistrationActivity.class);
                // CLEAR_TOP plus finish() means this screen does not remain behind the
                // registration screen. The "isfrom" extra is set to "registration" for the screen
                // being started.
                registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle mbundle = new Bundle();
                mbundle.putString("isfrom", "registration");
                registerIntent.putExtras(mbundle);
                startActivity(registerIntent);
                finish();

            }
        });
    }

    @Override
    public void onItemClick() {
        // The adapter reports a change through this callback, and the list is rebuilt from the
        // database.
        refreshpage();


    }

    /**
     * Re-queries all saved logins and attaches a fresh adapter rather than updating the old one,
     * so the list always matches the database after a change.
     */
    public void refreshpage() {
        emp_details = sqLiteAdapter.getLoginDetails();
        CommonMethod.printLog(context, "emp_details " + emp_details.size());
        managaAccountsAdapter = new ManagaAccountsAdapter(context, emp_details, this);
        saved_emp_detailsRcv.setAdapter(managaAccountsAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Runs the back behaviour first, then returns whatever the superclass reports.
        return super.onSupportNavigateUp();
    }


    /**
     * These listener callbacks are left as no-ops on this screen.
     */
    @Override
    public void onLogStatusRequest(LogEventData logEventData) {

    }

    @Override
    public void onPunchOutStatus(int logType, boolean status) {

    }

    @Override
    public void onSwitchTaskComplete(LogEventData mLogEventData) {

    }

    @Override
    public void onFailed(LogData logData) {

    }

    @Override
    public void onNetworkChanged(boolean conection) {
        // A lost connection is only logged; uploading starts only when conection is true.
        CommonMethod.printLog(context, "onNetworkChanged conection " + conection);
        CommonMethod.printLog(context, " logDatas.size() " + logDatas.size());
        CommonMethod.printLog(context, " enteredNewSiteLogData.size() " + enteredNewSiteLogData.size());

        if (conection) {
            updateToServer();
        }


    }

    @Override
    public void onSettingsUpdates() {

    }

    public void updateToServer() {
        // Marks the session online (status 1) before any upload or sign-out is started.
        appSession.setOnlineStatus(1);

        CommonMethod.printLog(context, " IS_SWITCHUSER_OFFLINE " + switcPreferences2.getBoolean("is_switch_user_inoffline", false));

        // Pending offline logs take precedence. The offline switch-user sign-out runs only when
        // both lists are empty. These lists are reloaded from the database on each call, so they
        // reflect the current unsynced counts.
        logDatas = sqLiteAdapter.getUnSyncLogData();
        enteredNewSiteLogData = sqLiteAdapter.getUnSyncEnteredNewSiteLogData();
        if (logDatas.size() > 0 || enteredNewSiteLogData.size() > 0) {
            // The cast holds because context is this activity, which implements
            // LastLogCompleteListener.
            new UploadFilerInOffline(this, true, (LastLogCompleteListener) context).execute();
        } else if (switcPreferences2.getBoolean(
                "is_switch_user_inoffline", false)) {
            // Sign-out needs a non-empty employee number; for example, an empty "" read in
            // onCreate skips this branch even when the offline switch flag is true.
            if (employeenumber != null && !employeenumber.isEmpty() && !employeenumber.equalsIgnoreCase("")) {

                new SignOutAsyncTask(this, true, true, true).execute("");
            }
        } else {
            CommonMethod.printLog(context, "no offline data");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (networkChangeReceiver != null) {
            // Unregisters under the same null check used for registration in onResume, keeping
            // each register matched by one unregister.
            context.unregisterReceiver(networkChangeReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        statuss = isNetworkAvailable(context);

        CommonMethod.printLog(context, " IS_SWITCHUSER_OFFLINE " + switcPreferences2.getBoolean("is_switch_user_inoffline", false));

        CommonMethod.printLog(context, "onNetworkChanged conection " + statuss + " employeenumber " + employeenumber);
        CommonMethod.printLog(context, " logDatas.size() " + logDatas.size());
        CommonMethod.printLog(context, " enteredNewSiteLogData.size() " + enteredNewSiteLogData.size());

        // Syncing on every resume with a connection means returning to the screen uploads pending
        // data even if no connectivity broadcast arrives.
        if (statuss) {
            updateToServer();
        }

        if (networkChangeReceiver != null) {
            // Listens for the system connectivity-change broadcast action.
            IntentFilter intentFilter = new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(networkChangeReceiver,
                    intentFilter);
        }

    }

    /**
     * Web-service results are ignored on this screen.
     */
    @Override
    public void onWebServiceComplete(Object obj, int status) {

    }


}
