/*
 * Replaces identifying content in the document. After an optional confirmation, firstdo anonymises
 * the logical data manager and renames each computation case in the result bank with a numbered
 * name, clearing its results, connection map and files. It then renames the bank's direct batch
 * folders, anonymises the graphics and marks the document modified. The command is not undoable,
 * and undo and redo do nothing.
 */
package Cvt.Cmd;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Cursor;
import java.util.Iterator;

/**
 * Make Document anonymous
 *
 */
public class CmdDocAnonymiser extends Command
{
    /**
     * When false, firstdo skips the confirmation and runs at once.
     */
    private boolean _displayDialog = true;

    public CmdDocAnonymiser(final Document doc)
    {
        super(doc);
    }
    
    /**
     * Sets if dialog box to confirm this command will be displayed.
     * @param more
     */
    public void setDisplayDialog(boolean more)
    {
    	_displayDialog = more;
    }

    @Override
    public void firstdo()
    {
        if (_displayDialog )
        {
            // Yes/no confirmation with a warning icon
            int res = CvtOptionPane.showConfirmDialog(getView(),
            		ResCvt.getString("MENU_DEBUG_ANONYMISER_WARNING"),
            		ResCvt.getString("GLOBAL_WARNING"),
            		0,
            		2);

            // Any answer other than 0 cancels, so the command is flagged as without effect before
            // anything changes.
            if (res!= 0)
            {
            	withoutEffect =true;
            	return;
            }
        }

        _doc.getAppl().setApplCursor(Cursor.WAIT_CURSOR);

        //Uid
        DataManager mng = _doc.getLogicalManager();
        mng.anonymise();

        // Bank
        int i=1;
        ResultBank bank = _doc.getResultBank();
        Iterator<CaseAnalysis> cases = bank.iterator();
		while (cases.hasNext()) {
			CaseAnalysis caseAnalysis = cases.next();
			caseAnalysis.setName("Computation" + i++);
			// remove computation
			caseAnalysis.clearResults();
            caseAnalysis.clearConnectionMap();
            caseAnalysis.clearFiles();
            bank.fireChangeBankNode(caseAnalysis);
		}
		// Rename the batches of the bank
		for (int j = 0; j<bank.getChildCount(); j++)
        {
			BankNode node = bank.getChildAt(j);
			if (node.getObjectType()== BankNode.TYPE_DIR_FOR_BATCH)
			{
				// The counter i continues from the case loop, so with two cases named Computation1
				// and Computation2, the first batch folder becomes Batch3.
				node.setName("Batch" + i++);
			}
		}

        // Update Graphic
        _doc.getGraphicManager().anonymise();

        // Modification
        _doc.setModified(true);
        _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public void redo()
    {
    }

    @Override
    public void undo()
    {
    }
}
