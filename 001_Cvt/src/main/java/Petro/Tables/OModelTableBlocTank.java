/*
 * Swing table model for OLogBlocTank rows that keeps the columns of OModelTableBlocAbstract and
 * appends fourteen tank columns at indexes 6 to 19. getValueAt reads each cell from the row's
 * Logical, returning either the formatted text of a named property or the property object itself.
 * getModificationCommand handles edits by returning a command on that same property name rather
 * than writing to the row. The WithNkRel flag controls isCellEditable so that only one of NkRel
 * and Nk can be edited per row. Each switch sends indexes it does not handle to the base class, so
 * a new column needs a constant, a raised count and a case in every switch.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Res.ResPetro;
import Petro.Tables.Editors.ConditionProcessTableCellEditor;
import Petro.Tables.Renderers.OConditionSetTableCellRenderer;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Modele de table pour la liste des BlocStock
 * 
 */
public class OModelTableBlocTank extends OModelTableBlocAbstract
{
    
	/**
	 * Indexes 6 to 19 of the tank columns; each appears as a case in the switches below, and the
	 * range must stay in step with the fourteen added by getColumnCount.
	 */
	public static final int	IDX_FLOW = 6;	
	public static final int	IDX_WITH_NK_REL = 7;	
	public static final int	IDX_NK_REL = 8;	
	public static final int	IDX_NK = 9;	
	public static final int	IDX_USERCOND_START = 10;
	public static final int	IDX_PACKING = 11;
    public static final int IDX_STOCK_INIT = 12;
    public static final int IDX_STOCK_MAX = 13;	
    public static final int IDX_NH = 14;   
    public static final int IDX_NB = 15;   
    public static final int IDX_COEFF_NH = 16;   
    public static final int IDX_COEFF_NB = 17;   
    public static final int IDX_OVERCAPACITY = 18;
    public static final int IDX_STOCK_NOMINAL = 19;
    
    /**
     * Constructeur
     */   
    public OModelTableBlocTank(Appl ap)
    {
        // The application and the value 90 are forwarded unchanged to the base constructor.
        super(ap, 90);
    }
    
    //-------------------------------------------------------------------------
    protected boolean isDataForMe(Logical log)
    {
        // Row filter: a Logical qualifies only if it is an OLogBlocTank, which is what allows the
        // tank property names read below.
        return (log instanceof OLogBlocTank);
    }
    
    
    //------------------------------------------------------------------------------
    public int getColumnCount()
    {
        // Fourteen extra columns, one per IDX constant from 6 to 19; if this count and the
        // constants drift apart, the last columns are never shown or fall through to the base
        // switches.
        return super.getColumnCount()+14;
    }
    
    //------------------------------------------------------------------------------
    public Class getColumnClass(int column)
    {
        // Columns holding formatted numbers report String so they are edited as text, WithNkRel
        // reports Boolean so JTable shows a check box, and UserCondStart and Packing report their
        // own types so the condition renderer and the enum combo apply.
        switch (column)
        {
            case IDX_FLOW :
            	return String.class;
            case IDX_WITH_NK_REL :
                return Boolean.class;
            case IDX_NK_REL :
                return String.class;
            case IDX_NK :
                return String.class;
            case IDX_USERCOND_START :
                return OConditionSet.class;
            case IDX_PACKING:{
                return OLogBlocTank.Packing.class;
            }
            case IDX_STOCK_INIT :
                return String.class;
            case IDX_STOCK_MAX :
                return String.class;
            case IDX_NH :
                return String.class;
            case IDX_NB :
                return String.class;
            case IDX_COEFF_NH :
                return String.class; 
            case IDX_COEFF_NB:
                return String.class;
            case IDX_OVERCAPACITY:
                return String.class;
            case IDX_STOCK_NOMINAL:
                return String.class;

            default:
                return super.getColumnClass(column);
        }
    }
    
    //------------------------------------------------------------------------------
    public String getColumnName(int column)
    {
        switch (column)
        {
            case IDX_FLOW :
                return ResPetro.getString("DLG_BLOC_TANK_FLOW");
            case IDX_WITH_NK_REL:
            	return ResPetro.getString("DLG_BLOC_TANK_WITH_NK_REL");
            case IDX_NK_REL :
            	// The relative Nk header gets a "(%)" suffix that the absolute Nk header does not
            	// have.
            	return ResPetro.getString("DLG_BLOC_TANK_NK_REL")+"(%)";
            case IDX_NK :
                return ResPetro.getString("DLG_BLOC_TANK_NK_REAL");
            case IDX_USERCOND_START :
                return ResPetro.getString("DLG_BLOC_TANK_CONDITION_USER");
            case IDX_PACKING:
				return ResPetro.getString("DLG_BLOC_TANK_PACKING");
            case IDX_STOCK_INIT :
                return ResPetro.getString("DLG_BLOC_TANK_STOCK_INIT");
            case IDX_STOCK_MAX :
                return ResPetro.getString("DLG_BLOC_TANK_STOCK_MAX");
            case IDX_NH :
                return ResPetro.getString("DLG_BLOC_TANK_NH");
            case IDX_NB :
                return ResPetro.getString("DLG_BLOC_TANK_NB");
            case IDX_COEFF_NH :
                return ResPetro.getString("DLG_BLOC_TANK_COEFF_NH");
            case IDX_COEFF_NB :
                return ResPetro.getString("DLG_BLOC_TANK_COEFF_NB");
            case IDX_OVERCAPACITY :
                return ResPetro.getString("DLG_BLOC_TANK_OVERCAPACITY");
            case IDX_STOCK_NOMINAL :
                return ResPetro.getString("DLG_BLOC_TANK_STOCK_NOMINAL");

            default:
                return super.getColumnName(column);
        }
    }
    
    
    //-------------------------------------------------------------------------
    public String getHeaderToolTip(int col)
    {
        // IDX_FLOW has no case here, so its tooltip comes from the base class; NkRel and Nk share
        // one tooltip key.
        switch (col)
        {
        	case IDX_WITH_NK_REL:
            	return ResPetro.getString("DLG_BLOC_TANK_WITH_NK_REL");
        	case IDX_NK_REL:
        		return ResPetro.getString("DLG_BLOC_TANK_NK_REAL_TOOLTIP");
            case IDX_NK:
                return ResPetro.getString("DLG_BLOC_TANK_NK_REAL_TOOLTIP");
            case IDX_USERCOND_START:
                return ResPetro.getString("DLG_BLOC_TANK_CONDITION_USER");
            case IDX_PACKING:
				return ResPetro.getString("DLG_BLOC_TANK_PACKING");
            case IDX_STOCK_INIT:
                return ResPetro.getString("DLG_BLOC_TANK_STOCK_INIT_TOOLTIP"); 
            case IDX_STOCK_MAX:
                return ResPetro.getString("DLG_BLOC_TANK_STOCK_MAX_TOOLTIP"); 
            case IDX_NH:
                return ResPetro.getString("DLG_BLOC_TANK_NH_TOOLTIP"); 
            case IDX_NB:
                return ResPetro.getString("DLG_BLOC_TANK_NB_TOOLTIP"); 
            case IDX_COEFF_NH:
                return ResPetro.getString("DLG_BLOC_TANK_COEFF_NH_TOOLTIP"); 
            case IDX_COEFF_NB:
                return ResPetro.getString("DLG_BLOC_TANK_COEFF_NB_TOOLTIP"); 
            case IDX_OVERCAPACITY:
                return ResPetro.getString("DLG_BLOC_TANK_OVERCAPACITY_TOOLTIP"); 
            case IDX_STOCK_NOMINAL:
                return ResPetro.getString("DLG_BLOC_TANK_STOCK_NOMINAL_TOOLTIP"); 
            default:
                return super.getHeaderToolTip(col);
        }
    }

    //-------------------------------------------------------------------------
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Logical log = getLogical(rowIndex);
        
        // FL properties come back as formatted text to match their String class, while WithNkRel,
        // UserCondStart and Packing return the property itself for the check box, the condition
        // renderer and the enum editor.
        switch (columnIndex)
        {
            case IDX_FLOW :
            	return log.getFLProperty("Flow").getFormatedText();
            case IDX_WITH_NK_REL:
            	return log.getBoolProperty("WithNkRel");
            case IDX_NK_REL:
            	return log.getFLProperty("NkRel").getFormatedText();
            case IDX_NK:
            	return log.getFLProperty("Nk").getFormatedText();
            case IDX_USERCOND_START :
                return log.getProperty("UserCondStart");
            case IDX_PACKING:
				return log.getProperty("Packing");
            case IDX_STOCK_INIT :
                return log.getFLProperty("StockInit").getFormatedText(); 
            case IDX_STOCK_MAX :
                return log.getFLProperty("StockMax").getFormatedText(); 
            case IDX_NH :
                return log.getFLProperty("Nh").getFormatedText(); 
            case IDX_NB :
                return log.getFLProperty("Nb").getFormatedText(); 
            case IDX_COEFF_NH :
                return log.getFLProperty("CoeffNh").getFormatedText();
            case IDX_COEFF_NB :
                return log.getFLProperty("CoeffNb").getFormatedText();
            case IDX_OVERCAPACITY:
                return log.getFLProperty("OverCapacity").getFormatedText();
            case IDX_STOCK_NOMINAL :
                return log.getFLProperty("StockNominal").getFormatedText(); 
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }
    
    //-------------------------------------------------------------------------
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
		// NkRel and Nk exclude each other: with WithNkRel true only the relative value is
		// editable, with it false only the absolute one, so ticking the check box flips which
		// column is open. The flag is read from the row on every call.
		switch (columnIndex) {
        	case IDX_NK_REL :
    			return getLogical(rowIndex).isBoolProperty("WithNkRel");
        	case IDX_NK :
        		return !getLogical(rowIndex).isBoolProperty("WithNkRel");
            default:
                return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    public boolean hideIfDisable(int row, int columnIndex)
    {
        // Flags columns for hiding when disabled; for NkRel and Nk this pairs with the WithNkRel
        // gating above, while Nh, Nb and the two coefficients depend on the base class for their
        // editability.
        switch (columnIndex)
        {
        	case IDX_NK_REL:
            case IDX_NK :
            case IDX_NH :
            case IDX_NB :
            case IDX_COEFF_NH :
            case IDX_COEFF_NB :
                return true;
            default :
                return super.hideIfDisable(row, columnIndex);
        }
    }
    
    //-------------------------------------------------------------------------
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
    {
        // No branch changes the row here; each returns a CmdLogModifier for the same property name
        // that getValueAt reads for that column.
        switch (columnIndex)
        {
            case IDX_FLOW:
            	return createFlowModifier(getDoc(), log, value, "Flow");
            case IDX_WITH_NK_REL:
            	// The raw check box value is wrapped in a CvtBool before being stored.
            	return new CmdLogChgDataProperty(getDoc(), log, "WithNkRel", new CvtBool(value));
            case IDX_NK_REL:
        	case IDX_NK :
                // NkRel and Nk share one branch and the property name is picked from the column:
                // column 9 gives "Nk" and column 8 gives "NkRel". The value must be a String, or
                // the cast throws.
                return ModelTableLogUtils.getFLCmdLogModifier(log, (columnIndex==IDX_NK?"Nk":"NkRel"), (String) value);
            case IDX_USERCOND_START :
                return createConditionModifier(getDoc(), log, value, "UserCondStart");
            case IDX_PACKING:
			// Packing is stored as given, which is the enum constant picked in the combo built by
			// getColumnCellEditor.
			return new CmdLogChgDataProperty(getDoc(), log, "Packing", value);
			case IDX_STOCK_INIT :
                // Each numeric text column from here on uses getFLCmdLogModifier with the String
                // the user typed and its own property name.
                return ModelTableLogUtils.getFLCmdLogModifier(log, "StockInit", (String) value);
			case IDX_STOCK_MAX :
                return ModelTableLogUtils.getFLCmdLogModifier(log, "StockMax", (String) value);
			case IDX_NH :
                return ModelTableLogUtils.getFLCmdLogModifier(log, "Nh", (String) value);
			case IDX_NB :
                return ModelTableLogUtils.getFLCmdLogModifier(log, "Nb", (String) value);
			case IDX_COEFF_NH :
                return ModelTableLogUtils.getFLCmdLogModifier(log, "CoeffNh", (String) value);
			case IDX_COEFF_NB:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "CoeffNb", (String) value);
			case IDX_OVERCAPACITY:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "OverCapacity", (String) value);
			case IDX_STOCK_NOMINAL:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "StockNominal", (String) value);
            default:
            	return super.getModificationCommand(value, log, columnIndex);            
        }     
    }

    

    //-------------------------------------------------------------------------
   public TableCellRenderer getColumnCellRenderer(int column)
   {
       // A new renderer is created on every call; only the condition column gets a custom one.
       if(column == IDX_USERCOND_START)
           return new OConditionSetTableCellRenderer();
       
       return super.getColumnCellRenderer(column);
   }

    
    //-------------------------------------------------------------------------
    public TableCellEditor getColumnCellEditor(int i)
    {
        // Editors are also created per call: UserCondStart uses the condition editor bound to this
        // model, Flow a combo over _dataManager with the value 89, and Packing a combo listing
        // every Packing constant.
        if (i == IDX_USERCOND_START)
            return new ConditionProcessTableCellEditor(this, false);
       
        else if (i == IDX_FLOW)
            return ModelTableLogUtils.createLogComboEditor(_dataManager, 89, false);
		
		else if (i == IDX_PACKING){
			return ModelTableLogUtils.createEnumCombo(OLogBlocTank.Packing.values());
		}
        
        return super.getColumnCellEditor(i);
    }
}
