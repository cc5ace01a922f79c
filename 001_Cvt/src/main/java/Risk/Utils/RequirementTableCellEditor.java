/*
 * Edits a Requirement cell of a Lopa results table through a dialog. createBox builds the dialog
 * around a requirement panel, and the other two methods cast the dialog back to reach that panel.
 * Before editing, the panel is filled from the cell value and the row's Lopa. When editing ends,
 * the panel's requirement becomes the new cell value.
 */
package Risk.Utils;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.LogProp.Requirement;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Risk.Box.DPanelEditRequirement;
import Risk.Computation.DResultsHelper;
import Risk.Doc.ILopa;
import Risk.Tables.DModelTableRes2;
import Risk.Tables.Delegates.DModelTableDelegateLopaResDefineTarget;

import Util.DigitsFormater;

import java.awt.Window;

import javax.swing.JDialog;

/*
 * Editeur d'un tableau par une boite de dialogue permettant l'edition d'un Requirement
 * */
public class RequirementTableCellEditor extends DialogLogTableCellEditor
{
	 public RequirementTableCellEditor(TableModelWithDataManager tablemodel) {
			super(tablemodel);
		}

		/**
		 * Fills the panel with the data manager, the row logical, the current Requirement, a fresh
		 * command array on the document, and the formatter from the risk matrix case parameters.
		 * The proposed PFD and PFH of this Lopa are formatted with that same formatter and shown
		 * as the other requirements.
		 */
		protected void initialiseDialogBox(Object value, Logical logical)
	    {
	        DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
	        DPanelEditRequirement panel = (DPanelEditRequirement)box.getPanel();
	        CmdArray cmds = new CmdArray(_tablemodel.getDataManager().getDoc());
	        
	        ILopa lopa = (ILopa) logical;
	        // These casts require the table model to be the define-target delegate and the row
	        // logical to be an ILopa. Any other model or row throws ClassCastException.
	        DModelTableRes2 modelRes = ((DModelTableDelegateLopaResDefineTarget) _tablemodel).getBaseModel();

	        Document doc = modelRes.getDoc();
	        CaseAnalysisRiskMatrix ca = modelRes.getCA();
	        DigitsFormater formater = ca.getParams().getFormater();
	        
	        panel.init(_tablemodel.getDataManager(), logical, formater, (Requirement) value, cmds);
	        String pfdProposed = formater.format(DResultsHelper.getPFDProposed(doc, ca, lopa));
	        String pfhProposed = formater.format(DResultsHelper.getPFHProposed(doc, ca, lopa));
	        panel.setOthersRequirements(pfdProposed, pfhProposed);
	    }

		protected Object retrieveObjectFromDialogBox()
	    {
	        DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
	        DPanelEditRequirement panel = (DPanelEditRequirement)box.getPanel();
	        // Passes the panel's other commands to the shared helper, keyed with the edited
	        // requirement. That same requirement object is then returned as the cell value.
	        TableCellEditorHelper.getInstance().storeCommands(panel._req, panel._otherCmds);
	        return panel._req;
	    }

	    protected JDialog createBox(Window win)
	    {
	        return new DefaultBoxDialogExEditor(win, new DPanelEditRequirement(), this);
	    }
}
