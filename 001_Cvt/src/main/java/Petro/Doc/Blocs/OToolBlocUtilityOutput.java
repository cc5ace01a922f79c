/*
 * Graphical tool for a utility output bloc. It uses an output icon labelled "U", cached once per
 * configuration in a static map shared by every instance, and edits its properties through an
 * undoable command. During simulation it draws its own ellipse instead of the icon, coloured from
 * the K values of the component that feeds it. Its tooltip lists the K values stored for the bloc
 * itself.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.StrokeUtils;

import Petro.Cmd.OCmdEditBlocUtilityOutput;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;
import Petro.Doc.OToolBloc;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Xml.HtmlTableUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Tool to represent a tool to represented a topology output (blocuo)
 */
public class OToolBlocUtilityOutput extends OToolBloc
{
	public OToolBlocUtilityOutput()
	{
		super();
	}

	@Override
	public Object clone()
	{
		OToolBlocUtilityOutput clone = new OToolBlocUtilityOutput();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getXMLType()
	{
		return "blocuo";
	}

	@Override
	public void setProperties()
	{
		Document doc = getParentDoc();
		OCmdEditBlocUtilityOutput cmd = new OCmdEditBlocUtilityOutput(doc, this);
		cmd.firstdo();
		// Registered for undo only after `firstdo` has applied the edit.
		doc.addCommandUndo(cmd);
	}

	/*
	 * static
	 */

	/**
	 * IconCfg/ToolIcon mapping
	 */
	private static Map<ToolIcon.IconConfiguration, ToolIcon> _iconMap = new HashMap<>();

	/**
	 * Returns ToolIcon
	 * 
	 * @param cfg Icon configuration
	 * @return ToolIcon
	 */
	public static ToolIcon getIcon(ToolIcon.IconConfiguration cfg)
	{
		ToolIcon icon = _iconMap.get(cfg);
		if (icon == null)
		{
			// Created lazily per configuration and shared by all utility output tools.
			icon = new OutputIcon("U");
			icon.configure(cfg);
			_iconMap.put(cfg, icon);
		}
		return icon;
	}

	@Override
	protected ToolIcon getBlocsIcon(ToolIcon.IconConfiguration cfg)
	{
		return getIcon(cfg);
	}

	@Override
	public Icon getDisplayedIcon()
	{
		// The TREENODE icon is preferred, and the inherited icon is used only when the lookup
		// yields null.
		Icon icon = getIcon(ToolIcon.IconConfiguration.TREENODE);
		return icon == null ? super.getDisplayedIcon() : icon;
	}

	@Override
	protected void drawForSimul(Graphics2D g, Logical logBloc, OSimulator sim, DrawingInfos drawingInfo)
	{
		OLogBlocUtilityOutput log = (OLogBlocUtilityOutput) logBloc;

		/* background color under flow */
		OComponentWithFlow src = (OComponentWithFlow) log.getPrevious();
		SimDataOComponentWithFlow data = sim.getSimData((Logical) src, SimDataOComponentWithFlow.class);
		// Colour 12 is the default, and it is kept when the simulator has no K data.
		Color bgColor = getColor(12);
		if (data.hasK())
		{
			List<CvtNumber> tab = data.getK();
			double sum = 0;
			for (int i = 0; i < tab.size(); i++)
			{
				sum += tab.get(i).Float();
			}
			// Only a positive sum keeps the normal colour. For example, K = [0.5, 0] sums to 0.5
			// and stays normal, while [0, 0] or a negative total switches to `KO_COLOR`.
			if (sum > 0)
			{
				bgColor = getColor(12);
			}
			else
			{
				bgColor = KO_COLOR;
			}
		}

		// The ellipse fills the bloc rectangle at its position, is filled with the chosen colour
		// and is then outlined in black with a 1-unit stroke.
		Ellipse2D.Double ellipse = new Ellipse2D.Double(_x, _y, _rectWidth, _rectHeight);
		g.setColor(bgColor);
		g.fill(ellipse);

		g.setColor(Color.BLACK);
		g.setStroke(StrokeUtils.BASIC_STROKE_1);
		g.draw(ellipse);
		// The inside text is drawn after the outline so that it sits on top of the fill.
		drawInsideText(g, log, drawingInfo);

		drawInfo(g, drawingInfo);
	}

	@Override
	public void getInfoSimulation(StringBuilder sb, boolean forToolTip, OSimulator sim,
			OLogBloc logBloc)
	{
		super.getInfoSimulation(sb, forToolTip, sim, logBloc);
		if (forToolTip)
		{
			DigitsFormater format = (DigitsFormater)getOption("Digits", "Format");
			OLogBlocUtilityOutput log = (OLogBlocUtilityOutput) logBloc;
			CvtDefaultTableModel model = new CvtDefaultTableModel();
			
			/* retrieves K data */
			SimDataOComponentWithFlow data = sim.getSimData(log, SimDataOComponentWithFlow.class);
			if (data.hasK())
			{
				List<CvtNumber> tab = data.getK();
				List<String> tabFormated = new ArrayList<>();
				for (int i = 0; i < tab.size(); i++)
				{
					tabFormated.add(format.format(tab.get(i).Float()));
				}
				model.addColumn(ResPetro.getString("DLG_SIMUL_K"), tabFormated);
			}

			// The table is appended between newlines whether or not a K column was added.
			String htmlCode = HtmlTableUtilities.toHtmlTable(model, false);
			sb.append("\n");
			sb.append(htmlCode);
			sb.append("\n");
		}
	}
}
