package Petri12.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petri12.Box.QBoxEditVarCompute;

import Util.Bean.CvtBool;
import Util.Exception.DialogException;

import java.awt.Window;
import java.util.EventObject;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Cell editor for the observed state of a variable.
 */
public class QVarComputeEditor extends DialogLogTableCellEditor {
    /**
     * Constructor
     *
     * @param tablemodel.
     */
    public QVarComputeEditor(final TableModelWithDataManager tablemodel) {
        super(tablemodel);
    }

    /** {@inheritDoc} */
    @Override
    protected void initialiseDialogBox(final Object value, final Logical logical) {
        // _dlg can still be null when this is called, so initialisation is skipped in that case.
        if (_dlg != null) {
            ((QboxEditVarComputeEditor) _dlg).initFromVar(logical);
            // The option key is looked up with this exact spelling; a corrected spelling would
            // read a different option.
            final boolean askConfig = Appl.getAppl().getApplOptions().isProperty("Var", "AskCoonfigIfObserved");
            final Boolean observed = (Boolean) value;
            // The dialog is shown only when the option is set and the variable is not yet
            // observed; unobserving never asks. A null value fails when it is unboxed.
            final boolean config = askConfig && !observed;
            ((QboxEditVarComputeEditor) _dlg).setHiden(!config);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected JDialog createBox(final Window win) {
        if (win instanceof JFrame) {
            return new QboxEditVarComputeEditor((JFrame) win);
        }
        if (win instanceof JDialog) {
            return new QboxEditVarComputeEditor((JDialog) win);
        }
        return new QboxEditVarComputeEditor(Appl.getAppl().getFrame());
    }

    /** {@inheritDoc} */
    @Override
    protected Object retrieveObjectFromDialogBox() {
        final Map<String, Object> map = ((QboxEditVarComputeEditor) _dlg).getConfigMap();
        // Flips the stored state: the cell acts as a toggle, and the flipped map is also saved in
        // the helper under "Observed".
        final Boolean observed = !((CvtBool) map.get("Observed")).Bool();
        map.put("Observed", new CvtBool(observed));
        TableCellEditorHelper.getInstance().store("Observed", map);
        return observed;
    }

    /**
     * Are events allowed for editing a cell?
     *
     * @param anEvent The event.
     * @return true.
     */
    @Override
    public boolean isCellEditable(final EventObject anEvent) {
        // always allow editing of a cell
        return true;
    }

    //
    // INNER CLASS
    //

    class QboxEditVarComputeEditor extends QBoxEditVarCompute {
        /**
         * When true, DoModal skips the dialog and behaves as if it was not accepted.
         */
        private boolean _hiden = false;

        /**
         * Constructor.
         *
         * @param parent Parent window
         */
        public QboxEditVarComputeEditor(final JFrame parent) {
            super(parent);
        }

        /**
         * Constructor.
         *
         * @param parent Parent window
         */
        public QboxEditVarComputeEditor(final JDialog parent) {
            super(parent);
        }

        /**
         * Sets hiden mode.
         *
         * @param hiden hiden mode.
         */
        public void setHiden(final boolean hiden) {
            _hiden = hiden;
        }

        /**
         * Display method of dialog box.
         *
         * @return true if the user clicked on the OK button of the dialog box.
         */
        @Override
        public boolean DoModal() {
            // The hidden path still ends the edit, so the toggle applies without showing the box.
            if (!_hiden) {
                return super.DoModal();
            }
            _response = false;
            QVarComputeEditor.this.fireEditionStopped();
            return _response;
        }

        @Override
        protected void onCancel() {
            super.onCancel();
            // The table is told the edit was cancelled, otherwise the cell would stay in editing
            // mode.
            QVarComputeEditor.this.fireEditionCanceled();
        }

        @Override
        protected void copyFromCtrl() throws DialogException {
            super.copyFromCtrl();
            // Fires stop only after the controls were read without an exception.
            QVarComputeEditor.this.fireEditionStopped();
        }
    }

}
