package app.ui;

import host.HostActivity;

import java.util.concurrent.CopyOnWriteArrayList;

import handlers.StateHandler;

/**
 * The listeners live in a CopyOnWriteArrayList, so the list can be iterated while listeners are
 * added or removed.
 */
public final class ListenerHolder {

    public final CopyOnWriteArrayList listeners;
    public boolean active;
    public StateHandler handler;
    public int kind;
    public Object host;

    public ListenerHolder(boolean asap) {
        this.active = asap;
        this.listeners = new CopyOnWriteArrayList();
    }

    public ListenerHolder(HostActivity host, int t) {
        this(true);
        this.kind = t;
        this.host = host;
    }

    /**
     * The fragment-manager form starts inactive with kind 2. The host-activity form starts active.
     */
    public ListenerHolder(androidx.fragment.app.G_2 manager) {
        this(false);
        this.kind = 2;
        this.host = manager;
    }
}
