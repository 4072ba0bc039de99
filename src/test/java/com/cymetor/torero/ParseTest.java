/*
 * Checks the string cutting in Parse on small inputs, including empty pieces and marks missing at
 * either end.
 */
package com.cymetor.torero;

import static org.junit.Assert.*;

import org.junit.Test;

public class ParseTest {

	@Test
	public void troceaSplitsOnEveryMark() {
		assertArrayEquals(new String[] { "a", "b", "c" }, Parse.trocea("a;b;c", ";"));
		// A trailing mark and two marks in a row each give an empty piece.
		assertArrayEquals(new String[] { "x", "y", "" }, Parse.trocea("x;y;", ";"));
		assertArrayEquals(new String[] { "abc" }, Parse.trocea("abc", ";"));
		assertArrayEquals(new String[] { "a", "", "b" }, Parse.trocea("a;;b", ";"));
	}

	@Test
	public void parteSplitsOnceKeepingTheMarkAndNeverAtTheStart() {
		assertArrayEquals(new String[] { "a", ";b;c" }, Parse.parte("a;b;c", ";"));
		// A mark at position 0 is not a cut point, so the string comes back whole.
		assertArrayEquals(new String[] { ";b" }, Parse.parte(";b", ";"));
	}

	@Test
	public void desdeAndEntreCutAroundTheMarks() {
		assertEquals("cd", Parse.desde("ab;cd", ";"));
		assertNull(Parse.desde("abcd", ";"));
		assertEquals("ab", Parse.entre("x[ab]y", "[", "]"));
		assertEquals("ab", Parse.entre("x[ab", "[", "]"));
		// A missing close mark reads to the end, while a missing open mark gives null.
		assertNull(Parse.entre("xab]", "[", "]"));
		assertEquals("b", Parse.entre("a|b|c", "|", "|"));
	}

	@Test
	public void datosEnFilasPutsOnePieceToALine() {
		assertEquals("900\n300\n", Parse.DatosEnFilas("900*300"));
	}
}
