// Server stand-in: one small HTTP server on 127.0.0.1 answering the paths the SDK posts to, each
// answer computed from the request and the server's own state. start() points the base-URL
// setting (TapHttp.BASE_URL_PROPERTY) at it.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.taptap.sdk.kit.internal.http.TapHttp
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class StandInServer(private val clientIds: Set<String>) {
    /** An error answer: status, error code, message and description. */
    class Refusal(val status: Int, val error: String, msg: String, val description: String = msg) : Exception(msg)

    /**
     * Plain HTTP on a random loopback port here, where the SDK reaches its real service over HTTPS
     * at its own domain.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = HashMap<String, (JSONObject) -> JSONObject>()
    val url get() = "http://127.0.0.1:${server.address.port}/"
    var autoEvent = true
    var heartbeat = true
    val events = CopyOnWriteArrayList<JSONObject>()

    init {
        routes["sdk-core/v1/gatekeeper"] = {
            JSONObject().put("switch", JSONObject().put("auto_event", autoEvent).put("heartbeat", heartbeat))
        }
        routes["sdk-core/v1/events"] = { body ->
            val sent = body.optJSONArray("events") ?: JSONArray()
            for (i in 0 until sent.length()) events.add(sent.getJSONObject(i))
            JSONObject().put("received", sent.length())
        }
        installComplianceRoutes(routes)
        server.createContext("/") { exchange -> answer(exchange) }
    }

    fun start() = apply {
        server.start()
        System.setProperty(TapHttp.BASE_URL_PROPERTY, url)
    }

    fun stop() {
        System.clearProperty(TapHttp.BASE_URL_PROPERTY)
        server.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val (status, reply) = try {
            val clientId = exchange.requestHeaders.getFirst("X-Tap-Client-Id")
            if (clientId.isNullOrBlank() || clientId !in clientIds) {
                throw Refusal(401, "invalid_client", "invalid client", "unknown client id: $clientId")
            }
            val route = routes[exchange.requestURI.path.trimStart('/')]
                ?: throw Refusal(404, "not_found", "no such path")
            val text = exchange.requestBody.bufferedReader().use { it.readText() }
            200 to JSONObject().put("success", true).put("data", route(JSONObject(text.ifEmpty { "{}" })))
        } catch (e: Refusal) {
            val error = JSONObject().put("error", e.error).put("msg", e.message).put("error_description", e.description)
            e.status to JSONObject().put("success", false).put("data", error)
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
