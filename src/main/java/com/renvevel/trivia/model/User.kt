/*
 * Persists one player's cumulative statistics and diamond balance as a Room entity, with a nested
 * DAO that reads, inserts and updates that row.
 */
package com.renvevel.trivia.model

import androidx.lifecycle.LiveData
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Update

@Entity
data class User(
    @PrimaryKey
    val id : String,
    var questionAnswered : Long? = 0,
    var correctAnswers : Long? = 0,
    var gamesPlayed : Long? = 0,
    var gamesWon : Long? = 0,
    var moneyEarned : Long? = 0,
    var diamondCount : Long? = 20L
) {

    // Fully qualified: the nested interface's own name would shadow the annotation.
    @androidx.room.Dao
    interface Dao {
        /**
         * Limit 1 reads just one row, so a single user is expected; an empty table yields null,
         * which calls for insert before update.
         */
        @Query("select * from user limit 1")
        suspend fun getUser(): User?

        @Insert
        suspend fun insert(user: User)

        @Query("select * from user limit 1")
        fun getLiveUser(): LiveData<User>

        @Update
        suspend fun update(user: User)
    }
}
