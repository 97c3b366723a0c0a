/*
 * Exercises TransmuteDocumentToHtm, which takes an input stream, an extension, a target path, a
 * key and a timeout. Each result is checked by decrypting the target with TestInputs.decrypt and
 * the same KEY. Return codes match ConvertDocumentToHtm: 0 when written, 101 for unconvertible
 * content, 102 for an unhandled type; a zero-second limit throws TimeoutException. The last test
 * calls PowerPointToHTML.main directly and reads its output as plain UTF-8.
 */
package com.hcl.notes.poi.doc.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeoutException;

import javax.crypto.AEADBadTagException;

import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransmuteDocumentToHtmTest {

	private static final String KEY = "caller's key";

	@TempDir
	Path dir;

	private int convert(InputStream in, String extension, int timeoutInSec) throws Exception {
		return new TransmuteDocumentToHtm().convertDocumentToHTML(in, extension, dir.resolve("out.html").toString(), KEY,
				timeoutInSec);
	}

	/** Converts the input with the extension of its name and decrypts the output. */
	private String convert(File input) throws Exception {
		try (InputStream in = new FileInputStream(input)) {
			// The extension is the file name after "input.", so input.xlsx is converted as "xlsx".
			assertEquals(0, convert(in, input.getName().substring("input.".length()), 60));
		}
		return TestInputs.decrypt(dir.resolve("out.html"), KEY);
	}

	@Test
	void wordDocumentsDecryptToTheirPages() throws Exception {
		for (File input : new File[] { TestInputs.docx(dir), TestInputs.doc(dir) }) {
			String html = convert(input);
			assertTrue(html.contains(TestInputs.TEXT) && html.contains("cellA") && html.trim().endsWith("</html>"), html);
			assertEquals(1, TestInputs.pngImages(html));
		}
	}

	@Test
	void spreadsheetsDecryptToTheWholePage() throws Exception {
		String xlsx = convert(TestInputs.xlsx(dir, false, ChartTypes.BAR));
		// Spreadsheet output here must be a whole page, ending with the body and html closing
		// tags.
		assertTrue(xlsx.contains("<td>84</td>") && xlsx.endsWith("</body></html>\n"), xlsx);
		assertEquals(1, TestInputs.pngImages(xlsx));
		String xls = convert(TestInputs.xls(dir));
		assertTrue(xls.contains("<td>84</td>") && xls.endsWith("</body></html>\n"), xls);
	}

	@Test
	void presentationDecryptsToSlideAndChartImages() throws Exception {
		assertEquals(3, TestInputs.pngImages(convert(TestInputs.pptx(dir))));
		// Decrypting with a different key fails the GCM tag check rather than producing garbled
		// text.
		assertThrows(AEADBadTagException.class, () -> TestInputs.decrypt(dir.resolve("out.html"), "another key"));
	}

	@Test
	void awkwardChartsAreStillDrawn() throws Exception {
		// slides, then a bar, pie, scatter and area chart
		assertEquals(6, TestInputs.pngImages(convert(TestInputs.pptx(dir, true, ChartTypes.BAR, ChartTypes.PIE,
				ChartTypes.SCATTER, ChartTypes.AREA))));
		// Three awkward charts on the Data sheet must give three images.
		assertEquals(3, TestInputs.pngImages(convert(TestInputs.xlsx(dir, true, ChartTypes.BAR, ChartTypes.PIE,
				ChartTypes.SCATTER))));
	}

	@Test
	void pptAndBrokenDocAreNotConvertedAndTheTimeoutThrows() throws Exception {
		// Through this entry point a .ppt is reported as unhandled (102), whereas
		// ConvertDocumentToHtm draws it.
		assertEquals(102, convert(new FileInputStream(TestInputs.ppt(dir)), "ppt", 60));
		assertEquals(101, convert(new ByteArrayInputStream("plain".getBytes()), "doc", 60));
		assertThrows(TimeoutException.class, () -> new TransmuteDocumentToHtm().convertDocumentToHTML(
				new FileInputStream(TestInputs.pptx(dir)), "pptx", Files.createTempFile("timeout", ".html").toString(), KEY, 0));
	}

	@Test
	void powerPointMainWritesThePage() throws Exception {
		Path out = dir.resolve("main.html");
		// Takes the source and target paths as its two arguments; the page is written unencrypted.
		PowerPointToHTML.main(new String[] { TestInputs.pptx(dir).toString(), out.toString() });
		assertEquals(3, TestInputs.pngImages(new String(Files.readAllBytes(out), StandardCharsets.UTF_8)));
	}
}
