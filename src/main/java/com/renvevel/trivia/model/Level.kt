/*
 * Enumerates sixteen steps, 0 to 15, each paired with a rising price; underscores are only digit
 * separators, so 1_00_000 is 100,000 and Level15's 10_00_000 is 1,000,000.
 */
package com.renvevel.trivia.model

enum class Level(val step: Int, val price: Int) {
    Level0(step = 0, price = 0),
    Level1(step = 1, price = 500),
    Level2(step = 2, price = 1_000),
    Level3(step = 3, price = 2_000),
    Level4(step = 4, price = 3_000),
    Level5(step = 5, price = 5_000),
    Level6(step = 6, price = 7_500),
    Level7(step = 7, price = 10_000),
    Level8(step = 8, price = 12_500),
    Level9(step = 9, price = 15_000),
    Level10(step = 10, price = 25_000),
    Level11(step = 11, price = 50_000),
    Level12(step = 12, price = 1_00_000),
    Level13(step = 13, price = 2_50_000),
    Level14(step = 14, price = 5_00_000),
    Level15(step = 15, price = 10_00_000);
}
