/*
 * Fills a table model from HTML table text. process(Reader) cleans the HTML, turns it into valid
 * XML and runs the inherited SAX parse over it. Each tr gets its own list of cell texts, stored in
 * its entry on the element stack. Each td appends its text to that list when it ends. When the tr
 * ends, the list becomes a data row, or the column names if the tr sits inside a thead.
 */
package Util.Xml;

import Util.Logging.Loggeur;
import Util.Swing.Table.CvtDefaultTableModel;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.xml.sax.SAXException;

public class AppendingHtmlTableHandler extends CvtXMLDefaultHandler 
{
    private AbstractTableModel _tableModel;

    public AppendingHtmlTableHandler(CvtDefaultTableModel model)
    {
        super();
        _tableModel = model;
    }

    // Les cellules d'une ligne sont accumulées dans les attributs du tr,
    // et la ligne complète est ajoutée au modèle à la fin du tr
    // (en tant que colonnes si elle est dans un thead).

    @Override
    protected void startEntity(String name, Map attribMap) throws SAXException
    {
        if (name.equalsIgnoreCase("tr"))
        {
            ArrayList<String> row = new ArrayList<>();
            attribMap.put("@row", row);
        }
        else if (name.equalsIgnoreCase("thead"))
            attribMap.put("@thead", true);
    }

    @Override
    protected void endEntity(String name, Map attribMap) throws SAXException
    {
        if (name.equalsIgnoreCase("td"))
        {
            // The td entry is already popped when endEntity runs, so the search starts at the
            // enclosing tr and finds its list.
            ArrayList<String> row = (ArrayList<String>) getFatherAttribut("@row");
            StringBuffer chars = (StringBuffer) attribMap.get(CvtXMLDefaultHandler.CHAR_KEY);
            row.add(chars.toString());
        }

        if (name.equalsIgnoreCase("tr"))
        {
            // The tr has also been popped, so this looks only at its ancestors; only a thead
            // ancestor has set this key.
            Boolean thead = (Boolean) getFatherAttribut("@thead");
            ArrayList<String> row = (ArrayList<String>)attribMap.get("@row");

            if ((thead==null) || (!thead))
                addRow(row);
            else
                addColumns(row);
        }
    }

    protected void addColumns(ArrayList<String> row) throws SAXException
    {
        // on connait le bon nombre de colonnes, on peut les créer
        // quelques soit le modele
        if (_tableModel instanceof DefaultTableModel)
            ((DefaultTableModel) _tableModel).setColumnIdentifiers(row.toArray());
        else if (_tableModel instanceof CvtDefaultTableModel)
        {
            // Adds one column per header cell, in document order.
            for (int i = 0; i < row.size(); i++)
                ((CvtDefaultTableModel) _tableModel).addColumn(row.get(i), null);
        }
    }

    protected void addRow(ArrayList<String> row) throws SAXException
    {
        // quelques soit le modele
        if (_tableModel instanceof DefaultTableModel)
            ((DefaultTableModel) _tableModel).addRow(row.toArray());
        else if (_tableModel instanceof CvtDefaultTableModel)
            ((CvtDefaultTableModel) _tableModel).addRow(row);
    }

    public void process(Reader reader)
    {
        try
        {
            String cleanHtml = HtmlTableUtilities.cleanHtml(reader);
            // An empty or blank result stops here and leaves the model untouched.
            if (cleanHtml.isBlank())
                return;
            
            String valide = HtmlTableUtilities.createXMLValideTable(cleanHtml);
            if (valide.isBlank())
                return;

            StringReader cleanReader = new StringReader(valide);
            process(cleanReader, false);
        }
        catch (Exception spe)
        {
            // Any failure, parse errors included, is only logged. Rows added before it stay in the
            // model.
            Loggeur.log(spe);
        }
    }

}
