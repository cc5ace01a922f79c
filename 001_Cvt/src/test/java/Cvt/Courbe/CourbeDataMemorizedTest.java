package Cvt.Courbe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Util.IO.IndentWriter;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** Curves memorized from a chart, as the curve window keeps them. */
class CourbeDataMemorizedTest
{
	private static CourbeDataMemorized memorized(XYDataset dataset)
	{
		CourbeDataMemorized curve = new CourbeDataMemorized();
		curve.load(new JFreeChart(new XYPlot(dataset, null, null, null)));
		return curve;
	}

	/** The confidence interval is offered for a curve kept with its minimum and maximum, not for a plain one. */
	@Test
	void deviationOnlyForACurveWithASpread()
	{
		XYIntervalSeries interval = new XYIntervalSeries("PFD");
		interval.add(1, 1, 1, 2e-3, 1e-3, 3e-3);
		interval.add(2, 2, 2, 4e-3, 3e-3, 5e-3);
		XYIntervalSeriesCollection intervals = new XYIntervalSeriesCollection();
		intervals.addSeries(interval);
		assertTrue(memorized(intervals).isWithStdDev());

		XYSeries plain = new XYSeries("PFD");
		plain.add(1, 2e-3);
		plain.add(2, 4e-3);
		assertFalse(memorized(new XYSeriesCollection(plain)).isWithStdDev());
	}

	/** The range of a curve kept with several points runs from its first point's x to its last one's. */
	@Test
	void rangeRunsFromTheFirstPointToTheLast()
	{
		XYSeries plain = new XYSeries("PFD");
		plain.add(1, 2e-3);
		plain.add(2, 4e-3);
		CourbeDataMemorized curve = memorized(new XYSeriesCollection(plain));
		assertEquals(1.0, curve.getFisrtRange(null));
		assertEquals(2.0, curve.getLastRange(null));
	}

	/** A curve kept from a series named with an ampersand is saved as XML that reads, with its description. */
	@Test
	void descriptionIsSavedAsXmlThatReads() throws Exception
	{
		XYSeries plain = new XYSeries("Pumps A&B");
		plain.add(1, 2e-3);
		StringWriter xml = new StringWriter();
		memorized(new XYSeriesCollection(plain)).writeExternalXML(new IndentWriter(xml), true, null);
		Element desc = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml.toString()))).getElementsByTagName("courbe-data-param").item(1);
		assertEquals("Pumps A&B", desc.getAttribute("value"));
	}
}
