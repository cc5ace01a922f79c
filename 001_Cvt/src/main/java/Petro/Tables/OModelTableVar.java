/*
 * Presents a variable's initial value as one editable table column whose cell holds a map of up to
 * five entries: Init, Define, profils, condition and modeldata. OModelTableVar plugs
 * OTableModelInitValue in as its value delegate. That delegate reads the five properties of a
 * row's logical into a fresh map, draws it with DefineCellRenderer, edits it with OCodeEditor and
 * turns an edited map into a CmdLogModifierForVar. ValueExportable converts the map to and from a
 * bracketed text form for the delegate's string conversions. The same five keys must be handled
 * alike in getValueAt, cloneValue, getColumnIdxForProp, the renderer and the exporter.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Petri12.Cmd.QCmdVarChgFL;
import Petri12.Tables.QModelTableVar;

import Petro.Cmd.CmdLogModifierForVar;
import Petro.Cmd.OCmdLogChgLF;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OLogVar;
import Petro.Tables.Editors.OCodeEditor;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Xml.HTMLExportable;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Variable table model whose value column is replaced by the initial-value delegate and whose
 * code-change command is built for OLogVar logicals.
 */
public class OModelTableVar extends QModelTableVar
{
  public OModelTableVar( Appl appl )
  {	super(appl);}
  
  /**
   * Left empty, so no specific delegates are added at this point.
   */
  @Override
  protected void addSpecsDelegate(){}
  
  /**
   * Supplies the single-column map delegate below as the table's value column.
   */
  @Override
  protected Cvt.TableLog.Delegates.ModelTableLogDelegate getTableModelLogValue()
  {return new OTableModelInitValue(this);}
  
	/**
	 * Find and replace acts on the columns of the PropDesc, PropName and Value delegates; any
	 * other index gives false.
	 */
	@Override
	public boolean isFindReplaceColumn(int colIdx)
	{
		return getDelegateIdx(getDelegate("PropDesc")) == colIdx || getDelegateIdx(getDelegate("PropName")) == colIdx || getDelegateIdx(getDelegate("Value")) == colIdx;
	}
  
  /**
   * The logical is always cast to OLogVar, so rows reaching this method must hold OLogVar
   * instances.
   */
  @Override
  protected QCmdVarChgFL getCmdLogChgLF(Document doc,String code,LogVar log)
  { return new OCmdLogChgLF(doc,(OLogVar)log,code); }
  
	// -----------------------------------------------------
  public static class OTableModelInitValue extends ModelTableLogDelegate
  {		
    public OTableModelInitValue(ModelTableLogAbstract baseTableModel)
    {	super(baseTableModel); }
    
    @Override
    public String getColumnName(int column)
    {return ResCvt.getString("DLG_VAR_INIT_VAL");}
    
    /**
     * Reports Map because every cell value is the map built by getValueAt.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    { return Map.class; }    
               
    @Override
    public TableCellEditor getColumnCellEditor(int i)
    {return new OCodeEditor(this);}
    
    @Override
    public TableCellRenderer getColumnCellRenderer(int column)
    {  return new DefineCellRenderer(); }
    
    /**
     * Copies each of the five entries for forLog through Logical.copyProperty; a key missing from
     * prop reaches copyProperty as null, and any other key in prop is dropped.
     */
    @Override
    public Object cloneValue(Object prop, Logical forLog, int modelCol)
    {
      @SuppressWarnings("unchecked")
      Map<String,Object> map = (Map<String, Object>) prop;
      Map<String,Object> clone = new HashMap<>();
      clone.put("profils",Logical.copyProperty(map.get("profils"),forLog));
      clone.put("condition",Logical.copyProperty(map.get("condition"),forLog));
      clone.put("modeldata",Logical.copyProperty(map.get("modeldata"),forLog));
      clone.put("Define",Logical.copyProperty(map.get("Define"),forLog));
      clone.put("Init",Logical.copyProperty(map.get("Init"),forLog));
      return clone;
    }
    
    
    /**
     * Each of the five map keys resolves to column 0, the only column, so a property change on any
     * of them targets this cell; other names fall through to the superclass lookup.
     */
    @Override
    public int getColumnIdxForProp(String prop)
    {
      if (   "Init".equals(prop)
          || "Define".equals(prop)
          || "profils".equals(prop)
          || "modeldata".equals(prop)
          || "condition".equals(prop))
        return 0;
      else
        return super.getColumnIdxForProp(prop);
    }
    
    /**
     * Builds a new map on every call; profils and Define come from getFLProperty, while condition,
     * modeldata and Init come from getProperty.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      Logical log = getLogical(rowIndex);
      Map<String, Object> map = new HashMap<>();
      map.put("profils", log.getFLProperty("profils"));
      map.put("condition", log.getProperty("condition"));
      map.put("modeldata", log.getProperty("modeldata"));
      map.put("Define", log.getFLProperty("Define"));
      map.put("Init", log.getProperty("Init"));
      return map;
    }
       
    @Override
    public int getColumnCount()
    {return 1;}
    
    /**
     * Column 0, the only column, may be changed for several rows at once.
     */
    @Override
    public int[] getBatchMofiableColumns()
    {return new int[]  {0}; }
    
    /**
     * item must be a map shaped like the one getValueAt returns; TableCellEditorHelper derives
     * extra commands from it, and these are attached to the variable command through setOtherCmds.
     */
    @Override
    @SuppressWarnings("unchecked")
    public CmdLogModifier getModificationCommand(Object item,Logical log, int c)
    throws GrifException, GrifRuntimeException
    {	    
      Map<String,Object> map = (Map<String, Object>) item;
      CmdArray otherCmds = TableCellEditorHelper.getInstance().getCommand(map);
      CmdLogModifierForVar cmd = new CmdLogModifierForVar(getDoc(),(OLogVar)log,map);
      cmd.setOtherCmds(otherCmds);
      return cmd;
    }

    /**
     * Serialises through ValueExportable.toHTML; for example an Init value plus two profiles named
     * A and B give [Init!-!number text::profils!-!{A!-!B}].
     */
    @Override
		public String convertModelObjectToString(Object value,int modelRowIdx, int modelColIdx)
		{
  		ValueExportable exporter = new ValueExportable((Map<String, Object>) value);
			return exporter.toHTML();
		}
    
    /**
     * Parses the bracketed form or, failing that, a bare Define expression; expectedClass and the
     * row and column indexes are not used.
     */
    @Override
		public Object convertStringToModelObject(String value,Class expectedClass,int modelRowIdx, int modelColIdx) throws GrifException
		{
      ValueExportable exporter = new ValueExportable();
      exporter.fromHTML(value);
      return exporter.getMap();
		}

    /**
     * Every row of the column can be edited.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {return true;}
    
  }
  
  //--------------------------------------------------------------------------
  private static class DefineCellRenderer extends CvtTableCellRenderer
  {    
    /**
     * The plain font is taken from the first component that reports one, and the italic variant is
     * derived from it once; both stay cached afterwards.
     */
    private Font _plainFont = null;
    private Font _italicFont = null;
     
    @Override
    @SuppressWarnings("element-type-mismatch")
    protected void setPersonalisedComponent(JTable table,Component comp,Object value,boolean isSelected,
                                            boolean hasFocus,int row,int column)
    {
      super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
      if (_plainFont == null)
      {
        _plainFont = comp.getFont();
        if (_plainFont != null)
          _italicFont = _plainFont.deriveFont(Font.ITALIC);
      }
      
      // Italic only when the cell is both selected and focused, plain otherwise.
      comp.setFont(isSelected && hasFocus ? _italicFont : _plainFont);
    }

    /**
     * Shows the first entry present in the order profils, condition, modeldata, Define, Init, so a
     * filled profils hides every other entry.
     */
    @Override
    @SuppressWarnings("element-type-mismatch")
    protected String getText(JTable table, Object value,
                             boolean isSelected, boolean hasFocus, int row,
                             int column)
    {
      if (value == null)
        return "";
      
      Map<String,Object> map = (Map<String,Object>)value;
      FormatLogicals fl = (FormatLogicals) map.get("profils");         

      if (fl != null)
      {
        List<Logical> logs = fl.getLogicals();
        // Exactly two profile logicals are shown as first[second], each replaced by <undef> when
        // its slot is not attached, e.g. A with an unattached second gives A[<undef>]; any other
        // count uses the formatted text.
        if (logs != null && logs.size() == 2)
        {
          StringBuffer sb = new StringBuffer();
          sb.append(fl.isAttached(0)?logs.get(0).getUserUnderstandableName():"<undef>");
          sb.append("[");
          sb.append(fl.isAttached(1)?logs.get(1).getUserUnderstandableName():"<undef>");
          sb.append("]");
          return sb.toString();
        }
        return fl.getFormatedText();
      }
      
      OConditionSet condSet = (OConditionSet) map.get("condition");
      if (condSet != null)
        return condSet.getFormatedText();
      
      OModelDataSet modelData = (OModelDataSet) map.get("modeldata");
      if (modelData != null)
        return modelData.getFormatedText();
      
      // With no profils, condition or modeldata, Define's formatted text is preferred over the
      // Init value's toString.
      String code = "";
			fl = (FormatLogicals) map.get("Define");
      if (fl != null)
        code = fl.getFormatedText();
      else
        code = map.get("Init").toString();
      return code;
    }
  }
    
  // ----------------------------------------------------------------
  public static class ValueExportable implements HTMLExportable
  {
    /**
     * Map being written out or filled in; the no-argument constructor starts it empty for
     * fromHTML.
     */
    private final Map<String,Object> _map;
    
    /**
     * Brackets around the whole text; inside, entries are joined by SEP and each entry is a name,
     * !-!, then the value.
     */
    private static final String OPEN = "[";
    private static final String CLOSE = "]";
    private static final String SEP = "::";
    
    public ValueExportable(Map<String, Object> map)
    {_map = map;}
    
    public ValueExportable()
    {_map = new HashMap<>();}
    
    public Map<String, Object> getMap()
    {return _map;}
    
    /**
     * Writes entries in the order Init, Define, profils, condition, modeldata, skipping null ones;
     * the sep flag puts :: only between written entries, so an empty map gives [].
     */
    @Override
    public String toHTML()
    {
      CvtNumber init = (CvtNumber) _map.get("Init");
			FormatLogicals flDefine = (FormatLogicals) _map.get("Define");
      FormatLogicals flProf = (FormatLogicals) _map.get("profils");
      OConditionSet condSet = (OConditionSet) _map.get("condition");
      OModelDataSet modelData = (OModelDataSet) _map.get("modeldata");
      StringBuffer sb = new StringBuffer();
      boolean sep;
      sb.append(OPEN);
      sep = false;
      if (init != null)
      {
        if (sep)
          sb.append(SEP);
        sb.append("Init");
        sb.append("!-!");
        sb.append(init.toString());
        sep = true;
      }
      if (flDefine != null)
      {
        if (sep)
          sb.append(SEP);
        sb.append("Define");
        sb.append("!-!");
        sb.append(flDefine.getFormatedText());
        sep = true;
      }
      if (flProf != null)
      {
        if (sep)
          sb.append(SEP);
        sb.append("profils");
        sb.append("!-!");
        sb.append("{");
        // Profiles are written by their Name property inside braces joined by !-!, e.g. {A!-!B},
        // and are found again by name when read back.
        List<Logical> logs = flProf.getLogicals();
        for (int i=0; i<logs.size();i++)
        {
          sb.append(logs.get(i).getProperty("Name"));
          if (i+1< logs.size())
            sb.append("!-!");
        }
        sb.append("}");
        sep = true;
      }
      if (condSet != null)
      {
        if (sep)
          sb.append(SEP);
        sb.append("condition");
        sb.append("!-!");
        sb.append(condSet.toHTML());
        sep = true;
      }
      if (modelData != null)
      {
        if (sep)
          sb.append(SEP);
        sb.append("modeldata");
        sb.append("!-!");
        sb.append(modelData.toHTML());
        sep = true;
      }
      
      sb.append(CLOSE);
      
      return sb.toString();
    }
    
    /**
     * Returns this so the parsed map is read through getMap; when both parses fail, the error from
     * the bracketed parse is the one thrown.
     */
    @Override
    public HTMLExportable fromHTML(String s) throws GrifException
    {
      // Falls back to reading the whole text as a plain define expression
      try
      {fromHTML_Map(s);}
      catch (Exception e)
      {
        try
        { fromHtml("Define",s);}
        catch (Exception e2)
        {throw e;}
      }
      
      return this;
    }
   
    
    /**
     * Splits the inner text on :: with limit -1 so empty pieces are kept, then each entry on !-!;
     * any failure is logged and replaced by a GrifException with the same message as the bracket
     * check.
     */
    private void fromHTML_Map(String s) throws GrifException
    {
      // OPEN + CLOSE
      if (!s.startsWith(OPEN) || !s.endsWith(CLOSE))
        throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
      try
      {
        String[] strs = s.substring(1,s.length()-1).split(SEP,-1);
        for (int i=0;i<strs.length;i++)
        {
          String propValue = strs[i];
          String[] propValues = propValue.split("!-!",-1);

          String property = propValues[0];
          String value = "";
          // The pattern is tried before the split pieces because an entry such as
          // profils!-!{A!-!B} splits into three pieces; only when it finds nothing must the entry
          // be exactly a name and one value.
          Matcher matcher = ELEMENTS_MATCHING.matcher(propValue);
          if (matcher.find())
            value = matcher.group(0);
          else
          {
            assert (propValues.length == 2);
            value = propValues[1];
          }

          fromHtml(property, value);
        }
      }
      catch (Exception e)
      {
        Loggeur.log(e);
        throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
      }
    }
    
    /**
     * Property names other than the five known keys are ignored and leave the map unchanged.
     */
    private void fromHtml(String prop, String value)
    throws GrifException
    {
      if ("Init".equals(prop))
			  _map.put("Init",CvtNumber.createNumber(value));
      else if ("Define".equals(prop))
        _map.put("Define",new FormatLogicals(value));
      else if ("profils".equals(prop))
      {
        List<Logical> logs = new ArrayList<>();
        try
        {
          // Drops the first and last characters, the braces, before splitting the names on !-!.
          String[] strs = value.substring(1,value.length()-1).split("!-!",-1);
          if (strs == null)
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
          Document doc = Appl.getAppl().getDocument();
          DataManager mng = doc.getLogicalManager();
          for (int i=0;i<strs.length;i++)
          {
            // A name is looked up among TABS_PROFIL logicals first, then PETRO_FLOW; a name found
            // in neither makes the whole profils entry fail.
            Logical log = mng.findByName(DataTypes.TABS_PROFIL,strs[i]);
            if (log == null)
              log = mng.findByName(DataTypes.PETRO_FLOW,strs[i]);
            assert (log != null);
            if (log == null)
              throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));

            logs.add(log);
          }
        }
        catch (Exception e)
        {
          Loggeur.log(e);
          throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
        // Rebuilt as a FormatLogicals with empty text and the found logicals in their written
        // order.
        _map.put("profils", new FormatLogicals("", logs));
      }
      else if ("condition".equals(prop))
      {
        // condition and modeldata each parse their own embedded text through fromHTML.
        OConditionSet set = new OConditionSet();
        set.fromHTML(value);
        _map.put("condition", set);
      }
      else if ("modeldata".equals(prop))
      {
        OModelDataSet set = new OModelDataSet();
        set.fromHTML(value);
        _map.put("modeldata", set);
      }
    }
  }
}
