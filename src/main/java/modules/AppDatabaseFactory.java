/*
 * Builds the Room database stored in millionaire_trivia.db; every call creates a new database
 * instance.
 */
package modules;

import android.content.Context;

import androidx.room.Room;

import com.renvevel.millionairetrivia.db.AppDatabase;

/** Provides the application's Room database. */
public final class AppDatabaseFactory {
    public static AppDatabase provide(Context context) {
        return Room.databaseBuilder(context, AppDatabase.class, "millionaire_trivia.db").build();
    }
}
