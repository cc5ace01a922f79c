/*
 * Graphical tool for a torch bloc drawn with a Flare icon. Icons are cached per configuration in a
 * static map shared by all torch tools. Its properties are edited through an undoable command. Its
 * tooltip adds an HTML table to the base simulation info: the flows column appears only for
 * non-utility torches, and the K column only when the simulator holds K values.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;

import Petro.Cmd.OCmdEditBlocTorch;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;
import Petro.Doc.OToolBloc;
import Petro.Res.Blocs.Misc.Flare;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Xml.HtmlTableUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tool to represent a torch bloc
 */
public class OToolBlocTorch extends OToolBloc
{
	/* constructors */
	public OToolBlocTorch()
	{
		super();
	}

	@Override
	public Object clone()
	{
		OToolBlocTorch clone = new OToolBlocTorch();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getXMLType()
	{
		return "bloc-torch";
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
		ToolIcon icon = _iconMap.get(cfg);
		if (icon == null)
		{
			// Created once per configuration and then served from the shared cache.
			icon = new Flare();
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
	public boolean isInOrOut()
	{
		return false;
	}

	@Override
	public void setProperties()
	{
		Document doc = getParentDoc();
		OCmdEditBlocTorch cmd = new OCmdEditBlocTorch(doc, this);
		// The command runs before it is put on the undo stack, so undo reverses an edit that has
		// been applied.
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public void getInfoSimulation(StringBuilder sb, boolean forToolTip, OSimulator sim,
			OLogBloc logBloc)
	{
		// The base information is written first, and the table is appended after it.
		super.getInfoSimulation(sb, forToolTip, sim, logBloc);
		if (forToolTip)
		{
			DigitsFormater format = (DigitsFormater)getOption("Digits", "Format");
			// The cast requires the logical bloc to be an `OLogBlocTorch`; any other type throws a
			// ClassCastException.
			OLogBlocTorch log = (OLogBlocTorch) logBloc;
			CvtDefaultTableModel model = new CvtDefaultTableModel();
			
			// Flows are listed only for non-utility torches, so a utility torch's table can hold
			// just the K column.
			if(!log.isUtility())
			{
				/* display flows */
				model.addColumn("", log.getFlows(OComponentWithFlow.ComponentFlowType.ALL));
			}

			/* display K */
			SimDataOComponentWithFlow data = sim.getSimData(log, SimDataOComponentWithFlow.class);
			if (data.hasK())
			{
				List<CvtNumber> tab = data.getK();
				List<String> tabFormated = new ArrayList<>();
				// Each K value is read as a float and passed through the "Digits"/"Format"
				// formatter, which keeps the order of the simulator's list.
				for (int i = 0; i < tab.size(); i++)
				{
					tabFormated.add(format.format(tab.get(i).Float()));
				}
				model.addColumn(ResPetro.getString("DLG_SIMUL_K"), tabFormated);
			}

			// The table is built and appended between newlines even when no column was added.
			String htmlCode = HtmlTableUtilities.toHtmlTable(model, false);
			sb.append("\n");
			sb.append(htmlCode);
			sb.append("\n");
		}
	}
}
