/*
 * Captures what VersionControl.main prints and checks it for the release banner. System.out is
 * restored in finally, even if main throws.
 */
package com.braledex.alert;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class VersionControlTest {

	@Test
	public void printsTheBanner() {
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			VersionControl.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(console.toString().contains("Version 1.00 Release 20180928.\n"), console.toString());
	}

}
