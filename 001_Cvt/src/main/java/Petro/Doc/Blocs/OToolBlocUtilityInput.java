/*
 * Graphical tool for a utility input bloc, drawn with an input icon labelled "U". One configured
 * icon per configuration is kept in a static map shared by all instances, and the tree node uses
 * the TREENODE variant. Properties are edited through an undoable command. The simulation tooltip
 * appends the base info followed by an HTML table of the formatted K values.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.ToolIcon;

import Petro.Cmd.OCmdEditBlocUtilityInput;
import Petro.Doc.OLogBloc;
import Petro.Doc.OToolBloc;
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

import javax.swing.Icon;

/**
 * Tool to represent a tool to represented a topology input (blocsui)
 */
public class OToolBlocUtilityInput extends OToolBloc
{
	public OToolBlocUtilityInput()
	{
		super();
	}

	@Override
	public Object clone()
	{
		OToolBlocUtilityInput clone = new OToolBlocUtilityInput();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getXMLType()
	{
		// XML tag that identifies utility input tools in saved documents.
		return "blocui";
	}

	@Override
	public void setProperties()
	{
		Document doc = getParentDoc();
		OCmdEditBlocUtilityInput cmd = new OCmdEditBlocUtilityInput(doc, this);
		// The edit is applied first and only then added to the undo history.
		cmd.firstdo();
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
			// Built once per configuration with the "U" label and reused by every utility input
			// tool.
			icon = new InputIcon("U");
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
		// The tree node shows the cached TREENODE icon and falls back to the inherited icon only
		// when that lookup gives null.
		Icon icon = getIcon(ToolIcon.IconConfiguration.TREENODE);
		return icon == null ? super.getDisplayedIcon() : icon;
	}

	@Override
	public void getInfoSimulation(StringBuilder sb, boolean forToolTip, OSimulator sim,
			OLogBloc logBloc)
	{
		super.getInfoSimulation(sb, forToolTip, sim, logBloc);
		if (forToolTip)
		{
			DigitsFormater format = (DigitsFormater)getOption("Digits", "Format");
			// The cast requires an `OLogBlocUtilityInput`. The simulation data is read for this
			// bloc's own logical.
			OLogBlocUtilityInput log = (OLogBlocUtilityInput) logBloc;
			CvtDefaultTableModel model = new CvtDefaultTableModel();
			
			/* retrieves K data */
			SimDataOComponentWithFlow data = sim.getSimData(log, SimDataOComponentWithFlow.class);
			if (data.hasK())
			{
				List<CvtNumber> tab = data.getK();
				List<String> tabFormated = new ArrayList<>();
				// K values are converted to float and formatted with the "Digits"/"Format" option
				// in list order.
				for (int i = 0; i < tab.size(); i++)
				{
					tabFormated.add(format.format(tab.get(i).Float()));
				}
				model.addColumn(ResPetro.getString("DLG_SIMUL_K"), tabFormated);
			}

			// When there are no K values, an HTML table with no columns is still produced and
			// wrapped in newlines.
			String htmlCode = HtmlTableUtilities.toHtmlTable(model, false);
			sb.append("\n");
			sb.append(htmlCode);
			sb.append("\n");
		}
	}
}
