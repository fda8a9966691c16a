/*
 * Lists bundled samples grouped by type. Each addSampleSections call appends an optional localized
 * header, the samples and then a blank spacer row. Items are SectionHeader, SampleAdapterTrack or
 * SpacerItem objects, and getItemViewType maps them to three view types so getView can inflate or
 * reuse the matching layout. Sample rows show artist, title, duration, BPM when known and a
 * built-in cover image, with rounded backgrounds on tablets in landscape. The dismiss callback
 * redraws the list.
 */
package app.library.adapter;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dranera.QueueManager;
import app.listeners.DismissListener;
import app.resources.BoolResources;
import app.resources.StringResources;
import app.ui.adapters.QuickScrollArrayAdapter;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.renvoza.core.models.SampleAdapterTrack;
import com.renvoza.core.models.SectionHeader;
import com.renvoza.core.viewholders.TrackLibraryViewHolder;

import java.util.List;

public class SampleLibraryAdapter extends QuickScrollArrayAdapter<Object> implements DismissListener {

    /**
     * Type values must stay between 0 and getViewTypeCount() - 1, so each kind of row gets its own
     * recycling pool.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TRACK = 1;
    private static final int TYPE_SPACER = 2;

    /**
     * When true, the first row on a tablet in landscape gets no rounded top, unless it is also the
     * last row.
     */
    private boolean topCornerDisabled = false;

    public SampleLibraryAdapter(Context c, List<Object> sampleList) {
        super(c, R.layout.row_track_library, sampleList);
        // Stores the context in the inherited field that addSampleSections uses to read header
        // titles.
        this.context = c;
        showIcons = true;
    }

    /**
     * ArrayAdapter.addAll exists only from API 11, so older devices add samples one at a time.
     */
    private void addTracks(List<? extends SampleAdapterTrack> sampleList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            addAll(sampleList);
        } else {
            for (SampleAdapterTrack sample : sampleList) {
                add(sample);
            }
        }
    }

    @Override
    public void onDismiss() {
        // Rebinds every visible row when the DismissListener callback fires, which refreshes queue
        // flips and other row state.
        notifyDataSetChanged();
    }

    @Override
    public String getIndicatorForPosition(int position, int numSections) {
        Object item = getItem(position);
        if (item instanceof SampleAdapterTrack) {
            SampleAdapterTrack sample = (SampleAdapterTrack) item;
            // Sort index 0 puts every sample under " # "; otherwise the first letter of the track
            // name is used, or "#" for an empty name.
            if (selectedPosition == 0) {
                return " # ";
            }
            return indicatorOf(sample.getTrack().getTrackName());
        }
        // Headers and spacer rows fall back to " # ".
        return " # ";
    }

    @Override
    public int getScrollPosition(int i, int i1) {
        return i;
    }

    public void addSampleSections(List<SampleAdapterTrack> samples, SampleAdapterTrack.SampleType sampleType) {
        // With a null type no header is added, but the samples and the closing spacer are still
        // appended.
        if (sampleType != null) {
            String title;
            switch (sampleType) {
                case SAMPLE:
                    title = context.getString(StringResources.samples);
                    break;
                case INSTRUMENTAL:
                    title = context.getString(StringResources.instrumentals);
                    break;
                case LOOPS:
                    title = context.getString(StringResources.loops);
                    break;

                default:
                    // Runs for any enum constant other than the three handled above.
                    throw new IllegalStateException("The sample type : " + sampleType + "is invalid.");
            }
            add(new SectionHeader(title));
        }

        addTracks(samples);
        // Every section ends with a spacer row. Sections are therefore separated by a blank row,
        // and the list's last item is a spacer.
        add(new SpacerItem());
    }

    @Override
    public int getViewTypeCount() {
        // Three view types, matching TYPE_HEADER, TYPE_TRACK and TYPE_SPACER.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof SampleAdapterTrack) {
            return TYPE_TRACK;
        } else if (item instanceof SectionHeader) {
            return TYPE_HEADER;
        }
        // Any other item, in practice a SpacerItem, is drawn as a spacer.
        return TYPE_SPACER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Object holder;
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_HEADER:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_scratch_sample_section_header, parent, false);
                    holder = new SectionHeaderViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = convertView.getTag();
                }
                bindSectionHeader((SectionHeaderViewHolder) holder, position);
                break;
            case TYPE_TRACK:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track_library, parent, false);
                    holder = new TrackLibraryViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = convertView.getTag();
                }
                bindTrack((TrackLibraryViewHolder) holder, position);
                break;
            case TYPE_SPACER:
                // Spacer rows have no holder and no data, so a reused spacer view is returned
                // unchanged.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_scratch_sample_section_empty, parent, false);
                }
                break;
            default:
                // Runs only if getItemViewType gains a value that has no branch here.
                throw new IllegalArgumentException("Viewtype not supported : " + getItemViewType(position));
        }
        return convertView;
    }

    /**
     * Displays the header view for a given section.
     *
     * @param headerHolder The section header view holder to use.
     * @param position     The position of the header.
     */
    public void bindSectionHeader(SectionHeaderViewHolder headerHolder, int position) {
        SectionHeader header = (SectionHeader) getItem(position);
        headerHolder.titleView.setText(header.title);
    }

    /**
     * Displays the content view for a given item.
     *
     * @param trackHolder the view holder to use.
     * @param position    Position of the item in the adapter.
     */
    public void bindTrack(final TrackLibraryViewHolder trackHolder, int position) {
        SampleAdapterTrack sample = (SampleAdapterTrack) getItem(position);
        Track track = sample.getTrack();
        trackHolder.track = track;
        trackHolder.artistText.setText(track.getTrackArtist());
        trackHolder.titleText.setText(track.getTrackName());
        trackHolder.durationText.setText(track.getTrackReadableDuration());
        // A BPM of 0 hides the label. Otherwise String.valueOf prints the float, so 120.0 gives
        // "120.0".
        if (track.getBPM() != 0.0f) {
            trackHolder.bpmText.setText(String.valueOf(track.getBPM()));
            trackHolder.bpmText.setVisibility(View.VISIBLE);
        } else {
            trackHolder.bpmText.setVisibility(View.GONE);
        }
        // A cover resource id of 0 means the sample has no cover of its own: the default track
        // cover is shown and the row is not flipped.
        if (sample.getCoverResId() != 0) {
            trackHolder.coverImage.setImageResource(sample.getCoverResId());
            trackHolder.setFlipped(QueueManager.getInstance().containsTrack(track));
        } else {
            trackHolder.coverImage.setImageResource(R.drawable.ic_cover_track);
            trackHolder.setFlipped(false);
        }

        boolean isTabletLandScape = trackHolder.itemView.getResources().getBoolean(BoolResources.isTablet)
                && trackHolder.itemView.getResources().getBoolean(BoolResources.isLandscape);

        // Corners follow the position in the whole adapter, headers and spacers included. Because
        // addSampleSections ends with a spacer, the last position is a spacer, so a sample gets
        // the rounded bottom only if items were added another way.
        if (isTabletLandScape) {
            if (position == 0 && position == getCount() - 1) {
                trackHolder.itemView.setBackgroundResource(R.drawable.row_item_list_background_rounded_up_bottom);
            } else if (position == 0 && !topCornerDisabled) {
                trackHolder.itemView.setBackgroundResource(R.drawable.row_item_list_background_rounded_up);
            } else if (position == getCount() - 1) {
                trackHolder.itemView.setBackgroundResource(R.drawable.row_item_list_background_rounded_bottom);
            } else {
                trackHolder.itemView.setBackgroundResource(R.drawable.library_item_selector);
            }
        }
    }

    /**
     * Holds the title TextView, looked up once when a header row is inflated, so rebinding only
     * sets its text.
     */
    public class SectionHeaderViewHolder {

        public TextView titleView;

        public SectionHeaderViewHolder(final View sectionHeader) {
            titleView = (TextView) sectionHeader.findViewById(R.id.row_section_header_title);
        }
    }

    /**
     * Marker item with no data. getItemViewType treats it, like any object that is neither a
     * sample nor a header, as a spacer.
     */
    public class SpacerItem {}
}
