/*
 * Connects UI-side controllers to the native sound engine for two decks and a set of
 * turntable-level listeners. A single shared instance registers itself as the native callback
 * delegate when it is built. Deck controllers subscribe under deck id 0 or 1, and turntable
 * controllers go into one list. Native events come in through the delegate methods, and the deck
 * id picks which list of controllers is told, in subscription order; global events go to every
 * subscribed turntable. Outgoing setters read the deck id from the calling controller and pass the
 * value to the native layer, and a few also echo the change to listeners directly.
 */
package com.belberio.android.sdk.soundsystem.library;

import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;
import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterfaceDelegate;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemManualCorrectionError;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadAnalyseData;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * One object plays both roles: it receives native callbacks through the delegate interface, and it
 * serves the commands that controllers send after subscribe hands them a reference to it through
 * setIt.
 */
public class SSInterface implements
		JNISoundSystemInterfaceDelegate,
		SSInterfaceInterface {



	/**
	 * Created on the first getInstance call and cleared by release. The controller lists are
	 * static and sit outside the instance, so they persist after release until the next
	 * construction replaces them.
	 */
	private static SSInterface instance;


	/*
	 *  Controllers for Decks
	 */

	private static List<List<SSDefaultDeckController>> deckControllersList;
	/**
	 * Sits at index 0 of deckControllersList and holds every controller whose getDeckIdentifier
	 * returned 0 when it subscribed.
	 */
	private static List<SSDefaultDeckController> deckAControllers;
	/**
	 * Sits at index 1 of deckControllersList and holds every controller whose getDeckIdentifier
	 * returned 1 when it subscribed.
	 */
	private static List<SSDefaultDeckController> deckBControllers;


	/*
	 *  Controllers for Turntables
	 */

	private static List<SSTurntableInterface> turntableControllers;
	/**
	 * Cached count used by every turntable loop. It is updated only in subscribeTurntable and the constructor, so it
	 * must stay in step with turntableControllers.size() if entries are ever added or removed
	 * elsewhere.
	 */
	private static int turntableControllersListSize;


	/*
	 * Initializer
	 */

	private SSInterface () {


		// Deck arrays creation
		deckControllersList = new ArrayList<List<SSDefaultDeckController>>();

		// Two fresh lists are built each time the constructor runs, so any deck subscriptions made
		// through an earlier instance are dropped here.
		deckAControllers = new ArrayList<SSDefaultDeckController>();
		deckBControllers = new ArrayList<SSDefaultDeckController>();

		// The explicit indexes make each list's position equal its deck id, and
		// getDeckControllersForId relies on that: id 0 maps to deck A and id 1 to deck B.
		deckControllersList.add(0, deckAControllers);
		deckControllersList.add(1, deckBControllers);

		// Creating a new list resets turntable subscriptions, and turntableControllersListSize
		// is reset with it.
		turntableControllers = new ArrayList<SSTurntableInterface>();
		turntableControllersListSize = 0;

		// Registration comes last, so by the time native callbacks can reach this object, every
		// list they walk already exists.
		JNISoundSystemInterface.setDelegate(this);
	}

	

	/*
	 * Singleton stuff
	 */

	public static SSInterface getInstance() {
		// The first call builds the instance, which also registers it with the native layer. Every
		// later call returns that same object until release clears it.
		if (instance == null)
			instance = new SSInterface();

		return instance;
	}

	/**
	 * Only the cached reference is dropped. The native delegate and the static lists stay as they
	 * are until the next getInstance builds a new object, which registers itself again and
	 * replaces the lists.
	 */
	public static void release() {
		instance = null;
	}


	/*
	 * Controllers Getters
	 */
	public List<SSDefaultDeckController> getDeckControllersForId (int i) {
		// Returns the live inner list, not a copy. Any id other than 0 or 1 makes ArrayList.get
		// throw IndexOutOfBoundsException, so every per-deck callback below depends on the native
		// side sending 0 or 1. For example, deckId 1 yields deckBControllers.
		return deckControllersList.get(i);
	}
	/**
	 * Returns the backing list itself. An entry added through it directly would not be counted in
	 * turntableControllersListSize, so it would get no turntable callbacks.
	 */
	public List<SSTurntableInterface> getTurntableControllers () { return turntableControllers; }

	/*
	 * Controllers subscription methods
	 */
	
	public void subscribeController(SSDefaultDeckController controller) {			
		// The deck id is read once, at subscribe time. A controller whose id is neither 0 nor 1
		// goes into no list but still receives setIt(this), so it can send commands yet gets no
		// deck callbacks. Subscribing the same controller twice adds it twice, and it is then told
		// each event twice.
		if (controller.getDeckIdentifier() == 0) {
			deckAControllers.add(controller);
		} else if (controller.getDeckIdentifier() == 1){
			deckBControllers.add(controller);
		}
		
		// Runs whether or not the controller was added to a list, and gives the controller its
		// reference to this instance.
		controller.setIt(this);
	}

	/**
	 * The list is chosen by the id the controller reports now. That id must match the one it had
	 * when it subscribed, or the entry stays where it was. List.remove drops only the first copy
	 * of a controller that was subscribed twice.
	 */
	public void unsubscribeController(SSDefaultDeckController controller) {		
		if (controller.getDeckIdentifier() == 0) {
			deckAControllers.remove(controller);
		} else if (controller.getDeckIdentifier() == 1){
			deckBControllers.remove(controller);
		}
		
		// The reference is cleared even when nothing was removed, for example for a controller
		// that was never subscribed.
		controller.setIt(null);
	}

	/**
	 * There is no matching removal method for turntables. The list and its cached count therefore
	 * only grow until the constructor resets both. Duplicate subscriptions are kept, and each copy
	 * is notified.
	 */
	public void subscribeTurntable (SSTurntableInterface turntableController) {
		turntableControllers.add(turntableController);
		turntableControllersListSize = turntableControllers.size();
		turntableController.setIt(this);
	}


	/*
	 * Delegate DECK callback methods
	 */

	@Override
	public void onCuePressChanged(int deckId, int cueIndex) {
		// Every per-deck callback follows this pattern: pick the list by deckId, capture its size
		// once, then call each controller in subscription order. Because the size is captured
		// first, a controller that unsubscribes itself during the callback shortens the list under
		// the loop, and a later get then throws.
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onCuePressChanged(cueIndex);
		}
	}

	/**
	 * Only the cue index comes with this event. No position value is delivered, and only the
	 * controllers of the given deck are told.
	 */
	@Override
	public void onCuePointForCueIndexChanged(int deckId, int cueIndex) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);

		int size = controllersList.size();

		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onCuePointForCueIndexChanged(cueIndex);
		}
	}

	/**
	 * Passes the double-flip state of the deck named by deckId. Controllers on the other deck
	 * receive nothing.
	 */
	@Override
	public void onDoubleflipActiveChanged(int deckId, boolean doubleflipState) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onDoubleflipActiveChanged(doubleflipState);
		}
	}

	/**
	 * Carries no value. Each controller on the deck only learns that the end was reached, and an
	 * empty list makes this a no-op.
	 */
	@Override
	public void onEndOfMusic(int deckId) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onEndOfMusic();
		}
	}

	/**
	 * The loop-in point arrives as a double and is handed on unchanged, with no range check
	 * against track length.
	 */
	@Override
	public void onLoopInChanged(int deckId, double loopIn) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onLoopInChanged(loopIn);
		}
	}

	/**
	 * The boolean named btestLoop is the new loop-active state, and it is handed to each
	 * controller of the deck.
	 */
	@Override
	public void onLoopActiveChanged(int deckId, boolean btestLoop) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onLoopActiveChanged(btestLoop);
		}
	}

	/**
	 * Same relay as onLoopInChanged, for the loop-out point. The two values arrive as separate
	 * events, so a controller may see one updated before the other.
	 */
	@Override
	public void onLoopOutChanged(int deckId, double loopOut) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onLoopOutChanged(loopOut);
		}
	}

	/**
	 * The integer mode is passed on as it stands, with no range check.
	 */
	@Override
	public void onCueJumpModeChanged(int deckId, int mode) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onCueJumpModeChanged(mode);
		}
	}

	/**
	 * The roll-in beat position is relayed unchanged. The matching roll-out value comes through
	 * the next callback.
	 */
	@Override
	public void onRollInChanged(int deckId, double beat) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onRollInChanged(beat);
		}
	}

	/**
	 * Relays the roll-out beat position to the deck's controllers in subscription order.
	 */
	@Override
	public void onRollOutChanged(int deckId, double beat) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onRollOutChanged(beat);
		}
	}

	/**
	 * The loop jump mode integer goes unchanged to each controller of the deck.
	 */
	@Override
	public void onLoopJumpModeChanged(int deckId, int mode) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onLoopJumpModeChanged(mode);
		}
	}

	/**
	 * The boolean named doFirstRoll is the value each controller receives as the new roll-active
	 * state.
	 */
	@Override
	public void onRollActiveChanged(int deckId, boolean doFirstRoll) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onRollActiveChanged(doFirstRoll);
		}
	}

	/**
	 * Unlike most deck callbacks here, the status comes before the deck id. The types differ, so
	 * swapping the two while editing would not compile.
	 */
	@Override
	public void onPlayingStatusChange(boolean status, int deckId) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onPlayingStatusChange(status);
		}
	}

	/**
	 * Loading, loaded, unloading and unloaded each pass on their boolean as it stands. The order
	 * in which they fire is set by the native side, and this method keeps no record of load state.
	 */
	@Override
	public void onTrackLoaded(int deckId, boolean b) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onTrackLoaded(b); 
		}
	}

	/**
	 * Relays the unloaded flag to the deck's controllers. No list here is cleared or reset when a
	 * track unloads.
	 */
	@Override
	public void onTrackUnloaded(int deckId, boolean b) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onTrackUnloaded(b);
		}
	}

	/**
	 * Unloading flag for the deck, relayed in subscription order.
	 */
	@Override
	public void onTrackUnloading(int deckId, boolean b) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onTrackUnloading(b);
		}
	}

	/**
	 * Loading flag for the deck, passed to each controller before any loaded event arrives from
	 * native code.
	 */
	@Override
	public void onTrackLoading(int deckId, boolean b) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onTrackLoading(b);
		}
	}

	/**
	 * A cross-deck event: every controller on deck A receives the array first, then every
	 * controller on deck B. Java passes the same array object to all of them, so a controller that
	 * writes into it changes what later controllers see.
	 */
	@Override
	public void onContinuousSynchronisationMatriceChanged(boolean[] matrice, int i) {
		
		int ASize = deckAControllers.size();
		int BSize = deckBControllers.size();
		
		for (int a = 0; a < ASize ; a++) {
			deckAControllers.get(a).onContinuousSynchronisationMatriceChanged(matrice);
		}
		
		for (int b = 0; b < BSize ; b++) {
			deckBControllers.get(b).onContinuousSynchronisationMatriceChanged(matrice);
		}
	}

	/**
	 * A turntable-level event. The loop bound is the cached count rather than size(), so it
	 * reaches exactly the turntables added through subscribeTurntable.
	 */
	@Override
	public void onTimecodeStateChanged(boolean timecodeState) {
		
		for (int i = 0; i < turntableControllersListSize ; i++) {
			turntableControllers.get(i).onTimecodeStateChanged(timecodeState);
		}
	}

	/**
	 * Only the number of subscribers on the deck is used here; no controller method is called. For
	 * example, two controllers on deck 1 produce two identical native calls, and zero controllers
	 * produce none.
	 */
	@Override
	public void onAnalyseBeatSequenceOffsetChanged(int deckId, char beatSequenceOffset) {
		int size = getDeckControllersForId(deckId).size();

		// Pushes the offset back to the native side once per subscribed controller
		for (int i = 0; i < size ; i++) {
			JNISoundSystemInterface.setAnalyseBeatSequenceOffset(deckId, beatSequenceOffset);
		}
	}

	/**
	 * The beat grid array is shared by reference among all of the deck's controllers, not copied
	 * for each one.
	 */
	@Override
	public void onBeatGridMatriceDidChanged(int deckId, int[] matrice) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onBeatGridMatriceDidChanged(matrice);
		}
	}

	/**
	 * The beat grid status flag goes only to controllers of the given deck.
	 */
	@Override
	public void onBeatGridStatusDidChanged(int deckId, boolean beatGridStatus) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onBeatGridStatusDidChanged(beatGridStatus);
		}
	}

	/**
	 * The volume fader value for one deck. The crossfader is handled separately through
	 * setCrossFader and the turntable list.
	 */
	@Override
	public void onFaderChanged(int deckId, float fader) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onFaderChanged(fader);
		}
	}

	/**
	 * The flanger on/off state, relayed per deck. The speed, delay, depth and dry/wet callbacks
	 * near it each carry a single float and follow the same path.
	 */
	@Override
	public void onFlangerActiveChanged(int deckId, boolean flangerActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onFlangerActiveChanged(flangerActive);
		}
	}

	/**
	 * The flanger delay float is relayed unchanged and not clamped.
	 */
	@Override
	public void onFlangerDelayChanged(int deckId, float flangerDelay) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onFlangerDelayChanged(flangerDelay);
		}
	}

	/**
	 * The flanger depth float goes to each controller of the deck in order.
	 */
	@Override
	public void onFlangerDepthChanged(int deckId, float flangerDepth) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onFlangerDepthChanged(flangerDepth);
		}
	}

	/**
	 * The flanger dry/wet mix goes to the deck's controllers exactly as it was received.
	 */
	@Override
	public void onFlangerDryWetChanged(int deckId, float flangerDryWet) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onFlangerDryWetChanged(flangerDryWet);
		}
	}

	/**
	 * The flanger speed float for the deck is relayed without conversion.
	 */
	@Override
	public void onFlangerSpeedChanged(int deckId, float flangerSpeed) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onFlangerSpeedChanged(flangerSpeed);
		}
	}

	/**
	 * The absorb effect on/off state for the deck, handed to every controller subscribed to it.
	 */
	@Override
	public void onAbsorbActiveChanged(int deckId, boolean absorbActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onAbsorbActiveChanged(absorbActive);
		}
	}

	/**
	 * The absorb low/high frequency float, forwarded as received.
	 */
	@Override
	public void onAbsorbLHFreqChanged(int deckId, float freq) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onAbsorbLHFreqChanged(freq);
		}
	}

	/**
	 * The bliss effect active flag for the deck.
	 */
	@Override
	public void onBlissActiveChanged(int deckId, boolean blissActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onBlissActiveChanged(blissActive);
		}
	}

	/**
	 * The bliss frequency arrives and leaves as a float, with no change in unit.
	 */
	@Override
	public void onBlissFrequencyChanged(int deckId, float freq) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onBlissFrequencyChanged(freq);
		}
	}

	/**
	 * The bliss gain goes to the deck's controllers in subscription order.
	 */
	@Override
	public void onBlissGainChanged(int deckId, float gain) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onBlissGainChanged(gain);
		}
	}

	/**
	 * The echo gain for one deck. The echo active, dry/wet and out-active states come through
	 * their own callbacks further down.
	 */
	@Override
	public void onEchoGainChanged(int deckId, float echoGain) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onEchoGainChanged(echoGain);
		}
	}

	/**
	 * High, medium and low EQ gains arrive as separate events. A change to one band reaches only
	 * that band's handler on each controller.
	 */
	@Override
	public void onEqHighGainChanged(int deckId, float eqHigh) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onEqHighGainChanged(eqHigh);
		}
	}

	/**
	 * Low-band EQ gain for the deck, relayed unchanged.
	 */
	@Override
	public void onEqLowGainChanged(int deckId, float eqLow) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onEqLowGainChanged(eqLow);
		}
	}

	/**
	 * Medium-band EQ gain for the deck, relayed unchanged.
	 */
	@Override
	public void onEqMedGainChanged(int deckId, float eqMed) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onEqMedGainChanged(eqMed);
		}

	}

	/**
	 * The deck gain, which is separate from the fader value relayed in onFaderChanged.
	 */
	@Override
	public void onGainChanged(int deckId, float gain) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onGainChanged(gain);
		}

	}

	/**
	 * The gate on/off state for the given deck.
	 */
	@Override
	public void onGateActiveChanged(int deckId, boolean gateActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onGateActiveChanged(gateActive);
		}
	}

	/**
	 * The gate fade duration float is passed through without a unit change.
	 */
	@Override
	public void onGateFadeDurationChanged(int deckId, float gateFade) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onGateFadeDurationChanged(gateFade);
		}

	}

	/**
	 * The gate interval value goes to every controller on the deck.
	 */
	@Override
	public void onGateIntervalMuxChanged(int deckId, float gateInterval) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onGateIntervalMuxChanged(gateInterval);
		}

	}

	/**
	 * The inertia factor for the deck. The matching setter setInertiaFactor sends the value the
	 * other way without echoing it.
	 */
	@Override
	public void onInertiaFactorChanged(int deckId, float inertiaFactor) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onInertiaFactorChanged(inertiaFactor);
		}

	}

	/**
	 * The mute-source flag for one deck, relayed to its controllers.
	 */
	@Override
	public void onMuteSourceActiveChanged(int deckId, boolean muteActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onMuteSourceActiveChanged(muteActive);
		}

	}

	/**
	 * The overloop active flag; its gain and beat count come through the two callbacks that
	 * follow.
	 */
	@Override
	public void onOverloopActiveChanged(int deckId, boolean overloopActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onOverloopActiveChanged(overloopActive);
		}

	}

	/**
	 * The overloop gain float for the deck, forwarded as is.
	 */
	@Override
	public void onOverloopGainChanged(int deckId, float overloopGain) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onOverloopGainChanged(overloopGain);
		}

	}

	/**
	 * The overloop beat count is an int here, unlike the float parameters around it, and is passed
	 * on unchanged.
	 */
	@Override
	public void onOverloopNumberOfBeatChanged(int deckId, int overloopNB) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onOverloopNumberOfBeatChanged(overloopNB);
		}

	}

	/**
	 * The phaser on/off state for the given deck.
	 */
	@Override
	public void onPhaserActiveChanged(int deckId, boolean phaserActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onPhaserActiveChanged(phaserActive);
		}

	}

	/**
	 * The phaser dry/wet float goes to each controller of the deck.
	 */
	@Override
	public void onPhaserDryWetChanged(int deckId, float phaserDryWet) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onPhaserDryWetChanged(phaserDryWet);
		}

	}

	/**
	 * The phaser frequency arrives as a float and is relayed without conversion.
	 */
	@Override
	public void onPhaserFrequencyChanged(int deckId, float phaserFreq) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onPhaserFrequencyChanged(phaserFreq);
		}

	}

	/**
	 * The pitch value for one deck. The pitch mode has its own callback, onPitchModeChanged.
	 */
	@Override
	public void onPitchChanged(int deckId, float pitch) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onPitchChanged(pitch);
		}

	}

	/**
	 * The quick start factor for the deck, relayed unchanged.
	 */
	@Override
	public void onQuickStartFactorChanged(int deckId, float qsFactor) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onQuickStartFactorChanged(qsFactor);
		}

	}

	/**
	 * The resonator active flag, relayed per deck.
	 */
	@Override
	public void onResonatorActiveChanged(int deckId, boolean resonatorActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onResonatorActiveChanged(resonatorActive);
		}

	}

	/**
	 * The float received here is passed unchanged to onResonatorDelayMSChanged on each controller.
	 */
	@Override
	public void onResonatorDelayMSChanged(int deckId, float resonatorFreq) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onResonatorDelayMSChanged(resonatorFreq);
		}

	}

	/**
	 * The resonator dry/wet mix, sent to the deck's controllers in order.
	 */
	@Override
	public void onResonatorDryWetChanged(int deckId, float resonatorDryWet) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onResonatorDryWetChanged(resonatorDryWet);
		}

	}

	/**
	 * The reverse playback flag for the deck.
	 */
	@Override
	public void onReverseActiveChanged(int deckId, boolean reverseActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onReverseActiveChanged(reverseActive);
		}

	}

	/**
	 * The scratch active flag. The scratch mode is not relayed from native code here;
	 * setScratchMode echoes it locally instead.
	 */
	@Override
	public void onScratchActiveChanged(int deckId, boolean scratchActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onScratchActiveChanged(scratchActive);
		}

	}

	/**
	 * The reverberation on/off state for one deck; its dry/wet and RVT values come through the
	 * next two callbacks.
	 */
	@Override
	public void onSchroderReverberationActiveChanged(int deckId, boolean reverberationActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onSchroderReverberationActiveChanged(reverberationActive);
		}

	}

	/**
	 * The reverberation dry/wet float, forwarded unchanged.
	 */
	@Override
	public void onSchroderReverberationDryWetChanged(int deckId, float reverberationDryWet) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onSchroderReverberationDryWetChanged(reverberationDryWet);
		}

	}

	/**
	 * The reverberation RVT float, passed to each controller of the deck.
	 */
	@Override
	public void onSchroderReverberationRVTChanged(int deckId, float reverberationRVT) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onSchroderReverberationRVTChanged(reverberationRVT);
		}

	}

	/**
	 * The scratch smoothness factor for the deck, relayed as received.
	 */
	@Override
	public void onScratchSmoothnessFactorChanged(int deckId, float scratchSmoothness) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onScratchSmoothnessFactorChanged(scratchSmoothness);
		}

	}

	/**
	 * The CvTK filter active flag for the deck.
	 */
	@Override
	public void onCvTKFilterActiveChanged(int deckId, boolean cvTKActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onCvTKFilterActiveChanged(cvTKActive);
		}

	}

	/**
	 * The CvTK filter Q value goes to the deck's controllers unchanged.
	 */
	@Override
	public void onCvTKFilterQChanged(int deckId, float cvTKQ) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onCvTKFilterQChanged(cvTKQ);
		}

	}

	/**
	 * No coordinates come with this event. Controllers learn only that X and Y changed for this
	 * deck.
	 */
	@Override
	public void onCvTKFilterXandYChanged(int deckId) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onCvTKFilterXandYChanged();
		}

	}

	/**
	 * The DvTK filter active flag, relayed per deck.
	 */
	@Override
	public void onDvTKFilterActiveChanged(int deckId, boolean dvTKActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onDvTKFilterActiveChanged(dvTKActive);
		}

	}

	/**
	 * The DvTK filter Q float for the deck.
	 */
	@Override
	public void onDvTKFilterQChanged(int deckId, float dtQ) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onDvTKFilterQChanged(dtQ);
		}

	}

	/**
	 * As with the CvTK version, only the fact of an X and Y change is relayed; no values travel.
	 */
	@Override
	public void onDvTKFilterXandYChanged(int deckId) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onDvTKFilterXandYChanged();
		}

	}

	/**
	 * The echo active flag for the deck.
	 */
	@Override
	public void onEchoActiveChanged(int deckId, boolean echoActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onEchoActiveChanged(echoActive);
		}

	}

	/**
	 * The echo dry/wet value, forwarded unchanged.
	 */
	@Override
	public void onEchoDryWetChanged(int deckId, float echoDW) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onEchoDryWetChanged(echoDW);
		}

	}

	/**
	 * The echo-out flag is relayed separately from the echo active flag, so each controller sees
	 * two distinct events.
	 */
	@Override
	public void onEchoOutActiveChanged(int deckId, boolean echoOutActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onEchoOutActiveChanged(echoOutActive);
		}

	}

	/**
	 * The pitch mode integer for the deck, relayed without a range check.
	 */
	@Override
	public void onPitchModeChanged(int deckId, int pitchMode) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onPitchModeChanged(pitchMode);
		}
	}


	/**
	 * Marks the start of a computation on the deck and carries no data. Results come later through
	 * onComputationComplete.
	 */
	@Override
	public void onComputationStarted(int deckId) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onComputationStarted();
		}
	}

	/**
	 * The BPM and the beat list are fetched once, before the loop. Every controller on the deck
	 * therefore receives the same values, and the native side is asked once however many
	 * subscribers there are. Both queries still run when the deck has no subscribers.
	 */
	@Override
	public void onComputationComplete(int deckId) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);

		float new_bpm = JNISoundSystemInterface.getBPM(deckId);
		float[] beat_array = JNISoundSystemInterface.getBeatList(deckId);
		
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onComputationCompleted(new_bpm, beat_array);
		}
	}

	/**
	 * The absorb auto-sequence flag for the deck.
	 */
	@Override
	public void onAbsorbAutoSequenceActiveChanged(int deckId, boolean autoSeqActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onAbsorbAutoSequenceActiveChanged(autoSeqActive);
		}
	}

	/**
	 * The deck brake-in active flag. The turntable-wide brake durations are set through
	 * setTurntableBrakeInDuration and setTurntableBrakeOutDuration instead.
	 */
	@Override
	public void onBrakeInActiveChanged(int deckId, boolean brakeInActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onBrakeInActiveChanged(brakeInActive);
		}
	}

	/**
	 * The brake-in duration for one deck, relayed unchanged.
	 */
	@Override
	public void onBrakeInDurationChanged(int deckId, float brakeInDuration) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onBrakeInDurationChanged(brakeInDuration);
		}
	}

	/**
	 * The brake-out active flag for the deck.
	 */
	@Override
	public void onBrakeOutActiveChanged(int deckId, boolean brakeOutActive) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onBrakeOutActiveChanged(brakeOutActive);
		}
	}

	/**
	 * The brake-out duration for the deck, relayed in subscription order.
	 */
	@Override
	public void onBrakeOutDurationChanged(int deckId, float brakeOutDuration) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();
			
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onBrakeOutDurationChanged(brakeOutDuration);
		}
		
	}

	/**
	 * Reports a failed tap during manual analysis correction for the given deck.
	 */
	@Override
	public void onManualAnalyzeCorrectorTapFailed(
			int deckId,
			int errorCode) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
			
		int size = controllersList.size();

		// The raw code is converted once, before the loop, so all controllers share one error
		// object. The conversion also runs when the deck has no subscribers.
		SoundSystemManualCorrectionError error = SoundSystemManualCorrectionError.toSoundSystemManualCorrectionError(errorCode);
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onManualAnalyzeCorrectorTapFailed(error);
		}
	}

    /**
     * A global event with no deck id, so it goes to every subscribed turntable rather than to deck
     * controllers.
     */
    @Override
    public void onExternalAudioStateChanged(boolean state) {
        for (int i = 0; i < turntableControllersListSize ; i++) {
            turntableControllers.get(i).onExternalAudioStateChanged(state);
        }
    }


	/*
	 * Sampler callback methods
	 */

	@Override
	public void onSamplerCrossfaderAttached (int sourceIdentifier) {
		// Sampler events carry a source identifier rather than a deck id. They skip the deck lists
		// entirely and go to every turntable.
		for (int i = 0; i < turntableControllersListSize ; i++) {
			turntableControllers.get(i).onSamplerCrossfaderAttached(sourceIdentifier);
		}
	};


	/**
	 * The detach counterpart of onSamplerCrossfaderAttached, passing on the same kind of source
	 * identifier.
	 */
	@Override
	public void onSamplerCrossfaderDetached (int sourceIdentifier) {
		for (int i = 0; i < turntableControllersListSize ; i++) {
			turntableControllers.get(i).onSamplerCrossfaderDetached(sourceIdentifier);
		}
	};


	/**
	 * Passes both the source identifier and the fader value to each turntable, in that order.
	 */
	@Override
	public void onSamplerFaderChanged (int sourceIdentifier, float fader) {
		for (int i = 0; i < turntableControllersListSize ; i++) {
			turntableControllers.get(i).onSamplerFaderChanged(sourceIdentifier, fader);
		}
	};


	/**
	 * Sampler preparation results carry no data and go to all turntables. Only one of succeeded or
	 * failed is expected per preparation, but nothing here enforces that.
	 */
	@Override
	public void onSamplerPreparationSucceeded () {
		for (int i = 0; i < turntableControllersListSize ; i++) {
			turntableControllers.get(i).onSamplerPreparationSucceeded();
		}
	};


	/**
	 * The failure counterpart of onSamplerPreparationSucceeded, also sent to every turntable.
	 */
	@Override
	public void onSamplerPreparationFailed () {
		for (int i = 0; i < turntableControllersListSize ; i++) {
			turntableControllers.get(i).onSamplerPreparationFailed();
		}
	};


	/*
	 * Turntable Callbacks
	 */

	@Override
	public void onPrecueingRenderingONChanged(boolean precueingRenderingON) {
		// The precueing rendering switch is global, so it goes to turntables only.
		for (int i = 0; i < turntableControllersListSize ; i++) {
			turntableControllers.get(i).onPrecueingRenderingONChanged(precueingRenderingON);
		}
	}

	/**
	 * Precueing activity is per deck and reaches deck controllers as onDeckPrecueingActiveChanged,
	 * while the precueing mix and gain below are global and go to turntables.
	 */
	@Override
	public void onPrecueingActiveChanged(int deckId, boolean active) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);

		int size = controllersList.size();

		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onDeckPrecueingActiveChanged(active);
		}
	}

	/**
	 * The global precueing mix, relayed to every turntable up to the cached count.
	 */
	@Override
	public void onPrecueingMixChanged(float precueingMix) {
		for (int i = 0; i < turntableControllersListSize ; i++) {
			turntableControllers.get(i).onPrecueingMixChanged(precueingMix);
		}
	}

	/**
	 * The global precueing gain, relayed the same way as the mix.
	 */
	@Override
	public void onPrecueingGainChanged(float precueingGain) {
		for (int i = 0; i < turntableControllersListSize ; i++) {
			turntableControllers.get(i).onPrecueingGainChanged(precueingGain);
		}
	}

	/**
	 * Signals that extraction finished for the deck and carries no payload.
	 */
	@Override
	public void onAllDataExtracted(int deckId) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);

		int size = controllersList.size();

		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onAllDataExtracted();
		}
	}


	/*
	 * Timecode methods
	 */

	public void setTimecodeTargetDeck(SSTurntableInterface target, int deck) {
		// Only the deck number reaches native code. The turntable argument plays no part in the
		// call.
		JNISoundSystemInterface.setTimecodeTargetDeck(deck);
	};

	public void setTimecodeActive(SSTurntableInterface target,boolean active) {
		// A single global flag is sent. The target parameter is not passed on, and no listener is
		// notified from here.
		JNISoundSystemInterface.setTimecodeActive(active);
	};


	/**
	 * The deck and the vinyl type are passed to native code in its order. The target argument is ignored.
	 */
	public void enableTimecode(SSTurntableInterface target,  int vinylType, int targetDeck) {
		JNISoundSystemInterface.enableTimecode(targetDeck, vinylType);
	};

	
	public void disableTimecode(SSTurntableInterface target) {
		// No argument reaches native code, so timecode is turned off globally, not per turntable.
		JNISoundSystemInterface.disableTimecode();
	};

	/**
	 * The cue mode integer for the deck. The matching setter, setCueMode, also sends a cue index
	 * that this callback does not deliver.
	 */
	@Override
	public void onCueModeChanged(int deckId, int cueMode) {
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onCueModeChanged(cueMode);
		}
	}


	/*
	 * Deck's setter
	 */

	public void cancelManualAnalyzeCorrection(SSDeckController deckController) {
		
		// The deck is known only through the controller's id, so the controller need not be
		// subscribed for the call to reach native code. An id outside 0 and 1 is passed through as
		// it stands.
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.cancelManualAnalyzeCorrection(deckId);
	}

	/**
	 * The positions array is handed to native code by reference, together with a single position
	 * and a state flag, all under the controller's deck id.
	 */
	public void setManualAnalyzeCorrectionWithPositions(SSDeckController deckController, double[] positions, double position, boolean state) {

		int deckId = deckController.getDeckIdentifier();

		JNISoundSystemInterface.setManualAnalyzeCorrectionWithPositions(deckId, positions, position, state);
	}


	/**
	 * The preload analysis data object goes to native code unchanged for the controller's deck.
	 */
	public void setupResultsAnalyseWithPreloadAnalyseData(SSDeckController deckController, SoundSystemPreloadAnalyseData analyseData) {

		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setupResultsAnalyseWithPreloadAnalyseData(deckId, analyseData);
	}

	/**
	 * Registers a single tap for manual analysis correction. Failures come back through
	 * onManualAnalyzeCorrectorTapFailed.
	 */
	public void manualAnalyzeCorrectionTapped(SSDeckController deckController) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.manualAnalyzeCorrectionTapped(deckId);
	}

	/**
	 * Removes the cue at cueIndex on the controller's deck. No listener is notified from here.
	 */
	public void removeCuePointForCueIndex(SSDeckController deckController, int cueIndex) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.removeCuePointForCueIndex(deckId, cueIndex);
	}

	/**
	 * The deck-side counterpart of onAbsorbActiveChanged. The value goes out without a local echo.
	 */
	public void setAbsorbActive(SSDeckController deckController, boolean active) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setAbsorbActive(deckId, active);
	}
	
	/**
	 * Sends the absorb frequency for the controller's deck to native code.
	 */
	public void setAbsorbLHFreq(SSDeckController deckController, float freq) {
		

		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setAbsorbLHFreq(deckId, freq);
	}
	

	/**
	 * Sends the absorb auto-sequence flag for the deck to native code.
	 */
	public void setAbsorbAutoSequenceActive(SSDeckController deckController, boolean active) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setAbsorbAutoSequenceActive(deckId, active);
	}
	
	/**
	 * Switches the beat grid on or off for the controller's deck.
	 */
	public void setBeatGridActive(SSDeckController deckController, boolean active) {
		

		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setBeatGridActive(deckId, active);
	}
	
	/**
	 * The int array goes to native code by reference, unchanged.
	 */
	public void setBeatGridMatrice(SSDeckController deckController, int[] beatGridMatrice) {
		

		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setBeatGridMatrice(deckId, beatGridMatrice);
	}
	
	/**
	 * Takes both a new position and a cue index. The setter that follows sends only an int
	 * position, with no index.
	 */
	public void setCuePositionForCueIndex(SSDeckController deckController, double newPosition, int cueIndex) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setCuePositionForCueIndex(deckId, newPosition, cueIndex);
	}
	
	/**
	 * Only the deck id and an int position reach native code; no cue index is given.
	 */
	public void setCuePointForCueIndex(SSDeckController deckController,int position) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setCuePointForCueIndex(deckId, position);
	}
	
	/**
	 * Passes press state and cue index together. Any resulting change comes back through
	 * onCuePressChanged with the index only.
	 */
	public void setCuePress(SSDeckController deckController,boolean state, int cueIndex) {

		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setCuePress(deckId,state, cueIndex);
	}
	
	/**
	 * Echo on/off for the controller's deck, sent without a local echo to listeners.
	 */
	public void setEchoActive(SSDeckController deckController,boolean state) {

		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setEchoActive(deckId,state);
	}

	/**
	 * Echo-out is a separate native switch from echo active.
	 */
	public void setEchoOutActive(SSDeckController deckController,boolean state) {

		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setEchoOutActive(deckId,state);
	}

	/**
	 * A global switch: only the state reaches native code, and the controller argument is not
	 * passed on.
	 */
	public void setExternalAudioActive(SSTurntableInterface controller ,boolean state) {

		JNISoundSystemInterface.setExternalAudioActive(state);
	}
	
	/**
	 * The read position travels as a float here, while loop and roll positions use doubles.
	 */
	public void setReadPosition(SSDeckController deckController,float position) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setReadPosition(deckId,position);
	}
	
	/**
	 * Sends the mode together with a cue index, and the deck id first.
	 */
	public void setCueMode(SSDeckController deckController,int mode, int cueIndex) {

		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setCueMode(deckId,mode, cueIndex);
	}
	
	/**
	 * Double-flip on/off for the controller's deck.
	 */
	public void setDoubleFlipActive(SSDeckController deckController,boolean state) {
	
		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setDoubleFlipActive(deckId,state);
	}
	
	/**
	 * Reverberation on/off for the deck; its dry/wet and RVT values have their own setters below.
	 */
	public void setSchroderReverberationActive(SSDeckController deckController,boolean state) {
		

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setSchroderReverberationActive(deckId,state);
	}
	
	/**
	 * The reverberation dry/wet value for the deck, forwarded unchanged.
	 */
	public void setSchroderReverberationDryWet(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setSchroderReverberationDryWet(deckId,val);
	}
	
	/**
	 * The reverberation RVT value for the deck, forwarded unchanged.
	 */
	public void setSchroderReverberationRVT(SSDeckController deckController, float val) {
	
		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setSchroderReverberationRVT(deckId,val);

	}
	
	/**
	 * The echo dry/wet value for the deck.
	 */
	public void setEchoDryWet(SSDeckController deckController,float val) {
		

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setEchoDryWet(deckId,val);

	}
	
	/**
	 * DvTK filter on/off for the controller's deck.
	 */
	public void setDvTKFilterActive(SSDeckController deckController,boolean state) {

		int deckId = deckController.getDeckIdentifier();

		JNISoundSystemInterface.setDvTKFilterActive(deckId,state);

	}
	
	/**
	 * The DvTK filter Q value for the deck.
	 */
	public void setDvTKFilterQ(SSDeckController deckController,float q) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setDvTKFilterQ(deckId,q);
	}
	
	/**
	 * X and Y are sent together in one call, while the matching callback reports their change with
	 * no values.
	 */
	public void setDvTKFilterXandY(SSDeckController deckController,float x, float y) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setDvTKFilterXandY(deckId,x,y);
	}
	
	/**
	 * CvTK filter on/off for the deck.
	 */
	public void setCvTKFilterActive(SSDeckController deckController,boolean state) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setCvTKFilterActive(deckId,state);
	}
	
	/**
	 * The CvTK filter Q value for the deck.
	 */
	public void setCvTKFilterQ(SSDeckController deckController,float q) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setCvTKFilterQ(deckId,q);
	}
	
	/**
	 * Sends both CvTK coordinates at once for the controller's deck.
	 */
	public void setCvTKFilterXandY(SSDeckController deckController,float x, float y) {
		

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setCvTKFilterXandY(deckId,x,y);
	}
	
	/**
	 * The scratch smoothness factor for the deck.
	 */
	public void setScratchSmoothnessFactor(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setScratchSmoothnessFactor(deckId,val);
	}
	
	/**
	 * Resonator on/off for the deck.
	 */
	public void setResonatorActive(SSDeckController deckController,boolean state) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setResonatorActive(deckId,state);
	}
	
	/**
	 * The resonator delay value for the deck.
	 */
	public void setResonatorDelayMS(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setResonatorDelayMS(deckId,val);
	}
	
	/**
	 * The resonator dry/wet value for the deck.
	 */
	public void setResonatorDryWet(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setResonatorDryWet(deckId,val);
	}
	
	/**
	 * Continuous synchronisation on/off, sent under the controller's own deck id.
	 */
	public void setContinuousSynchronisationActive(SSDeckController deckController,boolean state) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setContinuousSynchronisationActive(deckId,state);

	}

    /**
     * The native value is set first, then every subscribed turntable is told, the calling
     * controller included. No deck controller is notified.
     */
    @Override
    public void setCrossFader(float value, SSTurntableInterface controller) {
        JNISoundSystemInterface.setCrossFader(value);

        for (int i = 0; i < turntableControllersListSize ; i++) {
            turntableControllers.get(i).onCrossFaderChange(value);
        }
    }

	/**
	 * Same order as setCrossFader: the native call first, then every turntable receives
	 * onCrossFaderModeChanged with the same integer.
	 */
	@Override
	public void setCrossFaderMode(int mode, SSTurntableInterface controller) {
		JNISoundSystemInterface.setCrossFaderMode(mode);

		for (int i = 0; i < turntableControllersListSize ; i++) {
			turntableControllers.get(i).onCrossFaderModeChanged(mode);
		}
	}

	/**
	 * The deck id is read inline from the controller. Unlike setCrossFader, nothing is echoed to
	 * listeners.
	 */
	@Override
	public void setPrecueingActive(SSDeckController controller, boolean active) {
		JNISoundSystemInterface.setPrecueingActive(controller.getDeckIdentifier(), active);
	}

	/**
	 * The global precueing mix goes to native code; the turntable argument is not passed on, and
	 * no listener is told here.
	 */
	@Override
	public void setPrecueingMix(SSTurntableInterface turntable, float precueingMix) {
		JNISoundSystemInterface.setPrecueingMix(precueingMix);
	}

	/**
	 * The global precueing rendering switch, sent without a local echo.
	 */
	@Override
	public void setPrecueingRenderingON(SSTurntableInterface turntable, boolean precueingRenderingON) {
		JNISoundSystemInterface.setPrecueingRenderingON(precueingRenderingON);
	}

	/**
	 * The global precueing gain, sent without a local echo.
	 */
	@Override
	public void setPrecueingGain(SSTurntableInterface turntable, float precueingGain) {
		JNISoundSystemInterface.setPrecueingGain(precueingGain);
	}

	/**
	 * The native method called here is setIsFlangerActive, not setFlangerActive.
	 */
	public void setFlangerActive(SSDeckController deckController,boolean state) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setIsFlangerActive(deckId,state);
	}
	
	/**
	 * The flanger speed for the controller's deck.
	 */
	public void setFlangerSpeed(SSDeckController deckController,float val) {
		
		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setFlangerSpeed(deckId,val);
	}
	
	/**
	 * The flanger delay for the deck.
	 */
	public void setFlangerDelay(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setFlangerDelay(deckId,val);
	}
	
	/**
	 * The flanger depth for the deck.
	 */
	public void setFlangerDepth(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setFlangerDepth(deckId,val);
	}
	
	/**
	 * The flanger dry/wet value for the deck.
	 */
	public void setFlangerDryWet(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setFlangerDryWet(deckId,val);
	}
	
	/**
	 * The quick start factor for the controller's deck.
	 */
	public void setQuickStartFactor(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setQuickStartFactor(deckId,val);
	}
	
	/**
	 * Bliss on/off for the deck.
	 */
	public void setBlissActive(SSDeckController deckController,boolean state) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setBlissActive(deckId,state);
	}
	
	/**
	 * The bliss gain for the deck.
	 */
	public void setBlissGain(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setBlissGain(deckId,val);
	}
	
	/**
	 * The bliss frequency for the deck.
	 */
	public void setBlissFrequency(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setBlissFrequency(deckId, val);
	}
	
	/**
	 * Overloop on/off for the deck.
	 */
	public void setOverloopActive(SSDeckController deckController,boolean state) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setOverloopActive(deckId, state);
	}
	
	/**
	 * The overloop gain for the deck.
	 */
	public void setOverloopGain(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setOverloopGain(deckId, val);
	}
	
	/**
	 * The overloop beat count as an int for the deck.
	 */
	public void setOverloopNumberOfBeat(SSDeckController deckController,int val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setOverloopNumberOfBeat(deckId, val);
	}
	
	/**
	 * Pitch bend on/off for the controller's deck.
	 */
	public void setPitchBendActive(SSDeckController deckController,boolean state) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setPitchBendActive(deckId, state);
	}
	
	/**
	 * The native value is set before the controller is told. Only the passed controller is
	 * notified, not the whole turntable list, and a null controller throws only after the native
	 * change has taken effect.
	 */
	public void setTurntableBrakeInDuration(SSTurntableInterface controller,float val) {

		JNISoundSystemInterface.setTurntableBrakeInDuration(val);
		
		controller.onBrakeInDurationChanged(val);
	}
	
	/**
	 * Mirrors setTurntableBrakeInDuration: native call first, then only the given controller hears
	 * the new value.
	 */
	public void setTurntableBrakeOutDuration(SSTurntableInterface controller,float val) {

		JNISoundSystemInterface.setTurntableBrakeOutDuration(val);
		
		controller.onBrakeOutDurationChanged(val);
	}
	
	/**
	 * The per-deck brake-in duration. It is a separate native setting from the turntable-wide
	 * duration above.
	 */
	public void setBrakeInDuration(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setBrakeInDuration(deckId, val);
	}
	
	/**
	 * The per-deck brake-out duration.
	 */
	public void setBrakeOutDuration(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setBrakeOutDuration(deckId, val);
	}
	
	/**
	 * Gate on/off for the deck.
	 */
	public void setGateActive(SSDeckController deckController,boolean state) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setGateActive(deckId, state);
	}
	
	/**
	 * The gate fade duration for the deck.
	 */
	public void setGateFadeDuration(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setGateFadeDuration(deckId, val);
	}
	
	/**
	 * The gate interval value for the deck.
	 */
	public void setGateIntervalMux(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setGateIntervalMux(deckId, val);
	}
	
	/**
	 * The echo gain for the deck.
	 */
	public void setEchoGain(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setEchoGain(deckId, val);
	}
    
    /**
     * High-band EQ gain for the controller's deck.
     */
    public void setEqHighGain(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setEqHighGain(deckId, val);
	}
    
    /**
     * Medium-band EQ gain for the deck.
     */
    public void setEqMedGain(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setEqMedGain(deckId, val);
	}
    
    /**
     * Low-band EQ gain for the deck.
     */
    public void setEqLowGain(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setEqLowGain(deckId, val);
	}
    
    /**
     * The volume fader for the deck.
     */
    public void setFader(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setFader(deckId, val);
	}
    
    /**
     * The deck gain.
     */
    public void setGain(SSDeckController deckController,float val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setGain(deckId, val);
	}
    
    /**
     * The vinyl type is global and the controller argument is not passed on. enableTimecode also
     * sends a vinyl type.
     */
    public void setTimecodeVinylType(SSTurntableInterface controller, int type) {
    	
    	JNISoundSystemInterface.setTimecodeVinylType(type);
    }
    
    /**
     * After the native call, every controller on the same deck is told directly, the caller
     * included. A controller whose id is not 0 or 1 makes getDeckControllersForId throw after the
     * native value has already been sent.
     */
    public void setScratchMode(SSDeckController deckController,int val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setScratchMode(deckId,val);
		
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onScratchModeChanged(val);
		}
	}
    
    /**
     * Same pattern as setScratchMode: the native call first, then a local echo through
     * onSeekModeChanged to every controller on the deck.
     */
    public void setSeekMode(SSDeckController deckController,int val) {

		int deckId = deckController.getDeckIdentifier();
	
		JNISoundSystemInterface.setSeekMode(deckId,val);
		
		List<SSDefaultDeckController> controllersList = getDeckControllersForId(deckId);
		
		int size = controllersList.size();
		
		for (int i = 0; i < size ; i++) {
			controllersList.get(i).onSeekModeChanged(val);
		}
	}	
	
	/**
	 * Resets the controller's deck in native code. The controller lists here are left untouched.
	 */
	public void reset(SSDeckController deckController) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.reset(deckId);;
	}
	
	/**
	 * Starts playback on the controller's deck; nothing is notified from here.
	 */
	public void play(SSDeckController deckController) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.play(deckId);
	}
	
	/**
	 * Pauses the controller's deck; nothing is notified from here.
	 */
	public void pause(SSDeckController deckController) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.pause(deckId);
	}

	/**
	 * Only the item's fileURLString is read, so a null item throws before any native call. The
	 * preload data object goes through unchanged.
	 */
	public void loadFile(SSLoadAudioItem itemToLoad, SSDeckController deckController,SoundSystemPreloadData prelaodData) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.loadFile(deckId, itemToLoad.fileURLString, prelaodData);
	}
	
	/**
	 * Like loadFile but with no preload data; only the file string and deck id are sent.
	 */
	public void loadRecordFile(SSLoadAudioItem itemToLoad, SSDeckController deckController) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.loadRecordFile(deckId, itemToLoad.fileURLString);
	}
	
	/**
	 * The pitch mode integer for the deck.
	 */
	public void setPitchMode(SSDeckController deckController,int mode) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setPitchMode(deckId, mode);
	}
	
	/**
	 * Inertia on/off for the deck.
	 */
	public void setInertiaActive(SSDeckController deckController,boolean active) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setInertiaActive(deckId, active);
	}
	
	/**
	 * The inertia factor for the deck.
	 */
	public void setInertiaFactor (SSDeckController deckController,float factor) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setInertiaFactor(deckId, factor);
	}
	
	/**
	 * The pitch value for the deck.
	 */
	public void setPitch(SSDeckController deckController,float value) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setPitch(deckId, value);
	}
	
	/**
	 * Phaser on/off for the deck.
	 */
	public void setPhaserActive(SSDeckController deckController,boolean active) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setPhaserActive(deckId, active);
	}
	
	/**
	 * The phaser frequency for the deck; the parameter named factor is that frequency.
	 */
	public void setPhaserFrequency (SSDeckController deckController,float factor) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setPhaserFrequency(deckId, factor);
	}
	
	/**
	 * The phaser dry/wet value for the deck.
	 */
	public void setPhaserDryWet(SSDeckController deckController,float value) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setPhaserDryWet(deckId, value);
	}
	
	/**
	 * Loop on/off for the deck.
	 */
	public void setLoopActive(SSDeckController deckController,boolean active) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setLoopActive(deckId, active);
	}
	
	/**
	 * The int named active is sent as the loop jump mode.
	 */
	public void setLoopJumpMode(SSDeckController deckController,int active) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setLoopJumpMode(deckId, active);
	}
	
	/**
	 * Roll on/off for the deck.
	 */
	public void setRollActive(SSDeckController deckController,boolean active) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setRollActive(deckId, active);
	}
	
	/**
	 * Reverse playback on/off for the deck.
	 */
	public void setReverseActive(SSDeckController deckController,boolean active) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setReverseActive(deckId, active);
	}
	
	/**
	 * The loop-in position as a double for the deck.
	 */
	public void setLoopIn(SSDeckController deckController,double in) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setLoopIn(deckId, in);
	}
	
	/**
	 * The loop-out position as a double for the deck.
	 */
	public void setLoopOut(SSDeckController deckController,double out) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setLoopOut(deckId, out);
	}
	
	/**
	 * The roll-in position as a double for the deck.
	 */
	public void setRollIn(SSDeckController deckController,double in) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setRollIn(deckId, in);
	}
	
	/**
	 * The roll-out position as a double for the deck.
	 */
	public void setRollOut(SSDeckController deckController,double out) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setRollOut(deckId, out);
	}
	
	/**
	 * The native call receives the deck id, then the cue index, then the mode, the same order as
	 * this method's parameters.
	 */
	public void setCueJumpMode(SSDeckController deckController,int cueIndex, int mode) {
		
		int deckId = deckController.getDeckIdentifier();
		
		JNISoundSystemInterface.setCueJumpMode(deckId, cueIndex, mode);
	}

    /**
     * The recording flag is read back from native code after the start call, so turntables receive
     * whatever state the engine reports. If recording did not begin, every listener is told false.
     */
    public void startRecord(String fileName) {

        JNISoundSystemInterface.startRecord(fileName);

        boolean isRecording = JNISoundSystemInterface.getIsRecording();

        for (int i = 0; i < turntableControllersListSize ; i++) {
            turntableControllers.get(i).onRecordingStatusChange(isRecording);
        }
    }

    /**
     * Reads the state back the same way after stopping, so listeners see the engine's actual flag
     * rather than an assumed false.
     */
    public void stopRecord() {
        JNISoundSystemInterface.stopRecord();

        boolean isRecording = JNISoundSystemInterface.getIsRecording();

        for (int i = 0; i < turntableControllersListSize ; i++) {
            turntableControllers.get(i).onRecordingStatusChange(isRecording);
        }
    }

}
