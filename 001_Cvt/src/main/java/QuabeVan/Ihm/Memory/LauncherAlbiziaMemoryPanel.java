/*
 * Lets the user pick an internal and an external memory size from one shared list of available
 * sizes. doCreate builds two rows, each with a label, a combo box and a unit label. copyToCtrl
 * fills both combos from the set given to setAvailableMemory and selects the current values.
 * copyFromCtrl parses the chosen strings back into the current values that the getters return.
 * setAvailableMemory must be called before copyToCtrl.
 */
package QuabeVan.Ihm.Memory;

import Cvt.Box.BoxDialogEXPanel;

import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.Memory.LauncherMemoryUtils;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;

public class LauncherAlbiziaMemoryPanel extends BoxDialogEXPanel {

	private CvtComboBox<String> _memoryInternalCB;

	private CvtComboBox<String> _memoryExternalCB;

	/**
	 * Candidate sizes, read only in copyToCtrl, where entries that are not positive are dropped.
	 */
	private Set<Double> _availableMemory;

	/**
	 * Holds the value given by the setter or, after copyFromCtrl, the parsed selection.
	 */
	private double _currentInternalMemory;

	private double _currentExternalMemory;

	@Override
	public void doCreate() {

		JLabel memoryInternalSelectLbl = new JLabel(ResLauncher.getString("MEMORYPANEL_MEMORY_INTERN_CHOICE"));
		memoryInternalSelectLbl.setToolTipText(ResLauncher.getString("MEMORYPANEL_MEMORY_INTERN_CHOICE_TOOLTIP"));
		_memoryInternalCB = new CvtComboBox<>();
		JLabel memoryInternalGOLbl = new JLabel(ResLauncher.getString("MEMORYPANEL_GIGA"));
		memoryInternalGOLbl.setToolTipText(ResLauncher.getString("MEMORYPANEL_GIGA_TOOLTIP"));

		JLabel memoryExternalSelectLbl = new JLabel(ResLauncher.getString("MEMORYPANEL_MEMORY_EXTERN_CHOICE"));
		memoryExternalSelectLbl.setToolTipText(ResLauncher.getString("MEMORYPANEL_MEMORY_EXTERN_CHOICE_TOOLTIP"));
		_memoryExternalCB = new CvtComboBox<>();
		JLabel memoryExternalGOLbl = new JLabel(ResLauncher.getString("MEMORYPANEL_GIGA"));
		memoryExternalGOLbl.setToolTipText(ResLauncher.getString("MEMORYPANEL_GIGA_TOOLTIP"));

		int x = 0;
		// x advances after each add, so the label, combo and unit label take columns 0, 1 and 2.
		// Only the combo has weight, so it alone takes extra width.
		add(memoryInternalSelectLbl, new GBC(x++, 0).setWeight(0, 0).setInsets(5).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE));
		add(_memoryInternalCB, new GBC(x++, 0).setFill(GBC.HORIZONTAL).setWeight(100, 100).setAnchor(GBC.NORTHWEST).setInsets(5, 15, 5, 5));
		add(memoryInternalGOLbl, new GBC(x, 0).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.NORTHWEST).setInsets(5));

		x = 0;
		add(memoryExternalSelectLbl, new GBC(x++, 1).setWeight(0, 0).setInsets(5).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE));
		add(_memoryExternalCB, new GBC(x++, 1).setFill(GBC.HORIZONTAL).setWeight(100, 100).setAnchor(GBC.NORTHWEST).setInsets(5, 15, 5, 5));
		add(memoryExternalGOLbl, new GBC(x, 1).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.NORTHWEST).setInsets(5));
	}

	@Override
	public void copyToCtrl() {
		// Keeps only positive sizes. For example {8.0, 0.0, 4.0, -1.0} keeps 8.0 and 4.0, which
		// the next line sorts and formats into two entries, 4 before 8.
		List<Double> streamAvailableMemorys = _availableMemory.stream().filter(e -> e > 0).collect(Collectors.toList());
		String[] availableMemorys = streamAvailableMemorys.stream().sorted().map(e -> LauncherMemoryUtils.MEMORY_FORMATTER.apply(e)).collect(Collectors.toList()).toArray(new String[streamAvailableMemorys.size()]);
		// Each combo gets its own model built from the same array, so a choice in one combo does
		// not change the other.
		_memoryInternalCB.setModel(new DefaultComboBoxModel<String>(availableMemorys));
		_memoryExternalCB.setModel(new DefaultComboBoxModel<String>(availableMemorys));
		// Current values go through the same formatter as the list entries, so they can match an
		// entry.
		_memoryInternalCB.setSelectedItemCvt(LauncherMemoryUtils.MEMORY_FORMATTER.apply(_currentInternalMemory));
		_memoryExternalCB.setSelectedItemCvt(LauncherMemoryUtils.MEMORY_FORMATTER.apply(_currentExternalMemory));
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		Object selectedInternal = _memoryInternalCB.getSelectedItem();
		// The selected text is parsed as a double, so the formatter's output must be readable by
		// Double.parseDouble. With nothing selected, the internal value becomes -1 and the
		// external value -2.
		_currentInternalMemory = selectedInternal != null ? Double.parseDouble(selectedInternal.toString()) : -1;
		Object selectedExternal = _memoryExternalCB.getSelectedItem();
		_currentExternalMemory = selectedExternal != null ? Double.parseDouble(selectedExternal.toString()) : -2;
	}

	public void setCurrentInternalMemory(double currentInternalMemory_) {
		_currentInternalMemory = currentInternalMemory_;
	}

	public double getCurrentInternalMemory() {
		return _currentInternalMemory;
	}

	public void setCurrentExternalMemory(double currentExternalMemory_) {
		_currentExternalMemory = currentExternalMemory_;
	}

	public double getCurrentExternalMemory() {
		return _currentExternalMemory;
	}

	public void setAvailableMemory(Set<Double> availableMemory_) {
		_availableMemory = availableMemory_;
	}
}
