/*
 * Error catalogue for the library. Each constant pairs a "UTL-nnn" code with a Spanish
 * description, and the codes are unique and numbered in declaration order. Callers build a
 * BizExceptionNoRollBack from code() and descripcion(), often appending detail to the description,
 * as DateUtil does with the pattern and the text that failed to parse.
 */
package com.tallevio.utils.exception;

/***
 * Codigos de error de la libreria, cada uno con su descripcion.
 */
public enum ErrorCode {

	/**
	 * The description ends in ": " so that a detail appended straight after reads as a label and
	 * its value.
	 */
	ERROR_VALIDAR_CAMPOS_REQUERIDOS("UTL-001", "Error al validar los campos requeridos: "),
	/**
	 * The tests expect this text followed by a space and the comma-joined field names, so a
	 * Cliente missing two fields gives "...requeridos: edad,correo".
	 */
	ERROR_CAMPOS_REQUERIDOS("UTL-002", "Los siguientes campos son requeridos:"),
	ERROR_FILTER_CREATE("UTL-003", "Error al crear el filtro de la consulta"),
	ERROR_ON_OBJECT_CONVERTION_DTO("UTL-004", "Error al convertir el objeto en DTO"),
	ERROR_ON_JSON_CONVERTION_OBJECT("UTL-005", "Error al convertir el JSON en objeto"),
	ERROR_ON_OBJECT_CONVERTION_JSON("UTL-006", "Error al convertir el objeto en JSON"),
	ERROR_OBJECT_CLASS_NOT_FOUND("UTL-007", "No se encontro la clase del objeto"),
	ERROR_OBJECT_CLASS_NOT_METHOD("UTL-008", "La clase no tiene el constructor requerido"),
	ERROR_OBJECT_CLASS_INVOCK("UTL-009", "Error al crear la instancia de la clase"),
	ERROR_OBJECT_CLASS_ACCESS("UTL-010", "No se tiene acceso a la clase o a sus atributos"),
	ERROR_XML_JAXB_INSTANCE("UTL-011", "Error al leer el contenido del objeto"),
	ERROR_OBJ_XML_SET("UTL-012", "Error al asignar los valores del objeto al XML"),
	ERROR_ON_CONVER_OBJECT_XML("UTL-013", "Error al convertir el objeto en XML"),
	ERROR_ON_CONVER_XML_OBJECT("UTL-014", "Error al convertir el XML en objeto"),
	XML_TRANSFORMER_CONFIGURATION("UTL-015", "Error en la configuracion del transformador XML"),
	ERROR_TYPE_SEND_SOAP("UTL-016", "Error en el envio o la respuesta del servicio SOAP"),
	ERROR_TYPE_FAULT_SOAP("UTL-017", "El servicio SOAP respondio con un Fault"),
	ERROR_WS_CLOSE_CLIENT("UTL-018", "Error al cerrar el cliente del servicio web"),
	ERROR_WS_REST("UTL-019", "Error de protocolo en el consumo del servicio REST"),
	ERROR_WS_REST_READ_RESPONSE("UTL-020", "Error al leer la respuesta del servicio REST"),
	ERROR_WS_CONNECT_HOST("UTL-021", "No se pudo obtener la IP del host de destino"),
	ERROR_WS_CONNECT("UTL-022", "Error de red al validar la conexion con el host"),
	ERROR_FORMATO_FECHA("UTL-023", "La fecha no tiene el formato esperado");

	/**
	 * The code is what BizExceptionNoRollBack.getCode() reports, and the tests compare against it,
	 * so changing a value changes what callers match on.
	 */
	private final String code;
	/**
	 * This text becomes the start of the exception message.
	 */
	private final String descripcion;

	ErrorCode(String code, String descripcion) {
		this.code = code;
		this.descripcion = descripcion;
	}

	public String code() {
		return code;
	}

	public String descripcion() {
		return descripcion;
	}
}
