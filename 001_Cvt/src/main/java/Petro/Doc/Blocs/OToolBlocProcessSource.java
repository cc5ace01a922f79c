/*
 * Defines the source process block. It follows the same clone, XML type, cached icon and
 * addCommandUndo editing pattern as the other blocks, but uses a SourceUtility icon. Its info text
 * starts from the inherited text. It then adds the "Name" property of the first logical found in
 * the "Flow" property of the linked logical block.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;

import Petro.Cmd.OCmdEditBlocProcessSource;
import Petro.Doc.OToolBloc;
import Petro.Res.Blocs.Misc.SourceUtility;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Le bloc Source
 */
public class OToolBlocProcessSource extends OToolBloc {
	@Override
	public Object clone() {
		OToolBlocProcessSource clone = new OToolBlocProcessSource();
		clone.copy(this);
		return clone;
	}
	
	@Override
	public String getInfo(Graphics2D g2D,boolean forToolTip) {
		String s = super.getInfo(g2D,forToolTip);
		Mediator mediator = getParentDoc().getMediator();
		OLogBlocProcessSource log = (OLogBlocProcessSource)mediator.getLogical(this);
		// When the mediator has no logical block for this tool block, the inherited text is
		// returned unchanged. Nothing is added either when the Flow property holds no logical.
		if (log == null)
			return s;
		StringBuffer sb = new StringBuffer(s); 
        FormatLogicals fl=log.getFLProperty("Flow");
        Logical flow=fl.getFirstLogical();
        if (flow!=null) {
        	sb.append(flow.getProperty("Name"));
        	sb.append("\n");
        }
		return sb.toString();
	}
	
	@Override
	public String getXMLType() {
		return "blocps";
	}

	private static Map<IconConfiguration, ToolIcon> _iconMap=
		new HashMap<IconConfiguration, ToolIcon>();
	
	public static ToolIcon getIcon(IconConfiguration cfg) {
		ToolIcon icon=_iconMap.get(cfg);
		if (icon==null) {
			icon=new SourceUtility();
			icon.configure(cfg);
			_iconMap.put(cfg, icon);
		}
		return icon;
	}
	
	@Override
	protected ToolIcon getBlocsIcon(IconConfiguration cfg) {
		return getIcon(cfg);
	}
	
	/**
	 * Fenetre des propriétés du bloc source
	 */
	public void setProperties() {
		Document doc=getParentDoc();
		OCmdEditBlocProcessSource cmd=new OCmdEditBlocProcessSource(doc,this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
	}

}
