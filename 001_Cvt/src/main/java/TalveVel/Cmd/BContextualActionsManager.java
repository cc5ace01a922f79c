/*
 * Extends the bloc context-menu manager for BeReal diagrams: it picks a menu ID from the current
 * graphic selection, builds the popup for that ID, creates the extra actions those popups use, and
 * refreshes which items are enabled. getContextMenuID maps exactly one BToolBloc to SELECT_BLOC
 * and a selection made only of BToolBloc items to SELECT_BLOCS, otherwise deferring to the parent.
 * createPopup turns the ID into a JPopupMenu whose entries are looked up by string ID through
 * getAction and createMenuItem. createAction adds two actions, breaking a link and inserting a
 * negation connector on a link; each builds a command, runs firstdo and records it for undo.
 */
package TalveVel.Cmd;

import TalveVel.Bloc.NegConnectorIcon;
import TalveVel.Doc.BToolBloc;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Bloc.BlocContextualActionsManager;
import Cvt.Bloc.CmdBreakLink;
import Cvt.Bloc.CmdCreateGlueGroup;
import Cvt.Bloc.CmdUnglueGlueGroup;
import Cvt.Bloc.LogBloc;
import Cvt.Bloc.LogBlocRep;
import Cvt.Bloc.ToolBLink;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.Logical;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;

public class BContextualActionsManager extends BlocContextualActionsManager {

    /**
     * Menu ID returned when the selection is exactly one BToolBloc.
     */
    static public final int SELECT_BLOC = 15;

    /**
     * Menu ID returned when two or more items are selected and every one is a BToolBloc.
     */
    static public final int SELECT_BLOCS = 16;

    /**
     * Action IDs recognised by createAction; the link popup looks its entries up by these same
     * strings.
     */
    static public final String ACTION_BREAK_LINK = "break-line";
    static public final String ACTION_CREATE_NEG_CONNECTOR = "createNegConnect";

    public BContextualActionsManager(Appl appl) {
        super(appl);
    }

    // Factories methode

    @Override
    protected CmdCreateGlueGroup createCmdCreateGlueGroup(Document doc, Point pos, int in, int out) {
        // The glue command built here creates BToolTagInput and BToolTagOutput tags instead of the
        // base tag types.
        return new BCmdCreateGlueGroup(doc, pos, in, out);
    }

    @Override
    protected CmdUnglueGlueGroup createCmdUnglueGlueGroup(Document doc) {
        // The unglue command built here reconnects with ToolBLink instead of a plain ToolLink.
        return new BCmdUnglueGlueGroup(doc);
    }

    @Override
    protected Integer getContextMenuID(List<ToolGraph> graphs)
    {
        // The size test runs first so get(0) cannot fail; an empty list skips both branches and
        // falls through to the parent.
        if ((graphs.size() == 1) && (graphs.get(0) instanceof BToolBloc)) {
            return SELECT_BLOC;
        } else if (graphs.size() > 1) {
            // A single non-bloc item stops the scan; for example two blocs plus one link give
            // false and the parent decides the menu.
            boolean blocs = true;
            for (ToolGraph toolGraph : graphs) {
                if (!(toolGraph instanceof BToolBloc)) {
                    blocs = false;
                    break;
                }
            }
            if (blocs) {
                return SELECT_BLOCS;
            }
        }
        // default behavior
        return super.getContextMenuID(graphs);
    }

    /**
     * Cree un menu popup a partir de son ID
     * @param id ID du menu popup
     * @return menu popup
     */
    protected JPopupMenu createPopup(Integer id)
    {
        // The int constant is boxed to Integer, so equals compares values; a null id would throw
        // here.
        if (id.equals(SELECT_BLOC)) {
            JPopupMenu menu = createPopupMenu();

            menu.add(getAction("copy"));
            menu.add(getAction("cut"));
            menu.add(getAction("paste"));
            menu.add(getAction("pasteAndRenum"));
            menu.add(getAction("multiplepaste"));
            menu.add(getAction("remove"));
            menu.addSeparator();
            menu.add(createMenuItem("glue"));
            menu.add(createMenuItem("position"));
            menu.add(createMenuItem("align"));
            menu.add(createMenuItem("align2"));
            menu.add(getAction("changePage"));
            menu.add(getAction("groupingEX"));
            menu.addSeparator();
            menu.add(createMenuItem("ccf"));
            menu.add(createMenuItem("comp"));
            menu.addSeparator();
            menu.add(createMenuItem("observed-withcuts"));
            menu.add(createMenuItem("curves-from-nodes"));
            menu.addSeparator();
            menu.add(getAction("law-preproc"));
            menu.addSeparator();
            menu.add(createMenuItem("font"));
            menu.addSeparator();
            menu.add(getAction("copy-from-log"));
            menu.add(getAction("editAttributs"));
            menu.add(getAction("property"));
            return menu;
        } else if (id.equals(SELECT_BLOCS)) {
            JPopupMenu menu = createPopupMenu();

            menu.add(getAction("copy"));
            menu.add(getAction("cut"));
            menu.add(getAction("paste"));
            menu.add(getAction("pasteAndRenum"));
            menu.add(getAction("multiplepaste"));
            menu.add(getAction("remove"));
            menu.addSeparator();
            menu.add(createMenuItem("glue"));
            menu.add(createMenuItem("position"));
            menu.add(createMenuItem("align"));
            menu.add(createMenuItem("align2"));
            menu.add(getAction("changePage"));
            menu.add(getAction("groupingEX"));
            menu.addSeparator();
            menu.add(createMenuItem("ccf"));
            menu.add(createMenuItem("comp"));
            menu.addSeparator();
            menu.add(createMenuItem("observed-withcuts"));
            menu.add(createMenuItem("curves-from-nodes"));
            menu.addSeparator();
            menu.add(getAction("law-preproc"));
            menu.addSeparator();
            menu.add(createMenuItem("font"));
            menu.addSeparator();
            menu.add(getAction("copy-from-log"));
            menu.add(getAction("editAttributs"));
            // The multi-bloc menu drops "property" and offers "multiEdit" instead, whose enabled
            // state updateAction sets.
            menu.add(createMenuItem("multiEdit"));
            return menu;
        } else if(id.equals(SELECT_DEFAULT_MULTI)) {
            JPopupMenu menu = createPopupMenu();

            menu.add(getAction("copy"));
            menu.add(getAction("cut"));
            menu.add(getAction("paste"));
            menu.add(getAction("pasteAndRenum"));
            menu.add(getAction("multiplepaste"));
            menu.add(getAction("remove"));
            menu.addSeparator();
            menu.add(createMenuItem("glue"));
            menu.add(createMenuItem("position"));
            menu.add(createMenuItem("align"));
            menu.add(createMenuItem("align2"));
            menu.add(getAction("changePage"));
            menu.add(getAction("groupingEX"));
            menu.addSeparator();
            menu.add(createMenuItem("observed"));
            menu.add(createMenuItem("curves-from-nodes"));
            menu.addSeparator();
            menu.add(getAction("editAttributs"));
            menu.add(createMenuItem("multiEdit"));
            return menu;
 
        } else if (id.equals(SELECT_LINK)) {
            JPopupMenu menu = createPopupMenu();

            // The negation item comes first in the link menu; its action only acts when the
            // selection is a single ToolBLink.
            menu.add(getAction(ACTION_CREATE_NEG_CONNECTOR));
            menu.addSeparator();
            menu.add(getAction("remove"));
            menu.add(getAction(ACTION_BREAK_LINK));
            menu.addSeparator();
            menu.add(getAction("redressLink"));
            menu.add(getAction("blinkAuto"));
            menu.add(getAction("blinkManual"));
            menu.addSeparator();
            menu.add(createMenuItem("position"));

            return menu;
        } else {
            return super.createPopup(id);
        }

    }

    protected GrifAbstractAction createAction(String actionID)
    {
        if (actionID.equals(ACTION_BREAK_LINK)) {
            return new ContextualGrifAbstractAction("MENU_TOOLS_BREAK_LINK", null, null) {
                @Override
                public void actionPerformed(Document doc, ActionEvent e) {
                    // The click position and selection are handed to the break command before
                    // firstdo, since the command's constructor takes the mouse position.
                    CmdBreakLink cmd = new BCmdBreakLink(doc, _originalPoint.x, _originalPoint.y);
                    cmd.setSelected(_selection);
                    cmd.firstdo();
                    // This command is recorded for undo whatever firstdo did.
                    doc.addCommandUndo(cmd);
                }
            };
        } else if (actionID.equals(ACTION_CREATE_NEG_CONNECTOR)) {
            return new ContextualGrifAbstractAction("ACTION_CREATE_NEG_CONNECT", new NegConnectorIcon()) {
                public void actionPerformed(Document doc, ActionEvent e)
                {
                    // The null and size tests guard get(0); any other selection, such as two links
                    // or a bloc, makes the action do nothing.
                    if ( (_selection !=  null) && (_selection.size() == 1) && (_selection.get(0) instanceof ToolBLink) ) {
                        BCmdAddNegConnect cmd = new BCmdAddNegConnect(doc, ((ToolLink) _selection.get(0)));
                        cmd.firstdo();
                        // BCmdAddNegConnect marks itself without effect when the link or either
                        // end node is missing, so such a run is not pushed on the undo stack.
                        if (!cmd.noEffect()) {
                            doc.addCommandUndo(cmd);
                        }
                    }
                }
            };
        } else {
            return super.createAction(actionID);
        }
    }

    @Override
    protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e) {
        super.updateAction(contextID, tgs, e);

        // Flags are OR-ed across the whole selection, so a single matching item is enough to set
        // each one.
        boolean srcOrTgt = false;
        boolean report = false;       
	Document doc = _appl.getDocument();
 
	for(ToolGraph tg: tgs) {
		Logical log = doc.getMediator().getLogical(tg);
		if(log == null) {
			// Graphics without a logical model are skipped and cannot change either flag.
			continue;
		}
		report |=  log instanceof LogBlocRep;
        	// For example, two blocs where one has "Tgt" true make srcOrTgt true, which disables
        	// "multiEdit" below.
        	srcOrTgt |= log instanceof LogBloc &&
                	        (log.getBoolProperty("Src") || log.getBoolProperty("Tgt"));
	}
        // can't edit Src et Tgt node's attributes
        createMenuItem("multiEdit").setEnabled(!srcOrTgt && !report);
    }
}
