package com.tallevio.utils.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tallevio.utils.exception.BizExceptionNoRollBack;
import com.tallevio.utils.exception.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ObjectUtilTest {

	static class Cliente {
		private String nombre;
		private Integer edad;
		private String correo;
	}

	@Test
	void validarCamposRequeridosNombraLosVaciosYPasaAlLlenarlos() throws Exception {
		Cliente cliente = new Cliente();
		cliente.nombre = "Ana";
		cliente.correo = "";

		BizExceptionNoRollBack e = assertThrows(BizExceptionNoRollBack.class,
				() -> ObjectUtil.validarCamposRequeridos(cliente));
		assertEquals(ErrorCode.ERROR_CAMPOS_REQUERIDOS.code(), e.getCode());
		assertEquals(ErrorCode.ERROR_CAMPOS_REQUERIDOS.descripcion() + " edad,correo", e.getMessage());

		ObjectUtil.validarCamposRequeridos(cliente, Arrays.asList("edad", "correo"));
		cliente.edad = 30;
		cliente.correo = "ana@correo.test";
		ObjectUtil.validarCamposRequeridos(cliente);
	}

	@Test
	void mainImprimeTresYUser() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(salida, true, "UTF-8"));
		try {
			ObjectUtil.main(new String[0]);
		} finally {
			System.setOut(original);
		}
		assertEquals(Arrays.asList("3", "user"), Arrays.asList(salida.toString("UTF-8").split("\\R")));
	}
}
