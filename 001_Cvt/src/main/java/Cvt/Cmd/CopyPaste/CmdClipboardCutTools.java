package Cvt.Cmd.CopyPaste;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.Collection;

/**
 * Class <code>CmdClipboardCutTools</code>  is command to save
 * specified tools in the clip board and delete them
 */
public final class CmdClipboardCutTools extends CmdClipboardCut {

    private ToolGraph[] _tools;

    public CmdClipboardCutTools(Document doc, ToolGraph... tgs) {
        super(doc);
        _tools = tgs;
    }

    public CmdClipboardCutTools(Document doc, Collection<? extends ToolGraph> tgs) {
        this(doc, tgs.toArray(new ToolGraph[0]));
    }

    /**
     * Selection to do before to copy and remove in the clip board
     * Parametring _flag has a mark
     */
    @Override
    protected void select() {
        // Marks the given graphics, and whatever propageFlag spreads to, as the set to cut.
        for (ToolGraph tg : _tools) {
            tg.propageFlag(_flag, null);
        }
    }
}
