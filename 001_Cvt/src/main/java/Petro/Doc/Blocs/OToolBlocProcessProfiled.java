/*
 * Defines the profiled process block. It clones itself by calling copy on a fresh instance,
 * reports "bloc-prof" as its XML type and draws with a Profiled icon cached per icon
 * configuration. Its properties are edited through an OCmdEditBlocProcessProfiled command that is
 * passed to addCommandUndo. In tooltip mode, its simulation info adds an HTML table with one row
 * per flow of the linked logical block. When the simulator holds them, the table lists the K
 * values, the Qt values and their ratio as a percentage.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;

import Petro.Cmd.OCmdEditBlocProcessProfiled;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;
import Petro.Doc.OToolBloc;
import Petro.Res.Blocs.Misc.Profiled;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.Data.SimDataOComponentWithProfile;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Xml.HtmlTableUtilities;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Un bloc profilé.
 */
public class OToolBlocProcessProfiled extends OToolBloc {
	@Override
	public Object clone() {
		OToolBlocProcessProfiled clone = new OToolBlocProcessProfiled();
		clone.copy(this);
		return clone;
	}
	@Override
	public String getXMLType() {
		return "bloc-prof";
	}
	
	/**
	 * Every profiled block shares these icons. One Profiled instance is built and configured for
	 * each configuration on first request and is reused afterwards.
	 */
	private static Map<IconConfiguration, ToolIcon> _iconMap=
			new HashMap<IconConfiguration, ToolIcon>();
	public static ToolIcon getIcon(IconConfiguration cfg) {
		ToolIcon icon=_iconMap.get(cfg);
		if (icon==null) {
			icon=new Profiled();
			icon.configure(cfg);
			_iconMap.put(cfg, icon);
		}
		return icon;
	}
	protected ToolIcon getBlocsIcon(IconConfiguration cfg) {
		return getIcon(cfg);
	}	
	
	/**
	 * Assigne les propriètés du bloc d'une manière interactive.
	 * Ici commande spécifique.
	 */
	public void setProperties() {
        Document doc = getParentDoc();
        OCmdEditBlocProcessProfiled cmd = new OCmdEditBlocProcessProfiled(doc, this);
        // The command runs once through firstdo, and only after that is it registered with the
        // document through addCommandUndo.
        cmd.firstdo();
        doc.addCommandUndo(cmd);		
	}

	@Override
	public void getInfoSimulation(StringBuilder sb, boolean forToolTip, OSimulator sim,
			OLogBloc logBloc) {
		super.getInfoSimulation(sb, forToolTip, sim, logBloc);
		if (forToolTip) {
			// The cast requires the logical block passed in to be an OLogBlocProcessProfiled. The
			// first, unnamed column lists its flows of every type.
			OLogBlocProcessProfiled log = (OLogBlocProcessProfiled)logBloc;
			
			CvtDefaultTableModel model=new CvtDefaultTableModel();
			model.addColumn("",log.getFlows(OComponentWithFlow.ComponentFlowType.ALL));
			
			DigitsFormater format = (DigitsFormater) getOption("Digits","Format");
			SimDataOComponentWithFlow data = sim.getSimData(log, SimDataOComponentWithFlow.class);
			if (data.hasK()) {
				List<CvtNumber> tab=data.getK();
				List<String> tabFormated=new ArrayList<String>();
				for(int i=0;i<tab.size();i++) {
					tabFormated.add(format.format(tab.get(i).Float()));
				}
				model.addColumn(ResPetro.getString("DLG_SIMUL_K"),tabFormated);
			}
			SimDataOComponentWithProfile dataProf = sim.getSimData(log, SimDataOComponentWithProfile.class);
			if (dataProf.hasQt()) {
				List<CvtNumber> tab=dataProf.getQt();
				List<String> tabFormated=new ArrayList<String>();
				for(int i=0;i<tab.size();i++) {
					tabFormated.add(format.format(tab.get(i).Float()));
				}
				model.addColumn(ResPetro.getString("DLG_SIMUL_QT"),tabFormated);
			}			
			
			// The percentage column divides each K by the Qt at the same index, and shows 0 where
			// Qt is zero. With K = 5 and Qt = 20 the cell holds 0.25, which the percent format
			// shows as 25%. The loop runs over the K list, so Qt must have at least as many
			// entries.
			if (data.hasK() && dataProf.hasQt()) {
				NumberFormat nf = NumberFormat.getPercentInstance();
				List<CvtNumber> tab=data.getK();
				List<CvtNumber> tabQt=dataProf.getQt();
				List<String> tabFormated=new ArrayList<String>();
				for(int i=0;i<tab.size();i++) {
					double value = 0.;
					if (tabQt.get(i).Float()!=0.)
						value = tab.get(i).Float()/tabQt.get(i).Float(); 
					tabFormated.add(nf.format(value));
				}
				model.addColumn("%",tabFormated);
			}
			
			// The table is turned into HTML and wrapped in newlines so that it sits on its own
			// lines in the tooltip text.
			String htmlCode=HtmlTableUtilities.toHtmlTable(model,false);
			sb.append("\n");
			sb.append(htmlCode);
			sb.append("\n");
		}
	}
}
