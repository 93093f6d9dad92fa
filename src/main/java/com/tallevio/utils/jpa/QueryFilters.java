package com.tallevio.utils.jpa;

import java.util.HashMap;

/***
 * Filtros de una consulta: nombre del atributo y su valor.
 */
public class QueryFilters extends HashMap<String, FilterValue> {

	private static final long serialVersionUID = 1L;
}
