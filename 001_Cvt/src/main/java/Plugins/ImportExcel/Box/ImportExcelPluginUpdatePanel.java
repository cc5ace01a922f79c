/*
 * Compares, for each logical of type TABS_PROFIL that uses the "import-excel" plugin, the profile
 * value held in the document with the profiles read from Excel. Two read-only delegates are
 * registered on the shared table model, one keyed "Document value" and one keyed "Excel Value",
 * each giving a name and a value column. isRowWithChangedValue looks those delegates up by the
 * same keys and compares their value columns with compareObj. The keys returned by the add methods
 * must match the strings used in the lookup, or the comparison fails.
 */
package Plugins.ImportExcel.Box;

import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Box.PluginUpdatePanel;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Petri12.Doc.QLogTabProfils;

import Plugins.ImportExcel.Box.Table.ImportExcelUpdateModelDelegate;
import Plugins.ImportExcel.ImportExcelLogProps;
import Plugins.ImportExcel.Res.ResImportExcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Panneau de mise à jour des valeurs du document avec les valeurs importées depuis Excel.
 */
public class ImportExcelPluginUpdatePanel extends PluginUpdatePanel {

    // ==========================================================================
    // ====== Initializations. ==================================================
    // ==========================================================================

    @Override
    public String getTitle() {
        return ResImportExcel.getString("IMPORT_EXCEL_TITLE_UPDATE_BOX");
    }

    @Override
    protected int getDataType() {
        // Restricts the panel to logicals of the profile table data type.
        return DataTypes.TABS_PROFIL;
    }

    @Override
    protected String getPluginID() {
        return "import-excel";
    }

    @Override
    protected String getPropKeyDefined() {
        // "Args" is the property being updated, used again below to read the document value and to
        // build the choice key.
        return "Args";
    }

    protected String getPropKeyPluginChoice() {
        // Key built from the data type and "Args"; both delegates receive it so they look up the
        // same plugin properties.
        return LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.TABS_PROFIL, "Args");
    }

    @Override
    protected List<String> addDelegatesLogValue(final ModelTableLogWithDelegates model) {

        // deleguate to DOC Value
        model.addDelegate("Document value",
                new ImportExcelUpdateModelDelegate(model, getPropKeyPluginChoice()) {
                    @Override
                    public Object getValueAtDelegate(int row, int col) {

                        // The delegate's row index maps directly to a logical of the base model.
                        Logical log = getLogical(row);
                        boolean isUsed = LogicalDefinePlugin.isUsedByPlugin(log, _propKeyDefined);
                        // Rows are expected to be only logicals driven by this plugin; the check
                        // runs only when assertions are enabled.
                        assert isUsed;
                        ImportExcelLogProps prop = (ImportExcelLogProps) log.getProperty(_propKeyPlugin);
                        switch (col) {
                            case ImportExcelUpdateModelDelegate.IDX_NAME:
                                // Name column shows the name stored in the plugin's own
                                // properties.
                                return prop.getProperty("name");
                            case ImportExcelUpdateModelDelegate.IDX_VALUE:
                                // Value column shows the profile value currently held in the
                                // document under "Args".
                                return ((QLogTabProfils) log).getProperty("Args");
                            default:
                                return null;
                        }
                    }
                });
        // The delegate table is rebuilt after each registration so the new columns appear.
        model.reconstructDeleguateTable();

        // Returned key must equal the one used in isRowWithChangedValue.
        List<String> keys = new ArrayList<String>();
        keys.add("Document value");
        return keys;

    }

    @Override
    protected List<String> addDelegatesPluginValue(final ModelTableLogWithDelegates model) {

        // deleguate to PLugin values
        model.addDelegate("Excel Value",
                new ImportExcelUpdateModelDelegate(model, getPropKeyPluginChoice()) {

                    @Override
                    public Object getValueAtDelegate(int row, int col) {

                        Logical log = getLogical(row);
                        boolean isUsed = LogicalDefinePlugin.isUsedByPlugin(log, _propKeyDefined);
                        assert isUsed;
                        ImportExcelLogProps prop = (ImportExcelLogProps) log.getProperty(_propKeyPlugin);

                        // Profiles are read from the Excel properties against the logical's
                        // document each time a cell is requested.
                        List<FormatLogicals> list = prop.getTabProfiles(log.getDoc());
                        // Name as it appears in the Excel file, which can differ from the document
                        // name shown by the other delegate.
                        String newName = prop.getNameInExcel();
                        switch (col) {
                            case ImportExcelUpdateModelDelegate.IDX_NAME:
                                return newName;
                            case ImportExcelUpdateModelDelegate.IDX_VALUE:
                                return list;
                            default:
                                return null;
                        }
                    }
                });
        model.reconstructDeleguateTable();

        List<String> keys = new ArrayList<String>();
        keys.add("Excel Value");
        return keys;
    }

    @Override
    protected List<String> addDelegatesPluginDetails(final ModelTableLogWithDelegates model) {
        // No details delegate is added for this plugin.
        return null;
    }

    // ==========================================================================
    // ====== Utility Methods. ==================================================
    // ==========================================================================

    @Override
    protected boolean isRowWithChangedValue(ModelTableLogWithDelegates model, int row) {
        // Delegates are found by the keys registered above; a renamed key would make this lookup
        // fail.
        ModelTableLogDelegateInterface excelValues = model
                .getDelegate("Excel Value");
        ModelTableLogDelegateInterface docValues = model
                .getDelegate("Document value");
        // Column 1 is the value column; compareObj returns true when the two values differ, so a
        // differing row counts as changed.
        if (compareObj(excelValues.getValueAt(row, 1), docValues.getValueAt(row, 1))) {
            return true;
        }
        return false;
    }

 
    @Override
    protected boolean compareObj(Object oldSt, Object newSt) {

        // Two lists count as equal only if they have the same size and every element's text parses
        // to the same double (or, when not numeric, is the same text); anything that is not a pair
        // of lists is always reported as changed.
        if (oldSt instanceof List<?> && newSt instanceof List<?>) {
            // The lists are assumed to hold FormatLogicals; the cast is not checked element by
            // element.
            List<FormatLogicals> oldValues = (List<FormatLogicals>) oldSt;
            List<FormatLogicals> newValues = (List<FormatLogicals>) newSt;
            // Different lengths count as changed without looking at the items.
            if (oldValues.size() != newValues.size()) {
                return true;
            }
            for (int i = 0; i < oldValues.size(); i++) {
                String oldVal = oldValues.get(i).getText();
                String newVal = newValues.get(i).getText();
                // Text that does not parse as a number is compared as text instead. "1.0"
                // and "1" compare equal because the comparison is numeric, not textual.
                try {
                    if (Double.parseDouble(oldVal) != Double.parseDouble(newVal)) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    if (!oldVal.equals(newVal)) {
                        return true;
                    }
                }

            }
            // Same size and every item equal, so the row is unchanged.
            return false;
        }
        return true;
        
    }

    public void selectAll() {
        // Selects every row of the inherited table.
        _table.selectAll();
    }

}
