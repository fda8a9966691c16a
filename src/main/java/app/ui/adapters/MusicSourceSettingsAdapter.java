/*
 * Lists music sources by integer id, showing each one's name, icon and colour. Binding first hides
 * the connected text, then shows it only for a MusicSource whose availability reports it as
 * unavailable. Id 100 is a separate case: its name comes from a fixed string resource and its
 * availability is not checked.
 */
package app.ui.adapters;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mix.model.MediaSource;
import app.mix.model.impl.MusicSource;
import app.mix.source.MediaLibrary;
import app.resources.AppSettings;
import app.resources.StringResources;
import app.util.MusicSourceUtils;

import com.renvoza.core.viewholders.MusicSourceSettingsViewHolder;

import java.util.List;

import com.nhaarman.listviewanimations.ArrayAdapter;

public class MusicSourceSettingsAdapter extends ArrayAdapter<Integer> {

    public MusicSourceSettingsAdapter(Context context, List<Integer> musicSourcesId) {
        super(musicSourcesId);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Integer.hashCode is the int value itself, so item ids equal source ids; for example, id
        // 7 gives item id 7.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            convertView = inflater.inflate(R.layout.row_search_settings, parent, false);
            attachViewHolder(convertView);
        }

        bindViewHolder((MusicSourceSettingsViewHolder) convertView.getTag(), position);

        return convertView;
    }

    protected void bindViewHolder(MusicSourceSettingsViewHolder holder, int position) {
        Integer sourceId = getItem(position);
        String sourceName;
        // Hidden before the branch so a recycled row does not keep it; only a MusicSource row can
        // show it again.
        holder.connectedText.setVisibility(View.GONE);

        // Only the name differs for 100; its icon and colour come from the same lookups as every
        // other id.
        if (sourceId == 100) {
            Resources res = holder.cover.getContext().getResources();
            sourceName = res.getString(StringResources.fragment_navigation_drawer_title_devices);
            holder.cover.setImageResource(MusicSourceUtils.getSourceIcon(MediaLibrary.getInstance().getSource(sourceId)));
            holder.cover.setColorFilter(MusicSourceUtils.getSourceColor(holder.cover.getContext(), sourceId));
        } else {
            sourceName = MusicSourceUtils.getSourceNameById(holder.cover.getContext(), sourceId);
            holder.cover.setImageResource(MusicSourceUtils.getSourceIcon(MediaLibrary.getInstance().getSource(sourceId)));
            holder.cover.setColorFilter(MusicSourceUtils.getSourceColor(holder.cover.getContext(), sourceId));
            // Availability is read from the player instance, while the icon above came from
            // MediaLibrary.
            MediaSource source = AppSettings.getPlayerInstance().getSource(sourceId);
            // Only this source type toggles the connected text; for others it stays hidden.
            if (source instanceof MusicSource) {
                if (((MusicSource) source).getAvailability().isAvailable()) {
                    holder.connectedText.setVisibility(View.GONE);
                } else {
                    holder.connectedText.setVisibility(View.VISIBLE);
                }
            }
        }

        holder.title.setText(sourceName);

        // The holder keeps the id it now shows, replacing the id from any earlier bind.
        holder.sourceId = sourceId;
    }

    protected void attachViewHolder(View view) {
        view.setTag(new MusicSourceSettingsViewHolder(view));
    }
}
