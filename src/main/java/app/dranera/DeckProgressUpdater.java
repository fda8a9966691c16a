/*
 * Polls decks 0 and 1 about once a second through a Handler and broadcasts each playing deck's
 * position, plus a dranera start notice once playback enters the final startTimeMs of the track.
 * Track durations are cached per deck when the object is built and refreshed by the load-observer
 * callbacks. startTicking schedules the first tick, each run reposts itself, and stopTicking
 * removes the pending post.
 */
package app.dranera;

import android.content.Context;
import android.os.Handler;

import com.belberio.android.sdk.soundsystem.library.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.SSDefaultDeckController;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSLoadAudioItemObserver;
import com.renvoza.core.receivers.TimerObsReceiver;

/**
 * A 1-second ticker for decks 0 and 1. It broadcasts the play position and the point where dranera
 * should start.
 */
public class DeckProgressUpdater implements Runnable, SSLoadAudioItemObserver {
	/**
	 * Milliseconds per deck, indexed by deck identifier; 0.0 means unknown and turns off the start
	 * check for that deck.
	 */
	private double[] durations;
	private Handler handler;
	private Context context;
	private DraneraManager mixSettings;
	private SSDefaultDeckController[] decks;

	private int lastPosition;

	public DeckProgressUpdater(Context context) {
		// The no-argument Handler binds to the constructing thread's Looper, so ticks run on that
		// thread.
		handler = new Handler();
		this.context = context;

		decks = new SSDefaultDeckController[2];
		decks[0] = (SSDefaultDeckController) SSInterface.getInstance()
				.getDeckControllersForId(0).get(0);
		decks[0].addLoadAudioItemObserver(this);

		decks[1] = (SSDefaultDeckController) SSInterface.getInstance()
				.getDeckControllersForId(1).get(0);
		decks[1].addLoadAudioItemObserver(this);

		durations = new double[2];
		durations[0] = 0.0;
		durations[1] = 0.0;
		if (decks[0].getIsLoaded()) {
			durations[0] = decks[0]
					.getDurationMilliseconds();
		}
		if (decks[1].getIsLoaded()) {
			durations[1] = decks[1]
					.getDurationMilliseconds();
		}

		mixSettings = DraneraManager.getInstance(this.context);
	}

	/**
	 * Sends the current time of each playing deck every second and
	 * notifies when the dranera start time of the track is reached.
	 */
	@Override
	public void run() {
		for (int i = 0; i < 2; i++) {
			if (decks[i].getIsPlaying()) {
				lastPosition = decks[i].getCurrentTimeMilliseconds();
				TimerObsReceiver.sendUpdateTimeDeck(context, lastPosition, i);
				if (mixSettings.isDraneraStarted() && durations[i] != 0.0) {
					int startTimeMs = (int) mixSettings.getStartTimeMs();
					// With a duration of 180000 and startTimeMs of 10000, this fires once the
					// position reaches 170000, and on every later tick while the deck keeps
					// playing.
					if (lastPosition >= (durations[i] - startTimeMs)) {
						TimerObsReceiver.sendDraneraStart(context, startTimeMs,
								i);
					}
				}
			}
		}
		// Reposting here keeps the loop alive; it runs even when no deck is playing.
		handler.postDelayed(this, 1000);
	}

	@Override
	public void onTrackLoaded(SSDeckController deck, boolean isLoaded) {
		if (isLoaded && durations != null) {
			int deck_id = deck.getDeckIdentifier();
			// The deck identifier is used directly as an index, so it must be 0 or 1.
			durations[deck_id] = decks[deck_id].getDurationMilliseconds();
		}
	}

	@Override
	public void onTrackLoadFailed(SSDeckController deck) {
		if (durations != null) {
			int deck_id = deck.getDeckIdentifier();
			durations[deck_id] = 0.0;
		}
	}

	/**
	 * Stops the ticks
	 */
	public void stopTicking() {
		handler.removeCallbacks(this);
	}

	/**
	 * Starts the ticks
	 */
	public void startTicking() {
		handler.postDelayed(this, 1000);
	}

	@Override
	public void onTrackUnloaded(SSDeckController deck, boolean isUnloaded) {

	}

	@Override
	public void onTrackUnloading(SSDeckController deck, boolean isUnloading) {

	}

	@Override
	public void onTrackLoading(SSDeckController deck, boolean isUnloading) {

	}

}
