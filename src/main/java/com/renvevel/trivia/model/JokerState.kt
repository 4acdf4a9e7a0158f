/*
 * Three availability states for a joker: usable, usable after an ad, or not usable.
 */
package com.renvevel.trivia.model

enum class JokerState {
    Usable,
    UsableAfterAd,
    NonUsable,
}
