/*
 * Table cell editor that edits a compute time value in a dialog. createBox builds a dialog around
 * a QComputeTimePanel. initialiseDialogBox copies the cell's ComputeTimeEpsilon into the panel's
 * public fields. retrieveObjectFromDialogBox builds a new ComputeTimeEpsilon from those fields.
 * The panel moves the three fields into and out of an embedded time selection panel.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.TableLog.DefaultBoxDialogExEditor;

import Moca.MocaFullTimeSelectionPanel;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.Table.Editor.DialogTableCellEditor;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

/**
 * Time cell editor.
 */
public class QTimeEditor extends DialogTableCellEditor {

    @Override
    protected final void initialiseDialogBox(final JTable table, final Object value, final int row, final int column) {
        // Both casts rely on _dlg having been built by createBox, which always wraps a
        // QComputeTimePanel.
        final DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
        final QComputeTimePanel panel = (QComputeTimePanel) box.getPanel();
        final ComputeTimeEpsilon item = (ComputeTimeEpsilon) value;
        // Only the panel's fields are set here; the panel's copyToCtrl is what pushes them into
        // the time controls.
        panel.computeTimeSt = item.computeTime;
        panel.computeTimeUnit = item.computeTimeUnit;
        panel.effectiveTimeType = item.effectiveTimeType;
    }

    @Override
    protected JDialog createBox(final Window win) {
        // The dialog is parented to the given frame or dialog; any other window, including null,
        // falls back to the main application frame.
        if (win instanceof JFrame) {
            return new DefaultBoxDialogExEditor((JFrame) win, new QComputeTimePanel(), this);
        }
        if (win instanceof JDialog) {
            return new DefaultBoxDialogExEditor((JDialog) win, new QComputeTimePanel(), this);
        }
        return new DefaultBoxDialogExEditor(Appl.getAppl().getFrame(), new QComputeTimePanel(), this);
    }

    @Override
    protected Object retrieveObjectFromDialogBox() {
        final DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
        final QComputeTimePanel panel = (QComputeTimePanel) box.getPanel();
        // A new item is returned, so the object held in the cell is never modified in place.
        final ComputeTimeEpsilon item = new ComputeTimeEpsilon();
        item.computeTime = panel.computeTimeSt;
        item.computeTimeUnit = panel.computeTimeUnit;
        item.effectiveTimeType = panel.effectiveTimeType;
        return item;
    }

    /**
     * Its three public fields are the values the editor copies in before editing and reads back
     * afterwards.
     */
    private class QComputeTimePanel extends BoxDialogEXPanel {
        public String computeTimeSt;
        public long effectiveTimeType;
        public String computeTimeUnit;

        private MocaFullTimeSelectionPanel _timePanel;

        /** {@inheritDoc} */
        @Override
        public void doCreate() {
            _timePanel = new MocaFullTimeSelectionPanel();
            _timePanel.create(false, false);

            // A single grid cell that fills both ways with weight 100 lets the time panel take the
            // whole dialog area.
            add(_timePanel, new GBC(0, 0).setFill(1).setWeight(100.0, 100.0));
        }

        /** {@inheritDoc} */
        @Override
        public void copyToCtrl() {
            // Values are set on the inner panel first and copyToCtrl is called last, so the
            // controls show the new values.
            _timePanel.setComputeTimeSt(computeTimeSt);
            _timePanel.setTimeType(effectiveTimeType);
            _timePanel.setTimeUnit(computeTimeUnit);
            _timePanel.copyToCtrl();
        }

        /** {@inheritDoc} */
        @Override
        public void copyFromCtrl() throws DialogException {
            // The inner panel reads its controls before the getters run; if it throws a
            // DialogException, the fields keep their previous values.
            _timePanel.copyFromCtrl();
            computeTimeSt = _timePanel.getComputeTimeSt();
            effectiveTimeType = _timePanel.getTimeType();
            computeTimeUnit = _timePanel.getTimeUnit();
        }

        /**
         * Cancelling leaves the three fields as they were.
         */
        @Override
        public void onCancel() {
            // Nothing to do.
        }
    }
}
