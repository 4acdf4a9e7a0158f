/*
 * Lists the four jokers, each pairing an icon for its active state with an icon for its ad-gated
 * state, plus two event name strings: one for a plain use and one for a use with ads.
 */
package com.renvevel.trivia.model

import androidx.annotation.DrawableRes
import com.renvevel.trivia.R

enum class Joker(
    @DrawableRes val activeIcon: Int,
    @DrawableRes val adIcon: Int,
    val eventDefault: String,
    val eventWithAds: String
){
    /**
     * Event strings follow game_hint_<short name>_clicked, with ads_ added before clicked for the
     * ad variant.
     */
    FiftyFifty(
        activeIcon = R.drawable.ic_fifty_active,
        adIcon = R.drawable.ic_fifty_ad,
        eventDefault = "game_hint_50_clicked",
        eventWithAds = "game_hint_50_ads_clicked"
    ),
    Audience(
        activeIcon = R.drawable.ic_audience_active,
        adIcon = R.drawable.ic_audience_ad,
        eventDefault = "game_hint_audience_clicked",
        eventWithAds = "game_hint_audience_ads_clicked"
    ),
    Telephone(
        activeIcon = R.drawable.ic_call_active,
        adIcon = R.drawable.ic_call_ad,
        eventDefault = "game_hint_phone_clicked",
        eventWithAds = "game_hint_phone_ads_clicked"
    ),
    DoubleAnswer(
        activeIcon = R.drawable.ic_two_choice_active,
        adIcon = R.drawable.ic_two_choice_ad,
        eventDefault = "game_hint_double_clicked",
        eventWithAds = "game_hint_double_ads_clicked"
    )
}
