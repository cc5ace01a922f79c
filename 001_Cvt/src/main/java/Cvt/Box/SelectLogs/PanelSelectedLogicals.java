/*
 * init must be called before doCreate and copyToCtrl, because both rely on the document, the data
 * types and the supplier of selected items.
 */
package Cvt.Box.SelectLogs;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Util.Collection.CvtCollections;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;

/**
 * Panel with a filter button bar and a table showing the selected logicals.
 */
public class PanelSelectedLogicals extends BoxDialogEXPanel
{
	public void init(Document doc, Supplier<Collection<Logical>> selectedItemsSupplier, int... dataTypes)
	{
		_doc = doc;
		_selectedItemsSupplier = selectedItemsSupplier;
		_dataTypes = dataTypes;
	}
	
	@Override public void doCreate()
	{
		_model = new ModelTableSelectedLogicals(Appl.getAppl())
		{
			@Override
			public void fireTableStructureChanged()
			{
				Set<Integer> dataTypes = new HashSet<>();
				_selectedItemsSupplier.get().forEach(item -> dataTypes.add(item.getDataType()));
				_attValues.setDatatypes(CvtCollections.toIntTable(dataTypes));
				super.fireTableStructureChanged();
			}
		};
		_table = new CvtJXTable(_model);
		_table.activateColumnWidthSaved(() -> Appl.getAppl().getDocOptions(), getClass().getName());
		_table.setEditable(false);
		_table.setSelectionModeCvt(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Fixed row filter that keeps only rows whose logical is in the supplier's current
		// collection; the supplier is queried again for each row.
		_table.setDevRowFilter(new RowFilter<ModelTableSelectedLogicals, Integer>()
		{
			@Override
			public boolean include(Entry<? extends ModelTableSelectedLogicals, ? extends Integer> entry)
			{
				Logical log = entry.getModel().getLogical(entry.getIdentifier());
				return _selectedItemsSupplier.get().contains(log);
			}
		});
		
		
		int y = 0;
		JPanel buttonsPanel = CvtJXTableRowFilterUtils.createaAllButtonsBar(_table);
		add(buttonsPanel, new GBC(0, y++).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL));
		add(new JScrollPane(_table), new GBC(0, y++).setWeight(100, 100).setFill(GridBagConstraints.BOTH));
	}

	@Override public void copyToCtrl()
	{
		// Each load resets the user's row filter, so the table opens showing every selected item.
		_table.setUserRowFilter(null);
		_table.setUserFilterRowActivated(false);
		_model.setDataTypes(_dataTypes);
		_model.refreshDoc(_doc);
		// Fired after the document refresh so the overridden method recomputes the attribute
		// columns from the new selection.
		_model.fireTableStructureChanged();
	}

	@Override public void copyFromCtrl() throws DialogException
	{
		// Detaches the model from the document when the dialog reads back; this panel produces no
		// value.
		_model.refreshDoc(null);
	}

	public CvtJXTable getTable()
	{
		return _table;
	}

	public ModelTableSelectedLogicals getModel()
	{
		return _model;
	}

	private CvtJXTable _table;
	private ModelTableSelectedLogicals _model;
	private Document _doc;
	private Supplier<Collection<Logical>> _selectedItemsSupplier;
	private int[] _dataTypes;
}
