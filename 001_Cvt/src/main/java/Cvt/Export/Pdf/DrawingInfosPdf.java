/*
 * Holds the page format, scale ratio and text configuration used to draw a sheet into a PDF, on
 * top of the base drawing infos. Copies share the page format but get their own copy of the text
 * configuration.
 */
package Cvt.Export.Pdf;

import Cvt.Graphic.DrawingInfos;

import Util.Graphics.TextPaintConfiguration;

import java.awt.print.PageFormat;

public class DrawingInfosPdf extends DrawingInfos {
	private PageFormat pf;
	private double scaleRatio;
	private TextPaintConfiguration fontConf;
	
	public DrawingInfosPdf() {
		
	}

	public DrawingInfosPdf(DrawingInfosPdf src) {
		super(src);

		this.pf = src.pf;
		this.scaleRatio = src.scaleRatio;
		// The source must have a text configuration, since it is cloned here.
		this.fontConf = src.fontConf.clone();
	}
	
	public DrawingInfosPdf clone() {
		return new DrawingInfosPdf(this);
	}

	public PageFormat getPageFormat() {
		return pf;
	}
	public void setPageFormat(PageFormat pf) {
		this.pf = pf;
	}
	public double getScaleRatio() {
		return scaleRatio;
	}
	public void setScaleRatio(double scaleRatio) {
		this.scaleRatio = scaleRatio;
	}
	public TextPaintConfiguration getFontConf() {
		return fontConf;
	}
	public void setFontConf(TextPaintConfiguration fontConf) {
		this.fontConf = fontConf;
	}
}
