/*
 * Keeps a tree model in step with the result bank of the current document. refreshDoc moves the
 * listener from the old bank to the new one, then uses the bank itself as the root. Later bank
 * events redraw only the affected parent subtree or node, not the whole tree.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Arbo.CvtTreeModel;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Document;

public class BankTreeModel extends CvtTreeModel implements BankListenner
{
    private ResultBank _bank;
    public BankTreeModel(CvtTreeNode root)
    {
        super(root);
    }

    public BankTreeModel()
    {
        super(null);
    }

    
    @Override
    public void refreshDoc(Document doc)
    {
        // Detaching from the previous bank first stops a replaced document's events from reaching
        // this model.
        if (_bank != null)
            _bank.removeListenner(this);

        _bank = doc != null ? doc.getResultBank() : null;
        if (_bank != null)
            _bank.addListenner(this);
    
        
        setRoot(_bank);
        reload();
    }

    @Override
    public void addBankNode(BankNode ca, BankNode newParent)
    {
        assert(ca.getParent() == newParent);
        reload(newParent);
    }
    
    @Override
    public void changeBankNode(BankNode ca)
    {
        nodeChanged(ca);
    }

    @Override
    public void removeBankNode(BankNode ca, BankNode oldParent)
    {
        reload(oldParent);
    }

    @Override
    public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable)
    {
        // The old and the new displayed case are both signalled as changed, so each node is
        // redrawn.
        nodeChanged(oldDisplayable);
        nodeChanged(newDisplayable);
    }
}
