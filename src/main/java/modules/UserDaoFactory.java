package modules;

import com.renvevel.millionairetrivia.db.AppDatabase;
import com.renvevel.trivia.model.User;

/** Provides the user DAO of the database. */
public final class UserDaoFactory {
    public static User.Dao provide(AppDatabase database) {
        // The DAO belongs to the database passed in and is not built on its own.
        return database.userDao();
    }
}
