package app.core.common.application;

import android.app.Application;

/**
 * Base of the application class: the platform Application the app's own startup builds on.
 */
public abstract class BaseApplication extends Application {
}
