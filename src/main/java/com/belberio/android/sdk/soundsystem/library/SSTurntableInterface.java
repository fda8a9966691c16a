/*
 * Keeps nine observer lists for crossfader, recording, pre-cueing, brake, timecode, external-audio
 * and sampler events, and forwards every setter to mIt, the SSInterfaceInterface given through
 * setIt. Getters skip mIt and read straight from the static JNISoundSystemInterface calls. Setters
 * do nothing while mIt is null, and the timecode and external-audio setters also need the server
 * built by enableTimecodeForUsbDevice. Public event methods call their observers at once on the
 * caller's thread. Package-private event methods move to the main looper first and drop any
 * observer whose callback returns true.
 */
package com.belberio.android.sdk.soundsystem.library;

import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import com.belberio.android.sdk.soundsystem.library.event.SSBrakeObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSCrossFaderObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSExternalAudioObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSPrecueingObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSRecordObserver;
import com.belberio.android.sdk.soundsystem.library.event.SSSamplerObserver.CrossfaderListener;
import com.belberio.android.sdk.soundsystem.library.event.SSSamplerObserver.FaderListener;
import com.belberio.android.sdk.soundsystem.library.event.SSSamplerObserver.PreparationListener;
import com.belberio.android.sdk.soundsystem.library.event.SSTimecodeObserver;
import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;
import com.belberio.android.sdk.soundsystem.library.usb.TimecodeServer;
import com.belberio.android.sdk.soundsystem.library.usb.TimecodeServerImpl;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemCrossfaderMode;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds no audio state of its own: values come from the native layer, and changes go out through
 * mIt, which is expected to report back through the on* methods.
 */
public class SSTurntableInterface {

	/**
	 * Each list is guarded by its own monitor; add, remove, clear and dispatch all lock the same
	 * list. ArrayList allows duplicates, so an observer added twice is called twice per event.
	 */
	private final List<SSCrossFaderObserver> mCrossFaderObservers = new ArrayList<>();
	private final List<SSRecordObserver> mRecordObservers = new ArrayList<>();
	private final List<SSPrecueingObserver> mPrecueingObservers = new ArrayList<>();
	private final List<SSBrakeObserver> mBrakeObservers = new ArrayList<>();
	private final List<SSTimecodeObserver> mTimecodeObservers = new ArrayList<>();
	private final List<SSExternalAudioObserver> mExternalAudioObservers= new ArrayList<>();
	private final List<FaderListener> mSamplerFaderObservers = new ArrayList<>();
	private final List<PreparationListener> mSamplerPreparationObservers = new ArrayList<>();
	private final List<CrossfaderListener> mSamplerCrossfaderObservers = new ArrayList<>();

	/**
	 * Compared with Thread.currentThread() in the package-private event methods to decide between
	 * calling observers directly and posting to mUiHandler.
	 */
	final private Thread mUiThread = Looper.getMainLooper().getThread();
	/**
	 * Bound to the main looper, so posted runnables run on the thread held in mUiThread.
	 */
	final private Handler mUiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Null until setIt is called; every setter checks it and silently does nothing while it is
	 * null.
	 */
	private SSInterfaceInterface mIt;

	/**
	 * Null until the first successful build in enableTimecodeForUsbDevice; disableTimecode and the
	 * timecode and external-audio setters return early while it is null.
	 */
	private TimecodeServer mTimecodeServer;

	/**
	 * No null or duplicate check; adding the same observer twice needs two removeBrakeObserver
	 * calls to stop both deliveries.
	 */
	public void addBrakeObserver(SSBrakeObserver paramObserver) {
		synchronized (mBrakeObservers) {
			mBrakeObservers.add(paramObserver);
		}
	}

	public void addCrossFaderObserver(SSCrossFaderObserver pObserver) {
		synchronized (mCrossFaderObservers) {
			mCrossFaderObservers.add(pObserver);
		}
	}

	public void addExternalAudioObserver(SSExternalAudioObserver pObserver){
		synchronized (mExternalAudioObservers) {
			mExternalAudioObservers.add(pObserver);
		}
	}

	public void addPrecueingObserver(SSPrecueingObserver pObserver) {
		synchronized (mPrecueingObservers) {
			mPrecueingObservers.add(pObserver);
		}
	}

	public void addRecordOvserver(SSRecordObserver pObserver) {
		synchronized (mRecordObservers) {
			mRecordObservers.add(pObserver);
		}
	}

	public void addSamplerCrossfaderObserver(CrossfaderListener pObserver) {
		synchronized (mSamplerCrossfaderObservers) {
			mSamplerCrossfaderObservers.add(pObserver);
		}
	}

	public void addSamplerFaderObserver(FaderListener pObserver) {
		synchronized (mSamplerFaderObservers) {
			mSamplerFaderObservers.add(pObserver);
		}
	}

	public void addSamplerPreparationObserver(PreparationListener pObserver) {
		synchronized (mSamplerPreparationObservers) {
			mSamplerPreparationObservers.add(pObserver);
		}
	}

	public void addTimecodeObserver(SSTimecodeObserver pObserver) {
		synchronized (mTimecodeObservers) {
			mTimecodeObservers.add(pObserver);
		}
	}

	/**
	 * Only tells mIt to disable timecode; the server is neither stopped nor cleared here, so later
	 * timecode setters still pass their null check.
	 */
	public void disableTimecode(){
		if(mTimecodeServer != null && mIt != null) {
			mIt.disableTimecode(this);
		}
	}

	/**
	 * Returns false without building anything when mIt is null; otherwise the result is the new
	 * server's isInitialized(), read after mIt has been told to enable timecode.
	 */
	public boolean enableTimecodeForUsbDevice(int targetDeck, UsbDevice usbDevice, int vinylType){
		boolean isTimecodeEnabled = false;

		if(mIt != null) {

			// reset() comes first so that settings left on the shared BUILDER by an earlier call
			// do not leak into this server. The buffer size is taken from the native
			// frames-per-buffer. The replaced server is stopped and released before the new one
			// is built.
			if (mTimecodeServer != null) {
				mTimecodeServer.stop();
				mTimecodeServer.terminate();
			}
			mTimecodeServer = TimecodeServerImpl.BUILDER.reset().targetDeck(targetDeck).framesPerBuffer(
					SSLifeCycleManager.getNativeFramesPerBuffer()
			).build(usbDevice, vinylType);

			// Deck and vinyl type are read back from the built server, not taken from the
			// arguments, so mIt gets whatever values the builder kept.
			mIt.enableTimecode(this,
					mTimecodeServer.getTimecodeVinylType(),
					mTimecodeServer.getTargetDeck()
			);

			// A server that fails to initialize is still stored in mTimecodeServer, so later
			// setters will reach it even though this returned false.
			isTimecodeEnabled = mTimecodeServer.isInitialized();
		}

		return isTimecodeEnabled;
	}

	public float getCrossFader() {
		return JNISoundSystemInterface.getCrossFader();
	}

	/**
	 * The native call returns an int, which toSoundSystemCrossfaderMode maps to the enum.
	 */
	public SoundSystemCrossfaderMode getCrossFaderMode() {
		return SoundSystemCrossfaderMode.toSoundSystemCrossfaderMode(JNISoundSystemInterface
				.getCrossFaderMode());
	}

	public double getCurrentRecordDuration() {
		return JNISoundSystemInterface.getCurrentRecordDuration();
	}

	public boolean getIsPrecueingRenderingON() {
		return JNISoundSystemInterface.getIsPrecueingRenderingON();
	}

	public boolean getIsRecording() {
		return JNISoundSystemInterface.getIsRecording();
	}

	/**
	 * Returns whatever setIt last stored, possibly null.
	 */
	public SSInterfaceInterface getIt() {
		return mIt;
	}

	public float getPrecueingGain() {
		return JNISoundSystemInterface.getPrecueingGain();
	}

	public float getPrecueingMix() {
		return JNISoundSystemInterface.getPrecueingMix();
	}

	public boolean isExternalAudioActive() {
		return JNISoundSystemInterface.getExternalAudioActive();
	}

	public boolean isTimecodeActive() {
		return JNISoundSystemInterface.getTimecodeActive();
	}

	/**
	 * Public dispatch runs on the caller's thread while holding the list lock, so add or remove
	 * calls from another thread wait until every observer has been called.
	 */
	public void onBrakeInDurationChanged(float pBrakeDuration) {
		synchronized (mBrakeObservers) {
			int i = 0;
			for (int size = mBrakeObservers.size(); i < size; i++) {
				mBrakeObservers.get(i).onBrakeInDurationChanged(pBrakeDuration);
			}
		}
	}

	/**
	 * Same pattern as onBrakeInDurationChanged, calling the brake-out callback instead.
	 */
	public void onBrakeOutDurationChanged(float pBrakeDuration) {
		synchronized (mBrakeObservers) {
			int i = 0;
			for (int size = mBrakeObservers.size(); i < size; i++) {
				mBrakeObservers.get(i).onBrakeOutDurationChanged(pBrakeDuration);
			}
		}
	}

	/**
	 * Each observer also receives this instance, so one observer can serve several turntable
	 * interfaces.
	 */
	public void onCrossFaderChange(float pLevel) {
		synchronized (mCrossFaderObservers) {
			int size = mCrossFaderObservers.size();
			int i = 0;
			while (i < size) {
				SSCrossFaderObserver crossFaderObserver =  mCrossFaderObservers.get(i);
				crossFaderObserver.onCrossFaderValueDidChanged(pLevel, this);
				i += 1;
			}
		}
	}

	/**
	 * The mode arrives as a raw int here; unlike getCrossFaderMode it is not converted to
	 * SoundSystemCrossfaderMode.
	 */
	public void onCrossFaderModeChanged(int pMode) {
		synchronized (mCrossFaderObservers) {
			int i = 0;
			for (int size = mCrossFaderObservers.size(); i < size; i++) {
				SSCrossFaderObserver localObserver =  mCrossFaderObservers.get(i);
			   localObserver.onCrossFaderModeChanged(pMode, this);
			}
		}
	}

	/**
	 * Off the main thread this posts a Runnable that calls the same method again; on the main
	 * thread it takes the else branch, so observers always run there and later than the caller. An
	 * observer returning true is removed through the iterator, which is what allows removal during
	 * the loop without a ConcurrentModificationException.
	 */
	void onExternalAudioStateChanged(final boolean pIsActive) {
		if(Thread.currentThread() != mUiThread) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					onExternalAudioStateChanged(pIsActive);
				}
			});
		} else {
			synchronized (mExternalAudioObservers) {
				ListIterator<SSExternalAudioObserver> iterator =
						mExternalAudioObservers.listIterator();

				while(iterator.hasNext()) {
					if(iterator.next().onExternalAudioStateChanged(pIsActive)) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Gain, mix and rendering changes all go to the same pre-cueing observer list.
	 */
	public void onPrecueingGainChanged(float pLevel) {
		synchronized (mPrecueingObservers) {
			int i = 0;
			for (int size = mPrecueingObservers.size(); i < size; i++) {
				mPrecueingObservers.get(i).onPrecueingGainChanged(pLevel);
			}
		}
	}

	public void onPrecueingMixChanged(float pLevel) {
		synchronized (mPrecueingObservers) {
			int i = 0;
			for (int size = mPrecueingObservers.size(); i < size; i++) {
				mPrecueingObservers.get(i).onPrecueingMixChanged(pLevel);
			}
		}
	}

	public void onPrecueingRenderingONChanged(boolean pState) {
		synchronized (mPrecueingObservers) {
			int i = 0;
			for (int size = mPrecueingObservers.size(); i < size; i++) {
				mPrecueingObservers.get(i).onPrecueingRenderingONChanged(pState);
			}
		}
	}

	/**
	 * A single flag picks the callback: true calls onRecordingStart on every observer, false calls
	 * onRecordingStop.
	 */
	public void onRecordingStatusChange(boolean pIsRecording) {
		synchronized (mRecordObservers) {
			int size = mRecordObservers.size();
			for (int i = 0; i < size; i++) {

				if(pIsRecording) {
					mRecordObservers.get(i).onRecordingStart();
				} else {
					mRecordObservers.get(i).onRecordingStop();
				}
			}
		}
	}

	/**
	 * Same main-thread hop and remove-on-true rule as onExternalAudioStateChanged; attach and
	 * detach share mSamplerCrossfaderObservers.
	 */
	void onSamplerCrossfaderAttached(final int pSampler) {
		if(Thread.currentThread() != mUiThread) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					onSamplerCrossfaderAttached(pSampler);
				}
			});
		} else {
			synchronized (mSamplerCrossfaderObservers) {
				ListIterator<CrossfaderListener> iterator = mSamplerCrossfaderObservers.listIterator();

				while(iterator.hasNext()) {
					if(iterator.next().onSamplerCrossfaderAttached(pSampler)) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Mirrors onSamplerCrossfaderAttached; a true return here also removes the listener from
	 * attach events, since both use one list.
	 */
	void onSamplerCrossfaderDetached(final int pSampler) {
		if(Thread.currentThread() != mUiThread) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					onSamplerCrossfaderDetached(pSampler);
				}
			});
		} else {
			synchronized (mSamplerCrossfaderObservers) {
				ListIterator<CrossfaderListener> iterator = mSamplerCrossfaderObservers.listIterator();

				while(iterator.hasNext()) {
					if(iterator.next().onSamplerCrossfaderDetached(pSampler)) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Both arguments are final so the posted Runnable can capture them for the re-entrant call.
	 */
	void onSamplerFaderChanged(final int pSampler, final float pVolume) {
		if(Thread.currentThread() != mUiThread) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					onSamplerFaderChanged(pSampler, pVolume);
				}
			});
		} else {
			synchronized (mSamplerFaderObservers) {
				ListIterator<FaderListener> iterator = mSamplerFaderObservers.listIterator();

				while(iterator.hasNext()) {
					if(iterator.next().onSamplerFaderChanged(pSampler, pVolume)) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Failure and success share mSamplerPreparationObservers, so a listener that returns true on
	 * either is gone for both.
	 */
	void onSamplerPreparationFailed() {
		if(Thread.currentThread() != mUiThread) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					onSamplerPreparationFailed();
				}
			});
		} else {
			synchronized (mSamplerPreparationObservers) {
				ListIterator<PreparationListener> iterator = mSamplerPreparationObservers.listIterator();

				while(iterator.hasNext()) {
					if(iterator.next().onSamplerPreparationFailed()) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Same pattern as onSamplerPreparationFailed, calling the success callback.
	 */
	void onSamplerPreparationSucceeded() {
		if(Thread.currentThread() != mUiThread) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					onSamplerPreparationSucceeded();
				}
			});
		} else {
			synchronized (mSamplerPreparationObservers) {
				ListIterator<PreparationListener> iterator = mSamplerPreparationObservers.listIterator();

				while(iterator.hasNext()) {
					if(iterator.next().onSamplerPreparationSucceeded()) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Timecode observers follow the main-thread, remove-on-true rule, unlike the public brake and
	 * crossfader dispatch.
	 */
	void onTimecodeStateChanged(final boolean pIsActive) {
		if(Thread.currentThread() != mUiThread) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					onTimecodeStateChanged(pIsActive);
				}
			});
		} else {
			synchronized (mTimecodeObservers) {
				ListIterator<SSTimecodeObserver> iterator = mTimecodeObservers.listIterator();

				while(iterator.hasNext()) {
					if(iterator.next().onTimecodeStateChanged(pIsActive)) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Lists are cleared one at a time under their own locks, so an event on another thread can
	 * still reach lists not yet cleared.
	 */
	public void removeAllObservers() {
		synchronized (mCrossFaderObservers) {
			mCrossFaderObservers.clear();
		}

		synchronized (mRecordObservers) {
			mRecordObservers.clear();
		}

		synchronized (mPrecueingObservers) {
			mPrecueingObservers.clear();
		}

		synchronized (mBrakeObservers) {
			mBrakeObservers.clear();
		}


		synchronized (mTimecodeObservers) {
			mTimecodeObservers.clear();
		}

		synchronized (mExternalAudioObservers) {
			mExternalAudioObservers.clear();
		}

		synchronized (mSamplerFaderObservers) {
			mSamplerFaderObservers.clear();
		}

		synchronized (mSamplerPreparationObservers) {
			mSamplerPreparationObservers.clear();
		}

		synchronized (mSamplerCrossfaderObservers) {
			mSamplerCrossfaderObservers.clear();
		}
	}

	/**
	 * List.remove drops only the first entry equal to the argument; an observer that is not
	 * present leaves the list unchanged.
	 */
	public void removeBrakeObserver(SSBrakeObserver pObserver) {
		synchronized (mBrakeObservers) {
			mBrakeObservers.remove(pObserver);
		}
	}

	public void removeCrossFaderObserver(SSCrossFaderObserver pObserver) {
		synchronized (mCrossFaderObservers) {
			mCrossFaderObservers.remove(pObserver);
		}
	}

	public void removeExternalAudioObserver(SSExternalAudioObserver pObserver) {
		synchronized (mExternalAudioObservers) {
			mExternalAudioObservers.remove(pObserver);
		}
	}

	public void removePrecueingObserver(SSPrecueingObserver pObserver) {
		synchronized (mPrecueingObservers) {
			mPrecueingObservers.remove(pObserver);
		}
	}

	public void removeRecordObserver(SSRecordObserver pObserver) {
		synchronized (mRecordObservers) {
			mRecordObservers.remove(pObserver);
		}
	}

	public void removeSamplerCrossfaderObserver(CrossfaderListener pObserver) {
		synchronized (mSamplerCrossfaderObservers) {
			mSamplerCrossfaderObservers.remove(pObserver);
		}
	}

	public void removeSamplerFaderObserver(FaderListener pObserver) {
		synchronized (mSamplerFaderObservers) {
			mSamplerFaderObservers.remove(pObserver);
		}
	}

	public void removeSamplerPreparationObserver(PreparationListener pObserver) {
		synchronized (mSamplerPreparationObservers) {
			mSamplerPreparationObservers.remove(pObserver);
		}
	}

	public void removeTimecodeObserver(SSTimecodeObserver pObserver) {
		synchronized (mTimecodeObservers) {
			mTimecodeObservers.remove(pObserver);
		}
	}

	/**
	 * The native layer is expected to report the applied value back through
	 * onBrakeInDurationChanged; nothing is sent to observers from here.
	 */
	public void setBrakeInDuration(float pDuration) {
		if(mIt != null) {
			mIt.setTurntableBrakeInDuration(this, pDuration);
		}
	}

	public void setBrakeOutDuration(float pDuration) {
		if(mIt != null) {
			mIt.setTurntableBrakeOutDuration(this, pDuration);
		}
	}

	/**
	 * The argument order here is value then this, the reverse of most other mIt calls.
	 */
	public void setCrossFader(float pCrossFader) {
		if(mIt != null) {
			mIt.setCrossFader(pCrossFader, this);
		}
	}

	/**
	 * getValue() is called only when mIt is set, so a null mode throws NullPointerException only
	 * in that case.
	 */
	public void setCrossFaderMode(SoundSystemCrossfaderMode pCrossFaderMode) {
		if(mIt != null) {
			mIt.setCrossFaderMode(pCrossFaderMode.getValue(), this);
		}
	}

	/**
	 * The timecode server is started or stopped before mIt is told, and nothing happens at all
	 * until a server exists.
	 */
	public void setExternalAudioActive(boolean pIsActive) {
		if(mTimecodeServer != null && mIt != null) {
			if (pIsActive) {
				mTimecodeServer.start();
			} else {
				mTimecodeServer.stop();
			}

			mIt.setExternalAudioActive(this, pIsActive);
		}
	}

	/**
	 * Replaces any earlier interface; passing null turns every setter back into a no-op.
	 */
	public void setIt(SSInterfaceInterface intf) {
		mIt = intf;
	}

	/**
	 * Forwarded only; the pre-cueing observers hear about it through onPrecueingGainChanged.
	 */
	public void setPrecueingGain(float pGain) {
		if(mIt != null) {
			mIt.setPrecueingGain(this, pGain);
		}
	}

	public void setPrecueingMix(float pMix) {
		if(mIt != null) {
			mIt.setPrecueingMix(this, pMix);
		}
	}

	public void setPrecueingRenderingON(boolean pRenderingON) {
		if(mIt != null) {
			mIt.setPrecueingRenderingON(this, pRenderingON);
		}
	}

	/**
	 * Drives the same server as setExternalAudioActive, so a false from either method stops it for
	 * both.
	 */
	public void setTimecodeActive(boolean pIsActive) {
		if(mTimecodeServer != null && mIt != null) {
			if (pIsActive) {
				mTimecodeServer.start();
			} else {
				mTimecodeServer.stop();
			}

			mIt.setTimecodeActive(this, pIsActive);
		}
	}

	/**
	 * Only mIt is told; the deck stored in the server at build time is left as it was.
	 */
	public void setTimecodeTargetDeck(int pTargetDeck) {
		if(mTimecodeServer != null && mIt != null) {
			mIt.setTimecodeTargetDeck(this, pTargetDeck);
		}
	}

	/**
	 * Like setTimecodeTargetDeck, this does not rebuild the server with the new vinyl type.
	 */
	public void setTimecodeVinylType(int pVinylType) {
		if(mTimecodeServer != null && mIt != null) {
			mIt.setTimecodeVinylType(this, pVinylType);
		}
	}

	/**
	 * The path goes to mIt unchanged; recording status reaches observers through
	 * onRecordingStatusChange, not from here.
	 */
	public void startRecord(String pPath) {
		if(mIt != null) {
			mIt.startRecord(pPath);
		}
	}

	public void stopRecord() {
		if(mIt != null) {
			mIt.stopRecord();
		}
	}
}
