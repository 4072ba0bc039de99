/*
 * Checks RecordsManagement's saved score table under Robolectric: scores saved one by one must
 * come back sorted highest first, and ';' or a newline in a name becomes a space. A full ten-row
 * table takes only scores at least its lowest, and a tie takes the lowest row's place.
 */
package com.cymetor.torero;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordsManagementTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final RecordsManagement rm = new RecordsManagement();

	/**
	 * Row 0 of getRecords holds names and row 1 scores; each pair is joined with ';' so a whole
	 * table compares as one array.
	 */
	private String[] names() {
		String[][] records = rm.getRecords(context);
		String[] names = new String[rm.getLength()];
		for (int i = 0; i < names.length; i++)
			names[i] = records[0][i] + ";" + records[1][i];
		return names;
	}

	@Test
	public void recordsAreKeptHighestFirst() {
		assertTrue(rm.saveRecord("ana", 300, context));
		assertTrue(rm.saveRecord("luis", 900, context));
		assertTrue(rm.saveRecord("eva", 500, context));
		assertArrayEquals(new String[] { "luis;900", "eva;500", "ana;300" }, names());
	}

	@Test
	public void namesKeepTheirLettersAndCannotBreakTheFile() {
		assertTrue(rm.saveRecord("José", 700, context));
		assertTrue(rm.saveRecord("a;b", 500, context));
		assertTrue(rm.saveRecord("c\nd", 300, context));
		assertArrayEquals(new String[] { "José;700", "a b;500", "c d;300" }, names());
	}

	@Test
	public void aFullTableTakesOnlyScoresAtLeastItsLowest() {
		for (int i = 1; i <= 10; i++)
			rm.saveRecord("p" + i, i * 100, context);
		assertFalse(rm.isRecord(99, context));
		assertFalse(rm.saveRecord("low", 99, context));
		// Scores 100 to 1000 fill the table, so index 9 is p1 with 100, just above 99.
		assertEquals("p1;100", names()[9]);
		// A tie still counts, and takes the lowest row's place.
		assertTrue(rm.isRecord(100, context));
		assertTrue(rm.saveRecord("tie", 100, context));
		assertEquals("tie;100", names()[9]);
		assertTrue(rm.saveRecord("top", 5000, context));
		String[] names = names();
		assertEquals(10, names.length);
		assertEquals("top;5000", names[0]);
		// The table now ends with tie;100, which top pushes out, leaving p2;200 last.
		assertEquals("p2;200", names[9]);
	}
}
