/*
 * Declares the Room database with a single User table, which is reached through User.Dao.
 */
package com.renvevel.millionairetrivia.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.renvevel.trivia.model.User

@Database(entities = [User::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): User.Dao
}
