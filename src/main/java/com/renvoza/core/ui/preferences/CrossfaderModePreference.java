/*
 * Shows a preference row whose title comes from the preference and whose image shows the curve of
 * the crossfader mode currently set on the sound system. Each time the row is bound, onBindView
 * fills the title and then setCurveImage asks the first turntable controller for its mode and maps
 * it to a curve drawable.
 */
package com.renvoza.core.ui.preferences;


import com.renvoza.core.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCrossfaderMode;

public class CrossfaderModePreference extends Preference {

    public CrossfaderModePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossfaderModePreference(Context context) {
        super(context);
    }

    /**
     * The theme-less two-argument getDrawable is called only on API 21 and up, and older devices
     * take the one-argument form, so the lint suppression covers the newer call.
     */
    @SuppressLint("NewApi")
    private Drawable loadDrawable(Resources resources, int resId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(resId, null);
        } else {
            return resources.getDrawable(resId);
        }

    }

    /**
     * Reads the mode from the first entry of getTurntableControllers, so that list must hold at
     * least one controller. A null mode yields null, which leaves the image view empty. Mode
     * values 1 to 8 each pick one curve drawable; for example, value 4 loads the constant power
     * curve.
     */
    private Drawable getCrossfaderCurveDrawable(Resources resources) {
        SSTurntableInterface assignedTurntable = (SSTurntableInterface) SSInterface.getInstance().getTurntableControllers().get(0);
        SoundSystemCrossfaderMode soundSystemCrossfaderMode = assignedTurntable.getCrossFaderMode();

        if (soundSystemCrossfaderMode == null) {
            return null;
        }

        switch (soundSystemCrossfaderMode.getValue()) {
            case 1:
                return loadDrawable(resources, R.drawable.crossfader_curve_standard);

            case 2:
                return loadDrawable(resources, R.drawable.crossfader_curve_transition);

            case 3:
                return loadDrawable(resources, R.drawable.crossfader_curve_dipped);

            case 4:
                return loadDrawable(resources, R.drawable.crossfader_curve_constantpower);

            case 5:
                return loadDrawable(resources, R.drawable.crossfader_curve_slowfade);

            case 6:
                return loadDrawable(resources, R.drawable.crossfader_curve_slowcut);

            case 7:
                return loadDrawable(resources, R.drawable.crossfader_curve_fastcut);

            case 8:
                return loadDrawable(resources, R.drawable.crossfader_curve_scratchcut);

            // Any value outside 1..8 throws rather than showing a stale or blank curve.
            default:
                throw new IllegalStateException("This crossfader mode doesn't exist");
        }

    }

    public void setCurveImage(View view) {
        ImageView curveImg = (ImageView) view.findViewById(R.id.crossfader_curve);
        Resources resources = view.getResources();
        curveImg.setImageDrawable(getCrossfaderCurveDrawable(resources));
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(this.getTitle());

        setCurveImage(view);

    }
}
