/*
 * Holds the tracks picked on a selection screen and drives the view and a dismiss listener as they
 * change. onTrackAdded starts a fresh single-track selection guarded by the adding flag, and
 * onTrackRemoved toggles membership. onBack hands the selection to PlaylistAddingManager, and
 * onClose resets everything.
 */
package app.dranera;

import android.app.Activity;
import android.content.Context;

import app.listeners.DismissListener;
import app.listeners.ItemListener;
import app.listeners.MenuListener;
import app.listeners.PlaybackListener;
import app.listeners.TrackListener;
import app.mix.encoding.TrackAddUtils;

import com.belberio.android.sdk.multisource.datamodels.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackSelectionPresenter implements TrackListener, MenuListener {

    private Context context;
    private List<Track> selectedTracks;

    private ItemListener view;
    private DismissListener listener;

    /**
     * Stays true from onTrackAdded until onClose or a playlist callback, and blocks further adds
     * meanwhile.
     */
    private boolean adding = false;

    public TrackSelectionPresenter(Context context, ItemListener view, DismissListener listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;

        this.selectedTracks = new ArrayList<>();
    }

    @Override
    public void onOpen() {
        // Each call registers a new observer. It ends the view on a cleared queue, an obsolete
        // track or a removed track, and returns false for moves.
        QueueManager.getInstance().addQueueObserver(new QueueManager.QueueObserver() {
            @Override
            public boolean onQueueCleared() {
                view.onEnd();
                return true;
            }

            @Override
            public boolean isTrackObsolete() {
                view.onEnd();
                return true;
            }

            @Override
            public boolean onQueueTrackRemoved() {
                view.onEnd();
                return true;
            }

            @Override
            public boolean onQueueMoved() {
                return false;
            }
        });

        // Passes the current selection with callbacks that do nothing. The cast requires the
        // constructor's context to be an Activity, or it throws ClassCastException.
        TrackAddUtils.addTracksWithCallback((Activity) context, selectedTracks, new TrackAddUtils.TrackAddCallback() {
            @Override
            public void onAdded() {

            }

            @Override
            public void onRestricted() {

            }
        }, new PlaybackListener() {
            @Override
            public void onPlay() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onSeek(int progress) {

            }

            @Override
            public boolean handleCommand(String command) {
                return false;
            }
        });
    }

    @Override
    public void onClose() {
        adding = false;
        selectedTracks.clear();
        listener.onDismiss();
    }

    @Override
    public void onBack() {
        // Passes selectedTracks by reference, so the manager works on the live list. Either
        // outcome ends the view and clears the adding flag; getInstance throws unless
        // PlaylistAddingManager.init ran.
        PlaylistAddingManager.getInstance().showPlaylistPicker(this.context, this.selectedTracks, new PlaylistAddingManager.PlaylistAddingCallback() {
            @Override
            public void onPlaylistCreated(String name) {
                TrackSelectionPresenter.this.view.onEnd();
                TrackSelectionPresenter.this.adding = false;
            }

            @Override
            public void onPlaylistUpdated(String name) {
                TrackSelectionPresenter.this.view.onEnd();
                TrackSelectionPresenter.this.adding = false;
            }
        });
    }

    @Override
    public void onTrackAdded(Track track) {
        if (adding) {
            return;
        }

        adding = true;
        // Clearing first makes the selection exactly this track, so the view receives item index 0
        // and then a count of 1.
        selectedTracks.clear();
        selectedTracks.add(track);
        view.onItemAction(TrackSelectionPresenter.this, 0);

        view.onProgress(
                selectedTracks.size()
        );

        listener.onDismiss();
    }

    @Override
    public void onTrackRemoved(Track track) {
        // Works as a toggle. With selection {A}, passing A empties it, calls onEnd, then
        // onProgress(0); passing B instead gives {A, B} and onProgress(2).
        if (selectedTracks.contains(track)) {
            selectedTracks.remove(track);
            if (selectedTracks.isEmpty()) {
                view.onEnd();
            }
        } else {
            selectedTracks.add(track);
        }

        view.onProgress(
                selectedTracks.size()
        );

        listener.onDismiss();
    }

    public boolean isAdding() {
        return adding;
    }

    public boolean isSelected(Track track) {
        return selectedTracks.contains(track);
    }

    @Override
    public void onSelect() {

    }
}
