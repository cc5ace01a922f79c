/*
 * Shows property-by-property differences between two documents in a three-column table:
 * description, left value and right value. The constructor sets the panel icon from whether diffs
 * holds anything, builds the model and table, then fills the rows through updateModel.
 * Double-clicking a row opens a modal dialog that shows both values side by side as text.
 */
package Cvt.Util.Compare;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableUtils;

import Util.Bean.CvtPair;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.table.TableCellRenderer;

public class CompareDetailsPanel extends CvtJPanelWithTitleAndIcon {

	private CvtJXTable           			_detailsTable;
	private CvtDefaultTableModel 			_detailsModel;

	public CompareDetailsPanel(String titleKey, String docLeftTitle, String docRightTitle, final CvtDifferences diffs) {
		super();
		this.setKeyTitle(titleKey);
		// A null or empty diffs counts as equal, and anything else gives MODIFIED. The icon is set
		// only here, so later updateModel calls leave it unchanged.
		if (diffs==null || diffs.isEmpty())
		  this.setIcon(ComparablePanel.CompareStatus.EQUAL.getIcon());
		else
			this.setIcon(ComparablePanel.CompareStatus.MODIFIED.getIcon());

		_detailsModel=new CvtDefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		_detailsModel.setColumn(0, ResCvt.getString("GLOBAL_PROPERTIES"), null);
		_detailsModel.setColumn(1, docLeftTitle, null);
		_detailsModel.setColumn(2, docRightTitle, null);

		_detailsTable=new CvtJXTable(_detailsModel) {

			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				// The renderer is chosen per cell from the runtime class of its value, so a column
				// that mixes types renders each cell by its own type. Null cells use the Object
				// renderer.
				Object o = getValueAt(row, column);
			  return CvtJXTableUtils.getColumnCellRenderer(_detailsModel, o==null ? Object.class : o.getClass());
			}

			// The table reports every cell as not editable, so the view stays read-only whatever
			// the model answers.
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

		};

		_detailsTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Single clicks are ignored, and a double click with no selected row does nothing.
				if (e.getClickCount()<2) return;
				int row = _detailsTable.getSelectedRow();
				if (row<0) return;
				// The selected row is a view index. Converting it to a model index reads the right
				// values when the view order differs from the model.
				row = _detailsTable.convertRowIndexToModel(row);
				Object o1 = _detailsModel.getValueAt(row, 1);
				Object o2 = _detailsModel.getValueAt(row, 2);
				CompareStringPanel pane=new CompareStringPanel();
				// copyToCtrl reads these fields to fill the text areas, so they are set before the
				// dialog is shown.
				pane.o1=o1;
				pane.o2=o2;
				DefaultBoxDialogEx box=new DefaultBoxDialogEx(getParentWindow(), pane);
				box.DoModal();
			}
		});


		// Column widths are kept under this class's name in the options of the application's
		// current document. The options are passed as a supplier, not as a fixed reference.
		_detailsTable.activateColumnWidthSaved(() -> Appl.getAppl().getDocument().getDocOptions(), getClass().getName());

		this.add(new JScrollPane(_detailsTable), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));

	  updateModel(diffs);

	}

	/**
	 * Rebuilds every row from diffs, and a null diffs leaves the table empty. Each entry of
	 * _propertiesDiffs becomes one row, with its key turned into a description and its pair split
	 * into the left and right columns.
	 */
	public void updateModel(CvtDifferences diffs) {
		_detailsModel.clearRows();
		if (diffs==null) return;

		for (Map.Entry<String, CvtPair<Object,Object>> entry : diffs._propertiesDiffs.entrySet()) {
			String desc = CvtDifferences.getDescProperty(entry.getKey());
			addRow(desc, entry.getValue().getE1(), entry.getValue().getE2());
		}
		_detailsModel.fireTableStructureChanged();
	}

	private void addRow(final String prop, final Object o1, final Object o2) {
	  Object data[] = new Object[3];
	  data[0]=prop;
	  data[1]=o1;
	  data[2]=o2;
	  _detailsModel.addRow(data);
	}

	/**
	 * Modal dialog content that shows o1 and o2 as read-only text in a horizontal split. A null
	 * value shows as an empty string, and any other value shows its toString.
	 */
	private class CompareStringPanel extends BoxDialogEXPanel {

		public Object o1;
		public Object o2;
		private JSplitPane _splitPaneH;
		private CvtJTextArea _areaLeft;
		private CvtJTextArea _areaRight;

		@Override
		public void doCreate() {
			_areaLeft=new CvtJTextArea();
			_areaLeft.setEditable(false);
			_areaRight=new CvtJTextArea();
			_areaRight.setEditable(false);

			_splitPaneH=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			_splitPaneH.add(new JScrollPane(_areaLeft));
			_splitPaneH.add(new JScrollPane(_areaRight));
			this.add(_splitPaneH, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
			this.setPreferredSize(new Dimension(500, 300));
			// A divider at 250 splits the 500-pixel preferred width into two equal halves.
			_splitPaneH.setDividerLocation(250);
		}
		@Override
		public void copyToCtrl() {
			_areaLeft.setText(o1==null ? "" : o1.toString());
			_areaRight.setText(o2==null ? "" : o2.toString());
		}

		@Override
		public void copyFromCtrl() throws DialogException {
		}

	}


}
