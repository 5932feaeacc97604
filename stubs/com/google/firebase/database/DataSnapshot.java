// Stand-in for Firebase Realtime Database (no registry serves firebase-database): the value at a
// path of the shipped JSON tree (a Number, String, Boolean, JSONObject, or null when absent).
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
