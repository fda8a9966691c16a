/*
 * Feeds a RecyclerView from a fader list it shares with its caller, ending with a connect row.
 * View types are chosen by position. Each fader row is filled from the fader's name, role, inverse
 * flag and device index. That row's clicks and seek bar moves go to a single listener along with
 * the bound fader. Callers change the list through addSeldenor and removeSeldenor so that the
 * insert and remove notifications match the data.
 */
package com.belberio.android.seldenor.library.settings;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.seldenor.manager.SeldeNor;
import app.mixer.FaderRole;
import app.seldenor.ui.StringResourceIds;

import java.util.List;

/**
 * Settings list with one row per SeldeNor followed by a single trailing "connect" row, so the item
 * count is always the number of faders plus one.
 */
public class SeldenorSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns the fader type for positions below the list size
     * and the connect type otherwise.
     */
    private final static int TYPE_ITEM_SELDENOR = 0;
    private final static int TYPE_ITEM_CONNECT = 1;

    private Context context;
    private List<SeldeNor> mixfaders;
    private SeldenorSettingsListener listener;
    /**
     * Cached from the context for the deck suffix and cut point label strings.
     */
    private Resources resources;

    /**
     * The list is held by reference and mutated by addSeldenor and removeSeldenor, so the caller
     * and this adapter share it.
     */
    public SeldenorSettingsAdapter(Context context, List<SeldeNor> mixfaders, SeldenorSettingsListener listener) {
        super();
        this.context = context;
        this.mixfaders = mixfaders;
        this.listener = listener;
        this.resources = context.getResources();
    }

    /**
     * Inflates a fader row for TYPE_ITEM_SELDENOR and the connect row for any other view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater factory = LayoutInflater.from(context);
        View itemView;
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_ITEM_SELDENOR) {
            itemView = factory.inflate(R.layout.item_seldenor_settings, parent, false);
            viewHolder = new SeldenorViewHolder(itemView);
        } else {
            itemView = factory.inflate(R.layout.item_connect_seldenor, parent, false);
            viewHolder = new ConnectSeldenorViewHolder(itemView);
        }
        return viewHolder;
    }

    /**
     * Appends, then notifies at indexOf, the first equal element. If an equal fader was already
     * present, the notified position is that earlier index rather than the new last one.
     */
    public void addSeldenor(SeldeNor seldeNor) {
        mixfaders.add(seldeNor);
        notifyItemInserted(mixfaders.indexOf(seldeNor));
    }

    /**
     * Notifies at lastIndexOf, while remove drops the first equal element; the two agree when the
     * fader appears once. If the fader is absent, nothing is removed and -1 is notified.
     */
    public void removeSeldenor(SeldeNor seldeNor) {
        int indexOf = mixfaders.lastIndexOf(seldeNor);
        mixfaders.remove(seldeNor);
        notifyItemRemoved(indexOf);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the connect row, so an empty list still shows one row.
        return mixfaders.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 faders, positions 0 and 1 are fader rows and position 2 is the connect row.
        if (position < mixfaders.size()) {
            return TYPE_ITEM_SELDENOR;
        } else {
            return TYPE_ITEM_CONNECT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the position. This works because
        // onCreateViewHolder picks the class from the same view type.
        if (holder instanceof SeldenorViewHolder) {
            SeldeNor seldeNor = mixfaders.get(position);
            SeldenorViewHolder viewHolder = (SeldenorViewHolder) holder;
            // Listeners are rebound on every bind, so a recycled row reports the fader now at this
            // position.
            viewHolder.bindListeners(seldeNor, listener);
            viewHolder.nameView.setText(seldeNor.getName());
            FaderRole job = seldeNor.getJob();
            // A role with a nonzero role value and position 0 gives the label, then " - ", then
            // the deck A string.
            viewHolder.typeView.setText(job.getLabel() + buildDeckSuffix(job));
            // isDeviceReady reads the device's reversed flag, which onDirectionChanged sets.
            viewHolder.inverseSwitch.setChecked(seldeNor.isDeviceReady());
            // Maps device index 0..63 onto 0..100 for the seek bar. For example, 63 gives 100, and
            // 32 gives 50.79, truncated to 50. The seek bar listener is already attached, so a
            // changed progress fires onProgressChanged, which reports onCutPointChanged and
            // refreshes the label.
            int cutPoint = (int) ((float) seldeNor.getDeviceIndex() / 63.0F * 100);
            viewHolder.cutPointSeekBar.setProgress(cutPoint);
        } else if (holder instanceof ConnectSeldenorViewHolder) {
            ((ConnectSeldenorViewHolder) holder).bindConnectClick();
        }
    }

    /**
     * A role value of 0 gets no suffix. Otherwise position 0 means deck A and any other position
     * means deck B.
     */
    private String buildDeckSuffix(FaderRole job) {
        if (job.getRole() == 0) {
            return "";
        }
        if (job.getPosition() == 0) {
            return " - " + resources.getString(StringResourceIds.deck_a);
        } else {
            return " - " + resources.getString(StringResourceIds.deck_b);
        }
    }

    /**
     * Looks up the fader row's child views once per inflated view; they are reused on every bind.
     */
    public class SeldenorViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView typeView;
        public TextView disconnectView;
        public TextView calibrationView;
        public TextView cutPointValueView;
        public LinearLayout associationContainer;
        public Switch inverseSwitch;
        private SeekBar cutPointSeekBar;
        private ViewGroup directionContainer;

        public SeldenorViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_seldenor_name);
            typeView = itemView.findViewById(R.id.tv_seldenor_type);
            disconnectView = itemView.findViewById(R.id.tv_disconnect);
            calibrationView = itemView.findViewById(R.id.tv_calibration);
            cutPointValueView = itemView.findViewById(R.id.tv_width_cut_point);
            associationContainer = itemView.findViewById(R.id.container_association);
            cutPointSeekBar = itemView.findViewById(R.id.seekbar_cut_point);
            directionContainer = itemView.findViewById(R.id.container_seldenor_direction);
            inverseSwitch = itemView.findViewById(R.id.switch_inverse_direction);
        }

        /**
         * One click listener serves four views and tells them apart by view id. With a null
         * listener, clicks do nothing.
         */
        private void bindListeners(final SeldeNor seldeNor, final SeldenorSettingsListener listener) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    int id = v.getId();
                    if (id == R.id.tv_disconnect) {
                        listener.onDisconnectRequested(seldeNor);
                    } else if (id == R.id.container_association) {
                        listener.onAssociationRequested(seldeNor);
                    } else if (id == R.id.tv_calibration) {
                        listener.onCalibrationRequested(seldeNor);
                    } else if (id == R.id.container_seldenor_direction) {
                        // The container click flips the switch itself and passes the new state on,
                        // so the switch shows the state the listener was told.
                        boolean newState = !inverseSwitch.isChecked();
                        inverseSwitch.setChecked(newState);
                        listener.onDirectionChanged(seldeNor, newState);
                    }
                }
            };

            SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is divided by 100, so 50 becomes 0.5.
                    float cutPointPercentage =  progress / 100f;
                    if (listener != null) {
                        listener.onCutPointChanged(seldeNor, cutPointPercentage);
                    }
                    // Scaled by ten for display only: progress 50 gives a label value of 5.0.
                    // Unlike the clicks, the label still updates when the listener is null.
                    float cutPointRealSize = cutPointPercentage * 10.0F;
                    cutPointValueView.setText(resources.getString(StringResourceIds.settings_seldenor_cut_point_value, cutPointRealSize));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // nothing
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // nothing
                }
            };

            // Setting these replaces any listener left from an earlier bind of this holder.
            cutPointSeekBar.setOnSeekBarChangeListener(seekBarListener);
            disconnectView.setOnClickListener(clickListener);
            calibrationView.setOnClickListener(clickListener);
            associationContainer.setOnClickListener(clickListener);
            directionContainer.setOnClickListener(clickListener);
        }
    }

    /**
     * The connect row has no child views to look up; its whole item view is the click target.
     */
    public class ConnectSeldenorViewHolder extends RecyclerView.ViewHolder {

        public ConnectSeldenorViewHolder(View itemView) {
            super(itemView);
        }

        private void bindConnectClick() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so a listener is required here, while fader
                    // rows ignore clicks when it is null.
                    listener.onConnectRequested();
                }
            });
        }
    }

    /**
     * Row action callbacks; each fader callback receives the fader bound to the row that raised
     * it.
     */
    public interface SeldenorSettingsListener {

        void onDisconnectRequested(SeldeNor seldeNor);

        void onAssociationRequested(SeldeNor seldeNor);

        void onCalibrationRequested(SeldeNor seldeNor);

        /**
         * percentage is the seek bar progress divided by 100.
         */
        void onCutPointChanged(SeldeNor seldeNor, float percentage);

        /**
         * isInverse is the switch state after the flip made by the direction container click.
         */
        void onDirectionChanged(SeldeNor seldeNor, boolean isInverse);

        void onConnectRequested();
    }

}
