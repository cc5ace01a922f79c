/*
 * Swing table model for OLogBlocRessourceTeam rows that appends nine team columns at indexes 6 to
 * 14 after the base bloc columns. Two CvtBool flags control the others in both isCellEditable and
 * hideIfDisable: WithMob controls MobTime, CostMob and NbFailToStart, and WithHours controls
 * StartHour and StopHour. When either flag is cleared, getModificationCommand also queues commands
 * that reset the dependent values to fixed defaults, built by calling getModificationCommand again
 * for those columns. The two cost columns are shown only when withCost is true, and their headers
 * include the currency.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Res.ResPetro;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * Modele de table pour la liste des BlocTeams
 * 
 */
public class OModelTableBlocTeam extends OModelTableBlocAbstract
{
	/**
	 * Indexes 6 to 14, nine columns, matching the +9 in getColumnCount; each has a case in the
	 * switches below.
	 */
	protected static final int	IDX_COUNT		 = 6;
    protected static final int	IDX_COST_HOUR    = 7;
    protected static final int IDX_WITHMOB = 8;
    protected static final int	IDX_MOBTIME		 = 9;
    protected static final int	IDX_COST_MOB    = 10;
    protected static final int	IDX_WITHHOURS		 = 11;
    protected static final int IDX_START = 12;
    protected static final int IDX_STOP = 13;
    protected static final int IDX_NBFAILTOSTART = 14;
    
    /**
     * Constructeur
     */   
    public OModelTableBlocTeam(Appl ap)
    {
        // The application and the value 84 are forwarded unchanged to the base constructor.
        super(ap, 84);
    }
    
    //-------------------------------------------------------------------------
    protected boolean isDataForMe(Logical log)
    {
        return (log instanceof OLogBlocRessourceTeam);
    }
    
    
    //------------------------------------------------------------------------------
    public int getColumnCount()
    {
        return super.getColumnCount()+9;
    }
    
    //------------------------------------------------------------------------------
    public Class getColumnClass(int column)
    {
        switch (column)
        {
            case IDX_COUNT : 
            	return String.class;
            case IDX_COST_HOUR :
            	return String.class;
            case IDX_WITHMOB : 
                return Boolean.class;
            case IDX_MOBTIME :
                return String.class;
            case IDX_COST_MOB :
                return String.class;
            case IDX_WITHHOURS : 
                return Boolean.class;
            case IDX_START :
                return String.class;
            case IDX_STOP :
                return String.class;
            case IDX_NBFAILTOSTART :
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
            case IDX_COUNT :
                return ResPetro.getString("DLG_BLOC_TEAM_COUNT");
            case IDX_COST_HOUR :
            	// Cost headers are built by formatting a resource pattern with the current
            	// currency; every other header here is a plain resource string.
            	return ResCvt.msgFormat("TABLEMODEL_TEAM_COST_HOUR", getCurrency());
            case IDX_WITHMOB :
            	return ResPetro.getString("DLG_BLOC_TEAM_WITHMOB");
            case IDX_MOBTIME :
            	return ResPetro.getString("DLG_BLOC_TEAM_MOBTIME");
            case IDX_COST_MOB :
            	return ResCvt.msgFormat("TABLEMODEL_TEAM_COST_MOB", getCurrency());
            case IDX_WITHHOURS :
            	return ResPetro.getString("DLG_BLOC_TEAM_WITHHOURS");
            case IDX_START :
            	return ResPetro.getString("DLG_BLOC_TEAM_START");
            case IDX_STOP :
            	return ResPetro.getString("DLG_BLOC_TEAM_STOP");
            case IDX_NBFAILTOSTART :
            	return ResPetro.getString("DLG_BLOC_TEAM_NBFAILTOSTART");
            default:
                return super.getColumnName(column);
        }
    }
    
    
    //-------------------------------------------------------------------------
    public String getHeaderToolTip(int col)
    {
        switch (col)
        {
        	case IDX_COUNT:
            	return ResPetro.getString("DLG_BLOC_TEAM_COUNT");
        	case IDX_COST_HOUR:
                return ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_TOOLTIP");
        	case IDX_WITHMOB:
                return ResPetro.getString("DLG_BLOC_TEAM_WITHMOB_TOOLTIP");
        	case IDX_MOBTIME:
                return ResPetro.getString("DLG_BLOC_TEAM_MOBTIME_TOOLTIP");
        	case IDX_COST_MOB:
                return ResPetro.getString("DLG_BLOC_TEAM_COST_MOB_TOOLTIP");
        	case IDX_WITHHOURS:
                return ResPetro.getString("DLG_BLOC_TEAM_WITHHOURS_TOOLTIP");
        	case IDX_START:
                return ResPetro.getString("DLG_BLOC_TEAM_START");
        	case IDX_STOP:
                return ResPetro.getString("DLG_BLOC_TEAM_STOP");
        	case IDX_NBFAILTOSTART:
                return ResPetro.getString("DLG_BLOC_TEAM_NBFAILTOSTART_TOOLTIP");
            default:
                return super.getHeaderToolTip(col);
        }
    }

    @Override
	public int getColPreferedSize(int col)
    {
        // Count, flag and hour columns get a width of 60; the two cost columns fall through to the
        // base width.
        switch (col) {
        case IDX_COUNT:
        case IDX_WITHMOB:
        case IDX_MOBTIME:
        case IDX_WITHHOURS:
        case IDX_START:
        case IDX_STOP:
        case IDX_NBFAILTOSTART:
        	return 60;
        }
        return super.getColPreferedSize(col);
    }
    
    //-------------------------------------------------------------------------
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Logical log = getLogical(rowIndex);
        
        switch (columnIndex)
        {
        	case IDX_COUNT :
            	return log.getFLProperty("TeamCount").getFormatedText();
            case IDX_COST_HOUR:
            	return log.getFLProperty("CostHour").getFormatedText();
            case IDX_WITHMOB:
            	// WithMob and WithHours must hold CvtBool values, or the cast throws; Bool() turns
            	// them into the Boolean that the check box column expects.
            	return ((CvtBool)log.getProperty("WithMob")).Bool();
            case IDX_MOBTIME:
            	return log.getFLProperty("MobTime").getFormatedText();
            case IDX_COST_MOB:
            	return log.getFLProperty("CostMob").getFormatedText();
            case IDX_WITHHOURS:
            	return ((CvtBool)log.getProperty("WithHours")).Bool();
            case IDX_START:
            	return log.getFLProperty("StartHour").getFormatedText();
            case IDX_STOP:
            	return log.getFLProperty("StopHour").getFormatedText();
            case IDX_NBFAILTOSTART:
            	return log.getFLProperty("NbFailToStart").getFormatedText();
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }
    
    //-------------------------------------------------------------------------
    @Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        switch (columnIndex)
        {
        // Count, hourly cost and both flags are always editable; each dependent column follows its
        // flag, which is read again from the row on every call.
        case IDX_COUNT:
        case IDX_COST_HOUR:
        case IDX_WITHMOB:
        case IDX_WITHHOURS:
        	return true;
        case IDX_MOBTIME:
        case IDX_COST_MOB:
        case IDX_NBFAILTOSTART:
        	return ((CvtBool)getLogical(rowIndex).getProperty("WithMob")).Bool();
        case IDX_START:
        case IDX_STOP:
        	return ((CvtBool)getLogical(rowIndex).getProperty("WithHours")).Bool();

        default:
            return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    @Override
	public boolean hideIfDisable(int row, int column)
    {
        // Exactly the five flag-dependent columns are flagged here, matching the gated columns in
        // isCellEditable.
        switch (column)
        {
        case IDX_MOBTIME:
        case IDX_COST_MOB:
        case IDX_NBFAILTOSTART:
        case IDX_START:
        case IDX_STOP:
        	return true;
		default: 
			return super.hideIfDisable(row, column);
        }
    }

    @Override
	public TableCellEditor getColumnCellEditor(int col)
    {
        switch (col)
        {
        case IDX_COUNT:
			// Builds the choices "1" up to the maximum team count: a maximum of 3 gives "1", "2"
			// and "3", and a maximum of 0 gives an empty combo.
			String[] teamCounts = new String[OLogBlocRessourceTeam.getMaxTeamCount()];
			for (int i=0; i<teamCounts.length; i++)
				teamCounts[i] = String.valueOf(i+1);
        	return new ComboBoxCellEditor(new JComboBox(teamCounts));
        case IDX_COST_HOUR:
        case IDX_MOBTIME:
        case IDX_COST_MOB:
        case IDX_START:
        case IDX_STOP:
        case IDX_NBFAILTOSTART:
        	// Numeric fields that accept expressions all get an expression editor over
        	// _dataManager; the two flag columns use the base editor.
        	return ModelTableLogUtils.createExprEditor(_dataManager, false);
        default:
        	return super.getColumnCellEditor(col);
        }
    }
    
    //-------------------------------------------------------------------------
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
    {
    	Document doc = getDoc();
        switch (columnIndex)
        {
           case IDX_COUNT : 
        	   // TeamCount is checked with MODE_CHECK_CST, while the other numeric fields below
        	   // use MODE_CHECK_VAR.
        	   return createCstModifier(doc, log, value, "TeamCount", CmdLogChgPropertyEX.MODE_CHECK_CST);
           case IDX_COST_HOUR : 
        	   return createExprModifier(doc, log, value, "CostHour", CmdLogChgPropertyEX.MODE_CHECK_VAR);
           case IDX_WITHMOB :
        	   // The new WithMob flag is always the first command. When the flag is cleared,
        	   // MobTime is reset to "48.0" and NbFailToStart to "1" in the same CmdModifierArray,
        	   // and CostMob is left unchanged. The value is unboxed, so it must be a non-null
        	   // Boolean.
        	   CmdModifierArray cmds = new CmdModifierArray(doc); 
               cmds.add(new CmdLogChgDataProperty(doc, log, "WithMob", new CvtBool(value)));
               if (((Boolean)value) == false){
            	   // Recursing through the MobTime case reuses its createExprModifier path, and
            	   // the result is cast to Command so it can go into the array.
            	   cmds.add((Command) getModificationCommand("48.0", log, OModelTableBlocTeam.IDX_MOBTIME));
            	   cmds.add((Command) getModificationCommand("1", log, OModelTableBlocTeam.IDX_NBFAILTOSTART));
               }
               return cmds;
           case IDX_MOBTIME :
               return createExprModifier(doc, log, value, "MobTime", CmdLogChgPropertyEX.MODE_CHECK_VAR);
           case IDX_COST_MOB :
        	   return createExprModifier(doc, log, value, "CostMob", CmdLogChgPropertyEX.MODE_CHECK_VAR);
           case IDX_WITHHOURS : 
        	   // WithHours follows the same pattern: clearing it also resets StartHour to "8.0"
        	   // and StopHour to "18.0".
        	   CmdModifierArray cmds2 = new CmdModifierArray(doc); 
               cmds2.add(new CmdLogChgDataProperty(getDoc(), log, "WithHours", new CvtBool(value)));
               if (((Boolean)value) == false){
            	   cmds2.add((Command) getModificationCommand("8.0", log, OModelTableBlocTeam.IDX_START));
            	   cmds2.add((Command) getModificationCommand("18.0", log, OModelTableBlocTeam.IDX_STOP));
               }
            return cmds2;
           case IDX_START : 
        	   return createExprModifier(doc, log, value, "StartHour", CmdLogChgPropertyEX.MODE_CHECK_VAR);
           case IDX_STOP : 
        	   return createExprModifier(doc, log, value, "StopHour", CmdLogChgPropertyEX.MODE_CHECK_VAR);
           case IDX_NBFAILTOSTART : 
        	   return createExprModifier(doc, log, value, "NbFailToStart", CmdLogChgPropertyEX.MODE_CHECK_VAR);
            default:
            	return super.getModificationCommand(value, log, columnIndex);            
        }     
    }

    @Override
	public boolean isVisible(int column)
    {
        switch (column)
        {
            case IDX_COST_HOUR:
            case IDX_COST_MOB:
                // Both cost columns stay hidden unless withCost holds for the current data
                // manager.
                return withCost(getDataManager());
            default:
                return super.isVisible(column);
        }
    }
    
}
