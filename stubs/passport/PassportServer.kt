/*
 * Stands in for the passport (sign-in) service the app's passport SDK (com.miravio.pass) talks to:
 * a plain HTTP server on 127.0.0.1 that holds one account, accepts its password on /api/loginv2 and
 * issues a login token (stoken) for it, refuses any other name or password with errno/errmsg, and
 * ends a token on /api/logout, and sets a new password on /api/resetpassword for a live token. Answers have the SDK's envelope {errno, errmsg, data}.
 * Settings (system properties): passport.account, passport.password, passport.uid, passport.port
 * (0 or unset: a free port).
 */
package passport

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class PassportServer(
    private val account: String = System.getProperty("passport.account", "13800000000"),
    @Volatile private var password: String = System.getProperty("passport.password", "123456"),
    private val uid: String = System.getProperty("passport.uid", "10001"),
    port: Int = System.getProperty("passport.port", "0").toInt()
) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()

    // stoken -> account
    private val sessions = ConcurrentHashMap<String, String>()

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/loginv2") { exchange -> login(exchange) }
        server.createContext("/api/logout") { exchange -> logout(exchange) }
        server.createContext("/api/resetpassword") { exchange -> resetPassword(exchange) }
    }

    fun start(): PassportServer {
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    /**
     * The account a token was issued for, or null when it is unknown or ended.
     */
    fun accountOf(stoken: String): String? = sessions[stoken]

    private fun login(exchange: HttpExchange) {
        val form = readForm(exchange)
        if (form["uname"] == account && form["upass"] == password) {
            val stoken = UUID.randomUUID().toString().replace("-", "")
            sessions[stoken] = account
            answer(exchange, 0, "", mapOf("uid" to uid, "phone" to account, "uname" to account, "STOKEN" to stoken))
        } else {
            answer(exchange, 40001, "账号或密码错误", null)
        }
    }

    private fun logout(exchange: HttpExchange) {
        val cookies = exchange.requestHeaders.getFirst("Cookie").orEmpty()
        cookies.split(";").map { it.trim() }.forEach { cookie ->
            val value = cookie.substringAfter("=", "")
            if (cookie.substringBefore("=").contains("stoken", true)) {
                sessions.remove(value)
            }
        }
        answer(exchange, 0, "", null)
    }

    private fun resetPassword(exchange: HttpExchange) {
        val form = readForm(exchange)
        val newPassword = form["password"].orEmpty()
        if (sessions[form["token"].orEmpty()] == null) {
            answer(exchange, 302000, "登录信息已失效，请重新登录", null)
        } else if (newPassword.isEmpty()) {
            answer(exchange, 40003, "密码不能为空", null)
        } else {
            password = newPassword
            answer(exchange, 0, "", null)
        }
    }

    private fun readForm(exchange: HttpExchange): Map<String, String> {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return body.split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
    }

    private fun answer(exchange: HttpExchange, errno: Int, errmsg: String, data: Any?) {
        val bytes = gson.toJson(mapOf("errno" to errno, "errmsg" to errmsg, "data" to data)).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
