/*
 * Adds a check box to the file choice panel that makes the component use the default model. When
 * the box is ticked, the file field and the browse button are disabled, the field shows
 * getDefaultPetriFilePath(), and getCurrentFile returns null. setCurrentFile ticks the box for a
 * null or empty path, and each click on the box goes through updateFileCtrl.
 */
package Petro.Box;

import Petro.Res.ResPetro;

import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;

/**
 * Choice of the Petri net file of a component, or of the default model of the application (the
 * current file is then null).
 */
public abstract class OPanelEditFileWithDefaultModel extends OPanelEditFile {

    private final JCheckBox _defaultModelCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_PETRI_FILE_DEFAULT_MODEL"));

    public OPanelEditFileWithDefaultModel() {
        add(_defaultModelCtrl, new GBC(0, 1, 3, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0, 0));
        _defaultModelCtrl.addActionListener(e -> {
            // When the box is unticked and the field gives no path, the field is filled with the
            // default path, so the user starts editing from it.
            if (!_defaultModelCtrl.isSelected() && getPathFromFileCtrl() == null) {
                _fileCtrl.setText(getDefaultPetriFilePath());
            }
            updateFileCtrl();
        });
    }

    /** Path of the default model. */
    protected abstract String getDefaultPetriFilePath();

    @Override
    public void setCurrentFile(String path) {
        _defaultModelCtrl.setSelected(path == null || path.isEmpty());
        super.setCurrentFile(path);
    }

    @Override
    public String getCurrentFile() {
        // While the box is ticked, the text in the field is ignored, even though it shows the
        // default path.
        return _defaultModelCtrl.isSelected() ? null : super.getCurrentFile();
    }

    @Override
    public void updateFileCtrl() {
        boolean specific = !_defaultModelCtrl.isSelected();
        _fileCtrl.setEnabled(specific);
        _browseCtrl.setEnabled(specific);
        if (!specific) {
            _fileCtrl.setText(getDefaultPetriFilePath());
        }
        super.updateFileCtrl();
    }
}
