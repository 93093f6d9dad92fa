/***
 * Stand-in for the QR validation service that WebServiceUtil.main posts to (another system's
 * REST service, not part of this library). It answers every POST with 200 and the body it
 * received, and any other method with 405.
 *
 * Run: java stubs/QrValidacionStub.java <port>
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class QrValidacionStub {

	public static void main(String[] args) throws Exception {
		int puerto = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		server.createContext("/", exchange -> {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				exchange.close();
				return;
			}
			ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				cuerpo.write(buffer, 0, n);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, cuerpo.size() == 0 ? -1 : cuerpo.size());
			try (OutputStream out = exchange.getResponseBody()) {
				cuerpo.writeTo(out);
			}
		});
		server.start();
		System.out.println("QrValidacionStub escuchando en http://127.0.0.1:" + puerto + "/");
	}
}
