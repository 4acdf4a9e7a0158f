package app.storage

import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.categoryList
import com.renvevel.trivia.model.Category
import com.renvevel.trivia.model.Question
import com.renvevel.trivia.model.RawQuestion

/**
 * Keeps the given ConfigManager privately; build turns the loaded raw questions into questions.
 */
class QuestionBuilder(private val configManager: ConfigManager) {

    /**
     * The category string is matched against categoryList by serializedName. A key that is not in
     * the list keeps the question under a general category of that name, so it is still asked in a
     * game with no category chosen.
     */
    fun build(raw: List<RawQuestion>): List<Question> = raw.map {
        Question(
            category = categoryList.firstOrNull { category -> category.serializedName == it.category }
                ?: Category(it.category, R.string.general_knowledge, R.drawable.btn_category_gk, false),
            correct = it.correct,
            id = it.id,
            lang = it.lang,
            level = it.level,
            question = it.question,
            wrong_1 = it.wrong_1,
            wrong_2 = it.wrong_2,
            wrong_3 = it.wrong_3,
            relatedItemId = it.relatedItemId
        )
    }
}
