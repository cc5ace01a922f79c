/*
 * Opens a separate chart window for the first selected curve by following curve, then controller,
 * then style, then chart. A missing link at any step marks the command as having no effect. The
 * command is not undoable, and undo and redo do nothing.
 */
package Cvt.Cmd;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;

import Util.Swing.Chart.JFreeChartFrame;

import org.jfree.chart.JFreeChart;
import org.jfree.ui.RefineryUtilities;

public class CmdNewGraphWindow extends AbstractContextualCommand
	
{
	ToolCourbe _courbe;
	
	public CmdNewGraphWindow(Document doc) 
	{
		super(doc);
	}

	@Override
	public void firstdo() 
	{
		ToolGraph selection = getFirst();
		if (selection instanceof ToolCourbe)
			_courbe = (ToolCourbe) selection;
		
		// Also null when the first selected graphic is not a curve.
		if (_courbe == null)
		{
			withoutEffect = true;
			return;
		}
		
		CourbeControleur ctrl = _courbe.getLogical();
		if (ctrl == null)
		{
			withoutEffect = true;
			return;
		}
		
		CourbesStyle style = ctrl.getStyle();
		if (style == null)
		{
			withoutEffect = true;
			return;
		}
		
		JFreeChart chart = style.getChart();
		if (chart == null)
		{
			withoutEffect = true;
			return;
		}
		
		JFreeChartFrame frame = new JFreeChartFrame(chart);
		// Packing first gives the frame its final size, which centering then uses.
		frame.pack();
		RefineryUtilities.centerFrameOnScreen(frame);
		frame.setVisible(true);
	}
	
	@Override
	public void redo()
	{
	}
	
	@Override
	public void undo()
	{
	}

	@Override
	public boolean isUndoable() 
	{
		return false;
	}
}
