/*
 * Tests ObjectUtil's reflection helpers through small nested classes whose declared field order
 * drives the results. It covers required-field checks, query filters, log lines, JSON and
 * pipe-text round trips, mapping rows to objects by position or by column name, positional copying
 * between unrelated classes, and writing fields into a DOM element. Several fixtures declare a
 * static serialVersionUID or constant, and its absence from the expected output shows that static
 * fields are skipped. Each test builds its own inputs; they share no state except System.out,
 * which the main test swaps and then restores.
 */
package com.tallevio.utils.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallevio.utils.exception.BizExceptionNoRollBack;
import com.tallevio.utils.exception.ErrorCode;
import com.tallevio.utils.jpa.EnumFilterOperator;
import com.tallevio.utils.jpa.QueryFilters;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.serial.SerialClob;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ObjectUtilTest {

	/**
	 * The fields are declared in this order, and that order fixes the order of names in the
	 * missing-field messages.
	 */
	static class Cliente {
		private String nombre;
		private Integer edad;
		private String correo;
	}

	/**
	 * The test expects exactly two filters, so the empty string, the underscore-prefixed field,
	 * the null field and the static field are all left out.
	 */
	static class Filtro {
		private static final long serialVersionUID = 1L;
		private String nombre = "Ana";
		private Integer edad = 30;
		private String vacio = "";
		private String _interno = "x";
		private Long nulo;
	}

	public static class Persona {
		public String nombre;
		public Integer edad;
		public String extra;
	}

	public static class PersonaCorta {
		public String nombre;
		public Integer edad;
	}

	/**
	 * The declared field order fixes the pipe order: eight instance fields give eight values, and
	 * the static serialVersionUID is not written.
	 */
	static class Pipe {
		private static final long serialVersionUID = 1L;
		private BigDecimal monto;
		private Integer cantidad;
		private Long codigo;
		private String texto;
		private String nulo;
		private Date fecha;
		private Boolean activo;
		private int veces;
	}

	/**
	 * Positional columns map to these fields in declaration order, skipping the static TABLA, so
	 * index 0 is entero and index 11 is activo.
	 */
	static class Fila {
		private static final String TABLA = "FILA";
		private Integer entero;
		private Long largo;
		private Short corto;
		private Byte octeto;
		private BigDecimal monto;
		private String texto;
		private Date fecha;
		private Long epoch;
		private String nota;
		private java.sql.Date fechaSql;
		private Timestamp marca;
		private Boolean activo;
		private Double tasa;
	}

	/**
	 * Resumen has only a String constructor, so turning a positional value into this field fails
	 * with ERROR_OBJECT_CLASS_NOT_METHOD.
	 */
	static class ConResumen {
		private Resumen resumen;
	}

	public static class Resumen {
		private final String json;

		public Resumen(String json) {
			this.json = json;
		}
	}

	static class Direccion {
		private String calle;
	}

	static class DireccionDestino {
		private String via;
	}

	/**
	 * Origen and Destino use different names but the same field order, so objectAToObjectB copies
	 * nombre to titular, alta to fechaAlta and direccion to domicilio.
	 */
	static class Origen {
		private static final long serialVersionUID = 1L;
		private String nombre;
		private Date alta;
		private Direccion direccion;
	}

	static class Destino {
		private String titular;
		private Date fechaAlta;
		private DireccionDestino domicilio;
	}

	static class Xml {
		private static final long serialVersionUID = 1L;
		private BigDecimal monto;
		private BigInteger grande;
		private Date fecha;
		private XMLGregorianCalendar calendario;
		private String nulo;
	}

	@Test
	void validarCamposRequeridosNombraLosVaciosYPasaAlLlenarlos() throws Exception {
		Cliente cliente = new Cliente();
		cliente.nombre = "Ana";
		cliente.correo = "";

		// With nombre set, edad null and correo empty, both missing fields are reported in
		// declaration order, joined by commas with no spaces.
		BizExceptionNoRollBack e = assertThrows(BizExceptionNoRollBack.class,
				() -> ObjectUtil.validarCamposRequeridos(cliente));
		assertEquals(ErrorCode.ERROR_CAMPOS_REQUERIDOS.code(), e.getCode());
		assertEquals(ErrorCode.ERROR_CAMPOS_REQUERIDOS.descripcion() + " edad,correo", e.getMessage());

		// The list names fields to skip, and excluding both missing ones lets the check pass.
		ObjectUtil.validarCamposRequeridos(cliente, Arrays.asList("edad", "correo"));
		cliente.edad = 30;
		cliente.correo = "ana@correo.test";
		ObjectUtil.validarCamposRequeridos(cliente);
	}

	@Test
	void camposRequeridosComoTextoYComoLista() throws Exception {
		Cliente cliente = new Cliente();
		// All fields are null here, so excluding edad leaves "nombre,correo". validarAll returns
		// the same missing names as a list, this time excluding correo.
		assertEquals("nombre,correo", ObjectUtil.getCamposRequeridos(cliente, "edad"));
		assertEquals(Arrays.asList("nombre", "edad"), ObjectUtil.validarAll(cliente, "correo"));
		assertThrows(BizExceptionNoRollBack.class, () -> ObjectUtil.validarCamposRequeridos(cliente, "nombre"));
		// A null object with no exclusions passes without throwing.
		ObjectUtil.validarCamposRequeridos(null, Collections.<String>emptyList());
	}

	@Test
	void setFilterTomaSoloLosCamposInformados() throws Exception {
		QueryFilters filtro = ObjectUtil.setFilter(new Filtro());
		assertEquals(2, filtro.size());
		assertEquals("Ana", filtro.get("nombre").getValue());
		assertEquals(EnumFilterOperator.EQUAL, filtro.get("edad").getOperator());

		// The operator given applies only to String fields: nombre gets LIKE while the Integer
		// edad stays EQUAL.
		QueryFilters like = ObjectUtil.setFilter(new Filtro(), EnumFilterOperator.LIKE);
		assertEquals(EnumFilterOperator.LIKE, like.get("nombre").getOperator());
		assertEquals(EnumFilterOperator.EQUAL, like.get("edad").getOperator());

		Map<String, Object> mapa = new HashMap<String, Object>();
		mapa.put("nombre", "Ana");
		mapa.put("edad", 30);
		// setFilterMap keeps the plain values, without FilterValue wrappers.
		assertEquals(mapa, ObjectUtil.setFilterMap(new Filtro()));

		assertNull(ObjectUtil.setFilter(null));
		assertNull(ObjectUtil.setFilter(null, EnumFilterOperator.LIKE));
		assertNull(ObjectUtil.setFilterMap(null));
	}

	@Test
	void getParameterArmaLaLineaDeLog() {
		// The expected text drops the null argument and shows each other argument as "[ class :
		// value ]". The label "entrada" is prefixed with "Parametros de ", while "Salida" stands
		// alone and its map appears only by its toString.
		assertEquals("[ abc ] Parametros de entrada : [[ java.lang.Integer : 5 ] [ java.lang.String : x ] ]",
				ObjectUtil.getParameter("abc", "entrada", 5, null, "x"));
		assertEquals("[ abc ] Salida : [{total=3} ]",
				ObjectUtil.getParameter("abc", "Salida", Collections.<String, Object>singletonMap("total", 3)));
	}

	@Test
	void convierteEntreObjetosYJson() throws Exception {
		Persona persona = new Persona();
		persona.nombre = "Ana";
		persona.edad = 30;
		persona.extra = "sobra";

		// genericConvert copies only the fields both classes share, so extra is dropped.
		PersonaCorta corta = (PersonaCorta) ObjectUtil.genericConvert(persona, new PersonaCorta());
		assertEquals("Ana", corta.nombre);
		assertEquals(Integer.valueOf(30), corta.edad);

		String json = ObjectUtil.objectToJson(corta);
		// The JSON keys follow field declaration order.
		assertEquals("{\"nombre\":\"Ana\",\"edad\":30}", json);
		// The unknown key "otro" is ignored rather than rejected.
		PersonaCorta leida = (PersonaCorta) ObjectUtil.jsonToObject("{\"nombre\":\"Luis\",\"otro\":1}", new PersonaCorta());
		assertEquals("Luis", leida.nombre);

		BizExceptionNoRollBack e = assertThrows(BizExceptionNoRollBack.class,
				() -> ObjectUtil.jsonToObject("{nombre", new PersonaCorta()));
		assertEquals(ErrorCode.ERROR_ON_JSON_CONVERTION_OBJECT.code(), e.getCode());
	}

	@Test
	void textoConPipesIdaYVuelta() throws Exception {
		Pipe pipe = new Pipe();
		pipe.monto = new BigDecimal("12.50");
		pipe.cantidad = 3;
		pipe.codigo = 9000000000L;
		pipe.texto = "hola";
		pipe.fecha = new Date(1700000000000L);
		pipe.activo = true;
		pipe.veces = 4;

		String texto = ObjectUtil.objectToStringPipe(pipe);
		// Null fields print as the text null, and the Date prints as its toString.
		assertEquals("12.50|3|9000000000|hola|null|" + pipe.fecha + "|true|4", texto);

		// Reading back parses each part by the target field's type, and the literal "null" becomes
		// null again. The date survives because 1700000000000 ms is a whole number of seconds, and
		// seconds are all that Date.toString keeps.
		Pipe leido = (Pipe) ObjectUtil.stringPipeToObject(texto, new Pipe());
		assertEquals(pipe.monto, leido.monto);
		assertEquals(pipe.cantidad, leido.cantidad);
		assertEquals(pipe.codigo, leido.codigo);
		assertEquals("hola", leido.texto);
		assertNull(leido.nulo);
		assertEquals(pipe.fecha, leido.fecha);
		assertEquals(Boolean.TRUE, leido.activo);
		assertEquals(4, leido.veces);
	}

	@Test
	void filasAObjetosConvierteCadaColumna() throws Exception {
		Timestamp ts = Timestamp.valueOf("2024-01-31 23:59:58");
		// Columns land by position: BigInteger 7 goes to entero, BigDecimal 7.99 to largo, 70000L
		// to corto, (short) 5 to octeto, the text "1.5" to monto, BigDecimal 2.30 to texto, the
		// Timestamp to both fecha and epoch, and the Clob to nota.
		Object[] fila = { BigInteger.valueOf(7), new BigDecimal("7.99"), 70000L, (short) 5, "1.5", new BigDecimal("2.30"),
				ts, ts, new SerialClob("clob".toCharArray()) };
		Fila f = ObjectUtil.getObjectByList(Fila.class, Collections.singletonList(fila)).get(0);
		assertEquals(Integer.valueOf(7), f.entero);
		// 7.99 is truncated to 7 when narrowed to Long.
		assertEquals(Long.valueOf(7), f.largo);
		// 70000 does not fit in a short; narrowing keeps the low 16 bits, so 70000 - 65536 = 4464.
		assertEquals(Short.valueOf((short) 4464), f.corto);
		assertEquals(Byte.valueOf((byte) 5), f.octeto);
		assertEquals(new BigDecimal("1.5"), f.monto);
		// Text keeps the BigDecimal scale, giving "2.30" rather than "2.3".
		assertEquals("2.30", f.texto);
		assertEquals(ts.getTime(), f.fecha.getTime());
		// For a Long field, a timestamp becomes its epoch milliseconds.
		assertEquals(Long.valueOf(ts.getTime()), f.epoch);
		assertEquals("clob", f.nota);

		// The expected date is parsed with yyyyMMddHHmmss, the layout the text columns are
		// expected to be read with.
		Date esperado = new SimpleDateFormat("yyyyMMddHHmmss").parse("20240131235959");
		Object[] textos = { "20240131235959", "20240131235959", "20240131235959", "true", 2.5d };
		// Column names match fields regardless of case and underscores, so FECHA, fecha_sql and
		// Marca reach fecha, fechaSql and marca.
		Fila g = ObjectUtil.getObjectByList(Fila.class, Collections.singletonList(textos),
				Arrays.asList("FECHA", "fecha_sql", "Marca", "ACTIVO", "TASA")).get(0);
		assertEquals(esperado, g.fecha);
		// A java.sql.Date field receives a java.sql.Date, not a plain Date.
		assertEquals(java.sql.Date.class, g.fechaSql.getClass());
		assertEquals(esperado.getTime(), g.fechaSql.getTime());
		assertEquals(esperado.getTime(), g.marca.getTime());
		assertTrue(g.activo);
		assertEquals(Double.valueOf(2.5), g.tasa);
		// The twelve slots match the twelve instance fields, so index 11 is activo, and the text
		// "1" is expected to read as true.
		assertEquals(Boolean.TRUE, ((Fila) ObjectUtil.getObjectByListClass(Fila.class,
				new Object[] { null, null, null, null, null, null, null, null, null, null, null, "1" })).activo);
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void filasSinArregloUsanElConstructorDeTexto() throws Exception {
		// Rows that are not Object[] arrays go to the class's String constructor, which receives
		// the row as JSON; adding a column list does not change that.
		List filas = Collections.singletonList(Collections.singletonMap("id", 7));
		assertEquals("{\"id\":7}", ((Resumen) ObjectUtil.getObjectByList(Resumen.class, filas).get(0)).json);
		assertEquals("{\"id\":7}", ((Resumen) ObjectUtil.getObjectByList(Resumen.class, filas, Arrays.asList("id")).get(0)).json);

		// An Object[] row needs a no-argument constructor, which Resumen lacks.
		BizExceptionNoRollBack e = assertThrows(BizExceptionNoRollBack.class,
				() -> ObjectUtil.getObjectByList(Resumen.class, Collections.singletonList(new Object[] { "x" })));
		assertEquals(ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.code(), e.getCode());
	}

	@Test
	void cadaFilaDaSuPropioObjeto() throws Exception {
		Fila plantilla = new Fila();
		// Given an instance instead of a class, each row still yields a fresh object.
		List<Object> objetos = ObjectUtil.getObjectByList(plantilla,
				Arrays.asList(new Object[] { 1 }, new Object[] { 2 }));
		assertNotSame(objetos.get(0), objetos.get(1));
		assertEquals(Integer.valueOf(1), ((Fila) objetos.get(0)).entero);
		assertEquals(Integer.valueOf(2), ((Fila) objetos.get(1)).entero);

		// The single-array overload fills and returns the template itself, so plantilla.entero
		// changes too.
		assertEquals(Integer.valueOf(3), ((Fila) ObjectUtil.getObjectByList(plantilla, new Object[] { 3 })).entero);
		assertEquals(Integer.valueOf(3), plantilla.entero);
	}

	@Test
	void objectAToObjectBCopiaPorPosicion() throws Exception {
		Origen origen = new Origen();
		origen.nombre = "Ana";
		origen.alta = new Date(1000000000000L);
		origen.direccion = new Direccion();
		origen.direccion.calle = "Sucre 12";

		Destino destino = (Destino) ObjectUtil.objectAToObjectB(origen, Destino.class);
		assertEquals("Ana", destino.titular);
		assertEquals(origen.alta, destino.fechaAlta);
		// Nested objects are copied the same way, by position, so calle goes into via.
		assertEquals("Sucre 12", destino.domicilio.via);

		// The positional value must become a Resumen here, and Resumen has no no-argument
		// constructor.
		BizExceptionNoRollBack e = assertThrows(BizExceptionNoRollBack.class,
				() -> ObjectUtil.getObjectByListClass(ConResumen.class, new Object[] { origen.direccion }));
		assertEquals(ErrorCode.ERROR_OBJECT_CLASS_NOT_METHOD.code(), e.getCode());
	}

	@Test
	void escribeElObjetoEnElDocumento() throws Exception {
		Xml xml = new Xml();
		xml.monto = new BigDecimal("2.345");
		xml.grande = new BigInteger("3000000000");
		xml.fecha = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse("20240131235959123");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

		Element raiz = doc.createElement("raiz");
		ObjectUtil.setValuesDocument(raiz, doc, xml, true);
		// BigDecimal is written rounded to two decimals, so 2.345 gives 2.35.
		assertEquals("2.35", texto(raiz, "monto"));
		assertEquals("3000000000", texto(raiz, "grande"));
		// Dates are written as yyyy-MM-dd'T'HH:mm:ss.SSS, keeping the milliseconds.
		assertEquals("2024-01-31T23:59:59.123", texto(raiz, "fecha"));
		// A null calendar yields an empty element, while the null String field gets
		// xsi:nil="true".
		assertEquals("", texto(raiz, "calendario"));
		assertEquals("true", ((Element) raiz.getElementsByTagName("nulo").item(0)).getAttribute("xsi:nil"));

		xml.calendario = DatatypeFactory.newInstance().newXMLGregorianCalendar("2024-02-01T10:20:30.456");
		Element sinNulos = doc.createElement("raiz");
		ObjectUtil.setValuesDocumentExcludeNull(sinNulos, doc, xml, true);
		// Excluding nulls leaves four children: monto, grande, fecha and calendario; nulo is
		// dropped.
		assertEquals(4, sinNulos.getChildNodes().getLength());
		assertEquals("2024-02-01T10:20:30.456", texto(sinNulos, "calendario"));
		assertEquals(0, sinNulos.getElementsByTagName("nulo").getLength());

		Element conTexto = doc.createElement("raiz");
		// A plain String object is written as the element's text rather than as fields.
		ObjectUtil.setValuesDocumentExcludeNull(conTexto, doc, "hola", true);
		assertEquals("hola", conTexto.getTextContent());
	}

	/**
	 * Returns the text of the first descendant element with that tag.
	 */
	private static String texto(Element raiz, String nombre) {
		return raiz.getElementsByTagName(nombre).item(0).getTextContent();
	}

	@Test
	void mainImprimeTresYUser() throws Exception {
		// main prints to System.out, so the test captures it and restores the original stream in
		// finally, even if main throws.
		PrintStream original = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(salida, true, "UTF-8"));
		try {
			ObjectUtil.main(new String[0]);
		} finally {
			System.setOut(original);
		}
		// \R splits on any line break, so the check does not depend on the platform separator.
		assertEquals(Arrays.asList("3", "user"), Arrays.asList(salida.toString("UTF-8").split("\\R")));
	}
}
