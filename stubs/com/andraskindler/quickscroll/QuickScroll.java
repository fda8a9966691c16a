/*
 * Stands for com.andraskindler.quickscroll.QuickScroll of the QuickScroll library
 * (com.andraskindler:quickscroll), whose served jar holds no classes: a fast-scroll bar drawn next
 * to a ListView. Dragging the handle scrolls the list to the position the Scrollable adapter gives,
 * and an indicator shows the adapter's text for that position while dragging.
 */
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QuickScroll extends View {

    public static final int TYPE_POPUP = 0;
    public static final int TYPE_INDICATOR = 1;
    public static final int TYPE_POPUP_WITH_HANDLE = 2;
    public static final int TYPE_INDICATOR_WITH_HANDLE = 3;

    public static final int STYLE_NONE = 0;
    public static final int STYLE_HOLO = 1;

    public static final int GREY_DARK = Color.parseColor("#e0585858");
    public static final int GREY_LIGHT = Color.parseColor("#f0888888");
    public static final int GREY_SCROLLBAR = Color.parseColor("#64404040");
    public static final int BLUE_LIGHT = Color.parseColor("#FF33B5E5");
    public static final int BLUE_LIGHT_SEMITRANSPARENT = Color.parseColor("#8033B5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF handleRect = new RectF();

    private int type;
    private int style;
    private ListView listView;
    private Scrollable scrollable;
    private TextView indicator;
    private boolean initialized;
    private boolean dragging;
    private float handlePosition;

    private int handleInactive = GREY_SCROLLBAR;
    private int handleActiveBase = BLUE_LIGHT_SEMITRANSPARENT;
    private int handleActiveStroke = BLUE_LIGHT;
    private int indicatorBackground = GREY_DARK;
    private int indicatorStroke = GREY_LIGHT;
    private int indicatorText = Color.WHITE;

    public QuickScroll(Context context) {
        super(context);
    }

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binds the bar to a list and its adapter. The indicator is added to the list's parent when that
     * parent is a FrameLayout or a RelativeLayout.
     */
    public void init(final int type, final ListView list, final Scrollable scrollable, final int style) {
        if (initialized) {
            return;
        }
        this.type = type;
        this.style = style;
        this.listView = list;
        this.scrollable = scrollable;
        initialized = true;

        indicator = new TextView(getContext());
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, type == TYPE_POPUP || type == TYPE_POPUP_WITH_HANDLE ? 32 : 18);
        indicator.setGravity(Gravity.CENTER);
        int padding = dp(8);
        indicator.setPadding(padding, padding / 2, padding, padding / 2);
        indicator.setVisibility(View.GONE);
        applyIndicatorColors();

        ViewGroup parent = list.getParent() instanceof ViewGroup ? (ViewGroup) list.getParent() : null;
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(isPopup() ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = isPopup() ? 0 : dp(32);
            parent.addView(indicator, params);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    isPopup() ? Gravity.CENTER : Gravity.RIGHT | Gravity.TOP);
            params.rightMargin = isPopup() ? 0 : dp(32);
            parent.addView(indicator, params);
        }
        invalidate();
    }

    public void setHandlebarColor(final int inactive, final int activebase, final int activestroke) {
        handleInactive = inactive;
        handleActiveBase = activebase;
        handleActiveStroke = activestroke;
        invalidate();
    }

    public void setIndicatorColor(final int background, final int stroke, final int text) {
        indicatorBackground = background;
        indicatorStroke = stroke;
        indicatorText = text;
        applyIndicatorColors();
    }

    /**
     * Follows the list: the handle is placed at the share of the rows scrolled past.
     */
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                         final int totalItemCount) {
        if (!initialized || dragging) {
            return;
        }
        int scrollable = totalItemCount - visibleItemCount;
        handlePosition = scrollable > 0 ? Math.min(1f, (float) firstVisibleItem / scrollable) : 0f;
        setVisibility(totalItemCount > visibleItemCount ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!initialized || listView == null || listView.getAdapter() == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (indicator != null) {
                    indicator.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void scrollTo(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        handlePosition = Math.max(0f, Math.min(1f, (y - getPaddingTop()) / height));
        int headers = listView.getHeaderViewsCount();
        int count = listView.getAdapter().getCount() - headers - listView.getFooterViewsCount();
        if (count <= 0) {
            invalidate();
            return;
        }
        int position = Math.min(count - 1, (int) (handlePosition * count));
        listView.setSelection(headers + scrollable.getScrollPosition(position, position));
        if (indicator != null && (type == TYPE_INDICATOR || type == TYPE_INDICATOR_WITH_HANDLE || isPopup())) {
            String text = scrollable.getIndicatorForPosition(position, position);
            indicator.setText(text);
            indicator.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            if (!isPopup()) {
                indicator.setTranslationY(getTop() + getPaddingTop() + handlePosition * height
                        - indicator.getHeight() / 2f);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) {
            return;
        }
        float width = getWidth();
        float top = getPaddingTop();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (style == STYLE_HOLO) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleInactive);
            canvas.drawRect(width - dp(2), top, width, top + height, paint);
        }
        if (type == TYPE_POPUP_WITH_HANDLE || type == TYPE_INDICATOR_WITH_HANDLE || dragging) {
            float handleHeight = Math.min(dp(48), height);
            float handleTop = top + handlePosition * (height - handleHeight);
            handleRect.set(width - dp(style == STYLE_HOLO ? 6 : 4), handleTop, width, handleTop + handleHeight);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dragging ? handleActiveBase : handleInactive);
            canvas.drawRect(handleRect, paint);
            if (dragging) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(1));
                paint.setColor(handleActiveStroke);
                canvas.drawRect(handleRect, paint);
            }
        }
    }

    private boolean isPopup() {
        return type == TYPE_POPUP || type == TYPE_POPUP_WITH_HANDLE;
    }

    private void applyIndicatorColors() {
        if (indicator == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(indicatorBackground);
        background.setStroke(dp(1), indicatorStroke);
        indicator.setBackground(background);
        indicator.setTextColor(indicatorText);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
