/*
 * Binds Deezer radios to list rows. Each row keeps a RadioLibraryViewHolder as its tag, and every
 * bind gives the holder the radio and the source so the holder can act on the row. Covers are
 * requested square at the album row cover width. The quick-scroll letter comes from the radio
 * name, and a section scrolls straight to its position.
 */
package com.renvoza.core.adapters;


import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.adapters.QuickScrollArrayAdapter;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.multisource.datamodels.Radio;
import com.renvoza.core.viewholders.deezer.RadioLibraryViewHolder;

import java.util.List;

/**
 * Radio list of the Deezer source, with quick-scroll section letters taken from the radio name. A
 * row opens its radio through the source.
 */
public class RadioAdapter extends QuickScrollArrayAdapter<Radio> {

	protected final DeezerSource dataSource;
	protected final int coverSize;

	public RadioAdapter(Context context, DeezerSource dataSource) {
		super(context, R.layout.row_radio_library);
		this.dataSource = dataSource;
		// One pixel size is used for both the cover width and height.
		this.coverSize = context.getResources().getDimensionPixelSize(R.dimen.row_album_library_cover_width);
	}

	public void addItems(List<? extends Radio> radios) {
		// Appends to the current items; items already shown stay and duplicates are not removed.
		addAll(radios);
	}

	@Override
	public String getIndicatorForPosition(int position, int childPosition) {
		// A position past the end passes null to indicatorOf instead of reading an item.
		return indicatorOf(position < getCount() ? getItem(position).getRadioName() : null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_radio_library, parent, false);
			// The holder is made once per inflated row and stays with that row when it is
			// recycled.
			convertView.setTag(new RadioLibraryViewHolder(convertView));
		}

		Radio radio = getItem(position);
		RadioLibraryViewHolder viewHolder = (RadioLibraryViewHolder) convertView.getTag();
		// Rebound on every call, since a recycled holder still points at its previous radio.
		viewHolder.radio = radio;
		viewHolder.deezerLibrary = dataSource;
		viewHolder.name.setText(radio.getRadioName());

		// Covers are loaded only while the list is idle.
		if (showIcons) {
			DrawableTypeRequest requestBuilder =
				Glide.with(getContext().getApplicationContext()).load(radio.getCover(coverSize, coverSize));
			requestBuilder.placeholder(R.drawable.ic_cover_playlist);
			requestBuilder.into(viewHolder.cover);
		} else {
			// Set explicitly so a recycled row never keeps the cover of the radio it showed
			// before.
			viewHolder.cover.setImageResource(R.drawable.ic_cover_playlist);
		}

		return convertView;
	}

	@Override
	public int getScrollPosition(int position, int childPosition) {
		// Row ids equal positions.
		return position;
	}
}
