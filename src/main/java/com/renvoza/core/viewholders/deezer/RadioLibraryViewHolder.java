/*
 * Holds the views of one radio row and reacts to its clicks. A tap on the row opens the radio
 * screen, and a tap on the overflow button opens a popup menu. The radio and deezerLibrary fields
 * are public and must be set by the caller before a click, since openRadio passes them on.
 */
package com.renvoza.core.viewholders.deezer;


import com.renvoza.core.R;
import android.content.Context;
import android.os.Build;
import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.android.sdk.deezersource.library.DeezerLibrary;
import com.renvoza.core.activities.library.RadioActivity;
import com.belberio.android.sdk.multisource.datamodels.Radio;

public class RadioLibraryViewHolder implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    public ImageView cover;
    public TextView name;

    public Radio radio;
    public DeezerLibrary deezerLibrary;

    private final Context context;

    public RadioLibraryViewHolder(View itemView) {
        context = itemView.getContext();

        cover = (ImageView) itemView.findViewById(R.id.row_radio_library_cover);
        name = (TextView) itemView.findViewById(R.id.row_radio_library_name);

        itemView.setOnClickListener(this);
        itemView.findViewById(R.id.row_radio_library_overflow_button).setOnClickListener(this);
    }

    /**
     * Dispatch goes by view id, so the row's root view must carry row_radio_library; any other
     * clicked view throws.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.row_radio_library) {
            openRadio();
        } else if (id == R.id.row_radio_library_overflow_button) {
            showPopupMenu(view);
        } else {
            throw new IllegalArgumentException("Unsupported view clicked : " + view);
        }
    }

    private void openRadio() {
        // Below API 21 the radio screen opens plainly; from 21 on, the cover is handed over for a
        // transition.
        if (Build.VERSION.SDK_INT < 21) {
            RadioActivity.startForRadio(context, radio, deezerLibrary);
        } else {
            RadioActivity.startForRadioWithTransition(context, radio, deezerLibrary, cover);
        }
    }

    private void showPopupMenu(View anchorView) {
        PopupMenu popupMenu = new PopupMenu(anchorView.getContext(), anchorView);
        popupMenu.getMenuInflater().inflate(R.menu.popup_radio_library, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    /**
     * Every menu item returns false, so no choice is reported as handled here.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }
}
