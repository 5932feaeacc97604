package listeners;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import video.player.music.Application;

/**
 * Receives the remote "fullscreentotleCount": how many folder opens go through before an
 * interstitial is offered. It sets that limit for the ad gates and turns the video folder gate on.
 */
public class AdFrequencyListener implements ValueEventListener {
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Object value = dataSnapshot.getValue();
        if (value == null) {
            return;
        }
        int count = Integer.parseInt(String.valueOf(value));
        Application.clickLimit = count;
        Application.folderOpenLimit = count;
        Application.showAds = true;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Log.w("AdFrequencyListener", databaseError.getMessage());
    }
}
