/*
 * Defines the fixed set of navigation destinations, each a singleton object carrying the route
 * string used to reach it.
 */
package com.renvevel.millionairetrivia.model

sealed class Screen(
    val route: String,
) {

    object Splash : Screen(route = "splash")
    object Home : Screen(route = "home")
    object Categories : Screen(route = "categories")
    object Game : Screen(route = "game")
    object FirstGamePreparing : Screen(route = "first_game_preparing")
    object Store : Screen(route = "store")
    object Levels : Screen("levels")
    object Tutorial : Screen("tutorial")
    /**
     * The braces mark a path argument named entryPoint.
     */
    object Paywall : Screen("paywall/{entryPoint}")
}
