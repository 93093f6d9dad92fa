/*
 * Tests WebServiceUtil's REST calls, connectivity checks, JAX-WS context readers, TLS settings and
 * main against a local echo server. atender stores the raw request body in recibido. It answers
 * with the method, Authorization, Content-type, SecNg header and body joined by "|", so each
 * assertion shows exactly what the client sent, with "null" marking a missing header. /nada and
 * /rechazo return 404 and 401 to exercise error handling. The TLS and main tests change JVM-wide
 * settings and restore them in finally blocks.
 */
package com.tallevio.utils.wservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.sun.net.httpserver.HttpExchange;
import com.tallevio.utils.exception.BizExceptionNoRollBack;
import com.tallevio.utils.exception.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WebServiceUtilTest {

	private static ServidorPrueba servidor;
	/**
	 * The server thread sets this and the test reads it after the call returns, hence volatile; it
	 * holds the bytes exactly as received so their encoding can be checked.
	 */
	private static volatile byte[] recibido;

	@BeforeAll
	static void iniciar() throws Exception {
		servidor = new ServidorPrueba(WebServiceUtilTest::atender);
	}

	@AfterAll
	static void detener() {
		servidor.close();
	}

	/***
	 * /nada responde 404 y /rechazo 401; cualquier otra ruta responde 200 con el metodo, los
	 * encabezados Authorization, Content-type y SecNg y el cuerpo recibidos, y con SecNg devuelve
	 * el encabezado TokenR.
	 */
	private static void atender(HttpExchange exchange) throws java.io.IOException {
		recibido = ServidorPrueba.leer(exchange);
		String ruta = exchange.getRequestURI().getPath();
		if ("/nada".equals(ruta) || "/rechazo".equals(ruta)) {
			// The bodies are empty here, so the client's error message can only come from the
			// status line.
			ServidorPrueba.responder(exchange, "/nada".equals(ruta) ? 404 : 401, "");
			return;
		}
		String autorizacion = exchange.getRequestHeaders().getFirst("Authorization");
		String secNg = exchange.getRequestHeaders().getFirst("SecNg");
		if (secNg != null) {
			// Echoing the received Authorization value lets the test check that the client reads
			// TokenR from the response headers.
			exchange.getResponseHeaders().set("TokenR", "renovado-" + autorizacion);
		}
		ServidorPrueba.responder(exchange, 200, exchange.getRequestMethod() + "|" + autorizacion + "|"
				+ exchange.getRequestHeaders().getFirst("Content-type") + "|" + secNg + "|"
				+ new String(recibido, StandardCharsets.UTF_8));
	}

	private static String puertoCerrado() throws Exception {
		try (ServerSocket libre = new ServerSocket(0)) {
			// The socket is closed on return, leaving a port with no listener.
			return "http://127.0.0.1:" + libre.getLocalPort() + "/";
		}
	}

	@Test
	void consumirConAutenticacionBasica() throws Exception {
		// This is the shared expected prefix: the fixed Basic value for these credentials, JSON
		// with a UTF-8 charset, and no SecNg header.
		String basic = "Basic dXNlcjpwYXNz|application/json; charset=UTF-8|null|";
		assertEquals("POST|" + basic + "{\"a\":1}",
				WebServiceUtil.consumirPost("user", "pass", "{\"a\":1}", servidor.url("/eco"), 2000, 2000));
		// The GET echo has an empty body, so the JSON given is not sent.
		assertEquals("GET|" + basic, WebServiceUtil.consumirGet("user", "pass", "{}", servidor.url("/eco"), 2000, 2000));
		assertEquals("PUT|" + basic + "{\"a\":2}",
				WebServiceUtil.consumirPut("user", "pass", "{\"a\":2}", servidor.url("/eco"), 2000, 2000));

		BizExceptionNoRollBack e = assertThrows(BizExceptionNoRollBack.class,
				() -> WebServiceUtil.consumirPost("user", "pass", "{}", servidor.url("/nada"), 2000, 2000));
		// HTTP error statuses become the exception code as text, "404", rather than an ErrorCode
		// value.
		assertEquals("404", e.getCode());
	}

	@Test
	void consumirPostEnviaElContentTypeDelLlamador() throws Exception {
		// The caller's content type gets "; charset=UTF-8" appended.
		assertEquals("POST|Basic dXNlcjpwYXNz|text/plain; charset=UTF-8|null|hola",
				WebServiceUtil.consumirPost("user", "pass", "hola", servidor.url("/eco"), 2000, 2000, "text/plain"));
	}

	@Test
	void consumirPutInformaSuPropioOrigen() throws Exception {
		String cerrado = puertoCerrado();
		BizExceptionNoRollBack e = assertThrows(BizExceptionNoRollBack.class,
				() -> WebServiceUtil.consumirPut("user", "pass", "{}", cerrado, 2000, 2000));
		// A refused connection surfaces as ERROR_WS_REST_READ_RESPONSE, with an origin naming
		// consumirPut itself.
		assertEquals(ErrorCode.ERROR_WS_REST_READ_RESPONSE.code(), e.getCode());
		assertEquals(WebServiceUtil.class.getName() + ".consumirPut", e.getOrigen());
	}

	@Test
	void consumirSinAutenticacionYConToken() throws Exception {
		// Without credentials no Authorization header is sent, and the content type has no
		// charset.
		assertEquals("POST|null|application/json|null|{\"a\":1}",
				WebServiceUtil.consumirPost("{\"a\":1}", servidor.url("/eco"), 2000, 2000));
		// The token is sent as "Token " followed by the value.
		assertEquals("POST|Token t1|application/json|null|{}",
				WebServiceUtil.consumirPostToken("{}", servidor.url("/eco"), 2000, 2000, "application/json", "t1"));

		// The SecNg variant sends SecNg: 1 and returns a map with the body under "response" and
		// the TokenR header under "tokenR".
		Map respuesta = WebServiceUtil.consumirPostTokenSecNg("{}", servidor.url("/eco"), 2000, 2000,
				"application/json", "t2");
		assertEquals("POST|Token t2|application/json|1|{}", respuesta.get("response"));
		assertEquals("renovado-Token t2", respuesta.get("tokenR"));

		BizExceptionNoRollBack e = assertThrows(BizExceptionNoRollBack.class, () -> WebServiceUtil
				.consumirPostTokenSecNg("{}", servidor.url("/rechazo"), 2000, 2000, "application/json", "t3"));
		assertEquals("401", e.getCode());
		// The message is the HTTP reason phrase for 401.
		assertEquals("Unauthorized", e.getMessage());
	}

	@Test
	void losPostConTokenEnvianUtf8() throws Exception {
		// The accented letter takes two bytes in UTF-8 and one in a single-byte charset, so
		// comparing the raw bytes in recibido pins the encoding.
		byte[] utf8 = "{\"titular\":\"Mor\u00e1n\"}".getBytes(StandardCharsets.UTF_8);
		WebServiceUtil.consumirPostToken("{\"titular\":\"Mor\u00e1n\"}", servidor.url("/eco"), 2000, 2000,
				"application/json", "t");
		assertArrayEquals(utf8, recibido);
		WebServiceUtil.consumirPostTokenSecNg("{\"titular\":\"Mor\u00e1n\"}", servidor.url("/eco"), 2000, 2000,
				"application/json", "t");
		assertArrayEquals(utf8, recibido);
	}

	@Test
	void estadoConexionYValidateConnected() throws Exception {
		assertTrue(WebServiceUtil.estadoConexion(servidor.url("/eco")));
		// Text that is not a URL gives false rather than an exception.
		assertFalse(WebServiceUtil.estadoConexion("no es una url"));
		assertTrue(WebServiceUtil.validateConnected("127.0.0.1"));

		// .invalid is a reserved top-level domain that does not resolve, so the host lookup fails
		// with ERROR_WS_CONNECT_HOST.
		BizExceptionNoRollBack e = assertThrows(BizExceptionNoRollBack.class,
				() -> WebServiceUtil.validateConnected("nohost.invalid"));
		assertEquals(ErrorCode.ERROR_WS_CONNECT_HOST.code(), e.getCode());
	}

	@Test
	void leeLaPeticionDelContexto() {
		// The mocks chain WebServiceContext to MessageContext to the servlet request and its
		// session, the path these readers follow.
		HttpSession sesion = mock(HttpSession.class);
		when(sesion.getId()).thenReturn("S-1");
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getSession()).thenReturn(sesion);
		when(req.getRemoteAddr()).thenReturn("127.0.0.2");
		when(req.getRemoteHost()).thenReturn("cliente.test");
		MessageContext mc = mock(MessageContext.class);
		// The request is found under SERVLET_REQUEST in the message context.
		when(mc.get(MessageContext.SERVLET_REQUEST)).thenReturn(req);
		WebServiceContext ctx = mock(WebServiceContext.class);
		when(ctx.getMessageContext()).thenReturn(mc);

		assertSame(sesion, WebServiceUtil.getSession(ctx));
		assertEquals("S-1", WebServiceUtil.getIdSession(ctx));
		assertEquals("127.0.0.2", WebServiceUtil.getIp(ctx));
		assertEquals("cliente.test", WebServiceUtil.getIpHost(ctx));
	}

	@Test
	void ajustesTls() {
		String[] claves = { "javax.net.ssl.keyStore", "javax.net.ssl.keyStorePassword", "javax.net.ssl.trustStore",
				"javax.net.ssl.trustStorePassword" };
		// These system properties and the default socket factory are global to the JVM, so their
		// prior values are saved and put back afterwards to keep other tests unaffected.
		String[] antes = new String[claves.length];
		for (int i = 0; i < claves.length; i++) {
			antes[i] = System.getProperty(claves[i]);
		}
		SSLSocketFactory fabrica = HttpsURLConnection.getDefaultSSLSocketFactory();
		try {
			WebServiceUtil.establecerKeyStoreTrustStore("/k.jks", "kp", "/t.jks", "tp");
			assertEquals(Arrays.asList("/k.jks", "kp", "/t.jks", "tp"), Arrays.asList(System.getProperty(claves[0]),
					System.getProperty(claves[1]), System.getProperty(claves[2]), System.getProperty(claves[3])));

			WebServiceUtil.disableCertificateValidation();
			// The test checks only that the default factory was replaced.
			assertNotSame(fabrica, HttpsURLConnection.getDefaultSSLSocketFactory());
		} finally {
			for (int i = 0; i < claves.length; i++) {
				if (antes[i] == null) {
					// System.setProperty rejects a null value, so a property that was absent
					// before is cleared instead.
					System.clearProperty(claves[i]);
				} else {
					System.setProperty(claves[i], antes[i]);
				}
			}
			HttpsURLConnection.setDefaultSSLSocketFactory(fabrica);
		}
	}

	@Test
	void mainUsaLosHostsYLaUrlDeLosAjustes() throws Exception {
		// main reads its three hosts from ws.ip1 to ws.ip3 and its target from ws.url, all pointed
		// at the local server here.
		String[] claves = { "ws.ip1", "ws.ip2", "ws.ip3" };
		for (String clave : claves) {
			System.setProperty(clave, "127.0.0.1");
		}
		System.setProperty("ws.url", servidor.url("/eco"));
		PrintStream original = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(salida, true, "UTF-8"));
		try {
			WebServiceUtil.main(new String[0]);
		} finally {
			System.setOut(original);
			for (String clave : claves) {
				System.clearProperty(clave);
			}
			System.clearProperty("ws.url");
		}
		String[] lineas = salida.toString("UTF-8").split("\\R");
		// There is one output line per host check, followed by the echo of the POST that main
		// sends.
		assertEquals(Arrays.asList("true", "true", "true"), Arrays.asList(lineas[0], lineas[1], lineas[2]));
		// main posts without credentials, as the null Authorization shows.
		assertTrue(lineas[3].startsWith("POST|null|application/json|null|{\"pagoQR\":{\"cuentaOrigen\":\"12345\""), lineas[3]);
		assertTrue(lineas[3].contains("\"titularOrigen\":\"Mor\u00c3\u00a1n\""), lineas[3]);
	}
}
