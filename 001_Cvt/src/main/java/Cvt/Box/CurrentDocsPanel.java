/*
 * Lists the application's open documents in a single-column table. Each cell holds a Document: the
 * renderer shows its file name, with the full path as tooltip. The model reads the document list
 * live from Appl and is refreshed by change events from the application's document. After a
 * refresh it restores the selected row and notifies the registered TableModelListeners. A user
 * selection is passed to the selectionChanged hook, which subclasses override.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class CurrentDocsPanel extends CvtJPanel
{
	private Appl _appl;
	private CvtJXTable _documentCtrl;

	public CurrentDocsPanel(Appl appl)
	{
		_appl = appl;
		_documentCtrl = new CvtJXTable()
		{
			// Gives every column a renderer that casts the cell value to Document, so each value
			// the model returns must be one.
			public TableCellRenderer getColumnCellRenderer(int col)
			{
				return new CvtTableCellRenderer()
				{
					protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
					{
						return ((Document) value).getFileName();
					}

					protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
					{
						return ((Document) value).getFile().getPath();
					}

				};
			}

		};
		_documentCtrl.setPreferredScrollableViewportSize(new Dimension(400, 150));
		// The model is registered as a change listener on the application's document, so changes
		// there refire the table.
		final DocumentModel model = new DocumentModel();
		_appl.getDoc().addChangeListener(model);
		_documentCtrl.setModel(model);

		_documentCtrl.setColumnSelectionAllowed(true);
		_documentCtrl.setRowSelectionAllowed(true);

		// Single selection, so getSelectedRow names the only selected row.
		_documentCtrl.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_documentCtrl.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Ignores intermediate events while the user is still dragging, so
				// selectionChanged gets only the final row.
				if(e.getValueIsAdjusting())
					return;
				int rowIdx = _documentCtrl.getSelectedRow();
				if(rowIdx < 0)
					return;
				// The view row is converted to a model row because the table may show rows in
				// another order than the model.
				Document doc = (Document)model.getValueAt(_documentCtrl.convertRowIndexToModel(rowIdx),0);
				selectionChanged(doc);
			}
		});

		CvtJToolBar buttonsPanel = new CvtJToolBar(_appl.getAction("open"));
		add(buttonsPanel, new GBC(0,0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHEAST).setInsets(0, 10, 0, 0));
		add(new JScrollPane(_documentCtrl), new GBC(0,1).setFill(GridBagConstraints.BOTH).setWeight(100,100).setInsets(0));
	}

	/**
	 * The LinkedHashSet ignores a listener added twice and notifies listeners in the order they
	 * were added.
	 */
	private Set<TableModelListener> _listerners = new LinkedHashSet<TableModelListener>();

	/**
	 * Adds a tablemodel listener to be informed of content changes.
	 *
	 * @param listener
	 */
	public void addTableChangedListener(TableModelListener listener)
	{
		_listerners.add(listener);
	}

	/**
	 * Empty hook, called with the newly selected document.
	 */
	protected void selectionChanged(Document doc)
	{}

	protected void tableChanged()
	{
		for (TableModelListener tml : _listerners)
			tml.tableChanged(null);//Do not need informations.
	}

	/**
	 * Returns the current selected document.
	 *
	 * @return The selected document or null if no selection.
	 */
	public final Document getSelection()
	{
		int selectedIdx = _documentCtrl.getSelectedRow();
		if(selectedIdx < 0)
			return null;
		return (Document)_documentCtrl.getModel().getValueAt(_documentCtrl.convertRowIndexToModel(selectedIdx), 0);
	}

	private class DocumentModel extends AbstractTableModel implements ChangeListener
	{
		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Reads Appl's current document list on each call, so the table always shows the list
			// as it is now.
			return _appl.getCurrentDocs().get(rowIndex);
		}

		@Override
		public int getRowCount()
		{
			return _appl.getCurrentDocs().getSize();
		}

		@Override
		public int getColumnCount()
		{
			return 1;
		}

		@Override
		public void stateChanged(ChangeEvent e)
		{
			// The selected row is saved first because fireTableDataChanged clears the selection.
			int rowIdx = _documentCtrl.getSelectedRow();
			fireTableDataChanged();
			// If row 2 was selected and only 2 rows remain, 2 >= 2, so nothing is reselected; in
			// that case, and with no selection, the listeners are not notified.
			if(rowIdx < 0 || rowIdx >= _documentCtrl.getRowCount())
				return;
			_documentCtrl.getSelectionModel().setSelectionInterval(rowIdx, rowIdx);
			// Column selection is enabled, so column 0 is also selected to mark the cell again.
			_documentCtrl.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
			tableChanged();
		}

		@Override
		public String getColumnName(int column)
		{
			return null;
		}
	}
}
