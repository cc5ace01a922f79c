/*
 * Defines the ramp-up block. Clone calls copy on a new instance, and the XML type is
 * "bloc-rampup". The setProperties method runs an OCmdEditBlocRampUp command and hands it to
 * addCommandUndo. A static map builds one RampUp icon per icon configuration, and all such blocks
 * share it.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;

import Petro.Cmd.OCmdEditBlocRampUp;
import Petro.Doc.OToolBloc;
import Petro.Res.Blocs.Misc.RampUp;

import java.util.HashMap;
import java.util.Map;

/**
 * Bloc redémarrage
 */
public class OToolBlocRampUp extends OToolBloc {
	@Override
	public Object clone() {
		OToolBlocRampUp clone = new OToolBlocRampUp();
		clone.copy(this);
		return clone;
	}
	@Override
	public void setProperties() {
        Document doc = getParentDoc();
        OCmdEditBlocRampUp cmd = new OCmdEditBlocRampUp(doc, this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);		
	}	
	
	@Override
	public String getXMLType() {
		return "bloc-rampup";
	}

	private static Map<IconConfiguration, ToolIcon> _iconMap=
		new HashMap<IconConfiguration, ToolIcon>();
	public static ToolIcon getIcon(IconConfiguration cfg) {
		ToolIcon icon=_iconMap.get(cfg);
		if (icon==null) {
			icon=new RampUp();
			icon.configure(cfg);
			_iconMap.put(cfg, icon);
		}
		return icon;
	}	
	
	@Override
	protected ToolIcon getBlocsIcon(IconConfiguration cfg) {
		return getIcon(cfg);
	}
}
