/*
 * Hosts a planning control under a toolbar holding row and column filter actions, a zoom selector
 * and a "go to" area. The "go to" area shows either a numeric time field or a date picker,
 * depending on the document's calendar mode. Subclasses supply the control through createCtrl, and
 * init must run after construction: it builds the toolbar, whose actions need the control's table,
 * then lays everything out and calls copyToCtrl to load option values from the document. Option
 * changes and document switches feed back through optionChanged and stateChanged. The layout combo
 * and the calendar-mode checkbox exist only if a subclass calls createLayoutAction, so their
 * fields are null-checked everywhere.
 */
package Petro.Planning;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.BoxManageColumns;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Moca.MocaOptions;

import Petri.ComponentCheck;

import Petro.Planning.Box.CvtPanelEditPlanningOptions;
import Petro.Planning.Layout.CvtPlanningGraphics.LayoutTypes;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Event.CvtEvent;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.LanguageChangeListener;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.Date.PanelDateWithCalendar;
import Util.Swing.GBC;
import Util.Swing.Table.JTableWithOptionsTools;
import Util.Swing.ToolBarButtonUtils;
import Util.Swing.combo.JComboBoxForEnum;
import Util.Time.DateUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

public
abstract class CvtPanelEditPlanning extends CvtJPanel 
implements LanguageChangeListener,ChangeListener,OptionsToolsListener
{
	/**
	 * _doc may be null; stateChanged replaces it with the application's current document, and most
	 * methods skip their work when it is null.
	 */
	protected Appl _appl; protected Document _doc;
	private   JPanel _rootPanel;
	protected JPanel _buts;
	protected CvtJToolBarActions _butsToolBar;
	protected CvtPlanning     _planningCtrl;
	private   JCheckBox       _dateSimplifiedCtrl;
	private   JLabel          _zoomLbl;
	private   JComboBoxForEnum _zoomCtrl;
	private   JLabel          _gotoLbl;
	private   JPanel          _gotoOpPanel;
	private   PanelDateWithCalendar _gotoCalPanel;
	private   JLabel          _layoutsLbl;
	private   JComboBoxForEnum _layoutsCtrl;
	
	/**
	 * Only registers as an options listener; no widgets exist until init is called.
	 */
	protected CvtPanelEditPlanning(Appl appl)
	{
		_appl= appl;
		_doc= appl.getDocument();
		if (_doc != null)
			_doc.getDocOptions().addOptionsToolsListener(this);
	}
	
	/**
	 * Document switches reach stateChanged only after this is called; the constructor does not
	 * register it.
	 */
	public void registerChangeDocListener()
	{
		_appl.getDoc().addChangeListener(this);
	}
	/**
	 * The listener is removed from the old document's options before switching, so options events
	 * from a document no longer shown stop arriving. copyToCtrl runs only once init has created
	 * the control.
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		if (_doc != null)
			_doc.getDocOptions().removeOptionsToolsListener(this);
		_doc= _appl.getDocument();
		if (_doc != null)
			_doc.getDocOptions().addOptionsToolsListener(this);
		if (_planningCtrl != null)
			copyToCtrl();
	}
	/**
	 * Re-reads every label and tooltip from the resources after a language change. _butsToolBar is
	 * dereferenced unchecked, so init must have run.
	 */
	@Override
	public void refreshUI()
	{
		if (_butsToolBar.getAction(ACTION_FILTER_COL) != null)
			_butsToolBar.getAction(ACTION_FILTER_COL).refreshUI();
		if (_butsToolBar.getAction(ACTION_FILTER_ROW) != null)
			_butsToolBar.getAction(ACTION_FILTER_ROW).refreshUI();
		if (_dateSimplifiedCtrl != null)
		{
			_dateSimplifiedCtrl.setText(ResPetro.getString("DLG_PLANNING_MODE_CALENDAR"));
			_dateSimplifiedCtrl.setToolTipText(ResPetro.getString("DLG_PLANNING_MODE_CALENDAR_TOOLTIP"));
		}
		if (_zoomLbl != null)
			_zoomLbl.setText(ResPetro.getString("DLG_PLANNING_ZOOM_TIME_UNIT"));
		if (_layoutsLbl != null)
			_layoutsLbl.setText(ResPetro.getString("DLG_PLANNING_LAYOUT_TYPES"));
		if (_gotoLbl != null)
		{
			_gotoLbl.setText(ResPetro.getString("DLG_PLANNING_GOTO"));
			_gotoLbl.setToolTipText(ResPetro.getString("DLG_PLANNING_GOTO_TOOLTIP"));
		}
		repaint();
	}
	
	/**
	 * Called once from init, before the toolbar is built, because declareActions reads the table
	 * of the returned control.
	 */
	protected abstract CvtPlanning createCtrl();
	
	public void init()
	{
		_rootPanel= new CvtJPanel();
		_planningCtrl= createCtrl();
		
		// y is post-incremented, so the toolbar sits in grid row 0 and the planning control in row
		// 1, taking all spare space.
		int y=0;
		_rootPanel.add(createButtonsPanel(),new GBC(0,y++).setFill(GBC.HORIZONTAL).setInsets(0,5,5,0).setWeight(100,0).setAnchor(GBC.SOUTHWEST));
		_rootPanel.add(_planningCtrl      ,new GBC(0,y  ).setFill(GBC.BOTH)      .setInsets(0,10,10,10).setWeight(100,100).setAnchor(GBC.CENTER));
		add           (_rootPanel         ,new GBC(0,0  ).setFill(GBC.BOTH)      .setInsets(5).setAnchor(GBC.CENTER).setWeight(100,100));
		
		copyToCtrl();
	}
	
	/**
	 * Pushes document state into the control and widgets. updateActions runs updateCalendarMode
	 * first, so the checkbox visibility tested below is already current. A hidden checkbox,
	 * meaning no calendar mode, is forced unchecked whatever the stored option says.
	 */
	protected void copyToCtrl()
	{
		_planningCtrl.refreshDoc(_doc);
		updateActions();
		if (_dateSimplifiedCtrl != null)
		{
			if (_dateSimplifiedCtrl.isVisible())
			{
				boolean dateSimple= (_doc != null) && _doc.getDocOptions().isProperty(_planningCtrl.getOptionPropertyKey(),"DateSimplified");
				_dateSimplifiedCtrl.setSelected(dateSimple);
			}
			else
				_dateSimplifiedCtrl.setSelected(false);
		}
		
		// With no document the FIXED layout is used; otherwise the stored "Layout" string is
		// passed to valueOf, so it must be an exact constant name, as written by the layout combo.
		final String applType= (_doc == null) ? LayoutTypes.FIXED.name() : (String)_doc.getDocOptions().getProperty(_planningCtrl.getOptionPropertyKey(),"Layout");
		final LayoutTypes layoutTypes= LayoutTypes.valueOf(applType);
		_planningCtrl.setGraphics(layoutTypes.getNewStrategyInstance(_planningCtrl));

	
		// The combo selections are applied later on the event queue, reading the planning panel's
		// time unit at that moment.
		EventQueue.invokeLater(() ->
		{
			if (_layoutsCtrl != null)
				_layoutsCtrl.setSelectedItemCvt(layoutTypes);
			if (_zoomCtrl != null)
				_zoomCtrl.setSelectedItemCvt(_planningCtrl.getPlanningPanel().getTimeUnit());
		});
	}
	@Override
	public void optionChanged(OptionToolsInterface oldOpt,OptionToolsInterface newOpt)
	{
		// Only a change to the "ComputeTimes" property of the "Moca" options affects the calendar
		// mode.
		if (OptionToolsInterface.concernProperty(oldOpt,newOpt,"Moca","ComputeTimes"))
			updateCalendarMode();
	}
	protected void updateCalendarMode()
	{
		final boolean calMode= (_doc != null) && MocaOptions.isCalendarMode(_doc.getDocOptions());
		// The checkbox and the goto panels are set to the current calendar mode on every update,
		// whether or not the mode changed; the goto panels are toggled even without the checkbox.
		if (_dateSimplifiedCtrl != null)
			_dateSimplifiedCtrl.setVisible(calMode);
		if ((_gotoOpPanel != null) && (_gotoCalPanel != null))
		{
			_gotoOpPanel.setVisible(!calMode);
			_gotoCalPanel.setVisible(calMode);
		}
		revalidate();
	}
	/**
	 * Actions are declared before buildFromObjs so the keys in the getActions list can be matched
	 * to them. getActions also builds the zoom and goto panels, which sets their fields as a side
	 * effect.
	 */
	protected final JPanel createButtonsPanel()
	{
		_buts= new JPanel(new GridBagLayout());
		
		_butsToolBar= new CvtJToolBarActions();
		declareActions(_butsToolBar);
		final List<Object> acts= getActions();
		_butsToolBar.buildFromObjs(acts.toArray());
		
		_buts.add(_butsToolBar,new GBC(0,0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100,0));
		
		return _buts;
	}
	/**
	 * These keys tie the declared actions to their place in getActions and to the lookups in
	 * refreshUI and updateActions.
	 */
	public static final String ACTION_FILTER_ROW= "FilterRow";
	public static final String ACTION_FILTER_COL= "FilterCol";
	protected void declareActions(CvtJToolBarActions butsToolBar)
	{
		// The row filter is a toggle button because it shows or hides a filter panel; the column
		// action is a plain button opening a dialog.
		butsToolBar.declareAction(ACTION_FILTER_ROW,createFilterRowAction(_planningCtrl.getTable()),GrifAbstractAction::createToggleButton);
		butsToolBar.declareAction(ACTION_FILTER_COL,createFilterColAction(_planningCtrl.getTable()),GrifAbstractAction::createButton);
	}
	/**
	 * Toolbar content, in order: the two action keys, a 100-pixel spacer, the zoom panel, another
	 * spacer and the goto panel. Subclasses may override this to add entries.
	 */
	protected List<Object> getActions()
	{
		final List<Object> actions= new ArrayList<>();
		actions.add(ACTION_FILTER_ROW);
		actions.add(ACTION_FILTER_COL);
		actions.add(Box.createHorizontalStrut(100));
		actions.add(createZoomPanel());
		actions.add(Box.createHorizontalStrut(100));
		actions.add(createGoToPanel());
		return actions;
	}
	/**
	 * Brings the row-filter toggle and its panel into line with the table's own flag. For example,
	 * a document whose table already has a user row filter active gets the button pressed and the
	 * filter panel shown.
	 */
	protected void updateActions()
	{
		final CvtJXTableRowFilterUtils.GrifActionJTableWithRowFilter filterAction= (CvtJXTableRowFilterUtils.GrifActionJTableWithRowFilter)_butsToolBar.getAction(ACTION_FILTER_ROW);
		if (filterAction != null)
		{
			final boolean filterInUsed= _planningCtrl.getTable().getUserRowFilterActivated();
			filterAction.setSelected(filterInUsed);
			filterAction.showHideFilterPanel(filterInUsed);
		}
		updateCalendarMode();
	}
	
	/**
	 * User choices in the combo set the panel's zoom. A Ctrl+wheel event on the planning panel
	 * resyncs the combo with the panel's time unit, so the two do not drift apart.
	 */
	protected final JPanel createZoomPanel()
	{
		_zoomCtrl= new JComboBoxForEnum(new TimeUnit[] { TimeUnit.HOUR,TimeUnit.DAY,TimeUnit.WEEK,TimeUnit.MONTH,TimeUnit.YEAR });
		_zoomCtrl.addUserActionListener(e -> 
			{
				final TimeUnit sel= (TimeUnit)_zoomCtrl.getSelectedItem();
				_planningCtrl.getPlanningPanel().setZoom(sel);
			});
		_planningCtrl.getPlanningPanel().addMouseWheelListener(e -> 
			{
				if (CvtEvent.isCtrlDown(e))
					_zoomCtrl.setSelectedItemCvt(_planningCtrl.getPlanningPanel().getTimeUnit());
			});
		_zoomCtrl.setPreferredSize(new Dimension(100,25));
		_zoomLbl= new JLabel(ResPetro.getString("DLG_PLANNING_ZOOM_TIME_UNIT"));
		
		final JPanel panel= new CvtJPanel();
		panel.add(_zoomLbl,new GBC(0,0).setAnchor(GBC.WEST).setFill(GBC.NONE      ).setWeight(  0,  0).setInsets(0,0,0,5));
		panel.add(_zoomCtrl,new GBC(1,0).setAnchor(GBC.WEST).setFill(GBC.NONE      ).setWeight(100,  0).setInsets(0,0,0,2));
		return panel;
	}
	protected final JPanel createGoToPanel()
	{
		final JPanel panel= new CvtJPanel();
		_gotoLbl= new JLabel(ResPetro.getString("DLG_PLANNING_GOTO"));
		_gotoLbl.setToolTipText(ResPetro.getString("DLG_PLANNING_GOTO_TOOLTIP"));
		panel.add(_gotoLbl,new GBC(0,0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(  0,  0).setInsets(0,0,0,2));
		// both panels share the same cell, only one is visible depending on the calendar mode
		panel.add(createGoToOpPanel() ,new GBC(1,0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100,  0).setInsets(0));
		panel.add(createGoToCalPanel(),new GBC(1,0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100,  0).setInsets(0));
		return panel;
	}
	/**
	 * The magnifier button is built with withError true and reports bad input in a dialog. Enter
	 * in the field and a unit change use withError false and ignore bad input silently.
	 */
	protected final JPanel createGoToOpPanel()
	{
		_gotoOpPanel= new CvtJPanel();
		
		final CvtJTextField gotoCtrl= new CvtJTextField(5);
		final JComboBoxForEnum gotoUnitCtrl= new JComboBoxForEnum(new TimeUnit[] { TimeUnit.HOUR,TimeUnit.DAY,TimeUnit.WEEK,TimeUnit.MONTH,TimeUnit.YEAR });
		final AbstractButton gotoBtn= gotoOpAction(gotoCtrl,gotoUnitCtrl,true).createButton();
		gotoBtn.setBackground(_gotoOpPanel.getBackground());
		gotoBtn.setBorder(null);
		ToolBarButtonUtils.configureSize(gotoBtn);
		gotoCtrl.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent e)
				{
					// Key events already handled by another listener are ignored.
					if (e.isConsumed()) return;
					final int key= e.getKeyCode();
					if (key == KeyEvent.VK_ENTER)
						gotoOpAction(gotoCtrl,gotoUnitCtrl,false).actionPerformed(null);
				}
			});
		gotoUnitCtrl.addUserActionListener(e -> 
			{
				gotoOpAction(gotoCtrl,gotoUnitCtrl,false).actionPerformed(e);
			});
		
		_gotoOpPanel.add(gotoCtrl ,new GBC(0,0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100,  0).setInsets(0,0,0,2));
		_gotoOpPanel.add(gotoUnitCtrl,new GBC(1,0).setAnchor(GBC.WEST).setFill(GBC.NONE      ).setWeight(  0,  0).setInsets(0,0,0,2));
		_gotoOpPanel.add(gotoBtn,new GBC(2,0).setAnchor(GBC.WEST).setFill(GBC.NONE      ).setWeight(  0,  0).setInsets(0,0,0,2));
		
		return _gotoOpPanel;
	}
	protected final JPanel createGoToCalPanel()
	{
		_gotoCalPanel= new PanelDateWithCalendar("yyyy/MM/dd")
		{
			@Override
			protected void fireDateChanged()
			{
				super.fireDateChanged();
				gotoCalAction();
			}
		};
		_gotoCalPanel.doCreate();
		return _gotoCalPanel;
	}
	/**
	 * Builds a new action on each call. The text is resolved by ComponentCheck.getCstValue through
	 * the document's logical manager, and the result is converted from the chosen unit with
	 * toStandardValue before the panel jumps to it. An empty field or a GrifException stops the
	 * jump.
	 */
	private GrifAbstractAction gotoOpAction(final JTextComponent comp,final JComboBox<?> compUnit,final boolean withError)
	{
		return new GrifAbstractAction(null,ResIcon.getIcon("MAGNIFYING_GLASS"))
		{@Override
		public void actionPerformed(ActionEvent e)
		{
			final String code= comp.getText();
			if ((code == null) || code.isEmpty())
			{
				if (withError)
					CvtOptionPane.showErrorDialog(comp,ResCvt.getString("DLG_MSG_VALUE_ERROR"));
				return;
			}
			
			double time;
			try
			{
				// _doc is dereferenced without a check, so a document must be loaded when this
				// runs.
				time= ComponentCheck.getCstValue(_doc.getLogicalManager(),code);
			}
			catch (GrifException grifException)
			{
				if (withError)
					CvtOptionPane.showErrorDialog(comp,grifException.getMessage());
				return;
			}
			
			final TimeUnit unit= (TimeUnit)compUnit.getSelectedItem();
			_planningCtrl.getPlanningPanel().gotoTime(unit.toStandardValue(time));
		}};
	}
	/**
	 * Runs on every date change in the picker. A conversion error is shown against its source
	 * component. A missing date, a non-calendar mode, a missing start value or an unparsable start
	 * value each end the method without moving the planning panel.
	 */
	private void gotoCalAction()
	{
		try
		{
			_gotoCalPanel.copyFromCtrl();
		}
		catch (final DialogException e)
		{
			CvtOptionPane.showErrorDialog(e.getSrc(),e.getMessage());
			return;
		}
		
		final Date date= _gotoCalPanel.getDate();
		if (date == null)
			return;
		
		final OptionsToolsInterface opts= _doc.getDocOptions();
		if ((opts == null) || !MocaOptions.isCalendarMode(opts))
			return;
		
		// The first calendar value is taken as the calendar's start date.
		final String beginDateStr= MocaOptions.getCalendarValues(opts).get(0);
		if (beginDateStr == null)
			return;
		
		final Date beginDate= DateUtility.getDateFromStr(beginDateStr);
		if (beginDate == null)
			return;
		
		// milliseconds since the calendar start, converted to hours
		final long timeInMs= date.getTime() - beginDate.getTime();
		_planningCtrl.getPlanningPanel().gotoTime(timeInMs/(1000D*60.0D*60.0D));
	}
	
	/**
	 * The options panel is created by reflection, so the class needs a public no-argument
	 * constructor; any failure becomes a GrifRuntimeException. The panel edits a clone of the
	 * document options, so the real options change only after the dialog is accepted.
	 */
	protected final GrifAbstractAction createOptionAction(final Class<? extends CvtPanelEditPlanningOptions> cl)
	{
		return new GrifAbstractAction("DLG_PLANNING_OPTIONS",ResIcon.getIcon("MENU_CONTEXTUEL"))
		{@Override
		public void actionPerformed(ActionEvent e)
		{
			if (_doc == null) return;
			
			CvtPanelEditPlanningOptions optionsPanel= null;
			try
			{
				optionsPanel= cl.getConstructor().newInstance();
			}
			catch (final Exception ex)
			{
				throw new GrifRuntimeException("Invalid implementation");
			}
			optionsPanel._opts= _doc.getDocOptions().clone();
			
			final DefaultBoxDialogEx box= new DefaultBoxDialogEx(getParentWindow(),optionsPanel);
			box.setTitle(ResPetro.getString("DLG_PLANNING_OPTIONS"));
			// On cancel the edited clone is discarded.
			if (!box.DoModal()) return;
			
			// Applied through a command and then pushed onto the undo stack, so the option change
			// can be undone.
			final CmdChgOptionDoc cmd= new CmdChgOptionDoc(_doc,optionsPanel._opts);
			cmd.firstdo();
			_doc.addCommandUndo(cmd);
		}};
	}
	
	/**
	 * A user's layout choice swaps the graphics strategy at once and stores the enum name under
	 * "Layout", the value copyToCtrl later reads back with valueOf.
	 */
	protected final Component createLayoutAction(boolean withSimplifiedDate)
	{
		_layoutsLbl= new JLabel(ResPetro.getString("DLG_PLANNING_LAYOUT_TYPES"));
		
		_layoutsCtrl= new JComboBoxForEnum(LayoutTypes.values());
		_layoutsCtrl.addUserActionListener(e -> 
		{
			if (_doc == null) return;
			final LayoutTypes sel= (LayoutTypes)_layoutsCtrl.getSelectedItem();
			_planningCtrl.setGraphics(sel.getNewStrategyInstance(_planningCtrl));
			_doc.getDocOptions().setProperty(_planningCtrl.getOptionPropertyKey(),"Layout",sel.name());
		});
		final JPanel pane= new CvtJPanel();
		pane.add(_layoutsLbl ,new GBC(0,0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0,0,0,5).setWeight(0,0));
		pane.add(_layoutsCtrl,new GBC(1,0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(0,0));
		
		// Without this checkbox _dateSimplifiedCtrl stays null, and copyToCtrl and
		// updateCalendarMode skip it.
		if (withSimplifiedDate)
			pane.add(createCalendarModeBtn(),new GBC(2,0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0,10,0,5).setWeight(0,0));
		
		return pane;
	}
	/**
	 * Ticking the box stores a boolean under "DateSimplified", which copyToCtrl reads back with
	 * isProperty while calendar mode is on.
	 */
	protected JCheckBox createCalendarModeBtn()
	{
		_dateSimplifiedCtrl= new JCheckBox(ResPetro.getString("DLG_PLANNING_MODE_CALENDAR"));
		_dateSimplifiedCtrl.setToolTipText(ResPetro.getString("DLG_PLANNING_MODE_CALENDAR_TOOLTIP"));
		_dateSimplifiedCtrl.addActionListener(e ->
			{
				if (_doc != null)
					_doc.getDocOptions().setProperty(_planningCtrl.getOptionPropertyKey(),"DateSimplified",_dateSimplifiedCtrl.isSelected());
			});
		return _dateSimplifiedCtrl;
	}
	/**
	 * The filter panel is placed in _buts. createButtonsPanel assigns _buts before declareActions,
	 * so the container exists when the action needs it.
	 */
	protected GrifAbstractAction createFilterRowAction(final CvtJXTable table)
	{
		final CvtJXTableRowFilterUtils filterUtils= new CvtJXTableRowFilterUtils()
		{
			@Override
			protected CvtJXTable getTable() { return table; }
			@Override
			protected Container getPanelContainer() { return CvtPanelEditPlanning.this._buts; }
		};
		return filterUtils.createFilterAction();
	}
	/**
	 * Editing is cancelled first so no open cell editor remains when the columns change. The new
	 * column filter is derived from the current one and applied only if the dialog is accepted.
	 * Table properties are written only for a JTableWithOptionsTools.
	 */
	protected GrifAbstractAction createFilterColAction(final CvtJXTable table)
	{
		return new GrifAbstractAction("DLG_COLUMN_MANAGER_TITLE",ResIcon.getIcon("cols.gif"))
		{@Override
		public void actionPerformed(ActionEvent e)
		{
			table.editingCanceled(null);
			final BoxManageColumns filterBox= table.getColFilterBox();
			if (filterBox.DoModal())
			{
				final CvtJXTableColumnFilter colFilter= filterBox.createColFilter(table.getColumnFilter());
				table.setColumnFilter(colFilter);
				if (table instanceof JTableWithOptionsTools)
					table.writeProperties();
				CvtPanelEditPlanning.this.repaint();
			}
		}};
	}
}
