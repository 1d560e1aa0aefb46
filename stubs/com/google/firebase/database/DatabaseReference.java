// Stand-in for the Firebase Realtime Database client's reference to a node (see FirebaseDatabase).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class DatabaseReference {

    private final Object node;
    private final Set<ChildEventListener> listeners = new HashSet<>();

    DatabaseReference(Object node) {
        this.node = node;
    }

    /**
     * Delivers onChildAdded for each child of this node, in the order of their keys, on the main
     * thread after this call returns, as the real client does, until the listener is removed.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        listeners.add(listener);
        if (node instanceof JSONObject) {
            final JSONObject children = (JSONObject) node;
            final TreeSet<String> keys = new TreeSet<>();
            for (Iterator<String> it = children.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String previousChildName = null;
                    for (String key : keys) {
                        if (!listeners.contains(listener)) {
                            return;
                        }
                        listener.onChildAdded(new DataSnapshot(children.opt(key)), previousChildName);
                        previousChildName = key;
                    }
                }
            });
        }
        return listener;
    }

    /** Stops the events still to come for this listener. */
    public void removeEventListener(ChildEventListener listener) {
        listeners.remove(listener);
    }
}
