package com.belberio.android.sdk.soundsystem.library;

import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;
import com.belberio.android.sdk.soundsystem.library.utils.SSPausePlayInertieListener;

import java.util.Timer;
import java.util.TimerTask;

public class SSTimerCycleSynchr {

	/**
	 * Timer qui s'occupe des intervals de vérification des rendering cycle du SoundSystem
	 */
    private volatile Timer mTimer;
    
    private SSPausePlayInertieListener mSSPausePlayInertieListener;
    
	/**
     * C'est la derniere valeur connue du rendering cycle
     */
   private int mLastSoundSystemRenderingCycleRef;
	

	/**
	 * Constructeur public
	 * @param ssPausePlayInertieListener Listener notifié de l'avancement des rendering cycles
	 * */
	public SSTimerCycleSynchr(SSPausePlayInertieListener ssPausePlayInertieListener) {
		
		super();
		this.mTimer = null;
		this.mSSPausePlayInertieListener = null;
		this.mSSPausePlayInertieListener = ssPausePlayInertieListener;
		this.mLastSoundSystemRenderingCycleRef = 0;
		
	}

	
	/**
	 * Boucle tant que le timer est actif et notifie le listener du nombre de rendering cycles écoulés
	 * (le compteur reboucle à 16384)
	 */
	private void loop() {
		// Kept across changes only within one loop call.
		int nbStep = 0;
		final Timer timer = mTimer;
		// Keeps spinning inside a single timer task until stop sets mTimer to null or start
		// replaces it, so later fixed-rate runs only start after that.
		while(timer != null && mTimer == timer) {
			int ss_renderingCycle = JNISoundSystemInterface.getRenderingCycleRef(); 
				if (ss_renderingCycle != mLastSoundSystemRenderingCycleRef) {
					if (mLastSoundSystemRenderingCycleRef > ss_renderingCycle) {
						// The counter wraps at 16384; for example last 16380 and current 4 gives 4
						// + 4 = 8 steps.
						nbStep = (16384 - mLastSoundSystemRenderingCycleRef) + ss_renderingCycle;
					}
					else {
						nbStep = ss_renderingCycle - mLastSoundSystemRenderingCycleRef;
					}
					mLastSoundSystemRenderingCycleRef = ss_renderingCycle;
					if (mSSPausePlayInertieListener != null) {
						mSSPausePlayInertieListener.onProgress(nbStep);			
					}
				}
		}
	}
		
	/**
	 * Demarre le timer
	 */
	public void start() {
		// Taking the current value first prevents the first report from counting all cycles since
		// startup.
		mLastSoundSystemRenderingCycleRef = JNISoundSystemInterface.getRenderingCycleRef(); 
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new TimerTask() {
			   public void run() {
				   loop();
			   }
			},0, 5);
	}
	
	/**
	 * Cancelling the timer does not stop a running task directly; the loop exits when it sees
	 * mTimer become null.
	 */
	public void stop() {
		if (this.mTimer != null) {
			this.mTimer.cancel();
			this.mTimer.purge();
			this.mTimer = null;
		}
	}
}
