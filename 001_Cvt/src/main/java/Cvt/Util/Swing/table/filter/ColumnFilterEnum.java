/*
 * Filters a table column on one constant of an enum type, keeping rows whose cell is, or is not,
 * that constant. The enum class given at construction fills the value combo in init.
 * verifyAndValidate stores the selected constant, and both test and the filters from
 * createRowFilter compare cells to it by identity. The constant and the class name are written to
 * XML, but reading restores only the constant, using the class already held.
 */
package Cvt.Util.Swing.table.filter;

import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.IO.IndentWriter;
import Util.Swing.combo.JComboBoxForEnum;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.xml.sax.SAXParseException;

/**
 * Permet de faire un filtre sur un enum.
 *
 */
public class ColumnFilterEnum extends AbstractColumnFilter{
    /**
     * Must be set before init runs, since init lists its constants.
     */
    private Class<? extends Enum> _clazz;
    protected JComboBox _matchingField;
    protected Enum _domToMatch;
    private static final int IDX_EQUALS = 0;
    private static final int IDX_NOTEQUALS = 1;

    protected ColumnFilterEnum(TableModel realModel, Class<? extends Enum> c) {
        super(realModel);
        _clazz = c;
        init();
    }

    protected ColumnFilterEnum(Class<? extends Enum> c){
        _clazz = c;
        init();
    }

    /**
     * _clazz is copied before init because init needs it to fill the new combo.
     */
    protected ColumnFilterEnum(ColumnFilterEnum c) {
        super(c);
        _domToMatch = c._domToMatch;
        _clazz = c._clazz;
        init();
    }

    @Override
    public ColumnFilterEnum clone() {
        return new ColumnFilterEnum(this);
    }


    @Override
    protected void init() {
        _matchingField = new JComboBoxForEnum(_clazz.getEnumConstants());
        _actionCombo = new JComboBox<>();
        _actionCombo.addItem(getActionName(IDX_EQUALS));
        _actionCombo.addItem(getActionName(IDX_NOTEQUALS));
        _actionCombo.setEditable(false);
    }

    @Override
    public JComponent getTypingField() {
        return _matchingField;
    }

    @Override
    public void verifyAndValidate() throws DialogException {
        super.verifyAndValidate();
        // May be null when nothing is selected; EQUALS then keeps only cells that are null.
        _domToMatch = (Enum)_matchingField.getSelectedItem();
    }

    @Override
    public Object getMatchingValue() {
        return _domToMatch;
    }

    @Override
    public String getActionName(int i) {
        switch (i) {
            case IDX_EQUALS: return ResCvt.getString("DLG_FILTER_COMPARE_EQUALS");
            case IDX_NOTEQUALS: return ResCvt.getString("DLG_FILTER_COMPARE_NOTEQUALS");
        }
    return "<err>";
    }

    protected Object getValueAtFromModel(Object realIndex){
        return getModel().getValueAt((Integer)realIndex, _colIdx);
    }

    @Override
    public boolean test(Object realIndex) {
        Object value = getValueAtFromModel(realIndex);
        switch (_actionIdx) {
            case IDX_EQUALS :
                // Identity comparison, which is exact for enum constants.
                return value == _domToMatch;
            case IDX_NOTEQUALS:
                return value != _domToMatch;
        }
        return true;
    }

    @Override
    public RowFilter createRowFilter() {
        switch (_actionIdx) {
            case IDX_EQUALS :
                // The anonymous filter reads _domToMatch from this instance on every call, so a
                // later verifyAndValidate changes what an existing filter returns; getIdentifier
                // gives the model row index, which getValueAtFromModel casts to Integer.
                return new RowFilter(){
                    @Override
                    public boolean include( Entry entry ){
                        Object value = getValueAtFromModel(entry.getIdentifier());
                        return value == _domToMatch;
                    }
                };
            case IDX_NOTEQUALS:
                return new RowFilter(){
                    @Override
                    public boolean include( Entry entry ){
                        Object value = getValueAtFromModel(entry.getIdentifier());
                        return value != _domToMatch;
                    }
                };
        }
    return super.createRowFilter();
    }

    protected String getColumnFilterType() {
        return TYPE_XML;
    };
    public static final String TYPE_XML = "enum";

    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        XMLUtils.writeEnumPropertyXML(out, "matching", _domToMatch);
        // readExternalXML below does not read this attribute back.
        XMLUtils.writePropertyXML(out, "class", _clazz.getCanonicalName());
    }
    public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attribMap, helper);
        // Decoded with _clazz, which the constructor has already set.
        _domToMatch = XMLUtils.readEnumPropertyXML(attribMap, helper, "matching", _clazz);
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        _matchingField.setSelectedItem(_domToMatch);
    }
}
