/*
 * Tests SoapClient against a local SOAP echo server. atender parses each request and takes the
 * first element inside Body as the called method. It answers with a methodResponse element whose
 * return child holds the method's text with whitespace collapsed, so a Cliente with Ana and 30
 * comes back as "Ana 30". Special paths make the server answer with a Fault, a wrongly named
 * element, indented XML or a one-second delay, letting each test drive one branch of the client.
 * The server starts once and is shared by all tests.
 */
package com.tallevio.utils.wservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.tallevio.utils.exception.BizExceptionNoRollBack;
import com.tallevio.utils.exception.ErrorCode;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.net.URL;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SoapClientTest {

	private static final String NS = "urn:prueba";
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	static class Cliente {
		private String nombre = "Ana";
		private Integer edad = 30;
		private String correo;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Respuesta {
		@XmlElement(name = "return")
		private String valor;
	}

	private static ServidorPrueba servidor;
	/**
	 * The server's thread writes this and the test thread reads it, hence volatile.
	 */
	private static volatile String soapAction;

	@BeforeAll
	static void iniciar() throws Exception {
		// The server is started once before any test and stopped after all of them.
		servidor = new ServidorPrueba(SoapClientTest::atender);
	}

	@AfterAll
	static void detener() {
		servidor.close();
	}

	/***
	 * Responde con el elemento metodo + "Response" cuyo hijo return lleva el texto recibido en el
	 * metodo (sin hijo si no hay texto); /fault responde un Fault, /sinRespuesta un elemento con otro
	 * nombre e /indentado la respuesta con sangria.
	 */
	private static void atender(HttpExchange exchange) throws java.io.IOException {
		soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
		String ruta = exchange.getRequestURI().getPath();
		Element metodo;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for getElementsByTagNameNS to find Body and the method
			// element.
			dbf.setNamespaceAware(true);
			Document recibido = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(ServidorPrueba.leer(exchange)));
			Element body = (Element) recibido.getElementsByTagNameNS(SOAP, "Body").item(0);
			// Using "*" for both namespace and name matches any element, so item(0) is the first
			// element inside Body, the called method.
			metodo = (Element) body.getElementsByTagNameNS("*", "*").item(0);
		} catch (Exception e) {
			// A request that cannot be parsed, or that has no Body, gets a 400 with no body.
			ServidorPrueba.responder(exchange, 400, "");
			return;
		}
		if ("/lento".equals(ruta)) {
			try {
				// One second is longer than the 300 ms connect timeout in the timeout test but
				// shorter than its 5000 ms read timeout.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Child texts are joined by the whitespace between them, so collapsing it turns the nombre
		// and edad elements into "Ana 30".
		String texto = metodo.getTextContent().replaceAll("\\s+", " ").trim();
		boolean fault = "/fault".equals(ruta);
		// /sinRespuesta answers with consultarResultado instead of consultarResponse, and the
		// client is expected to reject it.
		String respuesta = metodo.getLocalName() + ("/sinRespuesta".equals(ruta) ? "Resultado" : "Response");
		String sangria = "/indentado".equals(ruta) ? "\n    " : "";
		// No text means no return child, so the client sees a null value.
		String hijo = texto.isEmpty() ? "" : sangria + "<return>" + texto + "</return>" + sangria;
		String cuerpo = fault
				? "<S:Fault><faultcode>S:Server</faultcode><faultstring>" + metodo.getLocalName() + " fallo</faultstring></S:Fault>"
				: "<ns2:" + respuesta + " xmlns:ns2=\"" + metodo.getNamespaceURI() + "\">" + hijo + "</ns2:" + respuesta + ">";
		// A Fault is sent with status 500, as SOAP 1.1 does for faults.
		ServidorPrueba.responder(exchange, fault ? 500 : 200,
				"<S:Envelope xmlns:S=\"" + SOAP + "\"><S:Body>" + cuerpo + "</S:Body></S:Envelope>");
	}

	@Test
	void createXMLEnvelopeLlenaLaPlantilla() throws Exception {
		// VARIABLE with no content leaves the method element empty.
		String sobre = SoapClient.createXMLEnvelope(NS, "consultar", "parte", SoapClient.VARIABLE);
		assertTrue(sobre.contains("xmlns:ns1=\"" + NS + "\"><SOAP-ENV:Body><ns1:consultar></ns1:consultar></SOAP-ENV:Body>"));

		String conContenido = SoapClient.createXMLEnvelope(NS, "consultar", "parte", SoapClient.VARIABLE, "<dato>1</dato>");
		assertTrue(conContenido.contains("<ns1:consultar><dato>1</dato></ns1:consultar>"));

		String cuerpo = SoapClient.newHttpBodyGeneric(sobre, "ns1:consultar", "cliente", new Cliente(), "UTF-8");
		// Whitespace between tags is removed so the check does not depend on indentation.
		String sinEspacios = cuerpo.replaceAll(">\\s+<", "><");
		// The object is wrapped in an element named by the part argument, each field becomes a
		// child, and the null correo is left out.
		assertTrue(sinEspacios.contains("<ns1:consultar><cliente><nombre>Ana</nombre><edad>30</edad></cliente></ns1:consultar>"),
				cuerpo);
	}

	@Test
	void consumirSOAPEnviaElObjetoYGuardaIdaYVuelta() throws Exception {
		// ESTRUCTURA sends the object's fields as XML and keeps the parsed response as a Document.
		ResponseTbz respuesta = SoapClient.consumirSOAP(new URL(servidor.url("/eco")), NS, "consultar", "urn:accion",
				"cliente", (Object) new Cliente(), 2000, 2000, SoapClient.ESTRUCTURA);
		assertEquals("urn:accion", soapAction);
		assertTrue(respuesta.getXmlRequest().contains("<nombre>Ana</nombre>"));
		assertTrue(respuesta.getXmlResponse().contains("<return>Ana 30</return>"), respuesta.getXmlResponse());
		Document documento = (Document) respuesta.getResponseObject();
		assertEquals("Ana 30", documento.getElementsByTagName("return").item(0).getTextContent());

		// VARIABLE inserts the given text as is inside the method element; the part name is null
		// here.
		ResponseTbz texto = SoapClient.consumirSOAP(new URL(servidor.url("/eco")), NS, "consultar", "urn:accion", null,
				"<dato>hola</dato>", 2000, 2000, SoapClient.VARIABLE);
		assertTrue(texto.getXmlRequest().contains("<ns1:consultar><dato>hola</dato></ns1:consultar>"));
		assertTrue(texto.getXmlResponse().contains("<return>hola</return>"));
	}

	@Test
	void consumirConvierteLaRespuesta() throws Exception {
		// With VARIABLE and no class, the response object is the text of the return element.
		ResponseTbz texto = SoapClient.consumir(new URL(servidor.url("/eco")), NS, "consultar", "", "cliente",
				new Cliente(), 2000, 2000, SoapClient.VARIABLE, null);
		assertEquals("Ana 30", texto.getResponseObject());

		ResponseTbz estructura = SoapClient.consumir(new URL(servidor.url("/eco")), NS, "consultar", "", "cliente",
				new Cliente(), 2000, 2000, SoapClient.ESTRUCTURA, Respuesta.class);
		// With a class, the response is unmarshalled into it; Respuesta maps the return element
		// through @XmlElement because return is a Java keyword.
		assertEquals("Ana 30", ((Respuesta) estructura.getResponseObject()).valor);

		ResponseTbz indentada = SoapClient.consumir(new URL(servidor.url("/indentado")), NS, "consultar", "", "cliente",
				new Cliente(), 2000, 2000, SoapClient.ESTRUCTURA, Respuesta.class);
		// Whitespace around return must not stop it from being read.
		assertEquals("Ana 30", ((Respuesta) indentada.getResponseObject()).valor);
		// new Object() has no fields, so the method element is empty, the server omits return, and
		// valor stays null.
		ResponseTbz vacia = SoapClient.consumir(new URL(servidor.url("/eco")), NS, "consultar", "", "cliente",
				new Object(), 2000, 2000, SoapClient.ESTRUCTURA, Respuesta.class);
		assertNull(((Respuesta) vacia.getResponseObject()).valor);
	}

	@Test
	void consumirInformaLosErroresDelServicio() throws Exception {
		BizExceptionNoRollBack fault = assertThrows(BizExceptionNoRollBack.class, () -> SoapClient.consumir(
				new URL(servidor.url("/fault")), NS, "consultar", "", "cliente", new Cliente(), 2000, 2000, null, null));
		assertEquals(ErrorCode.ERROR_TYPE_FAULT_SOAP.code(), fault.getCode());
		// The exception message is the Fault element itself, as XML.
		assertTrue(fault.getMessage().startsWith("<S:Fault"), fault.getMessage());
		assertTrue(fault.getMessage().contains("<faultstring>consultar fallo</faultstring>"));

		BizExceptionNoRollBack sinRespuesta = assertThrows(BizExceptionNoRollBack.class, () -> SoapClient.consumir(
				new URL(servidor.url("/sinRespuesta")), NS, "consultar", "", "cliente", new Cliente(), 2000, 2000, null, null));
		// A response element not named methodResponse is reported as ERROR_TYPE_SEND_SOAP.
		assertEquals(ErrorCode.ERROR_TYPE_SEND_SOAP.code(), sinRespuesta.getCode());

		int puerto;
		// Opening and closing a ServerSocket on port 0 yields a port with no listener right
		// afterwards, so the call cannot connect.
		try (ServerSocket libre = new ServerSocket(0)) {
			puerto = libre.getLocalPort();
		}
		URL cerrado = new URL("http://127.0.0.1:" + puerto + "/");
		assertThrows(BizExceptionNoRollBack.class, () -> SoapClient.consumir(cerrado, NS, "consultar", "", "cliente",
				new Cliente(), 2000, 2000, null, null));
	}

	@Test
	void laLecturaEsperaReadTimeoutNoConnectTimeout() throws Exception {
		// The 300 and 5000 arguments are the connect and read timeouts. The /lento reply takes
		// about a second, so the call succeeds only if the read waits for the larger value.
		ResponseTbz respuesta = SoapClient.consumirSOAP(new URL(servidor.url("/lento")), NS, "consultar", "", null,
				"<dato>lento</dato>", 300, 5000, SoapClient.VARIABLE);
		assertTrue(respuesta.getXmlResponse().contains("<return>lento</return>"));
	}
}
