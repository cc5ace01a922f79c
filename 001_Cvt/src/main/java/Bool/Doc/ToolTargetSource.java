package Bool.Doc;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Graphic.ToolSelect;
import Cvt.Logical.LogNode;

import Util.Bean.CvtBool;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Outil de gestion du mode Source et Cible
 */
public abstract class ToolTargetSource extends ToolSelect  {

    /* cle Source ou Tgt */
    private String _key;

    /* Graphisme de l'item */
    protected ToolNode _toolsBarNode;

    /* cle Opposé (Si src -> tgt et inversement) */
    private String _keyOppose;

    private boolean _selection = false;

    public ToolTargetSource(String key) {
        super();
        _key = key;
        // Any key other than "Tgt" is treated as source, so the opposite is "Tgt".
        _keyOppose = key.equals("Tgt") ? "Src" : "Tgt";
    }

    /**
     * Appel multiple de la fonction de création
     *
     * @param e Event bloc souris
     * @param doc Document
     * @param g Contexte graphique
     */
    @Override
    public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
        // nothing to do
    }

    /**
     * Appel de la fonction de création d'un composant.
     *
     * @param e Event bloc souris
     * @param doc Document
     * @param g Contexte graphique
     */
    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {

        // Subclasses must set the toolbar node before use.
        assert _toolsBarNode != null;
        _selection = false;
        super.onCreatePress(e, doc, g);

        // A press on empty space creates a new node; a press on an existing graph marks it as
        // selected instead.
        if (_selectGraph == null) {
            _toolsBarNode.onCreatePress(e, doc, g);
        } else {
            _selection = true;
        }
    }

    /**
     * @param e Event bloc souris
     * @param doc Document
     * @param g Contexte graphique
     */
    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {

        //ajout de la premiere commande 
        CmdArray cmdArray = new CmdArray(doc);

        ToolGraph grph;

        if (_selection == false) {
            //on a créé un composant => enregistrer l'etat
            grph = (ToolGraph) _toolsBarNode.clone();
            CmdCreateNode cmd = new CmdCreateNode(doc, (ToolNode) grph);
            // The creation command is executed immediately and recorded so that undo removes the
            // new node.
            cmd.firstdo();
            cmdArray.add(cmd);
        } else {
            grph = _selectGraph;
        }

        // Stops without recording undo when the graph is not of the toolbar node's kind; a command
        // already executed stays applied.
        if (_toolsBarNode.getClass().isAssignableFrom(grph.getClass()) == false) {
            return;
        }

        ToolNode node = (ToolNode) grph;

        List<ToolNode> reportAndRepetedNodes = node.createListOfReports();

        for (ToolNode nodeReport : reportAndRepetedNodes) {

            // Stops if any report or repeated node is not a ToolReport.
            if (!(nodeReport instanceof ToolReport)) {
                return;
            }
        }

        LogNode log = (LogNode) doc.getMediator().getLogical(node);
        updateLogProperties(doc, log, cmdArray);

        Page pg = doc.getCurrentPage();
        doc.getAppl().getView().addClipArea(doc.getGraphicManager().clearSelectionPage(pg));
        doc.addCommandUndo(cmdArray);

        super.onCreateRelease(e, doc, g);

    }

    public void updateLogProperties(Document doc, LogNode log, CmdArray cmds) {
        //on fait une commande .
        Command cmdSet = new CmdLogChgDataProperty(doc, log, _key, new CvtBool(!log.isBoolProperty(_key)));
        cmdSet.firstdo();
        cmds.add(cmdSet);

        Command cmdReset = new CmdLogChgDataProperty(doc, log, _keyOppose, new CvtBool(false));
        cmdReset.firstdo();
        cmds.add(cmdReset);

        resetIncompatiblePRoperty(cmds, log);
    }

    /**
     * Hook for subclasses; its commands must be executed and added to cmds to be undone together.
     */
    protected void resetIncompatiblePRoperty(CmdArray cmds, LogNode log) {
        // a redefinir pour remettre a zero les proprietes incompatibles
    }
}
