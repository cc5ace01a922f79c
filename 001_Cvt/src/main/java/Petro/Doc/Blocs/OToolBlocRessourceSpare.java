/*
 * Defines the spare parts resource block. Besides the shared clone, XML type, addCommandUndo
 * editor and cached ResourceSpare icon, it reports the spare part figures held by the simulator.
 * During a simulation it also colours its icon from the stock levels. The info text and the
 * drawing both read the same SimDataOLogBlocRessourceSpare entry that the simulator holds for the
 * linked logical block.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Petro.Cmd.OCmdEditSpare;
import Petro.Doc.OLogBloc;
import Petro.Doc.OToolBlocRessource;
import Petro.Res.Blocs.Misc.ResourceSpare;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOLogBlocRessourceSpare;
import Petro.Simul.OSimulator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

public class OToolBlocRessourceSpare extends OToolBlocRessource {

	@Override
	public Object clone() {
		OToolBlocRessourceSpare clone = new OToolBlocRessourceSpare();
		clone.copy(this);
		return clone;
	}
	@Override
	public String getXMLType() {
		return "blocr-spare";
	}
	@Override
    public void setProperties() {
        Document doc=getParentDoc();
        OCmdEditSpare cmd = new OCmdEditSpare(doc,this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);        
	}  
	
	private static Map<IconConfiguration, ToolIcon> _iconMap=
			new HashMap<IconConfiguration, ToolIcon>();
	public static ToolIcon getIcon(IconConfiguration cfg) {
		ToolIcon icon=_iconMap.get(cfg);
		if (icon==null) {
			icon=new ResourceSpare();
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
	 * 	- Approvisionnement
	 * 	- Stock initial en panne (P)
	 * 	- Stock initial en réparation (R)
	 * 	- Nombre de consommation de pièces de rechange
	 * 	- Nombre d'approvisionnement
	 * 	- Attente de pièces
	 */
	@Override
	public void getInfoSimulation(StringBuilder sb, boolean forToolTip,OSimulator sim, OLogBloc log) {
		// These lines are written for tooltips and plain info alike. Each figure appears as "label
		// : value" on its own line, and only when the simulation data holds it.
		super.getInfoSimulation(sb, forToolTip, sim,log);
		SimDataOLogBlocRessourceSpare data = sim.getSimData(log, SimDataOLogBlocRessourceSpare.class);
		if (data.hasSupply()) {
			sb.append(ResPetro.getString("DLG_SIMUL_SPARE_SUPPLY"));
			sb.append(" : ");
			sb.append(data.getSupply());
			sb.append("\n");
		}
		if (data.hasSpareStockP()) {
			// The initial stock in the P state uses a separate label in tooltips, but the value
			// printed is the same.
			if (forToolTip) {
				sb.append(ResPetro.getString("DLG_SIMUL_SPARE_STOCK_P_TOOLTIP"));
			}
			else {
				sb.append(ResPetro.getString("DLG_SIMUL_SPARE_STOCK_P"));
			}
			sb.append(" : ");
			sb.append(data.getSpareStockP());
			sb.append("\n");
		}
		if (data.hasSpareStockR()) {
			sb.append(ResPetro.getString("DLG_SIMUL_SPARE_STOCK_R"));
			sb.append(" : ");
			sb.append(data.getSpareStockR());
			sb.append("\n");
		}
		if (data.hasSpareConsumed()) {
			sb.append(ResPetro.getString("DLG_SIMUL_SPARE_CONSUMED"));
			sb.append(" : ");
			sb.append(data.getSpareConsumed());
			sb.append("\n");
		}
		if (data.hasSpareSupplyCumulated()) {
			sb.append(ResPetro.getString("DLG_SIMUL_SPARE_SUPPLY_CUMULATED"));
			sb.append(" : ");
			sb.append(data.getSpareSupplyCumulated());
			sb.append("\n");
		}
		if (data.hasWaitingComp()) {
			sb.append(ResPetro.getString("DLG_SIMUL_SPARE_WAITING_COMP"));
			sb.append(" : ");
			sb.append(data.getWaitingComp());
			sb.append("\n");
		}
	}
	@Override
	protected void drawForSimul(Graphics2D g, Logical log,OSimulator sim, DrawingInfos drawingInfo) {
		// The inherited simulation background is drawn first, then the icon is painted over it,
		// and the block info is drawn last.
		drawForSimulBg(g, log, sim, drawingInfo);
		Color bgColor = null;
		SimDataOLogBlocRessourceSpare data = sim.getSimData(log, SimDataOLogBlocRessourceSpare.class);
		
		// An R stock at or below zero gives orange. A negative P stock gives red, and since it is
		// checked second it wins over orange: R = 0 with P = -1 draws red. If neither case
		// applies, the colour stays null.
		if (data.hasSpareStockR() && data.getSpareStockR()<=0) {
			bgColor = Color.ORANGE;
		}
		if (data.hasSpareStockP() && data.getSpareStockP()<0) {
			bgColor = Color.RED;
		}		
		
		ToolIcon icon = getBlocsIcon(IconConfiguration.TOOLGRAPH);
		// The colour is set on a clone of the block's first paint configuration. The icon is then
		// painted at the block position, truncated to whole pixels.
		ShapePaintConfiguration shapeCfg=getShapePaintCfg(0).clone();
		shapeCfg.setBgColor(bgColor);
		icon.paintIcon(getView(), g, (int)_x, (int)_y, shapeCfg);
		drawInfo(g,drawingInfo);
	}
}
