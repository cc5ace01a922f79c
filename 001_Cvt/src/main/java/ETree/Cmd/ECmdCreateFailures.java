package ETree.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.ContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogLink;

import ETree.Doc.ELogNode;
import ETree.Doc.ELogSequence;
import ETree.Doc.EToolNode;

import java.util.List;

/**
 * Commande de création de défaillances à partir d un arbre de succès<br>
 *
 */
public class ECmdCreateFailures extends AbstractContextualCommand implements ContextualCommand {

    private EToolNode _srcToolNode;
    private CmdArray _cmds;
    private boolean _withSuccess;

    /**
     * Constructeur.
     */
    public ECmdCreateFailures(Document doc, ToolGraph src, boolean withSuccess) {
        super(doc);
        // Any other source leaves _srcToolNode null, and firstdo then has no effect.
        if (src != null && src instanceof EToolNode) {
            _srcToolNode = (EToolNode) src;
            _cmds = new CmdArray(_doc);
            _withSuccess = withSuccess;
        }
    }

    public ECmdCreateFailures(Document doc, boolean withSuccess) {
        this(doc, doc.getGraphicManager().getSelectedGraph(), withSuccess);
    }

    public void firstdo() {
        if (_srcToolNode == null) {
            withoutEffect = true;
            return;
        }
        ELogNode root = (ELogNode) _doc.getMediator().getLogical(_srcToolNode);
        computeTreeFailureCreate(root, _cmds);

        // The page is organised once, only when at least one branch was added; each branch is
        // created with organising turned off.
        if (_cmds.sizeOfCmds() != 0) {
            ECmdOrganisePage cmdOrganisePage = new ECmdOrganisePage(_doc);
            cmdOrganisePage.firstdo();
            _cmds.add(cmdOrganisePage);
        }
    }

    public void undo() {
        _cmds.undo();
    }

    public void redo() {
        _cmds.redo();
    }

    public boolean isUndoable() {
        return true;
    }

    /**
     * Parcours récursivement le noeud src et ajoute une arête défaillance à chaque noeud.<br>
     * 
     * @param root NOeud racine
     * @param cmdArray ArrayCmd (retour)
     */
    private void computeTreeFailureCreate(final ELogNode root, final CmdArray cmdArray) {
        // Les séquences ne possedent pas de défaillance.
        if (root instanceof ELogSequence) {
            return;
        }

        // Quand un noeud est libre on ajoute une defaillance.
        if (root.getOutLinks().size() == 1) {
            EToolNode eToolNode = (EToolNode) _doc.getMediator().getGraph(root);
            ECmdNewBranch cmdNewBranch = new ECmdNewBranch(_doc, eToolNode);
            cmdNewBranch.setOrganisePage(false); // Eviter de lancer de multiples organisePage.
            cmdNewBranch.firstdo();
            // Branches that had no effect are not kept, so _cmds stays empty when nothing changed.
            if (!cmdNewBranch.noEffect()) {
                cmdArray.add(cmdNewBranch);
            }

        }
        // descend dans les noeud suivant.
        if (_withSuccess) {
            // With _withSuccess the recursion follows every next node. Without it, only links
            // whose SuccessType is nonzero are followed.
            List<ELogNode> nodes = root.getOrderedNextNodes();
            for (final ELogNode logNode : nodes) {
                computeTreeFailureCreate(logNode, cmdArray);
            }
        } else {
            // ne descend que par les liens dont le SuccessType est non nul.
            for (final LogLink link : root.getOutLinks()) {
                long type = link.getLongProperty("SuccessType");
                if (0L == type) {
                     continue;
                }
                computeTreeFailureCreate(((ELogNode) link.getDest()), cmdArray);
            }
        }
    }
}
