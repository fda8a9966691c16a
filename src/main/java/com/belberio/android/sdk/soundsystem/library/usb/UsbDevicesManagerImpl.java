package com.belberio.android.sdk.soundsystem.library.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Default USB manager.
 * This manager setup devices in order to handle audio streams of connected devices.
 */

public class UsbDevicesManagerImpl implements UsbDevicesManager
{
	private static final String TAG = "UsbDevicesManagerImpl";

	/**
	 * The application context to retrieve the USB manager.
	 */
	private Context mAppContext;

    /**
     * The package manager to query the hardware feature of the device.
     */
    private PackageManager mPackageManager;

	/**
	 * Declare an action for requesting a device permission of an app to a user.
	 */
	private static final String ACTION_USB_PERMISSION = "com.belberio.android.sdk.USB_PERMISSION";

	/**
	 * Compatible devices found dynamically.
	 * This list contains any audio-compatible USB devices that the application device
	 * has detected from his beginning.
	 */
	private List<UsbDevice> mRegisteredUsbDevices;

	/** Native subsystem that manage every native component of the JNI. */
	private NativeUsbManager mNativeUsbManager;

	/**
	 * Listener that listen for any event linked to the manager.
	 */
	private UsbDevicesManagerListener
            mUsbDevicesManagerListener = null;

	/** Lock guarding the handling of USB events received by the broadcast receiver. */
	private final Object mUsbReceiverLock = new Object();

    /**
     * Action for result of the pending intent sent by the usb devices manager to request
     * correct permissions of the user regarding to a device.
     */
    private PendingIntent mPermissionIntent;

	/**
	 * Broadcast receiver that receive every event related to the USB components.
	 * The broadcast is in charge to handle attach/detach of devices and permission results.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String intentAction = intent.getAction();
			final UsbDevice usbDevice =
					intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			if (intentAction == null || usbDevice == null)
			{
				return;
			}

			// The lock keeps register and unregister calls from this receiver in sequence.
			synchronized (mUsbReceiverLock)
			{
				if (ACTION_USB_PERMISSION.equals(intentAction))
				{
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
					{
						registerUsbDevice(usbDevice);
					}
				}
				else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intentAction))
				{
					registerUsbDevice(usbDevice);
				}
				else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intentAction))
				{
					unregisterUsbDevice(usbDevice);
				}
			}
		}
	};

    /**
	 * The USB manager to retrieve USB components.
	 */
	private UsbManager mUsbManager;

    /** True if the native audio processed manager is ready to use, false otherwise.*/
	private boolean isInitialized = false;

    /** Check if the broadcast receiver has been registered or not.*/
	private boolean isReceiverRegistered = false;

	/** Flag to prevent broadcast receiver by asking permission only for the first initialized
	 * device. */
	private boolean isPendingPermissionRequest = false;

	public UsbDevicesManagerImpl(Context appContext)
	{
        mAppContext = appContext;
        mUsbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        mPackageManager = mAppContext.getPackageManager();
        mRegisteredUsbDevices = new ArrayList<>();
        mNativeUsbManager = new NativeUsbManagerImpl();
        // FLAG_MUTABLE, so the system adds the device and grant extras that onReceive reads.
        mPermissionIntent = PendingIntent.getBroadcast(mAppContext, 0,
                new Intent(ACTION_USB_PERMISSION).setPackage(mAppContext.getPackageName()),
                PendingIntent.FLAG_MUTABLE);
	}

    /**
     * Check if a device is usable for this library.
     * @param usbDevice the device to check.
     * @return true if the device is usb audio class, or has an interface with usb audio class
     * & audio streaming sub class.
     */
    private boolean isUsbDeviceCompatible(final UsbDevice usbDevice)
    {
	    final int usbClass = usbDevice.getDeviceClass();
	    // Whole-device audio class is enough; otherwise the device must declare per-interface
	    // classes and have an audio streaming interface.
	    if (usbClass == UsbConstants.USB_CLASS_AUDIO)
	    {
		    return true;
	    }
	    else if (usbClass == UsbConstants.USB_CLASS_PER_INTERFACE)
	    {
		    // No class detected, check on each interface
		    final int interfaceCount = usbDevice.getInterfaceCount();
		    for (int i = 0; i < interfaceCount; ++i)
		    {
			    final UsbInterface usbInterface = usbDevice.getInterface(i);
			    final int usbInterfaceClass = usbInterface.getInterfaceClass();
			    final int usbInterfaceSubclass = usbInterface.getInterfaceSubclass();
			    // Subclass 2 is the audio streaming subclass
			    if (usbInterfaceClass == UsbConstants.USB_CLASS_AUDIO && usbInterfaceSubclass == 2)
			    {
						return true;
			    }
		    }
	    }
	    return false;
    }

    /**
     * Register the usb device with the manager.
     * @param newUsbDevice the plugged device.
     */
    private void registerUsbDevice(final UsbDevice newUsbDevice)
    {
	    // Duplicates are ignored, so attach and permission events for the same device register it
	    // once.
	    if (mRegisteredUsbDevices == null || mRegisteredUsbDevices.contains(newUsbDevice))
	    {
			return;
	    }

	    if (!isUsbDeviceCompatible(newUsbDevice))
	    {
		    if (mUsbDevicesManagerListener != null)
		    {
			    mUsbDevicesManagerListener.onUsbDevicePlugged(newUsbDevice, false);
		    }
		    return;
	    }

			// Without permission the device is not stored yet; it is stored when the permission
			// broadcast reports a grant.
			if (!mUsbManager.hasPermission(newUsbDevice))
			{
					// Never cleared here, so once set, later onResume calls skip scanning plugged
					// devices.
					isPendingPermissionRequest = true;
				    mUsbManager.requestPermission(newUsbDevice, mPermissionIntent);
				    return;
			}

			mRegisteredUsbDevices.add(newUsbDevice);
			if (mUsbDevicesManagerListener != null)
	    {
		    mUsbDevicesManagerListener.onUsbDevicePlugged(newUsbDevice, true);
	    }
    }

    /**
     * Unregister an usb device.
     * @param oldUsbDevice the unplugged device.
     */
	private void unregisterUsbDevice(final UsbDevice oldUsbDevice)
	{
		if (mRegisteredUsbDevices == null || !mRegisteredUsbDevices.contains(oldUsbDevice))
		{
			return;
		}

		// Also drops the native table entry, so a replugged device is set up again.
		mRegisteredUsbDevices.remove(oldUsbDevice);
		mNativeUsbManager.releaseDevice(oldUsbDevice);
		if (mUsbDevicesManagerListener != null)
		{
			mUsbDevicesManagerListener.onUsbDeviceUnplugged(oldUsbDevice);
		}
	}

    @Override
    public boolean initialize()
    {
        // Returns false when already initialised, even though the manager is ready.
        return mNativeUsbManager != null && !isInitialized &&
               (isInitialized = mNativeUsbManager.initialize());
    }


    @Override
    public boolean isDeviceUsbHostCompatible()
    {
        return mPackageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    @Override
    public boolean isInitialized()
    {
        return isInitialized;
    }

    @Override
    public void onPause()
    {
        // Ensures the receiver is never unregistered twice, which would throw.
        if (isReceiverRegistered)
        {
            mAppContext.unregisterReceiver(mUsbReceiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    public void onResume()
    {
		if (!isInitialized)
		{
			isInitialized = mNativeUsbManager.initialize();
		}

        if (!isReceiverRegistered)
        {
            // Prepare to catch any USB-related events.
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            intentFilter.addAction(ACTION_USB_PERMISSION);
            mAppContext.registerReceiver(mUsbReceiver, intentFilter);

            isReceiverRegistered = true;
        }

        // Registers devices plugged in before the receiver existed, since no attach event arrived
        // for them.
        if (!isPendingPermissionRequest)
        {
            // Get devices that should be registered.
            final List<UsbDevice> usbDeviceList = getPluggedCompatibleDevices();
            for (int i = 0; i < usbDeviceList.size(); ++i)
            {
                registerUsbDevice(usbDeviceList.get(i));
            }
		}
    }

	@Override
    public List<UsbDevice> getPluggedCompatibleDevices()
    {
	    if (mUsbManager == null)
	    {
	        return Collections.emptyList();
	    }

		final HashMap<String, UsbDevice> deviceHashMap = mUsbManager.getDeviceList();
		if (deviceHashMap.isEmpty())
		{
			return Collections.emptyList();
		}

        List<UsbDevice> usbAudioDevices = new ArrayList<>(deviceHashMap.size());

        final Collection<UsbDevice> usbDeviceCollection = deviceHashMap.values();
        for (UsbDevice device : usbDeviceCollection)
        {
            if (isUsbDeviceCompatible(device))
            {
                usbAudioDevices.add(device);
            }
        }

		// Read-only, so callers cannot change the manager's view of the devices.
		return Collections.unmodifiableList(usbAudioDevices);
    }

    public void setUsbDevicesManagerListener(final UsbDevicesManagerListener usbDevicesManagerListener)
    {
        mUsbDevicesManagerListener = usbDevicesManagerListener;
    }

	@Override
	public void setupUsbDevice(final UsbDevice usbDevice, final int timecodeVinylType)
	{
		if (!isInitialized)
		{
            isInitialized = mNativeUsbManager.initialize();
		}

		// Devices must have been registered through a plug event or scan and still have
		// permission.
		if (!mRegisteredUsbDevices.contains(usbDevice) || !mUsbManager.hasPermission(usbDevice))
		{
			if (mUsbDevicesManagerListener != null)
			{
				mUsbDevicesManagerListener.onUsbDeviceSetupFailed(usbDevice);
			}
			return;
		}

		final UsbDeviceConnection deviceConnection = mUsbManager.openDevice(usbDevice);
		if (deviceConnection == null)
		{
			// A null connection returns without notifying the listener of failure.
			return;
		}

        // The fd is handed to native code; the connection object is never closed here.
        final int fileDescriptor = deviceConnection.getFileDescriptor();
		// Setup operation to prepare get audio.
		if (mNativeUsbManager != null && isInitialized)
		{
            final boolean success = mNativeUsbManager.setupDevice(usbDevice, fileDescriptor, timecodeVinylType);

            if (mUsbDevicesManagerListener != null)
			{
				if (success)
				{
					mUsbDevicesManagerListener.onUsbDeviceSetupSucceed(usbDevice);
				}
				else
				{
					mUsbDevicesManagerListener.onUsbDeviceSetupFailed(usbDevice);
				}
			}
		}
		else
		{
			if (mUsbDevicesManagerListener != null)
			{
				mUsbDevicesManagerListener.onUsbDeviceSetupFailed(usbDevice);
			}
		}
	}

    @Override
    public void terminate()
    {
        // Only terminates when initialised; initialize or onResume can start it again afterwards.
        if (mNativeUsbManager != null && isInitialized)
        {
            mNativeUsbManager.terminate();
            isInitialized = false;
        }
    }
}
