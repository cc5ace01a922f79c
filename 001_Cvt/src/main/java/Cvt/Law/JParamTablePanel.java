/*
 * Edits one law parameter as a table of numbers, with a toolbar to add and remove rows. setLaw
 * stores the law and logic, rebuilds the components through doCreate, then loads the parameter
 * into a model that subclasses supply through createTableModel. validateParamsEx reads every cell
 * as a number or, failing that, as an expression evaluated by the data manager's evaluator. It
 * then runs the column checkers and, only if no error was collected, writes a new ParamNamed back
 * into the current law. The table, model and toolbar exist only after setLaw with a non-null
 * logic, and setEnabled, validateParamsEx and doDelete use them without checking.
 */
package Cvt.Law;

import Cvt.Action.GrifAbstractAction;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Util.Bean.CvtNumber;
import Util.Collection.CvtCollections;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Contient un panneau sur des paramètres doivent être ajusté par un tableau
 */
public abstract class JParamTablePanel extends JParamsPanel {
   /**
    * Loi courante
    */
   protected Law _currentLaw;
   /**
    * Logique courante
    */
   protected Logical _currentLog;
   /**
    * Controle associé au paramètres
    */
   protected CvtJXTable _paramsCtrl;
   /**
    * Table Model
    */
   protected CvtDefaultTableModel _paramsModel;
   /**
    * Scroll pane contenant la table
    */
   protected JScrollPane _scrollPane;
   /**
    * Toolbar
    */
   private CvtJToolBarActions _toolbar;
   /**
    * Action ajouter
    */
   private static final String ACTION_ADD = "add";
   /**
    * Action supprimer
    */
   private static final String ACTION_DEL = "del";
   /**
    * Id du paramètre
    */
   private final int _paramId;
   /**
    * Nombre de colonne du tableau
    */
   private final int _nbCol;
   /**
    * Contrôleur de valeur des colonnes
    */
   protected ValueChecker[] _valueCheckers;

   /**
    * Column 0 always gets the time checker and each further column the positive-or-null interval
    * checker, so nbCol 3 gives [TIME, POSITIV, POSITIV]; subclasses may replace or null entries,
    * and a null entry disables checking for that column.
    */
   public JParamTablePanel(LawManager lawManager, DataManager datamanager, CmdArray cmds, int paramID, int nbCol) {
      super(lawManager, datamanager, cmds);
      if (nbCol < 1) {
         throw new IllegalArgumentException("nbCol must be > 0");
      }
      _paramId = paramID;
      _nbCol = nbCol;
      //
      _valueCheckers = new ValueChecker[nbCol];
      _valueCheckers[0] = ValueChecker.TIME_CHECKER;
      if (nbCol > 1) {
         for (int i = 1; i < nbCol; i++) {
            _valueCheckers[i] = ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER;
         }
      }
   }

   /**
    * Creation du modèle de table
    */
   protected abstract CvtDefaultTableModel createTableModel();

   /**
    * Creation la table
    */
   protected CvtJXTableDigits createTable() {
      // doCreate assigns the model before calling this method, which wraps it in a table that
      // handles significant digits.
      assert _paramsModel != null : "Appelé createTableModel";
      return (new CvtJXTableDigits(_paramsModel)); // Gestion des chiffres significatifs
   }

   /**
    * removeAll runs on every call, so repeated setLaw calls replace the components instead of
    * stacking them; with a null logic the panel is left empty.
    */
   protected void doCreate() {
      removeAll();
      if (_currentLog == null) {
         return;
      }
      setPreferredSize(new Dimension(200, 150));
      setLayout(new GridBagLayout());
      //
      _paramsModel = createTableModel();
      //
      _toolbar = new CvtJToolBarActions();
      _toolbar.declareAction(ACTION_ADD, createAddAction());
      _toolbar.declareAction(ACTION_DEL, createDelAction());
      // The toolbar is built from the two keys in order add then delete; setEnabled looks the
      // actions up again by the same keys.
      _toolbar.buildFromObjs(ACTION_ADD, ACTION_DEL);
      // Table des paramètre
      _paramsCtrl = createTable();
      _paramsCtrl.activateClipboardPaste();
      _paramsCtrl.setPreferredScrollableViewportSize(new Dimension(200, 100));
      _paramsCtrl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // Ajoute
      _scrollPane = new JScrollPane(_paramsCtrl);
      add(_toolbar, new Util.Swing.GBC(0, 0).setAnchor(GridBagConstraints.EAST).setInsets(2, 2, 0, 2).setWeight(100.0, 0.0));
      add(_scrollPane, new Util.Swing.GBC(0, 1).setFill(GridBagConstraints.BOTH).setInsets(2));
   }

   /**
    * Création action ajouter
    */
   private GrifAbstractAction createAddAction() {
      return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {

         @Override
         public void actionPerformed(java.awt.event.ActionEvent e) {
            _paramsModel.addRowWithDefaultValue();
         }
      };
   }

   /**
    * Création action supprimer
    */
   private GrifAbstractAction createDelAction() {
      return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {

         @Override
         public void actionPerformed(java.awt.event.ActionEvent e) {
            doDelete();
         }
      };
   }

   /**
    * Only a ParamNamed value is loaded, and only once a model exists. The rows are cleared first
    * so that a reload replaces the content instead of appending to it. ParamNamed.getTable
    * receives the evaluator, the column count and the ',' separator, and returns one double array
    * per row.
    */
   protected void copyToCtrl() {
      // Evaluete parametres
      Param param = _currentLaw.getParamWithID(_paramId);
      if ((param instanceof ParamNamed) && (_paramsModel != null)) {
         _paramsModel.clearRows();
         double[][] values = ParamNamed.getTable((ParamNamed) param, _datamanager.getEvaluateHelper(), _nbCol, ",");
         for (double[] row : values) {
            _paramsModel.addRow(CvtCollections.toDoubleList(row));
         }
      }
   }

   /**
    * doCreate must run before copyToCtrl because copyToCtrl fills the model that doCreate creates.
    */
   @Override
   public final void setLaw(Law law, Logical log) {
      _currentLaw = law;
      _currentLog = log;
      doCreate();
      copyToCtrl();
      doLayout();
   }

   /**
    * The index is ignored: every idx returns the same table.
    */
   @Override
   public final JComponent getCtrlAt(int idx) {
      return _paramsCtrl;
   }

   /**
    * Cells are flattened row by row through the table view, so a 2x2 table gives [r0c0, r0c1,
    * r1c0, r1c1]; String.valueOf turns a null cell into "null".
    */
   @Override
   public List<String> getCurrentParams() {
      List<String> currentParams = new ArrayList<>();
      if (_paramsCtrl==null) {
         return currentParams;
      }
      for (int i = 0 ; i<_paramsCtrl.getRowCount();i ++ ) {
         for (int j = 0 ; j < _paramsCtrl.getColumnCount();j ++ ) {
            String valStr = String.valueOf(_paramsCtrl.getValueAt(i, j));
            currentParams.add(valStr);
         }
      }
      return currentParams;
  }

   @Override
   public void validateParamsEx() throws DialogException {
      _paramsCtrl.fireEditingStopped();
      int rowCount = _paramsModel.getRowCount();
      // An empty table is rejected before any parsing.
      if (rowCount == 0) {
         throw new DialogException(ResCvt.getString("DLG_MSG_LAW_PARAM_EMPTY"), _paramsCtrl);
      }
      GRIFMessages errors = new GRIFMessages();
      EvaluateHelper helper = _datamanager.getEvaluateHelper();
      // Values are read from the model, not the view, so the row order is the model order.
      double[][] values = new double[rowCount][_nbCol];
      for (int row = 0; row < rowCount; row++) {
         for (int col = 0; col < _nbCol; col++) {
            String val = String.valueOf(_paramsModel.getValueAt(row, col));
            double doubleVal = Double.NaN;
            try {
               doubleVal = CvtNumber.parseDouble(val);
            }
            catch (Exception e) {
               try {
                  doubleVal = helper.evaluate(val);
               }
               catch (GrifException ge) {
                  errors.addError(ResCvt.getString("DLG_MSG_INVALID_PARAM") + " \"" + val + "\" - " + ResCvt.getString("GLOBAL_LINE") + (row + 1));
                  continue;
               }
            }
            values[row][col] = doubleVal;
         }
      }
      // Vérifie les valeurs
      checkValues(values, errors);      
      // Vérifie les données
      if (errors.containsErrors()) {
         throw new DialogException(errors.getMessages(), _paramsCtrl);
      }
      // Reached only when no error was collected: the table is serialised with ',' and replaces
      // the parameter with id _paramId in the law given to setLaw.
      Param par = new ParamNamed(_paramId, _lawManager, ParamNamed.fromTable(values, ","));
      _currentLaw.setParamWithID(_paramId, par);
   }
   
   /**
    * Vérifie les valeurs
    * @param values valeurs
    * @throws DialogException
    */
   protected void checkValues(double[][] values, GRIFMessages errors) throws DialogException {
      // Vérifie les valeurs
      for (int row = 0; row < values.length; row++) {
          // Each cell is checked by the checker of its column, labelled with its 1-based line;
          // columns whose checker is null are skipped.
          for (int col = 0; col < _nbCol; col++) {
            double val = values[row][col];
            ValueChecker checker = _valueCheckers[col];
            if (checker != null) {
               checker.check(null, val, _currentLog, errors, ResCvt.getString("GLOBAL_LINE") + (row + 1));
            }
         }
      }
   }

   /**
    * Vérifie qu'une colonne est croissante
    *
    * @param values      tableau des valeurs
    * @param colIdx      colonne à vérifier
    * @param strict      si croissance strict ou non
    * @param errMesg     message d'erreur à afficher si non croissant
    * @throws DialogException
    */
   protected void checkIncreasingCol(double[][] values, int colIdx, boolean strict, String errMesg) throws DialogException {
      // Unlike checkValues, this throws at the first violation instead of collecting errors. With
      // strict, [1,2,2] fails at the third row; without it, [1,2,2] passes but [1,3,2] fails. A
      // null or empty table gives the empty-parameter message.
      if ((values == null) || (values.length == 0)) {
         throw new DialogException(ResCvt.getString("DLG_MSG_LAW_PARAM_EMPTY"), _paramsCtrl);
      }
      double previousVal = values[0][colIdx];
      for (int row = 1; row < values.length; row++) {
         double cellValue = values[row][colIdx];
         if ((strict && (cellValue <= previousVal)) || (!strict && (cellValue < previousVal))) {
            throw new DialogException(errMesg, _paramsCtrl);
         }
         previousVal = cellValue;
      }
   }

   @Override
   public void setEnabled(boolean enable) {
      super.setEnabled(enable);
      _paramsCtrl.setEnabled(enable);
      _toolbar.getAction(ACTION_ADD).setEnabled(enable);
      _toolbar.getAction(ACTION_DEL).setEnabled(enable) ;
   }

   /**
    * Suppression d'une ou plusieurs lignes
    */
   protected void doDelete() {
      // The selected indices belong to the view. They are converted to model indices so that the
      // right rows are removed when the view order differs from the model, and all of them are
      // removed in one call.
      int[] selRow = _paramsCtrl.getSelectedRows();
      if ((selRow == null) || (selRow.length == 0)) {
         return;
      }
      // Recherche ligne
      int[] modelRows = new int[selRow.length];
      for (int i = 0; i < selRow.length; i++) {
         modelRows[i] = _paramsCtrl.convertRowIndexToModel(selRow[i]);
      }
      _paramsModel.removeRows(modelRows);
   }
}
