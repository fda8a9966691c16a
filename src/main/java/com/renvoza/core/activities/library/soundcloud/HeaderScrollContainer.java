/*
 * Base activity for a collapsing header over lists in ViewPager pages: list-scroll and page events
 * are forwarded to a ClippingHeader, which moves registered views vertically and fades a sticky
 * view's background. initActivity runs setLayout, then the onIntent hook, then the onPreInit and
 * onPostInit hooks, which subclasses override. The clippingHeader field must be set before any
 * scroll or page event arrives, since every handler dereferences it. ClippingHeader keeps one
 * header state per page, updates it from each scroll delta, and animates its offset to a resting
 * value when scrolling goes idle or the page changes.
 */
package com.renvoza.core.activities.library.soundcloud;


import com.renvoza.core.R;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import androidx.viewpager.widget.ViewPager;

import app.listeners.ScrollListener;

import com.renvoza.core.activities.library.AbstractLibraryActivity;

import java.util.ArrayList;
import java.util.List;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class HeaderScrollContainer extends AbstractLibraryActivity implements
        ViewPager.OnPageChangeListener, ScrollListener {

    protected ClippingHeader clippingHeader;
    protected View headerView;

    protected float maxHeaderOffset;
    protected float mediumHeaderOffset;

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int scroll1l, Object scroll) {
        // Only the first four scroll values are forwarded; the last two parameters are not used
        // here.
        clippingHeader.onScroll(view, firstVisibleItem, visibleItemCount,
                totalItemCount);

        updateFirstVisibleItem(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        clippingHeader.onScrollStateChanged(view, scrollState);

        u0();
    }

    @Override
    protected void loadContent() {
    }

    @Override
    protected void initActivity() {
        // The layout comes first so the later hooks can find views, then the intent is processed,
        // then the content hooks run.
        setLayout();

        processIntent(getIntent());

        initContent();
    }

    protected void processIntent(Intent intent) {
        onIntent(intent);
    }

    protected void onPreInit() {
    }

    protected void initContent() {
        onPreInit();
        onPostInit();
    }

    protected void onIntent(Intent intent) {
    }

    protected void onPostInit() {
    }

    protected void setLayout() {
        setContentView(R.layout.activity_soundcloud_user);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, by finishing; any other item returns false without
        // calling super.
        boolean handleEvent = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handleEvent = true;
                break;
            default:
                break;
        }

        return handleEvent;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        clippingHeader.onPageScrolled(i, v, i1);
    }

    @Override
    public void onPageSelected(int i) {
        // selectedPage is stored before the header reacts, so both agree on the new page.
        selectedPage = i;
        clippingHeader.onPageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        clippingHeader.onPageScrollStateChanged(i);
    }

    /**
     * Scroll-driven header: each list scroll event turns the first child's movement into a delta,
     * moves a per-page state machine between on-screen, returning, clipped and off-screen, and
     * applies currentScroll to the registered views. Page changes and idle scrolling animate
     * currentScroll to 0, mediumOffset or maxOffset.
     */
    public static class ClippingHeader implements AbsListView.OnScrollListener,
            ViewPager.OnPageChangeListener {

        // Header states, stored per page
        private static final int STATE_ON_SCREEN = 1;
        private static final int STATE_RETURNING = 2;
        private static final int STATE_OFF_SCREEN = 3;
        private static final int STATE_ON_SCREEN_CLIP = 4;

        private int headerColor;
        private View stickyView;

        /**
         * Translating views move by currentScroll, and clipping views get the opposite offset
         * while the header is at or above mediumOffset; each list holds a view at most once.
         */
        private final List<View> clippingViews;
        private final List<View> translatingViews;

        /**
         * handleScroll clamps currentScroll to the range maxOffset..0, so both offsets are used as
         * values at or below zero, with maxOffset the farther one.
         */
        private final int maxOffset;
        private final int mediumOffset;

        /**
         * The animator sets the property "currentScroll" through setCurrentScroll, so renaming
         * that setter stops the animations from moving the header.
         */
        private final ObjectAnimator scrollAnimator;
        private Animator.AnimatorListener animatorListener;
        /**
         * scrollDelta keeps the last change larger than 1 px, so settle can tell the last real
         * direction; previousTop is the previous scroll value of the same first row.
         */
        private int scrollDelta;
        private int firstVisiblePosition;
        private int firstChildTop;
        private int previousTop;
        private int currentScroll;
        private boolean isAnimating = false;
        private int currentPage = 0;
        /**
         * Header state per page index, read and written only through getState and setState, so a
         * page never seen starts at STATE_ON_SCREEN.
         */
        private SparseArray<Integer> statesByPage;
        private int state;

        public ClippingHeader(int maxOffSet, int mediumOffSet) {
            maxOffset = maxOffSet;
            mediumOffset = mediumOffSet;

            translatingViews = new ArrayList<View>();
            clippingViews = new ArrayList<View>();

            statesByPage = new SparseArray<Integer>();
            currentPage = 0;
            setState(STATE_ON_SCREEN);

            currentScroll = 0;
            previousTop = 0;
            firstVisiblePosition = -1;
            firstChildTop = -1;

            scrollAnimator = ObjectAnimator.ofInt(this, "currentScroll", 0);
            animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    // Each start adds animatorListener, so it is removed after a finished run.
                    scrollAnimator.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }
            };
        }

        public void addClippingView(View v) {
            if (!clippingViews.contains(v)) {
                clippingViews.add(v);
            }
        }

        public void addTranslatingView(View v) {
            if (!translatingViews.contains(v)) {
                translatingViews.add(v);
            }
        }

        /**
         * Step of the "currentScroll" animation: moves the header to the offset.
         */
        public void setCurrentScroll(int currentScroll) {
            this.currentScroll = currentScroll;
            updateViews();
        }

        public void setHeaderView(View v, int color) {
            stickyView = v;
            headerColor = color;
        }

        private void updateViews() {
            for (View view : translatingViews) {
                ViewHelper.setTranslationY(view, currentScroll);
            }

            // Below mediumOffset, clipping views keep the last offset they were given.
            for (View view : clippingViews) {
                if (currentScroll >= mediumOffset) {
                    ViewHelper.setTranslationY(view, -currentScroll);
                }
            }

            // Example: mediumOffset -100 and currentScroll -50 give a percent of 0.5, so the
            // sticky background alpha is 127; at -100 or beyond it is 255.
            float percent = Math.min(1f, Math.abs((float) Math.abs(currentScroll) / Math
                    .abs(mediumOffset)));

            Log.d("dadadaire", "percent -> " + percent + " mCurrent -> " + currentScroll + " " +
                    "mMedium -> " + mediumOffset + " mMax -> " + maxOffset + " firstTop -> " +
                    firstChildTop);

            if (stickyView != null) {
                // Past the first row, with the first child's top above |mediumOffset| and no
                // animation running, the sticky view takes the full header color instead of the
                // faded one.
                if (!isAnimating && (firstVisiblePosition != 0 && firstChildTop < Math.abs
                        (mediumOffset))) {
                    stickyView.setBackgroundColor(headerColor);
                } else {
                    stickyView.setBackgroundColor(computeBackgroundColor(percent));
                }
            }
        }

        private int computeBackgroundColor(float scrollPercent) {
            if (stickyView != null) {
                return Color.argb((int) (scrollPercent * 255), Color.red(headerColor), Color
                        .green(headerColor), Color.blue(headerColor));
            }

            return 0;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisible, int visibleItemCount,
                             int
                                     totalItemCount) {
            // An empty list has no child to measure, so nothing is updated.
            if (absListView.getChildAt(0) == null) {
                return;
            }

            handleScroll(absListView, firstVisible);
        }

        private void handleScroll(AbsListView absListView, int firstVisible) {
            // scroll is 0 when the first child sits at the list's top padding and goes negative as
            // it moves up.
            int scroll = absListView.getChildAt(0).getTop() - absListView.getPaddingTop();
            firstChildTop = absListView.getChildAt(0).getTop();
            int deltaTop = scroll - previousTop;

            Log.d(ClippingHeader.class.getName(), "scroll -> " + scroll + " Max -> " + maxOffset +
                    " Medium -> " + mediumOffset + " firstChildTop -> " +
                    firstChildTop + " delta -> " + deltaTop + " firstVisible -> " + firstVisible);

            // When the first visible row changes, its top belongs to another child, so the delta
            // is discarded and only previousTop is rebased.
            if (firstVisiblePosition != firstVisible) {
                firstVisiblePosition = firstVisible;
                previousTop = scroll;
            } else {
                if (Math.abs(deltaTop) > 1) {
                    scrollDelta = deltaTop;
                }

                previousTop = scroll;

                // Transitions are skipped while an animation runs, so scrolling cannot change
                // state mid-animation; updateViews still runs below.
                if (!isAnimating) {
                    switch (getState()) {
                        case STATE_ON_SCREEN:
                            // Moving up from fully shown starts tracking from 0.
                            if (deltaTop < 0) {
                                setState(STATE_RETURNING);
                                Log.d(ClippingHeader.class.getName(), "state -> STATE_RETURNING");
                                currentScroll = 0;
                            }
                            break;
                        case STATE_RETURNING:
                            // Accumulates the delta, then clamps or snaps. Example: mediumOffset
                            // -100, maxOffset -200, currentScroll -150 and deltaTop +60 give -90;
                            // with firstVisible 3 the header snaps to -100 and clips.
                            int tmp = currentScroll;
                            tmp += deltaTop;
                            currentScroll = tmp;

                            if (currentScroll > 0) {
                                currentScroll = 0;
                                setState(STATE_ON_SCREEN);
                                Log.d(ClippingHeader.class.getName(), "state -> " +
                                        "STATE_ON_SCREEN");
                            } else if (currentScroll < maxOffset) {
                                currentScroll = maxOffset;
                                setState(STATE_OFF_SCREEN);
                                Log.d(ClippingHeader.class.getName(), "state -> STATE_OFF_SCREEN");
                            } else if (((currentScroll > mediumOffset && firstVisible != 0) ||
                                    (firstVisible == 0 && scroll < mediumOffset)) && deltaTop > 0) {
                                currentScroll = mediumOffset;
                                setState(STATE_ON_SCREEN_CLIP);
                                Log.d(ClippingHeader.class.getName(), "state -> " +
                                        "STATE_ON_SCREEN_CLIP");
                            } else {
                                Log.d(ClippingHeader.class.getName(), "state -> STAY IN RETURNING");
                            }
                            break;
                        case STATE_OFF_SCREEN:
                            // Scrolling down from fully hidden starts tracking back from
                            // maxOffset.
                            if (deltaTop > 0) {
                                setState(STATE_RETURNING);
                                Log.d(ClippingHeader.class.getName(), "state -> STATE_RETURNING");
                                currentScroll = maxOffset;
                            }
                            break;
                        case STATE_ON_SCREEN_CLIP:
                            // Either scrolling up or reaching the list's first row resumes
                            // tracking from mediumOffset.
                            if (deltaTop < 0) {
                                setState(STATE_RETURNING);
                                Log.d(ClippingHeader.class.getName(), "state -> STATE_RETURNING");
                                currentScroll = mediumOffset;
                            } else if (firstVisible == 0) {
                                setState(STATE_RETURNING);
                                Log.d(ClippingHeader.class.getName(), "state -> STATE_RETURNING");
                                currentScroll = mediumOffset;
                            }
                            break;
                        default:
                            throw new IllegalArgumentException("Not supported state. Found: " +
                                    state);
                    }
                }
            }

            updateViews();
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // currentPage is set first, so animateToPage reads the new page's state.
            currentPage = i;
            animateToPage();
        }

        private void animateToPage() {
            // Pages that were shown or returning animate back to 0 and become ON_SCREEN; hidden or
            // clipped pages animate to mediumOffset and become ON_SCREEN_CLIP.
            switch (getState()) {
                case STATE_ON_SCREEN:
                case STATE_RETURNING:
                    setState(STATE_ON_SCREEN);
                    // Resetting previousTop and firstVisiblePosition makes the first scroll event
                    // on the new page only rebase.
                    previousTop = 0;
                    firstVisiblePosition = -1;
                    // Cancelling first stops a running animation from carrying on with the old
                    // values.
                    scrollAnimator.cancel();
                    scrollAnimator.setIntValues(currentScroll, 0);
                    break;
                case STATE_OFF_SCREEN:
                case STATE_ON_SCREEN_CLIP:
                    setState(STATE_ON_SCREEN_CLIP);
                    previousTop = 0;
                    firstVisiblePosition = -1;
                    scrollAnimator.cancel();
                    scrollAnimator.setIntValues(currentScroll, mediumOffset);
                    break;
                default:
                    throw new IllegalArgumentException("Not supported state. Found: " + state);
            }

            // isAnimating is set before start, so scroll events block transitions from now on.
            isAnimating = true;
            scrollAnimator.addListener(animatorListener);
            scrollAnimator.start();
        }

        /**
         * Gets the current state for this page.
         *
         * @return The state.
         */
        private int getState() {
            // A page with no stored state gets STATE_ON_SCREEN on first read.
            if (statesByPage.get(currentPage) == null) {
                statesByPage.put(currentPage, STATE_ON_SCREEN);
            }

            return statesByPage.get(currentPage);
        }

        /**
         * Sets the state for this page.
         *
         * @param state The state.
         */
        private void setState(int state) {
            // Only the four known states are stored; any other value throws.
            switch (state) {
                case STATE_ON_SCREEN:
                case STATE_RETURNING:
                case STATE_OFF_SCREEN:
                case STATE_ON_SCREEN_CLIP:
                    statesByPage.put(currentPage, state);
                    break;
                default:
                    throw new IllegalArgumentException("Not supported state. Found: " + this.state);
            }
        }

        /**
         * Runs when the list goes idle; only a header left partway in STATE_RETURNING is animated
         * to rest.
         */
        private void settle() {
            if (getState() != STATE_RETURNING) {
                return;
            }

            // At the top with the first child below the list top, or after a downward last move,
            // the header clips at mediumOffset if firstChildTop is under |mediumOffset| (for
            // example 40 against 100); otherwise it stays RETURNING. An upward last move hides it
            // at maxOffset.
            if ((firstVisiblePosition == 0 && firstChildTop > 0) || scrollDelta > 0) {
                if (firstChildTop < Math.abs(mediumOffset)) {
                    int finalValue = mediumOffset;
                    setState(STATE_ON_SCREEN_CLIP);
                    Log.d(ClippingHeader.class.getName(), "state -> " +
                            "STATE_ON_SCREEN_CLIP SETTLE");

                    scrollAnimator.cancel();
                    scrollAnimator.setIntValues(currentScroll, finalValue);
                    scrollAnimator.addListener(animatorListener);
                    scrollAnimator.start();
                }
            } else {
                int finalValue = maxOffset;
                setState(STATE_OFF_SCREEN);
                Log.d(ClippingHeader.class.getName(), "state -> STATE_OFF_SCREEN SETTLE");

                scrollAnimator.cancel();
                scrollAnimator.setIntValues(currentScroll, finalValue);
                scrollAnimator.addListener(animatorListener);
                scrollAnimator.start();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // Only the idle state settles the header; touch and fling state changes are ignored.
            if (i == SCROLL_STATE_IDLE) {
                settle();
            }
        }
    }
}
