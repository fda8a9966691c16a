/*
 * Keeps NetworkItems in a Hashtable keyed by id, plus a list of ids that fixes their order.
 * Subclasses fill both and keep count equal to the list length. A one-permit Semaphore serves as
 * the lock around whole-list reads.
 */
package app.media.library;

import com.belberio.android.sdk.multisource.network.model.NetworkItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ItemCache<T extends NetworkItem> {

    protected Hashtable<Long, T> itemsById = null;
    protected List<Long> ids = null;
    protected Semaphore lock = null;
    protected int count = 0;

    public ItemCache() {
        itemsById = new Hashtable<Long, T>();
        ids = new ArrayList<Long>();
        lock = new Semaphore(1);
    }

    public T getItem(Long id) {
        if (itemsById.containsKey(id)) {
            return itemsById.get(id);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <U> List<U> getAllItems() {
        List<U> items = null;
        try {
            lock.acquire();
            items = (List<U>) getItemsByIds(ids);
            lock.release();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    public <U> List<U> getItemsByIds(List<Long> idList) {
        List<U> items = new ArrayList<U>();
        if (idList != null && idList.size() > 0) {
            for (Long id : idList) {
                T item = getItem(id);
                if (item != null) {
                    items.add((U) item);
                }
            }
        }
        return items;
    }

    /**
     * Replaces both collections with new ones presized to capacity rather than clearing them.
     */
    public void reset(int capacity) {
        itemsById = new Hashtable<Long, T>(capacity);
        ids = new ArrayList<Long>(capacity);
        count = 0;
    }

}
