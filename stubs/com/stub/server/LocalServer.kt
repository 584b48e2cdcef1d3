// Stand-in for the two remote HTTP APIs the app talks to: its own config server (/app/...) and the
// third-party data API (/xiaohua/text, /astro/fortune). A local stand-in that computes every answer from
// its own data files (config.json, jokes.json, fortune.json in dataDir). JDK HttpServer + Gson only.
package com.stub.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LocalServer(private val dataDir: File = File("stubs/data")) {

    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** The bound port, or -1 before [start]. */
    var port: Int = -1
        private set

    /** "http://localhost:PORT/" */
    val baseUrl: String
        get() = "http://localhost:$port/"

    /** Every body that /app/feedback received, in order. */
    val feedback: MutableList<Map<String, Any?>> = Collections.synchronizedList(mutableListOf<Map<String, Any?>>())

    /** Binds the loopback address on [port] (0 = any free port) and returns the actual port. */
    fun start(port: Int = 0): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "local-server").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        executor = pool
        this.port = http.address.port
        return this.port
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val params = LinkedHashMap<String, Any?>()
            params.putAll(parseQuery(exchange.requestURI.rawQuery))
            val post = exchange.requestMethod.equals("POST", ignoreCase = true)
            if (post) params.putAll(parseBody(String(exchange.requestBody.readBytes(), Charsets.UTF_8)))
            when (exchange.requestURI.path.trimEnd('/')) {
                "/app/config" -> if (post) reply(exchange, 200, config(params)) else notAllowed(exchange)
                "/app/login" -> if (post) reply(exchange, 200, login(params)) else notAllowed(exchange)
                "/app/feedback" -> if (post) reply(exchange, 200, takeFeedback(params)) else notAllowed(exchange)
                "/xiaohua/text" -> reply(exchange, 200, jokes(params))
                "/astro/fortune" -> reply(exchange, 200, fortune(params))
                else -> reply(exchange, 404, mapOf("code" to 404))
            }
        } catch (e: Exception) {
            try {
                reply(exchange, 500, linkedMapOf("code" to 500, "msg" to (e.message ?: e.javaClass.name)))
            } catch (ignored: Exception) {
            }
        } finally {
            exchange.close()
        }
    }

    // ---- the app's config server ----

    private fun config(params: Map<String, Any?>): Map<String, Any?> {
        val key = params["configKey"]?.toString()
        val entry = key?.let { readJson("config.json").asJsonObject.get(it) }
        if (entry == null || !entry.isJsonObject) {
            return linkedMapOf("code" to 404, "msg" to "no such config", "data" to null)
        }
        val obj = entry.asJsonObject
        val data = linkedMapOf<String, Any?>(
            "configKey" to key,
            "configValue" to obj.get("configValue")?.asString,
            "status" to (obj.get("status")?.asInt ?: 0)
        )
        return linkedMapOf("code" to 200, "msg" to "ok", "data" to data)
    }

    private fun login(params: Map<String, Any?>): Map<String, Any?> {
        val phone = params["phone"]?.toString() ?: ""
        if (!Regex("^1\\d{10}$").matches(phone)) {
            return linkedMapOf("code" to 400, "msg" to "手机号格式错误", "data" to null)
        }
        val token = UUID.randomUUID().toString().replace("-", "")
        return linkedMapOf("code" to 200, "msg" to "ok", "data" to linkedMapOf("token" to token, "phone" to phone))
    }

    private fun takeFeedback(params: Map<String, Any?>): Map<String, Any?> {
        feedback.add(LinkedHashMap(params))
        val content = params["content"]?.toString() ?: ""
        if (content.isBlank()) return linkedMapOf("code" to 400, "msg" to "内容为空")
        return linkedMapOf("code" to 200, "msg" to "ok")
    }

    // ---- the third-party data API (jokes, horoscope) ----

    private fun dataApiKey(): String? =
        readJson("config.json").asJsonObject.getAsJsonObject("jisu_account_info")?.get("configValue")?.asString

    private fun badKey(): Map<String, Any?> = linkedMapOf("status" to 101, "msg" to "APPKEY不存在", "result" to null)

    private fun badParams(): Map<String, Any?> = linkedMapOf("status" to 201, "msg" to "参数错误", "result" to null)

    private fun jokes(params: Map<String, Any?>): Map<String, Any?> {
        if (params["appkey"]?.toString() != dataApiKey()) return badKey()
        val pageNum = (params["pagenum"]?.toString()?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val pageSize = (params["pagesize"]?.toString()?.toIntOrNull() ?: 10).coerceIn(1, 100)
        // "yyyy-MM-dd HH:mm:ss" sorts as text in time order.
        val all = readJson("jokes.json").asJsonArray.map { it.asJsonObject }
            .map { linkedMapOf<String, Any?>("content" to it.get("content").asString, "addtime" to it.get("addtime").asString) }
            .sortedByDescending { it["addtime"] as String }
        val from = (pageNum - 1).toLong() * pageSize
        val page = if (from >= all.size) emptyList<Map<String, Any?>>() else all.subList(from.toInt(), minOf(all.size, from.toInt() + pageSize))
        val result = linkedMapOf<String, Any?>("total" to all.size, "pagenum" to pageNum, "pagesize" to pageSize, "list" to page)
        return linkedMapOf("status" to 0, "msg" to "ok", "result" to result)
    }

    private fun fortune(params: Map<String, Any?>): Map<String, Any?> {
        if (params["appkey"]?.toString() != dataApiKey()) return badKey()
        val astroid = params["astroid"]?.toString()?.toIntOrNull()
        val period = params["period"]?.toString()?.toIntOrNull()
        if (astroid == null || astroid !in 1..12 || period == null || period !in 1..5) return badParams()
        val data = readJson("fortune.json").asJsonObject
        val sign = data.getAsJsonArray("signs").map { it.asJsonObject }
            .firstOrNull { it.get("astroid").asInt == astroid } ?: return badParams()
        val per = data.getAsJsonArray("periods").map { it.asJsonObject }
            .firstOrNull { it.get("period").asInt == period } ?: return badParams()
        val name = sign.get("name").asString
        val base = sign.get("base").asInt
        // Level i (0..3) takes the i-th base-5 digit of base and moves it by (i + 1) per period, so
        // every period changes every level, and distinct bases (mod 625) give distinct signs.
        val levels = (0..3).map { i -> ((digit5(base, i) + (i + 1) * period + i) % 5) + 1 }
        val sentences = per.getAsJsonArray("sentences").map { it.asString }
        val sentence = sentences[(astroid + period) % sentences.size]
        val result = linkedMapOf<String, Any?>(
            "astroid" to astroid,
            "astroname" to name,
            "period" to period,
            "summary" to levels[0],
            "money" to levels[1],
            "love" to levels[2],
            "career" to levels[3],
            "content" to name + per.get("label").asString + "：" + sentence
        )
        return linkedMapOf("status" to 0, "msg" to "ok", "result" to result)
    }

    /** base / 5^i (the caller takes % 5 for the i-th base-5 digit). */
    private fun digit5(base: Int, i: Int): Int {
        var v = base
        repeat(i) { v /= 5 }
        return v
    }

    // ---- plumbing ----

    private fun readJson(name: String): JsonElement = JsonParser.parseString(File(dataDir, name).readText(Charsets.UTF_8))

    private fun notAllowed(exchange: HttpExchange) = reply(exchange, 405, linkedMapOf("code" to 405, "msg" to "method not allowed"))

    private fun reply(exchange: HttpExchange, status: Int, body: Map<String, Any?>) {
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        if (raw.isNullOrEmpty()) return out
        for (part in raw.split('&')) {
            if (part.isEmpty()) continue
            val kv = part.split('=', limit = 2)
            out[URLDecoder.decode(kv[0], "UTF-8")] = if (kv.size > 1) URLDecoder.decode(kv[1], "UTF-8") else ""
        }
        return out
    }

    /** A JSON object body; a body that is not one is read as a form (a=1&b=2). */
    private fun parseBody(body: String): Map<String, Any?> {
        if (body.isBlank()) return emptyMap()
        val element = try {
            JsonParser.parseString(body)
        } catch (e: RuntimeException) {
            null
        }
        if (element != null && element.isJsonObject) {
            @Suppress("UNCHECKED_CAST")
            return toPlain(element) as Map<String, Any?>
        }
        return parseQuery(body)
    }

    /** JSON to plain Kotlin values; whole numbers become Int (or Long), others Double. */
    private fun toPlain(e: JsonElement): Any? = when {
        e.isJsonNull -> null
        e.isJsonObject -> (e as JsonObject).entrySet().associateTo(LinkedHashMap<String, Any?>()) { it.key to toPlain(it.value) }
        e.isJsonArray -> e.asJsonArray.map { toPlain(it) }
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        e.asJsonPrimitive.isNumber -> {
            val d = e.asDouble
            when {
                d % 1.0 != 0.0 -> d
                d >= Int.MIN_VALUE && d <= Int.MAX_VALUE -> d.toInt()
                else -> e.asLong
            }
        }
        else -> e.asString
    }
}

/** Runs the server alone: args = [port (default 8765), data dir (default stubs/data)]. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 8765
    val dir = File(args.getOrNull(1) ?: "stubs/data")
    val server = LocalServer(dir)
    server.start(port)
    println("LocalServer on ${server.baseUrl} with data from ${dir.absolutePath}")
}
