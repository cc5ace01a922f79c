package Torsalio.Doc;

import Bool.BoolCCFUtils;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithLawBehavior;
import Bool.Doc.WithObservable;
import Bool.Indexing.LogIndexingUtils;
import Bool.Law.ArlLawManager;
import Bool.WithBooleanReference;

import Cvt.ApplFrame;
import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Util.Xml.LogXMLUtils;

import Torsalio.Res.ResTorsalio;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLinkedHashMap;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public class RLogLink extends LogLink implements
        DagVariable, WithBooleanReference, BooleanReference, WithFailureMode, FailureMode,
        WithReliable, WithLawBehavior, WithObservable {

    /** Default constructor for the class */
    public RLogLink() {
        // prepare default property values
         setProperty("Reliable", new CvtBool(false));
         // A new link starts unreliable with a default law, so it counts as a failure mode until
         // marked reliable.
         setProperty("Law", LawManager.getManager("Aralia").createLaw(-1));
        setProperty("AutoName", new CvtBool(true));
        setProperty("indexingMAP", new CvtLinkedHashMap<String, CvtBool>());
        setProperty("Atts", new AssocValues());
        setProperty("Behavior", ComputeBehavior.DEFAULT);
    }

    public Logical clone() {
        RLogLink c = new RLogLink();
        c.copy(this);
        return c;
    }


    /** Are the name authorized to be duplicate ? Yes */
    public boolean verifyName() {
        // Always true, so several links may share one name; getExport and getVariableName then
        // give the same text for them.
        return true;
    }

    /** Get the source node
         @return the source node
    */
    public RLogNode getSrc() {
        // The cast holds because setConnect asserts both ends are RLogNode.
        return (RLogNode) super.getSrc();
    }

    /** Get the destinatation node
         @return the destination node
    */
    public RLogNode getDest() {
        return (RLogNode) super.getDest();
    }

    /** Write the attributes of the element in the XML format
        @param out the stream to write in.
        @exception IOException problem when writing.
    */
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);

        String rel = getProperty("Reliable").toString();
        // Reliable is written only when it is not "false", keeping files small; reading treats a
        // missing attribute as the default false.
        if (!"false".equals(rel)) {
            out.write(" reliable=\"");
            out.write(rel);
            out.write("\"");
        }
        writeObservableProperties(this, out);
        writeEnumPropertyXML(out, "Behavior");
    }

    public void writeExternalXML(IndentWriter out) throws IOException{
        out.write("<link");
        writeAttributXML(out);
        out.write(">\n");
        out.addIndent(1);

        // A reliable link has no law, so the law is saved only for unreliable links.
        if (getProperty("Reliable").equals(CvtBool.False)) {
            LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"));
            out.write("\n");
        }

        AssocValues attsvals = (AssocValues)getProperty("Atts");
        attsvals.writeExternalXML(out,"Atts");

        // boolean reference
        writeFLRessource(out, "Boolref");

        out.addIndent(-1);
        out.write("</link>");
    }

    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);

        Object r = attMap.get("reliable");
        if (r != null) {
            setProperty("Reliable", new CvtBool(r));
        }

        readObservableProperties(this, attMap, helper);
        readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class, ComputeBehavior.DEFAULT);
    }

    /** Set the Source and Destination
    @param src Source of the Arc
    @param dest Destination of the Arc
    */
    public void setConnect(LogNode src,LogNode dest) {
        assert((src!=null));
        assert((dest!=null));
        assert((src instanceof RLogNode));
        assert((dest instanceof RLogNode));
        super.setConnect(src,dest);
    }

    /** Get the name, or the export ID if the name is empty
     *  @return the representented name
     */

    public String getExport() {
        String name = ((String)getProperty("Name"));
        // A null, empty or blank name, such as "  ", gives the export ID instead.
        if (name==null||name.trim().length()==0) return getExportID();
        return name;
    }

    public String getBaseName() {
        return "L";
    }

    /** Get a description name gets the name of the two nodes
    *  @return total reference
    */
    public String getDesc() {
        StringBuffer buf = new StringBuffer(16);
        buf.append(getSrc().getExport());
        buf.append(" >> ");
        buf.append(getDest().getExport());
        return buf.toString();
    }

    // **************** Indexing management + Analysing functions **************

    /** Does every thing is correct
    * @param msgs Message where to log the error
    * @return was the correction ok ?
    */
    public boolean isCorrect(GRIFMessages msgs, OptionsToolsInterface opts) {
        boolean ok = super.isCorrect(msgs, opts);
        // The single & rather than && runs every check even after one fails, so all errors are
        // logged at once.
        ok = BooleanReferenceUtils.isCorrectReference(this, msgs) & ok;
        ok = BoolCCFUtils.isCorrect(this, msgs) & ok;
        if (!isBoolProperty("Reliable")) {
            ok = ArlLawManager.isCorrectLaw(this, opts, msgs) & ok;
        }
        FormatLogicals ref = getFLProperty("Boolref");
        if (ref!=null) {
            // A reliable link may not carry a Boolean reference with any element attached to
            // it.
            if (ref.getAttachedLogicals().size()>0&&getBoolProperty("Reliable")) {
                GRIFMessageLog.addLogicalError(msgs,this,ResTorsalio.getString("VERIFY_SAFE_WITHOUT_BOOL_REF"));
                ok = false;
            }
        }
        return ok;
    }


    // ******************* Indexing management + Calculus Part ***************

    /////////// concerning the compiling of Formatted words //////////////

    /** Compile the logical in the Format_Torsalio Compiler
         @param lfc the compiler used
    */
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        ((Law)getProperty("Law")).compilFormat(lfc);
        FormatLogicals ref = getFLProperty("Boolref");
        if (ref!=null) {
            lfc.action(getFLProperty("Boolref"));
        }
    }

    /** Get the datatype for transformations from the DataManager
    @return the datatype
    */
    public int getDataType() {
        return DataTypes.LINKS_NET;
    }

    public static GlobalActionType getGlobalAction() {
        return _globalAction;
    }

    protected static GlobalActionType _globalAction = new
                GlobalActionTypeForLogNodes(31);

    public void flagDAGParent(long flag, boolean incr, boolean parentOnly) {
        if (!parentOnly) {
            // changeFlag returning false ends the walk here, so the parent chain is flagged only
            // once.
            if (!changeFlag(flag, incr)) {
                return;
            }
        }
        // Flags pass from the link to its destination node and then to the elements it references.
        getDest().flagDAGParent(flag, incr, false);
        BooleanReferenceUtils.flagReferenceParent(this, flag, false);
    }

    public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
        chain.add(this);
        if (this==possibleParent) return true;
        if (BooleanReferenceUtils.isBooleanSonOfRef(this, possibleParent, chain)) return true;
        // The link is taken off the chain when no path is found, so the chain holds only the path
        // that leads to possibleParent.
        chain.remove(this);
        return false;
    }

    public String getNFVariableName() {
        StringBuffer out = new StringBuffer();
        // An ID of 12 gives "NF.L12" before quoting; the F. and C. names below follow the same
        // pattern.
        out.append("NF.L");
        out.append(getProperty("ID"));
        return AlbiziaEngineManager.quote(out.toString());
    }

    public String getFVariableName() {
        StringBuffer out = new StringBuffer();
        out.append("F.L");
        out.append(getProperty("ID"));
        return AlbiziaEngineManager.quote(out.toString());
    }

    public String getConstraintVariableName() {
        StringBuffer out = new StringBuffer();
        out.append("C.L");
        out.append(getProperty("ID"));
        return AlbiziaEngineManager.quote(out.toString());
    }

    /**
     * Get the name of the variable corresponding to this link
     * @return the name (if the link is not safe), null otherwise
     */
    public String getVariableName() {
        // Reliable links have no variable, so callers must handle null.
        if (getBoolProperty("Reliable")) return null;
        return AlbiziaEngineManager.quote((String) getProperty("Name"));
    }

    public double setIndexing(OptionsToolsInterface opts, double startingIdx, boolean overwrite) {
        if (!isBoolProperty("Reliable")) {
            // The increment applies after the value is passed, so this link gets startingIdx and
            // the caller gets startingIdx+1; NaN means the indexing failed.
            return LogIndexingUtils.setIndexing(this, getVariableName(),startingIdx++, overwrite) ? startingIdx : Double.NaN;
        } else {
            return startingIdx;
        }
    }

    public String getUserUnderstandableName() {
        return (String) getProperty("Name");
    }

    public boolean canBeRef(WithBooleanReference b) {
        return getDataType()!=b.getDataType()&&!getBoolProperty("Reliable");
    }

    public boolean isReferenceAllowed(StringBuffer s) {
        return WithBooleanReference.super.isReferenceAllowed(s)&&!isBoolProperty("Reliable");
    }

    public Icon getDisplayedIcon() {
        return new ToolLinkIcon(ApplFrame.getToolModeSize(),ApplFrame.getToolModeSize(),false,true);
    }

    public Collection<FailureMode> getFailureModes() {
        List<FailureMode> fms = new ArrayList<FailureMode>();
        // A reliable link yields an empty list; an unreliable one is its own single failure mode.
        if (!getBoolProperty("Reliable")) fms.add(this);
        return fms;
    }

    @Override
    public Set<String> getComparableProperties() {
        Set<String> set = super.getComparableProperties();
        // The indexing map is left out so two links that differ only in indexing compare as equal.
        set.remove("indexingMAP");
        return set;
    }

}
