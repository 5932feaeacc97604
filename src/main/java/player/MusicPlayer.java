/*
 * Plays songs for the music screens. play() copies a list into PlayerPreferences as the queue,
 * optionally shuffled, and playAudio() prepares a MediaPlayer for one song, attaches the equalizer
 * effects and starts it. A main-thread tick refreshes the current song's progress every half
 * second. Completion, next and previous all step through getQueue() and call playAudio() again.
 * Each change is posted through NotificationCenter so the screens can redraw.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import app.model.PlayerConfig;
import model.Song;
import video.player.music.Application;

/**
 * The app's one music player: plays PlayerPreferences.songList (or its shuffled copy) from a
 * chosen song on an android.media.MediaPlayer, ticks the progress, and applies the saved
 * equalizer settings to each new audio session. It lives as long as the process, so a playing
 * song goes on after the music screen closes.
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener {
    /**
     * Created lazily by getInstance() and then shared by every caller.
     */
    private static MusicPlayer instance;

    public MediaPlayer mediaPlayer;
    /** A second output that this player never opens; the screens only check it for null. */
    public Object secondaryPlayer;
    /**
     * Position in milliseconds, refreshed by the progress tick and reset to 0 whenever a new song
     * starts.
     */
    public int currentPosition;
    /** 0 stops at the end of the queue, 1 starts it again. */
    public int repeatMode;
    public boolean shuffle;
    /**
     * Starts true because nothing plays until playAudio() succeeds; stopAudio() sets it back.
     */
    public boolean isPaused = true;
    public int resumeCount;

    public Equalizer equalizer;
    public BassBoost bassBoost;
    public PresetReverb presetReverb;

    /**
     * Bound to the main looper, so the progress tick and the notifications it posts run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 500 ms until removeCallbacks() stops it; every start first removes it
     * so that only one chain of ticks ever runs.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 500);
        }
    };

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /** Makes list the queue and plays it from song; the current song is resumed, not restarted. */
    public void play(ArrayList<Song> list, Song song, int type, int id) {
        // The queue is a copy, so later changes to the caller's list do not reorder playback.
        PlayerPreferences.songList = new ArrayList<>(list);
        // Cleared on every call so an old shuffle never lingers; with shuffle off the empty list
        // makes getQueue() fall back to songList.
        PlayerPreferences.shuffledList = new ArrayList<>();
        if (shuffle) {
            ArrayList<Song> shuffled = new ArrayList<>(list);
            Collections.shuffle(shuffled);
            PlayerPreferences.shuffledList = shuffled;
        }
        playAudio(song);
    }

    public boolean isCurrentSong(Song song) {
        Song current = PlayerPreferences.currentSong;
        return mediaPlayer != null && song != null && current != null && current.id == song.id;
    }

    /** Resumes the current song when it is paused, or starts song from its beginning. */
    public boolean playAudio(Song song) {
        if (song == null) {
            return false;
        }
        // Matching is by song id. A request for the song already playing only returns true, and a
        // paused one resumes from where it stopped.
        if (isCurrentSong(song)) {
            if (isPaused) {
                mediaPlayer.start();
                isPaused = false;
                // Removing before posting keeps a second tick chain from starting.
                handler.removeCallbacks(progressTick);
                handler.post(progressTick);
                NotificationCenter.getInstance().postNotification(NotificationCenter.playStateChanged, song.id, false);
            }
            return true;
        }
        // The old player and its effects go first, so if preparing the new file fails below,
        // nothing plays and currentSong still names the old song.
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        try {
            // prepare() is synchronous and blocks the caller until the file is ready; any failure
            // releases the new player and reports false.
            player.setDataSource(song.path);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            return false;
        }
        player.setOnCompletionListener(this);
        mediaPlayer = player;
        song.progress = 0;
        song.elapsedSeconds = 0;
        currentPosition = 0;
        PlayerPreferences.currentSong = song;
        saveLastSong();
        // The effects attach to the new session before start(), so the song is heard with them
        // from the first sample.
        applyEqualizer(player.getAudioSessionId());
        player.start();
        isPaused = false;
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
        NotificationCenter.getInstance().postNotification(NotificationCenter.songChanged, song.id);
        return true;
    }

    public void pauseAudio(Song song) {
        if (mediaPlayer == null || !isCurrentSong(song) || isPaused) {
            return;
        }
        mediaPlayer.pause();
        isPaused = true;
        handler.removeCallbacks(progressTick);
        NotificationCenter.getInstance().postNotification(NotificationCenter.playStateChanged, song.id, false);
    }

    public void playNext(boolean byCompletion) {
        ArrayList<Song> queue = getQueue();
        if (queue.isEmpty()) {
            return;
        }
        // indexOf gives -1 when the current song is not in the queue, so playback then starts at
        // index 0. Example: with 3 songs and the current one at index 2, next is 3.
        int next = indexOf(queue, PlayerPreferences.currentSong) + 1;
        if (next >= queue.size()) {
            // Only the end of a song with repeat mode 0 stops at the end of the queue; a user's
            // "next" and repeat mode 1 both wrap to the first song.
            if (byCompletion && repeatMode == 0) {
                stopAudio(Application.context, true, false);
                return;
            }
            next = 0;
        }
        playAudio(queue.get(next));
    }

    public void playPrevious() {
        ArrayList<Song> queue = getQueue();
        if (queue.isEmpty()) {
            return;
        }
        // At index 0, or when the current song is missing (-1 gives -2), this wraps to the last
        // song.
        int previous = indexOf(queue, PlayerPreferences.currentSong) - 1;
        if (previous < 0) {
            previous = queue.size() - 1;
        }
        playAudio(queue.get(previous));
    }

    /** Releases the player; the song stays current so it can be shown and played again. */
    public void stopAudio(Context context, boolean notify, boolean stopService) {
        releasePlayer();
        isPaused = true;
        saveLastSong();
        Song song = PlayerPreferences.currentSong;
        if (notify) {
            // The Boolean stopService tells observers whether the player was shut down; -1 stands
            // for no current song.
            NotificationCenter.getInstance().postNotification(NotificationCenter.playStateChanged,
                    song != null ? song.id : -1, stopService);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        playNext(true);
    }

    private ArrayList<Song> getQueue() {
        // Shuffle on with an empty shuffled list means shuffle was switched on after play() built
        // the queue, so the plain order is used.
        if (shuffle && !PlayerPreferences.shuffledList.isEmpty()) {
            return PlayerPreferences.shuffledList;
        }
        return PlayerPreferences.songList;
    }

    /**
     * Compares ids rather than references, so a Song restored from JSON still finds its place in
     * the queue.
     */
    private static int indexOf(ArrayList<Song> queue, Song song) {
        for (int i = 0; song != null && i < queue.size(); i++) {
            if (queue.get(i).id == song.id) {
                return i;
            }
        }
        return -1;
    }

    private void updateProgress() {
        Song song = PlayerPreferences.currentSong;
        if (mediaPlayer == null || song == null || isPaused) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        // Example: at 30000 ms of 120000 ms, progress is 0.25 and elapsedSeconds is 30; a zero or
        // unknown duration gives 0.
        song.progress = duration > 0 ? (float) position / duration : 0;
        song.elapsedSeconds = position / 1000;
        currentPosition = position;
        NotificationCenter.getInstance().postNotification(NotificationCenter.progressChanged, song.id);
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTick);
        // The effects are released before the player whose session they use, and the fields are
        // nulled so applyEqualizer() starts afresh.
        for (AudioEffect effect : new AudioEffect[]{equalizer, bassBoost, presetReverb}) {
            if (effect != null) {
                effect.release();
            }
        }
        equalizer = null;
        bassBoost = null;
        presetReverb = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void saveLastSong() {
        if (Application.context != null && PlayerPreferences.currentSong != null) {
            PlayerPreferences.getPreferences(Application.context).edit()
                    .putString("lastplaysong", new Gson().toJson(PlayerPreferences.currentSong)).apply();
        }
    }

    /**
     * Applies the equalizer screen's settings (PlayerConfig) to a new session: a preset, or else
     * the band levels, then bass and reverb.
     */
    private void applyEqualizer(int sessionId) {
        // With effects disabled the fields stay null after releasePlayer(), and the song plays
        // unprocessed.
        if (!PlayerConfig.enabled) {
            return;
        }
        try {
            equalizer = new Equalizer(0, sessionId);
            bassBoost = new BassBoost(0, sessionId);
            presetReverb = new PresetReverb(0, sessionId);
            // index is one-based: 0 selects the custom band levels and, for example, 3 selects
            // preset 2. An index beyond the device's presets also falls back to the levels.
            if (PlayerConfig.index > 0 && PlayerConfig.index <= equalizer.getNumberOfPresets()) {
                equalizer.usePreset((short) (PlayerConfig.index - 1));
            } else {
                // Stops at whichever is shorter, the device's bands or the saved levels, so a
                // mismatch never indexes past either.
                for (short band = 0; band < equalizer.getNumberOfBands() && band < PlayerConfig.levels.length; band++) {
                    equalizer.setBandLevel(band, (short) PlayerConfig.levels[band]);
                }
            }
            // A value of 0 or less leaves the effect at its default strength or preset.
            if (PlayerConfig.lastX > 0) {
                bassBoost.setStrength(PlayerConfig.lastX);
            }
            if (PlayerConfig.lastY > 0) {
                presetReverb.setPreset(PlayerConfig.lastY);
            }
            equalizer.setEnabled(true);
            bassBoost.setEnabled(true);
            presetReverb.setEnabled(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
