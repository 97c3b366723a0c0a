/*
 * Turns a presentation into one HTML page in which each slide is drawn with Java2D into a PNG and
 * embedded as a base64 data: URL. For .pptx input, each chart part linked to a slide is also
 * redrawn from its cached values with XChart and embedded after that slide's image. There are
 * three entry points: convert reads the path, convertpptx reads the stream and writes the page
 * through CryptoUtils.encrypt, and convertPpt opens the File with SlideShowFactory. Each entry
 * point needs the input field set by its matching constructor. The width and height fields must be
 * set before generateSlideImage runs, because it sizes the bitmap from them.
 */
package com.hcl.notes.poi.doc.converter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.ooxml.POIXMLDocumentPart;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFAreaChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFLineChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFPieChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFScatterChartData;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFChart;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.knowm.xchart.BitmapEncoder;
import org.knowm.xchart.CategoryChart;
import org.knowm.xchart.CategoryChartBuilder;
import org.knowm.xchart.PieChart;
import org.knowm.xchart.PieChartBuilder;
import org.knowm.xchart.XYChart;
import org.knowm.xchart.XYChartBuilder;
import org.knowm.xchart.XYSeries;
import org.knowm.xchart.internal.chartpart.Chart;
import org.knowm.xchart.style.Styler;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTAreaSer;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTBarSer;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTChart;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTLineSer;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTNumVal;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTPlotArea;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTScatterSer;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTStrData;
import org.openxmlformats.schemas.drawingml.x2006.main.CTRegularTextRun;

public class PowerPointToHTML {
	private Path htmlFile;
	/**
	 * Only the input field passed to the chosen constructor is set; the others stay null, so the
	 * conversion method called must match the constructor used.
	 */
	private Path pptxFile;
	private File pptFile;
	private InputStream pptxInputStream;

	/**
	 * Page size from getPageSize, set by each conversion method before any slide is drawn;
	 * generateSlideImage sizes and scales its bitmap from these values.
	 */
	private double width, height;
	/**
	 * Writer shared by convert, convertpptx and the XMLSlideShow overload of
	 * generateSlidesContent; the SlideShow overload uses its own local writer instead.
	 */
	private PrintWriter out;

	/**
	 * Pixel size given to every XChart builder, so every chart image is 480 by 288 whatever the
	 * slide size.
	 */
	public static final int DEFAULT_CHART_WIDTH = 480;
	public static final int DEFAULT_CHART_HEIGHT = 288;
	/**
	 * Slide bitmaps are the page size times this factor, so a 960 by 540 page becomes a 768 by 432
	 * image.
	 */
	public static final float DEFAULT_SCALE_FACTOR = 0.8f;

	/**
	 * Arguments: the pptx file and the html file to write.
	 */
	public static void main(String[] args) throws Exception {
		// Expects the input path first and the output path second; with fewer than two arguments
		// the array access throws.
		new PowerPointToHTML(Paths.get(args[0]), Paths.get(args[1])).convert();
	}

	/**
	 *
	 * @param pptxFile
	 *            Input pptx file
	 * @param htmlFile
	 *            Output html file
	 */
	public PowerPointToHTML(Path pptxFile, Path htmlFile) {
		this.pptxFile = pptxFile;
		this.htmlFile = htmlFile;
	}

	public PowerPointToHTML(InputStream pptxInputStream, Path htmlFile) {
		this.pptxInputStream = pptxInputStream;
		this.htmlFile = htmlFile;
	}

	public PowerPointToHTML(File pptFile, Path htmlFile) {
		this.pptFile = pptFile;
		this.htmlFile = htmlFile;
	}

	/**
	 * Do the conversion from pptx to html
	 *
	 * @throws IOException
	 *             pass up
	 */
	public void convert() throws IOException {
		// Open the pptx file
		XMLSlideShow ppt;
		// The whole presentation is parsed into XMLSlideShow inside the try, so the file stream
		// can be closed before any output is written.
		try (InputStream inputStream = Files.newInputStream(pptxFile)) {
			ppt = new XMLSlideShow(inputStream);
		}

		// Get the page size (same for all pages)
		width = ppt.getPageSize().getWidth();
		height = ppt.getPageSize().getHeight();

		// Write the output file as html
		out = new PrintWriter(Files.newOutputStream(htmlFile));
		// Only the header is written here; the closing tags come from generateSlidesContent, so
		// the page is complete only if that call returns normally.
		out.println("<!DOCTYPE html>");
		out.println("<html><body>");

		// Convert each slide
		try {
			generateSlidesContent(ppt);
		} finally {
			// The finally closes both the slide show and the writer even if a slide fails, and
			// closing the writer flushes whatever HTML was already produced.
			ppt.close();
			out.close();
		}
	}

	/**
	 * The password is used only for the encryption of the output; the stream is closed right after
	 * parsing, so this method can run only once per instance.
	 */
	public void convertpptx(String password) throws IOException {
		XMLSlideShow ppt = new XMLSlideShow(pptxInputStream);
		pptxInputStream.close();
		// Get the page size (same for all pages)
		width = ppt.getPageSize().getWidth();
		height = ppt.getPageSize().getHeight();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// The HTML is collected in memory so it can be handed to CryptoUtils.encrypt as one byte
		// array.
		out = new PrintWriter(byteArrayOutputStream);
		// Write the output file as html

		out.println("<!DOCTYPE html>");
		out.println("<html><body>");

		// Convert each slide
		generateSlidesContent(ppt);

		ppt.close();
		// Closing the writer flushes its buffered text into byteArrayOutputStream; without this,
		// toByteArray could miss the end of the page.
		out.close();

		try (OutputStream ou = Files.newOutputStream(htmlFile)) {
			// Only the bytes returned by CryptoUtils.encrypt reach the output file; the plain HTML
			// is never written to disk.
			ou.write(CryptoUtils.encrypt(byteArrayOutputStream.toByteArray(), password));
		}
		byteArrayOutputStream.close();

	}

	/**
	 * Render all the slides to images and embed the images using data: URLs
	 *
	 * @param ppt
	 *            the powerpoint previous loaded
	 * @throws IOException
	 *             for problems writing output
	 */
	private void generateSlidesContent(XMLSlideShow ppt) throws IOException {

		// Iterate over the slides
		int chartWidth = DEFAULT_CHART_WIDTH, chartHeight = DEFAULT_CHART_HEIGHT;
		// For each slide the rendered slide image is written first, then one image per chart data
		// group found in the slide's chart parts.
		for (int i = 0; i < ppt.getSlides().size(); i++) {
			XSLFSlide slide = ppt.getSlides().get(i);

			// The tag is opened before rendering, so when generateSlideImage returns null the page
			// still gets a complete img tag with an empty data URL.
			out.format("<img alt='Chart in Excel sheet'");
			out.format(" src='data:image/png");
			out.format(";base64,");

			byte imgbytes[] = generateSlideImage(slide);
			if (imgbytes != null) {
				out.format("%s", Base64.getEncoder().encodeToString(imgbytes));
			}

			out.format("'/>");

			// Only relations that are XSLFChart parts are redrawn; pictures and other parts are
			// covered by the slide image.
			for (POIXMLDocumentPart relation : slide.getRelations()) {
				if (relation instanceof XSLFChart) {
					XSLFChart xslfChart = (XSLFChart) relation;

					// Reused as the number of points to read, clamped separately for each chart
					// kind below.
					long val = 0;

					// Each chart data group can yield one image; the type checks below are not
					// exclusive, so a later matching block overwrites imgcontent.
					for (XDDFChartData chartData : xslfChart.getChartSeries()) {

						byte[] imgcontent = null;
						String chartTitle = "";
						String seriesName = "";
						int seriesNum = 0;
						// With no chart element or no plot area, no block runs, imgcontent stays
						// null and nothing is written for this group.
						CTChart cTChart = xslfChart.getCTChart();
						CTPlotArea ctPlotArea = null;
						if (cTChart != null) {
							ctPlotArea = cTChart.getPlotArea();
						}
						if (chartData instanceof XDDFPieChartData && ctPlotArea != null) {

							// The title is the run texts of the first paragraph of a rich-text
							// title joined together; other title paragraphs and non-rich titles
							// are ignored, leaving the title empty.
							if (cTChart.getTitle() != null && cTChart.getTitle().getTx() != null && cTChart.getTitle().getTx().isSetRich()) {
								for (CTRegularTextRun ctRegularTextRun : cTChart.getTitle().getTx().getRich()
										.getPArray(0).getRList()) {
									chartTitle = chartTitle + ctRegularTextRun.getT();
								}
							}
							// Create Chart
							PieChart pieChart = getPieChart(chartWidth, chartHeight, chartTitle);

							// Only the first series of the first pie chart in the plot area is
							// read; each category becomes one named slice.
							CTStrData categories = XSSFChartToImgConverter
									.getCategoryCache(ctPlotArea.getPieChartArray(0).getSerArray(0).getCat());
							// The slice count is the smallest of the declared point count, the
							// cached category count and the cached value count: ptCount 5 with 4
							// categories and 5 values gives 4 slices.
							val = Math.min(categories.getPtCount().getVal(), Math.min(categories.sizeOfPtArray(),
									ctPlotArea.getPieChartArray(0).getSerArray(0).getVal().getNumRef().getNumCache().sizeOfPtArray()));

							for (int dataPtindex = 0; dataPtindex < val; dataPtindex++) {
								pieChart.addSeries(
										categories.getPtArray(dataPtindex).getV(),
										new Double(ctPlotArea.getPieChartArray(0).getSerArray(0).getVal().getNumRef()
												.getNumCache().getPtArray(dataPtindex).getV()));
							}
							imgcontent = getBitmapBytesFromXchart(pieChart);

						}
						if (chartData instanceof XDDFBarChartData && ctPlotArea != null) {
							seriesNum = 0;
							if (cTChart.getTitle() != null && cTChart.getTitle().getTx() != null && cTChart.getTitle().getTx().isSetRich()) {
								for (CTRegularTextRun ctRegularTextRun : cTChart.getTitle().getTx().getRich()
										.getPArray(0).getRList()) {
									chartTitle = chartTitle + ctRegularTextRun.getT();
								}
							}
							CategoryChart barChart = getBarChart(chartWidth, chartHeight, chartTitle);

							// Every series of the first bar chart element becomes one XChart
							// category series; points are matched to categories by array position.
							for (CTBarSer object : ctPlotArea.getBarChartArray(0).getSerList()) {
								seriesName = "";
								// The series name comes from the first cached string of its text
								// reference when present.
								if (object.getTx() != null && object.getTx().getStrRef() != null
										&& object.getTx().getStrRef().getStrCache() != null
										&& object.getTx().getStrRef().getStrCache().getPtArray(0) != null) {
									seriesName = object.getTx().getStrRef().getStrCache().getPtArray(0).getV();
								}

								CTStrData categories = XSSFChartToImgConverter.getCategoryCache(object.getCat());
								val = categories.getPtCount().getVal();
								// Same clamping as for pie slices, so category and value arrays
								// always have equal length for addSeries.
								val = Math.min(val, Math.min(categories.sizeOfPtArray(),
										object.getVal().getNumRef().getNumCache().sizeOfPtArray()));
								String[] category = new String[(int) val];
								Number[] numbers = new Number[(int) val];
								for (int index = 0; index < val; index++) {
									Double value = new Double(object.getVal().getNumRef().getNumCache().getPtArray(index).getV());
									category[index] = categories.getPtArray(index).getV();
									numbers[index] = value;

								}

								// Unnamed series are numbered by position, so the second unnamed
								// series becomes Series2.
								seriesNum++;
								if (seriesName.isEmpty())
									seriesName = "Series" + seriesNum;
								barChart.addSeries(seriesName, Arrays.asList(category), Arrays.asList(numbers));
							}
							imgcontent = getBitmapBytesFromXchart(barChart);
						}
						if (chartData instanceof XDDFPieChartData && ctPlotArea != null) {

							// chartTitle is cleared before the runs are collected again; the image
							// built in this block is the one written for a pie group.
							chartTitle = "";

							if (cTChart.getTitle() != null && cTChart.getTitle().getTx() != null && cTChart.getTitle().getTx().isSetRich()) {
								for (CTRegularTextRun ctRegularTextRun : cTChart.getTitle().getTx().getRich()
										.getPArray(0).getRList()) {
									chartTitle = chartTitle + ctRegularTextRun.getT();
								}
							}
							// Create Chart
							PieChart pieChart = getPieChart(chartWidth, chartHeight, chartTitle);

							CTStrData categories = XSSFChartToImgConverter
									.getCategoryCache(ctPlotArea.getPieChartArray(0).getSerArray(0).getCat());
							val = Math.min(categories.getPtCount().getVal(), Math.min(categories.sizeOfPtArray(),
									ctPlotArea.getPieChartArray(0).getSerArray(0).getVal().getNumRef().getNumCache().sizeOfPtArray()));

							for (int dataPtindex = 0; dataPtindex < val; dataPtindex++) {
								pieChart.addSeries(
										categories.getPtArray(dataPtindex).getV(),
										new Double(ctPlotArea.getPieChartArray(0).getSerArray(0).getVal().getNumRef()
												.getNumCache().getPtArray(dataPtindex).getV()));
							}
							imgcontent = getBitmapBytesFromXchart(pieChart);

						}
						if (chartData instanceof XDDFLineChartData && ctPlotArea != null) {
							seriesNum = 0;
							if (cTChart.getTitle() != null && cTChart.getTitle().getTx() != null && cTChart.getTitle().getTx().isSetRich()) {
								for (CTRegularTextRun ctRegularTextRun : cTChart.getTitle().getTx().getRich()
										.getPArray(0).getRList()) {
									chartTitle = chartTitle + ctRegularTextRun.getT();
								}
							}
							XYChart xyChart = getLineChart(chartWidth, chartHeight, chartTitle);

							for (CTLineSer object : ctPlotArea.getLineChartArray(0).getSerList()) {
								seriesName = "";
								if (object.getTx() != null && object.getTx().getStrRef() != null
										&& object.getTx().getStrRef().getStrCache() != null
										&& object.getTx().getStrRef().getStrCache().getPtArray(0) != null) {
									seriesName = object.getTx().getStrRef().getStrCache().getPtArray(0).getV();

								}

								// Every cached value is used with no clamp to ptCount, and the
								// list is passed as y data only, so XChart supplies the x
								// positions.
								List<CTNumVal> ptList = object.getVal().getNumRef().getNumCache().getPtList();
								List<Double> dataPtArray = new ArrayList<Double>();
								ptList.forEach(numVal -> {
									dataPtArray.add(new Double(numVal.getV()));
								});
								seriesNum++;
								if (seriesName.isEmpty())
									seriesName = "Series" + seriesNum;
								xyChart.addSeries(seriesName, dataPtArray);
							}
							imgcontent = getBitmapBytesFromXchart(xyChart);
						}
						if (chartData instanceof XDDFScatterChartData && ctPlotArea != null) {
							if (cTChart.getTitle() != null && cTChart.getTitle().getTx() != null && cTChart.getTitle().getTx().isSetRich()) {
								for (CTRegularTextRun ctRegularTextRun : cTChart.getTitle().getTx().getRich()
										.getPArray(0).getRList()) {
									chartTitle = chartTitle + ctRegularTextRun.getT();
								}
							}
							// A line chart styled to draw markers only serves as the scatter plot.
							XYChart scatterChart = getLineChart(chartWidth, chartHeight, chartTitle);
							scatterChart.getStyler().setDefaultSeriesRenderStyle(XYSeries.XYSeriesRenderStyle.Scatter);
							scatterChart.getStyler().setAxisTicksLineVisible(true);

							for (CTScatterSer object : ctPlotArea.getScatterChartArray(0).getSerList()) {
								seriesName = "";
								if (object.getTx() != null && object.getTx().getStrRef() != null
										&& object.getTx().getStrRef().getStrCache() != null
										&& object.getTx().getStrRef().getStrCache().getPtArray(0) != null) {
									seriesName = object.getTx().getStrRef().getStrCache().getPtArray(0).getV();
								}
								seriesNum++;
								if (seriesName.isEmpty())
									seriesName = "Series" + seriesNum;
								// The x and y counts are each clamped to their cache sizes, and
								// the loop stops at the shorter one: 6 x values and 4 y values
								// give 4 pairs.
								long points = Math.min(object.getXVal().getNumRef().getNumCache().getPtCount().getVal(),
										object.getXVal().getNumRef().getNumCache().sizeOfPtArray());
								long values = Math.min(object.getYVal().getNumRef().getNumCache().getPtCount().getVal(),
										object.getYVal().getNumRef().getNumCache().sizeOfPtArray());

								List<Double> xData = new LinkedList<Double>();
								List<Double> yData = new LinkedList<Double>();
								for (int dataPtindex = 0; dataPtindex < points && dataPtindex < values; dataPtindex++) {

									Double xVal = new Double(object.getXVal().getNumRef().getNumCache()
											.getPtArray(dataPtindex).getV());
									Double yVal = new Double(object.getYVal().getNumRef().getNumCache()
											.getPtArray(dataPtindex).getV());

									xData.add(xVal);
									yData.add(yVal);

								}
								scatterChart.addSeries(seriesName, xData, yData);

							}
							imgcontent = getBitmapBytesFromXchart(scatterChart);

						}
						if (chartData instanceof XDDFAreaChartData && ctPlotArea != null) {

							if (cTChart.getTitle() != null && cTChart.getTitle().getTx() != null && cTChart.getTitle().getTx().isSetRich()) {
								for (CTRegularTextRun ctRegularTextRun : cTChart.getTitle().getTx().getRich()
										.getPArray(0).getRList()) {
									chartTitle = chartTitle + ctRegularTextRun.getT();
								}
							}
							// The area chart differs from the line chart only in its styler
							// settings: legend below the plot, laid out horizontally.
							XYChart xyChart = getAreaChart(chartWidth, chartHeight, chartTitle);

							for (CTAreaSer object : ctPlotArea.getAreaChartArray(0).getSerList()) {
								seriesName = "";
								if (object.getTx() != null && object.getTx().getStrRef() != null
										&& object.getTx().getStrRef().getStrCache() != null
										&& object.getTx().getStrRef().getStrCache().getPtArray(0) != null) {
									seriesName = object.getTx().getStrRef().getStrCache().getPtArray(0).getV();
								}
								// Values are clamped like the other kinds and, as for line charts,
								// passed as y data only.
								val = Math.min(object.getVal().getNumRef().getNumCache().getPtCount().getVal(),
										object.getVal().getNumRef().getNumCache().sizeOfPtArray());
								List<Number> yData = new ArrayList<Number>();
								for (int index = 0; index < val; index++) {
									yData.add(new Double(object.getVal().getNumRef().getNumCache().getPtArray(index).getV()));
								}
								seriesNum++;
								if (seriesName.isEmpty())
									seriesName = "Series" + seriesNum;
								xyChart.addSeries(seriesName, yData);
							}
							imgcontent = getBitmapBytesFromXchart(xyChart);
						}
						// An image is written only when a block ran and XChart encoding did not
						// fail.
						if (imgcontent != null) {
							out.format("<img alt='Chart in ppt sheet'");
							out.format(" src='data:image/png");
							out.format(";base64,");
							out.format("%s", Base64.getEncoder().encodeToString(imgcontent));
							out.format("'/>");
						}
					}
				}
			}

		}
		// Closing tags are written once, after all slides and charts.
		out.println("</body></html>");
	}

	/**
	 *
	 * @param slide
	 *            Renders the slide as images
	 * @return A byte[] containing images for the rendered slide (or null if it
	 *         failed)
	 * @throws java.io.IOException
	 *             pass up
	 */
	public byte[] generateSlideImage(Slide<?, ?> slide) throws IOException {
		byte[] imgbytes = null;
		// New empty drawing
		float scale = DEFAULT_SCALE_FACTOR;
		// The bitmap size is the scaled page size truncated to whole pixels.
		BufferedImage img = new BufferedImage((int) (width * scale), (int) (height * scale), BufferedImage.TYPE_INT_RGB);
		String titleString = slide.getTitle();
		Graphics2D graphics = img.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		// White background
		graphics.setPaint(Color.white);
		// A fresh TYPE_INT_RGB image starts black, so it is filled white before the slide is drawn
		// over it.
		graphics.fill(new Rectangle2D.Float(0f, 0f, img.getWidth(), img.getHeight()));
		// Scale the image to the desired resolution
		double scalex = img.getWidth() / width;
		double scaley = img.getHeight() / height;
		graphics.scale(scalex, scaley);

		try {
			// The slide draws itself in page coordinates; the scale set above maps them onto the
			// bitmap.
			slide.draw(graphics);
			// Save as a png
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			out.flush();
			imgbytes = out.toByteArray();
			out.close();
		} catch (Exception | NoClassDefFoundError ex) {
			System.err.println("Exception rendering slide " + slide.getSlideNumber() + ": " + titleString);
		} finally {
			// The graphics context is released whether or not drawing succeeded.
			graphics.dispose();
		}

		return imgbytes;
	}

	/**
	 * Any Throwable from XChart is logged and turned into null, which the caller treats as no
	 * chart image.
	 */
	private static byte[] getBitmapBytesFromXchart(Chart chart) {
		byte[] data=null;
		try {
			data = BitmapEncoder.getBitmapBytes(chart, BitmapEncoder.BitmapFormat.PNG);
		} catch (Throwable thr) {
			System.err.println("Conversion Failed Chart to Img"+thr);
		}
		return data;
	}

	private static PieChart getPieChart(int chartWidth, int chartHeight, String chartTitle) {
		return new PieChartBuilder().width(chartWidth).height(chartHeight).title(chartTitle).build();
	}

	private static XYChart getLineChart(int chartWidth, int chartHeight, String chartTitle) {
		// Axis titles are empty strings, so no axis labels are shown.
		return new XYChartBuilder().width(chartWidth).height(chartHeight).title(chartTitle).xAxisTitle("").yAxisTitle("")
				.build();
	}

	private static XYChart getAreaChart(int chartWidth, int chartHeight, String chartTitle) {
		XYChart xyChart = getLineChart(chartWidth, chartHeight, chartTitle);
		// Reuses the line chart setup and only changes styling, so area charts share its size and
		// title handling.
		xyChart.getStyler().setLegendPosition(Styler.LegendPosition.OutsideS);
		xyChart.getStyler().setLegendLayout(Styler.LegendLayout.Horizontal);
		xyChart.getStyler().setAxisTitlesVisible(true);
		xyChart.getStyler().setDefaultSeriesRenderStyle(XYSeries.XYSeriesRenderStyle.Area);
		return xyChart;
	}

	private static CategoryChart getBarChart(int chartWidth, int chartHeight, String chartTitle) {
		// Category chart with empty axis titles, used for every bar chart group.
		return new CategoryChartBuilder().width(chartWidth).height(chartHeight).title(chartTitle).xAxisTitle("")
				.yAxisTitle("").build();
	}

	/**
	 * Because ppt is declared as SlideShow, the SlideShow overload of generateSlidesContent is
	 * chosen; it opens the output file itself and renders slides only, without chart redraws.
	 */
	public void convertPpt() throws IOException {

		// Open the file
		SlideShow<?, ?> ppt = SlideShowFactory.create(pptFile);

		// When ppt is null the method returns without creating the output file.
		if (ppt != null) {
			width = ppt.getPageSize().getWidth();
			height = ppt.getPageSize().getHeight();

			// Convert each slide
			generateSlidesContent(ppt);

		}
	}

	/**
	 * Declares a local writer that hides the field, so this overload never touches the writer used
	 * by convert and convertpptx.
	 */
	private void generateSlidesContent(SlideShow<?, ?> ppt) throws IOException {
		// Iterate over the slides
		List<?> slideList;
		PrintWriter out = null;

		try {
			// The output file is opened here rather than by the caller, and it is truncated even
			// if later rendering fails.
			out = new PrintWriter(Files.newOutputStream(htmlFile));

			// Write the output file as html

			out.println("<!DOCTYPE html>");
			out.println("<html><body>");
			slideList = ppt.getSlides();
			int slideSize = slideList.size();
			for (int i = 0; i < slideSize; i++) {
				Slide<?, ?> slide = (Slide<?, ?>) slideList.get(i);

				out.format("<img alt='Slide here'");
				out.format(" src='data:image/png");
				out.format(";base64,");
				byte imgbytes[] = generateSlideImage(slide);
				if (imgbytes != null) {
					out.format("%s", Base64.getEncoder().encodeToString(imgbytes));
				}
				out.format("'/>");

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.err.println("Exception in rendering slide");
			throw new IOException("Exception in rendering slide", ex);
		} finally {
			// The slide show is closed here, so the caller must not use ppt afterwards.
			ppt.close();
			if (out != null) {
				// The closing tags are written in the finally, so even a page cut short by an
				// error ends with well-formed closing tags.
				out.println("</body></html>");
				out.close();
			}
		}
	}

	
}
