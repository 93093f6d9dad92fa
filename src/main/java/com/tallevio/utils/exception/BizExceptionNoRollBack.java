package com.tallevio.utils.exception;

/***
 * Excepcion de negocio de la libreria. Lleva el codigo del error y el origen (clase.metodo) que
 * lo produjo; getMessage devuelve el mensaje.
 */
public class BizExceptionNoRollBack extends Exception {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String origen;

	public BizExceptionNoRollBack(String code, String mensaje, String origen) {
		super(mensaje);
		this.code = code;
		this.origen = origen;
	}

	public BizExceptionNoRollBack(String code, String mensaje, String origen, Throwable causa) {
		super(mensaje, causa);
		this.code = code;
		this.origen = origen;
	}

	public BizExceptionNoRollBack(String code, String mensaje, Throwable causa) {
		this(code, mensaje, null, causa);
	}

	public String getCode() {
		return code;
	}

	public String getOrigen() {
		return origen;
	}
}
