package com.tallevio.utils.object;

/***
 * Utilidades de cadenas.
 */
public class StringUtil {

	/***
	 * @return true si la cadena no tiene caracteres
	 */
	public static boolean isEmpty(String cadena) {
		return cadena.length() == 0;
	}

	/***
	 * @return true si la cadena es nula o no tiene caracteres
	 */
	public static boolean isEmpyOrNull(String cadena) {
		return cadena == null || isEmpty(cadena);
	}
}
