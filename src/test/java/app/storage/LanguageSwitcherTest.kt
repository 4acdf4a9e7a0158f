/*
 * Checks how LanguageSwitcher picks its questions: from the bucket that LocalAwsServer serves out
 * of a temporary folder, from files kept in the app's filesDir, or from the bundled raw resource.
 * Each test writes metadata.json and question files into the bucket folder, may start the server,
 * and then calls load. load runs LanguageSwitcher.initialize and returns the list that its
 * callback received. The server's requestedObjects records what was fetched, so the tests check
 * both the questions returned and how many downloads took place.
 */
package app.storage

import androidx.lifecycle.ViewModelProvider
import app.aws.LocalAwsServer
import com.google.gson.Gson
import com.renvevel.millionairetrivia.AppTest
import com.renvevel.millionairetrivia.R
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.Language
import com.renvevel.trivia.model.LanguageInfo
import com.renvevel.trivia.model.QuestionLoadType
import com.renvevel.trivia.model.RawQuestion
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The S3 update path against the local S3/Cognito stand-in, which the test run reaches under AWS's own
 * host names (see tools/prepare.sh and the surefire argLine).
 */
@RunWith(RobolectricTestRunner::class)
class LanguageSwitcherTest : AppTest() {
    @get:Rule
    val buckets = TemporaryFolder()
    /**
     * Lazy, so the server is built after the TemporaryFolder rule has created its root;
     * TemporaryFolder.getRoot throws before that.
     */
    private val server by lazy { LocalAwsServer(buckets.root) }
    /**
     * Read on first use in each test; the assertion keeps the fallback checks from passing just
     * because both sides are empty lists.
     */
    private val bundled by lazy { QuestionLoader(context).loadQuestions(R.raw.questions_en).also { assertTrue(it.isNotEmpty()) } }

    @After
    fun stopServer() = server.stop()

    /**
     * The third field comes from the text's hash, so a question rebuilt from the same text
     * compares equal to one read back from JSON.
     */
    private fun question(text: String) = RawQuestion("gk", "yes", text.hashCode(), "en", 1, text, "no", "maybe", "never")

    /** Puts [content] (text, or anything else as JSON) into the bucket as [name]. */
    private fun upload(name: String, content: Any) =
        File(buckets.root, "$BUCKET/$name").apply { parentFile!!.mkdirs() }
            .writeText(content as? String ?: Gson().toJson(content))

    /**
     * Lists only "en", so any other language finds no entry in the metadata.
     */
    private fun metadata(version: Int, file: String) = listOf(LanguageInfo("en", version, "2024-01-01", file))

    /**
     * runBlocking waits until initialize has finished, so the callback has run by the time it
     * returns.
     */
    private fun load(language: Language = Language.EN): List<RawQuestion> {
        var questions: List<RawQuestion>? = null
        runBlocking {
            LanguageSwitcher.initialize(context, BUCKET, language, R.raw.questions_en) { value ->
                @Suppress("UNCHECKED_CAST")
                questions = value as List<RawQuestion>
            }
        }
        // Fails the test if initialize returned without calling the callback.
        return questions!!
    }

    @Test
    fun newVersionIsDownloadedOnceThenReusedUntilTheNextVersion() {
        val v1 = listOf(question("Downloaded one?"), question("Downloaded two?"))
        // Both objects are written before the server starts, so the first request already finds
        // version 1.
        upload("metadata.json", metadata(1, "questions_en_1.json"))
        upload("questions_en_1.json", v1)
        server.start()
        // As the app loads them: MainActivity hands the downloaded questions to GameViewModel.
        launch().loadQuestions(QuestionLoadType.Aws(R.raw.questions_en, BUCKET))
        val vm = ViewModelProvider(activity)[GameViewModel::class.java]
        vm.question.observeForever {}
        // Polls up to 100 times, sleeping 50 ms of real time and advancing the Compose clock by 50
        // ms each round (about 5 s at most), until the shown question is one of v1's.
        repeat(100) { if (vm.question.value?.question !in v1.map { it.question }) { Thread.sleep(50); advance(50) } }
        assertTrue(vm.question.value!!.question in v1.map { it.question })
        // Exactly two fetches, in this order: the metadata first, then the file it names.
        assertEquals(listOf("$BUCKET/metadata.json", "$BUCKET/questions_en_1.json"), server.requestedObjects)

        // The same version again: only the metadata is fetched, the file on disk is reused.
        assertEquals(v1, load())
        // 3 is the earlier two plus one new metadata fetch; the question file is not fetched
        // again.
        assertEquals(3, server.requestedObjects.size)

        // A newer version is downloaded.
        val v2 = listOf(question("Version two?"))
        upload("metadata.json", metadata(2, "questions_en_2.json"))
        upload("questions_en_2.json", v2)
        assertEquals(v2, load())
        // Version 2 names a new file, so that file is the last object fetched.
        assertEquals("$BUCKET/questions_en_2.json", server.requestedObjects.last())
    }

    @Test
    fun unlistedLanguageOrUnparsableFileGetsTheBundledQuestions() {
        upload("metadata.json", metadata(1, "questions_en_1.json"))
        // A body that cannot be parsed as JSON.
        upload("questions_en_1.json", "[{ not json")
        server.start()
        // DE has no entry in metadata.json, so the bundled questions are returned.
        assertEquals(bundled, load(Language.DE))
        // EN is listed, but its file fails to parse, so the bundled questions are returned again.
        assertEquals(bundled, load())
    }

    @Test
    fun unreachableServerGivesTheBundledQuestionsOrTheLocalMetadataFile() {
        // The server was never started, and filesDir holds nothing yet.
        assertEquals(bundled, load())

        val local = listOf(question("Stored earlier?"))
        // Writes the same files that a download would leave, directly into filesDir.
        File(context.filesDir, "metadata.json").writeText(Gson().toJson(metadata(1, "questions_en_1.json")))
        File(context.filesDir, "questions_en_1.json").writeText(Gson().toJson(local))
        assertEquals(local, load())

        // A download that drops halfway leaves the files on disk as they were.
        upload("metadata.json", metadata(2, "questions_en_1.json"))
        // Version 2 is announced, but with dropObjects set the object download does not complete,
        // so the version 1 files stay in use.
        server.dropObjects = true
        server.start()
        assertEquals(local, load())
    }

    private companion object {
        /**
         * The bucket name, which is also the subfolder of buckets.root that upload writes into.
         */
        const val BUCKET = "trivia-questions"
    }
}
