package com.tallevio.utils.object;

import com.tallevio.utils.exception.BizExceptionNoRollBack;
import com.tallevio.utils.exception.ErrorCode;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

/***
 * Conversiones entre los tipos de fecha y su texto.
 */
public class DateUtil {

	public static java.sql.Date toDateSql(Timestamp timestamp) {
		return new java.sql.Date(timestamp.getTime());
	}

	public static Date toDate(Timestamp timestamp) {
		return new Date(timestamp.getTime());
	}

	public static Timestamp toTimestamp(Date fecha) {
		return new Timestamp(fecha.getTime());
	}

	/***
	 * Convierte el texto en fecha con el patron de SimpleDateFormat.
	 */
	public static Date stringToDateFormat(String fecha, String formato) throws BizExceptionNoRollBack {
		try {
			return new SimpleDateFormat(formato).parse(fecha);
		} catch (ParseException e) {
			throw new BizExceptionNoRollBack(ErrorCode.ERROR_FORMATO_FECHA.code(),
					ErrorCode.ERROR_FORMATO_FECHA.descripcion() + " " + formato + ": " + fecha,
					DateUtil.class.getName() + ".stringToDateFormat", e);
		}
	}

	/***
	 * Da el texto de la fecha con el patron de SimpleDateFormat, o null para una fecha nula.
	 */
	public static String toStringDateFormat(Date fecha, String formato) {
		if (fecha == null) {
			return null;
		}
		return new SimpleDateFormat(formato).format(fecha);
	}

	/***
	 * Da la fecha del calendario XML, o null para un calendario nulo.
	 */
	public static Date convertXMLCalenarIntoDate(XMLGregorianCalendar calendario) {
		if (calendario == null) {
			return null;
		}
		return calendario.toGregorianCalendar().getTime();
	}
}
