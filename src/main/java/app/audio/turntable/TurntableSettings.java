package app.audio.turntable;

import app.util.NullChecks;

import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCrossfaderMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCueJumpMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemDefaultValues;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemLoopJumpMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemScratchMode;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemSeekMode;

import java.util.Arrays;

/**
 * <p>Class that represent settings for a turntable.</p>
 */
public class TurntableSettings {

    /**
     * The crossfader mode.
     */
    private int crossfaderMode = SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_STANDARD.getValue();

    /**
     * The boolean which define if scractching mode is on sleep.
     */
    private boolean scratchSleep = false;

    /**
     * The boolean which define if pitchSola pitching mode is active.
     */
    private boolean pitchSolaActive = false;

    /**
     * The default gain (between 0.f and 1.f).
     */
    private float gain = 1;

    /**
     * The default loop jump mode : true for the wait-scale BPM loop jump mode, false for the standard one.
     */
    private boolean loopJumpBpm = false;

    /**
     * The cue gain.
     */
    private float cueGain = 0.3f;

    /**
     * The boolean which define if all cue jump is on beat scale mode.
     */
    private boolean cueJumpBeatscale = false;

    /**
     * The number of cue jump to be on slide for a turntable (default 4).
     */
    private int cueJumpSlots = 4;

    /**
     * The boolean which define if all seek is on beat scale mode.
     */
    private boolean seekBeatscaled = false;

    /**
     * The boolean which define if all freeze jump is on beat scaled mode.
     */
    private boolean freezeBeatscale = false;

    /**
     * The boolean which define if the precueing rendering is on (default off).
     */
    private boolean precueingRenderingOn = false;

    /**
     * The default precueing gain.
     */
    private float precueingGain = 1;

    /**
     * The balance of the turntable. Default value is 0.5f.
     */
    private float balance = 0.5f;

    /**
     * The mix level between the 2 turntables. Default value is 0.5f.
     */
    private float mix = 0.5f;

    /**
     * Enable or disable the turntable.
     */
    private boolean enabled = false;

    /**
     * The boolean which define if quantize is enabled (default on).
     */
    private boolean quantize = true;

    /**
     * Apply crossfader mode curve to the {@link SSTurntableInterface}
     *
     * @param turntable the {@link SSTurntableInterface}.
     */
    private void applyCrossfaderMode(SSTurntableInterface turntable) {
        // An int that maps to no mode falls back to the standard curve here instead of throwing.
        SoundSystemCrossfaderMode soundSystemCrossfaderMode = SoundSystemCrossfaderMode.toSoundSystemCrossfaderMode(crossfaderMode);
        if (soundSystemCrossfaderMode == null) {
            soundSystemCrossfaderMode = SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_STANDARD;
        }
        turntable.setCrossFaderMode(soundSystemCrossfaderMode);
    }

    /**
     * Set the dsp cue jump mode with the value from {@link #cueJumpBeatscale} to {@code dspDefaultValues}.
     *
     * @param dspDefaultValues the dsp default values.
     */
    private void applyCueJump(SoundSystemDefaultValues dspDefaultValues) {
        // Every slot gets the same mode. For example, 4 slots with beatscale on give four copies
        // of the beatscale value.
        int cueJumpMode = cueJumpBeatscale ? SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE.getValue() : SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD.getValue();
        // cueJumpSlots is used directly as the array length. 0 yields an empty array, and a
        // negative value throws NegativeArraySizeException.
        int[] cueJumpModes = new int[cueJumpSlots];
        Arrays.fill(cueJumpModes, cueJumpMode);

        dspDefaultValues.setCuejumpMode(cueJumpModes);
    }

    /**
     * Set the dsp freeze jump mode with the value from {@link #freezeBeatscale} to {@code dspDefaultValues}.
     *
     * @param dspDefaultValues the dsp default values.
     */
    private void applyFreezeJump(SoundSystemDefaultValues dspDefaultValues) {
        // Freeze jump reuses the cue jump modes and passes the enum itself, not its int value.
        SoundSystemCueJumpMode value = freezeBeatscale ? SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_BEATSCALE : SoundSystemCueJumpMode.SOUND_SYSTEM_CUE_JUMP_MODE_STANDARD;

        dspDefaultValues.setFreezeJumpMode(value);
    }

    /**
     * Apply gain to {@code dspDefaultValues} from {@link #gain}.
     *
     * @param dspDefaultValues the dsp default values.
     */
    private void applyGain(SoundSystemDefaultValues dspDefaultValues) {
        dspDefaultValues.setGain(gain);
    }

    /**
     * Set the dsp loop jump mode with the value from {@link #loopJumpBpm} to {@code dspDefaultValues}.
     *
     * @param dspDefaultValues the dsp default values.
     */
    private void applyLoopJump(SoundSystemDefaultValues dspDefaultValues) {
        int loopJumpMode = loopJumpBpm ? SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_WAITSCALEBPM.getValue() : SoundSystemLoopJumpMode.SOUND_SYSTEM_LOOP_JUMP_MODE_STANDARD.getValue();

        dspDefaultValues.setLoopJumpMode(loopJumpMode);
    }

    /**
     * Set is the media player have to activate pitchSola mode with {@link #pitchSolaActive} on {@code dspDefaultValues}.
     *
     * @param dspDefaultValues the dsp default values.
     */
    private void applyPitchSola(SoundSystemDefaultValues dspDefaultValues) {
        dspDefaultValues.setPitchSolaActif(pitchSolaActive);
    }

    /**
     * Set the dsp seek mode with the value from {@link #seekBeatscaled} to {@code dspDefaultValues}.
     *
     * @param dspDefaultValues the dsp default values.
     */
    private void applySeek(SoundSystemDefaultValues dspDefaultValues) {
        int seekMode = seekBeatscaled ? SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_BEATSCALED.getValue() : SoundSystemSeekMode.SOUND_SYSTEM_SEEK_MODE_STANDARD.getValue();

        dspDefaultValues.setSeekMode(seekMode);
    }

    /**
     * Set the dsp scratch mode with the value from {@link #scratchSleep} to {@code dspDefaultValues}.
     *
     * @param dspDefaultValues the dsp default values.
     */
    private void applyScratch(SoundSystemDefaultValues dspDefaultValues) {
        int scratchMode = scratchSleep ? SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_SLEEP.getValue() : SoundSystemScratchMode.SOUND_SYSTEM_SCRATCH_MODE_STANDARD.getValue();

        dspDefaultValues.setScratchMode(scratchMode);
    }

    /**
     * Apply precueingRendering to the {@link SSTurntableInterface}
     *
     * @param turntable the {@link SSTurntableInterface}.
     */
    private void applyPrecueing(SSTurntableInterface turntable) {
        turntable.setPrecueingRenderingON(precueingRenderingOn);
        turntable.setPrecueingGain(precueingGain);
    }


    /**
     * Set the {@link #cueGain} of this settings.
     *
     * @param cueGain the cue gain to set.
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setCueGain(float cueGain) {
        this.cueGain = cueGain;
        return this;
    }

    /**
     * Define the default turntable mode for loop jumps (wait-scale BPM or standard).
     *
     * @param PARAM_DEFAULT_LOOP_JUMP_BPM the default loop jump mode : true for the wait-scale BPM mode, false for the standard one.
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setLoopJumpBpm(boolean PARAM_DEFAULT_LOOP_JUMP_BPM) {
        this.loopJumpBpm = PARAM_DEFAULT_LOOP_JUMP_BPM;
        return this;
    }

    /**
     * Set the number of cue jump to be on slide for a turntable (default 4).
     *
     * @param PARAM_DEFAULT_CUE_JUMP_SLOT the number of cue jump slot.
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setCueJumpSlots(int PARAM_DEFAULT_CUE_JUMP_SLOT) {
        this.cueJumpSlots = PARAM_DEFAULT_CUE_JUMP_SLOT;
        return this;
    }

    /**
     * Define if the default turntable action has to be PitchSola pitch (true), or normal resampling pitch (false).
     *
     * @param pitchSolaActive the PitchSola Mode.
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setPitchSolaActive(boolean pitchSolaActive) {
        this.pitchSolaActive = pitchSolaActive;
        return this;
    }

    /**
     * Set the {@link #enabled} of this {@link SSTurntableInterface}.
     *
     * @param enabled true is turntable is enabled, false otherwise.
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Define if the default turntable action has to be with beats (true), or standard time
     * (false).
     *
     * @param seekBeatscaled true if you want turntable's seek mode on beat centric.
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setSeekBeatscaled(boolean seekBeatscaled) {
        this.seekBeatscaled = seekBeatscaled;
        return this;
    }

    /**
     * Define if the scratch mode have to be on sleep, or standard.
     *
     * @param scratchSleep true if you want scratch mode on sleep.
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setScratchSleep(boolean scratchSleep) {
        this.scratchSleep = scratchSleep;
        return this;
    }

    /**
     * Set the {@link #balance} of this settings.
     *
     * @param balance the balance to set.
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setBalance(float balance) {
        this.balance = balance;
        return this;
    }

    /**
     * Set the {@link #mix} of this settings.
     *
     * @param mix the mix to set.
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setMix(float mix) {
        this.mix = mix;
        return this;
    }

    /**
     * Apply all the default settings using {@link #applyCueJump(SoundSystemDefaultValues)},
     * {@link #applyLoopJump(SoundSystemDefaultValues)}, {@link #applyPitchSola(SoundSystemDefaultValues)}
     * and {@link #applyGain(SoundSystemDefaultValues)}.
     *
     * @param dspDefaultValues the dsp default values.
     */
    public void applyDefaults(SoundSystemDefaultValues dspDefaultValues) {
        // Fails fast before any value is written, so a null argument changes nothing.
        NullChecks.requireNotNull(dspDefaultValues);

        // cueGain, balance, mix, enabled and quantize are only stored in this class; neither this
        // method nor applyToTurntable passes them on.
        applyScratch(dspDefaultValues);
        applyPitchSola(dspDefaultValues);
        applyGain(dspDefaultValues);
        applyLoopJump(dspDefaultValues);
        applyCueJump(dspDefaultValues);
        applySeek(dspDefaultValues);
        applyFreezeJump(dspDefaultValues);
    }

    /**
     * Apply these settings to {@code turntable}.
     *
     * @param turntable the {@link SSTurntableInterface}.
     */
    public void applyToTurntable(SSTurntableInterface turntable) {
        NullChecks.requireNotNull(turntable);

        // Only the crossfader curve and precueing go to the turntable itself; everything else goes
        // through applyDefaults.
        applyCrossfaderMode(turntable);
        applyPrecueing(turntable);
    }

    /**
     * @return the {@link #crossfaderMode} of this settings.
     */
    public int getCrossfaderMode() {
        return crossfaderMode;
    }

    /**
     * Set the crossfader mode, which must be a valid {@link SoundSystemCrossfaderMode} value.
     *
     * @param crossfader the crossfader mode value.
     * @return this {@link TurntableSettings}.
     * @throws IllegalArgumentException if the value isn't a valid {@link SoundSystemCrossfaderMode}.
     */
    public TurntableSettings setCrossfaderMode(int crossfader) {
        // Validates here so that only ints mapping to a known mode are stored; the field is left
        // unchanged when this throws.
        SoundSystemCrossfaderMode soundSystemCrossfaderMode = SoundSystemCrossfaderMode.toSoundSystemCrossfaderMode(crossfader);
        if (soundSystemCrossfaderMode == null) {
            throw new IllegalArgumentException("The crossfaderCurveMode isn't valid, see SoundSystemCrossfaderMode, founded value : " + crossfader);
        }
        this.crossfaderMode = crossfader;
        return this;
    }

    /**
     * @return the {@link #cueGain} of this settings.
     */
    public float getCueGain() {
        return cueGain;
    }

    /**
     * @return the {@link #balance} of this settings.
     */
    public float getBalance() {
        return balance;
    }

    /**
     * @return the {@link #mix} of this settings.
     */
    public float getMix() {
        return mix;
    }

    /**
     * @return the {@link #cueJumpBeatscale} of this settings.
     */
    public boolean isCueJumpBeatscale() {
        return cueJumpBeatscale;
    }

    /**
     * Define if the default turntable action has to be with beats (true), or standard time (false).
     *
     * @param cueJumpBeatscale true if you want turntable's cue mode on beat centric.
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setCueJumpBeatscale(boolean cueJumpBeatscale) {
        this.cueJumpBeatscale = cueJumpBeatscale;
        return this;
    }

    /**
     * @return the {@link #loopJumpBpm} of this settings.
     */
    public boolean isLoopJumpBpm() {
        return loopJumpBpm;
    }

    /**
     * @return the {@link #pitchSolaActive} of this settings.
     */
    public boolean isPitchSolaActive() {
        return pitchSolaActive;
    }

    /**
     * @return the {@link #enabled} of this settings.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return the {@link #seekBeatscaled} of this settings.
     */
    public boolean isSeekBeatscaled() {
        return seekBeatscaled;
    }

    /**
     * @return the {@link #scratchSleep} of this settings.
     */
    public boolean isScratchSleep() {
        return scratchSleep;
    }


    /**
     * Get the turntable quantize mode
     *
     * @return true if quantized is enabled
     */
    public boolean isQuantize() {
        return quantize;
    }

    /**
     * Set the quantize for the turntable.
     *
     * @param quantize true to enable quantize, false otherwise
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setQuantize(boolean quantize) {
        this.quantize = quantize;
        return this;
    }


    /**
     * Set the default gain.
     *
     * @param PARAM_DEFAULT_GAIN the default gain (between 0.f and 1.f).
     * @return this {@link TurntableSettings}.
     */
    public TurntableSettings setGain(float PARAM_DEFAULT_GAIN) {
        // The value is stored as given, with no clamping to the 0 to 1 range.
        this.gain = PARAM_DEFAULT_GAIN;
        return this;
    }
}
