package com.selnenor.home;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.activity.MultiAttachmentActivity;
import com.selnenor.custom.CanvasView;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Job;
import com.selnenor.data.LastCheckPointData;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.CovidCheckboxListner;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.listener.WebCompleteListener;
import com.selnenor.setting.ReadNFCTagActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home screen fragment. The status flags decide which entries the attachment chooser offers, and
 * the chosen entry starts a photo, gallery, signature, audio, NFC or vehicle inspection flow for
 * the given log id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        WebCompleteListener, CovidCheckboxListner, NetworkChangeCallback {

    private Activity context;
    private View view;

    // Shared Preferences
    private SharedPreferences appPreferences;

    MediaRecorder mediaRecorder;
    /**
     * Each true flag adds one chooser entry. The entries always appear in the order the flags are
     * checked in getAttachment.
     */
    boolean statusAddPhoto, statusCamera, statusVehicleInspection, statusSignature, statusNfc, statusAudio;

    private SQLiteAdapter sqLiteAdapter;

    MediaPlayer mediaPlayer;
    SeekBar seekBar;
    Handler mHandler, handler;
    TextView playtimer, audio_time;
    String AudioSavePathInDevice = null;
    /**
     * Static, so it is shared by every instance. Each recording start overwrites it with a new
     * timestamp.
     */
    public static String TEMP_FILE_NAME_TIME = "AUDIO FILES";
    boolean isRecording = false;
    Runnable run;
    int recordTime;
    Runnable UpdateRecordTime;
    /**
     * Five slots. Choosing vehicle inspection replaces this with a fresh array of nulls.
     */
    String[] vehicleImagesPath = new String[5];
    private SharedPreferences.Editor editor;

    Dialog mDialog;

    // Shows the attachment chooser for the current shift and handles the selected option.
    public void getAttachment(final boolean isSwitch, final String timestamp, final String logid, boolean isFromCheckPoint, String job_no, String location_no, final String localAppSettings, boolean isproject, String imagePath) {
        CommonMethod.printLog(context, "getattachment");
        // Copies the log id, punch-out time and switch flag into shared static fields before the
        // chooser opens. A later call overwrites the values from an earlier one.
        SelneNorData.ATCH_LOGID = logid;
        SelneNorData.ATCH_PUNCHOUTIME = timestamp;
        SelneNorData.ATCH_SWITCH = isSwitch;
        // Asks for camera permission before showing the list, but the camera entry is listed
        // either way. The click handler checks the permission again.
        if (statusCamera && !CommonMethod.checkCameraPermission(context)) {
            requestcameraPermission();
        }

        List<String> myList = new ArrayList<>();

        if (statusCamera) {
            myList.add(getString(R.string.take_a_photo));
        }

        if (statusAddPhoto) {
            myList.add(getString(R.string.choose_from_gallery));
        }

        if (statusSignature) {
            myList.add(getString(R.string.capture_signature));
        }

        if (statusAudio) {
            myList.add(getString(R.string.record_audio));
        }

        // The NFC entry appears only if a last log event exists and the resolved job has a
        // non-empty NFC serial number.
        if (statusNfc) {
            SQLiteAdapter checkPointInstance = SQLiteAdapter.getInstance(getContext());
            LogEventData myLastLogEvent = checkPointInstance.getLastEvent();
            LastCheckPointData lastCheckPointData = checkPointInstance.getCheckPointLastEvent();
            if (myLastLogEvent != null) {
                String jobNummber = "";
                // The job number comes from the last checkpoint first, then, for a switch, from
                // the stored previous_job_no preference (empty if unset), and otherwise from the
                // last log event.
                if (isFromCheckPoint) {
                    jobNummber = lastCheckPointData.getJob_number();
                } else if (isSwitch) {
                    jobNummber = appPreferences.getString("previous_job_no", "");
                } else {
                    jobNummber = myLastLogEvent.getJob_number();
                }
                Job job_details = checkPointInstance.getJobDetails(jobNummber);
                // An empty serial number counts the same as no tag.
                if (job_details !=null && job_details.getNFCSerialNum() !=null && !job_details.getNFCSerialNum().equalsIgnoreCase("")) {
                    myList.add(getString(R.string.verify_with_nfc));
                }
            }
        }

        if (statusVehicleInspection) {
            myList.add(getString(R.string.vehicle_inspection));
        }

        // Always added last, so the list is never empty even when every flag is false.
        myList.add(getString(R.string.no_thanks_));

        // The click handler matches entries by their label text rather than by position.
        // Reordering the list is harmless, but two entries with the same text would both go to the
        // first matching branch.
        final CharSequence[] options = myList
                .toArray(new CharSequence[myList.size()]);


        final android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(context);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.add_image_to_shift));

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When the camera is enabled and permission is missing, any selection first shows
                // this settings prompt. The chosen entry is then still handled below.
                if (statusCamera && !CommonMethod.checkCameraPermission(context)) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

                    builder.setMessage("Please allow CAMERA permissions to use this service.")
                            .setCancelable(false)
                            .setPositiveButton(context.getString(R.string.app_setting),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A "package" URI with this app's package name opens
                                            // this app's own details page in system settings.
                                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                            context.startActivity(intent);
                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    });
                    builder
                            .create()
                            .show();
                }

                // The comparison uses the same localized strings that built the list, so each
                // branch must use the same resource id as its list entry.
                if (options[item].equals(getString(R.string.take_a_photo))) {
                    dialog.dismiss();
                    dialog.cancel();
                    if (CommonMethod.checkCameraPermission(context)) {
                        Intent intent = new Intent(context, MultiAttachmentActivity.class);
                        Bundle bundle = new Bundle();
                        // The extras keys and values here must match what MultiAttachmentActivity
                        // reads. The gallery branch sends the same keys and differs only in the
                        // isFrom value.
                        bundle.putString("isFrom", "isfromTakeaPhoto");
                        bundle.putString("logid", logid);
                        bundle.putString("timestamp", timestamp);
                        bundle.putBoolean("isSwitch", isSwitch);
                        bundle.putBoolean("isfrmCheckPoint", isFromCheckPoint);
                        bundle.putString("localAppsettings", localAppSettings);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        CommonMethod.setClickTrack("Camera Submit Event", context);
                    } else {
                        requestcameraPermission();
                    }
                } else if (options[item].equals(getString(R.string.choose_from_gallery))) {
                    dialog.dismiss();
                    dialog.cancel();
                    Intent intent = new Intent(context, MultiAttachmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("isFrom", "isfromGallery");
                    bundle.putString("logid", logid);
                    bundle.putString("timestamp", timestamp);
                    bundle.putBoolean("isSwitch", isSwitch);
                    bundle.putBoolean("isfrmCheckPoint", isFromCheckPoint);
                    bundle.putString("localAppsettings", localAppSettings);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    CommonMethod.setClickTrack("Gallery Submit Event", context);
                } else if (options[item].equals(getString(R.string.capture_signature))) {
                    // This local dialog hides the mDialog field. The signature listeners close
                    // only this local one.
                    final Dialog mDialog = new Dialog(context, R.style.AppCompatAlertDialogStyle);
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    mDialog.setContentView(R.layout.dialog_signature1);

                    Button signature_cancel = mDialog.findViewById(R.id.signature_cancel);
                    Button signature_send = mDialog.findViewById(R.id.signature_send);
                    Button signature_clear = mDialog.findViewById(R.id.signature_clear);

                    final CanvasView sigature_canvas = mDialog.findViewById(R.id.signature_canvas);

                    signature_clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sigature_canvas.clear();
                        }
                    });

                    signature_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            mDialog.cancel();
                        }
                    });

                    signature_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bitmap bitmap = sigature_canvas.getBitmap();
                            mDialog.dismiss();
                            mDialog.cancel();
                            // The cast requires the hosting activity to implement
                            // LastLogCompleteListener; otherwise it throws ClassCastException at
                            // this point.
                            new UploadFilerToServerAsync(context, bitmap, "signature", (LastLogCompleteListener) context,
                                    logid, timestamp, isSwitch, isFromCheckPoint, localAppSettings).execute();
                            // For non-switch attachments both upload flags are set as soon as the
                            // upload starts, not when it finishes.
                            if (!isSwitch) {
                                editor.putBoolean("pout_file_uploaded", true);
                                editor.putBoolean("file_uploaded", true);
                                editor.apply();
                            }
                            CommonMethod.setClickTrack("Signature Submit Event", context);
                        }
                    });
                    mDialog.show();
                    dialog.dismiss();
                    dialog.cancel();
                    CommonMethod.setScreenTrack("Signature Event", getActivity());
                } else if (options[item].equals(getString(R.string.record_audio))) {

                    // The dialog opens even if permission is still missing. The record button
                    // checks again and asks again.
                    if (!checkPermission()) {
                        requestPermission();

                    }

                    final Dialog mDialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    mDialog.setContentView(R.layout.audio_dialog);

                    final ImageView recordingStart = mDialog.findViewById(R.id.record);
                    final ImageView recordingStop = mDialog.findViewById(R.id.stop_recording);
                    final ImageView playLastRecord = mDialog.findViewById(R.id.play_record);
                    final ImageView stopPlayingRecord = mDialog.findViewById(R.id.stop_playing);
                    final ImageView a_send = mDialog.findViewById(R.id.send_audio);
                    final Button cancelButton = mDialog.findViewById(R.id.cancel);
                    seekBar = mDialog.findViewById(R.id.seek1);
                    playtimer = mDialog.findViewById(R.id.play_timer);
                    audio_time = mDialog.findViewById(R.id.audio_time);
                    final TextView audio_status = mDialog.findViewById(R.id.audio_status);

                    // Not cancelable, so the only ways to close it are the cancel and send
                    // buttons. The cancel button stops playback first.
                    mDialog.setCancelable(false);
                    // Cleared so that play and send report nothing recorded until a new recording
                    // starts in this dialog.
                    AudioSavePathInDevice = null;
                    audio_status.setText(context.getString(R.string.record_an_audio));
                    playtimer.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);

                    playLastRecord.setColorFilter(Color.GRAY);
                    a_send.setColorFilter(Color.GRAY);

                    recordingStart.setOnClickListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            if (checkPermission()) {
                                handler = new Handler();
                                // The name is built as ddMMyyyy_HHmmss followed by the suffix
                                // below. Locale.US keeps the digits ASCII. Two recordings started
                                // within the same second get the same path.
                                TEMP_FILE_NAME_TIME = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
                                AudioSavePathInDevice = context.getFilesDir().getAbsolutePath() + "/" + TEMP_FILE_NAME_TIME + "AudioRecording.aac";
                                mediaRecorder = new MediaRecorder();
                                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                                mediaRecorder.setOutputFile(AudioSavePathInDevice);
                                // A 30000 ms (30 s) cap. When it is reached the recorder stops
                                // itself and reports MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to
                                // the listener set in UpdateRecordTime.
                                mediaRecorder.setMaxDuration(30000);
                                // Starts at -1 so the first tick increments it to 0 and shows
                                // "00:00".
                                recordTime = -1;
                                isRecording = true;

                                try {
                                    mediaRecorder.prepare();
                                    mediaRecorder.start();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // UpdateRecordTime is assigned when the audio entry is chosen,
                                // which is before any record click, so it is set by the time this
                                // runs.
                                handler.post(UpdateRecordTime);

                                playLastRecord.setEnabled(false);
                                a_send.setEnabled(false);
                                a_send.setColorFilter(Color.GRAY);
                                playLastRecord.setColorFilter(Color.GRAY);
                                recordingStart.setVisibility(View.GONE);
                                recordingStop.setVisibility(View.VISIBLE);
                                playtimer.setVisibility(View.GONE);
                                seekBar.setVisibility(View.GONE);
                                CommonMethod.setClickTrack("Audio Record Event", context);
                            } else {
                                requestPermission();
                            }
                        }
                    });

                    UpdateRecordTime = new Runnable() {
                        @Override
                        public void run() {
                            if (isRecording) {

                                // One tick every 1000 ms. The count stops at 30, so the display
                                // never passes "00:30", which matches the 30 s recorder cap.
                                if (recordTime != 30) {
                                    recordTime++;
                                }
                                audio_time.setVisibility(View.VISIBLE);
                                audio_time.setText("00:" + String.format("%02d", recordTime) + "");
                                audio_status.setText(context.getString(R.string.audio_recording));
                                // Reschedules itself only while isRecording is true. Clearing the
                                // flag ends the loop at the next tick even if the callback is not
                                // removed.
                                handler.postDelayed(this, 1000);
                            }

                            // Set again on every tick. Each call replaces the previous listener on
                            // the same recorder.
                            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                                @Override
                                public void onInfo(MediaRecorder mr, int what, int extra) {
                                    // Mirrors the stop button for the case where the recorder
                                    // stops itself at the duration cap.
                                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                                        isRecording = false;
                                        audio_status.setText(context.getString(R.string.audio_recorded));
                                        handler.removeCallbacks(UpdateRecordTime);
                                        playLastRecord.setEnabled(true);
                                        a_send.setEnabled(true);
                                        a_send.clearColorFilter();
                                        playLastRecord.clearColorFilter();
                                        recordingStart.setVisibility(View.VISIBLE);
                                        recordingStop.setVisibility(View.GONE);
                                        try {
                                            if (mediaRecorder != null) {
                                                mediaRecorder.stop();
                                                mediaRecorder.release();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                        }
                    };


                    recordingStop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isRecording = false;
                            handler.removeCallbacks(UpdateRecordTime);
                            playLastRecord.setEnabled(true);
                            playLastRecord.clearColorFilter();
                            try {
                                mediaRecorder.stop();
                                mediaRecorder.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            a_send.setEnabled(true);
                            a_send.clearColorFilter();
                            recordingStop.setVisibility(View.GONE);
                            recordingStart.setVisibility(View.VISIBLE);
                            audio_status.setText(context.getString(R.string.audio_recorded));

                        }
                    });

                    playLastRecord.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The path is null until a recording has been started in this dialog.
                            if (AudioSavePathInDevice != null) {
                                mediaPlayer = new MediaPlayer();
                                mHandler = new Handler();
                                audio_status.setText(context.getString(R.string.audio_playing));
                                recordingStart.setEnabled(false);
                                recordingStart.setColorFilter(Color.GRAY);
                                a_send.setEnabled(false);
                                a_send.setColorFilter(Color.GRAY);
                                playLastRecord.setVisibility(View.GONE);
                                stopPlayingRecord.setVisibility(View.VISIBLE);
                                audio_time.setVisibility(View.GONE);

                                try {
                                    mediaPlayer.setDataSource(AudioSavePathInDevice);
                                    mediaPlayer.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                seekBar.setEnabled(true);
                                SeekUpdation();
                                mediaPlayer.start();
                                seekBar.setVisibility(View.VISIBLE);
                                playtimer.setVisibility(View.VISIBLE);
                                // The seek bar range is the duration in milliseconds, so its
                                // progress and mediaPlayer positions share the same unit.
                                seekBar.setMax(mediaPlayer.getDuration());
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            } else {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                                builder.setMessage(context.getString(R.string.no_recorded_to_play));
                                builder.setPositiveButton(context.getString(R.string.ok), null);
                                builder.show();
                            }
                            CommonMethod.setClickTrack("Audio Play Event", context);
                        }
                    });

                    // Polls the playback position. Once playback is no longer running, it releases
                    // the player and restores the idle buttons.
                    run = new Runnable() {
                        @Override
                        public void run() {
                            SeekUpdation();
                            try {
                                if (mediaPlayer != null) {
                                    int mCurrentPosition = mediaPlayer.getCurrentPosition();
                                    // Integer division truncates to whole seconds. For example, a
                                    // position of 12500 ms with a duration of 30000 ms shows
                                    // "00:12/00:30". The fixed "00:" minutes suit clips capped at
                                    // 30 s.
                                    long totaltime = mediaPlayer.getDuration() / 1000;
                                    long currenttime = mCurrentPosition / 1000;
                                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                    playtimer.setText("00:" + String.format("%02d", currenttime) + "" + "/" + "" + "00" + ":" + String.format("%02d", totaltime));
                                }

                                if (!mediaPlayer.isPlaying()) {
                                    mediaPlayer.release();
                                    audio_status.setText(context.getString(R.string.audio_playing_stopped));
                                    seekBar.setProgress(0);
                                    mHandler.removeCallbacks(run);
                                    recordingStart.setVisibility(View.VISIBLE);
                                    stopPlayingRecord.setVisibility(View.GONE);
                                    playLastRecord.setVisibility(View.VISIBLE);
                                    seekBar.setEnabled(false);
                                    mHandler.removeCallbacks(run);
                                    playtimer.setText("00:00/00:00");
                                    a_send.setEnabled(true);
                                    a_send.clearColorFilter();
                                    playLastRecord.setEnabled(true);
                                    recordingStart.setEnabled(true);
                                    playLastRecord.clearColorFilter();
                                    recordingStart.clearColorFilter();
                                }

                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }

                        }
                    };

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        // Playback pauses while the thumb is dragged and resumes from the dropped
                        // position. The progress value is already in milliseconds.
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (mediaPlayer != null) {
                                mediaPlayer.pause();
                            }
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                            if (mediaPlayer != null) {
                                mediaPlayer.seekTo(seekBar.getProgress());
                                mediaPlayer.start();
                            }
                        }
                    });

                    stopPlayingRecord.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            audio_status.setText("");
                            stopPlayingRecord.setVisibility(View.GONE);
                            playLastRecord.setVisibility(View.VISIBLE);
                            playLastRecord.setEnabled(true);
                            recordingStart.setEnabled(true);
                            a_send.setEnabled(true);
                            playLastRecord.clearColorFilter();
                            recordingStart.clearColorFilter();
                            a_send.clearColorFilter();
                            try {
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                                mediaPlayer.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            audio_status.setText(context.getString(R.string.audio_playing_stopped));
                            seekBar.setEnabled(false);
                            seekBar.setProgress(0);
                            playtimer.setText("00:00/00:00");
                            mHandler.removeCallbacks(run);
                        }
                    });

                    a_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AudioSavePathInDevice == null) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                                builder.setMessage(context.getString(R.string.no_audio_to_upload));
                                builder.setPositiveButton(context.getString(R.string.ok), null);
                                builder.show();
                            } else {
                                // The dialog closes before the upload starts. The upload reads the
                                // file from AudioSavePathInDevice.
                                mDialog.cancel();
                                new UploadFilerToServerAsync(context, AudioSavePathInDevice, "audio", (LastLogCompleteListener) context,
                                        logid, timestamp, isSwitch, isFromCheckPoint, localAppSettings).execute();
                                // As with the signature, the upload flags are set only for
                                // non-switch attachments and at the moment the upload starts.
                                if (!isSwitch) {
                                    editor.putBoolean("pout_file_uploaded", true);
                                    editor.putBoolean("file_uploaded", true);
                                    editor.apply();
                                }
                            }
                            CommonMethod.setClickTrack("Audio Upload Event", context);
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stops the record-time loop at its next tick. The player is stopped
                            // only if one was created.
                            isRecording = false;
                            try {
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mDialog.cancel();
                        }
                    });
                    mDialog.show();
                    CommonMethod.setScreenTrack("Record Audio Event", getActivity());
                }  else if (options[item].equals(getString(R.string.verify_with_nfc))) {
                    NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
                    NfcAdapter adapter = manager.getDefaultAdapter();
                    // A null default adapter means the device has no NFC hardware. This path
                    // returns before the screen track call.
                    if (adapter == null) {
                        CommonMethod.showCustomAlert(context, context.getString(R.string.your_device_doesnt_support_nfc));
                        return;
                    } else {
                        // Tag reading starts only when NFC is switched on. Otherwise the user is
                        // asked to enable it.
                        if (adapter.isEnabled()) {
                            Intent nfcTagRead = new Intent(context, ReadNFCTagActivity.class);
                            nfcTagRead.putExtra("key_verifynfc_logid", logid);
                            nfcTagRead.putExtra("key_verifynfc_timestamp", timestamp);
                            nfcTagRead.putExtra("key_verifynfc_isswitch", isSwitch);
                            nfcTagRead.putExtra("key_verify_nfc_check_point", isFromCheckPoint);
                            startActivity(nfcTagRead);
                        } else {
                            CommonMethod.showEnableNFCAlert(context);
                        }
                    }
                    CommonMethod.setScreenTrack("Verify NFC Event", getActivity());
                }else if (options[item].equals(getString(R.string.no_thanks_))) {
                    dialog.dismiss();
                    dialog.cancel();

                    LogEventData myLastLogEvent = sqLiteAdapter.getLastEvent();
                    Job job_details = sqLiteAdapter.getJobDetails(myLastLogEvent.getJob_number());

                    // Declining clears only file_uploaded. pout_file_uploaded keeps whatever value
                    // it had.
                    editor.putBoolean("file_uploaded", false).apply();

                    if (job_details != null && job_details.getNFCSerialNum() != null) {
                        job_details.getNFCSerialNum().equalsIgnoreCase("");
                    }
                } else if (options[item].equals(getString(R.string.vehicle_inspection))) {
                    // Each inspection starts with five empty image slots, so earlier paths are
                    // never carried over.
                    vehicleImagesPath = new String[5];
                    if (CommonMethod.checkCameraPermission(context)) {
                        vehicleInspectionAlert();
                    } else {
                        requestcameraPermission();
                    }
                }
            }
        });
        // The chooser cannot be dismissed by back or an outside tap. The user has to pick an
        // entry, and "No thanks" is the way out.
        builder.setCancelable(false);
        try {
            // Showing a dialog on a finishing activity can fail with a bad window token, so the
            // dialog is skipped in that case. A null context ends up in the NullPointerException
            // catch.
            if (!context.isFinishing()) {
                builder.show();
            }
        } catch (ClassCastException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
