/*
 * Shows a QR code image fetched from the company server for the current user. onCreate sets up the
 * toolbar and runs the QrCodeImage task against the layout's ImageView. The task shows a progress
 * dialog when online, then requests the QR data in the background and decodes a Base64 image from
 * the JSON field "qr_data". In onPostExecute it dismisses the dialog and puts the bitmap, or
 * nothing, into the view.
 */
package com.selnenor.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.service.ServiceCall;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_activity);
        ImageView qrCodeImage = findViewById(R.id.qr_code_imageview);
        Toolbar toolbar = findViewById(R.id.toolbartitle);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.connector);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.connector);
        }
        // The activity is passed as the context, so the progress dialog and the error message
        // belong to this screen.
        QrCodeImage qrCodeImageAsync = new QrCodeImage(this, qrCodeImage);
        qrCodeImageAsync.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Non-static inner class: it holds the activity and uses it for the online checks and
     * getString.
     */
    private class QrCodeImage extends AsyncTask<String, Void, Integer> {
        Context context;
        private ProgressDialog progressDialog;
        private ImageView imageView;
        private String employeeNumber, companyServerName, mdId, regPin, phone_number;
        private SQLiteAdapter mySQLiteAdapter;
        /**
         * Result of the background decode. It stays null when offline, on a non-200 status, on
         * JSON errors, or when the bytes are not an image.
         */
        private Bitmap decodedBitmap;

        @Override
        protected Integer doInBackground(String... params) {
            mySQLiteAdapter = SQLiteAdapter.getInstance(context);
            // Runs before the online check, so unpaid break rows are deleted even when no QR
            // request is made.
            mySQLiteAdapter.deleteUnpaidBreakData();
            UserInfoData userInfoData = mySQLiteAdapter.getuserInfodata();
            employeeNumber = userInfoData.getEmployeeNo();
            companyServerName = userInfoData.getServerName();
            mdId = userInfoData.getMdId();
            regPin = userInfoData.getRegPin();
            phone_number = userInfoData.getMobilenumber();

            // Checked again here, apart from onPreExecute, so the connection may have changed in
            // between. When offline nothing is fetched and the image stays empty.
            if (CommonMethod.isOnline(QRCodeActivity.this)) {
                ServiceCall Call = new ServiceCall(context);
                String url = Call.getQrCodeUrl(companyServerName, employeeNumber, mdId,
                        regPin, CommonMethod.getnKey(context), phone_number);
                CommonMethod.printLog(this.context, "Url is " + url);
                // 5000 and 45000 are passed straight to getServiceResponse. The status code is
                // read from the same ServiceCall right after the call.
                String jsonStr = Call.getServiceResponse(url, 5000, 45000);
                int statuscode = Call.getStatusCode();
                if (statuscode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        CommonMethod.printLog(this.context, "String response " + jsonStr);
                        String base64Data = jsonObject.getString("qr_data");
                        CommonMethod.printLog(this.context, "base 64 is " + base64Data);
                        // Strip a data-URI prefix such as "data:image/png;base64,"
                        String base64Image = base64Data.substring(base64Data.indexOf(",") + 1);
                        byte[] decodedBytes = Base64.decode(base64Image, Base64.DEFAULT);
                        // decodeByteArray returns null for bytes that are not in a supported image
                        // format.
                        decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    } catch (JSONException e) {
                        // JSON errors leave decodedBitmap null, so the image stays empty.
                        CommonMethod.printLog(this.context, "QR response parse error " + e.getMessage());
                    }
                }
            }
            // The result value is not used; onPostExecute reads decodedBitmap instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When offline only an error is shown and progressDialog stays null, which
            // onPostExecute checks before dismissing.
            if (!CommonMethod.isOnline(QRCodeActivity.this)) {
                CommonMethod.showServiceError(this.context, getString(R.string.error_internet_msg));
            } else {
                progressDialog = ProgressDialog.show(this.context, "Loading...",
                        context.getString(R.string.please_wait_syncing), true);
            }
        }

        @Override
        protected void onPostExecute(Integer val) {
            super.onPostExecute(val);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A null bitmap clears the ImageView rather than keeping an older picture.
            imageView.setImageBitmap(decodedBitmap);

        }

        public QrCodeImage(Context context, ImageView imageView) {
            this.context = context;
            this.imageView = imageView;
        }
    }
}
