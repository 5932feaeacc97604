/*
 * Plays the video whose path comes in the intent inside a ZoomableVideoPlayer. It steps through a
 * playlist built from the "list" extra, by the previous and next buttons and on completion. play
 * resets the player, restores the stored subtitle and sets the source. onPrepared then picks the
 * audio track, adds a recent-queue entry and decides where playback starts. The resume position is
 * stored per file name when switching videos or pausing, and cleared when a video finishes.
 */
package video.player.music.videoplayer.view;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialogs.AudioLanguageDialog;
import app.dialogs.SubtitlePickerDialog;
import app.dialogs.RecentQueueDialog;
import app.dialogs.ResumeDialog;
import app.dialogs.VideoMoreDialog;
import app.player.ui.ActivityListener;
import app.player.ui.BackspaceListener;
import app.player.ui.ClearClickListener;
import app.player.ui.DigitKeyListener;
import app.player.ui.DismissDialogListener;
import app.player.ui.PlaybackSpeedListener;
import app.player.ui.PlayerCallback;
import app.player.ui.StartCountdownListener;
import app.player.ui.SubtitleChooserListener;
import app.player.ui.VideoPlayerListener;
import ge.RecentQueueDatabase;
import video.player.music.Application;
import video.player.music.R;
import video.player.music.videoplayer.DDFloatingViewService;
import video.player.music.videoplayer.subtitle.ZoomableCaptionsView;

/**
 * Full-screen player for the video in the "path" extra, with next and previous over the "list"
 * extra. Its toolbar menu opens the audio track, speed, sleep timer, recent queue, popup player and
 * "more" (subtitles) choices.
 */
public class ZoomablePlayerScreenActivity2 extends AppCompatActivity implements VideoPlayerListener, Toolbar.OnMenuItemClickListener {
    /**
     * onActivityResult matches these codes: one for a subtitle-download result, the other for the
     * overlay-permission settings screen.
     */
    public static final int SUBTITLE_REQUEST = 606;
    public static final int OVERLAY_REQUEST = 607;

    /**
     * The list is static and replaced in onCreate, so all instances share the newest one.
     */
    public static ArrayList<String> playlist = new ArrayList<>();
    /**
     * Filled with a copy of playlist just before the overlay service starts, so ITEM_POSITION,
     * which is currentIndex, points into it.
     */
    public static ArrayList folderItems = new ArrayList<>();

    public String videoPath;
    public ZoomableVideoPlayer videoPlayer;
    public int currentIndex;
    /**
     * An index into the list that onShowClicked builds; -1 means no choice, and each play sets it
     * back to -1.
     */
    public int selectedSubtitleIndex = -1;
    /**
     * The speed is (speedIndex + 1) * 0.5, so the default 1 means 1.0x and 0 means 0.5x.
     */
    public int speedIndex = 1;
    /**
     * Positions of the audio tracks within getTrackInfo. A stored language number indexes this
     * list, not the raw track array.
     */
    public List<Integer> audioTrackIndexes = new ArrayList<>();
    public CurrentVideo currentVideo = new CurrentVideo();
    public SleepTime sleepTime = new SleepTime();
    public RecentQueueDatabase recentQueue;
    private TextView sleepTimeText;
    /**
     * Taken from the START_FROM extra, with -1 when absent; onPrepared uses it once.
     */
    private int startFrom;

    /** The video being played; name is its file name. */
    public static class CurrentVideo {
        public String name;
    }

    /** Sleep-timer keypad entry: up to four digits read as hours and minutes (HHMM). */
    public static class SleepTime {
        public StringBuilder digits = new StringBuilder();
        public int maxLength = 4;
        public int hours;
        public int minutes;

        public void update() {
            // Example: digits "130" give 1 h 30 min, "45" gives 0 h 45 min, and no digits give
            // zero.
            int value = digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
            hours = value / 100;
            minutes = value % 100;
        }
    }

    public class VideoMoreHandler implements VideoMoreDialog.VideoMoreListener {
        public final ZoomablePlayerScreenActivity2 activity = ZoomablePlayerScreenActivity2.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoomable_player);
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setCallback(this);
        videoPlayer.getToolbar().inflateMenu(R.menu.menu_player);
        videoPlayer.getToolbar().setOnMenuItemClickListener(this);
        videoPlayer.findViewById(R.id.btn_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAt(currentIndex - 1);
            }
        });
        videoPlayer.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAt(currentIndex + 1);
            }
        });
        recentQueue = new RecentQueueDatabase(this);
        String path = getIntent().getStringExtra("path");
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        // The list is copied, and the path is appended when missing so that indexOf finds it.
        playlist = list != null ? new ArrayList<>(list) : new ArrayList<String>();
        if (!playlist.contains(path)) {
            playlist.add(path);
        }
        currentIndex = playlist.indexOf(path);
        startFrom = getIntent().getIntExtra("START_FROM", -1);
        play(path);
    }

    private void playAt(int index) {
        // There is no wrap-around: previous on the first video and next on the last do nothing.
        // The position of the current video is stored before switching.
        if (index >= 0 && index < playlist.size()) {
            saveResumePosition();
            currentIndex = index;
            play(playlist.get(index));
        }
    }

    private void play(String path) {
        videoPath = path;
        currentVideo.name = new File(path).getName();
        selectedSubtitleIndex = -1;
        videoPlayer.reset();
        videoPlayer.getToolbar().setTitle(currentVideo.name);
        // Each file name has its own preference file. Its SubTitle path is loaded only when that
        // file still exists.
        String subtitle = getSharedPreferences(currentVideo.name, MODE_PRIVATE).getString("SubTitle", "");
        if (!subtitle.isEmpty() && new File(subtitle).exists()) {
            videoPlayer.setSubtitleFile(new File(subtitle), ZoomableCaptionsView.SubtitleFormat.SUBRIP);
        }
        // The source is set last, after the name and subtitle, since onPrepared reads
        // currentVideo.name.
        videoPlayer.setSource(Uri.fromFile(new File(path)));
    }

    private void saveResumePosition() {
        // Only a prepared player's position is saved, so a video that never prepared keeps its
        // earlier stored position.
        if (videoPlayer.prepared) {
            Application.setResumePosition(this, currentVideo.name, videoPlayer.getCurrentPosition());
        }
    }

    public void saveRecentQueue(String path, long duration) {
        recentQueue.addEntry(path, duration);
    }

    public void displaySleepTime() {
        // Writes to the sleep dialog's label, which exists only after showSleepTimer has run.
        // Example: 1 h 5 min shows 01:05.
        sleepTimeText.setText(String.format(Locale.US, "%02d:%02d", sleepTime.hours, sleepTime.minutes));
    }

    public long getSleepTimeMillis() {
        // Example: 1 h 30 min gives (60 + 30) * 60000 = 5,400,000 ms.
        return (sleepTime.hours * 60L + sleepTime.minutes) * 60000L;
    }

    /** Lists the .srt files beside the video and the downloaded ones, to choose one or none. */
    public static void onShowClicked(ZoomablePlayerScreenActivity2 activity) {
        ArrayList<String> paths = new ArrayList<>();
        // The video's own folder comes first, then the app's files folder, where onActivityResult
        // looks for downloaded subtitles. A null folder or a null listing is skipped.
        File[] folders = {new File(activity.videoPath).getParentFile(), activity.getFilesDir()};
        for (File folder : folders) {
            File[] files = folder == null ? null : folder.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // The match ignores case, so .SRT matches too.
                if (files[i].getName().toLowerCase(Locale.US).endsWith(".srt")) {
                    paths.add(files[i].getAbsolutePath());
                }
            }
        }
        // selectedSubtitleIndex marks the current choice within paths.
        new SubtitlePickerDialog(new SubtitleChooserListener(activity, paths), paths, activity.selectedSubtitleIndex)
                .show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_audio_track) {
            showAudioTracks();
        } else if (id == R.id.menu_speed) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_playback_speed);
            SeekBar speedBar = dialog.findViewById(R.id.sb_speed);
            TextView speedLabel = dialog.findViewById(R.id.tv_speed);
            // Example: speedIndex 1 shows 1.0, in step with the seek bar's progress.
            speedLabel.setText("" + (speedIndex + 1) * 0.5f);
            speedBar.setProgress(speedIndex);
            speedBar.setOnSeekBarChangeListener(new PlaybackSpeedListener(this, speedLabel));
            dialog.show();
        } else if (id == R.id.menu_sleep_timer) {
            showSleepTimer();
        } else if (id == R.id.menu_recent_queue) {
            new RecentQueueDialog(new PlayerCallback(this)).show(getSupportFragmentManager(), "");
        } else if (id == R.id.menu_popup_player) {
            openPopupPlayer();
        } else if (id == R.id.menu_more) {
            new VideoMoreDialog(new VideoMoreHandler()).show(getSupportFragmentManager(), "");
        }
        // Every item, known or not, is reported as handled.
        return true;
    }

    private void showAudioTracks() {
        ArrayList<String> names = new ArrayList<>();
        // Track info is read only when some audio track was found; otherwise the loop runs zero
        // times.
        MediaPlayer.TrackInfo[] tracks = audioTrackIndexes.isEmpty() ? null : ZoomableVideoPlayer.mediaPlayer.getTrackInfo();
        for (int i = 0; i < audioTrackIndexes.size(); i++) {
            String language = tracks[audioTrackIndexes.get(i)].getLanguage();
            // An "und" language is shown as the text_audio_track label plus its 1-based number;
            // for example, the second audio track gets " 2".
            names.add("und".equals(language) ? getString(R.string.text_audio_track) + " " + (i + 1) : language);
        }
        if (names.isEmpty()) {
            Toast.makeText(this, R.string.text_no_audio_tracks, Toast.LENGTH_SHORT).show();
            return;
        }
        new AudioLanguageDialog(new ActivityListener(this), names, videoPlayer.selectedAudioTrack)
                .show(getSupportFragmentManager(), "");
    }

    private void showSleepTimer() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_sleep_timer);
        sleepTimeText = dialog.findViewById(R.id.tv_sleep_time);
        // Each time the dialog opens, the entry starts fresh at 00:00.
        sleepTime.digits.setLength(0);
        sleepTime.update();
        displaySleepTime();
        ViewGroup keys = dialog.findViewById(R.id.gl_digits);
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(new DigitKeyListener(this));
        }
        dialog.findViewById(R.id.btn_backspace).setOnClickListener(new BackspaceListener(this));
        dialog.findViewById(R.id.btn_clear).setOnClickListener(new ClearClickListener(this));
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissDialogListener(this, dialog));
        dialog.findViewById(R.id.btn_start).setOnClickListener(new StartCountdownListener(this, dialog));
        dialog.show();
    }

    /** Hands the video on to the overlay player, once drawing over other apps is allowed. */
    private void openPopupPlayer() {
        // From API 23 the overlay needs the user's grant. The settings screen reports back to
        // onActivityResult, which tries again.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), OVERLAY_REQUEST);
            return;
        }
        folderItems = new ArrayList<>(playlist);
        startService(new Intent(this, DDFloatingViewService.class)
                .putExtra("ITEM_POSITION", currentIndex)
                .putExtra("START_FROM", videoPlayer.getCurrentPosition()));
        // Closing the activity leaves only the overlay player running, and onPause stores the
        // resume position on the way out.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the permission is still denied, nothing happens.
        if (requestCode == OVERLAY_REQUEST && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this))) {
            openPopupPlayer();
        } else if (requestCode == SUBTITLE_REQUEST && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("areNewSubtitlesDownloaded", false)) {
            // The downloaded file's name arrives with the result. The file is stored for this
            // video and shown at once.
            File subtitle = new File(getFilesDir(), data.getStringExtra("NewSubtitleFileName"));
            Application.setSubtitle(this, currentVideo.name, subtitle.getAbsolutePath());
            videoPlayer.setSubtitleFile(subtitle, ZoomableCaptionsView.SubtitleFormat.SUBRIP);
        }
    }

    @Override
    public void onPrepared(ZoomableVideoPlayer player) {
        // The list is rebuilt for each prepared video, since each file has its own tracks.
        audioTrackIndexes = new ArrayList<>();
        try {
            MediaPlayer.TrackInfo[] tracks = ZoomableVideoPlayer.mediaPlayer.getTrackInfo();
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    audioTrackIndexes.add(i);
                }
            }
            int language = Application.getLanguage(this, currentVideo.name);
            // A stored language number is applied only when it falls inside this video's
            // audio-track list.
            if (language >= 0 && language < audioTrackIndexes.size()) {
                player.selectedAudioTrack = language;
                ZoomableVideoPlayer.mediaPlayer.selectTrack(audioTrackIndexes.get(language));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        saveRecentQueue(videoPath, player.getDuration());
        final long resume = Application.getResumePosition(this, currentVideo.name);
        // START_FROM takes precedence over the stored position and is then cleared, so later
        // videos in the playlist prepare without it.
        if (startFrom >= 0) {
            player.seekTo(startFrom);
            startFrom = -1;
            player.start();
        } else if (resume > 0) {
            // A stored position above zero offers a choice between resuming and starting over, and
            // either choice starts playback.
            new ResumeDialog(new ResumeDialog.ResumeListener() {
                @Override
                public void onResume(Dialog dialog, int delay) {
                    videoPlayer.seekTo((int) resume);
                    videoPlayer.start();
                    dialog.dismiss();
                }

                @Override
                public void onStartOver(Dialog dialog) {
                    videoPlayer.start();
                    dialog.dismiss();
                }
            }, videoPath).show(getSupportFragmentManager(), "");
        } else {
            player.start();
        }
    }

    @Override
    public void onError(ZoomableVideoPlayer player, Exception ex) {
        Toast.makeText(this, R.string.text_cannot_play, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPlayStateChanged(ZoomableVideoPlayer player, boolean playing) {
    }

    @Override
    public void onCompletion(ZoomableVideoPlayer player) {
        // A finished video starts from the beginning next time.
        Application.setResumePosition(this, currentVideo.name, 0);
        // On the last video nothing further is played.
        if (currentIndex < playlist.size() - 1) {
            currentIndex++;
            play(playlist.get(currentIndex));
        }
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onStarted(ZoomableVideoPlayer player) {
    }

    @Override
    public void onPaused(ZoomableVideoPlayer player) {
    }

    @Override
    public void onReleased(ZoomableVideoPlayer player) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is stored before the player pauses.
        saveResumePosition();
        videoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the recent-queue database closes, and the superclass is
        // called last.
        videoPlayer.release();
        recentQueue.close();
        super.onDestroy();
    }
}
