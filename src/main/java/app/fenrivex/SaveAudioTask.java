/*
 * Ad listener whose close callback saves the selected range of the loaded audio into the Music
 * directory of the app folder. On close it shows an interstitial, dismisses the save dialog,
 * converts the waveform's start and end pixel positions to seconds and then to frames, and writes
 * that frame range to a file named by fileName. A failed write deletes any partial file and shows
 * a failure toast. The other ad callbacks take no action.
 */
package app.fenrivex;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

import ads.AdManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import video.player.music.Activity.MyCreationActivity;
import video.player.music.Application;
import video.player.music.Mp3AudioCutter.FenrivexEditActivity;
import video.player.music.Mp3AudioCutter.FenrivexEditActivity.TrimEditListener;
import video.player.music.R;

public class SaveAudioTask extends AdListener
{
    public final TrimEditListener owner;
    public final Dialog saveDialog;
    public final String fileName;

    public SaveAudioTask(TrimEditListener owner, Dialog saveDialog, String fileName) {
        this.owner = owner;
        this.saveDialog = saveDialog;
        this.fileName = fileName;
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed()
    {

        AdManager.showInterstitial(owner.activity);

        File musicFolder = new File( Application.appFolder, "Music");


        // Creates the Music folder the first time a save needs it.
        if (!musicFolder.exists()) {
            musicFolder.mkdirs(); // create the directory
            musicFolder.mkdir(); // create the directory
        }

        saveDialog.dismiss();
        // startPos and endPos are pixel offsets in the waveform view; converting through seconds
        // gives the frame indices writeFile needs, and endFrame - startFrame is the frame count.
        double startTime = owner.activity.waveformView.pixelsToSeconds(
                owner.activity.startPos);
        double endTime = owner.activity.waveformView.pixelsToSeconds(
                owner.activity.endPos);

        int startFrame = owner.activity.waveformView.secondsToFrames
                (startTime);
        int endFrame = owner.activity.waveformView.secondsToFrames
                (endTime);

        String outPath = musicFolder.getAbsolutePath() + "/" + fileName;

        if (outPath == null)
        {
            Runnable runnable =
                    new Runnable() {
                        public void run() {
                            FenrivexEditActivity.showError(owner.activity, new Exception(), R.string.no_unique_filename);

                        }
                    };

            owner.activity.handler.post(runnable);
            return;
        }

        File outFile = new File(outPath);
        StringWriter errorWriter = new StringWriter();

        // Create the audio file
        try {
            owner.activity.soundFile.writeFile(outFile, startFrame,
                    endFrame - startFrame);
        } catch (Exception e)
        {
            // Removing the partly written file keeps a failed save from leaving broken output
            // behind.
            if (outFile.exists()) {
                outFile.delete();
            }
            // The stack trace is collected into a string so it can be logged as one entry.
            e.printStackTrace(new PrintWriter(errorWriter));
            Log.e("Fenrivex", "Error: Failed to create " + outPath);
            Log.e("Fenrivex", errorWriter.toString());
            Toast.makeText(owner.activity.getApplicationContext(), "Save failed (" + outPath + ")", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a completed write gets the toast, media scan and activity launch.
        Toast.makeText(owner.activity.getApplicationContext(), "Save Sucessfully (" + outPath + ")",   Toast.LENGTH_SHORT).show();

        try
        {

            // Registers the new file with the media store; an exception here is only printed and
            // does not stop the activity launch below.
            MediaScannerConnection.scanFile(owner.activity.getApplicationContext(), new String[]{outPath}, new String[]{"audio/*"},
                    new EmptyScanListener(owner));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        owner.activity.startActivity(new Intent(owner.activity.getApplicationContext(), MyCreationActivity.class).putExtra("fragmentFLAG",1));

    }
}
