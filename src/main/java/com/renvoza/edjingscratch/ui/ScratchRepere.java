/*
 * Draws a round disc with a ring and a needle showing the active deck's vinyl angle, and turns
 * finger movement into scratch commands. A single tap toggles scratch mode: entering plays a grow
 * animation that resizes the view through setRatioScale and requestLayout, while leaving ends any
 * active scratch and reverses the animation. In scratch mode, once the animation has ended, the
 * first MOVE sends setScratchStart with the finger angle, later MOVEs send setScratchAngle, and UP
 * sends setScratchEnd. All of these go to the controller chosen by DeckState's active deck. The
 * deck controllers and the turntable come from the SSInterface singleton in init, and the view
 * observes both decks while attached.
 */
package com.renvoza.edjingscratch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSPlayingStatusObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSScratchObserver;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.edjingscratch.config.RenvozaScratchApp;

import app.deck.DeckState;

public class ScratchRepere extends View implements SSPlayingStatusObserver, SSScratchObserver {
    
    /**
     * Indexes 0 and 1 are the two decks; every lookup uses interfaceManager.getActiveDeck(), which
     * must therefore return 0 or 1.
     */
    private SSDeckController[] deckControllers;
    private SSTurntableInterface turntable;

    private GestureDetector gestureDetector;

    private Paint needlePaint;
    private int needleColor;
    private int alternateNeedleColor;
    private Paint ringPaint;
    private Paint discPaint;

    /**
     * -1 means no scratch has started; onAnimationStart and endScratch set it, and the first
     * scratch move replaces it.
     */
    private float touchStartAngle;
    /**
     * Radians; onDraw uses it with cos and sin, so 0 points right and the angle grows clockwise on
     * screen.
     */
    private double needleAngle;

    private int strokeWidth;
    private int halfStrokeWidth;

    private int radius;
    private int center;

    private ObjectAnimator scaleAnimator;
    /**
     * Size multiplier applied in onMeasure: 1 at rest, up to maxScale while in scratch mode.
     */
    private float scale;
    private int baseSize;

    DeckState interfaceManager;

    public ScratchRepere(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private DeckState getInterfaceManager() {
        return interfaceManager;
    }

    /**
     * Builds the vector from the centre with y flipped so up is positive, and takes acos of its x
     * over its length, which lies in 0 to π; for points above the centre that result is subtracted
     * from the constant. Right of centre gives 0, directly below gives π/2 and left gives π, so
     * angles grow clockwise on screen. A touch exactly at the centre gives 0/0 and a NaN angle.
     */
    private float angleAt(float eventX, float eventY) {
        float width = eventX - center;
        float height = - (eventY - center);
        float angle = (float) Math.acos(width / (float) Math.sqrt(width * width + height * height));
        if (height > 0) {
            angle = 6.2831855F - angle;
        }
        return angle;
    }

    private void handleScratchMove(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        // Moves are ignored until the scale animation has ended, because scratchEnabled is false
        // while it runs.
        if (scratchEnabled) {
            // touch start
            if (touchStartAngle == -1) {
                scratching = true;
                touchStartAngle = angleAt(eventX, eventY);
                // The first move only sets the start angle; no angle is sent for it.
                deckControllers[interfaceManager.getActiveDeck()].setScratchStart(touchStartAngle);
            } else {
                // angle of the current touch point
                float angle = angleAt(eventX, eventY);

                deckControllers[interfaceManager.getActiveDeck()].setScratchAngle(angle);
            }
        }
    }

    /**
     * scratchMode flips on each single tap, scratching is true from the first scratch move until
     * endScratch, and scratchEnabled is false while the scale animator runs.
     */
    private boolean scratchMode;
    private boolean scratching;
    private boolean scratchEnabled;

    /**
     * setScratchEnd is sent even when no scratch move came before it.
     */
    private void endScratch(int deck) {
        deckControllers[deck].setScratchEnd();
        scratching = false;
        touchStartAngle = -1;
    }

    private void init(Context context, AttributeSet attrs) {
        ((RenvozaScratchApp) context.getApplicationContext()).getComponent().injectScratchRepere(this);

        // Attributes are resolved through the theme with no default style.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ScratchRepere,
                0, 0);

        int ringColor;
        int discColor;
        float maxScale;
        try {
            needleColor      = a.getColor(2,      0xffff0000);
            alternateNeedleColor = a.getColor(3, 0xffff0000);
            ringColor        = a.getColor(1,       0xff888888);
            discColor        = a.getColor(0,         0xff0000ff);
            // maxScale defaults to 1.92, so a 100 px base size grows to 192 px in scratch mode.
            maxScale         = a.getFloat(4,          1.920f);
            // Pixel width for the ring and the needle; an absent attribute gives a raw 4 px.
            strokeWidth      = a.getDimensionPixelOffset(5,      4);
        } finally {
            a.recycle();
        }

        // The array's runtime type is SSDefaultDeckController, so storing a controller of another
        // type throws ArrayStoreException.
        deckControllers = new SSDefaultDeckController[2];
        // Takes the first controller registered for each deck id; get(0) throws if a list is
        // empty.
        deckControllers[0] = SSInterface.getInstance().getDeckControllersForId(0).get(0);
        deckControllers[1] = SSInterface.getInstance().getDeckControllersForId(1).get(0);
        turntable = SSInterface.getInstance().getTurntableControllers().get(0);

        // Integer division: a 5 px stroke gives 2.
        halfStrokeWidth  = strokeWidth / 2;

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(needleColor);
        needlePaint.setStrokeWidth(strokeWidth);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        discPaint.setColor(discColor);
        discPaint.setStyle(Paint.Style.FILL);

        // Grows the scale from 1 to maxScale in 75 ms; reverse() runs it back and fires the same
        // listener.
        scaleAnimator = ObjectAnimator.ofFloat(this, "ratioScale", 1f, maxScale);
        scaleAnimator.setDuration(75);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.addListener(new ScratchAnimatorListener());

        // Needs interfaceManager and deckControllers, both set above.
        resetAngle();

        // gestureListener is a field initializer, so it already exists when the constructor body
        // calls init.
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setOnDoubleTapListener(gestureListener);
    }

    private void resetAngle() {
        // Adding π turns the needle half a turn from the controller's vinyl angle; baseSize is
        // read here as well.
        needleAngle = deckControllers[interfaceManager.getActiveDeck()].getVinylAngle() + Math.PI;
        scale = 1f;
        baseSize = getResources().getDimensionPixelOffset(R.dimen.scratch_repere_size);
    }

    /**
     * The deck passed in receives setScratchEnd, and it may differ from the active deck.
     */
    public void endScratchIfActive(int deck) {
        if (scratching) {
            endScratch(deck);
            touchStartAngle = -1;
        }
    }

    public void syncNeedleAngle() {
        needleAngle = deckControllers[interfaceManager.getActiveDeck()].getVinylAngle() + Math.PI;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Id 0 selects needleColor and any other id alternateNeedleColor; the angle is then resynced
     * for the deck that is now active.
     */
    public void updateNeedleColor(int id) {
        if (id == 0) {
            needlePaint.setColor(needleColor);
        } else {
            needlePaint.setColor(alternateNeedleColor);
        }
        syncNeedleAngle();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each registration here is undone one for one in onDetachedFromWindow.
        deckControllers[0].addPlayingStatusObserver(this);
        deckControllers[1].addPlayingStatusObserver(this);
        deckControllers[0].addScratchObserver(this);
        deckControllers[1].addScratchObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        deckControllers[0].removePlayingStatusObserver(this);
        deckControllers[1].removePlayingStatusObserver(this);
        deckControllers[0].removeScratchObserver(this);
        deckControllers[1].removeScratchObserver(this);

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(center, center, radius, discPaint);
        // The ring path sits half a stroke inside the edge so its stroke ends at the edge, and the
        // needle stops a full stroke inside: radius 50 and stroke 4 give a ring path at 48
        // covering 46 to 50, and a needle ending at 46.
        canvas.drawCircle(center, center, radius - halfStrokeWidth, ringPaint);

        int innerRadius = radius - strokeWidth;

        float endX = (float)(center + innerRadius * Math.cos(needleAngle));
        float endY = (float)(center + innerRadius * Math.sin(needleAngle));

        canvas.drawLine(center, center, endX, endY, needlePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // scale the initial size
        int newSize = (int)(baseSize * scale);
        radius = newSize / 2;
        center = radius;

        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(newSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newSize, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; only events it does not consume, such as moves and
        // releases that are not taps, reach scratch handling, and only while in scratch mode.
        if (!gestureDetector.onTouchEvent(event) && scratchMode) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    endScratch(interfaceManager.getActiveDeck());
                    break;

                case MotionEvent.ACTION_MOVE:
                    handleScratchMove(event);
                    break;
            }
        }

        // Always true, so the view keeps receiving the whole gesture.
        return true;
    }

    /**
     * Called by scaleAnimator through the ratioScale property name; requestLayout makes onMeasure
     * apply the new size on each frame.
     */
    public void setRatioScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    /**
     * Scratch input is blocked while the size animates in either direction, and a fresh start
     * angle is forced for the next scratch.
     */
    private class ScratchAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            scratchEnabled = true;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            scratchEnabled = false;
            touchStartAngle = -1;
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down lets the detector go on to report the single tap.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            SharedPreferences sharedPref =
                    PreferenceManager.getDefaultSharedPreferences(getContext());
            // The deck named by the timecode preference, 0 when unset.
            int deckID = sharedPref.getInt("TimecodePreferences.Key.TIMECODE_DECK", 0);
            boolean isTimeCodeActive = turntable.isExternalAudioActive();

            if (!scratchMode) {
                // Entering scratch mode is refused with a toast when external audio is active and
                // the preference's deck is the active one; scratchMode then stays unchanged.
                if (isTimeCodeActive && deckID == interfaceManager.getActiveDeck()) {
                    Toast.makeText(getContext(), R.string.toast_timecode_active, Toast.LENGTH_SHORT).show();
                    return true;
                }
                scaleAnimator.start();
            } else {
                // Make sure we don't have a scratch active!
                int deck = interfaceManager.getActiveDeck();
                // Leaving scratch mode ends an active scratch directly on the active deck's
                // controller, without resetting scratching or touchStartAngle.
                if (deckControllers[deck].getIsScratchActive()) {
                    deckControllers[deck].setScratchEnd();
                }
                scaleAnimator.reverse();
            }

            scratchMode = !scratchMode;
            return true;
        }
    };

    // SCRATCH INTERFACE

    @Override
    public void onPlayingStatusDidChange(boolean playing, SSDeckController deckController) {

    }

    @Override
    public boolean hasOverlappingRendering() {
        // No overlapping content is reported, so the view system may skip an offscreen buffer when
        // this view has alpha.
        return false;
    }

    @Override
    public boolean isOpaque() {
        // Reports the view as opaque, so the view system need not draw what lies behind it.
        return true;
    }

    /**
     * Like the other observer callbacks here, the body is empty: deck events do not change the
     * view, and the needle moves only through syncNeedleAngle or updateNeedleColor.
     */
    @Override
    public void onEndOfMusic(SSDeckController deckController) {

    }

    @Override
    public void onMuteSourceActiveChanged(boolean active, SSDeckController deckController) {

    }

    @Override
    public void onScratchModeChanged(int mode, SSDeckController deckController) {

    }

    @Override
    public void onBrakeInDurationChanged(float brakeInDuration, SSDeckController deckController) {

    }

    @Override
    public void onBrakeInActiveChanged(boolean active, SSDeckController deckController) {

    }

    @Override
    public void onBrakeOutDurationChanged(float brakeOutDuration, SSDeckController deckController) {

    }

    @Override
    public void onBrakeOutActiveChanged(boolean active, SSDeckController deckController) {

    }

    @Override
    public void onInertiaFactorChanged(float inertiaFactor, SSDeckController deckController) {

    }

    @Override
    public void onQuickStartFactorChanged(float quickStartFactor, SSDeckController deckController) {

    }

    @Override
    public void onScratchSmoothnessFactorChanged(float smoothnessFactor, SSDeckController deckController) {

    }

    @Override
    public void onScratchActiveChanged(boolean active, SSDeckController deckController) {

    }
}
