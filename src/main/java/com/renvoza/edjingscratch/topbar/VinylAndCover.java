/*
 * Draws a vinyl disc with a ring, a centre circle and a note icon, which slides sideways next to a
 * cover ImageView child, and turns a tap on it into opening the track library for one deck. Four
 * ObjectAnimators drive the motion through the public setters they name: a looping back-and-forth
 * slide while idle, a short press and release, and an in and out pair when a cover is shown.
 * Positions are fractions of the measured width, mirrored by side, so the setters give meaningful
 * positions only after onMeasure has stored the sizes. When the release animation ends after a
 * tap, the view either opens the library or shows a confirmation dialog if external audio is
 * active on this deck.
 */
package com.renvoza.edjingscratch.topbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.apps.renvoza.scratch.R;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.renvoza.edjingscratch.library.ScratchLibraryActivity;

import app.resources.AppSettings;

public class VinylAndCover extends ViewGroup {

  /**
   * Fallback fill for the inner circle and the cover placeholder when the background attribute is
   * absent.
   */
  private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#fd9c55");

  private Drawable vinylDrawable;
  private Drawable coverDrawable;
  private Drawable noteDrawable;
  private ImageView coverView;
  private Paint backgroundPaint;
  private Paint ringPaint;

  /**
   * Set after the first onMeasure, so the placeholder bitmap and the idle spin are created once,
   * from the first measured size.
   */
  private boolean initialized;
  private int outerRadius;
  private int innerRadius;
  private int coverPadding;
  private int coverViewId;

  private int centerX;
  private int centerY;
  /**
   * side 0 puts the cover beyond the right edge and negates every offset; any other value puts the
   * cover beyond the left edge.
   */
  private int side;
  private int deckIndex;
  private int backgroundColor;
  private int viewWidth;
  private int viewHeight;
  /**
   * Touch, base and track-change positions as fractions of the view width; each animation
   * interpolates between base and one of the other two.
   */
  private float touchOffset;
  private float baseOffset;
  private float trackChangeOffset;

  private ObjectAnimator trackChangeInAnimator;
  private ObjectAnimator trackChangeOutAnimator;
  private ObjectAnimator touchAnimator;
  private ObjectAnimator spinAnimator;

  private boolean touchOutside;
  /**
   * Marks a tap released inside the view, for TouchReleaseListener to act on once the release
   * animation ends; it also blocks new presses.
   */
  private boolean exitRequested;

  private String coverUrl;
  /**
   * True from showCover until the cover load starts; while set, presses are refused.
   */
  private boolean loadPending;

  public VinylAndCover (Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  private void updateDrawableBounds () {
    // The vinyl takes the cover's measured size minus the padding, centred on centerX/centerY.
    // Example: a 200 px cover with 10 px padding gives half-extents of 95, so the bounds span
    // centerX-95 to centerX+95.
    int w = (coverView.getMeasuredWidth() - coverPadding) / 2;
    int h = (coverView.getMeasuredHeight() - coverPadding) / 2;
    vinylDrawable.setBounds(centerX - w, centerY - h, centerX + w, centerY + h);

    w = noteDrawable.getIntrinsicWidth() / 2;
    h = noteDrawable.getIntrinsicHeight() / 2;
    noteDrawable.setBounds(centerX - w, centerY - h, centerX + w, centerY + h);
  }

  private boolean onTouchDown () {
    // Returning false on DOWN means this view does not claim the gesture, so it receives no MOVE
    // or UP for it.
    if (exitRequested || loadPending) {
      return false;
    }

    // Ends the idle slide so that the press animation alone sets the vinyl position.
    stopSpin();
    animateTouch(true);
    touchOutside = false;
    return true;
  }

  /**
   * Compares parent-relative coordinates against getLeft/getTop, which are also relative to the
   * parent.
   */
  private boolean isInside (float x, float y) {
    return x >= getLeft() && x <= getRight() && y >= getTop() && y <= getBottom();
  }

  private void onTouchMove (MotionEvent event) {
    if (touchOutside) {
      return;
    }

    // Event coordinates are local to this view, so getLeft/getTop are added to match the parent
    // space that isInside uses. After the first exit, the release animates and later moves in the
    // gesture are ignored.
    boolean isNowOutside = !isInside(event.getX() + getLeft(), event.getY() + getTop());
    if (isNowOutside) {
      animateTouch(false);
      touchOutside = true;
    }
  }

  private void onTouchUp () {
    // A release still inside counts as a tap. A release after leaving does nothing, because the
    // release animation has already run.
    if (!touchOutside) {
      exitRequested = true;
      animateTouch(false);
    }
  }

  private void readAttributes (Context context, AttributeSet attrs) {
    setWillNotDraw(false);

    int ringColor;

    // Attributes are read by raw index into R.styleable.VinylAndCover, so each number here must
    // match that array's order.
    TypedArray attr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VinylAndCover, 0, 0);
    try {
      ringColor = attr.getColor(0, Color.BLACK);
      backgroundColor = attr.getColor(2, DEFAULT_BACKGROUND_COLOR);
      side = attr.getInt(6, 0);
      deckIndex = attr.getInt(5, 0);
      coverPadding = attr.getDimensionPixelOffset(13, 10);
      coverViewId = attr.getResourceId(4, 0);
      innerRadius = attr.getDimensionPixelOffset(8, 25);
      outerRadius = attr.getDimensionPixelOffset(7, 30);
      touchOffset = attr.getFloat(11, 0.15f);
      baseOffset = attr.getFloat(9, 0.25f);
      trackChangeOffset = attr.getFloat(10, -0.45f);
    } finally {
      // In finally, so the TypedArray is recycled even if a read throws.
      attr.recycle();
    }

    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    // The property names resolve to the public setVinylStartAnim, setVinylAndCoverChangeTrackAnim
    // and setVinylAndCoverTouchAnim setters, so renaming a setter stops its animation. startSpin
    // replaces these 0..1 values.
    spinAnimator = ObjectAnimator.ofFloat(this, "vinylStartAnim", 0f, 1f);
    spinAnimator.setInterpolator(interpolator);
    spinAnimator.setDuration(1000);
    spinAnimator.setRepeatCount(ValueAnimator.INFINITE);

    trackChangeInAnimator = ObjectAnimator.ofFloat(this, "vinylAndCoverChangeTrackAnim", 0f, 1f);
    trackChangeInAnimator.setDuration(300);
    trackChangeInAnimator.setInterpolator(interpolator);
    // When the in animation ends, CoverLoadListener starts the cover load and the out animation.
    trackChangeInAnimator.addListener(new CoverLoadListener());

    trackChangeOutAnimator = ObjectAnimator.ofFloat(this, "vinylAndCoverChangeTrackAnim", 1f, 0f);
    trackChangeOutAnimator.setDuration(300);
    trackChangeOutAnimator.setInterpolator(interpolator);

    // The values here are only initial; animateTouch sets the direction before each start.
    touchAnimator = ObjectAnimator.ofFloat(this, "vinylAndCoverTouchAnim", 0f, 0f);
    touchAnimator.setDuration(150);
    touchAnimator.setInterpolator(interpolator);
    // The listener runs at the end of both press and release, but it acts only when exitRequested
    // is set.
    touchAnimator.addListener(new TouchReleaseListener());

    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setColor(backgroundColor);

    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ringPaint.setColor(ringColor);

    vinylDrawable = ContextCompat.getDrawable(context, R.drawable.vinyle_add_song);
    noteDrawable = ContextCompat.getDrawable(context, R.drawable.note_mini_vinyl);
  }

  private void createCoverPlaceholder () {
    // The coloured bitmap has the cover's measured size, so this must follow coverView.measure. It
    // is also the placeholder for every later Glide load.
    Bitmap bitmap = Bitmap.createBitmap(coverView.getMeasuredWidth(), coverView.getMeasuredHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);

    Paint paint = new Paint();
    paint.setColor(backgroundColor);
    canvas.drawPaint(paint);

    coverDrawable = new BitmapDrawable(getResources(), bitmap);
    coverView.setImageDrawable(coverDrawable);
  }

  private void setCoverPosition (float alpha) {
    // alpha is a fraction of the view width: -0.25 on a 400 px view shifts the cover 100 px left.
    coverView.setTranslationX(alpha * viewWidth);
    invalidate();
  }

  public void setVinylAndCoverChangeTrackAnim (float percentage) {
    // Offset from base animation + current percentage * difference between base and endOffset
    float offset = baseOffset + percentage * (trackChangeOffset - baseOffset);

    // With the default values, percentage 0.5 gives 0.25 + 0.5 × (-0.45 - 0.25) = -0.1, which
    // becomes 0.1 on side 0.
    if (side == 0) {
      offset = -offset;
    }

    setVinylPosition(offset);
    setCoverPosition(offset);
  }

  public void setVinylAndCoverTouchAnim (float percentage) {
    // Offset from base animation + current percentage * difference between base and endOffset
    float offset = baseOffset + percentage * (touchOffset - baseOffset);

    // Fully pressed (1) moves from base to the touch offset, 0.25 to 0.15 with the defaults,
    // negated on side 0.
    if (side == 0) {
      offset = -offset;
    }

    setVinylPosition(offset);
    setCoverPosition(offset);
  }

  private void setVinylPosition (float alpha) {
    // Side 0 measures from the right edge: alpha -0.25 on a 400 px view gives centerX 300. Other
    // sides measure from the left edge, so 0.25 gives 100.
    if (side == 0) {
      centerX = (int) (viewWidth + alpha * viewWidth);
    } else {
      centerX = (int) (alpha * viewWidth);
    }

    updateDrawableBounds();
    invalidate();
  }

  // Used by animator
  public void setVinylStartAnim (float alpha) {
    // The spin animator's values are used directly as width fractions, unlike the other setters,
    // which interpolate a percentage.
    setVinylPosition(alpha);
  }

  private void animateTrackChange (boolean hidden) {
    // false plays 0→1, moving the vinyl and cover from the base offset to the track-change offset;
    // true plays 1→0, back to base.
    if (!hidden) {
      trackChangeInAnimator.start();
    } else {
      trackChangeOutAnimator.start();
    }
  }

  private void animateTouch (boolean pressed) {
    // Press and release share one animator, and a release always restarts from the fully pressed
    // value 1.
    if (pressed) {
      touchAnimator.setFloatValues(0f, 1f);
    } else {
      touchAnimator.setFloatValues(1f, 0f);
    }
    touchAnimator.start();
  }

  @Override
  protected void onDraw (Canvas canvas) {
    super.onDraw(canvas);
    // Drawing order matters: the inner circle covers the ring's centre, leaving a band outerRadius
    // − innerRadius wide (5 px with the default radii), and the note is drawn last, on top.
    vinylDrawable.draw(canvas);
    canvas.drawCircle(centerX, centerY, outerRadius, ringPaint);
    canvas.drawCircle(centerX, centerY, innerRadius, backgroundPaint);
    noteDrawable.draw(canvas);
  }

  @Override
  protected void onFinishInflate () {
    super.onFinishInflate();

    // A resource id of 0 means the attribute was not given, and coverView stays null.
    if (coverViewId != 0) {
      coverView = (ImageView) findViewById(coverViewId);
    }
  }

  @Override
  protected void onLayout (boolean changed, int l, int t, int r, int b) {
    if (coverView != null) {
      // The cover is laid out just outside the view and brought into sight only by translationX.
      // The stored sizes from onMeasure are used, not the l/t/r/b arguments.
      if (side == 0) {
        coverView.layout(viewWidth, 0, viewWidth + coverView.getMeasuredWidth(), viewHeight);
      } else {
        coverView.layout(-coverView.getMeasuredWidth(), 0, 0, viewHeight);
      }
    }
  }

  @Override
  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    viewHeight = getMeasuredHeight();
    viewWidth = getMeasuredWidth();
    centerY = viewHeight / 2;

    // The cover is a square as tall as the view minus the padding on both sides: a 120 px view
    // with 10 px padding gives a 100 px cover.
    int size = viewHeight - coverPadding * 2;

    if (coverView != null) {
      int widthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
      int heightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
      coverView.measure(widthSpec, heightSpec);
    }

    // The placeholder needs the cover's measured size, so it is built here on the first pass only.
    if (!initialized) {
      createCoverPlaceholder();
      startSpin();
      initialized = true;
    }
  }

  @Override
  public boolean onTouchEvent (MotionEvent event) {
    // Only DOWN and UP can claim an event; MOVE and any other action return false.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        return onTouchDown();
      case MotionEvent.ACTION_MOVE:
        onTouchMove(event);
        break;
      case MotionEvent.ACTION_UP:
        onTouchUp();
        return true;
    }

    return false;
  }

  public void showCover (String coverUrl) {
    // Setting loadPending blocks touches. After 900 ms the vinyl and cover slide to the
    // track-change offset; CoverLoadListener then loads coverUrl and slides them back.
    this.coverUrl = coverUrl;
    exitRequested = false;
    loadPending = true;

    postDelayed(new Runnable() {
      @Override
      public void run() {
        animateTrackChange(false);
      }
    }, 900);

    invalidate();
  }

  public void openLibrary () {
    exitRequested = false;
    // Records this view's deck as the current deck before the library opens.
    AppSettings.setCurrentDeck(deckIndex);

    // With a context that is not an Activity, no launch happens.
    if (getContext() instanceof Activity) {
      ScratchLibraryActivity.startScratchLibrary((Activity) getContext());
    }
  }

  /**
   * A track is now loaded on a deck: the waiting spin stops and the vinyl and cover rest at the
   * base offset.
   */
  public void onDeckLoaded () {
    stopSpin();
    float offset = side == 0 ? -baseOffset : baseOffset;
    setVinylPosition(offset);
    setCoverPosition(offset);
  }

  public void refresh () {
    invalidate();
  }

  public void stopSpin () {
    // end() jumps to the final value, which is the base offset because startSpin's values begin
    // and end there.
    if (spinAnimator.isRunning()) {
      spinAnimator.end();
    }
  }

  public void startSpin () {
    // Slides base → touch → base each second, a small nudge toward the touch offset and back, with
    // the cover parked at base.
    if (side == 0) {
      spinAnimator.setFloatValues(-baseOffset, -touchOffset, -baseOffset);
      setCoverPosition(-baseOffset);
    } else {
      spinAnimator.setFloatValues(baseOffset, touchOffset, baseOffset);
      setCoverPosition(baseOffset);
    }

    spinAnimator.start();
  }

  private class TouchReleaseListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd (Animator animation) {
      if (exitRequested) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The timecode deck comes from default preferences, 0 if unset, and is compared with this
        // view's deckIndex.
        int deck = prefs.getInt("TimecodePreferences.Key.TIMECODE_DECK", 0);

        SSTurntableInterface turntable =
                (SSTurntableInterface) SSInterface.getInstance()
                        .getTurntableControllers()
                        .get(0);

        if (turntable.isExternalAudioActive() && deckIndex == deck) {
          // Cleared here, as openLibrary does on the other branch, so the next animation end does
          // not act again.
          exitRequested = false;
          DialogFragment dialog =
              ConfirmationDialogFragment.newInstance(666, R.string.external_audio_popup_title,
                  R.string.dialog_close_app_validate_button, R.string.dialog_close_app_cancel_button,
                  getResources().getString(R.string.external_audio_popup_description));
          // The cast requires the context to be a FragmentActivity.
          dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), null);
        } else {
          openLibrary();
        }
      }
    }
  }

  private class CoverLoadListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd (Animator animation) {
      // Makes the load run once per showCover, because the listener fires at every end of the in
      // animation.
      if (loadPending) {
        loadPending = false;
        // The slide back starts before the image arrives, and coverDrawable shows until it does.
        animateTrackChange(true);

        com.bumptech.glide.DrawableTypeRequest<String> load = Glide.with(getContext().getApplicationContext())
            .load(coverUrl);

        load.dontAnimate();
        load.placeholder(coverDrawable);
        // Memory and disk caching are both off, so each load fetches coverUrl again.
        load.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        load.skipMemoryCache(true);
        load.into(coverView);
      }
    }
  }
}
