package se.jalvito.freja.model.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class RowSplitterTest {

	@Test
	void breaksBetweenWordsAndGivesALongWordItsOwnRow() {
		// At width 9, "one two" (7) stays on one row, "three" starts a new row (13 > 9), and the
		// 10-letter word gets a row of its own.
		assertEquals(List.of("one two", "three", "abcdefghij", "k"),
				new RowSplitter(9).split(" one  two three abcdefghij k"));
	}
}
