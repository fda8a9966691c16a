/*
 * Shows a ranked list of mixes fetched from the media library's mix source, and handles play, like
 * and share actions raised by the list's rows. Setup only runs when the sound system is already
 * started; otherwise the activity records a non-fatal exception, restarts at LoadingActivity and
 * stops. Until the server answers, the adapter shows placeholder rows. A missing network or an
 * empty result opens a dialog whose OK button closes the screen. Starting a preview first pauses
 * any playing deck, so the preview and the decks don't play together.
 */
package com.renvoza.edjingscratch.leaderboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.cocosw.bottomsheet.BottomSheetHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.belberio.android.sdk.edjingmixsource.library.MixSource;
import com.belberio.android.sdk.edjingmixsource.library.model.ResultCallback;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import app.mix.source.MediaLibrary;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.preview.PreviewController;
import app.util.AppUtils;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.renvoza.edjingscratch.activities.LoadingActivity;
import com.renvoza.edjingscratch.activities.base.BaseActivity;
import com.renvoza.edjingscratch.config.ConfigVisitor;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Acts as both the dialog callback for its alert dialogs and the row action listener for its
 * adapter.
 */
public class LeaderboardActivity extends BaseActivity implements ConfirmationDialogFragment.ConfirmationCallback, LeaderboardAdapter.MixActionListener {

    private LeaderboardAdapter adapter;
    private MixSource mixSource;
    /**
     * Created in onCreate before setupRecyclerView, because the adapter receives it in its
     * constructor and drives the row play buttons through it.
     */
    private PreviewController previewController;
    private RecyclerView recyclerView;
    /**
     * Holds the first controller for deck ids 0 and 1, filled in onCreate; pauseDecks reads both
     * entries.
     */
    private SSDefaultDeckController[] deckControllers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this returns true the activity is already finishing and a restart has been
        // launched, so the rest of setup must be skipped.
        if (restartIfSoundSystemStopped()) {
            return;
        }

        setContentView(R.layout.activity_leaderboard);
        // Must precede setupRecyclerView, which hands this controller to the adapter.
        previewController = new PreviewController(this);
        setupToolbar();
        setupRecyclerView();

        // Source id 1 is cast to MixSource; any other source type registered under that id would
        // throw ClassCastException here.
        mixSource = (MixSource) MediaLibrary.getInstance().getSource(1);

        deckControllers = new SSDefaultDeckController[2];
        deckControllers[0] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(0).get(0);
        deckControllers[1] = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(1).get(0);

        // Without a network the leaderboard is never requested; the placeholder rows stay behind
        // the dialog, and its OK button finishes the activity.
        if (AppUtils.isNetworkConnected(this)) {
            loadLeaderboard();
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Returns true after recording the exception, starting LoadingActivity and finishing this
     * activity. FLAG_ACTIVITY_CLEAR_TOP makes Android remove the activities above an existing
     * LoadingActivity instance in the task instead of stacking a new one on top.
     */
    private boolean restartIfSoundSystemStopped() {
        boolean isSoundSystemStopped = !SSLifeCycleManager.getInstance().getIsSoundSystemStarted();
        if (isSoundSystemStopped) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Soundsystem isn't started inside PlatineActivity (crashSoundSystem if false... )"));
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return isSoundSystemStopped;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow is only enabled when an action bar
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_leaderboard_list);
        adapter = new LeaderboardAdapter(this, recyclerView, previewController);
        adapter.setMixActionListener(this);

        // Declares that adapter changes don't change the RecyclerView's own size, so going from
        // placeholders to real rows needs no new layout pass for the list itself.
        recyclerView.setHasFixedSize(true);
        // Vertical scrolling is switched off, so the RecyclerView never scrolls its own rows.
        NonScrollingLayoutManager recyclerViewLayoutManager = new NonScrollingLayoutManager(this);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early on the restart path, because the controller is only
        // created after that check.
        if (previewController != null) {
            previewController.release();
        }
        super.onDestroy();
    }

    /**
     * Asynchronous request. A non-empty list replaces the placeholder rows. A null or empty list
     * opens the failure dialog. A network failure shows an indefinite snackbar whose refresh
     * action calls this method again, with no limit on retries.
     */
    private void loadLeaderboard() {
        mixSource.getLeaderboard(new ResultCallback() {

            @Override
            public void success(Object o) {
                // Unchecked cast: the success payload is taken to be a list of RenvozaMix.
                onMixesLoaded((List<RenvozaMix>) o);
            }

            public void onMixesLoaded(List<RenvozaMix> mixes) {
                if (mixes != null && mixes.size() > 0) {
                    adapter.setMixes(mixes);
                } else {
                    showLoadFailedDialog();
                }
            }

            @Override
            public void failure(final RetrofitError mixError) {
                Snackbar.make(recyclerView, R.string.leaderboard_failed_retrieve_message, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.leaderboard_failed_retrieve_message_refresh_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadLeaderboard();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onLikeClicked(final RenvozaMix mix, final int position) {
        // The request sent depends on the model's current liked flag. The model only changes after
        // the server confirms. The adapter has already started the like animation optimistically,
        // so on failure notifyItemChanged rebinds the row from the unchanged model and restores
        // the icon's scale and visibility. The position is the one captured at click time.
        if (!mix.isLiked()) {
            mixSource.likeMix(mix.getServerMixId(), new ResultCallback() {
                @Override
                public void success(Object o) {
                    onLikeConfirmed((Void) o);
                }

                public void onLikeConfirmed(Void data) {
                    mix.setLiked(true);
                }

                @Override
                public void failure(RetrofitError mixError) {
                    adapter.notifyItemChanged(position);
                    Snackbar.make(recyclerView, R.string.leaderboard_like_failure, Snackbar.LENGTH_LONG)
                            .show();
                }
            });
        } else {
            mixSource.unlikeMix(mix.getServerMixId(), new ResultCallback() {
                @Override
                public void success(Object o) {
                    onUnlikeConfirmed((Void) o);
                }

                public void onUnlikeConfirmed(Void data) {
                    mix.setLiked(false);
                }

                @Override
                public void failure(RetrofitError mixError) {
                    adapter.notifyItemChanged(position);
                    Snackbar.make(recyclerView, R.string.leaderboard_like_failure, Snackbar.LENGTH_LONG)
                            .show();
                }
            });
        }

    }

    @Override
    public void onShareClicked(RenvozaMix mix, int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_mix_leaderboard_subject));
        // The shared text is the body string, a single space, and then the mix's server share URL.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_mix_leaderboard_body) + " " + mix.getServerShareUrl());

        // The send intent is offered through a bottom sheet rather than the system chooser.
        BottomSheetHelper.shareAction(this, shareIntent)
                .build()
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void acceptConfigVisitor(ConfigVisitor visitor) {
        // Passing this lets the visitor choose its visit overload for this activity type.
        visitor.visit(this);
    }

    @Override
    public void onPlayToggled(RenvozaMix mix, boolean play, int position) {
        // A stop request only stops the preview. A play request pauses the decks first, then
        // streams the mix's server URL through the preview controller.
        if (!play) {
            previewController.stop();
        } else {
            pauseDecks();
            previewController.play(mix.getServerMixUrl());
        }
    }

    /**
     * Each deck is paused only if it is currently playing.
     */
    private void pauseDecks() {
        if (deckControllers[0].getIsPlaying()) {
            deckControllers[0].pause();
        }
        if (deckControllers[1].getIsPlaying()) {
            deckControllers[1].pause();
        }
    }

    private void showNoInternetDialog() {
        // Uses request id 0 with OK as the only button. The dialog is not cancelable, so OK is the
        // only way out, and OK finishes the activity.
        ConfirmationDialogFragment alertDialogFragment = ConfirmationDialogFragment
                .newInstance(0,
                        R.string.error_no_internet_connection_title,
                        android.R.string.ok,
                        getResources().getString(R.string.error_no_internet_connection_message),
                        false
                );
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.show(getSupportFragmentManager(), "");
    }

    private void showLoadFailedDialog() {
        // Shares request id 0 with the no-internet dialog, so onPositiveClicked treats both the
        // same way.
        ConfirmationDialogFragment alertDialogFragment = ConfirmationDialogFragment
                .newInstance(0,
                        R.string.leaderboard_failed_retrieve_title,
                        android.R.string.ok,
                        getResources().getString(R.string.leaderboard_failed_retrieve_message),
                        false
                );
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onPositiveClicked(int idRequest, Bundle parameters) {
        finish();
    }

    @Override
    public void onNegativeClicked(int idRequest, Bundle parameters) {
        // no-op
    }

    @Override
    public void onNeutralClicked(int idRequest, Bundle parameters) {
        // no-op
    }

    /**
     * A LinearLayoutManager that reports it cannot scroll vertically; horizontal behaviour is
     * unchanged from the parent class.
     */
    private static class NonScrollingLayoutManager extends LinearLayoutManager {

        public NonScrollingLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
