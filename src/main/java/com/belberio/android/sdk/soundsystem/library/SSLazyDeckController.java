package com.belberio.android.sdk.soundsystem.library;

import android.os.Handler;

import com.belberio.android.sdk.soundsystem.library.event.SSPitchObserver;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ce controller est un controller "paresseux" qui envoi les updates de pitch sur les observers avec un delai
 */
public class SSLazyDeckController extends SSDefaultDeckController {

	/**
	 * Timer qui cadence la vérification des updates de pitch à émettre
	 */
    private Timer mTimer = null;
    /**
     * Timer Task nécessaire au fonctionnement du timer
     */
    private TimerTask mTimerTask = null;
	
    /**
     * Handler qui permet d'émettre les updates d'observers dans le thread principal.
     * On doit éviter au maximum d'accéder aux objets gérés par le Handler depuis un autre thread.
     */
    final Handler mHandler = new Handler();

    /**
     * Compteur qui sert à vérifier si l'on doit émettre une update de pitch sur les observers
     */
	private int mCurrentFrameInterval = 0;
	/**
	 * Valeur du dernier pitch qui a été transmis aux observers
	 */
	private float mLastDispatchPitch = 0.0f;
	/**
	 * Valeur du dernier pitch calculé. Transmis aux observers une fois l'intervalle de WAITING_FRAME_INTERVAL frames dépassé
	 */
	private float mNewPitchToDispatch = 0.0f;

	/**
	 * Constructeur principal, appel le constructeur parent
	 * @param controllerID 
	 */
	public SSLazyDeckController(int controllerID) {
		// startDisplayLink builds a fresh task for each timer it starts.
		super(controllerID);
	}
	
	
	
	/**
	 * Intervalle de mise à jour en frame, par frame égal à 16ms
	 */
	private static final int WAITING_FRAME_INTERVAL = 20;
	
	/**
	 * Only stores the pitch; observers are notified later by onTimerTick, and the first call
	 * starts the timer.
	 */
	@Override
	public void onPitchChanged(float newPitch) {
		//On enregistre le pitch calculé
		mNewPitchToDispatch = newPitch;
		//Si le timer est nul on le démarre
		if (mTimer==null) {
			startDisplayLink();
		}
	}
	
	/**
	 * Appelé chaque frame, le temps entre 2 frames est fonction du timer
	 */
	public void onTimerTick() {
		// With one tick every 16 ms, more than 20 ticks means a pitch is sent at most about every
		// 336 ms.
		mCurrentFrameInterval++;
		if (mCurrentFrameInterval > WAITING_FRAME_INTERVAL) {
			//On vérifie que la valeur du pitch à envoyer n'a pas était déjà envoyée 
			if (mLastDispatchPitch != mNewPitchToDispatch) {
				//On sauvegarde la valeur du pitch à envoyer
				mLastDispatchPitch = mNewPitchToDispatch;
				//On la transmet par l'appel à super
				mCurrentFrameInterval = 0;
				// The counter resets only when a new value is sent, so a changed pitch after a
				// quiet period is sent on the next tick.
				super.onPitchChanged(mNewPitchToDispatch);
			}
		}
	}
	
	@Override
	public void removePitchObserver(SSPitchObserver observer) {
		super.removePitchObserver(observer);
	}
	
	/**
	 * Démarre le timer
	 */
	public void startDisplayLink() {
		// A cancelled Timer or TimerTask cannot be reused, so new ones are created each start.
		mTimer = new Timer();
		mTimerTask = newTimerTask();
		mTimer.schedule(mTimerTask, 0, 16);
	}

	private TimerTask newTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				// Timer ticks run on a background thread, so each tick is posted to mHandler's
				// thread before touching pitch state.
				mHandler.post(new Runnable() {
					public void run() {
						onTimerTick();
					}
				});
			}
		};
	}
	
	/**
	 * Arrête le timer
	 */
	public void stopDisplayLink() {
	  if (mTimer != null) {
		  mTimer.cancel();
		  mTimer.purge();
	      mTimer = null;
	   }
	}
	
}
