/*
 * Shows a full-screen dialog titled with the selected job and, while the activity is in front,
 * catches scanned NFC tags through foreground dispatch. onResume enables dispatch and onPause
 * disables it, so tags arrive in onNewIntent of this same instance. onNewIntent builds a hex tag
 * id padded to 20 characters, finds the card type with getTagType, connects the tag's Ndef and
 * hands id, type, job number and Ndef to UploadNFCDataToServer. writeToTag writes three plain-text
 * MIME records to a given Ndef, and any dismissal of the dialog finishes the activity.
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
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.UploadNFCDataToServer;

import java.io.IOException;
import java.nio.charset.Charset;

public class WriteNFCDialog extends Activity {
 Context context;
 /**
  * Built in showWriteNFCDialog; its dismiss listener finishes the activity.
  */
 private Dialog NFCwrite_dialog;
 TextView mTvMessage;
 Button btn_nfc_ok, btn_nfc_cancel;
 /**
  * Null on devices without NFC hardware, in which case onResume and onPause skip foreground
  * dispatch.
  */
 private NfcAdapter mNfcAdapter;
 SharedPreferences appPreferences;
 String jobno, employeeNumber, jobTitle;
 SQLiteAdapter mySQLiteAdapter;
 /**
  * Set by onNewIntent from each scanned tag and replaced by writeToTag with its argument.
  */
 private Ndef ndef;
 String tag_type;
 String nfc_read_msg;

 @Override
 protected void onCreate(@Nullable Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  context = this;
  // Job number from the launching intent; when absent the dialog title keeps its layout text.
  jobno = getIntent().getStringExtra("selected_job_no");
  CommonMethod.printLog(context, "nfc oncreate");
  mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
  mySQLiteAdapter = SQLiteAdapter.getInstance(context);
  appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
  // Title prefix for the dialog, defaulting to "Customer:job" when the preference is unset.
  jobTitle = appPreferences.getString("key_setting_job_title", "Customer:job");

  showWriteNFCDialog();
 }

 @Override
 protected void onNewIntent(Intent intent) {
  super.onNewIntent(intent);
  // Tag delivered by foreground dispatch; a null tag ends in the please-try-again toast at the
  // bottom.
  Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
  if (myTag != null) {
   // Ndef.get returns null for tags without NDEF support; connect below then throws
   // NullPointerException, which shows the error toast and returns.
   ndef = Ndef.get(myTag);
   CommonMethod.printLog(context, "write nfc 164" + ndef);
   byte[] tagId = myTag.getId();
   CommonMethod.printLog(context, "write nfc uid" + tagId);
   String tag_id = new String();
   for (int i = 0; i < tagId.length; i++) {
    // Masking with 0xff keeps negative bytes positive, and a single digit gets a leading zero, so
    // byte 0x0A gives "0a" and byte 0xB3 gives "b3".
    String x = Integer.toHexString(((int) tagId[i] & 0xff));
    CommonMethod.printLog(context, "tagid " + x);
    if (x.length() == 1) {
     x = '0' + x;
    }
    tag_id += x;
   }
   try {
    ndef.connect();
   } catch (IOException e) {
    e.printStackTrace();
    CommonMethod.printLog(context, "write nfc IO" + e.getMessage());
   } catch (NullPointerException e) {
    e.printStackTrace();
    Toast.makeText(context, getString(R.string.error_writing_data), Toast.LENGTH_SHORT).show();
    CommonMethod.printLog(context, "write nfc nullpointer" + e.getMessage());
    return;
   }
   if (ndef != null) {
    try {
     if (ndef.isWritable()) {
      // pad the hex tag id with zeros to 20 characters
      while (tag_id.length() != 20) {
       // For a 7-byte UID the 14 hex digits get six zeros appended here to reach 20; a 4-byte UID
       // gets twelve.
       tag_id += "0";
      }
      CommonMethod.printLog(context, "SLNO1" + tag_id + " " + tag_id.length());

      tag_type = getTagType(myTag);
      // The connected Ndef goes to the upload task with id, type and job number; the finally block
      // below still closes it when this try is left.
      new UploadNFCDataToServer(getApplicationContext(), tag_id, tag_type, jobno, ndef).execute("");

     } else {
      Toast.makeText(context, getString(R.string.tag_is_read_only), Toast.LENGTH_SHORT).show();
     }
    } catch (Exception e) {
     e.printStackTrace();
     Toast.makeText(context, context.getString(R.string.tag_not_detected), Toast.LENGTH_SHORT).show();
     CommonMethod.printLog(context, "tag not detected " + e.getMessage());
    } finally {
     try {
      ndef.close();
     } catch (Exception e) {
      e.printStackTrace();
     }
    }


   } else {
    Toast.makeText(context, context.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
    CommonMethod.printLog(context, "plz try again 222");
   }
  } else {
   Toast.makeText(context, context.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
   CommonMethod.printLog(context, "plz try again 227");
  }
 }


 @Override
 protected void onResume() {
  super.onResume();
  CommonMethod.printLog(context, "nfc onresume");
  IntentFilter discovery = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
  IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
  IntentFilter techDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
  // Tech, NDEF and plain tag discoveries are all filtered so every kind of scan reaches this
  // activity while it is in front.
  IntentFilter[] mFilters = new IntentFilter[]{techDetected, discovery, ndefDetected};
  // SINGLE_TOP makes the dispatched intent go to onNewIntent of the running instance instead of
  // starting a new one.
  Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
  // FLAG_MUTABLE lets the system add EXTRA_TAG to the intent when a tag is dispatched.
  PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
  if (mNfcAdapter != null) {
   mNfcAdapter.enableForegroundDispatch(this, pendingIntent, mFilters, null);
  }
 }

 @Override
 protected void onPause() {
  // Foreground dispatch must be turned off before super.onPause; onResume turns it on again.
  if (mNfcAdapter != null) {
   mNfcAdapter.disableForegroundDispatch(this);
  }
  super.onPause();
 }


 /**
  * Writes one NDEF message of three text/plain MIME records, in order employee number, tag type
  * and tag id, each as US-ASCII bytes, and returns 0 on success without finishing. An IOException
  * returns 1 at once; a FormatException or a null ndef falls through to finish() and returns 1.
  * The finally closes the connection if the write left it open.
  */
 public int writeToTag(String tag_id, String tag_type, String emp_number, Ndef ndef) {
  this.ndef = ndef;
  if (ndef != null) {
   try {
    ndef.connect();
    NdefRecord[] records = {NdefRecord.createMime("text/plain", emp_number.getBytes(Charset.forName("US-ASCII"))),
      NdefRecord.createMime("text/plain", tag_type.getBytes(Charset.forName("US-ASCII"))),
      NdefRecord.createMime("text/plain", tag_id.getBytes(Charset.forName("US-ASCII")))};
    NdefMessage message = new NdefMessage(records);

    ndef.writeNdefMessage(message);
    ndef.close();
    return 0;
   } catch (IOException e) {
    e.printStackTrace();
    Log.e("NFC WRITE", "write nfc 344 ioexception");
    return 1;
   } catch (FormatException e) {
    Log.e("NFC WRITE", "write nfc 348 tag ndef  FormatException ");
    e.printStackTrace();
   } finally {
    try {
     if (ndef.isConnected()) {
      ndef.close();
     }
    } catch (IOException ignored) {
    }
   }
  } else {
   Toast.makeText(context, getString(R.string.tag_null), Toast.LENGTH_SHORT).show();
   CommonMethod.printLog(context, "tag ndef null ");
  }
  finish();
  return 1;
 }


 /**
  * Returns "Mifare Classic", "Mifare Plus", "Mifare Pro", "Mifare Ultralight", "Mifare Ultralight
  * C" or "IsoDep" from the tag's technology list, with "Unknown" in place of the subtype when its
  * code matches no case. When several of these technologies are listed the last one wins, and null
  * is returned when none is.
  */
 private String getTagType(Tag tag) {
  String type = null;
  String tech_info = "Technologies: ";
  String card_type = null;
  String[] tech_arr = tag.getTechList();
  for (int j = 0; j < tech_arr.length; j++) {
   // substring(17) drops the 17-character "android.nfc.tech." prefix, so "android.nfc.tech.NfcA"
   // becomes "NfcA".
   tech_info = tech_info + tech_arr[j].substring(17) + ",";

  }
  String strData = "";
  // Dropping the last character removes the trailing comma; with an empty tech list it trims the
  // space after "Technologies:".
  strData += tech_info.substring(0, tech_info.length() - 1) + "\n\n";
  strData += "Card Type: ";
  String typeInfo = "Unknown";
  for (int i = 0; i < tech_arr.length; i++) {
   if (tech_arr[i].equals(android.nfc.tech.MifareClassic.class.getName())) {
    type = "Mifare Classic";
    MifareClassic mifareClassicTag = MifareClassic.get(tag);
    int cardType = mifareClassicTag.getType();
    switch (cardType) {
     case MifareClassic.TYPE_CLASSIC:
      typeInfo = "Classic";
      break;
     case MifareClassic.TYPE_PLUS:
      typeInfo = "Plus";
      break;
     case MifareClassic.TYPE_PRO:
      typeInfo = "Pro";
      break;
    }
    strData = strData + "Mifare " + typeInfo + "\n";
    card_type = "Mifare " + typeInfo;
    CommonMethod.printLog(context, "typr mifare classic " + card_type);
   } else if (tech_arr[i].equals(android.nfc.tech.MifareUltralight.class.getName())) {
    type = "Mifare UltraLight";
    MifareUltralight mifareUlTag = MifareUltralight.get(tag);
    switch (mifareUlTag.getType()) {
     case MifareUltralight.TYPE_ULTRALIGHT:
      typeInfo = "Ultralight";
      break;
     case MifareUltralight.TYPE_ULTRALIGHT_C:
      typeInfo = "Ultralight C";
      break;
    }
    strData = strData + "Mifare " + typeInfo + "\n";
    card_type = "Mifare " + typeInfo;
    Log.e("typr mifareultralight ", card_type);

   } else if (tech_arr[i].equals(android.nfc.tech.IsoDep.class.getName())) {
    card_type = "IsoDep";
    type = "IsoDep";
    IsoDep isoDepTag = IsoDep.get(tag);
    strData = strData + "IsoDep " + "\n";

   } else if (tech_arr[i].equals(android.nfc.tech.Ndef.class.getName())) {
    Ndef ndefTag = Ndef.get(tag);
    strData = strData + "Is Writable: " + ndefTag.isWritable() + "\n"
      + "Can Make ReadOnly: " + ndefTag.canMakeReadOnly() + "\n";

   } else if (tech_arr[i].equals(android.nfc.tech.NdefFormatable.class.getName())) {
    NdefFormatable ndefFormatTag = NdefFormatable.get(tag);
   }
  }
  CommonMethod.printLog(context, "tag type " + type);
  return card_type;
 }

 private void showWriteNFCDialog() {
  NFCwrite_dialog = new Dialog(WriteNFCDialog.this, R.style.MyMaterialTheme_Dialog);
  NFCwrite_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  NFCwrite_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  NFCwrite_dialog.setContentView(R.layout.dialog_nfc_write);
  // Back press and outside taps cannot close the dialog, so it closes through its cancel button.
  NFCwrite_dialog.setCancelable(false);
  CommonMethod.printLog(context, "nfc read dialog");

  // Any dismissal ends the activity, so the dialog and the scanning screen close together.
  NFCwrite_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
   @Override
   public void onDismiss(DialogInterface dialog) {

    finish();
   }
  });
  Button btn_nfc_ok = NFCwrite_dialog.findViewById(R.id.btn_nfc_write);
  Button btn_nfc_cancel = NFCwrite_dialog.findViewById(R.id.btn_nfc_cancel);
  TextView tv_title = NFCwrite_dialog.findViewById(R.id.tv_title);
  if (jobno != null) {
   String job_name = mySQLiteAdapter.getJobName(jobno);
   if (job_name != null) {
    // Job names longer than 10 characters switch the title to a single line ellipsized at the end.
    if (job_name.length() > 10) {
     tv_title.setSingleLine();
     tv_title.setEllipsize(TextUtils.TruncateAt.END);
    }
   }
   // The title reads prefix, job number and job name, for example "Customer:job 42 Roof repair".
   tv_title.setText(jobTitle + " " + jobno + " " + job_name);
  }

  btn_nfc_cancel.setOnClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    NFCwrite_dialog.dismiss();
    finish();
   }
  });


  NFCwrite_dialog.show();
 }
}
