/*
 * Fills the inherited entity cache from content-provider cursors and copies cached entities into
 * callers' lists, keeping both in the order given by isComparableBefore. reload queries a Uri,
 * resets the cache to the row count and passes the cursor to loadFromCursor, which builds one
 * entity per row while holding the lock. queryList later turns a cursor of ids into a list of
 * cached entities through fillList. Both insertion methods carry a start index from one call to
 * the next, so rows that arrive already sorted are placed without scanning again from the start.
 */
package app.library.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.mix.source.JsonEntity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Using this class will do query and compare for you and it will update a collection which need
 * a thread lock once the query is finished
 */
public class CursorEntityCache<T extends JsonEntity> extends EntityCache<T> {

    public <U> List<U> queryList(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortBy){
        // Get cursor
        Cursor cursor = LibraryUtils.queryCursor(context, uri, projection, selection, selectionArgs, sortBy);

        // Copy results
        List<U> result = new ArrayList<U>();
        if(cursor != null)
        fillList(result, cursor);

        return result;
    }

    /**
     * Scans forward from startIndex while the entity already there sorts before the new one,
     * inserts at the first position where that stops, and returns that position. The scan never
     * moves backwards, so startIndex must be below size when the cache is not empty. Example: the
     * order is A, C; startIndex is 0 and B is inserted; A sorts before B so the index becomes 1, C
     * does not, so B goes in at index 1 and 1 is returned.
     */
    public int insertSorted(T entity, int startIndex){
        if(size > 0){
            Long id = ids.get(startIndex);
            JsonEntity other = entities.get(id);
            while(other != null && other.isComparableBefore(entity)){
                startIndex++;
                if(startIndex < size){
                    id = ids.get(startIndex);
                    other = entities.get(id);
                }else{
                    other = null;
                }
            }
        }

        long key = entity.getId();
        entities.put(key, entity);
        ids.add(startIndex, key);
        size++;

        return startIndex;
    }

    @SuppressWarnings("unchecked")
    public <U> int insertSortedInto(T entity, List<U> items, int startIndex){
        if(items.size() > 0){
            JsonEntity other = null;
            try {
                other = (JsonEntity) items.get(startIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            while(other != null && other.isComparableBefore(entity)){
                startIndex++;
                if(startIndex < items.size()){
                    try {
                        other = (JsonEntity) items.get(startIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    other = null;
                }
            }
        }
        try {
            items.add(startIndex, (U)entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startIndex;
    }

    @SuppressWarnings("unchecked")
    public void loadFromCursor(Class<T> type, Cursor cursor, Hashtable<Long, Integer> ids, boolean autoClose){
        // Get first row
        if (!cursor.moveToFirst()) {
            cursor = null;
        }

        try {
            int prevEntityIndex = 0;
            // The lock is held for the whole load, so getAll waits until all rows are in place.
            lock.acquire();
            try {

            // Read cursor
            while (cursor != null) {

                try {
                    T entity = type.newInstance();
                    entity.readCursor(cursor, autoClose);

                    if(ids == null || ids.containsKey(entity.getId())){
                        int count = -1;
                        if(ids != null){
                            count = ids.get(entity.getId());
                        }

                        if(count != 0){
                            entity.setCount(count);
                            prevEntityIndex = insertSorted(entity, prevEntityIndex);

                            if(ids != null){
                                // Removing the id after it is inserted means a later row with the
                                // same id is no longer in the map and is skipped.
                                ids.remove(entity.getId());
                            }
                        }
                    }

                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Next
                if(!cursor.moveToNext()){
                    // End
                    // Close
                    cursor.close();
                    cursor = null;
                }
            }

            } finally {
                // Released even if the loop throws an unchecked exception, so later acquire
                // calls do not wait.
                lock.release();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the id from column 0 starting at the cursor's current row, so the projection's first
     * column must be the id. The cursor must already be on its first row, as queryCursor leaves
     * it. Ids that are not in the cache are skipped, and the cursor is closed when it runs out of
     * rows.
     */
    public <U> void fillList(List<U> items, Cursor cursor){
        int prevItemIndex = 0;
        int columnIndex = 0;

        // Read cursor
        while (cursor != null){
            long id = cursor.getLong(columnIndex);

            // Copy object
            T entity = entities.get(id);
            if(entity != null){
                prevItemIndex = insertSortedInto(entity, items, prevItemIndex);
            }

            // Move next
            if(!cursor.moveToNext()){
                // Close
                cursor.close();
                cursor = null;
            }
        }
    }

    public void reload(Context context, Class<T> type, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortBy, Hashtable<Long, Integer> ids){
        // Get cursor
        Cursor cursor = LibraryUtils.queryCursor(context, uri, projection, selection, selectionArgs, sortBy);

        int count = 0;
        if(cursor != null){
            count = cursor.getCount();
        }

        // Reset lists
        reset(count);

        // Load
        if(cursor != null){
            loadFromCursor(type, cursor, ids, true);
        }
    }

    public void remove(Long trackID){
        // trackID is a Long, so ids.remove calls List.remove(Object) and removes that value rather
        // than the element at an index.
        if(ids.contains(trackID)){
            ids.remove(trackID);
            entities.remove(trackID);
        }
    }
}
