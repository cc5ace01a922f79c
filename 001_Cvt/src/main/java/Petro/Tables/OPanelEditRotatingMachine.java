/*
 * Rotating-machine table panel whose columns fall into named groups. It has a panel that can be
 * shown or hidden, with one check box per group, and each box shows or hides its group's columns
 * through the table's column filter. The columns action builds that panel on first use, then
 * inserts it below the existing buttons or removes it. Ticking a box writes to the filter.
 * updateCheckBoxFromFilter reads the filter back after updates that do not come from row
 * selection, and after the advanced column dialog. _colCtrls is indexed in the iteration order of
 * model.getGroups(), so that order must be the same at every use. The panel also fixes its
 * contextual action and menu ids.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Appl;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.GroupableCol.CvtJXTableLogWithGroupedCol;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLogWithUsers;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Petro.Doc.Blocs.OToolBlocGeneric;
import Petro.OContextualActionsManager;

import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Onglet Machine tournante
 * Add groups action on columns
 *
 */
public class OPanelEditRotatingMachine extends PanelEditLogWithUsers {

  /**
   * Group panel, null until the columns action first runs and kept from then on; several methods
   * test it to know whether the boxes exist.
   */
  private JPanel _colsPanel;

  // Ctrl correspondant a la visibilité d'un groupe
  private JCheckBox[] _colCtrls;

  /**
   * Opens the standard column dialog; its label is reloaded in refreshUI.
   */
  private JButton _advancedBut;

  /**
   * The copy-from-other-log-property ids followed by the five direct ids, filled once in the
   * static block.
   */
  private static String [] ACTIONS_CONTEXTUALS;
  static {
    String [] subActions = OContextualActionsManager.ACTION_COPY_FROM_OTHER_LOG_PROPS_IDS;
    String [] directActions = {
        "copy-from-log",
        "chg-icon-type",
        "addAF",
        "ACTION_SWITCH_PC",
        "editAttributs"
    };
    // k runs across both loops, so the direct ids follow the sub-action ids: with 3 sub-actions
    // they occupy indexes 3 to 7.
    ACTIONS_CONTEXTUALS = new String[subActions.length+directActions.length];
    int k = 0;
    for (String subAction: subActions){
      ACTIONS_CONTEXTUALS[k++] = subAction;
    }
    for (String directAction: directActions){
      ACTIONS_CONTEXTUALS[k++] = directAction;
    }
  }

  public OPanelEditRotatingMachine(Appl application) {
    super(application);
    _icon = OToolBlocGeneric.getIcon(ToolIcon.IconConfiguration.TREENODE);
  }

  protected void createModelLog(){
    m_modelLog = new OModelTableRotatingMachine2(m_appl); // pour groupes colonne
  }

  /**
   * The cast needs the model made in createModelLog. Group headers are hidden when there is only
   * one group.
   */
  protected CvtJXTableLog createTable (ModelTableLogDocListener tableModel) {
    CvtJXTableLogWithGroupedCol table = new CvtJXTableLogWithGroupedCol((OModelTableRotatingMachine2)tableModel);
    table.setHideGroupsIfOnlyOneGroup(true);
    return table;
  }

  protected GrifAbstractAction createColsAction() {
    return new GrifAbstractCheckAction("DLG_COLUMN_MANAGER_TITLE", ResIcon.getIcon("cols.gif")) {
      public void actionPerformed(ActionEvent e) {
        assert e.getSource() instanceof JToggleButton || e.getSource() instanceof JMenuItem ;
        // The group panel is built on first use, and its boxes are set from the current filter
        // before it is shown.
        if (_colsPanel == null) {
          _colsPanel = createColsPanel();
          updateCheckBoxFromFilter();
        }

        // A toggle button's own state gives the wanted state. A menu item instead flips the
        // action's selected state and passes the new value to refreshSelect.
        boolean select;
        if (e.getSource() instanceof JToggleButton) {
          select = ((JToggleButton) e.getSource()).isSelected();
        } else {
          select = !isSelected();
          refreshSelect(select);
        }
        if (select) {
          // The panel is removed first so it is never added twice. It goes one grid row below the
          // last remaining component: a last gridy of 3 puts it at 4. This needs at least one
          // other component in _buts.
          _buts.remove(_colsPanel);
          int y = _buts.getComponentCount();
          y = ((GridBagLayout)_buts.getLayout()).getConstraints(_buts.getComponent(y-1)).gridy;
          y++;
          _buts.add(_colsPanel, new GBC(0,y).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100,100));
          _rootPanel.validate();
        } else {
          _buts.remove(_colsPanel);
          _rootPanel.validate();
        }
      }
    };
  }

  /**
   * One box per group in a two-column grid with ceil(n/2) rows, so 5 groups give 3 rows.
   */
  protected JPanel createColsPanel() {
    final OModelTableRotatingMachine2 model = (OModelTableRotatingMachine2)getModel();
    Map<String, List<String>> colsGroups = model.getGroups();

    _colCtrls = new JCheckBox[colsGroups.size()];

    JPanel shorcutsPanel = new JPanel (new GridLayout(colsGroups.size()/2 + colsGroups.size()%2, 2));

    int i = 0;
    for (Map.Entry<String, List<String>> entry : colsGroups.entrySet()) {
      String grpKey = entry.getKey();

      JCheckBox grpCtrl = new JCheckBox(model.getGroupName(grpKey));
      // Each listener keeps its own copy of the index, so a box always updates its own slot in
      // _colCtrls.
      final int ctrlIdx = i;
      _colCtrls [i++] = grpCtrl;
      grpCtrl.addActionListener(e -> updateFilterFromCheckBox(model, ctrlIdx, grpKey));

      shorcutsPanel.add(grpCtrl);

    }

    _advancedBut = new JButton(ResCvt.getString("GLOBAL_ADVANCED"));
    _advancedBut.setBorder(BorderFactory.createEtchedBorder());
    // The dialog may change the filter, so the boxes are resynced after it runs.
    _advancedBut.addActionListener(e-> {
      actionColsChange(); // appel action standard
      updateCheckBoxFromFilter();
    });

    JPanel colsPanel = new JPanel(new GridBagLayout());
    colsPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COLUMN_MANAGER_TITLE")));
    colsPanel.add(shorcutsPanel, new GBC(0,0).setAnchor(GBC.WEST)
        .setFill(GBC.BOTH).setWeight(100,100).setInsets(0, 5, 0, 5));
    colsPanel.add(_advancedBut, new GBC(0,1).setAnchor(GBC.EAST)
        .setFill(GBC.NONE).setWeight(0,0).setInsets(0, 5, 0, 15));
    return colsPanel;
  }

  /**
   * Applies one box's state to every column of its group, then hands the filter back to the panel.
   */
  private void updateFilterFromCheckBox(OModelTableRotatingMachine2 model, final int ctrlIdx, String grpKey) {
    CvtJXTableColumnFilter filter = getTable().getColumnFilter();
    Set<Integer> cols = model.getGroupColumns(grpKey);
    filter.selectColums(cols, _colCtrls[ctrlIdx].isSelected());
    setColFilter(filter);
  }

  public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
    super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
    if (!fromRowSelectionListener) {
      updateCheckBoxFromFilter();
    }
  }

  /**
   * A box is ticked when each visible column of its group is in the filter's selection. Columns
   * that are not visible are ignored, so a group with no visible column shows as ticked. Does
   * nothing before the panel exists, since _colCtrls is unset then.
   */
  private void updateCheckBoxFromFilter() {
    if (_colsPanel == null) return;
    final OModelTableRotatingMachine2 model = (OModelTableRotatingMachine2)getModel();
    Map<String, List<String>> colsGroups = model.getGroups();

    CvtJXTableColumnFilter filter = getTable().getColumnFilter();
    Collection<Integer> selectedColumns = filter.getSelectedColumns();
    Set<Integer> filterSelection = new HashSet<Integer>(selectedColumns);

    int i = 0;
    for (Map.Entry<String, List<String>> entry : colsGroups.entrySet()) {
      Set<Integer> cols = model.getGroupColumns(entry.getKey());
      boolean allSelect = true;
      for (Integer c : cols) {
        if (!filterSelection.contains(c) && model.isVisible(c)) {
          allSelect = false; break;
        }
      }
      JCheckBox ctrl = _colCtrls[i++];
      ctrl.setSelected(allSelect);
    }
  }

  @Override
  protected String[] getContextualMenuItemsIds() {
    return new String[]{
        "copy-from-log",
        "menu-copy-from-log-props",
        null,
        "chg-icon-type",
        "addAF",
        "ACTION_SWITCH_PC",
        "editAttributs"
    };
  }

  @Override
  protected String[] getContextualActionIds() {
    return ACTIONS_CONTEXTUALS;
  }

  @Override
  protected String[] getContextualMenuIds() {
    return new String[]{
        "menu-copy-from-log-props"
    };
  }

  /**
   * Reloads the box labels and the advanced button text from the resources. It is skipped until
   * the group panel has been built.
   */
  @Override
  public void refreshUI() {
    super.refreshUI();
    if (_colCtrls != null){
      if (_advancedBut == null){
        return;
      }
      final OModelTableRotatingMachine2 model = (OModelTableRotatingMachine2)getModel();
      Map<String, List<String>> colsGroups = model.getGroups();

      int i = 0;
      for (Map.Entry<String, List<String>> entry : colsGroups.entrySet()) {
        _colCtrls[i++].setText(model.getGroupName(entry.getKey()));
      }
      _advancedBut.setText(ResCvt.getString("GLOBAL_ADVANCED"));
    }
  }
}
