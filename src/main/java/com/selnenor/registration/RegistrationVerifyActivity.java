/*
 * Drives the screen where a six-digit registration code is typed into six one-character boxes and
 * sent for verification. The code comes either from the user or from an SMS caught by the Play
 * services SMS Retriever. The receiver's broadcast reaches SmsBroadcastReceiver, which calls
 * onOtpReceived; that splits the digits into the boxes and submits them at once. Both paths run
 * validation, check connectivity and hand the joined string to VerifyOTPAsync. Server, phone and
 * employee values come from the appPreference store read in onCreate, and a one-minute countdown
 * gates the resend link. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.selnenor.registration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.recievers.OtpReceivedInterface;
import com.selnenor.recievers.SmsBroadcastReceiver;

public class RegistrationVerifyActivity extends Activity
        implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OtpReceivedInterface {
    /**
     * Read from the launching intent's extras in onCreate and only written to the log in this
     * class.
     */
    Boolean frommanageaccounts = false;
    /**
     * Country code from the intent extras, passed to GetRegistration when a new code is requested.
     */
    String countrycode = "";
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private Context context;
    private static EditText mEtRegistrationVerify;
    private Button mBtnSubmit;
    CountDownTimer timer;
    TextView timerTV;
    /**
     * Loaded from appPreference in onCreate; companyServerName, employeeNumber and phoneNumber
     * feed the resend request.
     */
    private String companyServerName, employeeNumber, regPin, phoneNumber;
    TextView resend;
    GoogleApiClient mGoogleApiClient;
    /**
     * Request code handed to startIntentSenderForResult when the phone-number hint picker opens.
     */
    private int RESOLVE_HINT = 2;
    SmsBroadcastReceiver mSmsBroadcastReceiver;

    /**
     * Digits of an SMS code, set one per box by getOtpFromMessage and then written into e1 to e6;
     * they keep their last values between messages.
     */
    int otp_s = 0;
    int otp_s2 = 0;
    int otp_s3 = 0;
    int otp_s4 = 0;
    int otp_s5 = 0;
    int otp_s6 = 0;
    SQLiteAdapter sqLiteAdapter;

    /**
     * The six one-character boxes; the verification code is their texts joined in order from e1 to
     * e6.
     */
    EditText e1, e2, e3, e4, e5, e6;
    /**
     * Returns true only when all six boxes hold text, and otherwise shows the invalid-code alert
     * itself, so callers just stop on false. Only emptiness is checked, not whether the text is a
     * digit.
     */
    private boolean validation() {

        String a = e1.getText().toString();
        String b = e2.getText().toString();
        String c = e3.getText().toString();
        String d = e4.getText().toString();
        String eS = e5.getText().toString();
        String f = e6.getText().toString();
        if (e1 == null || e2 == null || e3 == null || e4 == null || e5 == null || e6 == null || a.isEmpty() || b.isEmpty() || c.isEmpty() || d.isEmpty() || eS.isEmpty() || f.isEmpty()) {
            CommonMethod.showCustomAlert(RegistrationVerifyActivity.this, getString(R.string.please_enter_valid_registration_code));
            return false;
        }

        return true;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration_verify);
        // All registration values share the appPreference file, and missing keys fall back to the
        // empty string.
        SharedPreferences pref = getSharedPreferences("appPreference", Context.MODE_PRIVATE); // 0 - for private mode
        appPreferences = pref;
        companyServerName = pref.getString("server", "");
        phoneNumber = pref.getString("phoneNumber", "");
        employeeNumber = pref.getString("employeeNumber", "");
        regPin = pref.getString("reg_pin", "");
        editor = pref.edit();

        // Kept for the back-button flow, which clears the user-info table through it.
        sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());

        mSmsBroadcastReceiver = new SmsBroadcastReceiver();

        // Built with only the Credentials API, which getHintPhoneNumber needs for the hint picker;
        // it is connected in onStart and disconnected in onStop.
        mGoogleApiClient = new GoogleApiClient.Builder(RegistrationVerifyActivity.this)
                .addConnectionCallbacks(this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        // The receiver reports codes back through this activity's onOtpReceived, so the listener
        // is set before the receiver is registered.
        mSmsBroadcastReceiver.setOnOtpListeners(this);

        // Listens for the SMS Retriever's SMS_RETRIEVED broadcast, which fires when a matching
        // message arrives after startSMSListener.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Registration goes on the application context, so onDestroy must unregister from that
        // same context. The overload taking RECEIVER_EXPORTED exists only from API 33, so earlier
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getApplicationContext().registerReceiver(mSmsBroadcastReceiver, intentFilter, RECEIVER_EXPORTED);
            } else {
                getApplicationContext().registerReceiver(mSmsBroadcastReceiver, intentFilter);
            }
        } else {
            getApplicationContext().registerReceiver(mSmsBroadcastReceiver, intentFilter);
        }

        context = this;
        // The screen must be started with an intent that carries extras, since a null getExtras()
        // makes this line throw a NullPointerException.
        frommanageaccounts = getIntent().getExtras().getBoolean("is_from_manageaccounts");
        countrycode = getIntent().getExtras().getString("countrycode");

        CommonMethod.printLog(context, " frommanageaccounts " + frommanageaccounts + " countrycode " + countrycode);

        CommonMethod.showCustomAlert(RegistrationVerifyActivity.this, getString(R.string.text_message_has_been_sent_to_this_number));

        CommonMethod.setAppVersion(getApplicationContext());

        mBtnSubmit = findViewById(R.id.registration_verify_btnSumbit);
        resend = findViewById(R.id.resend);
        timerTV = findViewById(R.id.timer);

        e1 = findViewById(R.id.eone);
        e2 = findViewById(R.id.etwo);
        e3 = findViewById(R.id.ethree);
        e4 = findViewById(R.id.efour);
        e5 = findViewById(R.id.efive);
        e6 = findViewById(R.id.eSix);

        mBtnSubmit.setOnClickListener(RegistrationVerifyActivity.this);
        resend.setOnClickListener(RegistrationVerifyActivity.this);

        // A sixty-second wait before a resend is offered: each second onTick shows the seconds
        // left, and onFinish swaps the countdown for the resend link.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Whole seconds left, wrapped into 0 to 59. For example, 45300 ms gives 45 and
                // prints 45, while a reading of exactly 60000 ms would print 00.
                int time = (int) (millisUntilFinished / 1000) % 60;
                timerTV.setText(getString(R.string.please_wait_00) + String.format("%02d", time));
            }

            @Override
            public void onFinish() {
                timerTV.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
            }
        }.start();


        // Each watcher is built with its own box, which lets one class move focus differently for
        // each box.
        e1.addTextChangedListener(new GenericTextWatcher(e1));
        e2.addTextChangedListener(new GenericTextWatcher(e2));
        e3.addTextChangedListener(new GenericTextWatcher(e3));
        e4.addTextChangedListener(new GenericTextWatcher(e4));
        e5.addTextChangedListener(new GenericTextWatcher(e5));
        e6.addTextChangedListener(new GenericTextWatcher(e6));

        // Started last, once the receiver and its listener are in place to take the result.
        startSMSListener();
    }

    /**
     * Asks Play services to watch for an incoming SMS addressed to this app. A match comes back as
     * the SMS_RETRIEVED broadcast registered in onCreate, not through this Task, whose success and
     * failure handlers do nothing.
     */
    public void startSMSListener() {
        SmsRetrieverClient mClient = SmsRetriever.getClient(RegistrationVerifyActivity.this);
        Task<Void> mTask = mClient.startSmsRetriever();
        mTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        mTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onOtpReceived(String otp) {
        getOtpFromMessage(otp);
    }

    @Override
    public void onOtpTimeout() {
    }

    /**
     * Required by the GoogleApiClient callback interfaces; connection events are ignored.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Opens the system picker that offers the device's phone numbers, tagged with request code
     * RESOLVE_HINT; a SendIntentException is only printed.
     */
    public void getHintPhoneNumber() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent mIntent = Auth.CredentialsApi.getHintPickerIntent(
                mGoogleApiClient, hintRequest);
        try {
            startIntentSenderForResult(mIntent.getIntentSender(), RESOLVE_HINT, null, 33554432, 33554432, 33554432);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    public void getOtpFromMessage(String message) {

        CommonMethod.printLog(context, "get otp , method" + message);
        // keep the first six digits of the message as the code
        String otpValue = message.replaceAll("[^0-9]", "").substring(0, 6);
        // The loop sees exactly six characters, so all of otp_s to otp_s6 are rewritten; for
        // 482913, otp_s is 4 and otp_s6 is 3.
        for (int i = 0; i < otpValue.length(); i++) {
            if (i == 0)
                otp_s = Character.digit(otpValue.charAt(i), 10);
            else if (i == 1)
                otp_s2 = Character.digit(otpValue.charAt(i), 10);
            else if (i == 2)
                otp_s3 = Character.digit(otpValue.charAt(i), 10);
            else if (i == 3)
                otp_s4 = Character.digit(otpValue.charAt(i), 10);
            else if (i == 4)
                otp_s5 = Character.digit(otpValue.charAt(i), 10);
            else
                otp_s6 = Character.digit(otpValue.charAt(i), 10);
        }

        // Each setText fires that box's GenericTextWatcher, which moves focus one box forward as
        // the box fills.
        e1.setText(otp_s + "");
        e2.setText(otp_s2 + "");
        e3.setText(otp_s3 + "");
        e4.setText(otp_s4 + "");
        e5.setText(otp_s5 + "");
        e6.setText(otp_s6 + "");
        CommonMethod.printLog(context, "otpp is " + otpValue);
        // Validation passes here because all six boxes were just filled. The same online check and
        // VerifyOTPAsync call as the submit button follow, but the boxes stay filled and the
        // joined code is shown in a toast.
        if (validation()) {

            if (CommonMethod.isOnline(RegistrationVerifyActivity.this)) {

                String s = e1.getText().toString() + e2.getText().toString() + e3.getText().toString() + e4.getText().toString() + e5.getText().toString() + e6.getText().toString();
                Toast.makeText(this, s, Toast.LENGTH_SHORT).show();

                new VerifyOTPAsync(RegistrationVerifyActivity.this, s).execute("");
                CommonMethod.setClickTrack("Code Submit Event", context);
            } else {

                CommonMethod.showServiceError(RegistrationVerifyActivity.this, getString(R.string.error_internet_msg));
            }
        }
    }

    /**
     * Connects the hint client each time the screen becomes visible and records the screen view.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
        CommonMethod.setScreenTrack("Registeration Verification Screen", RegistrationVerifyActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the application-context registration in onCreate; without it the receiver stays
        // registered after the activity is gone.
        getApplicationContext().unregisterReceiver(mSmsBroadcastReceiver);
    }

    /**
     * Replaces the normal back action with a confirm dialog that can't be cancelled. Choosing yes
     * clears the stored phone number, server and employee number (reg_pin is kept), empties the
     * user-info table and finishes this screen; choosing no only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(RegistrationVerifyActivity.this, R.style.MyMaterialTheme_Dialog);
        EmpLoginDetailss emp = new EmpLoginDetailss();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_delete_customer_alert);
        dialog.setCancelable(false);

        TextView txtMessage = dialog.findViewById(R.id.delete_customer_alert_tvMessage);
        txtMessage.setText(getString(R.string.do_you_want_to_exit_this_app));

        Button btnYes = dialog.findViewById(R.id.delete_customer_alert_btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                editor.putString("phoneNumber", "");
                editor.putString("server", "");
                editor.putString("employeeNumber", "");
                editor.apply();
                dialog.dismiss();
                sqLiteAdapter.deleteuserinfotable();
                CommonMethod.printLog(context, " employeeNumber " + employeeNumber);
                finish();


            }
        });

        Button btnNo = dialog.findViewById(R.id.delete_customer_alert_btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.registration_verify_btnSumbit) {
            if (validation()) {

                if (CommonMethod.isOnline(RegistrationVerifyActivity.this)) {

                    // Joined in box order, so boxes holding 4, 8, 2, 9, 1, 3 give 482913.
                    String s = e1.getText().toString() + e2.getText().toString() + e3.getText().toString() + e4.getText().toString() + e5.getText().toString() + e6.getText().toString();
                    new VerifyOTPAsync(RegistrationVerifyActivity.this, s).execute("");
                    CommonMethod.setClickTrack("Code Submit Event", context);
                    // Clearing e2 to e6 fires their watchers, and each pushes focus one box back,
                    // ending on e5. The final requestFocus puts it back on e1.
                    e1.setText("");
                    e2.setText("");
                    e3.setText("");
                    e4.setText("");
                    e5.setText("");
                    e6.setText("");
                    e1.requestFocus();
                } else {

                    CommonMethod.showServiceError(RegistrationVerifyActivity.this, getString(R.string.error_internet_msg));
                }
            }
        } else if (id == R.id.resend) {
            // Asks for a new code using the stored phone number, employee number and server plus
            // the intent's country code, then empties the six boxes.
            new GetRegistration(context, phoneNumber, employeeNumber, companyServerName, false, countrycode, "yes").execute("");
            e1.setText("");
            e2.setText("");
            e3.setText("");
            e4.setText("");
            e5.setText("");
            e6.setText("");
            CommonMethod.setClickTrack("Resend OTP Event", context);
        }
    }

    /**
     * Per-box watcher that moves focus; only afterTextChanged acts, and it branches on the id of
     * the box it was built for.
     */
    private class GenericTextWatcher implements TextWatcher {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // move focus forward after a digit and back after a deletion
            String text = editable.toString();
            int id = view.getId();

            // The first box only moves forward and the last only moves back, while the middle
            // boxes go forward at one character and back at zero. Any other length, such as a
            // pasted string, moves nothing.
            if (id == R.id.eone) {
                if (text.length() == 1)
                    e2.requestFocus();
            } else if (id == R.id.etwo) {
                if (text.length() == 1)
                    e3.requestFocus();
                else if (text.length() == 0)
                    e1.requestFocus();
            } else if (id == R.id.ethree) {
                if (text.length() == 1)
                    e4.requestFocus();
                else if (text.length() == 0)
                    e2.requestFocus();
            } else if (id == R.id.efour) {
                if (text.length() == 1)
                    e5.requestFocus();
                else if (text.length() == 0)
                    e3.requestFocus();
            } else if (id == R.id.efive) {
                if (text.length() == 1)
                    e6.requestFocus();
                else if (text.length() == 0)
                    e4.requestFocus();
            } else if (id == R.id.eSix) {
                if (text.length() == 0)
                    e5.requestFocus();
            }
        }
    }
}
