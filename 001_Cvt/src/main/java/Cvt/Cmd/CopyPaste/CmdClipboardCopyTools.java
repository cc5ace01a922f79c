package Cvt.Cmd.CopyPaste;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.Collection;

/**
 * Class <code>CmdClipboardCopyTools</code>  is command to save
 * specified <code>ToolGraph</code>s in the clip board
 */
public final class CmdClipboardCopyTools extends CmdClipboardCopy {

    private ToolGraph[] _tools;

    public CmdClipboardCopyTools(Document doc, ToolGraph... tgs) {
        super(doc);
        _tools = tgs;
    }

    public CmdClipboardCopyTools(Document doc, Collection<? extends ToolGraph> tgs) {
        this(doc, tgs.toArray(new ToolGraph[0]));
    }

    /**
     * Selection to do before to copy in the clip board
     * Parametring _flag has a mark
     */
    @Override
    protected void select() {
        // Marks the given graphics, and whatever propageFlag spreads to, instead of the user
        // selection.
        for (ToolGraph tg : _tools) {
            tg.propageFlag(_flag, null);
        }
    }
}
