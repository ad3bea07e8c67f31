/*
 * Lets the user pick a customer job and pass its number on to a tag-writing dialog. onCreate reads
 * the configurable job label from the "appPreference" preferences and puts it into the toolbar and
 * prompt texts. Tapping the customer row opens CustomerjobActivity for a result, and
 * onActivityResult stores the returned job number in selected_jobnum while showing either the job
 * name or the number. The write button forwards that number to WriteNFCDialog. onResume rechecks
 * the device's NFC adapter every time the screen returns, so switching NFC on in system settings
 * (reached through the settings button) is picked up when the user comes back.
 */
package com.selnenor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.selnenor.R;
import com.selnenor.adapter.CustomerAdapter;
import com.selnenor.data.Job;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.setting.WriteNFCDialog;

import java.util.ArrayList;

public class NFCWriteActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code given to startActivityForResult for the job picker; onActivityResult only acts
     * on results that carry this same code.
     */
    private int RESULT_CUSTOMERJOB=458;
    public Toolbar toolbar;
    private TextView tvCutomerName,tvCustomerNo,customerWriteNfc,tv_nfc_enable;
    private Button btn_writeToNfc,btn_settings;
    private CustomerAdapter customerAdapter;
    private SearchView searchView;
    /**
     * Job number returned by the picker. It stays null until a result arrives, and the write
     * button refuses to continue while it is null, empty or "0".
     */
    private String selected_jobnum;
    private String jobTitle;
    private SQLiteAdapter sqLiteAdapter;
    private ArrayList<Job> jobs;
    Context context;
    LinearLayout ll_customer_single;

    private SharedPreferences.Editor editor;
    private SharedPreferences appPreferences;
    /**
     * Time from SystemClock.elapsedRealtime of the last accepted tap. The customer row and the
     * write button share it, so a tap on either within 1500 ms of the last accepted tap is
     * ignored.
     */
    private long mcustomerLastClickTime = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_write);
        context=getApplicationContext();
        appPreferences =this.getSharedPreferences("appPreference", MODE_PRIVATE);
        editor =appPreferences.edit();
        editor.apply();
        // Falls back to "Customers:Jobs" when no label has been saved; this label is substituted
        // into the titles and prompts set below.
        jobTitle=appPreferences.getString("key_setting_job_title","Customers:Jobs");
        toolbar = findViewById(R.id.toolbartitle);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.all_customers_jobs,jobTitle));
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.all_customers_jobs,jobTitle));
        }
        tvCutomerName = findViewById(R.id.tvCutomerName);
        tvCustomerNo = findViewById(R.id.tvCutomerNo);
        tv_nfc_enable=findViewById(R.id.tv_nfc_enable);
        btn_writeToNfc = findViewById(R.id.btn_nfc_write);
        customerWriteNfc = findViewById(R.id.customer_write_nfc);
        ll_customer_single= findViewById(R.id.ll_customer_single);
        btn_settings= findViewById(R.id.btn_settings);

        TextView custom_title_customer= findViewById(R.id.custom_job_tv);
        tvCutomerName.setText(jobTitle);
        custom_title_customer.setText(getString(R.string.customer_job,jobTitle));

        ll_customer_single.setOnClickListener(this);
        btn_settings.setOnClickListener(this);
        btn_writeToNfc.setOnClickListener(this);

        // The prompt is built from three string resources with the job label between them, and the
        // NFC tag text goes on a second line.
        customerWriteNfc.setText(getString(R.string.please_select)+" "+jobTitle+" "+getString(R.string.write)+"\n"+getString(R.string.nfc_tag));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_CUSTOMERJOB) {
            if (resultCode == RESULT_OK) {
                Bundle res= null;
                if (data != null) {
                    res = data.getExtras();
                }
                if (res != null) {
                    String jobNumber = res.getString("nfc_job_number");
                    String jobName = res.getString("nfc_job_name");
                    // A non-empty name is shown and the number hidden. An empty name hides the
                    // name and shows the number instead. A null name leaves both views unchanged,
                    // but selected_jobnum below is still overwritten, even with null if the extra
                    // is missing.
                    if(tvCutomerName !=null && jobName!=null && !jobName.equals("")){
                        tvCutomerName.setVisibility(View.VISIBLE);
                        tvCustomerNo.setVisibility(View.GONE);
                        tvCutomerName.setText(jobName);
                    }else if(jobName !=null && jobName.equals("")){
                        tvCutomerName.setVisibility(View.GONE);
                        tvCustomerNo.setVisibility(View.VISIBLE);
                        tvCustomerNo.setText(jobNumber);
                    }
                    selected_jobnum=jobNumber;
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter stays null on a device without NFC; in that case none of the visibility
        // changes below run and the layout's own defaults remain.
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = null;
        if (nfcManager != null) {
            nfcAdapter = nfcManager.getDefaultAdapter();
        }
        if (nfcAdapter != null) {
            // When NFC is switched off, the write button is hidden and the notice plus the
            // settings shortcut are shown; when it is on, the reverse applies.
            if (!nfcAdapter.isEnabled()) {
                btn_writeToNfc.setVisibility(View.GONE);
                tv_nfc_enable.setVisibility(View.VISIBLE);
                btn_settings.setVisibility(View.VISIBLE);
            } else {
                btn_writeToNfc.setVisibility(View.VISIBLE);
                tv_nfc_enable.setVisibility(View.GONE);
                btn_settings.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.ll_customer_single:

                // Debounce: a tap at 10,000 ms elapsed is accepted, a tap at 11,200 ms gives 1,200
                // < 1,500 and returns, and a tap at 11,600 ms is accepted again.
                if (SystemClock.elapsedRealtime() - mcustomerLastClickTime < 1500) {
                    return;
                }
                mcustomerLastClickTime = SystemClock.elapsedRealtime();

                intent =new Intent(getApplicationContext(),CustomerjobActivity.class);
                intent.putExtra("is_nfc",true);
                startActivityForResult(intent,RESULT_CUSTOMERJOB);
                break;

            case R.id.btn_nfc_write:
                // Validation runs before the debounce, so a rejected tap shows its toast without
                // updating the last-click time.
                if(selected_jobnum==null || selected_jobnum.equalsIgnoreCase("")){
                    Toast.makeText(context, getString(R.string.please_Select_cust_job,jobTitle), Toast.LENGTH_SHORT).show();
                    return;
                }else if(selected_jobnum.equalsIgnoreCase("0")){
                    Toast.makeText(context,  getString(R.string.please_Select_valid_job,jobTitle), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SystemClock.elapsedRealtime() - mcustomerLastClickTime < 1500) {
                    return;
                }
                mcustomerLastClickTime = SystemClock.elapsedRealtime();
                intent = new Intent(context, WriteNFCDialog.class);
                intent.putExtra("selected_job_no", selected_jobnum);
                startActivity(intent);
                break;
            case R.id.btn_settings:
                // Opens the system NFC settings screen; onResume refreshes the buttons when the
                // user returns.
                intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(intent);
        }
    }
}
