/*
 * Keeps entities in a hashtable keyed by id, together with a list of ids that fixes their order.
 * The size field follows the length of the list. A semaphore with one permit lets getAll wait
 * while a subclass loads.
 */
package app.library.cache;

import app.mix.source.JsonEntity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;

public class EntityCache<T extends JsonEntity> {

    // Members
    protected Hashtable<Long, T> entities = null;
    /**
     * Holds the order of the entities. add appends a repeated id again while the map keeps a
     * single entry, so that entity would be returned twice.
     */
    protected List<Long> ids = null;

    protected Semaphore lock = null;
    protected int size = 0;

    public EntityCache(){
        entities = new Hashtable<Long, T>();
        ids = new ArrayList<Long>();
        lock = new Semaphore(1);
    }

    public void add(T entity){
        long key = entity.getId();
        entities.put(key, entity);
        ids.add(key);
        size ++;
    }

    public void addAll(List<T> list){
        for(T entity : list){
            add(entity);
        }
    }

    public void clear(){
        entities.clear();
        ids.clear();
        size = 0;
    }

    public T get(Long key){
        if(entities.containsKey(key)){
            return entities.get(key);
        }
        return null;
    }

    public <U> List<U> getAll(){
        List<U> result = null;
        try {
            lock.acquire();

            result = getAllByIds(ids);

            lock.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <U> List<U> getAllByIds(List<Long> ids_to_get){
        List<U> result = new ArrayList<U>();
        if(ids_to_get != null && ids_to_get.size() > 0){
            // Loops over a copy, so a change to the passed list during the loop does not disturb
            // the iteration.
            for(Long id : new ArrayList<Long>(ids_to_get)){
                T entity = get(id);
                if(entity != null){
                    result.add((U)entity);
                }
            }
        }
        return result;
    }

    public void reset(int initialCapacity){

        if(entities != null){
            entities.clear();
        }

        if(ids != null){
            ids.clear();
        }

        // Both collections are replaced with new ones presized to initialCapacity. Anyone still
        // holding the old ones sees them emptied.
        entities = new Hashtable<Long, T>(initialCapacity);
        ids = new ArrayList<Long>(initialCapacity);
        size = 0;
    }

    public boolean isEmpty(){
        // Emptiness is judged from the id list, not from size.
        return ids == null || (ids != null && ids.size() <= 0);
    }
}
