package app.storage

import android.content.Context
import com.renvevel.trivia.model.RawQuestion
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStream

class QuestionLoader(private val context: Context) {

    // This nested class is used to specify the type of JSON data we expect to parse.
    // It extends TypeToken, which is part of the Gson library, allowing us to handle generics.

    private class QuestionListType : TypeToken<List<RawQuestion>>()

    fun parseQuestions(json: String): List<RawQuestion> {
        val listType = QuestionListType().type
        /**
         * Gson returns null for empty input, so an empty resource yields an empty list.
         */
        return Gson().fromJson(json, listType) ?: emptyList()
    }

    // Helper function to open a raw resource from the res/raw/ folder
    fun openRawResource(resourceId: Int): InputStream {
        return context.resources.openRawResource(resourceId)
    }

    fun readRawText(resourceId: Int): String {
        // use() closes the resource stream even if reading fails.
        return openRawResource(resourceId).bufferedReader().use { it.readText() }
    }

    fun loadQuestions(resourceId: Int): List<RawQuestion> {
        // A missing resource or malformed JSON also gives an empty list, so callers cannot tell it
        // from an empty file.
        return try {
            parseQuestions(readRawText(resourceId))
        } catch (e: Exception) {
            e.printStackTrace() // Log the error
            emptyList() // Return an empty list in case of error
        }
    }
}
