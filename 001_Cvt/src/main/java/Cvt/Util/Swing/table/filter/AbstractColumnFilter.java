/*
 * Base for row filters on one column. Each filter holds a model column index and the index of the
 * comparison chosen in a combo, while subclasses supply the controls, the matching value and the
 * test. verifyAndValidate copies the combo selection into _actionIdx, and copyToCtrl pushes the
 * stored state back into the controls; setModel also calls copyToCtrl. Filters are saved as a
 * filter-row element whose t attribute selects the subclass when it is read back. getFilterForIdx
 * prefers a filter supplied by the model and otherwise chooses one by column class.
 */
package Cvt.Util.Swing.table.filter;

import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Logical.CvtDomain;
import Cvt.Util.Swing.table.CvtJXTableUtils;
import Cvt.Util.Swing.table.TableModelWithRowFilter;

import Util.Bean.CloneableLogProperties;
import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.FilterComposite;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Swing.Table.Filter.ProxyRowFilter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.xml.sax.SAXParseException;

////////////////////////////////////////////////////////////////////////////////

public abstract class AbstractColumnFilter
    implements FilterComposite
{
    //
    // Data
    //
    private TableModel _realModel;
    /**
     * Column index in the real model, not in the view; defaults to the first column.
     */
    protected int _colIdx = 0;
    /**
     * Position of the chosen comparison, both in _actionCombo and in getActionName.
     */
    protected int _actionIdx = 0;
    /**
     * Each subclass creates this combo in init; copyToCtrl and verifyAndValidate dereference it,
     * so init must have run first.
     */
    protected JComboBox _actionCombo;

    public static final String ID_XML = "filter-row";

    //
    // Construction
    //
    public AbstractColumnFilter(TableModel realModel)
    {
	_realModel = realModel;
    }

    /**
     * Leaves the model null, as createColumnFilter does, so setModel must be called before
     * toString or test read the model.
     */
    public AbstractColumnFilter()
    {
    }

    /**
     * Copies only the two indices; the model stays null and each subclass must build its own
     * controls.
     */
    public AbstractColumnFilter(AbstractColumnFilter c)
    {
	_colIdx = c._colIdx;
	_actionIdx = c._actionIdx;
    }

    //
    // Cloneable
    //
    public abstract AbstractColumnFilter clone();

    //
    // Implementation
    //
    protected abstract void init();

    public void copyToCtrl()
    {_actionCombo.setSelectedIndex(_actionIdx); }

    public void setModel(TableModel realModel)
    {
	_realModel = realModel;
	// Refreshing the controls here makes them show state that was loaded from XML or copied before
	// the model was attached.
	copyToCtrl();
    }

    public TableModel getModel()
    {return _realModel; }

    public abstract boolean test(Object realIndex);

    public final String toString()
    {
	// The result is a quoted string: column name, action name and matching value, separated by
	// spaces.
	StringBuilder sb = new StringBuilder();

	sb.append("\"");
	sb.append(CvtJXTableUtils.getColumnName(getModel(),_colIdx));
	sb.append(" ");
	sb.append(getActionName(_actionIdx));
	sb.append(" ");
	sb.append(getMatchingValue());
	sb.append("\"");

	return sb.toString();
    }

    public void setColIdx(int idx)
    { _colIdx = idx; }

    public int getColIdx()
    { return _colIdx; }

    public int getActionIdx()
    { return _actionIdx; }

    public abstract Object getMatchingValue();

    public JComboBox getCompareAction()
    { return _actionCombo; }

    public abstract String getActionName(int idx);

    public abstract JComponent getTypingField();

    public void verifyAndValidate()
	throws DialogException
    { _actionIdx = _actionCombo.getSelectedIndex(); }

    /**
     * The pattern "^" matches every string, so the default filter lets every row pass; subclasses
     * override it for their actions.
     */
    public RowFilter createRowFilter()
    { return RowFilter.regexFilter("^",_colIdx); }

    /**
     * @return cet objet, enrobé de quelques méthodes pour connaître son contenu
     * en passant par le modèle originel, pas celui avec les lignes filtrées.
     */
    public final ProxyRowFilter createProxyRowFilter()
    { return new ProxyRowFilter(createRowFilter(),_colIdx); }

    //
    // Xml Import/Export
    //
    public void writeExternalXML(IndentWriter out)
	throws IOException
    {
	// Produces an empty element whose attributes come from writeAttributXML, which subclasses
	// extend.
	out.write("<"+ID_XML);
	writeAttributXML(out);
	out.write("/>\n");
    }

    public void writeAttributXML(IndentWriter out)
	throws IOException
    {
	XMLUtils.writePropertyXML(out,"t",getColumnFilterType());
	XMLUtils.writePropertyXML(out,"colidx",Integer.valueOf(_colIdx));
	XMLUtils.writePropertyXML(out,"actionidx",Integer.valueOf(_actionIdx));
    }

    protected abstract String getColumnFilterType();

    /**
     * The filter type comes from the "t" attribute. Filters are created with no model, which
     * must be set later.
     */
    public static final AbstractColumnFilter createColumnFilter(Map attribMap, 
								XMLHelperReader helper)
	throws SAXParseException
    {
	// Literal types are tested in order: "cvtnumber" comes before the ColumnFilterNumber type
	// constant and "string" after it.
	String type = helper.getAttribut(attribMap,"t");

	if (ColumnFilterBoolean.TYPE_XML.equals(type)) { return new ColumnFilterBoolean(); }
	else if ("cvtnumber".equals(type)) { return new ColumnFilterCvtNumber(); }
	else if (ColumnFilterNumber.TYPE_XML.equals(type)) { return new ColumnFilterNumber(); }
	else if ("string".equals(type)) { return new ColumnFilterString(); }
	else if ("enum".equals(type)) {
	    String className = helper.getAttribut(attribMap,"class");
	    try {
		// If the enum class fails to load, the error is logged, the assert fails when assertions
		// are on, and otherwise null is returned, so callers must handle null.
		Class<? extends Enum> clazz = CloneableLogProperties.loadClass(helper,className);
		return new ColumnFilterEnum(clazz);
	    } catch (SAXParseException e) {
                Loggeur.log(e);
                assert(false);
                return null;
	    }
	}
	else if ("dimension".equals(type)) {
	    // Dimension and domain map to enum filters over fixed classes, so they need no class
	    // attribute.
	    return new ColumnFilterEnum(CvtDimension.class);
	}
	else if ("domain".equals(type)) {
	    return new ColumnFilterEnum(CvtDomain.class);
	}
	else {
	    // An unknown type returns null when assertions are off.
	    assert(false);
	    return null;
	}
    }

    public void readExternalXML(Map attribMap, XMLHelperReader helper)
	throws SAXParseException
    {
	// Both attributes are read as long values and narrowed to int.
	_colIdx = XMLUtils.readLongPropertyXML(attribMap, helper, "colidx").intValue();
	_actionIdx = XMLUtils.readLongPropertyXML(attribMap, helper, "actionidx").intValue();
    }

    public static AbstractColumnFilter getFilterForIdx(TableModel model, int modelIdx)
    {
	//
	// Modèle particulier ?
	//
	if (model instanceof TableModelWithRowFilter) {
	    AbstractColumnFilter colFilter = ((TableModelWithRowFilter)model).getFilter(modelIdx);
	    // A filter supplied by the model takes priority; null falls through to the choice by
	    // class.
	    if (colFilter != null) {
		return colFilter;
	    }
	}

	//
	// Modèle générique ?
	//
	Class clazz = model.getColumnClass(modelIdx);

	// String is matched exactly, Number and CvtNumber subtypes by assignability, and Boolean and
	// Law exactly; an Integer column, for example, gets ColumnFilterNumber.
	if (clazz == String.class) {
	    return new ColumnFilterString(model);

	} else if (Number.class.isAssignableFrom(clazz)) {
    	    return new ColumnFilterNumber(model);
	    
	} else if (CvtNumber.class.isAssignableFrom(clazz)) {
	    return new ColumnFilterCvtNumber(model);
	    
	} else if (Boolean.class.equals(clazz)) {
    	    return new ColumnFilterBoolean(model);
	    
	} else if (Law.class.equals(clazz)) {
	    return new ColumnFilterString(model);
	}else if (Enum.class.isAssignableFrom(clazz)) {
    	    return new ColumnFilterEnum(model,clazz);
	}

	// Any other class falls back to a string filter.
	return new ColumnFilterString(model);
    }
}
