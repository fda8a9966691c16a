/*
 * Hosts the two-deck scratch screen. It binds two deck controllers and one turntable controller
 * from the sound system, then keeps the vinyl view, the pitch/volume slider and the play, deck and
 * option buttons in step with their observer callbacks. A deck switch runs three ObjectAnimators,
 * which call setChangeDeckFade, setScaleDeckBtn and setTranslationX by reflection; the active deck
 * changes only at the fade's midpoint. USB devices reported by the presenter become timecode or
 * external-audio sources, and while one is active the timecode deck's pitch and play buttons are
 * locked. Recording runs through the turntable with a one-second timer and ends in a
 * RecordSaveTask, while download listeners and a PlatineReceiver share deckDownloading and
 * deckDownloadState to decide how each deck's track info is shown.
 */
package com.renvoza.edjingscratch.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.resources.AppSettings;
import app.dranera.TrackManager;
import app.util.AppUtils;
import app.util.AudioFocusHandler;
import app.util.CompositeProgressListener;
import app.util.DeckResetManager;
import app.util2.DisplayUtils;
import app.core.util.record.RecordChecker;
import app.seldenor.ui.SeldenorMainActivity;
import app.seldenor.listener.SeldeNorEventListener;
import app.seldenor.listener.SeldeNorJobListener;
import app.seldenor.manager.SeldeNor;
import app.mixer.FaderRole;
import app.bluetooth.Preconditions;
import app.deck.DeckState;
import app.seldenor.di.Seldenor;
import app.preferences.SettingsStore;

import com.belberio.android.sdk.multisource.datamodels.Data;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSExternalAudioObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSGainObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSLoadAudioItemObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPitchObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSRecordObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSTimecodeObserver;
import com.belberio.android.sdk.soundsystem.library.ui.TickerThread;
import com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl.ScratchVinylGlSurfaceView;
import com.belberio.android.sdk.soundsystem.library.usb.UsbDevicesPresenter;
import com.belberio.android.sdk.soundsystem.library.usb.UsbDevicesPresenterImpl;
import com.belberio.android.sdk.soundsystem.library.usb.UsbDevicesUtils;
import com.belberio.android.sdk.soundsystem.library.usb.UsbDevicesView;
import com.belberio.android.sdk.soundsystem.library.utils.SSRecordUtils;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPitchMode;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.receivers.PlatineReceiver;
import com.renvoza.core.receivers.TimerObsReceiver;
import com.renvoza.core.ui.ToggleImageButton;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.renvoza.edjingscratch.activities.base.PlatineActivityComponent;
import com.renvoza.edjingscratch.chromecustomtab.CustomTabsLauncher;
import com.renvoza.edjingscratch.config.RenvozaScratchComponent;
import com.renvoza.edjingscratch.dialogs.AudioTroubleshootingDialogFragment;
import com.renvoza.edjingscratch.dialogs.NoSeldenorDetectedDialogFragment;
import com.renvoza.edjingscratch.dialogs.TimecodeDetectedDialogFragment;
import com.renvoza.edjingscratch.fxpanel.FxPanel;
import com.renvoza.edjingscratch.services.RunningNotificationService;
import com.renvoza.edjingscratch.settings.ScratchSettingsActivity;
import com.renvoza.edjingscratch.topbar.ContainerTopBar;
import com.renvoza.edjingscratch.tutorial.Tutorial;
import com.renvoza.edjingscratch.tutorial.TutorialListActivity;
import com.renvoza.edjingscratch.tutorial.TutorialRepository;
import com.renvoza.edjingscratch.ui.DualModeSlider;
import com.renvoza.edjingscratch.ui.EglConfigChooser;
import com.renvoza.edjingscratch.ui.IndicatorCrossfader;
import com.renvoza.edjingscratch.ui.MasterCroppedLinearLayout;
import com.renvoza.edjingscratch.ui.RecordViewHandler;
import com.renvoza.edjingscratch.ui.ResetCurvedButton;
import com.renvoza.edjingscratch.ui.ScratchRepere;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import retrofit.RetrofitError;

/**
 * The activity registers itself with the deck and turntable controllers in initDecks and with the
 * seldenor manager in onCreate. It is also the click and checked-change listener for its own
 * buttons, so most methods below are callbacks reached through these interfaces.
 */
public class PlatineActivity extends PlatineActivityComponent implements CompoundButton.OnCheckedChangeListener, SSPitchObserver, SSGainObserver, SSLoadAudioItemObserver, ConfirmationDialogFragment.ConfirmationCallback, SSRecordObserver, SSPlayingStatusObserver, View.OnClickListener, ContainerTopBar.TopBarOptionsListener, SeldeNorJobListener, SeldeNorEventListener, NoSeldenorDetectedDialogFragment.NoSeldenorCallback, TimecodeDetectedDialogFragment.TimecodeCallback, AudioTroubleshootingDialogFragment.AudioTroubleshootingCallback, UsbDevicesView, SSTimecodeObserver, SSExternalAudioObserver {
    /**
     * Extra read back by showStartingMessage; launch stores it even when null, and then no message
     * is shown.
     */
    private static final String EXTRA_STARTING_MESSAGE_ID = "PlatineActivity.INTENT_EXTRA_STARTING_MESSAGE_ID";
    private static final String TIMECODE_AUDIO_TROUBLESHOOTING_DIALOG_FRAGMENT_TAG = "AudioTroubleShootingDialogFragment";
    private static final String TIMECODE_DETECTED_DIALOG_FRAGMENT_TAG = "TimecodeDetectedDialogFragment";
    /**
     * Only this request code is acted on in onActivityResult.
     */
    private static final int USB_SETUP_REQUEST_CODE = 1;
    /**
     * Notification slot shared with RecordSaveTask, so the ongoing save notification, the finished
     * one and the cancel on failure all address the same entry.
     */
    static final int RECORD_NOTIFICATION_ID = 56;
    static final int REQUEST_CODE_LOAD = 0;
    /**
     * Tick period of the render ticker: 32 ms gives about 31 redraws of the vinyl, spectrum and
     * needle per second (1000 / 32 = 31.25).
     */
    static final long TICKER_THREAD_TIME_IN_MS = 32;
    /**
     * Request codes passed to dialogs and matched in onPositiveClicked, or handed to
     * DeckResetManager for load errors.
     */
    private static final int REQUEST_CLOSE_APP = 999;
    private static final String NO_SELDENOR_DIALOG_TAG = "NoSeldenorDetectedDialogFragment";
    private static final int REQUEST_ERROR_LOADING_TRACK = 997;
    private static final int REQUEST_SHOW_TIMECODE_PROMPT = 666;
    /**
     * Full scale of the selected option or deck button; the other button gets optionSliderScale or
     * deckButtonScale plus 1 minus the current scale.
     */
    private static final float PITCH_BUTTON_SCALE_MAX = 1f;
    private static final float DECK_BUTTON_SCALE_MAX = 1f;
    /**
     * These two values are both DualModeSlider mode numbers and indexes into optionSliderButtons,
     * so slot 0 is the pitch button and slot 1 the volume button.
     */
    private static final int PITCH_MODE = 0;
    private static final int VOLUME_MODE = 1;
    private UsbDevicesPresenter usbPresenter;
    private TickerThread tickerThread;
    TrackManager multisourceManager;
    Seldenor usbAudioHelper;
    SettingsStore scratchSettings;
    private TextView newTutorialIndicator;
    /**
     * Set only when onCreate bails out before initialisation; onDestroy then skips every teardown
     * step, since the fields it would touch were never assigned.
     */
    private boolean soundSystemCrashed;
    /**
     * Records which half of the deck fade is running, so setChangeDeckFade calls selectDeck once
     * when the value first passes 0.5 and not on every frame.
     */
    private boolean deckFadeActive;
    /**
     * Per deck, true until a downloaded file has been loaded on it. While true, pressing play
     * opens the library instead, and the load receiver marks the track info as loading.
     */
    private boolean[] deckDownloading;
    private SSDefaultDeckController[] decks;
    private SSTurntableInterface turntable;
    private AudioManager audioManager;
    /**
     * Per-deck flags, cleared when a seldenor owns that deck's gain or pitch; refreshSliderLocks
     * rebuilds both from scratch each time.
     */
    private boolean gainEnabled[] = new boolean[]{true, true}, pitchEnabled[] = new boolean[]{true, true};
    private AudioFocusHandler audioFocusListener;
    CustomTabsLauncher customTabManager;
    private String moreInfoUrl;
    /**
     * Set by mixSharedReceiver while another screen is in front and consumed by onResume, so the
     * shared snackbar appears on this screen.
     */
    private boolean mixSharedPending;
    // Record
    private boolean recording;
    // Record UI
    View recordContainer;
    /**
     * Seconds since recording started, advanced by recordTimerRunnable and reset to 0 when
     * recording stops.
     */
    private int recordSeconds;
    // View
    boolean isTablet;
    DeckState deckSelector;
    RecordViewHandler recordView;
    ProgressBar saveProgressBar;
    private ToggleImageButton fxOpenButton;
    private ScratchRepere scratchRepere;
    private ScratchVinylGlSurfaceView vinylView;
    private FxPanel fxPanel;
    // Animators
    private ObjectAnimator vinylTranslateAnimator, deckFadeAnimator, optionScaleAnimator, deckScaleAnimator, fxPanelSlideIn, fxPanelSlideOutIn;
    // Containers / Slider
    private DualModeSlider pitchVolSlider;
    private ToggleImageButton[] optionSliderButtons;
    private ResetCurvedButton resetButton;
    private IndicatorCrossfader crossfaderIndicator;
    // Deck Players
    private ToggleButton[] deckButtons;
    private ToggleImageButton[] playDeckButtons;
    // Timecode
    private ObjectAnimator unloadFadeAnimator;
    /**
     * Timecode deck index and vinyl type. The lock updates reread them from default
     * SharedPreferences and onTimecodeSetup sets them directly. The deck index indexes the
     * two-element button arrays, so it must be 0 or 1.
     */
    private int timecodeDeck, timecodeVinylType;
    /**
     * pendingUsbDevice is held from the start of unloadFadeAnimator until it ends;
     * troubleshootingUsbDevice is a compatible device waiting for the troubleshooting dialog to
     * close or a headset to be plugged.
     */
    private UsbDevice pendingUsbDevice, troubleshootingUsbDevice;
    private HeadsetPlugReceiver headsetReceiver;
    /**
     * Scales of the unselected buttons, read from float resources in onCreate; the scale animators
     * run from these up to full size.
     */
    private float optionSliderScale, deckButtonScale;
    /**
     * fxPanelWidth is the FX panel's slide distance; pendingDeckIndex is the deck whose button
     * grows while deckScaleAnimator runs.
     */
    private int fxPanelWidth, pendingDeckIndex;
    /**
     * Set when a connect snackbar is shown, so updatePlugStatus shows a disconnect snackbar only
     * after a successful connect, and only once.
     */
    private boolean timecodeNotified;
    /**
     * Both handlers are built with the activity on the main thread, so their runnables touch views
     * there. mainHandler runs the record timer and the delayed mix message; messageHandler runs
     * the starting message and seldenor job updates.
     */
    private final Handler mainHandler = new Handler(), messageHandler = new Handler();
    private final Runnable recordTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued before the UI update, so the timer keeps running once a
            // second until removeCallbacks in setRecording(false) or onDestroy. The title changes
            // only while the turntable reports it is recording, e.g. after 65 ticks it shows
            // formatDuration(65000).
            recordSeconds++;
            mainHandler.postDelayed(this, 1000);
            if (turntable.getIsRecording()) {
                TimerObsReceiver.sendUpdateTimeRecord(PlatineActivity.this, recordSeconds);
                recordView.setTitle(AppUtils.formatDuration(recordSeconds * 1000));
            }
        }
    };
    /**
     * Button offsets captured when deckScaleAnimator ends; setScaleDeckBtn measures its new
     * offsets from their absolute values.
     */
    private float[] deckButtonTranslations;
    /**
     * Per-deck download handshake: onFileCompleted sets 1; onFileReady turns 1 into 0, or sets -1
     * when no completion came first; onAddTrackToDeck turns -1 back into 0 after using it.
     */
    private int[] deckDownloadState = new int[2];
    private ImageView tutorialsButton;
    /**
     * The same instances are kept so onDestroy can remove them from the track manager.
     */
    private DownloadListener[] deckDownloadListeners;
    private PlatineReceiver deckLoadReceiver = new PlatineReceiver(this) {
        @Override
        public void onAddTrackToDeck(int deckId, String trackTitle, String trackArtist, String trackCover, double trackTotalDuration, String trackId, boolean isValidRecord, boolean isDataDownload) {
            // isRecordLoading ends up true in three cases: the deck is still flagged as
            // downloading and this is not a data download; this is a data download; or onFileReady
            // left the state at -1.
            boolean isRecordLoading = false;
            if (deckDownloading[deckId]) {
                if (!isDataDownload) {
                    isRecordLoading = true;
                }
            }

            if (isDataDownload
                    || deckDownloadState[deckId] == -1) {
                isRecordLoading = true;
            }

            // Consuming the -1 here means only the first add after such a file load is flagged
            // this way.
            if (deckDownloadState[deckId] == -1) {
                deckDownloadState[deckId] = 0;
            }

            topBar.setTrackInfo(deckId, trackTitle, trackArtist, trackCover, trackTotalDuration, isRecordLoading);
            topBar.animateInfoSlide(deckId);

            // A completed data download clears the deck's downloading flag, so its play button
            // starts playing instead of opening the library.
            if (isDataDownload) {
                deckDownloading[deckId] = false;
            }

            // The FX panel shows the new track's cover for that deck.
            fxPanel.setCover(deckId, trackCover);
        }

        @Override
        public void onTrackDownloading(int deckId) {
            super.onTrackDownloading(deckId);
        }
    };
    // Notified when a recorded mix has been shared
    private BroadcastReceiver mixSharedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("MixActivity.EXTRA.RECORD_SHARED_KIND")) {
                int recordKind = intent.getIntExtra("MixActivity.EXTRA.RECORD_SHARED_KIND", -1);

                // Only kinds 4 and 3 raise the flag; any other kind, or a missing extra, is
                // ignored.
                if (recordKind == 4 || recordKind == 3) {
                    mixSharedPending = true;
                }
            }
        }
    };
    private ContainerTopBar topBar;
    private int[] deckButtonWidths;
    private int[] optionButtonWidths;
    private float[] optionButtonTranslations;
    /**
     * Maps the disabled-button type sent by the FX panel to a hint snackbar; each of 0, 1 and 2
     * has its own message, and any other value shows nothing.
     */
    private BroadcastReceiver fxClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("FxPanel.EXTRA_CLICK_BUTTON_TYPE")) {
                int kind = intent.getIntExtra("FxPanel.EXTRA_CLICK_BUTTON_TYPE", -1);

                if (kind == 1) {
                    Snackbar.make(vinylView, R.string.toast_load_track_loop, Snackbar.LENGTH_SHORT).show();
                } else if (kind == 2) {
                    Snackbar.make(vinylView, R.string.toast_bpm_calculation, Snackbar.LENGTH_SHORT).show();
                } else if (kind == 0) {
                    Snackbar.make(vinylView, R.string.toast_load_track_cue, Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Starts the screen with an optional starting message. A Context that is the Application has
     * no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start an activity from it.
     */
    public static void launch(Context context, String startingMessageId) {
        Preconditions.checkNotNull(context);
        Intent intent = new Intent(context, PlatineActivity.class);
        intent.putExtra(EXTRA_STARTING_MESSAGE_ID, startingMessageId);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the sound system is not started, the activity has already redirected to
        // LoadingActivity and finished, so it returns before any field is set.
        if (redirectIfSoundSystemStopped()) {
            return;
        }

        // Decks and turntable are bound before the views, because the slider listeners, lock
        // updates and animators set up below call into them.
        initDecks();
        setContentView(R.layout.activity_platine);
        Resources resources = getResources();
        isTablet = resources.getBoolean(R.bool.isTablet);

        multisourceManager = TrackManager.getInstance(this);

        // The two scales are stored as float resources and read through a TypedValue.
        TypedValue typedValue = new TypedValue();
        resources.getValue(R.dimen.scale_slider_button_mode, typedValue, true);
        optionSliderScale = typedValue.getFloat();
        resources.getValue(R.dimen.scale_deck_button, typedValue, true);
        deckButtonScale = typedValue.getFloat();

        // Allocated before the init calls whose pre-draw and animator-end callbacks fill them.
        deckButtonWidths = new int[2];
        deckButtonTranslations = new float[2];
        optionButtonWidths = new int[2];
        optionButtonTranslations = new float[2];

        // Init top bar
        initTopBar();

        findScratchViews();
        // The overflow button exists only in the phone layout; tablets reach settings through the
        // top bar listener.
        if (!isTablet) {
            initOverflowButton();
        }
        initDeckButtons();
        initPlayButtons();
        initPitchVolSlider();
        initFxPanelAnimators();
        initDeckScaleAnimator();
        initOptionScaleAnimator();
        initDeckUnloadAnimator();
        // Layout has not run yet, so the measured widths are still 0 and setScaleDeckBtn applies
        // only the scales. Deck A starts at full size and checked, deck B at deckButtonScale.
        resetDeckScale();

        // Init record
        initRecordView();
        initTutorials();

        initDeckDownloaders();
        // initVinylView must run before initDeckChangeAnimators, which targets vinylView, and
        // before refreshMixfaders, which uses the crossfader indicator it finds.
        initVinylView();

        // SeldeNor
        SeldenorMainActivity.getInstance().addJobListener(this);
        SeldenorMainActivity.getInstance().addEventListener(this);
        // Applies seldenors that were connected before this screen opened; later ones arrive
        // through onJobAdded.
        refreshMixfaders();

        // Audio Manager
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusHandler();

        PlatineReceiver.register(deckLoadReceiver);

        // Arrays
        deckDownloading = new boolean[2];
        // No deck counts as loaded at start; DownloadListener clears a deck's flag once its file
        // is loaded.
        Arrays.fill(deckDownloading, true);

        AppSettings.restoreSelectedTracks(this);
        initDeckChangeAnimators();

        // Notification running
        RunningNotificationService.sendUpdate(getApplicationContext());
        // Local broadcasts from the mix and FX screens; both receivers are unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mixSharedReceiver, new IntentFilter("MixActivity.INTENT_ACTION_RECORD_SHARED"));

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(fxClickReceiver, new IntentFilter("FxPanel.BROADCAST_CLICK_DISABLE_BUTTON"));

        moreInfoUrl = getString(R.string.url_more_info);

        showStartingMessage();

        // Runs on its own thread every TICKER_THREAD_TIME_IN_MS. The vinyl view renders only when
        // dirty, so this tick drives its redraws, along with the spectrum and the needle.
        tickerThread = new TickerThread(scheduledTime -> {
            vinylView.requestRender();
            topBar.requestSpectrumRender(scheduledTime);
            scratchRepere.syncNeedleAngle();
        }, TICKER_THREAD_TIME_IN_MS);
        // The creation time in the name tells apart the ticker threads of successive activity
        // instances.
        tickerThread.setName("TT-" + System.currentTimeMillis());
        tickerThread.start();

        // Timecode Headset receiver
        headsetReceiver = new HeadsetPlugReceiver();

        // Scratch Devices
        usbPresenter = UsbDevicesPresenterImpl.getInstance(this);
        usbPresenter.onCreate();
        timecodeNotified = false;
    }

    @Override
    protected void inject(RenvozaScratchComponent component) {
        component.inject(this);
    }

    /**
     * Records a non-fatal exception, sends the user to LoadingActivity with CLEAR_TOP and
     * finishes; a true result tells onCreate to stop.
     */
    private boolean redirectIfSoundSystemStopped() {
        if (!SSLifeCycleManager.getInstance().getIsSoundSystemStarted()) {
            soundSystemCrashed = true;
            FirebaseCrashlytics.getInstance()
                    .recordException(new IllegalStateException("SoundSystem isn't started inside PlatineActivity (crashSoundSystem if false... )"));
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    /**
     * The tutorials button exists only on phones. The new-count badge is refreshed once tutorials
     * load, and a failed load leaves it as it was.
     */
    private void initTutorials() {
        if (!isTablet) {
            tutorialsButton = (ImageView) findViewById(R.id.deck_selection_tutorials);
            tutorialsButton.setOnClickListener(this);
        }
        newTutorialIndicator = (TextView) findViewById(R.id.new_tutorial_indicator);
        TutorialRepository instance = TutorialRepository.getInstance(getApplicationContext());
        instance.loadTutorials(new TutorialRepository.TutorialCallback() {
            @Override
            public void onSuccess(List<Tutorial> tutorials) {
                refreshTutorialIndicator();
            }

            @Override
            public void onFailure(RetrofitError error) {
            }
        });
    }

    /**
     * Shows the number of new tutorials as a badge, e.g. 3 new gives "3", and hides it at 0;
     * onResume calls it again to pick up a changed count.
     */
    private void refreshTutorialIndicator() {
        TutorialRepository repository = TutorialRepository.getInstance(getApplicationContext());
        if (repository.getNewCount() > 0) {
            newTutorialIndicator.setVisibility(View.VISIBLE);
            newTutorialIndicator.setText(String.valueOf(repository.getNewCount()));
        } else {
            newTutorialIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * One listener per deck, registered under that deck's index so its callbacks receive the
     * matching deck id.
     */
    private void initDeckDownloaders() {
        deckDownloadListeners = new DownloadListener[2];
        deckDownloadListeners[0] = new DownloadListener();
        deckDownloadListeners[1] = new DownloadListener();
        multisourceManager.addBufferListener(deckDownloadListeners[0], 0);
        multisourceManager.addBufferListener(deckDownloadListeners[1], 1);
    }

    private void resetDeckScale() {
        setScaleDeckBtn(DECK_BUTTON_SCALE_MAX);
        deckButtons[0].setChecked(true);
    }

    /**
     * Both animators run 300 ms on a linear curve. The deck switch at the fade midpoint (150 ms)
     * therefore lands at the vinyl's furthest offset on its 0 → translation → 0 path.
     */
    private void initDeckChangeAnimators() {
        LinearInterpolator curve = new LinearInterpolator();
        deckFadeAnimator = ObjectAnimator.ofFloat(this, "changeDeckFade", 0.0f, 1.0f);
        deckFadeAnimator.setDuration(300);
        deckFadeAnimator.setInterpolator(curve);

        int translation = getResources().getDimensionPixelOffset(R.dimen.vinyl_delta_translation);
        vinylTranslateAnimator = ObjectAnimator.ofFloat(vinylView, "translationX", 0.0f, translation, 0.0f);
        vinylTranslateAnimator.setDuration(300);
        vinylTranslateAnimator.setInterpolator(curve);
    }

    /**
     * Fades the timecode deck's spectrum from opaque to clear over 500 ms through
     * setDeckUnloadFade. Only when the fade ends is the pending device enabled for external audio.
     */
    private void initDeckUnloadAnimator() {
        unloadFadeAnimator = ObjectAnimator.ofFloat(PlatineActivity.this, "deckUnloadFade", 1, 0f);
        unloadFadeAnimator.setDuration(500);

        LinearInterpolator curve = new LinearInterpolator();
        unloadFadeAnimator.setInterpolator(curve);
        unloadFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                enableExternalAudioForPending();
            }
        });
    }

    private void initRecordView() {
        recordContainer = findViewById(R.id.view_record_container);
        recordContainer.setOnClickListener(this);

        ImageView recordImageView = (ImageView) findViewById(R.id.record_bg);
        TextView recordText = (TextView) findViewById(R.id.record_text);
        recordView = new RecordViewHandler(recordImageView, recordText);
        saveProgressBar = (ProgressBar) findViewById(R.id.progress_save_record);
    }

    /**
     * fxPanelSlideIn drives setTranslationX from fxPanelWidth to 0 to open the panel and is
     * reversed to close it. fxPanelSlideOutIn runs 0 → width → 0 over 600 ms, hiding an open panel
     * and bringing it back during a deck switch.
     */
    private void initFxPanelAnimators() {
        Resources resources = getResources();
        fxPanelWidth = resources.getDimensionPixelOffset(R.dimen.fx_panel__container_width);

        AccelerateDecelerateInterpolator curve = new AccelerateDecelerateInterpolator();

        fxPanelSlideIn = ObjectAnimator.ofInt(this, "translationX", fxPanelWidth, 0);
        fxPanelSlideIn.setDuration(150);
        fxPanelSlideIn.setInterpolator(curve);
        fxPanelSlideIn.addListener(new FxPanelAnimatorListener());

        fxPanelSlideOutIn = ObjectAnimator.ofInt(this, "translationX", 0, fxPanelWidth, 0);
        fxPanelSlideOutIn.setDuration(600);
        fxPanelSlideOutIn.setInterpolator(curve);
    }

    /**
     * Only tablets receive top-bar option clicks; phones use the overflow and tutorials buttons.
     */
    private void initTopBar() {
        topBar = (ContainerTopBar) findViewById(R.id.container_top_bar);
        if (isTablet) {
            topBar.setOnClickOptionsTopBarListener(this);
        }
    }

    private void initVinylView() {
        crossfaderIndicator = (IndicatorCrossfader) findViewById(R.id.indicator_crossfader);
        vinylView = (ScratchVinylGlSurfaceView) findViewById(R.id.platine_activity_vinylView);
        vinylView.setEGLConfigChooser(new EglConfigChooser(8, 8, 8, 8, 8, 8));

        // The mode passed to the vinyl view, 2 on tablets and 1 on phones, also picks the curve
        // offset in positionLeftContainer.
        int mode;
        if (isTablet) {
            mode = 2;
        } else {
            mode = 1;
        }

        TypedValue tv = new TypedValue();
        getResources().getValue(R.dimen.vinyl_view_offset_left, tv, true);
        float vinylViewOffsetLeft = tv.getFloat();

        // True only when Build.MODEL equals the given model string; it is passed to the vinyl view
        // as its high-memory particle flag.
        boolean isHighMemParticles = Build.MODEL.equals("Nexus 9");

        vinylView.initWithDeckId(0, ContextCompat.getColor(this, R.color.soundsystem_zoomable_spectrum_low_freq),
                ContextCompat.getColor(this, R.color.soundsystem_zoomable_spectrum_med_freq),
                ContextCompat.getColor(this, R.color.soundsystem_zoomable_spectrum_high_freq),
                ContextCompat.getColor(this, R.color.soundsystem_zoomable_spectrum_background_color), mode, vinylViewOffsetLeft, R.drawable.vynil_back,
                R.drawable.vinyl_center_chrome, R.drawable.vynil_flare, R.drawable.grain_2k, R.drawable.vinyl_center_a, R.drawable.vinyl_center_b, R.raw.vinyl, isHighMemParticles,
                ContextCompat.getColor(this, R.color.primary_deck_a), -1, 8);
        // In this mode the view redraws only on requestRender, which the ticker thread calls.
        vinylView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        positionLeftContainer(mode);
    }

    /**
     * Sets the left container's curve from the screen width and the vinyl's left offset, e.g.
     * width 1000 px and offset 0.3 give 700 px in tablet mode or 1000 px in phone mode, plus a
     * second value of 300 px. It waits for layout with a one-shot pre-draw listener, which also
     * records the button widths the scale animations need.
     */
    private void positionLeftContainer(final int mode) {
        // Get curve offset
        float curveOffset;
        float screenWidth = DisplayUtils.getScreenWidth(this);
        float offset = vinylView.getLeftOffset();
        if (mode == 1) {
            curveOffset = screenWidth;
        } else {
            curveOffset = (1 - offset) * screenWidth;
        }

        // Get layout
        MasterCroppedLinearLayout leftContainer = (MasterCroppedLinearLayout) findViewById(R.id.platine_activity_left_container);

        ViewTreeObserver vto = vinylView.getViewTreeObserver();
        if (vto.isAlive()) {
            final float curveOffset2 = curveOffset;
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the callback runs once, on the first frame after layout.
                    vinylView.getViewTreeObserver().removeOnPreDrawListener(this);
                    leftContainer.setCurve(curveOffset2, offset * screenWidth);

                    deckButtonWidths[0] = deckButtons[0].getMeasuredWidth();
                    deckButtonWidths[1] = deckButtons[1].getMeasuredWidth();

                    optionButtonWidths[0] = optionSliderButtons[0].getMeasuredWidth();
                    optionButtonWidths[1] = optionSliderButtons[1].getMeasuredWidth();
                    return true;
                }
            });
        }
    }

    /**
     * Takes the first controller for deck ids 0 and 1 and the first turntable controller, and
     * registers this activity on each; onDestroy removes the deck observers and the record and
     * timecode observers.
     */
    private void initDecks() {
        decks = new SSDefaultDeckController[2];
        decks[0] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(0).get(0);
        decks[1] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(1).get(0);
        for (int i = 0; i < 2; i++) {
            decks[i].addLoadAudioItemObserver(this);
            decks[i].addPitchObserver(this);
            decks[i].addGainObserver(this);
            decks[i].addPlayingStatusObserver(this);
        }

        turntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        turntable.addRecordOvserver(this);
        turntable.addTimecodeObserver(this);
        turntable.addExternalAudioObserver(this);
    }

    /**
     * Grows the selected option button from optionSliderScale to full size in 150 ms through
     * setScaleOptionSliderBtn; at the end its translations become the base for the next run.
     */
    private void initOptionScaleAnimator() {
        optionScaleAnimator = ObjectAnimator.ofFloat(PlatineActivity.this, "scaleOptionSliderBtn", optionSliderScale, DECK_BUTTON_SCALE_MAX);
        optionScaleAnimator.setDuration(150);

        LinearInterpolator curve = new LinearInterpolator();
        optionScaleAnimator.setInterpolator(curve);
        optionScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                optionButtonTranslations[0] = optionSliderButtons[0].getTranslationX();
                optionButtonTranslations[1] = optionSliderButtons[1].getTranslationX();
            }
        });
    }

    /**
     * Same pattern for the deck buttons, through setScaleDeckBtn.
     */
    private void initDeckScaleAnimator() {
        deckScaleAnimator = ObjectAnimator.ofFloat(PlatineActivity.this, "scaleDeckBtn", deckButtonScale,
                DECK_BUTTON_SCALE_MAX);
        deckScaleAnimator.setDuration(150);
        deckScaleAnimator.setInterpolator(new LinearInterpolator());
        deckScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                deckButtonTranslations[0] = deckButtons[0].getTranslationX();
                deckButtonTranslations[1] = deckButtons[1].getTranslationX();
            }
        });
    }

    private void initDeckButtons() {
        // Select Deck
        deckButtons = new ToggleButton[2];
        deckButtons[0] = (ToggleButton) findViewById(R.id.toggle_btn_deck_a);
        deckButtons[1] = (ToggleButton) findViewById(R.id.toggle_btn_deck_b);
        deckButtons[0].setOnClickListener(this);
        deckButtons[1].setOnClickListener(this);
    }

    /**
     * Only the phone layout calls this; the overflow click opens settings in onClick.
     */
    private void initOverflowButton() {
        findViewById(R.id.deck_selection_button_overflow).setOnClickListener(this);
    }

    private void initPlayButtons() {
        // Play Pause deck
        playDeckButtons = new ToggleImageButton[2];
        playDeckButtons[0] = (ToggleImageButton) findViewById(R.id.toggle_btn_play_deck_a);
        playDeckButtons[1] = (ToggleImageButton) findViewById(R.id.toggle_btn_play_deck_b);
        playDeckButtons[0].setOnClickListener(this);
        playDeckButtons[1].setOnClickListener(this);
    }

    private void initPitchVolSlider() {
        // Pitch vol slider
        pitchVolSlider = (DualModeSlider) findViewById(R.id.left_container_slider_pitch_vol);
        // Slider moves go to the active deck's pitch or gain, depending on the selected mode.
        pitchVolSlider.setDualModeSliderListener(new DualModeSlider.DualModeSliderListener() {
            @Override
            public void onValueChanged(float position, int mode) {
                if (mode == PITCH_MODE) {
                    decks[deckSelector.getActiveDeck()].setPitch(position);
                } else if (mode == VOLUME_MODE) {
                    decks[deckSelector.getActiveDeck()].setGain(position);
                }
            }
        });

        resetButton = (ResetCurvedButton) findViewById(R.id.left_container_btn_reset_slider);
        // Reset restores the neutral values that every reset-button check compares against: pitch
        // 1.0 and gain 0.5.
        resetButton.setOnClickResetButtonListener(new ResetCurvedButton.OnResetClickListener() {
            @Override
            public void onClick() {
                if (pitchVolSlider.getSelectedMode() == PITCH_MODE) {
                    decks[deckSelector.getActiveDeck()].setPitch(1.0f);
                } else if (pitchVolSlider.getSelectedMode() == VOLUME_MODE) {
                    decks[deckSelector.getActiveDeck()].setGain(0.5f);
                }
            }
        });

        optionSliderButtons = new ToggleImageButton[2];
        optionSliderButtons[PITCH_MODE] = (ToggleImageButton) findViewById(R.id.left_container_btn_option_slider_pitch);
        optionSliderButtons[VOLUME_MODE] = (ToggleImageButton) findViewById(R.id.left_container_btn_option_slider_volume);
        optionSliderButtons[PITCH_MODE].setOnCheckedChangeListener(this);
        optionSliderButtons[VOLUME_MODE].setOnCheckedChangeListener(this);

        // The selected button starts at full scale and checked. Checking it calls
        // onCheckedChanged, where setSliderMode finds the mode already selected and leaves it.
        setScaleOptionSliderBtn(PITCH_BUTTON_SCALE_MAX);
        optionSliderButtons[pitchVolSlider.getSelectedMode()].setChecked(true);
    }

    private void findScratchViews() {
        scratchRepere = (ScratchRepere) findViewById(R.id.scratch_repere);
        fxPanel = (FxPanel) findViewById(R.id.fx_panel);
        fxOpenButton = (ToggleImageButton) findViewById(R.id.btn_fx_open_right_panel);
        // Checked changes of the FX button go through onCheckedChanged to toggleFxPanel.
        fxOpenButton.setOnCheckedChangeListener(this);
    }

    /**
     * Each call rebuilds the same state, so one pass over the list is enough.
     */
    private void refreshMixfaders() {
        for (SeldeNor seldeNor : SeldenorMainActivity.getInstance().getMixFaders()) {
            attachSeldenor(seldeNor);
        }
    }

    /**
     * The argument is only null-checked; all state is rebuilt from the full mix-fader list, so the
     * same method serves added, removed and replaced jobs.
     */
    private void attachSeldenor(SeldeNor seldeNor) {
        Preconditions.checkNotNull(seldeNor);
        int selectedMode = pitchVolSlider.getSelectedMode();
        int activeDeck = deckSelector.getActiveDeck();
        // With no seldenor on the crossfader, the crossfader is centred at 0.5 so a disconnected
        // one cannot leave it off-centre.
        if (!hasCrossfaderSeldenor()) {
            crossfaderIndicator.onCrossFaderValueDidChanged(0.5f, turntable);
            turntable.setCrossFader(0.5f);
        }
        // Locks are refreshed before the reset-button check so it sees the new flags. For example,
        // an active deck at gain 0.7 lights reset in volume mode, unless a seldenor now owns that
        // deck's gain.
        refreshSliderLocks();
        if (selectedMode == VOLUME_MODE) {
            resetButton.setChecked(gainEnabled[activeDeck] && decks[activeDeck].getGain() != 0.5f);
        } else if (selectedMode == PITCH_MODE) {
            resetButton.setChecked(pitchEnabled[activeDeck] && decks[activeDeck].getPitch() != 1.0f);
        }
    }

    // A seldenor bound to the pitch or the gain of a deck locks that slider mode
    private void refreshSliderLocks() {
        // Role 2 clears pitchEnabled and role 1 clears gainEnabled at the seldenor's position,
        // which must be 0 or 1. Any other role, such as the crossfader role 0, changes neither.
        List<SeldeNor> mixFaders = SeldenorMainActivity.getInstance().getMixFaders();
        gainEnabled = new boolean[]{true, true};
        pitchEnabled = new boolean[]{true, true};
        for (SeldeNor seldeNor : mixFaders) {
            FaderRole role = seldeNor.getJob();
            if (role.getRole() == 2) {
                pitchEnabled[role.getPosition()] = false;
                continue;
            }
            if (role.getRole() == 1) {
                gainEnabled[role.getPosition()] = false;
            }
        }
        pitchVolSlider.setEnabledModes(gainEnabled, pitchEnabled);
    }

    /**
     * True as soon as one mix fader has job role 0.
     */
    private boolean hasCrossfaderSeldenor() {
        for (SeldeNor seldeNor : SeldenorMainActivity.getInstance().getMixFaders()) {
            if (seldeNor.getJob().getRole() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from onResume, so a pitch interval changed in settings reaches both the seldenor
     * manager and the slider.
     */
    private void applyPitchInterval() {
        float pitchInterval = scratchSettings.getPitchInterval();
        SeldenorMainActivity.getInstance().setPitchInterval(pitchInterval);
        pitchVolSlider.setPitchIntervalValue(pitchInterval);
    }

    /**
     * Both decks get the same vinyl mode, and inertia and quick start go to the single vinyl view;
     * onResume calls this after vinylView.onResume.
     */
    private void applyScratchSettings() {
        decks[0].setVinylMode(scratchSettings.getVinylMode());
        decks[1].setVinylMode(scratchSettings.getVinylMode());
        vinylView.setInertiaFactor(scratchSettings.getVinylInertia());
        vinylView.setQuickStartFactor(scratchSettings.getQuickStartFactor());
    }

    private void showLoadTrackToRecordMessage() {
        Snackbar.make(vinylView, R.string.toast_load_track_to_record, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The snackbar shows 400 ms after the resume that triggered it.
     */
    private void showMixSharedMessage() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(vinylView, R.string.snackbar_mix_shared, Snackbar.LENGTH_LONG).show();
            }
        }, 400);
    }

    /**
     * Shows the launch message 500 ms after creation; skipped when the extra is absent or null.
     */
    private void showStartingMessage() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_STARTING_MESSAGE_ID)) {
            String message = extras.getString(EXTRA_STARTING_MESSAGE_ID);
            if (message != null && vinylView != null) {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(vinylView, message, Snackbar.LENGTH_LONG).show();
                    }
                }, 500);
            }
        }
    }

    /**
     * Starting queues a track change for each deck already playing, sets the title to zero and
     * schedules the first timer tick one second later. Stopping saves only if the turntable was
     * recording and produced an existing file, and otherwise shows a failure toast. Either way the
     * record view hides and the save progress bar shows, which RecordSaveTask hides again when it
     * finishes.
     */
    private void setRecording(boolean start) {
        Resources resources = getResources();
        if (start) {
            SSRecordUtils.startRecord(this, turntable);
            if (decks[0].getIsPlaying()) {
                multisourceManager.queueChangedTrack(0);
            }
            if (decks[1].getIsPlaying()) {
                multisourceManager.queueChangedTrack(1);
            }
            recordView.setTitle(AppUtils.formatDuration(0));
            mainHandler.postDelayed(recordTimerRunnable, 1000);
        } else {
            if (turntable.getIsRecording()) {
                File file = SSRecordUtils.stopRecord();
                if (file != null && file.exists()) {
                    saveRecord(file.getAbsolutePath());
                } else {
                    Toast.makeText(this, resources.getString(R.string.recorder_fail_toast), Toast.LENGTH_SHORT).show();
                }
            }
            recordView.hide();
            saveProgressBar.setVisibility(View.VISIBLE);
            recordSeconds = 0;
            recordView.setTitle(getResources().getString(R.string.btn_rec));
            mainHandler.removeCallbacks(recordTimerRunnable);
        }
    }

    /**
     * The task gets a weak reference to this activity for its error toast, alongside the
     * application context and resources.
     */
    public void saveRecord(String path) {
        Resources resources = getResources();
        Context applicationContext = getApplicationContext();
        WeakReference reference = new WeakReference<>(this);
        new RecordSaveTask(this, applicationContext, resources, path, reference).execute();
    }

    // The pitch button is locked while the timecode deck is selected
    private void updateOptionSliderButtons(int deckId, int mode, int deckColor, boolean animate) {
        // The unlocked branch runs when neither timecode nor external audio is active, or when the
        // given deck is not the timecode deck; && binds tighter than || in the check below.
        boolean timecodeActive = turntable.isTimecodeActive();
        int background = R.drawable.toggle_btn_bck_pitch_volume_deck_a;
        if (!timecodeActive && !turntable.isExternalAudioActive() || deckId != timecodeDeck) {
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.pitch_icon);
            optionSliderButtons[0].setImageOn(drawable);
            optionSliderButtons[0].setImageOff(drawable);
            optionSliderButtons[0].setImageClipToPadding(true);
            if (deckId != 0) {
                background = R.drawable.toggle_btn_bck_pitch_volume_deck_b;
            }
            optionSliderButtons[0].setBackgroundResource(background);
            optionSliderButtons[1].setBackgroundResource(background);
            int unselectedColor = ContextCompat.getColor(this, R.color.left_container_btn_slider_unselected);
            // The other button gets the unselected tint and is unchecked, so exactly one option
            // button is checked after this branch.
            int otherMode;
            if (mode == 0) {
                otherMode = 1;
            } else {
                otherMode = 0;
            }
            optionSliderButtons[mode].setColorFilterOff(deckColor);
            optionSliderButtons[mode].setColorFilterOn(deckColor);
            optionSliderButtons[mode].setChecked(true);
            optionSliderButtons[otherMode].setColorFilterOff(unselectedColor);
            optionSliderButtons[otherMode].setColorFilterOn(unselectedColor);
            optionSliderButtons[otherMode].setChecked(false);
            // Undoes an earlier lock: checked changes reach setSliderMode again and the lock's
            // snackbar listener is removed.
            optionSliderButtons[0].setOnCheckedChangeListener(this);
            optionSliderButtons[0].setOnClickListener(null);
        } else {
            // Locked branch: the pitch button shows a lock and loses its checked-change listener,
            // so taps only show the timecode snackbar, and the slider is forced into volume mode.
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.lock_icon);
            int lockColor = ContextCompat.getColor(this, R.color.big_btn_border_unchecked);
            View.OnClickListener lockListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(vinylView, R.string.toast_timecode_active, Snackbar.LENGTH_SHORT).show();
                }
            };
            optionSliderButtons[0].setImageOn(drawable);
            optionSliderButtons[0].setImageOff(drawable);
            optionSliderButtons[0].setImageClipToPadding(false);
            optionSliderButtons[0].setColorFilterOff(lockColor);
            optionSliderButtons[0].setColorFilterOn(lockColor);
            optionSliderButtons[0].setBackgroundResource(R.drawable.toggle_btn_bck_deck_normal);
            optionSliderButtons[0].setOnCheckedChangeListener(null);
            optionSliderButtons[0].setOnClickListener(lockListener);
            int volumeBackground = deckId != 0 ? R.drawable.toggle_btn_bck_pitch_volume_deck_b : background;
            optionSliderButtons[1].setColorFilterOff(deckColor);
            optionSliderButtons[1].setColorFilterOn(deckColor);
            optionSliderButtons[1].setBackgroundResource(volumeBackground);
            setSliderMode(VOLUME_MODE, true);
            optionSliderButtons[0].setChecked(false);
            optionSliderButtons[1].setChecked(true);
        }
        // The scale animation runs only when the mode changed during the deck switch.
        if (animate) {
            optionScaleAnimator.start();
        }
    }

    private void updateFxOpenButton(int deckId, int deckColor) {
        // The FX button's background and checked tint follow the selected deck.
        int background = deckId == 0 ? R.drawable.toggle_btn_bck_deck_a
                : R.drawable.toggle_btn_bck_deck_b;
        fxOpenButton.setBackgroundResource(background);
        fxOpenButton.setColorFilterOn(deckColor);
    }

    /**
     * Loads the deck's pitch and gain into the slider. Reset lights only when the selected mode is
     * enabled for that deck and off its neutral value (pitch 1.0, gain 0.5).
     */
    private void refreshSlider(int deckId) {
        float pitch = decks[deckId].getPitch();
        float gain = decks[deckId].getGain();
        resetButton.updateColor(deckId);
        pitchVolSlider.setValue(deckId, pitch, gain);
        int selectedMode = pitchVolSlider.getSelectedMode();
        if (selectedMode == PITCH_MODE) {
            resetButton.setChecked(pitchEnabled[deckId] && pitch != 1.0f);
        } else if (selectedMode == VOLUME_MODE) {
            resetButton.setChecked(gainEnabled[deckId] && gain != 0.5f);
        }
    }

    /**
     * Reads a global secure setting; when it is missing, the exception is logged and the result is
     * false.
     */
    private boolean isUsbAudioRoutingDisabled() {
        boolean disabled = false;
        try {
            if (1 == Settings.Secure.getInt(getContentResolver(), "usb_audio_automatic_routing_disabled")) {
                disabled = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return disabled;
    }

    /**
     * Checks cue indexes 0 to 7 and stops at the first pressed one.
     */
    private boolean hasCuePressed(int deckId) {
        boolean pressed = false;
        for (int cueIndex = 0; cueIndex < 8; cueIndex++) {
            if (decks[deckId].getIsCuePressForCueIndex(cueIndex)) {
                pressed = true;
                break;
            }
        }
        return pressed;
    }

    /**
     * Called from setChangeDeckFade at the fade's midpoint, while the slider is invisible. Slider,
     * buttons, FX panel, needle and vinyl colours all switch to the new deck in one step.
     */
    private void selectDeck(int deckId) {
        deckSelector.setActiveDeck(deckId);
        int inactiveDeck = deckSelector.getInactiveDeck();
        deckButtons[inactiveDeck].setChecked(false);
        int deckColor = ContextCompat.getColor(this,
                deckId == 0 ? R.color.primary_deck_a : R.color.primary_deck_b);
        // The mode is read before and after refreshSlider, and the option buttons animate only if
        // it changed.
        int previousMode = pitchVolSlider.getSelectedMode();
        refreshSlider(deckId);
        int currentMode = pitchVolSlider.getSelectedMode();
        updateOptionSliderButtons(deckId, currentMode, deckColor, previousMode != currentMode);
        updateFxOpenButton(deckId, deckColor);
        scratchRepere.updateNeedleColor(deckId);
        fxPanel.setDeck(deckId);
        // A scratch still running on the deck that just lost focus is ended.
        scratchRepere.endScratchIfActive(inactiveDeck);
        if (isTablet) {
            topBar.onDeckChanged();
        }
        vinylView.setLoopBorderColor(deckColor);
        int loopColor = ContextCompat.getColor(this,
                deckId == 0 ? R.color.loop_deck_a : R.color.loop_deck_b);
        vinylView.setLoopRectColor(loopColor);
        vinylView.setDeckId(deckId);
        // Deck A uses the spectrum colours the vinyl view was created with, deck B its own set;
        // applySpectrumAlpha uses the same pairs.
        if (deckId == 0) {
            vinylView.setLowFreqColor(ContextCompat.getColor(this, R.color.soundsystem_zoomable_spectrum_low_freq));
            vinylView.setMedFreqColor(ContextCompat.getColor(this, R.color.soundsystem_zoomable_spectrum_med_freq));
            vinylView.setHighFreqColor(ContextCompat.getColor(this, R.color.soundsystem_zoomable_spectrum_high_freq));
        } else {
            vinylView.setLowFreqColor(ContextCompat.getColor(this, R.color.vinyl_spectrum_low_freq));
            vinylView.setMedFreqColor(ContextCompat.getColor(this, R.color.vinyl_spectrum_med_freq));
            vinylView.setHighFreqColor(ContextCompat.getColor(this, R.color.vinyl_spectrum_high_freq));
        }
    }

    /**
     * Switches only when the button for a different mode becomes checked: the new mode's value is
     * loaded, the tints swap, the old button is unchecked and the scale animation runs. If the
     * current mode's button is unchecked it is checked again, so a tap cannot deselect it;
     * unchecking the other button does nothing.
     */
    private void setSliderMode(int mode, boolean isChecked) {
        int selectedMode = pitchVolSlider.getSelectedMode();
        if (selectedMode != mode && isChecked) {
            pitchVolSlider.setMode(mode);
            int activeDeck = deckSelector.getActiveDeck();
            float value;
            if (mode == PITCH_MODE) {
                value = decks[activeDeck].getPitch();
                resetButton.setChecked(pitchEnabled[activeDeck] && value != 1.0f);
            } else {
                value = decks[activeDeck].getGain();
                resetButton.setChecked(gainEnabled[activeDeck] && value != 0.5f);
            }
            pitchVolSlider.setModePosition(value, mode);
            int unselectedColor = ContextCompat.getColor(this, R.color.left_container_btn_slider_unselected);
            int deckColor = ContextCompat.getColor(this,
                    activeDeck == 0 ? R.color.primary_deck_a : R.color.primary_deck_b);
            optionSliderButtons[mode].setColorFilterOff(deckColor);
            optionSliderButtons[mode].setColorFilterOn(deckColor);
            optionSliderButtons[selectedMode].setColorFilterOff(unselectedColor);
            optionSliderButtons[selectedMode].setColorFilterOn(unselectedColor);
            optionSliderButtons[selectedMode].setChecked(false);
            optionScaleAnimator.start();
        } else if (selectedMode == mode) {
            optionSliderButtons[selectedMode].setChecked(true);
        }
    }

    /**
     * While the slide is running, the tap is undone by flipping the button back, so its checked
     * state keeps matching the panel.
     */
    private void toggleFxPanel(boolean open) {
        if (!fxPanelSlideIn.isRunning()) {
            if (open) {
                fxPanelSlideIn.start();
            } else {
                fxPanelSlideIn.reverse();
            }
        } else {
            fxOpenButton.setChecked(!fxOpenButton.isChecked());
        }
    }

    private void updateOptionSliderLock(boolean active) {
        // Rereads the timecode deck (default 0) and vinyl type (default 1) from preferences. The
        // pitch button is locked only when the source is active and the selected deck is the
        // timecode deck; otherwise it gets its pitch icon back, tinted with the deck colour if
        // pitch is the selected mode.
        timecodeDeck = PreferenceManager.getDefaultSharedPreferences(this).getInt("TimecodePreferences.Key.TIMECODE_DECK", 0);
        timecodeVinylType = PreferenceManager.getDefaultSharedPreferences(this).getInt("TimecodePreferences.Key.TIMECODE_VINYL_TYPE", 1);
        if (active && deckSelector.getActiveDeck() == timecodeDeck) {
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.lock_icon);
            int lockColor = ContextCompat.getColor(this, R.color.big_btn_border_unchecked);
            View.OnClickListener lockListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(vinylView, R.string.toast_timecode_active, Snackbar.LENGTH_SHORT).show();
                }
            };
            optionSliderButtons[0].setImageOn(drawable);
            optionSliderButtons[0].setImageOff(drawable);
            optionSliderButtons[0].setImageClipToPadding(false);
            optionSliderButtons[0].setColorFilterOff(lockColor);
            optionSliderButtons[0].setColorFilterOn(lockColor);
            optionSliderButtons[0].setBackgroundResource(R.drawable.toggle_btn_bck_deck_normal);
            optionSliderButtons[0].setOnCheckedChangeListener(null);
            optionSliderButtons[0].setOnClickListener(lockListener);
            setSliderMode(VOLUME_MODE, true);
            optionSliderButtons[0].setChecked(false);
            optionSliderButtons[1].setChecked(true);
        } else {
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.pitch_icon);
            int pitchColor = ContextCompat.getColor(this,
                    pitchVolSlider.getSelectedMode() == PITCH_MODE
                    ? deckSelector.getActiveDeck() == 0 ? R.color.primary_deck_a : R.color.primary_deck_b
                    : R.color.left_container_btn_slider_unselected);
            int background = deckSelector.getActiveDeck() == 0 ? R.drawable.toggle_btn_bck_pitch_volume_deck_a
                    : R.drawable.toggle_btn_bck_pitch_volume_deck_b;
            optionSliderButtons[0].setImageOn(drawable);
            optionSliderButtons[0].setImageOff(drawable);
            optionSliderButtons[0].setImageClipToPadding(true);
            optionSliderButtons[0].setColorFilterOff(pitchColor);
            optionSliderButtons[0].setColorFilterOn(pitchColor);
            optionSliderButtons[0].setBackgroundResource(background);
            optionSliderButtons[0].setOnCheckedChangeListener(this);
            optionSliderButtons[0].setOnClickListener(null);
            // The checked states mirror the slider's current mode.
            if (pitchVolSlider.getSelectedMode() == VOLUME_MODE) {
                optionSliderButtons[0].setChecked(false);
                optionSliderButtons[1].setChecked(true);
            } else {
                optionSliderButtons[0].setChecked(true);
                optionSliderButtons[1].setChecked(false);
            }
        }
    }

    /**
     * Plays or pauses a loaded deck. A deck still flagged as downloading opens its library
     * instead, and the button is unchecked again.
     */
    private void onPlayPauseClicked(int deckId) {
        if (!deckDownloading[deckId]) {
            if (decks[deckId].getIsPlaying()) {
                decks[deckId].pause();
                // Pausing while a cue is held keeps the button shown as playing.
                if (hasCuePressed(deckId)) {
                    playDeckButtons[deckId].setChecked(true);
                }
            } else {
                decks[deckId].play();
            }
        } else {
            topBar.openLibrary(deckId);
            playDeckButtons[deckId].setChecked(false);
        }
    }

    // The play button of the timecode deck is locked while timecode is active
    private void updatePlayButtonsLock(boolean active) {
        // When active, the timecode deck's play button becomes a lock whose click only shows a
        // snackbar, and the other deck's button is restored. When inactive, both buttons get back
        // their deck colours and this activity as click listener.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int otherDeck = 0;
        timecodeDeck = defaultSharedPreferences.getInt("TimecodePreferences.Key.TIMECODE_DECK", 0);
        timecodeVinylType = PreferenceManager.getDefaultSharedPreferences(this).getInt("TimecodePreferences.Key.TIMECODE_VINYL_TYPE", 1);
        int deckBBackground = R.drawable.toggle_btn_bck_deck_b;
        int deckBColor = R.color.primary_deck_b;
        if (active) {
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.lock_icon);
            int lockColor = ContextCompat.getColor(this, R.color.big_btn_border_unchecked);
            View.OnClickListener lockListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(vinylView, R.string.toast_timecode_active, Snackbar.LENGTH_SHORT).show();
                }
            };
            playDeckButtons[timecodeDeck].setImageOn(drawable);
            playDeckButtons[timecodeDeck].setImageOff(drawable);
            playDeckButtons[timecodeDeck].setColorFilterOff(lockColor);
            playDeckButtons[timecodeDeck].setColorFilterOn(lockColor);
            playDeckButtons[timecodeDeck].setBackgroundResource(R.drawable.toggle_btn_bck_deck_normal);
            playDeckButtons[timecodeDeck].setOnClickListener(lockListener);
            // With the timecode deck at 0 the other deck is 1; for any other value it stays 0.
            if (timecodeDeck == 0) {
                otherDeck = 1;
            }
            int otherColor = ContextCompat.getColor(this,
                    otherDeck == 0 ? R.color.primary_deck_a : deckBColor);
            int otherBackground = otherDeck == 0 ? R.drawable.toggle_btn_bck_deck_a : deckBBackground;
            playDeckButtons[otherDeck].setImageOn((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.pause_icon));
            playDeckButtons[otherDeck].setImageOff((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.play_icon));
            playDeckButtons[otherDeck].setColorFilterOff(otherColor);
            playDeckButtons[otherDeck].setColorFilterOn(otherColor);
            playDeckButtons[otherDeck].setBackgroundResource(otherBackground);
            playDeckButtons[otherDeck].setOnClickListener(this);
        } else {
            int deckAColor = ContextCompat.getColor(this, R.color.primary_deck_a);
            playDeckButtons[0].setImageOn((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.pause_icon));
            playDeckButtons[0].setImageOff((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.play_icon));
            playDeckButtons[0].setColorFilterOff(deckAColor);
            playDeckButtons[0].setColorFilterOn(deckAColor);
            playDeckButtons[0].setBackgroundResource(R.drawable.toggle_btn_bck_deck_a);
            playDeckButtons[0].setOnClickListener(this);
            int deckBColorValue = ContextCompat.getColor(this, R.color.primary_deck_b);
            playDeckButtons[1].setImageOn((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.pause_icon));
            playDeckButtons[1].setImageOff((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.play_icon));
            playDeckButtons[1].setColorFilterOff(deckBColorValue);
            playDeckButtons[1].setColorFilterOn(deckBColorValue);
            playDeckButtons[1].setBackgroundResource(R.drawable.toggle_btn_bck_deck_b);
            playDeckButtons[1].setOnClickListener(this);
        }
    }

    private void onRecordClicked() {
        // Toggles on this activity's recording flag, not on the turntable's own state.
        if (!recording) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    // First half fades the slider out, second half switches deck and fades it back in
    public void setChangeDeckFade(float value) {
        float alpha;
        // Alpha falls from 1 to 0 over the first half and rises back over the second, e.g. 0.25
        // and 0.75 both give 0.5. selectDeck runs once, when the value first exceeds 0.5.
        if (value <= 0.5) {
            if (deckFadeActive) {
                deckFadeActive = false;
            }
            alpha = 1.0f - value * 2.0f;
        } else {
            if (!deckFadeActive) {
                deckFadeActive = true;
                selectDeck(deckSelector.getInactiveDeck());
            }
            alpha = (value - 0.5f) * 2.0f;
        }
        resetButton.setAlpha(alpha);
        pitchVolSlider.setAlpha(alpha);
        optionSliderButtons[0].setAlpha(alpha);
        optionSliderButtons[1].setAlpha(alpha);
    }

    public void setScaleDeckBtn(float scale) {
        // Called by deckScaleAnimator by reflection. The two scales sum to deckButtonScale + 1,
        // e.g. with deckButtonScale 0.8 and scale 0.9 the other button is also at 0.9. The shift
        // is half the gained width, e.g. (int)(0.2 × 100) / 2 = 10 px for a 100 px button at full
        // scale, measured from the offsets stored after the previous run.
        int selectedDeck = pendingDeckIndex;
        deckButtons[selectedDeck].setScaleX(scale);
        deckButtons[selectedDeck].setScaleY(scale);
        float otherScale = deckButtonScale + 1.0f - scale;
        int otherDeck;
        if (pendingDeckIndex == 0) {
            otherDeck = 1;
        } else {
            otherDeck = 0;
        }
        deckButtons[otherDeck].setScaleX(otherScale);
        deckButtons[otherDeck].setScaleY(otherScale);
        int offset = (int) ((scale - deckButtonScale) * deckButtonWidths[selectedDeck]) / 2;
        if (selectedDeck == 0) {
            ToggleButton button = deckButtons[selectedDeck];
            float translation = offset;
            button.setTranslationX(translation - Math.abs(deckButtonTranslations[0]));
            deckButtons[otherDeck].setTranslationX(translation - Math.abs(deckButtonTranslations[1]));
        } else {
            ToggleButton button = deckButtons[selectedDeck];
            float abs = Math.abs(deckButtonTranslations[0]);
            float translation = offset;
            button.setTranslationX(abs - translation);
            deckButtons[otherDeck].setTranslationX(Math.abs(deckButtonTranslations[1]) - translation);
        }
    }

    public void setScaleOptionSliderBtn(float scale) {
        // Same scheme for the option buttons, using optionSliderScale, the measured option widths
        // and the selected mode's button as the one that grows.
        int selectedMode = pitchVolSlider.getSelectedMode();
        int otherMode;
        if (selectedMode == 0) {
            otherMode = 1;
        } else {
            otherMode = 0;
        }
        optionSliderButtons[selectedMode].setScaleX(scale);
        optionSliderButtons[selectedMode].setScaleY(scale);
        float otherScale = optionSliderScale + 1.0f - scale;
        optionSliderButtons[otherMode].setScaleX(otherScale);
        optionSliderButtons[otherMode].setScaleY(otherScale);
        int offset = (int) ((scale - optionSliderScale) * optionButtonWidths[selectedMode]) / 2;
        if (selectedMode == 0) {
            ToggleButton button = optionSliderButtons[selectedMode];
            float translation = offset;
            button.setTranslationX(translation - Math.abs(optionButtonTranslations[0]));
            optionSliderButtons[otherMode].setTranslationX(translation - Math.abs(optionButtonTranslations[1]));
        } else {
            ToggleButton button = optionSliderButtons[selectedMode];
            float abs = Math.abs(optionButtonTranslations[0]);
            float translation = offset;
            button.setTranslationX(abs - translation);
            optionSliderButtons[otherMode].setTranslationX(Math.abs(optionButtonTranslations[1]) - translation);
        }
    }

    public void setTranslationX(int translation) {
        // Animator property: the panel sits at the given offset while the needle and the FX button
        // sit fxPanelWidth further left. At 0 (open) they clear the panel by its width; at
        // fxPanelWidth (closed) they are back at 0.
        fxPanel.setTranslationX(translation);
        scratchRepere.setTranslationX(-fxPanelWidth + translation);
        fxOpenButton.setTranslationX(-fxPanelWidth + translation);
    }

    // Set through the "deckUnloadFade" animator property.
    public void setDeckUnloadFade(float alpha) {
        applySpectrumAlpha(alpha);
    }

    private void applySpectrumAlpha(float alpha) {
        // Takes effect only when the timecode deck is the active deck. Alpha is scaled to 0–255,
        // e.g. 0.5 gives (int) 127.5 = 127, and applied to that deck's three spectrum colours and
        // its top-bar spectrum.
        int alphaValue = (int) (255.0f * alpha);
        if (timecodeDeck != deckSelector.getActiveDeck()) {
            return;
        }
        if (timecodeDeck == 0) {
            int lowColor = ContextCompat.getColor(this, R.color.soundsystem_zoomable_spectrum_low_freq);
            int lowArgb = Color.argb(alphaValue, Color.red(lowColor), Color.green(lowColor), Color.blue(lowColor));
            vinylView.setLowFreqColor(lowArgb);
            int medColor = ContextCompat.getColor(this, R.color.soundsystem_zoomable_spectrum_med_freq);
            int medArgb = Color.argb(alphaValue, Color.red(medColor), Color.green(medColor), Color.blue(medColor));
            vinylView.setMedFreqColor(medArgb);
            int highColor = ContextCompat.getColor(this, R.color.soundsystem_zoomable_spectrum_high_freq);
            int highArgb = Color.argb(alphaValue, Color.red(highColor), Color.green(highColor), Color.blue(highColor));
            vinylView.setHighFreqColor(highArgb);
        } else {
            int lowColor = ContextCompat.getColor(this, R.color.vinyl_spectrum_low_freq);
            int lowArgb = Color.argb(alphaValue, Color.red(lowColor), Color.green(lowColor), Color.blue(lowColor));
            vinylView.setLowFreqColor(lowArgb);
            int medColor = ContextCompat.getColor(this, R.color.vinyl_spectrum_med_freq);
            int medArgb = Color.argb(alphaValue, Color.red(medColor), Color.green(medColor), Color.blue(medColor));
            vinylView.setMedFreqColor(medArgb);
            int highColor = ContextCompat.getColor(this, R.color.vinyl_spectrum_high_freq);
            int highArgb = Color.argb(alphaValue, Color.red(highColor), Color.green(highColor), Color.blue(highColor));
            vinylView.setHighFreqColor(highArgb);
        }
        topBar.setSpectrumAlpha(timecodeDeck, alpha);
    }

    public void startRecord() {
        // Needs at least one loaded deck; if RecordChecker refuses, nothing changes here.
        if (!decks[0].getIsLoaded() && !decks[1].getIsLoaded()) {
            showLoadTrackToRecordMessage();
        } else if (RecordChecker.canRecord(getApplicationContext())) {
            recording = true;
            setRecording(true);
            recordView.start();
        }
    }

    public void stopRecord() {
        // Clears the flag first, so the next click starts a new recording.
        recording = false;
        setRecording(false);
        recordView.stop();
    }

    @Override
    public void onPitchChanged(final float position, final SSDeckController deck) {
        int deckId = deck.getDeckIdentifier();
        // The callback may arrive off the main thread, so the slider update is posted. A value the
        // slider already shows, such as one it set itself, is skipped.
        if (deckId == deckSelector.getActiveDeck() && position != pitchVolSlider.getValue(PITCH_MODE)) {
            pitchVolSlider.post(() -> {
                pitchVolSlider.setModePosition(position, PITCH_MODE);
                if (pitchVolSlider.getSelectedMode() == PITCH_MODE) {
                    boolean hasChanged = pitchEnabled[deckSelector.getActiveDeck()] && position != 1f;
                    resetButton.setChecked(hasChanged);
                }
            });
        }
    }

    @Override
    public void onGainChanged(final float position, final SSDeckController deck) {
        int deckId = deck.getDeckIdentifier();
        // Same handling for gain, with 0.5 as the reset button's neutral value.
        if (deckId == deckSelector.getActiveDeck() && position != pitchVolSlider.getValue(VOLUME_MODE)) {
            pitchVolSlider.post(() -> {
                pitchVolSlider.setModePosition(position, VOLUME_MODE);
                if (pitchVolSlider.getSelectedMode() == VOLUME_MODE) {
                    boolean hasChanged = gainEnabled[deckSelector.getActiveDeck()] && position != 0.5f;
                    resetButton.setChecked(hasChanged);
                }
            });
        }
    }

    @Override
    public void onTrackLoaded(final SSDeckController deck, boolean isFromDranera) {
        // The notification update runs on the calling thread; the FX panel is updated on the UI
        // thread.
        RunningNotificationService.sendUpdate(getApplicationContext());
        runOnUiThread(() -> {
            fxPanel.onTrackLoaded(deck.getDeckIdentifier());
        });
    }

    @Override
    public void onTrackLoadFailed(SSDeckController deck) {
        FragmentManager fm = getSupportFragmentManager();
        // The tag check keeps a second load-error dialog from stacking on an open one.
        if (fm.findFragmentByTag("SoundSystemUtils.Tag.LoadError") == null) {
            DeckResetManager.getInstance().showLoadError(this, fm, REQUEST_ERROR_LOADING_TRACK, this);
        }
    }

    @Override
    public void onRecordingStart() {
    }

    @Override
    public void onRecordingStop() {
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Timecode Start Scratch Module
        usbPresenter.onResume();
        usbPresenter.addUsbDevicesView(this);

        if (!turntable.isTimecodeActive()) {
            onTimecodeStateChanged(false);
        }

        if (!turntable.isExternalAudioActive()) {
            onExternalAudioStateChanged(false);
        }

        if (turntable.isTimecodeActive()) {
            onTimecodeStateChanged(true);
        } else if (turntable.isExternalAudioActive()) {
            onExternalAudioStateChanged(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prepares the more-info URL ahead of a possible launch from onTopClickLimited.
        customTabManager.mayLaunch(moreInfoUrl);

        // Timecode
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Paired with the unregister in onPause.
        registerReceiver(headsetReceiver, filter);

        topBar.resumeSpectrums();

        if (vinylView != null) {
            // The GL view is resumed with the activity, and scratch settings are then reapplied so
            // changes made in settings take effect.
            vinylView.onResume();
            applyScratchSettings();
        }

        applyPitchInterval();

        if (mixSharedPending) {
            mixSharedPending = false;
            showMixSharedMessage();
        }

        refreshTutorialIndicator();
    }

    @Override
    protected void onStart() {
        super.onStart();
        customTabManager.bind(this);
    }

    @Override
    protected void onStop() {
        customTabManager.unbind(this);
        super.onStop();
    }

    @Override
    public void onPlayingStatusDidChange(boolean isPlaying, SSDeckController deck) {
        final int deckId = deck.getDeckIdentifier();
        // Playing requests music-stream audio focus. Button updates are posted because the
        // callback may run off the main thread, and a pause posts an uncheck.
        if (isPlaying) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (!playDeckButtons[deckId].isChecked()) {
                playDeckButtons[deckId].post(new Runnable() {
                    @Override
                    public void run() {
                        playDeckButtons[deckId].setChecked(true);
                    }
                });
            }
        } else {
            playDeckButtons[deckId].post(new Runnable() {
                @Override
                public void run() {
                    playDeckButtons[deckId].setChecked(false);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Pauses the GL view and stops USB reporting and headset broadcasts while the screen is in
        // the background.
        if (vinylView != null) {
            vinylView.onPause();
        }

        // Timecode
        usbPresenter.removeUsbDeviceView(this);
        usbPresenter.onPause();
        if (headsetReceiver != null) unregisterReceiver(headsetReceiver);

        topBar.pauseSpectrums();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Skipped entirely when onCreate bailed out. It releases the ticker, receivers, USB
        // presenter, download listeners, track manager and tutorial singletons, deck and turntable
        // observers, the record timer, audio focus and seldenor listeners. It then stops the sound
        // system and dismisses the running notification.
        if (!soundSystemCrashed) {
            tickerThread.release();
            tickerThread = null;
            if (deckLoadReceiver != null) {
                PlatineReceiver.unregister(deckLoadReceiver);
            }
            usbPresenter.removeUsbDeviceView(this);
            usbPresenter.onDestroy();
            multisourceManager.removeBufferListener(deckDownloadListeners[0], 0);
            multisourceManager.removeBufferListener(deckDownloadListeners[1], 1);
            TrackManager.releaseInstance();
            TutorialRepository.resetInstance();
            for (int i = 0; i < 2; i++) {
                decks[i].removeLoadAudioItemObserver(this);
                decks[i].removePitchObserver(this);
                decks[i].removeGainObserver(this);
                decks[i].removePlayingStatusObserver(this);
            }
            mainHandler.removeCallbacks(recordTimerRunnable);

            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }

            if (turntable != null) {
                turntable.removeRecordObserver(this);
                turntable.removeTimecodeObserver(this);
            }

            SeldenorMainActivity.getInstance().removeJobListener(this);
            SeldenorMainActivity.getInstance().removeEventListener(this);
            SeldenorMainActivity.getInstance().release();

            SSLifeCycleManager.getInstance().stopSoundSystem();

            if (RunningNotificationService.running) {
                RunningNotificationService.sendDismiss(getApplicationContext());
            }

            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(mixSharedReceiver);

            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(fxClickReceiver);
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The close action from the notification finishes the activity without the back-press
        // confirmation.
        if ("NotificationPlayerReceiver.Actions.ACTION_CLOSE_APP".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    public boolean onExternalAudioStateChanged(boolean isActive) {
        // Restores the spectrum to full alpha after any unload fade, then applies or clears both
        // locks and refreshes the FX panel for the active deck.
        applySpectrumAlpha(1.0f);
        updatePlayButtonsLock(isActive);
        updateOptionSliderLock(isActive);
        fxPanel.setDeck(deckSelector.getActiveDeck());
        return false;
    }

    @Override
    public boolean onTimecodeStateChanged(boolean isActive) {
        updatePlayButtonsLock(isActive);
        updateOptionSliderLock(isActive);
        return false;
    }

    @Override
    public void onPositiveClicked(int requestCode, Bundle params) {
        // super.onBackPressed bypasses this class's confirming override, so the activity closes
        // after the settings are reset.
        if (requestCode == REQUEST_CLOSE_APP) {
            AppSettings.reset();
            super.onBackPressed();
        } else if (requestCode == REQUEST_SHOW_TIMECODE_PROMPT) {
            // External audio is stopped, if active, before a track is chosen for the timecode
            // deck.
            if (turntable.isExternalAudioActive()) {
                usbPresenter.stopExternalAudio();
                usbPresenter.disableExternalAudio();
            }

            topBar.openLibrary(timecodeDeck);
        }

    }

    @Override
    public void onNegativeClicked(int requestCode, Bundle params) {

    }

    @Override
    public void onNeutralClicked(int requestCode, Bundle params) {

    }

    @Override
    public void onTopClickStandard() {

    }

    @Override
    public void onOverflowClicked() {
        openSettings();
    }

    @Override
    public void onTopClickLimited() {
        // Opens the info page tinted with the primary colour, resets the seldenor cooldown and
        // dismisses the no-seldenor dialog if it is showing.
        customTabManager.launch(PlatineActivity.this, ContextCompat.getColor(PlatineActivity.this, R.color.color_primary), null, moreInfoUrl);

        usbAudioHelper.resetCooldown();

        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(NO_SELDENOR_DIALOG_TAG);

        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onJobAdded(SeldeNor seldeNor) {
        // Posted to the main thread. The snackbar names the device, and attachSeldenor rebuilds
        // the locks and the crossfader.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(vinylView, getApplicationContext().getString(R.string.starting_message_seldenor_connected, seldeNor.getName()), Snackbar.LENGTH_LONG).show();
                attachSeldenor(seldeNor);
            }
        });
    }

    @Override
    public void onSeldeNorEvent(SeldeNor seldeNor) {
        // Every event shows the same snackbar naming the device.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(vinylView, getString(R.string.seldenor_low_battery, seldeNor.getName()), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onJobRemoved(SeldeNor seldeNor) {
        // attachSeldenor recentres the crossfader when no crossfader seldenor remains and clears
        // the locks the removed one held.
        vinylView.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(vinylView, getApplicationContext().getString(R.string.starting_message_seldenor_disconnected, seldeNor.getName()), Snackbar.LENGTH_LONG).show();
                attachSeldenor(seldeNor);

            }
        });
    }

    @Override
    public void onJobReplaced(final SeldeNor seldeNor, FaderRole oldRole) {
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                attachSeldenor(seldeNor);

            }
        });
    }

    @Override
    public void onDismiss() {
        // Once the troubleshooting dialog closes, the detected dialog is offered for the waiting
        // device if a compatible device is still plugged.
        if (troubleshootingUsbDevice != null && usbPresenter.getPluggedCompatibleDevices().size() != 0) {
            DialogFragment dialog = TimecodeDetectedDialogFragment.newInstance(troubleshootingUsbDevice);
            dialog.show(getSupportFragmentManager(), TIMECODE_DETECTED_DIALOG_FRAGMENT_TAG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // USB_SETUP_REQUEST_CODE (1) never equals REQUEST_CODE_LOAD (0), so this reduces to a
        // check for the USB setup request code.
        if ((requestCode != REQUEST_CODE_LOAD || resultCode != 42) && requestCode == USB_SETUP_REQUEST_CODE) {
            // Result -5 refreshes the top bar's latency mode. Both -5 and -10 may show the
            // seldenor dialog, but only when one is connected and its cooldown has elapsed.
            if (resultCode == -5) {
                int latencyMode = AppSettings.getLatencyMode();
                topBar.setLatencyMode(latencyMode);
            }

            if (resultCode == -10 || resultCode == -5) {
                if (usbAudioHelper.isSeldenorConnected(this) && usbAudioHelper.isCooldownElapsed()) {
                    usbAudioHelper.showDialog(this);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation first; the actual close happens in onPositiveClicked
        // with REQUEST_CLOSE_APP.
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(
                REQUEST_CLOSE_APP,
                R.string.dialog_close_app_message,
                R.string.dialog_close_app_validate_button,
                R.string.dialog_close_app_cancel_button,
                null);
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Routes by view id: the two option buttons switch the slider mode, and the FX button
        // opens or closes the panel.
        switch (buttonView.getId()) {
            case R.id.left_container_btn_option_slider_pitch:
                setSliderMode(PITCH_MODE, isChecked);
                break;

            case R.id.left_container_btn_option_slider_volume:
                setSliderMode(VOLUME_MODE, isChecked);
                break;

            case R.id.btn_fx_open_right_panel:
                toggleFxPanel(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deck_selection_button_overflow:
                openSettings();
                break;
            case R.id.deck_selection_tutorials:
                openTutorials();
                break;
            case R.id.toggle_btn_play_deck_a:
                onPlayPauseClicked(0);
                break;
            case R.id.toggle_btn_play_deck_b:
                onPlayPauseClicked(1);
                break;
            case R.id.toggle_btn_deck_a:
                // While the vinyl slide is running, a deck tap is undone by flipping the button
                // back.
                if (!vinylTranslateAnimator.isRunning()) {
                    selectDeckIfReady(0);
                } else {
                    deckButtons[0].setChecked(!deckButtons[0].isChecked());
                }
                break;
            case R.id.toggle_btn_deck_b:
                if (!vinylTranslateAnimator.isRunning()) {
                    selectDeckIfReady(1);
                } else {
                    deckButtons[1].setChecked(!deckButtons[1].isChecked());
                }
                break;
            case R.id.view_record_container:
                onRecordClicked();
                break;
            default:
                break;
        }
    }

    private void selectDeckIfReady(int deckId) {
        // Starts a switch only when the tapped button became checked on a deck that is not active.
        // The scale, fade and vinyl animators start together, plus the FX slide out and in when
        // the panel is open. Tapping the active deck checks its button again.
        if (deckSelector.getActiveDeck() != deckId) {
            if (deckButtons[deckId].isChecked()) {
                pendingDeckIndex = deckId;
                deckScaleAnimator.start();
                deckFadeAnimator.start();
                vinylTranslateAnimator.start();
                if (fxOpenButton.isChecked()) {
                    fxPanelSlideOutIn.start();
                }
            }
        } else {
            deckButtons[deckId].setChecked(true);
        }

    }

    private void openSettings() {
        Intent intent = new Intent(this, ScratchSettingsActivity.class);
        startActivity(intent);
    }

    private void openTutorials() {
        Intent intent = new Intent(this, TutorialListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onTutorialsClicked() {
        openTutorials();
    }

    @Override
    public void onLimitedModeAcknowledged() {
        usbAudioHelper.resetCooldown();
    }

    @Override
    public void onTimecodeSetup(int timecodeDeck, int timecodeVinyl) {
        // Stores the chosen deck and vinyl type, then, if the USB manager is ready, sets up the
        // preferred device with the native buffer size; the result comes back through
        // updateSetupStatus.
        this.timecodeDeck = timecodeDeck;
        this.timecodeVinylType = timecodeVinyl;

        if (usbPresenter.isUsbManagerInitialized()) {
            usbPresenter.setupUsbDevice(usbPresenter.getCurrentPreferedDevice(), SSLifeCycleManager.getNativeFramesPerBuffer());
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onLimitedModeEntered() {
    }

    @Override
    public void onScanRequested() {
    }

    @Override
    public void updatePlugStatus(UsbDevice device, boolean isPlugged, boolean isCompatible) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A compatible device goes through the troubleshooting dialog when automatic USB audio
        // routing is not disabled (and always below Lollipop); otherwise it goes straight to the
        // detected dialog.
        if (isPlugged) {
            if (isCompatible) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isUsbAudioRoutingDisabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    troubleshootingUsbDevice = device;
                    AudioTroubleshootingDialogFragment.newInstance().show(fragmentManager, TIMECODE_AUDIO_TROUBLESHOOTING_DIALOG_FRAGMENT_TAG);
                } else {
                    TimecodeDetectedDialogFragment.newInstance(device).show(fragmentManager, TIMECODE_DETECTED_DIALOG_FRAGMENT_TAG);
                }
            } else {
                Snackbar.make(vinylView, "This usb device is not compatible with this application.", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // On unplug, vinyl type 6 stops external audio, type 0 stops nothing, and any other
            // type stops timecode.
            if (timecodeVinylType != 6 && timecodeVinylType != 0) {
                usbPresenter.stopTimecode();
                usbPresenter.disableTimecode();
            } else if (timecodeVinylType == 6) {
                usbPresenter.stopExternalAudio();
                usbPresenter.disableExternalAudio();
            }
            DialogFragment dialog = (TimecodeDetectedDialogFragment) fragmentManager.findFragmentByTag(TIMECODE_DETECTED_DIALOG_FRAGMENT_TAG);
            if (dialog != null) {
                dialog.dismiss();
            }
            // The disconnect snackbar shows only after a connect snackbar. getProductName exists
            // only from API 21, so older versions show the device name.
            if (timecodeNotified) {
                String productName;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    productName = getString(R.string.timecode_device_disconnected, device.getProductName());
                } else {
                    productName = getString(R.string.timecode_device_disconnected, device.getDeviceName());
                }
                Snackbar.make(vinylView, productName, Snackbar.LENGTH_SHORT).show();
                timecodeNotified = false;
            }
        }
    }

    @Override
    public void updateSetupStatus(UsbDevice device, boolean isSetuped) {
        // A finished setup ends any wait on the troubleshooting dialog.
        if (troubleshootingUsbDevice != null) {
            troubleshootingUsbDevice = null;
        }

        if (isSetuped && usbPresenter.isUsbManagerInitialized()) {
            // Type 6 stores the device and starts the spectrum fade, and external audio is enabled
            // when the fade ends. Type 0 does nothing. Other types start timecode only if enabling
            // it succeeded.
            if (timecodeVinylType == 6 || timecodeVinylType == 0) {
                if (timecodeVinylType == 6) {
                    pendingUsbDevice = device;
                    unloadFadeAnimator.start();
                }
            } else if (usbPresenter.enableTimecode(device, timecodeDeck, timecodeVinylType)) {
                usbPresenter.startTimecode();
                String productName;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    productName = getString(R.string.timecode_device_connected, device.getProductName());
                } else {
                    productName = getString(R.string.timecode_device_connected, device.getDeviceName());
                }
                timecodeNotified = true;
                Snackbar.make(vinylView, productName, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // A failed setup, or a USB manager that is not initialised, stops whichever source
            // matches the vinyl type.
            if (timecodeVinylType == 6 || timecodeVinylType == 0) {
                if (timecodeVinylType == 6) {
                    usbPresenter.stopExternalAudio();
                    usbPresenter.disableExternalAudio();
                }
            } else {
                usbPresenter.stopTimecode();
                usbPresenter.disableTimecode();
            }
        }
    }

    private void enableExternalAudioForPending() {
        // The pending device must be set, which updateSetupStatus does before starting the fade;
        // it is cleared afterwards whether or not enabling succeeded.
        Preconditions.checkNotNull(pendingUsbDevice);
        if (usbPresenter.enableExternalAudio(pendingUsbDevice, timecodeDeck, UsbDevicesUtils.formatTimecodeVinylTypeInt(timecodeVinylType))) {
            usbPresenter.startExternalAudio();
            String productName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                productName = getString(R.string.timecode_device_connected, pendingUsbDevice.getProductName());
            } else {
                productName = getString(R.string.timecode_device_connected, pendingUsbDevice.getDeviceName());
            }
            timecodeNotified = true;
            Snackbar.make(vinylView, productName, Snackbar.LENGTH_SHORT).show();
        }
        pendingUsbDevice = null;
    }

    @Override
    public void onBrakeInActiveChanged(boolean isActive, SSDeckController deck) {
    }

    @Override
    public void onBrakeInDurationChanged(float duration, SSDeckController deck) {
    }

    @Override
    public void onBrakeOutActiveChanged(boolean isActive, SSDeckController deck) {
    }

    @Override
    public void onBrakeOutDurationChanged(float duration, SSDeckController deck) {
    }

    @Override
    public void onEndOfMusic(SSDeckController deck) {
    }

    @Override
    public void onMuteSourceActiveChanged(boolean isActive, SSDeckController deck) {
    }

    @Override
    public void onPitchModeChanged(SoundSystemPitchMode mode, SSDeckController deck) {
    }

    @Override
    public void onTrackLoading(SSDeckController deck, boolean isFromDranera) {
    }

    @Override
    public void onTrackUnloaded(SSDeckController deck, boolean isFromDranera) {
    }

    @Override
    public void onTrackUnloading(SSDeckController deck, boolean isFromDranera) {
    }

    /**
     * Alternates show and hide across runs of fxPanelSlideIn, which toggleFxPanel plays forward
     * and then reversed. An open makes the panel visible at its start, a close hides it at its
     * end, and each end flips the flag.
     */
    private class FxPanelAnimatorListener extends AnimatorListenerAdapter {
        private boolean hiding = false;

        @Override
        public void onAnimationStart(Animator animation) {
            if (!hiding) {
                fxPanel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (hiding) {
                fxPanel.setVisibility(View.GONE);
            }
            hiding = !hiding;
        }
    }

    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a plug event (state 1) acts: the troubleshooting dialog closes and the detected
            // dialog is offered for the waiting device.
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    DialogFragment dialog = (AudioTroubleshootingDialogFragment) getSupportFragmentManager().findFragmentByTag(TIMECODE_AUDIO_TROUBLESHOOTING_DIALOG_FRAGMENT_TAG);

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (troubleshootingUsbDevice != null) {
                        DialogFragment dialog2 = TimecodeDetectedDialogFragment.newInstance(troubleshootingUsbDevice);
                        dialog2.show(getSupportFragmentManager(), TIMECODE_DETECTED_DIALOG_FRAGMENT_TAG);
                    }
                }
            }
        }
    }

    /**
     * Per-deck download callbacks from the track manager, registered in initDeckDownloaders.
     */
    class DownloadListener implements CompositeProgressListener.Listener {
        @Override
        public void onFileReady(File file, int aDeckId) {
            Data data = multisourceManager.getTrack(aDeckId);

            if (data != null) {
                // The file is loaded onto the deck it was downloaded for.
                multisourceManager.loadFileOnDeck(data.getDataId(), file.getAbsolutePath(), aDeckId, false);
                // If onFileCompleted came first (state 1), the progress display is settled here
                // and the state returns to 0; otherwise -1 tells the next onAddTrackToDeck to
                // treat the track as loading.
                if (deckDownloadState[aDeckId] == 1) {
                    if (!deckDownloading[aDeckId]) {
                        topBar.restoreTrackInfo(aDeckId);
                    } else {
                        topBar.hideProgress(aDeckId);
                    }
                    deckDownloadState[aDeckId] = 0;
                } else {
                    deckDownloadState[aDeckId] = -1;
                }

                deckDownloading[aDeckId] = false;
            } else {
                // Without track data for the deck, the download counts as failed.
                Snackbar.make(vinylView, R.string.multisource_download_failed, Snackbar.LENGTH_SHORT).show();
                topBar.setProgressVisibility(aDeckId, View.GONE);
            }
        }

        @Override
        public void onFileFailed(int deckId) {
            Snackbar.make(vinylView, R.string.multisource_download_failed, Snackbar.LENGTH_SHORT).show();
            topBar.setProgressVisibility(deckId, View.GONE);
        }

        @Override
        public void onFileCompleted(File localFile, int deckId) {
            // Completion shows the progress bar and sets state 1 for onFileReady.
            topBar.setProgressVisibility(deckId, View.VISIBLE);
            deckDownloadState[deckId] = 1;
        }

        @Override
        public void onProgress(long progress, long max, int deckId) {
            topBar.updateProgress(deckId, progress, max);
        }
    }
}
