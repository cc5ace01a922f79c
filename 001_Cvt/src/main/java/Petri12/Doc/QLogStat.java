/*
 * Statistic-state logical that adds seven TS flags, Chrono, DefTime and a time setting (Time,
 * TimeType, TimeUnit) to the inherited state. Reading from XML is gated on the DTD and base DTD
 * versions. Writing emits every property as an attribute. printToMoca turns the state into one ES
 * line, adding each optional part only when its flag asks for it.
 */
package Petri12.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Moca.MocaOptions;

import Petri.Doc.PLogStat;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/** 
 * Binding des proprietes statistiques sous forme de Logicals non
 * interprete pour comptabilite avec version logique du Petri.
 * Toutes les interpretations des contenus des proprietes sous 
 * forme de chaine de caracteres seront effectuees par un SimpleObjectBinding 
 * specialise mode
 * 
 * \property_name Chrono \bean CvtBool \default False \desc Observaton de l'evolution recente.
 * \property_name Define \String   \desc Definition de l'etat \type[texte]
 */
public class QLogStat extends PLogStat {
    /**
     * Defaults: all TS flags and Chrono are off, and DefTime is on so no custom time is exported.
     * Time is empty, TimeType is 0, and the unit is hours.
     */
    public QLogStat() {
        setProperty("TS1", new CvtBool(false));
        setProperty("TS2", new CvtBool(false));
        setProperty("TS3", new CvtBool(false));
        setProperty("TS4", new CvtBool(false));
        setProperty("TS5", new CvtBool(false));
        setProperty("TS6", new CvtBool(false));
        setProperty("TS7", new CvtBool(false));
        setProperty("Chrono", new CvtBool(false));
        setProperty("DefTime", new CvtBool(true));
        setProperty("Time", "");
        setProperty("TimeType", new CvtLong(0L));
        setProperty("TimeUnit", TimeUnit.HOUR.name());
    }
    
    public QLogStat(String name) {
        this();
        setProperty("Name", name);
    }

    @Override
    public Logical clone() {
        QLogStat clone = new QLogStat();
        clone.copy(this);
        return clone;
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        // TS1 to TS6 and Time are read only above DTD version 2; TS7 is read further down, under
        // the base version.
        if (helper.getDtdVersion() > 2) {
            setProperty("TS1", new CvtBool(attMap.get("ts1")));
            setProperty("TS2", new CvtBool(attMap.get("ts2")));
            setProperty("TS3", new CvtBool(attMap.get("ts3")));
            setProperty("TS4", new CvtBool(attMap.get("ts4")));
            setProperty("TS5", new CvtBool(attMap.get("ts5")));
            setProperty("TS6", new CvtBool(attMap.get("ts6")));
            setProperty("Time", helper.getAttribut(attMap, "time"));
        }
        // PDoc documents stop here, so Chrono, TS7, DefTime, TimeType and TimeUnit are never read
        // from them.
        if (helper.getDocType().equals("PDoc"))
            return;

        // Up to base version 4, Chrono comes from the chro attribute; from 5 on it is read by
        // property name. The two branches never both run.
        if (helper.getBaseDtdVersion() <= 4)
            setProperty("Chrono", new CvtBool(attMap.get("chro")));

        if (helper.getBaseDtdVersion() > 4) {
            readBoolPropertyXML(attMap, helper, "TS7");
            readBoolPropertyXML(attMap, helper, "Chrono");
            readBoolPropertyXML(attMap, helper, "DefTime");
            readLongPropertyXML(attMap, helper, "TimeType");
        }
        // TimeUnit exists only from base version 6, so older files leave it unread.
        if (helper.getBaseDtdVersion() >= 6)
            readStringPropertyXML(attMap, helper, "TimeUnit", false);
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writePropertyXML(out, "TS1");
        writePropertyXML(out, "TS2");
        writePropertyXML(out, "TS3");
        writePropertyXML(out, "TS4");
        writePropertyXML(out, "TS5");
        writePropertyXML(out, "TS6");
        writePropertyXML(out, "TS7");
        writePropertyXML(out, "Chrono");
        writePropertyXML(out, "DefTime", CvtBool.True);
        writePropertyXML(out, "Time");
        writePropertyXML(out, "TimeType");
        writePropertyXML(out, "TimeUnit");
    }
    
    /** produce exportation to MOCA */
    public void printToMoca(Appendable out) throws IOException {
        // Builds one line of the form "  ES: export = define[ HST][ CHRO][ time][ TS: n, m];". For
        // example, Histo with TS2 and TS5 on and DefTime on gives "  ES: x = d HST TS: 2, 5;".
        out.append("  ES: ");
        out.append(getExport());
        out.append(" = ");
        out.append(getProperty("Define").toString());
        if(((CvtBool)getProperty("Histo")).Bool())
            out.append(" HST");
        if(((CvtBool)getProperty("Chrono")).Bool())
            out.append(" CHRO");
        // A custom time is printed only when DefTime is off. MocaOptions then combines Time,
        // TimeType and the parsed TimeUnit into one string.
        if(!((CvtBool)getProperty("DefTime")).Bool()) {
            TimeUnit unit = TimeUnit.getUnit(getProperty("TimeUnit").toString());
            String computeTime = MocaOptions.getConvertedComputeString(
                (String)getProperty("Time"),
                getLongProperty("TimeType"),
                unit);
            out.append(" ");
            out.append(computeTime);
        }
        // Only indexes 0 to 6 are filled and the other two stay false, so at most the numbers 1 to
        // 7 are printed.
        boolean TS[] = new boolean[9];
        TS[0] = ((CvtBool)getProperty("TS1")).Bool();
        TS[1] = ((CvtBool)getProperty("TS2")).Bool();
        TS[2] = ((CvtBool)getProperty("TS3")).Bool();
        TS[3] = ((CvtBool)getProperty("TS4")).Bool();
        TS[4] = ((CvtBool)getProperty("TS5")).Bool();
        TS[5] = ((CvtBool)getProperty("TS6")).Bool();
        TS[6] = ((CvtBool)getProperty("TS7")).Bool();
        // The "TS: " prefix appears only when at least one of the seven flags is set.
        if(TS[0] || TS[1] || TS[2] || TS[3] || TS[4] || TS[5] || TS[6]) {
            out.append(" TS: ");
            boolean first = true;
            for(int i = 0; i < 9; i++)
                if(TS[i]) {
                    // The first number printed gets no separator and later ones are preceded by ",
                    // ", so TS1 and TS3 give "1, 3".
                    if(!first)
                        out.append(", ");
                    // The index is shifted by one so TS[0] prints as 1, matching the TS1 property.
                    out.append(Integer.toString(i + 1));
                    first = false;
                }
        }

        // Every line ends with a semicolon and newline, whichever optional parts were written.
        out.append(";\n");
    }
}
