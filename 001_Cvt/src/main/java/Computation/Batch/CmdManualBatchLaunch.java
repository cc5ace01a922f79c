/*
 * Builds or edits a batch of case analyses from the manual batch dialog and records each bank
 * change as a command. For an existing batch, every case is loaded and cloned, and the clones are
 * mapped to the originals in _caComputesToDest before the dialog opens. After the dialog closes,
 * every original case is removed and every case the dialog returns is added under the batch node.
 * A new batch directory is created only when the dialog returns at least one case. Each command
 * runs through firstdo() as soon as it is built and is then appended to _cmds.
 */
package Computation.Batch;

import Computation.Bank.BankNode;
import Computation.Bank.CmdAddBankObject;
import Computation.Bank.CmdRemoveBankObject;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CmdManualBatchLaunch extends CmdComputeBatch {
    /**
     * Defaults to true. With false, createCases only fills the map from the existing batch and
     * never opens the dialog.
     */
    protected boolean   _showDialog = true;

    /**
     * Create the command to create or add cases to the existing batch
     * @param doc
     * @param existingBatch batch to edit. null if a new batch is to be created
     */
    public CmdManualBatchLaunch(Document doc, BankNode existingBatch, boolean showDialog) {
        super(doc, existingBatch);
        setShowDialog(showDialog);
        // batch must exist if dialog is not shown
        assert _batchNode != null || _showDialog;
    }
    
    /**
     * Create the command to create or add cases to the existing batch
     * @param doc
     * @param existingBatch batch to edit. null if a new batch is to be created
     */
    public CmdManualBatchLaunch(Document doc, ResultBankDir existingBatch) {
        this(doc, existingBatch, true);
    }

    /** Create the command to create the batch */
    public CmdManualBatchLaunch(Document doc) {
        // Passes no batch, so createCases makes a new batch and the dialog is shown.
        this(doc, (ResultBankDir) null);
    }
    
    public void setShowDialog(boolean showDlg) {
        _showDialog = showDlg;
    }
    
    @Override
    protected void createCases(ResultBank root) {
        // Collects the batch's cases and maps a clone of each to its original, so the dialog edits
        // copies while the originals stay in the bank.
        if(_batchNode != null) {
            List<CaseAnalysis> originalcases = new ArrayList<>();
            _batchNode.fillAllCA_Rec(originalcases);
            for (CaseAnalysis caDest : originalcases) {
                // Each unloaded case is loaded in a modal waiting box before it is cloned, so the
                // clone is taken from loaded data.
                if(!caDest.isLoaded()) {
                    LoadCasesBoxWaiting boxLadCase = new LoadCasesBoxWaiting(_doc, caDest, null);
                    boxLadCase.DoModal();
                }
                CaseAnalysis caCompute =  caDest.clone();
                _caComputesToDest.put(caCompute, caDest);
            }
            // This name stays the batch name when the dialog is not shown.
            _batchName = _batchNode.getDisplayedName();
        }
        if(_showDialog) {
            ManualBatchBox box = new ManualBatchBox(_doc.getAppl().getFrame(), _doc);
            if(_batchNode != null) {
                // The clones, not the originals, seed the dialog, so its returned list may contain
                // these same clone objects.
                box.setInitialCases(new ArrayList<CaseAnalysis>(_caComputesToDest.keySet()));
                box.setBatchName(_batchNode.getDisplayedName());
            }
            while(true) {
                // step 1 - box
                if(!box.DoModal()) {
                    // unplanned batch abort
                    _caComputesToDest.clear();
                    // Cancelling leaves the map empty and adds no commands, even when an existing
                    // batch was being edited.
                    return;
                }
                
                String newNAme = box.getBatchName();
                // Rejects a name already used by another node under root. With no batch it fails
                // whenever getNode finds the name. With a batch it fails only when the node found
                // is not the batch itself, so keeping the batch's own name is allowed.
                if(((_batchNode == null || (root.getNode(newNAme) != null && root.getNode(newNAme) != _batchNode)) 
                        && (_batchNode != null || root.getNode(newNAme) != null)
                        )) {
                    CvtOptionPane.showMessageDialog(_appl.getCurrentModal(), ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
                    continue;
                }
                else {
                    break;
                }
            }
            // Jobs are started only when the dialog was not closed with its save choice.
            setStartJobs(!box.isSave());
            _batchName = box.getBatchName();
            List<CaseAnalysis> newCases = box.getCases();
            // Modifiy ending cases
            if(_batchNode != null) {
                // Every original case is removed through a command, which also empties the map,
                // because the toRemove copy is iterated while entries are removed from the map.
                Set<CaseAnalysis> toRemove = new HashSet<>(_caComputesToDest.keySet());
                for (CaseAnalysis caToRemove : toRemove) {
                    CaseAnalysis oldCA = _caComputesToDest.remove(caToRemove);
                    CmdRemoveBankObject remove = new CmdRemoveBankObject(_doc, oldCA);
                    remove.firstdo();
                    _cmds.add(remove);
                }
                // Each case from the dialog is added back under the same batch node and maps to
                // itself, since no separate original remains.
                for (CaseAnalysis caCompute : newCases) {
                    CmdAddBankObject add = new CmdAddBankObject(_doc, caCompute, _batchNode);
                    add.firstdo();
                    _cmds.add(add);
                    // the destination is the same!
                    _caComputesToDest.put(caCompute, caCompute);
                }
            }
            else {
                // An empty selection for a new batch creates nothing and leaves _batchNode null.
                if(!newCases.isEmpty()) {
                    // The directory is typed as a batch folder, named and parented before its add
                    // command runs, so the command inserts a fully set node under root.
                    _batchNode = new ResultBankDir();
                    ((ResultBankDir)_batchNode).setType(BankNode.TYPE_DIR_FOR_BATCH);
                    _batchNode.setName(_batchName);
                    _batchNode.setParent(root);
                    CmdAddBankObject cmdAddBatchDir = new CmdAddBankObject(_doc, _batchNode, root);
                    cmdAddBatchDir.firstdo();
                    _cmds.add(cmdAddBatchDir);
                    for (CaseAnalysis caCompute : newCases) {
                        CmdAddBankObject add = new CmdAddBankObject(_doc, caCompute, _batchNode);
                        add.firstdo();
                        _cmds.add(add);
                        // the destination is the same!
                        _caComputesToDest.put(caCompute, caCompute);
                    }
                }
            }
        }
    }
}
