// Stand-in for the application under test: serves the sign-in page, the portal and the marketplace
// kept in this folder on localhost. Start it from the project folder: java stubs/AppServer.java 8080
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public class AppServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			Path file = Path.of("stubs").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName() + "");
			if (Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".js") ? "text/javascript" : "text/html");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Stand-in application at http://localhost:" + args[0] + "/login.html");
	}
}
