/*
 * Creates an empty case from the engine named by _engineID, names it and appends it to the bank
 * root through an add command. That add command is kept in _cmds, so undo and redo just replay it.
 * Without a preset name, a name is proposed from the most recently computed case, and a null name
 * cancels the command.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

import java.util.Date;

/**
 * Crée un nouveau cas d'analyse dans la banque des résultats à partir du moteur
 * de calcul donné. Le cas d'analyse généré est accessible par getCaseAnalysis.
 */
public class CmdCreateNewCAInBank extends Command
{
    private final CmdArray _cmds;
    private final String _engineID;
    private CaseAnalysis _newCA;
    private String _caName;
        
    public CmdCreateNewCAInBank(Document doc, String engineID)
    {
        super(doc);
        _cmds = new CmdArray(_doc);
        _engineID = engineID;
        _caName = null;
    }
        
    public void setName(String caName)
    {
        _caName = caName;
    }
        
    @Override
    public void firstdo()
    {
        ResultBank bank = _doc.getResultBank();

        if (_caName == null)
        {
            // On cherche le dernier cas calculé pour nommer le nouveau
            long lastCompute = 0;
            CaseAnalysis lastCA = null;
            // The loop finds the non-default case with the latest computing date. Cases with a
            // null date, or a time of 0 or less, are skipped. Strict > keeps the first case met
            // among ties. lastCA stays null if no case qualifies.
            for (var ca : bank.getAllCases())
            {
                if (bank.isDefault(ca))
                    continue;

                Date lastComputing = ca.getLastComputing();

                if (lastComputing != null && lastComputing.getTime() > lastCompute)
                {
                    lastCA = ca;
                    lastCompute = lastComputing.getTime();
                }
            }

            _caName = ResultBank.generateNewName(bank, lastCA, _doc.getAppl().getCurrentModal());
        }
            
        // A null name, whether returned by the dialog or never set, means the user cancelled.
        if (_caName == null)
        {
            // annulé
            withoutEffect = true;
            return;
        }

        EngineManager engine = ComputeManager.getEngine(_engineID);
        CaseAnalysis newCA = engine.createEmptyCaseAnalysis("compute");

        newCA.setName(_caName);
            
        // The bank itself is the parent, so the new case goes at the end of the root.
        CmdAddBankObject add = new CmdAddBankObject(_doc, newCA, bank);
        add.firstdo();
        if(add.noEffect())
        {
            // L'ajout du cas n'a pas eu d'effet
            withoutEffect = true;
            return;
        }
        // The add command is stored only once it has taken effect, so undo and redo never replay a
        // failed insertion.
        _cmds.add(add);
        _newCA = newCA;
    }

    /**
     * Returns null until firstdo has added a case.
     */
    public CaseAnalysis getCaseAnalysis() 
    {
        return _newCA;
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
}
