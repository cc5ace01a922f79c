/*
 * Defines the maintenance team resource block. Alongside the shared clone, XML type, OCmdEditTeam
 * editor and cached ResourceTeam icon, it lists the team counts held by the simulator. It also
 * tints its icon when all teams are in R. The text and the drawing both read the
 * SimDataOLogBlocRessourceTeam entry that the simulator holds for the linked logical block.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Petro.Cmd.OCmdEditTeam;
import Petro.Doc.OLogBloc;
import Petro.Doc.OToolBlocRessource;
import Petro.Res.Blocs.Misc.ResourceTeam;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOLogBlocRessourceTeam;
import Petro.Simul.OSimulator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Une équipe de maintenance.
 * 
 * Affichage	: 	Background rouge si équipe demandée mais pas disponible
 * 
 *
 */


public class OToolBlocRessourceTeam extends OToolBlocRessource {

	@Override
	public Object clone() {
		OToolBlocRessourceTeam clone = new OToolBlocRessourceTeam();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getXMLType() {
		return "blocr-team";
	}

	@Override
	public void setProperties() {
		Document doc=getParentDoc();
        OCmdEditTeam cmd=new OCmdEditTeam(doc,this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);        
	}
	
	private static Map<IconConfiguration, ToolIcon> _iconMap=
			new HashMap<IconConfiguration, ToolIcon>();
	public static ToolIcon getIcon(IconConfiguration cfg) {
		ToolIcon icon=_iconMap.get(cfg);
		if (icon==null) {
			icon=new ResourceTeam();
			icon.configure(cfg);
			_iconMap.put(cfg, icon);
		}
		return icon;
	}
	protected ToolIcon getBlocsIcon(IconConfiguration cfg) {
		return getIcon(cfg);
	}	

	/**
	 * Donne les informations sur la simulation
	 * ici :
	 * 		- Nombre d'équipe
	 * 		- Nombre d'équipe en réparation
	 * 		- Nombre d'équipe en mobilisation
	 * 		- Nombre d'équipe totalement dispo
	 */
	@Override
	public void getInfoSimulation(StringBuilder sb, boolean forToolTip,OSimulator sim, OLogBloc log) {
		super.getInfoSimulation(sb, forToolTip, sim,log);
		SimDataOLogBlocRessourceTeam data = sim.getSimData(log, SimDataOLogBlocRessourceTeam.class);
		// Each count is written as "label : value" on its own line, and only when it is present.
		// The text is the same for tooltips and other info.
		if (data.hasTeamCount()) {
			sb.append(ResPetro.getString("DLG_SIMUL_TEAM_COUNT"));
			sb.append(" : ");
			sb.append(data.getTeamCount());
			sb.append("\n");
		}
		// The getTeamInR value is printed under the DLG_SIMUL_TEAM_IN label, while
		// getTeamInReparation below uses DLG_SIMUL_TEAM_IN_R.
		if (data.hasTeamInR()) {
			sb.append(ResPetro.getString("DLG_SIMUL_TEAM_IN"));
			sb.append(" : ");
			sb.append(data.getTeamInR());
			sb.append("\n");
		}
		if (data.hasTeamInReparation()) {
			sb.append(ResPetro.getString("DLG_SIMUL_TEAM_IN_R"));
			sb.append(" : ");
			sb.append(data.getTeamInReparation());
			sb.append("\n");
		}
		if (data.hasTeamInMobilization()) {
			sb.append(ResPetro.getString("DLG_SIMUL_TEAM_IN_MOVE"));
			sb.append(" : ");
			sb.append(data.getTeamInMobilization());
			sb.append("\n");
		}
		if (data.hasTeamMobilizable()) {
			sb.append(ResPetro.getString("DLG_BLOC_TEAM_AVAILABLE"));
			sb.append(" : ");
			// The mobilizable flag is shown as the localised true or false word rather than as a
			// raw boolean.
			sb.append(data.getTeamMobilizable()?ResCvt.getString("GLOBAL_TRUE"):ResCvt.getString("GLOBAL_FALSE"));
			sb.append("\n");
		}
	}
	
	/**
	 * Affichage de la ressource lors de la simulation.
	 * Lorsqu'on demande une équipe mais qu'elle n'est pas
	 * disponible, alors fond = rouge.
	 */
	@Override
	protected void drawForSimul(Graphics2D g, Logical log,OSimulator sim, DrawingInfos drawingInfo) {
		drawForSimulBg(g, log, sim, drawingInfo);
		
		Color bgColor = null;
		SimDataOLogBlocRessourceTeam data = sim.getSimData(log, SimDataOLogBlocRessourceTeam.class);
		// Orange means the number of teams in R equals the team count: with a count of 2 and 2 in
		// R, the block is orange.
		if (data.hasTeamInR() && data.hasTeamCount() && data.getTeamInR()==data.getTeamCount()) {
			bgColor = Color.ORANGE;
		}
		// Red needs the same equality plus more teams asked for than are in R, and it overrides
		// orange. A count of 2, with 2 in R and 3 asked, gives red. With 1 in R the colour stays
		// null.
		if (data.hasTeamInR() && data.hasTeamAsk() && data.hasTeamCount() && data.getTeamAsk()>data.getTeamInR() && data.getTeamInR()==data.getTeamCount()) {
			bgColor = Color.RED;
		}
		// The colour is set on a clone of the first paint configuration. The icon is then painted
		// at the block position in whole pixels, and the info is drawn over it.
		ShapePaintConfiguration shapeCfg=getShapePaintCfg(0).clone();
		shapeCfg.setBgColor(bgColor);
		ToolIcon icon = getBlocsIcon(IconConfiguration.TOOLGRAPH);
		icon.paintIcon(getView(), g, (int)_x, (int)_y,shapeCfg);
		drawInfo(g,drawingInfo);
	}	
}
