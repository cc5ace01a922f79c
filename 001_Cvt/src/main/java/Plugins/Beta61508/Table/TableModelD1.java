/*
 * Defines an abstract table model for the D1 questionnaire: column 0 holds a category or item, and
 * column 1 holds its answer. Subclasses supply the nature and failure type. updateModel rebuilds
 * the rows from TableD1Item.getItems, adds a category row whenever the category changes, and seeds
 * each answer from the given map or a default. Each cell's renderer and editor is chosen by the
 * object in column 0. PROCEDURE_5 and Z_VALUE_INTERVAL_DIAGNOSTIC use combo boxes of resource
 * keys, other items use Yes/No radio buttons, and category rows get an empty cell that cannot be
 * edited. Renderers and editors are static and shared by all instances.
 */
package Plugins.Beta61508.Table;

import Cvt.Ctrl.ComboBoxCellEditor;

import Plugins.Beta61508.Enum.BetaFailureType;
import Plugins.Beta61508.Enum.NatureComponent;
import Plugins.Beta61508.Enum.TableD1Cat;
import Plugins.Beta61508.Enum.TableD1Item;
import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.EnumWithDesc;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Component;
import java.util.EnumMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class TableModelD1
       extends CvtDefaultTableModel
       implements TableModelWithColumnDefines
{
  public static final int IDX_QUESTION = 0;
  public static final int IDX_YES_NO = 1;
  
  /**
   * Row index of PROCEDURE_5, recorded during updateModel. getCellRenderer reads the chosen
   * coverage from this row when rendering the Z-value row.
   */
  private int _idxRowProcedure5;
  
  public TableModelD1(){
    super();
  }
  
  /**
   * Replaces the options of the shared Z-value editor with the intervals for this model's nature.
   * Because the editor is static, the last model to call this sets the options for all models.
   */
  public void updateComboValues(){
    __comboEditorZValue.setModel(new DefaultComboBoxModel<Object>(TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC.getObjects(this.getNatureComponent())));
  }
  
  public void updateModel(EnumMap<TableD1Item, Object> itemsValues){
    NatureComponent nat = this.getNatureComponent();
    BetaFailureType type = this.getFailureType();
    // Rows are cleared first, and the shared Z-value renderer is given the current nature before
    // any row is added.
    clearRows();
    updateRenderer(nat);
    TableD1Item[] items = TableD1Item.getItems(type, nat);
    TableD1Cat cat = null;
    for(int i = 0; i < items.length; i++){
      // Categories are compared by reference, and a header row is added each time the category
      // changes. For example, items in categories A, A, B produce rows A, item, item, B, item.
      if(cat != items[i].getCat()){
        cat = items[i].getCat();
        // A null answer makes getCellRenderer choose the empty renderer, and isCellEditable
        // rejects edits on this row.
        addRow(cat, null);
      }
      // Valeur par défaut selon le type de ligne
      Object defValue;
      if(items[i] == TableD1Item.PROCEDURE_5){
        // The default is a resource key, not display text; renderers and editors translate it
        // through ResBetaPlugin.
        defValue = "D1_PROCEDURE5_COVERAGE_1";
        // Called before addRow, so getRowCount equals the index the PROCEDURE_5 row is about to
        // take.
        initialiseProcedure5Row();
      }
      else if(items[i] == TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC){
        defValue = TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC.getObject(nat, 0);
      }
      else{
        defValue = false;
      }
      
      // The default is used when the map is null, when it lacks the item, or when it maps the item
      // to null.
      Object itemValue = itemsValues == null ? defValue : (itemsValues.containsKey(items[i]) ? itemsValues.get(items[i]) : defValue);
      addRow(items[i], itemValue == null ? defValue : itemValue);
    }
  }
  
  @Override
  public boolean isCellEditable(int row,
                                int column){
    // Column 0 is never editable, and column 1 is editable except on category rows.
    switch(column){
      case IDX_QUESTION:
        return false;
      case IDX_YES_NO:
        Object val = getValueAt(row, IDX_QUESTION);
        return !(val instanceof TableD1Cat);
    }
    return super.isCellEditable(row, column);
  }
  
  @Override
  public Class<?> getColumnClass(int columnIndex){
    switch(columnIndex){
      case IDX_QUESTION:
        return EnumWithDesc.class;
      case IDX_YES_NO:
        return Object.class;
    }
    return super.getColumnClass(columnIndex);
  }

  @Override
  public TableCellRenderer getColumnCellRenderer(int col){
    if(col == IDX_QUESTION){
      QuestionTableCellRenderer renderer = new QuestionTableCellRenderer();
      renderer.setNatureComponent(getNatureComponent());
      return renderer;
    }
    return null;
  }
  
  public abstract NatureComponent getNatureComponent();
  
  public abstract BetaFailureType getFailureType();

  @Override
  public TableCellRenderer getCellRenderer(int row,
                                           int col){
    if(col == IDX_YES_NO){
      // Column 0 is cast to EnumWithDesc; both categories and items pass through this cast here.
      EnumWithDesc item = (EnumWithDesc)getValueAt(row, 0);
      if(item == TableD1Item.PROCEDURE_5 || item == TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC)
        return __betaStringRenderer;
      Object o = getValueAt(row, col);
      // Only category rows carry a null answer, so they get a blank, borderless cell.
      if(o == null)
        return __emptyRenderer;
      else
        return __radioRenderer;
    }
    else {
      // The Z-value row shows its tooltip in column 0. Coverage comes from the recorded
      // PROCEDURE_5 row and the interval from this row, and both keys are translated before being
      // handed over. They must be translated because the tooltip compares them with translated
      // headers.
      if(getValueAt(row, col) == TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC){
        String coverage = (String)getValueAt(_idxRowProcedure5, IDX_YES_NO);
        String interval = (String)getValueAt(row, IDX_YES_NO);
        getZValueTableCellRenderer().setCoverageInterval(ResBetaPlugin.getString(coverage), ResBetaPlugin.getString(interval));
        return getZValueTableCellRenderer();
      }
    }
    return null;
  }
  
  @Override
  public TableCellEditor getColumnCellEditor(int col){
    if(col == IDX_YES_NO){
      return __radioEditor;
    }
    return null;
  }
  
  @Override
  public TableCellEditor getCellEditor(int row,
                                       int col){
    if(col == IDX_YES_NO){
      Object obj = getValueAt(row, IDX_QUESTION);
      if(obj == TableD1Item.PROCEDURE_5){
        return __comboEditorProc5;
      }
      else if(obj == TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC){
        return __comboEditorZValue;
      }
    }
    return null;
  }
  
  @Override
  public int getColPreferedSize(int col){
    return getColPreferedSizeDefault(col);
  }
  
  /**
   * Question column is 700 px and the answer column 150 px; other columns get 0.
   */
  public static int getColPreferedSizeDefault(int col){
    switch(col){
      case IDX_QUESTION:
        return 700;
      case IDX_YES_NO:
        return 150;
    }
    return 0;
  }

  @Override
  public int getColMaxSize(int col){
    // Minimum and maximum both equal the preferred 150 px, which fixes the answer column's width.
    return col == IDX_YES_NO ? 150 : 0;
  }

  @Override
  public int getColMinSize(int col){
    return col == IDX_YES_NO ? 150 : 0;
  }
  
  public void initialiseProcedure5Row(){
    this._idxRowProcedure5 = getRowCount();
  }
  
  public void updateRenderer(NatureComponent nature){
    getZValueTableCellRenderer().setNatureComponent(nature);
  }

  /**
   * Combo editor whose entries stay resource keys; only their display text and tooltip are
   * translated in the list renderer.
   */
  private static class BetaComboBoxCellEditor
          extends ComboBoxCellEditor
  {
    public BetaComboBoxCellEditor(){
      super(new JComboBox());
      this.getEditor().setRenderer(new DefaultListCellRenderer(){
        @Override
        public Component getListCellRendererComponent(JList<? extends Object> list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus){
          JLabel lbl = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          lbl.setText(ResBetaPlugin.getString((String)value));
          lbl.setToolTipText(ResBetaPlugin.getString((String)value));
          return lbl;
        }
      });
    }
    
    /**
     * Builds the editor with a fixed option list.
     */
    public BetaComboBoxCellEditor(Object[] objs){
      this();
      this.getEditor().setModel(new DefaultComboBoxModel<Object>(objs));
    }
  }
  
  private static CvtTableCellRenderer __emptyRenderer = new CvtTableCellRenderer()
  {
    @Override
    protected String getText(JTable table,
                             Object value,
                             boolean isSelected,
                             boolean hasFocus,
                             int tableRow,
                             int tableColumn){
      return "";
    }
    
    @Override
    protected void setPersonalisedComponent(JTable table,
                                            Component comp,
                                            Object value,
                                            boolean isSelected,
                                            boolean hasFocus,
                                            int tableRow,
                                            int tableColumn){
      super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
      setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, table.getGridColor()));
    }
  };
  
  /**
   * The PROCEDURE_5 options are taken once, for LS, when the class loads, and every model uses
   * them.
   */
  private static ComboBoxCellEditor __comboEditorProc5 = new BetaComboBoxCellEditor(TableD1Item.PROCEDURE_5.getObjects(NatureComponent.LS));
  
  /**
   * Starts with no options until updateComboValues fills it.
   */
  private static ComboBoxCellEditor __comboEditorZValue = new BetaComboBoxCellEditor();
  
  /**
   * Shows a combo answer, which is a resource key, as centred translated text with the same text
   * as its tooltip.
   */
  private static DefaultTableCellRenderer __betaStringRenderer = new CvtTableCellRenderer(){
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column){
      JLabel lbl = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      lbl.setHorizontalAlignment(SwingConstants.CENTER);
      lbl.setText(ResBetaPlugin.getString((String)value));
      lbl.setToolTipText(ResBetaPlugin.getString((String)value));
      return lbl;
    }
    
    @Override
    protected String getToolTipText(JTable table,
                                    Object value,
                                    boolean isSelected,
                                    boolean hasFocus,
                                    int tableRow,
                                    int tableColumn){
      return ResBetaPlugin.getString((String)value);
    }
  };
  
  /**
   * Separate radio instances for editing and rendering, because each one returns a single shared
   * panel.
   */
  private static RadioButtonCellEditorRenderer __radioEditor = new RadioButtonCellEditorRenderer();
  
  private static RadioButtonCellEditorRenderer __radioRenderer = new RadioButtonCellEditorRenderer();
  
  private static ZValueTableCellRenderer __zValueRenderer;
  
  /**
   * Created on first use and shared by every model through the static field.
   */
  private ZValueTableCellRenderer getZValueTableCellRenderer(){
    if(__zValueRenderer == null)
      __zValueRenderer = new ZValueTableCellRenderer();
    return __zValueRenderer;
  }
}
