/*
 * Link logical whose Weight property holds a FormatLogicals expression that defaults to "1". The
 * weight is read from the wght entry of the attribute map and written as a wght element nested
 * inside link. It is also handed to the format compiler ahead of the inherited properties.
 */
package Petri12.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petri.Doc.PLogLink;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class QLogLink extends PLogLink {
    public QLogLink() {
        // Each new link starts with weight 1; clone builds a fresh link this way before copying
        // the source into it.
        setProperty("Weight", new FormatLogicals("1"));
    }

    @Override
    public Logical clone() {
        QLogLink clone = new QLogLink();
        clone.copy(this);
        return clone;
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        String weight = (String)attMap.get("wght");
        // When the entry is missing or empty, the weight already set is kept, normally the default
        // 1.
        if(weight != null && !weight.equals("")) {
            FormatLogicals wgh = new FormatLogicals(weight);
            setProperty("Weight", wgh);
        }
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<link ");
        writeAttributXML(out);
        out.write(">");
        
        out.write("<wght>");
        FormatLogicals wght = (FormatLogicals)getProperty("Weight");
        wght.writeExternalXML(out);
        out.write("</wght>");

        out.write("</link>");
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        // The weight is compiled before the inherited properties, so it is processed first.
        lfc.action((FormatLogicals)getProperty("Weight"));
        super.compilFormat(lfc);
    }
}
