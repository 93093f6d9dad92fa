/*
 * Collects static helpers for JAX-WS services. One group reads caller details from the servlet
 * request held in a WebServiceContext: the session, session id, remote address and remote host.
 * The REST methods take two paths. The user/password variants build Apache HttpClient requests
 * with a Basic Authorization header through SoapClient. The body-only and token variants write to
 * a java.net.HttpURLConnection directly. Each REST call accepts only HTTP 200 and turns other
 * statuses and I/O errors into BizExceptionNoRollBack; other helpers probe reachability, set
 * JVM-wide key and trust store properties, and replace the default HTTPS socket factory.
 */
package com.tallevio.utils.wservice;

import com.tallevio.utils.exception.BizExceptionNoRollBack;
import com.tallevio.utils.exception.ErrorCode;
import com.tallevio.utils.object.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Has only static members and keeps no state of its own. Two helpers do change process-wide
 * settings that outlive the call: the SSL store system properties and the default
 * HttpsURLConnection socket factory.
 */
public class WebServiceUtil {
	  /*****
     * Logger
     */
    private static Logger LOG = Logger.getLogger(WebServiceUtil.class.getName());

    /***
     * Obtiene la session del web service
     *
     * @param ctx WebServiceContext
     * @return HttpSession
     */
    public static HttpSession getSession(WebServiceContext ctx) {
        // The JAX-WS message context keeps the servlet request under SERVLET_REQUEST; the cast
        // requires the service to run inside a servlet container.
        HttpServletRequest req = (HttpServletRequest) ctx.getMessageContext().get(MessageContext.SERVLET_REQUEST);

        // The no-argument getSession creates a session when the caller has none, so this never
        // returns null but may open a new session.
        return req.getSession();
    }

    /****
     * Obtiene el idSession del Web Service
     *
     * @param ctx WebServiceContext
     * @return String
     */
    public static String getIdSession(WebServiceContext ctx) {
        // Uses the same lookup as getSession, so asking for the id also creates a session when
        // none exists and returns the id of that new session.
        HttpServletRequest req = (HttpServletRequest) ctx.getMessageContext().get(MessageContext.SERVLET_REQUEST);

        return req.getSession().getId();
    }

    /*****
     * Obtiene el ip del web service
     *
     * @param ctx WebServiceContext
     * @return String
     */
    public static String getIp(WebServiceContext ctx) {
        MessageContext mc = ctx.getMessageContext();
        HttpServletRequest req = (HttpServletRequest) mc.get(MessageContext.SERVLET_REQUEST);
        // The address is that of the direct peer of the connection, which is a proxy's address
        // when one sits in front of the container.
        return req.getRemoteAddr();
    }

    /*****
     * Obtiene el hostname del web service
     *
     * @param ctx WebServiceContext
     * @return String
     */
    public static String getIpHost(WebServiceContext ctx) {
        MessageContext mc = ctx.getMessageContext();
        HttpServletRequest req = (HttpServletRequest) mc.get(MessageContext.SERVLET_REQUEST);
        // The container may skip reverse lookup, in which case the host string is the same numeric
        // address that getIp returns.
        return req.getRemoteHost();
    }

    /*****
     * Estado de la conexion
     *
     * @param url String
     * @return boolean
     */
    public static boolean estadoConexion(String url) {
        // Declared outside the try, but only used inside it.
        URL ruta = null;
        try {
            ruta = new URL(url);
            URLConnection rutaC = ruta.openConnection();
            // connect plus getContent make a real request, so a reachable host that answers with
            // an error status ends in the IOException branch below.
            rutaC.connect();

            // Only the log message depends on the content; the method returns true whether the
            // content is null or not.
            if (rutaC.getContent() != null)
                LOG.log(Level.FINE, "GOOD URL");
            else
                LOG.log(Level.FINE, "BAD URL");

            // True means the URL parsed, the connection opened and the content was fetched without
            // an exception.
            return true;

        } catch (MalformedURLException e) { // new URL() failed

            // A malformed URL, for example one with no protocol, reports false instead of
            // throwing.
            return false;
        } catch (IOException e) { // connection failed

            // Unreachable hosts, timeouts and HTTP error responses raised as IOException all
            // report false as well.
            return false;
        }
    }

    /*****
     * Realiza un post al WS REST
     *
     * @param usuario String
     * @param password String
     * @param json String
     * @param url String
     * @param connectTimeout int
     * @param readTimeout int
     * @return String
     * @throws BizExceptionNoRollBack
     */
    public static String consumirPost(String usuario, String password, String json, String url, int connectTimeout, int readTimeout) throws BizExceptionNoRollBack {
        // Fixes the content type to application/json and keeps the HttpClient path with Basic
        // authentication.
        return consumirPost(usuario, password, json, url, connectTimeout, readTimeout, "application/json");
    }

    /*****
     * Realiza un post al WS REST
     *
     * @param usuario String
     * @param password String
     * @param json String
     * @param url String
     * @param connectTimeout int
     * @param readTimeout int
     * @param contentType String
     * @return String
     * @throws BizExceptionNoRollBack
     */
    public static String consumirPost(String usuario, String password, String json, String url, int connectTimeout, int readTimeout, String contentType) throws
            BizExceptionNoRollBack {
        // The request built here is the one sent; its Content-type header carries the caller's
        // type plus charset, as the comment below says.
        HttpPost httpPost = new HttpPost(url);
        String res = "";
        try {
            // SoapClient builds the client from the two timeouts, so each call creates its own
            // client rather than sharing one.
            HttpClient client = SoapClient.newHttpURLConnection(connectTimeout, readTimeout);
            LOG.log(Level.FINE, "json:" + json);
            // The body is encoded as UTF-8, so a character such as "á" is sent as two bytes.
            StringEntity stringEntity = new StringEntity(json,
                    "UTF-8");
            stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    contentType));
            // The request header carries the caller's contentType, with charset UTF-8.
            httpPost.addHeader("Content-type", contentType + "; charset=UTF-8");
            // Basic credentials are user and password joined by a colon and Base64-encoded; for
            // "user" and "pw" the header becomes "Basic dXNlcjpwdw==". getBytes uses the platform
            // default charset, so non-ASCII credentials encode differently across JVMs.
            String authString = usuario + ":" + password;
            String authStringEnc = Base64.getEncoder().encodeToString(authString.getBytes());
            httpPost.addHeader("Authorization", "Basic " + authStringEnc);
            httpPost.setEntity(stringEntity);
            HttpResponse response = client.execute(httpPost);
            // Any status other than 200 fails, including 201 and 204; the exception code is the
            // status as text, for example "404".
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                LOG.log(Level.FINE, "ERROR:" + response.getStatusLine().getStatusCode());
                throw new BizExceptionNoRollBack(String.valueOf(response.getStatusLine().getStatusCode()),
                        "Ocurrio un problema en el consumo del servicio Res", "Ocurrio un problema en el consumo del servicio Res");
            }
            // The body is decoded with the charset the response declares, falling back to
            // ISO-8859-1 when none is given.
            res = EntityUtils.toString(response.getEntity());
            LOG.log(Level.FINE, "la respuesta es:" + res);
        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so this catch must stay before
            // the IOException one or the code will not compile; it maps protocol errors to
            // ERROR_WS_REST.
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST.code(), ErrorCode.ERROR_WS_REST.descripcion(),
                    WebServiceUtil.class.getName() + ".consumirPost", e);
        } catch (IOException e) {
            // Connection failures, timeouts and read errors all map to
            // ERROR_WS_REST_READ_RESPONSE, with the method name as origin.
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST_READ_RESPONSE.code(), ErrorCode.ERROR_WS_REST_READ_RESPONSE.descripcion(),
                    WebServiceUtil.class.getName() + ".consumirPost", e);
        }

        return res;
    }


    /*****
     * Realiza un post al WS REST
     *
     * @param json String
     * @param url String
     * @param connectTimeout int
     * @param readTimeout int
     * @return String
     * @throws BizExceptionNoRollBack
     */
    public static String consumirPost(String json, String url, int connectTimeout, int readTimeout) throws BizExceptionNoRollBack {
        // This short form sends no Authorization header and uses the HttpURLConnection path with
        // an application/json content type.
        return consumirPost(json, url, connectTimeout, readTimeout, "application/json");
    }

    /*****
     * Realiza un post al WS REST
     *
     * @param json    String
     * @param url     String
     * @param connectTimeout int
     * @param readTimeout int
     * @param contentType String
     * @return String
     * @throws BizExceptionNoRollBack
     */
    public static String consumirPost(String json, String url, int connectTimeout, int readTimeout, String contentType) throws
            BizExceptionNoRollBack {
        HttpPost httpPost = new HttpPost(url);
        String res = "";
        try {
            // The URL must use http or https for the cast to HttpURLConnection to succeed.
            URL targetUrl = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) targetUrl.openConnection();
            // setDoOutput must be true before getOutputStream, which also connects. After that,
            // request properties can no longer be set, so the order of these setters matters.
            httpConnection.setDoOutput(true);
            httpConnection.setRequestMethod("POST");
            httpConnection.setConnectTimeout(connectTimeout);
            httpConnection.setReadTimeout(readTimeout);
            // Only the caller's content type is sent; no charset is added, even though the body
            // below is always UTF-8.
            httpConnection.setRequestProperty("Content-Type", contentType);
            // Opening the output stream connects; the write and flush send the body, and
            // getResponseCode then waits for the reply.
            OutputStream outputStream = httpConnection.getOutputStream();
            outputStream.write(json.getBytes("UTF-8"));
            outputStream.flush();
            // getResponseCode is read once for the check, once for the log and once for the code;
            // each call returns the same cached status.
            if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LOG.log(Level.FINE, "ERROR:" + httpConnection.getResponseCode());
                // The exception message carries the target URL so the failing endpoint shows in
                // the error; the third argument is empty.
                throw new BizExceptionNoRollBack(String.valueOf(httpConnection.getResponseCode()),
                        "Ocurrio un problema en el consumo del servicio Rest : " + url, "");
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // Reads at most 1024 bytes per pass until -1. A 2500-byte body, for example, may
            // arrive as 1024, 1024 and 452 bytes before the end is signalled.
            while ((length = httpConnection.getInputStream().read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            // The collected bytes are decoded as UTF-8 whatever charset the server declares.
            res = result.toString("UTF-8");
            // disconnect runs only on success; on an exception the connection is left to be
            // cleaned up by the runtime.
            httpConnection.disconnect();
        } catch (ClientProtocolException e) {
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST.code(), ErrorCode.ERROR_WS_REST.descripcion(),
                    WebServiceUtil.class.getName() + ".consumirPost", e);
        } catch (IOException e) {
            // Timeouts from setConnectTimeout or setReadTimeout arrive here as IOException
            // subclasses and become ERROR_WS_REST_READ_RESPONSE.
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST_READ_RESPONSE.code(), ErrorCode.ERROR_WS_REST_READ_RESPONSE.descripcion(),
                    WebServiceUtil.class.getName() + ".consumirPost", e);
        }

        return res;
    }

    /*****
     * Realiza un get al WS REST
     *
     * @param usuario String
     * @param password String
     * @param json String
     * @param url String
     * @param connectTimeout int
     * @param readTimeout int
     * @return String
     * @throws BizExceptionNoRollBack
     */
    public static String consumirGet(String usuario, String password, String json, String url, int connectTimeout, int readTimeout) throws BizExceptionNoRollBack {

        // The request carries the same Content-type and Basic authorization headers as the POST
        // and PUT variants.
        HttpGet httpGet = new HttpGet(url);
        String res = "";
        try {

            HttpClient client = SoapClient.newHttpURLConnection(connectTimeout, readTimeout);
            LOG.log(Level.FINE, "json:" + json);
            StringEntity stringEntity = new StringEntity(json);
            stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            stringEntity.setContentEncoding(new BasicHeader("; charset=", "UTF-8"));
            httpGet.addHeader("Content-type", "application/json; charset=UTF-8");
            String authString = usuario + ":" + password;
            String authStringEnc = Base64.getEncoder().encodeToString(authString.getBytes());
            httpGet.addHeader("Authorization", "Basic " + authStringEnc);
            // The URL has to carry all query data, since the GET itself has no body to send.
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                LOG.log(Level.FINE, "ERROR:" + response.getStatusLine().getStatusCode());
                throw new BizExceptionNoRollBack(String.valueOf(response.getStatusLine().getStatusCode()),
                        "Ocurrio un problema en el consumo del servicio Res", "Ocurrio un problema en el consumo del servicio Res");
            }
            // Success and failure follow the same rules as the authenticated POST: only 200
            // returns a body, and any other status throws with that status as the code.
            res = EntityUtils.toString(response.getEntity());
            LOG.log(Level.FINE, "la respuesta es:" + res);
        } catch (ClientProtocolException e) {
            // The origin string names consumirGet, so errors can be told apart from the POST and
            // PUT helpers.
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST.code(), ErrorCode.ERROR_WS_REST.descripcion(), WebServiceUtil.class.getName() + ".consumirGet", e);
        } catch (IOException e) {
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST_READ_RESPONSE.code(), ErrorCode.ERROR_WS_REST_READ_RESPONSE.descripcion(), WebServiceUtil.class.getName() + ".consumirGet", e);
        }

        return res;
    }

    /*****
     * Realiza un objeto Put al rest
     *
     * @param usuario String
     * @param password String
     * @param json String
     * @param url String
     * @param connectTimeout int
     * @param readTimeout int
     * @return String
     * @throws BizExceptionNoRollBack
     */
    public static String consumirPut(String usuario, String password, String json, String url, int connectTimeout, int readTimeout) throws BizExceptionNoRollBack {
        // Mirrors the authenticated consumirPost with PUT and a fixed application/json content
        // type.
        HttpPut httpPut = new HttpPut(url);
        String res = "";
        try {
            HttpClient client = SoapClient.newHttpURLConnection(connectTimeout, readTimeout);
            LOG.log(Level.FINE, "json:" + json);
            // UTF-8 encoding of the body matches the charset declared in the Content-type header.
            StringEntity stringEntity = new StringEntity(json,
                    "UTF-8");
            stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            httpPut.addHeader("Content-type", "application/json; charset=UTF-8");
            String authString = usuario + ":" + password;
            String authStringEnc = Base64.getEncoder().encodeToString(authString.getBytes());
            httpPut.addHeader("Authorization", "Basic " + authStringEnc);
            httpPut.setEntity(stringEntity);
            // The client runs the PUT with the timeouts it was built with; a status other than 200
            // throws below.
            HttpResponse response = client.execute(httpPut);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                LOG.log(Level.FINE, "ERROR:" + response.getStatusLine().getStatusCode());
                throw new BizExceptionNoRollBack(String.valueOf(response.getStatusLine().getStatusCode()),
                        "Ocurrio un problema en el consumo del servicio Res", "Ocurrio un problema en el consumo del servicio Res");
            }
            res = EntityUtils.toString(response.getEntity());
            LOG.log(Level.FINE, "la respuesta es:" + res);

        } catch (ClientProtocolException e) {
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST.code(), ErrorCode.ERROR_WS_REST.descripcion(),
                    WebServiceUtil.class.getName() + ".consumirPut", e);
        } catch (IOException e) {
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST_READ_RESPONSE.code(), ErrorCode.ERROR_WS_REST_READ_RESPONSE.descripcion(),
                    WebServiceUtil.class.getName() + ".consumirPut", e);
        }

        return res;
    }

    /***
     * Establece el keyStore y TrustStore para poder hacer la conexion
     *
     * @param pathKeyStore String
     * @param passKeyStore String
     * @param pathTrustStore String
     * @param passTrusStore String
     */
    public static void establecerKeyStoreTrustStore(String pathKeyStore, String passKeyStore, String pathTrustStore, String passTrusStore) {
        // The previous values are logged before being replaced, so the FINE log shows which stores
        // were in effect.
        LOG.log(Level.FINE, "keyStore:" + System.getProperty("javax.net.ssl.keyStore"));
        LOG.log(Level.FINE, "trustStore:" + System.getProperty("javax.net.ssl.trustStore"));
        // These are JVM-wide system properties, so every later reader in the process sees the new
        // stores, not only this class. A null argument makes System.setProperty throw
        // NullPointerException.
        System.setProperty("javax.net.ssl.keyStore", pathKeyStore);
        System.setProperty("javax.net.ssl.keyStorePassword", passKeyStore);
        System.setProperty("javax.net.ssl.trustStore", pathTrustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", passTrusStore);

    }
    /**
     * Valida si se puede obtener la IP del host de destino
     *
     * @param ipAddress String
     * @return Boolean
     * @throws BizExceptionNoRollBack
     */
    public static boolean validateConnected(String ipAddress) throws BizExceptionNoRollBack {
        // Starts true but is always overwritten or replaced by an exception before the return.
        Boolean isConnect = true;
        InetAddress host = null;
        try {
            // Accepts a host name or a literal address; a literal needs no lookup, so the
            // UnknownHostException branch is reached mainly for names that do not resolve.
            host = InetAddress.getByName(ipAddress);
        } catch (UnknownHostException e) {
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_CONNECT_HOST.code(), ErrorCode.ERROR_WS_CONNECT_HOST.descripcion(),
                    WebServiceUtil.class.getName() + ".validateConnected",
                    e);
        }
        try {
            // Waits at most 1000 ms. An unreachable host returns false rather than throwing; only
            // an I/O error while probing becomes ERROR_WS_CONNECT.
            isConnect = host.isReachable(1000);
        } catch (IOException e) {
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_CONNECT.code(), ErrorCode.ERROR_WS_CONNECT.descripcion(),
                    WebServiceUtil.class.getName() + ".validateConnected",
                    e);
        }
        return isConnect;
    }

    /**
     * Sample run that takes three addresses and a URL from system properties, with built-in
     * defaults, to try validateConnected and the body-only consumirPost.
     */
    public static void main(String[] args) throws Exception {
        // Valida la conexion

        String ipAddress = System.getProperty("ws.ip1", "192.168.100.100");
        // A failure on any address jumps to the catch, so later addresses are not checked; the
        // POST below still runs.
        try {
            System.out.println(validateConnected(ipAddress));
            ipAddress = System.getProperty("ws.ip2", "192.168.100.104");
            System.out.println(validateConnected(ipAddress));
            ipAddress = System.getProperty("ws.ip3", "203.0.113.58");
            System.out.println(validateConnected(ipAddress));
        } catch (BizExceptionNoRollBack e) {
            e.printStackTrace();
        }

        // Sample request body for the POST below.
        String json =
                "{\"pagoQR\":{\"cuentaOrigen\":\"12345\",\"ciOrigen\":\"12345\",\"titularOrigen\":\"Mor\u00c3\u00a1n\",\"cuentaDestino\":\"2061174898\",\"codEifOrigen\":\"1600\",\"idCoreTransPago\":null,\"idQr\":\"19091601602000000063\",\"ordenAch\":\"14261909161001404\",\"importe\":\"1500\",\"codMoneda\":\"BOB\"}}";
        String url = System.getProperty("ws.url", "http://192.168.100.119:8080/ws-qr/qr/simple/validateQr");
        // Uses 10000 ms for both the connect and read timeouts; an error from this call propagates
        // out of main.
        System.out.println(consumirPost(json, url, 10000, 10000, "application/json"));

    }

    /**
     * Replaces the process-wide default socket factory for every HttpsURLConnection created
     * afterwards, not only those in this class.
     */
    public static void disableCertificateValidation() {
        // Install the platform's default trust managers (configured trust store)
        try {
            // Passing null key and trust managers to init makes the context use the JVM defaults,
            // which come from the javax.net.ssl system properties set by
            // establecerKeyStoreTrustStore.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // Errors are only printed, so on failure the previous default factory stays in place
            // and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the five-argument consumirPost, adding a header of the form "Token <token>";
     * error origins still read consumirPost.
     */
    public static String consumirPostToken(String json, String url, int connectTimeout, int readTimeout, String contentType,String token) throws BizExceptionNoRollBack {
        HttpPost httpPost = new HttpPost(url);
        String res= "";
        try {
            URL targetUrl = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) targetUrl.openConnection();
            httpConnection.setDoOutput(true);
            httpConnection.setRequestMethod("POST");
            httpConnection.setConnectTimeout(connectTimeout);
            httpConnection.setReadTimeout(readTimeout);
            // Request properties must be set before getOutputStream connects; setting them later
            // throws IllegalStateException.
            httpConnection.setRequestProperty("Authorization","Token " + token);
            httpConnection.setRequestProperty("Content-Type", contentType);
            OutputStream outputStream = httpConnection.getOutputStream();
            // The body is encoded as UTF-8, as the response is decoded.
            outputStream.write(json.getBytes("UTF-8"));
            outputStream.flush();
            // As in the other HttpURLConnection calls, only 200 passes and the URL is put into the
            // exception message.
            if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LOG.log(Level.FINE, "ERROR:" + httpConnection.getResponseCode());
                throw new BizExceptionNoRollBack(String.valueOf(httpConnection.getResponseCode()),
                        "Ocurrio un problema en el consumo del servicio Rest : " + url, "");
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = httpConnection.getInputStream().read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            res = result.toString("UTF-8");
            // The body string is returned as is; the response headers are not read here, unlike
            // consumirPostTokenSecNg.
            httpConnection.disconnect();
        } catch (ClientProtocolException e) {
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST.code(), ErrorCode.ERROR_WS_REST.descripcion(),
                    WebServiceUtil.class.getName() + ".consumirPost", e);
        } catch (IOException e) {
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST_READ_RESPONSE.code(), ErrorCode.ERROR_WS_REST_READ_RESPONSE.descripcion(),
                    WebServiceUtil.class.getName() + ".consumirPost", e);
        }
        return res;
    }

    /**
     * Returns a map with two keys: "response" holds the UTF-8 body and "tokenR" holds the TokenR
     * response header, or null when the server sends none.
     */
    public static Map consumirPostTokenSecNg(String json, String url, int connectTimeout, int readTimeout, String contentType,String token) throws BizExceptionNoRollBack {
        HttpPost httpPost = new HttpPost(url);
        Map res= new HashMap<String, String>();
        try {
            URL targetUrl = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) targetUrl.openConnection();
            httpConnection.setDoOutput(true);
            httpConnection.setRequestMethod("POST");
            httpConnection.setConnectTimeout(connectTimeout);
            httpConnection.setReadTimeout(readTimeout);
            httpConnection.setRequestProperty("Authorization","Token " + token);
            // Adds a fixed SecNg header with value 1 next to the token authorization.
            httpConnection.setRequestProperty("SecNg","1");
            httpConnection.setRequestProperty("Content-Type", contentType);
            OutputStream outputStream = httpConnection.getOutputStream();
            // The body is encoded as UTF-8, as the response is decoded.
            outputStream.write(json.getBytes("UTF-8"));
            outputStream.flush();
            if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LOG.log(Level.FINE, "ERROR:" + httpConnection.getResponseCode());
                // Prefers the server's reason phrase as the message; a 401 with "Unauthorized"
                // gives code "401" and message "Unauthorized", while an empty phrase falls back to
                // the generic text with the URL.
                if (!StringUtil.isEmpyOrNull(httpConnection.getResponseMessage())){
                    throw new BizExceptionNoRollBack(String.valueOf(httpConnection.getResponseCode()),
                            httpConnection.getResponseMessage(), "");
                }else {
                    throw new BizExceptionNoRollBack(String.valueOf(httpConnection.getResponseCode()),
                            "Ocurrio un problema en el consumo del servicio Rest : " + url, "");
                }
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = httpConnection.getInputStream().read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            res.put("response",result.toString("UTF-8"));
            // Header lookup ignores case in HttpURLConnection, so a header sent as "tokenr" is
            // found too.
            res.put("tokenR",httpConnection.getHeaderField("TokenR"));
            httpConnection.disconnect();
        } catch (ClientProtocolException e) {
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST.code(), ErrorCode.ERROR_WS_REST.descripcion(),
                    WebServiceUtil.class.getName() + ".consumirPost", e);
        } catch (IOException e) {
            // As in the other methods, I/O failures become ERROR_WS_REST_READ_RESPONSE with origin
            // consumirPost; no partial map is returned.
            throw new BizExceptionNoRollBack(ErrorCode.ERROR_WS_REST_READ_RESPONSE.code(), ErrorCode.ERROR_WS_REST_READ_RESPONSE.descripcion(),
                    WebServiceUtil.class.getName() + ".consumirPost", e);
        }
        return res;
    }
}
