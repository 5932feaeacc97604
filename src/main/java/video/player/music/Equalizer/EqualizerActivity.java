/*
 * Binds a screen of controls to three audio effects on one session and to the shared static
 * PlayerConfig state. onCreate opens the effects, builds each control from PlayerConfig, and ends
 * with applyAll so the effects match the stored state. After that, each control calls a setter
 * that writes PlayerConfig, copies the value into the current TrackRange and, when the effect
 * exists, sends it to the effect. A null equalizer means no effect is live, so the setters only
 * record values and applyAll returns at once. onDestroy releases the effects.
 */
package video.player.music.Equalizer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

import app.model.PlayerConfig;
import app.model.TrackRange;
import listeners.CircleBarRotatingListener;
import video.player.music.Equalizer.Extera.CircleBar;
import video.player.music.R;

/**
 * Equalizer for the audio session in extra "audio_session_id": on/off, a preset (0 = custom
 * bands), five band levels, bass strength and reverb preset. Every change goes to PlayerConfig and
 * its current TrackRange, which the music screen saves and the player applies to new sessions.
 * Without a usable session the settings are still edited.
 */
public class EqualizerActivity extends AppCompatActivity {
    /**
     * Null when the effects could not be opened. applyAll, setBandLevel, setPreset and onDestroy
     * check it before using an effect.
     */
    public Equalizer equalizer;
    public BassBoost bassBoost;
    public PresetReverb presetReverb;
    public TrackRange settings;
    /**
     * Band level bounds in millibels, as Equalizer.getBandLevelRange reports them. These defaults
     * stay when no equalizer opens, and they map bar progress to level.
     */
    public short minLevel = -1500;
    public short maxLevel = 1500;
    /**
     * One bar per entry of PlayerConfig.levels, in band order, so setPreset can move them to a
     * preset's levels.
     */
    public final ArrayList<SeekBar> bandBars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        // With no extra, the session id is 0.
        int sessionId = getIntent().getIntExtra("audio_session_id", 0);
        // A failure while opening the effects or reading the range nulls equalizer, which turns
        // the screen into editing the settings only.
        try {
            equalizer = new Equalizer(0, sessionId);
            bassBoost = new BassBoost(0, sessionId);
            presetReverb = new PresetReverb(0, sessionId);
            minLevel = equalizer.getBandLevelRange()[0];
            maxLevel = equalizer.getBandLevelRange()[1];
        } catch (Throwable e) {
            e.printStackTrace();
            equalizer = null;
        }
        // A fresh TrackRange is created and stored when none exists, so settings and
        // PlayerConfig.current refer to the same object.
        if (PlayerConfig.current == null) {
            PlayerConfig.current = new TrackRange();
        }
        settings = PlayerConfig.current;

        SwitchCompat enabledSwitch = findViewById(R.id.sw_equalizer);
        enabledSwitch.setChecked(PlayerConfig.enabled);
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PlayerConfig.enabled = checked;
                applyAll();
            }
        });

        LinearLayout bands = findViewById(R.id.ll_bands);
        // The bar count follows the stored levels, not the equalizer's band count. Progress is
        // level minus minLevel: with the range -1500..1500 the bar max is 3000, and a level of 300
        // sits at 1800.
        for (int i = 0; i < PlayerConfig.levels.length; i++) {
            final int band = i;
            SeekBar bar = new SeekBar(this);
            bar.setMax(maxLevel - minLevel);
            bar.setProgress(PlayerConfig.levels[band] - minLevel);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags write levels. The setProgress calls in setPreset arrive here
                    // with fromUser false, so they do not loop back into setBandLevel.
                    if (fromUser) {
                        setBandLevel(band, progress + minLevel);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
            bandBars.add(bar);
        }

        // Spinner position 0 is Custom, so position n is equalizer preset n - 1. Without an
        // equalizer the list holds only Custom.
        ArrayList<String> presets = new ArrayList<>();
        presets.add("Custom");
        for (short i = 0; equalizer != null && i < equalizer.getNumberOfPresets(); i++) {
            presets.add(equalizer.getPresetName(i));
        }
        Spinner presetSpinner = findViewById(R.id.sp_presets);
        presetSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, presets));
        // The stored index is clamped to the last entry. For example, index 5 with only Custom
        // listed selects 0.
        presetSpinner.setSelection(Math.min(PlayerConfig.index, presets.size() - 1));
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setPreset(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        CircleBar bassKnob = findViewById(R.id.cb_bass);
        CircleBar reverbKnob = findViewById(R.id.cb_reverb);
        for (CircleBar knob : new CircleBar[]{bassKnob, reverbKnob}) {
            knob.setProgressRingNormalResId(R.drawable.eq_ring_normal);
            knob.setProgressRingActiveResId(R.drawable.eq_ring_active);
            knob.setProgressBackgroundResId(R.drawable.eq_knob);
        }
        // Knob fractions run from 0 to 1. Bass strength is stored as 0..1000 and the reverb preset
        // as 0..6, so both are scaled down here and back up in the listeners. Negative stored
        // values show as 0.
        bassKnob.setProgressValue(Math.max(0, PlayerConfig.lastX) / 1000f);
        reverbKnob.setProgressValue(Math.max(0, PlayerConfig.lastY) / 6f);
        bassKnob.setOnCircleBarRotatingListener(new CircleBarRotatingListener() {
            @Override
            public void onProgressChanged(float fraction) {
                setBass((short) (fraction * 1000));
            }

            @Override
            public void onRotationFinished(float fraction) {
                setBass((short) (fraction * 1000));
            }
        });
        reverbKnob.setOnCircleBarRotatingListener(new CircleBarRotatingListener() {
            @Override
            public void onProgressChanged(float fraction) {
                // Rounding picks the nearest reverb preset: a fraction of 0.4 gives 2.4 and preset
                // 2.
                setReverb((short) Math.round(fraction * 6));
            }

            @Override
            public void onRotationFinished(float fraction) {
                setReverb((short) Math.round(fraction * 6));
            }
        });
        // Sends the stored state to the new effects once every control exists.
        applyAll();
    }

    public void setBandLevel(int band, int level) {
        PlayerConfig.levels[band] = level;
        // settings.values is pointed at the same array as PlayerConfig.levels, so later band edits
        // show in both.
        settings.values = PlayerConfig.levels;
        if (equalizer != null) {
            equalizer.setBandLevel((short) band, (short) level);
        }
    }

    /** 0 keeps the custom bands; n uses the equalizer's preset n - 1 and shows its bands. */
    public void setPreset(int position) {
        PlayerConfig.index = position;
        settings.count = position;
        if (equalizer == null) {
            return;
        }
        if (position > 0) {
            equalizer.usePreset((short) (position - 1));
            // The preset's levels are read back from the equalizer, copied into
            // PlayerConfig.levels and shown on the bars. The loop is bounded by both the band
            // count and the bar count.
            for (short band = 0; band < equalizer.getNumberOfBands() && band < bandBars.size(); band++) {
                PlayerConfig.levels[band] = equalizer.getBandLevel(band);
                bandBars.get(band).setProgress(PlayerConfig.levels[band] - minLevel);
            }
            settings.values = PlayerConfig.levels;
        } else {
            // Back to Custom: the levels now held in PlayerConfig.levels are reapplied over the
            // preset.
            applyAll();
        }
    }

    public void setBass(short strength) {
        PlayerConfig.lastX = strength;
        // The TrackRange's startIndex carries the bass strength, and endIndex carries the reverb
        // preset in setReverb.
        settings.startIndex = strength;
        if (bassBoost != null) {
            bassBoost.setStrength(strength);
        }
    }

    public void setReverb(short preset) {
        PlayerConfig.lastY = preset;
        settings.endIndex = preset;
        if (presetReverb != null) {
            presetReverb.setPreset(preset);
        }
    }

    /** Puts every stored setting on the session's effects. */
    public void applyAll() {
        if (equalizer == null) {
            return;
        }
        try {
            // One enabled flag turns all three effects on or off together.
            equalizer.setEnabled(PlayerConfig.enabled);
            bassBoost.setEnabled(PlayerConfig.enabled);
            presetReverb.setEnabled(PlayerConfig.enabled);
            for (short band = 0; band < equalizer.getNumberOfBands() && band < PlayerConfig.levels.length; band++) {
                equalizer.setBandLevel(band, (short) PlayerConfig.levels[band]);
            }
            // A stored value of 0 or less is not sent, so the effect keeps its current strength or
            // preset.
            if (PlayerConfig.lastX > 0) {
                bassBoost.setStrength(PlayerConfig.lastX);
            }
            if (PlayerConfig.lastY > 0) {
                presetReverb.setPreset(PlayerConfig.lastY);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (equalizer != null) {
            equalizer.release();
            bassBoost.release();
            presetReverb.release();
        }
    }
}
