package com.selnenor.home;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.service.ServiceCall;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registers a tag for a job: sends the tag's UID (20 hex characters) and type with the job number
 * to store_nfc_data.php, which answers with the job's encrypted NFC data (nfc_e_data). The tag is
 * then written with the three text/plain records the NFC readers expect (serial, job number,
 * encrypted data) and the job's local NFC data is updated. Needs a connection: nothing is queued.
 */
public class UploadNFCDataToServer extends AsyncTask<String, Void, Integer> {

    private static final int WRITE_FAILED = -2;

    private Context context;
    private String tagId;
    private String tagType;
    private String jobNumber;
    private Ndef ndef;

    public UploadNFCDataToServer(Context context, String tagId, String tagType, String jobNumber, Ndef ndef) {
        this.context = context;
        this.tagId = tagId;
        this.tagType = tagType;
        this.jobNumber = jobNumber;
        this.ndef = ndef;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CommonMethod.setToast(context, context.getString(R.string.dont_remove_nfc));
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (!CommonMethod.isOnline(context)) {
            return -1;
        }
        SQLiteAdapter mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        String encData;
        try {
            String url = new ServiceCall(context).getStoreNFCURL(mySQLiteAdapter.getuserInfodata().getServerName());
            JSONObject jsObj = new JSONObject(UploadMultipleAttachmentsAsync.postMultipart(context, url, new ArrayList<String>(),
                    "job_number", jobNumber, "nfc_serial_number", tagId, "tag_type", tagType));
            int result = Integer.parseInt(jsObj.getString("tsm_response"));
            if (result != 0) {
                return result;
            }
            encData = jsObj.getString("nfc_e_data");
        } catch (Exception e) {
            e.printStackTrace();
            CommonMethod.printLog(context, "store nfc " + e.getMessage());
            return -1;
        }
        // WriteNFCDialog closes the handle after starting this task, so it is connected again.
        try {
            ndef.connect();
            Charset ascii = Charset.forName("US-ASCII");
            ndef.writeNdefMessage(new NdefMessage(new NdefRecord[]{
                    NdefRecord.createMime("text/plain", tagId.getBytes(ascii)),
                    NdefRecord.createMime("text/plain", jobNumber.getBytes(ascii)),
                    NdefRecord.createMime("text/plain", encData.getBytes(ascii))}));
        } catch (Exception e) {
            e.printStackTrace();
            CommonMethod.printLog(context, "write nfc " + e.getMessage());
            return WRITE_FAILED;
        } finally {
            try {
                ndef.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mySQLiteAdapter.updateJObNFCinfo(jobNumber, tagId, encData);
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result == 0) {
            CommonMethod.setToast(context, context.getString(R.string.write_nfc_success));
        } else if (result == WRITE_FAILED) {
            CommonMethod.setToast(context, context.getString(R.string.writing_nfc_failed));
        } else if (result == -1) {
            CommonMethod.setToast(context, context.getString(R.string.please_check_internet));
        } else {
            CommonMethod.setToast(context, context.getString(R.string.nfc_failed_try_again));
        }
    }
}
