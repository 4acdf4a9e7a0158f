/*
 * Creates a new FirestoreManager for the given context on every call.
 */
package modules;

import android.content.Context;

import app.storage.FirestoreManager;

/** Provides the application's FirestoreManager. */
public final class FirestoreManagerFactory {
    public static FirestoreManager provide(Context context) {
        return new FirestoreManager(context);
    }
}
