/*
 * Fills an ItemCache from one or two content URIs and keeps its items ordered by
 * NetworkItem.before. loadFromUris queries both URIs, resets the cache to their combined row count
 * and feeds each cursor to loadFromCursor, which builds one item per row and places it with
 * insertSorted. queryItems and addFromCursor read ids from the same kind of cursors and merge the
 * matching cached items into a plain list with insertSortedInList. Both insert helpers resume
 * scanning from the last insertion point, so the order holds only when each cursor yields items in
 * before() order.
 */
package app.media.library;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belberio.android.sdk.multisource.network.model.NetworkItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CursorItemCache<T extends NetworkItem> extends ItemCache<T> {

    public CursorItemCache() {
        super();
    }

    /**
     * Rows from uriTwo are merged first, then rows from uriOne, and ids with no cached item are
     * dropped.
     */
    public <U> List<U> queryItems(Context context, Uri uriOne, Uri uriTwo, String[] projection,
                String clause, String[] args, String sort) {
        Cursor cursorDone = TrackQueries.queryNonEmpty(context, uriTwo, projection, clause, args,
                sort);
        Cursor cursorNew = TrackQueries.queryNonEmpty(context, uriOne, projection, clause, args,
                sort);
        List<U> items = new ArrayList<U>();
        if (cursorDone != null) {
            addFromCursor(items, cursorDone);
        }
        if (cursorNew != null) {
            addFromCursor(items, cursorNew);
        }
        return items;
    }

    /**
     * Scans forward from start past every cached item that comes before from, inserts from's id at
     * the stopping point and returns that position so the next call can resume there. With an
     * empty cache it inserts at start unchanged. Example: cached A, B, D, start 0, and from C,
     * with A and B before C: the scan stops at index 2 and C goes in at 2.
     */
    public int insertSorted(T from, int start) {
        Long firstId;
        T first = null;
        if (count > 0) {
            try {
                lock.acquire();
                try {
                    // Expects start < count. The lock is released even if this throws.
                    firstId = ids.get(start);
                    first = itemsById.get(firstId);
                    while (first != null && first.before(from)) {
                        start++;
                        first = (start < count) ? itemsById.get(ids.get(start)) : null;
                    }
                } finally {
                    lock.release();
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // The insert takes the lock again, so ids, itemsById and count change together.
        firstId = from.getId();
        try {
            lock.acquire();
            itemsById.put(firstId, from);
            ids.add(start, firstId);
            count++;
            lock.release();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return start;
    }

    @SuppressWarnings("unchecked")
    public <U> int insertSortedInList(T from, List<U> to, int start) {
        U first = null;
        if (to.size() > 0) {
            try {
                first = to.get(start);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            while (first != null && ((T) first).before(from)) {
                start++;
                if (start < to.size()) {
                    try {
                        first = to.get(start);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    first = null;
                }
            }
        }
        try {
            to.add(start, (U) from);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return start;
    }

    /**
     * Creates one item per row through clazz's no-argument constructor and loads it with merge and
     * userId. A null nbTracks keeps every row with a track count of -1. Otherwise a row is kept
     * only if its id is a key with a non-zero count, and that key is removed after the insert, so
     * the same id in a later cursor is skipped.
     */
    public void loadFromCursor(Class<T> clazz, Cursor cursor, Hashtable<Long, Integer> nbTracks,
            boolean merge, String userId) {
        T obj;
        int nbTrack = -1, start = 0;
        if (!cursor.moveToFirst()) {
            cursor = null;
        }
        while (cursor != null) {
            try {
                obj = clazz.newInstance();
                obj.loadFrom(cursor, merge, userId);
                if ((nbTracks == null || nbTracks.containsKey(obj.getId())) &&
                        ((nbTrack = (nbTracks != null) ? nbTracks.get(obj.getId()) : -1) != 0)) {
                    obj.setNbTrack(nbTrack);
                    start = insertSorted(obj, start);
                    if (nbTracks != null) {
                        nbTracks.remove(obj.getId());
                    }
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (!cursor.moveToNext()) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Expects a cursor already on its first row, as queryNonEmpty leaves it. The id is read from
     * column 0, and the cursor is closed after its last row.
     */
    public <U> void addFromCursor(List<U> list, Cursor cursor) {
        T obj;
        int start = 0;
        long id;
        while (cursor != null) {
            id = cursor.getLong(0);
            obj = itemsById.get(id);
            if (obj != null) {
                start = insertSortedInList(obj, list, start);
            }
            if (!cursor.moveToNext()) {
                cursor.close();
                cursor = null;
            }
        }
    }

    public void loadFromUris(Context context, Class<T> clazz, Uri uriOne, Uri uriTwo,
            String[] projection, String clause, String[] args, String sort,
            Hashtable<Long, Integer> nbTracks, String userId) {
        Cursor cursorDone = TrackQueries.queryNonEmpty(context, uriTwo, projection, clause, args,
                sort);
        Cursor cursorNew = TrackQueries.queryNonEmpty(context, uriOne, projection, clause, args,
                sort);
        // The two row counts presize the reset cache, so its collections do not grow during
        // loading.
        int capacity = 0;
        if (cursorDone != null) {
            capacity += cursorDone.getCount();
        }
        if (cursorNew != null) {
            capacity += cursorNew.getCount();
        }
        reset(capacity);
        // uriTwo's rows load first with merge set, so with nbTracks given, an id found in both
        // cursors keeps its uriTwo version.
        if (cursorDone != null) {
            loadFromCursor(clazz, cursorDone, nbTracks, true, userId);
        }
        if (cursorNew != null) {
            loadFromCursor(clazz, cursorNew, nbTracks, false, userId);
        }
    }
}
