/*
 * Loads trivia questions for a chosen language from an S3 bucket, falling back to files saved on
 * the device and then to questions bundled as a raw resource. initialize stores the callback,
 * bucket name and metadata file, builds the S3 client, then runs fetchMetadataAndLoad on the IO
 * dispatcher. That method keeps the locally saved catalog, downloads a fresh one, and
 * resolveLanguage compares the two versions of the language to return bundled questions, download
 * the language file, or parse the copy already saved. Failures on the download and parse paths end
 * in loadQuestions, which tries the saved language file and then the bundled questions. All of
 * this shares the object's fields, so initialize has to run before refreshQuestions or
 * downloadFile can do anything useful.
 */
package app.storage

import android.content.Context
import android.util.Log
import app.analytics.RemoteConfigManager
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.GetObjectRequest
import com.renvevel.trivia.model.Language
import com.renvevel.trivia.model.LanguageInfo
import com.renvevel.trivia.model.RawQuestion
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LanguageSwitcher {
    private const val METADATA_FILE_NAME = "metadata.json"

    private const val TAG = "AwsManager"

    /**
     * Replaced only when a metadata read yields a non-null list, so a failed read keeps the
     * previous catalog; while it is empty, refreshQuestions does nothing.
     */
    private var cachedLanguages: List<LanguageInfo> = emptyList()
    private lateinit var s3Client: AmazonS3Client
    private var bucketName: String = ""
    private lateinit var metadataFile: File
    /**
     * The callback from the last initialize call, kept so refreshQuestions delivers its questions
     * to the same receiver.
     */
    private var onReady: ((Any?) -> Unit)? = null

    /**
     * Sets up the S3 client for [bucketName] and loads the questions for [language]
     * on the IO dispatcher, handing them to [onReady].
     */
    suspend fun initialize(
        context: Context,
        bucketName: String,
        language: Language,
        defaultQuestionFileId: Int,
        onReady: (Any?) -> Unit
    ) {
        // These fields are set before the IO work starts because fetchMetadataAndLoad,
        // readMetadata and downloadFile all read them.
        this.onReady = onReady
        this.bucketName = bucketName
        this.metadataFile = File(context.getFilesDir(), METADATA_FILE_NAME)


        // The identity pool id is read from remote config under "aws_pool_id", and the region is
        // fixed.
        val credentialsProvider = CognitoCachingCredentialsProvider(
            context,
            RemoteConfigManager.getString("aws_pool_id"),  // Identity pool id
            Regions.fromName("us-east-1")
        )
        s3Client = AmazonS3Client(credentialsProvider)

        // Everything below runs on an IO thread, including every callback invocation.
        // downloadFile blocks on the network.
        withContext(Dispatchers.IO) {
            // Callbacks fire on this IO thread, from inside downloadFile's completion lambda, so a
            // receiver that touches UI must switch threads itself.
            fetchMetadataAndLoad(context, language, defaultQuestionFileId, onReady)
        }
    }

    /**
     * Runs on the caller's thread and blocks on the network through downloadFile, and it downloads
     * the language file again without comparing versions. It returns quietly if no catalog is
     * cached, the language code is not in it, or no callback is stored.
     */
    fun refreshQuestions(context: Context, language: Language, defaultQuestionFileId: Int) {
        if (cachedLanguages.isEmpty()) return
        val languageInfo = cachedLanguages
            .firstOrNull { l: LanguageInfo -> l.code == language.code }
        if (languageInfo == null) {
            return
        }
        val callback = onReady
        if (callback != null) {
            downloadQuestions(context, languageInfo, defaultQuestionFileId, callback)
        }
    }

    /**
     * Returns null when the metadata file is missing or cannot be parsed; callers treat null as
     * having no local catalog.
     */
    private fun readMetadata(): List<LanguageInfo>? {
        var metadata: List<LanguageInfo>? = null

        try {
            val json = metadataFile.readText()
            val gson = Gson()
            val listType: Type = object : TypeToken<List<LanguageInfo>>() {
            }.type

            metadata = gson.fromJson<List<LanguageInfo>>(json, listType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return metadata
    }

    fun fetchMetadataAndLoad(
        context: Context,
        language: Language,
        defaultQuestionFileId: Int,
        onQuestionsReady: (Any?) -> Unit
    ) {
        // The local catalog is read before the download overwrites metadataFile, so the old
        // version numbers are still available for comparison.
        val localMetadata = readMetadata()
        if (localMetadata != null) {
            cachedLanguages = localMetadata
        }
        // downloadFile is synchronous, so this lambda runs to completion before
        // fetchMetadataAndLoad returns.
        downloadFile(METADATA_FILE_NAME, metadataFile) { metadataDownloaded ->
            if (!(metadataDownloaded as Boolean)) {
                // A failed catalog download leaves the earlier metadata file in place, and
                // loadQuestions works from that.
                loadQuestions(context, language.code, defaultQuestionFileId, onQuestionsReady)
                return@downloadFile
            }
            val updatedMetadata = readMetadata()
            if (updatedMetadata != null) {
                cachedLanguages = updatedMetadata
            }

            resolveLanguage(
                context,
                localMetadata,
                updatedMetadata,
                language,
                defaultQuestionFileId,
                onQuestionsReady
            )
        }
    }

    private fun resolveLanguage(
        context: Context,
        localMetadata: List<LanguageInfo>?,
        updatedMetadata: List<LanguageInfo>?,
        language: Language,
        defaultQuestionFileId: Int,
        onQuestionsReady: (Any?) -> Unit
    ) {
        var oldVersion: LanguageInfo? = null
        if (localMetadata != null) {
            oldVersion = localMetadata
                .firstOrNull { l: LanguageInfo -> l.code == language.code }
        }
        var newVersion: LanguageInfo? = null
        if (updatedMetadata != null) {
            newVersion = updatedMetadata
                .firstOrNull { l: LanguageInfo -> l.code == language.code }
        }
        // When no entry matches, the "none" path is never checked, because the null branch below
        // runs first.
        val languageFile = File(context.getFilesDir(), if (newVersion != null) newVersion.filePath else "none")

        // Example: the saved catalog lists version 3 and the new one lists version 4, so the file
        // is downloaded. If both list 4 and the file exists, it is parsed as is. On a first run
        // there is no local catalog, oldVersion is null, and the file is downloaded.
        if (newVersion == null) {
            // The requested language doesn't exist in the catalog. Return default.
            returnDefaultQuestions(context, defaultQuestionFileId, onQuestionsReady)
        } else if (oldVersion == null || oldVersion.version != newVersion.version || !languageFile.exists()) {
            // No matching local copy. Download and then return new questions.
            downloadQuestions(context, newVersion, defaultQuestionFileId, onQuestionsReady)
        } else {
            // The language exists and its version matches. Return the questions from the new file path.
            returnDownloadedQuestions(context, newVersion, defaultQuestionFileId, onQuestionsReady)
        }
    }

    /**
     * Returns default questions from [QuestionLoader].
     * @param defaultQuestionFileId The raw resource that holds the bundled questions.
     */
    private fun returnDefaultQuestions(
        context: Context,
        defaultQuestionFileId: Int,
        onQuestionsReady: (Any?) -> Unit
    ) {
        // Whatever QuestionLoader returns is handed on unchanged, so receivers see either this
        // result or a List<RawQuestion>.
        val loader: QuestionLoader = QuestionLoader(context)
        val defaultQuestions = loader.loadQuestions(defaultQuestionFileId)
        onQuestionsReady.invoke(defaultQuestions)
    }

    /**
     * Downloads a new questions file from S3 and then parses it.
     */
    private fun downloadQuestions(
        context: Context, languageInfo: LanguageInfo, defaultQuestionFileId: Int,
        onQuestionsReady: (Any?) -> Unit
    ) {
        val newFile = File(context.getFilesDir(), languageInfo.filePath)
        // If this download fails, loadQuestions reads metadataFile again, which by now may hold
        // the updated catalog. It then uses any file already saved under that entry's path, or
        // else the bundled questions.
        downloadFile(languageInfo.filePath, newFile) { downloadCompleted ->
            if (!(downloadCompleted as Boolean)) {
                loadQuestions(context, languageInfo.code, defaultQuestionFileId, onQuestionsReady)
                return@downloadFile
            }
            returnDownloadedQuestions(context, languageInfo, defaultQuestionFileId, onQuestionsReady)
        }
    }

    private fun returnDownloadedQuestions(
        context: Context, languageInfo: LanguageInfo, defaultQuestionFileId: Int,
        onQuestionsReady: (Any?) -> Unit
    ) {
        // A null result from a missing or malformed file sends control to loadQuestions, which may
        // parse the same path again before it falls back to the bundled questions.
        val questions: List<RawQuestion>? = parseQuestions(context, languageInfo.filePath)
        if (questions != null) {
            onQuestionsReady.invoke(questions)
        } else {
            loadQuestions(context, languageInfo.code, defaultQuestionFileId, onQuestionsReady)
        }
    }

    private fun loadQuestions(
        context: Context,
        languageCode: String?,
        defaultQuestionFileId: Int,
        onQuestionsReady: (Any?) -> Unit
    ) {
        // Reads the catalog from disk rather than using cachedLanguages, so the fallback matches
        // whatever metadata file was last written whole.
        val localMetadata = readMetadata()
        if (localMetadata == null) {
            returnDefaultQuestions(context, defaultQuestionFileId, onQuestionsReady)
            return
        }

        loadLocalQuestions(context, localMetadata, languageCode, defaultQuestionFileId, onQuestionsReady)
    }

    private fun loadLocalQuestions(
        context: Context,
        localMetadata: List<LanguageInfo>,
        languageCode: String?,
        defaultQuestionFileId: Int,
        onQuestionsReady: (Any?) -> Unit
    ) {
        val oldVersion: LanguageInfo? = localMetadata
            .firstOrNull { l: LanguageInfo -> l.code == languageCode }
        // The "none" path stands in when the code has no entry, which normally sends control to
        // the bundled questions.
        val languageFile = File(context.getFilesDir(), if (oldVersion != null) oldVersion.filePath else "none")

        if (languageFile.exists()) {
            val questions: List<RawQuestion>? = parseQuestions(context, oldVersion!!.filePath)
            if (questions != null) {
                onQuestionsReady.invoke(questions)
            } else {
                returnDefaultQuestions(context, defaultQuestionFileId, onQuestionsReady)
            }
        } else {
            returnDefaultQuestions(context, defaultQuestionFileId, onQuestionsReady)
        }
    }

    private fun parseQuestions(context: Context, filePath: String?): List<RawQuestion>? {
        try {
            val json = File(context.getFilesDir(), filePath).readText()
            val gson = Gson()
            val listType: Type = object : TypeToken<List<RawQuestion>>() {
            }.type
            // Returns null rather than throwing for empty JSON input, which callers treat like a
            // parse failure.
            return gson.fromJson<List<RawQuestion>>(json, listType)
        } catch (e: Exception) {
            Log.e(TAG, "parseQuestions: ", Throwable(e))
            return null
        }
    }

    /**
     * Downloads a file from S3.
     */
    fun downloadFile(key: String, localFile: File, downloadCompleted: (Any?) -> Unit) {
        val inputStream: InputStream
        try {
            // A blocking network call; any exception here, including one from an s3Client that was
            // never initialized, is reported as false.
            val s3Object = s3Client.getObject(GetObjectRequest(bucketName, key))
            inputStream = s3Object.getObjectContent()
        } catch (e: Exception) {
            Log.e(TAG, "Error downloading file: ", e)
            downloadCompleted.invoke(false)
            return
        }

        // The copy goes beside the file and replaces it only when whole, so a download that drops
        // leaves the previous file as it was.
        val partFile = File(localFile.path + ".part")
        try {
            inputStream.use { inp ->
                FileOutputStream(partFile).use { out ->
                    inp.copyTo(out)
                }
            }
            partFile.renameTo(localFile)
            downloadCompleted.invoke(true)
        } catch (e: Exception) {
            // The partial copy is removed so a later download starts from an empty part file.
            partFile.delete()
            Log.e(TAG, "Error downloading file: ", e)
            downloadCompleted.invoke(false)
        }
    }

    /**
     * Reflects the most recent catalog that was read successfully, and stays empty until the first
     * one.
     */
    fun getCachedLanguages(): List<LanguageInfo> {
        return cachedLanguages
    }
}
