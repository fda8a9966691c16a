/*
 * Process-wide singleton that passes a boolean can-edit change to each registered listener, in the
 * order they were registered.
 */
package app.dranera;

import java.util.ArrayList;
import java.util.List;

public class SelectionNotifier {

    private List<SelectionListener> listeners;

    private static SelectionNotifier instance;

    private SelectionNotifier() {
        listeners = new ArrayList<>();
    }

    public static SelectionNotifier getInstance() {
        if (instance == null) {
            instance = new SelectionNotifier();
        }
        return instance;
    }

    public void notifyChanged(boolean canEdit) {
        for (SelectionListener listener: listeners) {
            listener.onChanged(canEdit);
        }
    }

    /**
     * A listener already present by equals is not added again, so it receives each notification
     * once.
     */
    public void addListener(SelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    public interface SelectionListener {
        void onChanged(boolean canEdit);
    }
}
