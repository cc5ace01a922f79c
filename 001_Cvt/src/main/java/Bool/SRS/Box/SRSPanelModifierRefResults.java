/*
 * Lets the user link the current logical to another logical, stored as the format-logical property
 * "resultRef". copyToCtrl rebuilds the combo box model every time and selects the stored reference
 * in it. copyFromCtrl writes an undoable command only when the selection differs from what is
 * stored. The checkbox decides whether any reference is kept at all.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;

import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.FilterDataComboBoxModel;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JCheckBox;

public class SRSPanelModifierRefResults extends PanelLogModifier {

	private JCheckBox     	 	_existComponentCheckBox;
	private CvtComboBox 	 	_existComponentComboBox;


	/**
	 * Null when no logical is set or the property is absent. Otherwise the first logical held by
	 * the property is the reference.
	 */
	protected Logical getRef() {
		if ( _log == null ) return null;
		if ( _log.getFLProperty("resultRef") == null) return null;
		return _log.getFLProperty("resultRef").getFirstLogical();
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		final Logical ref = getRef();

		// Ticked only when a reference exists.
		_existComponentCheckBox.setSelected(ref != null);	//coche s'il existe un composant

		final DataComboBoxModelLog dataBoxModel =
				new DataComboBoxModelLog(
						_mng,
						501,
						11,
						20
					);
		dataBoxModel.setNoValue(null);
		// nodes without any previous node are left out, entries sorted by name
		_existComponentComboBox.setModel(new FilterDataComboBoxModel(
				dataBoxModel,
				(obj) -> {
					final Logical log = (Logical) obj;
					if (log instanceof LogNode) {
						final LogNode state = (LogNode) log;
						final List<LogNode> list = state.getPreviousNodes();
						return  list != null && ! list.isEmpty();
					}
					return true;
				},
				(log1, log2) -> {
							final String logName1 = (String) log1.getProperty("Name");
							final String logName2 = (String) log2.getProperty("Name");
							return logName1.compareToIgnoreCase(logName2);
				}
		));
		_existComponentComboBox.setSelectedItemCvt(ref);
		_existComponentComboBox.setEnabled(_existComponentCheckBox.isSelected());
	}

	/**
	 * Unticked means the reference is cleared, whatever the combo box shows.
	 */
	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		Logical ref = null;
		if ( _existComponentCheckBox.isSelected() ) {
			ref = (Logical) _existComponentComboBox.getSelectedItem();
		}

		final Logical oldRef = getRef();
		// The comparison is by identity. An unchanged selection therefore adds no empty undo step.
		if ( ref == oldRef ) return;
		final Document doc = _mng.getDoc();
		final CmdLogModifierFormatLogical cmd =
				new CmdLogModifierFormatLogical(doc, _log,
						"resultRef",
						ref == null ? null : FormatLogicals.createUnAttachedFormatLogicals(ref, _log));
		cmd.firstdo();
		_cmdRegister.addCommandUndo(doc, cmd,  "resultRef");

	}

	@Override
	public void doCreate() {

		_existComponentCheckBox = new JCheckBox(ResAralia.getString("SRS_RES_REF_MODEL"));
		_existComponentCheckBox.addActionListener(e -> {
				_existComponentComboBox.setEnabled(_existComponentCheckBox.isSelected());
				// Unticking also clears the combo selection, so a later read of the controls gives
				// no reference.
				if ( ! _existComponentCheckBox.isSelected() ) {
					_existComponentComboBox.setSelectedItemCvt(null);
				}
				saveToLogical();
		});


		_existComponentComboBox = new CvtComboBox() {
			@Override
			public Dimension getPreferredSize() {
				final Dimension dim = super.getPreferredSize();
				dim.height = 20;
				return dim;
			};
		};
		_existComponentComboBox.addUserActionListener(e -> {
				saveToLogical();
		});

		// The controls start at column 1. The combo box carries the horizontal weight and
		// stretches.
		add(_existComponentCheckBox,new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 5, 0, 10).setWeight(0, 0));
		add(_existComponentComboBox,new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 10, 0, 10).setWeight(100, 0));
		_existComponentCheckBox.setSelected(false);
		_existComponentComboBox.setEnabled(false);
	}


	@Override
	public boolean focusLossImplemented() {
		return true;
	}
}
