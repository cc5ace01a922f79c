/*
 * Ungroups a sub-system: it takes one DToolGlueSub, either from the constructor or from the
 * current selection, moves the real state behind the glue's report state and everything upstream
 * of it onto the glue's page at the report state's position, moves the report state's outgoing
 * link onto the real state, then destroys the glue and the report state. The group left behind is
 * deleted if empty, otherwise placed under the moved state. Each step is a sub-command run once in
 * firstdo and stored in _cmds, so undo and redo are handed to that array. The three state fields
 * must be set, by a constructor or by recupSelect, before firstdo runs any step.
 */
package Risk.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgLinkSource;
import Cvt.Cmd.CmdGlueDestroy;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Res.ResCvt;

import Risk.Doc.DToolGlueSub;
import Risk.Doc.DToolState;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.List;

public class DCmdUnGroupSubSytem extends AbstractContextualCommand {

    /**
     * Sub-commands in the order firstdo ran them; undo and redo work only through this array.
     */
    private final CmdArray _cmds;

    private DToolGlueSub _glue;

    /**
     * Report state shown inside the glue; its getSource gives _toolStateInGroup, the real state
     * inside the group.
     */
    private DToolState _toolStateInGlue;

    private DToolState _toolStateInGroup;


    /**
     * Contruction
     * @param doc document
     */
    public DCmdUnGroupSubSytem(Document doc) {
        super(doc);
        // Leaves the glue unset, so firstdo must find it in the selection through recupSelect.
        _cmds = new CmdArray(doc);
    }

    /**
     * Contruction
     * @param doc document
     * @param glue the glue sub system
     */
    public DCmdUnGroupSubSytem(Document doc, DToolGlueSub glue) {
        super(doc);
        _cmds = new CmdArray(doc);
        _glue = glue;
        _toolStateInGlue = (DToolState) _glue.getDReportState();
        _toolStateInGroup = (DToolState) _toolStateInGlue.getSource();
    }

    /**
     * Récupère la glue où le groupe est selectionné
     * 
     * @return vrai si une glue est selectionné
     */
    private boolean recupSelect() {

        // A glue passed to the constructor takes priority over the selection.
        if (_glue != null) {
            return true;
        }
        // _graphsList is read from the selected graphs only if nothing has set it yet.
        if (_graphsList == null) {
            _graphsList = _grfManager.getSelectedGraphs();
        }
        // With one selected tool, either the glue itself or a DToolState sitting inside a
        // DToolGlueSub is accepted.
        if (_graphsList.size() == 1) {
            ToolGraph tg = _graphsList.get(0);
            if (tg instanceof DToolGlueSub) {
                _glue = (DToolGlueSub) tg;
                _toolStateInGlue = (DToolState) _glue.getDReportState();
                _toolStateInGroup = (DToolState) _toolStateInGlue.getSource();
                return true;
            }
            else if (tg instanceof DToolState && tg.isInGlue() && tg.getGlue() instanceof DToolGlueSub) {
                _glue = (DToolGlueSub) tg.getGlue();
                _toolStateInGlue = (DToolState) _glue.getDReportState();
                _toolStateInGroup = (DToolState) _toolStateInGlue.getSource();
                return true;
            }
        }
        // With several selected tools, exactly one glue must be among them: for example, two glues
        // give a count of 2, so the fields are reset to null and false is returned.
        if (_graphsList.size() > 1) {
            int countDToolGlueSub = 0;
            for (ToolGraph tg : _graphsList) {
                if (tg instanceof DToolGlueSub) {
                    _glue = (DToolGlueSub) tg;
                    _toolStateInGlue = (DToolState) _glue.getDReportState();
                    _toolStateInGroup = (DToolState) _toolStateInGlue.getSource();
                    countDToolGlueSub++;
                }
            }
            if(countDToolGlueSub != 1) {
                _glue = null;
                _toolStateInGlue = null;
                _toolStateInGroup = null;
            }
            // Only a single selected sub system can be ungrouped
            return countDToolGlueSub == 1;
        }

        // Reached with an empty selection, or with one tool that is neither a glue nor a state in
        // a glue.
        return false;
    }

    @Override
    public void firstdo() {

        if (!recupSelect()) {
            CvtOptionPane.showMessageDialog(
                    getDoc().getAppl().getCurrentModal(),
                    ResCvt.getString("DLG_MSG_SHORTCUT_DEV_NEED_ONE_SUBSYS"));
            // Marks the command as having done nothing before returning.
            withoutEffect = true;
            return;
        }

        // on selectionne le sous systeme
        _grfManager.setSelected(_toolStateInGroup, true, true);
        // Adding the upstream connected graph to the selection lets the page scan below collect
        // the whole sub-system, not just the state.
        _grfManager.selectConnexGraph(_toolStateInGroup, true,
                GraphManager.Direction.UPSTREAM);

        // on fait le move dans la nouvelle page
        List<ToolGraph> prevs = new ArrayList<ToolGraph>();
        Page grpPage = _toolStateInGroup.getParentPage();
        for (int j = 0; j < grpPage.size(); j++) {
            ToolGraph grf = grpPage.get(j);
            if (grf.isSelected()) {
                prevs.add(grf);
            }
        }

        CmdPageChange cmdMove = new CmdPageChange(_doc);
        cmdMove.setSelected(prevs);
        cmdMove.setCurrentPage(grpPage);
        cmdMove.setDestinationPage(_glue.getParentPage());
        cmdMove.setChPageAfterMove(false);
        cmdMove.firstdo();
        _cmds.add(cmdMove);

        // on fait translation
        double dx = _toolStateInGlue.getX() - _toolStateInGroup.getX();
        double dy = _toolStateInGlue.getY() - _toolStateInGroup.getY();

        // The offset places the moved state exactly on the report state: report at (200,100) and
        // group state at (50,40) give dx=150 and dy=60.
        CmdGraphicsTranslate cmdGraphicsTranslate = new CmdGraphicsTranslate(_doc, prevs, dx, dy);
        cmdGraphicsTranslate.firstdo();
        _cmds.add(cmdGraphicsTranslate);

        // On relie le toolLink sortant
        ToolLink toolLink = _toolStateInGlue.getOutGoingLink();
        // The real state takes over as source of the link leaving the report state, so the
        // downstream connection survives the deletion of the glue and report state.
        if (toolLink != null) {
            CmdChgLinkSource cmdLink = new CmdChgLinkSource(_doc, toolLink, _toolStateInGroup);
            cmdLink.firstdo();
            _cmds.add(cmdLink);
        }

        // on detruit la glue
        ToolGroup toolGlueGroup = _glue.getToolGroup();

        CmdGlueDestroy cmdGlueDestroy = new CmdGlueDestroy(_doc, false);
        cmdGlueDestroy.setSelected(_glue);
        cmdGlueDestroy.firstdo();
        _cmds.add(cmdGlueDestroy);
        

        // on detruit l'etat dans la glue (le DReport)
        CmdClipboardDeleteTools cmdDeleteRport = new CmdClipboardDeleteTools(_doc, _toolStateInGlue);
        cmdDeleteRport.firstdo();
        _cmds.add(cmdDeleteRport);

        // on detruit le groupe s'il est vide ou bien on le deplace
        if (toolGlueGroup.getGroup().isEmpty()) {
            // A group emptied by the move is deleted rather than left on its page.
            CmdClipboardDeleteTools cmdDeleteGroup = new CmdClipboardDeleteTools(_doc, toolGlueGroup);
            cmdDeleteGroup.firstdo();
            _cmds.add(cmdDeleteGroup);
        } else {
            _toolStateInGroup.updateRessources(null);
            // Centres the group under the state, 10 units below it: state x=100, width=60 gives
            // cx=130; group width 80 gives nx=90; state y=40, height 30 gives ny=80.
            double cx = _toolStateInGroup.getX() + (_toolStateInGroup.getWidth() / 2.0);
            double nx = cx - (toolGlueGroup.getWidth() / 2.0);
            double ny = _toolStateInGroup.getY() + _toolStateInGroup.getHeight() + 10.0;

            dx = nx - toolGlueGroup.getX();
            dy = ny - toolGlueGroup.getY();

            CmdGraphicsTranslate cmdGraphicsTranslate2 = new CmdGraphicsTranslate(_doc, toolGlueGroup, dx, dy);
            cmdGraphicsTranslate2.firstdo();
            _cmds.add(cmdGraphicsTranslate2);
        }
    }

    @Override
    public void undo() {
        _cmds.undo();
    }

    @Override
    public void redo() {
        _cmds.redo();
    }

    /**
     * @return Undoable
     */
    @Override
    public boolean isUndoable() {
        return true;
    }

}
