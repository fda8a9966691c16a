/*
 * Maps the integer result codes of the libusb library onto enum constants and back to their names.
 * getUsbError turns a raw code into a constant, and getErrorName turns a constant into its text.
 * The constructor does not store its argument, so the number in each constant declaration is not
 * kept on the constant; the only link from numbers to constants is the switch in getUsbError.
 * Codes that no constant lists end up as LIBUSB_ERROR_OTHER.
 */
package com.belberio.android.sdk.soundsystem.library.usb;

public enum UsbError {

    LIBUSB_SUCCESS(0), /** Success (no error) */
    LIBUSB_ERROR_IO(-1), /** Input/output error */
    LIBUSB_ERROR_INVALID_PARAM(-2), /** Invalid parameter */
    LIBUSB_ERROR_ACCESS(-3), /** Access denied (insufficient permissions) */
    LIBUSB_ERROR_NO_DEVICE(-4), /** No such device (it may have been disconnected) */
    LIBUSB_ERROR_NOT_FOUND(-5), /** Entity not found */
    LIBUSB_ERROR_BUSY(-6), /** Resource busy */
    LIBUSB_ERROR_TIMEOUT(-7), /** Operation timed out */
    LIBUSB_ERROR_OVERFLOW(-8), /** Overflow */
    LIBUSB_ERROR_PIPE(-9), /** Pipe error */
    LIBUSB_ERROR_INTERRUPTED(-10), /** System call interrupted (perhaps due to signal) */
    LIBUSB_ERROR_NO_MEM(-11), /** Insufficient memory */
    LIBUSB_ERROR_NOT_SUPPORTED(-12), /** Operation not supported or unimplemented on this platform */
    LIBUSB_ERROR_OTHER(-99), /** Other error */

    /**
     * The lone semicolon ends the constant list before the constructor and methods.
     */
    ;

    /**
     * The value is accepted but not kept.
     */
    UsbError(int value) {

    }

    /**
     * Gives the same text as the constant's name(); a null argument makes the enum switch throw
     * NullPointerException.
     */
    public static String getErrorName(UsbError usbError) {
        switch (usbError) {
            case LIBUSB_SUCCESS:
                return "LIBUSB_SUCCESS";

            case LIBUSB_ERROR_IO:
                return "LIBUSB_ERROR_IO";

            case LIBUSB_ERROR_INVALID_PARAM:
                return "LIBUSB_ERROR_INVALID_PARAM";

            case LIBUSB_ERROR_ACCESS:
                return "LIBUSB_ERROR_ACCESS";

            case LIBUSB_ERROR_NO_DEVICE:
                return "LIBUSB_ERROR_NO_DEVICE";

            case LIBUSB_ERROR_NOT_FOUND:
                return "LIBUSB_ERROR_NOT_FOUND";

            case LIBUSB_ERROR_BUSY:
                return "LIBUSB_ERROR_BUSY";

            case LIBUSB_ERROR_TIMEOUT:
                return "LIBUSB_ERROR_TIMEOUT";

            case LIBUSB_ERROR_OVERFLOW:
                return "LIBUSB_ERROR_OVERFLOW";

            case LIBUSB_ERROR_PIPE:
                return "LIBUSB_ERROR_PIPE";

            case LIBUSB_ERROR_INTERRUPTED:
                return "LIBUSB_ERROR_INTERRUPTED";

            case LIBUSB_ERROR_NO_MEM:
                return "LIBUSB_ERROR_NO_MEM";

            case LIBUSB_ERROR_NOT_SUPPORTED:
                return "LIBUSB_ERROR_NOT_SUPPORTED";

            case LIBUSB_ERROR_OTHER:
                return "LIBUSB_ERROR_OTHER";

            default:
                return "LIBUSB_ERROR_UNKNOWN";
        }
    }

    /**
     * Known codes 0 to -12 and -99 map one to one; because default falls through into case -99,
     * any other value, for example -13 or 5, also returns LIBUSB_ERROR_OTHER.
     */
    public static UsbError getUsbError(int value) {
        switch (value) {
            case 0:
                return LIBUSB_SUCCESS;

            case -1:
                return LIBUSB_ERROR_IO;

            case -2:
                return LIBUSB_ERROR_INVALID_PARAM;

            case -3:
                return LIBUSB_ERROR_ACCESS;

            case -4:
                return LIBUSB_ERROR_NO_DEVICE;

            case -5:
                return LIBUSB_ERROR_NOT_FOUND;

            case -6:
                return LIBUSB_ERROR_BUSY;

            case -7:
                return LIBUSB_ERROR_TIMEOUT;

            case -8:
                return LIBUSB_ERROR_OVERFLOW;

            case -9:
                return LIBUSB_ERROR_PIPE;

            case -10:
                return LIBUSB_ERROR_INTERRUPTED;

            case -11:
                return LIBUSB_ERROR_NO_MEM;

            case -12:
                return LIBUSB_ERROR_NOT_SUPPORTED;

            default:
            case -99:
                return LIBUSB_ERROR_OTHER;
        }
    }

}
