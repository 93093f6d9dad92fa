package com.tallevio.utils.jpa;

/***
 * Valor de un filtro de consulta con su operador; sin operador se compara por igualdad.
 */
public class FilterValue {

	private final Object value;
	private final EnumFilterOperator operator;

	public FilterValue(Object value) {
		this(value, EnumFilterOperator.EQUAL);
	}

	public FilterValue(Object value, EnumFilterOperator operator) {
		this.value = value;
		this.operator = operator;
	}

	public Object getValue() {
		return value;
	}

	public EnumFilterOperator getOperator() {
		return operator;
	}
}
