package app.dranera;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.library.cache.LocalMediaSource;
import app.local.model.LocalTrack;
import app.mix.encoding.TrackAddUtils;
import app.mix.model.MediaSource;
import app.mix.source.MediaLibrary;
import app.resources.AppSettings;
import app.util.PreferencesHelper;

import com.belberio.android.sdk.multisource.datamodels.Data;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.belberio.android.sdk.soundsystem.library.SSInterface;
import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.renvoza.core.receivers.TrackEditionReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

/**
 * Holds two track lists: the Queue (queueTracks), which is saved through PreferencesHelper, and
 * the Dranera list (draneraTracks), which is only used while draneraState is 1. Most Dranera
 * methods throw IllegalStateException while dranera is off.
 */
public class QueueManager {

	public interface QueueObserver {
		boolean onQueueTrackRemoved();
		boolean onQueueCleared();
        boolean onQueueMoved();
		boolean isTrackObsolete();
	}
	
	public interface QueueListener {
		public void onDraneraTrackInserted(Track track, int position);
		public void onDraneraTracksAdded(List<Track> tracks, int position);
		public void onDraneraTrackRemoved(Track track, int position);
		public void onDraneraTracksRemoved(List<Track> tracks, int startPosition, int itemCount);
        public void onDraneraTrackMoved(Track track, int oldPosition, int newPosition);
	}

	private static QueueManager instance = null;

	private TrackEditionReceiver mixUpdateReceiver;

	// 0 = dranera off, 1 = dranera on
	private int draneraState = 0;

	/**
	 * Throws until getInstanceWithInit2 has run once. That call creates the single instance and
	 * keeps the Context it was given.
	 */
	public static QueueManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(
					"You don't have call 'getInstanceWithInit(Context)' method for initialize this manager before call this method");
		}
		return instance;
	}

	/**
	 * Only the first call's context is kept. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static QueueManager getInstanceWithInit2(Context context) {
		if (instance == null) {
			instance = new QueueManager(context);
		}

		return instance;
	}

    private Context context;
	private Handler mainHandler;

	private final LinkedList<Track> queueTracks;
	private final LinkedList<Track> libraryTracks;
	// keep tracks already mixed to avoid doublons
	private List<Track> recentTracks;
	/** the list of the tracks added to the Dranera queue */
	private LinkedList<Track> draneraTracks;
	private final List<QueueObserver> queueObservers;
    private final List<QueueListener> draneraListeners;

    // tells what the next mix tracks can be chosen randomly or not
	private boolean shuffle;
	/**
	 * Tracks waiting to be added to the Dranera queue.
	 * They are set with addPendingTrack(Track) and addAllPendingTracks(List)
	 * and moved into the Dranera queue by flushPendingTracks(int).
	 * **/
	private ArrayList<Track> pendingTracks;

	/**
	 * private to prevent anybody from instancing it without using "getInstanceWithInit2(Context)"
	 * 
	 * @param context
	 *            the context do init the manager
	 */
	private QueueManager(Context context) {
		queueTracks = new LinkedList<Track>();
		libraryTracks = new LinkedList<Track>();
		recentTracks = new ArrayList<Track>();
		draneraTracks = new LinkedList<Track>();
		queueObservers = new ArrayList<QueueManager.QueueObserver>();
        draneraListeners = new ArrayList<QueueManager.QueueListener>();
		shuffle = false;
		pendingTracks = new ArrayList<>();

		this.context = context;
		this.mainHandler = new Handler(Looper.getMainLooper());
		// Keeps the names and covers of queued RenvozaMix tracks in step with edits made elsewhere.
		// The match on getDataId ignores case.
		this.mixUpdateReceiver = new TrackEditionReceiver(this.context) {

			@Override
			public void onTrackEdited(String mixID, String mixname, String mixGenre, String mixDescr, String mixCoverPath) {
				for (Track track : queueTracks) {
					if (track.getDataId().equalsIgnoreCase(mixID)) {
						if (track instanceof RenvozaMix) {
							((RenvozaMix) track).setName(mixname);
							((RenvozaMix) track).setCoverUri(mixCoverPath);
						}
					}
				}
			}
		};
		TrackEditionReceiver.register(mixUpdateReceiver);
	}

	public void addQueueObserver(QueueObserver observer) {
		if (queueObservers != null && observer != null) {
			synchronized (queueObservers) {
				if (!queueObservers.contains(observer)) {
					queueObservers.add(observer);
				}
			}
		}
	}



    public void addDraneraListener(QueueListener listener) {
		// This list is not synchronized, unlike queueObservers. Adding and removing listeners
		// while they are being notified would break the iteration.
		if(draneraListeners != null && !draneraListeners.contains(listener)) {
            draneraListeners.add(listener);
        }
    }

    /** Cleans up the Queue and the Dranera Queue.
     */
	public void clearQueues() {
		if (queueTracks != null) {
			queueTracks.clear();
		}
		if (draneraTracks != null) {
			draneraTracks.clear();
		}
	}

	/** Load the Queue and Dranera tracks from the Storage */
	public void loadTracksFromStorage() {
		if(AppSettings.isDraneraBlocked()) {
			return;
		}
		// Fill the library pool before the saved queue is reloaded, so that later picks have
		// tracks to choose from.
		if (libraryTracks.isEmpty()) {
			loadAllTracks();
		}
		// The saved queue is looked up on a background thread. Its tracks are appended to
		// queueTracks on the main thread.
		new LoadTracksTask().execute();
	}

	/**
	 * Remove a track from the Queue.
	 * 
	 * @param track
	 *            the track to remove
	 */
	public void removeTrack(final Track track) {
		if (track != null) {
			// Every entry with a matching id (case ignored) is removed. Each removal posts its own
			// onQueueTrackRemoved.
			for (Iterator<Track> it = queueTracks.iterator(); it.hasNext(); ) {
				Track data = it.next();
				if (track.getDataId().equalsIgnoreCase(data.getDataId())) {
					it.remove();
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							synchronized (queueObservers) {
								for (QueueObserver observer : queueObservers) {
									observer.onQueueTrackRemoved();
								}
							}
						}
					});
				}
			}
		}

		// The cleared notice is also posted when the queue was already empty before the call.
		if (queueTracks.size() == 0) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					synchronized (queueObservers) {
						for (QueueObserver observer : queueObservers) {
							observer.onQueueCleared();
						}
					}
				}
			});
		}

		saveQueue();
	}

	/**
	 * This method scans the current list of dranera tracks to find this track
	 * and then removes it if the track is found.
	 *
	 * If the track is pending, this method only removes the pending track
	 *
	 * @param track
	 *            is the track to remove.
	 */
	public void removeDraneraTrack(Track track) {
		if (draneraState == 0) {
			throw new IllegalStateException(
					"Dranera is off, you can't call this method before calling startDranera()");
		}
		if(track == null) {
			return;
		}
		// If no element matches, position stays -1 and nothing is removed.
		int position = -1;
		// A pending track is removed without telling any listener, and the Dranera list is left
		// unchanged. A track that is not pending is looked up in the Dranera list.
		if (pendingTracks.size() > 0) {
			for (int i = 0; i < pendingTracks.size(); i++) {
				if(Data.Utils.equals(track, pendingTracks.get(i))) {
					position = i;
					break;
				}
			}
			if (position >= 0) {
				pendingTracks.remove(position);
				return;
			}
		}
        for (int i = 0; i < draneraTracks.size(); i++) {
            if(Data.Utils.equals(track, draneraTracks.get(i))) {
                position = i;
                break;
            }
        }
		if (position < 0) {
			return;
		}
		draneraTracks.remove(position);
		
		// Keep at least two Dranera tracks. Refill notices are sent before the removal notice, so
		// listeners see the inserts first.
		while (draneraTracks.size() < 2 && hasNextTrack()) {
			addDraneraTrack(pickNextTrack());
		}
        for (QueueListener draneraListener : draneraListeners) {
			draneraListener.onDraneraTrackRemoved(track, position);
		}
	}

    /**
     * This method removes the dranera track at the given <b>position</b>
     * and shifts any subsequent elements in dranera track list (subtracts one from their indices).
     *
     * <p/>
     *
     * If number of dranera tracks falls lower than 2, it calls pick next track to fill the blank spots.
     *
     * @param position is the index of the track to remove.
     * @param notifyQueueObservers notifies the listeners if true
     */
    public Track removeDraneraTrackAt(int position,final boolean notifyQueueObservers) {
        if (draneraState == 0) {
            throw new IllegalStateException(
                    "Dranera is off, you can't call this method before calling startDranera()");
        }

        // The position is not checked. An index outside the list throws IndexOutOfBoundsException.
        final Track trackRemoved = draneraTracks.remove(position);

        if (notifyQueueObservers) {
            for (QueueListener draneraObserver : draneraListeners) {
                draneraObserver.onDraneraTrackRemoved(trackRemoved, position);
            }
        }

        // The refill runs whether or not listeners are told, so it can raise insert notices even
        // when notifyQueueObservers is false.
        while (draneraTracks.size() < 2 && hasNextTrack()) {
            addDraneraTrack(pickNextTrack());
        }

        return trackRemoved;
    }

    /**
     * The method removes a range of tracks.
     *
     * @param startPosition is the inclusive start position.
     * @param itemCount is the number of items to remove.
     */
    public List<Track> removeDraneraTracks(final int startPosition, final int itemCount) {
        if (draneraState == 0) {
            throw new IllegalStateException(
                    "Dranera is off, you can't call this method before calling startDranera()");
        }

        if (startPosition < 0 || itemCount < 0) {
            throw new IllegalArgumentException("The startPosition and/or itemCount is negatif (" +
                    " startPosition:" + startPosition + ", itemCount:" + itemCount + ")");
        }

        /** Removing tracks */
        final List<Track> tracksRemoved = new ArrayList<>();
        if (itemCount == 0) {
            return tracksRemoved;
        }

        Track trackRemoved;
        // Each remove shifts the later tracks left, so removing at startPosition every time takes
        // a contiguous range. For example, startPosition 1 and itemCount 2 on [a,b,c,d] leaves
        // [a,d].
        for (int i = 0; i < itemCount; i++) {
            trackRemoved = draneraTracks.remove(startPosition);
            if (trackRemoved != null) {
                tracksRemoved.add(trackRemoved);
            }
        }

        // pick next tracks if the size of dranera tracks goes below 2.
        while (draneraTracks.size() < 2 && hasNextTrack()) {
            addDraneraTrack(pickNextTrack());
        }

        /** Notify to listeners of the state change */
        for (QueueListener draneraListener : draneraListeners) {
            // Listeners get the itemCount that was asked for, not tracksRemoved.size(). They are
            // told after the refill inserts.
            draneraListener.onDraneraTracksRemoved(tracksRemoved, startPosition, itemCount);
        }

        return tracksRemoved;
    }

    /**
     * This method removes the track at the given position from the Queue.
     *
     * @param position is the position of the track to remove.
     */
    public void removeQueueTrackAt(int position) {
        if (position >= 0 && position < queueTracks.size()) {
            queueTracks.remove(position);

            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    synchronized (queueObservers) {
                        for (QueueObserver observer : queueObservers) {
                            observer.onQueueTrackRemoved();
                        }
                    }
                }
            });
        }

        if (queueTracks.size() == 0) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    synchronized (queueObservers) {
                        for (QueueObserver observer : queueObservers) {
                            observer.onQueueCleared();
                        }
                    }
                }
            });
        }

        saveQueue();
    }

	public void saveQueue() {
		PreferencesHelper.saveQueue(context);
	}

	public void setShuffle(boolean bShuffle) {
		shuffle = bShuffle;
	}

	public int getPendingCount() {
		return pendingTracks.size();
	}

	/**
     * This method called to start the Dranera manager
     * It adds the track of the other deck and the queued tracks to the Dranera list.
     * If there are fewer than two tracks, it picks the missing track(s) from the library.
	 */
	public void startDranera2() {
		// Calling it a second time is ignored apart from a warning, so the Dranera list is not
		// rebuilt.
		if (draneraState == 1) {
			Log.w("QueueManager", "The dranera is Already Started.");
			return;
		}

		draneraState = 1;

		if (libraryTracks.isEmpty()) {
			loadAllTracks();
		}

		draneraTracks.clear();
		// get the current tracks on both decks
		int deckID = DraneraManager.getInstance(context).getActiveDeck();
		// The track on the active deck is only marked as recent, so it is not picked again. It is
		// not queued.
		if (deckID != -1) {
			Track currentTrack = TrackManager.getInstance(context).getTrack(
					deckID);
			if (currentTrack != null
					&& !TrackAddUtils.isDownloadable(currentTrack))
				recentTracks.add(currentTrack);
		}

		// The other deck's track comes first in the Dranera list because it is expected to play
		// next.
		deckID = DraneraManager.getInstance(context).getOtherDeck();
		if (deckID != -1) {
			Track currentTrack = TrackManager.getInstance(context).getTrack(
					deckID);
			if (currentTrack != null) {
				draneraTracks.add(currentTrack);
				if (!TrackAddUtils.isDownloadable(currentTrack))
					recentTracks.add(currentTrack);
			}
		}

		// get the previous layed tracks if any
		if (!queueTracks.isEmpty()) {
			synchronized (queueTracks) {
				for (Track track : queueTracks) {
					// Skips tracks already in the Dranera list and the track loaded on deck 0. The
					// deck check compares references.
					if (!containsTrack(track)
							&& TrackManager.getInstance(context)
									.getTrack(0) != track) {
						draneraTracks.add(track);
					}
				}
			}
		}

		// pick other tracks from the library
		if (draneraTracks.size() < 2) {
			synchronized (draneraTracks) {
				// This loop stops when the library is empty, so it cannot spin forever.
				while (draneraTracks.size() < 2 && !libraryTracks.isEmpty()) {
					draneraTracks.add(pickNextTrack());
				}
			}
		}
	}

	/**
	 * Stops the dranera manager
	 */
	public void stopDranera2() {
		if (draneraState == 0) {
			Log.w("QueueManager", "The dranera is Already Stoped.");
			return;
		}

		// recentTracks is kept after stopping, so tracks played earlier are still avoided on the
		// next start.
		draneraState = 0;
		// cleanup
		draneraTracks.clear();
	}

    public void removeDraneraListener(QueueListener queueListener) {
        if(draneraListeners != null && draneraListeners.contains(queueListener)) {
            draneraListeners.remove(queueListener);
        }
    }

	public void removeQueueObserver(QueueObserver observer) {
		if (queueObservers != null) {
			synchronized (queueObservers) {
				if (queueObservers.contains(observer)) {
					queueObservers.remove(observer);
				}
			}
		}
	}

    /**
     * This method is used to add a track to the pending tracks.
     * @param track is the track to add.
     */
    public void addPendingTrack(Track track) {
		if (draneraState == 0) {
			throw new IllegalStateException(
					"Dranera is off, you can't call this method before calling startDranera()");
		}

        pendingTracks.add(track);
	}

    /**
     * This method is used to add all tracks to the pending tracks.
     * @param tracks the tracks to add.
     */
    public void addAllPendingTracks(List<Track> tracks) {
        if (draneraState == 0) {
            throw new IllegalStateException(
                    "Dranera is off, you can't call this method before calling startDranera()");
        }

        pendingTracks.addAll(tracks);
    }

	/**
	 * This method adds the given track at the specified position, moving the
	 * old tracks to the right (if any)
	 * 
	 * @param position
	 *            the position where to insert the track
	 */
	public void addDraneraTrackAt(int position, Track track) {
		if (draneraState == 0) {
			throw new IllegalStateException(
					"Dranera is off, you can't call this method before calling startDranera()");
		}
		/** insert the track at the position */
		draneraTracks.add(position, track);

        for (QueueListener draneraListener : draneraListeners) {
			draneraListener.onDraneraTrackInserted(track, position);
		}
	}

    /**
     * This method adds the list of track at the specific position, moving the
     * old tracks to the right (if any)
     * @param position
     * @param tracks
     */
    public void addDraneraTracksAt(int position, List<Track> tracks) {
        if (draneraState == 0) {
            throw new IllegalStateException(
                    "Dranera is off, you can't call this method before calling startDranera()");
        }

        /** insert all the tracks at the position specified */
        draneraTracks.addAll(position, tracks);

        for (QueueListener draneraListener : draneraListeners) {
            draneraListener.onDraneraTracksAdded(tracks, position);
        }
    }

    /**
     * This method adds the given track at the end of the list of Dranera tracks.
     * If no dranera track is added, the track is added in the first position (index=0).
     *
     * @param track is the track to add.
     */
    public void addDraneraTrack(Track track) {
        // Goes through addDraneraTrackAt, so it throws while dranera is off and sends an insert
        // notice.
        addDraneraTrackAt(draneraTracks.size(), track);
    }

    /**
     * This method adds all the given tracks at the end of the list of Dranera tracks.
     *
     * @param tracks are the tracks to add.
     */
    public void addDraneraTracks(List<Track> tracks) {
        addDraneraTracksAt(draneraTracks.size(), tracks);
    }

	/**
	 * This method flushes the current list of pending tracks and add them to
	 * the dranera list at the given list position.
	 * @param listPosition
	 */
	public void flushPendingTracks(int listPosition) {
		// Out-of-range positions fall back to appending.
		if(listPosition < 0 || listPosition > draneraTracks.size()) {
			listPosition = draneraTracks.size();
		}

        // The pending tracks are copied before the clear, so listeners get a list that the clear
        // does not empty.
        List<Track> tracksAdded = new ArrayList<>(pendingTracks);
		/** clear the current list of pending tracks */
		pendingTracks.clear();
        /** insert all the tracks to the Dranera list */
        draneraTracks.addAll(listPosition, tracksAdded);

        for (QueueListener draneraListener : draneraListeners) {
            draneraListener.onDraneraTracksAdded(tracksAdded,listPosition);
        }
	}

    /**
     * This method moves dranera track to given new position.
     * @param oldPosition is the position of the track being moved.
     * @param newPosition is the position to move the track.
     * @return the track being moved.
     */
	public Track moveDraneraTrack(int oldPosition, int newPosition) {
        return moveDraneraTrackAndNotify(oldPosition, newPosition, true);
	}

    /**
     * This method moves dranera track to given new position.
     * @param oldPosition is the position of the track being moved.
     * @param newPosition is the position to move the track.
     * @param notifyListeners notifies any listeners of the change with new position.
     * @return the track being moved.
     */
    public Track moveDraneraTrackAndNotify(int oldPosition, int newPosition, boolean notifyListeners) {
        if (draneraState == 0) {
            throw new IllegalStateException(
                    "Dranera is off, you can't call this method before calling startDranera()");
        }

        /** move the track */
        Track moveTrack = draneraTracks.remove(oldPosition);
        // newPosition is taken as an index after the removal, as in moveQueueTrack.
        draneraTracks.add(newPosition, moveTrack);

        if(notifyListeners) {
            /** Notify the track moving to the observers  */
            for (QueueListener listener : draneraListeners) {
                listener.onDraneraTrackMoved(moveTrack, oldPosition, newPosition);
            }
        }

        return moveTrack;
	}

	public void moveQueueTrack(int oldPosition, int newPosition) {
		if(oldPosition >= 0 && oldPosition < queueTracks.size() && newPosition >= 0
               && newPosition < queueTracks.size()) {
            /** move the track */
            Track moveTrack = queueTracks.remove(oldPosition);
            // newPosition is the track's index once moved, as the list view reports it: moving
            // from 0 to 2 in [a,b,c] gives [b,c,a].
            queueTracks.add(newPosition, moveTrack);
            saveQueue();

            /** Notify the track moving to the observers  */
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    synchronized (queueObservers) {
                        for (QueueObserver observer : queueObservers) {
                            observer.onQueueMoved();
                        }
                    }
                }
            });
        }
    }


	public Track skipDraneraTrack(boolean notifyListeners) {
        // poll returns null on an empty list; nothing is then added to recentTracks.
        final Track skipTrack = draneraTracks.poll(); // take out the first track not played
        if (skipTrack != null && !TrackAddUtils.isDownloadable(skipTrack))
            recentTracks.add(skipTrack); // add it to the recent ones

        final int position = 0;

		if(notifyListeners) {
            for (QueueListener draneraListener : draneraListeners) {
                draneraListener.onDraneraTrackRemoved(skipTrack, position);
            }
        }

        // Null picks are skipped and the loop tries again; it stops when the library is empty.
        while (draneraTracks.size() < 2 && hasNextTrack()) {
            Track nextTrack = pickNextTrack();
            if (nextTrack != null) {
                addDraneraTrack(nextTrack);
            }
        }

        return skipTrack;
	}

    /**
     * This methods adds the given track in the Queue at the end of the list.
     * @param track
     * @return true if the track has been added to the Queue.
     */
	public boolean addToQueue(Track track) {
		return addToQueueAt(track, queueTracks.size());
	}

    public boolean addToQueueAt(final Track track, int position) {
		if (insertQueueTrack(track, position)) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					synchronized (queueObservers) {
						// After an add, observers that report isTrackObsolete as true are dropped.
						// No other notice is sent.
						for (final ListIterator<QueueManager.QueueObserver> it = queueObservers
								.listIterator(); it.hasNext();) {
							QueueObserver obs = it.next();
							if (obs.isTrackObsolete())
								it.remove();
						}
					}
				}
			});
			return true;
		}
		return false;
	}

	public boolean addAllToQueue(List<Track> tracks) {
		return addAllToQueueAt(tracks, queueTracks.size());
	}

    public boolean addAllToQueueAt(final List<Track> tracks, int position) {
		boolean result = true;
		for (Track track : tracks) {
			// Each track goes at the next position, so the given order is kept. The result is
			// false if any track was refused. A refused track takes no position.
			if (insertQueueTrack(track, position)) {
				++position;
			} else {
				result = false;
			}
		}

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (queueObservers) {
					for (ListIterator<QueueManager.QueueObserver> it = queueObservers
							.listIterator(); it.hasNext();) {
						QueueObserver obs = it.next();
						if (obs.isTrackObsolete()) {
							it.remove();
						}
					}
				}
			}
		});
		return result;
	}

	public void clearQueue() {
		queueTracks.clear();

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (queueObservers) {
					for (final ListIterator<QueueManager.QueueObserver> it = queueObservers
							.listIterator(); it.hasNext();) {
						QueueObserver obs = it.next();
						// Observers that return true from onQueueCleared are unregistered.
						if (obs.onQueueCleared()) {
							it.remove();
						}
					}
				}
			}
		});
		saveQueue();
	}

	private boolean insertQueueTrack(Track track, int position) {
		if (position < 0 || position > queueTracks.size()) {
			throw new IllegalArgumentException(
					"the position isn't valid : position = " + position
							+ " and the size of list is : "
							+ queueTracks.size());
		}
		if (track != null) {
			// get current MediaSource for the playing track
			MediaSource source = MediaLibrary.getInstance().getSource(
                    track.getSourceId());

			// The recording state of the first turntable controller is passed to canAddToQueue.
			// With no controllers it counts as not recording.
			List<SSTurntableInterface> turntableInterfaces = SSInterface
					.getInstance().getTurntableControllers();
			boolean isRecording = false;
			if (!turntableInterfaces.isEmpty()) {
				isRecording = turntableInterfaces.get(0).getIsRecording();
			}

			if (TrackAddUtils.canAddToQueue(context.getApplicationContext(),
					track, source, isRecording)) {
				queueTracks.add(position, track);
				// Each accepted insert saves the queue, so a batch add saves once per track.
				saveQueue();
				return true;
			}
		}

		return false;
	}

	public List<Track> getDraneraTracks() {
		if (draneraState == 0) {
			throw new IllegalStateException(
					"Dranera is off, you can't call this method before calling startDranera()");
		}
		// Returns a copy, so callers cannot change the internal list.
		List<Track> tracks = new LinkedList<Track>();
		tracks.addAll(draneraTracks);
		return tracks;
	}

	public Track getNextTrack() {
		if (draneraState == 0) {
			throw new IllegalStateException(
					"Dranera is off, you can't call this method before calling startDranera()");
		}
		if (draneraTracks.size() > 0) {
			return draneraTracks.getFirst();
		} else {
			return null;
		}
	}

	public Track pickNextTrack() {

		if (libraryTracks.isEmpty()) {
			loadAllTracks();

			if (libraryTracks.isEmpty()) {
				return null;
			}
		}

		Track track;
		do {
			// With shuffle on and two or more tracks, the pick is random. Otherwise the head is
			// taken. Either way the track is removed from the pool, so it is drawn at most once
			// per load.
			if (shuffle && libraryTracks.size() > 1) {
				// pick a card at random in library
				Random rand = new Random();
				int randIndex = rand.nextInt(libraryTracks.size());
				track = libraryTracks.remove(randIndex);
			} else {
				track = libraryTracks.poll();
			}
			// avoid empty queue
			if (track == null && libraryTracks.isEmpty()) {
				loadAllTracks();
				if (libraryTracks.isEmpty()) {
					return null;
				}
			}
		} while (!isNotRecentlyPlayed(track));
		return track;
	}

	/**
	 * True when the library pool holds a track to pick; an empty pool is reloaded first.
	 */
	private boolean hasNextTrack() {
		if (libraryTracks.isEmpty()) {
			loadAllTracks();
		}
		return !libraryTracks.isEmpty();
	}

	public List<Track> getQueueTracks() {
		List<Track> tracks = new ArrayList<Track>();
		tracks.addAll(queueTracks);
		return tracks;
	}

	public void loadAllTracks() {
		LocalMediaSource source = (LocalMediaSource) MediaLibrary.getInstance()
				.getSource(0);

		if (source != null) {
			// Appends without removing duplicates. Clearing recentTracks lets every track be
			// picked again.
			libraryTracks.addAll(source.getAllTracks(0)
					.getItems());
			recentTracks.clear();
		}
	}

	private boolean isNotRecentlyPlayed(Track track) {
		if (track != null) {
			Iterator<Track> it = recentTracks.iterator();
			while (it.hasNext()) {
				Track data = it.next();
				if (track.getDataId() != null
						&& track.getDataId().equals(data.getDataId())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public boolean containsTrack(Track track) {
		if (track != null) {
			List<Track> currentQueue = null;

			// dranera on ?
			if (draneraState == 1) {
				// While dranera is on, the pending tracks count as already taken. While it is off,
				// only the Queue is checked.
				currentQueue = new ArrayList<Track>(draneraTracks);
				// not forget already selected pending tracks
				if (pendingTracks.size() > 0) {
					currentQueue.addAll(pendingTracks);
				}
			} else {
				currentQueue = new ArrayList<Track>(queueTracks);
			}

			for (int i = 0; i < currentQueue.size(); i++) {
				// A match needs the same id (case-sensitive) and the same source id.
				if (currentQueue.get(i).getDataId()
						.equals(track.getDataId())
						&& currentQueue.get(i).getSourceId() == track
								.getSourceId()) {
					return true;
				}
			}
		}
		return false;
	}

	private class LoadTracksTask extends AsyncTask<Void, Void, List<Track>> {

		@Override
		protected List<Track> doInBackground(Void... params) {
			List<Track> loaded = new ArrayList<Track>();
			List<Track> saved = PreferencesHelper.getSavedQueue(context);
			if (saved != null && saved.size() != 0) {
				LocalMediaSource source = (LocalMediaSource) MediaLibrary
						.getInstance().getSource(0);
				for (Track track : saved) {
					// Local tracks are looked up again by id in source 0, so the current library
					// record is used. Ids that are not found are dropped.
					if (source != null && track instanceof LocalTrack) {
						List<Track> tracks = source.getTrackForId(
								track.getDataId()).getItems();
						if (tracks != null && !tracks.isEmpty()) {
							loaded.add(tracks.get(0));
						}
					} else {
						loaded.add(track);
					}
				}
			}
			return loaded;
		}

		@Override
		protected void onPostExecute(List<Track> loaded) {
			for (Track track : loaded) {
				insertQueueTrack(track, queueTracks.size());
			}
		}
	}
}
