package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Commande pour supprimer un noeud de la banque de résultats.
 * 
 * Cette commande effectue les processus suivants :
 * <ul>
 * <li> Vider tous les résultats des cas sous le noeud, à l'aide de commandes
 *      d'effacement conservées pour l'annulation.
 * <li> Enlever le noeud de son parent
 * <li> Notifier la banque de résultats de la suppression
 * </ul>
 */
public class CmdRemoveBankObject extends Command
{
    private BankNode _node;
    private BankNode _parent;
    private int _oldIdx;
    private CmdArray _cmds = null;

    public CmdRemoveBankObject(Document doc, BankNode node)
    {
        super(doc);
        _node = node;
        _cmds = new CmdArray(_doc);
    }
    
    /**
     * Children are handled before the node itself. Each erase command runs immediately and is kept
     * so redo and undo can replay it.
     */
    private void clearNodeRec(CmdArray cmds, BankNode node)
    {
        int childCount = node.getChildCount();
        if(childCount > 0)
        {
            for(int i = 0 ; i < childCount ; i++)
                clearNodeRec(cmds, node.getChildAt(i));
        }

        if(node instanceof CaseAnalysis)
        {
            CmdEraseResultOfCase cmdErase = new CmdEraseResultOfCase(_doc, (CaseAnalysis)node);
            cmdErase.firstdo();
            cmds.add(cmdErase);
        }
    }

    @Override
    public void firstdo()
    {
        _parent = _node.getParent();
        if(_parent == null)
        {
            // La racine
            withoutEffect = true;
            return;
        }

        ResultBank bank = getDoc().getResultBank();
        
        // Default nodes and the currently displayed case cannot be removed; trying to do so makes
        // the command a no-op.
        if(bank.isDefault(_node) || _node == bank.getDisplayedCase())
        {
            // On ne peut pas supprimer les noeuds par défaut ou le cas affiché.
            withoutEffect = true;
            return;
        }
        
        // The index is saved so undo puts the node back at the same position.
        _oldIdx = _parent.getIndex(_node);
        
        clearNodeRec(_cmds, _node);
        
        // Les commandes d'effacement ont déjà été exécutées par clearNodeRec.
        redoWithoutOtherCmds();
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }
    
    private void redoWithoutOtherCmds()
    {
        _node.setParent(null);
        _parent.removeChild(_oldIdx);
        _doc.getResultBank().fireRemoveBankNode(_node, _parent);
        _doc.setModified(true);
    }

    @Override
    public void redo()
    {
        // Results are erased again before detaching, mirroring firstdo.
        _cmds.redo();
        redoWithoutOtherCmds();
    }

    @Override
    public void undo()
    {
        // Results are restored before the node is reinserted, so listeners see it with its data.
        _cmds.undo();
        
        _node.setParent(_parent);
        _parent.addChild(_node, _oldIdx);
        _doc.getResultBank().fireAddBankNode(_node, _parent);
        _doc.setModified(true);
    }
}
