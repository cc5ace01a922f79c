/*
 * Shows one embedded profile-editing panel and turns the rows selected in its profile table into
 * Profile objects for the import. The document passed to the constructor is handed to that panel
 * and is also used to check which flows the chosen profiles refer to. doCreate must run before
 * copyToCtrl, copyFromCtrl, getProperties or getSelectedProfiles, because all of them go through
 * the panel it builds. Saving and reading properties are both forwarded to the inner import panel,
 * so this class keeps no configuration of its own.
 */
package Plugins.ImportExcel.Box.ImportExcelConf;

import Cvt.ApplProperties;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;

import Plugins.ImportExcel.Box.ImportExcelLogPropsEditPanel;
import Plugins.ImportExcel.ImportExcelUtils;
import Plugins.ImportExcel.Profile;
import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Configuration panel for all import Excel configurations.
 */
public class ImportExcelConfigPanel extends BoxDialogEXPanel {

    // ==========================================================================
    // ========================= Instance Values. ===============================
    // ==========================================================================

    /** Import Excel configuration panel. */
    private ImportExcelLogPropsEditPanel _panelData;

    /**
     * Document shared with the embedded panel and used by the flow check in getSelectedProfiles.
     */
    private Document _doc;

    // ==========================================================================
    // ====== Initializations. ==================================================
    // ==========================================================================

    /**
     * constructeur.
     */
    public ImportExcelConfigPanel(Document doc) {
        _doc = doc;
    }

    @Override
    public String getTitle() {
        return ResImportExcel.getString("IMPORT_EXCEL_TITLE_CONFIGURATION_BOX");
    }

    @Override
    public void doCreate() {

        // panel Data
        _panelData = new ImportExcelLogPropsEditPanel(_doc, true);
        // The inner panel builds its own controls before it is added, so its table and import
        // panel exist once this method returns.
        _panelData.doCreate();
        // Placed in grid row 1 and filled both ways, so the panel grows with the dialog.
        add(_panelData, new GBC(0, 1).setFill(GridBagConstraints.BOTH));
    }

    // ==========================================================================
    // ====== Data Management. ==================================================
    // ==========================================================================

    @Override
    public void copyToCtrl() {
        _panelData.copyToCtrl();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Only the inner import panel is read back, so its properties are the ones getProperties
        // returns afterwards.
        _panelData.getImportExcelPanel().copyFromCtrl();
    }

    public ApplProperties getProperties() {
        return _panelData.getImportExcelPanel().getProperties();
    }

    public List<Profile> getSelectedProfiles() {
        // Selected rows come back as an array of row indices of the profile table.
        int[] selectedRows = _panelData.getTableProfiles().getSelectedRows();
        if (selectedRows.length == 0) {
            // No selection yields null rather than an empty list, so callers must test for null
            // before iterating.
            return null;
        }
        List<Profile> profiles = new ArrayList<Profile>();
        for (int i : selectedRows) {
            // Column 0 of the table model holds the Profile object itself, not its name, so the
            // cast gets the profile straight from the cell.
            Profile prof = (Profile) _panelData.getTableProfiles().getModel().getValueAt(i, 0);
            profiles.add(prof);
        }

        // Non-empty result lists flows the selected profiles use that are not yet imported into
        // the document.
        List<String> unimportedFlows = ImportExcelUtils.checkForFlowsProfiles(_doc, profiles);
        if (!unimportedFlows.isEmpty()) {
            // Only a warning: the user is told, but the same profiles are still returned and the
            // import carries on.
            JOptionPane.showMessageDialog(this,
                    ResImportExcel.getString("IMPORT_EXCEL_WARNING_NO_IMPORTED_FLOWS") + "\n"
                            + unimportedFlows,
                    ResImportExcel.getString("IMPORT_EXCEL_WARNING_NO_IMPORTED_FLOWS_TITLE"),
                    JOptionPane.WARNING_MESSAGE);
        }
        // List order follows the order of the selected row indices.
        return profiles;

    }

}
