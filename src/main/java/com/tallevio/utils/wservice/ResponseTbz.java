package com.tallevio.utils.wservice;

/***
 * Resultado de una llamada SOAP: el XML enviado, el XML recibido y el objeto de respuesta.
 */
public class ResponseTbz {

	private Object responseObject;
	private String xmlRequest;
	private String xmlResponse;

	public Object getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
	}

	public String getXmlRequest() {
		return xmlRequest;
	}

	public void setXmlRequest(String xmlRequest) {
		this.xmlRequest = xmlRequest;
	}

	public String getXmlResponse() {
		return xmlResponse;
	}

	public void setXmlResponse(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}
}
