/*
 * Models a Petri net transition. The constructor seeds five properties: a delay law, memory and
 * histogram flags, and guard and assignment message texts. The XML reader and writer, the format
 * compiler, the correctness check and the Moca text export read those properties back by key. A
 * hidden "Valid" key is served from the _isValid field rather than the property store, and
 * getTrType combines it with simulation-mode properties and document options to classify the
 * transition. getOutLinks removes duplicate outgoing links by destination, and printToMoca relies
 * on it for its AV section.
 */
package Petri.Doc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogComparator.LogComparatorNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import Petri.Res.ResPetri;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.SAXParseException;

/**
 *  Cette classe repr&eacute;sente une Transition du document d'un r&eacute;seau de Petri.
 */
public class PLogTrans extends PLogNode {

    // Constantes

    // props visible dans l'onglet

    /**
     * Propri&eacute;t&eacute; correspondant &agrave; la garde de la transition (condition de tir).
     */
    public final static String PROP_GUARD = "MsgIn";
    /**
     * Propri&eacute;t&eacute; correspondant &agrave; l'affectation des variables lors du tir de la transition.
     */
    public final static String PROP_AFFECTATION = "MsgOut";

    /**
     * Propri&eacute;t&eacute; correspondant &agrave; la loi de distribution lors du tir de la transition.
     */
    public final static String PROP_DELAY = "Delay";

    /**
     * Propri&eacute;t&eacute; correspondant &agrave; l'option valant true si la transition est m&eacute;morisante.
     */
    public final static String PROP_MEMORY = "Memory";

    /**
     * Propri&eacute;t&eacute; correspondant &agrave; l'option valant true si la transition a un histogramme
     */
    public final static String PROP_HISTO = "Histo";

    // props cachées
    /**
     * Propri&eacute;t&eacute; correspondant d'indiquer si la propri&eacute;t&eacute;  est valide
     */
    public final static String PROP_ISVALID = "IsValid";

    // properties
    /**
     * d&eacute;signe si la transition est poss&eacute;de la propri&eacute;t&eacute; th&eacute;orique d'&ecirc;tre
     * franchissable
     */
    protected boolean _isValid;

    // constructor
    public PLogTrans() {
        super();

        // Initialisation des proprietes
        LawManager lawMng = LawManager.getManager("Delay12");
        // Falls back to the "Delay10" manager when getManager returns null for "Delay12".
        if(lawMng == null){
            lawMng = LawManager.getManager("Delay10");
        }
        setProperty(PROP_DELAY, lawMng.createLaw(-1));
        setProperty(PROP_MEMORY, new CvtBool(false));
        setProperty(PROP_HISTO, new CvtBool(false));
        // Guard and assignment start as empty texts, and writeExternalXML and printToMoca omit
        // their sections while the text stays empty.
        setProperty(PROP_GUARD, new FormatLogicals(""));
        setProperty(PROP_AFFECTATION, new FormatLogicals(""));

        // While _isValid is false, getTrType in simulation mode stops at TRANS_SIMULABLE instead
        // of reaching TRANS_FIREABLE.
        _isValid = false;
    }

    @Override
    public int getDataType() {
        return DataTypes.TRANSS;
    }

    @Override
    public String getBaseName() {
        return "Tr";
    }

    @Override
    public Logical clone() {
        // A fresh transition is built with default properties, then copy overwrites them from this
        // instance.
        PLogTrans clone = new PLogTrans();
        clone.copy(this);
        return clone;
    }

    public void setInitialDelay(Law value) {
        // Goes straight to the base setProperty; the local override would only intercept the
        // "Valid" key anyway.
        super.setProperty(PROP_DELAY, value);
    }


    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        // The hist and mem attributes emitted by writeAttributXML are read back into the histogram
        // and memory flags.
        setProperty(PROP_HISTO, new CvtBool(attMap.get("hist")));
        setProperty(PROP_MEMORY, new CvtBool(attMap.get("mem")));
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // Each attribute value is left without its closing quote, and the next attribute or the
        // final write supplies it; with memory true and histogram false the output is t="tr"
        // mem="true".
        out.write(" t=\"tr");
        String mem = getProperty(PROP_MEMORY).toString();
        // A flag is written only when its text differs from "false", so a default transition emits
        // just t="tr".
        if (!"false".equals(mem)) {
            out.write("\" mem=\"");
            out.write(mem);
        }
        String hist = getProperty(PROP_HISTO).toString();
        if (!"false".equals(hist)) {
            out.write("\" hist=\"");
            out.write(hist);
        }
        out.write("\"");
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<node ");
        writeAttributXML(out);
        out.write(">\n");
        out.addIndent(1);

        // LAW
        LogXMLUtils.writeLawProperty(out, PLogTrans.PROP_DELAY, getLawProperty(PLogTrans.PROP_DELAY));
        // MSGIn
        String msgIn = ((FormatLogicals) getProperty(PLogTrans.PROP_GUARD)).getText();
        // MSGOut
        String msgOut = ((FormatLogicals) getProperty(PLogTrans.PROP_AFFECTATION)).getText();
        // msg-in and msg-out are skipped when their text is empty, which matches the constructor
        // defaults.
        if (!msgIn.equals("")) {
            out.write("<msg-in>");
            ((FormatLogicals) getProperty(PLogTrans.PROP_GUARD)).writeExternalXML(out);
            out.write("</msg-in>");
            out.write("\n");
        }
        if (!msgOut.equals("")) {
            out.write("<msg-out>");
            ((FormatLogicals) getProperty(PLogTrans.PROP_AFFECTATION)).writeExternalXML(out);
            out.write("</msg-out>");
            out.write("\n");
        }

        // Restores the indent added after the opening tag, so the closing tag lines up with it.
        out.addIndent(-1);
        out.write("</node>");
    }


    @Override
    public Object setProperty(String key, Object value) {
        // "Valid" never reaches the property store: any CvtNumber is reduced to a boolean in
        // _isValid, and the previous state comes back as a CvtBool.
        if (key.equals("Valid")) {
            boolean old = _isValid;
            _isValid = ((CvtNumber) value).Bool();
            return old ? CvtBool.True : CvtBool.False;
        }
        return super.setProperty(key, value);
    }

    @Override
    public Object getProperty(String key) {
        if (key.equals("Valid")) {
            return _isValid ? CvtBool.True : CvtBool.False;
        }
        return super.getProperty(key);
    }


    @Override
    public boolean isTransition() {
        return true;
    }

    protected void setValid(boolean val) {
        _isValid = val;
    }

    public boolean isValid() {
        return _isValid;
    }

    static public enum TrType {
        TRANS_STANDARD, TRANS_SIMULABLE, TRANS_FIREABLE,
        TRANS_DETERMINIST, TRANS_EQUIPROBABILITY,
        TRANS_DETERMINIST_LOCK, TRANS_STOCHASTICS_LOCK;
    };

    public TrType getTrType() {
        // Without a document or outside "simul" mode the result is TRANS_STANDARD; inside it, each
        // test below refines the previous result, from simulable to fireable when valid, then
        // determinist, then equiprobable when "Equi" has text.
        TrType trType = TrType.TRANS_STANDARD;
        Document doc = getDoc();
        if (doc == null) {
            return trType;
        }
        if (!doc.getAppl().getCurrentMode().isMode(doc, "simul")) {
            return trType;
        }
        trType = TrType.TRANS_SIMULABLE;
        if (((CvtBool) getProperty("Valid")).Bool()) {
            trType = TrType.TRANS_FIREABLE;
            if (((CvtBool) getProperty("Moca@Determinist")).Bool()) {
                trType = TrType.TRANS_DETERMINIST;
                if (getProperty("Equi").toString().length() > 0) {
                    trType = TrType.TRANS_EQUIPROBABILITY;
                }
                // Tested last inside the determinist branch, so this lock also overrides
                // TRANS_EQUIPROBABILITY when the Simul/Determinist option is on and
                // Moca@FirstDeterminist is false.
                if ((Boolean) doc.getDocOptions().getProperty("Simul", "Determinist") && !((CvtBool) getProperty("Moca@FirstDeterminist")).Bool()) {
                    trType = TrType.TRANS_DETERMINIST_LOCK;
                }
            }
            // Checked after the determinist branch, so a valid transition with infinite
            // Moca@FiringTime under the Simul/Determinist option ends as TRANS_STOCHASTICS_LOCK
            // even if it was determinist.
            if (((CvtFloat) getProperty("Moca@FiringTime")).Float() == Double.POSITIVE_INFINITY
                    && (Boolean) doc.getDocOptions().getProperty("Simul", "Determinist")) {
                trType = TrType.TRANS_STOCHASTICS_LOCK;
            }
        }
        return trType;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        // Registers the guard, the assignment and the delay law with the compiler after the base
        // node's own formats.
        super.compilFormat(lfc);
        lfc.action((FormatLogicals) getProperty(PROP_GUARD));
        lfc.action((FormatLogicals) getProperty(PROP_AFFECTATION));
        ((Law) getProperty(PROP_DELAY)).compilFormat(lfc);
    }


    /**
     * Retourne la liste des liens sortant de l'objet.
     *
     * @return liste des liens sortant
     */
    @Override
    public ArrayList<LogLink> getOutLinks() {
        //on s'assure que les liens sortant ne s'affiche pas en doublons
        TreeMap<Object, LogLink> dests = new TreeMap<Object, LogLink>(new LogComparatorNode());
        // The map is keyed by destination through LogComparatorNode, so several links to one
        // destination collapse into one, and put keeps the last such link met in _links.
        PLogLink cur;
        for (Iterator i = _links.iterator(); i.hasNext(); ) {
            cur = (PLogLink) i.next();
            // _links holds incoming and outgoing links alike; only links whose source is this
            // transition are outgoing.
            if (cur.getSrc() == this) {
                dests.put(cur.getDest(), cur);
            }
        }
        // The list comes back in the comparator's order, not the order of _links.
        return new ArrayList<LogLink>(dests.values());
    }

    public void printToMoca(Appendable out, OptionsToolsInterface opts) throws IOException {
        // Produces one line holding the export name, AM source/weight pairs, AV destination/weight
        // pairs, then ?M guard and !M assignment, and a second line with LOI, the law, HISTO and
        // MEM; for example, P1 with weight 1 in and P2 with weight 2 out gives "  TR: T1 AM P1 1
        // AV P2 2".
        out.append("  TR: ");
        out.append(getExport());
        PLogLink cur;

        boolean flag = false;
        for (Iterator i = _links.iterator(); i.hasNext(); ) {
            cur = (PLogLink) i.next();
            if (cur.getDest() == this) {
                // AM is written once before the first incoming link and is absent when there is
                // none; incoming links are not deduplicated.
                if (!flag) {
                    out.append(" AM");
                    flag = true;
                }
                out.append(" ");
                out.append(cur.getSrc().getExport());
                out.append(" ");
                out.append(cur.getProperty("Weight").toString());
            }
        }

        // The flag is reset so that AV gets its own single keyword.
        flag = false;
        // Outgoing pairs come from getOutLinks, so at most one pair is written for each
        // destination.
        for (Iterator i = getOutLinks().iterator(); i.hasNext(); ) {
            cur = (PLogLink) i.next();
            if (!flag) {
                out.append(" AV");
                flag = true;
            }
            out.append(" ");
            out.append(cur.getDest().getExport());
            out.append(" ");
            out.append(cur.getProperty("Weight").toString());
        }

        // message
        String msg = getProperty(PROP_GUARD).toString();
        if (msg != null && msg.length() > 0) {
            out.append(" ?M ");
            out.append(msg);
        }

        msg = getProperty(PROP_AFFECTATION).toString();
        if (msg != null && msg.length() > 0) {
            out.append(" !M ");
            out.append(msg);
        }

        out.append("\n   LOI ");
        out.append(getProperty(PROP_DELAY).toString());

        // Flags are compared with CvtBool.True through equals, not by their text as in
        // writeAttributXML.
        if (getProperty(PROP_HISTO).equals(CvtBool.True)) {
            out.append(" HISTO");
        }
        if (getProperty(PROP_MEMORY).equals(CvtBool.True)) {
            out.append(" MEM");
        }

        out.append("\n");
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        // Every check runs even after one fails, so all problems get logged in the same pass: base
        // node, delay law, guard, assignment.
        boolean result = super.isCorrect(mess, opts);

        Law law = (Law) getProperty(PROP_DELAY);
        if (!law.isCorrect(this, mess, "", opts)) {
            result = false;
        }

        FormatLogicals msg = ((FormatLogicals) getProperty(PROP_GUARD));
        // A guard for which withDetach is true is reported with its formatted text and makes the
        // result false; the assignment gets the same treatment below.
        if (msg.withDetach()) {
            result = false;
            GRIFMessageLog.addLogicalError(mess, this, ResPetri.getString("VERIFY_TRANS_GUARD_INVALID") + " : " + msg.getFormatedText());
        }

        msg = ((FormatLogicals) getProperty(PROP_AFFECTATION));
        if (msg.withDetach()) {
            result = false;
            GRIFMessageLog.addLogicalError(mess, this, ResPetri.getString("VERIFY_TRANS_AFFECT_INVALID") + " : " + msg.getFormatedText());
        }
        return result;
    }


    /*************************************************
     *    Gestion du collage
     ************************************************/
    public static GlobalActionType getGlobalAction() {
        return _globalAction;
    }

    /**
     * A single paste rule is shared by every transition: canAction refuses action types 4 and 16
     * and allows any other.
     */
    protected static GlobalActionType _globalAction =
            new GlobalActionTypeForLogNodes(4) {
                @Override
                public boolean canAction(int type) {
                    switch (type) {
                        case 4:
                        case 16:
                            return false;
                        default:
                            return true;
                    }
                }
            };
}
