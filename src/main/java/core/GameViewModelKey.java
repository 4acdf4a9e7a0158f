package core;

/**
 * Key of GameViewModel in the view-model map and key set; the factory looks view models up by
 * class name, so this must equal GameViewModel's class name.
 */
public final class GameViewModelKey {
    public static String provide() {
        // If GameViewModel is renamed or moved, this literal must change too, or the lookup fails.
        return "com.renvevel.trivia.GameViewModel";
    }
}
