/*
 * Reads and writes objects' declared fields through reflection for validation, query filters,
 * logging, JSON and pipe-text conversion, mapping query rows to instances, copying between classes
 * and building DOM elements. Required-field checks collect the names of fields whose value is null
 * or empty, then return them or throw BizExceptionNoRollBack. The filter builders keep only
 * non-empty fields whose names do not start with an underscore. Positional row mapping, copying
 * and pipe parsing depend on the field order getCamposInstancia returns, and values written by
 * reflection pass through insertValueInObject or getObjectType, which coerce them to the field's
 * type. Failures in validation, filtering, JSON and instance creation are rethrown as
 * BizExceptionNoRollBack carrying an ErrorCode and a method tag.
 */
package com.tallevio.utils.object;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.tallevio.utils.exception.BizExceptionNoRollBack;
import com.tallevio.utils.exception.ErrorCode;
import com.tallevio.utils.jpa.EnumFilterOperator;
import com.tallevio.utils.jpa.FilterValue;
import com.tallevio.utils.jpa.QueryFilters;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.StringTokenizer;

import javax.xml.datatype.XMLGregorianCalendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keeps no state between calls: every method works only on its arguments, and each JSON method
 * builds its own ObjectMapper.
 */
public class ObjectUtil {

	/**
	 * The three constants are compared with Field.getType().getSimpleName() in getObjectType, so
	 * they must stay equal to the simple class names of BigDecimal, Integer and Long.
	 */
	public static final String BIGDECIMAL = "BigDecimal";
	public static final String INTEGER = "Integer";
	public static final String LONG = "Long";

	/**
	 * Returns the missing field names as one comma-separated string instead of throwing, for
	 * example "nombre,email" when only those two are null or empty; an empty string means nothing
	 * is missing. Fields come straight from getDeclaredFields, so static fields are checked too
	 * and superclass fields are not.
	 */
	public static String getCamposRequeridos(Object ob, String... exclusion)
			throws BizExceptionNoRollBack {

		// With no exclusions the varargs array is empty, so every declared field is checked.
		List<String> listaExcluciones = Arrays.asList(exclusion);
		Field[] campos = ob.getClass().getDeclaredFields();
		StringJoiner camposRequeridos = new StringJoiner(",");
		for (int i = 0; i < campos.length; i++) {
			Field field = campos[i];
			// Private fields can only be read after setAccessible(true); the flag is put back to
			// false once the value has been read.
			field.setAccessible(true);
			Object value = null;
			try {
				value = field.get(ob);
			} catch (IllegalAccessException e) {
				e.printStackTrace();

				// The message carries only the field names gathered before the failing field, so
				// it can be partial.
				throw new BizExceptionNoRollBack(
						ErrorCode.ERROR_VALIDAR_CAMPOS_REQUERIDOS.code(),
						ErrorCode.ERROR_VALIDAR_CAMPOS_REQUERIDOS
								.descripcion() + camposRequeridos.toString(),
						ObjectUtil.class.getName()
								+ ".validarCamposRequeridos", e);
			}
			String nombreCampo = field.getName();
			field.setAccessible(false);
			if (!listaExcluciones.contains(nombreCampo)) {
				// A value counts as missing when it is null or when StringUtil.isEmpty reports its
				// toString text as empty; an excluded name is skipped whatever its value.
				if (value == null || StringUtil.isEmpty(value.toString())) {
					camposRequeridos.add(nombreCampo);
				}
			}

		}

		return camposRequeridos.toString();

	}

	/**
	 * Same scan as getCamposRequeridos, but any missing field ends in a BizExceptionNoRollBack
	 * with ERROR_CAMPOS_REQUERIDOS; returning normally means every non-excluded field is filled.
	 */
	public static void validarCamposRequeridos(Object ob, String... exclusion)
			throws BizExceptionNoRollBack {

		List<String> listaExcluciones = Arrays.asList(exclusion);
		Field[] campos = ob.getClass().getDeclaredFields();
		StringJoiner camposRequeridos = new StringJoiner(",");
		for (int i = 0; i < campos.length; i++) {
			Field field = campos[i];
			field.setAccessible(true);
			Object value = null;
			try {
				value = field.get(ob);
			} catch (IllegalAccessException e) {
				e.printStackTrace();

				throw new BizExceptionNoRollBack(
						ErrorCode.ERROR_VALIDAR_CAMPOS_REQUERIDOS.code(),
						ErrorCode.ERROR_VALIDAR_CAMPOS_REQUERIDOS
								.descripcion() + camposRequeridos.toString(),
						ObjectUtil.class.getName()
								+ ".validarCamposRequeridos", e);
			}
			String nombreCampo = field.getName();
			field.setAccessible(false);
			if (!listaExcluciones.contains(nombreCampo)) {
				if (value == null || StringUtil.isEmpty(value.toString())) {
					camposRequeridos.add(nombreCampo);
				}
			}

		}

		// The joiner has no prefix or suffix, so its length is above zero only when at least one
		// name was added.
		if (camposRequeridos.length() > 0) {
			// The message is the code's description, a space and the names, such as "<descripcion>
			// nombre,email".
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_CAMPOS_REQUERIDOS.code(),
					ErrorCode.ERROR_CAMPOS_REQUERIDOS.descripcion() + " " + camposRequeridos.toString(),
					ObjectUtil.class.getName() + ".validarCamposRequeridos");
		}

	}
	

	/**
	 * List form of the check: a null object is accepted and nothing is validated, and the
	 * exclusion list is used as given, so it must not be null when the object has declared fields.
	 */
	public static void validarCamposRequeridos(Object ob, List<String> exclusion)
			throws BizExceptionNoRollBack {

		if (ob != null) {
			Field[] campos = ob.getClass().getDeclaredFields();
			StringJoiner camposRequeridos = new StringJoiner(",");
			for (int i = 0; i < campos.length; i++) {
				Field field = campos[i];
				field.setAccessible(true);
				Object value = null;
				try {
					value = field.get(ob);
				} catch (IllegalAccessException e) {
					e.printStackTrace();

					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_VALIDAR_CAMPOS_REQUERIDOS.code(),
							ErrorCode.ERROR_VALIDAR_CAMPOS_REQUERIDOS
									.descripcion() + camposRequeridos.toString(),
							ObjectUtil.class.getName()
									+ ".validarCamposRequeridos", e);
				}
				String nombreCampo = field.getName();
				field.setAccessible(false);
				if (!exclusion.contains(nombreCampo)) {
					if (value == null || StringUtil.isEmpty(value.toString())) {
						camposRequeridos.add(nombreCampo);
					}
				}

			}

			if (camposRequeridos.length() > 0) {
				throw new BizExceptionNoRollBack(
						ErrorCode.ERROR_CAMPOS_REQUERIDOS.code(),
						ErrorCode.ERROR_CAMPOS_REQUERIDOS.descripcion() + " " + camposRequeridos.toString(),
						ObjectUtil.class.getName() + ".validarCamposRequeridos");
			}

		}

	}

	/** Get All Attribute name that is null
	 * @param ob El objeto a analizar
	 * @param exclusion atributos  de exclusion 
	 * @return Lista de atributos nulos
	 * @throws BizExceptionNoRollBack
	 */
	public static List<String> validarAll(Object ob, String... exclusion)
			throws BizExceptionNoRollBack {
		// Like getCamposRequeridos, but the missing names come back as a list in field order,
		// empty when nothing is missing.
		List<String> salida = new ArrayList<String>();
		try {
			List<String> listaExcluciones = Arrays.asList(exclusion);
			Field[] campos = ob.getClass().getDeclaredFields();

			for (int i = 0; i < campos.length; i++) {
				Field field = campos[i];
				field.setAccessible(true);
				Object value = field.get(ob);
				String nombreCampo = field.getName();
				field.setAccessible(false);

				if (!listaExcluciones.contains(nombreCampo)) {
					if (value == null || StringUtil.isEmpty(value.toString())) {
						salida.add(nombreCampo);
					}

				}

			}
			return salida;
		} catch (IllegalAccessException e) {
			// An unreadable field is reported with the ERROR_CAMPOS_REQUERIDOS code and without
			// the cause attached.
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_CAMPOS_REQUERIDOS.code(),
					ErrorCode.ERROR_CAMPOS_REQUERIDOS.descripcion(),
					ObjectUtil.class.getName() + ".validarAll");
		}
	}

	/**
	 * Turns an example object into query filters: each non-static field whose value is non-null
	 * and non-empty becomes an entry keyed by field name with a default FilterValue. For an object
	 * with nombre="Ana", edad=null and _orden="x", only nombre is added.
	 */
	public static QueryFilters setFilter(Object ob) throws BizExceptionNoRollBack {
		QueryFilters filtro = new QueryFilters();
		try {
			// A null object yields null rather than an empty QueryFilters, so callers must handle
			// both.
			if(ob == null){
				return null;
			}
			Field[] campos = getCamposInstancia(ob.getClass());
			for (int i = 0; i < campos.length; i++) {
				Field field = campos[i];
				field.setAccessible(true);
				Object value = field.get(ob);
				String nombreCampo = field.getName();
				field.setAccessible(false);

				if (value != null) {
					if (!StringUtil.isEmpyOrNull(value.toString())) {
						// Fields whose names start with an underscore are never turned into
						// filters; Java field names are never empty, so substring(0, 1) always has
						// a character to take.
						if (!nombreCampo.substring(0, 1).equals("_")) {
							filtro.put(nombreCampo, new FilterValue(value));
						}
					}

				}
			}
			return filtro;

		} catch (IllegalAccessException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_FILTER_CREATE.code(),
					ErrorCode.ERROR_FILTER_CREATE.descripcion(),
					ObjectUtil.class.getName() + ".setFilter");
		}
	}
	
	
	/**
	 * Same selection as setFilter, but the raw values go into a HashMap keyed by field name;
	 * failures are tagged with ".setFilter".
	 */
	public static Map<String, Object> setFilterMap(Object ob) throws BizExceptionNoRollBack {
		Map<String, Object> filtro = new HashMap<String, Object>();
		try {
			if(ob == null){
				return null;
			}
			Field[] campos = getCamposInstancia(ob.getClass());
			for (int i = 0; i < campos.length; i++) {
				Field field = campos[i];
				field.setAccessible(true);
				Object value = field.get(ob);
				String nombreCampo = field.getName();
				field.setAccessible(false);

				if (value != null) {
					if (!StringUtil.isEmpyOrNull(value.toString())) {
						if (!nombreCampo.substring(0, 1).equals("_")) {
							filtro.put(nombreCampo, value);
						}
					}

				}
			}
			return filtro;

		} catch (IllegalAccessException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_FILTER_CREATE.code(),
					ErrorCode.ERROR_FILTER_CREATE.descripcion(),
					ObjectUtil.class.getName() + ".setFilter");
		}
	}

	
	/**
	 * Only fields whose declared type is exactly java.lang.String receive the given operator; a
	 * field of any other type, even one declared as Object holding a String, gets a FilterValue
	 * with its default operator.
	 */
	public static QueryFilters setFilter(Object ob,EnumFilterOperator operator) throws BizExceptionNoRollBack {
		QueryFilters filtro = new QueryFilters();
		try {
			if(ob == null){
				return null;
			}
			Field[] campos = getCamposInstancia(ob.getClass());
			for (int i = 0; i < campos.length; i++) {
				Field field = campos[i];
				field.setAccessible(true);
				Object value = field.get(ob);
				String nombreCampo = field.getName();
				field.setAccessible(false);

				if (value != null) {
					if (!StringUtil.isEmpyOrNull(value.toString())) {
						String clase =  field.getType().getName();
						if (!nombreCampo.substring(0, 1).equals("_")) {
							if(clase.equals("java.lang.String")){
								filtro.put(nombreCampo, new FilterValue(value,operator));
							}else {
								filtro.put(nombreCampo, new FilterValue(value));
							}
							
						}
					}

				}
			}
			return filtro;

		} catch (IllegalAccessException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_FILTER_CREATE.code(),
					ErrorCode.ERROR_FILTER_CREATE.descripcion(),
					ObjectUtil.class.getName() + ".setFilter");
		}
	}

	/**
	 * Builds a log line listing each non-null parameter with its class. For idSession "s1", tipo
	 * "entrada" and parameters "a" and 5 it returns "[ s1 ] Parametros de entrada : [[
	 * java.lang.String : a ] [ java.lang.Integer : 5 ] ]". Null elements are skipped, and a null
	 * array returns only the header.
	 */
	public static String getParameter(String idSession, String tipo, Object... parametros) {
		StringBuilder sb = new StringBuilder();
		sb.append("[ " + idSession + " ] " + "Parametros de " + tipo + " : [");
		if (parametros != null) {
			List<Object> listaObjetos = Arrays.asList(parametros);
			for (Object obj : listaObjetos) {
				if (obj != null) {
					sb.append("[ " + obj.getClass().getName() + " : " + obj.toString() + " ] ");
				}

			}
			sb.append("]");

		}

		return sb.toString();
	}

	/**
	 * Map form of the log line: the map's own toString goes between the brackets, so the map must
	 * not be null.
	 */
	public static String getParameter(String idSession, String mensaje, Map<String, Object> parametros) {
		StringBuilder sb = new StringBuilder();
		sb.append("[ " + idSession + " ] " + "" + mensaje + " : [");
		sb.append(parametros.toString());
		sb.append(" ]");
		return sb.toString();
	}

	/**
	 * Splits a sample column expression on whitespace, where a run of spaces counts as one
	 * separator: it prints the token count, 3, and the last of the three tokens read, "user", the
	 * alias after "as".
	 */
	public static void main(String[] args) throws IllegalAccessException, InstantiationException {
		String aux = "m.last_user      as      user";
		StringTokenizer st = new StringTokenizer(aux);
		List<String> tokens = new ArrayList<String>();
		System.out.println(st.countTokens());
		tokens.add(st.nextToken());
		tokens.add(st.nextToken());
		tokens.add(st.nextToken());
		System.out.println(tokens.get(tokens.size() - 1));

	}

	/**
	 * Looks up a declared field by a column-style name and stores the value through
	 * insertValueInObject, then prints the field name and the object; exceptions are caught and
	 * printed, and the same object is returned.
	 */
	private static Object setValueObjectByFielName(String fieldName, Object value, Object object)
			throws IllegalAccessException {
		Class clase = object.getClass();
		// Underscores are dropped and case is ignored, so "last_user" matches a field named
		// lastUser, while a field whose own name contains an underscore can never match.
		String auxname = fieldName.replace("_", "");
		try {
			Field[] campos = clase.getDeclaredFields();
			List<Field> list = Arrays.asList(campos);
			Field result = list.stream().filter(field -> auxname.equalsIgnoreCase(field.getName())).findFirst()
					.orElse(null);

			if (result != null) {
				result.setAccessible(true);
				insertValueInObject(result, object, value);
			}
			System.out.println(result.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(object);
		return object;
	}

	/**
	 * Copies same-named properties into a new instance of des's class by writing source to JSON
	 * and reading it back; des only supplies the class and its contents are ignored. With
	 * FAIL_ON_UNKNOWN_PROPERTIES off, properties the target lacks are dropped, so a source {id,
	 * nombre} read into a target {nombre, edad} fills nombre and leaves edad at its default. A
	 * null source returns null.
	 */
	public static Object genericConvert(Object source, Object des) throws BizExceptionNoRollBack {

		if (source == null) {
			return null;
		}
		ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			String salida = mapper.writeValueAsString(source);
			return mapper.readValue(salida, des.getClass());
		} catch (IOException e) {
			e.printStackTrace();
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_ON_OBJECT_CONVERTION_DTO.code(),
					ErrorCode.ERROR_ON_OBJECT_CONVERTION_DTO.descripcion(),
					ObjectUtil.class.getName() + ".toDto");
		}
	}

	/**
	 * Reads the JSON into a new instance of des's class; des is only used for its class, and JSON
	 * properties the class lacks are ignored.
	 */
	public static Object jsonToObject(String json, Object des) throws BizExceptionNoRollBack {

		ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			return mapper.readValue(json, des.getClass());
		} catch (IOException e) {
			e.printStackTrace();
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_ON_JSON_CONVERTION_OBJECT.code(),
					ErrorCode.ERROR_ON_JSON_CONVERTION_OBJECT.descripcion(),
					ObjectUtil.class.getName() + ".toDto");
		}
	}

	/**
	 * Serializes through Jackson, so the output follows the object's bean properties rather than
	 * its raw declared fields.
	 */
	public static String objectToJson(Object source) throws BizExceptionNoRollBack {

		ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			return mapper.writeValueAsString(source);

		} catch (IOException e) {
			e.printStackTrace();
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_ON_OBJECT_CONVERTION_JSON.code(),
					ErrorCode.ERROR_ON_OBJECT_CONVERTION_JSON.descripcion(),
					ObjectUtil.class.getName() + ".toDto");
		}
	}

	/**
	 * Writes each non-static field's toString in field order joined by '|', with the literal text
	 * null for null values: id=5, nombre=null and activo=true give "5|null|true". The text is also
	 * printed. stringPipeToObject reads this format back, which only lines up when no value
	 * contains '|' or is an empty string.
	 */
	public static String objectToStringPipe(Object object) throws IllegalAccessException {
		Class clase = object.getClass();
		Field[] fields = getCamposInstancia(clase);
		StringJoiner joiner = new StringJoiner("|");
		for (Field field : fields) {
			field.setAccessible(true);
			Object value = field.get(object);
			if (value != null) {
				joiner.add(value.toString());
			} else {
				joiner.add("null");
			}

		}
		System.out.println(joiner.toString());
		return joiner.toString();
	}

	/**
	 * Consumes one token per non-static field, in the order objectToStringPipe wrote them, and
	 * converts each with getObjectType. For "5|null|true" into Integer id, String nombre and
	 * Boolean activo, id becomes 5, nombre keeps its current value and activo becomes true. With
	 * fewer tokens than fields, nextToken throws NoSuchElementException; extra tokens are left
	 * unread.
	 */
	public static Object stringPipeToObject(String cadena, Object object) throws IllegalAccessException {
		Class clase = object.getClass();
		Field[] fields = getCamposInstancia(clase);
		StringTokenizer st = new StringTokenizer(cadena, "|");
		for (Field field : fields) {
			String aux = st.nextToken();
			field.setAccessible(true);
			System.out.println(field.getType().getSimpleName());
			// A token equal to null in any case leaves the field as it was instead of storing the
			// text.
			if (!aux.equalsIgnoreCase("null")) {
				System.out.println(field.getType().getName());
				getObjectType(field, object, aux);

			}

		}
		System.out.println(object);
		return object;
	}

	/**
	 * The object only supplies the class: each row is mapped into a new instance by
	 * getObjectByListClass, and the given object itself is not filled.
	 */
	public static List<Object> getObjectByList(Object object, List<Object[]> list)
			throws IllegalAccessException, BizExceptionNoRollBack {
		List<Object> objectList = new ArrayList<Object>();
		for (Object[] objects : list) {
			Object obj = getObjectByListClass(object.getClass(), objects);
			objectList.add(obj);

		}
		return objectList;
	}

	/**
	 * Maps query results to instances of clasz. An empty list returns an empty list; otherwise the
	 * first element decides the mode for the whole list.
	 */
	public static <T> List<T> getObjectByList(Class<T> clasz, List<Object[]> list) throws BizExceptionNoRollBack {
		List<T> objectList = new ArrayList<T>();

		if (list.isEmpty()) {
			return objectList;
		}

		// Array rows are mapped field by field in position order; any other element, such as a
		// single-column scalar result, goes through the String-constructor branch below.
		if (list.get(0) instanceof Object[]) {
			for (Object[] objects : list) {

				String name = clasz.getName();
				Class<?> clazz = null;
				Constructor<?> cons = null;

				try {
					clazz = Class.forName(name);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.code(),
							ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				}

				try {
					cons = clazz.getDeclaredConstructor();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.code(),
							ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				}
				cons.setAccessible(true);
				Object obj1 = null;
				try {
					obj1 = cons.newInstance();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_ACCESS.code(),
							ErrorCode.ERROR_OBJECT_CLASS_ACCESS.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				} catch (InstantiationException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				}
				// getObjectByListClass builds and fills the instance that is added; the cast keeps
				// the list typed as T.
				objectList.add(clasz.cast(getObjectByListClass(clasz, objects)));

			}
			return objectList;
		} else {

			for (Object obj : list) {
				Gson g = new Gson();
				// Each element becomes its Gson JSON text, which is handed to clasz's public
				// one-String constructor. A Long 7 gives "7" and new Long("7"); a String abc gives
				// "\"abc\"" with the quotes, so a String target keeps the quotes.
				String aux = g.toJson(obj);

				String name = clasz.getName();
				Class clazz = null;
				Constructor cons = null;

				try {
					clazz = Class.forName(name);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.code(),
							ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");

				}

				try {
					Class[] cls = { String.class };
					// getConstructor finds only public constructors, so a class without a public
					// String constructor fails with ERROR_OBJECT_CLASS_NOT_METHOD.
					cons = clazz.getConstructor(cls);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.code(),
							ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				}
				cons.setAccessible(true);
				Object obj1 = null;
				try {
					// A constructor that rejects the text, such as new Integer over a non-numeric
					// string, surfaces as InvocationTargetException and is reported with
					// ERROR_OBJECT_CLASS_INVOCK.
					obj1 = cons.newInstance(aux);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_ACCESS.code(),
							ErrorCode.ERROR_OBJECT_CLASS_ACCESS.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				} catch (InstantiationException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				}

				objectList.add(clasz.cast(obj1));
			}
			return objectList;

		}

	}
	
	/**
	 * Same two modes as the two-argument form, but array rows are matched to fields by the column
	 * names in names, which apply to every row, instead of by position.
	 */
	public static <T> List<T> getObjectByList(Class<T> clasz, List<Object[]> list,List<String> names) throws BizExceptionNoRollBack {
		List<T> objectList = new ArrayList<T>();

		if (list.isEmpty()) {
			return objectList;
		}

		if (list.get(0) instanceof Object[]) {
			for (Object[] objects : list) {

				String name = clasz.getName();
				Class<?> clazz = null;
				Constructor<?> cons = null;

				try {
					clazz = Class.forName(name);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.code(),
							ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				}

				try {
					cons = clazz.getDeclaredConstructor();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.code(),
							ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				}
				cons.setAccessible(true);
				Object obj1 = null;
				try {
					obj1 = cons.newInstance();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_ACCESS.code(),
							ErrorCode.ERROR_OBJECT_CLASS_ACCESS.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				} catch (InstantiationException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				}
				objectList.add(clasz.cast(getObjectByListClass(clasz, objects,names)));

			}
			return objectList;
		} else {

			// Elements that are not arrays ignore names and use clasz's public String constructor
			// exactly as in the two-argument form.
			for (Object obj : list) {
				Gson g = new Gson();
				String aux = g.toJson(obj);

				String name = clasz.getName();
				Class clazz = null;
				Constructor cons = null;

				try {
					clazz = Class.forName(name);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.code(),
							ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");

				}

				try {
					Class[] cls = { String.class };
					cons = clazz.getConstructor(cls);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.code(),
							ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				}
				cons.setAccessible(true);
				Object obj1 = null;
				try {
					obj1 = cons.newInstance(aux);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_ACCESS.code(),
							ErrorCode.ERROR_OBJECT_CLASS_ACCESS.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				} catch (InstantiationException e) {
					e.printStackTrace();
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
							ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
							ObjectUtil.class.getName() + ".getObjectByList");
				}

				objectList.add(clasz.cast(obj1));
			}
			return objectList;

		}

	}

	/**
	 * Fills the declared fields of the object, static ones aside, in order with the values of the
	 * array, by position.
	 */
	public static Object getObjectByList(Object object, Object[] list) throws IllegalAccessException, BizExceptionNoRollBack {
		Class clase = object.getClass();
		Field[] fields = getCamposInstancia(clase);
		int index = 0;
		int lenght = list.length;
		for (Field field : fields) {
			// Same as index < lenght: when the array is shorter than the field list the remaining
			// fields keep their values, and extra array entries are never read. With three fields
			// and {1, null}, the first field is set, the second is skipped because its cell is
			// null, and the third is untouched.
			if ((lenght - 1) >= index) {
				Object aux = list[index];
				field.setAccessible(true);
				if (aux != null) {
					insertValueInObject(field, object, aux);
				}

			}
			index++;
		}
		return object;
	}

	/**
	 * Creates an instance of clasz and fills its non-static fields by position from the row. A row
	 * {BigInteger 10, "Ana", null} against fields Long id, String nombre, Date alta gives id=10L
	 * and nombre="Ana", while alta keeps its initial value. Each reflection failure is wrapped
	 * with its cause attached.
	 */
	public static <T> Object getObjectByListClass(Class<T> clasz, Object[] list) throws BizExceptionNoRollBack {
		String name = null;
		Class<?> clazz = null;
		Constructor<?> cons = null;

		try {
			name = clasz.getName();
			clazz = Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.code(),
					ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass", e);
		}

		try {
			// getDeclaredConstructor finds a no-argument constructor even when it is private, and
			// setAccessible below lets it be called; a class without one fails with
			// ERROR_OBJECT_CLASS_NOT_METHOD.
			cons = clazz.getDeclaredConstructor();
		} catch (NoSuchMethodException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.code(),
					ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass", e);
		}
		cons.setAccessible(true);
		Object obj1 = null;
		try {
			obj1 = cons.newInstance();
		} catch (InvocationTargetException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass", e);
		} catch (IllegalAccessException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_ACCESS.code(),
					ErrorCode.ERROR_OBJECT_CLASS_ACCESS.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass", e);
		} catch (InstantiationException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass", e);
		}

		Field[] fields = getCamposInstancia(obj1.getClass());
		int index = 0;
		int lenght = list.length;
		for (Field field : fields) {
			if ((lenght - 1) >= index) {
				Object aux = list[index];
				field.setAccessible(true);
				// Null cells are skipped, so the field keeps whatever the constructor set.
				if (aux != null) {
					try {
						insertValueInObject(field, obj1, aux);
					} catch (IllegalAccessException e) {
						throw new BizExceptionNoRollBack(
								ErrorCode.ERROR_OBJECT_CLASS_ACCESS.code(),
								ErrorCode.ERROR_OBJECT_CLASS_ACCESS.descripcion(),
								ObjectUtil.class.getName() + ".getObjectByListClass", e);
					}
				}

			}
			index++;
		}

		return obj1;
	}
	
	
	

	/**
	 * Creates an instance of clasz and fills fields by column name, where names.get(i) labels
	 * list[i]. A column with no matching field is skipped, and null cells still go to
	 * insertValueInObject, which stores null only into a java.util.List field.
	 */
	public static <T> Object getObjectByListClass(Class<T> clasz, Object[] list, List<String> names) throws BizExceptionNoRollBack {
		String name = null;
		Class<?> clazz = null;
		Constructor<?> cons = null;

		try {
			name = clasz.getName();
			clazz = Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.code(),
					ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass", e);
		}

		try {
			cons = clazz.getDeclaredConstructor();
		} catch (NoSuchMethodException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.code(),
					ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass", e);
		}
		cons.setAccessible(true);
		Object obj1 = null;
		try {
			obj1 = cons.newInstance();
		} catch (InvocationTargetException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass", e);
		} catch (IllegalAccessException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_ACCESS.code(),
					ErrorCode.ERROR_OBJECT_CLASS_ACCESS.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass", e);
		} catch (InstantiationException e) {
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass", e);
		}

		// This uses getDeclaredFields directly rather than getCamposInstancia, so a static field
		// can match a column too.
		Field[] fields = obj1.getClass().getDeclaredFields();
		List<Field> listField = Arrays.asList(fields);
		int index = 0;
		for (String fielName : names) {
			// column names are matched to fields ignoring underscores and case
			String auxname = fielName.replace("_", "");
			// list needs at least names.size() cells; the index advances for every name, matched
			// or not, so cells stay aligned with names.
			Object aux = list[index];
			// The first field in getDeclaredFields order that matches wins; a column "ID_CLIENTE"
			// becomes "IDCLIENTE" and matches a field named idCliente.
			Field result = listField.stream().filter(field -> auxname.equalsIgnoreCase(field.getName())).findFirst()
					.orElse(null);
		
				if (result != null) {
					result.setAccessible(true);
					try {
						insertValueInObject(result, obj1, aux);
					} catch (IllegalAccessException e) {
						throw new BizExceptionNoRollBack(
								ErrorCode.ERROR_OBJECT_CLASS_ACCESS.code(),
								ErrorCode.ERROR_OBJECT_CLASS_ACCESS.descripcion(),
								ObjectUtil.class.getName() + ".getObjectByListClass", e);
					}
				}
			
		
			index++;
		}

		return obj1;
	}
	
	/**
	 * Creates a class2 instance through its no-argument constructor and copies objectA's
	 * non-static field values into it by position, converting each through insertValueInObject.
	 * From A(Long id, String nombre) into B(String codigo, String nombre, Integer total), codigo
	 * gets "5" when id is 5, nombre is copied and total is untouched. Errors carry the
	 * getObjectByListClass tag.
	 */
	public static <T> Object objectAToObjectB(Object objectA, Class<T> class2) throws BizExceptionNoRollBack {
		String name2 = null;

		Class<?> class2x = null;
		Constructor<?> cons2 = null;

		try {
			name2 = class2.getName();

			class2x = Class.forName(name2);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.code(),
					ErrorCode.ERROR_OBJECT_CLASS_NOT_FOUND.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass");
		}

		try {
			cons2 = class2x.getDeclaredConstructor();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.code(),
					ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass");
		}

		cons2.setAccessible(true);
		Object obj2 = null;
		try {
			obj2 = cons2.newInstance();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_ACCESS.code(),
					ErrorCode.ERROR_OBJECT_CLASS_ACCESS.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass");
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new BizExceptionNoRollBack(
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.code(),
					ErrorCode.ERROR_OBJECT_CLASS_INVOCK.descripcion(),
					ObjectUtil.class.getName() + ".getObjectByListClass");
		}

		Field[] fields1 = getCamposInstancia(objectA.getClass());
		Field[] fields2 = getCamposInstancia(obj2.getClass());

		// fields are copied by declaration position, not by name
		int index = 0;
		int lenght = fields1.length;
		for (Field field : fields2) {
			// Copying stops at the shorter of the two field lists; extra fields of class2 keep
			// their initial values.
			if ((lenght - 1) >= index) {
				Field valor = fields1[index];
				field.setAccessible(true);
				valor.setAccessible(true);
				if (valor != null) {
					try {
						// Null source values are passed on too, and insertValueInObject stores
						// null only into a java.util.List field; a nested value can lead back into
						// this method through insertValueInObject's nested-object step.
						insertValueInObject(field, obj2, valor.get(objectA));
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						throw new BizExceptionNoRollBack(
								ErrorCode.ERROR_OBJECT_CLASS_ACCESS.code(),
								ErrorCode.ERROR_OBJECT_CLASS_ACCESS.descripcion(),
								ObjectUtil.class.getName() + ".getObjectByListClass");
					}
				}

			}
			index++;
		}

		return obj2;
	}

	/**
	 * Appends one child element per non-static field to root, named after the field, with text
	 * from getObjectTypeXml. Every field is appended, and when addNill is true a null value also
	 * gets an xsi:nil="true" attribute. getObjectTypeXml returns null for types it does not
	 * handle, and that null is what setTextContent receives.
	 */
	public static void setValuesDocument(Element root, Document document, Object object, boolean addNill)
			throws IllegalAccessException {
		Class clase = object.getClass();
		Field[] fields = getCamposInstancia(clase);
		for (Field field : fields) {
			field.setAccessible(true);
			Object value = field.get(object);
			Element element = document.createElement(field.getName());
			String textContent = getObjectTypeXml(field, value);
			element.setTextContent(textContent);
			if (value == null && addNill) {
				element.setAttribute("xsi:nil", "true");
			}
			root.appendChild(element);
		}
	}

	public static void setValuesDocumentExcludeNull(Element root, Document document, Object object, boolean exclude)
			throws IllegalAccessException {
		Class clase = object.getClass();
		// A String becomes root's own text and no child elements are made for it.
		if (object instanceof String) {
			root.setTextContent((String) object);
			return;
		}
		Field[] fields = getCamposInstancia(clase);
		for (Field field : fields) {
			field.setAccessible(true);
			Object value = field.get(object);
			Element element = document.createElement(field.getName());
			String textContent = getObjectTypeXml(field, value);
			element.setTextContent(textContent);
			// Non-null values are always appended; only null values depend on exclude.
			if (value == null) {
				// si es true no se agregara al documento
				if (exclude == false) {
					element.setAttribute("xsi:nil", "true");
					root.appendChild(element);
				}
			} else {
				root.appendChild(element);
			}

		}
	}

	/***
	 * Campos declarados de la clase sin los estaticos: una constante como serialVersionUID no es un
	 * dato del objeto.
	 */
	private static Field[] getCamposInstancia(Class<?> clase) {
		// Keeps getDeclaredFields order and drops only static fields; superclass fields are not
		// included, so positional callers see only the class's own fields.
		return Arrays.stream(clase.getDeclaredFields()).filter(field -> !Modifier.isStatic(field.getModifiers()))
				.toArray(Field[]::new);
	}

	/**
	 * Called only from stringPipeToObject, and only for tokens other than null.
	 */
	private static void getObjectType(Field field, Object object, String value) throws IllegalAccessException {
		// Dispatches on the simple type name. Numbers, Boolean, char and dates are read back from
		// the toString text that objectToStringPipe writes. Any other type receives the raw token,
		// so that field must accept a String or Field.set throws IllegalArgumentException.
		switch (field.getType().getSimpleName()) {
		// new BigDecimal keeps the text's scale, so "12.50" stays 12.50; the numeric parsers throw
		// NumberFormatException on bad text, which reaches the caller unchecked.
		case BIGDECIMAL:
			field.set(object, new BigDecimal(value));
			break;
		case INTEGER:
		case "int":
			field.set(object, new Integer(value));
			break;
		case LONG:
		case "long":
			field.set(object, new Long(value));
			break;
		case "Short":
		case "short":
			field.set(object, new Short(value));
			break;
		case "Byte":
		case "byte":
			field.set(object, new Byte(value));
			break;
		case "Double":
		case "double":
			field.set(object, new Double(value));
			break;
		case "Float":
		case "float":
			field.set(object, new Float(value));
			break;
		case "Boolean":
		case "boolean":
			field.set(object, Boolean.valueOf(value));
			break;
		case "Character":
		case "char":
			// Only the first character is kept; a token is never empty because StringTokenizer
			// skips empty tokens.
			field.set(object, value.charAt(0));
			break;
		case "Timestamp":
			// Timestamp.valueOf reads the yyyy-mm-dd hh:mm:ss.fffffffff form that
			// Timestamp.toString writes.
			field.set(object, Timestamp.valueOf(value));
			break;
		case "Date":
			// java.util.Date and java.sql.Date share the simple name Date, so the exact class
			// decides; java.sql.Date.valueOf reads the yyyy-mm-dd text its toString writes.
			if (field.getType().equals(java.sql.Date.class)) {
				field.set(object, java.sql.Date.valueOf(value));
				break;
			}
			// Date.toString writes "EEE MMM dd HH:mm:ss zzz yyyy" in English, without milliseconds.
			try {
				// Locale.US lets English day and month names parse under any default locale; the
				// zone name is read from the text, and the milliseconds that toString dropped stay
				// lost.
				field.set(object, new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(value));
			} catch (ParseException e) {
				// ParseException is checked and the method only declares IllegalAccessException,
				// so it is rethrown unchecked with the bad text as the message.
				throw new IllegalArgumentException(value, e);
			}
			break;
		default:
			field.set(object, value);
			break;
		}
	}

	/**
	 * Converts value to the field's declared type and stores it. Branches compare the exact type,
	 * so a primitive field such as int matches none of them. Inside a branch the first matching
	 * value class wins and returns; an unmatched value falls through to the List and nested-object
	 * steps at the end. Parsing failures, such as a non-numeric String for an Integer field, throw
	 * NumberFormatException to the caller.
	 */
	private static void insertValueInObject(Field field, Object object, Object value)
			throws IllegalAccessException, BizExceptionNoRollBack {
		// Integral types convert exactly and a String is parsed, so "12.50" becomes 12.50 with
		// scale 2.
		if (field.getType().equals(BigDecimal.class)) {
			if (value instanceof BigInteger) {
				field.set(object, new BigDecimal((BigInteger) value));
				return;
			} else if (value instanceof BigDecimal) {
				field.set(object, value);
				return;
			} else if (value instanceof Long) {
				field.set(object, new BigDecimal(((Long) value).longValue()));
				return;
			} else if (value instanceof Integer) {
				field.set(object, new BigDecimal(((Integer) value).intValue()));
				return;
			} else if (value instanceof Short) {
				field.set(object, new BigDecimal(((Short) value).intValue()));
				return;
			} else if (value instanceof Byte) {
				field.set(object, new BigDecimal(((Byte) value).intValue()));
				return;
			} else if (value instanceof Short) {
				field.set(object, ((Short) value).intValue());
				return;
			} else if (value instanceof String) {
				field.set(object, new BigDecimal((String) value));
				return;
			}
		} else if (field.getType().equals(Integer.class)) {
			// Narrowing drops fractions and high bits: BigDecimal 12.9 becomes 12, and Long
			// 4294967297 becomes 1 because only its low 32 bits are kept.
			if (value instanceof BigInteger) {
				field.set(object, ((BigInteger) value).intValue());
				return;
			} else if (value instanceof BigDecimal) {
				field.set(object, ((BigDecimal) value).intValue());
				return;
			} else if (value instanceof Long) {
				field.set(object, ((Long) value).intValue());
				return;
			} else if (value instanceof Integer) {
				field.set(object, value);
				return;
			} else if (value instanceof Short) {
				field.set(object, ((Short) value).intValue());
				return;
			} else if (value instanceof Byte) {
				field.set(object, ((Byte) value).intValue());
				return;
			} else if (value instanceof Short) {
				field.set(object, ((Short) value).intValue());
				return;
			} else if (value instanceof String) {
				field.set(object, new Integer((String) value));
				return;
			}
		} else if (field.getType().equals(Short.class)) {
			// shortValue keeps the low 16 bits, so Integer 70000 becomes 4464.
			if (value instanceof BigInteger) {
				field.set(object, ((BigInteger) value).shortValue());
				return;
			} else if (value instanceof BigDecimal) {
				field.set(object, ((BigDecimal) value).shortValue());
				return;
			} else if (value instanceof Long) {
				field.set(object, ((Long) value).shortValue());
				return;
			} else if (value instanceof Integer) {
				field.set(object, ((Integer) value).shortValue());
				return;
			} else if (value instanceof Byte) {
				field.set(object, ((Byte) value).shortValue());
				return;
			} else if (value instanceof Short) {
				field.set(object, value);
				return;
			} else if (value instanceof String) {
				field.set(object, new Short((String) value));
				return;
			}
		} else if (field.getType().equals(Long.class)) {

			if (value instanceof BigInteger) {
				field.set(object, ((BigInteger) value).longValue());
				return;
			} else if (value instanceof BigDecimal) {
				field.set(object, ((BigDecimal) value).longValue());
				return;
			} else if (value instanceof Long) {
				field.set(object, value);
				return;
			} else if (value instanceof Integer) {
				field.set(object, new Long(((Integer) value).longValue()));
				return;
			} else if (value instanceof Short) {
				field.set(object, ((Short) value).longValue());
				return;
			} else if (value instanceof Byte) {
				field.set(object, new Long(((Byte) value).longValue()));
				return;
			} else if (value instanceof Short) {
				field.set(object, ((Short) value).longValue());
				return;
			} else if (value instanceof String) {
				field.set(object, new Long((String) value));
				return;
			} else if (value instanceof Timestamp) {
				// A Timestamp becomes its epoch milliseconds from getTime.
				field.set(object, new Long(((Timestamp) value).getTime()));
				return;
			}

		} else if (field.getType().equals(Byte.class)) {
			if (value instanceof Byte) {

				field.set(object, value);
				return;

			} else if (value instanceof BigInteger) {

				// Numbers go through their int text so that Byte.parseByte rejects values outside
				// -128..127: BigDecimal 3.7 gives 3, but Integer 200 throws NumberFormatException
				// instead of wrapping around.
				field.set(object, Byte.parseByte("" + (((BigInteger) value).intValue())));
				return;
			} else if (value instanceof BigDecimal) {

				field.set(object, Byte.parseByte("" + (((BigDecimal) value).intValue())));
				return;
			} else if (value instanceof Integer) {

				field.set(object, Byte.parseByte("" + (((Integer) value).intValue())));
				return;
			} else if (value instanceof Long) {
				field.set(object, Byte.parseByte("" + (((Long) value).intValue())));
				return;
			} else if (value instanceof Short) {
				field.set(object, Byte.parseByte("" + (((Short) value).intValue())));
				return;
			} else if (value instanceof String) {
				field.set(object, new Byte((String) value));
				return;
			}
		} else if (field.getType().equals(Date.class)) {
			if (value instanceof java.sql.Date) {

				field.set(object, value);
				return;
			} else if (value instanceof Timestamp) {
				field.set(object, DateUtil.toDateSql((Timestamp) value));
				return;
			} else if (value instanceof String) {
				field.set(object, DateUtil.stringToDateFormat((String) value, "yyyyMMddHHmmss"));
				return;
			} else if (value instanceof Date) {
				field.set(object, value);
				return;
			}
		} else if (field.getType().equals(java.sql.Date.class)) {
			if (value instanceof java.sql.Date) {

				field.set(object, value);
				return;
			} else if (value instanceof Timestamp) {
				field.set(object, DateUtil.toDateSql((Timestamp) value));
				return;
			} else if (value instanceof String) {
				// The text goes through Date and Timestamp before becoming a java.sql.Date, using
				// the same yyyyMMddHHmmss pattern.
				field.set(object, DateUtil.toDateSql(DateUtil.toTimestamp(DateUtil.stringToDateFormat((String) value, "yyyyMMddHHmmss"))));
				return;
			}
		} else if (field.getType().equals(Timestamp.class)) {
			if (value instanceof Timestamp) {

				field.set(object, value);
				return;
			} else if (value instanceof String) {
				Date aux = DateUtil.stringToDateFormat((String) value, "yyyyMMddHHmmss");
				field.set(object, DateUtil.toTimestamp(aux));
				return;
			}

		} else if (field.getType().equals(String.class)) {

			if (value instanceof Integer) {
				field.set(object, value.toString());
				return;
			} else if (value instanceof BigInteger) {
				field.set(object, value.toString());
				return;
			} else if (value instanceof BigDecimal) {
				field.set(object, value.toString());
				return;
			} else if (value instanceof Long) {
				field.set(object, value.toString());
				return;
			} else if (value instanceof Byte) {

				field.set(object, value.toString());
				return;
			} else if (value instanceof String) {

				field.set(object, value.toString());
				return;
			} else if (value instanceof Timestamp) {

				field.set(object, DateUtil.toStringDateFormat(DateUtil.toDate((Timestamp) value), "yyyy-MM-dd HH:mm:ss"));
				return;
			} else if (value instanceof Clob) {
				String string = null;
				try {
					// Clob positions start at 1, and the whole length is read in one call after
					// casting it to int.
					long len = ((Clob) value).length();
					string = ((Clob) value).getSubString(1, (int) len);

				} catch (SQLException e) {
					// A SQLException is reported with the ERROR_XML_JAXB_INSTANCE code, without
					// its cause.
					throw new BizExceptionNoRollBack(
							ErrorCode.ERROR_XML_JAXB_INSTANCE.code(),
							ErrorCode.ERROR_XML_JAXB_INSTANCE.descripcion(),
							ObjectUtil.class.getName() + ".insertValueInObject");

				}

				field.set(object, string);
				return;
			}
			// Any other value for a String field, including null, a Short or a Boolean, leaves the
			// field unchanged and also skips the nested-object step below.
			return;

		} else if (field.getType().equals(Boolean.class)) {

			if (value instanceof String) {
				boolean aux = false;
				// Only "true" or "1", in any case, give true, so "yes" or "0" gives false.
				if (value.toString().equalsIgnoreCase("true") || value.toString().equalsIgnoreCase("1")) {
					aux = true;
				}
				field.set(object, new Boolean(aux));
				return;
			} else if (value instanceof Byte) {
				// Numbers count as true only above zero, so -1 gives false, and BigDecimal 0.5
				// also gives false because intValue truncates it to 0.
				field.set(object, (((Byte) value).intValue() > 0 ? true : false));
				return;
			} else if (value instanceof Integer) {
				field.set(object, (((Integer) value).intValue() > 0 ? true : false));
				return;
			} else if (value instanceof BigDecimal) {
				field.set(object, (((BigDecimal) value).intValue() > 0 ? true : false));
				return;
			} else if (value instanceof BigInteger) {
				field.set(object, (((BigInteger) value).intValue() > 0 ? true : false));
				return;
			} else if (value instanceof Boolean) {
				field.set(object, value);
				return;
			}
		}
		// A List field takes the value as it is, with no check of its elements; no return follows,
		// so the nested-object step below still runs.
		if (field.getType().getName().equals("java.util.List")) {
			field.set(object, value);
		}
		

		// If no branch above returned, the value falls through to here. When the value's class
		// declares as many fields as the field's type, a new instance of the field type is built
		// and filled by position through objectAToObjectB. If that fails, a value of the field's
		// own type (such as a Double, which has no no-argument constructor) is stored as it is, and
		// any other failure reaches the caller.
		if (value != null) {
			// nested objects with the same number of fields are copied positionally
			if (value.getClass().getDeclaredFields().length == field.getType().getDeclaredFields().length) {
				        try {
				        	Object objectX = objectAToObjectB(value, field.getType());
				        	field.set(object, objectX);
				        } catch (BizExceptionNoRollBack e) {
				        	if (!field.getType().isInstance(value)) {
				        		throw e;
				        	}
				        	field.set(object, value);
				        }
				
				
				return;
			}
		}

	}

	/**
	 * Renders a field value as XML text, returning null for a type not listed here or for a value
	 * that does not match its field's type; Short, Double and Boolean fields therefore always get
	 * null.
	 */
	private static String getObjectTypeXml(Field field, Object value) {

		if (field.getType().equals(BigInteger.class)) {
			if (value instanceof BigInteger) {

				return value.toString();
			}
		} else if (field.getType().equals(BigDecimal.class)) {
			if (value instanceof BigDecimal) {

				// Always two decimals with half-up rounding: 2.345 becomes "2.35" and 7 becomes
				// "7.00".
				return String.valueOf(((BigDecimal) value).setScale(2, BigDecimal.ROUND_HALF_UP));
			}
		} else if (field.getType().equals(Integer.class)) {
			if (value instanceof Integer) {

				return value.toString();
			}
		} else if (field.getType().equals(Long.class)) {
			if (value instanceof Long) {

				return Long.toString((Long) value);
			}
		} else if (field.getType().equals(Byte.class)) {
			if (value instanceof Byte) {

				return Byte.toString((Byte) value);
			}
		} else if (field.getType().equals(Date.class)) {
			if (value instanceof Date) {

				// Date and Timestamp share this pattern with milliseconds; a Timestamp is first
				// turned into a Date by DateUtil.toDate.
				return DateUtil.toStringDateFormat((Date) value, "yyyy-MM-dd'T'HH:mm:ss.SSS");
			}
		} else if (field.getType().equals(Timestamp.class)) {
			if (value instanceof Timestamp) {
				Date aux = DateUtil.toDate((Timestamp) value);
				return DateUtil.toStringDateFormat(aux, "yyyy-MM-dd'T'HH:mm:ss.SSS");
			}
		} else if (field.getType().equals(XMLGregorianCalendar.class)) {

			Date aux = DateUtil.convertXMLCalenarIntoDate((XMLGregorianCalendar) value);

			return DateUtil.toStringDateFormat(aux, "yyyy-MM-dd'T'HH:mm:ss.SSS");

		
		} else if (field.getType().equals(String.class)) {
			// A String value is returned as is, so null stays null.
			return (String) value;
		}

		// Reached for unlisted field types and for values that do not match their field's type.
		return null;

	}
	
	
	
	
}
