package com.tallevio.utils.security;

import com.tallevio.utils.exception.BizExceptionNoRollBack;
import com.tallevio.utils.exception.ErrorCode;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

/***
 * Utilidades de XML: nodo a texto y texto a objeto JAXB.
 */
public class XmlUtil {

	/***
	 * Serializa el nodo (documento o elemento) como texto, sin declaracion XML.
	 */
	public static String documentToString(Node node) throws BizExceptionNoRollBack {
		try {
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			final StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerConfigurationException e) {
			throw new BizExceptionNoRollBack(ErrorCode.XML_TRANSFORMER_CONFIGURATION.code(),
					ErrorCode.XML_TRANSFORMER_CONFIGURATION.descripcion(),
					XmlUtil.class.getName() + ".documentToString", e);
		} catch (TransformerException e) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_ON_CONVER_XML_OBJECT.code(),
					ErrorCode.ERROR_ON_CONVER_XML_OBJECT.descripcion(), XmlUtil.class.getName() + ".documentToString",
					e);
		}
	}

	/***
	 * Convierte el XML con JAXB en una instancia de tipo, por tipo declarado: el nombre del
	 * elemento raiz no se toma en cuenta.
	 */
	public static <T> T convertToObjectX(String xml, Class<T> tipo) throws BizExceptionNoRollBack {
		try {
			return JAXBContext.newInstance(tipo).createUnmarshaller()
					.unmarshal(new StreamSource(new StringReader(xml)), tipo).getValue();
		} catch (JAXBException e) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_ON_CONVER_XML_OBJECT.code(),
					ErrorCode.ERROR_ON_CONVER_XML_OBJECT.descripcion(), XmlUtil.class.getName() + ".convertToObjectX",
					e);
		}
	}
}
