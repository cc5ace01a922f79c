package Util;

import Cvt.Import.XMLHelperReader;

import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;
import Util.Swing.Table.Filter.ProxyRowFilter;

import java.io.IOException;
import java.util.Map;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.xml.sax.SAXParseException;

/**
 * A filter that can gives composed sub filters.
 */
public interface FilterComposite extends Filter, CvtCloneable {

    /**
     * Write the given filter into the IndentWriter given as an argument
     * 
     * @param writer
     *            the IndentWriter to which the filter will be written
     * @throws java.io.IOException
     */
    public void writeExternalXML(IndentWriter writer) throws IOException;

    /**
     * Read the given filter form the Attribute outAttribute and obtain information from input given
     * as an argument
     * 
     * @param attributes
     *            outAttribute to which the filter will read
     * @param reader
     *            the XMLHelperReader of the filter
     *
     * @throws org.xml.sax.SAXParseException
     */
    public void readExternalXML(Map attributes, XMLHelperReader reader)
            throws SAXParseException;

    /**
     * Produces a Swing row filter equivalent to this filter, for use in table sorting.
     */
    public RowFilter createRowFilter();

    public ProxyRowFilter createProxyRowFilter();
    
    /**
     * Sets the table model that createRowFilter and createProxyRowFilter work against.
     */
    public void setModel(TableModel model);

    /**
     * The return type is narrowed to this interface, so copies keep the XML and row-filter
     * methods.
     */
    @Override
    FilterComposite clone();
}
