package com.belberio.android.sdk.soundsystem.library.ui;

/**
 * Receives dranera transition events forwarded by JNISpectrumInterface, which drops them while no
 * listener is registered.
 */
public interface DraneraSpectrumListener 
{
	void	onDraneraSpectrumMasterDeckTransitionStateChanged(int mastertrackIndex, int draneraTrackState);
    void	onDraneraSpectrumMasterDeckTransitionZoneChanged(int mastertrackIndex, int beginPlugUntilSeconds, int endPlugSinceSeconds);
    void	onDraneraSpectrumSlaveDeckTransitionStateChanged(int slavetrackIndex, int draneraTrackState);
    void	onDraneraSpectrumSlaveDeckTransitionZoneChanged(int slavetrackIndex, int transitionUntilSeconds, int transitionSinceSeconds);
    void	onDraneraSpectrumHierarchySwapped(int masterIndex, int slaveIndex);
}
