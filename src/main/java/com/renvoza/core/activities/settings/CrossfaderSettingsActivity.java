/*
 * Settings screen for the crossfader curve. onCreate takes the first turntable controller and
 * reads its current mode; if the controller reports none, it reads the stored preference, with the
 * standard curve as default, and then checks the matching row. Each tap turns the row position
 * into a mode value, applies it to the turntable, stores it and redraws the radio marks.
 * selectedMode is the one state the list and the adapter share, and rows are tied to modes by the
 * fixed array order.
 */
package com.renvoza.core.activities.settings;


import com.renvoza.core.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCrossfaderMode;

/**
 * Lists the eight crossfader curves of the sound system with their shape. Picking one sets it on
 * the turntable and stores it under prefKeyCrossfaderCurves, where the start screen reads it back.
 * The result is RESULT_OK once a curve was changed, so the settings screen redraws its curve row.
 */
public class CrossfaderSettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Curve images and names, in the order of the SoundSystemCrossfaderMode values 1 to 8: a row's
     * position plus one is its mode value.
     */
    private static final int[] CURVE_IMAGES = {
            R.drawable.crossfader_curve_standard,
            R.drawable.crossfader_curve_transition,
            R.drawable.crossfader_curve_dipped,
            R.drawable.crossfader_curve_constantpower,
            R.drawable.crossfader_curve_slowfade,
            R.drawable.crossfader_curve_slowcut,
            R.drawable.crossfader_curve_fastcut,
            R.drawable.crossfader_curve_scratchcut};

    /**
     * Same order and length as CURVE_IMAGES; the adapter makes one row per name and reads both
     * arrays at the same index.
     */
    private static final int[] CURVE_NAMES = {
            R.string.crossfader_curve_name_standard,
            R.string.crossfader_curve_name_transition,
            R.string.crossfader_curve_name_dipped,
            R.string.crossfader_curve_name_constant_power,
            R.string.crossfader_curve_name_slow_fade,
            R.string.crossfader_curve_name_slow_cut,
            R.string.crossfader_curve_name_fast_cut,
            R.string.crossfader_curve_name_scratch_cut};

    protected ListView listView;
    protected CurveAdapter adapter;
    protected SSTurntableInterface turntable;

    /**
     * Mode value of the curve in use.
     */
    protected int selectedMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crossfader_settings);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.crossfader_curve_title);
        }

        // Always the first controller, so the curve is set on that turntable only.
        turntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        SoundSystemCrossfaderMode mode = turntable.getCrossFaderMode();
        // The live turntable value wins; the preference is read only when the turntable reports no
        // mode.
        if (mode != null) {
            selectedMode = mode.getValue();
        } else {
            // Falls back to the standard curve's value when nothing was stored.
            selectedMode = PreferenceManager.getDefaultSharedPreferences(this).getInt(
                    getString(R.string.prefKeyCrossfaderCurves),
                    SoundSystemCrossfaderMode.SOUND_SYSTEM_CROSSFADER_MODE_STANDARD.getValue());
        }

        adapter = new CurveAdapter(this);
        listView = (ListView) findViewById(R.id.activity_crossfader_settings_list);
        // Single choice lets the list track one checked row, while the adapter draws the mark
        // itself from selectedMode.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        // Mode values start at 1 and rows at 0, so mode 4 checks row 3; this relies on
        // selectedMode being between 1 and 8.
        listView.setItemChecked(selectedMode - 1, true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: row 2, the dipped curve, gives mode 3.
        int mode = position + 1;
        // Tapping the curve already in use changes nothing and leaves the result unset.
        if (mode == selectedMode) {
            return;
        }
        selectedMode = mode;
        turntable.setCrossFaderMode(SoundSystemCrossfaderMode.toSoundSystemCrossfaderMode(mode));

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt(getString(R.string.prefKeyCrossfaderCurves), mode);
        // apply writes in the background, so the tap never waits on disk.
        editor.apply();

        // setItemChecked keeps the list's checked state in step, and notifyDataSetChanged redraws
        // every radio from the new selectedMode.
        listView.setItemChecked(position, true);
        adapter.notifyDataSetChanged();
        // If no curve was changed, the result stays the Activity default, RESULT_CANCELED.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes the screen, keeping whatever result was set.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row a curve: its shape, its name and a mark on the curve in use.
     */
    private class CurveAdapter extends ArrayAdapter<Integer> {

        CurveAdapter(Context context) {
            // The items are the mode values 1 to 8, one for each entry of CURVE_NAMES.
            super(context, R.layout.row_crossfader_curve);
            for (int i = 0; i < CURVE_NAMES.length; i++) {
                add(i + 1);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, and only their contents are rebound below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_crossfader_curve, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.row_crossfader_curve_image);
            TextView name = (TextView) convertView.findViewById(R.id.row_crossfader_curve_name);
            RadioButton check = (RadioButton) convertView.findViewById(R.id.row_crossfader_curve_check);

            image.setImageResource(CURVE_IMAGES[position]);
            name.setText(CURVE_NAMES[position]);
            // getItem returns the Integer mode value, which is unboxed for the comparison; exactly
            // one row matches when selectedMode is between 1 and 8.
            check.setChecked(getItem(position) == selectedMode);
            return convertView;
        }
    }
}
