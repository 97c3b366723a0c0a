/*
 * Holds, as plain getter and setter pairs, what is needed to place and draw one spreadsheet chart:
 * its dimension, the first and second anchor row and column, four pixel coordinates, and the XDDF
 * data and XSSF chart that its title and values are read from. No setter checks its value, so
 * nothing keeps row1 at or below row2 or col1 at or below col2. Each field stays null or zero
 * until it is set.
 */
package com.hcl.notes.poi.doc.converter;

import java.awt.Dimension;

import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xssf.usermodel.XSSFChart;

public class XSSChartDataInfo {

	// chart dimensions
	Dimension orignalDim;
	// Anchor coordinates
	private int row1;
	private int row2;
	private int col1;
	private int col2;
	// Cell coordinates in pixels
	private int xCoordinate1;
	private int xCoordinate2;
	private int yCoordinate1;
	private int yCoordinate2;
	// To fetch title & data from chart
	private XDDFChartData xddfChartData;
	private XSSFChart xssfChart;

	/**
	 * orignalDim has package access, so code in this package can read or replace it without going
	 * through this pair; the getter hands back the stored Dimension object itself.
	 */
	public Dimension getOrignalDim() {
		return orignalDim;
	}

	public void setOrignalDim(Dimension orignalDim) {
		this.orignalDim = orignalDim;
	}

	public int getRow1() {
		return row1;
	}

	public void setRow1(int row1) {
		this.row1 = row1;
	}

	public int getRow2() {
		return row2;
	}

	public void setRow2(int row2) {
		this.row2 = row2;
	}

	public int getCol1() {
		return col1;
	}

	public void setCol1(int col1) {
		this.col1 = col1;
	}

	public int getCol2() {
		return col2;
	}

	public void setCol2(int col2) {
		this.col2 = col2;
	}

	public int getXCoordinate1() {
		return xCoordinate1;
	}

	public void setXCoordinate1(int xCoordinate1) {
		this.xCoordinate1 = xCoordinate1;
	}

	public int getXCoordinate2() {
		return xCoordinate2;
	}

	public void setXCoordinate2(int xCoordinate2) {
		this.xCoordinate2 = xCoordinate2;
	}

	public int getYCoordinate1() {
		return yCoordinate1;
	}

	public void setYCoordinate1(int yCoordinate1) {
		this.yCoordinate1 = yCoordinate1;
	}

	public int getYCoordinate2() {
		return yCoordinate2;
	}

	public void setYCoordinate2(int yCoordinate2) {
		this.yCoordinate2 = yCoordinate2;
	}

	public XDDFChartData getXddfChartData() {
		return xddfChartData;
	}

	public void setXddfChartData(XDDFChartData xddfChartData) {
		this.xddfChartData = xddfChartData;
	}

	/**
	 * The two chart fields are set separately, and nothing checks that the XDDF data belongs to
	 * this XSSF chart.
	 */
	public XSSFChart getXssfChart() {
		return xssfChart;
	}

	public void setXssfChart(XSSFChart xssfChart) {
		this.xssfChart = xssfChart;
	}
}
