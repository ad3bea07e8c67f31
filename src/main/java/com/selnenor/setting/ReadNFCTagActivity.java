/*
 * Checks a scanned NFC tag against the job the user is currently working on. onCreate reads a log
 * id, a timestamp and two mode flags from the launching intent, then shows a full-screen waiting
 * dialog. onResume sends tag scans back to this same instance. onNewIntent builds the tag's hex
 * id, reads three NDEF records, picks the current job number by mode and compares both with the
 * stored job. It then hands a pass or fail status to AddNFCLogAsync and ends the activity.
 */
package com.selnenor.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Job;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.AddNFCLogAsync;

public class ReadNFCTagActivity extends Activity {

    private NfcAdapter mNfcAdapter;
    /**
     * jobNumber is set in onNewIntent; logid and timestamp come from the launching intent and are
     * passed unchanged to AddNFCLogAsync.
     */
    String jobNumber, employeeNumber, logid, timestamp;
    TextView mTvMessage;
    SQLiteAdapter mySQLiteAdapter;
    Activity context;
    String nfc_read_msg;
    Button btn_nfc_ok, btn_nfc_cancel;
    private Dialog NFCread_dialod;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private boolean isSwitch, isFromCheckpoint;



    /**
     * The dialog is not cancelable, so the cancel button is the user's way out; any dismissal
     * finishes the activity through the dismiss listener.
     */
    private void showReadNFCDialog() {
        NFCread_dialod = new Dialog(this, R.style.MyMaterialTheme_Dialog);
        NFCread_dialod.requestWindowFeature(Window.FEATURE_NO_TITLE);
        NFCread_dialod.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        NFCread_dialod.setContentView(R.layout.fragment_read_nfc);
        NFCread_dialod.setCancelable(false);
        CommonMethod.printLog(context, "nfc read dialog");
        NFCread_dialod.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        ((Button) NFCread_dialod.findViewById(R.id.btn_nfc_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NFCread_dialod.dismiss();
            }
        });
        // The dialog is not opened for an activity that is already on its way out.
        if (!context.isFinishing()) {
            NFCread_dialod.show();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        CommonMethod.printLog(context, "nfc oncreate");
        // On devices without NFC this is null, which is why onResume and onPause check it.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        isSwitch = SelneNorData.ATCH_SWITCH;
        employeeNumber = mySQLiteAdapter.getuserInfodata().getEmployeeNo();
        showReadNFCDialog();
        Intent intent = getIntent();
        logid = intent.getStringExtra("key_verifynfc_logid");
        timestamp = intent.getStringExtra("key_verifynfc_timestamp");
        // This replaces the value read from SelneNorData.ATCH_SWITCH above; when the extra is
        // absent, isSwitch becomes false.
        isSwitch = intent.getBooleanExtra("key_verifynfc_isswitch", false);
        isFromCheckpoint = intent.getBooleanExtra("key_verify_nfc_check_point", false);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Scans arrive here because onResume's foreground dispatch uses a SINGLE_TOP pending
        // intent, so each tag comes to this instance as a new intent.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            Toast.makeText(this, getString(R.string.tag_detected), Toast.LENGTH_SHORT).show();
            Ndef ndef = Ndef.get(tag);
            byte[] uid = tag.getId();
            Log.e("uid", "" + uid);
            
            String tagid = new String();

            // build the tag id as a hex string, two characters per byte
            for (int i = 0; i < uid.length; i++) {
                // Masking with 0xff turns the signed byte into 0–255, so byte -1 becomes 255 and
                // gives "ff". A one-digit result such as 10 → "a" is padded to "0a", so every byte
                // adds exactly two characters.
                int b = uid[i] & 0xff;
                String hex = Integer.toHexString(b);
                Log.e("tagid ", "" + hex);

                if (hex.length() == 1) {

                    hex = "0" + hex;
                }

                tagid = tagid + hex;


            }

            String job="";
            String enc_data = "";
            try {
                ndef.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A tag without NDEF support gives a null here, and the user is asked to try again.
            if (ndef != null) {

                try {


                    // To get records in message
                    Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                    // Records are read by position: payload 0 is a serial number that is only
                    // logged, payload 1 is the job number and payload 2 is the encrypted data.
                    // With no messages, job and enc_data stay empty.
                    if (rawMsgs != null) {
                        NdefMessage msg = (NdefMessage) rawMsgs[0];
                        msg.getRecords();
                        String serialnumber = new String(msg.getRecords()[0].getPayload());
                        CommonMethod.printLog(context, "ndef record 1" + serialnumber);
                        job = new String(msg.getRecords()[1].getPayload());
                        CommonMethod.printLog(context, "ndef record 1" + job);
                        enc_data = new String(msg.getRecords()[2].getPayload());
                        CommonMethod.printLog(context, "ndef record 1" + enc_data);

                    }

                    // Checkpoint mode takes the last checkpoint event's job and wins over switch
                    // mode. Switch mode takes the "previous_job_no" preference; otherwise the last
                    // event's job is used.
                    jobNumber = isFromCheckpoint ? mySQLiteAdapter.getCheckPointLastEvent().getJob_number() :
                            isSwitch ? appPreferences.getString("previous_job_no", "") : mySQLiteAdapter.getLastEvent().getJob_number();


                    // pad the tag id with zeros to 20 characters
                    while (tagid.length() != 20) {

                        tagid =tagid +"0";
                    }

                    CommonMethod.printLog(context, "SLNO1" + tagid + " " + tagid.length());

                    Job   currentworkingJob = SQLiteAdapter.getInstance(context).getJobDetails(jobNumber);

                    // The tag's job record is matched against the current job ignoring case; on a
                    // mismatch only a message is shown and no log is queued.
                    if (jobNumber.equalsIgnoreCase(job)){

                       // Both the padded tag id and the encrypted payload must equal the job's
                       // stored values. The status "1" or "0" is the only argument that differs
                       // between the two AddNFCLogAsync calls.
                       if (tagid.equalsIgnoreCase(currentworkingJob.getNFCSerialNum())&&enc_data.equalsIgnoreCase(currentworkingJob.getNFCEncryptData())) {
                          Toast.makeText(context, getString( R.string.nfc_verified_successfully), Toast.LENGTH_SHORT).show();
                          new AddNFCLogAsync(context,enc_data, tagid,jobNumber,"1", logid, timestamp, isSwitch,isFromCheckpoint).execute("");

                      }else{
                          Toast.makeText(context,getString( R.string.nfc_verification_failed), Toast.LENGTH_SHORT).show();
                          new AddNFCLogAsync(context, enc_data,tagid, jobNumber,"0", logid, timestamp, isSwitch,isFromCheckpoint).execute("");
                      }

                    }else{
                        Toast.makeText(context,getString( R.string.nfc_data_mismatch) , Toast.LENGTH_SHORT).show();

                    }



                  // The activity finishes after any job comparison, matched or not; finish only
                  // schedules the close, so ndef.close below still runs.
                  finish();

                    ndef.close();


                } catch (Exception e) {
                    e.printStackTrace();
                    // Closing here releases the tag connection when reading or comparing throws; a
                    // second failure is only printed.
                    try {
                        ndef.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(context, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonMethod.printLog(context, "nfc onresume");
        // All three discovery actions are listed so that any kind of tag reaches onNewIntent while
        // this activity is in the foreground.
        IntentFilter tech = new IntentFilter("android.nfc.action.TECH_DISCOVERED");
        IntentFilter tag = new IntentFilter("android.nfc.action.TAG_DISCOVERED");
        IntentFilter ndef = new IntentFilter("android.nfc.action.NDEF_DISCOVERED");
        IntentFilter[] filters = new IntentFilter[]{tech, tag, ndef};

        // FLAG_MUTABLE lets the system add the tag extras to this intent when it fires.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);

        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);

    }

    @Override
    protected void onPause() {
        // Foreground dispatch may only stay on while the activity is resumed, so it is turned off
        // before super.onPause.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
        super.onPause();
    }
}
