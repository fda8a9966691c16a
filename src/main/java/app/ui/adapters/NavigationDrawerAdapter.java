/*
 * Builds navigation drawer rows from NavigationDrawerItem objects and shares refresh state across
 * them. Each bind sets the icon and text, then colours the row in one of three ways. The selected
 * row gets its source or deck colour at full opacity; in limited mode, non-local source rows and
 * the -30 row are dimmed to 0.1; any other row is half transparent. Only the -30 row shows a
 * refresh icon: touching it calls onRefreshStarted, sets refreshAnimating and posts a reset after
 * 5 seconds. refreshIconView remembers the last bound refresh icon, so setRefreshAnimating can
 * start or stop its spin outside a bind.
 */
package app.ui.adapters;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.library.cache.LocalMediaSource;
import app.media.source.RemoteMediaSource;
import app.resources.AppSettings;
import app.util.AppUtils;
import app.util.MusicSourceUtils;

import com.nineoldandroids.view.ViewHelper;
import com.renvoza.core.models.MusicSourceNavigationDrawerItem;
import com.renvoza.core.models.NavigationDrawerItem;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerItem>
        implements View.OnClickListener {

    /**
     * Read on each bind of the -30 row, so a rebound or recycled row resumes the spin while a
     * refresh is running.
     */
    private boolean refreshAnimating = false;
    protected List<NavigationDrawerItem> items;
    protected int selectedPosition;
    private Animation rotateAnimation;
    /**
     * The last refresh icon bound; it stays null until the -30 row has been bound once.
     */
    ImageView refreshIconView = null;
    /**
     * Clears the flag and stops the spin 5 seconds after a refresh touch, so rows rebound
     * afterwards do not restart it.
     */
    private Runnable resetAnimationRunnable = new Runnable() {

        @Override
        public void run() {
           setRefreshAnimating(false);
        }
    };

    public NavigationDrawerAdapter(Context context, List<NavigationDrawerItem> items) {
        super(context, R.layout.row_menu_item, items);

        this.items = items;

        // Every row that spins shares this one animation object.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_infinite);
    }

    protected void bindView(final View convertView, int position) {
        NavigationDrawerItem item = getItem(position);

        final NavigationItemViewHolder holder = (NavigationItemViewHolder) convertView.getTag();
        holder.iconView.setImageResource(item.getIconResourceId());
        holder.iconView.setVisibility(View.VISIBLE);

        // Hidden first, and shown again further down only for the -30 row.
        holder.refreshView.setVisibility(View.GONE);

        holder.textView.setText(item.getName());

        // Each bind replaces the previous listener, so the listener always sees this bind's
        // holder.
        holder.container.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A refresh starts only on a touch down while the icon is visible, which happens
                // only on the -30 row, and never in limited mode.
                if(event.getAction() == MotionEvent.ACTION_DOWN
                        && holder.refreshView.getVisibility() == View.VISIBLE && !AppSettings.isLimitedMode()) {
                    onRefreshStarted(v.getContext().getApplicationContext());
                    refreshAnimating = true;
                    holder.refreshView.startAnimation(rotateAnimation);
                    v.postDelayed(resetAnimationRunnable, 5000);
                }
                // Returning false leaves the touch unconsumed, so the row's normal click still
                // happens.
                return false;
            }
        });

        if (position == selectedPosition) {

            // Source items take their source's colour; other items take the deck colour for their
            // id.
            if (item instanceof MusicSourceNavigationDrawerItem) {
                MusicSourceNavigationDrawerItem musicSourceItem =
                        (MusicSourceNavigationDrawerItem) item;

                int color = MusicSourceUtils.getSourceColor(
                        getContext(), musicSourceItem.getMusicSource().getId());

                holder.container.setBackgroundColor(color);
            } else {
                int color = AppUtils.getDeckColor(getContext(), item.getId());

                holder.container.setBackgroundColor(color);
            }

            ViewHelper.setAlpha(holder.iconView, 1);
            ViewHelper.setAlpha(holder.textView, 1);
        } else if(AppSettings.isLimitedMode()
                && ((item instanceof MusicSourceNavigationDrawerItem && !(((MusicSourceNavigationDrawerItem) item).getMusicSource() instanceof LocalMediaSource))
                || item.getId() == -30)){
            // Reached in limited mode for items whose source is not a LocalMediaSource, and for
            // the -30 row. A selected row never gets here, because the selected case is checked
            // first.
            holder.container.setBackgroundColor(
                    getContext().getResources().getColor(R.color.fragment_navigation_drawer_limited));
            ViewHelper.setAlpha(holder.iconView, 0.1F);
            ViewHelper.setAlpha(holder.textView, 0.1F);
            ViewHelper.setAlpha(holder.refreshView, 0.1F);
        } else {
            holder.container.setBackgroundColor(
                    getContext().getResources().getColor(R.color.transparent));

            ViewHelper.setAlpha(holder.iconView, 0.5F);
            ViewHelper.setAlpha(holder.textView, 0.5F);
            ViewHelper.setAlpha(holder.refreshView, 0.5F);
        }

        if(item instanceof MusicSourceNavigationDrawerItem
                && (((MusicSourceNavigationDrawerItem) item).getMusicSource() instanceof RemoteMediaSource)){
            // INVISIBLE keeps the icon's space, so remote source rows stay aligned with the other
            // rows.
            holder.iconView.setVisibility(View.INVISIBLE);
        }

        if(item.getId() == -30) {
            holder.refreshView.setVisibility(View.VISIBLE);
            if(refreshAnimating && !AppSettings.isLimitedMode())
                holder.refreshView.startAnimation(rotateAnimation);
            refreshIconView = holder.refreshView;
        } else {
            holder.refreshView.setVisibility(View.GONE);
            // Clears any spin left on a recycled view that last showed the -30 row.
            holder.refreshView.clearAnimation();
        }
    }

    public List<NavigationDrawerItem> getItems() {
        // Returns the same list given to the constructor, not a copy.
        return items;
    }

    protected View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View convertView = inflater.inflate(R.layout.row_menu_item, parent, false);

        NavigationItemViewHolder holder = new NavigationItemViewHolder(convertView);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }

        bindView(convertView, position);

        return convertView;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row so the highlight moves to the new position.
        notifyDataSetChanged();
    }

    public void setRefreshAnimating(boolean animating) {
        this.refreshAnimating = animating;
        // In limited mode the flag is still stored but the spin is not started; stopping works in
        // either mode.
        if(refreshIconView != null && refreshAnimating && !AppSettings.isLimitedMode())
            refreshIconView.startAnimation(rotateAnimation);
        else if(refreshIconView != null && !refreshAnimating)
            refreshIconView.clearAnimation();
    }

    // called when the refresh icon is touched
    public void onRefreshStarted(Context applicationContext) {

    }

    protected static class NavigationItemViewHolder {
        ImageView iconView;
        TextView textView;
        View container;

        ImageView refreshView;

        protected NavigationItemViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.row_menu_item_icon);
            textView = (TextView) view.findViewById(R.id.row_menu_item_text);
            container = view.findViewById(R.id.row_menu_item_container);

            refreshView = (ImageView) view.findViewById(R.id.row_menu_item_refresh);
        }
    }

    @Override
    public void onClick(View v) {
    }

}
