/*
 * Enumerates the seven states an answer choice can be in.
 */
package com.renvevel.trivia.model

enum class ChoiceState{
    Default, Wrong, True, RemovedByJoker, FirstWrongByJoker, UnansweredTrue, Selected
}
