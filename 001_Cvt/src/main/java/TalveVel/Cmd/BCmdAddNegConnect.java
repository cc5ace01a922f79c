package TalveVel.Cmd;

import TalveVel.Doc.BToolConnect;

import Bool.Doc.GateType;

import Cvt.Bloc.ToolBLink;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Mediator;

import java.awt.geom.Rectangle2D;

/**
 * Commande permettant d'ajouter un non au lien
 */
public class BCmdAddNegConnect extends Command {

    /**
     * Composants pour ajouter le non
     */
    private CmdArray _cmds = new CmdArray(_doc);
    /**
     * Lien a debrancher et a modifier
     */
    private ToolLink _link;

    /**
     * Constructeur
     * @param doc document
     * @param link lien
     */
    public BCmdAddNegConnect(Document doc, ToolLink link) {
        super(doc);

        _link = link;
    }

    /**
     * Debranche le lien puis ajoute le non
     */
    public void firstdo() {
        // A null link marks the command as having no effect, so the caller skips putting it on the
        // undo stack.
        if (_link == null) {
            withoutEffect = true;
        } else {
            Mediator med = _doc.getMediator();
            LogLink lLink = (LogLink)med.getLogical(_link);
            LogNode src = lLink.getSrc();
            LogNode dst = lLink.getDest();
            ToolNode toolSrc = (ToolNode)med.getGraph(src);
            ToolNode toolDst = (ToolNode)med.getGraph(dst);

            // The endpoints are checked only after the lookups; both must exist or the command has
            // no effect, with nothing removed yet.
            if (src == null || dst == null) {
                withoutEffect = true;
            } else {


                // on doit deplacer le module : utilisons le reperage
                Rectangle2D boundsLink = _link.getBounds();

                // enleve le lien de la zone de travail
                CmdClipboardDeleteTools cmd = new CmdClipboardDeleteTools(_doc, _link);
                // Bounds were read before this delete because the negation module is centred on
                // where the old link was.
                cmd.firstdo();
                // Each sub-command is added only after its firstdo, so undo and redo in _cmds
                // replay exactly the steps that ran.
                _cmds.add(cmd);

                // cree le module pour le non
                BToolConnect connect = new BToolConnect(GateType.NEG);
                // The node must be created before the two new links, which connect to it.
                CmdCreateGraph cmdCreateNegConnect = new CmdCreateNode(_doc, connect);
                cmdCreateNegConnect.firstdo();
                _cmds.add(cmdCreateNegConnect);
                // centre le module sur le lien
                connect.translate(
                        boundsLink.getCenterX() - connect.getRectWidth() / 2,
                        boundsLink.getCenterY() - connect.getRectHeight() / 2,true);

                // cree les liens source-non et non-destination
                ToolLink linkSrcToNeg = new ToolBLink();
                // The new links reuse the graphic nodes of the old link's ends, so the flow
                // becomes source, negation, destination.
                linkSrcToNeg.setConnect(toolSrc, connect);

                ToolLink linkNegToDst = new ToolBLink();
                linkNegToDst.setConnect(connect, toolDst);

                // creer les liens modules-module
                CmdCreateLink cmdLinkSrcToNeg = new CmdCreateLink(_doc, linkSrcToNeg);
                cmdLinkSrcToNeg.firstdo();

                CmdCreateLink cmdLinkNegToDes = new CmdCreateLink(_doc, linkNegToDst);
                cmdLinkNegToDes.firstdo();

                // Ajout des commandes
                _cmds.add(cmdLinkSrcToNeg);
                _cmds.add(cmdLinkNegToDes);
            }
        }
    }

    /**
     * Determine si la commande peut etre annulee. Dans ce cas toujours vrai
     * @return true
     */
    public boolean isUndoable() { return true; }

    /**
     * Rejoue l'action
     */
    public void redo() {
        // Redo and undo are passed to the whole group so the deletion, node and links move
        // together.
        _cmds.redo();
    }

    /**
     * Defait l'action
     */
    public void undo() {
        _cmds.undo();
    }
}
