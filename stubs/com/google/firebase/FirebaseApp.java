package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's app handle (Firebase is not served by Maven Central): keeps the application context. */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) { this.context = context; }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /** The app initialised by initializeApp, or null before. */
    public static synchronized FirebaseApp getInstance() { return instance; }

    public Context getApplicationContext() { return context; }
}
