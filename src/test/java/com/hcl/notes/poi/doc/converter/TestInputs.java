/*
 * Builds every test input with POI and reads converter output back. Each builder writes a file
 * named input.<extension> into the given directory, so a later call of the same builder replaces
 * it. The Office builders share TEXT, and plot() draws one series per chart in a plain or an
 * awkward shape. decrypt() undoes CryptoUtils.encrypt, and pngImages() and firstImage() find PNG
 * data: URIs in the produced HTML.
 */
package com.hcl.notes.poi.doc.converter;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.Units;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFChart;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFChart;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblGrid;

/**
 * Makes the test inputs with POI and reads the outputs back.
 */
public class TestInputs {

	public static final String TEXT = "Quarterly report";
	/**
	 * Group 1 captures only the Base64 payload; matching stops at the first character outside that
	 * alphabet, such as a closing quote.
	 */
	private static final Pattern PNG_URI = Pattern.compile("data:image/png;base64,([A-Za-z0-9+/=]+)");
	/**
	 * The text box anchor for both slide formats: x 50, y 50, 400 wide and 50 high.
	 */
	private static final Rectangle2D TEXT_ANCHOR = new Rectangle2D.Double(50, 50, 400, 50);

	/** A small PNG picture. */
	public static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image has every pixel zero, so this is a plain black 12 by 8 PNG.
		ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Text, a table holding "cellA" and the png picture. */
	public static File docx(Path dir) throws Exception {
		try (XWPFDocument document = new XWPFDocument()) {
			// XHTMLConverter needs the styles, section and table grid that Word always writes
			document.createStyles();
			document.getDocument().getBody().addNewSectPr();
			document.createParagraph().createRun().setText(TEXT);
			XWPFTable table = document.createTable(2, 2);
			table.getRow(0).getCell(0).setText("cellA");
			CTTblGrid grid = table.getCTTbl().addNewTblGrid();
			// Two grid columns of 2400 twentieths of a point each, one per cell of each row.
			grid.addNewGridCol().setW(BigInteger.valueOf(2400));
			grid.addNewGridCol().setW(BigInteger.valueOf(2400));
			// Width and height are given in points and converted to EMU, so the picture is 12 by 8
			// points.
			document.createParagraph().createRun().addPicture(new ByteArrayInputStream(png()), Document.PICTURE_TYPE_PNG,
					"picture.png", Units.toEMU(12), Units.toEMU(8));
			return write(dir.resolve("input.docx"), document::write);
		}
	}

	/** The same content as docx(), saved as .doc by LibreOffice. */
	public static File doc(Path dir) throws IOException {
		try (InputStream in = TestInputs.class.getResourceAsStream("/input.doc")) {
			// REPLACE_EXISTING lets the same directory receive the copy twice. The resource comes
			// from the test classpath.
			Files.copy(in, dir.resolve("input.doc"), StandardCopyOption.REPLACE_EXISTING);
		}
		return dir.resolve("input.doc").toFile();
	}

	/** A text slide and a slide holding a bar chart. */
	public static File pptx(Path dir) throws Exception {
		return pptx(dir, false, ChartTypes.BAR);
	}

	/** A text slide and a slide holding a chart of each kind, awkward as plot() tells. */
	public static File pptx(Path dir, boolean awkward, ChartTypes... charts) throws Exception {
		try (XMLSlideShow ppt = new XMLSlideShow()) {
			XSLFTextBox textBox = ppt.createSlide().createTextBox();
			textBox.setText(TEXT);
			textBox.setAnchor(TEXT_ANCHOR);
			XSLFSlide slide = ppt.createSlide();
			// All charts go on the second slide at the same anchor: 50, 50, 300 by 200 points,
			// converted to EMU.
			for (ChartTypes type : charts) {
				XSLFChart chart = ppt.createChart(slide);
				slide.addChart(chart, new Rectangle2D.Double(Units.toEMU(50), Units.toEMU(50), Units.toEMU(300), Units.toEMU(200)));
				plot(chart, type, awkward);
			}
			return write(dir.resolve("input.pptx"), ppt::write);
		}
	}

	public static File ppt(Path dir) throws Exception {
		try (HSLFSlideShow ppt = new HSLFSlideShow()) {
			HSLFTextBox textBox = ppt.createSlide().createTextBox();
			textBox.setText(TEXT);
			textBox.setAnchor(TEXT_ANCHOR);
			return write(dir.resolve("input.ppt"), ppt::write);
		}
	}

	/**
	 * Sheet "Data": text, numbers, the formula =B2*2 (84), "A & B <c>" and a chart of each kind,
	 * awkward as plot() tells; sheet "Second": "other".
	 */
	public static File xlsx(Path dir, boolean awkward, ChartTypes... charts) throws Exception {
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			fill(workbook);
			XSSFDrawing drawing = ((XSSFSheet) workbook.getSheet("Data")).createDrawingPatriarch();
			for (int index = 0; index < charts.length; index++) {
				// The chart at position index spans columns 4 to 10 and rows 10*index to
				// 10*index+9, so charts stack down the sheet without overlapping. The third chart
				// (index 2) sits in rows 20 to 29.
				plot(drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 4, 10 * index, 10, 10 * index + 9)), charts[index],
						awkward);
			}
			return write(dir.resolve("input.xlsx"), workbook::write);
		}
	}

	public static File xls(Path dir) throws Exception {
		try (HSSFWorkbook workbook = new HSSFWorkbook()) {
			fill(workbook);
			return write(dir.resolve("input.xls"), workbook::write);
		}
	}

	private static void fill(Workbook workbook) {
		// createRow(1) is spreadsheet row 2, so A2 holds TEXT, B2 holds 42, C2 holds =B2*2 (which
		// evaluates to 84) and D2 holds the text to escape. Sheet Second has "other" in A1.
		Row row = workbook.createSheet("Data").createRow(1);
		row.createCell(0).setCellValue(TEXT);
		row.createCell(1).setCellValue(42);
		row.createCell(2).setCellFormula("B2*2");
		row.createCell(3).setCellValue("A & B <c>");
		workbook.createSheet("Second").createRow(0).createCell(0).setCellValue("other");
	}

	/**
	 * Plots one unnamed series; an awkward one has number categories, a blank last value and a
	 * title linked to a cell.
	 */
	private static void plot(XDDFChart chart, ChartTypes type, boolean awkward) {
		boolean scatter = type == ChartTypes.SCATTER;
		// Pie charts take no axes, and scatter charts take a bottom value axis because their x
		// values are numbers. Every other kind gets a category axis.
		XDDFChartData data = chart.createData(type,
				type == ChartTypes.PIE ? null
						: scatter ? chart.createValueAxis(AxisPosition.BOTTOM) : chart.createCategoryAxis(AxisPosition.BOTTOM),
				type == ChartTypes.PIE ? null : chart.createValueAxis(AxisPosition.LEFT));
		// Categories are the numbers 1, 2, 3 for scatter or awkward charts, and north, south, west
		// otherwise. Values are 4, 7, 5, or 4, 7 and null when awkward.
		data.addSeries(
				scatter || awkward ? XDDFDataSourcesFactory.fromArray(new Double[] { 1d, 2d, 3d }, "Sheet0!$A$2:$A$4")
						: XDDFDataSourcesFactory.fromArray(new String[] { "north", "south", "west" }, "Sheet0!$A$2:$A$4"),
				XDDFDataSourcesFactory.fromArray(new Double[] { 4d, 7d, awkward ? null : 5d }, "Sheet0!$B$2:$B$4"));
		if (awkward) {
			// The title holds only a formula reference to Data!$A$2, with no cached string.
			chart.getCTChart().addNewTitle().addNewTx().addNewStrRef().setF("Data!$A$2");
		}
		chart.plot(data);
	}

	/**
	 * Lets write() take each builder's own write method reference.
	 */
	private interface Writing {
		void write(OutputStream out) throws IOException;
	}

	private static File write(Path file, Writing writing) throws IOException {
		// The stream is closed before the File is returned, so the converter reads a complete
		// file.
		try (OutputStream out = new FileOutputStream(file.toFile())) {
			writing.write(out);
		}
		return file.toFile();
	}

	/** Decrypts a file written by CryptoUtils.encrypt with the key. */
	public static String decrypt(Path file, String key) throws Exception {
		// The file is Base64 text of the IV followed by the ciphertext and tag. The key is the
		// SHA-256 of the key's UTF-8 bytes, as in CryptoUtils.
		byte[] sealed = Base64.getDecoder().decode(Files.readAllBytes(file));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"),
				new GCMParameterSpec(128, sealed, 0, 12));
		return new String(cipher.doFinal(sealed, 12, sealed.length - 12), StandardCharsets.UTF_8);
	}

	/** Counts the page's data: URI images that decode as PNG. */
	public static int pngImages(String html) throws IOException {
		int count = 0;
		Matcher matcher = PNG_URI.matcher(html);
		while (matcher.find()) {
			// ImageIO.read returns null for bytes no reader recognises, so only matches that
			// decode as images are counted.
			if (ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(matcher.group(1)))) != null) {
				count++;
			}
		}
		return count;
	}

	/** The bytes of the first PNG data: URI image of the page. */
	public static byte[] firstImage(String html) {
		Matcher matcher = PNG_URI.matcher(html);
		// Returns null when the page has no PNG data: URI.
		return matcher.find() ? Base64.getDecoder().decode(matcher.group(1)) : null;
	}
}
