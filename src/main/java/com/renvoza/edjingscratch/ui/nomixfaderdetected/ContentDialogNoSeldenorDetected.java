package com.renvoza.edjingscratch.ui.nomixfaderdetected;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.belberio.apps.renvoza.scratch.R;

/**
 * View that draws the content for no_seldenor_detected_dialog
 */
public class ContentDialogNoSeldenorDetected extends ViewGroup {
  /**
   * Lays out the seldenor, refresh button and device in a row, with the screen image centred on
   * top.
   */
  public ContentDialogNoSeldenorDetected(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  /** Seldenor cut image */
  private ImageView seldenorImage;
  /** Device (tablet/phone) background image */
  private ImageView deviceImage;
  /** Screen image shown inside the device */
  private ImageView screenImage;
  /** Button to launch scanning */
  private RefreshButtonWithAnimation refreshButton;
  /** View size info */
  private int viewWidth, viewHeight, seldenorHalfWidth, deviceHalfWidth, refreshWidth;
  /** Listener on click scan button */
  private ScanSeldeNorListener scanListener;

  /** Init child views */
  private void initViews() {
    final Context context = getContext();
    // attachToRoot is true, so the children become direct children of this group and findViewById
    // finds them.
    LayoutInflater.from(context).inflate(R.layout.content_no_seldenor_detected, this, true);

    /* get layout views */
    seldenorImage = (ImageView) findViewById(R.id.img_seldenor);
    deviceImage = (ImageView) findViewById(R.id.img_device);
    screenImage = (ImageView) findViewById(R.id.img_screen);
    refreshButton = (RefreshButtonWithAnimation) findViewById(R.id.button_refresh_with_animation);

    /* Apply images color filters */
    final int insideScreenColor = ContextCompat.getColor(context, R.color.inside_device_screen);
    screenImage.setColorFilter(insideScreenColor, PorterDuff.Mode.SRC_ATOP);
    // A click is forwarded only when a scan listener is set. Otherwise it is ignored.
    refreshButton.setOnClickRefreshButtonListener(
        new RefreshButtonWithAnimation.OnClickRefreshButtonListener() {
          @Override
          public void onRefreshClicked() {
            if (scanListener != null) {
              scanListener.onScanClicked();
            }
          }
        });
    final int seldenorDeviceColor = ContextCompat.getColor(context, R.color.renvoza_orange);
    seldenorImage.setColorFilter(seldenorDeviceColor, PorterDuff.Mode.SRC_ATOP);
    deviceImage.setColorFilter(seldenorDeviceColor, PorterDuff.Mode.SRC_ATOP);

    initAnimators();
  }

  /** Animators for translate views and fade content animation */
  private ObjectAnimator translateAnimator, fadeInAnimator;
  /** Animator group that plays view translation and content fade out */
  private AnimatorSet groupAnimator;

  /**
   * Init all the animators required for this dialog content
   */
  private void initAnimators () {
    final LinearInterpolator linearInterpolator = new LinearInterpolator();

    /* translation animator */
      translateAnimator = ObjectAnimator.ofFloat(this, "groupTranslation", 0.0f, 0.0f);
      translateAnimator.setInterpolator(linearInterpolator);

    /* fade out animator to fade out the actual content of dialog */
    final ObjectAnimator fadeOutAnimator =
        ObjectAnimator.ofFloat(this, "groupFadeContent", 1.0f, 0.0f);
    fadeOutAnimator.setInterpolator(linearInterpolator);

    /* Init group animation with all together */
    groupAnimator = new AnimatorSet();
    // Fade and translation run together for 250 ms. The listener then reveals the screen and fades
    // it in over 300 ms.
    groupAnimator.playTogether(fadeOutAnimator, translateAnimator);
    groupAnimator.setDuration(250);
    groupAnimator.addListener(screenAnimationListener);

    /* Fade in animator to show screen */
    fadeInAnimator = ObjectAnimator.ofFloat(screenImage, "alpha", 0.0f, 1.0f);
    fadeInAnimator.setDuration(300);
    fadeInAnimator.setInterpolator(linearInterpolator);
  }

  /* Listener that shows the screen and starts its fade in when the group animation ends */
  private Animator.AnimatorListener screenAnimationListener = new AnimatorListenerAdapter() {
    // The screen becomes visible only after the group animation has finished.
    @Override
    public void onAnimationEnd(Animator animation) {
      /* show screen */
      screenImage.setVisibility(View.VISIBLE);
      /* start fade in animation */
      fadeInAnimator.start();
    }
  };

  /**
   * Set groupFadeContent value for the ObjectAnimator
   */
  public void setGroupFadeContent(float fadePercent) {
    // The device image is not faded. It stays on screen behind the screen image.
    seldenorImage.setAlpha(fadePercent);
    refreshButton.setAlpha(fadePercent);
  }

  /**
   * Set groupTranslation value for the ObjectAnimator
   */
  public void setGroupTranslation(float tranlation) {
    // One offset is applied to all three views, so their spacing never changes.
    seldenorImage.setTranslationX(tranlation);
    deviceImage.setTranslationX(tranlation);
    refreshButton.setTranslationX(tranlation);
  }

  /** Call method to stop scanning when service is no more scanning */
  public void stopScanning() {
    refreshButton.stopScanning();
  }

  /** Call method to show the refresh button scanning progress */
  public void showScanProgress() {
    refreshButton.startAnimation();
  }

  /** Call method to play the group animation that leaves the screen image alone */
  public void showLimitedMode() {
    groupAnimator.start();
  }

  /** Call method to set refresh button view on failure status */
  public void showFailure() {
    refreshButton.showFailure();
  }

  /**
   * Setup initial layout state when dialog is created
   */
  public void setupIntroLayout() {
    // Waits for layout, so that viewWidth has been set by onMeasure. Before that it is 0 and the
    // offset would be 0.
    deviceImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener is removed at once, so the intro position is applied only on the first
        // layout.
        deviceImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        /* Initial position for device and seldenor to let them go outside the screen */
        final float translation = -viewWidth / 2.0f;
        setGroupTranslation(translation);
        screenImage.setVisibility(View.INVISIBLE);
        refreshButton.setAlpha(0f);
      }
    });
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int left;

    /** Layout seldenor view **/
    left = 0;
    // The seldenor is centred on the left edge, half outside the bounds. With width 1000, seldenor
    // 200 and device 300: seldenor -100..100, refresh 100..850, device 850..1150.
    seldenorImage.layout((left - seldenorHalfWidth), 0, (left + seldenorHalfWidth), viewHeight);

    /** Layout refresh button on the right of the seldenor **/
    left += seldenorHalfWidth;
    refreshButton.layout(left, 0, left + refreshWidth, viewHeight);

    /** Layout device on the right of the refresh button **/
    left += refreshWidth;
    // The device runs past the right edge by deviceHalfWidth.
    deviceImage.layout(left, 0, (left + 2 * deviceHalfWidth), viewHeight);

    /** Layout screen centered **/
    screenImage.layout(
        (viewWidth - screenImage.getMeasuredWidth()) / 2,
        (viewHeight - screenImage.getMeasuredHeight()) / 2,
        (viewWidth + screenImage.getMeasuredWidth()) / 2,
        (viewHeight + screenImage.getMeasuredHeight()) / 2);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Children must be measured before their widths are read below.
    measureChildren(widthMeasureSpec, heightMeasureSpec);

    viewWidth = getMeasuredWidth();
    viewHeight = getMeasuredHeight();

    seldenorHalfWidth = seldenorImage.getMeasuredWidth() / 2;
    deviceHalfWidth = deviceImage.getMeasuredWidth() / 2;
    // The refresh button takes whatever the two visible halves leave. With the numbers above: 1000
    // - 100 - 150 = 750.
    refreshWidth = viewWidth - seldenorHalfWidth - deviceHalfWidth;

    /** Measure refresh button **/
    final int refreshWidthMeasureSpec =
        MeasureSpec.makeMeasureSpec(refreshWidth, MeasureSpec.EXACTLY);
    // This re-measures the refresh button at its exact width, replacing the measureChildren
    // result.
    refreshButton.measure(refreshWidthMeasureSpec, heightMeasureSpec);

    // init group translation values with the view measured size
    translateAnimator.setFloatValues(0.0f, -viewWidth / 2.0f);
  }

  /**
   * Public method to set the on click listener for scan button
   */
  public void setOnClickScanSeldeNorButtonListener(ScanSeldeNorListener listener) {
    scanListener = listener;
  }

  /** Interface for on scan listener */
  public interface ScanSeldeNorListener {
    /** Called when scan button is clicked */
    void onScanClicked();
  }
}
