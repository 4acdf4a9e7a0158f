package com.renvevel.millionairetrivia.model

import com.renvevel.millionairetrivia.R
import com.renvevel.trivia.model.Category

/**
 * One entry per category tile. serializedName is the category string in the question files and
 * the suffix of the "categories_" analytics event; the btn_category_* drawable is the whole tile.
 * Only the five categories without an ic_ icon are premium-only.
 */
val categoryList = listOf(
    Category("animals", R.string.animals, R.drawable.btn_category_animals, false),
    Category("capitals", R.string.capital_cities, R.drawable.btn_category_capitals, false),
    Category("fruits", R.string.fruits_vegetables, R.drawable.btn_category_fruits, false),
    Category("gastronomy", R.string.gastronomy, R.drawable.btn_category_gastronomy, true),
    Category("geography", R.string.geography, R.drawable.btn_category_geography, false),
    Category("gk", R.string.general_knowledge, R.drawable.btn_category_gk, false),
    Category("health", R.string.health_medcine, R.drawable.btn_category_health, true),
    Category("history", R.string.history, R.drawable.btn_category_history, false),
    Category("literature", R.string.literature, R.drawable.btn_category_literature, true),
    Category("mathematics", R.string.mathematics, R.drawable.btn_category_mathematics, true),
    Category("movies", R.string.movies_cinema, R.drawable.btn_category_movies, false),
    Category("music", R.string.music, R.drawable.btn_category_music, false),
    Category("people", R.string.people, R.drawable.btn_category_people, false),
    Category("philosophers", R.string.philosophers, R.drawable.btn_category_philosophers, false),
    Category("quotes", R.string.quotes, R.drawable.btn_category_quotes, false),
    Category("religion", R.string.religion, R.drawable.btn_category_religion, false),
    Category("science", R.string.science_nature, R.drawable.btn_category_science, false),
    Category("sport", R.string.sport, R.drawable.btn_category_sport, false),
    Category("technology", R.string.technology, R.drawable.btn_category_technology, true),
)
