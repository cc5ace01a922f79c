/*
 * Lists every page of the current document's graphic manager in a filterable table and makes the
 * document's current page whichever row the user selects or clicks. refreshDoc is the entry point:
 * it moves this panel's page listener from the old graphic manager to the new one, then rebuilds
 * the table model. After that, page add, remove and modify events rebuild the table. A change
 * listener on the application's document also calls refreshDoc while the parent window is visible.
 * copyToCtrl switches the filter toggle on each time the panel is filled.
 */
package Cvt.Box.Group;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTablePanel;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

public class GroupSearchPanel extends CvtJXTablePanel implements GraphListener {

  private Appl _appl;
  /**
   * Graphic manager this panel is registered on as a listener; null when no document is attached,
   * which leaves the table empty.
   */
  private GraphManager _grphMng = null;
  private ListOfGroupTableModel _model;
  private CvtJXTableRowFilterUtils _filterUtil;
  private CvtJToolBarActions buttons;
  private JPanel _topPanel;
  
  protected String ACTION_REFRESH = "Refresh";
  protected String ACTION_FILTER = "Filter";

  public GroupSearchPanel(Appl appl) {
    _appl = appl;
    _model = new ListOfGroupTableModel();
    doCreate();
  }

  @Override
  public void doCreate() {
    CvtJXTable tableLog = new CvtJXTable(_model);
    tableLog.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent evt) {
        showSelection();
      }
    });
    // Both the click and the selection change call showSelection, so clicking a row that is
    // already selected still makes its page current again.
    tableLog.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
      showSelection();
    });
    setTable(tableLog);

    this.buttons = new CvtJToolBarActions();

    // While the window is hidden, document changes are ignored; the dialog's copyToCtrl calls
    // refreshDoc again when it reopens.
    _appl.getDoc().addChangeListener((ChangeEvent e) -> {
      if (!this.getParentWindow().isVisible()) {
        return;
      }
      Document currentDoc = _appl.getDocument();
      refreshDoc(currentDoc);
    });
    
    // The container getter reads _topPanel when it is called, so it can be defined here even
    // though _topPanel is only built further down.
    _filterUtil = new CvtJXTableRowFilterUtils() {
        @Override
        protected JTableWithRowFilter getTable() {
          return GroupSearchPanel.this.getTable();
        }

      @Override
      protected Container getPanelContainer() {
        return GroupSearchPanel.this._topPanel;
      }
    };
    
    buttons.declareAction(ACTION_REFRESH, createRefreshAction()); 
    
    buttons.declareAction(ACTION_FILTER, _filterUtil.createFilterAction(), 
      GrifAbstractAction::createToggleButton);
    
    buttons. buildFromObjs(ACTION_REFRESH, ACTION_FILTER);
    
    add(buttons, new GBC(0, _y++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
    
    _topPanel = new CvtJPanel();
    _topPanel.add(buttons, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setWeight(100.0, 0.0));
    
    add(_topPanel, new GBC(0, _y++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2));
    
    JScrollPane sp = new JScrollPane(tableLog);
    // The page column gets 250 pixels and the path column gets the rest of the 1024-pixel default
    // width, which is 774 pixels.
    final int pageColWidth = 250;
    final int tableDefaultWidth = 1024;
    tableLog.getColumnModel().getColumn(0).setPreferredWidth(pageColWidth);
    tableLog.getColumnModel().getColumn(1).setPreferredWidth(tableDefaultWidth-pageColWidth);
    tableLog.setPreferredScrollableViewportSize(new Dimension(tableDefaultWidth, 300));
    add(sp, new GBC(0, _y++).setFill(GridBagConstraints.BOTH));

    super.doCreate();
  }

  public void refreshDoc(Document currentDoc) {
    // Detaching from the previous manager first keeps an old document from refreshing this panel
    // after the switch.
    if (_grphMng != null) {
      _grphMng.removeGraphListener(this);
    }

    _grphMng = currentDoc == null ? null : currentDoc.getGraphicManager();

    if (_grphMng != null) {
      _grphMng.addGraphListener(this);
    }
    refreshTable();
    _filterUtil.requestFocusOnSearch();
  }

  private void refreshTable() {
    // Builds a new list on each refresh, so the model never shares a list with the graphic
    // manager's iterator.
    List<Page> modelPages = new ArrayList<>();
    if (_grphMng != null) {
      Iterator<Page> pages = _grphMng.pageIterator();

      while (pages.hasNext()) {
        Page pg = pages.next();
        modelPages.add(pg);
      }
    }
    _model.setPages(modelPages);
    // setPages does not notify the table, so this event is what makes the view redraw.
    _model.fireTableDataChanged();
  }
  
  //======================================================
  // Create Action
  //======================================================

  private GrifAbstractAction createRefreshAction() {
    return new GrifAbstractAction("GLOBAL_REFRESH", ResIcon.getIcon("REFRESH")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        refreshTable();
      }
    };
  }

  private void showSelection() {
    // Only the first selected row is used; the value is passed straight to the model, so it must
    // be a model index and not a view index.
    int rows[] = CvtJXTable.getSelectedRowsInModel(getTable());
    if (rows.length == 0) {
      return;
    }

    Page pg = (Page) _model.getValueAt(rows[0], 0);
    _grphMng.getDocument().setCurrentPage(pg);
  }

  @Override
  public void copyToCtrl() {
    // Selects the toggle and fires its action as if it had been clicked, so the filter is active
    // each time the dialog is filled.
    buttons.getButton(ACTION_FILTER).setSelected(true);
    buttons.getAction(ACTION_FILTER).actionPerformed(new ActionEvent(buttons.getButton(ACTION_FILTER), ActionEvent.ACTION_PERFORMED, ""));
  }

  //================================================================
  // Traitement des écouteurs sur nouveau, modification , suppression 
  //================================================================
  @Override
  public void addGraph(GraphEvent evt) {
  }

  @Override
  public void removeGraph(GraphEvent evt) {
  }

  @Override
  public void modifyGraph(GraphEvent evt) {
  }

  @Override
  public void addPage(GraphEvent evt) {
    refreshTable();
  }

  @Override
  public void removePage(GraphEvent evt) {
    refreshTable();
  }

  @Override
  public void modifyPage(GraphEvent evt) {
    refreshTable();
  }

}
