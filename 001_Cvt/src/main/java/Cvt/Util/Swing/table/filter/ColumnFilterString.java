/*
 * Filters the rows of a table model on one column by comparing each cell's text with a typed
 * string, under one of eight actions. init builds the text field and an action combo, adding items
 * in constant order 0 to 7, so position i holds the name of action i. verifyAndValidate copies the
 * field text into _txtToMatch and builds the Swing RowFilter once, so a bad pattern is caught
 * there. test applies the same actions directly to a model row index, lowercasing both sides. The
 * match text is saved to and read from XML under "matching", and copyToCtrl pushes it back into
 * the field.
 */
package Cvt.Util.Swing.table.filter;

import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.GrifRuntimeException;
import Util.IO.IndentWriter;
import Util.Swing.CvtJTextField;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.xml.sax.SAXParseException;

public class ColumnFilterString extends AbstractColumnFilter{

	/**
	 * Action codes 0 to 7; getActionName, test and createRowFilter all switch on these values.
	 */
	final static public int CONTAINS=0;
	final static public int CONTAINS_CASE_SENSITIVE=1;
	final static public int NOTCONTAINS=2;
	final static public int BEGINWITH=3;
	final static public int NOTBEGINWITH=4;
	final static public int EQUALS=5;
	final static public int NOTEQUALS=6;
	final static public int REGEXP=7;

	protected JTextField   _matchingField;
	protected String	   _txtToMatch      = "";

	public ColumnFilterString( TableModel realModel) {
		// Column 0, CONTAINS and empty text: an empty text keeps every row in both test and
		// createRowFilter.
		this(realModel,0,0,"");
	}
	public ColumnFilterString( TableModel realModel, int colIdx, int action, String toMatch) {
		super(realModel);
		_colIdx      = colIdx;
		_actionIdx   = action;
		_txtToMatch  = toMatch;
		init();
	}

	protected ColumnFilterString() {
		init();
	}

	/**
	 * init runs again so the copy gets its own new text field and combo rather than sharing the
	 * source's Swing components.
	 */
	protected ColumnFilterString(ColumnFilterString c) {
		super(c);
		_txtToMatch = c._txtToMatch;
		init();
	}

	@Override
	public ColumnFilterString clone(){
		return new ColumnFilterString(this);
	}

	@Override
	protected void init() {
		_matchingField = new CvtJTextField(10);
		_actionCombo = new JComboBox<>();
		_actionCombo.addItem(getActionName(CONTAINS));
		_actionCombo.addItem(getActionName(CONTAINS_CASE_SENSITIVE));
		_actionCombo.addItem(getActionName(NOTCONTAINS));
		_actionCombo.addItem(getActionName(BEGINWITH));
		_actionCombo.addItem(getActionName(NOTBEGINWITH));
		_actionCombo.addItem(getActionName(EQUALS));
		_actionCombo.addItem(getActionName(NOTEQUALS));
		_actionCombo.addItem(getActionName(REGEXP));

		_actionCombo.setEditable(false);
	}

	@Override
	public JComponent getTypingField() {
		return _matchingField;
	}

	/**
	 * Reads the typed text and builds the filter once, so a bad pattern is reported against the
	 * text field instead of failing later. Only REGEXP reads the text as a pattern; the other
	 * actions quote it, so characters such as "(" or "." match themselves.
	 */
	@Override
	public void verifyAndValidate() throws DialogException {
		super.verifyAndValidate();
		_txtToMatch = _matchingField.getText();
		try{
			createRowFilter();
		}catch (PatternSyntaxException e){
			throw new DialogException(ResCvt.msgFormat("DLG_INVALID_REGEXP", _txtToMatch),_matchingField);
		}
	}

	@Override
	public Object getMatchingValue() {
		return _txtToMatch;
	}

	@Override
	public String getActionName(int i_action){
		switch(i_action){
			case CONTAINS:
				return ResCvt.getString("DLG_FILTER_COMPARE_CONTAINS");
			case BEGINWITH:
				return ResCvt.getString("DLG_FILTER_COMPARE_BEGINWITH");
			case NOTBEGINWITH:
				return ResCvt.getString("DLG_FILTER_COMPARE_NOTBEGINWITH");
			case NOTCONTAINS:
				return ResCvt.getString("DLG_FILTER_COMPARE_NOTCONTAINS");
			case EQUALS:
				return ResCvt.getString("DLG_FILTER_COMPARE_EQUALS");
			case NOTEQUALS:
				return ResCvt.getString("DLG_FILTER_COMPARE_NOTEQUALS");
			case REGEXP:
				return ResCvt.getString("DLG_FILTER_COMPARE_REGEXP");
			case CONTAINS_CASE_SENSITIVE:
				return ResCvt.getString("DLG_FILTER_COMPARE_CONTAINS_CASE_SENSITIVE");
		}
		return "<err>";
	}

	@Override
	public boolean test(Object l_value){
		if(_txtToMatch == null || _txtToMatch.equals(""))
			return true;
		// Both sides are lowercased, and a null cell becomes "", so a missing value is compared as
		// an empty string.
		String	str_value     = _txtToMatch.toLowerCase();
		Object  line_value     = getValueAtFromModel(l_value);
		String  str_line_value = line_value == null ? "" : line_value.toString().toLowerCase();
		switch (_actionIdx){
			case CONTAINS:
				return str_line_value.contains( str_value );
			case NOTCONTAINS:
				return !str_line_value.contains( str_value );
			case BEGINWITH:
				// Guards the substring call, which would throw if the typed text were longer than
				// the cell; e.g. text "abc" against cell "ab" gives false.
				if ( str_value.length() > str_line_value.length() )
					return false;
				return str_line_value.substring( 0, str_value.length() ).equals( str_value );
			case NOTBEGINWITH:
				if ( str_value.length() > str_line_value.length() )
					return true;
				return !str_line_value.substring( 0, str_value.length() ).equals( str_value );
			case EQUALS:
				return str_line_value.equals( str_value );
			case NOTEQUALS:
				return !str_line_value.equals( str_value );
			case REGEXP:
				// Pattern.matches needs the whole cell to match: pattern "a" against cell "ab"
				// gives false.
				return Pattern.matches(str_value , str_line_value);
		}
		return true;
	}

	/**
	 * Returns null when the identifier is not an Integer, or when the row or _colIdx is beyond the
	 * model's bounds, instead of letting getValueAt fail.
	 */
	protected Object getValueAtFromModel( Object realIndex ) {
		if(!(realIndex instanceof Integer))
			return null;
		int modeRowIdx = ((Integer)realIndex).intValue();
		if ( modeRowIdx >= getModel().getRowCount() || _colIdx >= getModel().getColumnCount() ){
			return null;
		}
		return getModel().getValueAt(modeRowIdx, _colIdx);
	}

	@Override
	public RowFilter createRowFilter() {
		// regexFilter tests with find, and "^" is found in any string, including an empty one, so
		// every row passes.
		if (_txtToMatch == null || _txtToMatch.equals(""))
			return RowFilter.regexFilter("^",_colIdx);
		switch(_actionIdx){
			case CONTAINS:
			case NOTCONTAINS:
				// Only CONTAINS and NOTCONTAINS lowercase both sides here; the regexFilter
				// branches below compare case-sensitively.
				return new RowFilter<Object, Integer>(){
					@Override
					public boolean include(javax.swing.RowFilter.Entry<? extends Object, ? extends Integer> entry) {
						Object value = getValueAtFromModel( entry.getIdentifier() );
						// A row with no value is dropped for CONTAINS and kept for NOTCONTAINS.
						if(value==null)
							return _actionIdx == NOTCONTAINS;
						if(value.toString()==null)
							throw new GrifRuntimeException(value.getClass().getName()+" has toString() that return null !");
						String logValue = value.toString().toLowerCase();
						String toMatch = _txtToMatch.toLowerCase();
						// The != flips the result for NOTCONTAINS: cell "Abc" with text "b"
						// contains it (true), and true != true gives false, so the row is dropped.
						return logValue.contains(toMatch) != (_actionIdx == NOTCONTAINS);
					}};
			case CONTAINS_CASE_SENSITIVE:
				// Quoting makes the text literal, and find locates it anywhere in the cell,
				// respecting case.
				return RowFilter.regexFilter(Pattern.quote(_txtToMatch), _colIdx);
			case BEGINWITH:
				return RowFilter.regexFilter("^"+Pattern.quote(_txtToMatch), _colIdx);
			case NOTBEGINWITH:
				// The same anchored pattern as BEGINWITH, wrapped in notFilter to keep the rows it
				// rejects.
				return RowFilter.notFilter(RowFilter.regexFilter("^"+Pattern.quote(_txtToMatch), _colIdx));
			case EQUALS:
				// Anchoring both ends turns the find into a whole-value equality test on the
				// literal text.
				return RowFilter.regexFilter("^"+Pattern.quote(_txtToMatch)+"$", _colIdx);
			case NOTEQUALS:
				return RowFilter.notFilter(RowFilter.regexFilter("^"+Pattern.quote(_txtToMatch)+"$", _colIdx));
			case REGEXP:
				// The raw text is compiled as a pattern, which can throw PatternSyntaxException;
				// verifyAndValidate turns that into a DialogException. Without anchors, a match
				// anywhere in the cell is enough.
				return RowFilter.regexFilter(_txtToMatch, _colIdx);
		}
		// Any action code outside 0 to 7 falls back to the superclass filter.
		return super.createRowFilter();
	}

	//===========================================================================
	//	 External functions
	//===========================================================================
	static final public String TYPE_XML = "string";

	@Override
	protected String getColumnFilterType() {
		return TYPE_XML;
	}

	@Override
	public void writeAttributXML( IndentWriter out ) throws IOException {
		super.writeAttributXML(out);
		XMLUtils.writeStringPropertyXML(out, "matching", true, _txtToMatch);
	}

	@Override
	public void readExternalXML( Map  attribMap, XMLHelperReader helper )
																		throws SAXParseException {
		super.readExternalXML(attribMap, helper);
		// A missing "matching" attribute gives "", which keeps every row.
		_txtToMatch  = XMLUtils.readStringPropertyXML(attribMap, helper, "matching", true, "");
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		// This is the reverse of the read in verifyAndValidate, so the field shows the text that
		// was loaded or copied.
		_matchingField.setText(_txtToMatch);
	}
}
