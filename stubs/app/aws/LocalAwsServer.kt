// Stand-in for Amazon S3 and Cognito Identity (no AWS here): serves folders as buckets and signs in with a local identity.
package app.aws

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.SSLContext

/**
 * Listens with HTTPS on 127.0.0.1:443 under the usual AWS host names, which the test run resolves here
 * (jdk.net.hosts.file) and trusts (javax.net.ssl.trustStore); its certificate is the JVM's default key store
 * (javax.net.ssl.keyStore). Each folder under [bucketsDir] is a bucket, each file in it an object.
 */
class LocalAwsServer(private val bucketsDir: File) {
    /** "bucket/key" of every object read, in order. */
    val requestedObjects = CopyOnWriteArrayList<String>()
    /** Test-only: the connection drops halfway through each object's body. */
    var dropObjects = false
    private var server: HttpsServer? = null

    fun start() {
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(SSLContext.getDefault())
            createContext("/") { exchange -> exchange.use { handle(it) } }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val target = exchange.requestHeaders.getFirst("X-Amz-Target")
        if (target != null) return cognito(exchange, target.substringAfter('.'))
        // Virtual-hosted style (<bucket>.s3.amazonaws.com/<key>) or path style (s3.amazonaws.com/<bucket>/<key>).
        val host = exchange.requestHeaders.getFirst("Host").substringBefore(':')
        val path = exchange.requestURI.path.removePrefix("/")
        val pathStyle = host.startsWith("s3.") || host.startsWith("s3-")
        val bucket = if (pathStyle) path.substringBefore('/') else host.substringBefore(".s3")
        val key = if (pathStyle) path.substringAfter('/', "") else path
        val file = File(bucketsDir, "$bucket/$key")
        when {
            !File(bucketsDir, bucket).isDirectory -> error(exchange, "NoSuchBucket", "The specified bucket does not exist")
            // HeadBucket, which the SDK sends first to learn the bucket's region.
            key.isEmpty() -> {
                // The region is always us-east-1 here; S3 reports each bucket's own region.
                exchange.responseHeaders.add("x-amz-bucket-region", "us-east-1")
                send(exchange, 200, ByteArray(0))
            }
            !file.isFile -> error(exchange, "NoSuchKey", "The specified key does not exist.")
            else -> {
                requestedObjects.add("$bucket/$key")
                // The whole object is always sent; unlike S3, Range headers and request signatures
                // are never checked.
                val bytes = file.readBytes()
                val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
                exchange.responseHeaders.add("Content-Type", "application/octet-stream")
                exchange.responseHeaders.add("ETag", "\"$md5\"")
                send(exchange, 200, bytes, if (dropObjects) bytes.size / 2 else bytes.size)
            }
        }
    }

    /** GetId gives a new identity; GetCredentialsForIdentity gives it temporary keys for an hour. */
    private fun cognito(exchange: HttpExchange, operation: String) {
        val request = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        val answer = when (operation) {
            "GetId" -> mapOf("IdentityId" to "us-east-1:${UUID.randomUUID()}")
            "GetCredentialsForIdentity" -> mapOf(
                "IdentityId" to request.get("IdentityId").asString,
                "Credentials" to mapOf(
                    "AccessKeyId" to "ASIA" + UUID.randomUUID().toString().replace("-", "").take(16).uppercase(),
                    "SecretKey" to UUID.randomUUID().toString(),
                    "SessionToken" to UUID.randomUUID().toString(),
                    "Expiration" to System.currentTimeMillis() / 1000 + 3600
                )
            )
            else -> null
        }
        exchange.responseHeaders.add("Content-Type", "application/x-amz-json-1.1")
        if (answer == null) {
            send(exchange, 400, """{"__type":"UnknownOperationException"}""".toByteArray())
        } else {
            send(exchange, 200, Gson().toJson(answer).toByteArray())
        }
    }

    private fun error(exchange: HttpExchange, code: String, message: String) {
        exchange.responseHeaders.add("Content-Type", "application/xml")
        send(exchange, 404, """<?xml version="1.0" encoding="UTF-8"?><Error><Code>$code</Code><Message>$message</Message></Error>""".toByteArray())
    }

    /** A HEAD request gets the headers only; a body cut short of [sent] bytes ends the connection there. */
    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, sent: Int = body.size) {
        val head = exchange.requestMethod == "HEAD"
        exchange.sendResponseHeaders(status, if (head) -1 else body.size.toLong())
        if (!head) exchange.responseBody.write(body, 0, sent)
    }
}
