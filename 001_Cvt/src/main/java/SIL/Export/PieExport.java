/*
 * Pie dataset that also supplies each section's label and color.
 */
package SIL.Export;

import java.awt.Color;

import org.jfree.data.general.PieDataset;

public interface PieExport extends PieDataset{
	public String getLabel(Comparable o);
	public Color getColor(int i);
}
