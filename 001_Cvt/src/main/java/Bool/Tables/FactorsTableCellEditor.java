/*
 * Edits the factors cell of a table through a modal dialog that wraps a BoxEditCCFParamsPanel.
 * createBox builds the dialog around a BoxFactors panel. initialiseDialogBox then passes that
 * panel the data manager, the row's logical and the current factor list. copyToCtrl opens a fresh
 * CmdArray and fills the CCF panel according to the logical's "Type". copyFromCtrl reads the
 * edited list back. retrieveObjectFromDialogBox registers the commands with TableCellEditorHelper
 * against the returned list, and ModelTableCCFFactors.getModificationCommand later fetches them
 * with that same list as the key. Cancelling undoes the commands collected during the session.
 */
package Bool.Tables;

import Bool.Doc.CCFType;
import Bool.Doc.Factor;
import Bool.Ihm.BoxEditCCFParamsPanel;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;

/**
 * Editeur de cellule de facteur de CCF. Permet la création, la modification ou l'effacement des facteurs via une modale.
 *
 */
public class FactorsTableCellEditor extends DialogLogTableCellEditor 
{
	/**
	 * Constructeur
	 * @param tablemodel
	 */
	public  FactorsTableCellEditor(TableModelWithDataManager tablemodel)
	{
		super(tablemodel);
	}

	
	@Override
	protected void initialiseDialogBox(Object value, Logical logical) 
	{
		// type mis à jour dans le copy to ctrl
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		// This cast relies on createBox having built the dialog around a BoxFactors panel.
		BoxFactors panel = (BoxFactors)box.getPanel(); 
		// The unchecked cast expects the cell value to be the List of Factor returned by
		// ModelTableCCFFactors.getValueAt.
		panel.init(_tablemodel.getDataManager(), logical, (List<Factor>)value);
		panel.revalidate();
	}

	@Override
	protected Object retrieveObjectFromDialogBox() 
	{
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		BoxFactors panel = (BoxFactors)box.getPanel();
		// stockage des commandes (CmdArray) associées aux facteurs
		TableCellEditorHelper.getInstance().storeCommands(panel._factors, panel._cmds);
		return panel._factors;
	}

	@Override
	protected JDialog createBox(Window win)
	{
		return new DefaultBoxDialogExEditor(win, new BoxFactors(), this);
	}

	//----------------------------------------------------------------------------------------
	// Panel contenant les facteurs de CCF
	//----------------------------------------------------------------------------------------
	
	private class BoxFactors extends BoxDialogEXPanel
	{
		@Override
		public void doCreate() 
		{
			_panelCCF = new BoxEditCCFParamsPanel();
			_panelCCF.doCreate();
			add(_panelCCF, new GBC(0,0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		}
		
		public void init(DataManager dataManager, Logical logical, List<Factor> factors) 
		{
			_mng = dataManager;
			_log = logical;
			_factors = factors;
		}
		
		@Override
		public void copyToCtrl() 
		{
			CCFType type = (CCFType)_log.getProperty("Type");
			Document doc = _mng.getDoc();
			// A new CmdArray is created each time the controls are filled, so cancelling undoes
			// only what was recorded in this dialog session.
			_cmds = new CmdArray(doc);
			_panelCCF.init(_mng, _cmds, type);
			_panelCCF.setFactors(_factors);
			_panelCCF.copyToCtrl();
			_panelCCF.revalidate();
			packParentBox();
		}
		
		@Override
		public void copyFromCtrl() throws DialogException {
			_panelCCF.copyFromCtrl();
			// The panel's list replaces the stored one, and this new list is what
			// retrieveObjectFromDialogBox returns to the table.
			_factors = _panelCCF.getFactors();
		}
		
		@Override
		public void onCancel() 
		{
			// Reverts the commands the CCF panel recorded. This needs copyToCtrl to have run
			// first, otherwise _cmds is still null.
			_cmds.undo();
		}
		
		private DataManager _mng;
		private Logical _log;
		private BoxEditCCFParamsPanel _panelCCF;
		protected CmdArray _cmds;
		protected List<Factor> _factors;
	}
}
