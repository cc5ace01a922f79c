/*
 * Place logical that adds a SpecifResult flag and an Atts value set to the inherited place. The
 * flag is written among the XML attributes and the value set in the content. The flag is read back
 * only from files whose base DTD version is at least 8. When the document's Place option
 * conflictVerif is on, the correctness check also reports following transitions whose MsgIn guards
 * are identical once spaces and newlines are removed.
 */
package Petri12.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogPlace;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xml.sax.SAXParseException;

public class QLogPlace extends PLogPlace {
    public static final String PROP_SPECIF_RESULT = "SpecifResult";
    public static final String SCRIPT_TOKENS = "token";

    
    public QLogPlace() {
        setProperty("AutoName", new CvtBool(true));
        setProperty("Atts", new AssocValues());
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writePropertyXML(out, PROP_SPECIF_RESULT);
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        AssocValues attValues = (AssocValues)getProperty("Atts");
        attValues.writeExternalXML(out, "Atts");

    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        // Files below base version 8 have no SpecifResult attribute, so the property is left
        // untouched for them.
        if (helper.getBaseDtdVersion() >= 8) {
          readBoolPropertyXML(attMap, helper, PROP_SPECIF_RESULT, false);
        }
    }
    @Override
    public Logical clone() {
        QLogPlace clone = new QLogPlace();
        clone.copy(this);
        return clone;
    }
    
    
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect(mess, opts);
        if(_doc.getDocOptions().isProperty("Place", "conflictVerif")) {
            List<LogNode> transs = getNextNodes();
            // A single successor can't conflict, so only places with two or more next nodes are
            // checked.
            if(transs.size() > 1) {
                TreeSet<String> guards = new TreeSet<String>();
                for(LogNode logNode : transs) {
                    FormatLogicals guard = logNode.getFLProperty("MsgIn");
                    // Stripping spaces and line breaks makes guards such as "x > 0" and "x>0"
                    // compare equal.
                    String simplifiedGuard = guard.getFormatedText().replaceAll(" ", "").replaceAll("\n", "");
                    // TreeSet.add returns false for a guard already seen, so each repeat after the
                    // first logs one error; three identical guards give two errors and mark the
                    // place incorrect.
                    if(!guards.add(simplifiedGuard)) {
                        GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat("VERIFY_TRANS_CONFLICT_MF", transs, this, guard));
                        isCorrect = false;
                    }
                }
            }
        }
        return isCorrect;
    }
}
