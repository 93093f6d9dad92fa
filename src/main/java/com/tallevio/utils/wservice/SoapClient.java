/*
 * Sends SOAP 1.1 requests over HTTP POST and turns the replies into DOM documents, strings or
 * mapped Java objects. consumir is the top entry point: it calls consumirSOAP, which builds the
 * envelope text with createXMLEnvelope, adds an element built from a Java object through
 * newHttpBodyGeneric when an object name is given, opens an HttpClient with newHttpURLConnection,
 * posts with sendAndReceive and parses the bytes with parseDocument. consumir then checks the
 * parsed reply for a SOAP Fault or the expected <method>Response element and converts that element
 * according to tipoEnvio. Apart from the logger no state is shared, and consumirSOAP closes the
 * client it opens in a finally block.
 */
package com.tallevio.utils.wservice;

import com.google.common.collect.ImmutableMap;
import com.tallevio.utils.exception.BizExceptionNoRollBack;
import com.tallevio.utils.exception.ErrorCode;
import com.tallevio.utils.object.ObjectUtil;
import com.tallevio.utils.security.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.poi.util.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * All members are static, so callers use the class without creating an instance.
 */
public class SoapClient {

	private static final Logger LOGGER = Logger
			.getLogger(SoapClient.class.getName());

	private static final String TEMPLATE = "<?xml version='1.0' encoding='UTF-8'?>\n"
			+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<SOAP-ENV:Body><ns1:{{metodo}} xmlns:ns1=\"{{target-namespace}}\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
			+ "<{{partname}} xsi:type=\"xsd:string\"></{{partname}}>" + "</ns1:{{metodo}}></SOAP-ENV:Body>"
			+ "</SOAP-ENV:Envelope>";

	/**
	 * The ns1 prefix is declared on the envelope and the operation element is left empty, so
	 * newHttpBodyGeneric can append a child to it.
	 */
	private static final String TEMPLATEX_ESTR = "<?xml version='1.0' encoding='UTF-8'?>\n"
			+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:ns1=\"{{target-namespace}}\">"
			+ "<SOAP-ENV:Body>" + "<ns1:{{metodo}}>" + "</ns1:{{metodo}}>" + "</SOAP-ENV:Body>"
			+ "</SOAP-ENV:Envelope>";

	/**
	 * {{content}} is replaced with the caller's text exactly as given, with no escaping.
	 */
	private static final String TEMPLATEX_VARI = "<?xml version='1.0' encoding='UTF-8'?>\n"
			+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:ns1=\"{{target-namespace}}\">"
			+ "<SOAP-ENV:Body>"
			+ "<ns1:{{metodo}}>" + "{{content}}" + "</ns1:{{metodo}}>" + "</SOAP-ENV:Body>"
			+ "</SOAP-ENV:Envelope>";

	/**
	 * Values for tipoEnvio. consumir only tests for ESTRUCTURA, so any other value, VARIABLE
	 * included, takes the plain-text path.
	 */
	public static final String ESTRUCTURA = "ESTRUCTURA";
	public static final String VARIABLE = "VARIABLE";

	/**
	 * Posts the request and then checks the reply in two steps before converting it. First it
	 * looks for a Fault in the SOAP envelope namespace. Then it looks for <method>Response in
	 * targetNamespace. The reply's Document and XML text stay on the returned ResponseTbz, and the
	 * converted result replaces the response object.
	 */
	@SuppressWarnings("rawtypes")
	public static ResponseTbz consumir(final URL endpoint, final String targetNamespace, final String method,
			final String soapAction, final String nombreObjeto, final Object contents, final int connectTimeout,
			final int readTimeout, final String tipoEnvio, final Class toObject) throws BizExceptionNoRollBack {

		// contents is declared as Object, so at compile time this always binds to the Object
		// overload, even when a String is passed at run time.
		final ResponseTbz responseTbz = consumirSOAP(endpoint, targetNamespace, method, soapAction, nombreObjeto,
				contents, connectTimeout, readTimeout, tipoEnvio);
		final Document response = (Document) responseTbz.getResponseObject();
		NodeList list = null;

		// A Fault from the server becomes an exception whose message is the serialized Fault
		// element. The HTTP layer does not check status codes, so this is where server errors show
		// up.
		list = response.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Fault");
		if (list.getLength() > 0) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_TYPE_FAULT_SOAP.code(),
					XmlUtil.documentToString(list.item(0)), WebServiceUtil.class.getName() + ".consumir");
		}

		// The lookup uses namespaces, which works only because parseDocument makes a
		// namespace-aware parser. For method "getX" the element must be
		// {targetNamespace}getXResponse, and only the first match is used.
		list = response.getElementsByTagNameNS(targetNamespace, method + "Response");
		if (list.getLength() <= 0) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_TYPE_SEND_SOAP.code(),
					ErrorCode.ERROR_TYPE_SEND_SOAP.descripcion(), WebServiceUtil.class.getName() + ".consumir");
		}

		LOGGER.log(Level.FINE, "RESPONSE:");
		LOGGER.log(Level.FINE, responseTbz.getXmlResponse());

		final Node node = list.item(0);

		if (ESTRUCTURA.equals(tipoEnvio)) {

			try {

				final Element estructura = response.createElement(method + "Response");
				estructura.setAttribute("xmlns:ns2", targetNamespace);
				// appendChild moves the node out of the response tree, so the Document kept in
				// responseTbz loses it. Only the first child element is taken (an indented response
				// starts with a whitespace text node), so any later siblings are dropped. An empty
				// response element gives an empty wrapper.
				Node hijo = node.getFirstChild();
				while (hijo != null && hijo.getNodeType() != Node.ELEMENT_NODE) {
					hijo = hijo.getNextSibling();
				}
				if (hijo != null) {
					estructura.appendChild(hijo);
				}

				// The wrapper built here is serialized and mapped onto toObject. Any failure
				// during mapping is reported as ERROR_TYPE_SEND_SOAP.
				Object responseObject = XmlUtil.convertToObjectX(XmlUtil.documentToString(estructura), toObject);
				responseTbz.setResponseObject(responseObject);
			} catch (Exception e) {
				throw new BizExceptionNoRollBack(ErrorCode.ERROR_TYPE_SEND_SOAP.code(),
						ErrorCode.ERROR_TYPE_SEND_SOAP.descripcion(), WebServiceUtil.class.getName() + ".consumir");
			}
		} else {

			try {
				// getTextContent joins all descendant text. For
				// <getXResponse><return>OK</return></getXResponse> the result is the String "OK".
				responseTbz.setResponseObject(node.getTextContent());
			} catch (Exception e) {
				throw new BizExceptionNoRollBack(ErrorCode.ERROR_TYPE_SEND_SOAP.code(),
						ErrorCode.ERROR_TYPE_SEND_SOAP.descripcion(), WebServiceUtil.class.getName() + ".consumir");
			}
		}

		return responseTbz;
	}

	/**
	 * Builds the body from a Java object. createXMLEnvelope is given no content, so TEMPLATEX_ESTR
	 * is used with an empty operation element.
	 */
	public static ResponseTbz consumirSOAP(final URL endpoint, final String targetNamespace, final String method,
			final String soapAction, final String nombreObjeto, final Object contents, final int connectTimeout,
			final int readTimeout, final String tipoEnvio) throws BizExceptionNoRollBack {
		final String formantoDefecto = "UTF-8";

		final String xml = createXMLEnvelope(targetNamespace, method, nombreObjeto, tipoEnvio);
		final ResponseTbz responseTbz = new ResponseTbz();
		final String request;
		// With a null nombreObjeto, the envelope is sent as built, with an empty <ns1:method/>
		// element.
		if (nombreObjeto != null) {
			request = newHttpBodyGeneric(xml, "ns1:" + method, nombreObjeto, contents, formantoDefecto);
		} else {
			request = xml;
		}
		if (request == null) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_TYPE_SEND_SOAP.code(),
					ErrorCode.ERROR_TYPE_SEND_SOAP.descripcion(), WebServiceUtil.class.getName() + ".consumirSOAP");
		}

		LOGGER.log(Level.FINE, "REQUEST:");
		LOGGER.log(Level.FINE, request);

		responseTbz.setXmlRequest(request);
		CloseableHttpClient httpClient = null;

		byte[] received;
		// The inner catch maps IOExceptions from sending to ERROR_ON_CONVER_OBJECT_XML. A
		// SAXException from parsing, or an IOException from close(), reaches the outer catch and
		// becomes ERROR_WS_CLOSE_CLIENT. The finally block closes the client before that outer
		// mapping happens.
		try {
			try {
				httpClient = newHttpURLConnection(connectTimeout, readTimeout);
				received = sendAndReceive(endpoint, soapAction, null, request, httpClient, formantoDefecto);

				final Document response = parseDocument(received);
				responseTbz.setResponseObject(response);
				responseTbz.setXmlResponse(XmlUtil.documentToString(response));
			} catch (final IOException e) {
				throw new BizExceptionNoRollBack(ErrorCode.ERROR_ON_CONVER_OBJECT_XML.code(),
						ErrorCode.ERROR_ON_CONVER_OBJECT_XML.descripcion(),
						WebServiceUtil.class.getName() + ".consumir", e);
			} finally {
				if (httpClient != null) {
					httpClient.close();
				}
			}
		} catch (IOException | SAXException e1) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_CLOSE_CLIENT.code(),
					ErrorCode.ERROR_WS_CLOSE_CLIENT.descripcion(), WebServiceUtil.class.getName() + ".consumir", e1);
		}

		return responseTbz;
	}

	/**
	 * Overload for a body that is already XML text. contents is spliced in as-is, so it must be
	 * well-formed and use the prefixes it needs. A null contents falls back to the empty-operation
	 * template. Sending and parsing work as in the Object overload.
	 */
	public static ResponseTbz consumirSOAP(final URL endpoint, final String targetNamespace, final String method,
			final String soapAction, final String nombreObjeto, final String contents, final int connectTimeout,
			final int readTimeout, final String tipoEnvio) throws BizExceptionNoRollBack {
		final String formantoDefecto = "UTF-8";

		final String request = createXMLEnvelope(targetNamespace, method, nombreObjeto, tipoEnvio, contents);
		final ResponseTbz responseTbz = new ResponseTbz();

		if (request == null) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_TYPE_SEND_SOAP.code(),
					ErrorCode.ERROR_TYPE_SEND_SOAP.descripcion(), WebServiceUtil.class.getName() + ".consumirSOAP");
		}

		LOGGER.log(Level.FINE, "REQUEST:");
		LOGGER.log(Level.FINE, request);

		responseTbz.setXmlRequest(request);
		CloseableHttpClient httpClient = null;

		byte[] received;
		try {
			try {
				httpClient = newHttpURLConnection(connectTimeout, readTimeout);
				received = sendAndReceive(endpoint, soapAction, null, request, httpClient, formantoDefecto);
				final Document response = parseDocument(received);
				responseTbz.setResponseObject(response);
				responseTbz.setXmlResponse(XmlUtil.documentToString(response));
			} catch (final IOException e) {
				throw new BizExceptionNoRollBack(ErrorCode.ERROR_ON_CONVER_OBJECT_XML.code(),
						ErrorCode.ERROR_ON_CONVER_OBJECT_XML.descripcion(),
						WebServiceUtil.class.getName() + ".consumir", e);
			} finally {
				if (httpClient != null) {
					httpClient.close();
				}
			}
		} catch (IOException | SAXException e1) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_CLOSE_CLIENT.code(),
					ErrorCode.ERROR_WS_CLOSE_CLIENT.descripcion(), WebServiceUtil.class.getName() + ".consumir", e1);
		}

		return responseTbz;
	}

	/**
	 * Passes null content, which selects TEMPLATEX_ESTR.
	 */
	public static String createXMLEnvelope(String targetNamespace, String method, String partname, String tipoEnvio)
			throws BizExceptionNoRollBack {
		return createXMLEnvelope(targetNamespace, method, partname, tipoEnvio, null);
	}

	/**
	 * Fills the placeholders in one of two templates by plain text substitution. A non-null
	 * contenido selects TEMPLATEX_VARI. partname and tipoEnvio do not change the output.
	 */
	public static String createXMLEnvelope(String targetNamespace, String method, String partname, String tipoEnvio,
			String contenido) throws BizExceptionNoRollBack {
		StringBuilder template = new StringBuilder(TEMPLATEX_ESTR);
		if (template == null) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_TYPE_SEND_SOAP.code(),
					ErrorCode.ERROR_TYPE_SEND_SOAP.descripcion(), WebServiceUtil.class.getName() + ".createXMLEnvelope");
		}

		final Map<String, String> replacements;

		if (contenido == null) {
			// ImmutableMap.of throws NullPointerException on null values, so method and
			// targetNamespace must not be null.
			replacements = ImmutableMap.of("{{metodo}}", method, "{{target-namespace}}", targetNamespace);
		} else {
			template = new StringBuilder(TEMPLATEX_VARI);
			if (template == null) {
				throw new BizExceptionNoRollBack(ErrorCode.ERROR_TYPE_SEND_SOAP.code(),
						ErrorCode.ERROR_TYPE_SEND_SOAP.descripcion(),
						WebServiceUtil.class.getName() + ".createXMLEnvelope");
			}
			replacements = ImmutableMap.of("{{metodo}}", method, "{{target-namespace}}", targetNamespace, "{{content}}",
					contenido);
		}

		for (final Map.Entry<String, String> replacement : replacements.entrySet()) {
			int pos;
			int i = 0;
			// Every occurrence of a key is replaced, and each new search starts where the last
			// replacement began. For method "getX", "<ns1:{{metodo}}></ns1:{{metodo}}>" becomes
			// "<ns1:getX></ns1:{{metodo}}>" and then "<ns1:getX></ns1:getX>".
			while ((pos = template.indexOf(replacement.getKey(), i)) >= 0) {
				template.replace(pos, pos + replacement.getKey().length(), replacement.getValue());
				i = pos;
			}
		}
		return template.toString();
	}

	/**
	 * Parses the envelope text, appends a new element named nombreObjeto under the first tagRaiz
	 * element, fills it from the fields of hijos, and writes the document back out as text.
	 */
	public static String newHttpBodyGeneric(String xml, String tagRaiz, String nombreObjeto, Object hijos,
			String encoding) throws BizExceptionNoRollBack {

		try {

			final DocumentBuilder documentBuilder;
			final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setAttribute("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setAttribute("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			documentBuilderFactory.setNamespaceAware(true);
			documentBuilderFactory.setValidating(false);
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			byte[] bytes = xml.getBytes();
			final Document parsed = documentBuilder.parse(new ByteArrayInputStream(bytes));

			// Matching is by qualified name, for example "ns1:getX", and only the first match is
			// used. If nothing matches, item(0) is null.
			final NodeList nodosRaiz = parsed.getElementsByTagName(tagRaiz);
			final Node node = nodosRaiz.item(0);

			// createElement gives an element with no namespace, so the object element and its
			// children are written without a prefix.
			final Element raiz = parsed.createElement(nombreObjeto);

			try {
				// An IllegalAccessException raised while filling the element is reported as
				// ERROR_OBJ_XML_SET.
				ObjectUtil.setValuesDocumentExcludeNull(raiz, parsed, hijos, true);
			} catch (final IllegalAccessException e) {
				throw new BizExceptionNoRollBack(ErrorCode.ERROR_OBJ_XML_SET.code(),
						ErrorCode.ERROR_OBJ_XML_SET.descripcion(), e);
			}

			node.appendChild(raiz);

			final StringWriter writer = new StringWriter();
			final TransformerFactory tFactory = TransformerFactory.newInstance();
			final Transformer transformer = tFactory.newTransformer();
			// The output has no XML declaration and is indented four spaces per level. Its
			// whitespace therefore differs from the compact template.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.transform(new DOMSource(parsed), new StreamResult(writer));
			return writer.toString();
		} catch (ParserConfigurationException e) {
			throw new BizExceptionNoRollBack(ErrorCode.XML_TRANSFORMER_CONFIGURATION.code(),
					ErrorCode.XML_TRANSFORMER_CONFIGURATION.descripcion(),
					XmlUtil.class.getName() + ".documentToString", e);
		} catch (SAXException | IOException | TransformerException e) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_ON_CONVER_XML_OBJECT.code(),
					ErrorCode.ERROR_ON_CONVER_XML_OBJECT.descripcion(), XmlUtil.class.getName() + ".documentToString",
					e);
		}

	}

	/**
	 * connectTimeout limits the connect. readTimeout limits the socket read and the wait for a
	 * connection from the manager.
	 */
	public static CloseableHttpClient newHttpURLConnection(final int connectTimeout, final int readTimeout)
			throws BizExceptionNoRollBack {
		// HttpClient reads these values as milliseconds. In its RequestConfig, 0 means no limit.
		final RequestConfig config = RequestConfig.custom().setConnectTimeout(connectTimeout)
				.setConnectionRequestTimeout(readTimeout).setSocketTimeout(readTimeout).build();

		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");

			// Default trust managers validate the server certificate chain
			sslContext.init(null, null, new SecureRandom());

			// The null arguments leave the default protocols and cipher suites. The
			// browser-compatible verifier checks the host name against the certificate.
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext, null,
					null, SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			// Each call returns a new client. Whoever calls this must close it, as consumirSOAP
			// does.
			return HttpClients.custom().setSSLSocketFactory(sslsf).setDefaultRequestConfig(config).build();
		} catch (NoSuchAlgorithmException e) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST.code(), ErrorCode.ERROR_WS_REST.descripcion(),
					WebServiceUtil.class.getName() + ".consumirPost", e);
		} catch (KeyManagementException e) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST.code(), ErrorCode.ERROR_WS_REST.descripcion(),
					WebServiceUtil.class.getName() + ".consumirPost", e);
		}

	}

	/**
	 * Posts the text and returns the whole response body as bytes. contentLength is not read.
	 */
	public static byte[] sendAndReceive(URL endpoint, String soapAction, String contentLength,
			String xmlDocumentAsText, CloseableHttpClient httpClient, String encoding) throws IOException {
		HttpPost post = null;
		try {
			// A URL that cannot be turned into a URI is logged and rethrown as IOException, so
			// callers handle it like any other transport failure.
			post = new HttpPost(endpoint.toURI());
		} catch (URISyntaxException e) {
			LOGGER.log(Level.SEVERE, "Error al obtener la direccion destino: URL='" + endpoint.toString() + "'", e);
			throw new IOException("Error al obtener la direccion destino: URL='" + endpoint.toString() + "'", e);
		}

		post.setHeader("SOAPAction", soapAction);
		// The charset is added to the text/xml type and is also used to encode the body. With
		// "UTF-8" the header is "text/xml; charset=UTF-8".
		final ContentType contentType = ContentType.create(ContentType.TEXT_XML.getMimeType(), encoding);

		post.setEntity(new StringEntity(xmlDocumentAsText, contentType));

		LOGGER.log(Level.FINE, "Request completo: '{}'" + post.getRequestLine());

		CloseableHttpResponse response;
		try {
			// The HTTP status code is not inspected, so a 500 reply carrying a SOAP Fault is
			// returned like a success and left for consumir to detect.
			response = httpClient.execute(post);
		} catch (ClientProtocolException ex) {
			LOGGER.log(Level.SEVERE, "Error al hacer la conexion.", ex);
			throw new IOException("Ha ocurrido un error en el protocolo del endpoint = {}" + endpoint.toString());
		} catch (IOException e) {
			throw new IOException("Ha ocurrido un error en la conexion." + e.getMessage());
		}

		byte[] bytes = null;
		try {
			final HttpEntity entity = response.getEntity();
			final InputStream inputStream = entity.getContent();
			// The whole body is buffered in memory before it is parsed.
			bytes = IOUtils.toByteArray(inputStream);
			IOUtils.closeQuietly(inputStream);
		} catch (IOException e) {
			throw new IOException("No se pudo obtener una respuesta del consumo de endpoint {}, " + endpoint.toString());
		} finally {
			// An error while closing the response is printed and not rethrown, so the bytes
			// already read are still returned.
			try {
				if (response != null) {
					response.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	/**
	 * Namespace awareness is set so that consumir's getElementsByTagNameNS lookups find the SOAP
	 * Fault and response elements.
	 */
	public static Document parseDocument(byte[] received) throws SAXException, IOException {

		DocumentBuilder documentBuilder;
		try {
			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setAttribute("http://xml.org/sax/features/external-general-entities", false);
			dbf.setAttribute("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setNamespaceAware(true);

			documentBuilder = dbf.newDocumentBuilder();
			return documentBuilder.parse(new ByteArrayInputStream(received));
		} catch (final ParserConfigurationException e) {
			// A parser configuration error is wrapped in the unchecked IllegalStateException. It
			// does not join the SAXException or IOException that callers catch.
			throw new IllegalStateException(e);
		}
	}

}
