/*
 * Defines the columns shared by every block table: ID, name, automatic naming, description,
 * location and mode. Subclasses append their own columns after IDX_LAST and call back here for
 * these six, while getProperty and getColumnIdxForProp map the same columns to and from property
 * names. Edits are turned into undoable commands by getModificationCommand; the static helpers
 * build commands for other property kinds (numbers, expressions, assignments, laws, conditions,
 * profiles, components, flows, profile tables), most of them wrapping the value in a
 * FormatLogicals compiled with a given parsing type.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithLogProp;

import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Cmd.CmdLogModifierFormatLogicalsExpression;
import Petro.Cmd.CmdLogModifierLawOParamCompiler;
import Petro.Cmd.CmdLogModifierProfile;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OLogBloc;
import Petro.Doc.PetroDoc;
import Petro.OAppl;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.OComponentMode;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class OModelTableBlocAbstract extends ModelTableLog implements TableModelWithLogProp {

    protected static final int IDX_ID = 0;
    protected static final int IDX_NAME = 1;
    protected static final int IDX_AUTONAME = 2;
    protected static final int IDX_DESC = 3;
    protected static final int IDX_LOCATION = 4;
    protected static final int IDX_MODE = 5;
    
     
	/**
	 * Last base index; subclasses number their columns from IDX_LAST + 1, e.g. the CCF table's
	 * lambda column is 6.
	 */
	protected static final int IDX_LAST = IDX_MODE;
	
	public OModelTableBlocAbstract(Appl appl) {
		super(appl, 20);
	}
	
	public OModelTableBlocAbstract(Appl appl, int type) {
		super(appl, type);
	}
	
	/**
	 * Default filter accepts any block; subclasses narrow it.
	 */
	protected boolean isDataForMe(Logical log) {
		return log instanceof OLogBloc;
	}
	
    public int getDefaultColSorted() {
       return IDX_NAME;
    }
	
	public int getColumnCount() {
        // Columns 0 to IDX_LAST, i.e. six.
        return IDX_LAST + 1;
    }
    
    public int[] getDefaultCols() {
		return new int[]{IDX_NAME, IDX_DESC, IDX_LOCATION};
	}
    
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_ID :
                return CvtLong.class;
            case IDX_NAME :
                return String.class;
            case IDX_AUTONAME :
                return Boolean.class;
            case IDX_LOCATION :
                return String.class;
            case IDX_DESC :
				return String.class;
			case IDX_MODE :
				return OComponentMode.class;
            default :
                return Object.class;
        }
    }

    public String getColumnName(int column) {
        switch (column) {
            case IDX_ID :
                return ResCvt.getString("GLOBAL_ID");
            case IDX_NAME :
                return ResCvt.getString("GLOBAL_NAME");
            case IDX_AUTONAME :
                return ResCvt.getString("GLOBAL_AUTOMATIC");
            case IDX_DESC :
                return ResCvt.getString("GLOBAL_DESCRIPTION");
            case IDX_LOCATION :
                return ResCvt.getString("GLOBAL_LOCALIZATION");
			case IDX_MODE :
				return ResPetro.getString("TABLEMODEL_BLOC_MODE");
            default :
                return "err";
        }
    }
    
     
	/**
	 * Location and mode are shown only; ID, name, automatic naming and description can be edited.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// On tente d'abord si le desc est editable
		if( columnIndex == IDX_DESC)
			return true;
		if( columnIndex == IDX_LOCATION)
			return false;
		if (columnIndex == IDX_MODE)
			return false;
		
		return true;
	}
	
	public boolean isMultipleEditAllowed( int col, List<Integer> selectedRows) {
		// ID and name can't be set on several rows at once; other columns use the base rule.
		switch( col) {
			case IDX_ID :
				return false;
			case IDX_NAME :
				return false;
			default :
				return super.isMultipleEditAllowed( col, selectedRows);
		}
		
	}
	
    public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_ID :
                return log.getProperty("ID");
            case IDX_NAME :
                return log.getExport();
            case IDX_AUTONAME :
                return log.getBoolProperty("AutoName");
            case IDX_LOCATION :
                // Location is read from the "@Localisation" property, which has no column mapping
                // in getProperty.
                return log.getProperty("@Localisation");
            case IDX_DESC :
                return log.getProperty("Desc");
			case IDX_MODE :
				// Assumes every row is an OComponent; the utility flag picks UTILITY, anything
				// else PROCESS.
				return ((OComponent)log).isUtility() ? OComponentMode.UTILITY : OComponentMode.PROCESS;
            default :
                // Unknown columns show the text "err" rather than failing.
                return "err";
        }
    }
    
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
        switch (columnIndex) {
            case IDX_ID :
                return ModelTableLogUtils.getNodeIDModificationCommand(value, log);
            case IDX_NAME :
                return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
            case IDX_AUTONAME :
                return ModelTableLogUtils.getNodeAutoNameModificationCommand(value, log);
            case IDX_DESC :
               // The value is stored as its text, so a null value becomes the string "null".
               return new CmdLogChgDataProperty(getDoc(), log, "Desc", String.valueOf(value));
            default :
                // Location and mode give no command since they are not editable here.
                return null;
        }
    }

	public TableCellEditor getColumnCellEditor(int i) {
		// Only the description has a dedicated editor; null leaves other columns to the table's
		// default editor.
		if( i == IDX_DESC)
			return ModelTableLogUtils.getDescCellEditor(this, i);
		else
			return null;
	}

    public TableCellRenderer getColumnCellRenderer(int column) {
    	if( column == IDX_DESC)
    		return new CvtTableCellRenderer();
    	
    	return super.getColumnCellRenderer(column);
    }

	public int getColPreferedSize(int col) {
		if( col == IDX_DESC)
			return 120;
		else
			return super.getColPreferedSize(col);		
	}

	public boolean isSortable(int col) {
		// Location is the only base column that can't be sorted.
		return col != IDX_LOCATION;
	}

	//
	// STATIC UTILS;
	//
	public static CmdLogModifier createCvtNumberModifier(Document doc, Logical log, CvtNumber value, String prop, int modeCheck) {
		// Stores the number directly under prop, with the extra flag set to true, and applies the
		// caller's mode check.
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, prop, value, true);
		cmd.setModeCheck(modeCheck);
		return cmd;
	}
	
	public static CmdLogModifier createExprModifier(Document doc, Logical log, Object value, String prop, int modeCheck) {
		// The value's text is compiled as an expression aimed at target type 1.
		FormatLogicals nFL = new FormatLogicals(String.valueOf(value));
		CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(doc, log, prop, nFL);
		cmd.setParsingType( OCompilHelper.EXPRPARSING);
		cmd.setTargetType( 1);
		cmd.setModeCheck( modeCheck);
		return cmd;	
	}
	
	
		
	public static CmdLogModifier createAffectModifier(Document doc, Logical log, Object value, String prop, int modeCheck) {
		// Same as createExprModifier but parsed as an assignment with target type 7.
		FormatLogicals nFL = new FormatLogicals(String.valueOf(value));
		CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(doc, log, prop, nFL);
		cmd.setParsingType( OCompilHelper.AFFECTATION_TR_PARSING);
		cmd.setTargetType( 7);
		cmd.setModeCheck( modeCheck);
		return cmd;	
	}
	
	@Deprecated
	public static CmdLogModifier createCstModifier(Document doc, Logical log, Object value, String prop, int modeCheck) {
		FormatLogicals nFL = new FormatLogicals(String.valueOf(value));
		CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(doc, log, prop, nFL);
		cmd.setParsingType( OCompilHelper.CSTPARSING);
		cmd.setTargetType( 1);
		cmd.setModeCheck( modeCheck);
		return cmd;			
	}
	
	
	public static CmdLogModifier createLawModifier(Document doc, Logical log, Law law, String prop) {
		// Laws need no conversion; the command compiles the given law into prop.
		return new CmdLogModifierLawOParamCompiler( doc, log, prop, law);		
	}
	 
	public static CmdLogModifier createConditionModifier(Document doc, Logical log, Object val, String prop) {
		// Any commands the cell editor recorded for this value are fetched first and attached, so
		// they run with the condition change; val must be an OConditionSet.
		CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(val);
		CmdLogModifierFormatLogicalsExpression cmd = new CmdLogModifierFormatLogicalsExpression(doc, log, prop, (OConditionSet) val);
		cmd.setExternalCommands( cmds);
		return cmd;
	}
	
    public static CmdLogModifier createProfileModifier(Document doc, Logical log, Object val, String prop) {
    	// Same pattern as createConditionModifier, with val required to be an OTabProfile.
    	CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(val);
        CmdLogModifierProfile cmd = new CmdLogModifierProfile(doc, log, prop, (OTabProfile)val);
        cmd.setExternalCommands( cmds);
        return cmd;
    }
    
	public static CmdLogModifier createComponentModifier( Document doc, Logical log, Object value, String prop) {
		FormatLogicals nFL = null;
		// An existing FormatLogicals is reused as is; anything else is wrapped from its text, null
		// giving an empty expression. No mode check is set here, unlike the expression helpers.
		if( value != null && value instanceof FormatLogicals)
			nFL = (FormatLogicals)value;
		else
			nFL = new FormatLogicals( value == null ? "" : value.toString());
		CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(doc, log, prop, nFL);
		cmd.setParsingType( OCompilHelper.COMPONENTPARSING);
		cmd.setTargetType( 1);
		return cmd;	
	}
	
	public static CmdLogModifier createFlowModifier( Document doc, Logical log, Object value, String prop) {
		// Same conversion as createComponentModifier, compiled as a flow.
		FormatLogicals nFL = null;
		if( value != null && value instanceof FormatLogicals)
			nFL = (FormatLogicals)value;
		else
			nFL = new FormatLogicals( value == null ? "" : value.toString());
		CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(doc, log, prop, nFL);
		cmd.setParsingType( OCompilHelper.FLOWPARSING);
		cmd.setTargetType( 1);
		return cmd;	
	}
	
	
	public static CmdLogModifier createTabsProfilsModifier( Document doc, Logical log, Object value, String prop) {
		// Null becomes an empty text; the command always skips the mode check.
		String val = value == null ? "" : String.valueOf(value);
		FormatLogicals nFL = new FormatLogicals(val); 
		CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(doc, log, prop, nFL);
		cmd.setParsingType( OCompilHelper.TABPROFILPARSING);
		cmd.setTargetType( 1);
		cmd.setModeCheck( CmdLogChgPropertyEX.MODE_NO_CHECK );
		return cmd;	
	}
    
    

	@Override
	public String getProperty(int columnIndex) {
		// Maps a column to the property it edits; location has none, and any other index,
		// including subclass columns, returns null.
		switch (columnIndex) {
			case IDX_ID:
				return "ID";
			case IDX_NAME:
				return "Name";
			case IDX_AUTONAME:
				return "AutoName";
			case IDX_DESC:
				return "Desc";
			case IDX_LOCATION:
				return null;
			case IDX_MODE:
				return "Utility";
		}
		return null;
	}

	@Override
	public int getColumnIdxForProp(String prop) {
		// Reverse of getProperty; unknown names, including location's, return -1.
		switch (prop) {
			case "ID":
				return IDX_ID;
			case "Name":
				return IDX_NAME;
			case "AutoName":
				return IDX_AUTONAME;
			case "Utility":
				return IDX_MODE;
			case "Desc":
				return IDX_DESC;
		}
		return -1;
	}

	protected String getCurrency() {
		// Assumes the application is an OAppl.
		return ((OAppl)_appl).getCurrency();
	}
	
	protected boolean withCost(DataManager mng) {
		// With no manager, costs count as enabled; otherwise the document, cast to PetroDoc,
		// decides.
		if( mng == null)
			return true;
		PetroDoc doc = (PetroDoc)mng.getDoc(); 
		return doc.withCosts();
	}
	
 
	
}
