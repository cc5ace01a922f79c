/*
 * Shows a CvtJXTable read-only in a scroll pane, under a small bar of toggle buttons for the
 * column manager and the row filter. setTable rebuilds all of the content on each call, and the
 * filter utilities place their own controls in the shared button bar.
 */
package Cvt.Export.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxManageColumns;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableModel;

/**
 * add a filter button
 */
public class BoxSelectPrintDataTablePanel extends CvtJPanel{

	protected TableModel         _tableModel;
	protected CvtJXTable         _table;

	private JPanel          _butsPanel = null;

	public void setTable(CvtJXTable table) {
		// Clears the previous table and buttons, so repeated calls replace the content instead of
		// stacking it; the table is then disabled so it only displays data.
		removeAll();
		_table         = table;
		_table.updateRenderer();
		_table.setEnabled(false);

		// This is assigned before the actions are built, because the filter's getPanelContainer
		// override reads this field.
		_butsPanel = new CvtJPanel();
		JPanel butsPanel  = createButtonsPanel(createColsAction(_table),createFilterAction(_table));
		_butsPanel.add(butsPanel, new GBC(0,0).setFill(GBC.NONE).setAnchor(GBC.EAST).setWeight(100,0).setInsets(5, 0, 2, 5));
		
		add(_butsPanel, new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100,0).setInsets(0));

		add(new JScrollPane(_table), new GBC(0,1).setFill(GBC.BOTH).setWeight(100,100));
		// Needed because components change after the panel may already be on screen.
		revalidate();

	}


	protected GrifAbstractAction createFilterAction(final CvtJXTable table) {
		final CvtJXTableRowFilterUtils filterUtils = new CvtJXTableRowFilterUtils() {

			@Override
			protected CvtJXTable getTable() {
				return table;
			}
			
			@Override
			protected Container getPanelContainer() {
				return _butsPanel;
			}
			
			// Returns false, so the filter utilities are built without their search filter.
			@Override
			protected boolean withSearchFilter() {return false;}
		};

		return filterUtils.createFilterAction();
	}


	/**
	 * action opening the column manager of the table
	 */
	protected GrifAbstractAction createColsAction(final CvtJXTable table) {
		GrifAbstractAction cols = new GrifAbstractAction("DLG_COLUMN_MANAGER_TITLE", ResIcon.getIcon("cols.gif")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				BoxManageColumns filterBox = table.getColFilterBox();
				// Only an accepted dialog replaces the column filter, building the new one from
				// the current one; cancelling leaves the table as it was.
				if (filterBox.DoModal()) {
					table.setColumnFilter(filterBox.createColFilter(table.getColumnFilter()));
					table.repaint();
				}
			}
		};
		return cols;
	}


	protected CvtJPanel createButtonsPanel(GrifAbstractAction columnAction, GrifAbstractAction filterAction) {
		CvtJPanel buttons = new CvtJPanel();

		buttons.setBorder(new EmptyBorder(0,0,0,0));

		int x = 0;
	
		// A null action is skipped, and x advances only for buttons actually added, so a lone
		// button takes column 0.
		if(columnAction !=null  ){
			JToggleButton columnBut = columnAction.createToggleButton();
			columnBut.setPreferredSize(new Dimension(21,21));
			columnBut.setHideActionText(true);
			buttons.add(columnBut, new GBC(x++,0).setInsets(0, 0,0, 2));
		}

		if(filterAction !=null  ){
			JToggleButton filterBut = filterAction.createToggleButton();
			filterBut.setPreferredSize(new Dimension(21,21));
			filterBut.setHideActionText(true);
			buttons.add(filterBut, new GBC(x++, 0).setInsets(0,0,0, 2));
		}

		return buttons;
	}

}
