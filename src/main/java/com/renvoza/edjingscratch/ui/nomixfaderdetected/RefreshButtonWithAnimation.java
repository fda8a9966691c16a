package com.renvoza.edjingscratch.ui.nomixfaderdetected;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;


import com.belberio.apps.renvoza.scratch.R;

/**
 * Wraps a ButtonThreeStatus and draws six progress dots on each side of it.
 */
public class RefreshButtonWithAnimation extends ViewGroup {
  public RefreshButtonWithAnimation(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  private ObjectAnimator progressAnimator;
  /* Paint to draw dots alpha animation */
  private Paint paint;
  /** Custom view that changes its status on pressing, on failure, and on finished state */
  private ButtonThreeStatus statusButton;
  /** Distance between dots */
  private float dotSpacing;
  /** Layout vars */
  private int viewWidth, viewHeight, centerY;
  /** Status button size and dot radius size */
  private int buttonSize, dotRadius;
  /** Color for dots filter */
  private static final int defaultColor = Color.parseColor("#FEA25F");
  /* listener for click events */
  private OnClickRefreshButtonListener clickListener;

  /** Private init method */
  private void initView(Context context, AttributeSet attrs) {
    // ViewGroups skip onDraw by default. Without this line no dots are drawn.
    setWillNotDraw(false);
    LayoutInflater.from(context).inflate(R.layout.refresh_button_with_animation, this, true);

    TypedArray a =
        context
            .getTheme()
            .obtainStyledAttributes(
                attrs, R.styleable.RefreshButtonWithAnimation, 0 /** Default style */, 0);
    int color;
    try {
      // Index 0 is the dot colour, defaulting to #FEA25F. Index 1 is the dot radius, defaulting to
      // 50 px.
      color = a.getColor(0, defaultColor);
      dotRadius = a.getDimensionPixelSize(1, 50);
    } finally {
      a.recycle();
    }
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(color);

    final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    // Values 0 to 9 index progressAlphaFrames. With the accelerate interpolator, the later frames
    // pass faster.
    progressAnimator = ObjectAnimator.ofInt(this, "progressAnimPoints", 0, 9);
    progressAnimator.setInterpolator(interpolator);
    progressAnimator.setDuration(1000);
    progressAnimator.addListener(new ProgressAnimationListener());
  }

  /* 10 frames that provide alpha values for 6 different points */
  private float[][] progressAlphaFrames =
      new float[][] {
        new float[] {0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f}, // frame 0
        new float[] {1.0f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f}, // frame 1
        new float[] {0.6f, 1.0f, 0.2f, 0.2f, 0.2f, 0.2f}, // frame 2
        new float[] {0.4f, 0.6f, 1.0f, 0.2f, 0.2f, 0.2f}, // frame 3
        new float[] {0.2f, 0.4f, 0.6f, 1.0f, 0.2f, 0.2f}, // frame 4
        new float[] {0.2f, 0.2f, 0.4f, 0.6f, 1.0f, 0.2f}, // frame 5
        new float[] {0.2f, 0.2f, 0.2f, 0.4f, 0.6f, 1.0f}, // frame 6
        new float[] {0.2f, 0.2f, 0.2f, 0.2f, 0.4f, 0.6f}, // frame 7
        new float[] {0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.4f}, // frame 8
        new float[] {0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f}, // frame 9
      };
  /**
   * Starts on frame 9, with all dots dim.
   */
  private float[] currentAlphas = progressAlphaFrames[9];
  /**
   * Used once showingFinalState is set, drawing every dot at full alpha.
   */
  private float[] finalAlphas = new float[] {1f, 1f, 1f, 1f, 1f, 1f};

  /**
   * Called when the loop of the animation must play the next frame
   */
  public void setProgressAnimPoints(int pointIndex) {

    /** Change the current frame drawing alphas values */
    currentAlphas = progressAlphaFrames[pointIndex];

    invalidate();
  }

  /**
   * Call method to stop the scanning progress and show the success step
   */
  public void stopScanning() {
    /** Start success animation step **/
    statusButton.setButtonStatus(1);

    // end() jumps to frame 9. During the first run it also fires ProgressAnimationListener, which
    // sets status 1 again.
    progressAnimator.end();
  }
  /** Boolean to indicate that is showing final state */
  private boolean showingFinalState;

  /** Call method to start failure animation */
  public void showFailure() {
    // Once set, dots are drawn at full alpha on every later draw. Nothing in this class clears it.
    showingFinalState = true;

    /** show failure animation step **/
    statusButton.setButtonStatus(2);

    /** Stop progress animator **/
    progressAnimator.end();
  }

  public void startAnimation() {
    progressAnimator.start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    final float[] alphas;
    if (showingFinalState) {
      alphas = finalAlphas;
    } else {
      alphas = currentAlphas;
    }

    int dotMargin;

    /** First step to draw dots on the left of the button **/
    dotMargin = (int) ((viewWidth - buttonSize) / 2 - dotSpacing);

    for (int i = 0; i < 6; i++) {
      // Alpha 0.2 becomes 51 and 1.0 becomes 255.
      paint.setAlpha((int) (alphas[i] * 255f));
      canvas.drawCircle(dotMargin, centerY, dotRadius, paint);
      dotMargin = (int) (dotMargin - dotSpacing);
    }

    /** Second step to draw dots on the right of the button **/
    dotMargin = (int) ((viewWidth + buttonSize) / 2 + dotSpacing);

    for (int i = 0; i < 6; i++) {
      paint.setAlpha((int) (alphas[i] * 255f));
      canvas.drawCircle(dotMargin, centerY, dotRadius, paint);
      dotMargin = (int) (dotMargin + dotSpacing);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    /** Layout button centered **/
    statusButton.layout(
        (viewWidth - buttonSize) / 2,
        (viewHeight - buttonSize) / 2,
        (viewWidth + buttonSize) / 2,
        (viewHeight + buttonSize) / 2);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measureChildren(widthMeasureSpec, heightMeasureSpec);

    viewWidth = getMeasuredWidth();
    viewHeight = getMeasuredHeight();
    centerY = viewHeight / 2;

    // The child is looked up once, on first measure. The delayed first progress run is scheduled
    // only then.
    if (statusButton == null) {
      statusButton = (ButtonThreeStatus) findViewById(R.id.btn_three_status);
      statusButton.setOnClickListener(clickHandler);

      final Resources resources = getResources();
      final int firstAnimationDelay =
          resources.getInteger(R.integer.dialog_delay_before_playing_first_anim);
      /* Start progress animation on a delay */
      postDelayed(
          new Runnable() {
            @Override
            public void run() {
              progressAnimator.start();
            }
          },
          firstAnimationDelay);
    }

    buttonSize = statusButton.getMeasuredHeight();
    // Integer division before the float cast: 350 / 7 = 50. Seven spacings leave one gap between
    // the outermost dot and the edge.
    dotSpacing = ((viewWidth - buttonSize) / 2) / 7;
  }

  private View.OnClickListener clickHandler =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          /** Trigger refresh button animation **/
          startAnimation();

          /** Change status button to pressing **/
          statusButton.setButtonStatus(0);

          if (clickListener != null) {
            /** Notify to start scanning service from dialog  **/
            clickListener.onRefreshClicked();
          }
        }
      };

  /** Interface and public method to delegate click events */
  public interface OnClickRefreshButtonListener {
    void onRefreshClicked();
  }

  /**
   * Public method to set the on click listener
   */
  public void setOnClickRefreshButtonListener(OnClickRefreshButtonListener listener) {
    clickListener = listener;
  }

  /**
   * Listener for first progress animation. When finished it will set the second status on status
   * button
   */
  private class ProgressAnimationListener extends AnimatorListenerAdapter {
    /**
     * After the first run: status 1 is set, and the listener is removed so later ends do not reset
     * the status. The infinite repeat applies from the next start().
     */
    @Override
    public void onAnimationEnd(Animator animation) {
      /** Set second icon **/
      statusButton.setButtonStatus(1);

      /** remove listeners on animator **/
      progressAnimator.removeAllListeners();

      /** Set repeat for infinite loop **/
      progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }
  }
}
