/*
 * Shows in a table, for each row's logical, a law stored in one of its properties: an optional
 * first column with the law type ID, then one column per given parameter type. Reads go through
 * getLaw to that property; setValueAt refuses edits, which instead go through
 * getModificationCommand, which builds a new law and passes it to the subclass's
 * getParamCmdLogModifier. Subclasses supply the law manager, the law IDs offered in the editor and
 * the rule for which logicals are editable. The law-type column gets a combo editor and a label
 * renderer, and parameter columns get a string editor with completion; each editor is built once
 * and reused.
 */
package Cvt.TableLog.Delegates;

import Bool.Law.ArlLawManager;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Document;
import Cvt.Law.JComboxLawEditor;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Law.ParameterMathType;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.util.Collection;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * Law type col (optional)<br>
 * params<br>
 * ...et une propriété contenant une loi 
 * 
 *
 */
public abstract class ModelTableLawParamDelegate extends ModelTableLogDelegate {
	
	/** table key */
	public final static String TABLE_KEY = "LawParamTableModel";
	/** the Law col index */
	protected static final int IDX_LAW_TYPE = 0;

	

	/** the logical property corresponding to the law */
    private String _lawPropertyName;
    /**
     * Resource key of the law-type column header; when null there is no such column and parameter
     * columns start at index 0.
     */
    private String _descKey;
	/** the params known */
	private ParameterMathType[] _lawParams;
	/**
	 * When false, getDefaultCols returns no columns instead of the inherited ones.
	 */
	private boolean _withDefaultCols=true;

	/**
	 * Constructor 
	 * @param baseTableModel 
	 * @param lawPropertyName  logical property corresponding to the law
	 * @param lawParams
	 */
	public ModelTableLawParamDelegate(ModelTableLogAbstract baseTableModel, String lawPropertyName,
			ParameterMathType... lawParams) {
		// Uses the "GLOBAL_LAW_TYPE" header key, so the law-type column is present.
		this(baseTableModel, lawPropertyName, "GLOBAL_LAW_TYPE", lawParams);
	}
	/**
	 * Constructor 
	 * @param baseTableModel
	 * @param lawPropertyName  logical property corresponding to the law
	 * @param descKey  if null -> no lawType col 
	 * @param lawParams
	 */
	public ModelTableLawParamDelegate(ModelTableLogAbstract baseTableModel, String lawPropertyName, String descKey,
			ParameterMathType...lawParams) {
		super(baseTableModel);
		this._lawPropertyName = lawPropertyName;
		this._descKey = descKey;
		this._lawParams = lawParams;
		// Checked only when assertions are enabled.
		assert this._lawParams != null;
	}


	@Override
	public int getColumnCount() {
		// E.g. three parameter types with a header key give four columns.
		return _lawParams.length + (_descKey==null ? 0 : 1 );
	}

	/**
	 * @return the param that corresponds to the entered col
	 */
	public ParameterMathType getParamType(int columnIndex) {
		// Column indices are shifted by the law-type column, e.g. column 2 with a header key maps
		// to _lawParams[1].
		return _lawParams[columnIndex - (_descKey==null ? 0 : 1 )];
	}

	/**
	 * @param paramType the param
	 * @return the col index for that param
	 */
	public int getParamIdx(ParameterMathType paramType) {
		// Parameter types are compared by identity, not with equals.
		for (int i = 0; i < _lawParams.length; i++) {
			if (_lawParams[i] == paramType)
				return i + (_descKey==null ? 0 : 1 );
		}
		// An unknown type returns -1, and fails here when assertions are enabled.
		assert false;
		return -1;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The law-type column holds the law's integer ID; the renderer turns it into a label.
		if (_descKey!=null && columnIndex == IDX_LAW_TYPE)
			return Integer.class; // id
		return String.class; // param
	}

	@Override
	public String getColumnName(int columnIndex) {
		assert (columnIndex < getColumnCount());
		if (_descKey!=null && columnIndex == IDX_LAW_TYPE)
			return ResCvt.getString(_descKey);
		return getParamType(columnIndex).getName();
	}
	

	/**
	 * @param rowIndex the row index
	 * @return the law for the entered row 
	 */
	protected Law getLaw(int rowIndex) {
		Logical log = getLogical(rowIndex);
		if (log == null)
			return null;
		// The property value is cast to Law; a row without a logical gives null.
		return (Law) log.getProperty(_lawPropertyName);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Law law = getLaw(rowIndex);
		if (law == null)
			return null;
		if (_descKey!=null && columnIndex == IDX_LAW_TYPE)
			return law.getID();

		// a Param
		Param param = law.getParamWithID(getParamType(columnIndex));
		// A parameter the current law does not have shows as an empty cell.
		return (param == null ? null : param.toString());
	}
	

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		// The subclass's editability rule is checked before anything about the law.
		if (!isLawEditable(log))
			return false;
		Law law = getLaw(rowIndex);
		if (law == null)
			return false;
		if (_descKey!=null && columnIndex == IDX_LAW_TYPE)
			return true; // a loi
		// a Param
		Param param = law.getParamWithID(getParamType(columnIndex));
		// A parameter cell is editable only when the row's current law has that parameter.
		return (param != null);
	}
	
	protected abstract boolean isLawEditable(Logical log);
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Edits are never written directly; they go through getModificationCommand.
		throw new UnsupportedOperationException();
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
		assert (log!=null);
		Document doc = log.getDoc();
		LawManager lawManager = getLawManager();
		Law oldLaw  = (Law) log.getProperty(_lawPropertyName);
		assert(oldLaw!=null);
		// Without assertions, a logical with no law yields no command.
		if(oldLaw==null) return null;
		Law newLaw = null;
		if (_descKey!=null && columnIndex == IDX_LAW_TYPE) {
			// The value is expected to be an Integer law ID, as the combo editor and
			// convertStringToModelObject provide.
			int lawID = (Integer) value;
			newLaw = lawManager.createLaw(lawID);
			// build Param
			for (int i = 0; i < oldLaw.getNbrParam(); i++) {
				Param oldParam = oldLaw.getParamAt(i);
				ParameterMathType paramType = lawManager.getParamMathType(oldParam.getID());
				Param lawParam = newLaw.getParamWithID(paramType);
				if (lawParam != null) {
					// The uncompiled clone takes the new law's parameter ID and the manager before
					// it replaces that parameter.
					Param newParam = oldParam.createUncompiledClone();
					newParam.setID(lawParam.getID());
					newParam.setManager(lawManager);
					newLaw.setParamWithID(paramType, newParam);
				}
			}
		} else {
			// Parameter column: the whole law is cloned and only the edited parameter is replaced.
			newLaw = oldLaw.createUncompiledClone();
			ParameterMathType paramType = getParamType(columnIndex);
			Param oldParam = oldLaw.getParamWithID(paramType);
			if (oldParam != null) {
				int oldParamId = oldParam.getID();
				Param newParam;
				try{
					// A number becomes a value parameter, e.g. "2.5" gives 2.5; text such as
					// "Speed" fails to parse and becomes a named parameter.
					double numValue=CvtNumber.parseDouble(String.valueOf(value));
					newParam = new ParamValue(oldParamId, lawManager, numValue);
				}catch(Exception e) {
					newParam = new ParamNamed(oldParamId, lawManager, (String) value);
				}
				// When the old law lacks this parameter, the unchanged clone is still returned as
				// the new law.
				newLaw.setParamWithID(oldParamId, newParam);
			}
		}
		return getParamCmdLogModifier(doc, log, _lawPropertyName , newLaw);
	}
	
	
	@Override
	public TableCellRenderer getColumnCellRenderer(int columnIndex) {
		if (_descKey!=null && columnIndex == IDX_LAW_TYPE) {
			// law type
	        return new CvtTableCellRendererDisableable() {
				@Override
				protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
						int column) {
					  if (value == null) {
	                        return ""; //$NON-NLS-1$
	                    }
					  int lawID = (Integer) value;
					  return ModelTableLawParamDelegate.this.getLawManager().getLawLabel(lawID);
				}
				@Override
				protected boolean hideValueIfDisable(JTable table, int row, int col) {
					return true;
				}
			};
		}

		// Parameter columns use a digits renderer that also hides values in disabled cells.
		return new CvtDigitsTableCellRenderer(this) {
			@Override
			protected boolean hideValueIfDisable(JTable table, int row, int col) {
				return true;
			}
		};
	}
	
	/* (non-Javadoc)
	 * @see Cvt.TableLog.Delegates.ModelTableLogDelegate#getColPreferedSize(int)
	 */
	@Override
	public int getColPreferedSize(int col) {
		// Every column gets the same preferred size of 40.
		return 40;
	}

	/**
	 * Built on first use and reused, so getAvailableLaws is read only when the combo editor is
	 * first created.
	 */
	private ComboBoxCellEditor _lawListEditor=null;
	private CvtStringCellEditorWithCompletion _paramEditor =null;
	@Override
	public TableCellEditor getColumnCellEditor(int columnIndex) {
		if (_descKey!=null && columnIndex == IDX_LAW_TYPE) {
			if(_lawListEditor == null) {
				_lawListEditor= new JComboxLawEditor(getLawManager(), getAvailableLaws());
			}
			return _lawListEditor;
		}
		if(_paramEditor==null) {
			// Completion entries come from the data manager; null is returned when there is none.
			_paramEditor=new CvtStringCellEditorWithCompletion() {
	            @Override
	            public Collection<Object> getCompletionList() {
	            	DataManager mng = getDataManager();
	            	if (mng == null) {
                        return null;
                    }
	            	return  mng.getCompletionList();
	            }

				@Override
				protected DataManager getDataManager() {
					return ModelTableLawParamDelegate.this.getDataManager();
				}
			};
		}
		
		return _paramEditor;
	}
	
	@Override
	public int[] getDefaultCols() {
		if (_withDefaultCols)
			return super.getDefaultCols();
		return new int[0];
	}

	public void setWithDefaultCols(boolean withDefaultCols) {
		this._withDefaultCols = withDefaultCols;
	}

	/**
	 * @return the law manager
	 */
	protected abstract LawManager getLawManager();

	/**
	 * @return the law ids proposed in the law type editor
	 */
	protected abstract int[] getAvailableLaws();

	/**
	 * @param doc
	 * @param log
	 * @param lawPropertyName
	 * @param newLaw
	 * @return the command setting the new law
	 */
	protected abstract CmdLogModifier getParamCmdLogModifier(Document doc, Logical log, String lawPropertyName,
			Law newLaw);


	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
		// check col
		if(_descKey!=null && modelColIdx==IDX_LAW_TYPE) {
			// look for a law code
			String lawCode=LawManager.getCodeFromLawDesc(value);
			// A pasted law description is matched by its code through the ArlLawManager singleton
			// rather than getLawManager.
			if(lawCode!=null) {
				int lawId = ArlLawManager.getInstance().findLawId(lawCode);
				// A negative ID means the code is unknown, so the row's current law ID is kept
				// below.
				if(lawId>=0) {
					return lawId;
				}
			}
			// keep the current law
			return getLaw(modelRowIdx).getID();
		}
		// Parameter columns use the inherited conversion.
		return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
	}


	
}
