// Stand-in for the two remote HTTP APIs the app talks to: its own config server (/app/...) and the
// third-party data API (/xiaohua/text, /astro/fortune). It computes every answer from its own data
// files (config.json, jokes.json, fortune.json in dataDir). JDK HttpServer + Gson only.
package com.stub.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Each request is served by handle(): it fills one map from the URL query and then from a JSON
 * body, so a body key replaces a query key of the same name, and dispatches on the path to one
 * builder. An unknown path gets HTTP 404 with body {"code":404}. Every other answer, including the
 * in-body 400, 404, 101 and 201 failures, goes out as HTTP 200. The data files are re-read on each
 * request, so edits to them show up without a restart.
 */
class LocalServer(private val dataDir: File = File("stubs/data")) {

    private val gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null

    /** The bound port, or -1 before [start]. */
    var port: Int = -1
        private set

    val baseUrl: String
        get() = "http://localhost:$port/"

    /** Every body that /app/feedback received, in order. */
    val feedback: MutableList<Map<String, Any?>> = Collections.synchronizedList(mutableListOf())

    /** Binds the loopback address on [port] (0 = any free port) and returns the actual port. */
    fun start(port: Int = 0): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "local-server").apply { isDaemon = true } }
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        this.port = http.address.port
        return this.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val params = HashMap<String, Any?>()
            exchange.requestURI.rawQuery?.split('&')?.forEach {
                val kv = it.split('=', limit = 2)
                params[URLDecoder.decode(kv[0], "UTF-8")] = URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
            }
            val body = String(exchange.requestBody.readBytes(), Charsets.UTF_8)
            if (body.isNotBlank()) {
                JsonParser.parseString(body).asJsonObject.entrySet().forEach { (k, v) ->
                    params[k] = if (v.isJsonNull) null else if (v.asJsonPrimitive.isNumber) v.asInt else v.asString
                }
            }
            val answer = when (exchange.requestURI.path) {
                "/app/config" -> config(params)
                "/app/login" -> login(params)
                "/app/feedback" -> takeFeedback(params)
                "/xiaohua/text" -> jokes(params)
                "/astro/fortune" -> fortune(params)
                else -> null
            }
            val bytes = gson.toJson(answer ?: mapOf("code" to 404)).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    // ---- the app's config server ----

    private fun config(params: Map<String, Any?>): Map<String, Any?> {
        val key = params["configKey"]?.toString()
        val entry = key?.let { readJson("config.json").asJsonObject.getAsJsonObject(it) }
            ?: return mapOf("code" to 404, "msg" to "no such config", "data" to null)
        val data = mapOf("configKey" to key, "configValue" to entry.get("configValue").asString, "status" to entry.get("status").asInt)
        return mapOf("code" to 200, "msg" to "ok", "data" to data)
    }

    private fun login(params: Map<String, Any?>): Map<String, Any?> {
        val phone = params["phone"]?.toString() ?: ""
        if (!Regex("^1\\d{10}$").matches(phone)) return mapOf("code" to 400, "msg" to "手机号格式错误", "data" to null)
        val token = UUID.randomUUID().toString().replace("-", "")
        return mapOf("code" to 200, "msg" to "ok", "data" to mapOf("token" to token, "phone" to phone))
    }

    private fun takeFeedback(params: Map<String, Any?>): Map<String, Any?> {
        feedback.add(params)
        if (params["content"]?.toString().isNullOrBlank()) return mapOf("code" to 400, "msg" to "内容为空")
        return mapOf("code" to 200, "msg" to "ok")
    }

    // ---- the third-party data API (jokes, horoscope) ----

    private fun keyWrong(params: Map<String, Any?>) = params["appkey"]?.toString() !=
        readJson("config.json").asJsonObject.getAsJsonObject("jisu_account_info").get("configValue").asString

    private fun failure(status: Int, msg: String) = mapOf("status" to status, "msg" to msg, "result" to null)

    private fun jokes(params: Map<String, Any?>): Map<String, Any?> {
        if (keyWrong(params)) return failure(101, "APPKEY不存在")
        val pageNum = (params["pagenum"]?.toString()?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val pageSize = (params["pagesize"]?.toString()?.toIntOrNull() ?: 10).coerceIn(1, 100)
        // "yyyy-MM-dd HH:mm:ss" sorts as text in time order.
        val all = readJson("jokes.json").asJsonArray.map { it.asJsonObject }
            .map { mapOf("content" to it.get("content").asString, "addtime" to it.get("addtime").asString) }
            .sortedByDescending { it["addtime"] }
        val page = all.drop((pageNum - 1) * pageSize).take(pageSize)
        val result = mapOf("total" to all.size, "pagenum" to pageNum, "pagesize" to pageSize, "list" to page)
        return mapOf("status" to 0, "msg" to "ok", "result" to result)
    }

    private fun fortune(params: Map<String, Any?>): Map<String, Any?> {
        if (keyWrong(params)) return failure(101, "APPKEY不存在")
        val astroid = params["astroid"]?.toString()?.toIntOrNull()
        val period = params["period"]?.toString()?.toIntOrNull()
        if (astroid == null || astroid !in 1..12 || period == null || period !in 1..5) return failure(201, "参数错误")
        val data = readJson("fortune.json").asJsonObject
        val sign = data.getAsJsonArray("signs")[astroid - 1].asJsonObject
        val per = data.getAsJsonArray("periods")[period - 1].asJsonObject
        val name = sign.get("name").asString
        val base = sign.get("base").asInt
        // Level i (0..3) takes the i-th base-5 digit of base and moves it by (i + 1) per period, so
        // every period changes every level, and distinct bases (mod 625) give distinct signs.
        var digits = base
        val levels = (0..3).map { i -> ((digits % 5 + (i + 1) * period + i) % 5 + 1).also { digits /= 5 } }
        val sentences = per.getAsJsonArray("sentences")
        val result = mapOf(
            "astroid" to astroid, "astroname" to name, "period" to period,
            "summary" to levels[0], "money" to levels[1], "love" to levels[2], "career" to levels[3],
            "content" to name + per.get("label").asString + "：" + sentences[(astroid + period) % sentences.size()].asString
        )
        return mapOf("status" to 0, "msg" to "ok", "result" to result)
    }

    private fun readJson(name: String): JsonElement = JsonParser.parseString(File(dataDir, name).readText(Charsets.UTF_8))
}

/** Runs the server alone: args = [port (default 8765), data dir (default stubs/data)]. */
fun main(args: Array<String>) {
    val server = LocalServer(File(args.getOrNull(1) ?: "stubs/data"))
    server.start(args.getOrNull(0)?.toIntOrNull() ?: 8765)
    println("LocalServer on ${server.baseUrl}")
}
