package Plugins.CalibratedRG;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLUtils;

import java.io.IOException;

/**
 * Holds the risk-graph matrix text and a frequency and occupancy flag for a matrix logical. The
 * validation and update hooks here are deliberately no-ops.
 */
public class CalibratedRGLogPropsMat extends PluginLogPropsValue {

    public final static String PROP_DEFINE = "define";
    public final static String PROP_WITH_FREQ_OCCUPATION = "WithFreqOccup";
    /*
     • Chaque ligne de la matrice est une suite de valeurs séparées par ',',
       les lignes étant séparées par ';'.

     • Par défaut, les valeurs saisies seront :

       Ligne 1 (SIL1) : a . na . na . na
       Ligne 2 (SIL2) : SIL1 . a . na . na
       Ligne 3 (SIL3) : SIL2 . SIL1 . a . na
       Ligne 4 (SIL4) : SIL3 . SIL2 . SIL1 . a
       Ligne 5        : b . SIL4 . SIL3 . SIL2 . SIL1
       Ligne 6        : b . b . SIL4 . SIL3 . SIL2
       Ligne 7        : b . b . b . SIL4 . SIL3
    */

    public final static String DEFAULT_DEFINE = "SIL1,a,na,na,na;"
            + "SIL2,SIL1,a,na,na;"
            + "SIL3,SIL2,SIL1,a,na;"
            + "SIL4,SIL3,SIL2,SIL1,a;"
            + "b,SIL4,SIL3,SIL2,SIL1;"
            + "b,b,SIL4,SIL3,SIL2;"
            + "b,b,b,SIL4,SIL3";

    /**
     * DEFAULT_DEFINE has 7 rows of 5 cells. Rows are separated by ';' and cells by ','.
     */
    public CalibratedRGLogPropsMat() {
        super();
        setProperty("plugin-id", "calibrated-risk-graph");
        setProperty("plugin-version", "1.1.0.0");
        setProperty(PROP_DEFINE, DEFAULT_DEFINE);
        setProperty(PROP_WITH_FREQ_OCCUPATION, new CvtBool(true));
    }

    @Override
    public CalibratedRGLogPropsMat clone() {
        CalibratedRGLogPropsMat clone = new CalibratedRGLogPropsMat();
        clone.copy(this);
        return clone;
    }

    @Override
    protected void writeContentsXML(IndentWriter out) throws IOException {
        XMLUtils.writeLogPropertyXML(out, PROP_DEFINE, getProperty(PROP_DEFINE), "");
        // The default CvtBool.True mirrors the true value set in the constructor.
        XMLUtils.writeLogPropertyXML(out, PROP_WITH_FREQ_OCCUPATION, getProperty(PROP_WITH_FREQ_OCCUPATION), CvtBool.True);
    }

    @Override
    public boolean isUsed(Logical log, String propKeyDefined) {
        return true;
    }

    @Override
    public boolean isCorrect(GRIFMessages mess,
            OptionsToolsInterface opts,
            Logical log,
            String propKeyPlugin) {
        return true;
    }

    @Override
    public Command updateValues(Logical log,
            GRIFMessages msgs,
            String propKeyDefined,
            String[] properties,
            Object... params) {

        return null;
    }

    @Override
    public String getUserDisplayInformation(OptionsToolsInterface options,
            Document doc) {
        return null;
    }

    @Override
    protected int getPropHTMLCount() {
        // This adds two fields, define then the flag, in the same order that toHTML writes them
        // and fromHTML reads them.
        return super.getPropHTMLCount() + 2;
    }

    @Override
    protected void toHTML(StringBuilder sb) {
        super.toHTML(sb);
        sb.append("!-!");
        sb.append(getProperty(PROP_DEFINE).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_WITH_FREQ_OCCUPATION).toString());
    }

    @Override
    protected void fromHTML(String[] strs) {
        int idx = super.getPropHTMLCount();
        // The define text is stored exactly as read, without any check of its row or cell layout.
        setProperty(PROP_DEFINE, strs[idx++]);
        setProperty(PROP_WITH_FREQ_OCCUPATION, new CvtBool(strs[idx++]));
    }
}
