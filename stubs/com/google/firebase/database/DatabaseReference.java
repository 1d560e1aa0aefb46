// Stand-in for the Firebase Realtime Database client's reference to a node (see FirebaseDatabase).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.TreeSet;

public class DatabaseReference {

    private final Object node;

    DatabaseReference(Object node) {
        this.node = node;
    }

    /**
     * Delivers onChildAdded for each child of this node, in the order of their keys, on the main
     * thread after this call returns, as the real client does.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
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
                        listener.onChildAdded(new DataSnapshot(children.opt(key)), previousChildName);
                        previousChildName = key;
                    }
                }
            });
        }
        return listener;
    }
}
