/*
 * Four answer slots, A to D, each with a colon-suffixed label.
 */
package com.renvevel.trivia.model

enum class Choice(val head : String){
    A("A:"), B("B:"), C("C:"), D("D:")
}
