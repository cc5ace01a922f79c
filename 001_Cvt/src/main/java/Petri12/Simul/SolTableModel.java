/*
 * Shows a two-column table of transitions and, for each one, a code that picks one of its solution
 * places. The code is -2 for an automatic choice, -1 to ask the user, or an index into the
 * transition's place list. The places and their probability pairs come from QSimulSol2.getProba,
 * which is called once per transition. addToCache stores the result in two maps that are always
 * filled together. An edit turns the chosen code into a command that writes the
 * "@TmpSolPlacePredef" format property. A combo box editor and a renderer turn the integer codes
 * into labels. When several rows are edited at once, they show generic ordinal labels instead of
 * real place names.
 */
package Petri12.Simul;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.Util.Swing.table.multi.WithMultiEditSpecialBehavior;

import Petri.Res.ResPetri;

import Petri12.Cmd.CmdLogModifierFLQParamCompiler;
import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;

import Util.Bean.CvtPair;
import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SolTableModel extends ModelTableLog 
{
  /**
   * Column indexes, used by every column switch below.
   */
  public static final int IDX_TR = 0;
  public static final int IDX_PL = 1;
  
  /**
   * Maps each transition to its places and their probability pairs, in the order getProba returned
   * them, since a LinkedHashMap keeps insertion order.
   */
  private	Map<QLogTrans, LinkedHashMap<LogNode,CvtPair<Double,Double>>>	_cacheTrSolPlacesAndProbas;
  /**
   * Holds the same places as the map above, as a list. A position in this list is the place code
   * shown in the place column.
   */
  private	Map<QLogTrans, ArrayList<LogNode>>							_cacheTrSolPlaces;
  
  
  public SolTableModel(Appl app)
  {
    super(app, 4);
    _cacheTrSolPlacesAndProbas=new HashMap<>();
    _cacheTrSolPlaces=new HashMap<>();
  }
  
  /**
   * Both getters fill the cache first, so a transition that has not been seen yet triggers one
   * getProba call. getProbas returns null for a place that is not among the transition's places.
   */
  public ArrayList<LogNode>			getPlaces(QLogTrans tr)		{ addToCache(tr); return _cacheTrSolPlaces.get(tr); }
  public CvtPair<Double,Double>		getProbas(QLogTrans tr, QLogPlace pl)		{ addToCache(tr); return _cacheTrSolPlacesAndProbas.get(tr).get(pl); }
    
  private void	addToCache(QLogTrans tr) 
  {
    // Both maps are written in the same step, so checking one map is enough to know that both hold
    // the transition.
    if (!_cacheTrSolPlaces.containsKey(tr))
    {
      LinkedHashMap<LogNode,CvtPair<Double,Double>> places=QSimulSol2.getProba(getDoc(), tr);
      _cacheTrSolPlacesAndProbas.put(tr, places);
      // The list is built from the LinkedHashMap key set, so entry i of the list is also the i-th
      // key of the probability map.
      _cacheTrSolPlaces.put(tr, new ArrayList<>(places.keySet())); 
    }
  }
  
  @Override
  public int getColumnCount() 
  {	  
    // Only the transition column and the place column are exposed.
    return 2;
  }
  
  @Override
  public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows)
  {
    // Transition names are read-only. The place column can be set for several selected rows in one
    // edit.
    return col!=IDX_TR;
  }

  @Override
  public boolean isCellEditable(int r, int col)
  {
    return col!=IDX_TR;
  }
  
  @Override
  public String getColumnName(int column) 
  {
    switch(column) 
    {
      case IDX_TR  : return ResPetri.getString("GLOBAL_TRANSS");
      case IDX_PL  : return ResPetri.getString("GLOBAL_PLACES");    
              default: return super.getColumnName(column);
    }
  }

  @Override
  public Class getColumnClass(int column) 
  {
    switch(column) 
    {
      case IDX_TR  : return String.class;
      // The place column holds integer codes, and the custom renderer and editor turn these into
      // text.
      case IDX_PL  : return Integer.class;
              default: return super.getColumnClass(column);
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) 
  {
    QLogTrans tr=(QLogTrans)getLogical(rowIndex);
    assert(tr!=null);    
    switch(columnIndex) 
    {
      case IDX_TR: return tr.getProperty("Name");
      case IDX_PL:      
      {
        // "-2": automatic choice, "-1": ask the user, otherwise the selected place
        FormatLogicals			fl=tr.getFLProperty("@TmpSolPlacePredef");        
        // A missing property is read as the automatic choice.
        String	code=fl==null?"-2":fl.getFormatedText();
        if ("-2".equals(code))
          return new Integer(-2);
        if ("-1".equals(code))
          return new Integer(-1);
        // A stored place is mapped back to its position in getPlaces(tr). For example, the third
        // place in that list gives 2.
        Logical	pl=fl==null?null:fl.getFirstLogical();        
        if (pl!=null)
        {
          ArrayList<LogNode> places=getPlaces(tr);
          return new Integer(places.indexOf(pl));
        }
        // Text that is neither special code and refers to no logical falls back to automatic.
        return new Integer(-2);
      }
      default: return super.getValueAt(rowIndex, columnIndex);
    }
  }

  @Override
  public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException, GrifRuntimeException
  {
    switch(column) 
    {
      case IDX_PL: 
      {
        // item is the combo value: -2, -1 or a place index built by getItems.
        int      plIdx=((Integer)item).intValue();  
        FormatLogicals fl=null;
        if (plIdx==-2)        
          fl=new FormatLogicals("-2");
        else
        if (plIdx==-1)        
          fl=new FormatLogicals("-1");
        else
        {
          assert(plIdx>=0);
          QLogPlace pl=null;
          // The cache is read directly here, so the places must already have been loaded. The
          // editor loads them when editing starts.
          ArrayList<LogNode> places=_cacheTrSolPlaces.get(log);
          final int l=places.size();
          // In a multi-row edit the combo offers indexes up to the largest place count among the
          // selected rows. For example, index 3 on a transition with only 2 places fails here.
          if (plIdx<0 || plIdx>=l)
            throw new GrifException("Invalid place index ("+plIdx+") on transition "+log.getUserUnderstandableName()+".");
          pl=(QLogPlace)places.get(plIdx);
          // The new format refers to the chosen place relative to the transition and is not
          // attached.
          fl=FormatLogicals.createUnAttachedFormatLogicals(pl, log);
        }
        CmdLogModifierFormatLogical cmd=new CmdLogModifierFLQParamCompiler(getDoc(), log,  "@TmpSolPlacePredef", fl);
        cmd.setModeCheck(CmdLogChgPropertyEX.MODE_NO_CHECK);
        cmd.setAttachFL(false);
        return cmd;
      }
      // Columns other than the place column produce no command.
      default: return null;
    }
  }

  @Override
  public TableCellEditor getCellEditor(int row, int col) 
  {
    // A new editor is created on each call, so its selected-row list stays null unless
    // setSelectedRowTableIdx is called.
    if (col==IDX_PL)
      return new ComboBoxCellEditorWithMultiEditSpecialBehavior();
    return super.getCellEditor(row, col);
  }

  @Override
  public TableCellRenderer getColumnCellRenderer(int col) 
  {
    if (col==IDX_PL)
      return new CvtTableCellRendererWithMultiEditSpecialBehavior();
    return super.getColumnCellRenderer(col);
  }
  
  /**
   * Builds the label for a place code. With no transition it gives an ordinal label: index 3 uses
   * GLOBAL_NTH with 4. With a transition it gives "ID : Name (Pr = p)".
   */
  private String		toStringPl(SolTableModel model, QLogTrans tr, int plIdx)
  {
    if (plIdx==-2)
      return ResPetri.getString("OPTION_SIMUL_PREPARE_FIRE_AUTO");
    if (plIdx==-1)
      return ResPetri.getString("OPTION_SIMUL_PREPARE_FIRE_MANUAL");
    StringBuilder   sb=new StringBuilder();
    if (tr==null)
    {
      switch (plIdx)
      {
        case  0: sb.append(ResCvt.getString("GLOBAL_1STE")); break;
        case  1: sb.append(ResCvt.getString("GLOBAL_2ND")); break;
        case  2: sb.append(ResCvt.getString("GLOBAL_3RD")); break;
        default: sb.append(ResCvt.msgFormat("GLOBAL_NTH", String.valueOf(plIdx+1))); break;
      }
      sb.append(" ");
      sb.append(ResPetri.getString("GLOBAL_PLACE"));    
    }
    else
    {
      // plIdx must be a valid position in this transition's place list, otherwise get throws.
      QLogPlace   pl=(QLogPlace)model.getPlaces(tr).get(plIdx);
      sb.append(pl.getProperty("ID"));
      sb.append(" : ");
      sb.append(pl.getProperty("Name"));
      sb.append(" (Pr = ");
      // The probability is formatted with the document's own digit formatter.
      DigitsFormater	df=getDoc().getDocOptions().getFormater();
      // Only the first value of the probability pair is displayed.
      sb.append(df.format(model.getProbas(tr, pl).getE1()));
      sb.append(")");
    }
    return sb.toString();
  }
  
  /**
   * Renders place codes as labels. A non-null multi-edit selection switches it to generic ordinal
   * labels.
   */
  private class CvtTableCellRendererWithMultiEditSpecialBehavior extends CvtTableCellRenderer implements WithMultiEditSpecialBehavior
  {    
    private List<Integer>         _selectedRowsTableIdx;

    public CvtTableCellRendererWithMultiEditSpecialBehavior() { }

    @Override
    public void               setSelectedRowTableIdx(List<Integer> selectedRowsTableIdx) { _selectedRowsTableIdx=selectedRowsTableIdx; }

    @Override
    protected String          getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
    {
      SolTableModel    model=(SolTableModel)table.getModel();
      QLogTrans      uniqTr=null;
      // With no multi-edit selection the label names the row's own place. The view row is
      // converted to a model row because the table view may be sorted.
      if (_selectedRowsTableIdx==null)
        uniqTr=(QLogTrans)model.getLogical(table.convertRowIndexToModel(tableRow));
      return toStringPl((SolTableModel)table.getModel(), uniqTr, ((Integer)value).intValue());
    }
    @Override
    protected String          getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
    {
      int   plIdx = ((Integer)value).intValue();
      if (plIdx==-2)
        return ResPetri.getString("OPTION_SIMUL_PREPARE_FIRE_AUTO_TOOLTIP");
      if (plIdx==-1)
        return ResPetri.getString("OPTION_SIMUL_PREPARE_FIRE_MANUAL_TOOLTIP");        
      // Codes other than -2 and -1 use the default tooltip.
      return super.getToolTipText(table, value, isSelected, hasFocus, tableRow, tableColumn);
    }
  }
  
  /**
   * Combo box editor whose list of items and labels is rebuilt each time editing starts, based on
   * the selected rows.
   */
  private class ComboBoxCellEditorWithMultiEditSpecialBehavior extends ComboBoxCellEditor implements WithMultiEditSpecialBehavior
  {    
    private List<Integer>       _selectedRowsTableIdx;

    public ComboBoxCellEditorWithMultiEditSpecialBehavior() 
    { 
      // Starts with an empty model, which getTableCellEditorComponent replaces on every edit.
      super(new DefaultComboBoxModel());
    }

    @Override
    public void               setSelectedRowTableIdx(List<Integer> selectedRowsTableIdx) 
    { 
      _selectedRowsTableIdx=selectedRowsTableIdx; 
    }

    // The two first entries are the automatic (-2) and manual (-1) choices, then the place indexes
    private Integer[]         getItems(int maxPlCount)
    {
      final int    k=2;      
      // For example, maxPlCount 3 gives [-2, -1, 0, 1, 2].
      Integer[]    items=new Integer[maxPlCount+k];
      items[0]=new Integer(-2);
      items[1]=new Integer(-1);
      for (int i=k;i<items.length;i++)
        items[i]=new Integer(i-k);
      return items;
    }
    @Override
    public Component  getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
    {
      int      maxPlCount=0;
      SolTableModel    model=(SolTableModel)table.getModel();      
      QLogTrans  uniqTr;
      // In a multi-row edit, the combo offers as many indexes as the longest place list among the
      // selected rows. uniqTr stays null, so labels are generic.
      if (_selectedRowsTableIdx!=null)
      {
        uniqTr=null;
        for (Integer tableRowSelected: _selectedRowsTableIdx)
        {
          QLogTrans tr=(QLogTrans)model.getLogical(table.convertRowIndexToModel(tableRowSelected));
          maxPlCount=Math.max(model.getPlaces(tr).size(), maxPlCount);
        }
      }
      else
      {
        uniqTr=(QLogTrans)model.getLogical(table.convertRowIndexToModel(row));        
        maxPlCount=Math.max(model.getPlaces(uniqTr).size(), maxPlCount);
      }      
      // The model and list renderer are replaced on each edit start. The renderer captures this
      // edit's model and uniqTr.
      getEditor().setModel(new DefaultComboBoxModel(getItems(maxPlCount))); 
      getEditor().setRenderer(new BasicComboBoxRenderer() 
      {
        @Override
        public Component getListCellRendererComponent(JList list,
                                                  Object value, int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) 
        {
          Component comp=super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          int plIdx=((Integer)value).intValue();
          setText(toStringPl(model, uniqTr, plIdx));   
          // The tooltip defaults to the label text and is replaced for the two special codes.
          String tip=getText();
          if (plIdx==-2)
            tip=ResPetri.getString("OPTION_SIMUL_PREPARE_FIRE_AUTO_TOOLTIP");
          if (plIdx==-1)
            tip=ResPetri.getString("OPTION_SIMUL_PREPARE_FIRE_MANUAL_TOOLTIP");            
          setToolTipText(tip);
          return comp;
        }        
      });
      // The superclass selects the current value in the newly built model.
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
  }
}
