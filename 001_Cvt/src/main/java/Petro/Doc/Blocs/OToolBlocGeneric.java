/*
 * Tool for a generic block: opening its properties runs an edit command once and registers it for
 * undo, and its icon is a UserBloc taken from a cache keyed by icon configuration.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;

import Petro.Cmd.OCmdEditBlocGeneric;
import Petro.Doc.OToolBloc;
import Petro.Res.Blocs.Misc.UserBloc;

import java.util.HashMap;
import java.util.Map;

public class OToolBlocGeneric extends OToolBloc {

    @Override
    public Object clone() {
        OToolBlocGeneric clone = new OToolBlocGeneric();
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
        return "blocgen";
    }

    /**
     * Shared by every instance of the class, so each configuration is built and configured once
     * and later calls get the same icon object.
     */
    private static Map<IconConfiguration, ToolIcon> _iconMap = new HashMap<IconConfiguration, ToolIcon>();

    public static ToolIcon getIcon(IconConfiguration cfg) {
        ToolIcon icon = _iconMap.get(cfg);
        if (icon == null) {
            icon = new UserBloc();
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
