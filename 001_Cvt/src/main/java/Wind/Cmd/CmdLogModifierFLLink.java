/*
 * Changes one end of a link logical through a formatted-text property and keeps the drawn cable in
 * step after every redo and undo. The compiler resolves the typed name against each cable-capable
 * data type. updateTool then removes, creates or reconnects the graphic link, depending on whether
 * both ends are set and which property changed.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdChgLinkDestination;
import Cvt.Cmd.CmdChgLinkSource;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import Wind.Log.Cable.WithCable;
import Wind.Tools.WToolCable;

import java.util.List;

/**
 * Modification d'une extremite d'un LogLink, avec mise a jour du cable graphique
 * (creation, suppression, ou CmdChgLinkSource / CmdChgLinkDestination)
 */

public class CmdLogModifierFLLink extends CmdLogModifierFormatLogical {

    public CmdLogModifierFLLink(Document doc, Logical log, String propertyKey, FormatLogicals newVal) {
        super(doc, log, propertyKey, newVal);
    }

    public CmdLogModifierFLLink(Document doc, Logical log, String propertyKey, Logical newValInFL) {
        super(doc, log, propertyKey, newValInFL);
    }

    public CmdLogModifierFLLink(Document doc) {
        super(doc);
    }

    @Override
    public String getXMLID() {
        return "Wind.Cmd.CmdLogModifierFLLink";
    }

    @Override
    protected void myRedo() {
        // The graphic update follows the logical change in both directions, so an undo also puts
        // the cable back on the restored end.
        super.myRedo();
        updateTool();
    }

    @Override
    protected void myUndo() {
        super.myUndo();
        updateTool();
    }

    @Override
    protected FormatLogsVerifyHelper getVerifyHelper() {
        // No verify helper is supplied; the compiler below is the only check.
        return null;
    }

    @Override
    protected FormatLogsCompiler getFLCompiler() {
        return new FormatLogsCompiler() {
            @Override
            public boolean action(FormatLogicals lf) {
                if (lf == null)
                    return true;
                for (int type : WithCable.DATATYPES_WITH_CABLE) {
                    Logical log = _doc.getLogicalManager().findByName(type, lf.getFormatedText());
                    if (log != null) {
                        List<Logical> logs = List.of(log);
                        lf.compile(FormatLogicals.getCompiledString(logs), logs);
                        // The compiled value is parented to the edited link.
                        lf.setParent(_log);
                        return true;
                    }

                }
                return false;
            }
        };
    }

    private void updateTool() {
        LogLink link = (LogLink) _log;

        // With either end missing the link cannot be drawn. Its graphic is taken off the page,
        // detached only from the node on the missing side and unregistered from the mediator.
        // Nothing happens if no graphic existed.
        if (link.getSrc() == null || link.getDest() == null) {
            ToolLink toolLink = (ToolLink) _doc.getMediator().getGraph(link);
            if (toolLink != null) {
                _page.remove(toolLink);
                if (link.getSrc() == null && toolLink.getSource() != null)
                    toolLink.getSource().detach(toolLink);
                if (link.getDest() == null && toolLink.getDestination() != null)
                    toolLink.getDestination().detach(toolLink);
                _doc.getMediator().removeConnect(toolLink, link);
            }
            return;
        }

        // Both ends are set here, so both node graphics are looked up for attaching or
        // reconnecting.
        ToolNode srcGrph = (ToolNode) _doc.getMediator().getGraph(link.getSrc());
        ToolNode dstGrph = (ToolNode) _doc.getMediator().getGraph(link.getDest());
        ToolLink toolLink = (ToolLink) _doc.getMediator().getGraph(link);
        
        // When no graphic exists yet, a new cable is created between both nodes, registered with
        // the mediator and inserted at index 0 of the page.
        if (toolLink == null) {
            toolLink = new WToolCable();
            toolLink.setParentDoc(_doc);
            toolLink.setParentPage(_page);
            toolLink.setConnectAndAttach(srcGrph, dstGrph, true);
            _doc.getMediator().addConnect(toolLink, link);
            _page.add(0, toolLink);
        } else if ("upstream".equals(getPropertyKey())) {
            CmdChgLinkSource cmdChgLink = new CmdChgLinkSource(_doc, toolLink, srcGrph);
            cmdChgLink.firstdo();
        } else if ("downstream".equals(getPropertyKey())) {
            CmdChgLinkDestination cmdChgLink = new CmdChgLinkDestination(_doc, toolLink, dstGrph);
            cmdChgLink.firstdo();
        }
    }
}
