/*
 * Graphic tool of the generic connector. Cloning copies the tool into a new instance, property
 * editing runs an undoable UCmdEditConnectGeneric, and icons come from a static cache.
 */
package Flex.Doc;

import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;

import Flex.Cmd.UCmdEditConnectGeneric;

import Petro.Doc.OToolConnect;
import Petro.Res.Blocs.Misc.UserBloc;

import java.util.HashMap;
import java.util.Map;

/**
 * Tool (graphic) side of the generic connector; its properties are edited through an undoable
 * command.
 */
public class UToolConnectGeneric extends OToolConnect {

    @Override
    public Object clone() {
        UToolConnectGeneric clone = new UToolConnectGeneric();
        clone.copy(this);
        return clone;
    }

    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        UCmdEditConnectGeneric cmd = new UCmdEditConnectGeneric(doc, this);
        // The edit is run once, then recorded so that it can be undone.
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    @Override
    public String getXMLType() {
        return "conex-gen";
    }

    private static Map<IconConfiguration, ToolIcon> _iconMap = new HashMap<IconConfiguration, ToolIcon>();

    public static ToolIcon getIcon(IconConfiguration cfg) {
        // One icon is built per configuration on first request and then reused. Because the map is
        // static, every tool shares the same icons.
        ToolIcon icon = _iconMap.get(cfg);
        if (icon == null) {
            icon = new UserBloc();
            icon.configure(cfg);
            _iconMap.put(cfg, icon);
        }
        return icon;
    }
}
