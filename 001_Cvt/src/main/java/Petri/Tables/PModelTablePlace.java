/*
 * Presents the model's places as a table model with one row per PLogPlace: number, name,
 * automatic-name flag, initial and current tokens, the page holding the place's graphic and its
 * shortcuts. Column positions are fixed by the IDX_ constants, which every switch and the property
 * lookup use. Page and shortcut cells are read from the graphic object linked to the place through
 * the mediator, not from the place's properties. Edits on the first four columns become commands
 * through getModificationCommand, and the initial token count is checked to be a non-negative
 * whole number first.
 */
package Petri.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petri.Doc.PLogPlace;
import Petri.Doc.PToolPlace;
import Petri.Res.ResPetri;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import java.util.List;

/**
 * Table properties modele for place data.
 * <p>
 * This table provides next informations about each place in model :
 * Number, Name, automatic name, Initial tokens, tokens, page container and shortcuts.
 */
public class PModelTablePlace extends ModelTableLog
{
    /**
     * These column indexes must stay in step with the switch statements below.
     */
    protected final static int IDX_ID           = 0;
    protected final static int IDX_NAME         = 1;
    protected final static int IDX_AUTONAME =2;
    protected final static int IDX_INIT         = 3; 
    protected final static int IDX_TOKENS       = 4;
    protected final static int IDX_PAGE         = 5;
    protected final static int IDX_SHORTCUTS    = 6;
    protected final static int IDX_CREATE       = 7;
    //--------------------------------------------------------------
    public PModelTablePlace(Appl appl)
    {
        super(appl, 3);
    }
    //--------------------------------------------------------------
    @Override
    protected boolean isDataForMe(Logical log)
    {
        return (log instanceof PLogPlace);
    }
    //--------------------------------------------------------------
    @Override
    public int getColumnCount() 
    {
      return 7;
    }
    //--------------------------------------------------------------
    public int getDefaultColSorted() { return IDX_NAME; }
    //--------------------------------------------------------------
    public boolean isSortable(int col) { 
      return col != IDX_PAGE && col != IDX_SHORTCUTS;  // pas de tri sur les colonnes des pages et des renvois
    }			
    //--------------------------------------------------------------
    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) { 
      return col != IDX_ID;  // pas d'edition multiple des numeros
    }			
    //--------------------------------------------------------------
    public String getColumnName(int column) 
    {
        switch(column) {
            case IDX_ID:  return ResCvt.getString("GLOBAL_NUMBER");
            case IDX_NAME:  return ResCvt.getString("GLOBAL_NAME");
        	case IDX_AUTONAME:  return ResCvt.getString("GLOBAL_AUTOMATIC");
            case IDX_INIT:  return ResPetri.getString("DLG_PLACE_INIT_JETS");
            case IDX_TOKENS:  return ResPetri.getString("DLG_PLACE_JETS");
            case IDX_PAGE:  return ResPetri.getString("DLG_PLACE_PAGE");
            case IDX_SHORTCUTS:  return ResPetri.getString("DLG_PLACE_REPORT");
        	case IDX_CREATE:  return ResCvt.getString("DLG_DATA_CREATION_ORDER");
        }
        return "Error";
    }
    //--------------------------------------------------------------
    public Class getColumnClass(int column)
    {
        // The automatic-name column is declared Boolean while number and token columns are
        // CvtLong, so the table can pick renderers and editors by class.
        switch(column) {
            case IDX_ID : return CvtLong.class;
            case IDX_NAME : return String.class;
        	case IDX_AUTONAME : return Boolean.class;
            case IDX_INIT : return CvtLong.class;
            case IDX_TOKENS : return CvtLong.class;
            case IDX_PAGE : return String.class;
            case IDX_SHORTCUTS : return String.class;
            case IDX_CREATE : return CvtLong.class;
        }
        return null;
    }
    //--------------------------------------------------------------
    public int[] getDefaultCols() { return new int[] {IDX_ID,IDX_NAME,IDX_AUTONAME,IDX_INIT,IDX_TOKENS}; }
    //--------------------------------------------------------------
    public int getColPreferedSize(int col) 
    {
        switch(col) {
            case IDX_ID:  return 20;
            case IDX_NAME:  return 80;
        	case IDX_AUTONAME:  return 40;
            case IDX_INIT:  return 20;
            case IDX_TOKENS:  return 20;
            case IDX_PAGE:  return 100;
            case IDX_SHORTCUTS:  return 100;
        	case IDX_CREATE:  return 40;
        }
        return 0;
    }
    //--------------------------------------------------------------
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
    	assert(_dataManager != null);
        // The row is fetched straight from the data manager, using the _type held by the
        // superclass and the row index.
        Logical log = _dataManager.get(_type, rowIndex);
        assert(log != null);
        switch(columnIndex) {
            case IDX_ID:        return log.getProperty("ID");
            case IDX_NAME:      return log.getProperty("Name");
        	case IDX_AUTONAME:  return log.getBoolProperty("AutoName");
            case IDX_INIT:      return log.getProperty("Init");
            case IDX_TOKENS:    return log.getProperty("Jets");
            case IDX_PAGE:  { 
                // recuperation du toolPlace
                PToolPlace place = (PToolPlace)_dataManager.getMediator().getGraph(log);
                if (place == null)  // l'element est en creation
                    return "";
                return place.getParentPage().getFullName();
            }
            case IDX_SHORTCUTS: {
                // recuperation du toolPlace
                ToolNode place = (ToolNode)_dataManager.getMediator().getGraph(log);
                if (place == null)  // l'element est en creation
                    return "";
                return place.getObserversString();
            }
            case IDX_CREATE:    return log.getProperty("$Create");
            default: return null;
        }
    }
    //--------------------------------------------------------------
    /**
     * Return the column index for a property.
     * @param prop 	the property
     * @return the idx, or -1 if no column shows the property
     */
    public int getColumnIdxForProp(String prop) {
    	// Maps a property name to the column that shows it, e.g. "Jets" gives 4 and
    	// "@Localisation" gives the page column 5; the shortcuts column has no property, so no
    	// name returns 6.
    	if("ID".equals(prop))return IDX_ID;
    	if("Name".equals(prop))return IDX_NAME;
    	if("AutoName".equals(prop))return IDX_AUTONAME;
    	if("Init".equals(prop))return IDX_INIT;
    	if("Jets".equals(prop))return IDX_TOKENS;
    	if("@Localisation".equals(prop))return IDX_PAGE;
       	if("$Create".equals(prop))return IDX_CREATE;
    	return -1;
    }
    //--------------------------------------------------------------
    public boolean isCellEditable(int r, int c) {
    	// Columns 0 to 3 (number, name, automatic name, initial tokens) are editable; the rest are
    	// read-only.
    	return (c<=3);
    }
    //--------------------------------------------------------------
    public CmdLogModifier getModificationCommand(Object item, 
                                         Logical log, int c) 
    throws GrifException 
    {
    	// Edits are expected only in create mode, on an editable column and for a non-null item.
    	assert(_dataManager != null);
    	assert(_appl.getCurrentMode().isCreateMode());
        assert(c<=3);
        assert(log != null);
        switch(c) {
            case IDX_ID:    return ModelTableLogUtils.getNodeIDModificationCommand(item, log);
            case IDX_NAME:  return ModelTableLogUtils.getNodeNameModificationCommand(item, log);
        case IDX_AUTONAME: return ModelTableLogUtils.getNodeAutoNameModificationCommand(item, log);
            case IDX_INIT:
                 try {
                    // The entered value is parsed from its text whatever its type: "5" yields a
                    // command setting Init to CvtLong 5, while "-2" or "abc" raise
                    // NumberFormatException, caught below and rethrown as a GrifException with a
                    // localized message.
                    long ival = Long.parseLong(item.toString());
                    if (ival < 0) throw new NumberFormatException();
                    CvtLong value = new CvtLong(ival);
                    Document doc = _appl.getDocument(); 
                    return new CmdLogChgDataProperty(doc, log, "Init", value);
                } catch(NumberFormatException e) {
                    throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
                }
        }
        // Any column with no case here produces no command.
        return null;
    }
}
