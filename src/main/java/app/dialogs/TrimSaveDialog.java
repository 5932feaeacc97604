/*
 * Lets the user name the trimmed audio and writes the selected range through the edit activity's
 * sound file. A text watcher keeps save disabled while the name is empty. On save, the listener is
 * cast to TrimEditListener to reach the edit activity. With a loaded interstitial, SaveAudioTask
 * does the writing once the ad closes; otherwise the range is converted from waveform pixels to
 * frames and written here, followed by a toast, a media scan and a move to the creations screen.
 * The caller must supply an arguments bundle holding the prefilled name.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import ads.AdManager;
import app.fenrivex.EmptyScanListener;
import app.fenrivex.NoUniqueNameRunnable;
import app.fenrivex.SaveAudioTask;
import util.StringUtils;
import video.player.music.Activity.MyCreationActivity;
import video.player.music.Application;
import video.player.music.Mp3AudioCutter.FenrivexEditActivity;
import video.player.music.Mp3AudioCutter.FenrivexEditActivity.TrimEditListener;
import video.player.music.R;

/**
 * Saves the selected waveform range as "<name>.mp3" under appFolder/Music. Depending on whether an
 * interstitial is ready, it does so after the ad or right away.
 */
@SuppressLint({"ValidFragment"})
public class TrimSaveDialog extends DialogFragment {
    public Dialog dialog;
    public TextView titleText;
    public TextView subtitleText;

    public EditText nameInput;
    // Set only by the one-argument constructor; the save button casts it to TrimEditListener, so
    // it must be one.
    public TrimSaveListener listener;
    public Button cancelButton;
    public Button saveButton;

    class NameTextWatcher implements TextWatcher {
        NameTextWatcher() {
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        public void afterTextChanged(Editable editable) {
        }

        /**
         * Empty text disables save and later non-empty text enables it again; the prefilled name
         * is set before the watcher is attached, so the layout's initial state stays in place.
         */
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            if (text.toString().isEmpty()) {
                TrimSaveDialog.this.saveButton.setEnabled(false);
            } else if (!TrimSaveDialog.this.saveButton.isEnabled()) {
                TrimSaveDialog.this.saveButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, process restore), the dialog has no listener to
        // save through, so it closes.
        if (this.listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the other dialogs here, this one uses the fragment's default dialog and requests
        // no window feature.
        this.dialog = super.onCreateDialog(savedInstanceState);
        StringUtils.setWindowBackground(Color.TRANSPARENT, this.dialog.getWindow());
        this.dialog.setContentView(R.layout.dialog_trim_audio_save);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.titleText = this.dialog.findViewById(R.id.tv_title);
        this.subtitleText = this.dialog.findViewById(R.id.tv_subtext);
        this.saveButton = this.dialog.findViewById(R.id.btn_save);
        this.cancelButton = this.dialog.findViewById(R.id.btn_cancle);

        this.nameInput = this.dialog.findViewById(R.id.editText);
        this.nameInput.setText(getArguments().getString("filename"));
        this.nameInput.addTextChangedListener(new NameTextWatcher());
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extension is always appended, so a typed "song" is saved as "song.mp3".
                String fileName = TrimSaveDialog.this.nameInput.getText().toString() + ".mp3";
                TrimEditListener editListener = (TrimEditListener) listener;
                InterstitialAd interstitial = AdManager.interstitialAd;
                if (interstitial != null && interstitial.isLoaded()) {
                    // The file is saved once the ad has been closed
                    interstitial.setAdListener(new SaveAudioTask(editListener, dialog, fileName));
                    interstitial.show();
                } else {
                    AdManager.showInterstitial(editListener.activity);
                    // The Music folder under the app folder is created, with its parent folders,
                    // when it is missing.
                    File folder = new File(Application.appFolder, "Music");
                    if (!folder.exists()) {
                        folder.mkdirs();
                        folder.mkdir();
                    }
                    // The dialog is dismissed before the write, so it is gone whether or not the
                    // save succeeds.
                    dialog.dismiss();
                    FenrivexEditActivity activity = editListener.activity;
                    // The selection bounds are waveform pixel positions and pass through seconds
                    // to frame indices. The write takes a start frame and a count, so a start
                    // frame of 100 and an end frame of 350 write 250 frames from frame 100.
                    double startSeconds = activity.waveformView.pixelsToSeconds(activity.startPos);
                    double endSeconds = activity.waveformView.pixelsToSeconds(activity.endPos);
                    int startFrame = activity.waveformView.secondsToFrames(startSeconds);
                    int endFrame = activity.waveformView.secondsToFrames(endSeconds);
                    String outPath = folder.getAbsolutePath() + "/" + fileName;
                    if (outPath == null) {
                        activity.handler.post(new NoUniqueNameRunnable(editListener));
                    } else {
                        File outFile = new File(outPath);
                        try {
                            activity.soundFile.writeFile(outFile, startFrame, endFrame - startFrame);
                        } catch (Exception e) {
                            // A partly written file is removed so a failed save leaves nothing
                            // under the chosen name; then the stack trace is logged and a toast
                            // names the path.
                            if (outFile.exists()) {
                                outFile.delete();
                            }
                            StringWriter writer = new StringWriter();
                            e.printStackTrace(new PrintWriter(writer));
                            Log.e("Fenrivex", "Error: Failed to create " + outPath);
                            Log.e("Fenrivex", writer.toString());
                            Toast.makeText(activity.getApplicationContext(), "Save failed (" + outPath + ")", Toast.LENGTH_SHORT).show();
                            // Returning here skips the media scan and the move to the creations
                            // screen.
                            return;
                        }
                        Toast.makeText(activity.getApplicationContext(), "Save Sucessfully (" + outPath + ")", Toast.LENGTH_SHORT).show();
                        // Scanning the new path registers it with the media store as audio, so
                        // media queries can find it.
                        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{outPath},
                                new String[]{"audio/*"}, new EmptyScanListener(editListener));
                        activity.startActivity(new Intent(activity.getApplicationContext(),
                                MyCreationActivity.class).putExtra("fragmentFLAG", 1));
                    }
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return this.dialog;
    }

    // No-argument form for the fragment framework; it leaves listener null, and onCreate closes
    // the dialog in that case.
    public TrimSaveDialog() {
    }

    public TrimSaveDialog(TrimSaveListener trimSaveListener) {
        this.listener = trimSaveListener;
    }

    public interface TrimSaveListener {
    }
}
