/*
 * Exercises ConvertDocumentToHtm end to end, building inputs with TestInputs in a per-test
 * temporary directory. It checks the return code and the UTF-8 HTML written to the target path.
 * Per the assertions, the code is 0 when the page is written, 101 when a handled extension holds
 * content that cannot be converted, and 102 for an extension that is not handled. Outlook messages
 * are built stream by stream with POIFS, so each body kind and attachment path can be checked. A
 * zero-second limit forces the timeout exception.
 */
package com.hcl.notes.poi.doc.converter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeoutException;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConvertDocumentToHtmTest {

	@TempDir
	Path dir;

	/**
	 * Every call allows 60 seconds. The output is read back only for code 0, so the failing cases
	 * return null.
	 */
	private String convert(Path input, String target, int expectedCode) throws Exception {
		assertEquals(expectedCode, new ConvertDocumentToHtm().convertDocumentToHTML(input.toString(), target, 60));
		return expectedCode == 0 ? new String(Files.readAllBytes(Paths.get(target)), StandardCharsets.UTF_8) : null;
	}

	private String convert(File input) throws Exception {
		return convert(input.toPath(), dir.resolve("out.html").toString(), 0);
	}

	@Test
	void presentationsBecomeSlideAndChartImages() throws Exception {
		// two slides and the bar chart
		assertEquals(3, TestInputs.pngImages(convert(TestInputs.pptx(dir))));
		assertEquals(1, TestInputs.pngImages(convert(TestInputs.ppt(dir))));
	}

	@Test
	void otherExtensionsUnreadableFilesAndTimeoutsFail() throws Exception {
		// A .txt file gives 102 from its extension alone, while the same bytes renamed to .pptx,
		// .msg or .doc give 101.
		Path text = Files.write(dir.resolve("notes.txt"), "plain".getBytes());
		convert(text, dir.resolve("out.html").toString(), 102);
		convert(Files.copy(text, dir.resolve("broken.pptx")), dir.resolve("out.html").toString(), 101);
		convert(Files.copy(text, dir.resolve("broken.msg")), dir.resolve("out.html").toString(), 101);
		Path doc = Files.copy(text, dir.resolve("broken.doc"));
		convert(doc, dir.resolve("out.html").toString(), 101);
		// the unreadable file is closed again: no handle of this process points at it
		for (File handle : new File("/proc/self/fd").listFiles()) {
			// Relies on Linux's /proc/self/fd listing each open descriptor. Resolving both sides
			// canonically compares the real files the descriptors point at.
			assertNotEquals(doc.toRealPath().toFile(), handle.getCanonicalFile());
		}
		// No conversion can finish within a zero-second limit, so the call throws TimeoutException
		// instead of returning a code.
		assertThrows(TimeoutException.class, () -> new ConvertDocumentToHtm().convertDocumentToHTML(
				TestInputs.pptx(dir).toString(), Files.createTempFile("timeout", ".html").toString(), 0));
	}

	@Test
	void wordDocumentsKeepTextTableAndInlinePicture() throws Exception {
		// Both the .docx and the LibreOffice .doc must keep the text and the table, and their
		// first inline PNG must match TestInputs.png() byte for byte.
		for (File input : new File[] { TestInputs.docx(dir), TestInputs.doc(dir) }) {
			String html = convert(input);
			assertTrue(html.contains(TestInputs.TEXT) && html.contains("<table") && html.contains("cellA"), html);
			assertArrayEquals(TestInputs.png(), TestInputs.firstImage(html));
		}
		// input.docx, input.doc and out.html: no picture file beside the output
		assertEquals(3, dir.toFile().list().length);
	}

	@Test
	void spreadsheetsShowTheirValuesAndChartImages() throws Exception {
		// Six chart kinds are placed on the Data sheet; the check below expects five images.
		String xlsx = convert(TestInputs.xlsx(dir, false, ChartTypes.BAR, ChartTypes.PIE, ChartTypes.LINE, ChartTypes.SCATTER,
				ChartTypes.AREA, ChartTypes.RADAR));
		// Row 2 of Data prints as one table row: 42, the formula evaluated to 84, and the text
		// escaped for HTML.
		assertTrue(xlsx.contains("<td>42</td><td>84</td><td>A &amp; B &lt;c&gt;</td>") && xlsx.contains("<h2>Second</h2>"),
				xlsx);
		// every kind but the radar chart is drawn
		assertEquals(5, TestInputs.pngImages(xlsx));
		// The .xls has the same cells but no charts, so only its values are checked.
		String xls = convert(TestInputs.xls(dir));
		assertTrue(xls.contains("<td>42</td><td>84</td>") && xls.contains("<td>other</td>"), xls);
	}

	@Test
	void messagesShowHeadersTheRightBodyAndAttachments() throws Exception {
		byte[] rtf = "{\\rtf1\\ansi Rtf body text}".getBytes(StandardCharsets.US_ASCII);
		// Each pair is a body property id and its value: 1013 holds HTML bytes, 1009 an RTF
		// stream, 1000 plain text. The RTF stream starts with a 16-byte little-endian header: the
		// size after this first field (content plus 12), the raw size, "MELA" and a zero CRC,
		// followed by the RTF as is.
		Object[][] bodies = { { "1013", "<p>Html body text</p>".getBytes(StandardCharsets.UTF_8) },
				{ "1009", ByteBuffer.allocate(16 + rtf.length).order(ByteOrder.LITTLE_ENDIAN).putInt(rtf.length + 12)
						.putInt(rtf.length).put("MELA".getBytes(StandardCharsets.US_ASCII)).putInt(0).put(rtf).array() },
				{ "1000", "Plain body text" } };
		String[] texts = { "Html body text", "Rtf body text", "Plain body text" };
		for (int index = 0; index < bodies.length; index++) {
			String html = convert(message((String) bodies[index][0], bodies[index][1]), dir.resolve("out.html").toString(), 0);
			for (String expected : new String[] { "Alice Sender", "Bob Receiver", "Carol Copy", "Status update", texts[index],
					ReadingMicrosoftOutlookItem.getThumbnailByfileExtension("pdf") + "\nreport.pdf" }) {
				assertTrue(html.contains(expected), expected + " in " + html);
			}
			// The inline picture, which has only a content id, is saved under MSGImages beside the
			// output as cid_ plus that id.
			assertArrayEquals(TestInputs.png(), Files.readAllBytes(dir.resolve("MSGImages/cid_picture1")));
		}
		// a bare file name lands in the working directory, target/ in the tests
		convert(message("1000", "Plain body text"), "bare-name.html", 0);
		assertTrue(new File("MSGImages/cid_picture1").isFile());
	}

	/**
	 * An Outlook message written with POIFS, with a listed attachment that has a MIME type and an
	 * inline one that has no short name.
	 */
	private Path message(String bodyId, Object body) throws IOException {
		// Streams follow the .msg layout: property streams at the root and one
		// __attach_version1.0_#N storage per attachment.
		try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream out = new FileOutputStream(dir.resolve("in.msg").toFile())) {
			DirectoryEntry root = fs.getRoot();
			// Ids 0037, 0C1A, 0E04 and 0E03 are the MAPI subject, sender name, display To and
			// display Cc properties.
			put(root, "0037", "Status update");
			put(root, "0C1A", "Alice Sender");
			put(root, "0E04", "Bob Receiver");
			put(root, "0E03", "Carol Copy");
			put(root, bodyId, body);
			DirectoryEntry report = root.createDirectory("__attach_version1.0_#00000000");
			// Attachment 0 has short and long names (3704, 3707), a MIME type (370E) and data
			// (3701). Attachment 1 has only a long name, data and content id 3712.
			put(report, "3704", "report.pdf");
			put(report, "3707", "report.pdf");
			put(report, "370E", "application/pdf");
			put(report, "3701", "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
			DirectoryEntry picture = root.createDirectory("__attach_version1.0_#00000001");
			put(picture, "3707", "picture.png");
			put(picture, "3701", TestInputs.png());
			put(picture, "3712", "picture1");
			fs.writeFilesystem(out);
		}
		return dir.resolve("in.msg");
	}

	/** A property stream: a String as UTF-16LE (type 001F), bytes as they are (type 0102). */
	private static void put(DirectoryEntry entry, String id, Object value) throws IOException {
		boolean text = value instanceof String;
		// For example, put(root, "0037", "Status update") creates the stream __substg1.0_0037001F
		// holding the subject as UTF-16LE bytes.
		entry.createDocument("__substg1.0_" + id + (text ? "001F" : "0102"),
				new ByteArrayInputStream(text ? ((String) value).getBytes(StandardCharsets.UTF_16LE) : (byte[]) value));
	}
}
