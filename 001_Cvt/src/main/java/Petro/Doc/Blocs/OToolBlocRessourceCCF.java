/*
 * Defines the common cause failure resource block, a resource-type block. Clone calls copy on a
 * new instance, and the XML type is "blocr-ccf". Its properties are edited through an OCmdEditCCF
 * command that is run and then given to addCommandUndo. Its ResourceCCF icon is created lazily,
 * once per icon configuration, and every instance reuses it.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;

import Petro.Cmd.OCmdEditCCF;
import Petro.Doc.OToolBlocRessource;
import Petro.Res.Blocs.Misc.ResourceCCF;

import java.util.HashMap;
import java.util.Map;

/**
 * Ressource CCF (Common Cause Failure)
 */
public class OToolBlocRessourceCCF extends OToolBlocRessource {

	@Override
	public Object clone() {
		OToolBlocRessourceCCF clone = new OToolBlocRessourceCCF();
		clone.copy(this);
		return clone;
	}
	@Override
	public String getXMLType() {
		return "blocr-ccf";
	}
	@Override
    public void setProperties() {
        Document doc=getParentDoc();
        OCmdEditCCF cmd=new OCmdEditCCF(doc,this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);        
	}

	private static Map<IconConfiguration, ToolIcon> _iconMap=
			new HashMap<IconConfiguration, ToolIcon>();
	public static ToolIcon getIcon(IconConfiguration cfg) {
		ToolIcon icon=_iconMap.get(cfg);
		if (icon==null) {
			icon=new ResourceCCF();
			icon.configure(cfg);
			_iconMap.put(cfg, icon);
		}
		return icon;
	}
	protected ToolIcon getBlocsIcon(IconConfiguration cfg) {
		return getIcon(cfg);
	}
}
