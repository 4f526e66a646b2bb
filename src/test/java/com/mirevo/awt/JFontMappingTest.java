/*
 * Runs the font mapping's main against a temporary home whose lib folder holds a JFont.properties
 * file, and captures System.err to read which font file a bold serif face maps to. The file name
 * printed after the last colon must match, ignoring case, a file in the system DejaVu folder.
 */
package com.mirevo.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import jet.Env;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JFontMappingTest {
	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

	@TempDir
	File home;

	@Test
	public void mainFindsTheFileOfABoldSerifFont() throws Exception {
		File lib = new File(home, "lib");
		lib.mkdirs();
		Files.write(new File(lib, "JFont.properties").toPath(), (
			"# JFont.properties\n"
			+ "DejaVu Serif=DejaVuSerif.ttf\n"
			+ "DejaVu Serif.Bold=DejaVuSerif-Bold.ttf\n"
			+ "DejaVu Serif.Bold.Italic=DejaVuSerif-BoldItalic.ttf\n"
			+ "# name aliases\n"
			+ "Serif=DejaVu Serif\n").getBytes("ISO-8859-1"));
		// Env.homePath and System.err are shared by the whole JVM, so both are saved here and
		// restored in finally even if main throws.
		String oldHome = Env.homePath;
		PrintStream oldErr = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Env.homePath = home.getPath() + File.separator;
		System.setErr(new PrintStream(err, true));
		try {
			JFontMapping.main(new String[0]);
		} finally {
			System.setErr(oldErr);
			Env.homePath = oldHome;
		}
		String out = err.toString().trim();
		assertTrue(out.endsWith("get:dejavuserif-bold.ttf"), out);
		// Only the text after the last colon is kept: from "get:dejavuserif-bold.ttf" the file is
		// "dejavuserif-bold.ttf".
		String file = out.substring(out.lastIndexOf(':') + 1);
		// the names are kept in lower case: the installed font is found ignoring case
		String[] installed = new File(DEJAVU).list();
		assertNotNull(installed, "fonts-dejavu is installed");
		boolean found = false;
		for (int i = 0; i < installed.length; i++)
			found |= installed[i].equalsIgnoreCase(file);
		assertTrue(found, file);
	}
}
