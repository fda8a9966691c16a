/*
 * Draws a deck's cover art as a rotating vinyl with a circle behind it that pulses with the beat,
 * and can show a second, scaled cover while a transition to the other deck is in progress.
 * initView reads colors and beat settings from the theme, picks the active deck (deck 0 when none
 * is active), inflates the two covers and starts an endless ObjectAnimator. On each animator
 * frame, setAnimation turns the deck controller's beat progress into beatProgressFactor and
 * invalidates, and onDraw uses that factor for the circle's radius and alpha. A transition runs
 * setTransitionTrack (touch off, second cover shown), then setTransitionScale while it progresses,
 * then switchDeck, which loads the other deck and hides the second cover. The playing-status
 * observer and vinyl listener are registered on attach and removed on detach, and updateVinylAngle
 * rotates the covers.
 */
package com.renvoza.core.ui.dranera;


import com.renvoza.core.R;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.dranera.DraneraManager;
import app.dranera.TrackManager;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.belberio.android.sdk.multisource.datamodels.Data;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.ui.vinyl.SSVinylView;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemVinylMode;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Vinyl view for the dranera screen: draws a beat-pulsing circle behind the rotating cover, and
 * shows a second, scaled cover while a transition to the other deck is in progress.
 */
public class DraneraVinylView extends SSVinylView implements SSPlayingStatusObserver, SSVinylView.SSVinylViewListener {

    /* Views */
    protected RoundedImageView mainVinyl;
    /**
     * Cover of the incoming track, visible only between setTransitionTrack and switchDeck; it
     * takes the other deck's border color.
     */
    protected RoundedImageView transitionVinyl;
    protected FrameLayout vinylContainer;

    /* colors management */
    private int colorDeckA;
    /**
     * Start from the color resources and are then overridden by the colorDeckA and colorDeckB XML
     * attributes when those are set.
     */
    private int colorDeckB;

    /* circle beat management*/
    private float circleBeatSize;
    /**
     * Pixels by which the circle's radius is pulled in from the view edge when beatProgressFactor
     * is 0.
     */
    private float circleBeatAlpha;
    private int circleBeatColor;
    private Paint circleBeatPaint ;
    private ObjectAnimator animator ;
    /**
     * Pulse strength between 0 and 1, written by setAnimation and read by onDraw for both alpha
     * and radius.
     */
    private float beatProgressFactor;

    private SSDefaultDeckController deckController = null;

    private float vinylAngle;

    /** The current cover Url */
    private String currentCoverUrl;

    public DraneraVinylView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Default values
        circleBeatSize = 30;
        circleBeatAlpha = 1.0f;
        circleBeatColor = colorDeckA;
        initView(context, attrs);
    }

    /**
     * Return true if the touch event was in the center of the view.
     *
     * @param x the x position of the touch
     * @param y the y position of the touch
     * @return true if touch in center
     */
    private boolean isTouchInsideCentre(float x, float y) {
        // The centre is computed once, from the size the view has at its first touch.
        if (mCentre == null)
            mCentre = new PointF(getWidth() * 0.5f, getHeight() * 0.5f);

        // Squared distance is compared with the squared radius, so no square root is needed: width
        // 400 gives radius 200, and a touch at (350, 200) against centre (200, 200) gives 22500 <
        // 40000, inside.
        float distanceToCentre = (x - mCentre.x) * (x - mCentre.x) + (y - mCentre.y) * (y - mCentre.y);
        int vinylRadiusPx = getWidth() / 2;
        return distanceToCentre < (vinylRadiusPx * vinylRadiusPx);
    }

    /**
     * Load deck
     * @param deckIdentifier
     */
    public void loadDeck(int deckIdentifier){


        /* We remove old observer */
        if(deckController != null){
            // Detach from the previous deck first so the old deck's status changes stop reaching
            // this view.
            deckController.removePlayingStatusObserver(this);
        }

        // Only the first controller registered for this deck id is used.
        deckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(deckIdentifier).get(0);

        /* We add vinyl observer */
        deckController.addPlayingStatusObserver(this);

        Data track = TrackManager.getInstance(getContext()).getTrack(deckIdentifier);
        if(track != null) {
            loadCover(mainVinyl, track.getCover(600 , 600));
        }
        else{
            // With no track, a null cover is passed, which also resets currentCoverUrl to null.
            loadCover(mainVinyl, null);
        }

        setDeckId(deckIdentifier);
        setSmoothnessFactor(0.25f);
        setInertiaFactor(0.5f);
        setQuickStartFactor(0.75f);
        mainVinyl.setBorderColor(deckIdentifier == 0 ? colorDeckA : colorDeckB);
        // Deck 0 takes color A and any other id takes color B, for both the border and the pulse.
        circleBeatColor = deckIdentifier == 0 ? colorDeckA : colorDeckB;
    }

    /**
     * Switch deck
     */
    public void switchDeck(){
        // Toggles between 0 and 1; loadDeck replaces deckController, so the next line reads the
        // new deck's id.
        loadDeck(deckController.getDeckIdentifier() == 0 ? 1 : 0);
        mainVinyl.setBorderColor(deckController.getDeckIdentifier() == 0 ? colorDeckA : colorDeckB);
        // Ends the transition: the incoming cover is hidden and touch input, disabled by
        // setTransitionTrack, is allowed again.
        transitionVinyl.setVisibility(GONE);
        setEnabled(true);
    }

    /**
     * Set the scale of the transition vinyl
     *
     * @param value
     */
    public void setTransitionScale(float value) {
        // Maps progress 0..1 onto scale 0.3..1.0, e.g. 0.5 gives 0.3 + 0.35 = 0.65.
        value = 0.3f + value * 0.7f;
        transitionVinyl.setScaleX(value);
        transitionVinyl.setScaleY(value);
    }

    public void loadCover(final RoundedImageView imageView, String cover) {

        // Only the main cover remembers its URL, so repeated loadDeck calls with the same cover
        // skip the reload; the transition cover always reloads.
        if (imageView.equals(mainVinyl)) {
            if (currentCoverUrl != null && currentCoverUrl.equals(cover)) {
                return;
            }
            currentCoverUrl = cover;
        }

        // Loading through the application context ties the request to the application's lifecycle
        // rather than to an activity's.
        BitmapTypeRequest<String> glide = Glide.with(getContext().getApplicationContext()).load(cover).asBitmap();
        glide.placeholder(R.drawable.ic_cover_track_big);
        glide.error(R.drawable.ic_cover_track_big);

        glide.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Glide delivers the bitmap in this target, which wraps it with this view's
                // resources before setting it.
                imageView.setImageDrawable(new BitmapDrawable(DraneraVinylView.this.getResources(), resource));
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                imageView.setImageDrawable(errorDrawable);
            }
        });
    }

    /**
     * Set transition track
     * @param track
     */
    public void setTransitionTrack(Track track) {
        // Scratching is blocked until switchDeck re-enables the view.
        setEnabled(false);
        loadCover(transitionVinyl, track.getCover(600 , 600));
        // Uses the opposite color to the current deck, because the incoming track belongs to the
        // other deck.
        transitionVinyl.setBorderColor(deckController.getDeckIdentifier() == 0 ? colorDeckB : colorDeckA);
        // Starting scale of 0.4; once setTransitionScale is called, its values never drop below
        // 0.3.
        transitionVinyl.setScaleX(0.4f);
        transitionVinyl.setScaleY(0.4f);
        transitionVinyl.setVisibility(VISIBLE);
    }

    /**
     * Initialize the view.
     *
     * @param context the context
     */
    protected void initView(Context context, AttributeSet attrs) {
        // A ViewGroup skips onDraw by default, and the beat circle is drawn there.
        setWillNotDraw(false);

        //Colors management
        Resources r = getResources();
        colorDeckA = r.getColor(R.color.dranera_default_color_deck_a);
        colorDeckB = r.getColor(R.color.dranera_default_color_deck_b);

        // Theme attributes override the resource defaults read above, and the TypedArray is
        // recycled in finally even if a read throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DraneraVinylView,
                0, 0);

        try {
            colorDeckA = a.getColor(R.styleable.DraneraVinylView_colorDeckA, colorDeckA);
            colorDeckB = a.getColor(R.styleable.DraneraVinylView_colorDeckB, colorDeckB);
            // The 30 set by the constructor is the fallback, as whole pixels.
            circleBeatSize = a.getDimensionPixelSize(R.styleable.DraneraVinylView_sizeCircleBeat, (int)circleBeatSize);
            circleBeatAlpha = a.getFloat(R.styleable.DraneraVinylView_alphaBeatColor, circleBeatAlpha);
        } finally {
            a.recycle();
        }

        //get the deck
        int deckIdentifier = DraneraManager.getInstance(getContext()).getActiveDeck();
        // -1 means no active deck, so deck 0 is shown.
        if (deckIdentifier == -1) {
            deckIdentifier = 0;
        }

        deckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(deckIdentifier).get(0);

        setDeckId(deckIdentifier);
        setSmoothnessFactor(0.25f);
        setInertiaFactor(0.5f);
        setQuickStartFactor(0.75f);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this view.
        View rootView = inflater.inflate(R.layout.vinyl_dranera_view, this);

        vinylContainer = (FrameLayout) rootView.findViewById(R.id.dranera_vinyl_view_container);
        mainVinyl = (RoundedImageView)rootView.findViewById(R.id.dranera_vinyl_view_main_vinyl);
        transitionVinyl = (RoundedImageView)rootView.findViewById(R.id.dranera_vinyl_view_transition_vinyl);

        //init circle beat paint
        circleBeatPaint = new Paint();
        circleBeatPaint.setColor(deckIdentifier == 0 ? colorDeckA : colorDeckB);
        // Converts the 0..1 alpha to 0..255, e.g. 0.5 gives 127.
        circleBeatPaint.setAlpha((int)(circleBeatAlpha*255));
        circleBeatPaint.setAntiAlias(true);

        // ObjectAnimator drives the "animation" property through setAnimation on every frame.
        // setAnimation ignores the animated value, and the endless repeat only keeps those
        // per-frame calls coming.
        animator  = ObjectAnimator.ofFloat(this, "animation", 0, 100);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();

        deckController = (SSDefaultDeckController) SSInterface.getInstance().getDeckControllersForId(deckIdentifier).get(0);

        // The cover and pulse color are set up only when the deck already has a track loaded.
        if (deckController.getIsLoaded()) {
            Data track = TrackManager.getInstance(getContext()).getTrack(deckIdentifier);
            loadCover(mainVinyl, track.getCover(600 , 600));
            circleBeatColor = deckIdentifier == 0 ? colorDeckA : colorDeckB;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener is what delivers updateVinylAngle, and it is cleared again in
        // onDetachedFromWindow.
        setVinylViewListener(this);
        if (deckController != null) {
            // Removed first so the observer is never registered twice.
            deckController.removePlayingStatusObserver(this);
            deckController.addPlayingStatusObserver(this);
        }
        // Restarts the animator that onDetachedFromWindow cancelled.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        setVinylViewListener(null);
        if (deckController != null) {
            deckController.removePlayingStatusObserver(this);
        }
        // Stops the per-frame setAnimation calls while the view is off screen.
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // setColor also replaces the alpha channel, so the alpha has to be applied afterwards.
        circleBeatPaint.setColor(circleBeatColor);
        // Radius is width/2 minus circleBeatSize*(1-factor): width 400, size 30 and factor 0.5
        // give 200 - 15 = 185 with alpha 127, and factor 1 reaches the view edge at full alpha.
        circleBeatPaint.setAlpha((int)(255 * circleBeatAlpha * beatProgressFactor));

        // draw the circle beat
        canvas.drawCircle(getWidth() / 2,
                getHeight() / 2,
                (getWidth() / 2) - /* padding*/ circleBeatSize * (1.0f - beatProgressFactor),
                circleBeatPaint);

        // Child views are drawn after onDraw, so the circle stays behind both covers.
        super.onDraw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // ignore touch events while disabled
        if (!isEnabled()) {
            // Returning false during a transition lets the gesture go to the parent.
            return false;
        }

        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A down outside the circle returns false, so the rest of that gesture never
                // reaches this view.
                if (isTouchInsideCentre(x, y)) {
                    onTouchStart(x, y);
                    return true;
                }
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moves are forwarded only after the inherited mIsStartTouchScratch flag shows a
                // scratch has begun.
                if (mIsStartTouchScratch) {
                    onTouchMove(x, y);
                    return true;
                }
                return false;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Up or cancel always ends the touch, even if no scratch started.
                onTouchEnd();
                return true;
            }
        }

        // Any other action, such as a second pointer, is not consumed.
        return false;
    }


    //for animate part of circle beat
    public void setAnimation(float value){

        // The controller reports how far playback is through the current beat, in a 0 to 1 range.
        float progress = deckController.getCurrentBeatProgress();

        // While paused or scratching, the pulse fades by 0.02 per frame instead of following the
        // beat. It stops at 0, so drawing never casts a negative alpha.
        if(!deckController.getIsPlaying() || mIsStartTouchScratch){
            if(beatProgressFactor > 0){
                beatProgressFactor = Math.max(0f, beatProgressFactor -0.02f);
            }
        }
        else {

            // The pulse rises over the first quarter of the beat and fades over the other three
            // quarters: progress 0.1 gives 0.4, and progress 0.625 gives 1 - 0.375/0.75 = 0.5.
            if (progress < 0.25f) {
                // increase scale
                beatProgressFactor = progress / 0.25f;
            } else {
                // decrease scale
                beatProgressFactor = 1 - ((progress - 0.25f) / 0.75f);
            }
        }
        // Requests onDraw so the new factor becomes visible.
        invalidate();
    }

    /*******************************************
     * Getter/Setter
     ********************************************/

    /**
     * Set the color of the circle beat
     * @param color
     */
    public void setCircleBeatColor(int color) {
        // loadDeck overwrites this value with the deck color.
        circleBeatColor = color;
    }

    /**
     * Set the color of the deck A
     * @param colorDeckA
     */
    public void setColorDeckA(int colorDeckA) {
        // If deck A's old color is the one currently used for the pulse, deck A is the main deck,
        // so the main border and paint change; otherwise only the transition cover's border does.
        boolean isCircleBeatColor = this.colorDeckA == circleBeatColor;
        this.colorDeckA = colorDeckA;
        if(isCircleBeatColor){
            mainVinyl.setBorderColor(colorDeckA);
            circleBeatColor = colorDeckA;
            circleBeatPaint.setColor(colorDeckA);
        }
        else{
            transitionVinyl.setBorderColor(colorDeckA);
        }
    }

    /**
     * Set the color of the deck B
     * @param colorDeckB
     */
    public void setColorDeckB(int colorDeckB) {
        // Same rule as setColorDeckA, applied to deck B.
        boolean isCircleBeatColor = this.colorDeckB == circleBeatColor;
        this.colorDeckB = colorDeckB;
        if(isCircleBeatColor){
            mainVinyl.setBorderColor(colorDeckB);
            circleBeatColor = colorDeckB;
            circleBeatPaint.setColor(colorDeckB);
        }
        else{
            transitionVinyl.setBorderColor(colorDeckB);
        }
    }

    public void setVinylMode(int soundSystemVinylModeValue){
        // Maps the integer to the SDK enum; values matching neither mode are ignored.
        if(soundSystemVinylModeValue == SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_ABSOLUTE.getValue()){
            deckController.setVinylMode(SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_ABSOLUTE);
        }
        else if(soundSystemVinylModeValue == SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_RELATIVE.getValue()){
            deckController.setVinylMode(SoundSystemVinylMode.SOUND_SYSTEM_VINYL_MODE_RELATIVE);
        }
    }

    /*******************************************
     * SSPlayingStatusObserver
     ********************************************/

    @Override
    public void onPlayingStatusDidChange(boolean b, SSDeckController ssDeckController) {
    }

    /*******************************************
     * SSVinylViewListener
     ********************************************/

    @Override
    public void onBrakeInActiveChanged(boolean b, SSDeckController ssDeckController) {

    }

    /**
     * These listener callbacks are no-ops; updateVinylAngle is the only listener method this view
     * acts on.
     */
    @Override
    public void onBrakeOutActiveChanged(boolean b, SSDeckController ssDeckController) {

    }

    @Override
    public void onBrakeInDurationChanged(float v, SSDeckController ssDeckController) {

    }

    @Override
    public void onBrakeOutDurationChanged(float v, SSDeckController ssDeckController) {

    }

    @Override
    public void onEndOfMusic(SSDeckController ssDeckController) {

    }

    @Override
    public void onMuteSourceActiveChanged(boolean b, SSDeckController ssDeckController) {

    }

    @Override
    public void updateVinylAngle(float v) {
        vinylAngle = v;
        mainVinyl.setRotation(vinylAngle);
        // The incoming cover turns in step with the main one only while it is shown.
        if(transitionVinyl.getVisibility() == VISIBLE) {
            transitionVinyl.setRotation(vinylAngle);
        }
    }
}
