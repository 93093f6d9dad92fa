package com.tallevio.utils.wservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/***
 * Servidor HTTP de las pruebas, en 127.0.0.1 y un puerto libre.
 */
final class ServidorPrueba implements AutoCloseable {

	private final HttpServer server;

	ServidorPrueba(HttpHandler handler) throws IOException {
		// Port 0 asks the system for any free port, and url reads the chosen one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
	}

	String url(String ruta) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ruta;
	}

	static byte[] leer(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			salida.write(buffer, 0, n);
		}
		return salida.toByteArray();
	}

	static void responder(HttpExchange exchange, int estado, String cuerpo) throws IOException {
		byte[] bytes = cuerpo.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		// With HttpServer a length of 0 means chunked output, so an empty body is sent as -1,
		// which means no body.
		exchange.sendResponseHeaders(estado, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
