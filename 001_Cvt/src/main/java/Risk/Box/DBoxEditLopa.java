/*
 * Dialog that edits a LOPA layer. The top part is a creation panel for the layer's general data,
 * and below it is a table of the barrier laws attached to the layer. The call order is doCreate,
 * then init, then copyToCtrl. copyToCtrl fills the panel and the table from the layer given to
 * init. The add, remove, up and down buttons change only the table model. copyFromCtrl checks each
 * row and stores the barriers for getBarriers, while getER and getCI read the creation panel.
 */
package Risk.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import ETree.Doc.ELogBarrierLaw;
import ETree.Res.ResETree;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DLogState;
import Risk.Doc.IBarrier;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Dialogue pour éditer une LOPA
 */
public class DBoxEditLopa extends BoxDialogEX {
  /**
   * Data manager stored by init and passed to the creation panel in copyToCtrl.
   */
  private transient DataManager _mng;

  /** Couche en cours d'édition */
  private transient DLogLopaDetailed _log;
  /** Commande à executer (ajout et suppression de liens/noeuds non liés au graphique) */
  private transient CmdArray _otherCmds;

  /**
   * Built in doCreate, so getER, getCI and onClosing need doCreate to have run first.
   */
  private DPanelCreateLopa _createPanel;

  public static final String NAME_BARRIERS_CTRL="DBoxEditLopa._barrierCtrl";
  private JPanel _barriersPanel;
  private CvtJXTable _barriersCtrl;
  private CvtDefaultTableModel _barriersModel;
  /**
   * Null until copyFromCtrl runs, and rebuilt on each call, in the table's row order.
   */
  private List<ELogBarrierLaw> _retBarriers;

  public DBoxEditLopa(Window parent) {
    super(parent);
  }

  /** Initialise la boite de dialogue à partir d'une couche
   * @param mng manager de données
   * @param log la couche
   * @param otherCmds commandes à exécuter
   */
  public void init(DataManager mng, DLogLopaDetailed log, CmdArray otherCmds) {
    _mng = mng;
    // A null layer means a new LOPA. copyToCtrl then passes true to the creation panel,
    // getBarriersFromLog returns an empty list, and no saved column widths are looked up.
    _log=log;
    _otherCmds = otherCmds;
  }

  public DLogState getER() {
    return _createPanel.getER();
  }
  public DLogState getCI() {
      return _createPanel.getCI();
  }
  public List<ELogBarrierLaw> getBarriers() { return _retBarriers; }

  @Override
  public void doCreate() {
    // Panel from initial info
    _createPanel = new DPanelCreateLopa();
    _createPanel.doCreate();

    // Gestion des barrières
    _barriersPanel = createPanelMulti();
    // _barriersCtrl is only assigned inside createPanelMulti, so setName must come after that
    // call.
    _barriersCtrl.setName(NAME_BARRIERS_CTRL);

    CvtJPanel all = new CvtJPanel();
    all.add(_createPanel, new GBC(0,0).setAnchor(GBC.NORTH).setWeight(100,0).setFill(GBC.BOTH));
    all.add(_barriersPanel, new GBC(0,1).setAnchor(GBC.WEST).setWeight(100,100).setFill(GBC.BOTH));

    classicInit(all);
  }

  /** Recopie les données de l'objet dans la boite de dialogue
   *
   */
  @Override
  public void copyToCtrl() {
    // The third argument is true exactly when no layer was given to init.
    _createPanel.init(_mng, _otherCmds, _log == null);
    _createPanel.copyToCtrl();

    // Barrieres
    _barriersModel.clearRows();
    List<ELogBarrierLaw> logs = getBarriersFromLog();
    for(ELogBarrierLaw l : logs) {
      // The barrier law itself is the row value, and SelectionBarrierModel.getValueAt derives all
      // four columns from it.
      List<Object> row = CvtDefaultTableModel.makeNewRow(l, _barriersModel.getColumnCount());
      _barriersModel.addRow(row);
    }
  }

  /** Recupère les données de la boite de dialogue dans l'objet
   *
   */
  @Override
  public void copyFromCtrl() throws DialogException {
    _createPanel.copyFromCtrl();

    // Barrieres
    _retBarriers = new ArrayList<>();
    int rows = _barriersModel.getRowCount();
    for(int i=0; i<rows; i++) {
      Logical log = (Logical) _barriersModel.getRowValue(i);

      // Verifie que le Logical appartient toujours au model
      if(!log.getDoc().getLogicalManager().containsData(log) || !(log instanceof ELogBarrierLaw)) {
        throw new DialogException(ResCvt.getString("GLOBAL_ERROR") + ":" + log.getUserUnderstandableName(), _barriersCtrl);
      }

      _retBarriers.add((ELogBarrierLaw) log);
    }
  }


  /** Récupère dans la couche les barrieres couramment affectées */
  public List<ELogBarrierLaw> getBarriersFromLog() {
    List<ELogBarrierLaw> logs = new ArrayList<>();
    if(_log != null) {
      // Each entry is treated as a LopaBarrier, and the law is read from its E1 barrier node.
      // Nodes without a law are skipped, so three entries with one lawless node give two rows.
      for(IBarrier entry : _log.getBarriers(null)) {
        DLogLopaDetailed.LopaBarrier b = (DLogLopaDetailed.LopaBarrier) entry;

        // Ajout le log
        DLogBarrierNode b2= b.getE1();
        ELogBarrierLaw l=b2.getBarrierLaw();
        if(l != null)
          logs.add(l);
      }
    }
    return logs;
  }

  /** Récupère dans le model les barrieres couramment affectées */
  public List<ELogBarrierLaw> getBarriersFromModel() {
    List<ELogBarrierLaw> logs = new ArrayList<>();
    int rows = _barriersModel.getRowCount();
    for(int i=0; i<rows; i++) {
      Logical log = (Logical) _barriersModel.getRowValue(i);

      // Ajout le log
      if(log.getDoc().getLogicalManager().containsData(log) && log instanceof ELogBarrierLaw) {
        logs.add((ELogBarrierLaw) log);
      }
    }
    return logs;
  }

  @Override
  protected void onClosing() {
    super.onClosing();

    // The creation panel's closing step runs after the base dialog's own.
    _createPanel.onClosing();
  }

  /** Permet de créer un panel pour la gestion des barrières */
  private JPanel createPanelMulti() {
 // Ajout d'un icone
    final JButton addButton = new JButton(ResIcon.getIcon("ADD_NEW"));
    addButton.addActionListener(new ActionListener() {
      @Override public void actionPerformed(ActionEvent e) {
        // Choisie plusieurs barrieres
        DBoxSelectBarrier dlg = new DBoxSelectBarrier(SwingUtilities.getWindowAncestor(DBoxEditLopa.this));
        // The selection dialog reads its initial choice from this field and returns the user's
        // choice in the same field.
        List<Logical> logs = new ArrayList<Logical>();
        logs.addAll( getBarriersFromModel() );
        dlg.logs = logs;

        dlg.setPreferredSize(new Dimension(800,400));
        // If the selection dialog is cancelled, the table is left unchanged.
        if(!dlg.DoModal())
          return;

        if(dlg.logs != null) {
          for(Logical log : dlg.logs) {
            // Only barrier laws are added. Each one is compared with equals against every existing
            // row, so choosing a barrier already listed adds nothing.
            if(log instanceof ELogBarrierLaw) {
              boolean present = false;
              int rows = _barriersModel.getRowCount();
              for(int i=0; i<rows; i++) {
                Logical row = (Logical) _barriersModel.getRowValue(i);
                if(log.equals(row)) {
                  present = true;
                  break;
                }
              }

              if(!present) {
                List<Object> row = CvtDefaultTableModel.makeNewRow(log, _barriersModel.getColumnCount());
                _barriersModel.addRow(row);
              }
            }
          }
        }
      }
    });
    addButton.setBorder(BorderFactory.createEtchedBorder());

    JButton delButton = new JButton(ResIcon.getIcon("REMOVE"));

    delButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Supprime la barrière du model
        int row = _barriersCtrl.getSelectedRow();
        if(row<0)
          return;
        // The selected view index is converted to a model index because the table's view order may
        // differ from the model order.
        _barriersModel.removeRow(_barriersCtrl.convertRowIndexToModel(row));
      }
    });
    delButton.setBorder(BorderFactory.createEtchedBorder());

    Box buts = Box.createHorizontalBox();
    buts.add(Box.createGlue());
    buts.add(addButton);
    buts.add(Box.createRigidArea(new Dimension(10, 30)));
    buts.add(delButton);

    _barriersCtrl=new CvtJXTable();
    // Column widths are saved in the layer's document options under this class name; with no layer
    // the supplier returns null.
    _barriersCtrl.activateColumnWidthSaved(() -> _log != null ? _log.getDoc().getDocOptions() : null,
                                                                                             getClass().getName());

    // The four columns added below match cases 0 to 3 of SelectionBarrierModel.getValueAt and
    // getColumnClass.
    _barriersModel=new SelectionBarrierModel();
    _barriersModel.addColumn(ResCvt.getString("GLOBAL_ID"), null);
    _barriersModel.addColumn(ResCvt.getString("GLOBAL_NAME"), null);
    _barriersModel.addColumn(ResETree.getString("DLG_BARRIER_TYPE"), null);
    _barriersModel.addColumn(ResETree.getString("DLG_BARRIER_MODE"), null);

    _barriersCtrl.setModel(_barriersModel);
    _barriersCtrl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // Une seule barrière peut être supprimée
    JScrollPane scrolMatrix = new JScrollPane(_barriersCtrl);
    _barriersCtrl.setPreferredScrollableViewportSize(new Dimension(200, 100));

    JButton up = new JButton(ResIcon.getIcon("Global.Up"));
    up.addActionListener(new ActionListener() {
      @Override public void actionPerformed(ActionEvent e) {
        int selectedRow = _barriersCtrl.getSelectedRow();
        if (selectedRow < 0)
          return;
        int modelRow = _barriersCtrl.convertRowIndexToModel(selectedRow);
        // The selection follows the row only when up reports a move. For example, model row 3
        // becomes row 2, and the view row for model index 2 is selected.
        if (_barriersModel.up(modelRow))
          _barriersCtrl.changeSelection(_barriersCtrl.convertRowIndexToView(modelRow - 1), 0, false, false);
      } });
    up.setBorder(BorderFactory.createEtchedBorder());

    JButton down = new JButton(ResIcon.getIcon("Global.Down"));
    down.addActionListener(new ActionListener() {
      @Override public void actionPerformed(ActionEvent e) {
        int selectedRow = _barriersCtrl.getSelectedRow();
        if (selectedRow < 0)
          return;
        int modelRow = _barriersCtrl.convertRowIndexToModel(selectedRow);
        // Same as the up button: model row 2 moving down becomes row 3, and the selection is moved
        // to that row's view index.
        if (_barriersModel.down(modelRow))
          _barriersCtrl.changeSelection(_barriersCtrl.convertRowIndexToView(modelRow + 1), 0, false, false);
      } });
    down.setBorder(BorderFactory.createEtchedBorder());

    JPanel upDownButtons = new CvtJPanel();
    upDownButtons.add(up, new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
    upDownButtons.add(down, new GBC(0, 1).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));

    // Panel of barriers
    JPanel barriersPanel = new CvtJPanel();
    barriersPanel.setBorder(BorderFactory.createTitledBorder(ResETree.getString("GLOBAL_BARRIER")));
    barriersPanel.add(buts, new GBC(0, 0).setAnchor(GBC.EAST).setInsets(2,2,0,2).setWeight(100,0));
    barriersPanel.add(scrolMatrix, new GBC(0, 1).setFill(GBC.BOTH).setInsets(2));
    barriersPanel.add(upDownButtons, new GBC(1, 1).setFill(GBC.VERTICAL).setInsets(2).setWeight(0, 100));

    return barriersPanel;
  }

  //---------------------------------------------------------------------------
  //
  //   CLASSES
  //
  //---------------------------------------------------------------------------

  /** Model supportant les barrières */
  public class SelectionBarrierModel extends CvtDefaultTableModel implements TableModelWithColumnDefines {
    /**
     * Each row value is cast to ELogBarrierLaw, so only barrier laws may be stored. Columns
     * outside 0 to 3 fall back to the base model.
     */
    @Override public Object getValueAt(int rowIndex, int columnIndex) {
      ELogBarrierLaw log = (ELogBarrierLaw) getRowValue(rowIndex);
      switch (columnIndex) {
        case 0:
          return log.getProperty("ID");
        case 1: {
          return log.getProperty("Name");
        }
        case 2:
          return log.getBarrierType().getDesc();
        case 3:
          return log.getBarrierMode().getDesc();
      } return super.getValueAt(rowIndex, columnIndex);
    }

    /** Retourne la classe pour chaque colonne  */
    @Override public Class getColumnClass(int columnIndex) {
      switch (columnIndex) {
        // The ID column is declared Long, so JTable picks its renderer and sort comparator by that
        // class; the other three are text.
        case 0: return Long.class;
        case 1: return String .class;
        case 2: return String .class;
        case 3: return String .class;
      } return null;
    }

    /** Interdit les modifications */
    @Override public boolean isCellEditable(int row, int column) { return false; }

    @Override
    public int getColPreferedSize(int col) {
      // Every column gets the same preferred size of 30.
      return 30;
    }
    @Override
    public int getColMaxSize(int col) {
      return 0;
    }
    @Override
    public int getColMinSize(int col) {
      return 0;
    }
    @Override
    public TableCellEditor getColumnCellEditor(int col) {
      // No editors are supplied, which agrees with isCellEditable always returning false.
      return null;
    }
    @Override
    public TableCellEditor getCellEditor(int row, int col) {
      return null;
    }
    @Override
    public TableCellRenderer getColumnCellRenderer(int col) {
      // A new CvtTableCellRenderer is created on each call and shared by no other column.
      return new CvtTableCellRenderer();
    }
    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {
      return null;
    }
  }
}
