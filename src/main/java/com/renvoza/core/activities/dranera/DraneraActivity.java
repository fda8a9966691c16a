/*
 * Runs the automatic two-deck mix screen. It leaves at once unless the sound system is already
 * started; otherwise it registers itself as a listener on the singleton DraneraManager, the
 * QueueManager and both deck controllers, and onDestroy removes those links and stops the session.
 * Queue changes reported by QueueManager are posted to the cover list and applied to TrackAdapter
 * in reversed order, and edits the user makes in the list come back through the TrackListener
 * methods to be written into QueueManager. In most of these handlers, a change at the head of the
 * queue while no crossfade is running loads the new next track on the non-active deck. Transition
 * callbacks drive the next button, spectrum, vinyl, title, button colors and the blurred
 * background.
 */
package com.renvoza.core.activities.dranera;


import com.renvoza.core.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.AppSettings;
import app.resources.StringResources;
import app.dranera.DraneraManager;
import app.dranera.DeckProgressUpdater;
import app.dranera.QueueManager;
import app.dranera.TrackManager;
import app.util.DeckResetManager;
import app.util2.DisplayUtils;
import app.util.MusicSourceUtils;
import app.util.PreferencesHelper;
import app.util.BitmapBlur;
import app.mix.encoding.TrackAddUtils;
import lib.recycler.touch.helper.edge.EdgeDecoration;
import lib.recycler.touch.helper.edge.EdgePosition;
import lib.recycler.touch.helper.edge.EdgeProvider;
import app.dranera.animation.DraneraAnimator;
import app.dranera.animation.DefaultSwipeGuard;
import app.dranera.animation.SnappySwipeHelper;
import app.dranera.animation.SwipeGuard;
import lib.recycler.touch.helper.swipe.SwipeSelectionHelper;
import app.mix.source.MediaLibrary;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;
import com.belberio.android.sdk.soundsystem.library.event.SSCurrentTimeOnTrackListener;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.ui.spectrums.DraneraSpectrumGlSurfaceView;
import com.renvoza.edjingscratch.library.ScratchLibraryActivity;
import com.renvoza.core.ui.ToggleImageButton;
import com.renvoza.core.ui.dranera.DraneraTimeView;
import com.renvoza.core.ui.dranera.DraneraTitlePresentation;
import com.renvoza.core.ui.dranera.DraneraVinylView;
import com.renvoza.core.ui.dranera.SnappyItemAnimator;
import com.renvoza.core.ui.dranera.SnappyLinearLayoutManager;
import com.renvoza.core.ui.dranera.SnappyRecyclerView;
import com.renvoza.core.ui.dranera.adapter.TrackAdapter;
import com.renvoza.core.ui.dialog.CellularDownloadDialogFragment;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import com.nineoldandroids.view.ViewHelper;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Dranera screen: shows the two-deck dranera queue as a reversed cover list, mirrors deck playback
 * and crossfade state into the controls, and turns list edits (swipe, drag, remove) into queue
 * changes. The adapter holds the queue in reverse, so queue index i maps to adapter position
 * getTrackCount() - 1 - i, and the currently playing item sits at getTrackSize().
 */
public class DraneraActivity extends AppCompatActivity
        implements
        ConfirmationDialogFragment.ConfirmationCallback,
        SSPlayingStatusObserver,
        DraneraManager.CrossfadeListener,
        DraneraManager.LoadProgressListener,
        DraneraManager.DraneraStateListener,
        DraneraManager.DraneraErrorListener,
        QueueManager.QueueListener,
        TrackAdapter.TrackListener,
        SSCurrentTimeOnTrackListener {

    /**
     * Reports the user's choice in the cellular download dialog. onConfirmed runs after either
     * allow choice has updated the preferences and queue, and onCancelled runs when the dialog is
     * cancelled.
     */
    public interface DownloadCallback {

        void onConfirmed();

        void onCancelled();
    }

    protected FrameLayout mainContainer;

    /**
     * Shared singleton: the activity both listens to it and writes the user's list edits back into
     * it.
     */
    protected QueueManager queueManager;
    /**
     * Supplies the track loaded on a given deck id, which the transition callbacks read for the
     * vinyl and background cover.
     */
    protected TrackManager trackProvider;

    /**
     * Singleton that runs the transitions between the two decks. onCreate registers this activity
     * as its transition, error, load and state listener, and onDestroy clears all four before
     * stopping and releasing it.
     */
    protected DraneraManager draneraController;
    /**
     * Its ticking is started in every onResume but stopped only in onDestroy, so it keeps running
     * while the screen is paused.
     */
    protected DeckProgressUpdater lifecycleHelper;

    /**
     * Indexed directly by deck id, so getActiveDeck and getOtherDeck must return 0 or 1 wherever
     * they are used as indices.
     */
    protected SSDefaultDeckController[] deckControllers;

    // Spectrum
    protected DraneraSpectrumGlSurfaceView spectrumView;

    // Background
    protected boolean shuffleEnabled;
    /**
     * Applied with DARKEN mode to the background cover, so each color channel keeps the darker of
     * the image and this color.
     */
    protected int backgroundFilterColor;
    protected ImageView backgroundCover;
    protected View addLineButton;
    protected View coverListBackground;
    protected LinearLayout stopButton;
    protected ImageView settingsButton;
    protected ImageView addTrackButton;

    // NextButton & PlayButton
    protected LinearLayout nextButton;
    protected ImageView nextImage;
    /**
     * Checked means playing. The checked state drives togglePlayback, and onPlayingStatusDidChange
     * sets it back from the active deck's real state.
     */
    protected ToggleImageButton playPauseButton;
    /**
     * Its checked state is copied into shuffleEnabled and into QueueManager.setShuffle.
     */
    protected ToggleImageButton shuffleButton;

    // Presentation animation
    protected DraneraTitlePresentation titlePresentation;
    protected DraneraVinylView vinylView;
    protected DraneraTimeView timeView;

    // Cover list
    protected SnappyRecyclerView coverListView;
    protected SnappyLinearLayoutManager coverListLayoutManager;
    protected TrackAdapter trackAdapter;
    /**
     * Used for the animated random reinsertion when shuffle is on; its callbacks block list action
     * events while it animates.
     */
    private DraneraAnimator coverListDragHelper;
    /**
     * setSkipAnimations is set on each user removal, so swipe removals skip the item animations
     * and other removals keep them.
     */
    protected SnappyItemAnimator itemAnimator;
    protected ImageView backToStartButton;
    /**
     * Kept so that a running expand or collapse can be cancelled before the opposite one starts.
     */
    protected ObjectAnimator backToStartAnimator;
    /**
     * Current scale of the back-to-start button, written by setExpendBackToStartButton, so each
     * new animation starts where the previous one stopped.
     */
    protected float backToStartScale;
    /**
     * Target state of the last animation started, so updateBackToStartRotation starts an animation
     * only when the state flips, not on every scroll.
     */
    protected boolean backToStartExpanded;

    /**
     * The next button's fade; each new fade cancels the previous one first.
     */
    private ObjectAnimator alphaAnimator;
    protected int colorDeckA;
    protected int colorDeckB;
    /**
     * colorTarget and colorSource are the two ends of the button color blend; updateButtonColor
     * sets them and setValueColorButton reads them.
     */
    protected int colorTarget;
    protected int colorSource;

    // Play/Pause state
    private boolean wasPlaying;
    /**
     * Together with wasPlaying, this is captured when playback is paused and read when it resumes,
     * so resume restores only what was running before. Both start false.
     */
    private boolean wasMixing;

    /**
     * Both interpolators are reused by every back-to-start animation: overshoot when expanding,
     * anticipate when collapsing.
     */
    protected OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
    protected AnticipateInterpolator anticipateInterpolator = new AnticipateInterpolator();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the sound system is not started, the screen hands over to the intent from
        // createStartIntent and finishes before any field is set up. onDestroy still runs
        // afterwards, which is why its cleanup checks every field for null.
        if (!SSLifeCycleManager.getInstance().getIsSoundSystemStarted()) {
            Intent intent = createStartIntent();
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_dranera);

        lifecycleHelper = new DeckProgressUpdater(getApplicationContext());
        queueManager = QueueManager.getInstance();
        trackProvider = TrackManager.getInstance(getApplicationContext());
        draneraController =
                DraneraManager.getInstance(getApplicationContext());
        // The manager is a singleton that outlives this activity, so each registration made here
        // has to be undone in onDestroy.
        draneraController.addTransitionListener(this);
        draneraController.setErrorListener(this);
        draneraController.setLoadListener(this);
        draneraController.setStateListener(this);

        // Decks and spectrum
        deckControllers = new SSDefaultDeckController[2];

        // Deck 0 and deck 1 are the two dranera decks. Only the first controller for each id is
        // used, and it is cast to the default implementation, which is needed for
        // setLittleSpectrumSize.
        deckControllers[0] =
                (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(0).get(0);
        // Both decks are observed, but onPlayingStatusDidChange acts only on the active deck.
        deckControllers[0].addPlayingStatusObserver(this);

        deckControllers[1] =
                (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(1).get(0);
        deckControllers[1].addPlayingStatusObserver(this);

        // Both decks get the same little-spectrum size, and spectrumView later reads it back from
        // deck 0 only.
        int width = DisplayUtils.getScreenWidth(this);
        deckControllers[0].setLittleSpectrumSize(width);
        deckControllers[1].setLittleSpectrumSize(width);

        // Design
        colorDeckA = ContextCompat.getColor(this, R.color.dranera_default_color_deck_a);
        colorDeckB = ContextCompat.getColor(this, R.color.dranera_default_color_deck_b);

        mainContainer = (FrameLayout) findViewById(R.id.dranera_main_container);

        spectrumView = (DraneraSpectrumGlSurfaceView) findViewById(R.id.dranera_spectrum);
        spectrumView.setOnCurrentTimeOnTrackListener(this);

        backgroundFilterColor =
                ContextCompat.getColor(this, R.color.dranera_background_color_filter);

        backgroundCover = (ImageView) findViewById(R.id.dranera_background_cover);
        backgroundCover.setColorFilter(backgroundFilterColor, PorterDuff.Mode.DARKEN);

        addLineButton = findViewById(R.id.dranera_button_add_line);

        coverListBackground = findViewById(R.id.dranera_cover_list_background);
        // The background consumes touches only while it is more than half opaque. Once the cover
        // list animation fades it below 0.5, the touch returns false and goes on to the views
        // underneath.
        coverListBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return v.getAlpha() > 0.5f;
            }
        });

        stopButton = (LinearLayout) findViewById(R.id.dranera_button_stop_dranera);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass directly, so the stop button leaves at once, unlike back,
                // which this class overrides to ask for confirmation first.
                DraneraActivity.super.onBackPressed();
            }
        });

        settingsButton = (ImageView) findViewById(R.id.dranera_button_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DraneraActivity.this, DraneraSettingsActivity.class);
                startActivity(intent);
            }
        });

        addTrackButton = (ImageView) findViewById(R.id.dranera_button_add_track);
        addTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLibrary();
            }
        });

        // NextButton & PlayButton
        nextImage = (ImageView) findViewById(R.id.dranera_image_next);
        nextButton = (LinearLayout) findViewById(R.id.dranera_button_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the transition to the next track at once. The swipe path in initCoverList
                // makes the same call with false.
                draneraController.tryStartTransitionNow(true);
            }
        });

        playPauseButton = (ToggleImageButton) findViewById(R.id.dranera_button_play_pause);
        // Set to checked before the listener is attached, so this initial state does not reach
        // togglePlayback.
        playPauseButton.setChecked(true);
        playPauseButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                togglePlayback(isChecked);
            }
        });

        shuffleButton = (ToggleImageButton) findViewById(R.id.dranera_button_shuffle);
        shuffleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Kept locally because the removal callbacks read it to choose between random
                // reinsertion and plain removal.
                shuffleEnabled = isChecked;
                queueManager.setShuffle(isChecked);
            }
        });

        titlePresentation = (DraneraTitlePresentation) findViewById(R.id.dranera_title_presentation);
        vinylView = (DraneraVinylView) findViewById(R.id.dranera_vinyl);
        timeView = (DraneraTimeView) findViewById(R.id.dranera_time_view);

        // Must run before the initial fill below, because it creates trackAdapter.
        initCoverList();

        // Reopening the screen while dranera is already running must not restart it, or the decks
        // and the queue would be reset.
        if (!draneraController.isDraneraStarted()) {
            draneraController.start();
        }

        // Dranera uses only decks 0 and 1, so the next deck is always the other one.
        int currentDeckId = draneraController.getActiveDeck();
        int nextDeckId = currentDeckId == 0
                ? 1
                : 0;

        // Reads back the width set on deck 0 above, so the spectrum view matches the deck buffers.
        int size = deckControllers[0].getLittleSpectrumSize();
        spectrumView.initWithDeckId(currentDeckId, nextDeckId, size);
        timeView.setDeck(currentDeckId);

        // Initial dranera container fill.
        List<Track> initialTracks = queueManager.getDraneraTracks();
        // Reverses the returned list in place, so the first queue entry lands at the last adapter
        // position. For example, queue A, B, C is appended as C, B, A.
        Collections.reverse(initialTracks);
        trackAdapter.appendTracks(initialTracks);

        // Effects left on the decks from other screens are cleared so dranera plays clean audio.
        DeckResetManager.getInstance().resetDeckEffects(deckControllers[0]);
        DeckResetManager.getInstance().resetDeckEffects(deckControllers[1]);
        // Registered only after the initial fill, so later queue callbacks apply to an adapter
        // that already mirrors the queue.
        queueManager.addDraneraListener(this);

        // Empty hook in this class; subclasses override it to sync extra state.
        // onPlayingStatusDidChange and onDestroy also call it.
        refreshState();
    }

    @Override
    protected void onDestroy() {
        // Each cleanup step checks for null because onCreate can return before any of these fields
        // are assigned.
        if (lifecycleHelper != null) {
            lifecycleHelper.stopTicking();
        }

        if (deckControllers != null) {
            if (deckControllers[0] != null) {
                deckControllers[0].removePlayingStatusObserver(this);
            }
            if (deckControllers[1] != null) {
                deckControllers[1].removePlayingStatusObserver(this);
            }
        }

        if (spectrumView != null) {
            spectrumView.setOnCurrentTimeOnTrackListener(null);
        }

        if (queueManager != null) {
            queueManager.removeDraneraListener(this);
        }

        if (draneraController != null) {
            draneraController.removeTransitionListener(this);
            draneraController.setErrorListener(null);
            draneraController.setLoadListener(null);
            draneraController.setStateListener(null);
            // The dranera controller is stopped and released when this screen is destroyed, so each
            // visit owns the dranera session.
            draneraController.stop();
            draneraController.release();
        }

        if (trackAdapter != null) {
            // The observer and listener were added in initCoverList; removing them keeps the
            // adapter from calling back into a destroyed activity.
            trackAdapter.unregisterAdapterDataObserver(adapterDataObserver);
            trackAdapter.removeListener(this);
        }

        // Lets subclasses update their state after the session has been stopped.
        refreshState();

        super.onDestroy();
    }

    /**
     * Back never finishes the screen directly. Leaving happens only when the dialog's positive
     * button reaches onPositiveClicked.
     */
    @Override
    public void onBackPressed() {
        // 998 is the request code that onPositiveClicked treats as "leave dranera".
        ConfirmationDialogFragment.newInstance(
                998,
                StringResources.dialog_close_dranera_app_message,
                StringResources.dialog_close_dranera_app_validate_button,
                StringResources.dialog_close_dranera_app_cancel_button,
                null)
                .show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tracks picked while the screen was away are held as pending. They are flushed here at
        // the cover list's add-track position, and each one then comes back through the queue
        // listener callbacks.
        if (queueManager.getPendingCount() > 0) {
            int posPrev = coverListView.getPositionAddTrack();
            queueManager.flushPendingTracks(posPrev);
        }

        // Preferences are reloaded on every resume, which includes coming back from
        // DraneraSettingsActivity opened by the settings button.
        lifecycleHelper.startTicking();
        draneraController.loadPreferences();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onLoadProgress(int deckIdentifier, long position, long duration) {
    }

    @Override
    public void onLoadFailed(final int deckIdentifier) {
        // Posted to the cover list so the adapter and views change on the main thread. The holder
        // at getTrackSize() is the current item; findViewHolderForAdapterPosition gives null when
        // that position has no laid-out view, and then only the removal and toast happen.
        coverListView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder =
                        coverListView.findViewHolderForAdapterPosition(trackAdapter.getTrackSize());

                if (holder != null && holder instanceof TrackAdapter.TrackViewHolder) {
                    TrackAdapter.TrackViewHolder viewHolder = (TrackAdapter.TrackViewHolder) holder;
                    viewHolder.setProgressVisible(false);
                }

                // Drops the last adapter position, which with the reversed order is the head of
                // the queue.
                trackAdapter.removeTrack(trackAdapter.getTrackCount() - 1, true);

                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(StringResources.multisource_download_failed),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

    @Override
    public void onLoadStarted(final int deckIdentifier) {
        // Shows the loading indicator on the current item. If that item is not laid out, nothing
        // changes, and onTrackLoaded2 or onLoadFailed later hides the indicator by the same
        // lookup.
        coverListView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder =
                        coverListView.findViewHolderForAdapterPosition(trackAdapter.getTrackSize());

                if (holder != null && holder instanceof TrackAdapter.TrackViewHolder) {
                    TrackAdapter.TrackViewHolder viewHolder = (TrackAdapter.TrackViewHolder) holder;
                    viewHolder.setProgressVisible(true);
                }
            }
        });
    }

    @Override
    public void onTrackLoadFailed2() {
        // The list removal is posted, but the dialog check below runs at once on the calling
        // thread.
        coverListView.post(new Runnable() {
            @Override
            public void run() {
                trackAdapter.removeTrack(trackAdapter.getTrackCount() - 1, true);
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The error dialog is skipped when a fragment with this tag is already attached. It gets
        // this activity as callback, and onPositiveClicked ignores its request code.
        if (fragmentManager.findFragmentByTag("SoundSystemUtils.Tag.LoadError") == null) {
            DeckResetManager.getInstance().showLoadError(this, fragmentManager, 997, this);
        }
    }

    @Override
    public void onPlayingStatusDidChange(final boolean isPlaying, SSDeckController deckController) {
        // Only the active deck drives the button. The inner test is an exclusive or: it acts only
        // when the button disagrees with the deck. For example, checked while the deck reports not
        // playing gives true && true, and the button is posted to unchecked.
        if (deckController.getDeckIdentifier() == draneraController.getActiveDeck()
                && playPauseButton != null) {
            if (playPauseButton.isChecked() && !isPlaying
                    || !playPauseButton.isChecked() && isPlaying) {
                // Posted because playing status can arrive off the main thread, while the toggle
                // and refreshState touch views.
                playPauseButton.post(new Runnable() {
                    @Override
                    public void run() {
                        playPauseButton.setChecked(isPlaying);
                        refreshState();
                    }
                });
            }
        }
    }

    @Override
    public void onBrakeInDurationChanged(float v, SSDeckController deckController) {
    }

    @Override
    public void onBrakeOutDurationChanged(float v, SSDeckController deckController) {
    }

    @Override
    public void onBrakeInActiveChanged(boolean b, SSDeckController deckController) {
    }

    @Override
    public void onBrakeOutActiveChanged(boolean b, SSDeckController deckController) {
    }

    @Override
    public void onMuteSourceActiveChanged(boolean b, SSDeckController deckController) {
    }

    @Override
    public void onEndOfMusic(SSDeckController deckController) {
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Schedules a one-shot pass just before the next draw, when the list has its size and
        // children. It runs on every focus change, both gained and lost.
        ViewTreeObserver observer = coverListView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself first, so the pass runs once per focus change and not on
                    // every later frame.
                    coverListView.getViewTreeObserver().removeOnPreDrawListener(this);

                    // With the current item centered, only the back-to-start button and the fully
                    // opaque list background need setting. Otherwise every visible child is placed
                    // by hand.
                    if (coverListView.isCurrentItemAtCenter()) {
                        updateBackToStartRotation();
                        coverListBackground.setAlpha(1.f);
                        addLineButton.setAlpha(1.0f);
                    } else {
                        for (int i = 0; i < coverListView.getChildCount(); ++i) {
                            View view = coverListView.getChildAt(i);

                            if (view != null) {
                                int position = coverListView.getChildPosition(view);

                                // The current item gets the adapter's stack offset and rotation,
                                // and every track holder is then moved by translateCover at full
                                // progress 1.0.
                                if (position == trackAdapter.getTrackSize()) {
                                    ViewHelper.setTranslationX(view, trackAdapter.getStackOffset());
                                    ViewHelper.setRotation(view, trackAdapter.getRotation());
                                }

                                RecyclerView.ViewHolder holder =
                                        coverListView.getChildViewHolder(view);

                                if (holder instanceof TrackAdapter.TrackViewHolder) {
                                    trackAdapter.translateCover(1.f, holder);
                                }
                            }
                        }
                    }

                    onCoverListLaidOut();
                    // True lets this frame draw.
                    return true;
                }
            });
        }
    }

    /**
     * Empty hook called at the end of each pre-draw pass, so subclasses can act on the final list
     * geometry.
     */
    protected void onCoverListLaidOut() {
    }

    /**
     * Subclasses override this to supply the screen opened from onCreate when the sound system has
     * not started.
     */
    protected Intent createStartIntent() {
        return null;
    }

    @Override
    public void onTimeChangedOnTrack(int timeMillis, int[] beats) {
        // current time change relatively to a track
    }

    protected void openLibrary() {
        // The library is opened as a normal launch, with the dranera flag cleared.
        AppSettings.setLaunchedFromDranera(false);
        // Subclasses can change the library screen through getLibraryActivityClass.
        Intent libraryIntent = new Intent(this, getLibraryActivityClass());
        startActivity(libraryIntent);
    }

    protected Class getLibraryActivityClass() {
        return ScratchLibraryActivity.class;
    }

    /**
     * Pausing stores the other deck's playing state and the crossfade state before pausing
     * anything; read after the pause, getIsPlaying would report false. Resuming always plays the
     * active deck, and the other deck and the crossfade only if they ran before. For example,
     * pausing mid-crossfade sets both flags, and resuming restarts both decks and the crossfade.
     */
    private void togglePlayback(boolean toPlay) {
        if (toPlay == false) {
            wasPlaying = deckControllers[draneraController.getOtherDeck()].getIsPlaying();
            wasMixing = draneraController.isCrossfading();

            deckControllers[draneraController.getActiveDeck()].pause();
            deckControllers[draneraController.getOtherDeck()].pause();

            if (wasMixing) {
                draneraController.pauseCrossfade();
            }
        } else {
            deckControllers[draneraController.getActiveDeck()].play();

            if (wasPlaying) {
                deckControllers[draneraController.getOtherDeck()].play();
            }

            if (wasMixing) {
                draneraController.resumeCrossfade();
            }
        }
    }

    @Override
    public void onPermissionRequired() {
        showDownloadWithNoWifiDialog(this, new DownloadCallback() {
            @Override
            public void onConfirmed() {
                // Confirmation only sets the shared static flag on DraneraManager; cancelling
                // leaves everything as it was.
                DraneraManager.sDraneraEnabled = true;
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    @Override
    public void onConnectionRequired() {
        // Shows the single-button network error dialog, which is skipped if one is already
        // attached.
        showNoNetworkDialog(this);
    }

    /**
     * Static and public, so any AppCompatActivity can show it with its own callback. The tag check
     * keeps a second dialog from stacking. The dialog's switches start as the negation of the
     * stored wifi-only preferences, so a switch that is on means cellular downloads are allowed.
     */
    public static void showDownloadWithNoWifiDialog(final AppCompatActivity activity, final DownloadCallback callback) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag("DownloadWithNoWifiDialog") == null) {
            boolean wifiOnlyForMp3 = PreferencesHelper.isMp3DownloadWifiOnly(activity);
            boolean wifiOnlyForVideo = PreferencesHelper.isVideoDownloadWifiOnly(activity);
            final QueueManager queueManager = QueueManager.getInstance();
            // The queue's track list is fetched once here, and that same list is walked when the
            // user allows, not re-read at click time.
            final List<Track> tracks = queueManager.getQueueTracks();
            final CellularDownloadDialogFragment dialog = new CellularDownloadDialogFragment();

            dialog.setCallback(new CellularDownloadDialogFragment.CellularDownloadCallback() {
                @Override
                public void onAllowed() {
                    // The switch states are read back at click time and negated into wifi-only
                    // values, which are saved before the queue is filtered.
                    boolean wifiOnlyForMp3 = !dialog.isMp3Enabled();
                    boolean wifiOnlyForVideo = !dialog.isVideoEnabled();

                    DraneraManager manager = DraneraManager.getInstance(
                            activity.getApplicationContext()
                    );
                    // Read once before the loop, so every removal in this pass uses the same
                    // started state.
                    boolean isStarted = manager.isDraneraStarted();

                    PreferencesHelper.setMp3DownloadWifiOnly(activity, wifiOnlyForMp3);
                    PreferencesHelper.setVideoDownloadWifiOnly(activity, wifiOnlyForVideo);

                    for (Track track : tracks) {
                        if (wifiOnlyForMp3 && TrackAddUtils.isVideoType(track)) {
                            queueManager.removeTrack(track);

                            // Tracks are also dropped from the dranera list only when dranera is
                            // running, because otherwise that list is not in use.
                            if (isStarted) {
                                queueManager.removeDraneraTrack(track);
                            }
                        }

                        // Both filters are checked for every track, so a track matching both
                        // conditions has the removal calls made a second time.
                        if (wifiOnlyForVideo && TrackAddUtils.isStreamingTrack(track)) {
                            queueManager.removeTrack(track);

                            if (isStarted) {
                                queueManager.removeDraneraTrack(track);
                            }
                        }
                    }

                    // Runs after the preferences are saved and the queue is filtered, so the
                    // caller sees the new state.
                    callback.onConfirmed();
                }

                @Override
                public void onAllowedAlways() {
                    // "Always" also turns the dranera dialog preference on. Only the first filter
                    // is applied here, and the dranera list is left as is.
                    PreferencesHelper.setMp3AndVideoDraneraDialogEnabled(activity, true);
                    // As in onAllowed, a switch that is off becomes a wifi-only preference.
                    boolean wifiOnlyForMp3 = !dialog.isMp3Enabled();
                    boolean wifiOnlyForVideo = !dialog.isVideoEnabled();

                    PreferencesHelper.setMp3DownloadWifiOnly(activity, wifiOnlyForMp3);
                    PreferencesHelper.setVideoDownloadWifiOnly(activity, wifiOnlyForVideo);

                    for (Track track : tracks) {
                        if (wifiOnlyForMp3 && TrackAddUtils.isVideoType(track)) {
                            queueManager.removeTrack(track);
                        }
                    }

                    // Reported to the caller the same way as a one-time allow.
                    callback.onConfirmed();
                }

                @Override
                public void onCancelled() {
                    // Forwards cancellation only; preferences and queue stay as they were.
                    callback.onCancelled();
                }
            });

            // Pre-fills the dialog from the preferences read above, before it is committed.
            dialog.setMp3Enabled(!wifiOnlyForMp3);
            dialog.setVideoEnabled(!wifiOnlyForVideo);

            final FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "DownloadWithNoWifiDialog");
            ft.commit();
        }
    }

    private static void showNoNetworkDialog(AppCompatActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag("NoNetworkDialog") == null) {
            // Request code 0 with a single OK button; the dialog has no callback set.
            ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newSingleButtonInstance(
                    0,
                    StringResources.dialog_error_network_title,
                    android.R.string.ok,
                    activity.getString(StringResources.dialog_error_network_content));

            final FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "NoNetworkDialog");
            ft.commit();
        }
    }

    private void initCoverList() {
        coverListLayoutManager =
                new SnappyLinearLayoutManager(
                        this,
                        1,
                        0,
                        false);
        coverListLayoutManager.setOrientation(0);
        // Stacking from the end anchors the list at its last adapter position, which holds the
        // head of the reversed queue.
        coverListLayoutManager.setStackFromEnd(true);

        LinkedList<Track> tracks = new LinkedList<Track>();
        // Starts empty; onCreate fills it from the queue right after this method returns.
        trackAdapter = new TrackAdapter(getApplicationContext(), tracks);
        // The observer schedules a snap after each insert or removal.
        trackAdapter.registerAdapterDataObserver(adapterDataObserver);
        trackAdapter.addListener(this);

        coverListView = (SnappyRecyclerView) findViewById(R.id.dranera_cover_list_view);
        coverListView.setLayoutManager(coverListLayoutManager);
        coverListView.setAdapter(trackAdapter);
        coverListView.setHasFixedSize(true);

        SwipeSelectionHelper.Builder selectionBuilder = new SwipeSelectionHelper.Builder();
        selectionBuilder.setRecyclerView(coverListView);
        selectionBuilder.withDefaults();
        // A selection swipe is refused on edge positions and while the first completely visible
        // item is the current one at getTrackSize(). Otherwise it depends on whether the track can
        // be loaded. getTrack is indexed one below the adapter position, so position 3 checks
        // track 2.
        selectionBuilder.setGuard(new SwipeGuard() {
            @Override
            public boolean isSwipeAllowed(int position) {
                if (trackAdapter.isEdgePosition(position)) {
                    return false;
                }

                int firstItem = coverListLayoutManager.findFirstCompletelyVisibleItemPosition();

                if (firstItem == trackAdapter.getTrackSize()) {
                    return false;
                }

                Track track = trackAdapter.getTrack(position - 1);

                if (track != null) {
                    return draneraController.canLoadTrack(track, true);
                }

                return false;
            }

            @Override
            public boolean isSwipeEnabled(int position) {
                // Edge positions do not take part in swiping at all, unlike isSwipeAllowed, which
                // refuses case by case.
                return !trackAdapter.isEdgePosition(position);
            }
        });
        selectionBuilder.build();

        SnappySwipeHelper.Builder swipeBuilder = new SnappySwipeHelper.Builder();
        swipeBuilder.on(coverListView);
        swipeBuilder.withDefaults();
        // Same rules as the selection guard, except that the item just before the current one,
        // getTrackSize() - 1, is refused while the list is scrolled to its end.
        swipeBuilder.withGuard(new DefaultSwipeGuard() {
            @Override
            public boolean isSwipeEnabled(int position) {
                return !trackAdapter.isEdgePosition(position);
            }

            @Override
            public boolean isSwipeAllowed(int position) {
                if (trackAdapter.isEdgePosition(position)) {
                    return false;
                }

                if (coverListView.isAtEnd()
                        && position == trackAdapter.getTrackSize() - 1) {
                    return false;
                }

                Track track = trackAdapter.getTrack(position - 1);

                if (track != null) {
                    return draneraController.canLoadTrack(track, true);
                }

                return false;
            }
        });
        swipeBuilder.withCallbacks(new SnappySwipeHelper.SwipeCallbacks() {
            @Override
            public void onSwipeStarted() {
                // Snaps first, then half a second later starts the transition and turns list
                // action events back on. onSwiped turns them off in the meantime.
                coverListView.snapToNearestItem(true);
                coverListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        draneraController.tryStartTransitionNow(false);
                        coverListView.setEnableActionEvent(true);
                    }
                }, 500);
            }

            @Override
            public void onSwiped(int position) {
                coverListView.setEnableActionEvent(false);
            }
        });
        swipeBuilder.build();

        // Items are decorated at the top by default; edge positions, and every item while fewer
        // than two tracks remain, get no edge.
        EdgeDecoration.Builder edgeBuilder = new EdgeDecoration.Builder(EdgePosition.TOP);
        edgeBuilder.withProvider(
                new EdgeProvider() {
                    @Override
                    public EdgePosition getPosition(int position) {
                        if (trackAdapter.isEdgePosition(position)
                                || trackAdapter.getTrackCount() < 2) {
                            return EdgePosition.NONE;
                        }

                        return super.getPosition(position);
                    }
                });
        edgeBuilder.on(coverListView);
        edgeBuilder.build();

        coverListDragHelper = new DraneraAnimator(getApplicationContext(), coverListView, trackAdapter);
        // Action events stay off from the start of a drag animation until the insertion is done,
        // so the user cannot edit the list mid-animation.
        coverListDragHelper.setListener(new DraneraAnimator.AnimationCallback() {
            @Override
            public void onInsertionDone() {
                coverListView.setEnableActionEvent(true);
            }

            @Override
            public void onAnimationBegin() {
                coverListView.setEnableActionEvent(false);
            }
        });

        coverListView.setHorizontalScrollBarEnabled(true);

        itemAnimator = new SnappyItemAnimator(coverListView, trackAdapter);
        coverListView.setItemAnimator(itemAnimator);

        // Progress drives the list background and add-line alpha, and the text takes the inverse.
        // For example, 0.3 gives alpha 0.3 and text 0.7. The spectrum hides above 0.05 and shows
        // at or below it, and the visibility checks avoid redundant changes on each frame.
        coverListView.setOnCoverListAnimationListener(new SnappyRecyclerView.CoverListAnimationListener() {
            @Override
            public void onCoverProgress(RecyclerView recyclerView, final float progress) {
                coverListBackground.setAlpha(progress);
                addLineButton.setAlpha(progress);
                coverListView.setAnimationText(1.f - progress);
                spectrumView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (spectrumView.getVisibility() != View.INVISIBLE
                                && progress > 0.05f) {
                            spectrumView.setVisibility(View.INVISIBLE);
                        } else if (spectrumView.getVisibility() != View.VISIBLE
                                && progress <= 0.05f) {
                            spectrumView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onItemEndProgress(RecyclerView recyclerView, float translation) {
                // The add button follows the end item's translation, and the add line fades over
                // the first 50 units. For example, a translation of 25 gives alpha 0.5.
                addTrackButton.setTranslationX(translation);
                addLineButton.setAlpha(1.f - translation / 50.f);
            }
        });

        coverListView.setExternalOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Every scroll step recomputes the button's rotation and may start its
                        // expand or collapse.
                        updateBackToStartRotation();
                    }
                });

        backToStartButton = (ImageView) findViewById(R.id.dranera_cover_list_button_back_to_start);
        backToStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last adapter position is the head of the reversed queue, so this scrolls
                // back to where playback is.
                coverListView.smoothScrollToPosition(trackAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Inserts and removals each schedule a snap half a second later, so the list comes to rest on
     * an item once the change is laid out. Plain change events are ignored.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    coverListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            coverListView.snapToNearestItem(false);
                        }
                    }, 500);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    coverListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            coverListView.snapToNearestItem(false);
                        }
                    }, 500);
                }
            };

    /**
     * Rotates the back-to-start button by how far the list is from its end snap position, measured
     * in item widths. For example, with width 200, five tracks, end position 4 and that view
     * centered: (0 + 1 × 200) / (1000 − 100) ≈ 0.22, giving about −20° and an expand. If the view
     * at the end position is not laid out, nothing changes.
     */
    private void updateBackToStartRotation() {
        // The width is halved as an int before it becomes a float, so an odd width loses half a
        // pixel.
        float centerX = coverListView.getWidth() / 2;
        float count = trackAdapter.getTrackCount();
        int endPosition = coverListLayoutManager.getEndSnapPosition();
        View view = coverListView.findChildAtPosition(endPosition);

        if (view != null) {
            // This is the view's horizontal center, although it is named left.
            float left = view.getRight() - view.getWidth() / 2;
            float offset = left - centerX;

            float all = count * view.getWidth();
            float dist = all - view.getWidth() / 2;
            float ratio = (offset + (count - endPosition) * view.getWidth()) / dist;

            backToStartButton.setRotation(-90.f * ratio);

            // The button expands once the list moves past its end snap and collapses back when the
            // ratio reaches zero. The expanded flag keeps each direction from restarting on every
            // scroll step.
            if (ratio > 0.f && !backToStartExpanded) {
                animateBackToStartButton(true);
            } else if (ratio <= 0.f && backToStartExpanded) {
                animateBackToStartButton(false);
            }
        }
    }

    /**
     * ObjectAnimator finds this method by reflection through the property name
     * "expendBackToStartButton", so it must stay public with this exact name. It also records the
     * scale that the next animation starts from.
     */
    public void setExpendBackToStartButton(float ratio) {
        backToStartScale = ratio;
        backToStartButton.setScaleX(backToStartScale);
        backToStartButton.setScaleY(backToStartScale);
    }

    @SuppressLint("NewApi")
    private void animateBackToStartButton(final boolean expend) {
        // Set before the animation runs, so a scroll during the animation compares against the new
        // target.
        backToStartExpanded = expend;

        if (backToStartAnimator != null
                && backToStartAnimator.isRunning()) {
            // Cancelling fires the old animation's end callback. A collapse cut short therefore
            // hides the button, and the new expand makes it visible again when it starts.
            backToStartAnimator.cancel();
        }

        // Starts from the current scale, not from 0 or 1, so a reversed animation continues
        // without a jump. No duration is set, so the animator default applies.
        backToStartAnimator = ObjectAnimator.ofFloat(
                this,
                "expendBackToStartButton",
                backToStartScale,
                expend ? 1.f : 0.f);
        backToStartAnimator.setInterpolator(expend
                ? overshootInterpolator
                : anticipateInterpolator);
        backToStartAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!expend) {
                    backToStartButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (expend) {
                    backToStartButton.setVisibility(View.VISIBLE);
                }
            }
        });
        backToStartAnimator.start();
    }

    /**
     * Fades the next button to fully shown or hidden after the given delay. The button is disabled
     * as soon as a hide starts and enabled only when a show ends, so it cannot be tapped while it
     * is partly visible.
     */
    private void animateNextButtonAlpha(final boolean show, int delay) {
        float value = show ? 1.0f : 0.0f;

        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

        // Starts from the current alpha, so a fade cut off midway continues smoothly.
        alphaAnimator =
                ObjectAnimator.ofFloat(
                        nextButton,
                        "alpha",
                        nextButton.getAlpha(),
                        value);
        alphaAnimator.removeAllListeners();
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (!show) {
                    nextButton.setEnabled(false);
                }
            }
        });
        alphaAnimator.setStartDelay(delay);
        alphaAnimator.start();
    }

    @Override
    public void onDraneraTracksAdded(final List<Track> tracks, final int actualTrackPosition) {
        if (trackAdapter != null) {
            // Posted so the adapter changes on the main thread after any pending layout.
            coverListView.post(new Runnable() {
                @Override
                public void run() {
                    // Reverses the caller's list in place into adapter order; the queue's first
                    // new track therefore ends up last.
                    Collections.reverse(tracks);

                    // Converts the queue index into an adapter position in the reversed list. For
                    // example, six items and queue index 2 give position 4, and index 0 gives 6,
                    // the end.
                    int position = trackAdapter.getTrackCount() - actualTrackPosition;

                    // Tracks added at the head become the next track, so the other deck loads the
                    // last element of the reversed list, which is the first in queue order. A
                    // running crossfade is left alone.
                    if (actualTrackPosition == 0
                            && !draneraController.isCrossfading()) {
                        draneraController.loadNextTrack(draneraController.getOtherDeck(),
                                tracks.get(tracks.size() - 1), false);
                    }

                    // Clamps the position into 0 to getTrackCount(), the range insertTracks
                    // accepts.
                    if (position > trackAdapter.getTrackCount()) {
                        position = trackAdapter.getTrackCount();
                    }

                    position = position >= 0 ? position : 0;
                    trackAdapter.insertTracks(position, tracks);
                }
            });
        }
    }

    @Override
    public void onDraneraTracksRemoved(final List<Track> tracks, final int actualTrackPosition,
            final int trackCount) {
        if (trackAdapter != null) {
            coverListView.post(new Runnable() {
                @Override
                public void run() {
                    // With shuffle on and the head removed, the list animates an insertion at a
                    // random position instead of removing an item. nextInt excludes its bound, so
                    // with seven items the result is 0 to 4.
                    if (shuffleEnabled && actualTrackPosition == 0
                            && trackAdapter.getTrackCount() > 2) {
                        Random r = new Random();
                        int low = 0;
                        int high = trackAdapter.getTrackCount() - 2;
                        int result = r.nextInt(high - low) + low;

                        coverListDragHelper.animateInsertAt(result);
                    } else {
                        // Finds the lowest adapter position of the removed block. For example,
                        // eight items, queue index 2 and three tracks give 8 − 1 − 2 − 2 = 3, so
                        // positions 3 to 5 are removed.
                        int position = trackAdapter.getTrackCount() - 1 - actualTrackPosition;
                        position -= trackCount - 1;

                        trackAdapter.removeTracks(position, trackCount, false);

                        // A removal at the head changes the next track, so the other deck loads
                        // the queue's new next track unless a crossfade is running.
                        if (actualTrackPosition == 0 && !draneraController.isCrossfading()) {
                            draneraController.loadNextTrack(draneraController.getOtherDeck(),
                                    queueManager.getNextTrack(), false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDraneraTrackInserted(final Track track, final int actualTrackPosition) {
        if (trackAdapter != null) {
            coverListView.post(new Runnable() {
                @Override
                public void run() {
                    // Same queue-index-to-adapter conversion as onDraneraTracksAdded, but without
                    // clamping.
                    int position = trackAdapter.getTrackCount() - actualTrackPosition;

                    // A track inserted at the head becomes the next track and is loaded at once on
                    // the other deck, unless a crossfade is running.
                    if (actualTrackPosition == 0
                            && !draneraController.isCrossfading()) {
                        draneraController.loadNextTrack(draneraController.getOtherDeck(), track,
                                false);
                    }

                    trackAdapter.addTrack(position, track);
                }
            });
        }
    }

    /**
     * Called when the user removes a single item in the list; this writes the removal back into
     * the queue.
     */
    @Override
    public void onTrackRemoved(Track track, int position, boolean isSwipeAction) {
        itemAnimator.setSkipAnimations(isSwipeAction);

        // Converts the adapter position to a queue index by count minus position. For example,
        // five items and position 3 give queue index 2.
        int draneraPosition = trackAdapter.getTrackCount() - position;
        queueManager.removeDraneraTrackAt(draneraPosition, false);

        // When the user removes the head, the next track is reloaded on the other deck, unless a
        // crossfade is running.
        if (draneraPosition == 0 && !draneraController.isCrossfading()) {
            draneraController.loadNextTrack(draneraController.getOtherDeck(),
                    queueManager.getNextTrack(), false);
        }
    }

    @Override
    public void onTracksRemoved(List<Track> tracks, int position) {
        // Converts a removed block to the queue index of its first track. For example, ten items,
        // position 3 and two tracks give 10 − 3 − 3 = 4.
        int draneraPosition = trackAdapter.getTrackCount() - position - (tracks.size() + 1);
        queueManager.removeDraneraTracks(draneraPosition, tracks.size());

        if (draneraPosition == 0 && !draneraController.isCrossfading()) {
            draneraController.loadNextTrack(draneraController.getOtherDeck(),
                    queueManager.getNextTrack(), false);
        }
    }

    @Override
    public void onTrackMoved(Track track, int srcActualTrackPosition,
            int destActualTrackPosition) {
        // Both positions are converted with count − 1 − p. For example, six items, 1 and 3 become
        // 4 and 2.
        int srcPosition = trackAdapter.getTrackCount() - 1 - srcActualTrackPosition;
        int destPosition = trackAdapter.getTrackCount() - 1 - destActualTrackPosition;

        // Skips a result of −1, which comes from a position equal to the count, and skips a move
        // onto itself.
        if (srcPosition != -1 && destPosition != -1 && srcPosition != destPosition) {
            queueManager.moveDraneraTrack(srcPosition, destPosition);
        }
    }

    @Override
    public void onPositiveClicked(int requestCode, Bundle data) {
        switch (requestCode) {
            // Only the leave-screen request does anything. The spectrum is hidden before calling
            // the superclass's onBackPressed, which bypasses the confirmation that this class's
            // override would show again.
            case 998:
                spectrumView.setVisibility(View.INVISIBLE);
                setResult(RESULT_OK);
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onNegativeClicked(int requestCode, Bundle data) {
    }

    @Override
    public void onNeutralClicked(int requestCode, Bundle data) {

    }

    @Override
    public void onSourceExcluded(final int sourceId) {
        final FragmentManager manager = getSupportFragmentManager();
        final String tag = "NoAuthenticatedDialog";

        // The tag check stops a second dialog from stacking when several tracks from the same
        // source are excluded.
        if (manager.findFragmentByTag(tag) == null) {
            String sourceName = MusicSourceUtils.getSourceName(this,
                    MediaLibrary.getInstance().getSource(sourceId));
            ConfirmationDialogFragment dialog =
                    ConfirmationDialogFragment.newInstance(
                            0,
                            StringResources.dialog_no_authentication_title,
                            StringResources.dialog_no_authentication_connect,
                            android.R.string.cancel,
                            getString(StringResources.dialog_no_authentication_content, sourceName));
            // The positive button calls connectService with the excluded source id; that method is
            // an empty hook here for subclasses to fill.
            dialog.setCallback(new ConfirmationDialogFragment.ConfirmationCallback() {
                @Override
                public void onPositiveClicked(int requestCode, Bundle data) {
                    connectService(sourceId);
                }

                @Override
                public void onNegativeClicked(int requestCode, Bundle data) {
                }

                @Override
                public void onNeutralClicked(int requestCode, Bundle data) {
                }
            });

            final FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(dialog, tag);
            transaction.commit();
        }
    }


    @Override
    public void onTransitionStart(final int deckIdentifier) {
        // The track is looked up on the calling thread before the UI work is posted.
        final Track track = trackProvider.getTrack(deckIdentifier);

        nextButton.post(new Runnable() {
            @Override
            public void run() {
                // The next button hides at once when a transition starts; onTransitionPaused with
                // false shows it again after 200 ms.
                animateNextButtonAlpha(false, 0);
                spectrumView.onDraneraSpectrumTransitionStarted(
                        draneraController.getActiveDeck());
                timeView.startTimer();
                vinylView.setTransitionTrack(track);
                titlePresentation.setDurationStartAnimation(200);
                titlePresentation.setStartDeck(deckIdentifier);
            }
        });
    }

    @Override
    public void onCrossfadeProgress(final int deck, final float position) {
        // Every progress step is posted to the vinyl view, so the scale is set on the main thread.
        vinylView.post(new Runnable() {
            @Override
            public void run() {
                vinylView.setTransitionScale(position);
            }
        });
    }

    @Override
    public void onTransitionEnd(final int deckIdentifier) {
        nextButton.post(new Runnable() {
            @Override
            public void run() {
                // The spectrum ends on getOtherDeck() as read when this posted block runs on the
                // main thread.
                spectrumView.onDraneraSpectrumTransitionEnd(draneraController.getOtherDeck());
                timeView.stopTimer();
                vinylView.switchDeck();
                titlePresentation.setDurationEndAnimation(200);
                titlePresentation.setEndDeck(deckIdentifier);
                // The 200 ms color blend matches the title animation, and the background switches
                // to a 600 × 600 cover of the deck's track.
                updateButtonColor(deckIdentifier, 200);

                Track track = trackProvider.getTrack(deckIdentifier);
                loadCoverImage(track.getCover(600, 600));
            }
        });
    }

    @Override
    public void onTransitionPaused(boolean isPaused) {
        // Only an unpause shows the next button, after a 200 ms delay; a pause leaves it as it is.
        if (!isPaused) {
            nextButton.post(new Runnable() {
                @Override
                public void run() {
                    animateNextButtonAlpha(true, 200);
                }
            });
        }
    }

    @Override
    public void onTransitionReset() {
        nextButton.post(new Runnable() {
            @Override
            public void run() {
                // A reset hides the next button immediately.
                animateNextButtonAlpha(false, 0);
            }
        });
    }

    /**
     * Loads the cover as a blurred bitmap into the background. The URL itself is passed as the
     * checksum argument of the blur transformation, and the same drawable serves as placeholder
     * and error image.
     */
    public void loadCoverImage(String url) {
        String checksum = url;
        int blur = 3;

        BitmapTypeRequest<String> request = Glide.with(
                getApplicationContext()).load(url).asBitmap();
        request.transform(
                new BitmapBlur.BlurTransformation(
                        getApplicationContext(),
                        checksum,
                        2,
                        blur));

        int placeholderCoverId = R.drawable.ic_cover_track_big;
        request.placeholder(placeholderCoverId);
        request.error(placeholderCoverId);

        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Glide passes the error drawable configured above, so a failed load shows the
                // placeholder cover.
                backgroundCover.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(
                        getApplicationContext().getResources(),
                        resource
                );
                backgroundCover.setImageDrawable(bitmapDrawable);
            }
        });
    }

    /**
     * The target is the new deck's color and the source the other deck's, so the controls blend
     * from the old deck color to the new. Equal colors return early. A duration of 0 sets the
     * final color directly; otherwise ObjectAnimator calls setValueColorButton by reflection from
     * 0 to 1.
     */
    protected void updateButtonColor(final int deckId, int duration) {
        if (deckId == 0) colorTarget = colorDeckA;
        else colorTarget = colorDeckB;

        if (deckId == 0) colorSource = colorDeckB;
        else colorSource = colorDeckA;

        if (colorTarget == colorSource) return;

        if (duration == 0) {
            setValueColorButton(1.0f);
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "valueColorButton", 0.0f, 1.0f);
            animator.setDuration(duration);
            animator.start();
        }
    }

    /**
     * Blends each RGB channel linearly at full alpha, truncating toward zero. For example, from
     * (0, 0, 200) to (200, 100, 0) at 0.5 this gives (100, 50, 100). The public name must match
     * the "valueColorButton" property used by updateButtonColor.
     */
    public void setValueColorButton(float position) {
        int red = (int) ((Color.red(colorTarget) - Color.red(colorSource)) * position);
        int green = (int) ((Color.green(colorTarget) - Color.green(colorSource)) * position);
        int blue = (int) ((Color.blue(colorTarget) - Color.blue(colorSource)) * position);
        int color = Color.argb(255, Color.red(colorSource) + red, Color.green(colorSource)
                + green, Color.blue(colorSource) + blue);
        nextImage.setColorFilter(color);
        playPauseButton.setColorFilterOn(color);
        playPauseButton.setColorFilterOff(color);
        shuffleButton.setColorFilterOn(color);
        shuffleButton.setColorFilterOff(color);
        vinylView.setCircleBeatColor(color);
    }

    /**
     * Empty here. Subclasses override it to react to playback and lifecycle changes, since it runs
     * after each play state sync and on destroy.
     */
    protected void refreshState() {
    }

    protected void connectService(int serviceItemId) {
    }

    /**
     * A deck selection applies the deck's look at once, with no color animation, and hides the
     * next button.
     */
    @Override
    public void onDeckSelected(final int deckIdentifier) {
        nextButton.post(new Runnable() {
            @Override
            public void run() {
                animateNextButtonAlpha(false, 0);
                vinylView.loadDeck(deckIdentifier);
                titlePresentation.setDeck(deckIdentifier);
                updateButtonColor(deckIdentifier, 0);

                // The spectrum may have been hidden by the cover list animation, so it is shown
                // again here.
                if (spectrumView.getVisibility() == View.INVISIBLE) {
                    spectrumView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onTrackLoaded2(File localFile, int deckIdentifier) {
        coverListView.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same holder lookup as onLoadStarted and hides the loading indicator
                // once the file is ready.
                RecyclerView.ViewHolder holder =
                        coverListView.findViewHolderForAdapterPosition(trackAdapter.getTrackSize());

                if (holder != null && holder instanceof TrackAdapter.TrackViewHolder) {
                    TrackAdapter.TrackViewHolder viewHolder = (TrackAdapter.TrackViewHolder) holder;
                    viewHolder.setProgressVisible(false);
                }
            }
        });
    }

    @Override
    public void onDraneraStopped() {
    }

    @Override
    public void onDraneraTrackMoved(Track track, int oldTrackPosition, int newTrackPosition) {
        // During a crossfade, moves do not reload anything. Otherwise, a track moved to the head
        // becomes the next track on the other deck. For example, moving index 3 to 0 loads that
        // track, and moving the head away loads the queue's new next track.
        if (!draneraController.isCrossfading()) {
            if (newTrackPosition == 0) {
                draneraController.loadNextTrack(draneraController.getOtherDeck(), track, false);
            } else if (oldTrackPosition == 0) {
                draneraController.loadNextTrack(draneraController.getOtherDeck(),
                        queueManager.getNextTrack(), false);
            }
        }
    }

    @Override
    public void onDraneraTrackRemoved(final Track track, final int actualTrackPosition) {
        if (trackAdapter != null) {
            coverListView.post(new Runnable() {
                @Override
                public void run() {
                    // Same shuffle reinsertion as onDraneraTracksRemoved; with more than two
                    // items, the random position ranges from 0 to count − 3.
                    if (shuffleEnabled && actualTrackPosition == 0
                            && trackAdapter.getTrackCount() > 2) {
                        Random r = new Random();
                        int low = 0;
                        int high = trackAdapter.getTrackCount() - 2;
                        int result = r.nextInt(high - low) + low;

                        coverListDragHelper.animateInsertAt(result);
                    } else {
                        // Converts the queue index with count − 1 − index. For example, six items
                        // and index 0 remove adapter position 5.
                        int position = trackAdapter.getTrackCount() - 1 - actualTrackPosition;
                        trackAdapter.removeTrack(position, false);

                        // Unlike the multi-track removal, this reload also waits while a
                        // transition is in progress.
                        if (actualTrackPosition == 0 && !draneraController.isCrossfading()
                                && !draneraController.isTransitioning()) {
                            draneraController.loadNextTrack(draneraController.getOtherDeck(),
                                    queueManager.getNextTrack(), false);
                        }
                    }
                }
            });
        }
    }
}
