/*
 * Builds an abstract planning view that shows one model twice, as a table of rows on the left and
 * a graphic panel on the right, side by side in a horizontal split pane. The constructor calls the
 * overridable factories in a fixed order: createModel and init, then createActionManager,
 * createTable and createPanel. The model must be ready before the table binds to it. The two
 * scroll panes share one vertical scroll model, so the rows of both views stay aligned. Each model
 * event rebuilds the panel graphics through tableChanged, and refreshDoc passes a new document to
 * the model and to the panel zoom.
 */
package Petro.Planning;

import Cvt.Action.ContextualActionsManager;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Planning.Layout.CvtPlanningGraphics;

import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class CvtPlanning extends JComponent implements TableModelListener 
{
	protected final Appl _appl;

	protected Document _doc;
	protected final CvtPlanningModel _model;
	protected final ContextualActionsManager _actionManager;
	protected CvtJXTable _planningTable;
	protected CvtPlanningPanel _planningPanel;
	
	public static final int PREFERRED_PLANNING_HEIGHT = 600;
	public static final int PREFERRED_PLANNING_WIDTH = 650;
	
	public static final int PREFERRED_NAME_WIDTH = 300;
	
	public CvtPlanning(Appl appl)
	{
		_appl = appl;
		// createModel runs inside this constructor, so a subclass override runs before the
		// subclass's own fields are initialised.
		_model = createModel();
		_model.init();
		// With this listener, any change event from the model reaches tableChanged and rebuilds
		// the panel graphics.
		_model.addTableModelListener(this);
		_actionManager = createActionManager();
		setFocusable(true);
		
		setLayout(new GridBagLayout());
		
		// getTable casts this result to CvtPlanningTable, so an override must return that type or
		// getTable throws ClassCastException.
		_planningTable = createTable();
		_planningTable.setEditable(false);
		_planningTable.setModel(_model);
		_planningTable.setRowHeight(24);
		_planningTable.getTableHeader().setHeaderHeight(35);
		
		_planningPanel = createPanel();
		
		//scroll bar of table
		CvtJScrollPane tableScroll = new CvtJScrollPane(_planningTable, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		tableScroll.setBorder(BorderFactory.createEmptyBorder());
		// The table pane never shows its vertical bar, but its model is taken so that the panel
		// bar below can share it.
		final JScrollBar tableBar = tableScroll.getVerticalScrollBar();
		
		//scroll bar of planning
		CvtJScrollPane panelScroll = new CvtJScrollPane(_planningPanel, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panelScroll.getVerticalScrollBar().setUnitIncrement(10);

		// As the column header, the planning header stays in place during vertical scrolling and
		// follows horizontal scrolling.
		panelScroll.setColumnHeaderView(_planningPanel.getPlanningHeader());
		panelScroll.setBorder(BorderFactory.createEmptyBorder());
		// Once the panel bar uses the table bar's model, scrolling either view moves the other by
		// the same amount.
		final JScrollBar panelBar = panelScroll.getVerticalScrollBar();
		
		//link the bar
		panelBar.setModel(tableBar.getModel());
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tableScroll, panelScroll); 
		splitPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		splitPane.setOneTouchExpandable(false);
		splitPane.setDividerLocation(300);
		
		//keep the table horizontal bar shown when the planning one is, so both views stay aligned
		panelScroll.getViewport().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) 
			{
				boolean tableHasHBar = tableScroll.getHorizontalScrollBar().isVisible();
				boolean panelHasHBar = panelScroll.getHorizontalScrollBar().isVisible();
				// A visible horizontal bar takes height from its viewport. Forcing it ALWAYS on
				// the table while the panel shows one keeps both viewports equally tall, and
				// AS_NEEDED restores the default otherwise.
				if(tableHasHBar != panelHasHBar) {
					tableScroll.setHorizontalScrollBarPolicy(panelHasHBar 
							? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS 
							: ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				}
			}});

		add(splitPane, new GBC(0,0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHEAST));
		
	}
	
	protected CvtJXTable createTable()
	{
		return new CvtPlanningTable(this);
	}
	
	public abstract String getOptionPropertyKey();
	
	protected abstract CvtPlanningModel createModel();
	
	protected CvtPlanningContextualActionManager createActionManager()
	{
		return new CvtPlanningContextualActionManager(_appl, this);
	}
	
	protected CvtPlanningPanel createPanel()
	{
		return new CvtPlanningPanel(this);
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Every model event rebuilds all graphics, whatever rows or event type it reports.
		_planningPanel.rebuildGraphics();
	}
	
	public void setGraphics(CvtPlanningGraphics graphics)
	{
		_planningPanel.setGraphics(graphics);
	}
	
	public void refreshDoc(Document doc)
	{
		_doc = doc;
		_model.refreshDoc(_doc);
		_planningPanel.updateFromZoomProperty();
	}
	
	/**
	 * Each view row is converted to its model row, so the result follows the table's current sort
	 * and filter. For example, if sorting puts model row 2 at view row 0, that row's period set
	 * comes first.
	 */
	public final Collection<CvtPeriodSet> getCvtPeriodSets()
	{
		List<CvtPeriodSet> lst = new ArrayList<CvtPeriodSet>();
		for(int i=0; i<_planningTable.getRowCount(); ++i) {
			int modelRow = _planningTable.convertRowIndexToModel(i);
			lst.add(_model.getCvtPeriodSet(modelRow));
		}
		return lst;
	}
	
	protected ContextualActionsManager getContextualActionsManager()
	{
		return _actionManager;
	}
	
	public Document getDocument()
	{
		return _doc;
	}
	
	public DataManager getLogicalManager()
	{
		// _doc is null until refreshDoc is called, and this then returns null instead of throwing.
		return _doc == null ? null : _doc.getLogicalManager();
	}
	
	public CvtPlanningPanel getPlanningPanel()
	{
		return _planningPanel;
	}
	
	public CvtPlanningTable getTable()
	{
		return (CvtPlanningTable)_planningTable;
	}
	
}
