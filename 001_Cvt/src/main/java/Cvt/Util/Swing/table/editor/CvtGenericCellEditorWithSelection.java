package Cvt.Util.Swing.table.editor;

import Util.Bean.CvtNumber;
import Util.Swing.CvtJTextField;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.JTable;
import javax.swing.border.LineBorder;

////////////////////////////////////////////////////////////////////////////////

/**
 * Editeur réutilisant un constructeur ayant un String en argument.
 * Le constructeur souhaité est défini par la classe passée en argument du constructeur.
 * @todo voir la conversion entre nombres.
 */
public class CvtGenericCellEditorWithSelection
    extends CvtStringCellEditorWithSelection
{
    //
    // Constantes
    //
    private static final Class[] _argTypes = new Class[]{ String.class };

    //
    // Data
    //
    private Constructor _constructor;
    private Object _value;
    private boolean _numberClass;

    //
    // Construction
    //
    public CvtGenericCellEditorWithSelection(Class clazz)
    {
	try {
	    // Object columns fall back to String, which has a constructor taking a String.
	    if (clazz == Object.class) { clazz = String.class; }
	    _constructor = clazz.getConstructor(_argTypes);
	    // Only Number or CvtNumber and their direct subclasses set the number flag; deeper
	    // subclasses do not.
	    if (clazz == Number.class || clazz.getSuperclass() == Number.class
		|| clazz == CvtNumber.class || clazz.getSuperclass() == CvtNumber.class) { _numberClass = true; }
	}
	catch (Exception e) {
	    // If the class has no String constructor, String is used instead, so the value stays plain
	    // text.
	    try { _constructor = String.class.getConstructor(_argTypes); }
	    catch (Exception e1) {}
	}
    }

    //
    // Cell Editor
    //
    public boolean stopCellEditing()
    {
	// The text is turned into the column type through the String constructor. When that fails, for
	// example "abc" in an Integer column, the border turns red and editing stays open.
	String s = (String) super.getCellEditorValue();
	try {
	    _value = _constructor.newInstance(s);
	}
        catch (Exception e) {
	    _jtf.setBorder(new LineBorder(Color.red));
            return false;
        }
	// isValid runs before the parent stop, so a value it rejects keeps the editor open.
	return isValid(_value) && super.stopCellEditing();
    }

    /**
     * Peut être redéfini pour vérifier la validité de l'objet edité.
     */
    protected boolean isValid(Object value) { return true; }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
	CvtJTextField jtf = (CvtJTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
	// A black border replaces any red error border left from an earlier failed edit.
	jtf.setBorder(new LineBorder(Color.black));

	return jtf;
    }

    public Object getCellEditorValue()
    { return _value; }
}
