/*
 * Attaches calibrated risk-graph results to a logical. The "define" property is an AssocValues
 * list whose entries pair an unattached FormatLogicals built from a LogMatrixModel ("attribut")
 * with a CalibratedRGLogModel ("value"). addValue and fromHTML fill that list, and getValue looks
 * an entry up by matrix. getMaxSIL reduces the list to the highest Sil level, which updateValues
 * turns into either a SIL requirement on a LogSRS or a plain data-property change. HTML export
 * keys each model by its matrix logical's "Name", and import resolves those names against the
 * current application document's matrix models.
 */
package Plugins.CalibratedRG;

import Bool.Doc.LogMatrixModel;
import Bool.LogProp.Requirement;
import Bool.SRS.LogSRS;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResLogProp;

import Plugins.Beta61508.Res.ResBetaPlugin;
import Plugins.CalibratedRG.Enums.Sil;

import Risk.Cmd.DCmdLogModifierRequirement;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.HTMLExportable;
import Util.Xml.HTMLExportableUtils;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

public class CalibratedRGLogProps extends PluginLogPropsValue {

    public final static String PROP_DEFINE = "define";

    /**
     * define starts as an empty list, so isCorrect reports an error until addValue or fromHTML
     * adds an entry.
     */
    public CalibratedRGLogProps() {
        super();
        setProperty("plugin-id", "calibrated-risk-graph");
        setProperty("plugin-version", "1.1.0.0");
        setProperty(PROP_DEFINE, new AssocValues());
    }

    /**
     * Appends a new entry even when the matrix already has one; the same list object is stored
     * back under define.
     */
    public void addValue(LogMatrixModel matrix, CalibratedRGLogModel model) {
        AssocValues attValues = (AssocValues) getProperty(PROP_DEFINE);
        AssocValue val = new AssocValue();
        val.setProperty("attribut", FormatLogicals.createUnAttachedFormatLogicals(matrix, null));
        val.setProperty("value", model);
        attValues.add(val);
        setProperty(PROP_DEFINE, attValues);
    }

    /**
     * Returns null when there is no list or no entry for the matrix; otherwise returns the stored
     * model, which may itself be null.
     */
    public CalibratedRGLogModel getValue(LogMatrixModel log) {
        AssocValues values = (AssocValues) getProperty(PROP_DEFINE);
        if (values == null || values.get(log) == null) {
            return null;
        }
        return (CalibratedRGLogModel) values.get(log).getProperty("value");
    }

    @Override
    public CalibratedRGLogProps clone() {
        CalibratedRGLogProps clone = new CalibratedRGLogProps();
        clone.copy(this);
        return clone;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        // The parent's formats are compiled first, then the define list's, so the matrix formats
        // inside its entries are compiled too.
        super.compilFormat(lfc);
        AssocValues attValues = (AssocValues) getProperty(PROP_DEFINE);
        attValues.compilFormat(lfc);
    }

    @Override
    protected void writeContentsXML(IndentWriter out) throws IOException {
        XMLUtils.writeLogPropertyXML(out, PROP_DEFINE, getProperty(PROP_DEFINE), "");
    }

    @Override
    public boolean isUsed(Logical log, String propKeyDefined) {
        // Entries without a model are skipped, the first entry with a model gives true, and an
        // empty list gives false.
        AssocValues values = (AssocValues) getProperty(PROP_DEFINE);
        for (AssocValue val : values.getAttValues()) {
            CalibratedRGLogModel model = (CalibratedRGLogModel) val.getProperty("value");
            if (model == null) {
                continue;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isCorrect(GRIFMessages mess,
            OptionsToolsInterface opts,
            Logical log,
            String propKeyPlugin) {

        String definePropKey = LogicalDefinePlugin.getLogPropKeyDefined("beta-61508", propKeyPlugin);
        String propDesc = ResLogProp.getString(ResLogProp.getLogPropCode(definePropKey));

        // Only emptiness is checked: a list holding one entry with a null model still passes.
        AssocValues define = (AssocValues) getProperty(PROP_DEFINE);
        if (define.isEmpty()) {
            mess.addMessage(new GRIFMessageLog(log,
                    Level.SEVERE,
                    ResBetaPlugin.msgFormat("VERIFY_DEFINE_INCORRECT", propDesc)));
            return false;
        }

        return true;
    }

    @Override
    public Command updateValues(Logical log,
            GRIFMessages msgs,
            String propKeyDefined,
            String[] properties,
            Object... params) {

        // Expects exactly one target property, whose name each returned command receives.
        assert log != null;
        assert properties != null && properties.length == 1;

        Document doc = log.getDoc();
        if (doc == null) {
            return null;
        }

        // An SRS logical gets a Requirement whose type comes from the highest SIL as an int, with
        // the value "100"; any other logical gets the highest SIL stored directly as a CvtLong.
        if (log instanceof LogSRS) {
            CvtLong silMax = getMaxSIL();
            Requirement req = new Requirement();
            req.setProperty("type", Requirement.RequirementType.getSilType(silMax.Int()));
            req.setProperty("value", new FormatLogicals("100"));
            return new DCmdLogModifierRequirement(doc, log, properties[0], req);
        }

        // par defaut
        return new CmdLogChgDataProperty(doc, log, properties[0], getMaxSIL(), true);
    }

    /**
     * Maps each entry to its Sil's getLvl(), counting entries without a model as 0, and keeps the
     * maximum. Example: levels 2, none and 3 give 3. With an empty list max() is empty and
     * getAsLong throws NoSuchElementException.
     */
    private CvtLong getMaxSIL() {
        AssocValues values = (AssocValues) getProperty(PROP_DEFINE);
        long maxSIL = values.getAttValues().
                stream().
                mapToLong((AssocValue v) -> {
                    CalibratedRGLogModel model = (CalibratedRGLogModel) v.getProperty("value");
                    if (model == null) {
                        return 0L;
                    }
                    Sil sil = (Sil) model.getProperty(CalibratedRGLogModel.PROP_SIL_VALUE);
                    return sil.getLvl();
                }).
                max().getAsLong();
        return new CvtLong(maxSIL);
    }

    @Override
    public String getUserDisplayInformation(OptionsToolsInterface options,
            Document doc) {
        // Joins "attribut : SIL x" per entry with ", ". An entry without a model adds an empty
        // string, so two entries where only the first has a model give "M1 : SIL 2, ".
        AssocValues values = (AssocValues) getProperty(PROP_DEFINE);
        return values.getAttValues().
                stream().
                map((AssocValue v) -> {
                    CalibratedRGLogModel model = (CalibratedRGLogModel) v.getProperty("value");
                    return model == null ? "" : v.getProperty("attribut").toString() + " : "
                            + model.getUserUnderstandableName();
                }).collect(Collectors.joining(", "));
    }

    @Override
    protected int getPropHTMLCount() {
        // Adds one HTML field, the define map, after the parent's fields; fromHTML reads it at
        // index super.getPropHTMLCount().
        return super.getPropHTMLCount() + 1;
    }

    @Override
    protected void toHTML(StringBuilder sb) {
        super.toHTML(sb);
        sb.append("!-!");

        AssocValues values = (AssocValues) getProperty(PROP_DEFINE);
        // Keys are the matrix logicals' "Name" values, so two entries on matrices with the same
        // name keep only the later model.
        Map<String, HTMLExportable> map = new HashMap<>();
        for (AssocValue val : values.getAttValues()) {
            map.put((String) ((Logical) val.getAssociable()).getProperty("Name"),
                    (CalibratedRGLogModel) val.getProperty("value"));
        }
        sb.append(HTMLExportableUtils.convertMapToString(map));
    }

    @Override
    protected void fromHTML(String[] strs) {
        // The define field sits directly after the parent's fields. Without a current document, or
        // when the map cannot be built, define is left unchanged.
        int idx = super.getPropHTMLCount();
        String define = strs[idx++];
        Document doc = Appl.getAppl().getDocument();
        if (doc == null) {
            return;
        }
        Map<String, CalibratedRGLogModel> map = HTMLExportableUtils.convertStringToMap(define, CalibratedRGLogModel.class);
        if (map == null) {
            return;
        }
        // Builds a new list that replaces define as a whole; names with no matching matrix model
        // are dropped.
        AssocValues values = new AssocValues();
        DataManager mng = doc.getLogicalManager();
        for (Map.Entry<String, CalibratedRGLogModel> e : map.entrySet()) {
            // 57 : type of the matrix logicals
            LogMatrixModel m = (LogMatrixModel) mng.findByName(DataTypes.MATRIX_MODELS, e.getKey());
            if (m == null) {
                continue;
            }
            AssocValue a = new AssocValue();
            a.setProperty("attribut",
                    FormatLogicals.createUnAttachedFormatLogicals(m, null));
            a.setProperty("value", e.getValue());
            values.add(a);
        }
        setProperty(PROP_DEFINE, values);
    }
}
