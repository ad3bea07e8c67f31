/*
 * Runs the sign-in screen. The user enters a cell phone number with a country code and then,
 * depending on the country picked or a debug toggle, either gives SMS opt-in consent or types an
 * employee number and company server name. onCreate resets stored login keys, binds views and
 * listeners, and may forward to the account chooser. onResume and connectivity callbacks call
 * updateToServer, which uploads unsynced offline logs or completes a pending offline user switch.
 * Submit checks the phone number and then starts one of two background tasks, chosen by whether
 * the server name field is hidden. Static fields expose the current instance's views so the static
 * helpers can change the form from outside the instance.
 */
package com.selnenor.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.card.MaterialCardView;
import com.hbb20.CountryCodePicker;
import com.selnenor.IntroSliders;
import com.selnenor.R;
import com.selnenor.activity.ManageAccountsActivity;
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
import com.selnenor.setting.SignOutAsyncTask;
import com.selnenor.sync.NetworkChangeReceiver;
import com.selnenor.util.AlphanumericInputFilter;
import com.selnenor.util.AppSession;

import java.util.ArrayList;
import java.util.Locale;

public class RegistrationActivity extends Activity implements View.OnClickListener, LastLogCompleteListener, NetworkChangeCallback {
    /**
     * Static so that multipleAccounts and wrongMobileAccounts can reach them; they point at the
     * views of whichever instance last ran onCreate.
     */
    private static EditText mEtEmployeeNumber, mEtCompanyServerName;
    private TextView app_version;
    TextView why_seeing_opt_text;
    CountryCodePicker ccp;
    Handler checkNetworkHandler = new Handler();
    NetworkChangeReceiver networkChangeReceiver;
    ArrayList<LogData> logDatas;
    SQLiteAdapter sqLiteAdapter;
    /**
     * Read once in onCreate from switch_preference; updateToServer starts the offline sign-out
     * only when this is non-empty.
     */
    String employeenumber = "";
    /**
     * Taken from the "isfrom" intent extra; the value "registration" (any case) stops onCreate
     * from forwarding to the account chooser.
     */
    String isfrom = "";
    ArrayList<EnteredNewSiteLogData> enteredNewSiteLogData;
    /**
     * Result of the latest connectivity check, taken in onCreate and again in onResume; when true,
     * updateToServer runs.
     */
    boolean statuss;
    private String blockCharacterSet = "~#^|$%&*!";
    private EditText mEtPhoneNumber;
    private Button mBtnSubmit;
    /**
     * Assigned at the end of onCreate; registerSucess finishes this instance, so it must not be
     * called before then.
     */
    static Activity activity;
    LinearLayout quicklogin_ll;
    /**
     * Holds the picker's dialing code read at submit time (for example "1"), not the two-letter
     * name code that onCreate compares with "US".
     */
    String countryCode = "";
    /**
     * Set on each submit to "yes" or "no" from the opt-in checkbox and passed to both background
     * tasks.
     */
    String sms_consent = "";

    private GetServerNameAsync getServerNameAsync;
    private SharedPreferences switchPreferences;
    private SharedPreferences.Editor switcheditor;
    ArrayList<EmpLoginDetailss> empLoginDetailss = new ArrayList<>();
    private SharedPreferences appPreferences;
    /**
     * Set first thing in onCreate; the static helpers and the receiver registration both go
     * through it.
     */
    private static Context context;
    static MaterialCardView opt_in_msg_layout;
    CheckBox opt_in_msg_checkbox;

    private SharedPreferences.Editor editor;

    /**
     * Drops an inserted chunk only when the whole chunk appears as a contiguous run inside
     * blockCharacterSet. For example "#" or "^|" is removed, but pasted "a#" passes because "a#"
     * is not a substring of the set.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };
    private AppSession appSession;
    TextView debugenable;

    //Check internet connection
    private boolean isNetworkAvailable(Context c) {
        // Reports true for a network that is connected or still connecting. A null service or null
        // network info leads to false; the NullPointerException case is logged rather than thrown.
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                status = true;
            }
        } catch (NullPointerException p) {
            CommonMethod.printLog(c, "nullpointec " + p.getMessage());
        }
        return status;
    }

    /**
     * Switches the form to the employee and server name path: both fields are shown and the opt-in
     * card is hidden, so the next submit goes through GetRegistration.
     */
    public static void multipleAccounts() {
        CommonMethod.showCustomAlert(context, context.getString(R.string.please_enter_emp_nd_compy_sname));
        mEtCompanyServerName.setVisibility(View.VISIBLE);
        mEtEmployeeNumber.setVisibility(View.VISIBLE);
        RegistrationActivity.opt_in_msg_layout.setVisibility(View.GONE);
    }

    /**
     * Shows a different alert, then leaves the form in the same state as multipleAccounts, with
     * the employee and server fields visible and opt-in hidden.
     */
    public static void wrongMobileAccounts() {

        CommonMethod.showCustomAlert(context, context.getString(R.string.mobile_num_not_approved));
        RegistrationActivity.opt_in_msg_layout.setVisibility(View.GONE);
        mEtCompanyServerName.setVisibility(View.VISIBLE);
        mEtEmployeeNumber.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the registration screen with the slide-out animation; this depends on activity having
     * been set by onCreate.
     */
    public static void registerSucess() {
        activity.finish();
        activity.overridePendingTransition(R.anim.left_to_right_slide_1, R.anim.left_to_right_sliding);
    }


    /**
     * Checks run in order and only the first failure is reported. The server name must be
     * non-empty and match letters, digits, '.' or '?'; only after that is the employee
     * number checked for being empty.
     */
    private boolean validateInputs(String strEmployeeNumber, String strServerName) {
        final String ALLOWED_CHARACTERS = "[a-zA-Z0-9.?]*";
        boolean status = false;

        // An empty string matches the pattern because of the *, so the length test that follows
        // has to catch the empty case before the pattern result is used.
        boolean allowedcharpassword = strServerName.matches(ALLOWED_CHARACTERS);
        if (strServerName.length() == 0) {
            mEtCompanyServerName.setError(getString(R.string.please_enter_server_name));
            mEtCompanyServerName.requestFocus();
        } else if (!allowedcharpassword) {
            mEtCompanyServerName.setError(getString(R.string.please_enter_valid_sname));
            mEtCompanyServerName.requestFocus();
        } else if (strEmployeeNumber.length() == 0) {
            mEtEmployeeNumber.setError(getString(R.string.enter_emp_num));
            mEtEmployeeNumber.requestFocus();
        } else {
            status = true;
        }
        return status;

    }


    private boolean validation() {

        // Accepts only a trimmed length from 7 to 12. For example "123456" (6) is rejected,
        // "1234567" (7) passes, and a 13-digit entry is rejected, each time with the same alert.
        if (mEtPhoneNumber.getText().toString().trim().length() == 0 || mEtPhoneNumber.getText().toString().trim().length() <= 6 || mEtPhoneNumber.getText().toString().trim().length() >12) {
            CommonMethod.showCustomAlert(context, getString(R.string.please_enter_valid_cell_phone_no_length));
            mEtPhoneNumber.requestFocus();
            return false;
        }
        return true;
    }


    public void navigateToQuickScreen() {
        // Forwards only with two or more saved accounts; with one, the user stays here and uses
        // the quick login row that onCreate makes visible.
        if (empLoginDetailss.size() >= 2) {
            Intent i = new Intent(getApplicationContext(), ManageAccountsActivity.class);
            // Request code 123 marks the return from the account chooser.
            startActivityForResult(i, 123);
            overridePendingTransition(R.anim.left_to_right_slide_1,
                    R.anim.left_to_right_sliding);
        }
    }

    /**
     * The listener callbacks from here down to onFailed have no effect on this screen.
     */
    @Override
    public void onSwitchTaskComplete(LogEventData logEventData) {

    }

    @Override
    public void onPunchOutStatus(int status, boolean is_LogOut_From_OtherDevice) {

    }

    @Override
    public void onLogStatusRequest(LogEventData logEventData) {

    }

    @Override
    public void onSettingsUpdates() {

    }

    @Override
    public void onFailed(LogData log_data) {

    }

    @Override
    public void onBackPressed() {

        // Full-screen confirmation built from the shared delete-alert layout, with its message
        // text replaced.
        final Dialog dialog = new Dialog(RegistrationActivity.this, R.style.MyMaterialTheme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_delete_customer_alert);
        // Not cancelable, so back or an outside tap cannot dismiss it; only the No and Yes buttons
        // close it.
        dialog.setCancelable(false);
        TextView tvMessage = dialog.findViewById(R.id.delete_customer_alert_tvMessage);
        tvMessage.setText(getString(R.string.do_you_want_to_exit_this_app));
        Button btnNo = dialog.findViewById(R.id.delete_customer_alert_btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnYes = dialog.findViewById(R.id.delete_customer_alert_btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Exiting also blanks the stored phone number, server and employee number, so a
                // later launch starts with no partial login.
                RegistrationActivity.this.finish();
                editor.putString("phoneNumber", "");
                editor.putString("server", "");
                editor.putString("employeeNumber", "");
                editor.apply();
            }
        });
        dialog.show();
    }


    @Override
    public void onWebServiceComplete(Object webserviceData, int i) {

    }


    @Override
    public void onClick(View view) {

        // Three views share this listener: the quick-login row, the debug toggle and the submit
        // button.
        switch (view.getId()) {
            case R.id.quick_login:

                Intent intent1 = new Intent(context, ManageAccountsActivity.class);
                // Tells the account chooser it was opened from this screen.
                intent1.putExtra("fromregistration", true);
                startActivity(intent1);
                break;
            case R.id.debugenable:

                // Reveals the manual employee and server fields and hides opt-in. This switches
                // submit from the server-lookup path to the direct registration path.
                mEtEmployeeNumber.setVisibility(View.VISIBLE);
                mEtCompanyServerName.setVisibility(View.VISIBLE);
                opt_in_msg_layout.setVisibility(View.GONE);
                break;

            case R.id.registration_btnSumbit:

                // Nothing is sent and no click is tracked unless the phone length check passes.
                if (validation()) {

                    String strPhone = mEtPhoneNumber.getText().toString().trim();
                    if (ccp != null) {
                        // Only the dialing code is sent. For example, picking the United States
                        // gives "1" even though the name code is "US".
                        countryCode = ccp.getSelectedCountryCode();
                    }


                    if (opt_in_msg_checkbox.isChecked()) {
                        sms_consent = "yes";

                    } else
                        sms_consent = "no";


                    CommonMethod.printLog(context, " selectecd countryCode " + countryCode);


                    if (CommonMethod.isOnline(context)) {
                        // A hidden server field means the US opt-in layout is active. The server
                        // is then looked up from the phone number, country code and consent alone.
                        if (mEtCompanyServerName.getVisibility() == View.GONE) {
                            getServerNameAsync = new GetServerNameAsync(this, strPhone, countryCode, sms_consent);
                            getServerNameAsync.execute("");

                        } else {

                            String strEmployeeNumber = mEtEmployeeNumber.getText().toString().trim();
                            // The server name is lower-cased before validation, so "Acme.Co" is
                            // checked and sent as "acme.co".
                            String strServerName = mEtCompanyServerName.getText().toString().toLowerCase().trim();

                            if (validateInputs(strEmployeeNumber, strServerName)) {
                                // The phone number is saved and the UK server flag cleared only
                                // once the manual inputs pass, just before registration starts.
                                editor.putBoolean("IS_UK_SERVER", false);
                                editor.putString("phoneNumber", strPhone);
                                editor.apply();

                                CommonMethod.printLog(context, "Sms consent while login id " + sms_consent);
                                new GetRegistration(this, strPhone, strEmployeeNumber, strServerName, countryCode, sms_consent).execute("");

                            }

                        }
                    } else
                        CommonMethod.showServiceError(context, getString(R.string.error_internet_msg));

                    // Recorded after any submit that passed the phone check, whether or not a
                    // network was available.
                    CommonMethod.setClickTrack("Registration Submit Event", context);


                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Must come before any CommonMethod call or receiver work, since those use the static
        // context.
        context = RegistrationActivity.this;
        appSession=new AppSession(RegistrationActivity.this);
        networkChangeReceiver = new NetworkChangeReceiver(RegistrationActivity.this, true);
        CommonMethod.printLog(context, "Registration activity called");
        // The editors are taken once here and reused by onBackPressed, onClick and the resets
        // below.
        switchPreferences = getSharedPreferences("switch_preference", Context.MODE_PRIVATE);
        switcheditor = switchPreferences.edit();
        switcheditor.apply();
        appPreferences = getSharedPreferences("appPreference", MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();


        // ShortcutManager exists only from API 25, so dynamic launcher shortcuts are cleared only
        // on those devices.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            shortcutManager.removeAllDynamicShortcuts();
        }

        // Counts launches of this screen. The first launch takes the stored 0 to 1 and opens the
        // intro slides; the second stores 2 and skips them.
        int numRun = switchPreferences.getInt("numRun", 0);
        switchPreferences.edit().putInt("numRun", ++numRun).apply();

        if (numRun == 1) {
            Intent intent = new Intent(this, IntroSliders.class);
            startActivity(intent);
        }
        quicklogin_ll = findViewById(R.id.quick_login);
        // Each creation of this screen resets these stored session values, including the phone,
        // server and employee number.
        editor.putBoolean("add_checkpointAtStart", false);
        editor.putInt("app_version", 0);
        editor.putInt("permissiondailog", 0);
        editor.putBoolean("IS_UK_SERVER",false);
        editor.putBoolean(Constants.GCM_REGISTER, false);
        editor.putString("employeeNumber", "");
        editor.apply();
        editor.putString("phoneNumber", "");
        editor.putString("server", "");
        editor.apply();

        sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());


        // Read from switch_preference under "EmployeeNumber", which is a different store and key
        // from the "employeeNumber" cleared above.
        employeenumber = switchPreferences.getString("EmployeeNumber", "");


        ccp = findViewById(R.id.ccp);
        if (ccp != null) {
            ccp.setAutoDetectedCountry(true);
        }
        // This local name code (such as "US") shadows the field that holds the dialing code.
        String countryCode = ccp.getSelectedCountryNameCode();
        Log.i("Country code", "Country code is " + ccp.getSelectedCountryCode() + ", " + ccp.getSelectedCountryNameCode());


        // These lists are loaded here and reloaded in updateToServer before each upload check.
        logDatas = sqLiteAdapter.getUnSyncLogData();
        enteredNewSiteLogData = sqLiteAdapter.getUnSyncEnteredNewSiteLogData();


        mBtnSubmit = findViewById(R.id.registration_btnSumbit);
        mEtCompanyServerName = findViewById(R.id.etCompanyServerName);
        mEtEmployeeNumber = findViewById(R.id.etEmployeeNumber);
        // Employee numbers are limited to 10 characters, and each character must pass
        // AlphanumericInputFilter.
        mEtEmployeeNumber.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(10)});
        mEtPhoneNumber = findViewById(R.id.etCellPhoneNumber);
        debugenable = findViewById(R.id.debugenable);
        app_version = findViewById(R.id.appVersion);
        String version = String.format(Locale.getDefault(), "V %s", "29.9.4");

        opt_in_msg_checkbox = findViewById(R.id.opt_in_checkbox);
        opt_in_msg_layout = findViewById(R.id.opt_in_msg_layout);
        why_seeing_opt_text = findViewById(R.id.why_opt_msg);

        // A US country, whether detected or chosen, hides the employee and server fields and shows
        // opt-in. Any other country only hides opt-in, so the two fields keep whatever visibility
        // they already had.
        if (countryCode != null) {
            if (countryCode.equals("US")) {
                RegistrationActivity.opt_in_msg_layout.setVisibility(View.VISIBLE);
                mEtEmployeeNumber.setVisibility(View.GONE);
                mEtCompanyServerName.setVisibility(View.GONE);
            } else {
                RegistrationActivity.opt_in_msg_layout.setVisibility(View.GONE);

            }
        } else {
            RegistrationActivity.opt_in_msg_layout.setVisibility(View.GONE);

        }


        // Applies the same US rule again whenever the user picks a different country.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                String countryCode = ccp.getSelectedCountryNameCode();
                Log.i("Country code", "Country code is " + ccp.getSelectedCountryCode() + ", " + ccp.getSelectedCountryNameCode());

                if (countryCode != null) {
                    if (countryCode.equals("US")) {
                        RegistrationActivity.opt_in_msg_layout.setVisibility(View.VISIBLE);
                        mEtEmployeeNumber.setVisibility(View.GONE);
                        mEtCompanyServerName.setVisibility(View.GONE);
                    } else {
                        RegistrationActivity.opt_in_msg_layout.setVisibility(View.GONE);

                    }
                } else {
                    RegistrationActivity.opt_in_msg_layout.setVisibility(View.GONE);

                }
            }
        });


        app_version.setText(version);
        why_seeing_opt_text.setOnClickListener(v -> CommonMethod.showCustomAlert(context, getString(R.string.opt_in_message)));

        // If a network is found at startup, pending offline data is pushed at once rather than
        // waiting for a connectivity broadcast.
        statuss = isNetworkAvailable(context);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isfrom = bundle.getString("isfrom", "");
        } else
            CommonMethod.printLog(context, "bundlw is null");


        CommonMethod.printLog(context, " isfrom " + isfrom);

        if (statuss) {
            CommonMethod.printLog(context, "onNetworkChanged conection " + statuss);
            CommonMethod.printLog(context, " logDatas.size() " + logDatas.size());
            CommonMethod.printLog(context, " enteredNewSiteLogData.size() " + enteredNewSiteLogData.size());
            updateToServer();
        }


        //check company server name input field validations

        mEtCompanyServerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Gives live feedback while typing. After trimming, an inner space is reported
                // first; otherwise any character outside letters, digits, '.' and '?' sets the
                // special-character error.
                if (!s.equals("")) {
                    String value = s.toString().trim();
                    if (value.contains(" ")) {
                        mEtCompanyServerName.setError(getString(R.string.space_is_not_allowed));
                        return;
                    }
                    final String ALLOWED_CHARACTERS = "[a-zA-Z0-9.? ]*";
                    boolean allowedcharpassword = value.matches(ALLOWED_CHARACTERS);
                    if (!allowedcharpassword) {
                        mEtCompanyServerName.setError(getString(R.string.spcl_char_are_not_allowed));
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Loads the saved accounts; one or more makes the quick login row visible, and onResume
        // refreshes this in case accounts changed elsewhere.
        empLoginDetailss = sqLiteAdapter.getLoginDetails();

        CommonMethod.printLog(context, "registartion empLoginDetailss " + empLoginDetailss);


        if (empLoginDetailss != null) {
            CommonMethod.printLog(context, "registartion empLoginDetailss employeenumber" + empLoginDetailss.size());
            if (empLoginDetailss.size() >= 1)
                quicklogin_ll.setVisibility(View.VISIBLE);
            else
                quicklogin_ll.setVisibility(View.GONE);

        }


        mBtnSubmit.setOnClickListener(this);
        debugenable.setOnClickListener(this);
        quicklogin_ll.setOnClickListener(this);
        // Assigned last, so registerSucess acts on this instance only after setup has finished.
        activity = this;


        // Any launch not marked as coming from registration may jump straight to the account
        // chooser when two or more accounts exist.
        if (!isfrom.equalsIgnoreCase("registration")) {
            navigateToQuickScreen();
        }


    }

    //update to server method
    public void updateToServer() {
        // Marks the session online before any upload starts.
        appSession.setOnlineStatus(1);

        // The lists are reloaded so the decision below reflects rows stored since the last check.
        logDatas = sqLiteAdapter.getUnSyncLogData();
        enteredNewSiteLogData = sqLiteAdapter.getUnSyncEnteredNewSiteLogData();
        // Unsynced logs or site entries take priority. Only when both lists are empty is a pending
        // offline user switch finished through the sign-out task.
        if (logDatas.size() > 0 || enteredNewSiteLogData.size() > 0) {
            new UploadFilerInOffline(RegistrationActivity.this, true, this).execute();
        } else if (switchPreferences.getBoolean("is_switch_user_inoffline", false)) {
            if (employeenumber != null && !employeenumber.isEmpty() && !employeenumber.equalsIgnoreCase(""))
                if (!((Activity) context).isFinishing()) {
                    new SignOutAsyncTask(RegistrationActivity.this, true, true, false).execute("");
                }
        } else {
            CommonMethod.printLog(context, "no offline data");


        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        CommonMethod.printLog(context, "onNetworkChanged conection " + isConnected);
        CommonMethod.printLog(context, "onNetworkChanged employeeNumber " + employeenumber);
        // Relies on onCreate having loaded both lists; after that, each updateToServer call
        // replaces them.
        CommonMethod.printLog(context, " logDatas.size() " + logDatas.size());
        CommonMethod.printLog(context, " enteredNewSiteLogData.size() " + enteredNewSiteLogData.size());
        if (isConnected) {
            updateToServer();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume. Without that pairing, unregistering would
        // throw IllegalArgumentException for a receiver that was never registered.
        if (networkChangeReceiver != null)
            context.unregisterReceiver(networkChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        statuss = isNetworkAvailable(context);
        // Refreshes the saved accounts on every return, so the quick login row matches accounts
        // added or removed on other screens.
        empLoginDetailss = sqLiteAdapter.getLoginDetails();
        if (empLoginDetailss != null) {

            if (empLoginDetailss.size() >= 1)
                quicklogin_ll.setVisibility(View.VISIBLE);
            else
                quicklogin_ll.setVisibility(View.GONE);

        }

        if (statuss)
            updateToServer();

        // Listens for system connectivity broadcasts while the screen is in the foreground;
        // onNetworkChanged then reacts to them.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkChangeReceiver, filter);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Records the screen view for analytics each time the screen becomes visible.
        CommonMethod.setScreenTrack("Registeration Screen", this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics activity tracking that matches the screen view recorded in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


}
