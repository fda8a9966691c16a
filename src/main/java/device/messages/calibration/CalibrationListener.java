package device.messages.calibration;

public interface CalibrationListener {
    // States: 1 started, 2 low limit found, 3 high limit found, 5 aborted, 6 complete
    void onCalibrationState(int state);

}
