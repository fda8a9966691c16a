/*
 * Shows saved mixes as list rows and opens an options panel on one chosen row at a time.
 * selectPosition records the newly chosen row and the row chosen before it, then redraws the list.
 * bindMix runs for each visible row: it fills in the title, duration, any running export's
 * progress and the cover, then compares the row with those two positions to animate the panel open
 * or closed, or just show or hide it. All rows share one show animator and one hide animator, and
 * their end listeners clear the position state once a close finishes.
 */
package app.library.adapter;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dranera.MixExporter;
import app.dranera.QueueManager;
import app.mix.encoding.MixUploadTask;
import app.ui.adapters.QuickScrollArrayAdapter;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.renvoza.core.viewholders.MixLibraryViewHolder;

import java.util.List;

/**
 * {@link ArrayAdapter} for all mixes
 */
public class MixLibraryAdapter extends QuickScrollArrayAdapter<Track> {

    /**
     * Row whose options panel should be open, or -1 for none. This is separate from the inherited
     * selectedPosition, which the scroll indicator uses.
     */
    private int selectedPosition2 = -1;
    /**
     * Row that was selected before the latest selectPosition call, or -1; its panel is closed on
     * its next bind.
     */
    private int previousPosition = -1;

    /**
     * True once the open animation for selectedPosition2 has finished, so later rebinds of that
     * row show the panel without replaying the animation.
     */
    private boolean selectedAnimationDone = false;
    /**
     * Copy of selectedAnimationDone taken when the selection moved. If the previous row's panel
     * never finished opening, it is hidden at once instead of animated closed.
     */
    private boolean previousAnimationDone = false;

    /**
     * bindMix reads this field instead of the inherited showIcons, and setShowIcons writes only
     * this field.
     */
    protected boolean coverEnabled = true;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the adapter.
     */
    private Handler handler = new Handler();

    /**
     * Animations
     */
    private ObjectAnimator optionShowAnimator;
    private ObjectAnimator optionHideAnimator;

    public MixLibraryAdapter(final Context context) {
        super(context, R.layout.row_mix_library);
        initAnimators();
    }

    /**
     * Listeners are removed first because the animator is shared. Without this, a listener left
     * from an earlier row would also set the done flag and make that earlier row's panel visible.
     */
    private void playShowOption(final MixLibraryViewHolder holder) {
        if (selectedAnimationDone) {
            holder.optionsContainer.setVisibility(View.VISIBLE);
        } else {
            optionShowAnimator.removeAllListeners();
            optionShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    selectedAnimationDone = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    holder.optionsContainer.setVisibility(View.VISIBLE);
                }
            });
            optionShowAnimator.setTarget(holder);
            optionShowAnimator.start();
        }
    }

    /**
     * The panel animates closed in two cases: this is the previous row and its opening had
     * finished, or this row was selected twice in a row, which toggles it off. Example: row 3
     * finishes opening, then selectPosition(3) is called again, so previous and selected are both
     * 3; row 3 animates closed and the end listener resets both to -1. Any other row hides its
     * panel at once.
     */
    private void playHideOption(final int position, final MixLibraryViewHolder holder) {
        if ((position == previousPosition && previousAnimationDone)
                || (previousPosition == selectedPosition2 && selectedPosition2 != -1 && selectedPosition2 == position)) {
            optionHideAnimator.removeAllListeners();
            optionHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both checks can be true in the toggle case, so selection and history are
                    // cleared together.
                    if (position == selectedPosition2) {
                        selectedPosition2 = -1;
                        selectedAnimationDone = false;
                    }
                    if (position == previousPosition) {
                        previousPosition = -1;
                        previousAnimationDone = false;
                    }
                    holder.optionsContainer.setVisibility(View.GONE);
                }
            });
            optionHideAnimator.setTarget(holder);
            optionHideAnimator.start();
        } else {
            holder.optionsContainer.setVisibility(View.GONE);
        }
    }

    private void initAnimators() {
        // Both animators drive the "optionTranslation" property from 0 to 1 and back, over 300 ms
        // each, on the row holder set as their target before each start.
        optionShowAnimator = ObjectAnimator.ofFloat(this, "optionTranslation", 0.0F, 1.0F);
        optionShowAnimator.setDuration(300L);
        optionHideAnimator = ObjectAnimator.ofFloat(this, "optionTranslation", 1.0F, 0.0F);
        optionHideAnimator.setDuration(300L);
    }

    @Override
    public String getIndicatorForPosition(int position, int numSections) {
        Track track = getItem(position);
        // selectedPosition is the inherited sort index. At 0 the indicator is the BPM, so 128.0
        // gives " 128.0 ", and a zero BPM falls through to " # ".
        if (selectedPosition == 0) {
            if (track.getBPM() != 0.0f) {
                return " " + track.getBPM() + " ";
            }
        } else {
            // An empty track name gives " # ".
            return indicatorOf(track.getTrackName());
        }
        return " # ";
    }

    @Override
    public int getScrollPosition(int i, int i1) {
        // Returns the section index unchanged as the scroll position.
        return i;
    }

    @Override
    public void setShowIcons(boolean showIcons) {
        this.coverEnabled = showIcons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        // Views are recycled: a view is inflated and given a holder, stored as its tag, only when
        // none is offered for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mix_library,
                    parent, false);
            holder = new MixLibraryViewHolder(convertView, this);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        bindMix((MixLibraryViewHolder) holder, position);
        return convertView;
    }

    public void addTracks(List<? extends Track> tracks) {
        // ArrayAdapter.addAll exists only from API 11, so older devices add items one at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            addAll(tracks);
        } else {
            for (Track track : tracks) {
                add(track);
            }
        }
    }

    /**
     * Bind the view associated to a mix to its view holder
     */
    public void bindMix(final MixLibraryViewHolder mixVH, int position) {
        // Every item must be a RenvozaMix, or the cast below throws ClassCastException.
        final Track track = getItem(position);
        //set mix
        mixVH.setMix((RenvozaMix) track);
        //set title
        mixVH.title.setText(track.getTrackName());
        mixVH.duration.setText(track.getTrackReadableDuration());
        mixVH.position = position;
        //check if mix is being exported
        mixVH.clearUploadTask();
        // The holder may be recycled from another row, so its old upload task is cleared before
        // this mix's export is looked up by data id.
        mixVH.setUploadTask((MixUploadTask) MixExporter.getInstance().getExports().get(track.getDataId()));
        // If this mix has an export in progress, the task is handed this holder and the progress
        // view is shown; otherwise progress is hidden.
        if (MixExporter.getInstance().getExports().get(track.getDataId()) != null) {
            ((MixUploadTask) MixExporter.getInstance().getExports().get(track.getDataId())).setViewHolder(mixVH);
            mixVH.showProgress();
        } else {
            mixVH.hideProgress();
        }

        // A row opens only if it is selected and was not also the previous selection. Selecting
        // the same row again goes to playHideOption and closes it.
        if (position == selectedPosition2 && previousPosition != position) {
            playShowOption(mixVH);
        } else {
            playHideOption(position, mixVH);
        }

        if (coverEnabled) {
            String coverPath = track.getCover(0, 0);
            Context appliContext = getContext().getApplicationContext();
            DrawableTypeRequest cb;
            // A null Uri is still loaded, so Glide replaces any earlier request on this recycled
            // ImageView and the placeholder is shown.
            if (coverPath != null) {
                cb = Glide.with(appliContext)
                        .load(Uri.parse(coverPath));
            } else {
                cb = Glide.with(appliContext)
                        .load((Uri) null);
            }
            cb.placeholder(R.drawable.ic_cover_track);
            cb.into(mixVH.cover);
            // The cover is flipped when the queue already holds this track.
            mixVH.setFlipped(QueueManager.getInstance().containsTrack(track));
        } else {
            mixVH.cover.setImageResource(R.drawable.ic_cover_track);
            mixVH.setFlipped(false);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Returns -1 when no row is open.
     */
    public int getSelectedPosition() {
        return selectedPosition2;
    }

    /**
     * Moves the current selection and its animation flag into the previous slot before storing the
     * new selection. It then redraws every visible row, so bindMix can close the old panel and
     * open the new one.
     */
    public void selectPosition(int position) {
        previousPosition = selectedPosition2;
        previousAnimationDone = selectedAnimationDone;
        selectedAnimationDone = false;
        selectedPosition2 = position;
        notifyDataSetChanged();
    }

}
