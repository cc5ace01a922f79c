/*
 * Edits one logical's contributions in a table, or shows a centred "no contribution" message when
 * there is nothing to show. The one-log model wraps a base model whose columns become its rows.
 * Edits on the one-log model go through setValuesForLogs with the command array that init stores.
 * init loads the document into the base model, takes some columns out of a column filter and binds
 * the row table to the given logical. It then keeps only the rows whose base column is still
 * selected, and picks which of the two stacked sub-panels is visible.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.Multi.JTableRow;
import Cvt.TableLog.Multi.ModelTableOneLog;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Swing.table.multi.CvtJXTableModelMulti;

import Petro.Box.Contrib.OModelTableCompContrib;
import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.table.TableRowSorter;

public class OPanelEditContributions extends CvtJPanel
{
	protected JTableRow _tableRow;
	protected ModelTableOneLog _modelOneLog;
	/**
	 * Built when the field is initialised, so it exists before the constructor passes it to the
	 * one-log model; its content is loaded only in init.
	 */
	protected OModelTableCompContrib _modelBase = new OModelTableCompContrib(Appl.getAppl());
	/**
	 * Stays null until init sets it, so edits made before init pass null to setValuesForLogs.
	 */
	private CmdArray _cmds;
	
	/**
	 * Both views below sit in the same grid cell of this panel; their visibility decides which one
	 * the user sees.
	 */
	private JComponent _compWithContrib;
	private Component _compNoContrib;

	public OPanelEditContributions()
	{	
		// Only the first two columns get titles; any other column index gets an empty header.
		_modelOneLog = new ModelTableOneLog(_modelBase)
								{
									@Override
									public String getColumnName(int column)
									{
										switch(column)
										{
											case 0: 
												return ResPetro.getString("DLG_EDIT_BLOC_CONTRIBUTIONS_TARGETS");
											case 1: 
												return ResPetro.getString("DLG_EDIT_BLOC_CONTRIBUTIONS_COND");
										}
										return "";
									}
									
									@Override
									protected boolean setValuesForMultipleRows(Object aValue, int rowIndex)
									{
										// Casts the wrapped model to ModelTableLogDocListener, so
										// that model must implement it. The edit is recorded in
										// the command array passed to init.
										return ((ModelTableLogDocListener)_model).setValuesForLogs(_cmds, aValue, _selectedRowModelIdx, rowIndex);
									}
								};
		
		_tableRow = new JTableRow(_modelOneLog);
		_modelOneLog.setParentComponent(_tableRow);

		CvtJPanel compNoContrib = new CvtJPanel();
		JLabel lbl = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_CONTRIBUTIONS_NOCONTRIB"));
		lbl.setHorizontalAlignment(SwingConstants.CENTER);
		lbl.setVerticalAlignment(SwingConstants.CENTER);
		compNoContrib.add(	lbl,
							new GBC(0, 0).setWeight(100d,100d)
									 	   .setFill(GridBagConstraints.BOTH)
									 	   .setAnchor(GridBagConstraints.CENTER));
		_compNoContrib = compNoContrib;
		add(_compNoContrib,  new GBC(0, 0).setWeight(100d,100d).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER));
		
		_compWithContrib = new CvtJPanel();
		// The header is added by hand because the table is not inside a JScrollPane, which is what
		// normally shows a JTable header.
		_compWithContrib.add(	_tableRow.getTableHeader(),
						new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100d, 0d));
		_compWithContrib.add(	_tableRow,  
		 				new GBC(0, 1).setFill(GridBagConstraints.BOTH));
		add(_compWithContrib,  new GBC(0, 0).setWeight(100d,100d).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST));
	}
	
	
	public void init(DataManager mng, Logical log, CmdArray cmds)
	{
		_cmds = cmds;
		_modelBase.refreshDoc(mng.getDoc());
		CvtJXTableLog tableLog = new CvtJXTableLog(_modelBase);
		CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(_modelBase); 
		// These entries are taken out of the filter's selected columns before it is attached. The
		// row filter below reads this same collection, so the removed columns also drop out of
		// this panel.
		colFilter.getSelectedColumns().remove(0);
		colFilter.getSelectedColumns().remove(1);
		colFilter.getSelectedColumns().remove(2);
		tableLog.setColumnFilter(colFilter);
		
		// The logical's position in the base model selects which base row the one-log table shows.
		_tableRow.initFromTableLog(tableLog, true, _modelBase.indexOf(log));
		_modelOneLog.refreshDoc(log.getDoc());
		_modelOneLog.setLogical(log);

		// A live reference, not a copy: the row filter sees later changes to the selected columns
		// whenever the sorter re-filters.
		final Collection<Integer> colsVisible = colFilter.getSelectedColumns();
		
		// rows of the one-log table are the columns of the base table
		RowFilter<CvtJXTableModelMulti, Integer> filter;
		filter = new  RowFilter<CvtJXTableModelMulti, Integer>()
		{
			@Override
			public boolean include(Entry<? extends CvtJXTableModelMulti, ? extends Integer> entry)
			{
				// Example: with selected columns {3, 5}, only model rows 3 and 5 pass; every other
				// row is hidden.
				int rowModelIdx = entry.getIdentifier().intValue();
				return colsVisible.contains(rowModelIdx);
			} 
		};
		TableRowSorter<CvtJXTableModelMulti> sorter = new TableRowSorter<CvtJXTableModelMulti>(_modelOneLog);
		sorter.setRowFilter(filter);
		_tableRow.setRowSorter(sorter);

		// With a sorter installed, getRowCount counts the rows left after filtering, so zero means
		// every row was filtered out.
		boolean withContrib = _tableRow.getRowCount() > 0;
		
		_compNoContrib.setVisible(!withContrib);
		if(withContrib)
		{
			_compWithContrib.setVisible(true);
			_tableRow.revalidate();
		}
		revalidate();
	}
}
