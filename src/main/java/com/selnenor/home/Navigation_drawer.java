/*
 * Main screen of a registered employee: a drawer menu over a tab pager whose tab set comes from
 * stored settings. onCreate and onResume send the user to registration when no employee number is
 * stored. Otherwise they build the tabs, start the one-second punch clock (timerTick) and enable
 * NFC foreground dispatch, and onPause stops both. Punch requests are parked in pendingAction
 * until HomeFragment has a view. The static viewPager marks the instance that acts on EventBus
 * events that start tasks. Task listener callbacks store the latest log event and job/task keys,
 * then forward results to homeFragment.
 */
package com.selnenor.home;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.activity.ChatWebActivity;
import com.selnenor.activity.CustomerDetailsActivityTabView;
import com.selnenor.activity.JobCostingActivity;
import com.selnenor.activity.NFCWriteActivity;
import com.selnenor.activity.NotificationActivity;
import com.selnenor.activity.ProjectplusActivity;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.data.OpenScheduleJob;
import com.selnenor.data.PunchStatus;
import com.selnenor.data.ScheduleJob;
import com.selnenor.data.SocketReload;
import com.selnenor.data.TimerInfo;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.AppStatus;
import com.selnenor.event.CheckAppPermission;
import com.selnenor.event.DisableSwipeTabsEvent;
import com.selnenor.event.GeoFenceRegister;
import com.selnenor.event.GeoFenceUnRegister;
import com.selnenor.event.InfoEvent;
import com.selnenor.event.OnLineEvent;
import com.selnenor.event.PunchInEvent;
import com.selnenor.event.PunchOutEvent;
import com.selnenor.event.RefreshHome;
import com.selnenor.event.ScheduleRefresh;
import com.selnenor.event.ScheduleRefreshTask;
import com.selnenor.event.ScheduleUserIndicator;
import com.selnenor.event.SignalStrength;
import com.selnenor.event.SwitchNavigationEvent;
import com.selnenor.event.SyncAppSettings;
import com.selnenor.event.SyncStatus;
import com.selnenor.geofence.GeofenceRequester;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.location.LocationResult;
import com.selnenor.location.LocationTrackerAll;
import com.selnenor.model.LogData;
import com.selnenor.parsedata.GetChatPrivateEmployees;
import com.selnenor.parsedata.MyChatEmployees;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.setting.AvailableShifts;
import com.selnenor.setting.MyShifts;
import com.selnenor.setting.SchJobsFragment;
import com.selnenor.setting.SignOutAsyncTask;
import com.selnenor.setting.SmartApiAsync;
import com.selnenor.setting.TestFragment;
import com.selnenor.sync.OfflineTask;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Launcher and host screen: a drawer and a ViewPager whose tab 0 is HomeFragment. Punches asked for
 * from prompts and notifications arrive as intent extras (when this screen was not active) or as
 * EventBus events, and both go to the same PunchInTask / PunchOutTask calls with this activity as
 * listener, once HomeFragment has a view to show the result.
 */
public class Navigation_drawer extends AppCompatActivity implements LastLogCompleteListener, LocationResult,
        NavigationView.OnNavigationItemSelectedListener, MyShifts.OnListFragmentInteractionListener,
        AvailableShifts.OnListFragmentInteractionListener {

    /**
     * Written in onCreate and onResume and cleared in onDestroy only by the instance that owns it,
     * so it always names the latest resumed instance.
     */
    public static ViewPager viewPager;
    /**
     * Switched to CHAT when a chat notification opens ProjectplusActivity.
     */
    public static SectionType sectionType = SectionType.HOME;
    /**
     * Last signal JSON from LocationTrackerAll, sent with uploaded attachments and notes.
     */
    public static String gps_signal = "";

    public enum SectionType {HOME, CHAT}

    /**
     * Captured in TabsAdapter.instantiateItem. It stays null until the home tab is created or
     * restored, which is why callers test it first.
     */
    public HomeFragment homeFragment;

    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private SQLiteAdapter sqLiteAdapter;
    private SelneNorData selneNorData;
    private AppSession appSession;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private SwipeViewPager pager;
    private NfcAdapter mNfcAdapter;
    private LocationTrackerAll locationTrackerAll;
    private ArrayList<Integer> tabs;
    /**
     * Unread counts from the chat events. projectCount feeds the Project+ tab title and is reset
     * when that tab is selected. privateCount feeds the drawer chat title and is reset when that
     * item is tapped.
     */
    private int projectCount, privateCount;
    /**
     * Work that needs HomeFragment's view; run from the event HomeFragment posts in onResume.
     */
    private Runnable pendingAction;
    /**
     * Posted with the delay of a DisableSwipeTabsEvent to turn swiping back on.
     */
    private final Runnable enableSwipe = () -> pager.swipeEnabled = true;
    /**
     * HomeFragment's running clock, once a second while punched in: the time since the punch (UTC,
     * as CurrentTimerNotificationService counts it) and the day and week totals with it added, as
     * PunchOutTask adds it.
     */
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            LogEventData last = sqLiteAdapter.getLastEvent();
            long punchedAt = CommonMethod.stringTimetoMilliSeconds(last.getUtc_time());
            // Only a last event of LOG IN with a parseable UTC time (positive ms) produces a tick.
            // Otherwise nothing is posted, but the loop keeps running.
            if ("LOG IN".equalsIgnoreCase(last.getPunched_status()) && punchedAt > 0) {
                // Clamped at 0, so a device clock that is behind the punch time shows 0:00:00
                // instead of a negative time.
                long running = Math.max(0, CommonMethod.stringTimetoMilliSeconds(
                        CommonMethod.converToUTC(CommonMethod.getCurrentServiceFormatDate())) - punchedAt);
                long day = CommonMethod.getTimeInMiliSecond(last.getTime_worked_day()) + running;
                long week = CommonMethod.getTimeInMiliSecond(last.getTime_worked_week()) + running;
                // The argument order is minutes, hours, seconds, then day minutes and hours, then
                // week minutes and hours. Example: running 5415000 ms gives 5415000/60000 = 90, 90
                // % 60 = 30 minutes, 5415000/3600000 = 1 hour, and 5415 % 60 = 15 seconds.
                EventBus.getDefault().post(new TimerInfo((int) (running / 60000 % 60), (int) (running / 3600000), (int) (running / 1000 % 60),
                        (int) (day / 60000 % 60), (int) (day / 3600000), (int) (week / 60000 % 60), (int) (week / 3600000)));
            }
            // Re-posts itself each second until onPause removes it. onResume removes it before
            // posting, so only one loop is ever queued.
            pager.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = getSharedPreferences("appPreference", MODE_PRIVATE);
        editor = appPreferences.edit();
        sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
        selneNorData = (SelneNorData) getApplicationContext();
        appSession = new AppSession(this);
        // Returns before setContentView, so none of the views or listeners below exist for an
        // unregistered user. onPause and onStop check pager and selneNorData for this reason.
        if (openRegistrationIfNeeded()) {
            return;
        }
        // HomeFragment restores its punch state from here, so it is read once per process.
        if (selneNorData.getEventData() == null) {
            selneNorData.setEventData(sqLiteAdapter.getLastEvent());
        }
        setContentView(R.layout.activity_navigation_drawer);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        pager = findViewById(R.id.viewpager);
        // This instance becomes current as soon as it has a pager.
        viewPager = pager;
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // tabs maps a pager position to the string resource id that names that tab kind.
                int tab = tabs.get(position);
                // Opening the tab clears its mark in the title.
                if (tab == R.string.schedule && appPreferences.getBoolean(Constants.SCHEDULE_INDICATOR, false)) {
                    editor.putBoolean(Constants.SCHEDULE_INDICATOR, false).apply();
                    pager.getAdapter().notifyDataSetChanged();
                } else if (tab == R.string.project_plus && projectCount > 0) {
                    projectCount = 0;
                    pager.getAdapter().notifyDataSetChanged();
                }
            }
        });
        // On the first call tabs is null, so list.equals(tabs) is false and the adapter is always
        // built here.
        refreshTabs();
        // Null on a device without NFC. Foreground dispatch is then skipped, and the drawer hides
        // the write-tag item.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Registered after the pager exists, because most handlers use pager or tabs.
        EventBus.getDefault().register(this);
        // The push token goes to the server once per registration, which resets GCM_REGISTER.
        if (!appPreferences.getBoolean(Constants.GCM_REGISTER, false) && !FirebaseApp.getApps(this).isEmpty()) {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> Fcm_Intent_Service.sendRegistrationToServer(this, token));
        }

        // Sync on start; checkpermissoin 2 posts CheckAppPermission once settings have arrived.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
            if (CommonMethod.isOnline(this)) {
                new SmartApiAsync(this, this, 2).execute();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tags from foreground dispatch arrive here because of SINGLE_TOP. They are handled
        // without setIntent, so getIntent keeps the last non-tag intent.
        if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            readNfcTag(intent);
            return;
        }
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started rather than resumed: a translucent prompt on top leaves this screen visible,
        // and the prompt should then post its event here instead of starting a second instance.
        selneNorData.setActivityActive(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on each return, not only on create, so a missing employee always leads
        // back to registration.
        if (openRegistrationIfNeeded()) {
            return;
        }
        // Takes the static back from any other instance, so this one acts on events again.
        viewPager = pager;
        if (mNfcAdapter != null) {
            // SINGLE_TOP routes tag discoveries to onNewIntent of this instance. FLAG_MUTABLE lets
            // the system add the tag extras to the PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            // Tech, tag and NDEF discoveries all come here. The null tech list applies no tech
            // filtering.
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED), new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)}, null);
        }
        // One minute of fixes, for the signal data and Constants.recentLocation.
        locationTrackerAll = new LocationTrackerAll(this);
        // Settings may have changed while the screen was away, so tabs and drawer are rebuilt
        // before showing it.
        refreshTabs();
        refreshDrawer();
        // Removing first keeps repeated resumes from stacking clock loops.
        pager.removeCallbacks(timerTick);
        pager.post(timerTick);
        // TestFragment only opens ProjectplusActivity; coming back shows the home tab again.
        if (tabs.get(pager.getCurrentItem()) == R.string.project_plus) {
            pager.setCurrentItem(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch has to be turned off before onPause completes.
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
        if (locationTrackerAll != null) {
            locationTrackerAll.stopPeriodicUpdates();
        }
        // pager is null when onCreate left early for registration.
        if (pager != null) {
            pager.removeCallbacks(timerTick);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (selneNorData != null) {
            selneNorData.setActivityActive(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the static only if it still points at this instance, so destroying an older
        // instance does not detach a newer one.
        if (viewPager == pager) {
            viewPager = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving before the home tab exists are dropped.
        if (homeFragment == null) {
            return;
        }
        if (requestCode == Constants.CUST_JOB_SELECTED && resultCode == RESULT_OK) {
            homeFragment.jobSelected(data);
        } else if (requestCode == Constants.CUST_TASK_SELECTED && resultCode == RESULT_OK) {
            homeFragment.taskSelected(data);
        } else if (requestCode == 540 && resultCode == RESULT_CANCELED) {
            // The Play update is of the IMMEDIATE type, so declining it asks again.
            homeFragment.inAppUpdate(AppUpdateManagerFactory.create(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then returns to the home tab, and only on the home tab
        // leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_profile) {
            startActivity(new Intent(this, EmployeeProfileActivity.class));
        } else if (id == R.id.nav_notifications) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else if (id == R.id.nav_job_expenses) {
            startActivity(new Intent(this, JobCostingActivity.class));
        } else if (id == R.id.nav_write_nfc) {
            startActivity(new Intent(this, NFCWriteActivity.class));
        } else if (id == R.id.action_chats) {
            // Opening chats clears the private-message count in the drawer title.
            privateCount = 0;
            refreshDrawer();
            startActivity(new Intent(this, ChatWebActivity.class).putExtra("type", "chats"));
        } else if (id == R.id.connect_to_mobilic) {
            startActivity(new Intent(this, MobilicConnector.class));
        } else if (id == R.id.connector) {
            startActivity(new Intent(this, QRCodeActivity.class));
        } else if (id == R.id.nav_sync) {
            // A forced sync asks for everything again.
            for (String key : new String[]{"last_job_time", "last_task_time", "last_app_settings_time", "last_checklist_time",
                    "last_global_checklist_time", "last_reminder_time", "last_schedule_time", "last_openshift_time"}) {
                editor.putString(key, "");
            }
            editor.apply();
            new SmartApiAsync(this, this).execute();
        } else if (id == R.id.switch_user) {
            showSignOutDialog();
        }
        // Every item closes the drawer and is reported as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showSignOutDialog() {
        // Switching user is refused while the last event is LOG IN.
        if ("LOG IN".equalsIgnoreCase(sqLiteAdapter.getLastEvent().getPunched_status())) {
            CommonMethod.getToast(this, getString(R.string.plz_punchout_before_switch_to_new_user));
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.MyMaterialTheme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_alert_layout);
        dialog.findViewById(R.id.no_logout).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.yes_logout).setOnClickListener(v -> {
            dialog.dismiss();
            // SignOutAsyncTask signs out the employee saved here, as AutoPunchoutFifteenHoursReciver does.
            getSharedPreferences("switch_preference", MODE_PRIVATE).edit()
                    .putString("EmployeeNumber", sqLiteAdapter.getuserInfodata().getEmployeeNo()).apply();
            new SignOutAsyncTask(Navigation_drawer.this, false).execute("");
        });
        dialog.show();
    }

    private boolean openRegistrationIfNeeded() {
        // Both the preference and the database row must hold an employee number. If either is
        // empty, registration opens and this activity finishes.
        if (!TextUtils.isEmpty(appPreferences.getString("employeeNumber", ""))
                && !TextUtils.isEmpty(sqLiteAdapter.getuserInfodata().getEmployeeNo())) {
            return false;
        }
        startActivity(new Intent(this, RegistrationActivity.class));
        finish();
        return true;
    }

    // ------------------------------------------------------------------ tabs and drawer

    private ArrayList<Integer> tabsBySettings() {
        // Home, Schedule and Reports always come first in that order, so the home tab is position
        // 0, as runOnHome and onBackPressed assume. Manager and Project+ are appended when their
        // flags are set.
        ArrayList<Integer> list = new ArrayList<>(Arrays.asList(R.string.nav_home, R.string.schedule, R.string.reports));
        if (appPreferences.getBoolean("is_manager", false)) {
            list.add(R.string.manager_or_admin);
        }
        if (appPreferences.getBoolean("key_setting_project_plus", false)) {
            list.add(R.string.project_plus);
        }
        return list;
    }

    /**
     * Rebuilds the pager only when the settings change the tab set. Every tab stays alive, so
     * HomeFragment keeps receiving its events whichever tab is shown.
     */
    private void refreshTabs() {
        ArrayList<Integer> list = tabsBySettings();
        // ArrayList.equals compares elements in order, so only a change in the set or order of
        // tabs replaces the adapter.
        if (!list.equals(tabs)) {
            tabs = list;
            pager.setAdapter(new TabsAdapter());
            // Keeping every page alive means no tab fragment is destroyed by paging.
            pager.setOffscreenPageLimit(tabs.size());
        }
    }

    private void selectTab(int tab) {
        // A tab the settings have switched off gives -1 and is ignored.
        int position = tabs.indexOf(tab);
        if (position >= 0) {
            pager.setCurrentItem(position);
        }
    }

    private void refreshDrawer() {
        Menu menu = navigationView.getMenu();
        // Only "ON", in any letter case, shows both connector items.
        boolean mobilic = "ON".equalsIgnoreCase(appPreferences.getString(Constants.MOBILIC_SETTING, ""));
        menu.findItem(R.id.nav_job_expenses).setVisible(appPreferences.getBoolean("key_setting_job_costing", false))
                .setTitle(getString(R.string.job_expenses, appPreferences.getString("key_setting_job_title", "Customer job")));
        menu.findItem(R.id.action_chats).setVisible(appPreferences.getBoolean("key_setting_directchat", false))
                .setTitle(getString(R.string.chat) + (privateCount > 0 ? " (" + privateCount + ")" : ""));
        menu.findItem(R.id.connect_to_mobilic).setVisible(mobilic);
        menu.findItem(R.id.connector).setVisible(mobilic);
        menu.findItem(R.id.nav_write_nfc).setVisible(mNfcAdapter != null);
        ViewGroup header = (ViewGroup) navigationView.getHeaderView(0);
        ((TextView) header.findViewById(R.id.employee_name)).setText(appPreferences.getString("emp_name", ""));
        ((TextView) header.findViewById(R.id.companyName)).setText(sqLiteAdapter.getuserInfodata().getServerName());
        ((TextView) header.findViewById(R.id.appVersion)).setText(Constants.APP_VERSION);
        ((TextView) header.findViewById(R.id.sync_time)).setText(getString(R.string.last_sync, appSession.getLastSyncTime()));
        // App status 2 shows the no-network subtitle, and any other status clears it.
        toolbar.setSubtitle(appSession.getAppStatus() == 2 ? getString(R.string.no_network) : null);
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        /**
         * One id per kind of tab, so a rebuilt adapter finds the fragments it already has.
         */
        @Override
        public long getItemId(int position) {
            // The string id acts as a stable item id. When the manager tab is dropped and Project+
            // moves from position 4 to 3, its fragment is still found by the same id.
            return tabs.get(position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            int tab = tabs.get(position);
            if (tab == R.string.schedule) {
                return new SchJobsFragment();
            } else if (tab == R.string.reports) {
                return new Report_WebView_Activity();
            } else if (tab == R.string.manager_or_admin) {
                return new ManagerWebviewFragment();
            } else if (tab == R.string.project_plus) {
                return new TestFragment();
            }
            // The home tab, and any id not listed above, gets a HomeFragment.
            return new HomeFragment();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super returns the fragment already held by the manager, or a new one from getItem.
            // Capturing here covers both fresh and restored home tabs.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof HomeFragment) {
                homeFragment = (HomeFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int tab = tabs.get(position);
            String title = getString(tab);
            // Schedule gets a bullet while the indicator is set. Project+ gets its count, for
            // example " (4)".
            if (tab == R.string.schedule && appPreferences.getBoolean(Constants.SCHEDULE_INDICATOR, false)) {
                title += " \u2022";
            } else if (tab == R.string.project_plus && projectCount > 0) {
                title += " (" + projectCount + ")";
            }
            return title;
        }
    }

    /**
     * ViewPager whose swiping the web tabs can switch off (DisableSwipeTabsEvent).
     */
    public static class SwipeViewPager extends ViewPager {
        /**
         * Written by enableSwipe and by DisableSwipeTabsEvent. setCurrentItem still changes pages
         * while it is false.
         */
        boolean swipeEnabled = true;

        public SwipeViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When false, the pager neither intercepts nor handles touches, so they stay with the
            // child views and swiping does not page.
            return swipeEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return swipeEnabled && super.onTouchEvent(ev);
        }
    }

    // ------------------------------------------------------------------ intents and punches

    /**
     * Punch requests (key 1008 punch in, 1004 and 108 punch out, Entered_new_site_key 1005 switch)
     * are taken only while the sender's has_extras flag is set, so a re-delivered intent cannot
     * punch twice.
     */
    private void handleIntent(final Intent intent) {
        final Bundle extras = intent.getExtras();
        // Shift request results (Schedule=2, or a swap/offer "type" from Fcm_Intent_Service).
        if ("Schedule".equals(intent.getAction()) || intent.hasExtra("Schedule") || intent.hasExtra("type")) {
            selectTab(R.string.schedule);
        }
        if (extras == null) {
            return;
        }
        // Chat notifications are opened before the punch checks, so one intent can open a chat and
        // also carry a punch.
        String chat = extras.getString("notificationdata");
        if (chat != null) {
            openChat(chat, extras);
        }
        // getInt returns 0 for an absent key, so key 0 with site 0 means the intent asks for no
        // punch.
        final int key = extras.getInt("key");
        final int site = extras.getInt("Entered_new_site_key");
        if ((key == 0 && site == 0) || !appPreferences.getBoolean("has_extras", false)) {
            return;
        }
        // The flag is cleared before any further check, so a request stopped by the block-punch
        // rule is still used up.
        editor.putBoolean("has_extras", false).apply();
        final String notes = nz(extras.getString("notes"));
        final String mileage = nz(extras.getString("mileage"));
        final String serial = nz(extras.getString("NFC_SERIAL_NUMBER"));
        final String nfcData = nz(extras.getString("NFC_DATA"));
        final String nfcStatus = nz(extras.getString("NFC_STATUS"));
        // The site key is tested first, so an intent with both 1005 and a punch key only switches.
        if (site == 1005) {
            runOnHome(() -> EventBus.getDefault().post(new SwitchNavigationEvent(notes, mileage)));
        } else if (key == 1008) {
            // Senders with block punch on pass the job's distance text for this check. The
            // geofence value is "", as in the PunchInEvent the same senders post when active.
            String distance = extras.getString("distance_string");
            // With block punch on, a distance text that is neither the at-site nor the no-geofence
            // string is refused. An absent distance passes.
            if (appPreferences.getBoolean("key_setting_block_punch", false) && distance != null
                    && !distance.equals(Constants.AT_SITE_STRING) && !distance.equals(Constants.NO_GEOFENCE_SITE_STRING)) {
                CommonMethod.getToast(this, getString(R.string.your_company_does_not_permit_punching_away_from_site));
                return;
            }
            if (extras.getString("SCHEDULE_ID") != null) {
                // Saved on the application object before the punch, so the punch runs with this
                // schedule id set.
                selneNorData.setScheduleJobId(extras.getString("SCHEDULE_ID"));
            }
            // Zero latitude, longitude and accuracy make punchIn use the PunchInTask constructor
            // without coordinates.
            runOnHome(() -> punchIn(nz(extras.getString("job_number")), extras.getString("jobName"), nz(extras.getString("task_number")),
                    extras.getString("taskName"), notes, mileage, extras.getBoolean("is_lone_worker"),
                    nz(extras.getString("lastinoutaction")), nz(extras.getString("covid_screening_status")),
                    "", serial, nfcData, nfcStatus, 0, 0, 0, gps_signal));
        } else if (key == 1004 || key == 108) {
            // lastinoutaction is preferred, and lastaction is the fallback.
            String action = extras.getString("lastinoutaction", extras.getString("lastaction"));
            // Without PPO_GEOFENCE the punch-out is marked "manual_punch".
            runOnHome(() -> punchOut(notes, mileage, extras.getString("PPO_GEOFENCE", "manual_punch"), nz(action), serial, nfcData, nfcStatus));
        }
    }

    /**
     * Opens the chat screen a chat notification (Fcm_Intent_Service) stands for: private and group
     * messages in ChatWebActivity, Project+ topics, checklists and job topics in ProjectplusActivity.
     */
    private void openChat(String kind, Bundle extras) {
        Intent intent;
        // Both private kinds open ChatWebActivity, typed "private" or "group".
        if ("privatechat".equals(kind) || "privategroupchat".equals(kind)) {
            intent = new Intent(this, ChatWebActivity.class).putExtras(extras)
                    .putExtra("type", "privatechat".equals(kind) ? "private" : "group");
        } else if ("groupchat".equals(kind) || "groupchatchecklist".equals(kind) || "notifchat".equals(kind)) {
            intent = new Intent(this, ProjectplusActivity.class).putExtras(extras)
                    .putExtra("type", "groupchat".equals(kind) ? "group" : "notifchat".equals(kind) ? "Notif" : "checklist");
            sectionType = SectionType.CHAT;
        } else {
            // Any other value opens nothing.
            return;
        }
        startActivity(intent);
    }

    /**
     * Runs the action on the home tab once HomeFragment has a view (at once, or after its onResume).
     */
    private void runOnHome(Runnable action) {
        // Only the latest action is kept. A second request made before the view exists replaces
        // the first.
        pendingAction = action;
        // The home tab is selected first, so the fragment whose view is needed is the one on
        // screen.
        pager.setCurrentItem(0);
        runPending();
    }

    private void runPending() {
        // Without a view the action stays pending until the Navigation_drawer event that
        // HomeFragment posts calls runPending again.
        if (pendingAction != null && homeFragment != null && homeFragment.getView() != null) {
            // Posted, so the action runs after the fragment callback that triggered this.
            pager.post(pendingAction);
            pendingAction = null;
        }
    }

    private void punchIn(String job, String jobName, String task, String taskName, String notes, String mileage,
                         boolean isLoneWorker, String action, String covidChecklistId, String geofenceAuto,
                         String nfcSerial, String nfcData, String nfcStatus, double lat, double lon, float accuracy, String signal) {
        // A second punch-in while the last event is LOG IN only shows a toast.
        if ("LOG IN".equalsIgnoreCase(sqLiteAdapter.getLastEvent().getPunched_status())) {
            CommonMethod.getToast(this, getString(R.string.already_punchedin));
            return;
        }
        // Blank names are looked up by job or task number. An unknown number becomes "".
        homeFragment.setvalues(job, TextUtils.isEmpty(jobName) ? nz(sqLiteAdapter.getJobName(job)) : jobName, task,
                TextUtils.isEmpty(taskName) ? nz(sqLiteAdapter.getTaskName(task)) : taskName, covidChecklistId);
        // Location sending defaults to on when the setting was never stored.
        boolean statusLocation = appPreferences.getBoolean("keySettingLocation", true);
        // Either coordinate non-zero selects the constructor with the given fix. Both zero selects
        // the one that takes the vehicle number typed in HomeFragment.
        if (lat != 0 || lon != 0) {
            new PunchInTask(this, "Log%20in", job, task, mileage, notes, this, this, statusLocation, nz(signal), "",
                    geofenceAuto, lat, lon, accuracy, isLoneWorker, action, covidChecklistId, nfcSerial, nfcData, nfcStatus).execute();
        } else {
            new PunchInTask(this, "Log%20in", job, task, mileage, notes, this, this, statusLocation, nz(signal), "",
                    geofenceAuto, isLoneWorker, action, covidChecklistId, nfcSerial, nfcData, nfcStatus,
                    homeFragment.etVehicleNo.getText().toString()).execute();
        }
    }

    /**
     * Punches out of the job and task of the last event, as HomeFragment.getPunchOut does.
     */
    private void punchOut(String notes, String mileage, String geofenceAuto, String action,
                          String nfcSerial, String nfcData, String nfcStatus) {
        LogEventData last = sqLiteAdapter.getLastEvent();
        // A punch-out while not punched in only shows a toast.
        if (!"LOG IN".equalsIgnoreCase(last.getPunched_status())) {
            CommonMethod.getToast(this, getString(R.string.already_punchedout));
            return;
        }
        // Job and task come from the last stored event, not from the request.
        new PunchOutTask(this, "Log%20out", last.getJob_number(), last.getTask_number(), mileage, notes, this, 0, this,
                appPreferences.getBoolean("keySettingLocation", true), false, false, nz(geofenceAuto), action,
                nfcSerial, nfcData, nfcStatus).execute("");
    }

    /**
     * A prompt started while another screen covered this one creates a second instance; only the
     * latest shown one (it owns the static viewPager) acts on the events that start tasks.
     */
    private boolean isCurrent() {
        return viewPager == pager;
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    /**
     * A tag read while NFC punching is mandatory: records 1 and 2 hold the job number and the data
     * stored for that job (ReadNFCTagActivity / WriteNFCDialog); the serial is the hex UID padded
     * to 20 characters. A tag matching its job is handed to HomeFragment with status "2".
     */
    private void readNfcTag(Intent intent) {
        // Tags are ignored unless the home tab has a view and the NFC-mandatory setting is on.
        if (homeFragment == null || homeFragment.getView() == null
                || !appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false)) {
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        try {
            StringBuilder serial = new StringBuilder();
            // b & 0xff drops the sign, and one-digit values get a leading 0. Bytes 0x04 and 0xA1
            // give "04a1", which the loop below pads with 16 zeros to 20 characters.
            for (byte b : tag.getId()) {
                String hex = Integer.toHexString(b & 0xff);
                serial.append(hex.length() == 1 ? "0" + hex : hex);
            }
            // UIDs longer than 10 bytes are left at their full length.
            while (serial.length() < 20) {
                serial.append('0');
            }
            // A null message array, or fewer than three records, throws into the catch below and
            // shows the try-again toast.
            NdefRecord[] records = ((NdefMessage) messages[0]).getRecords();
            String jobNumber = new String(records[1].getPayload());
            String encData = new String(records[2].getPayload());
            Job job = sqLiteAdapter.getJobDetails(jobNumber);
            // Serial and data must both equal the job's stored values, ignoring case. An unknown
            // job number counts as a mismatch.
            if (job != null && serial.toString().equalsIgnoreCase(job.getNFCSerialNum()) && encData.equalsIgnoreCase(job.getNFCEncryptData())) {
                pager.setCurrentItem(0);
                homeFragment.nfcJobSelected(jobNumber, job.getJobName(), serial.toString(), encData, "2");
            } else {
                CommonMethod.getToast(this, getString(R.string.nfc_data_mismatch));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonMethod.getToast(this, getString(R.string.please_try_again));
        }
    }

    // ------------------------------------------------------------------ EventBus

    /**
     * Posted by HomeFragment on attach, resume and every settings refresh.
     */
    public void onEventMainThread(Navigation_drawer event) {
        // Besides refreshing the drawer, this is the point where a parked punch finally runs.
        refreshDrawer();
        runPending();
    }

    public void onEventMainThread(final PunchInEvent e) {
        if (!isCurrent()) {
            return;
        }
        // A null signal in the event falls back to the last one received.
        runOnHome(() -> punchIn(nz(e.getJobNumber()), e.getJobName(), nz(e.getTaskNumber()), e.getTaskName(), nz(e.getNoteTxt()),
                nz(e.getMileageTxt()), e.isLoneWorker(), nz(e.getPunchinOutAction()), nz(e.getCovid_screening_status()),
                nz(e.getGeofence_auto()), nz(e.getNfc_serial_no()), nz(e.getNfc_enc_data()), nz(e.getNfc_status()),
                e.getLatitude(), e.getLongitude(), e.getAccuarcy(), e.getSignalData() != null ? e.getSignalData() : gps_signal));
    }

    public void onEventMainThread(final PunchOutEvent e) {
        if (!isCurrent()) {
            return;
        }
        // geofence_auto may be null here, and punchOut turns it into "".
        runOnHome(() -> punchOut(nz(e.getNoteTxt()), nz(e.getMileageTxt()), e.getGeofence_auto(), nz(e.getPunchInOutAction()),
                nz(e.getNfc_serial_no()), nz(e.getNfc_enc_data()), nz(e.getNfc_status())));
    }

    /**
     * Pushes about changed settings, status, schedules or shift requests: sync now.
     */
    public void onEventMainThread(SyncAppSettings e) {
        if (!isCurrent()) {
            return;
        }
        new SmartApiAsync(this, this).execute();
    }

    /**
     * 1: the timer service punched out (GPS off); 2/3: online/offline; 0: a sync or sign-out ended.
     */
    public void onEventMainThread(SyncStatus e) {
        // Type 1 also asks the home screen to reload. Every type refreshes the drawer.
        if (e.syncAll == 1) {
            EventBus.getDefault().post(new RefreshHome());
        }
        refreshDrawer();
    }

    public void onEventMainThread(AppStatus e) {
        refreshDrawer();
    }

    /**
     * The device is back online and no sync runs: upload the offline queue.
     */
    public void onEventMainThread(OnLineEvent e) {
        // Skipped while a sync is running, so the offline queue is not uploaded twice at once.
        if (isCurrent() && CommonMethod.isOnline(this) && !selneNorData.isSyncing()) {
            new UploadFilerInOffline(this, this, false).execute();
        }
    }

    /**
     * After a punch-in or switch: only the fence of the punched-in job stays registered.
     */
    public void onEventMainThread(GeoFenceRegister e) {
        if (!isCurrent()) {
            return;
        }
        CommonMethod.registerPunchoutGeofence(this, e.jobId, e.taskNumber, e.isPunchIn);
    }

    public void onEventMainThread(GeoFenceUnRegister e) {
        if (!isCurrent()) {
            return;
        }
        // Removes the fence registered under the job id.
        new GeofenceRequester(this).removeGeofencesById(Collections.singletonList(e.jobId));
    }

    /**
     * The schedule list changed; SmartApiAsync has set SCHEDULE_INDICATOR for the tab title.
     */
    public void onEventMainThread(ScheduleUserIndicator e) {
        // Rebuilds the tab titles, which adds or drops the schedule bullet.
        pager.getAdapter().notifyDataSetChanged();
    }

    public void onEventMainThread(ScheduleRefreshTask e) {
        // Relays the request as ScheduleRefresh for the schedule list.
        EventBus.getDefault().post(new ScheduleRefresh());
    }

    /**
     * From the web tabs: swiping follows isDisable (false while a canvas takes the touches) and
     * comes back after swpDisableTime ms.
     */
    public void onEventMainThread(DisableSwipeTabsEvent e) {
        // Any earlier pending re-enable is dropped first, so only the newest event's delay counts.
        // A delay of 0 leaves the state as set.
        pager.removeCallbacks(enableSwipe);
        pager.swipeEnabled = e.isDisable;
        if (e.swpDisableTime > 0) {
            pager.postDelayed(enableSwipe, e.swpDisableTime);
        }
    }

    /**
     * Settings have arrived: ask for the permissions the punch features need.
     */
    public void onEventMainThread(CheckAppPermission e) {
        ArrayList<String> missing = new ArrayList<>();
        ArrayList<String> wanted = new ArrayList<>(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
        // Activity recognition is a runtime permission from Android 10, and notifications from API
        // 33. Older devices only ask for location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wanted.add(Manifest.permission.ACTIVITY_RECOGNITION);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            wanted.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only the permissions not yet granted are requested, and nothing is asked when all are
        // held.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    /**
     * The chat pages ask for fresh punch data or side-menu counts: status.php returns both.
     */
    public void onEventMainThread(PunchStatus e) {
        if (!isCurrent()) {
            return;
        }
        // With this activity as listener, the result returns through onLogStatusRequest.
        new GetLastLogStatusTask(this, this, false).execute("");
    }

    public void onEventMainThread(SocketReload e) {
        if (!isCurrent()) {
            return;
        }
        new GetLastLogStatusTask(this, this, false).execute("");
    }

    public void onEventMainThread(MyChatEmployees e) {
        // Shown in the Project+ tab title until that tab is selected.
        projectCount = e.getProjectCount();
        pager.getAdapter().notifyDataSetChanged();
    }

    public void onEventMainThread(GetChatPrivateEmployees e) {
        privateCount = e.getPrivateCount();
        refreshDrawer();
    }

    public void onEventMainThread(SignalStrength e) {
        gps_signal = e.data;
    }

    /**
     * The job info row of a shift's sheet (CustomerjobActivity handles its own list's rows): the
     * job's details, whose select comes back as a picked job (648).
     */
    public void onEventMainThread(InfoEvent e) {
        if (isCurrent() && e.isFrmSchedule) {
            startActivityForResult(new Intent(this, CustomerDetailsActivityTabView.class)
                    .putExtra("jobDetails", e.getPosition()).putExtra("IS_FRM_SCHEDULES", true), 648);
        }
    }

    // ------------------------------------------------------------------ task listeners

    /**
     * Stores the event and the latest job/task keys (as the other listeners do) and lets
     * HomeFragment show it through its LogEventData subscription.
     */
    @Override
    public void onLogStatusRequest(LogEventData logEventData) {
        // A null result leaves the stored event and keys unchanged.
        if (logEventData == null) {
            return;
        }
        selneNorData.setEventData(logEventData);
        // Job "0" means no job: latest_customer_number becomes -1 and customer_job_number becomes
        // 0.
        if ("0".equalsIgnoreCase(logEventData.getJob_number())) {
            editor.putString("latest_customer_number", "-1");
            editor.putString("customer_job_number", "0");
        } else {
            editor.putString("latest_customer_number", logEventData.getJob_number());
            editor.putString("customer_job_number", logEventData.getJob_number());
        }
        // A null or "0" task is stored the same way, as -1 and 0.
        if (logEventData.getTask_number() != null && !logEventData.getTask_number().equalsIgnoreCase("0")) {
            editor.putString("latest_task_number", logEventData.getTask_number());
            editor.putString("customer_task_number", logEventData.getTask_number());
        } else {
            editor.putString("latest_task_number", "-1");
            editor.putString("customer_task_number", "0");
        }
        // commit writes synchronously, so the keys are on disk before the event is posted.
        editor.commit();
        EventBus.getDefault().post(logEventData);
    }

    @Override
    public void onSwitchTaskComplete(LogEventData logEventData) {
        if (homeFragment != null && homeFragment.getView() != null) {
            // Only acted on when the home tab has a view.
            homeFragment.showPunchedInStatus(false);
        }
    }

    @Override
    public void onFailed(LogData logData) {
        if (logData != null) {
            // A failed task hands its log row to OfflineTask, and a null row is ignored.
            new OfflineTask(this, logData, null, this, this);
        }
    }

    @Override
    public void onSettingsUpdates() {
        // New settings can add or remove tabs and drawer items.
        refreshTabs();
        refreshDrawer();
    }

    /**
     * Type 1 ends a sync (0 = success), type 2 a failed switch; HomeFragment handles both.
     */
    @Override
    public void onWebServiceComplete(Object result, int requestCode) {
        // Only a sync (type 1) whose result is Integer 0 records the sync time that the drawer
        // header shows. Integer.valueOf(0).equals also tolerates a null result.
        if (requestCode == 1 && Integer.valueOf(0).equals(result)) {
            appSession.setLastSyncTime(CommonMethod.getCurrentServiceFormatDate());
        }
        if (homeFragment != null && homeFragment.getView() != null) {
            homeFragment.onWebServiceComplete(result, requestCode);
        }
    }

    @Override
    public void onPunchOutStatus(int status, boolean success) {
        // Forwarded even without a view, unlike the other callbacks.
        if (homeFragment != null) {
            homeFragment.onPunchOutStatus(status, success);
        }
    }

    /**
     * A shift picked in the schedule tab, kept for HomeFragment (read back in its onActivityCreated).
     */
    @Override
    public void onListFragmentInteraction(ScheduleJob item) {
        selneNorData.setScheduling(item);
        // Both the shift and its id are kept. An open shift below keeps only the id.
        selneNorData.setScheduleJobId(item.getSchedule_Id());
    }

    @Override
    public void onListFragmentInteraction(OpenScheduleJob item) {
        selneNorData.setScheduleJobId(item.getSchedule_Id());
    }

    @Override
    public void gotLocation(Location location, String signal) {
        if (location != null) {
            // A null fix keeps the previous recentLocation, and an empty signal keeps the previous
            // gps_signal.
            Constants.recentLocation = location;
        }
        if (!TextUtils.isEmpty(signal)) {
            gps_signal = signal;
        }
    }

    @Override
    public void gotLocation(Location location, String address, String timezone, String set, int distance,
                            boolean inGeofence, String jobNumber, String jobName, String distanceText) {
        // Passing "" means only the location is taken from this overload.
        gotLocation(location, "");
    }
}
