/*
 * Describes a question category by serialized name, title string and icon resources, and a
 * premium-only flag.
 */
package com.renvevel.trivia.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class Category(
    val serializedName: String,
    @StringRes val title: Int,
    @DrawableRes val icon: Int,
    val onlyPremium: Boolean)
