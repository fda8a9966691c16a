package com.belberio.android.sdk.soundsystem.standin;

import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;

import org.robolectric.annotation.Implements;

/**
 * Stands for the loading of the native libraries (usb, lame, soundsystem, spectrum) by
 * SSLifeCycleManager's static block: shadowing the class makes Robolectric instrument it, and in an
 * instrumented class System.loadLibrary does nothing. The libraries' work is done by the other
 * shadows of this package.
 */
@Implements(SSLifeCycleManager.class)
public class ShadowSSLifeCycleManager {
}
