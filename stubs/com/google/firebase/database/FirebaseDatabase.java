// Stand-in for Firebase Realtime Database (no registry serves firebase-database): instead of the
// remote database it reads the JSON tree the app ships as the asset "firebase_database.json".
package com.google.firebase.database;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    static final String ASSET = "firebase_database.json";

    private final Context context;

    private FirebaseDatabase(Context context) {
        this.context = context;
    }

    /** The database of the default FirebaseApp, which Application.onCreate initialises. */
    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(FirebaseApp.getInstance().getApplicationContext());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(context, path);
    }
}
