/*
 * Graphical tool for a tank bloc. It opens an undoable edit command, writes the simulation state,
 * start condition, stock and filling or emptying rate into tooltips, and paints the tank tinted by
 * component state with a fill percentage over it. Every tank tool shares one static cache holding
 * a configured Tank icon per icon configuration, and both `getBlocsIcon` and the simulation
 * drawing read from it.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Petro.Cmd.OCmdEditBlocTank;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OLogBloc;
import Petro.Doc.OToolBloc;
import Petro.Res.Blocs.Vessels.Tank;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.Data.SimDataOComponentWithConditionsToRun;
import Petro.Simul.Data.SimDataOLogBlocTank;
import Petro.Simul.OSimulator;

import Util.DigitsFormater;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Tool to represent a tank bloc
 */
public class OToolBlocTank extends OToolBloc
{
	/* constructors */
	public OToolBlocTank()
	{
		super();
	}

	@Override
	public Object clone()
	{
		// The clone is built empty and then takes its state through the inherited `copy`, so it
		// matches the source without sharing this instance.
		OToolBlocTank clone = new OToolBlocTank();
		clone.copy(this);
		return clone;
	}

	@Override
	public void setProperties()
	{
		Document doc = getParentDoc();
		OCmdEditBlocTank cmd = new OCmdEditBlocTank(doc, this);
		// The edit is applied with `firstdo` before it is registered, so the undo stack only ever
		// holds an edit that has already run.
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public String getXMLType()
	{
		// Tag that identifies tank tools when the document is written to or read from XML.
		return "bloc-tank";
	}

	/*
   * statics
   */

	/**
	 * IconConfiguration/ToolIcon mapping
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
		// Creates at most one icon per configuration and reuses it afterwards; the map is static,
		// so all tank tools share the same icon objects.
		ToolIcon icon = _iconMap.get(cfg);
		if (icon == null)
		{
			icon = new Tank();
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
	public void getInfoSimulation(StringBuilder sb, boolean forToolTip, OSimulator sim,
			OLogBloc log)
	{
		// Nothing is appended when the info is not meant for a tooltip.
		if (forToolTip)
		{
			// The "Digits"/"Format" option formats both the stock and the delta figures below.
			DigitsFormater format = (DigitsFormater)getOption("Digits", "Format");
			/* display state of simulation */
			SimDataOComponentWithAttributs data = sim.getSimData(log,
					SimDataOComponentWithAttributs.class);
			// Each section is written only when the simulator has a value for it, so a bloc
			// without simulation data adds no lines.
			if (data.hasState())
			{
				sb.append(ResPetro.getString("DLG_SIMUL_STATE"));
				sb.append(" : ");
				sb.append(data.getComponentState().getDesc());
				sb.append("\n");
			}

			/* display condToRun of simulation */
			SimDataOComponentWithConditionsToRun dataCondToRun = sim.getSimData(log, SimDataOComponentWithConditionsToRun.class);
			if (dataCondToRun.hasConditionToStart())
			{
				sb.append(ResPetro.getString("DLG_SIMUL_CONDTOSTART"));
				sb.append(" : ");
				sb.append(dataCondToRun.getConditionToStart() ? "true" : "false");
				sb.append("\n");
			}

			/* display stock of simulation */
			SimDataOLogBlocTank dataTank = sim.getSimData(log, SimDataOLogBlocTank.class);
			if (dataTank.hasStock())
			{
				sb.append(ResPetro.getString("DLG_SIMUL_TANK_STOCK"));
				sb.append(" : ");
				sb.append(format.format(dataTank.getStock()));
				sb.append("\n");
			}

			if (dataTank.hasDelta())
			{
				/* display quantity */
				double delta = dataTank.getDelta();
				// The sign of the delta picks the label and its magnitude is printed. For example,
				// -3.5 gives the emptying label with 3.5, and a delta of exactly 0 is also
				// labelled as emptying.
				if (delta > 0)
				{
					sb.append(ResPetro.getString("DLG_SIMUL_TANK_FILLING"));
				}
				else
				{
					sb.append(ResPetro.getString("DLG_SIMUL_TANK_EMPTYING"));
				}
				sb.append(" : ");
				sb.append(format.format(Math.abs(dataTank.getDelta())));
				sb.append("\n");
			}
		}
	}

	@Override
	protected void drawForSimul(Graphics2D g, Logical log, OSimulator sim, DrawingInfos drawingInfo)
	{
		// Stays null when the simulator has no state for this bloc, and that null is what gets set
		// as the background.
		Color bgColor = null;
		OComponentWithAttributs.ComponentState state = null;

		/* background color under state */
		SimDataOComponentWithAttributs data = sim.getSimData(log, SimDataOComponentWithAttributs.class);
		if (data.hasState())
		{
			state = data.getComponentState();
			bgColor = state.getColor();
		}

		/* changes ShapePaintConfiguration with background color if need */
		ShapePaintConfiguration shapeCfg = getShapePaintCfg(0).clone();
		shapeCfg.setBgColor(bgColor);

		/* normal tank draw */
		ToolIcon icon = getBlocsIcon(ToolIcon.IconConfiguration.TOOLGRAPH);
		icon.paintIcon(getView(), g, (int) _x, (int) _y, shapeCfg);

		/* Draw fill status */
		SimDataOLogBlocTank dataTk = sim.getSimData(log, SimDataOLogBlocTank.class);
		// The percentage needs both values. For example, a stock of 250 with a maximum of 1000
		// gives 0.25, which the default-locale percent format shows as about "25%". The text is
		// drawn a third of the bloc height high inside the icon bounds.
		if (dataTk.hasStockMax() && dataTk.hasStock())
		{
			double stockMax = dataTk.getStockMax();
			double stock = dataTk.getStock();
			NumberFormat nf = NumberFormat.getPercentInstance();
			CvtIcon.drawInsideTxt(g, new Rectangle2D.Double(_x, _y, icon.getIconWidth(), icon.getIconHeight()),
					nf.format(stock / stockMax), (int) getHeight() / 3, Color.BLACK, 0);
		}

		/* draw infos */
		drawInfo(g, drawingInfo);
	}
}
