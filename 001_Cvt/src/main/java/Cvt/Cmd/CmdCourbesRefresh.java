package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Commande multiple. Cette commande regroupe les commandes d'édition
 * des courbes à rafraichir
 */
public class CmdCourbesRefresh extends Command {

    private CmdArray _cmds;
    private Iterator<ToolGraph> _toRefresh;



    public CmdCourbesRefresh(Document doc) {
        super(doc);
    }

    public CmdCourbesRefresh(Document doc,Iterator<ToolGraph> courbes) {
         super(doc);
        _toRefresh = courbes;
    }

    public CmdCourbesRefresh(Document doc,ToolCourbe courbe) {
        super(doc);
        ArrayList<ToolGraph> courbes = new ArrayList<ToolGraph>();
        courbes.add(courbe);
        _toRefresh  = courbes.iterator();
     }

    public void firstdo() {
        // A closed document cannot be edited, so the command ends without effect.
        if (!verifyDoc()) {
            // !! ce document a été fermé => warning
            withoutEffect = true;
            return;
        }
        myFirstDo();
        assert verifyDoc();
    }

    /**  la commande est considérée comme annulable  */
    public boolean isUndoable() {
        return true;
    }

    /** remet les courbes dans le nouveau format */
    public void redo() {
        _cmds.redo();
        refresh();
    }

    /** remet les courbes dans l'ancien format */
    public void undo() {
        _cmds.undo();
        refresh();
    }

    /**
     * implantation de l'action
     */
    private void myFirstDo() {
        // construction du tableau de commande
        _cmds = new CmdArray(_doc);

        // par défaut, tous les graphiques du document sont parcourus
        if (_toRefresh == null) {
            // With no iterator given, every graph of the document is visited; only curves get a
            // command.
            _toRefresh = _doc.getGraphicManager().graphicIterator();
        }

        // les différentes commandes sont ajoutées dans la liste
        while (_toRefresh.hasNext()) {
            ToolGraph graph = _toRefresh.next();
            if (graph  instanceof ToolCourbe) {
                ToolCourbe tc = (ToolCourbe)graph ;
                addClipArea(tc.getBounds());
                CmdCourbeEdit cmd = tc.getCmdCourbeEdit();
                // Each curve's edit command runs without its dialog, so a refresh never waits for
                // user input.
                cmd.activateAutoRefresh();
                _cmds.add(cmd);
            }
        }
        // All collected commands run as one array, which redo and undo replay as a whole.
        _cmds.firstdo();
    }
}
