/*
 * Shows and edits a long-valued logical property as a calendar date. Cells render the stored
 * CvtLong as milliseconds since the epoch, formatted yyyy/MM/dd. Editing opens a dialog that holds
 * a CvtDatePanel: the editor loads the panel from the cell value, or from the current time when
 * the cell is empty, and reads the picked date back as a millisecond count.
 */
package Cvt.TableLog.Delegates;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Bean.CvtLong;
import Util.Swing.Date.CvtDatePanel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogPropDate extends ModelTableLogPropCvtLong {
	public ModelTableLogPropDate(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int col) {
		// Each call builds a fresh DateEditor tied to this delegate, which it uses as its table
		// model.
		return new DateEditor(this);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
		return new CvtTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				CvtLong valueLong = (CvtLong) value;
				// With a null cell value the label keeps whatever the base renderer set, with no
				// date text or tooltip.
				if (valueLong == null)
					return lbl;

				long val = valueLong.Long();
				// The long is read as milliseconds since the epoch and formatted in the default
				// time zone; the label text and the tooltip get the same string.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
				Date date = new Date(val);
				lbl.setText(formatter.format(date));
				lbl.setToolTipText(formatter.format(date));
				return lbl;
			}
		};
	}

	private static final class DateEditor extends DialogLogTableCellEditor {

		public DateEditor(TableModelWithDataManager tablemodel) {
			super(tablemodel);
		}

		@Override
		protected void initialiseDialogBox(Object value, Logical logical) {
			// These casts rely on createBox below having built the dialog around a CvtDatePanel;
			// another panel there would throw ClassCastException.
			DefaultBoxDialogEx dlg = (DefaultBoxDialogEx) _dlg;
			CvtDatePanel panel = (CvtDatePanel) dlg.getPanel();

			CvtLong valueLong = (CvtLong) value;
			long val = 0;
			// An empty cell opens the picker on the current date and time rather than on the
			// epoch.
			if (valueLong == null) {
				val = new Date().getTime();
			} else {
				val = valueLong.Long();
			}
			panel.setDate(new Date(val));
		}

		@Override
		protected Object retrieveObjectFromDialogBox() {
			DefaultBoxDialogEx dlg = (DefaultBoxDialogEx) _dlg;
			CvtDatePanel panel = (CvtDatePanel) dlg.getPanel();
			// The picked date goes back as a boxed Long of milliseconds since the epoch.
			return Long.valueOf(panel.getDate().getTime());
		}

		@Override
		protected JDialog createBox(Window win) {
			return new DefaultBoxDialogExEditor(win, new CvtDatePanel(), this);
		}
	}
}
