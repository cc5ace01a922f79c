package Bool.Computation.Ihm;

import Bool.Computation.Cuts.CutsBytesHelper;
import Bool.Doc.BoolLogSysComponent;
import Bool.Law.ParameterMathTypeArl;
import Bool.Res.ResAralia;
import Bool.Tables.Delegates.ModelTableBoolLawParamDelegate;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.ParameterMathType;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLawParamDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/*
 * Model for the following colums:
 * Index of cut/prod, name, proba, freq, evt ...
 */
public abstract class
BDDCAResultCutsTableModel 
    extends ModelTableLogAbstract
{

    //
    // cut columns
    //

    // Columns for cuts/products

    /** Index of the column defining the order (index) of the cut/prod */
    public final static int IDX_CUT_ORDER        = 0;
    /** The column with the name of the cut/product */
    public final static int IDX_CUT_NAME         = 1;
    /** The column with the probability of the cut/product */
    public final static int IDX_CUT_PROBA        = 2;
    /** The column with the freq of the cut/product */
    public final static int IDX_CUT_FREQ         = 3;

    // Columns for evts (details view)

    /** The column with content of an AT of a product */
    public final static int IDX_EVT              = 4;
    /** The column for the attribute AT comment */
    public final static int IDX_EVT_COMMENT      = 5;
    /** The linked data */
    public final static int IDX_COMP_LINKEDDATA  = 6;
    /** The column for the attribute AT law */
    public final static int IDX_EVT_LAW          = 7;
    /** The column for the proba of the event */
    public final static int IDX_EVT_PROBA        = 8;
    /** first 0based index of the law details */
    public final static int LAW_DETAILS_FIRST_IDX= IDX_EVT_PROBA+1;
    /**
     * Parameters shown in the law detail columns; their count sets where the attribute value
     * columns begin.
     */
    static final private ParameterMathType[] LAW_DETAILS_PARAMS = {
	ParameterMathTypeArl.LAMBDA,
	ParameterMathTypeArl.PERIOD
    };
    /** last 0based index of the law details */
    private final static int LAW_DETAILS_LAST_IDX =
	LAW_DETAILS_FIRST_IDX+LAW_DETAILS_PARAMS.length-1;

    //
    // Model
    //

    /**
     *  Delegate sub model for law parameters
     */
    private ModelTableLawParamDelegate _lawModel;
    /** DO NOT MODIFY THE INDEX ORDER !!! */
    public final static int IDX_ATT_VALUES_FIRST_IDX = LAW_DETAILS_LAST_IDX+1;

    /**
     *  Delegate sub model for Att values
     */
    private ModelTableAttValuesDelegate _attValuesModel;

    /**
     * The helper the used for getting targetted info
     */
    private CutsBytesHelper _helper;

    /**
     * Constructor
     * @param helper the helper for the cuts
     * @param doc The cvt document (for some variant accesses)
     */
    public
    BDDCAResultCutsTableModel(
	CutsBytesHelper helper,
	Document doc
    )
    {
	super(doc.getAppl());
	init(helper, doc);
    }// end-constructor

    /**
     * Constructor
     * This constructor supposes that init will be called later
     */
    protected
    BDDCAResultCutsTableModel()
    {
	// Leaves the helper and the delegates null; every column method throws NullPointerException
	// until init has run.
	super(Appl.getAppl());
    }// end-constructor

    /**
     * The AT model : creates the model for the AT values
     */
    private final ModelTableAttValuesDelegate
    createAttModel()
    {
	return new ModelTableAttValuesDelegate(this, IDX_ATT_VALUES_FIRST_IDX, 0);
    }// end-createAttModel

    public ModelTableAttValuesDelegate
    getDelegateAttValuesModel()
    {
	return _attValuesModel;
    }// end-getDelegateAtModel

    public ModelTableLawParamDelegate
    getDelegateLawModel()
    {
	return _lawModel;
    }// end-getDelegateLawModel

    /**
     * Creates the law model with the delegate Model
     * @return The Law model
     */
    private final ModelTableLawParamDelegate
    createLawModel(
    )
    {
	return new ModelTableBoolLawParamDelegate(this, "Law", null, LAW_DETAILS_PARAMS);
    }// end-createLawModel

    /**
     * Init the model
     * @param helper the helper for the cuts
     * @param doc The cvt document (for some variant accesses)
     */
    protected void 
    init(
       CutsBytesHelper helper,
       Document doc
    )
    {
	_helper = helper;
	_attValuesModel  = createAttModel();
	_lawModel	    = createLawModel();

	// The data manager has to be set before init on the attribute delegate.
	_attValuesModel.setDataManager(doc.getLogicalManager());
	_attValuesModel.init();
    }// end-init

    /*
     * The methods is modified because the table model can contains a Data Model    
     */
    @Override
    public int 
    getColumnCount()    
    {
	// For example 9 fixed and law-start columns, plus 2 law columns and 3 attribute columns, gives
	// 14.
	return LAW_DETAILS_FIRST_IDX+_attValuesModel.getColumnCount()+
	    _lawModel.getColumnCount();
    }

    /**
     * Return the column perfered width
     * @param column index of the column taking into account the IDX_****
     * @return the prefered width, -1 for default 
     */
    public int 
    getColumnPreferredWidth(int column) 
    { 
	switch(column) {
	case IDX_CUT_ORDER : return 20;
	case IDX_CUT_PROBA : return 60;
	case IDX_CUT_FREQ  : return 60;
	case IDX_EVT_LAW : return 120;
	case IDX_EVT_PROBA : return 60;
	}
	return -1;
    }// end-getColumnPreferredWidth

    /*
     * Return the column header name of the <tt>column</column> parameter
     */
    @Override
    public String 
    getColumnName(
       int column
    ) 
    {
        switch (column) {
        case IDX_CUT_ORDER  : return ResAralia.getString("DLG_RESULT_CUTS_ORDER_TITLE");
        case IDX_CUT_NAME   : return ResAralia.getString("DLG_RESULT_CUTS_CONTENT_TITLE");
        case IDX_CUT_PROBA  : return ResAralia.getString("DLG_RESULT_CUTS_PROBA");
        case IDX_CUT_FREQ   : return ResAralia.getString("DLG_RESULT_CUTS_FREQ");
        case IDX_EVT        : return ResAralia.getString("DLG_RESULT_CUTS_EVT");
        case IDX_EVT_COMMENT: return ResAralia.getString("DLG_RESULT_CUTS_EVT_COMMENT");
	case IDX_COMP_LINKEDDATA: return ResCvt.getString("DLG_LOGSET_LOGICALS");
        case IDX_EVT_LAW    : return ResAralia.getString("DLG_RESULT_CUTS_EVT_LAW");
        case IDX_EVT_PROBA  : return ResAralia.getString("DLG_RESULT_CUTS_EVT_PROBA");
        default :
	    // The attribute range is tested first because it lies after the law range; reversing the
	    // tests would send attribute columns to the law delegate.
	    if (column>=IDX_ATT_VALUES_FIRST_IDX) {
		// att values
		return _attValuesModel.getColumnName(column-IDX_ATT_VALUES_FIRST_IDX);
	    }
	    else if (column>=LAW_DETAILS_FIRST_IDX) {
		// law values
		return _lawModel.getColumnName(column-LAW_DETAILS_FIRST_IDX);
	    }
	    return super.getColumnName(column);

        }
    }
    /**
     * Returns the class that will be used to describe values in this column.
     */
    @Override
    public Class<?>
    getColumnClass(
      int columnIndex
    )
    {
        switch (columnIndex) {
        case IDX_CUT_ORDER  : return Integer.class;
        case IDX_CUT_NAME   : return String.class;
        case IDX_CUT_PROBA  : return Double.class;
        case IDX_CUT_FREQ   : return Double.class;
        case IDX_EVT        : return String.class;
        case IDX_EVT_COMMENT: return String.class;
	case IDX_COMP_LINKEDDATA: return String.class;
        case IDX_EVT_LAW    : return String.class;
        case IDX_EVT_PROBA  : return Double.class;
	default :
	    if (columnIndex>=IDX_ATT_VALUES_FIRST_IDX) {
		// att values
		return _attValuesModel.getColumnClass(columnIndex-IDX_ATT_VALUES_FIRST_IDX);
	    }
	    else if (columnIndex>=LAW_DETAILS_FIRST_IDX) {
		return _lawModel.getColumnClass(columnIndex-LAW_DETAILS_FIRST_IDX);
	    }
	    return super.getColumnClass(columnIndex);
        }
    }
    /**
     * The same tests are applied before returning the value at <tt>rowIndex</tt> and 
     * <tt>columnIndex</tt>
     */
    @Override
    public Object 
    getValueAt(
      int rowIndex, 
      int columnIndex
    ) 
    {
	if (columnIndex>=IDX_ATT_VALUES_FIRST_IDX) {
	    return _attValuesModel.getValueAt(rowIndex, columnIndex-IDX_ATT_VALUES_FIRST_IDX);
	}
	else if (columnIndex>=LAW_DETAILS_FIRST_IDX) {
	    // law values
	    return _lawModel.getValueAt(rowIndex, columnIndex-LAW_DETAILS_FIRST_IDX);
	}
	// The fixed columns 0-8 return null here; subclasses are expected to supply them.
	return null;
    }

    /**************************************/
    /***               RENDER          ***/
    /**************************************/

    /**
     * Returns dedicated cell renderers for some columns
     */
    @Override
    public final TableCellRenderer 
    getColumnCellRenderer(
       int columnIndex
    ) 
    { 
       // Per-column renderers are not used; the table uses CutsTableCellRenderer for every cell.
       assert false;
       return null;
    }

    public CutsTableCellRenderer
    getDefaultTableCellRenderer()
    {
	return new CutsTableCellRenderer();
    }

    /**
     * Cell renderer for table
     */
    public class 
    CutsTableCellRenderer
        extends CvtTableCellRenderer
    {
	private DigitsFormater _dfFormat;
	public void setDigitsFormater(DigitsFormater dfFormat) {
	    _dfFormat = dfFormat;
	}

	/** Wraps formater*/
	private String formatValue(double val) {
	    return _dfFormat!=null?_dfFormat.format(val):String.valueOf(val);
	}

	@Override
	protected String
	getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) 
	{
	    int modelCol = table.convertColumnIndexToModel(column);
	    TableCellRenderer delegateRenderer = null;
	    // The column is converted to the model index because the view order differs after column
	    // filtering.
	    if (modelCol >= BDDCAResultCutsTableModel.IDX_ATT_VALUES_FIRST_IDX) {
		// att values
		delegateRenderer = _attValuesModel.getColumnCellRenderer(modelCol- BDDCAResultCutsTableModel.IDX_ATT_VALUES_FIRST_IDX);
	    }
	    else if (modelCol>= BDDCAResultCutsTableModel.LAW_DETAILS_FIRST_IDX) {
		// law values
		delegateRenderer = _lawModel.getColumnCellRenderer(modelCol- BDDCAResultCutsTableModel.LAW_DETAILS_FIRST_IDX);
	    }
	    if (delegateRenderer != null) {
		Component component = delegateRenderer.getTableCellRendererComponent(
			table,
			value,
			isSelected,
			hasFocus,
			row,
			column);
		String text;
		if (component instanceof JLabel) {
		    JLabel label = (JLabel) component;
		    text = label.getText();
		}
		else if (component instanceof JCheckBox) {
		    JCheckBox checkBox = (JCheckBox) component;
		    text = String.valueOf(checkBox.isSelected());
		}
		else {
		    // A delegate component that is neither a label nor a checkbox is shown as "?".
		    text = "?";
		}
		return text;
	    }
	    else if (value instanceof Double) {
		return formatValue(((Double) value).doubleValue());
	    }
	    else {
		return super.getText(table, value, isSelected, hasFocus, row, column );
	    }
	}// end-getText

        /**
            Returns the tooltip for the passed in <i>value</i>. A return value of
            <code>null</code> will result in no tooltip.
        */
	@Override
	protected String
	getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) 
	{
	    int modelCol = table.convertColumnIndexToModel(column);
	    int modelRow = table.convertRowIndexToModel(row);
	    if (modelCol==IDX_EVT) {
		CATarget tgt = getEvtTarget(modelRow);
		// Row index is converted to the model index because the rows may be sorted or filtered.
		return tgt.getTargetName();
	    }
	    else if (modelCol == IDX_CUT_NAME) {
		// get the evt of the cut
		int[] evts = getCutEvts(modelRow);
		// Just renders the name of the cut now
		return getCutName(_helper, evts, true);
	    }
	    else if (value instanceof Double) {
		// Tooltip shows the raw, unformatted double, while the cell text uses the formatter.
		return String.valueOf(value);
	    }
	    else {
		return super.getToolTipText(table, value, isSelected, hasFocus, row, column );
	    }
	}// end-getToolTipText
    }// end-class

    /**
     * Return true if the <tt>rowIndex<tt>- <tt>columnIndex</tt> cell is editable.
     */
    @Override
    public boolean
    isCellEditable(
      int rowIndex, 
      int columnIndex
    )
    {
	if (columnIndex>=IDX_ATT_VALUES_FIRST_IDX) {
	    // att values
	    return _attValuesModel.isCellEditable(rowIndex, columnIndex-IDX_ATT_VALUES_FIRST_IDX);
	}
	else if (columnIndex>=LAW_DETAILS_FIRST_IDX) {
	    // law values
	    return _lawModel.isCellEditable(rowIndex, columnIndex-LAW_DETAILS_FIRST_IDX);
	}
	else {
	    return super.isCellEditable(rowIndex, columnIndex);
	}
    } // end-isCellEditable

    public CutsBytesHelper
    getHelper()
    {
	return _helper;
    }

    //
    // Specialisations
    ///

    protected abstract CATarget
    getEvtTarget(
	int row
    );

    protected abstract int[]
    getCutEvts(
	int row
    );

    //
    // Helpers common to boolean
    ///

    protected String
    getEvtName(int evt)
    {
	boolean neg = _helper.negative(evt);
	CATarget tgt = _helper.getTarget(evt);
	String tgtName = tgt.getUserFriendlyExport();
	StringBuffer sb = new StringBuffer();
	boolean html = false;
	// An HTML name has its wrapper removed so the "-" sign can be put inside a single html
	// wrapper.
	if (tgtName.startsWith("<html>")) {
	    tgtName = TextWrapper.removeHtmlHeaderFooter(tgtName);
	    html = true;	    
	}
	sb.append(neg?"-":"");
	sb.append(tgtName);
	if (html) {
	    sb.replace(0, 0,"<html>");
	    sb.append("</html>");
	}
	return sb.toString();
    }

    protected double
    getEvtProba(int evt)
    {
	return _helper.getEvtProba(evt);
    }

    protected double
    getEvtFreq(int evt)
    {
	return _helper.getEvtFreq(evt);
    }

    protected String
    getCutName(
	int evts[]
    )
    {
	return getCutName(_helper, evts, false);
    }


    static public String
    getCutName(
	CutsBytesHelper helper,
	int evts[],
	boolean useTargetName
    )
    {
	StringBuffer sb = new StringBuffer();
	boolean html = false;
	for (int i=0;i<evts.length;i++) {
	    if (i>0) {
		sb.append(",");
	    }
	    sb.append(helper.negative(evts[i])?"-":"");
	    CATarget tgt = helper.getTarget(evts[i]);
	    String tgtName;
	    if (useTargetName) {
		tgtName = tgt.getTargetName();
	    }
	    else {
		tgtName = tgt.getUserFriendlyExport();
	    }
	    // All names are unwrapped and one outer html wrapper is added if any name is HTML, so
	    // mixed HTML and plain names join into a single HTML string. Empty evts gives "".
	    if (tgtName.startsWith("<html>")) {
		tgtName = TextWrapper.removeHtmlHeaderFooter(tgtName);
		if (!html) html=true;
	    }
	    sb.append(tgtName);
	}
	if (html) {
	    sb.replace(0, 0,"<html>");	    
	    sb.append("</html>");
	}
	return sb.toString();
    }// end-getCutName

    protected String
    getEvtComment(
	int evt
    )
    {
	CATarget tgt = _helper.getTarget(evt);
	if (tgt.isConnected()) {
	    Logical log = ((CATargetLogical)tgt).getLogical();
	    // Throws NullPointerException if the "Desc" property is missing.
	    return log.getProperty("Desc").toString();
	}
	else {
	    return "";
	}
    }

    protected String
    getEvtLaw(
	int evt
    )
    {
	CATarget tgt = _helper.getTarget(evt);
	if (tgt.isConnected()) {
	    Logical log = ((CATargetLogical)tgt).getLogical();
	    // The "Law" property must be a Law or null; a null law gives an empty string.
	    Law law = (Law)log.getProperty("Law");
	    return law==null?"":law.toString();
	}
	else {
	    return "";
	}
    }

    protected String
    getCompLinkedData(
	int evt
    )
    {
	CATarget tgt = _helper.getTarget(evt);
	if (tgt.isConnected()) {
	    Logical log = ((CATargetLogical)tgt).getLogical();
	    if (log instanceof BoolLogSysComponent) {
		StringBuffer sb = new StringBuffer();
		List<Logical> linkedDatas
		    = log.getFLProperty("Logicals").getLogicals();
		for (Logical l : linkedDatas) {
		    sb.append(l.getUserUnderstandableName());
		    sb.append(" ");
		}
		return sb.toString();
	    }
	    else {
		return "";
	    }
	}
	else {
	    return "";
	}
    }

	/*
	 * Results are not modifiable: no modification command.
	 */
	@Override
	public CmdLogModifier
	getModificationCommand(
		Object item,
		Logical log,
		int columnIndex
	) throws GrifException
	{
		return null;
	}// end-getModificationCommand
	
	/*
	 * Returns the logical targeted by the row, if any.
	 */
	@Override
	public Logical
	getLogical( int modelRowIdx )
	{
		CATarget tgt = getEvtTarget(modelRowIdx);
		if (tgt instanceof CATargetLogical) {
			Logical log = ((CATargetLogical)tgt).getLogical();
			return log;
		} else {
			return null;
		}
	}// end-getLogical
	
	@Override
	public int
	indexOf( Logical log )
	{
		// Always -1: a logical is never mapped back to a row.
		return -1;
	}// end-indexOf
	
}// end-class
