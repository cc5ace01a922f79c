/*
 * Filters a table column whose cells hold CvtNumber values, offering six numeric comparisons and
 * two text-containment actions. init builds the value text field and the action combo.
 * verifyAndValidate turns the typed text into the match value, which test uses to check one model
 * row and createRowFilter turns into a Swing RowFilter. Actions below CONTAINS use _numberToMatch
 * compared as floats, while the other two use the raw text in _txtToMatch, and every method that
 * reads the match value picks one of the two by the same _actionIdx < CONTAINS split. The value is
 * saved to and read from XML under the matching attribute, and copyToCtrl pushes it back into the
 * field.
 */
package Cvt.Util.Swing.table.filter;

import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.IO.IndentWriter;
import Util.Swing.CvtJTextField;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.xml.sax.SAXParseException;

/**
 * Permet de faire un filtre numérique.
 *
 */
public class ColumnFilterCvtNumber extends AbstractColumnFilter {
    /**
     * Action indices: their order matches the item order built in init, and every value below
     * CONTAINS is a numeric comparison.
     */
    public static final int    GREATERTHAN            = 0;
    public static final int    SMALLERTHAN            = 1;
    public static final int    GREATERTHAN_OREQUALS   = 2;
    public static final int    SMALLERTHAN_OREQUALS   = 3;
    public static final int    EQUALS                 = 4;
    public static final int    NOTEQUALS              = 5;
    public static final int    CONTAINS               = 6;
    public static final int    NOTCONTAINS            = 7;

    protected JTextField _matchingField;
    /**
     * Numeric match value, set only for actions below CONTAINS; it keeps its previous value while
     * a text action is chosen.
     */
    protected CvtNumber  _numberToMatch;
    /**
     * Raw typed text used by CONTAINS and NOTCONTAINS, kept unparsed.
     */
    protected String _txtToMatch;

    public ColumnFilterCvtNumber(TableModel realModel) {
        super(realModel);
        init();
    }

    protected ColumnFilterCvtNumber() {
        init();
    }

    /**
     * Copies both match values, then init gives the copy its own new field and combo; the
     * CvtNumber reference is shared, and the new field stays empty until copyToCtrl fills it.
     */
    protected ColumnFilterCvtNumber(ColumnFilterCvtNumber c) {
        super(c);
        _numberToMatch = c._numberToMatch;
        _txtToMatch = c._txtToMatch;
        init();
    }

    @Override
    public ColumnFilterCvtNumber clone() {
        return new ColumnFilterCvtNumber(this);
    }

    @Override
    protected void init() {
        // Items are added in constant order, so an item's position in the combo equals its action
        // index, 0 to 7.
        _matchingField = new CvtJTextField(10);
        _actionCombo = new JComboBox<>();
        _actionCombo.addItem(getActionName(GREATERTHAN));
        _actionCombo.addItem(getActionName(SMALLERTHAN));
        _actionCombo.addItem(getActionName(GREATERTHAN_OREQUALS));
        _actionCombo.addItem(getActionName(SMALLERTHAN_OREQUALS));
        _actionCombo.addItem(getActionName(EQUALS));
        _actionCombo.addItem(getActionName(NOTEQUALS));
        _actionCombo.addItem(getActionName(CONTAINS));
        _actionCombo.addItem(getActionName(NOTCONTAINS));
        _actionCombo.setEditable(false);
    }

    @Override
    public JComponent getTypingField() {
        return _matchingField;
    }

    @Override
    public void verifyAndValidate() throws DialogException {
        super.verifyAndValidate();
        String num = _matchingField.getText();
        // Example: with EQUALS and text 12.5 a CvtFloat is stored, while with CONTAINS the same
        // text is kept as a string. Text that CvtFloat rejects becomes a DialogException tied to
        // the field, so the dialog can point at it.
        if (_actionIdx < CONTAINS){
            try {
                _numberToMatch = new CvtFloat(num);
            } catch (Exception e) {
                throw new DialogException(ResCvt.getString("DLG_FILTER_COMPARE_NUMBER_ERROR"), _matchingField);
            }
        } else {
            _txtToMatch = num;
        }
    }

    @Override
    public Object getMatchingValue() {
        if (_actionIdx < CONTAINS){
            return _numberToMatch;
        }
        return _txtToMatch;
    }

    @Override
    public String getActionName(int i) {
        switch (i) {
            case GREATERTHAN: return ResCvt.getString("DLG_FILTER_COMPARE_GREATERTHAN");
            case SMALLERTHAN: return ResCvt.getString("DLG_FILTER_COMPARE_SMALLERTHAN");
            case GREATERTHAN_OREQUALS: return ResCvt.getString("DLG_FILTER_COMPARE_GREATERTHAN_OREQUALS");
            case SMALLERTHAN_OREQUALS: return ResCvt.getString("DLG_FILTER_COMPARE_SMALLERTHAN_OREQUALS");
            case EQUALS: return ResCvt.getString("DLG_FILTER_COMPARE_EQUALS");
            case NOTEQUALS: return ResCvt.getString("DLG_FILTER_COMPARE_NOTEQUALS");
            case CONTAINS: return ResCvt.getString("DLG_FILTER_COMPARE_CONTAINS");
            case NOTCONTAINS: return ResCvt.getString("DLG_FILTER_COMPARE_NOTCONTAINS");
        }
        // Returned for any index outside 0 to 7.
        return "<err>";
    }

    @Override
    public boolean test(Object realIndex){
        // An empty field means no constraint, so every row passes; otherwise the cell is cast to
        // CvtNumber and compared as floats.
        if (_matchingField == null || _matchingField.getText().equals("")) {
            return true;
        } else {
            CvtNumber numValue = getValueAtFromModel(realIndex);
            switch (_actionIdx) {
                case GREATERTHAN:
                    return numValue.Float() > _numberToMatch.Float();
                case SMALLERTHAN:
                    return numValue.Float() < _numberToMatch.Float();
                case GREATERTHAN_OREQUALS:
                    return numValue.Float() >= _numberToMatch.Float();
                case SMALLERTHAN_OREQUALS:
                    return numValue.Float() <= _numberToMatch.Float();
                case EQUALS:
                    return numValue.Float() == _numberToMatch.Float();
                case NOTEQUALS:
                    return numValue.Float() != _numberToMatch.Float();
                case CONTAINS:
                    // Substring match on the cell's toString text; for example, text 5 matches
                    // 15.5 and 50.
                    return numValue.toString().contains(_txtToMatch);
                case NOTCONTAINS:
                    return !(numValue.toString().contains(_txtToMatch));
            }
        }
        return true;
    }

    protected  CvtNumber getValueAtFromModel(Object realIndex){
        return (CvtNumber)getModel().getValueAt((Integer)realIndex, _colIdx);
    }

    @Override
    public boolean isUseFull() {
        // Reflects the current field text, not the stored match value.
        if (_matchingField == null || _matchingField.getText().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public RowFilter createRowFilter() {
        // Greater-or-equal is built as the negation of strictly-before, and smaller-or-equal as
        // the negation of strictly-after; with a match value of 10, a cell of 10 is not before it,
        // so it passes.
        switch (_actionIdx) {
            case GREATERTHAN:
                return new CvtNumberFilter(RowFilter.ComparisonType.AFTER, _numberToMatch, _colIdx);
            case SMALLERTHAN:
                return new CvtNumberFilter(RowFilter.ComparisonType.BEFORE, _numberToMatch, _colIdx);
            case GREATERTHAN_OREQUALS:
                return RowFilter.notFilter(new CvtNumberFilter(RowFilter.ComparisonType.BEFORE, _numberToMatch, _colIdx));
            case SMALLERTHAN_OREQUALS:
                return RowFilter.notFilter(new CvtNumberFilter(RowFilter.ComparisonType.AFTER,_numberToMatch, _colIdx));
            case EQUALS:
                return new CvtNumberFilter(RowFilter.ComparisonType.EQUAL,_numberToMatch, _colIdx);
            case NOTEQUALS:
                return new CvtNumberFilter(RowFilter.ComparisonType.NOT_EQUAL,_numberToMatch, _colIdx);
            case CONTAINS:
                // Pattern.quote makes the typed text literal, so the dot in 1.5 matches only a
                // dot, and regexFilter finds it anywhere in the cell's string value.
                return RowFilter.regexFilter(Pattern.quote(_txtToMatch), _colIdx);
            case NOTCONTAINS:
                return RowFilter.notFilter(RowFilter.regexFilter(Pattern.quote(_txtToMatch), _colIdx));
        }
        return super.createRowFilter();
    }

    /**
     * Nombre comparable.
     */
    private static class CvtNumberFilter extends NumberFilter {
        /**
         * Passes the comparison type, match value and column on to NumberFilter; the two overrides
         * below limit checked cells to CvtNumber and hand ordering to CvtNumber.compareTo.
         */
        public CvtNumberFilter(RowFilter.ComparisonType type, CvtNumber number, int column) {
            super(type, number, column);
        }

        @Override
        protected boolean checkValue(Object v) {
            return (v instanceof CvtNumber);
        }

        @Override
        protected int getCompare(Object v) {
            // The stored match number is the receiver and the cell value is the argument.
            return ((CvtNumber) number).compareTo(v);
        }
    }

    @Override
    protected String getColumnFilterType() {
        return TYPE_XML;
    };
    /**
     * Type key returned by getColumnFilterType for this filter kind.
     */
    public static final String TYPE_XML = "cvtnumber";

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // 6 is the CONTAINS index, so numeric actions write the CvtNumber and text actions write
        // the string.
        if (_actionIdx < 6) {
            XMLUtils.writePropertyXML(out, "matching", _numberToMatch);
        } else {
            XMLUtils.writeStringPropertyXML(out, "matching", true, _txtToMatch);
        }
    }
    @Override
    public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attribMap, helper);
        // Uses _actionIdx as it stands after super.readExternalXML to choose between the float and
        // string forms of the matching attribute.
        if (_actionIdx < CONTAINS){
            _numberToMatch = new CvtFloat(XMLUtils.readFloatPropertyXML(attribMap, helper, "matching"));
        } else {
            _txtToMatch = XMLUtils.readStringPropertyXML(attribMap, helper, "matching", true);
        }
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        if (_actionIdx < CONTAINS){
            // For numeric actions this needs _numberToMatch to be set, by verifyAndValidate or
            // readExternalXML, since toString is called on it.
            _matchingField.setText(_numberToMatch.toString());
        }else {
            _matchingField.setText(_txtToMatch);
        }
    }
}
