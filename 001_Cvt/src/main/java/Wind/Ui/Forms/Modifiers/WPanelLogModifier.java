/*
 * Base panel for modifiers that edit, in a table, the set of logicals held by one property.
 * doCreate builds the table panel and hides rows that are not members of the property. copyToCtrl
 * gives the table a private command register and blocks document listeners. Edits collect in that
 * register until copyFromCtrl hands them to the form's register as one undo step, or onCancel
 * undoes them. onClosing unblocks the listeners and detaches the document from the table model.
 */
package Wind.Ui.Forms.Modifiers;

import Cvt.Box.Modifiers.ILogModifierBoxOneProp;
import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Logical.LogSetUtils;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.RowFilter;

public abstract class WPanelLogModifier extends PanelLogModifier implements ILogModifierBoxOneProp {

	protected PanelEditLogWithUsers _panelEditLog;
	/**
	 * Collects every command run from the table while the panel is open; a fresh one replaces it
	 * on each copyToCtrl.
	 */
	private CmdRegister.CmdRegisterForBox _myCmdRegister;

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();

		_myCmdRegister = new CmdRegister.CmdRegisterForBox(new CmdArray(_doc));
		_panelEditLog.getModel().refreshDoc(_doc);
		_panelEditLog.getModel().setCmdRegister(_myCmdRegister);
		_panelEditLog.getModel().fireTableDataChanged();
		// on bloque l'interraction avec le document
		try {
			// Listeners stay blocked until onClosing; an interruption is only logged, so blocking
			// may be partial.
			_doc.getLogicalManager().setBlockLogicalListener(true);
			_doc.getGraphicManager().setBlockGraphicalListener(true);
		} catch (InterruptedException e) {
			Loggeur.log(e);
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// Commits any cell still being edited, so its command lands in the array before it is
		// registered.
		_panelEditLog.getTable().fireEditingStopped();//au cas ou
		_cmdRegister.addCommandUndo(_doc, _myCmdRegister.getCmdArray());
	}

	@Override
	public void onCancel() {
		super.onCancel();
		_panelEditLog.getTable().fireEditingStopped();
		// Undoes everything done in the table since copyToCtrl, which returns the document to its
		// state before the panel opened.
		_myCmdRegister.getCmdArray().undo();
	}

	@Override
	public void onClosing() {
		super.onClosing();
		//on débloque l'interraction avec le document
		try {
			_doc.getLogicalManager().setBlockLogicalListener(false);
			_doc.getGraphicManager().setBlockGraphicalListener(false);
		} catch (InterruptedException e) {
			Loggeur.log(e);
		}
		//on dégage le doc
		_panelEditLog.getModel().refreshDoc(null);
	}

	protected abstract PanelEditLogWithUsers createPanelEditLogWithUsers();

	@Override
	public void doCreate() {
		_panelEditLog = createPanelEditLogWithUsers();
		_panelEditLog.init();
		_panelEditLog.setWithInfoBottom(false);
		_panelEditLog.hideUser();

		_panelEditLog.setRowFilterDev(new RowFilter<ModelTableLog, Integer>() {
			@Override
			public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {
				// Without a current logical the table shows no rows.
				if (_log == null) {
					return false;
				}
				Logical log = entry.getModel().getLogical(entry.getIdentifier());
				return LogSetUtils.contains(_log, getProperty(), log);
			}
		});

		_panelEditLog.setPreferredSize(new Dimension(100, 150));
		add(_panelEditLog, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}

}
