/*
 * Talks to a chat completions endpoint over HttpURLConnection. post builds the JSON request and
 * checks the status, so callers only read successful replies. testConnection reads one whole reply
 * on a plain thread. stream reads server-sent event lines and emits each text delta as a flow
 * element.
 */
package com.elsania.android.chat

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONArray
import org.json.JSONObject
import kotlin.concurrent.thread

/** OpenAI-style chat completions client: a short test request and the streamed (SSE) reply. */
object SseClient {

    /** What the AI tab edits. */
    data class ChatCfg(
        val baseUrl: String,
        val path: String,
        val apiKey: String,
        val model: String,
        val temperature: Double,
        val maxTokens: Int,
        val verifySsl: Boolean,
        val timeoutSec: Int,
    )

    /** Opens a connection; with verifySsl false any certificate and host name are accepted. */
    internal fun open(url: String, verifySsl: Boolean, timeoutSec: Int): HttpURLConnection {
        val c = URL(url).openConnection() as HttpURLConnection
        /**
         * Seconds to milliseconds: 60 becomes 60000. A value of 0 means no timeout for
         * HttpURLConnection.
         */
        c.connectTimeout = timeoutSec * 1000
        c.readTimeout = timeoutSec * 1000
        if (!verifySsl && c is HttpsURLConnection) {
            val trustAll = object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
                override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
                override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
            }
            c.sslSocketFactory = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustAll), null) }.socketFactory
            c.hostnameVerifier = javax.net.ssl.HostnameVerifier { _, _ -> true }
        }
        return c
    }

    /** Throws with the server's own message when the reply is an HTTP error. */
    internal fun checkOk(c: HttpURLConnection) {
        // Reading the response code sends the request and waits for the status line.
        val code = c.responseCode
        if (code in 200..299) return
        // errorStream can be null, for example with no body; it becomes an empty message.
        val body = c.errorStream?.bufferedReader()?.readText().orEmpty()
        // A body such as {"error":{"message":"bad key"}} with code 401 gives "HTTP 401：bad key";
        // any other body is used as it is.
        val msg = runCatching { JSONObject(body).getJSONObject("error").getString("message") }.getOrDefault(body)
        throw IOException("HTTP $code：$msg")
    }

    private fun post(cfg: ChatCfg, history: List<Pair<String, String>>, stream: Boolean): HttpURLConnection {
        val c = open(cfg.baseUrl.trimEnd('/') + cfg.path, cfg.verifySsl, cfg.timeoutSec)
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("Authorization", "Bearer ${cfg.apiKey}")
        val messages = JSONArray()
        history.forEach { (role, content) -> messages.put(JSONObject().put("role", role).put("content", content)) }
        val body = JSONObject().put("model", cfg.model).put("messages", messages).put("stream", stream)
            .put("temperature", cfg.temperature).put("max_tokens", cfg.maxTokens)
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        // Checked before returning, so callers read inputStream only for 2xx replies.
        checkOk(c)
        return c
    }

    /** Sends a short non-streamed request off the main thread; the callback runs on the main thread. */
    fun testConnection(cfg: ChatCfg, callback: (Result<String>) -> Unit) {
        // A separate thread, because the blocking request must not run on the main thread.
        thread {
            val r = runCatching {
                val c = post(cfg, listOf("user" to "你好"), stream = false)
                val reply = JSONObject(c.inputStream.bufferedReader().readText())
                    .getJSONArray("choices").getJSONObject(0).getJSONObject("message").getString("content")
                "连接成功：$reply"
            }
            Handler(Looper.getMainLooper()).post { callback(r) }
        }
    }

    /**
     * Posts the history with stream=true and emits each choices[0].delta.content until [DONE].
     * Cancelling the collector closes the connection, which stops the stream midway.
     */
    fun stream(cfg: ChatCfg, history: List<Pair<String, String>>): Flow<String> = flow {
        val c = post(cfg, history, stream = true)
        // Cancelling the collecting coroutine disconnects the connection, which unblocks readLine
        // below.
        val closer = currentCoroutineContext()[Job]?.invokeOnCompletion { c.disconnect() }
        try {
            c.inputStream.bufferedReader().use { r ->
                while (true) {
                    val line = r.readLine() ?: break
                    // Blank separators and other SSE fields such as event: are skipped.
                    if (!line.startsWith("data:")) continue
                    val data = line.removePrefix("data:").trim()
                    if (data == "[DONE]") break
                    // A chunk without choices throws and fails the flow; a missing delta just
                    // yields no text.
                    val delta = JSONObject(data).getJSONArray("choices").getJSONObject(0).optJSONObject("delta")
                    val text = delta?.optString("content").orEmpty()
                    // Empty deltas, such as role-only chunks, are not emitted.
                    if (text.isNotEmpty()) emit(text)
                }
            }
        } finally {
            // The completion handler is removed once reading ends, so it does not fire again.
            closer?.dispose()
            c.disconnect()
        }
    }.flowOn(Dispatchers.IO)
}
