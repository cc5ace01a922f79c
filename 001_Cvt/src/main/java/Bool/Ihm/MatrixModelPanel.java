/*
 * Builds an editor for a risk acceptability matrix: a grid of acceptability levels, with a
 * vertical interval view for frequencies on its left and a horizontal interval view for risks
 * beneath it. initModel must run before the other methods. It fills the table from the matrix
 * log's stored row-major acceptabilities, or else from the first acceptability known to the data
 * manager, and it configures both views from the log's properties. setRowsCount and setColsCount
 * add or drop the last rows or columns, and add or remove one interval per row or column in the
 * matching view, so grid size and interval count move together. The getNew methods read the edited
 * values back.
 */
package Bool.Ihm;

import Bool.Doc.LogAcceptability;
import Bool.Doc.LogMatrixModel;
import Bool.Utils.RiskInterval.IIntervalControler;
import Bool.Utils.RiskInterval.IIntervalModel;
import Bool.Utils.RiskInterval.IIntervalRenderer;
import Bool.Utils.RiskInterval.IntervalControler;
import Bool.Utils.RiskInterval.IntervalMatrixModel;
import Bool.Utils.RiskInterval.IntervalRendererH;
import Bool.Utils.RiskInterval.IntervalRendererV;
import Bool.Utils.RiskInterval.IntervalView;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;

import Util.Bean.CvtColor;
import Util.Math.RateUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class MatrixModelPanel extends CvtJPanel {
   /**
    * Preferred table width and height in pixels. Row height is this divided by the row count, e.g.
    * 250 / 4 rows gives 62 pixels.
    */
   private static final int TABLE_SIZE = 250;
   
   /**
    * Set only by initModel. addRows and addColumns read _mng again to choose the default value for
    * new cells.
    */
   protected DataManager    _mng;
   protected LogMatrixModel _log;
   protected JTable         _acceptabilityTable;
   /**
    * Sits under the table and carries the risk intervals, one per column.
    */
   protected IntervalView   _hview; 
   /**
    * Sits left of the table and carries the frequency intervals, one per row.
    */
   protected IntervalView   _vview;
   
   /**
    * Places the vertical view at grid cell (0,0), the table at (1,0) and the horizontal view at
    * (1,1), so each view lines up with one edge of the table. The views have no model until
    * initModel.
    */
   public MatrixModelPanel() {
      _vview = new IntervalView();
      JPanel mainPanel = new CvtJPanel();
      
      mainPanel.add(_vview, new GBC(0,0).setAnchor(GBC.SOUTHWEST).setFill(GBC.NONE).setWeight(0,0));
      
      
      // Fixes the scroll pane's request at 250 by 250 instead of the size JTable reports by
      // default.
      _acceptabilityTable = new JTable() {
         @Override
         public Dimension getPreferredScrollableViewportSize() {
            return new Dimension(TABLE_SIZE,TABLE_SIZE);
         }
      };

      _acceptabilityTable.setTableHeader(null); // Header not displayed
      
      mainPanel.add(new JScrollPane(_acceptabilityTable),
                    new GBC(1,0).setAnchor(GBC.SOUTHWEST).setFill(GBC.NONE).setWeight(100,100));

      _hview = new IntervalView();
      mainPanel.add(_hview, new GBC(1,1).setAnchor(GBC.NORTHWEST).setFill(GBC.NONE).setWeight(100,0));
      
      add(mainPanel, new GBC(0,0).setAnchor(GBC.CENTER).setFill(GBC.BOTH));
      
      setBorder(BorderFactory.createEmptyBorder());
      // Registers this panel with the shared tooltip manager so tooltips are shown for it.
      ToolTipManager.sharedInstance().registerComponent(this);
   }
   
   public void initModel(DataManager mng, LogMatrixModel log) {
      _mng = mng;
      _log = log;
      // Acceptability levels known to the data manager. Their order gives the combo box items, and
      // index 0 is the default cell value.
      Collection<LogAcceptability> acceptabilitiesMng = mng.logicals(DataTypes.ACCEPTABILITIES);
      LogAcceptability[] acceptabilities = acceptabilitiesMng.toArray(new LogAcceptability[0]);
      

      int nbRows = log.nbRows();
      int nbCols = log.nbCols();
      log.getFLProperty("MatrixAcceptability");
      
      // The stored matrix is flat and row-major: cell (i, j) is at index i * nbCols + j, e.g. in a
      // 3 by 4 grid, cell (2, 1) is index 9.
      List<Logical> acceptabilitesMatrix = log.getAcceptabilities();
      
      // Every column reports LogAcceptability as its class, so the table uses the combo editor and
      // colour renderer registered below for that class.
      TableModel model = new CvtDefaultTableModel(nbRows, nbCols) {
         @Override
         public Class<?> getColumnClass(int columnIndex) {
            return LogAcceptability.class;
         }
      };
      
      // Stored values take precedence. Otherwise every cell gets the first known acceptability.
      // With neither, cells stay null and are rendered white.
      if(!acceptabilitesMatrix.isEmpty()) {
         for (int i=0;i<nbRows;i++) {
            for (int j=0;j<nbCols;j++) {
               model.setValueAt(acceptabilitesMatrix.get(i * nbCols + j),i,j);
            }
         }
         
      } else if (acceptabilities != null && acceptabilities.length > 0) {
         for (int i=0;i<nbRows;i++) {
            for (int j=0;j<nbCols;j++) {
               model.setValueAt(acceptabilities[0],i,j);
            }
         }
      }
      
      _acceptabilityTable.setModel(model);
      
      // Editor offering every known acceptability, each shown with a colour swatch.
      JComboBox jComboBox  = new CvtComboBoxStatic(acceptabilities);
      jComboBox.setRenderer(new MatrixComboBoxCellRenderer());
      
      _acceptabilityTable.setBackground(getBackground());   
      _acceptabilityTable.setShowGrid(true);
      _acceptabilityTable.setGridColor(Color.BLACK);    
      // One-pixel margins leave the black grid lines visible between the coloured cells.
      _acceptabilityTable.setRowMargin(1);
      _acceptabilityTable.getColumnModel().setColumnMargin(1); // le meme usage que setRowMargin :-(
      
      _acceptabilityTable.setDefaultEditor(LogAcceptability.class, new DefaultCellEditor(jComboBox));
      _acceptabilityTable.setDefaultRenderer(LogAcceptability.class, new MatrixCellRenderer());
      
      _acceptabilityTable.setPreferredSize(new Dimension(TABLE_SIZE, TABLE_SIZE));
      // Rows share the fixed height, e.g. 250 / 5 rows gives 50 pixels each. Integer division can
      // leave a few pixels unused.
      _acceptabilityTable.setRowHeight(TABLE_SIZE/nbRows);
      
      // The table's preferred size sets each view's arrow length, so the axes span the same height
      // and width as the grid.
      Dimension tableDim = _acceptabilityTable.getPreferredSize();
      
      // Vertical view
      String[] freqNames       = log.makeArrayFromProperty("FrequenceNames");
      String[] freqNamesCodes = log.makeArrayFromProperty("FrequenceNamesCodes");
      String[] freqValues      = log.makeArrayFromProperty("FrequenceIntervals");
      
      RateUnit freqUnit        = (RateUnit) log.getProperty("FrequenceUnit");
      
      // The unit symbol is turned into a localized label by createFrequenceUnit before the model
      // receives it.
      IIntervalModel    intervalModelV    = new IntervalMatrixModel(createFrequenceUnit(freqUnit), freqNames, freqValues, freqNamesCodes);
      IIntervalRenderer intervalRendererV = new IntervalRendererV(_vview, intervalModelV);
      intervalRendererV.setPreferredArrowSize((int)tableDim.getHeight());
      
      IIntervalControler intervalControlerV      = new IntervalControler(intervalModelV, intervalRendererV);
      _vview.setModel(intervalModelV);
      _vview.setRenderer(intervalRendererV);
      _vview.setControler(intervalControlerV);

      // Horizontal view
      String   riskUnit       =  (String) log.getProperty("RiskUnit");
      String[] riskNames      = log.makeArrayFromProperty("RiskNames");
      String[] riskNamesCodes = log.makeArrayFromProperty("RiskNamesCodes");      
      String[] riskValues     = log.makeArrayFromProperty("RiskIntervals");
      
      // With no stored risk bounds, the class's default intervals are used. The frequency side has
      // no such fallback.
      if (riskValues.length == 0) {
         riskValues = LogMatrixModel.DEFAULT_RISK_INTERVALS;
      }
      
      IIntervalModel    intervalModelH    = new IntervalMatrixModel(riskUnit, riskNames, riskValues, riskNamesCodes);
      IIntervalRenderer intervalRendererH = new IntervalRendererH(_hview, intervalModelH);
      intervalRendererH.setPreferredArrowSize((int)tableDim.getWidth());
      
      IIntervalControler intervalControlerH      = new IntervalControler(intervalModelH, intervalRendererH);
      _hview.setModel(intervalModelH);
      _hview.setRenderer(intervalRendererH);
      _hview.setControler(intervalControlerH);
   }

   /**
    * Acts only on the difference, e.g. going from 5 columns to 3 gives delta -2, so the last two
    * columns are removed. An equal count does nothing.
    */
   public void setColsCount(int newValue) {
      CvtDefaultTableModel model = (CvtDefaultTableModel)_acceptabilityTable.getModel();
      int nbCol = model.getColumnCount();      
      int delta = newValue - nbCol;
      
      if (delta > 0) 
         addColumns(delta);
      
      if (delta < 0)
         removeCols(-delta);
   }
   
   /**
    * Same difference rule as setColsCount, applied to rows.
    */
   public void setRowsCount(int newValue) {
      CvtDefaultTableModel model = (CvtDefaultTableModel)_acceptabilityTable.getModel();
      int nbRow = model.getRowCount();      
      int delta = newValue - nbRow;

      if (delta > 0)
         addRows(delta);
      
      if (delta < 0) 
         removeRows(-delta);
      
      // Recomputed from the new count so the grid keeps its fixed total height.
      _acceptabilityTable.setRowHeight(TABLE_SIZE/newValue);
   }
   
   /**
    * Changes only the unit label. Interval names and bounds are kept.
    */
   public void setRiskUnit(String unit) {
      _hview.getModel().setUnit(unit);
   }

   public void setFrequenceUnit(RateUnit unit) {
      _vview.getModel().setUnit(createFrequenceUnit(unit));
   }
   
   private String createFrequenceUnit(RateUnit unit) {
      return ResCvt.msgFormat("DLG_FREQUENCE_UNIT_LBL_MF", unit.getSymbol());
   }
   
   /**
    * Appends rows at the bottom, filling each cell with the first known acceptability or with
    * null. Each new row also adds one interval to the vertical view through addIntervalBefore.
    */
   private void addRows(int nbRows) {
      Collection<LogAcceptability> acceptabilitiesMng = _mng.logicals(DataTypes.ACCEPTABILITIES);
      LogAcceptability[] acceptabilities = acceptabilitiesMng.toArray(new LogAcceptability[0]);
      
      CvtDefaultTableModel model = (CvtDefaultTableModel)_acceptabilityTable.getModel();
      int nbCol = model.getColumnCount();
      
      for (int irow = 0; irow < nbRows ; irow++) {
         List<LogAcceptability> row = new ArrayList<LogAcceptability>();
         for (int i = 0 ; i < nbCol ; i++) {
            if (acceptabilities != null && acceptabilities.length > 0) {
               row.add(acceptabilities[0]);
            } else {
               row.add(null);
            }
         }
         
         model.addRow(row);
         
         _vview.getModel().addIntervalBefore();
      }
   }
   
   /**
    * Removes rows from the bottom, reading the row count again on each pass, and drops one
    * vertical interval per row.
    */
   private void removeRows(int nbRows) {
      CvtDefaultTableModel model = (CvtDefaultTableModel)_acceptabilityTable.getModel();
      for (int irow = 0; irow < nbRows ; irow++) {
         int rowIdx = model.getRowCount()-1;
         model.removeRow(rowIdx);
         _vview.getModel().removeIntervalBefore();
      }
   }
   
   /**
    * Appends columns on the right with a null header, filled like new rows. Each new column also
    * adds one interval to the horizontal view through addIntervalAfter.
    */
   private void addColumns(int nbCols) {
      Collection<LogAcceptability> acceptabilitiesMng = _mng.logicals(DataTypes.ACCEPTABILITIES);
      LogAcceptability[] acceptabilities = acceptabilitiesMng.toArray(new LogAcceptability[0]);
      
      CvtDefaultTableModel model = (CvtDefaultTableModel)_acceptabilityTable.getModel();
      int nbRow = model.getRowCount();
      
      for (int icol = 0; icol < nbCols ; icol++) {
         List<LogAcceptability> col = new ArrayList<LogAcceptability>();
         for (int i = 0 ; i < nbRow ; i++) {
            if (acceptabilities != null && acceptabilities.length > 0) {
               col.add(acceptabilities[0]);
            } else {
               col.add(null);
            }            
         }
         
         model.addColumn(null,col);
         
         _hview.getModel().addIntervalAfter();
      }      
   }
   
   /**
    * Removes the last column by index on each pass and drops one horizontal interval per column.
    */
   private void removeCols(int nbCols) {
      CvtDefaultTableModel model = (CvtDefaultTableModel)_acceptabilityTable.getModel();
      for (int icol = 0; icol < nbCols ; icol++) {
         int colIdx = model.getColumnCount()-1;
         model.removeColumn(colIdx);
         _hview.getModel().removeIntervalAfter();
      }      
   }

   /**
    * Writes cells into the same row-major layout, i * nbCols + j, that initModel reads, so a saved
    * matrix reloads in place. Empty cells become null entries.
    */
   public List<Logical> getNewAcceptabilityMatrix() {
      TableModel model = _acceptabilityTable.getModel();
      
      int nbRows = model.getRowCount();
      int nbCols = model.getColumnCount();
      
      List<Logical> acceptabilitesMatrix = new ArrayList<Logical>(nbRows*nbCols);        
      
      for (int i=0;i<nbRows;i++) {
         for (int j=0;j<nbCols;j++) {
            acceptabilitesMatrix.add(i*nbCols+j,(Logical)model.getValueAt(i,j));
         }
      }      
      
      return acceptabilitesMatrix;
   }
   
   /**
    * Names, codes and bounds come from the interval models, which the resize methods keep in step
    * with the grid.
    */
   public String[] getNewRiskNames() {
      return _hview.getModel().getIntervalsNames();
   }

   public String[] getNewRiskNamesCodes() {
      return _hview.getModel().getIntervalsNamesCodes();
   }
   
   public String[] getNewRiskIntervals() {
      return _hview.getModel().getIntervalsValues();
   }
   
   public String[] getNewFrequenceNames() {
      return _vview.getModel().getIntervalsNames();
   }

   public String[] getNewFrequenceNamesCodes() {
      return _vview.getModel().getIntervalsNamesCodes();
   }
   
   public String[] getNewFrequenceIntervals() {
      return _vview.getModel().getIntervalsValues();
   }   
   
   /**
    * Paints each cell entirely in its acceptability's colour by setting background and foreground
    * to the same colour, which hides the text. The level's name is shown only as the tooltip. Null
    * cells are white.
    */
   class MatrixCellRenderer extends DefaultTableCellRenderer {
      public MatrixCellRenderer() {}

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value,
         boolean isSelected, boolean hasFocus, int rowInTable,
         int columnInTable) {
         JLabel comp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);
         
         LogAcceptability acceptability = (LogAcceptability)value;
         Color color = Color.WHITE;
         
         if (acceptability != null) {
            color = (CvtColor)acceptability.getProperty("Color");
            comp.setToolTipText(acceptability.getUserUnderstandableName());
         }
         
         comp.setBackground(color);
         comp.setForeground(color);
         
         return comp;
     }
      
   }
   
   /**
    * Gives each combo item a 7 by 7 colour swatch. Icons are cached per value, so each one is
    * built once.
    */
   class MatrixComboBoxCellRenderer extends DefaultListCellRenderer {
      private Map<Object, Icon> icons = new HashMap<Object, Icon>();

      @Override
      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index, boolean isSelected,
                                                    boolean cellHasFocus) {
         JLabel label = (JLabel)super.getListCellRendererComponent(list, value,
                                                                   index,
                                                                   isSelected,
                                                                   cellHasFocus);
         Icon icon = icons.get(value);

         if (icon == null) {
            final LogAcceptability acceptability = (LogAcceptability)value;
            // The colour is read at paint time, so a later colour change shows without rebuilding
            // the cached icon.
            icon = new Icon() {
               public void paintIcon(Component c, Graphics g, int x, int y) {
                  if (acceptability != null) {
                     Color color = (CvtColor)acceptability.getProperty("Color");
                     g.setColor(color);
                     g.fillRect(x, y, getIconWidth(),getIconHeight());
                  }
               }

               public int getIconWidth() {return 7;}
               public int getIconHeight() {return 7;}
            };
            
            icons.put(acceptability, icon);
         }
         label.setIcon(icon);

         return label;
      }
   }   
}
