/*
 * Binds leaderboard rows. While no data is set it shows 15 placeholder rows with coloured bars,
 * and after setMixes it shows one row per mix. Row 0 uses a main layout with a large background
 * cover. Every other row shows a small cover that flips by 180 degrees to reveal a play/pause
 * button. The view holders share the adapter's playingPosition, listener and previewController: a
 * cover click stops and un-flips the previously playing row, hands the clicked row's button to the
 * preview controller and asks the listener to play. Like and share clicks are forwarded to the
 * listener, and a like click also animates the heart icon's scale.
 */
package com.renvoza.edjingscratch.leaderboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.preview.PreviewController;
import com.renvoza.edjingscratch.leaderboard.ui.PlayPauseButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.StandardViewHolder> {

    private Context context;
    private RecyclerView recyclerView;
    private PreviewController previewController;
    private List<RenvozaMix> mixes = new ArrayList<>();
    /**
     * True from construction until setMixes is called; it selects both the item count and the
     * binding branch.
     */
    private boolean isPlaceholder;
    private int placeholderHeight;
    private int rowHeight;
    /**
     * -1 means no row has been played yet; after that it holds the last row asked to play, and
     * this adapter never resets it to -1.
     */
    private int playingPosition = -1;
    private int placeholderColor;
    private MixActionListener listener;

    public LeaderboardAdapter(Context context, RecyclerView recyclerView, PreviewController previewController) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.previewController = previewController;
        isPlaceholder = true;

        placeholderHeight = context.getResources().getDimensionPixelOffset(R.dimen.leaderboard_tv_fake_height);
        rowHeight = context.getResources().getDimensionPixelOffset(R.dimen.leaderboard_tv_true_height);
        placeholderColor = ContextCompat.getColor(context, R.color.row_leaderboard_fake_data);
    }

    @Override
    public StandardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StandardViewHolder result;
        // The type comes from getItemViewType: 0 for the first row, 1 for all others. Any other
        // value throws.
        if (viewType == 0) {
            View mainItemView = LayoutInflater.from(context).inflate(R.layout.row_leaderboard_main, parent, false);
            result = new MainViewHolder(mainItemView);
        } else if (viewType == 1) {
            View otherItemView = LayoutInflater.from(context).inflate(R.layout.row_leaderboard_other, parent, false);
            result = new StandardViewHolder(otherItemView);
        } else {
            throw new IllegalStateException("The viewType is unknown : " + viewType);
        }

        return result;
    }

    @Override
    public void onBindViewHolder(StandardViewHolder holder, int position) {
        // Row numbers are 1-based and are shown even on placeholder rows.
        holder.mIndexView.setText(String.valueOf(position + 1));

        if (!isPlaceholder) {
            RenvozaMix mix = mixes.get(position);

            // A recycled holder may last have been bound as a placeholder, so the real height,
            // bottom margin and transparent background are restored each time.
            holder.mTitle.setHeight(rowHeight);
            holder.mArtist.setHeight(rowHeight);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.mTitle.getLayoutParams();
            marginLayoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.row_leaderboard_tv_title_margin_bottom);
            holder.mTitle.setLayoutParams(marginLayoutParams);

            holder.mTitle.setBackgroundColor(Color.TRANSPARENT);
            holder.mArtist.setBackgroundColor(Color.TRANSPARENT);

            boolean isPlayingRow = playingPosition == position;
            holder.setRenvozaMix(mix, isPlayingRow, position);

            // The playing row takes its status from the preview controller, with the sweep angle
            // forced to 0 when the status is 0. It re-registers its button because the row may now
            // be shown by a different recycled holder.
            if (isPlayingRow) {
                int playPauseButtonStatus = previewController.getStatus();
                holder.mPlayPauseBtn.setStatus(playPauseButtonStatus);
                holder.mPlayPauseBtn.setSweepAngle(playPauseButtonStatus == 0 ? 0f : previewController.getSweepAngle());
                previewController.setPlayPauseButton(holder.mPlayPauseBtn);
            } else {
                holder.mPlayPauseBtn.setStatus(0);
                holder.mPlayPauseBtn.setSweepAngle(0f);
            }

            holder.mTitle.setText(mix.getTrackName());
            holder.mArtist.setText(mix.getTrackArtist());
            holder.mLikeIcon.setVisibility(mix.isLiked() ? View.VISIBLE : View.GONE);
            holder.setLikeValueAnimation(mix.isLiked() ? 1f : 0f);

            if (holder instanceof MainViewHolder) {
                // The main row loads a 500x500 cover into its background and hides the small
                // cover. Other rows load a 100x100 cover and set the flip to 180 when playing, so
                // the button shows, or to 0 otherwise.
                loadCover(((MainViewHolder) holder).coverBackground, mix.getCover(500, 500), R.color.row_leaderboard_cover_background_place_holder);
                holder.mCover.setVisibility(View.GONE);

            } else {
                holder.mCover.setVisibility(View.VISIBLE);
                loadCover(holder.mCover, mix.getCover(100, 100), R.color.row_leaderboard_cover_place_holder);
                holder.setFlipValueAnimation(isPlayingRow ? StandardViewHolder.ANIMATION_ROTATION_END_VALUE : StandardViewHolder.ANIMATION_ROTATION_START_VALUE);
            }

        } else {
            // Placeholder rows show coloured bars at the placeholder height in place of text.
            holder.mTitle.setBackgroundColor(placeholderColor);
            holder.mTitle.setHeight(placeholderHeight);
            holder.mArtist.setBackgroundColor(placeholderColor);
            holder.mArtist.setHeight(placeholderHeight);

            if (holder instanceof MainViewHolder) {
                holder.mCover.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picasso needs a target size, so the image is resized to the view's measured size and
     * center-cropped. Before the first measure the load waits for the next pre-draw, removes its
     * listener and retries. Returning false skips that frame's draw. If the observer is no longer
     * alive, nothing is loaded.
     */
    private void loadCover(final ImageView coverImageView, final String url, final int placeholderResId) {
        if (coverImageView.getMeasuredWidth() > 0 && coverImageView.getMeasuredHeight() > 0) {

            Picasso.with(context)
                    .load(url)
                    .resize(coverImageView.getMeasuredWidth(), coverImageView.getMeasuredHeight())
                    .centerCrop()
                    .placeholder(placeholderResId)
                    .into(coverImageView);

        } else {
            // wait until the view is measured before loading the cover
            ViewTreeObserver observer = coverImageView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        coverImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        loadCover(coverImageView, url, placeholderResId);
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0 ? 0 : 1);
    }

    @Override
    public int getItemCount() {
        // Shows 15 placeholder rows until real data arrives; after that, an empty list shows no
        // rows.
        return isPlaceholder ? 15 : mixes.size();
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list
     * don't affect it; a null argument throws at addAll.
     */
    public void setMixes(List<RenvozaMix> mixes) {
        this.mixes.clear();
        this.mixes.addAll(mixes);
        isPlaceholder = false;
        notifyDataSetChanged();
    }

    public void setMixActionListener(MixActionListener listener) {
        this.listener = listener;
    }

    /**
     * An inner, non-static class, so it reads and writes the adapter's playingPosition and uses
     * the adapter's listener, recyclerView and previewController.
     */
    public class StandardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Flip angles in degrees: 0 shows the cover, 180 shows the play/pause button.
         */
        public static final int ANIMATION_ROTATION_START_VALUE = 0;
        public static final int ANIMATION_ROTATION_END_VALUE = 180;


        /**
         * True when the cover is flipped to show the button; playAction only starts the flip when
         * this is false.
         */
        protected boolean mDisplayPlyButton = false;
        protected RenvozaMix mRenvozaMix;
        protected RoundedImageView mCover;
        protected FrameLayout mCoverContainer;
        protected PlayPauseButton mPlayPauseBtn;
        protected boolean mIsPlay;
        protected ImageView mLikeIcon;
        protected FrameLayout mLikeButton;
        protected TextView mTitle;
        protected TextView mArtist;
        protected TextView mIndexView;
        protected ImageView mShareButton;

        protected int mPosition;

        private ObjectAnimator mCoverRotateAnimator;
        private ObjectAnimator mPlayPauseFadeAnimator;
        private ObjectAnimator mLikeAnimator;

        /**
         * Hides the button while the flip runs, then fades it in over 150 ms after the flip ends.
         * The flip runs both forwards and in reverse.
         */
        private AnimatorListenerAdapter mAnimatorListenerRotate = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mPlayPauseBtn.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mPlayPauseFadeAnimator.start();
            }
        };

        public StandardViewHolder(View itemView) {
            super(itemView);
            mIndexView = (TextView) itemView.findViewById(R.id.row_leaderboard_index);
            mCoverContainer = (FrameLayout) itemView.findViewById(R.id.row_leaderboard_cover_container);
            mCoverContainer.setOnClickListener(this);
            mCover = (RoundedImageView) itemView.findViewById(R.id.row_leaderboard_cover);
            mPlayPauseBtn = (PlayPauseButton) itemView.findViewById(R.id.row_leaderboard_play_button);
            mTitle = (TextView) itemView.findViewById(R.id.row_leaderboard_title);
            mArtist = (TextView) itemView.findViewById(R.id.row_leaderboard_artist);

            mLikeButton = (FrameLayout) itemView.findViewById(R.id.row_leaderboard_like_container);
            mLikeButton.setOnClickListener(this);
            mLikeIcon = (ImageView) itemView.findViewById(R.id.row_leaderboard_like_icon);

            mShareButton = (ImageView) itemView.findViewById(R.id.row_leaderboard_share);
            mShareButton.setOnClickListener(this);

            // ObjectAnimator finds setLikeValueAnimation by reflection from the property name. The
            // overshoot interpolator briefly drives the scale past its end value.
            mLikeAnimator = ObjectAnimator.ofFloat(this, "likeValueAnimation", 0f, 1f);
            mLikeAnimator.setInterpolator(new OvershootInterpolator());
            mLikeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // When the icon is growing from scale 0 it must be made visible first; when it
                    // ends at scale 0 it is set to GONE.
                    if (mLikeIcon.getScaleX() == 0f) {
                        mLikeIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mLikeIcon.getScaleX() == 0f) {
                        mLikeIcon.setVisibility(View.GONE);
                    }
                }
            });

            // Drives setFlipValueAnimation from 0 to 180.
            mCoverRotateAnimator = ObjectAnimator.ofInt(this, "flipValueAnimation", ANIMATION_ROTATION_START_VALUE, ANIMATION_ROTATION_END_VALUE);
            mCoverRotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mCoverRotateAnimator.addListener(mAnimatorListenerRotate);

            mPlayPauseFadeAnimator = ObjectAnimator.ofFloat(mPlayPauseBtn, "alpha", 0f, 1f);
            mPlayPauseFadeAnimator.setInterpolator(new LinearInterpolator());
            mPlayPauseFadeAnimator.setDuration(150);
        }

        /**
         * Marks a playing row as already showing its button, so a later play click does not flip
         * it again.
         */
        public void setRenvozaMix(RenvozaMix renvozaMix, boolean isPlay, int position) {
            mIsPlay = isPlay;
            mDisplayPlyButton = isPlay;
            mRenvozaMix = renvozaMix;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Placeholder rows have no mix and are never bound through setRenvozaMix, so their
            // clicks are ignored. All clicks are also ignored until a listener is set.
            if (listener != null && mRenvozaMix != null) {
                switch (v.getId()) {
                    case R.id.row_leaderboard_cover_container:
                        // Example: row 3 is playing and row 5 is clicked. Row 3 gets a stop call
                        // and flips back, unless it is row 0. If row 3's holder isn't found,
                        // notifyItemChanged rebinds it later with the un-flipped state. Then row 5
                        // plays and playingPosition becomes 5.
                        if (playingPosition != -1 && playingPosition != mPosition) {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(playingPosition);
                            if (holder != null && holder instanceof StandardViewHolder) {
                                StandardViewHolder previousHolder = (StandardViewHolder) holder;
                                previousHolder.stopAction();
                                if (previousHolder.mPosition != 0) {
                                    previousHolder.launchCoverAnimation(false);
                                }
                            } else {
                                notifyItemChanged(playingPosition);
                            }
                        }

                        // False when the playing row itself is clicked. The listener is still
                        // asked to play, but the flip and playingPosition are left unchanged.
                        boolean isPlaying = playingPosition != mPosition;
                        playAction(isPlaying);
                        break;

                    case R.id.row_leaderboard_like_container:
                        // Clicks during a running like animation are dropped, so one toggle cannot
                        // be sent twice.
                        if (!mLikeAnimator.isRunning()) {
                            listener.onLikeClicked(mRenvozaMix, mPosition);
                            launchLikeAnimation();
                        }
                        break;

                    case R.id.row_leaderboard_share:
                        listener.onShareClicked(mRenvozaMix, mPosition);
                        break;
                }
            }
        }

        private void stopAction() {
            listener.onPlayToggled(mRenvozaMix, false, mPosition);
        }

        private void playAction(boolean isPlaying) {
            notifyListener();

            if (isPlaying) {
                playingPosition = mPosition;
                if (!mDisplayPlyButton) {
                    launchCoverAnimation(true);
                }
            }
        }

        private void notifyListener() {
            previewController.setPlayPauseButton(mPlayPauseBtn);

            listener.onPlayToggled(mRenvozaMix, true, mPosition);
        }

        private void launchCoverAnimation(boolean isPlaying) {
            if (isPlaying) {
                mCoverRotateAnimator.start();
                mDisplayPlyButton = true;
            } else {
                // reverse runs the flip from its current value back to 0.
                mCoverRotateAnimator.reverse();
                mDisplayPlyButton = false;
            }
        }

        public void setFlipValueAnimation(int value) {
            // Example at 90: the button is at 270 degrees, the cover at 90 degrees and its alpha
            // at 0.5. At 180 the cover is fully transparent, and the button at 360 faces forward.
            mPlayPauseBtn.setRotationY(StandardViewHolder.ANIMATION_ROTATION_END_VALUE + value);
            mCover.setRotationY(value);
            mCover.setAlpha(1f - value / 180f);
        }

        private void launchLikeAnimation() {
            // Grows the icon from 0 to 1 when it is hidden, and otherwise shrinks it from 1 to 0.
            if (mLikeIcon.getScaleX() == 0f) {
                mLikeAnimator.setFloatValues(0f, 1f);
            } else {
                mLikeAnimator.setFloatValues(1f, 0f);
            }
            mLikeAnimator.start();
        }

        public void setLikeValueAnimation(float value) {
            // When shrinking, the overshoot pushes the value below 0; those values are skipped, so
            // the scale never turns negative.
            if (value >= 0f) {
                mLikeIcon.setScaleX(value);
                mLikeIcon.setScaleY(value);
            }
        }
    }

    /**
     * The first row's holder; its play button is always shown, so it never flips.
     */
    public class MainViewHolder extends StandardViewHolder {
        protected RoundedImageView coverBackground;

        public MainViewHolder(View itemView) {
            super(itemView);
            coverBackground = (RoundedImageView) itemView.findViewById(R.id.row_leaderboard_cover_background);
            mDisplayPlyButton = true;
        }

        @Override
        public void setRenvozaMix(RenvozaMix renvozaMix, boolean isPlay, int position) {
            // the main row keeps its play button displayed
            mIsPlay = isPlay;
            mRenvozaMix = renvozaMix;
            mPosition = position;
        }
    }

    /**
     * Implemented by the hosting activity to run network, share and preview actions for a row.
     */
    public interface MixActionListener {

        public void onLikeClicked(RenvozaMix mix, int position);

        public void onShareClicked(RenvozaMix mix, int position);

        /**
         * The boolean is true to start a preview and false to stop it, as the adapter calls it.
         */
        public void onPlayToggled(RenvozaMix mix, boolean toastShowed, int position);

    }
}
