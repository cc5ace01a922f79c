/*
 * Defines the statistics block, a resource-type block. Clone calls copy on a new instance, and the
 * block saves as "bloc-stat". Its properties are edited through an OCmdEditBlocStat command given
 * to addCommandUndo. It draws with a Stat icon that a static map creates once per icon
 * configuration and shares across all instances.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;

import Petro.Cmd.OCmdEditBlocStat;
import Petro.Doc.OToolBlocRessource;
import Petro.Res.Blocs.Misc.Stat;

import java.util.HashMap;
import java.util.Map;

/**
 * Bloc pouvant afficher les informations de statistique
 *
 */
public class OToolBlocStat extends OToolBlocRessource {
	@Override
	public Object clone() {
		OToolBlocStat clone = new OToolBlocStat();
		clone.copy(this);
		return clone;
	}
	@Override
	public String getXMLType() {
		return "bloc-stat";
	}
	@Override
	public void setProperties() {
        Document doc=getParentDoc();
        OCmdEditBlocStat cmd = new OCmdEditBlocStat(doc,this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);     
	}
	private static Map<IconConfiguration, ToolIcon> _iconMap=
			new HashMap<IconConfiguration, ToolIcon>();
	public static ToolIcon getIcon(IconConfiguration cfg) {
		ToolIcon icon=_iconMap.get(cfg);
		if (icon==null) {
			icon=new Stat();
			icon.configure(cfg);
			_iconMap.put(cfg, icon);
		}
		return icon;
	}
	protected ToolIcon getBlocsIcon(IconConfiguration cfg) {
		return getIcon(cfg);
	}	
}
