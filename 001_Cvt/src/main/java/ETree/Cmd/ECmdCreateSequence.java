package ETree.Cmd;

import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import ETree.Doc.ELogInitEvt;
import ETree.Doc.ELogLink;
import ETree.Doc.ELogNode;
import ETree.Doc.ELogSequence;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolSequence;
import ETree.Res.ResETree;

import Util.Swing.CvtOptionPane;

import java.util.Collection;

/**
 * Commande de création d'une séquence<br>
 * Crée la séquence et y référence le lien.<br>
 *
 */
public class ECmdCreateSequence extends Command {
    private EToolLink _toolLink;
    private ELogLink _logLink;
    private EToolSequence _sequence;

    private CmdArrayFailable _cmds;

    /**
     * Constructeur.
     */
    public ECmdCreateSequence(final Document doc, EToolLink toolLink) {
        super(doc);
        _toolLink = toolLink;
        // The logical link is resolved once, at construction.
        _logLink = (ELogLink) _doc.getMediator().getLogical(toolLink);

        _cmds = new CmdArrayFailable(_doc);
    }

    /**
     * Fonction d'execution de la commande.
     */
    public void firstdo() {
        // A link that starts at an ELogInitEvt or ends at an ELogSequence cannot carry a sequence.
        if ((_logLink.getSrc() instanceof ELogInitEvt)
                || (_logLink.getDest() instanceof ELogSequence)) {
            CvtOptionPane.showErrorDialog(getView(), ResETree
                    .getString("VERIFY_LINK_WITH_SEQUENCE_NOTALLOWED"));
            withoutEffect = true;
            return;
        }

        // A link already referenced through RefLink by a sequence is refused, so a link is
        // referenced by at most one sequence.
        final Collection<Logical> sequences = _logLink.getParentUsers("RefLink");
        if (!sequences.isEmpty()) {
            CvtOptionPane.showErrorDialog(getView(), ResETree
                    .getString("VERIFY_LINK_WITH_SEQUENCE"));
            withoutEffect = true;
            return;
        }

        // Créer une sequence.
        _sequence = new EToolSequence();
        _sequence.setParentDoc(_doc);
        _sequence.setParentPage(_doc.getCurrentPage());
        _sequence.setCoord(0.0, 0.0);

        // Ajoute une commande de création de sequence
        final CmdCreateNode cmdCreateSequence = new CmdCreateNode(_doc, _sequence);
        cmdCreateSequence.firstdo();

        _cmds.add(cmdCreateSequence, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);

        // Ajoute la reference du lien dans la sequence.
        final ELogNode n2 = (ELogNode) cmdCreateSequence.getCreatedLog();
        // The reference needs the node created by the previous step, so it must be added after
        // that step.
        final FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(_logLink, n2);
        final CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, n2,
                "RefLink", fl);
        cmd.firstdo();
        _cmds.add(cmd, CmdArrayFailable.RollBackMode.RollBack_On_noEffect);

        // Mise à jour des ressources graphiques de la séquence
        _sequence.updateRessources(null);
        refresh();
        _doc.setModified(true);
    }

    /**
     * extraction d'une option
     * 
     * @param type
     *            type de l'option
     * @param key
     *            table où est stockée l'option
     */
    public Object getOption(String type, String key) {
        // These checks run only with assertions enabled. Without them, a missing option is
        // returned as null.
        assert _doc != null;
        assert _doc.getDocOptions() != null;
        Object result = _doc.getDocOptions().getProperty(type, key);
        assert result != null;
        return result;
    }

    /**
     * Fonction d'execution de la commande.
     */
    public void undo() {
        _cmds.undo();
        refresh();
        _doc.setModified(true);
    }

    /**
     * Fonction d'execution de la commande.
     */
    public void redo() {
        _cmds.redo();
        _sequence.updateRessources(null);
        refresh();
        _doc.setModified(true);
    }

    public boolean isUndoable() {
        return true;
    }
}
