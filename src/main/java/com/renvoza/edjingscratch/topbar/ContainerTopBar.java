/*
 * Builds and drives a top bar for two decks: it inflates its layout, binds each deck's track name,
 * artist, time label, progress bar and vinyl view, and sets up spectrum views that differ between
 * phone and tablet layouts. Per-deck arrays are indexed by deck id 0 or 1, matching the sound
 * system deck controllers fetched at start-up. While attached, it observes both controllers, and
 * playing and scratch events start or stop a one-second runnable that polls playback position. The
 * spectrum views' time listener also writes the time labels. Callers supply track info, progress
 * and render ticks, and a one-time slide-in reveals each deck's info after its first load. On
 * tablets, a deck change cross-fades deck backgrounds through a property animator that calls
 * setBackgroundAlpha.
 */
package com.renvoza.edjingscratch.topbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.deck.DeckState;
import app.preferences.SettingsStore;
import app.util.AppUtils;
import app.util2.DisplayUtils;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSAnalyseObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.event.SSLoopObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSScratchObserver;
import com.belberio.android.sdk.soundsystem.library.ui.spectrums.DualLittleSpectrumGlSurfaceView;
import com.belberio.android.sdk.soundsystem.library.ui.spectrums.LargeSpectumGlSurfaceView;
import com.belberio.android.sdk.soundsystem.library.ui.spectrums.LittleSpectrumGlSurfaceView;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;

import java.util.Arrays;

/**
 * Registers itself as loop, playing-status, scratch and analyse observer on both deck controllers,
 * but only onPlayingStatusDidChange, onScratchActiveChanged, onEndOfMusic and
 * onComputationComplete do any work; the other callbacks are empty or just return false.
 */
public class ContainerTopBar extends FrameLayout implements View.OnClickListener, SSLoopObserver, SSPlayingStatusObserver, SSScratchObserver, SSAnalyseObserver {
    private DualLittleSpectrumGlSurfaceView dualSpectrum;
    /**
     * Last position in milliseconds read by progressUpdater for each deck; a deck's entry is
     * written only while it plays or a scratch is active.
     */
    private int[] currentTimesMs;
    /**
     * Durations of the shown tracks, truncated from double to int; formatTime uses them for
     * remaining-time display and onEndOfMusic for the final label.
     */
    private int[] deckDurations;
    private TextView[] currentTimeViews;
    /**
     * Nothing in this class assigns deckSelector or timeDisplayPrefs besides the inject call in
     * initView, which must run before the active deck is read here.
     */
    DeckState deckSelector;
    private VinylAndCover[] vinylViews;
    private LittleSpectrumGlSurfaceView[] littleSpectrums;
    private LargeSpectumGlSurfaceView largeSpectrum;
    private TopBarOptionsListener optionsListener;
    /**
     * Band colors for the large spectrum: the orange set goes with deck 0 and the white set with
     * deck 1, chosen in initLittleSpectrums and onDeckChanged.
     */
    private int lowOrangeColor;
    private int medOrangeColor;
    private int highOrangeColor;
    private int lowWhiteColor;
    private int medWhiteColor;
    private int highWhiteColor;
    /**
     * Read from a boolean resource; it decides between the dual spectrum and the separate little
     * and large spectrums, and which views, arrays and click listeners exist.
     */
    private boolean isTablet;
    /**
     * Values kept by setTrackInfo when called with animate false, written to the views later by
     * restoreTrackInfo; artistNames is allocated on phones only.
     */
    private String[] artistNames;
    private String[] trackNames;
    private String[] coverImages;
    private int[] pendingDurations;
    private TextView[] trackNameViews;
    private TextView[] artistNameViews;
    private ProgressBar[] progressBars;
    private SSDefaultDeckController[] deckControllers;
    /**
     * Two placeholders on tablet, a single shared one on phone; the first entry's measured width
     * sets the slide distance in animateInfoSlide.
     */
    private FrameLayout[] emptyDeckViews;
    private ViewGroup[] infoContainers;
    /**
     * True per deck until animateInfoSlide has run for it; while true, setTrackInfo selects the
     * deck, startVinylAnimation spins vinyls, and setBackgroundAlpha leaves that deck's
     * backgrounds alone.
     */
    private boolean[] deckAnimationPending;
    /**
     * One animator shared by both decks; animateInfoSlide retargets it before each start.
     */
    private ObjectAnimator slideAnimator;
    private ObjectAnimator backgroundAlphaAnimator;
    /**
     * True shows elapsed time, false shows remaining time; refreshed from timeDisplayPrefs in
     * resumeSpectrums.
     */
    private boolean elapsedTimeMode;
    SettingsStore timeDisplayPrefs;
    /**
     * Set true by progressUpdater on each run and set false only where the observers remove its
     * pending callback.
     */
    private boolean timerRunning;
    /**
     * Keeps progressUpdater polling and rescheduling even when neither deck is playing.
     */
    private boolean scratchActive;
    private int latencyMode;

    public ContainerTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView runs here, before the framework calls onFinishInflate, which fills
        // infoContainers and reads isTablet, both set up in initView.
        initView(context);
    }

    /**
     * Phone-only helper called from selectDeck: deck 0 styles deck A's time container and label,
     * and any other id styles deck B's.
     */
    private void applyDeckBackground(int activeDeck) {
        if (activeDeck == 0) {
            findViewById(R.id.container_time_and_deck_a).setBackgroundResource(R.drawable.top_bar_bck_deck_and_time);
            findViewById(R.id.tv_deck_a).setBackgroundResource(R.drawable.top_bar_bck_deck_phone_deck_a);
        } else {
            findViewById(R.id.container_time_and_deck_b).setBackgroundResource(R.drawable.top_bar_bck_deck_and_time);
            findViewById(R.id.tv_deck_b).setBackgroundResource(R.drawable.top_bar_bck_deck_phone_deck_b);
        }
    }

    /**
     * Remaining time is duration minus position. For example, a duration of 200000 and a position
     * of 50000 show 150000 in remaining mode and 50000 in elapsed mode.
     */
    private String formatTime(int timeMs, int deckId) {
        int formatTime = elapsedTimeMode ? timeMs : deckDurations[deckId] - timeMs;
        return AppUtils.formatDuration(formatTime);
    }

    /**
     * Minutes come from index 1 and seconds from index 2; index 0 and anything finer than a second
     * are dropped. For example, {0, 2, 5} gives (120 + 5) * 1000 = 125000.
     */
    private int timeToMillis(int[] time) {
        int seconds = time[2];
        int minutes = time[1] * 60;
        return (minutes + seconds) * 1000;
    }

    /**
     * The app component's inject call comes first so that deckSelector is set before
     * initLittleSpectrums reads it. Deck controllers are fetched before the spectrum setup because
     * both setup paths set their little spectrum size. infoContainers is allocated here, ahead of
     * onFinishInflate, which fills it.
     */
    private void initView(Context context) {
        ((RenvozaScratchApp) context.getApplicationContext()).getComponent().inject(this);
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the later findViewById calls find them.
        LayoutInflater.from(context).inflate(R.layout.view_container_top_bar, this, true);
        setClickable(true);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        initDeckControllers();
        trackNames = new String[2];
        coverImages = new String[2];
        pendingDurations = new int[2];
        deckAnimationPending = new boolean[2];
        // Both decks start pending, so the first track info on each deck selects it and the first
        // animateInfoSlide call reveals it.
        Arrays.fill(deckAnimationPending, true);
        deckDurations = new int[2];
        infoContainers = new ViewGroup[2];
        // A quarter of the screen width (for example, 270 on a screen 1080 wide) is given both to
        // the spectrum views and to the deck controllers as the little spectrum size.
        int smallSpectrumSize = DisplayUtils.getScreenWidth(context) / 4;
        lowOrangeColor = ContextCompat.getColor(getContext(), R.color.soundsystem_large_spectrum_freq_low_orange);
        medOrangeColor = ContextCompat.getColor(getContext(), R.color.soundsystem_large_spectrum_freq_med_orange);
        highOrangeColor = ContextCompat.getColor(getContext(), R.color.soundsystem_large_spectrum_freq_high_orange);
        lowWhiteColor = ContextCompat.getColor(getContext(), R.color.soundsystem_large_spectrum_freq_low_white);
        medWhiteColor = ContextCompat.getColor(getContext(), R.color.soundsystem_large_spectrum_freq_med_white);
        highWhiteColor = ContextCompat.getColor(getContext(), R.color.soundsystem_large_spectrum_freq_high_white);
        currentTimesMs = new int[2];
        // Tablets set up the background fade and the per-deck spectrums, then return; phones use
        // the dual spectrum and allocate artistNames instead.
        if (isTablet) {
            initBackgroundAnimator();
            initLittleSpectrums(smallSpectrumSize);
            return;
        }
        initDualSpectrum(smallSpectrumSize);
        artistNames = new String[2];
    }

    private void initBackgroundAnimator() {
        // Through the property name, ObjectAnimator calls setBackgroundAlpha on this view with
        // ints from 0 to 255 over 150 ms, cross-fading active and inactive deck backgrounds.
        backgroundAlphaAnimator = ObjectAnimator.ofInt(this, "backgroundAlpha", new int[]{0, 255});
        backgroundAlphaAnimator.setDuration(150);
        backgroundAlphaAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Called from setTrackInfo while the deck still awaits its slide-in. On tablet it hides that
     * deck's placeholder and gives its vinyl and info the selected background, made transparent
     * when the deck is not active so a later fade can raise it. On phone the single placeholder
     * hides and the shared spectrum and info container shows. Both vinyls then get onDeckLoaded,
     * whichever deck was loaded.
     */
    private void selectDeck(int deckId) {
        int otherDeck;
        if (isTablet) {
            emptyDeckViews[deckId].setVisibility(GONE);
            vinylViews[deckId].setBackgroundResource(R.drawable.top_bar_bck_selected_deck);
            infoContainers[deckId].setBackgroundResource(R.drawable.top_bar_bck_selected_deck);
            if (deckId != deckSelector.getActiveDeck()) {
                vinylViews[deckId].getBackground().setAlpha(0);
                infoContainers[deckId].getBackground().setAlpha(0);
            }
        } else {
            emptyDeckViews[0].setVisibility(GONE);
            findViewById(R.id.container_spectrum_and_info).setVisibility(VISIBLE);
            applyDeckBackground(deckId);
        }
        if (deckId == 0) {
            otherDeck = 1;
        } else {
            otherDeck = 0;
        }
        vinylViews[deckId].onDeckLoaded();
        vinylViews[otherDeck].onDeckLoaded();
    }

    /**
     * Phone setup: one view draws decks 0 and 1 together. Render mode 0 is set, and frames come
     * from requestSpectrumRender. The shared time listener updates the labels.
     */
    private void initDualSpectrum(int smallSpectrumSize) {
        dualSpectrum = (DualLittleSpectrumGlSurfaceView) findViewById(R.id.dualLittleSpectrums);
        dualSpectrum.initWithDeckId(0, 1, smallSpectrumSize, 2);
        dualSpectrum.setRenderMode(0);
        dualSpectrum.setTopProgressLimitColor(-65536);
        dualSpectrum.setBottomProgressLimitColor(-65536);
        dualSpectrum.setSpectrumBackgroundColor(-16776961);
        dualSpectrum.setOnCurrentTimeOnTrackListener(this.currentTimeListener);
        deckControllers[0].setLittleSpectrumSize(smallSpectrumSize);
        deckControllers[1].setLittleSpectrumSize(smallSpectrumSize);
    }

    /**
     * Takes the first controller registered for each deck id; the casts throw ClassCastException
     * if that controller is of another type.
     */
    private void initDeckControllers() {
        deckControllers = new SSDefaultDeckController[2];
        SSInterface ssInterface = SSInterface.getInstance();
        deckControllers[0] = (SSDefaultDeckController) ssInterface.getDeckControllersForId(0).get(0);
        deckControllers[1] = (SSDefaultDeckController) ssInterface.getDeckControllersForId(1).get(0);
    }

    /**
     * Spectrum views report track time as an array; it is converted to milliseconds and formatted
     * for that deck's label in the current elapsed or remaining mode.
     */
    private SSCurrentTimeOnTrackListener currentTimeListener = new SSCurrentTimeOnTrackListener() {
        @Override
        public void onTimeChangedOnTrack(int deckId, int[] time) {
            ContainerTopBar.this.currentTimeViews[deckId].setText(ContainerTopBar.this.formatTime(ContainerTopBar.this.timeToMillis(time), deckId));
        }
    };
    /**
     * Runs on the UI thread through post. Each run updates a deck's time only while that deck
     * plays or a scratch is active, then reposts itself after 1000 ms under the same condition. If
     * both decks have stopped and no scratch is active, the loop ends after this run.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            ContainerTopBar.this.timerRunning = true;
            boolean[] isPlaying = new boolean[2];
            for (int i = 0; i < 2; i++) {
                isPlaying[i] = ContainerTopBar.this.deckControllers[i].getIsPlaying();
                if (isPlaying[i] || ContainerTopBar.this.scratchActive) {
                    ContainerTopBar.this.currentTimesMs[i] = ContainerTopBar.this.deckControllers[i].getCurrentTimeMilliseconds();
                    ContainerTopBar.this.currentTimeViews[i].setText(ContainerTopBar.this.formatTime(ContainerTopBar.this.currentTimesMs[i], i));
                }
            }
            if (isPlaying[0] || isPlaying[1] || ContainerTopBar.this.scratchActive) {
                ContainerTopBar.this.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Tablet setup: each deck gets its own little spectrum, deck 0 with the orange elapsed color
     * and deck 1 with the white one, and background color 0.
     */
    private void initLittleSpectrums(int smallSpectrumSize) {
        littleSpectrums = new LittleSpectrumGlSurfaceView[2];
        littleSpectrums[0] = (LittleSpectrumGlSurfaceView) findViewById(R.id.top_bar_spectrum_deck_a);
        littleSpectrums[1] = (LittleSpectrumGlSurfaceView) findViewById(R.id.top_bar_spectrum_deck_b);
        deckControllers[0].setLittleSpectrumSize(smallSpectrumSize);
        deckControllers[1].setLittleSpectrumSize(smallSpectrumSize);
        littleSpectrums[0].initWithDeckId(0, ContextCompat.getColor(getContext(), R.color.soundsystem_little_spectrum_elapse_central_orange), smallSpectrumSize, 2, true);
        littleSpectrums[0].setRenderMode(0);
        littleSpectrums[0].setSpectrumBackgroundColor(0);
        littleSpectrums[0].setOnCurrentTimeOnTrackListener(this.currentTimeListener);
        littleSpectrums[1].initWithDeckId(1, ContextCompat.getColor(getContext(), R.color.soundsystem_little_spectrum_elapse_central_white), smallSpectrumSize, 2, true);
        littleSpectrums[1].setRenderMode(0);
        littleSpectrums[1].setSpectrumBackgroundColor(0);
        littleSpectrums[1].setOnCurrentTimeOnTrackListener(this.currentTimeListener);
        // The large spectrum follows only the active deck, with that deck's band colors;
        // onDeckChanged moves it to another deck later.
        int activeDeck = deckSelector.getActiveDeck();
        largeSpectrum = (LargeSpectumGlSurfaceView) findViewById(R.id.top_bar_large_spectrum);
        largeSpectrum.initWithDeckId(activeDeck, activeDeck == 0 ? lowOrangeColor : lowWhiteColor, activeDeck == 0 ? medOrangeColor : medWhiteColor, activeDeck == 0 ? highOrangeColor : highWhiteColor, ContextCompat.getColor(getContext(), R.color.windowBackground), true);
        largeSpectrum.setZOrderOnTop(true);
    }

    /**
     * animateInfoSlide replaces the target and float values before each start. The slide lasts 300
     * ms after a 1500 ms delay, and InfoSlideListener makes the target visible when it begins.
     */
    private void initSlideAnimator() {
        slideAnimator = ObjectAnimator.ofFloat(infoContainers[0], "translationX", new float[]{0.0f, 0.0f});
        slideAnimator.setDuration(300);
        slideAnimator.setStartDelay(1500);
        slideAnimator.addListener(new InfoSlideListener());
        slideAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Runs once per deck, because the pending flag is cleared right after start and later calls
     * return at once. Deck 0 starts shifted left and deck 1 shifted right by the first
     * placeholder's measured width, both ending at 0. For example, a width of 400 slides deck 0
     * from -400 to 0. Before layout the measured width is 0, giving no visible movement.
     */
    public void animateInfoSlide(int deckId) {
        if (!deckAnimationPending[deckId]) {
            return;
        }
        if (deckId == 0) {
            slideAnimator.setFloatValues(new float[]{(float) (-emptyDeckViews[0].getMeasuredWidth()), 0.0f});
        } else {
            slideAnimator.setFloatValues(new float[]{(float) emptyDeckViews[0].getMeasuredWidth(), 0.0f});
        }
        // Because one animator serves both decks, the target set here decides which container
        // InfoSlideListener reveals.
        slideAnimator.setTarget(infoContainers[deckId]);
        slideAnimator.start();
        deckAnimationPending[deckId] = false;
    }

    // Spectrums are redrawn on every third tick only.
    public void requestSpectrumRender(long renderCount) {
        // For example, counts 3, 6 and 9 render while 4 and 5 do not. A phone renders its dual
        // view, and a tablet renders both little spectrums and the large one.
        if (!isTablet && renderCount % 3 == 0) {
            dualSpectrum.requestRender();
        } else if (renderCount % 3 == 0) {
            littleSpectrums[0].requestRender();
            littleSpectrums[1].requestRender();
            largeSpectrum.requestRender();
        }
    }

    /**
     * Spins only while the deck still awaits its slide-in, and then also spins the other deck's
     * vinyl if that deck is pending too; once animateInfoSlide clears the flag, calls do nothing.
     */
    public void startVinylAnimation(int deckId) {
        if (deckAnimationPending[deckId]) {
            vinylViews[deckId].startSpin();
            int otherDeck = deckId == 0 ? 1 : 0;
            if (deckAnimationPending[otherDeck]) {
                vinylViews[otherDeck].startSpin();
            }
        }
    }

    /**
     * With animate true, the values go straight to the views: the time label resets to zero and
     * the duration is stored for formatTime. With animate false, they are only kept for
     * restoreTrackInfo, and the only visible change is the deck selection above.
     */
    public void setTrackInfo(int deckId, String trackName, String artistName, String trackArtworkPath, double duration, boolean animate) {
        if (deckAnimationPending[deckId]) {
            selectDeck(deckId);
        }
        if (animate) {
            currentTimeViews[deckId].setText(AppUtils.formatDuration(0));
            // Artist labels exist only in the phone layout, so tablets skip them in both branches.
            if (!isTablet) {
                artistNameViews[deckId].setText(artistName);
            }
            trackNameViews[deckId].setText(trackName);
            vinylViews[deckId].showCover(trackArtworkPath);
            deckDurations[deckId] = (int) duration;
            return;
        }
        if (!isTablet) {
            artistNames[deckId] = artistName;
        }
        trackNames[deckId] = trackName;
        coverImages[deckId] = trackArtworkPath;
        pendingDurations[deckId] = (int) duration;
    }

    public void setProgressVisibility(int deckId, int visibility) {
        progressBars[deckId].setVisibility(visibility);
    }

    /**
     * Progress is a whole percentage of the duration, truncated; for example, 30000 of 120000 ms
     * gives 25. A zero duration gives NaN or infinity from the float division, which Java casts to
     * 0 or Integer.MAX_VALUE.
     */
    public void updateProgress(int deckId, long timeInMs, long durationInMs) {
        progressBars[deckId].setProgress((int) (100.0f * (((float) timeInMs) / ((float) durationInMs))));
    }

    /**
     * Rebuilds each spectrum color with the same RGB and an alpha of 255 times the value,
     * truncated; 0.5 gives 127. The little spectrum colors are always orange for deck 0 and white
     * for deck 1. deckId only picks the large spectrum's bands: zoomable-spectrum colors for deck
     * 0 and vinyl-spectrum colors for any other id.
     */
    public void setSpectrumAlpha(int deckId, float alpha) {
        int a = (int) (255.0f * alpha);
        int spectrumLittleBaseColor = ContextCompat.getColor(getContext(), R.color.soundsystem_little_spectrum_elapse_central_orange);
        int remainingBaseColor = Color.parseColor("#FF74767D");
        int spectrumBackgroundColor = Color.argb(a, Color.red(spectrumLittleBaseColor), Color.green(spectrumLittleBaseColor), Color.blue(spectrumLittleBaseColor));
        int remainingColor = Color.argb(a, Color.red(remainingBaseColor), Color.green(remainingBaseColor), Color.blue(remainingBaseColor));
        int littleWhiteBaseColor = ContextCompat.getColor(getContext(), R.color.soundsystem_little_spectrum_elapse_central_white);
        remainingBaseColor = Color.parseColor("#FF74767D");
        int spectrumWhiteColor = Color.argb(a, Color.red(littleWhiteBaseColor), Color.green(littleWhiteBaseColor), Color.blue(littleWhiteBaseColor));
        int spectrumWhiteRemainingColor = Color.argb(a, Color.red(remainingBaseColor), Color.green(remainingBaseColor), Color.blue(remainingBaseColor));
        if (isTablet) {
            int orangeLargeSpectrumLowColor;
            int orangeLargeSpectrumMediumColor;
            int orangeLargeSpectrumHighColor;
            if (deckId == 0) {
                int zoomSpectrumLowBaseColor = ContextCompat.getColor(getContext(), R.color.soundsystem_zoomable_spectrum_low_freq);
                orangeLargeSpectrumLowColor = Color.argb(a, Color.red(zoomSpectrumLowBaseColor), Color.green(zoomSpectrumLowBaseColor), Color.blue(zoomSpectrumLowBaseColor));
                int zoomSpectrumMediumBaseColor = ContextCompat.getColor(getContext(), R.color.soundsystem_zoomable_spectrum_med_freq);
                orangeLargeSpectrumMediumColor = Color.argb(a, Color.red(zoomSpectrumMediumBaseColor), Color.green(zoomSpectrumMediumBaseColor), Color.blue(zoomSpectrumMediumBaseColor));
                int zoomSpectrumHighBaseColor = ContextCompat.getColor(getContext(), R.color.soundsystem_zoomable_spectrum_high_freq);
                orangeLargeSpectrumHighColor = Color.argb(a, Color.red(zoomSpectrumHighBaseColor), Color.green(zoomSpectrumHighBaseColor), Color.blue(zoomSpectrumHighBaseColor));
            } else {
                int vinylLargeSpectrumLowBaseColor = ContextCompat.getColor(getContext(), R.color.vinyl_spectrum_low_freq);
                orangeLargeSpectrumLowColor = Color.argb(a, Color.red(vinylLargeSpectrumLowBaseColor), Color.green(vinylLargeSpectrumLowBaseColor), Color.blue(vinylLargeSpectrumLowBaseColor));
                int vinylLargeSpectrumMediumBaseColor = ContextCompat.getColor(getContext(), R.color.vinyl_spectrum_med_freq);
                orangeLargeSpectrumMediumColor = Color.argb(a, Color.red(vinylLargeSpectrumMediumBaseColor), Color.green(vinylLargeSpectrumMediumBaseColor), Color.blue(vinylLargeSpectrumMediumBaseColor));
                int vinylLargeSpectrumHighBaseColor = ContextCompat.getColor(getContext(), R.color.vinyl_spectrum_high_freq);
                orangeLargeSpectrumHighColor = Color.argb(a, Color.red(vinylLargeSpectrumHighBaseColor), Color.green(vinylLargeSpectrumHighBaseColor), Color.blue(vinylLargeSpectrumHighBaseColor));
            }
            largeSpectrum.setLowFreqColor(orangeLargeSpectrumLowColor);
            largeSpectrum.setMedFreqColor(orangeLargeSpectrumMediumColor);
            largeSpectrum.setHighFreqColor(orangeLargeSpectrumHighColor);
            littleSpectrums[0].setWaveFormColor(spectrumBackgroundColor);
            littleSpectrums[0].setRemainingColor(remainingColor);
            littleSpectrums[1].setWaveFormColor(spectrumWhiteColor);
            littleSpectrums[1].setRemainingColor(spectrumWhiteRemainingColor);
            return;
        }
        // Phones give the same alphas to the dual view, with the orange pair on the top half and
        // the white pair on the bottom.
        dualSpectrum.setTopWaveFormColor(spectrumBackgroundColor);
        dualSpectrum.setTopRemainingColor(remainingColor);
        dualSpectrum.setBottomWaveFormColor(spectrumWhiteColor);
        dualSpectrum.setBottomRemainingColor(spectrumWhiteRemainingColor);
    }

    /**
     * Uses backgroundAlphaAnimator and largeSpectrum, which are created only on tablet. It replays
     * the 0 to 255 background fade and moves the large spectrum to the newly active deck with that
     * deck's band colors.
     */
    public void onDeckChanged() {
        backgroundAlphaAnimator.start();
        int activeDeck = deckSelector.getActiveDeck();
        largeSpectrum.setDeckId(activeDeck);
        if (activeDeck == 0) {
            largeSpectrum.setLowFreqColor(lowOrangeColor);
            largeSpectrum.setMedFreqColor(medOrangeColor);
            largeSpectrum.setHighFreqColor(highOrangeColor);
            return;
        }
        largeSpectrum.setLowFreqColor(lowWhiteColor);
        largeSpectrum.setMedFreqColor(medWhiteColor);
        largeSpectrum.setHighFreqColor(highWhiteColor);
    }

    /**
     * Applies the values kept by setTrackInfo with animate false: the label goes back to zero, the
     * stored name, cover and duration are shown, and hideProgress runs. Before any such call, the
     * arrays hold null and 0.
     */
    public void restoreTrackInfo(int deckId) {
        currentTimeViews[deckId].setText(AppUtils.formatDuration(0));
        trackNameViews[deckId].setText(trackNames[deckId]);
        vinylViews[deckId].showCover(coverImages[deckId]);
        deckDurations[deckId] = pendingDurations[deckId];
        hideProgress(deckId);
        if (!isTablet) {
            artistNameViews[deckId].setText(artistNames[deckId]);
        }
    }

    /**
     * Registers the same four observers on both controllers at each attach, and
     * onDetachedFromWindow removes exactly these, so registrations stay paired across
     * reattachment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < 2; i++) {
            deckControllers[i].addLoopObserver(this);
            deckControllers[i].addPlayingStatusObserver(this);
            deckControllers[i].addScratchObserver(this);
            deckControllers[i].addAnalyseObserver(this);
        }
    }

    /**
     * Only the tablet layout sets this view as click listener, for the tutorials and overflow
     * buttons; with no options listener set, a click does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_overflow:
                if (optionsListener != null) {
                    optionsListener.onOverflowClicked();
                    return;
                }
                return;
            case R.id.top_bar_tutorials:
                if (optionsListener != null) {
                    optionsListener.onTutorialsClicked();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * largeSpectrum is null on phones, so only tablets forward this event; false is returned to
     * the sound system in every case.
     */
    @Override
    public boolean onComputationComplete(float maxMagnitude, float[] pixelValues, SSDeckController originDeckController) {
        if (largeSpectrum != null) {
            largeSpectrum.onComputationComplete();
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        for (int i = 0; i < 2; i++) {
            deckControllers[i].removeLoopObserver(this);
            deckControllers[i].removePlayingStatusObserver(this);
            deckControllers[i].removeScratchObserver(this);
            deckControllers[i].removeAnalyseObserver(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLoopActiveChanged(boolean active, SSDeckController originDeckController) {

    }

    @Override
    public void onLoopInChanged(double loopInPosition, SSDeckController originDeckController) {

    }

    @Override
    public void onLoopOutChanged(double loopOutPosition, SSDeckController originDeckController) {

    }

    @Override
    public void onBrakeInActiveChanged(boolean isActive, SSDeckController originDeckController) {
    }

    @Override
    public void onBrakeInDurationChanged(float durationMs, SSDeckController originDeckController) {
    }

    @Override
    public void onBrakeOutActiveChanged(boolean isActive, SSDeckController originDeckController) {
    }

    @Override
    public void onBrakeOutDurationChanged(float durationMs, SSDeckController originDeckController) {
    }

    /**
     * post runs the label update on the view's UI thread. In elapsed mode the label shows zero,
     * and in remaining mode it shows the deck's full duration.
     */
    @Override
    public void onEndOfMusic(SSDeckController deckController) {
        final int deckId = deckController.getDeckIdentifier();
        post(new Runnable() {
            @Override
            public void run() {
                ContainerTopBar.this.currentTimeViews[deckId].setText(AppUtils.formatDuration(ContainerTopBar.this.elapsedTimeMode ? 0 : ContainerTopBar.this.deckDurations[deckId]));
            }
        });
    }

    @Override
    public void onInertiaFactorChanged(float factor, SSDeckController originDeckController) {
    }

    @Override
    public void onLoopJumpModeChanged(int jumpMode, SSDeckController originDeckController) {
    }

    @Override
    public void onMuteSourceActiveChanged(boolean isActive, SSDeckController originDeckController) {
    }

    /**
     * Looks up both decks' views after inflation. infoContainers is filled here but was allocated
     * in initView, and isTablet, also set there, decides whether the click listeners and two
     * placeholders exist. The slide animator is built last because it targets infoContainers[0].
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        trackNameViews = new TextView[2];
        artistNameViews = new TextView[2];
        currentTimeViews = new TextView[2];
        vinylViews = new VinylAndCover[2];
        progressBars = new ProgressBar[2];
        progressBars[0] = (ProgressBar) findViewById(R.id.progressbar_deck_a);
        progressBars[1] = (ProgressBar) findViewById(R.id.progressbar_deck_b);
        // SRC_ATOP tints each progress drawable with its deck's primary color while keeping the
        // drawable's shape.
        progressBars[0].getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.primary_deck_a), PorterDuff.Mode.SRC_ATOP);
        progressBars[1].getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.primary_deck_b), PorterDuff.Mode.SRC_ATOP);
        currentTimeViews[0] = (TextView) findViewById(R.id.tv_current_time_deck_a);
        currentTimeViews[1] = (TextView) findViewById(R.id.tv_current_time_deck_b);
        artistNameViews[0] = (TextView) findViewById(R.id.tv_artist_name_deck_a);
        artistNameViews[1] = (TextView) findViewById(R.id.tv_artist_name_deck_b);
        trackNameViews[0] = (TextView) findViewById(R.id.tv_track_name_deck_a);
        trackNameViews[1] = (TextView) findViewById(R.id.tv_track_name_deck_b);
        vinylViews[0] = (VinylAndCover) findViewById(R.id.top_bar_vinyl_and_cover_deck_a);
        vinylViews[1] = (VinylAndCover) findViewById(R.id.top_bar_vinyl_and_cover_deck_b);
        infoContainers[0] = (ViewGroup) findViewById(R.id.container_info_deck_a);
        infoContainers[1] = (ViewGroup) findViewById(R.id.container_info_deck_b);
        if (isTablet) {
            findViewById(R.id.top_bar_tutorials).setOnClickListener(this);
            findViewById(R.id.top_bar_overflow).setOnClickListener(this);
            emptyDeckViews = new FrameLayout[2];
            emptyDeckViews[0] = (FrameLayout) findViewById(R.id.container_empty_deck_a);
            emptyDeckViews[1] = (FrameLayout) findViewById(R.id.container_empty_deck_b);
        } else {
            emptyDeckViews = new FrameLayout[1];
            emptyDeckViews[0] = (FrameLayout) findViewById(R.id.container_empty_deck);
        }
        initSlideAnimator();
    }

    @Override
    public void onQuickStartFactorChanged(float speedRatio, SSDeckController originDeckController) {
    }

    /**
     * Reads both controllers instead of the reported status, so the decision covers both decks:
     * polling stops once nothing plays and no scratch is active, and it is posted when a deck
     * plays and no poll is marked running.
     */
    @Override
    public void onPlayingStatusDidChange(boolean isPlaying, SSDeckController originDeckController) {
        boolean[] playing = new boolean[]{this.deckControllers[0].getIsPlaying(), this.deckControllers[1].getIsPlaying()};
        if (this.timerRunning && !playing[0] && !playing[1] && !this.scratchActive) {
            removeCallbacks(this.progressUpdater);
            this.timerRunning = false;
        } else if (!this.timerRunning && (playing[0] || playing[1])) {
            post(this.progressUpdater);
        }
    }

    @Override
    public void onScratchActiveChanged(boolean isActive, SSDeckController originDeckController) {
        boolean anyPlaying;
        this.scratchActive = !this.scratchActive;
        if (this.deckControllers[0].getIsPlaying() || this.deckControllers[1].getIsPlaying()) {
            anyPlaying = true;
        } else {
            anyPlaying = false;
        }
        // When scratchActive becomes true and no poll is marked running, the poll is posted. When
        // it becomes false, with no deck playing and a poll marked running, the poll is removed.
        if (this.scratchActive && !this.timerRunning) {
            post(this.progressUpdater);
        } else if (!this.scratchActive && this.timerRunning && !anyPlaying) {
            removeCallbacks(this.progressUpdater);
            this.timerRunning = false;
        }
    }

    @Override
    public void onScratchModeChanged(int scratchMode, SSDeckController originDeckController) {
    }

    @Override
    public void onScratchSmoothnessFactorChanged(float smoothFactor, SSDeckController originDeckController) {
    }

    @Override
    public boolean onAllDataExtracted(SSDeckController originDeckController) {
        return false;
    }

    @Override
    public boolean onComputationStarted(SSDeckController originDeckController) {
        return false;
    }

    /**
     * Acts only on a visible bar, filling it to 100 before hiding; a bar shown again displays full
     * until updateProgress writes a new value.
     */
    public void hideProgress(int deckId) {
        if (progressBars[deckId].getVisibility() == VISIBLE) {
            progressBars[deckId].setProgress(100);
            progressBars[deckId].setVisibility(GONE);
        }
    }

    /**
     * Called by backgroundAlphaAnimator through its backgroundAlpha property. The active deck's
     * backgrounds get the value and the inactive deck's get 255 minus it; for example, 100 gives
     * 100 and 155. Decks still awaiting their slide-in are skipped.
     */
    public void setBackgroundAlpha(int alpha) {
        int activeDeck = deckSelector.getActiveDeck();
        int inactiveDeck = deckSelector.getInactiveDeck();
        if (!deckAnimationPending[activeDeck]) {
            infoContainers[activeDeck].getBackground().setAlpha(alpha);
            vinylViews[activeDeck].getBackground().setAlpha(alpha);
        }
        if (!deckAnimationPending[inactiveDeck]) {
            infoContainers[inactiveDeck].getBackground().setAlpha(255 - alpha);
            vinylViews[inactiveDeck].getBackground().setAlpha(255 - alpha);
        }
    }

    public void setOnClickOptionsTopBarListener(TopBarOptionsListener listener) {
        optionsListener = listener;
    }

    /**
     * Pauses whichever spectrum views this layout type created, checking each for null first.
     */
    public void pauseSpectrums() {
        if (isTablet) {
            if (littleSpectrums[0] != null) {
                littleSpectrums[0].onPause();
            }
            if (littleSpectrums[1] != null) {
                littleSpectrums[1].onPause();
            }
            if (largeSpectrum != null) {
                largeSpectrum.onPause();
                return;
            }
            return;
        }
        if (dualSpectrum != null) {
            dualSpectrum.onPause();
        }
    }

    public void resumeSpectrums() {
        // The time display mode is re-read from preferences on every resume, so a changed setting
        // applies from the next label written after resuming.
        elapsedTimeMode = timeDisplayPrefs.isElapsedTimeMode();
        if (isTablet) {
            if (littleSpectrums[0] != null) {
                littleSpectrums[0].onResume();
            }
            if (littleSpectrums[1] != null) {
                littleSpectrums[1].onResume();
            }
            if (largeSpectrum != null) {
                largeSpectrum.onResume();
                return;
            }
            return;
        }
        if (dualSpectrum != null) {
            dualSpectrum.onResume();
        }
    }

    /**
     * Opens the library to load a track on the given deck, as a tap on its vinyl does.
     */
    public void openLibrary(int deckId) {
        vinylViews[deckId].openLibrary();
    }

    /**
     * Keeps the audio latency mode reported after the audio setup.
     */
    public void setLatencyMode(int latencyMode) {
        this.latencyMode = latencyMode;
    }

    public int getLatencyMode() {
        return latencyMode;
    }

    public void refreshVinyl(int deckId) {
        vinylViews[deckId].refresh();
    }

    /**
     * The deck to reveal is found by comparing the shared animator's target with deck 0's
     * container; any other target counts as deck 1. The container becomes visible only when the
     * delayed animation actually starts.
     */
    private class InfoSlideListener extends AnimatorListenerAdapter {
        private InfoSlideListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            int revealedDeck;
            if (ContainerTopBar.this.slideAnimator.getTarget() == ContainerTopBar.this.infoContainers[0]) {
                revealedDeck = 0;
            } else {
                revealedDeck = 1;
            }
            ContainerTopBar.this.infoContainers[revealedDeck].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the overflow and tutorials taps forwarded by onClick; it is set through
     * setOnClickOptionsTopBarListener and may stay null.
     */
    public interface TopBarOptionsListener {
        void onOverflowClicked();

        void onTutorialsClicked();
    }
}
