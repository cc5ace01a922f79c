/*
 * Edits a profile cell through a dialog: initialiseDialogBox unpacks the cell value into an
 * OBoxEditOneTabForEditor, and retrieveObjectFromDialogBox packs the dialog's result back in the
 * same shape. The cell value is either a bare list of argument rows, with the column names and
 * count taken from the Logical, or a map holding "Args", "colnames" and "colcount". The inner
 * dialog class tells the editor when the user cancels or confirms, so the table edit ends the same
 * way.
 */
package Petro.Tables;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petri12.Doc.ProfilsType;
import Petri12.Tables.QLogTabCellEditorProfil;

import Petro.Box.OBoxEditOneTabProfil;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;

import java.awt.Window;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JDialog;

class OLogTabCellEditorProfil extends QLogTabCellEditorProfil {

    public OLogTabCellEditorProfil(TableModelWithDataManager tablemodel, boolean withcoledition) {
        super(tablemodel, withcoledition);
    }

    /**
     * Stores value in _modelValue first, because retrieveObjectFromDialogBox later uses its type
     * to pick the return shape. The arguments and column names are passed as new lists of cloned
     * elements, so the dialog does not work on the cell's own list objects.
     */
    @Override
    protected void initialiseDialogBox(Object value, Logical logical) {
        _modelValue = value;

        List<FormatLogicals> args, cols;
        CvtLong colCount;
        if (_modelValue instanceof List) {
            args = (List<FormatLogicals>) _modelValue;
            cols = (List<FormatLogicals>) logical.getProperty("colnames");
            colCount = (CvtLong) logical.getProperty("colcount");
        } else {
            Map<String, Object> map = (Map<String, Object>) _modelValue;
            args = (List<FormatLogicals>) map.get("Args");
            cols = (List<FormatLogicals>) map.get("colnames");
            colCount = (CvtLong) map.get("colcount");
        }
        ProfilsType type = (ProfilsType) logical.getProperty("Type");

        // extended box
        OBoxEditOneTabForEditor box = (OBoxEditOneTabForEditor) _dlg;
        box.headerPanelVisible(false);
        box.setStepsPanelVisible(false);

        box.setWithColumnEdition(_withcoledition);
        box.qtyCumulatedPanelVisible(_withcoledition);
        box.setMng(logical.getDoc().getLogicalManager());
        box.setLog(logical);
        box.setArgs(args.stream().map(x -> x.clone()).collect(Collectors.toList()));
        box.setColCount(colCount);

        // A missing colnames value is passed on as null, not as an empty list.
        if (cols != null) {
            box.setCols(cols.stream().map(x -> x.clone()).collect(Collectors.toList()));
        } else {
            box.setCols(null);
        }

        // Reset first so that any profile that is not a quantity profile ends with no cumulation
        // and no flow. For quantity profiles the flag is always read from the Logical, even when
        // the cell value was a map.
        box._cumulatedQty = false;
        box._flow = null;
        if (type.isQtyProfile()) {
            box._cumulatedQty = logical.getBoolProperty("QtyCumulated");
            // pour sélectionner le débit
            box._flow = cols != null && !cols.isEmpty() ? cols.get(0).getFirstLogical() : null;
        }
    }

    /**
     * The commands recorded by the dialog are passed to TableCellEditorHelper together with the
     * arguments. A list value returns only the edited arguments, without the column count or
     * names. A map value returns a new map that also holds the column count, the names and the
     * QtyCumulated flag as a CvtBool.
     */
    @Override
    protected Object retrieveObjectFromDialogBox() {
        OBoxEditOneTabForEditor box = (OBoxEditOneTabForEditor) _dlg;
        List<FormatLogicals> args = box.getArgs();
        TableCellEditorHelper.getInstance().storeCommands(args, box.getCmdAlreadyDone());
        if (_modelValue instanceof List) {
            return args;
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("Args", args);
            map.put("colcount", box.getColCount());
            map.put("colnames", box.getCols());
            map.put("QtyCumulated", new CvtBool(box._cumulatedQty));
            return map;
        }
    }

    /**
     * The casts to OBoxEditOneTabForEditor in this class depend on the dialog being created here.
     */
    @Override
    protected JDialog createBox(Window win) {
        return new OBoxEditOneTabForEditor(win);
    }

    /**
     * Dialog subclass that reports its outcome to the enclosing editor.
     */
    class OBoxEditOneTabForEditor extends OBoxEditOneTabProfil {

        public OBoxEditOneTabForEditor(Window parent) {
            super(parent);
        }

        @Override
        protected void onCancel() {
            super.onCancel();
            OLogTabCellEditorProfil.this.fireEditionCanceled();
        }

        /**
         * fireEditionStopped runs only after super.copyFromCtrl returns normally; if that call
         * throws DialogException, the edit stays open.
         */
        @Override
        protected void copyFromCtrl() throws DialogException {
            super.copyFromCtrl();
            OLogTabCellEditorProfil.this.fireEditionStopped();
        }
    }
}
