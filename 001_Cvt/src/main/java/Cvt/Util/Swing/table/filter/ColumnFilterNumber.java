/*
 * Filters a table column of Number cells with six comparisons against a typed number.
 * verifyAndValidate parses the field text as a Double into _numberToMatch. test uses that value to
 * check one model row, and createRowFilter turns it into a RowFilter built by getRowNumberFilter.
 * Both paths compare values as doubles, so an Integer cell 3 equals a typed 3.0. The match value
 * is stored as the matching XML attribute, and copyToCtrl shows it again in the field.
 */
package Cvt.Util.Swing.table.filter;

import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.IO.IndentWriter;
import Util.Swing.CvtJTextField;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.xml.sax.SAXParseException;

/**
 * Permet de faire des filtres numériques.
 *
 */
public class ColumnFilterNumber extends AbstractColumnFilter {
    /**
     * Action indices, in the same order as the combo items built in init.
     */
    public static final int GREATERTHAN          = 0;
    public static final int SMALLERTHAN          = 1;
    public static final int GREATERTHAN_OREQUALS = 2;
    public static final int SMALLERTHAN_OREQUALS = 3;
    public static final int EQUALS               = 4;
    public static final int NOTEQUALS            = 5;

    protected JTextField _matchingField;
    /**
     * Parsed match value; it stays null until verifyAndValidate or readExternalXML sets it.
     */
    protected Number     _numberToMatch;

    protected ColumnFilterNumber(TableModel realModel) {
        super(realModel);
        init();
    }

    protected ColumnFilterNumber() {
        init();
    }

    /**
     * The match value is shared, while init gives the copy its own empty field and combo.
     */
    protected ColumnFilterNumber(ColumnFilterNumber c) {
        super(c);
        _numberToMatch = c._numberToMatch;
        init();
    }

    @Override
    public ColumnFilterNumber clone() {
        return new ColumnFilterNumber(this);
    }


    @Override
    protected void init() {
        _matchingField = new CvtJTextField(10);
        _actionCombo = new JComboBox<>();
        _actionCombo.addItem(getActionName(GREATERTHAN));
        _actionCombo.addItem(getActionName(SMALLERTHAN));
        _actionCombo.addItem(getActionName(GREATERTHAN_OREQUALS));
        _actionCombo.addItem(getActionName(SMALLERTHAN_OREQUALS));
        _actionCombo.addItem(getActionName(EQUALS));
        _actionCombo.addItem(getActionName(NOTEQUALS));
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
        try {
            // Example: 2.5 and 1e3 parse, while an empty field or 2,5 throws, which is reported as
            // a DialogException on the field.
            _numberToMatch = new Double(num);
        } catch (Exception e) {
            throw new DialogException(ResCvt.getString("DLG_FILTER_COMPARE_NUMBER_ERROR"), _matchingField);
        }
    }

    @Override
    public Object getMatchingValue() {
        return _numberToMatch;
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
        }
        return "<err>";
    }

    @Override
    public boolean test(Object realIndex){
        // An empty field passes every row; otherwise the cell must be a Number, as the cast in
        // getValueAtFromModel requires.
        if (_matchingField == null || _matchingField.getText().equals("")) {
            return true;
        } else {
            Number numValue = getValueAtFromModel(realIndex);
            switch (_actionIdx) {
                case GREATERTHAN :
                    return numValue.doubleValue() > _numberToMatch.doubleValue();
                case SMALLERTHAN :
                    return numValue.doubleValue() < _numberToMatch.doubleValue();
                case GREATERTHAN_OREQUALS:
                    return numValue.doubleValue() >= _numberToMatch.doubleValue();
                case SMALLERTHAN_OREQUALS :
                    return numValue.doubleValue() <= _numberToMatch.doubleValue();
                case EQUALS:
                    return numValue.doubleValue() == _numberToMatch.doubleValue();
                case NOTEQUALS:
                    return numValue.doubleValue() != _numberToMatch.doubleValue();
            }
        }
        return true;
    }

    protected  Number getValueAtFromModel(Object realIndex){
        return (Number)getModel().getValueAt((Integer)realIndex, _colIdx);
    }

    @Override
    public boolean isUseFull() {
        // Depends on the field text only, so a filter read from XML counts as useful only after
        // copyToCtrl fills the field.
        if (_matchingField == null || _matchingField.getText().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public RowFilter createRowFilter() {
        switch (_actionIdx) {
            // Inclusive cases negate the strict opposite: with threshold 5, GREATERTHAN_OREQUALS
            // negates BEFORE, so cell 5 passes (5 < 5 is false) and cell 4 is dropped (4 < 5 is
            // true).
            case GREATERTHAN: return getRowNumberFilter(RowFilter.ComparisonType.AFTER);
            case SMALLERTHAN: return getRowNumberFilter(RowFilter.ComparisonType.BEFORE);
            case GREATERTHAN_OREQUALS: return RowFilter.notFilter(getRowNumberFilter(RowFilter.ComparisonType.BEFORE));
            case SMALLERTHAN_OREQUALS: return RowFilter.notFilter(getRowNumberFilter(RowFilter.ComparisonType.AFTER));
            case EQUALS: return getRowNumberFilter(RowFilter.ComparisonType.EQUAL);
            case NOTEQUALS: return getRowNumberFilter(RowFilter.ComparisonType.NOT_EQUAL);
        }
        return super.createRowFilter();
    }

    protected RowFilter getRowNumberFilter(RowFilter.ComparisonType type){
        // Number cells are compared as doubles with _numberToMatch, whatever their class.
        final RowFilter.ComparisonType compType = type;
        // Values are copied into finals, so the filter keeps the threshold and column it was built
        // with even if the fields change later.
        final Number threshold = _numberToMatch;
        final int col = _colIdx;
        return new RowFilter<Object, Object>() {
            @Override
            public boolean include(Entry<? extends Object, ? extends Object> entry) {
                Object valueAt = entry.getValue(col);
                // Null and non-numeric cells never match the inner filter, so under the negated
                // inclusive cases they are kept.
                if (!(valueAt instanceof Number)) {
                    return false;
                }
                double v = ((Number)valueAt).doubleValue();
                double t = threshold.doubleValue();
                switch (compType) {
                    case BEFORE: return v < t;
                    case AFTER: return v > t;
                    case EQUAL: return v == t;
                    case NOT_EQUAL: return v != t;
                }
                // Reached only for a comparison type not handled above.
                return false;
            }
        };
    }

    @Override
    protected String getColumnFilterType() {
        return TYPE_XML;
    };
    public static final String TYPE_XML = "number";

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // Written as a Number; readExternalXML reads it back as a floating value.
        XMLUtils.writePropertyXML(out, "matching", _numberToMatch);
    }
    @Override
    public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attribMap, helper);
        // readFloatPropertyXML gives a Double, as verifyAndValidate does.
        _numberToMatch = XMLUtils.readFloatPropertyXML(attribMap, helper, "matching");
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        // Requires _numberToMatch to be set, since toString is called on it; a Double shows with a
        // decimal part, such as 12.0.
        _matchingField.setText(_numberToMatch.toString());
    }

}
