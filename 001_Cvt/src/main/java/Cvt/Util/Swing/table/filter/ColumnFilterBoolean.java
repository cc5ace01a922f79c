/*
 * Filters a boolean column by equality with a checkbox state. There is only one comparison,
 * equals; the action combo holds that single entry and is disabled, and any other action index
 * makes test accept every row. verifyAndValidate reads the checkbox into _domToMatch, copyToCtrl
 * writes it back, and the value is saved in a matching attribute next to the base attributes.
 */
package Cvt.Util.Swing.table.filter;

import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.xml.sax.SAXParseException;

public class ColumnFilterBoolean
    extends AbstractColumnFilter
{
    //
    // Data
    //
    protected JCheckBox _matchingField;
    /**
     * Value that rows must equal; defaults to false until validated or read from XML.
     */
    protected boolean _domToMatch;

    //
    // Other
    //
    public static final String TYPE_XML = "bool";

    //
    // Construction
    //
    public ColumnFilterBoolean(TableModel realModel)
    {
	super(realModel);
        init();
    }

    protected ColumnFilterBoolean()
    {
        init();
    }

    protected ColumnFilterBoolean(ColumnFilterBoolean c)
    {
	super(c);
	_domToMatch = c._domToMatch;
        // init runs after the copy, so the clone gets its own checkbox and combo; the checkbox
        // shows _domToMatch only after copyToCtrl.
        init();
    }

    //
    // Cloneable
    //
    public ColumnFilterBoolean clone()
    { return new ColumnFilterBoolean(this); }

    //
    // Implementation
    //
    protected void init()
    {
	_matchingField = new JCheckBox();

        _actionCombo = new JComboBox();
        _actionCombo.addItem(getActionName(0));
        _actionCombo.setEditable(false);
	// Disabled because index 0 is the only choice.
	_actionCombo.setEnabled(false);
    }

    public JComponent getTypingField()
    { return _matchingField; }

    public Object getMatchingValue()
    { return _domToMatch; }

    public void verifyAndValidate()
	throws DialogException
    {
	super.verifyAndValidate();
	_domToMatch = _matchingField.isSelected();
    }

    public String getActionName(int idx)
    {
	switch (idx) {
	    case 0: return ResCvt.getString("DLG_FILTER_COMPARE_EQUALS");
	    // Indices other than 0 are shown as "<err>".
	    default: return "<err>";
	}
    }

    public boolean test(Object realIndex)
    {
	// The cell value is cast and unboxed, so it must be a non-null Boolean.
	boolean logValue = (Boolean)getValueAtFromModel(realIndex);

	switch (_actionIdx) {
	    case 0: return (logValue == _domToMatch);
	    default: return true;
	}
    }

    protected Object getValueAtFromModel(Object realIndex)
    {
	// realIndex must be an Integer model row, read at the stored model column.
	return getModel().getValueAt((Integer)realIndex, _colIdx);
    }

    public RowFilter createRowFilter()
    {
	switch (_actionIdx) {
	// Matches cells whose string form contains "true" or "false", depending on _domToMatch.
	case 0: return RowFilter.regexFilter(String.valueOf(_domToMatch),_colIdx);
	default: return super.createRowFilter();
	}
    }

    //
    // Xml Import/Export
    //
    protected String getColumnFilterType()
    { return TYPE_XML; }

    public void writeAttributXML(IndentWriter out)
	throws IOException
    {
	super.writeAttributXML(out);
	XMLUtils.writePropertyXML(out, "matching",Boolean.valueOf(_domToMatch));
    }

	@Override
    public void readExternalXML(Map attribMap, XMLHelperReader helper)
	throws SAXParseException
    {
	super.readExternalXML(attribMap, helper);
	_domToMatch = XMLUtils.readBoolPropertyXML(attribMap, helper, "matching");
    }

    public void copyToCtrl()
    {
	super.copyToCtrl();
	// Keeps the checkbox in step with the stored value whenever setModel or a caller refreshes the
	// controls.
	_matchingField.setSelected(_domToMatch);
    }
}
