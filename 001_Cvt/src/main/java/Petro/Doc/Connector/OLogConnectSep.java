/*
 * Models a separator connector that splits its single input among its downstream components using
 * repartition coefficients. The coefficients live in one two-level property: an AssocValues keyed
 * by downstream component, whose values are AssocValues keyed by flow, each holding a
 * FormatLogicals. The getCoeff and getCoeffs lookups walk those two levels and substitute a "0"
 * formula wherever an entry is missing. isCorrect requires exactly one upstream node, an entry for
 * each downstream node, and coefficients summing to 1 for each flow. The getVarName helpers build
 * internal variable names from export names, and getCoeffsRepartition reads an older textual
 * coefficient format.
 */
package Petro.Doc.Connector;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Associable;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.QVerifyUtils;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Doc.OLogFlow;
import Petro.Export.Connector.OExpLogConnectSep;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Représente un connecteur de séparation
 *
 */
public class OLogConnectSep extends OLogConnect
{
    /**
     * Holds the per-component, per-flow coefficients in two nested levels: component to flows,
     * then flow to formula.
     */
    public final static String PROP_COEFF_REPARTITION = "CoeffRep";

    public OLogConnectSep()
    {
        // Starts with no component entries, so every coefficient reads as the "0" default until
        // one is set.
        setProperty(PROP_COEFF_REPARTITION, new AssocValues());
    }

    /**
     * The fresh instance supplies the empty coefficient map, which copy then overwrites from this
     * connector.
     */
    @Override
    public OLogConnectSep clone()
    {
        OLogConnectSep clone = new OLogConnectSep();
        clone.copy(this);
        return clone;
    }

    @Override
    public Class getToolClass()
    {
        return OToolConnectSep.class;
    }

    @Override
    public String getBaseName()
    {
        return "Sep";
    }

    @Override
    public String getXMLKey()
    {
        return "conex-sep";
    }

    @Override
    public int getDataType()
    {
        return DataTypes.PETRO_CONNECTOR_SEP;
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException
    {
        super.writeContentXML(out);
        AssocValues attValues = (AssocValues) getProperty(PROP_COEFF_REPARTITION);
        attValues.writeExternalXML(out, "CoeffRep");
    }

    // Retourne le nom de la variable interne pour le coeff S
    public String getVarNameInternCoeffS(OComponentWithFlow aval)
    {
        // With a connector export of "Sep1" and a downstream export of "P2", this gives
        // "Sep1_P2_S".
        return getExport() + "_" + aval.getExport() + "_S";
    }

    /**
     * Retourne le nom de la variable interne pour le coeff S du flux flowIdx de l'entrée
     * @param flowIdx 0 <= flowIdx < getFlowSize
     */
    public String getVarNameInternCoeffSC(int flowIdx)
    {
        // The suffix is one-based, so flowIdx 0 gives "Sep1_S_C_1".
        return getExport() + "_S_C_" + String.valueOf(flowIdx + 1);
    }

    // Retourne le nom de la variable interne pour le potentiel coeff
    public String getVarNameInternPotentielCoeff()
    {
        return getExport() + "_" + "P_Dp_Coef";
    }

    // Retourer le nom de la variable interne pour le produit S * P de l'aval
    public String getVarNameInternSProdP(OComponentWithFlow aval)
    {
        // The name is built from the downstream export alone, so "P2" gives "P2_S_product_P".
        return aval.getExport() + "_" + "S_product_P";
    }

    // Retourne le nom de la variable interne pour le coeff de l'aval
    public String getVarNameInternCoeff(OComponentWithFlow aval)
    {
        return getExport() + "_" + aval.getExport() + "_" + "Coef";
    }

    // Retourne le nom de la variable interne pour le CRC
    public String getVarNameCrc()
    {
        return getExport() + "_" + "P_Dp_CRC";
    }

    //Retourne le nom de la variable interne pour la somme des cibles des coeffs sur le flux
    public String getVarNameInternSumTargets(OComponentWithFlow aval)
    {
        return getExport() + "_" + aval.getExport() + "_" + "SumTargets";
    }

    /**
     * When a flow changes, both levels of the coefficient map are refreshed and true is returned
     * without calling the superclass. Any other change is handled by the superclass.
     */
    @Override
    public boolean updateData(Logical logChg)
    {
        if (logChg instanceof OLogFlow)
        {
            AssocValues assoc = (AssocValues) getProperty(PROP_COEFF_REPARTITION);
            assoc.updateData();
            for (AssocValue value : assoc.getAttValues())
            {
                AssocValues subAssoc = (AssocValues) value.getValue();
                if (subAssoc != null)
                    subAssoc.updateData();
            }
            return true;
        }
        return super.updateData(logChg);
    }

    /**
     * Compiles every coefficient formula held in the nested map after the inherited formats.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void compilFormat(FormatLogsCompiler lfc)
    {
        super.compilFormat(lfc);
        AssocValues attValues = (AssocValues) getProperty(PROP_COEFF_REPARTITION);
        attValues.compilFormat(lfc);
    }

    /**
     * The checks accumulate into result, so all of them run and report their messages.
     */
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
    {
        boolean result = super.isCorrect(mess, opts);

        List<LogNode> amontNodes = getPreviousNodes();
        // A separator must have exactly one input; zero or several upstream nodes are both errors.
        if (amontNodes.size() != 1)
        {
            GRIFMessageLog.addLogicalError(mess, this, ResCvt.getString("DLG_ERROR_CONNECTOR_SEP_CONV"));
            result = false;
        }

        AssocValues assocValuesByComps = (AssocValues) getProperty(PROP_COEFF_REPARTITION);

        // les cibles doivent être des composants de l'aval
        List<LogNode> avalNodes = getNextNodes();
        // Stops at the first downstream node with no entry or a null flow map, so only one message
        // is added however many entries are missing.
        for (LogNode aval : avalNodes)
        {
            AssocValue val = assocValuesByComps.get((Associable) aval);
            if (val == null || val.getValue() == null)
            {
                GRIFMessageLog.addLogicalError(mess, this, ResPetro.getString("DLG_EDIT_CONNECTOR_COMPONENTS_CHANGED"));
                result = false;
                break;
            }
        }

        // pour tous les flux, la somme des % répartition doit être à 100%
        int flowSize = getFlowSize();
        DataManager mng = getDoc().getLogicalManager();
        // The check runs once per flow, summing that flow's coefficients across all downstream
        // nodes.
        for (int j = 0; j < flowSize; j++)
        {
            double sum = 0;
            List<FormatLogicals> coeffs = getCoeffs(getFlow(j));
            for (FormatLogicals fl : coeffs)
            {
                // An evaluation failure leaves NaN, which makes the sum NaN. The failure is
                // reported here, and the percentage check below is then skipped.
                double val = Double.NaN;
                try
                {
                    val = mng.getEvaluateHelper().evaluate(fl);
                }
                catch (GrifException e)
                {
                    GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat("DLG_MSG_VALUE_ERROR", fl.getFormatedText()));
                    result = false;
                }
                sum += val;
            }
            // pas d'erreur si inconnu
            if (!Double.isNaN(sum) && Math.abs(sum - 1) > 1e-12)
            {
                GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat("DLG_ERROR_CONNECTOR_SEP_PERCENT", getFlowName(j)));
                result = false;
            }
        }

        return result;
    }

    /**
     * A new formula is built on each call, so no default instance is shared between entries.
     */
    private static FormatLogicals getDefaultValue()
    {
        return new FormatLogicals("0");
    }

    private static List<FormatLogicals> getDefaultValueLst(int n)
    {
        List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
        for (int i = 0; i < n; i++)
            fls.add(getDefaultValue());
        return fls;
    }

    /**
     * Falls back to "0" both when the flow has no entry and when the entry holds null.
     */
    private static FormatLogicals getOrDefault(AssocValue val)
    {
        if (val == null)
            return getDefaultValue();
        FormatLogicals fl = (FormatLogicals) val.getValue();
        if (fl == null)
            return getDefaultValue();
        return fl;
    }

    /**
     * A null formula gives NaN; otherwise the text is resolved as a constant against the document.
     */
    public double getValue(FormatLogicals val)
    {
        if (val == null)
            return Double.NaN;
        return QVerifyUtils.getCstValueIfPossible(_doc.getLogicalManager(), val.toString());
    }

    /**
     * Returns one formula per flow in the manager's iteration order. When the component has no
     * entry, or its flow map is null, the list holds as many "0" defaults as there are flows.
     */
    @SuppressWarnings("unchecked")
    public static List<FormatLogicals> getCoeffs(DataManager mng, AssocValues assocValuesByComps, OComponentWithFlow aval)
    {
        AssocValue val = assocValuesByComps.get(aval);
        int size = mng.size(DataTypes.PETRO_FLOW);
        if (val == null)
            return getDefaultValueLst(size);
        AssocValues assocValuesByFlows = (AssocValues) val.getValue();
        if (assocValuesByFlows == null)
            return getDefaultValueLst(size);
        List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
        Iterator<OLogFlow> it = (Iterator<OLogFlow>) mng.iterator(DataTypes.PETRO_FLOW);
        while (it.hasNext())
        {
            OLogFlow flow = it.next();
            val = assocValuesByFlows.get(flow);
            fls.add(getOrDefault(val));
        }
        return fls;
    }

    /**
     * Retourne les coefficients pour chaque flux de l'entrée du connecteur pour le composant aval
     */
    public List<FormatLogicals> getCoeffs(OComponentWithFlow aval)
    {
        AssocValues assocValuesByComps = (AssocValues) getProperty(PROP_COEFF_REPARTITION);
        return getCoeffs(getDoc().getLogicalManager(), assocValuesByComps, aval);
    }

    /**
     * Retourne les coefficients des composants aval pour le flux flow
     * A partir de coeffReps
     */
    public List<FormatLogicals> getCoeffs(OLogFlow flow)
    {
        AssocValues assocValuesByComps = (AssocValues) getProperty(PROP_COEFF_REPARTITION);
        List<LogNode> nodes = getNextNodes();
        List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
        for (LogNode aval : nodes)
        {
            AssocValue val = assocValuesByComps.get((Associable) aval);
            if (val == null)
            {
                fls.add(getDefaultValue());
            }
            else
            {
                AssocValues assocValuesByFlows = (AssocValues) val.getValue();
                if (assocValuesByFlows == null)
                {
                    fls.add(getDefaultValue());
                }
                else
                {
                    val = assocValuesByFlows.get(flow);
                    fls.add(getOrDefault(val));
                }
            }
        }
        return fls;
    }

    /**
     * Retourne le coefficient pour le compose aval et le flux entrant spécifé
     * @return Le FormatLogicals associé (sinon la valeur par défaut 0)
     */
    public FormatLogicals getCoeff(OComponentWithFlow aval, OLogFlow flow)
    {
        AssocValues assocValuesByComps = (AssocValues) getProperty(PROP_COEFF_REPARTITION);
        AssocValue val = assocValuesByComps.get(aval);
        if (val == null)
            return getDefaultValue();
        AssocValues assocValuesByFlows = (AssocValues) val.getValue();
        if (assocValuesByFlows == null)
            return getDefaultValue();
        val = assocValuesByFlows.get(flow);
        return getOrDefault(val);
    }

    /**
     * Lit les coefficients de répartition dans l'ancien format textuel (obsolète)
     */
    @Deprecated
    public static double[] getCoeffsRepartition(FormatLogicals fl, OComponentWithFlow aval)
    {
        String code = fl.getFormatedText();
        int flowSize = aval.getFlowSize();
        double[] values = new double[flowSize];
        for (int j = 0; j < flowSize; j++)
            values[j] = 0d;
        // Empty text leaves every coefficient at 0.
        if (!code.isEmpty())
        {
            Matcher m = Pattern.compile("(\\S+)\\s\\((.*?)\\)").matcher(code);

            List<Integer> modelFlowIdx = new ArrayList<Integer>();
            if (m.find())
            {
                String data = m.group(2);
                String[] flows = data.split(",");
                for (int i = 0; i < flows.length; i++)
                {
                    boolean found = false;
                    for (int j = 0; j < flowSize; j++)
                    {
                        if (aval.getFlowName(j).equals(flows[i]))
                        {
                            modelFlowIdx.add(j);
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        modelFlowIdx.add(null);
                }
            }
            while (m.find())
            {
                String varName = m.group(1);
                if (!aval.getExport().equals(varName))
                    continue;
                String data = m.group(2);
                String datas[] = data.split(",");
                for (int j = 0; j < datas.length; j++)
                {
                    Integer modelIdx = modelFlowIdx.get(j);
                    if (modelIdx != null)
                        values[modelIdx] = Double.parseDouble(datas[j]);
                }
                return values;
            }
        }
        return values;
    }

    /**
     * Export to Petri12 is delegated to a separator-specific exporter.
     */
    @Override
    public OComponentExportPetri12 getPetri12Exporter()
    {
        return new OExpLogConnectSep();
    }

    /**
     * This connector may become a process but not a utility.
     */
    @Override
    public boolean changeToUtilityAllowed()
    {
        return false;
    }

    @Override
    public boolean changeToProcessAllowed()
    {
        return true;
    }
}
