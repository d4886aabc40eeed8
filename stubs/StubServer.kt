// Stand-in for the servers that the app can't reach here: the AI provider's OpenAI-style
// POST …/chat/completions (plain, or streamed as SSE `data:` chunks ending in `data: [DONE]`) and its
// balance query GET …/user/balance, plus the release page's latest-release JSON (GET …/releases/latest).
// Chat replies say the last user message back; each chat request costs 0.01 per character of the
// reply from the balance. A wrong or missing API key gets 401.
// Run alone: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.StubServerKt -Dexec.arguments=8080,test-key,4.0.10
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.util.concurrent.Executors

class StubServer(port: Int = 0, private val apiKey: String = "test-key", private val releaseTag: String = "4.0.10") {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private var balance = BigDecimal("100.00")
    val url: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/") { ex -> ex.use { handle(it) } }
    }

    fun start() = apply { http.start() }
    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            path.endsWith("/releases/latest") -> send(ex, 200, JSONObject().put("tag_name", "v$releaseTag"))
            ex.requestHeaders.getFirst("Authorization") != "Bearer $apiKey" ->
                send(ex, 401, JSONObject().put("error", JSONObject().put("message", "Authentication Fails, invalid api key")))
            path.endsWith("/user/balance") -> send(ex, 200, JSONObject().put("is_available", true).put("balance_infos",
                JSONArray().put(JSONObject().put("currency", "CNY").put("total_balance", synchronized(this) { balance }.toPlainString()))))
            path.endsWith("/chat/completions") && ex.requestMethod == "POST" -> chat(ex)
            else -> send(ex, 404, JSONObject().put("error", JSONObject().put("message", "not found: $path")))
        }
    }

    private fun chat(ex: HttpExchange) {
        val req = JSONObject(ex.requestBody.bufferedReader().readText())
        val msgs = req.getJSONArray("messages")
        val lastUser = (msgs.length() - 1 downTo 0).map { msgs.getJSONObject(it) }
            .firstOrNull { it.getString("role") == "user" }?.getString("content").orEmpty()
        val reply = "你说：$lastUser"
        synchronized(this) { balance = balance.subtract(BigDecimal("0.01").multiply(BigDecimal(reply.length))) }
        if (!req.optBoolean("stream")) {
            val message = JSONObject().put("role", "assistant").put("content", reply)
            return send(ex, 200, JSONObject().put("choices", JSONArray().put(JSONObject().put("message", message))))
        }
        ex.responseHeaders.add("Content-Type", "text/event-stream")
        ex.sendResponseHeaders(200, 0)
        ex.responseBody.bufferedWriter().use { w ->
            reply.chunked(2).forEach { part ->
                val delta = JSONObject().put("delta", JSONObject().put("content", part))
                w.write("data: ${JSONObject().put("choices", JSONArray().put(delta))}\n\n")
                w.flush()
            }
            w.write("data: [DONE]\n\n")
        }
    }

    private fun send(ex: HttpExchange, code: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    val s = StubServer(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1) ?: "test-key", args.getOrNull(2) ?: "4.0.10").start()
    println("stub server on ${s.url}")
}
