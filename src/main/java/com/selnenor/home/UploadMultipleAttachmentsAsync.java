/*
 * Compresses the given bitmaps to JPEG files when the task is built, posts them as one multipart
 * request, and sets shared-preference upload flags from the numeric reply. Any result other than
 * 0, 1 or 3 sends the paths to the offline queue: a request that is never made, an exception, or
 * the cancel from the timeout, which reaches onPostExecute through onCancelled. Paths go either
 * onto the punch's existing offline row, found by timestamp, or onto a new row built by
 * getOfflineLogData. Two static helpers are shared with other uploads: getOfflineLogData builds a
 * fresh offline row, and postMultipart writes the multipart request body.
 */
package com.selnenor.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LastCheckPointData;
import com.selnenor.data.LogEventData;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.model.LogData;
import com.selnenor.service.ServiceCall;
import com.selnenor.util.AppSession;

import id.zelory.compressor.Compressor;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Uploads up to five images (camera, gallery or vehicle_inspection) of one punch or checkpoint to
 * signature_pic_upload1.php as uploaded_file[] parts. Offline, with unsynced logs waiting, on
 * failure or after the 30-second timeout the image paths are kept with the punch's offline row.
 */
public class UploadMultipleAttachmentsAsync extends AsyncTask<Void, Void, Integer> {

    private Context context;
    private String imageType;
    private LastLogCompleteListener lastlogCompleteListener;
    private String logid;
    private String timestamp;
    private boolean isSwitch;
    private boolean isFromCheckPoint;
    /**
     * Used only when building a new offline row, passed on to getOfflineLogData.
     */
    private String localAppSettings;
    /**
     * Controls only the toast shown when the upload starts.
     */
    private boolean showUploading;
    /**
     * Absolute paths of the compressed images. They are written in the constructor, because the
     * callers clear their bitmap list right after execute.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private SharedPreferences appPreferences;
    /**
     * One editor is shared by all the flag writes, and each path that changes flags ends with its
     * own apply.
     */
    private SharedPreferences.Editor editor;
    private AppSession appSession;

    public UploadMultipleAttachmentsAsync(Context context, ArrayList<Bitmap> bitmaps, String imageType,
                                          LastLogCompleteListener lastLogCompleteListener,
                                          String logid, String timestamp, boolean isSwitch, boolean isFromCheckPoint,
                                          String appSettings, boolean showUploading) {
        this.context = context;
        this.imageType = imageType;
        this.lastlogCompleteListener = lastLogCompleteListener;
        this.logid = logid;
        // A null timestamp becomes "" so that doInBackground can fill it from the last event
        // through isEmpty.
        this.timestamp = timestamp == null ? "" : timestamp;
        this.isSwitch = isSwitch;
        this.isFromCheckPoint = isFromCheckPoint;
        this.localAppSettings = appSettings;
        this.showUploading = showUploading;
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        appSession = new AppSession(context);

        File dir = new File(context.getFilesDir() + "/Images");
        dir.mkdirs();
        // One stamp is shared by the whole batch, so the index keeps the names distinct. A null
        // bitmap still uses up its index, so with bitmaps [a, null, b] the files end in _0.jpg and
        // _2.jpg.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
        for (int i = 0; i < bitmaps.size(); i++) {
            if (bitmaps.get(i) == null) {
                continue;
            }
            // Written at JPEG quality 50 into Images/, then shrunk to at most 720x900 at quality
            // 80 into the files directory root, as UploadFilerToServerAsync does.
            File savedImage = new File(dir, "MI_" + timeStamp + "_" + i + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(savedImage);
                bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.close();
                File compressedImage = new Compressor(context)
                        .setMaxWidth(720)
                        .setMaxHeight(900)
                        .setQuality(80)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(context.getFilesDir().getAbsolutePath())
                        .compressToFile(savedImage);
                // Only the compressed copy is kept, so the quality-50 intermediate is removed once
                // compressToFile succeeds.
                savedImage.delete();
                imagePaths.add(compressedImage.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // If compression fails after the raw file was written, that larger file is queued
                // instead, so the image is still kept.
                if (savedImage.exists()) {
                    imagePaths.add(savedImage.getAbsolutePath());
                }
            }
        }
        CommonMethod.printLog(context, "multi attachments " + imagePaths + " logid " + logid + " timestamp " + timestamp);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showUploading) {
            CommonMethod.setToast(context, context.getString(R.string.images_uploading_to_server));
        }
        // Cancels the upload if it has not finished after 30 seconds; the images are kept locally
        // once the running request ends without reaching the server.
        new CountDownTimer(30000, 30000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (getStatus() != AsyncTask.Status.FINISHED) {
                    UploadMultipleAttachmentsAsync.this.cancel(true);
                }
            }
        }.start();
    }

    @Override
    protected void onCancelled(Integer result) {
        // After cancel(true), AsyncTask calls this instead of onPostExecute. A null result is
        // mapped to -1 so the same branch stores the images offline.
        onPostExecute(result == null ? -1 : result);
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        SQLiteAdapter databaseReference = SQLiteAdapter.getInstance(context);
        // With no image paths the method returns -1, and storeOffline then returns at once because
        // the list is empty. Waiting unsynced logs also force the offline path, so the images stay
        // tied to the queued row.
        if (imagePaths.size() > 0 && CommonMethod.isOnline(context) && databaseReference.getUnSyncLogData().size() <= 0) {
            LogEventData lastEventdata = databaseReference.getLastEvent();
            // Same log id fallback as UploadFilerToServerAsync: the switch's previous log id, no
            // id for a checkpoint, else the last event's id. "0" is never sent.
            if (logid == null || logid.equals("") || logid.equals("0")) {
                // The order is switch first, then checkpoint, then the last event, so a checkpoint
                // sends an empty log id even when an event exists.
                logid = isSwitch ? appPreferences.getString("previous_log_id", "") : isFromCheckPoint ? "" : lastEventdata.getLogId();
                if (logid == null || logid.equals("0")) {
                    logid = "";
                }
            }
            if (timestamp.isEmpty()) {
                timestamp = lastEventdata.getDate_time();
            }
            try {
                String url = new ServiceCall(context).getPictureUloadURL1(databaseReference.getuserInfodata().getServerName());
                JSONObject imageRespObj = new JSONObject(postMultipart(context, url, imagePaths,
                        "timestring", timestamp, "log_id", logid, "image_type", imageType));
                // A tsm_response that is not numeric throws NumberFormatException, which is caught
                // below and yields -1.
                return Integer.parseInt(imageRespObj.getString("tsm_response"));
            } catch (Exception e) {
                e.printStackTrace();
                CommonMethod.printLog(context, "multi attachments upload " + e.getMessage());
            }
        }
        return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // As UploadFilerToServerAsync: 0 uploaded, 1 rejected, 3 already attached for the shift,
        // anything else is kept for the offline upload.
        if (result == 0 || result == 3) {
            // Local files are deleted only on 0. On 3 they remain on disk, though the flags are
            // set the same way.
            if (result == 0) {
                CommonMethod.setToast(context, context.getString(R.string.images_uploaded_successfully));
                for (String path : imagePaths) {
                    new File(path).delete();
                }
            } else {
                CommonMethod.setToast(context, context.getString(R.string.attachment_already_attached_for_shift));
            }
            setUploadedFlags();
            editor.putBoolean("Files_Available", false);
            editor.apply();
        } else if (result == 1) {
            CommonMethod.setToast(context, context.getString(R.string.imgs_uploading_failed));
            editor.putBoolean("Files_Available", false);
            editor.apply();
        } else {
            storeOffline();
        }
    }

    /**
     * A switch marks only the punch-out file as uploaded and resets file_uploaded. Otherwise both
     * flags become true.
     */
    private void setUploadedFlags() {
        if (isSwitch) {
            editor.putBoolean("pout_file_uploaded", true);
            editor.putBoolean("file_uploaded", false);
        } else {
            editor.putBoolean("file_uploaded", true);
            editor.putBoolean("pout_file_uploaded", true);
        }
    }

    /**
     * Adds the image paths to the punch's offline row, or hands a new row carrying them to the
     * listener's onFailed, which queues it through OfflineTask.
     */
    private void storeOffline() {
        // With no paths there is nothing to queue, so no flags or toast change either.
        if (imagePaths.isEmpty()) {
            return;
        }
        SQLiteAdapter databaseReference = SQLiteAdapter.getInstance(context);
        appSession.setOnlineStatus(2);
        String version = CommonMethod.getVersion(context) + "";
        if (databaseReference.checkOfflineLog(timestamp)) {
            // The row stores the list's toString form, so two paths are saved as "[/p/a.jpg,
            // /p/b.jpg]".
            databaseReference.updateMultiImagePath(timestamp, imagePaths.toString(), imageType, logid, version);
        } else {
            LogData logData = getOfflineLogData(context, timestamp, logid, isFromCheckPoint, localAppSettings);
            logData.multiattachment = imagePaths.toString();
            logData.imageType = imageType;
            logData.versionCode = version;
            // With a listener, the row is handed over and not inserted here, so the listener
            // decides how to queue it. Without one, it is inserted directly.
            if (lastlogCompleteListener != null) {
                lastlogCompleteListener.onFailed(logData);
            } else {
                databaseReference.insertLogData(logData);
            }
        }
        CommonMethod.setToast(context, context.getString(R.string.images_stored_successfully));
        setUploadedFlags();
        // Unlike the success and rejection branches, this marks files as still pending upload.
        editor.putBoolean("Files_Available", true);
        editor.apply();
    }

    /**
     * The offline row for a punch (or checkpoint) that has none yet, built as
     * UploadFilerToServerAsync builds it. Also used by the checklist and NFC log uploads.
     */
    static LogData getOfflineLogData(Context context, String timestamp, String logid, boolean isFromCheckPoint, String localAppSettings) {
        SQLiteAdapter databaseReference = SQLiteAdapter.getInstance(context);
        // A checkpoint row takes its log id from the last checkpoint event, not from the logid
        // argument.
        if (isFromCheckPoint) {
            LastCheckPointData lastCheckPointData = databaseReference.getCheckPointLastEvent();
            return CommonMethod.getOnlineLogData(lastCheckPointData.getJob_number(), lastCheckPointData.getTask_number(), "", "",
                    "Check%20out", timestamp, Navigation_drawer.gps_signal, "", "", "", lastCheckPointData.getLogId(), lastCheckPointData.getIsLoneworker(), localAppSettings);
        }
        LogEventData lastEventdata = databaseReference.getLastEvent();
        // Only an exact "LOG IN" maps to "Log%20in". Any other status, including null, becomes
        // "Log%20out".
        String punchStatus = "LOG IN".equals(lastEventdata.getPunched_status()) ? "Log%20in" : "Log%20out";
        return CommonMethod.getOnlineLogData(lastEventdata.getJob_number(), lastEventdata.getTask_number(), "", "",
                punchStatus, timestamp, Navigation_drawer.gps_signal, "", "", "", logid, lastEventdata.getIsLoneworker(), localAppSettings);
    }

    /**
     * Posts the files (as uploaded_file[]), the given name/value pairs and the user's employee_number,
     * md_id, reg_pin, phone_number, country_code and nkey as multipart form data, in the form
     * UploadFilerToServerAsync writes, and returns the reply body. A null value is sent empty.
     * Also used by the checklist and NFC uploads.
     */
    static String postMultipart(Context context, String urlString, List<String> files, String... fields) throws IOException {
        UserInfoData userInfoData = SQLiteAdapter.getInstance(context).getuserInfodata();
        // Alternating name/value entries, the same layout the fields varargs use.
        String[] userFields = {"employee_number", userInfoData.getEmployeeNo(), "md_id", userInfoData.getMdId(),
                "reg_pin", userInfoData.getRegPin(), "phone_number", userInfoData.getMobilenumber(),
                "country_code", userInfoData.getCountryCode(), "nkey", CommonMethod.getnKey(context)};
        String lineEnd = "\r\n";
        // The boundary changes with each call's clock, and the same value must appear in the
        // Content-Type header and in every part separator.
        String boundary = "*****" + System.currentTimeMillis() + "*****";

        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(urlString).openConnection());
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        try {
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            // A single 1 MiB buffer is reused for every file.
            byte[] buffer = new byte[1024 * 1024];
            for (String path : files) {
                File file = new File(path);
                outputStream.writeBytes("--" + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"uploaded_file[]\"; filename=\"" + file.getName() + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: image/jpeg " + lineEnd);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
                outputStream.writeBytes(lineEnd);
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    int bytesRead;
                    // Each file is streamed in chunks of at most the buffer size until read
                    // returns -1.
                    while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                } finally {
                    fileInputStream.close();
                }
                outputStream.writeBytes(lineEnd);
            }
            // Caller fields are written before the user fields. Pairs are read two at a time, so
            // an odd trailing entry is skipped; with five varargs, indices 0–1 and 2–3 are sent
            // and index 4 is not.
            for (String[] pairs : new String[][]{fields, userFields}) {
                for (int i = 0; i + 1 < pairs.length; i += 2) {
                    outputStream.writeBytes("--" + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + pairs[i] + "\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    // writeBytes keeps only the low eight bits of each char, so every value is
                    // written one byte per character.
                    outputStream.writeBytes(pairs[i + 1] == null ? "" : pairs[i + 1]);
                    outputStream.writeBytes(lineEnd);
                }
            }
            // The closing delimiter carries the trailing "--" that ends the multipart body.
            outputStream.writeBytes("--" + boundary + "--" + lineEnd);
            outputStream.flush();
            outputStream.close();

            // getInputStream throws for HTTP error statuses, which the callers treat as a failure.
            InputStream responseStream = connection.getInputStream();
            // The reply body is returned whole, and callers parse it as JSON for tsm_response.
            String response = CommonMethod.convertStreamToString(responseStream);
            responseStream.close();
            CommonMethod.printLog(context, "multipart response " + urlString + " " + response);
            return response;
        } finally {
            // Runs even when writing or reading throws. The IOException still reaches the caller,
            // which turns it into -1.
            connection.disconnect();
        }
    }
}
