package app.storage

/**
 * Keeps the given ConfigManager privately and exposes no members.
 */
class QuestionBuilder(private val configManager: ConfigManager) {
}
