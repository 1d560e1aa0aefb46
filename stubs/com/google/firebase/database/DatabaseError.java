// Stand-in for the Firebase Realtime Database client's error (see FirebaseDatabase). The stand-in
// reads a local file and reports no errors to listeners.
package com.google.firebase.database;

public class DatabaseError {
}
