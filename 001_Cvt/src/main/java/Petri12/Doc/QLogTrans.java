/*
 * Models a logical transition node of a net document: the constructor sets defaults for the delay
 * and fire laws, priority, memory, equiprobability, fire limit, sequential code and dynamic mode,
 * and the node then checks, exports and persists them. isCorrect validates the laws and formulas
 * and, for fire law 40, compares the places named in the law with the real output places that
 * getPlacesAvales gathers from the graph. A cached IEC type is derived from the delay law by
 * computeIECType and refreshed through updateIECCType or updateData. printToMoca writes one MoCa
 * transition statement, and two static helpers convert action code between comma and semicolon
 * separators.
 */
package Petri12.Doc;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Att.Attribut;
import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogComparator.LogComparatorNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Xml.LogXMLUtils;

import Moca.Computation.MocaEngineManager;
import Moca.MoK12DelayManager;
import Moca.MocaDynAlgo;

import Petri.Doc.PLogLink;
import Petri.Doc.PLogTrans;

import Petri12.Res.ResPetri12;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

/** A Logical Transition*/
public class QLogTrans extends PLogTrans {

    /**
     * Property keys under which this node stores its settings; the XML read and write methods and
     * printToMoca look values up by these same keys.
     */
    public final static String PROPERTY_PRIO = "Prio";
    public final static String PROPERTY_KEEP_MEMORY = "Amne";
    public final static String PROPERTY_EQUIPROB = "Equi";
    public final static String PROPERTY_LIMIT_FIRE = "Limit";
    public final static String PROPERTY_SEQUENTIAL = "Seq";
    public final static String PROPERTY_GUARD = "MsgIn";
    public final static String PROPERTY_AFFECT = "MsgOut";
    public final static String PROPERTY_FIRE = "Fire";
    public final static String PROPERTY_DYNAMIC = "Dyn";
    public final static String PROP_SPECIF_RESULT = "SpecifResult";

    /**
     * Script names for the laws and formulas of this node; only SCRIPT_FIRE is used here, as the
     * context passed to the fire law check in isCorrect.
     */
    public final static String SCRIPT_DELAY = "delay";
    public final static String SCRIPT_FIRE = "fire";
    public final static String SCRIPT_PRIO = "prio";
    public final static String SCRIPT_SEQUENCIAL = "seq";
    public final static String SCRIPT_GUARD = "guard";
    public final static String SCRIPT_AFFECT = "affectaction";
    public final static String SCRIPT_DYNAMIC = "dynamic";

    /** A Logical Transition */
    public QLogTrans(){
        super();
        // Each default set here is what a new node has before any XML is read; writeExternalXML
        // passes the same "0", "true" and "" defaults for priority, keep memory and
        // equiprobability.
        setProperty("AutoName", new CvtBool(true));
        // Both laws are created with -1 from their named law managers, so a fresh node always has
        // a Delay and a Fire law and later casts to Law do not meet null.
        setProperty("Delay", LawManager.getManager("Delay12").createLaw(-1));
        setProperty(PROPERTY_FIRE, LawManager.getManager("Fire12").createLaw(-1));
        // Formuled logic
        setProperty(PROPERTY_PRIO, new FormatLogicals("0"));
        setProperty(PROPERTY_KEEP_MEMORY, new FormatLogicals("true"));
        setProperty(PROPERTY_EQUIPROB, new FormatLogicals(""));
        // A fire limit of 0 means no limit: printToMoca writes LIMIT only for a nonzero value, and
        // isCorrect rejects a nonzero value together with Memory.
        setProperty(PROPERTY_LIMIT_FIRE, new CvtLong(0l));
        setProperty(PROPERTY_SEQUENTIAL, new CvtBool(false));
        // Result specification
        setProperty(PROP_SPECIF_RESULT, new CvtBool(false));
        // Attributs
        setProperty("Atts", new AssocValues());
        //Dyn
        setProperty(PROPERTY_DYNAMIC, new CvtBool(false));
    } // constructeur QLogTrans

    @Override
    public Set<String> getComparableProperties() {
        // The two index properties are dropped so that nodes that differ only by these indices
        // compare as equal.
        Set<String> set = super.getComparableProperties();
        set.remove("Moca.Idx");
        set.remove("Grif.Idx");
        return set;
    }


    /** Standard clone method */
    @Override
    public Logical clone(){
        // A new node already has every default property; copy then overwrites them with the source
        // values.
        QLogTrans clone = new QLogTrans();
        clone.copy(this);
        return clone;
    } // clone

    /** Copies attributes of a node */
    @Override
    public void copy(Logical src){
        // The cached IEC type is not a property, so it is copied by hand before the properties;
        // the cast requires src to be a QLogTrans.
        _iecType=((QLogTrans)src)._iecType;
        super.copy(src);
    } // copy

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        // After the inherited formulas, the fire law and the priority, keep memory and
        // equiprobability formulas are handed to the same compiler, so each is compiled in this
        // order.
        super.compilFormat(lfc);
        ((Law)getProperty(PROPERTY_FIRE)).compilFormat(lfc);
        lfc.action(((FormatLogicals)getProperty(PROPERTY_PRIO) ));
        lfc.action(((FormatLogicals)getProperty(PROPERTY_KEEP_MEMORY) ));
        lfc.action(getFLProperty(PROPERTY_EQUIPROB));
    } // compilFormat

    /** Verifies the consistency and the coherence of all data into the document.
     * If an error appears,
     * returns <tt>false</tt> and adds a message into given <tt>messages</tt>
     * which describes the error
     * Verification is based on <tt>opts</tt> options.
     * @return <tt>true</tt> if all is correct. */
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts){
        // The result starts from the inherited checks and is only ever set to false afterward;
        // every failing check adds its own message, so one call can report several errors.
        boolean result = super.isCorrect(mess, opts);
        Law law = (Law)getProperty(PROPERTY_FIRE);
        // fire law verification
        if(!law.isCorrect(this, mess, SCRIPT_FIRE, opts))
            result = false;
        int lawID = law.getID();
        // these fire laws need at least two output places
        if((lawID == 40 || lawID == 1) && getCountNext() < 2) {
            result = false;
            GRIFMessageLog.addLogicalError(mess, this,
            		ResPetri12.getString("VERIFY_TRANS_FIRELAW_NEEDS_2_PLACES"));
        }
        // verifyOk is kept apart from result and joined only at the return, so a failed parameter
        // check fails the node even though result itself is not touched.
        boolean verifyOk = true;
        // The parameter check below runs only when the document option Trans/Verify is set, and
        // only for fire law ID 40.
        if(getDoc().getDocOptions().isProperty("Trans", "Verify")) {
            String verifyProblem = null;
            if(lawID == 40) {
                try {
                    Param param = law.getParamAt(0);
                    if (!(param instanceof ParamNamed))  {
                        verifyProblem = ResCvt.getString("VERIFY_LAW_PARAM_NUMBER");
                        verifyOk = false;
                    } else {
                        // Output places come sorted from the graph, while the law's places are
                        // collected in parameter order; only size and membership are compared, so
                        // order does not matter.
                        ArrayList<QLogPlace> truePlaceAvales = getPlacesAvales();
                        ArrayList<QLogPlace> lawPlaceAvales = new ArrayList<>();
                        String paramStr = ((ParamNamed)param).getBaseText();
                        String separatorRegExpr = null;
                        if(paramStr.contains(",/*#*/")) {
                            separatorRegExpr = ",/\\*#\\*/";
                        } else {
                        separatorRegExpr = ",";
                        }       
                        Pattern pattern = Pattern.compile(separatorRegExpr);
                        String[] params = pattern.split(paramStr);
                        // The law-40 parameter text is read as alternating pairs, and the second
                        // item of each pair is a place number with its '#' marks removed. An odd
                        // count of items makes params[i+1] throw ArrayIndexOutOfBoundsException,
                        // which the catch below reports as a bad parameter.
                        for(int i = 0; i < params.length; i+=2) {
                            String placeNb = params[i+1].replace("#","");
                            QLogPlace place = (QLogPlace) _doc.getLogicalManager().findByIdspace(DataTypes.PLACES, new CvtLong(placeNb));
                            lawPlaceAvales.add(place);
                        }
                        // The law must name exactly one place fewer than the node has outputs. For
                        // example, with three output places the parameter "a,#3,b,#5" splits into
                        // four items, the pair loop reads places 3 and 5, sizes 3 and 2+1 agree,
                        // and the check passes if both places are outputs.
                        if(truePlaceAvales.size() != lawPlaceAvales.size()+1) {
                          verifyProblem = ResCvt.getString("VERIFY_LAW_PARAM_NUMBER");
                          verifyOk = false;
                        }                            
                        // Checked even when the size check already failed, so in that case the
                        // bad-parameter text overwrites the parameter-count text.
                        if(!truePlaceAvales.containsAll(lawPlaceAvales)) {
                          verifyProblem = ResCvt.getString("VERIFY_LAW_BAD_PARAM");                      
                          verifyOk = false;
                        }
                    }
                }
                catch(NumberFormatException | NoSuchElementException | ArrayIndexOutOfBoundsException e) {
                    verifyProblem = ResCvt.getString("VERIFY_LAW_BAD_PARAM");                      
                    verifyOk = false;
                }
            }
            if(!verifyOk) {
                StringBuffer errorSb = new StringBuffer("");
                errorSb.append(verifyProblem);
                errorSb.append(" : ");
                errorSb.append(" - [Fire ");
                errorSb.append(law.toString());
                errorSb.append(" - ");
                errorSb.append(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
                errorSb.append("]");
                GRIFMessageLog.addLogicalError(mess, this, errorSb.toString());
            }
        }
        // priorities features
        result = FormatLogicals.isCorrect(this, mess, opts, (FormatLogicals)getProperty(PROPERTY_PRIO),
                        ResPetri12.getString("VERIFY_TRANS_PRIO_INVALID"), false, false) && result;
        // keep memory
        result = FormatLogicals.isCorrect(this, mess, opts, (FormatLogicals)getProperty(PROPERTY_KEEP_MEMORY),
                        ResPetri12.getString("VERIFY_TRANS_AMNESIE_INVALID"), false, true) && result;

        // A nonzero fire limit cannot be combined with the Memory flag on the same node.
        if(this.getLongProperty(PROPERTY_LIMIT_FIRE)!=0 && this.getBoolProperty("Memory")) {
            result = false;
            GRIFMessageLog.addLogicalError(mess, this,
                    ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")+" [MEM & LIMIT]");
	}
        // A dynamic node needs a delay law whose formulas reference at least one variable, and a
        // delay law the chosen dynamic algorithm supports.
        if(getBoolProperty(PROPERTY_DYNAMIC)){
            Law lawDelay = (Law)getProperty("Delay");
            // check that the delay law uses at least one variable
            List<FormatLogicals> fls = new ArrayList<>();
            // RecupFL collects into fls every formula the delay law hands to its compiler, which
            // lets the loop search their attached logicals for a QLogVar.
            RecupFL recup = new RecupFL(fls);
            lawDelay.compilFormat(recup);
            boolean found = false;
            for(FormatLogicals fl : fls){
                List<? extends Logical> logs = fl.getAttachedLogicals();
                for(Logical log : logs){
                    if(log instanceof QLogVar){
                        found = true;
                        break;
                    }
                }
                // Stops scanning the remaining formulas once any variable has been found.
                if(found) break;
            }
            if(!found){
                GRIFMessageLog.addLogicalWarning(mess, this,
                        ResPetri12.getString("VERIFY_TRANS_DYNAMIC_CST"));
                result = false;
            }

            Law delay = getLawProperty("Delay");
            // The algorithm is selected from the options, so the same delay law can pass with one
            // algorithm and fail with another.
            if(!MoK12DelayManager.isDynamixTranPossible(delay.getID(), MocaDynAlgo.getAlgo(opts))){
                GRIFMessageLog.addLogicalWarning(mess, this,
                        ResPetri12.getString("VERIFY_TRANS_DYNAMIC_ALGO"));
                result = false;
            }

        }
        return result && verifyOk;
    } // isCorrect

    /**
     * Builds the list of places that follow this transition by asking the mediator for its graph
     * node and mapping each next node's source back to its logical. Each logical is cast to
     * QLogPlace, so every next node must be a place. The list is sorted with LogComparatorNode,
     * giving a repeatable order.
     */
    public ArrayList<QLogPlace> getPlacesAvales() {
        ToolNode trans = (ToolNode)_doc.getMediator().getGraph(this);
        List<ToolNode> places = trans.getNexts();
        ArrayList<QLogPlace> logPlaces = new ArrayList<QLogPlace>();
        for(ToolNode node : places) {
            logPlaces.add((QLogPlace)_doc.getMediator().getLogical(node.getSource()));
        }
        logPlaces.sort(LogComparatorNode.getInstance());
        return logPlaces;
    }

    // IEC 62522 kind of the transition, derived from its delay law
    public static enum IECType {DET, INST, EXPO, OTHER};

    /**
     * Starts as EXPO and keeps that value until updateIECCType or updateData recomputes it; copy
     * carries it over to clones.
     */
    private IECType _iecType = IECType.EXPO;
    
    public IECType computeIECType(Law delayLaw){
        // With the Display/IEC62522 option off the kind is OTHER; a missing document or options
        // skips this test and the law decides.
        if(_doc != null && _doc.getDocOptions()!=null && !_doc.getDocOptions().isProperty("Display", "IEC62522"))
            return IECType.OTHER;
        int id = delayLaw.getID();
        // Law IDs 5 and 7 map to EXPO, 8 and 9 to DET; for ID 0 the first parameter is evaluated:
        // 0.0 gives INST and any other value, such as 2.5, gives DET.
        if(id == 5 || id == 7) {
            return IECType.EXPO;
        } else if(id == 0 && getDoc() != null) {
            // If 0 then instaneous
            double diracVal = delayLaw.getParamAt(0).getDoubleValue(((QNetManager)getDoc().getLogicalManager()).getEvaluateHelper());
            if(Double.compare(diracVal, 0.0) == 0){
                return IECType.INST;
            } else {
                return IECType.DET;
            }
        } else if(id == 8 || id == 9) {
            return IECType.DET;
        }
        return IECType.OTHER;
    }
    
    public IECType getIECType(){
        return _iecType;
    }
    
    /**
     * Recomputes the cached kind from the current Delay law; nothing else in the shown code calls
     * it, so the caller decides when the cache is refreshed.
     */
    public void updateIECCType() {
        _iecType = computeIECType((Law)getProperty("Delay"));
    }
    
    /** Updates data after a modification described by <tt>logChg</tt> */
    @Override
    public boolean updateData(Logical logChg){
        // Returns true only when the cached IEC type changed; the result of the inherited update
        // is ignored.
        super.updateData(logChg);
        Law delayLaw = (Law)getProperty("Delay");
        // Only a delay law with ID 0 and a named first parameter can change kind through data
        // updates, because only its value depends on other logicals.
        if(delayLaw.getID() != 0) 
            return false;
        Param param = delayLaw.getParamAt(0);
        if (!(param instanceof ParamNamed))
            return false;
        // A null change forces a recompute; otherwise the kind is recomputed only if the changed
        // logical is used in the parameter, such as a variable whose new value turns a zero delay
        // into a nonzero one.
        if(logChg==null || ((ParamNamed)param).isLogicalUsed(logChg)) {
            IECType newType = computeIECType(delayLaw);
            if(newType!=_iecType) {
                _iecType = newType;
                return true;
            }
        }
        return false;
    }

    @Override
    public String getExport() {
        // The name is quoted by the MoCa engine helper, so names are written the same way wherever
        // other nodes refer to this one in exports.
        return MocaEngineManager.quote(getProperty("Name").toString());
    } // getExport

    /** Prints data to <tt>out</tt>, using MoCa format */
    @Override
    public void printToMoca(Appendable out, OptionsToolsInterface opts) throws IOException {

        // Writes one statement of the form "TR: name AM in w, ... AV out w, ...", then guard,
        // action, LOI delay, TIR fire law and option keywords, ending with ";" and a newline.
        out.append("    TR: ");
        out.append(getExport());
        // Incoming arcs
        boolean flag=false;
        // _links holds links in both directions, so only those whose destination is this node are
        // input arcs; " AM " is written before the first and ", " before each later one.
        Iterator inIt=_links.iterator();
        while(inIt.hasNext()){
            PLogLink cur=(PLogLink) inIt.next();
            if(cur.getDest()==this){
                if(flag==false){
                    out.append(" AM ");
                    flag=true;
                }else{
                    out.append(", ");
                }
                out.append(cur.getSrc().getExport());
                out.append(" ");
                out.append(MocaEngineManager.toMocaCode((FormatLogicals) cur.getProperty("Weight")));
            }
        }
        // Out going arcs
        boolean flag1=false;
        // getOutLinks is used as is, without a destination check; " AV " opens the list like " AM
        // " above.
        Iterator outIt=getOutLinks().iterator();
        while(outIt.hasNext()){
            PLogLink cur=(PLogLink) outIt.next();
            if(flag1==false){
                out.append(" AV ");
                flag1=true;
            }else{
                out.append(", ");
            }
            out.append(cur.getDest().getExport());
            out.append(" "); out.append(MocaEngineManager.toMocaCode((FormatLogicals)cur.getProperty("Weight")));
        }
        FormatLogicals guardMsg = (FormatLogicals)getProperty(PROPERTY_GUARD);
        // A null or empty guard or action writes nothing; their generated code has newlines
        // replaced so continuation lines stay indented.
        if(guardMsg != null && !guardMsg.getText().isEmpty()) {
            out.append("\n      ?? ");
            out.append(replaceLineFeel(MocaEngineManager.getMocaGeneratedCode(_doc.getLogicalManager(), 
                    guardMsg), "\n         "));
        }
        FormatLogicals affectMsg = (FormatLogicals)getProperty(PROPERTY_AFFECT);
        if(affectMsg != null && !affectMsg.getText().isEmpty()) {
            boolean sequentialCode = ((CvtBool)getProperty(PROPERTY_SEQUENTIAL)).Bool();
            String mocaCode = MocaEngineManager.getMocaGeneratedCode(_doc.getLogicalManager(), 
                        affectMsg);
            // The sequential flag chooses the "!{ ... }!" block form; otherwise the action uses
            // the "!!" prefix.
            if(sequentialCode) {
                out.append("\n      !{ ");
                out.append(replaceLineFeel(mocaCode, "\n         "));
                out.append("}!");
            } else {
                out.append("\n      !! ");
                out.append(replaceLineFeel(mocaCode, "\n         "));
            }
        }
        out.append("\n      LOI ");
        EngineManager engine= ComputeManager.getEngine("moca");
        MoK12DelayManager.printLaw(out, (Law)getProperty("Delay"),
                _doc.getLogicalManager().getEvaluateHelper());

        // The fire law is written for the "moca" engine fetched just above.
        out.append("\n      TIR ");
        ((Law)getProperty(PROPERTY_FIRE)).writeForEngine(out ,_doc.getLogicalManager().getEvaluateHelper(), false, engine);

        if((getBoolProperty("Memory"))){
            out.append(" MEM");

            FormatLogicals keepMemory = (FormatLogicals)getProperty(PROPERTY_KEEP_MEMORY);
            String memoryMocaCode = MocaEngineManager.toMocaCode(keepMemory);
            // A keep memory formula of "true" (any case) is the default and is left out, so a bare
            // MEM means memory is always kept.
            if(!memoryMocaCode.equalsIgnoreCase("true")) { // NOI18N
                out.append(" ");
                out.append(memoryMocaCode);
            }
        }
        // in sequential generation mode, SEQ is written when the SEQGEN
        // attribute of the transition is true
        if(opts.isProperty("Moca", "SeqGenMode")){
            Attribut att=((Attribut)_doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, "SEQGEN") ); // NOI18N
            if(att != null){
                if(att.getLinkedDataTypes().contains(4)){
                    CloneableLogProperty value = getAttValue(att);
                    if(value!= null && "true".equalsIgnoreCase(value.toString())){
                        out.append(" SEQ");
                    }
                }
            }
        }
        if(getBoolProperty(PROPERTY_DYNAMIC)) {
            out.append(" DYN");
        }

        if((getBoolProperty("Histo"))){
            out.append(" HST");
        }
        FormatLogicals prio = (FormatLogicals)getProperty(PROPERTY_PRIO);
        String prioMocaCode = MocaEngineManager.toMocaCode(prio);
        // A priority of "0" matches the default and is not written; any other code, such as "3",
        // gives " PRIO 3".
        if (!prioMocaCode.equals("0")){ // NOI18N
            out.append(" PRIO ");
            out.append(prioMocaCode);
        }
        CvtLong limit=(CvtLong)getProperty(PROPERTY_LIMIT_FIRE);
        // Any nonzero limit writes " LIMIT 1"; the stored number itself is never written.
        if(limit.Long()!=0){
          out.append(" LIMIT 1");
        }
        String eqp = getProperty(PROPERTY_EQUIPROB).toString();
        // A blank equiprobability writes nothing, "1" writes just " EQP", and any other text such
        // as "2" writes " EQP 2".
        if (eqp.trim().length()>0){
            out.append(" EQP"); // NOI18N
            if (!eqp.equalsIgnoreCase("1")){ // NOI18N
                out.append(" ");
                out.append(eqp);
            }
        }
        out.append(";\n"); // NOI18N
    } // printToMoca

    /**
     * Copies msg piece by piece, putting replace where each newline was; for example "a\nb" with
     * "\n   " gives "a\n   b". A newline at the start of the remaining text is not replaced and
     * stays in the next piece, so "a\n\nb" gives "a", replace, then "\nb". A trailing newline is
     * replaced without adding anything after it.
     */
    private String replaceLineFeel(String msg, String replace) {
        // The capacity is only a first estimate; StringBuffer grows if msg has more newlines.
        StringBuffer sb = new StringBuffer(msg.length()+2*replace.length());
        int begin = 0;
        int cur = -1;
        cur = msg.indexOf('\n',cur + 1);
        while (cur != -1 ) {
            int last = cur;
            if(begin < last) {
                sb.append(msg.substring(begin, last));
                sb.append(replace);
                begin = last+1;
            }
            cur = msg.indexOf('\n',cur + 1);
        }
        if(begin < msg.length()) {
            sb.append(msg.substring(begin));
        }
        return sb.toString();
    }

    /** Writes all attributs into <tt>out</tt> buffer */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        // The inherited attributes are written first, then the four properties this node adds;
        // readExternalXML reads them back by DTD version.
        super.writeAttributXML(out);
        // Formules
        writePropertyXML(out, PROPERTY_SEQUENTIAL);
        writePropertyXML(out, PROPERTY_LIMIT_FIRE);
        writePropertyXML(out, PROP_SPECIF_RESULT);
        writePropertyXML(out, PROPERTY_DYNAMIC);
    } // writeAttributXML


    /** Writes all attributs into <tt>out</tt> buffer */
    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        // Writes a node element: attributes in the open tag, then laws, formulas and attribute
        // values as children, indented by one level.
        out.write("<node "); // NOI18N
        writeAttributXML(out);
        out.write(">\n"); // NOI18N
        out.addIndent(1);

        // Delai
        LogXMLUtils.writeLawProperty(out, "Delay", getLawProperty("Delay"));
        LogXMLUtils.writeLawProperty(out, PROPERTY_FIRE, getLawProperty(PROPERTY_FIRE));
        // Fire front conditions
        writeFLRessource(out, PROPERTY_GUARD, "");
        writeFLRessource(out, PROPERTY_AFFECT, "");
        writeFLRessource(out, PROPERTY_PRIO, "0");
        writeFLRessource(out, PROPERTY_KEEP_MEMORY, "true");
        writeFLRessource(out, PROPERTY_EQUIPROB, "");
        // Attributs
        AssocValues att_values = (AssocValues)getProperty("Atts");
        // Attribute values are written under the "Atts" key the constructor created.
        att_values.writeExternalXML(out, "Atts");

        out.addIndent(-1);
        out.write("</node>"); // NOI18N
    } // writeExternalXML

    /** Perform reading after a SAX parsing from <tt>helper</tt> and using <tt>att</tt> attributs
     * Throws a parsing error exception */
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException{

        super.readExternalXML(attMap, helper);
        // A PDoc document stops after the inherited read, so every property added here keeps its
        // constructor default.
        if(helper.getDocType().equals("PDoc")){
            return;
        }

        // DTD versions 3 to 8 store the priority as a long attribute "prio", which is turned into
        // formula text, such as 2 into "2".
        if(helper.getDtdVersion()>2 && helper.getDtdVersion()<=8){
            setProperty("Prio",new FormatLogicals(helper.getLongAttribut(attMap, "prio").toString())); // NOI18N
        }

        // From DTD version 9 the sequential flag and the fire limit are read; before that they
        // keep their defaults.
        if(helper.getDtdVersion()>=9){
            readBoolPropertyXML(attMap, helper, PROPERTY_SEQUENTIAL);
            readLongPropertyXML(attMap, helper, PROPERTY_LIMIT_FIRE);
        }
        // These two flags depend on the base DTD version and are read with false as the default
        // value.
        if(helper.getBaseDtdVersion()>=8){
            readBoolPropertyXML(attMap, helper, PROP_SPECIF_RESULT, false);
        }
        if(helper.getBaseDtdVersion()>=12){
            readBoolPropertyXML(attMap, helper, PROPERTY_DYNAMIC, false);
        }
    } // readExternalXML




    /**
     * One GlobalActionType instance is shared by all QLogTrans nodes through this static field.
     */
    static public GlobalActionType getGlobalAction() { return _globalActionQLogTrans ; }
    static protected GlobalActionType _globalActionQLogTrans = new GlobalActionTypeForLogNodes(4);

    /**
     * Transform CODE formalism to Version formalism.
     * In other words, commas are replaced by semi-columns to have the possibility to use fonctions inside codes
     * Ex: LIFELINE_AFFECT(whatif(ActualDate>2000000,1,2))
     *              ---------->    LIFELINE_AFFECT(whatif(ActualDate>2000000;1;2));
     */
    public final static String replaceCommaForCode(String code) {
        StringBuffer result = new StringBuffer(code.length());
        // Group 2 is a parenthesized part with no '(' inside it; commas before it become ';' while
        // commas inside it are kept. For example "f(a,b),g(c,d)" gives "f(a,b);g(c,d);". Text with
        // nested parentheses does not match as a whole, so every comma in it is replaced.
        Pattern functionParams = Pattern.compile("([^\\(]*)(\\([^\\(]*\\))(.*)"); // NOI18N // "LIFELINE_AFFECT(whatif(ActualDate>3;1;2))"

        Matcher matcher = null;
        if(functionParams.matcher(code).matches()) {
            while((matcher  = functionParams.matcher(code)) != null && matcher.matches()) {
                result.append(code.substring(0, matcher.start(2)).replace(",", ";"));
                result.append(matcher.group(2));
                int idxReste = matcher.end(2);
                // Cuts the processed part so the loop matches again on what follows the group.
                if(idxReste < code.length() - 1) {
                    code = code.substring(matcher.end(2), code.length());
                } else {
                    code = "";
                }
            }
        }
        // Whatever text is left after the loop, or the whole input when nothing matched, has all
        // its commas replaced.
        result.append(code.replace(",", ";"));
        // Add ; at the end of the result
        if(result.length()>0 && result.charAt(result.length()-1)!=';')
            result.append(";");

        return result.toString();
    }


    /**
     * Transform Version formalism to Code formalism.
     * In other words, semi-columns are replaced by commas.
     * Ex: LIFELINE_AFFECT(whatif(ActualDate>3;1;2));
     *                      ---------->    LIFELINE_AFFECT(whatif(ActualDate>3,1,2))
     */
    public final static String replaceSemiColumn(String code) {
        // Remove ; at the end of the result
        if(code.endsWith(";"))
            code = code.substring(0, code.length()-1);
        // Every remaining ';' becomes ',', including those inside parentheses; for example
        // "f(a;b);g;" gives "f(a,b),g".
        return code.replace(";", ",");
    }
} // class QLogTrans
