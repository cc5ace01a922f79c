/*
 * Defines the timer resource block, built on the same pattern as the other resource blocks. Clone
 * calls copy on a new instance, and the XML type is "blocr-timer". An OCmdEditTimer command edits
 * the properties and is passed to addCommandUndo. A Timer icon is cached once per icon
 * configuration. Its simulation info adds the timer's state to the inherited text.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;

import Petro.Cmd.OCmdEditTimer;
import Petro.Doc.OLogBloc;
import Petro.Doc.OToolBlocRessource;
import Petro.Res.Blocs.Misc.Timer;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOLogBlocRessourceTimer;
import Petro.Simul.OSimulator;

import java.util.HashMap;
import java.util.Map;

public class OToolBlocRessourceTimer extends OToolBlocRessource {

	@Override
	public Object clone() {
		OToolBlocRessourceTimer clone = new OToolBlocRessourceTimer();
		clone.copy(this);
		return clone;
	}
	@Override
	public String getXMLType() {
		return "blocr-timer";
	}
	
	@Override
    public void setProperties() {
        Document doc=getParentDoc();
        OCmdEditTimer cmd = new OCmdEditTimer(doc,this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);        
	}

	private static Map<IconConfiguration, ToolIcon> _iconMap=
			new HashMap<IconConfiguration, ToolIcon>();
	public static ToolIcon getIcon(IconConfiguration cfg) {
		ToolIcon icon=_iconMap.get(cfg);
		if (icon==null) {
			icon=new Timer();
			icon.configure(cfg);
			_iconMap.put(cfg, icon);
		}
		return icon;
	}
	protected ToolIcon getBlocsIcon(IconConfiguration cfg) {
		return getIcon(cfg);
	}	
	
	/**
	 * Donne les informations pour la simulation :
	 * 	- Etat de la ressource
	 */
	@Override
	public void getInfoSimulation(StringBuilder sb, boolean forToolTip,OSimulator sim, OLogBloc log) {
		super.getInfoSimulation(sb, forToolTip, sim,log);
		SimDataOLogBlocRessourceTimer data = sim.getSimData(log, SimDataOLogBlocRessourceTimer.class);
		// The state line is added for tooltips and other info alike, but only when the simulation
		// data has a state. Its text comes from the state's own description.
		SimDataOLogBlocRessourceTimer.TimerState state=data.getState();
		if (state!=null) {
			sb.append(ResPetro.getString("DLG_SIMUL_TIMER_STATE"));
			sb.append(" : ");
			sb.append(state.getDesc());
			sb.append("\n");
		}
	}	
}
