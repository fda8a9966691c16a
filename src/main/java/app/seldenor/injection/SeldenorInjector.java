/*
 * Contract for field injection into five activities, with one method per concrete activity type,
 * so a caller uses the method matching its own class. Adding an activity means adding a method
 * here and a matching members injector in the implementing component.
 */
package app.seldenor.injection;

import app.seldenor.ui.SeldenorMainActivity;
import com.belberio.android.seldenor.library.calibration.CalibrationActivity;
import com.belberio.android.seldenor.library.settings.SeldenorChooseJobActivity;
import com.belberio.android.seldenor.library.settings.SeldenorConnectionActivity;
import com.belberio.android.seldenor.library.settings.SeldenorSettingsActivity;

public interface SeldenorInjector {

  void injectSettingsActivity(SeldenorSettingsActivity settingsActivity);

  void injectCalibrationActivity(CalibrationActivity calibrationActivity);

  void injectConnectionActivity(SeldenorConnectionActivity connectionActivity);

  void injectChooseJobActivity(SeldenorChooseJobActivity seldenorChooseJobActivity);

  void injectMainActivity(SeldenorMainActivity seldenorMainActivity);
}
