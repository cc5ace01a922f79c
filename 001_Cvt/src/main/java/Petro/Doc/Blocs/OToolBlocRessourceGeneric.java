/*
 * Defines the generic resource block, a plain resource that can stand for any object. Clone calls
 * copy on a new instance, and the block saves as "blocr-gen". Its properties are edited through an
 * OCmdEditBlocGeneric command handed to addCommandUndo. It draws with a ResourceIcon, and a static
 * map keeps one per icon configuration.
 */
package Petro.Doc.Blocs;

import Cvt.Bloc.ResourceIcon;
import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;

import Petro.Cmd.OCmdEditBlocGeneric;
import Petro.Doc.OToolBlocRessource;

import java.util.HashMap;
import java.util.Map;

/**
 * Un bloc ressource générique
 * 
 * Cette ressource peut être utilisée pour représenter n'importe quel objet
 * d'une manière simple.
 *
 */
public class OToolBlocRessourceGeneric extends OToolBlocRessource {
	@Override
	public Object clone() {
		OToolBlocRessourceGeneric clone = new OToolBlocRessourceGeneric();
		clone.copy(this);
		return clone;
	}
	@Override
	public void setProperties() {
        Document doc = getParentDoc();
        OCmdEditBlocGeneric cmd = new OCmdEditBlocGeneric(doc, this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);		
	}
	
	@Override
	public String getXMLType() {
		return "blocr-gen";
	}
	
	private static Map<IconConfiguration, ToolIcon> _iconMap=
			new HashMap<IconConfiguration, ToolIcon>();
	/**
	 * On the first request for a configuration, the icon is built, configured and stored. Later
	 * calls return that same object.
	 */
	public static ToolIcon getIcon(IconConfiguration cfg) {
		ToolIcon icon=_iconMap.get(cfg);
		if (icon==null) {
			icon=new ResourceIcon();
			icon.configure(cfg);
			_iconMap.put(cfg, icon);
		}
		return icon;
	}
	protected ToolIcon getBlocsIcon(IconConfiguration cfg) {
		return getIcon(cfg);
	}
}
