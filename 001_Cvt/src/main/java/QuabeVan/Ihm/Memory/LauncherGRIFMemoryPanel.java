/*
 * Edits per-module memory sizes held in a map shared with the caller. The module combo lists an
 * "all" entry, then each module that has a map entry. Choosing a module shows its stored size in
 * the editable memory combo. Changing the memory combo writes the parsed value into that module's
 * entry, or into every entry for "all". Because changes reach the map as the user acts, copyToCtrl
 * pushes nothing and copyFromCtrl only checks that each stored size is a whole number.
 * setMapModulesToMemory must be called before doCreate, which reads the map.
 */
package QuabeVan.Ihm.Memory;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtDefaultListCellRenderer;

import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils.GRIFModule;
import QuabeVan.Utils.Memory.LauncherMemoryUtils;
import QuabeVan.Utils.Memory.LauncherMemoryUtils.MemoryUtils;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

public class LauncherGRIFMemoryPanel extends BoxDialogEXPanel {

	/**
	 * Typed as Object because it holds both the localized "all" string and GRIFModule values.
	 */
	private CvtComboBox<Object> _moduleSelectCB;

	private CvtComboBox<Integer> _memorySelectCB;

	private Map<GRIFModule, MemoryUtils> _mapModulesToMemory;

	@Override
	public void doCreate() {
		/* module */

		JLabel moduleSelectLbl = new JLabel(ResLauncher.getString("MEMORYPANEL_MODULE_CHOICE"));
		moduleSelectLbl.setToolTipText(ResLauncher.getString("MEMORYPANEL_MODULE_CHOICE_TOOLTIP"));

		_moduleSelectCB = new CvtComboBox<>();

		// Modules are shown by their description; the "all" string falls through and keeps the
		// default rendering.
		_moduleSelectCB.setRenderer(new CvtDefaultListCellRenderer() {
			@Override
			public JLabel getListCellRendererComponent(JList<?> list_, Object value_, int index_, boolean isSelected_, boolean cellHasFocus_) {
				JLabel lbl = super.getListCellRendererComponent(list_, value_, index_, isSelected_, cellHasFocus_);

				if (value_ instanceof GRIFModule) {
					GRIFModule grifModule = (GRIFModule) value_;
					lbl.setText(grifModule.getDesc());
				}
				return lbl;
			}
		});

		// The lambda reads _memorySelectCB only when the user acts, after doCreate has assigned it
		// further down.
		_moduleSelectCB.addUserActionListener(e_ -> {
			Object selectedModule = _moduleSelectCB.getSelectedItem();
			if (selectedModule == null) {
				return;
			}
			if (selectedModule.equals(ResCvt.getString("GLOBAL_ALL"))) {
				// For "all" no single size is shown, so the memory field is blanked.
				_memorySelectCB.setSelectedItemCvt("");
			} else if (selectedModule instanceof GRIFModule) {
				// The entry exists because only modules with a map entry are added below, provided
				// the map is not changed after doCreate.
				double memory = _mapModulesToMemory.get(selectedModule).getMemory();
				_memorySelectCB.setSelectedItemCvt(LauncherMemoryUtils.MEMORY_FORMATTER.apply(memory));
			}
		});

		_moduleSelectCB.addItem(ResCvt.getString("GLOBAL_ALL"));
		for (GRIFModule module : GRIFModule.values()) {
			if (_mapModulesToMemory.get(module) != null) {
				_moduleSelectCB.addItem(module);
			}
		}

		/* memory */
		JLabel memorySelectLbl = new JLabel(ResLauncher.getString("MEMORYPANEL_MEMORY_CHOICE"));
		memorySelectLbl.setToolTipText(ResLauncher.getString("MEMORYPANEL_MEMORY_CHOICE_TOOLTIP"));

		// Preset sizes; because the combo is editable, any typed value is also accepted.
		_memorySelectCB = new CvtComboBox<>(new Integer[] { 2, 4, 6, 8, 10, 12, 14, 16, 24, 32, 48, 64, 92, 128, 256 });
		_memorySelectCB.setEditable(true);
		_memorySelectCB.addUserActionListener(e_ -> {

			Object selectedObject = _memorySelectCB.getSelectedItem();
			if (selectedObject == null) {
				return;
			}
			double memory = -1;
			try {
				// Text that is not a number leaves the map unchanged: "abc" is ignored, while "6"
				// stores 6.0.
				memory = Double.parseDouble(selectedObject.toString());
			} catch (NumberFormatException exception_) {
				return;
			}

			Object selectedModule = _moduleSelectCB.getSelectedItem();
			if (selectedModule instanceof GRIFModule) {
				_mapModulesToMemory.get(selectedModule).setMemory(memory);
			} else if (selectedModule != null && selectedModule.equals(ResCvt.getString("GLOBAL_ALL"))) {
				for (GRIFModule module : GRIFModule.values()) {
					if (_mapModulesToMemory.get(module) != null) {
						_mapModulesToMemory.get(module).setMemory(memory);
					} else {
						Loggeur.log(Level.SEVERE, module + " as no entry in map memory");
					}
				}
			}
		});
		// Starts blank, the same state the module listener sets for "all".
		_memorySelectCB.setSelectedItemCvt("");
		JLabel memoryGOLbl = new JLabel(ResLauncher.getString("MEMORYPANEL_GIGA"));
		memoryGOLbl.setToolTipText(ResLauncher.getString("MEMORYPANEL_GIGA_TOOLTIP"));

		add(moduleSelectLbl, new GBC(0, 0).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setInsets(5));
		add(_moduleSelectCB, new GBC(1, 0, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 100).setAnchor(GBC.NORTHWEST).setInsets(5, 15, 5, 5));

		add(memorySelectLbl, new GBC(0, 1).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setInsets(5));
		add(_memorySelectCB, new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 100).setAnchor(GBC.NORTHWEST).setInsets(5, 15, 5, 5));
		add(memoryGOLbl, new GBC(2, 1).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5));
	}

	@Override
	public void copyToCtrl() {
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		for (Entry<GRIFModule, MemoryUtils> entry : _mapModulesToMemory.entrySet()) {
			MemoryUtils memory = entry.getValue();
			double memoryVal = memory.getMemory();
			// Only the fractional part is tested: 6.0 % 1 is 0 and passes, while 6.5 % 1 is 0.5
			// and raises the error.
			if (memoryVal % 1 != 0) {
				throw new DialogException(ResLauncher.getString("MEMORYPANEL_ERROR_MUST_BE_POSITIVE_INTEGER"), SwingUtilities.getWindowAncestor(this));
			}
		}
	}

	public void setMapModulesToMemory(Map<GRIFModule, MemoryUtils> mapModulesToMemory) {
		_mapModulesToMemory = mapModulesToMemory;
	}

	public Map<GRIFModule, MemoryUtils> getMapModulesToMemory() {
		return _mapModulesToMemory;
	}
}
