// Stand-in config server: status 1 and the data file's config under the configKey, else status 0.
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

fun startConfigServer(data: File, port: Int): HttpServer = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
    val configs = Gson().fromJson(data.readText(), JsonObject::class.java)
    createContext("/") {
        val config = configs[Gson().fromJson(it.requestBody.reader(), JsonObject::class.java)["configKey"].asString]
        val answer = mapOf("status" to if (config == null) 0 else 1, "configValue" to config?.toString())
        it.sendResponseHeaders(200, 0)
        it.responseBody.use { body -> body.write(Gson().toJson(answer).toByteArray()) }
    }
    start()
}

fun main(args: Array<String>) {
    startConfigServer(File(args[0]), args[1].toInt())
}
