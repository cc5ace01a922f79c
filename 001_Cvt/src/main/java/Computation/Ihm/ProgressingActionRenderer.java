/*
 * Renders table cells that hold a ProgressingActionDisplayer as a progress bar and hands every
 * other value to a CvtTableCellRenderer. Two bars, one indeterminate and one determinate, are
 * created once and reused for every cell. Each call resets the chosen bar's value, text and
 * tooltip from the displayer before returning that bar for painting.
 */
package Computation.Ihm;

import Util.Action.Action;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ProgressingActionRenderer implements TableCellRenderer {
    private JProgressBar _progress_indeterminate;
    private JProgressBar _progress_determinate;
    private CvtTableCellRenderer _delegateForNullValue = new CvtTableCellRenderer();
    
    public ProgressingActionRenderer() {
        _progress_indeterminate = new JProgressBar(
                JProgressBar.HORIZONTAL, 0, 100) {
            // Reports the bar as displayable whether or not it sits in a shown container.
            @Override
            public boolean isDisplayable() {
                return true;
            }
        };
        _progress_indeterminate.setOpaque(true);
        _progress_indeterminate.setStringPainted(true);
        _progress_indeterminate.setIndeterminate(true);
        _progress_determinate = new JProgressBar(
                JProgressBar.HORIZONTAL, 0, 100);
        _progress_determinate.setOpaque(true);
        _progress_determinate.setStringPainted(true);
        _progress_determinate.setIndeterminate(false);
    }

    private JProgressBar getProgressBar(boolean inderminate){
        return inderminate ? _progress_indeterminate : _progress_determinate;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        if (value != null && (value instanceof ProgressingActionDisplayer)) {
            // Recuperation du modelIndex a partir de la ligne de la vue
            table.convertRowIndexToModel(row);
            
            ProgressingActionDisplayer prog = (ProgressingActionDisplayer)value;
            boolean indeterminate = prog.isIndeterminate();
            // The mode is read again for each cell, so a displayer that turns determinate on
            // FINISHED is drawn with the other bar.
            JProgressBar progress = this.getProgressBar(indeterminate);
            // For selected rows the shared bar keeps whatever colors it already has; look-and-feel
            // colors are applied only to unselected cells.
            if (!isSelected) {
                progress.setForeground(UIManager.getColor("ProgressBar.foreground"));
                progress.setBackground(UIManager.getColor("ProgressBar.background"));
            }
            progress.setValue(prog.getValue());
            progress.setString(prog.getString());
            Action action = prog.getAction();
            // Without an action, the tooltip set for an earlier cell stays on the shared bar.
            if (action != null)
                progress.setToolTipText(action.getActionName());
            return progress;
        } else {
            return _delegateForNullValue.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

}
