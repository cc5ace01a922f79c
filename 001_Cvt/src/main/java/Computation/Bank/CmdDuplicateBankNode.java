/*
 * Undoable command that clones a bank node under a new name into the same parent and appends it
 * through an add command kept in _cmds. A case that is not loaded yet is loaded through a modal
 * box first. A cloned case also has its parameters round-tripped through a blank parameter set
 * from its engine. getDuplicate returns the clone once firstdo has run.
 */
package Computation.Bank;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

public class CmdDuplicateBankNode extends Command
{
    private final BankNode _bankNode;
    private BankNode _newBankNode;
    private final CmdArray _cmds;
    private final BankTree _tree;
    private String _newName;

    public CmdDuplicateBankNode(Document doc, BankNode banknode, BankTree tree)
    {
        super(doc);
        _bankNode = banknode;
        _tree = tree;
        _cmds = new CmdArray(doc);
        _newName = null;
    }

    @Override
    public void firstdo()
    {
        // Loading before cloning makes the clone carry the case's data rather than an unloaded
        // shell.
        if(_bankNode instanceof CaseAnalysis && !((CaseAnalysis)_bankNode).isLoaded())
        {
            // Chargement des données du cas avant la duplication
            LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(getDoc(), (CaseAnalysis)_bankNode, _tree);
            box.DoModal();
        }
        
        if(_newName == null)
        {
            _newName = ResultBank.generateNewName(_doc.getResultBank(), _bankNode, _tree);
            // A null or blank name means the naming was cancelled, so nothing is created.
            if(_newName == null || _newName.isBlank())
            {
                withoutEffect = true;
                return;
            }
        }

        BankNode parent = _bankNode.getParent();
        // A node without a parent is duplicated at the bank root.
        if (parent == null)
            parent = _doc.getResultBank();
       _newBankNode = _bankNode.clone();
       
       _newBankNode.setName(_newName);
       _newBankNode.setParent(parent);

        // Les paramètres du clone passent par des paramètres vierges créés par le moteur
       if(_newBankNode instanceof CaseAnalysis)
       {
           CaseAnalysis newCA = (CaseAnalysis) _newBankNode;
           CAParams src = newCA.getParams();
           EngineManager engine = ComputeManager.getEngine(newCA.getEngineID());
           CAParams dstParams = engine.createEmptyCaseAnalysis(newCA.getCAType()).getParams();
           dstParams.copy(src, true);
           src.copy(dstParams, false);
       }
       
       Document doc = getDoc();
       // Index -1 appends the duplicate at the end of the parent, not next to the original.
       CmdAddBankObject cmd = new CmdAddBankObject(doc, _newBankNode, parent, -1);
       cmd.firstdo();
       _cmds.add(cmd);
    }

    @Override
    public void undo()
    {
        _cmds.undo();
    }

    @Override
    public void redo()
    {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    /**
     * Null until firstdo has created the duplicate, and still null when naming was cancelled.
     */
    public BankNode getDuplicate()
    {
        return _newBankNode;
    }    
}
