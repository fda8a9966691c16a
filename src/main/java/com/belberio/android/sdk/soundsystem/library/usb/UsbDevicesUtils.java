/*
 * Turns USB descriptor codes and timecode vinyl type numbers into readable strings for display or
 * logging. Every method is a static switch over known codes. Unknown codes map to an empty string,
 * to "Unset", or to 0, depending on the method.
 */
package com.belberio.android.sdk.soundsystem.library.usb;

import android.hardware.usb.UsbConstants;

/**
 * Utility class used for usb device work
 */
public class UsbDevicesUtils {

    /**
     * Code value of interface protocol 0; it is the only protocol formatProtocol names.
     */
    public static final int PROTOCOL_UNDEFINED = 0x00;

    /**
     * Interface subclass codes of the USB audio class: 1 is audio control, 2 is audio streaming, 3
     * is MIDI streaming.
     */
    public static final int SUBCLASS_UNDEFINED = 0x00;
    public static final int SUBCLASS_AUDIOCONTROL = 0x01;
    public static final int SUBCLASS_AUDIOSTREAMING = 0x02;
    public static final int SUBCLASS_MIDISTREAMING = 0x03;

    /**
     * Keys are the UsbConstants class codes; for example USB_CLASS_AUDIO gives "AUDIO", and an
     * unlisted code gives "".
     */
    public static String formatUsbDeviceClass(int usbDeviceClass) {
        switch (usbDeviceClass) {
            case UsbConstants.USB_CLASS_APP_SPEC:
                return "APP_SPEC";

            case UsbConstants.USB_CLASS_AUDIO:
                return "AUDIO";

            case UsbConstants.USB_CLASS_CDC_DATA:
                return "CDC_DATA";

            case UsbConstants.USB_CLASS_COMM:
                return "COMM";

            case UsbConstants.USB_CLASS_CONTENT_SEC:
                return "CONTENT_SEC";

            case UsbConstants.USB_CLASS_CSCID:
                return "CSCID";

            case UsbConstants.USB_CLASS_HID:
                return "HID";

            case UsbConstants.USB_CLASS_HUB:
                return "HUB";

            case UsbConstants.USB_CLASS_MASS_STORAGE:
                return "MASS_STORAGE";

            case UsbConstants.USB_CLASS_MISC:
                return "MISC";

            case UsbConstants.USB_CLASS_PER_INTERFACE:
                return "PER_INTERFACE";

            case UsbConstants.USB_CLASS_PHYSICA:
                return "PHYSICA";

            case UsbConstants.USB_CLASS_PRINTER:
                return "PRINTER";

            case UsbConstants.USB_CLASS_STILL_IMAGE:
                return "STILL_IMAGE";

            case UsbConstants.USB_CLASS_VENDOR_SPEC:
                return "VENDOR_SPEC";

            case UsbConstants.USB_CLASS_VIDEO:
                return "VIDEO";

            case UsbConstants.USB_CLASS_WIRELESS_CONTROLLER:
                return "WIRELESS_CONTROLLER";

            default:
                return "";
        }
    }

    /**
     * Only the audio subclass codes are known, so a subclass under another class with the value 1
     * still reads "SUBCLASS_AUDIOCONTROL".
     */
    public static String formatUsbDeviceSubclass(int usbDeviceSubclass) {
        switch (usbDeviceSubclass) {
            case SUBCLASS_AUDIOCONTROL:
                return "SUBCLASS_AUDIOCONTROL";

            case SUBCLASS_AUDIOSTREAMING:
                return "SUBCLASS_AUDIOSTREAMING";

            case SUBCLASS_MIDISTREAMING:
                return "SUBCLASS_MIDISTREAMING";

            case SUBCLASS_UNDEFINED:
                return "SUBCLASS_UNDEFINED";

            default:
                return "";
        }
    }

    /**
     * Any protocol other than 0 gives an empty string.
     */
    public static String formatProtocol(int protocol) {
        switch (protocol) {
            case PROTOCOL_UNDEFINED:
                return "PROTOCOL_UNDEFINED";

            default:
                return "";
        }
    }

    /**
     * Expects the endpoint's transfer type value, for example USB_ENDPOINT_XFER_ISOC gives
     * "USB_ENDPOINT_XFER_ISOC".
     */
    public static String formatUsbDeviceEndpointType(int usbDeviceEndpointType) {
        switch (usbDeviceEndpointType) {
            case UsbConstants.USB_ENDPOINT_XFER_BULK:
                return "USB_ENDPOINT_XFER_BULK";

            case UsbConstants.USB_ENDPOINT_XFER_CONTROL:
                return "USB_ENDPOINT_XFER_CONTROL";

            case UsbConstants.USB_ENDPOINT_XFER_INT:
                return "USB_ENDPOINT_XFER_INT";

            case UsbConstants.USB_ENDPOINT_XFER_ISOC:
                return "USB_ENDPOINT_XFER_ISOC";

            default:
                return "";
        }
    }

    /**
     * Only the exact USB_DIR_IN or USB_DIR_OUT values match; any other value gives "".
     */
    public static String formatUsbDeviceEndpointDirection(int usbDeviceEndpointDirection) {
        switch (usbDeviceEndpointDirection) {
            case UsbConstants.USB_DIR_IN:
                return "IN";

            case UsbConstants.USB_DIR_OUT:
                return "OUT";

            default:
                return "";
        }
    }

    /**
     * Types 1 to 6 have names; 0, negatives and values above 6 all give "Unset".
     */
    public static String formatTimecodeVinylType(int timecodeVinylType) {
        switch (timecodeVinylType) {
            case 1:
                return "Serato 2nd Ed., side A";

            case 2:
                return "Serato 2nd Ed., side B";

            case 3:
                return "Serato CD";

            case 4:
                return "Traktor Scratch, side A";

            case 5:
                return "Traktor Scratch, side B";

            case 6:
                return "Real vinyl";

            default:
                return "Unset";
        }
    }

    /**
     * Passes 1 to 6 through unchanged and collapses every other value to 0, for example 7 gives 0
     * and -2 gives 0, matching the "Unset" case of formatTimecodeVinylType.
     */
    public static int formatTimecodeVinylTypeInt(int timecodeVinylType) {
        switch (timecodeVinylType) {
            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
                return 4;

            case 5:
                return 5;

            case 6:
                return 6;

            default:
                return 0;
        }
    }
}
