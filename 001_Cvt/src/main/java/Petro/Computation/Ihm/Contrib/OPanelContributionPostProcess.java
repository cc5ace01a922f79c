/*
 * Lets the user sort contribution rows into named groups. The left table lists rows not yet in any
 * group, the top right table lists the groups, and the bottom right shows the members of the
 * selected group. With _withEvolution false, a pie chart sits beside the groups and the detail is
 * a single table. With it true, the detail area is a tabbed pane: a cumulated group chart, the
 * detail table and a cumulated chart of that group. Every move removes rows from one model, which
 * returns their global row indices, adds those indices to another model or group, then refreshes
 * the group table and charts. updateFromTargets reloads groups from the case analysis, and
 * copyFromCtrl may build an "Others" group before saving.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Action.GrifAbstractAction;
import Cvt.ApplFrame;
import Cvt.Courbe.JFreeChartBarCreator;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Graphic.Page;
import Cvt.Res.Icon.NewIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.CvtJXTablePanel;

import Petro.Computation.ContribGroups.OContribGroup;
import Petro.Computation.ContribGroups.OContribGroupUtils;
import Petro.Computation.ContribGroups.OContribGroups;
import Petro.Computation.ContribGroups.OGroupTarget;
import Petro.Computation.Ihm.OPanelResult;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Export.Excel.XlsWriter;
import Util.Logging.Loggeur;
import Util.Swing.ButtonDividerUI;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Txt.StringUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.JFreeChart;

/**
 * Panneau de la partie post traitement des contributions
 */
public class OPanelContributionPostProcess extends OPanelResult implements ICvtTabbedablePanel,
															   XLSExportable {
	private Document _doc;
	private OMocaCaseAnalysis _ca;
	private OLogContrib _contrib;
	private DigitsFormater _df;
	private DigitsFormater _dfPercent;
	/**
	 * Shared global contribution model: group targets and the global indices returned by
	 * removeContrib all refer to its rows.
	 */
	private OModelContribGlobal _modelContribGlobal;
	private CvtJXTableDigits _groupTable;
	private OPanelGroups _panelGroups;
	/**
	 * Created and used only when _withEvolution is false; every use is guarded by that flag.
	 */
	private OPanelContribPieGroups _chartPanel;
	private CvtJXTablePanel _panelContribSrc;
	/**
	 * A CvtJXTablePanel in single-year mode, or a JTabbedPane whose tab 1 holds the detail table
	 * in multi-year mode; listeners and actions cast it according to _withEvolution.
	 */
	private JComponent _panelContribGroup;
	/**
	 * Built only on multi-year paths and left null otherwise; later calls replace its chart rather
	 * than the panel, so the tab holding it keeps showing it.
	 */
	private SimpleChartPanel _cumulatedChart;
	private SimpleChartPanel _cumulatedGroupChart;
	/**
	 * Chooses between the two layouts; it is fixed at construction and read by almost every
	 * method.
	 */
	private boolean _withEvolution;
	
	/**
	 * constructeur
	 * @param doc document support
	 * @param ca etude support
	 * @param df formateur de chifres
	 * @param dfPercent formateur de pourcentage
	 * @param contrib contributions associees
	 * @param modelContribGlobal modele global des contributions
	 * @param withEvolution si les contributions sont sur plusieurs annees
	 */
	public OPanelContributionPostProcess(final Document doc, final OMocaCaseAnalysis ca, final DigitsFormater df, final DigitsFormater dfPercent,
										 final OLogContrib contrib, final OModelContribGlobal modelContribGlobal, final boolean withEvolution) {
		_doc=doc;
		_ca=ca;
		_df=df;
		_dfPercent=dfPercent;
		_contrib=contrib;
		_modelContribGlobal=modelContribGlobal;
		_withEvolution=withEvolution;
		// All fields read during creation are assigned above, so doCreate must stay last.
		doCreate();
	}
	
	/**
	 * @return etude support
	 */
	public OMocaCaseAnalysis getCA() {
		return _ca;
	}
	
	/**
	 * @return document support
	 */
	public Document getDoc() {
		return _doc;
	}

	/**
	 * @return log de contribution
	 */
	public OLogContrib getContrib() {
		return _contrib;
	}
	
	/**
	 * Initialiser
	 */
	private void init() { 
		// Needs _panelGroups and _panelContribSrc to exist, which is why doCreate calls init only
		// after every create step.
		updateFromTargets();
		if (!_withEvolution)
			_chartPanel.init(_ca, _panelGroups.getModel());
	}
	
	/**
	 * Creer
	 */
	@Override
	public void doCreate() {
		// creation des composants
		_panelGroups=createPanelGroups();
		// The pie chart must exist before init, because init fires data-changed events on the
		// group model and its listener calls refreshChart.
		if (!_withEvolution)
			_chartPanel=createChartPanel();
		_panelContribSrc=createPanelContribSrc();
		// Built after the group panel because, in multi-year mode, it calls
		// createUpdateCumulatedGroupChart, which reads _groupTable.
		_panelContribGroup=createPanelContribGroup();
		// init des composants
		init();
		// creation de la mise en page
		JPanel leftPanel=_panelContribSrc;
		JPanel rightTopPanel=new JPanel();
		rightTopPanel.setLayout(new GridBagLayout());
		rightTopPanel.add(_panelGroups, new GBC(0,0).setFill(GridBagConstraints.BOTH).setWeight(50,100).setAnchor(GridBagConstraints.WEST));
		if (!_withEvolution)
			rightTopPanel.add(_chartPanel, new GBC(1,0).setFill(GridBagConstraints.BOTH).setWeight(100,100).setAnchor(GridBagConstraints.EAST));
		JPanel rightPanel=new CvtJPanel();
		rightPanel.add(rightTopPanel, new GBC(0,0).setFill(GridBagConstraints.BOTH).setWeight(100,100).setInsets(2));
		rightPanel.add(_panelContribGroup, new GBC(0,1).setFill(GridBagConstraints.BOTH).setWeight(100,100).setInsets(2));
		final JPanel panelButtons=createPanelSwitch();
		final JSplitPane pane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, leftPanel, rightPanel);
		// Places the switch buttons (new group, move right, move left) inside the split pane
		// divider.
		pane.setUI(new ButtonDividerUI(panelButtons));
		pane.setDividerLocation(500);
		
		if (!_withEvolution) {
			// Hides the pie chart when too little room remains right of the divider and shows it
			// again otherwise. For example, with a width of 1200 and a last divider location of
			// 800, the gap is 400, which is under 500, so the chart is hidden. Each change
			// triggers revalidate so the layout reflows.
			pane.addPropertyChangeListener("dividerLocation", new PropertyChangeListener(){
				@Override
				public void propertyChange(PropertyChangeEvent pce) { 
					double w=getWidth();
					double pos=pane.getLastDividerLocation();
					if (w-pos<500) {
						if (_chartPanel.isVisible()){
							_chartPanel.setVisible(false);
							OPanelContributionPostProcess.this.revalidate();
						}
					} else if (!_chartPanel.isVisible()){
						_chartPanel.setVisible(true);
						OPanelContributionPostProcess.this.revalidate();
					}
				}
			});
		}

		add(pane, new GBC(0,0).setFill(GridBagConstraints.BOTH).setWeight(100,100));
	}
	
	/**
	 * Creer le panneau contenant la liste des groupes
	 * @return panneau contenant la liste des groupes
	 */
	private OPanelGroups createPanelGroups() {
		final OModelTableGroups model=new OModelTableGroups(_ca, _contrib, _withEvolution);
		// In single-year mode, any change to the group model redraws the pie chart.
		model.addTableModelListener(new TableModelListener(){
			@Override
			public void tableChanged(TableModelEvent e) {
				if (!_withEvolution)
				    _chartPanel.refreshChart();
			}
		});
		_groupTable=new CvtJXTableDigits(model, _df);
		if (_withEvolution) {
			// One percent column per year, starting at the model's years index. For example, with
			// 3 years starting at column 2, columns 2, 3 and 4 are formatted as percentages.
			List<Integer> percentCols = new ArrayList<>();
			for (int i = 0; i < model.getNumberOfYears(); i++) {
				percentCols.add(model.MODEL_CONTRIB_COL_YEARS_IDX() + i);
			}
			_groupTable.setPercentColumn(percentCols.stream().mapToInt(col -> col).toArray());
		} else {
			// In single-year mode, column 2 holds the percentage.
			_groupTable.setPercentColumn(new int[]{2});
			final TableColumnModel colModel=_groupTable.getColumnModel();
			TableColumn col=colModel.getColumn(1);
			col.setPreferredWidth(80);
			col=colModel.getColumn(2);
			col.setPreferredWidth(90);
		}
		_groupTable.setSelectionModeCvt(1);
		TableRowSorter<TableModel> sorter=(TableRowSorter<TableModel>)_groupTable.getRowSorter();
		// Default view sorts groups by column 2, descending. The cast assumes the table installed
		// a TableRowSorter.
		List<RowSorter.SortKey> sortKeys=new ArrayList<>();
		sortKeys.add(new RowSorter.SortKey(2, SortOrder.DESCENDING));
		sorter.setSortKeys(sortKeys);
		sorter.sort();
		
		_groupTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events are skipped so the detail model is rebuilt once per final
				// selection.
				if (e.getValueIsAdjusting())
					return;
				if (!_withEvolution) {
					final OModelContribGroup modelDst=(OModelContribGroup)((CvtJXTablePanel)_panelContribGroup).getModel();
					// The selected row is converted to a model index, so getGroup gets the right
					// group whatever the sort order. With no selection, the detail model gets a
					// null group and a "none selected" title.
					int row=_groupTable.getSelectedRowInModel();
					if (row<0) {
						modelDst.setGroup(null);
						_panelContribGroup.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_CONTRIB_GROUPS_NOSELECTED"))));
					} else {
						OContribGroup grp=model.getGroup(row);
						modelDst.setGroup(grp);
						((CvtJXTablePanel)_panelContribGroup).setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_CONTRIB_GROUPS_DETAIL_TABLE")+" "+grp.getName())));
					}
				} else {
					// Tab indices follow the add order in createPanelContribGroup: 0 is the group
					// chart, 1 the detail table, 2 the group's cumulated chart.
					Component panelDst=((JTabbedPane)_panelContribGroup).getComponentAt(1);
					final OModelContribGroup modelDst=(OModelContribGroup)((CvtJXTablePanel)panelDst).getModel();
					int row=_groupTable.getSelectedRowInModel();
					if (row<0) {
						modelDst.setGroup(null);
						((JTabbedPane)_panelContribGroup).setTitleAt(1, ResPetro.getString("DLG_CONTRIB_GROUPS_NOSELECTED"));
						((JTabbedPane)_panelContribGroup).setTitleAt(2, ResPetro.getString("DLG_CONTRIB_GROUPS_NOSELECTED"));
						// Rebuilt after setGroup so the chart reads the detail table's new
						// contents.
						createCumulatedChart(((CvtJXTablePanel)panelDst).getTable());
					} else {
						OContribGroup grp=model.getGroup(row);
						modelDst.setGroup(grp);
						((JTabbedPane)_panelContribGroup).setTitleAt(1, ResPetro.getString("DLG_CONTRIB_GROUPS_DETAIL_TABLE")+" "+grp.getName());
						((JTabbedPane)_panelContribGroup).setTitleAt(2, ResPetro.getString("DLG_CONTRIB_GROUPS_CUMULATED_CHART")+" "+grp.getName());
						createCumulatedChart(((CvtJXTablePanel)panelDst).getTable());
					}
				}
			}
		});
		OPanelGroups panelGroups=new OPanelGroups(this, _groupTable);
		panelGroups.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_CONTRIB_GROUPS")));
		if (_withEvolution)
		    panelGroups.hideColum(model.MODEL_CONTRIB_COL_CONTRIB_IDX());
		return panelGroups;
	}

	public void createUpdateCumulatedGroupChart() {
		// Only multi-year mode has this chart. It shows the first two columns plus one per year;
		// for 4 years, columns 0 to 5 are used. The panel is created on the first call and only
		// gets a new chart afterwards, so the instance already added to tab 0 stays valid.
		if (_withEvolution) {
			int commonColumns = 2;
			int columnsToDisplay = commonColumns+_modelContribGlobal.getNumberOfYears();
			JFreeChart groupChart = JFreeChartBarCreator.createJFreeChartCumulatedPercent(_groupTable, commonColumns, columnsToDisplay);
			if (_cumulatedGroupChart == null) {
				_cumulatedGroupChart=new SimpleChartPanel(groupChart, true, true);
			} else {
				_cumulatedGroupChart.setChart(groupChart);
			}
			repaint();
		}
	}
	/**
	 * Creation du graphique cumule d'une table de contributions
	 */
	private void createCumulatedChart(final CvtJXTable table) {
		// The leading columns are those before the years, minus one. For example, if years start
		// at column 3, commonColumns is 2, and with 4 years columnsToDisplay is 6.
		int commonColumns = _modelContribGlobal.MODEL_CONTRIB_COL_YEARS_IDX()-1;
		int columnsToDisplay = commonColumns + _modelContribGlobal.getNumberOfYears();
		JFreeChart chart = JFreeChartBarCreator.createJFreeChartCumulatedPercent(table, commonColumns, columnsToDisplay);
		if (_cumulatedChart==null) {
			_cumulatedChart=new SimpleChartPanel(chart, true, true);
		} else {
			_cumulatedChart.setChart(chart);
		}
		repaint();
	}
	
	/**
	 * Creer le graphique de la liste des groupes
	 * @return graphique de la liste des groupes
	 */
	private OPanelContribPieGroups createChartPanel() {
		return new OPanelContribPieGroups();
	}
	
	/**
	 * Creer le panneau contenant la liste complete des contributions (source)
	 * @return panneau contenant la liste complete des contributions (source)
	 */
	private CvtJXTablePanel createPanelContribSrc() {
		OModelContribFiltered model=new OModelContribFiltered(_doc, getCA(), _contrib, _modelContribGlobal, _withEvolution);
		OTableContribGlobal table=new OTableContribGlobal(model, _df, getCA(), "ContributionGroups.Global.Cols");
		// The contributor, loss and contribution columns cannot be edited.
		table.setUnmodifiablesCols(model.MODEL_CONTRIB_COL_CONTRIBUTOR_IDX(), model.MODEL_CONTRIB_COL_LOSS_IDX(), model.MODEL_CONTRIB_COL_CONTRIB_IDX());
		// Multiple intervals can be selected so several rows can be moved in one action.
		table.setSelectionModeCvt(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.readProperties();
		// The context menu is replaced with a "switch to" submenu listing the groups.
		OPanelGroupContrib panel= new OPanelGroupContrib(table, true, _dfPercent, true, table.createColsAction(), null) {
			@Override
			protected void fillPopup(final JPopupMenu popup, final CvtJXTablePanel tablePanel) {
				fillPopupSwitchTo(popup, tablePanel);
			}
		};
		panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_CONTRIB_GROUPS_CONTRIB_TABLE")));
		if (_withEvolution)
			panel.hideColum(model.MODEL_CONTRIB_COL_CONTRIB_IDX());
		return panel;
	}
	
	/**
	 * Creer le panneau contenant la liste des contributions dans le groupe selectionne (destination)
	 * @return panneau contenant la liste des contributions dans le groupe selectionne (destination)
	 */
	
	private JComponent createPanelContribGroup() {
		// The cumulated charts are built before the tabs are added, because both chart fields are
		// null until then. The tab order fixes the indices 1 and 2 used by the selection listener
		// and the switch actions.
		if (_withEvolution) {
			OPanelGroupContrib contribPanel = createGroupeContribPanel();
            createCumulatedChart(contribPanel.getTable());
            createUpdateCumulatedGroupChart();

	        JTabbedPane pane=new JTabbedPane();
	        pane.add(ResPetro.getString("DLG_CONTRIB_GROUPS_CUMULATED_GROUP_CHART"), _cumulatedGroupChart);
	        pane.add(ResPetro.getString("DLG_CONTRIB_GROUPS_NOSELECTED"), contribPanel);
	        pane.add(ResPetro.getString("DLG_CONTRIB_GROUPS_NOSELECTED"), _cumulatedChart);
	        return pane;
		} else
            return createGroupeContribPanel();
			
	}
	                                               

	private OPanelGroupContrib createGroupeContribPanel() {
        final OModelContribGroup model=new OModelContribGroup(_doc, getCA(), _contrib, _modelContribGlobal, _withEvolution);
        OTableContribGlobal table=new OTableContribGlobal(model, _df, getCA(), "ContributionGroups.Detail.Cols");
        table.setUnmodifiablesCols(model.MODEL_CONTRIB_COL_CONTRIBUTOR_IDX(), model.MODEL_CONTRIB_COL_LOSS_IDX(), model.MODEL_CONTRIB_COL_CONTRIB_IDX());
		table.setSelectionModeCvt(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.readProperties();
		// The detail panel's own button runs the move-left action, shown with the REMOVE icon.
		OPanelGroupContrib panel= new OPanelGroupContrib(table, false, null, true, table.createColsAction(), createSwitchLeftAction(ResIcon.getIcon("REMOVE"))) {
			@Override
			protected void fillPopup(final JPopupMenu popup, final CvtJXTablePanel tablePanel) {
				fillPopupSwitchTo(popup, tablePanel);
			}
		};
		// In multi-year mode the tab titles carry the group name, so only single-year mode gets
		// the titled border.
		if (_withEvolution)
			panel.hideColum(model.MODEL_CONTRIB_COL_CONTRIB_IDX());
		else
			panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_CONTRIB_GROUPS_NOSELECTED")));
		return panel;
	}

    /**
     * Creer le panneau des boutons de switch
     * @return panneau des boutons de switch
     */
    private JPanel createPanelSwitch() {
        final CvtJPanel panelButtons=new CvtJPanel();
        panelButtons.setBorder(new EmptyBorder(0,0,0,0));
        int y=0;
        // Stacked vertically: new-group button, a 10-pixel spacer, move right, move left.
        panelButtons.add(createButton(createSwitchRightNewAction()), new GBC(0,y++).setAnchor(GridBagConstraints.CENTER));
        panelButtons.add(Box.createVerticalStrut(10), new GBC(0,y++).setAnchor(GridBagConstraints.CENTER));
        panelButtons.add(createButton(createSwitchRightAction(ResIcon.getIcon("ARROW_NEXT"))), new GBC(0,y++).setAnchor(GridBagConstraints.CENTER));
        panelButtons.add(createButton(createSwitchLeftAction(ResIcon.getIcon("ARROW_PREV"))), new GBC(0,y++).setAnchor(GridBagConstraints.CENTER));
        return panelButtons;
    }
    
	 /**
     * Creer un bouton a base d'une action
     * @param action action du bouton
     */
	private AbstractButton createButton(GrifAbstractAction action) {
		// A null action yields a null button.
		if (action==null)
			return null;
		final AbstractButton but=action.createButton();
		but.setHideActionText(true);
    	but.setSize(ApplFrame.getIconSize(), ApplFrame.getIconSize());
    	return but;
	}

	/**
	 * Remplir le menu contextuel avec le menu switch vers
	 * @param popup menu contextuel
	 * @param panelSrc panneau source
	 */
	private void fillPopupSwitchTo(final JPopupMenu popup, final CvtJXTablePanel panelSrc) {
		final JMenu menuItem=new JMenu(ResPetro.getString("DLG_CONTRIB_GROUPS_SWITCH_TO"));
		final CvtJXTable tabe=_panelGroups.getTable();
		int rCount=tabe.getRowCount();
		final OModelTableGroups modelGrps=_panelGroups.getModel();
		// Walks the group table in view order so the menu follows the displayed sort.
		for (int i=0; i<rCount; i++) {
			final OContribGroup grp=modelGrps.getGroup(tabe.convertRowIndexToModel(i));
			OModelContribGroup modelSrc;
			// Skips the group the source panel already shows, when that panel is a group detail
			// table; the left source table lists every group.
			if (!(panelSrc.getModel() instanceof OModelContribGroup) || (modelSrc=(OModelContribGroup)panelSrc.getModel()).getGroup()!=grp) {
				final JMenuItem item=new JMenuItem(createSwitchToAction(panelSrc, grp));
				menuItem.add(item);
			}
		}
		// The separator is added only when at least one group entry precedes it. The last entry,
		// with a null group, creates a new group.
		if (menuItem.getMenuComponentCount()>0)
			menuItem.addSeparator();
		menuItem.add(new JMenuItem(createSwitchToAction(panelSrc, null)));
		popup.add(menuItem);
	}
	
	/**
	 * Creation de l'action switch vers un groupe
	 * @param panelSrc panneau source
	 * @param grpx si groupe fixe le groupe, si null alors un nouveau groupe
	 * @return action
	 */
	private GrifAbstractAction createSwitchToAction(final CvtJXTablePanel panelSrc, final OContribGroup grpx) {
		final GrifAbstractAction action=new GrifAbstractAction((String)null) {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// Selected rows are taken as model indices, because removeContrib works on
					// model rows.
					final int[] rows=CvtJXTable.getSelectedRowsInModel(panelSrc.getTable());
					if (rows==null || rows.length==0)
						return;
					OContribGroup grp=grpx;
					// A null group means "new group": createNewGroup is asked for one, and the
					// action stops if none is returned, before any row is removed.
					if (grp==null)
						grp=_panelGroups.createNewGroup(null);
					if (grp==null)
						return;
					final OModelContribAbstract modelSrc=(OModelContribAbstract)panelSrc.getModel();
					// removeContrib returns global row indices, which become the group's targets.
					int[] globalRows=modelSrc.removeContrib(rows);
					for (int i=0; i<globalRows.length; i++ ) {
						OGroupTarget tgt=new OGroupTarget(_modelContribGlobal, globalRows[i]);
						grp.addTarget(tgt);
					}
					final CvtJXTable table=_panelGroups.getTable();
					// A full data-changed event resets the table selection, so the selected group
					// is kept as a model index and restored at its new view position.
					int selection=table.getSelectedRowInModel();
					final OModelTableGroups modelGroups=_panelGroups.getModel();
					modelGroups.fireTableDataChanged();
					if (selection>=0) 
						table.setSelectedIdx(table.convertRowIndexToView(selection));
				}
			};
		// Titled with the group name, or the generic "new group" label when grpx is null.
		action.setTitle(grpx!=null?grpx.getName():ResCvt.getString("MENU_GROUP_GROUP_NEW"));
        return action;

	}
	
    /**
     * Creation de l'action switch vers nouveau groupe
     * 
     */
    @SuppressWarnings("serial")
    private GrifAbstractAction createSwitchRightNewAction() {
        return (new GrifAbstractAction("DLG_CONTRIB_GROUPS_SWITCH_RIGHT_NEW", new NewIcon(ResIcon.getIcon("ARROW_NEXT"))) {
                @Override
                public void actionPerformed(final ActionEvent e) {
                	final CvtJXTable tableContribSrc = _panelContribSrc.getTable();
                	final int[] rows=CvtJXTable.getSelectedRowsInModel(tableContribSrc);
                    if (rows==null || rows.length==0)
                        return;
                    final OModelContribFiltered modelSrc=(OModelContribFiltered)_panelContribSrc.getModel();
                    String defaultname=null;
                    // The suggested group name is the longest common prefix of the selected pages'
                    // full names. For example, "Unit/A/P1" and "Unit/A/P2" give "Unit/A/P".
                    for (int i=0; i<rows.length; i++) {
                        Page page=(Page)modelSrc.getValueAt(rows[i], modelSrc.MODEL_CONTRIB_COL_SYSTEM_IDX());
                        String pageFullName = page.getFullName();
                        if (defaultname==null)
                            defaultname=pageFullName;
                        else
                            defaultname=StringUtils.greatestCommonPrefix(defaultname, pageFullName);
                    }
                    // An empty prefix becomes null, so no name is suggested.
                    if (defaultname!=null && defaultname.isEmpty())
                        defaultname=null;
                    OContribGroup grp=_panelGroups.createNewGroup(defaultname);
                    // If no group is returned, the action stops before the source rows are
                    // removed.
                    if (grp==null)
                        return;
                    int[] globalRows = modelSrc.removeContrib(rows);
                    for (int i=0; i<globalRows.length; i++ ) {
                        int tgtIdx=globalRows[i];
                        grp.addTarget(new OGroupTarget(_modelContribGlobal, tgtIdx));
                    }
					final OModelTableGroups modelGroups=_panelGroups.getModel();
					modelGroups.fireTableDataChanged();
                	final CvtJXTable table=_panelGroups.getTable();
                	// Selects the last model row, converted to view order because the group table
                	// is sorted.
                	table.setSelectedIdx(table.convertRowIndexToView(modelGroups.getRowCount()-1));
                    createUpdateCumulatedGroupChart();
                }
            });
    }
    /**
     * Creation de l'action switch vers la droite
     * @param ico icon de l'action
     */
    @SuppressWarnings("serial")
    private GrifAbstractAction createSwitchRightAction(final Icon ico) {
        return (new GrifAbstractAction("DLG_CONTRIB_GROUPS_SWITCH_RIGHT", ico) {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    final int[] rows=CvtJXTable.getSelectedRowsInModel(_panelContribSrc.getTable());
                    if (rows==null || rows.length==0)
                        return;
                    final OModelContribFiltered modelSrc=(OModelContribFiltered)_panelContribSrc.getModel();
					if (!_withEvolution) {
						final OModelContribGroup modelDst=(OModelContribGroup)((CvtJXTablePanel)_panelContribGroup).getModel();
						// Without a selected group the rows are left untouched. The check comes
						// before removeContrib so nothing is dropped from the source.
						if (modelDst.getGroup()==null) {
							CvtOptionPane.showErrorDialog(OPanelContributionPostProcess.this, ResPetro.getString("DLG_CONTRIB_GROUPS_NOSELECTED"));
							return;
						}
						int[] globalRows=modelSrc.removeContrib(rows);
						modelDst.addContrib(globalRows);
					} else {
						Component panelDst=((JTabbedPane)_panelContribGroup).getComponentAt(1);
						final OModelContribGroup modelDst=(OModelContribGroup)((CvtJXTablePanel)panelDst).getModel();
						if (modelDst.getGroup()==null) {
							CvtOptionPane.showErrorDialog(OPanelContributionPostProcess.this, ResPetro.getString("DLG_CONTRIB_GROUPS_NOSELECTED"));
							return;
						}
						int[] globalRows=modelSrc.removeContrib(rows);
						modelDst.addContrib(globalRows);
					}
                    // Refreshes the group panel, then the multi-year group chart; that method does
                    // nothing in single-year mode.
                    _panelGroups.updatePanelGroups();
                    createUpdateCumulatedGroupChart();
                }
            });
    }
    
    
    /**
     * Creation de l'action switch vers la gauche
     * @param ico icone de l'action
     */
    @SuppressWarnings("serial")
    private GrifAbstractAction createSwitchLeftAction(final Icon ico) {
        return (new GrifAbstractAction("DLG_CONTRIB_GROUPS_SWITCH_LEFT", ico) {
                @Override
                public void actionPerformed(final ActionEvent e) {

					// Mirrors the move right: rows leave the detail model and their global indices
					// return to the filtered source.
					if (!_withEvolution) {
						final int[] rows=CvtJXTable.getSelectedRowsInModel(((CvtJXTablePanel)_panelContribGroup).getTable());
						if (rows==null || rows.length==0)
							return;
						final OModelContribFiltered modelSrc=(OModelContribFiltered)_panelContribSrc.getModel();
						final OModelContribGroup modelDst=(OModelContribGroup)((CvtJXTablePanel)_panelContribGroup).getModel();
						int[] globalRows=modelDst.removeContrib(rows);
						modelSrc.addContrib(globalRows);
					}
					else {
						final Component panelDst=((JTabbedPane)_panelContribGroup).getComponentAt(1);
						final int[] rows=CvtJXTable.getSelectedRowsInModel(((CvtJXTablePanel)panelDst).getTable());
						if (rows==null || rows.length==0)
							return;
						final OModelContribFiltered modelSrc=(OModelContribFiltered)_panelContribSrc.getModel();
						final OModelContribGroup modelDst=(OModelContribGroup)((CvtJXTablePanel)panelDst).getModel();
						int[] globalRows=modelDst.removeContrib(rows);
						modelSrc.addContrib(globalRows);
					}
                    _panelGroups.updatePanelGroups();
                    createUpdateCumulatedGroupChart();
                }
            });
    }
    
    /**
     * Mettre a jour le tableau des contributions filtrant de la liste des groupes
     */
    public void updatePanelContribSrc() {
        // The left table shows every global row that no group holds. For example, with 5 rows and
        // groups holding rows 1 and 3, it shows 0, 2 and 4.
        List<Integer> visibleRows = new ArrayList<Integer>();
        for(int i=0; i<_modelContribGlobal.getRowCount(); i++) {
        	visibleRows.add(i);
        }
        OModelTableGroups groupModel = _panelGroups.getModel();
        OContribGroups grps=groupModel.getContribGroups();
        visibleRows.removeAll(grps.getModelIdx());
        
        final OModelContribFiltered model=(OModelContribFiltered)_panelContribSrc.getModel();
        model.setDisplayedRows(visibleRows);
        ((OModelTableGroups)_groupTable.getModel()).fireTableDataChanged();
		if (_withEvolution)
			createUpdateCumulatedGroupChart();
    }
    
    /**
     * Mettre a jour la page a partir de la liste des cibles pour chaque groupe
     */
    public void updateFromTargets() {
        // Clearing the selection first makes the listener reset the detail model to no group
        // before the groups are reloaded.
        _panelGroups.getTable().clearSelection();
        OContribGroups contribGroups = _ca.getGroups(_contrib);
        // Groups are rebuilt from the targets stored in the case analysis, resolved against the
        // global model.
        contribGroups.load(_modelContribGlobal, _withEvolution);
        OModelTableGroups modelGroups = _panelGroups.getModel();
        modelGroups.init(_ca, _contrib);
        // Recomputes the left table from the reloaded groups before the group table is refreshed.
        updatePanelContribSrc();
        modelGroups.fireTableDataChanged();
        createUpdateCumulatedGroupChart();
    }
    
    /**
	* Enregistrer les groupes a partir des controles
	* @exception DialogException quelconque exception
	*/
	@Override
	public void copyFromCtrl() throws DialogException {
        // The "Others" prompt runs before saving. A UserInterruptException from a cancel
        // propagates and skips the save.
        createGroupUngrouped();
		try {
			OContribGroupUtils.saveAction(_ca);
		} catch (Exception e) {
			// A save failure is only logged; the document is still marked modified.
			Loggeur.log(e);
		}
		_doc.setModified(true);
	}
	
    /**
     * Proposer de creer un groupe "Others" avec les contributions non nulles restantes hors groupe
     */
    public void createGroupUngrouped() throws DialogException {
        // With no group defined, no "Others" group is proposed.
        if (_panelGroups.getModel().getRowCount() == 0)
        	return;
        OModelContribFiltered modelSrc = (OModelContribFiltered)_panelContribSrc.getModel();
        List<Integer> displayedRows=modelSrc.getDisplayedRows();
        List<Integer> notEmptyRows = new ArrayList<>();
        if (!displayedRows.isEmpty()) {
	        for(int i=0; i<displayedRows.size(); i++) {
	        	int tgtIdx = displayedRows.get(i);
	        	// Only rows still shown in the source with a contribution above 0.0 qualify; zero
	        	// and negative values stay ungrouped.
	        	Double contrib=(Double)_modelContribGlobal.getValueAt(tgtIdx, _modelContribGlobal.MODEL_CONTRIB_COL_CONTRIB_IDX());
	    		if (contrib>0.0)
	    			notEmptyRows.add(tgtIdx);
	        }
        }
		if (!notEmptyRows.isEmpty()) {
			// Yes creates "Others" with those rows, No leaves them ungrouped, Cancel aborts with
			// UserInterruptException.
			int res=CvtOptionPane.showConfirmDialog(this, ResPetro.getString("DLG_CONTRIB_GROUPS_NEW_OTHERS"));
			if (res==JOptionPane.YES_OPTION) {
				final OContribGroup grp=_panelGroups.createNewGroup("Others");
				if (grp==null)
					return;
		        for(int i=0; i<notEmptyRows.size(); i++) {
		        	int tgtIdx = notEmptyRows.get(i);
		        	grp.addTarget(new OGroupTarget(_modelContribGlobal, tgtIdx));
		        }
			} else if (res==JOptionPane.CANCEL_OPTION)
				throw new UserInterruptException(null, null);
		}
    }

	@Override
	public String getKeyTitle() {
		// Adds the failure-statistics label to the tab title when the global model reports
		// failures.
		if (_modelContribGlobal!=null && _modelContribGlobal.withFailures())
			return ResPetro.getString("DLG_CONTRIB_TAB_POSTPROCESS")+" ("+ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE")+")";
		return ResPetro.getString("DLG_CONTRIB_TAB_POSTPROCESS");
	}

	/**
	 * Title and icon are fixed, so both setters ignore their argument.
	 */
	@Override
	public void setKeyTitle(final String title) {
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public void setIcon(final Icon icon) {
	}

	@Override
	public boolean containsData() {
		// Always reports data, so export is offered.
		return true;
	}

	@Override
	public void export(XlsWriter writer) {
		// Exports the group table.
		exportTable(writer, _panelGroups.getTable());
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) {
		writer.startWorkSheet(getXLSTitle());
		// In multi-year mode this method only opens the worksheet and writes no table or chart.
		if (!_withEvolution)
		    OPanelContributions.exportTableContrib(writer, table, _chartPanel.getChart());
	}
	
	/**
	 * @return titre du tableau dans le classeur excel
	 */
	public String getXLSTitle() {
		// Builds the contribution log's title followed by a space and the groups label.
		StringBuilder sb=new StringBuilder();
		sb.append(OPanelContributions.getXLSTitle(_contrib));
		sb.append(" ").append(ResPetro.getString("DLG_CONTRIB_GROUPS"));
		return sb.toString();
	}
}
