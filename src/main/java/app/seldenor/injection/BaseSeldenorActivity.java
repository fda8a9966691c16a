/*
 * Base activity that, after the superclass onCreate, passes the shared injector to the subclass's
 * inject; AppComponentHolder must be initialized first or onCreate throws.
 */
package app.seldenor.injection;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseSeldenorActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inject(AppComponentHolder.getInstance().getComponent());
  }

  protected abstract void inject(SeldenorInjector injector);

}
