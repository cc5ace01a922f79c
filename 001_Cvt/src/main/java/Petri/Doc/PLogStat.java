/*
 * Describes a named statistic whose expression is stored as a FormatLogicals under "Define",
 * alongside a boolean "Histo" flag. Compilation, validation and the usefulness check all go
 * through that expression. XML output nests it in a define element inside a stat element, with the
 * flag written as the hist attribute.
 */
package Petri.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class PLogStat extends Logical {
	
    static final long serialVersionUID = 8403732021273917595L;
    
    public PLogStat() { 
        setProperty("Histo", new CvtBool(false));
        setProperty("Define", new FormatLogicals(""));
    }
    
    @Override
    public int getDataType() { 
        return DataTypes.STATS;
    }
    
    public PLogStat(String name) {
        this();
        setProperty("Name", name);
    }
    @Override
    public Object getKey() { 
        return getProperty("Name");
    }
    @Override
    public String getBaseName() {
        return "St";
    }
    @Override
    public Logical clone() {
        PLogStat clone = new PLogStat();
        clone.copy(this);
        return clone;
    }
    
    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        // The expression is compiled after the inherited formats, and only when one is stored.
        FormatLogicals fL = (FormatLogicals)getProperty("Define");
        if (fL != null)
            lfc.action(fL);
    }
    
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = super.isCorrect(mess, opts);
        FormatLogicals msg = (FormatLogicals)getProperty("Define");
        // The expression check sits before the &&, so it still runs and reports its messages when
        // the inherited check has already failed.
        return msg.isCorrect(this,mess, opts, "", false)&&result;
        
    }
    
    @Override
    public boolean isNotUseful() {
        // A statistic referenced by a curve is always kept. Otherwise one with a detached or empty
        // expression is useless, and one whose expression names exactly one logical takes that
        // logical's answer.
        if (isUsedInCourbe()) return false;
    	FormatLogicals def = (FormatLogicals)getProperty("Define");
    	if (def.withDetach()||def.getText().length()==0) return true;
    	List<Logical> logs = def.getLogicals();
    	if (logs!=null && logs.size()==1)
    		return logs.get(0).isNotUseful();
    	return super.isNotUseful();
    }
    
    public boolean isUsedInCourbe() {
    	// Counts as used by a curve when it has at least one user.
    	return (getUsers()!=null && getUsers().size()>0);
    }
    
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        
        setProperty("Histo", new CvtBool(attMap.get("hist")));
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<stat ");
        writeAttributXML(out);
        out.write(">");
        FormatLogicals lfVar = (FormatLogicals) getProperty("Define");
        // The define element is left out when no expression is stored.
        if (lfVar != null) {
            out.write("<define>");
            lfVar.writeExternalXML(out);
            out.write("</define>");
        }
        out.write("</stat>");
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        out.write(" hist=\"");
        out.write(getProperty("Histo").toString());
        out.write("\"");
    }

}
