/*
 * Shows the signed-in user's employee and company details on one screen, reading from a local
 * SQLite user record, a shared preferences cache and a server lookup. onCreate binds the views,
 * takes the employee number, mobile number and country code from the local record and starts
 * GetEmployeeName. It then calls loadData, which fills the fields from the cached preferences
 * before the background result arrives. When the server answers, onPostExecute parses the JSON,
 * writes the employee and company values back to the same "appPreference" file, updates the views
 * and calls loadData again, so the screen and the cache end in step. Tapping the company phone or
 * mail field opens the dialer or an email chooser.
 */
package com.selnenor.home;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.service.ServiceCall;

import org.json.JSONObject;

public class EmployeeProfileActivity extends AppCompatActivity {

    /**
     * Every display field below gets either its value or the literal "N/A", so none is left blank
     * once a profile has been loaded.
     */
    EditText empnumber_lable, payroll_item_lable, otpayroll_item_lable,
            workgroup_label, email_label, mobile_phone_label, cSerName, cMail, cPhNumber, cName;
    Context context;
    private TextInputLayout emp_lable;
    TextView emp_tv;
    String empFirstName, empLastName, empPhoneNumber, empNumber;
    String empPayRoll, empOTPayRoll, empWorkGroup, empEmail, cPhNo, companyName, cServerName, companyMail;
    private String phoneNumber;
    private String employeeNumber;
    SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    Toolbar toolbar;
    /**
     * Set only in GetEmployeeName.onPostExecute from the server response; while the key is "On"
     * (case-insensitive), the value is shown instead of the stored employee number, and before any
     * response both are null, so the plain number is shown.
     */
    private String emp_alpha_num_key;
    private String emp_alpha_num_value;
    SQLiteAdapter mySQLiteAdapter;
    private String empTitle;
    /**
     * Starts as "" and is replaced from the local user record in onCreate; the background task
     * reads it through EmployeeProfileActivity.this when it builds the request URL.
     */
    private String countryCode = "";

    /**
     * Makes the toolbar the support action bar with the given title and an up arrow that behaves
     * like back; loadData and onPostExecute both call it, each time installing the toolbar again
     * with the newest name.
     */
    private void initializeToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbartitle);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_profile);
        empnumber_lable = findViewById(R.id.emp_number);
        payroll_item_lable = findViewById(R.id.emp_payroll);
        otpayroll_item_lable = findViewById(R.id.emp_ot_payroll);
        workgroup_label = findViewById(R.id.emp_work_group);
        email_label = findViewById(R.id.emp_email);
        mobile_phone_label = findViewById(R.id.emp_mobile_number);
        emp_tv = findViewById(R.id.emp_info);
        emp_lable = findViewById(R.id.input_layout_empNo);
        cName = findViewById(R.id.companyName);
        cMail = findViewById(R.id.companyEmail);
        cPhNumber = findViewById(R.id.companyPhNo);
        cSerName = findViewById(R.id.companySerName);
        context = getApplicationContext();
        // The file name must match the one opened in GetEmployeeName, since the task writes the
        // keys that loadData reads.
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

        // Capitalize the configured employee title
        empTitle = appPreferences.getString("key_setting_employee_title", "Employee");
        // Upper-cases only the first character, so "staff" becomes "Staff"; the empty check keeps
        // substring(0, 1) from throwing on "".
        if (empTitle != null && !empTitle.isEmpty())
            empTitle = empTitle.substring(0, 1).toUpperCase() + empTitle.substring(1);
        emp_tv.setText(getString(R.string.employee_info, empTitle));
        // The hint is the capitalised title, a space, the R.string.no text and a colon.
        emp_lable.setHint(empTitle + " " + getString(R.string.no) + ":");

        /* Calling on call button with company phone number */
        cPhNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!cPhNo.equals("") && cPhNo != null && !cPhNumber.getText().equals("")) {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call; Uri.encode escapes characters such as '#' or spaces that would
                    // otherwise break the tel: URI.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + Uri.encode(cPhNo.trim())));
                    // Needed because the activity is started with the flag set explicitly, keeping
                    // the dialer in its own task.
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                }
            }
        });

        /* Calling on mail button with company mail id  */
        cMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // companyMail is the raw cached value, not the field text, so a field showing
                // "N/A" never starts an email.
                if (companyMail != null && companyMail.equals("") != true) {
                    sendEmail();

                }
            }
        });

        // The local record is read on the main thread; the employee and mobile numbers shown come
        // from here, not from the server reply.
        mySQLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
        UserInfoData infoData = mySQLiteAdapter.getuserInfodata();
        employeeNumber = infoData.getEmployeeNo();
        phoneNumber = infoData.getMobilenumber();
        countryCode = infoData.getCountryCode();

        // onPostExecute runs on the main thread only after onCreate returns, so the loadData call
        // below always draws the cached values first.
        new GetEmployeeName(getApplicationContext()).execute();
        loadData();
        CommonMethod.setScreenTrack("Profile Screen", this);
    }

    /**
     * Builds an ACTION_SEND chooser addressed through EXTRA_EMAIL; setType clears the data set
     * just before it, so the recipient comes only from the extra.
     */
    private void sendEmail() {
        String[] emails = {companyMail};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:" + companyMail));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            // Closes the profile screen once the chooser has started; if no app can handle the
            // intent, the exception is swallowed and the screen stays open.
            finish();

        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Reads every cached value with "" as default and, only if a first name is cached, renders the
     * toolbar title and all fields; on a first launch with an empty cache the views stay as the
     * layout left them until the task stores data and calls this again.
     */
    public void loadData() {
        empFirstName = appPreferences.getString("empFirstName", "");
        empLastName = appPreferences.getString("empLastName", "");
        empPayRoll = appPreferences.getString("empPayRoll", "");
        // The key spelling "empOTpayRoll" has to match the key written in onPostExecute.
        empOTPayRoll = appPreferences.getString("empOTpayRoll", "");
        empWorkGroup = appPreferences.getString("empWorkGroup", "");
        empEmail = appPreferences.getString("empEmail", "");
        //Company
        companyName = appPreferences.getString("company_name", "");
        cServerName = appPreferences.getString("company_server_name", "");
        companyMail = appPreferences.getString("company_email", "");
        cPhNo = appPreferences.getString("company_phnnumber", "");

        editor = appPreferences.edit();
        editor.apply();

        if (empFirstName != null && !empFirstName.equals("")) {

            initializeToolbar(empFirstName + " " + empLastName);
            if (employeeNumber != null && !employeeNumber.equals("")) {
                // Before the first server reply emp_alpha_num_key is null, so this branch falls
                // through to the numeric employee number.
                if (emp_alpha_num_key != null && emp_alpha_num_key.equalsIgnoreCase("On")) {
                    empnumber_lable.setText(emp_alpha_num_value);
                } else {
                    empnumber_lable.setText(employeeNumber);
                }
            } else {
                empnumber_lable.setText("N/A");
            }
            if (empPayRoll != null && !empPayRoll.equals("")) {
                payroll_item_lable.setText(empPayRoll);
            } else {
                payroll_item_lable.setText("N/A");
            }
            if (empOTPayRoll != null && !empOTPayRoll.equals("")) {
                otpayroll_item_lable.setText(empOTPayRoll);
            } else {
                otpayroll_item_lable.setText("N/A");
            }
            if (empWorkGroup != null && !empWorkGroup.equals("")) {
                workgroup_label.setText(empWorkGroup);
            } else {
                workgroup_label.setText("N/A");
            }
            if (empEmail != null && !empEmail.equals("")) {
                email_label.setText(empEmail);
            } else {
                email_label.setText("N/A");
            }
            if (phoneNumber != null && !phoneNumber.equals("")) {
                mobile_phone_label.setText(phoneNumber);
            } else {
                mobile_phone_label.setText("N/A");
            }

            // Updating company section
            if (companyName != null && !companyName.equals("")) {
                cName.setText(companyName);
            } else {
                cName.setText("N/A");
            }

            if (cServerName != null && !cServerName.equals("")) {
                cSerName.setText(cServerName);
            } else {
                cSerName.setText("N/A");
            }
            if (companyMail != null && !companyMail.equals("")) {
                cMail.setText(companyMail);
            } else {
                cMail.setText("N/A");
            }
            if (cPhNo != null && !cPhNo.equals("")) {
                cPhNumber.setText(cPhNo);
            } else {
                cPhNumber.setText("N/A");
            }
        }
    }

    /**
     * Fetches employee and company details off the main thread, shows a progress dialog meanwhile
     * and, on the main thread, stores the result in preferences and refreshes the activity's
     * views. Its fields shadow the outer ones with the same names, so employeeNumber, phoneNumber,
     * companyName and companyMail here are the task's own copies.
     */
    public class GetEmployeeName extends AsyncTask<String, Void, String> {

        private String strResponse;
        private int responseCode;
        private ProgressDialog progressDialog;
        private String firstName;
        private String lastName;
        private String employeeNumber;
        private String payRoll;
        private String payRoll_OT;
        private String workGroup;
        private String email;
        private String phoneNumber;
        private String serverRespose;
        private String mdId;
        private String regPin;
        private String companyServerName;
        private ServiceCall service;

        //Company
        private String companyName;
        private String companyMail;
        private String cPhnNumber;
        private String cServerName;
        private SQLiteAdapter mySQLiteAdapter;
        private Boolean isfromOtp = false;
        private SharedPreferences appPreferences;
        private SharedPreferences.Editor editor;
        private Context context;

        /**
         * Opens the editor that onPostExecute uses to save the parsed values.
         */
        public GetEmployeeName(Context context) {
            this.context = context;
            appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
            editor = appPreferences.edit();
            editor.apply();
        }

        public GetEmployeeName(Context context, Boolean isfromOtp) {
            this.context = context;
            this.isfromOtp = isfromOtp;
        }

        @Override
        protected String doInBackground(String... url) {

            // With no connection the task returns "", which makes the JSON parse in onPostExecute
            // throw; that is caught, and loadData then redraws the cached values.
            if (!CommonMethod.isOnline(context))
                return "";

            // The user record is read again on the background thread to get the server name, mdId
            // and regPin, which the activity does not keep.
            mySQLiteAdapter = SQLiteAdapter.getInstance(context);
            UserInfoData infoData = mySQLiteAdapter.getuserInfodata();
            employeeNumber = infoData.getEmployeeNo();
            companyServerName = infoData.getServerName();
            mdId = infoData.getMdId();
            regPin = infoData.getRegPin();
            phoneNumber = infoData.getMobilenumber();

            String getEmployeeNameURL = "";
            service = new ServiceCall(context);
            // The URL combines the server name, employee number, mdId, regPin, the key from
            // CommonMethod, the mobile number and the activity's country code.
            getEmployeeNameURL = service.getEmployeeNameURL(companyServerName, employeeNumber, mdId,
                    regPin, CommonMethod.getnKey(context), phoneNumber,
                    EmployeeProfileActivity.this.countryCode);

            try {
                serverRespose = service.getServiceResponse(getEmployeeNameURL,
                        5000, 45000);
                CommonMethod.printLog(context, "url is " + getEmployeeNameURL);
                responseCode = service.getStatusCode();
                // Only status 200 returns early; for 404, 500 and other codes a message is placed
                // in strResponse, but the method still returns the raw response body.
                if (responseCode == 200) {
                    return (serverRespose);
                } else if (responseCode == 404) {
                    strResponse = (context.getString(R.string.server_not_found));
                } else if (responseCode == 500) {
                    strResponse = (context.getString(R.string.server_error));
                } else {
                    strResponse = (context.getString(R.string.please_check_internet));
                }
            } catch (Exception e) {
                strResponse = (context.getString(R.string.server_not_responding_now_please_try_later_));
                e.printStackTrace();

            }

            // Reached for non-200 codes and after an exception; if getServiceResponse threw,
            // serverRespose is still null, and new JSONObject(null) then fails inside the caught
            // block in onPostExecute.
            return (serverRespose);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            try {
                // The dialog is dismissed before parsing, so a malformed reply still removes it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                CommonMethod.printLog(context, "emploayee details " + result);
                // The reply must be an object holding "employee_details" and "company_details"
                // objects; getString throws on any missing key, and since every read comes before
                // the first put, a single missing key means nothing is saved.
                JSONObject jsonObject = new JSONObject(result);
                JSONObject employeeDetails_object = jsonObject
                        .getJSONObject("employee_details");
                firstName = employeeDetails_object.getString("first_name");
                lastName = employeeDetails_object.getString("last_name");

                payRoll = employeeDetails_object.getString("payroll_item");
                payRoll_OT = employeeDetails_object.getString("ot_payroll_item");
                workGroup = employeeDetails_object.getString("workgroup");
                email = employeeDetails_object.getString("email");
                // These assign the outer activity's fields, so the loadData call at the end and
                // any later one use the alphanumeric number.
                emp_alpha_num_key = employeeDetails_object.getString("emp_alpha_num_key");
                emp_alpha_num_value = employeeDetails_object.getString("emp_alpha_num_value");

                //Getting company information
                JSONObject company_object = jsonObject.getJSONObject("company_details");
                companyMail = company_object.getString("email");
                companyName = company_object.getString("company");
                cPhnNumber = company_object.getString("phone");
                cServerName = company_object.getString("db_name");

                // Storing in SharedPreference

                if (firstName != null) {
                    editor.putString("empFirstName", firstName);
                    editor.putString("empLastName", lastName);
                    editor.putString("empPayRoll", payRoll);
                    editor.putString("empOTpayRoll", payRoll_OT);
                    editor.putString("empWorkGroup", workGroup);
                    editor.putString("empEmail", email);
                    // commit writes synchronously on the main thread before the views are updated.
                    editor.commit();

                    // employeeNumber here is the task's copy taken from the local record in
                    // doInBackground.
                    if (employeeNumber.equals("")) {
                        empnumber_lable.setText("N/A");
                    } else {
                        if (emp_alpha_num_key != null && emp_alpha_num_key.equalsIgnoreCase("On")) {
                            empnumber_lable.setText(emp_alpha_num_value);
                        } else {
                            empnumber_lable.setText(employeeNumber);
                        }
                    }
                    if (payRoll.equals("") || payRoll.equals(null)) {
                        payroll_item_lable.setText("N/A");
                    } else {
                        payroll_item_lable.setText(payRoll);
                    }
                    if (payRoll_OT.equals("") || payRoll == null) {
                        otpayroll_item_lable.setText("N/A");
                    } else {
                        otpayroll_item_lable.setText(payRoll_OT);
                    }
                    if (workGroup.equals("")) {
                        workgroup_label.setText("N/A");
                    } else {
                        workgroup_label.setText(workGroup);
                    }
                    if (email.equals("")) {
                        email_label.setText("N/A");
                    } else {
                        email_label.setText(email);
                    }
                    // The mobile number also comes from the local record, not from the server
                    // reply.
                    if (phoneNumber.equals("")) {
                        mobile_phone_label.setText("N/A");
                    } else {
                        mobile_phone_label.setText(phoneNumber);
                    }

                    initializeToolbar(firstName + " " + lastName);
                }

                // Storing company information
                if (cName != null) {
                    editor.putString("company_name", companyName);
                    editor.putString("company_server_name", cServerName);
                    editor.putString("company_email", companyMail);
                    editor.putString("company_phnnumber", cPhnNumber);
                    editor.commit();

                    if (companyName.equals("")) {
                        cName.setText("N/A");
                    } else {
                        cName.setText(companyName);
                    }
                    if (cServerName.equals("")) {
                        cSerName.setText("N/A");
                    } else {
                        cSerName.setText(cServerName);
                    }
                    if (companyMail.equals("")) {
                        cMail.setText("N/A");
                    } else {
                        cMail.setText(companyMail);
                    }
                    if (cPhnNumber.equals("")) {
                        cPhNumber.setText("N/A");
                    } else {
                        cPhNumber.setText(cPhnNumber);
                    }
                }

                CommonMethod.printLog(context, " firstName " + firstName + " lastName " + lastName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs on success and failure alike: after a good reply it redraws from the values
            // just committed, and after any exception it shows whatever was cached before.
            loadData();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog is shown indeterminate over the activity, not the application
                // context; if showing fails the field is set to null, which the dismiss check in
                // onPostExecute allows for.
                progressDialog = ProgressDialog.show(
                        EmployeeProfileActivity.this, "",
                        context.getString(R.string.please_wait), true);
            } catch (Exception e) {
                progressDialog = null;
                e.printStackTrace();
            }
        }

    }

    /**
     * Makes the action bar's up arrow act as back and report the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
