/*
 * Adds one consequence for each event-tree sequence, with names chosen through a rename dialog.
 * firstdo makes two passes over the sequences. The first computes every new name and stops on an
 * invalid name, on a name repeated within the batch, or on a clash with existing names. Only if
 * all checks pass does the second loop create each consequence, put it at the head of the
 * sequence's Consequence list and update its coefficient. Every sub-command goes into _cmds, which
 * undo and redo replay before refresh shows a consequence.
 */
package ETree.Cmd;

import Bool.Doc.LogConsequence;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.RenamePanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.LogicalRenamer;

import ETree.Doc.ELogSequence;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Crée des conséquences depuis toutes les séquences du document
 *
 */
public class ECmdCreateConseqFromSeq extends Command {
    private final CmdArray _cmds;

    public ECmdCreateConseqFromSeq(final Document doc) {
        super(doc);
        _cmds = new CmdArray(doc);
    }

    /**
     * Shared by all instances, so the same RenamePanel, with its current settings, is shown again
     * until getDlg rebuilds it.
     */
    protected static DefaultBoxDialogEx _dlg = null;
    protected static int _codeRefresh = -1;

    protected DefaultBoxDialogEx getDlg() {
        Window parent = Appl.getAppl().getCurrentModal();
        // Rebuilt when none exists yet, when the application's refresh code has changed since it
        // was built, or when the current modal window is not its parent.
        if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh
                || parent != _dlg.getParent()) {
            final RenamePanel panel = new RenamePanel();
            panel.doCreate();
            panel.setPrefix("Csq_");
            panel.setSuffix("_Csq");
            panel.setChoice(LogicalRenamer.RenamerType.SUFFIX);
            DefaultBoxDialogEx dlg = new DefaultBoxDialogEx(parent, panel);
            dlg.setPanelAlreadyConstructed(true);
            _dlg = dlg;
            _codeRefresh = _doc.getAppl().getCodeRefresh();
        }
        // The title is set on every call, including on a reused dialog.
        _dlg.setTitle(ResCvt.getString("DLG_DUPLICATE_NEW_NAME_TITLE"));
        return _dlg;
    }

    /**
     * Fonction d'execution de la commande.
     */
    public void firstdo() {
        final DataManager mng = getDoc().getLogicalManager();
        // With no sequences there is nothing to do, and the dialog is not even shown.
        if (mng.size(DataTypes.ETREE_SEQUENCES) == 0) {
            this.withoutEffect = true;
            return;
        }
        
        final DefaultBoxDialogEx box = getDlg();
        if (!box.DoModal()) {
            this.withoutEffect = true;
            return;
        }
        final RenamePanel panel = (RenamePanel) box.getPanel();
        LogicalRenamer.RenamerType renamerType = panel.getChoice();
        String find = panel.getFindRegExp();
        String replace = panel.getReplaceRegExp();
        Pattern pattern = Pattern.compile(find);

        // get a list of All the names in document
        Collection<String> existingNames = new HashSet<String>();
        // Names of the logicals from mng.iterator(0) form the set that is later intersected with
        // the new names to find clashes with existing data.
        for (final Iterator<? extends Logical> it = mng.iterator(0); it.hasNext();) {
            final Logical log = it.next();
            existingNames.add(log.getProperty("Name").toString());
        }

        Iterator<? extends Logical> itSeq = mng.iterator(DataTypes.ETREE_SEQUENCES);
        Map<ELogSequence, String> seq2CsqMapName = new HashMap<ELogSequence, String>();
        Collection<String> newNames = new HashSet<String>();
        
        // First we check for potential name conflicts
        boolean withConflict = false;
        // Counts in step with the IDs the creation loop will assign, so each sequence sees the ID
        // its own consequence will get.
        long nextCsqId = mng.getLastID(DataTypes.CONSEQUENCES) + 1;
        while(itSeq.hasNext()) {
            ELogSequence seq = (ELogSequence) itSeq.next();
            String seqName = (String) seq.getProperty("Name");
            String newName = null;
            if (renamerType == LogicalRenamer.RenamerType.AUTO) {
                if (seq.getBoolProperty("AutoName")) {
                    // Example: a last consequence ID of 4 and three sequences give IDs 5, 6 and 7,
                    // so an auto-named second sequence yields Consequence6.
                    newName = "Consequence" + nextCsqId;
                } else {
                    // Manually named sequences get a name derived from the sequence name by
                    // findAvailableName, with newNames passed as the names already chosen in this
                    // batch.
                    newName = mng.findAvailableName((String) seq.getProperty("Name"), DataTypes.CONSEQUENCES, 1, newNames);
                }
            } else {
                // Other renamer choices apply the panel's find and replace regular expressions to
                // the sequence name.
                newName = pattern.matcher(seqName).replaceAll(replace);
            }
            // Incremented for every sequence, whatever the mode, to stay aligned with the creation
            // loop.
            nextCsqId++;
            seq2CsqMapName.put(seq, newName);
            GRIFMessages msgs = new GRIFMessages();
            if (!mng.verifyName(msgs, DataTypes.CONSEQUENCES, newName)) {
                CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
                        msgs.getMessages());
                withConflict = true;
                break;
            }

            // A false return from add means two sequences produced the same name.
            if (!newNames.add(newName)) {
                CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt
                        .msgFormat("DLG_MSG_DUPLICATE_NAME_CONFLICT_WITH_DUPLICATED_MF",
                                newName));
                withConflict = true;
                break;
            }
        }
        
        if (withConflict) {
            this.withoutEffect = true;
            return;
        } else {
            // set intersection to get the name conflicts with the existing names
            existingNames.retainAll(newNames);
            if (existingNames.size() > 0) {
                final StringBuffer msgs = new StringBuffer();
                int count = 0;
                for (final String name : existingNames) {
                    msgs.append(name).append('\n');
                    // count is raised after each append, so at most eleven names are listed before
                    // the ellipsis line.
                    if (++count > 10) {
                        msgs.append("...\n");
                        break;
                    }
                }
                CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt
                        .msgFormat("DLG_MSG_DUPLICATE_NAME_CONFLICT_WITH_EXISTING_MF",
                                msgs.toString()));
                withConflict = true;
                this.withoutEffect = true;
                return;
            }
        }

        // Do the creation after check
        nextCsqId = mng.getLastID(DataTypes.CONSEQUENCES) + 1;
        for (itSeq = mng.iterator(DataTypes.ETREE_SEQUENCES); itSeq.hasNext();) {
            final Logical seq = (Logical) itSeq.next();
            final LogConsequence csq = new LogConsequence();
            csq.setProperty("ID", new CvtLong(nextCsqId++));
            // The lookup uses the sequence object, so it relies on this pass yielding the same
            // sequences as the checking pass.
            final String newName = seq2CsqMapName.get(seq);      
            csq.setProperty("Name", newName);
            // AutoName is true only when the chosen name equals the consequence's export ID.
            csq.setProperty("AutoName", new CvtBool(newName.equals(csq.getExportID())));
            // Create consequence
            final CmdLogDataAdd cmdCreate = new CmdLogDataAdd(_doc, mng, csq);
            cmdCreate.firstdo();
            _cmds.add(cmdCreate);
            // Add consequence into user
            final FormatLogicals oldFl = (FormatLogicals) seq.getProperty("Consequence");
            // The new consequence comes first, followed by any consequences the sequence already
            // referenced.
            final ArrayList<Logical> csqList = new ArrayList<Logical>();
            csqList.add(csq);
            if (null != oldFl && null != oldFl.getLogicals()) {
                csqList.addAll(oldFl.getLogicals());
            }
            // The sequence's Consequence property is replaced by an unattached FormatLogicals
            // built from that list, through a command so the change can be undone.
            final CmdLogModifierFormatLogical cmdChgCsqOfSeq = new CmdLogModifierFormatLogical(
                    _doc, seq, "Consequence", FormatLogicals.createUnAttachedFormatLogicals(
                            csqList, seq));

            cmdChgCsqOfSeq.firstdo();
            _cmds.add(cmdChgCsqOfSeq);
            // Runs for the new consequence only after it has been linked into the sequence.
            final ECmdUpdateConsequenceCoeff cmdUpdate = new ECmdUpdateConsequenceCoeff(_doc, csq);
            cmdUpdate.firstdo();
            _cmds.add(cmdUpdate);
        }
        refresh();
    }

    /**
     * Fonction d'execution de la commande.
     */
    public void undo() {
        _cmds.undo();
        refresh();
    }

    /**
     * Fonction d'execution de la commande.
     */
    public void redo() {
        _cmds.redo();
        refresh();
    }

    public boolean isUndoable() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Cvt.Cmd.Command#refresh()
     */
    protected void refresh() {
        // Shows the first consequence in the manager. With none left, for example after undoing
        // the only ones, it returns without calling super.refresh.
        final Collection conseqs = getDoc().getLogicalManager().logicals(DataTypes.CONSEQUENCES);
        if (conseqs.isEmpty()) {
            return;
        }

        final Logical aConsequence = (Logical) conseqs.iterator().next();
        _doc.getAppl().displayLogical(aConsequence, false, true, false, false);
        super.refresh();
    }
}
