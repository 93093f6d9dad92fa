package com.tallevio.utils.jpa;

/***
 * Operador con el que se compara el valor de un filtro.
 */
public enum EnumFilterOperator {
	EQUAL, LIKE
}
