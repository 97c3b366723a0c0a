/*
 * Renders a spreadsheet chart as PNG bytes. The runtime type of the XDDF data picks one of five
 * branches: bar, pie, line, scatter or area. Each branch reads the title, series names and cached
 * point values from the chart's XML plot area, fills an XChart chart of the matching kind and
 * passes it to getBitMapBytesFromXchart. Only the first chart group of the matching kind in the
 * plot area is read. getCategoryCache supplies category labels to the bar and pie branches. The
 * result is null for any other data type, when PNG encoding fails, or for a pie chart with no
 * points.
 */
package com.hcl.notes.poi.doc.converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xddf.usermodel.chart.XDDFAreaChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFLineChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFPieChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFScatterChartData;
import org.apache.poi.xssf.usermodel.XSSFChart;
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
import org.openxmlformats.schemas.drawingml.x2006.chart.CTAxDataSource;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTBarSer;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTChart;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTLineSer;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTNumData;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTNumVal;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTPlotArea;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTScatterSer;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTStrData;
import org.openxmlformats.schemas.drawingml.x2006.main.CTRegularTextRun;

/**
 * This class converts an Excel chart to PNG image bytes.
 * It extracts data by xddf classes and pass to xchart to convert the xlchart to image with proper parameters holding chart height and chart width.
 
 * @implNote Bar, pie, line, scatter and area charts are supported.
 */

public class XSSFChartToImgConverter {

	/**
	 * width and height become the pixel size of the image. The title is read from XSSF's XML chart
	 * rather than from xddfChartData, which only selects the branch. A cell value that does not
	 * parse as a number makes Double.valueOf throw NumberFormatException out of this method.
	 */
	public static byte[] convertXSSFChartToImg(XSSFChart xssfChart, XDDFChartData xddfChartData, int width,
			int height)  {

		byte[] imageBytes = null;
		String title = "";
		String seriesTitle = "";
		int seriesIndex = 0;

		CTChart ctchart = xssfChart.getCTChart();

		CTPlotArea plotArea = ctchart.getPlotArea();

		if (xddfChartData instanceof XDDFBarChartData) {

			seriesIndex = 0;

			//chart title
			if (ctchart.getTitle() != null && ctchart.getTitle().getTx() != null && ctchart.getTitle().getTx().isSetRich()) {
				// Only the first paragraph of a rich-text title is used; its runs are joined with
				// no separator. A title linked to a cell has no rich text and is left out.
				List<CTRegularTextRun> textRuns = ctchart.getTitle().getTx().getRich().getPArray(0).getRList();

				for (CTRegularTextRun textRun : textRuns) {
					title = title + textRun.getT();
				}
			}

			// The axis titles are set empty, so only the chart title and the series names appear
			// as text.
			CategoryChart categoryChart = getBarChart(width, height, title);

			// Fetching all the series
			List<CTBarSer> barSer = plotArea.getBarChartArray(0).getSerList();

			for (CTBarSer ser : barSer) {

				seriesTitle = "";
				// A series name is taken only from the first point of its string-reference cache.
				// A name held as a literal value, or a series with no string reference, keeps the
				// empty name and falls back to a numbered one below.
				if (ser.getTx() != null && ser.getTx().getStrRef() != null
						&& ser.getTx().getStrRef().getStrCache() != null
						&& ser.getTx().getStrRef().getStrCache().getPtArray(0) != null) {
					seriesTitle = ser.getTx().getStrRef().getStrCache().getPtArray(0).getV();
				}

				// Fetching data points
				CTStrData categories = getCategoryCache(ser.getCat());
				// Only points that the declared count, the category cache and the value cache all
				// hold are drawn. For example, a ptCount of 5 with 4 category points and 6 value
				// points gives 4.
				long countXY = Math.min(categories.getPtCount().getVal(),
						Math.min(categories.sizeOfPtArray(),
								ser.getVal().getNumRef().getNumCache().sizeOfPtArray()));
				// A series with no points is skipped and does not advance seriesIndex, so fallback
				// numbers count only drawn series. For example, if series one is drawn, series two
				// is empty and series three has no name, series three becomes "Series2".
				if (countXY > 0) {
					String[] xAxis = new String[(int) countXY];
					Number[] yAxis = new Number[(int) countXY];
					for (int xy = 0; xy < countXY; xy++) {
						// Values and categories are paired by their position in the cache arrays,
						// not by each point's idx attribute.
						Double axis = Double.valueOf(ser.getVal().getNumRef().getNumCache().getPtArray(xy).getV());
						xAxis[xy] = categories.getPtArray(xy).getV();
						yAxis[xy] = axis;
					}

					++seriesIndex;

					// Fall back to a numbered series name when no title is set
					if (seriesTitle.isEmpty()) {
						seriesTitle = "Series" + seriesIndex;
					}

					categoryChart.addSeries(seriesTitle, Arrays.asList(xAxis), Arrays.asList(yAxis));
				}

			}
			// The bar chart is rendered even when no series was added.
			imageBytes = getBitMapBytesFromXchart(categoryChart);
		}
		
		// Each category of the first series becomes a slice named by its label and sized by the
		// matching value; any other series of the pie group is ignored.
		if (xddfChartData instanceof XDDFPieChartData) {
			//chart title
			if (ctchart.getTitle() != null && ctchart.getTitle().getTx() != null && ctchart.getTitle().getTx().isSetRich()) {
				List<CTRegularTextRun> textRuns = ctchart.getTitle().getTx().getRich().getPArray(0).getRList();

				for (CTRegularTextRun textRun : textRuns) {
					title = title + textRun.getT();
				}
			}
			
			PieChart pieChart = getPieChart(width, height, title);

			CTStrData categories = getCategoryCache(plotArea.getPieChartArray(0).getSerArray(0).getCat());
			long countXY = Math.min(categories.getPtCount().getVal(), Math.min(categories.sizeOfPtArray(),
					plotArea.getPieChartArray(0).getSerArray(0).getVal().getNumRef().getNumCache().sizeOfPtArray()));
			// With zero points imageBytes stays null. The bar, line, scatter and area branches
			// still render an empty chart in that case.
			if (countXY > 0) {
				for (int xy = 0; xy < countXY; xy++) {
					pieChart.addSeries(categories.getPtArray(xy).getV(), new Double(plotArea.getPieChartArray(0)
							.getSerArray(0).getVal().getNumRef().getNumCache().getPtArray(xy).getV()));
				}
				imageBytes = getBitMapBytesFromXchart(pieChart);
			}
		}
		
		if (xddfChartData instanceof XDDFLineChartData) {
			
			seriesIndex = 0;
			
			//chart title
			if (ctchart.getTitle() != null && ctchart.getTitle().getTx() != null && ctchart.getTitle().getTx().isSetRich()) {
				List<CTRegularTextRun> textRuns = ctchart.getTitle().getTx().getRich().getPArray(0).getRList();

				for (CTRegularTextRun textRun : textRuns) {
					title = title + textRun.getT();
				}
			}
			
			XYChart xyChart = getLineChart(width, height, title);

			// Fetching all the series
			List<CTLineSer> lineSer = plotArea.getLineChartArray(0).getSerList();

			for (CTLineSer ser : lineSer) {

				seriesTitle = "";
		        if (ser.getTx() != null && ser.getTx().getStrRef() != null
		               && ser.getTx().getStrRef().getStrCache() != null
		               && ser.getTx().getStrRef().getStrCache().getPtArray(0) != null) {
		        	seriesTitle = ser.getTx().getStrRef().getStrCache().getPtArray(0).getV();
		        }

				// Fetching data points
				long countXY = Math.min(ser.getVal().getNumRef().getNumCache().getPtCount().getVal(),
						ser.getVal().getNumRef().getNumCache().sizeOfPtArray());
				// Line series read no categories at all, and the series is given only y values, so
				// category labels are not drawn on the x axis.
				if (countXY > 0) {

					List<Double> xyaxis= new ArrayList<Double>();
					for (int xy = 0; xy < countXY; xy++) {
						Double axis = Double.valueOf(ser.getVal().getNumRef().getNumCache().getPtArray(xy).getV());
						xyaxis.add(axis);
					}

					++seriesIndex;

					// Fall back to a numbered series name when no title is set
					if (seriesTitle.isEmpty()) {
						seriesTitle = "Series" + seriesIndex;
					}

					xyChart.addSeries(seriesTitle, xyaxis);
				}

			}
			imageBytes = getBitMapBytesFromXchart(xyChart);
		}
		
		if (xddfChartData instanceof XDDFScatterChartData) {
			
			//chart title
			if (ctchart.getTitle() != null && ctchart.getTitle().getTx() != null && ctchart.getTitle().getTx().isSetRich()) {
				List<CTRegularTextRun> textRuns = ctchart.getTitle().getTx().getRich().getPArray(0).getRList();

				for (CTRegularTextRun textRun : textRuns) {
					title = title + textRun.getT();
				}
			}
			
			// Scatter charts reuse the line chart builder and switch only the default render
			// style, so each point is drawn as a marker without connecting lines.
			@SuppressWarnings("rawtypes")
			XYChart scatterChart = getLineChart(width, height, title);
			scatterChart.getStyler().setDefaultSeriesRenderStyle(XYSeries.XYSeriesRenderStyle.Scatter);
			scatterChart.getStyler().setAxisTicksLineVisible(true); 

			// Fetching all the series
			List<CTScatterSer> scatterSers = plotArea.getScatterChartArray(0).getSerList();

			for (CTScatterSer ser : scatterSers) {

				String seriesTitleName = "";
		        if (ser.getTx() != null && ser.getTx().getStrRef() != null
		               && ser.getTx().getStrRef().getStrCache() != null
		               && ser.getTx().getStrRef().getStrCache().getPtArray(0) != null) {
		        	seriesTitleName = ser.getTx().getStrRef().getStrCache().getPtArray(0).getV();
		        }
				
				// X and Y counts are computed separately; only the points that both hold are drawn.
				long xCountXY = Math.min(ser.getXVal().getNumRef().getNumCache().getPtCount().getVal(),
						ser.getXVal().getNumRef().getNumCache().sizeOfPtArray());
				long yCountXY = Math.min(ser.getYVal().getNumRef().getNumCache().getPtCount().getVal(),
						ser.getYVal().getNumRef().getNumCache().sizeOfPtArray());
				// Both counts become the smaller one. For example, 3 x points and 5 y points give
				// 3 pairs, so each x stays matched with the y at the same position.
				xCountXY = yCountXY = Math.min(xCountXY, yCountXY);

				// Fetching data points
				List<Double> xAxis = new LinkedList<Double>();
				List<Double> yAxis = new LinkedList<Double>();

				for (int valInd = 0; valInd < xCountXY; ++valInd) {
					Double xaxis = Double.valueOf(ser.getXVal().getNumRef().getNumCache().getPtArray(valInd).getV());
					xAxis.add(xaxis);
				}
				for (int valInd = 0; valInd < yCountXY; ++valInd) {
					Double yaxis = Double.valueOf(ser.getYVal().getNumRef().getNumCache().getPtArray(valInd).getV());
					yAxis.add(yaxis);
				}

				// Both counts are equal here, so both lists are non-empty exactly when this holds.
				if (xCountXY > 0) {
					++seriesIndex;
					// Fall back to a numbered series name when no title is set
					if (seriesTitleName.isEmpty()) {
						seriesTitleName = "Series" + seriesIndex;
					}
					scatterChart.addSeries(seriesTitleName, xAxis, yAxis);
				}

			}
			imageBytes = getBitMapBytesFromXchart(scatterChart);
		}
		
		if (xddfChartData instanceof XDDFAreaChartData) {
			//chart title
			if (ctchart.getTitle() != null && ctchart.getTitle().getTx() != null && ctchart.getTitle().getTx().isSetRich()) {
				List<CTRegularTextRun> textRuns = ctchart.getTitle().getTx().getRich().getPArray(0).getRList();

				for (CTRegularTextRun textRun : textRuns) {
					title = title + textRun.getT();
				}
			}

			// The area style puts the legend below the plot and lays it out horizontally.
			XYChart xyChart = getAreaChart(width, height, title);

			// Fetching all the series
			List<CTAreaSer> areaSer = plotArea.getAreaChartArray(0).getSerList();

			for (CTAreaSer ser : areaSer) {

				seriesTitle = "";
		        if (ser.getTx() != null && ser.getTx().getStrRef() != null
		               && ser.getTx().getStrRef().getStrCache() != null
		               && ser.getTx().getStrRef().getStrCache().getPtArray(0) != null) {
		        	seriesTitle = ser.getTx().getStrRef().getStrCache().getPtArray(0).getV();
		        }

				// Fetching data points
				long countXY = Math.min(ser.getVal().getNumRef().getNumCache().getPtCount().getVal(),
						ser.getVal().getNumRef().getNumCache().sizeOfPtArray());
				if (countXY > 0) {

					List<Double> xyaxis= new ArrayList<Double>();
					for (int xy = 0; xy < countXY; xy++) {
						Double axis = Double.valueOf(ser.getVal().getNumRef().getNumCache().getPtArray(xy).getV());
						xyaxis.add(axis);
					}

					++seriesIndex;

					// Fall back to a numbered series name when no title is set
					if (seriesTitle.isEmpty()) {
						seriesTitle = "Series" + seriesIndex;
					}

					xyChart.addSeries(seriesTitle, xyaxis);
				}

			}
			imageBytes = getBitMapBytesFromXchart(xyChart);
		}

		return imageBytes;
	}

	/**
	 * Any Throwable from encoding is printed to standard error and turned into a null result, so
	 * callers must check for null instead of catching an exception.
	 */
	private static byte[] getBitMapBytesFromXchart(Chart<?, ?> chart) {
		byte[] byteRes = null;
		try {
			byteRes = BitmapEncoder.getBitmapBytes(chart, BitmapEncoder.BitmapFormat.PNG);
		} catch (Throwable e) {
			System.err.println("Conversion Failed Chart to Img" + e);
		}
		return byteRes;
	}

	private static CategoryChart getBarChart(int chartWidth, int chartHeight, String title) {
		return new CategoryChartBuilder().width(chartWidth).height(chartHeight).title(title).xAxisTitle("").yAxisTitle("").build();
	}

	private static PieChart getPieChart(int chartWidth, int chartHeight, String title) {
		return new PieChartBuilder().width(chartWidth).height(chartHeight).title(title).build();
	}

	/**
	 * This builder is shared by the line, scatter and area branches, which differ only in the
	 * styler settings applied afterwards.
	 */
	private static XYChart getLineChart(int chartWidth, int chartHeight, String title) {
		return new XYChartBuilder().width(chartWidth).height(chartHeight).title(title).xAxisTitle("").yAxisTitle("").build();
	}

	private static XYChart getAreaChart(int chartWidth, int chartHeight, String title) {
		XYChart lineChart = getLineChart(chartWidth, chartHeight, title);
		lineChart.getStyler().setLegendPosition(Styler.LegendPosition.OutsideS);
		lineChart.getStyler().setLegendLayout(Styler.LegendLayout.Horizontal);
		lineChart.getStyler().setAxisTitlesVisible(true);
		lineChart.getStyler().setDefaultSeriesRenderStyle(XYSeries.XYSeriesRenderStyle.Area);
		return lineChart;
	}

	/**
	 * The category labels of a series: its string cache, or for numbers and dates its number cache
	 * formatted as the sheet shows it.
	 */
	static CTStrData getCategoryCache(CTAxDataSource categories) {
		// Categories without a number reference are taken directly from the string reference's
		// cache.
		if (categories.getNumRef() == null) {
			return categories.getStrRef().getStrCache();
		}
		CTNumData numbers = categories.getNumRef().getNumCache();
		// Without a format code, "General" formats the numbers as plain values.
		String format = numbers.isSetFormatCode() ? numbers.getFormatCode() : "General";
		DataFormatter formatter = new DataFormatter();
		CTStrData labels = CTStrData.Factory.newInstance();
		// The declared point count is copied so that callers compare the same ptCount as in the
		// number cache.
		labels.setPtCount(numbers.getPtCount());
		for (CTNumVal number : numbers.getPtList()) {
			// Each cached number is formatted the way the sheet shows it; for example, the value
			// "3" with format code "0.0" becomes the label "3.0". Labels are added in list order,
			// not by idx.
			labels.addNewPt().setV(formatter.formatRawCellContents(Double.parseDouble(number.getV()), -1, format));
		}
		return labels;
	}
}
