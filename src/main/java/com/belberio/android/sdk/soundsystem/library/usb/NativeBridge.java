package com.belberio.android.sdk.soundsystem.library.usb;

/**
 * A common interface for all components of the JNI native bridge.
 */

public interface NativeBridge
{
	/**
	 * Should initialize the native library, and associated components.
	 *
	 * @return True if everything is ready, false otherwise.
	 */
	boolean initialize();

	/**
	 * Check the current state of the initialization in progress.
	 * Should return true if the library is currently in use.
	 *
	 * @return True if the library is in use, false otherwise.
	 */
	boolean isInitialized();

	/**
	 * Should terminate the native library properly.
	 */
	void terminate();
}
