// Stand-in for the Firebase Realtime Database client, which no registry here serves, and its server.
// The database's tree is read from the JSON file that the system property firebase.database.json
// names; with none set, the tree is empty.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FirebaseDatabase {

    public static final String TREE_FILE_PROPERTY = "firebase.database.json";

    private FirebaseDatabase() {
    }

    /** As the real client, needs the default FirebaseApp and throws while it is not initialized. */
    public static FirebaseDatabase getInstance() {
        FirebaseApp.getInstance();
        return new FirebaseDatabase();
    }

    /** The node at this slash-separated path, read from the tree as it is now. */
    public DatabaseReference getReference(String path) {
        String file = System.getProperty(TREE_FILE_PROPERTY);
        Object node;
        try {
            node = file == null ? new JSONObject()
                    : new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the database from " + file, e);
        }
        for (String key : path.split("/")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return new DatabaseReference(node);
    }
}
