/*
 * Renders a POI workbook as HTML into any Appendable. A create method parses the input,
 * setCompleteHTML may ask for a surrounding page, and printPage then walks the sheets in order.
 * Each sheet becomes a heading and a table of formatted cell values. For .xlsx sheets, each chart
 * with data and a graphic frame is passed to XSSFChartToImgConverter and inlined as a PNG data URI
 * sized from its cell anchor. This class never closes the workbook or the output.
 */
package com.hcl.notes.poi.doc.converter;

import java.awt.Dimension;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.util.Units;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * Writes every sheet of a workbook as an HTML table of the values Excel shows, followed by each
 * chart of an .xlsx sheet as a PNG image.
 */
public class ToHtml {

	private final Workbook workbook;
	private final Appendable output;
	/**
	 * Defaults to false, so printPage writes only headings, tables and images unless this is set
	 * before printing.
	 */
	private boolean completeHTML;

	private ToHtml(Workbook workbook, Appendable output) {
		this.workbook = workbook;
		this.output = output;
	}

	/**
	 * Reads the workbook from the stream; WorkbookFactory picks xls or xlsx from the content.
	 */
	public static ToHtml create(InputStream in, Appendable output) throws IOException {
		return new ToHtml(WorkbookFactory.create(in), output);
	}

	public static ToHtml create(String path, Appendable output) throws IOException {
		// The file stream is closed when create returns, whether or not parsing succeeded.
		try (InputStream in = new FileInputStream(path)) {
			return create(in, output);
		}
	}

	/**
	 * @param completeHTML
	 *            true to write a whole page around the tables, false for the tables alone
	 */
	public void setCompleteHTML(boolean completeHTML) {
		this.completeHTML = completeHTML;
	}

	public void printPage() throws IOException {
		if (completeHTML) {
			output.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">\n");
			output.append("<style>table{border-collapse:collapse} td{border:1px solid #ccc;padding:2px 4px}</style>\n");
			output.append("</head><body>\n");
		}
		// The formatter and evaluator together give the text Excel would show, computing formula
		// results: =B2*2 with 42 in B2 prints 84.
		DataFormatter formatter = new DataFormatter();
		FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
		for (Sheet sheet : workbook) {
			output.append("<h2>").append(escape(sheet.getSheetName())).append("</h2>\n<table>\n");
			// The first pass finds one column span for the whole sheet, so every table row gets
			// the same number of cells. getLastCellNum is one past the last cell, hence the
			// exclusive bound below. A row with cells A to D gives 0 and 4, which is four td
			// elements. Rows without cells report -1 and are skipped.
			int firstColumn = Integer.MAX_VALUE, lastColumn = -1;
			for (Row row : sheet) {
				if (row.getFirstCellNum() >= 0) {
					firstColumn = Math.min(firstColumn, row.getFirstCellNum());
					lastColumn = Math.max(lastColumn, row.getLastCellNum());
				}
			}
			// A sheet without cells keeps lastColumn at -1 and gets an empty table. Missing rows
			// and cells print as empty td, because formatCellValue turns a null cell into an empty
			// string.
			for (int rowIndex = sheet.getFirstRowNum(); lastColumn >= 0 && rowIndex <= sheet.getLastRowNum(); rowIndex++) {
				Row row = sheet.getRow(rowIndex);
				output.append("<tr>");
				for (int column = firstColumn; column < lastColumn; column++) {
					Cell cell = row == null ? null : row.getCell(column);
					output.append("<td>").append(escape(formatter.formatCellValue(cell, evaluator))).append("</td>");
				}
				output.append("</tr>\n");
			}
			output.append("</table>\n");
			if (sheet instanceof XSSFSheet) {
				printCharts((XSSFSheet) sheet);
			}
		}
		if (completeHTML) {
			output.append("</body></html>\n");
		}
	}

	private void printCharts(XSSFSheet sheet) throws IOException {
		XSSFDrawing drawing = sheet.getDrawingPatriarch();
		if (drawing == null) {
			return;
		}
		// reading the shapes links each chart to its graphic frame, which holds the anchor
		drawing.getShapes();
		// A chart is skipped when it has no plotted data or no frame to anchor it; only the first
		// chart data entry goes to the image converter.
		for (XSSFChart chart : drawing.getCharts()) {
			List<XDDFChartData> chartSeries = chart.getChartSeries();
			if (chartSeries.isEmpty() || chart.getGraphicFrame() == null) {
				continue;
			}
			XSSFClientAnchor anchor = chart.getGraphicFrame().getAnchor();
			XSSChartDataInfo info = new XSSChartDataInfo();
			info.setXssfChart(chart);
			info.setXddfChartData(chartSeries.get(0));
			info.setRow1(anchor.getRow1());
			info.setCol1(anchor.getCol1());
			info.setRow2(anchor.getRow2());
			info.setCol2(anchor.getCol2());
			// Anchor cells become pixel edges by summing the sizes of the columns and rows before
			// them. The image therefore spans whole cells, so rows 0 to 9 give the height of rows
			// 0 through 8.
			info.setXCoordinate1(columnPixels(sheet, info.getCol1()));
			info.setXCoordinate2(columnPixels(sheet, info.getCol2()));
			info.setYCoordinate1(rowPixels(sheet, info.getRow1()));
			info.setYCoordinate2(rowPixels(sheet, info.getRow2()));
			info.setOrignalDim(new Dimension(info.getXCoordinate2() - info.getXCoordinate1(),
					info.getYCoordinate2() - info.getYCoordinate1()));
			byte[] image = XSSFChartToImgConverter.convertXSSFChartToImg(info.getXssfChart(), info.getXddfChartData(),
					info.getOrignalDim().width, info.getOrignalDim().height);
			// A null image leaves the chart out without an error.
			if (image != null) {
				output.append("<img alt='Chart in Excel sheet' width='" + info.getOrignalDim().width + "' height='"
						+ info.getOrignalDim().height + "' src='data:image/png;base64,"
						+ Base64.getEncoder().encodeToString(image) + "'/>\n");
			}
		}
	}

	/** Pixel offset of the left edge of the column. */
	private static int columnPixels(Sheet sheet, int column) {
		float pixels = 0;
		for (int index = 0; index < column; index++) {
			pixels += sheet.getColumnWidthInPixels(index);
		}
		return Math.round(pixels);
	}

	/** Pixel offset of the top edge of the row. */
	private static int rowPixels(Sheet sheet, int row) {
		float points = 0;
		for (int index = 0; index < row; index++) {
			Row sheetRow = sheet.getRow(index);
			points += sheetRow == null ? sheet.getDefaultRowHeightInPoints() : sheetRow.getHeightInPoints();
		}
		// Heights are summed in points and converted at POI's 96 pixels per 72 points, so a
		// 15-point row adds 20 pixels; rounding happens once, on the total.
		return Math.round(points * Units.PIXEL_DPI / Units.POINT_DPI);
	}

	private static String escape(String text) {
		// The ampersand is replaced first so later entities are not escaped twice: "A & B <c>"
		// becomes "A &amp; B &lt;c&gt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
