/*
 * Shows "name - artist" for a deck's track using two stacked text views. titleView holds the
 * current deck, and transitionTitleView, added last and so drawn on top, carries the incoming deck
 * during a transition. setStartDeck slides the incoming title in from half the width while the
 * current one fades out. setEndDeck moves the incoming text into titleView and fades the top view
 * away, hiding it when done. setDeck skips all animation.
 */
package com.renvoza.core.ui.dranera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belberio.android.sdk.multisource.datamodels.Track;

import app.dranera.TrackManager;

/**
 * Title and artist of the track playing on the dranera deck. When a transition starts, the title
 * of the incoming deck slides in over the current one, which fades; when it ends, the incoming
 * title takes the current place.
 */
public class DraneraTitlePresentation extends FrameLayout {

    private final TextView titleView;
    private final TextView transitionTitleView;

    /**
     * Both durations are 0 until their setters are called, so the animations then finish with no
     * visible duration.
     */
    private int durationStartAnimation;
    private int durationEndAnimation;

    public DraneraTitlePresentation(Context context, AttributeSet attrs) {
        super(context, attrs);

        titleView = createTitleView(context);
        transitionTitleView = createTitleView(context);
        transitionTitleView.setVisibility(INVISIBLE);

        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(transitionTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView createTitleView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    private String buildTitle(int deckId) {
        Track track = TrackManager.getInstance(getContext()).getTrack(deckId);
        // A deck with no track gives an empty title.
        if (track == null) {
            return "";
        }
        return track.getTrackName() + " - " + track.getTrackArtist();
    }

    /**
     * Shows the track of the given deck at once.
     */
    public void setDeck(int deckId) {
        titleView.animate().cancel();
        transitionTitleView.animate().cancel();
        titleView.setText(buildTitle(deckId));
        titleView.setAlpha(1f);
        transitionTitleView.setVisibility(INVISIBLE);
    }

    /**
     * A transition toward the given deck starts: its title slides in while the current one fades.
     */
    public void setStartDeck(int deckId) {
        transitionTitleView.animate().cancel();
        transitionTitleView.setText(buildTitle(deckId));
        transitionTitleView.setAlpha(0f);
        // getWidth is 0 before layout, so in that case the title fades in without sliding.
        transitionTitleView.setTranslationX(getWidth() / 2f);
        transitionTitleView.setVisibility(VISIBLE);
        // Clearing the listener matters: the animator keeps the end listener set by setEndDeck,
        // which would otherwise hide this view as soon as the fade-in ends.
        transitionTitleView.animate().alpha(1f).translationX(0f).setDuration(durationStartAnimation).setListener(null);
        titleView.animate().alpha(0f).setDuration(durationStartAnimation);
    }

    /**
     * The transition toward the given deck is over: its title becomes the current one.
     */
    public void setEndDeck(int deckId) {
        titleView.animate().cancel();
        titleView.setText(buildTitle(deckId));
        // titleView now shows the incoming track at alpha 0, underneath the top view that still
        // shows the same text, so the swap cannot be seen.
        titleView.setAlpha(0f);
        titleView.animate().alpha(1f).setDuration(durationEndAnimation);
        transitionTitleView.animate().alpha(0f).setDuration(durationEndAnimation)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is hidden, not removed; setStartDeck makes it visible again.
                        transitionTitleView.setVisibility(INVISIBLE);
                    }
                });
    }

    public void setDurationStartAnimation(int durationStartAnimation) {
        this.durationStartAnimation = durationStartAnimation;
    }

    public void setDurationEndAnimation(int durationEndAnimation) {
        this.durationEndAnimation = durationEndAnimation;
    }
}
