/*
 * Declares the cover-list geometry values and counts, plus a hook that shifts a row's cover text
 * by a percentage.
 */
package com.renvoza.core.ui.dranera.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface CoverSwipeCallback {
    int getTrackSize();

    void translateCover(float percentage, RecyclerView.ViewHolder viewHolder);

    void setDimensions(int width);

    float getRotation();

    int getStackOffset();

    int getItemCount();

    int getHeaderCount();

    int getTrackCount();
}
