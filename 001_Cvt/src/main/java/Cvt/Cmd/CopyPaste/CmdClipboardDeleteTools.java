/*
 * Deletes a given list of graphics instead of the user's selection. Each listed graphic spreads
 * the mark flag, and each also counts as strictly selected by the user on top of what the base
 * class decides.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Class <code>CmdClipboardDeleteTools</code>  is command to delete
 * specified <code>ToolGraph</code>s
 */
public class CmdClipboardDeleteTools extends CmdClipboardDelete {
    /**
     * Insertion-ordered and free of duplicates, so a graphic passed twice is marked and checked
     * once.
     */
    private Set<ToolGraph> _tools = new LinkedHashSet<>();

    public CmdClipboardDeleteTools(Document doc, ToolGraph... tgs) {
        super(doc);
        for (ToolGraph tg : tgs) {
            _tools.add(tg);
        }
    }

    public CmdClipboardDeleteTools(Document doc, Collection<? extends ToolGraph> tgs) {
        this(doc, tgs.toArray(new ToolGraph[0]));
    }

    @Override
    protected void select() {
        _tools.forEach(tg -> tg.propageFlag(_flag, null));
    }

    @Override
    protected boolean isUserSelectionStrict(ToolGraph tg) {
        // Listed tools count as strictly selected even when the user did not pick them.
        return _tools.contains(tg) || super.isUserSelectionStrict(tg);
    }
}
