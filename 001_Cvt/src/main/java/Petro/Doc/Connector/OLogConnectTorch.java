/*
 * Models the logic of a torch connector, which extends the common connector with one
 * formatted-logical property naming the torch output component. That property is written to XML
 * after the inherited content and passed to the format compiler. Verification requires exactly one
 * upstream node and two downstream nodes, and requires the named output to be one of the
 * downstream nodes. The class also builds export variable names from the export name, and it
 * supplies its own Petri12 exporter and the paired tool class OToolConnectTorch.
 */
package Petro.Doc.Connector;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogNode;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Export.Connector.OExpLogConnectTorch;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.List;

public class OLogConnectTorch extends OLogConnect {

    public static final String PROP_TORCH_OUTPUT = "TorchOutput";

    public OLogConnectTorch() {
        // The property is created with empty text so that getFLProperty(PROP_TORCH_OUTPUT) finds
        // it in isCorrect, compilFormat and XML output even before any edit.
        setProperty(PROP_TORCH_OUTPUT, new FormatLogicals(""));
    }

    @Override
    public OLogConnectTorch clone() {
        OLogConnectTorch clone = new OLogConnectTorch();
        clone.copy(this);
        return clone;
    }// clone()

    @Override
    public Class getToolClass() {
        return OToolConnectTorch.class;
    }

    @Override
    public String getXMLKey() {
        return "conex-torch";
    }

    @Override
    public String getBaseName() {
        return "Ct";
    }

    @Override
    public int getDataType() {
        return DataTypes.PETRO_CONNECTOR_TORCH;
    }

    @Override
    public void writeContentXML(IndentWriter out)
            throws IOException {
        super.writeContentXML(out);
        // The torch output is written after the inherited content, so it comes last inside the
        // element.
        writeFLRessource(out, PROP_TORCH_OUTPUT);
    }// writeContentXML(IndentWriter)


    // ======== V ======== V E R I F Y

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = super.isCorrect(mess, opts);

        // The &= keeps any failure already found by the superclass, and the topology checks below
        // run only if everything has passed so far.
        result &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(PROP_TORCH_OUTPUT), ResPetro.getString("DLG_EDIT_CONNECTOR_TORCH_OUTPUT"), false);
        if (result) {
            List<LogNode> amontNodes = getPreviousNodes();
            List<LogNode> avalNodes = getNextNodes();
            // exactement 1 amont et 2 avals attendus
            if (amontNodes.size() != 1 || avalNodes.size() != 2) {
                GRIFMessageLog.addLogicalError(mess, this, ResPetro.getString("VERIFY_CONNECTOR_TORCH_IN_OUT"));
                result = false;
            }

            // This check runs even when the counts above failed, so both errors can be reported
            // together. It fails when the output names a component that is not connected
            // downstream of this connector.
            OComponentWithFlow avalS1 = (OComponentWithFlow) getFLProperty(PROP_TORCH_OUTPUT).getFirstLogical();
            if (!avalNodes.contains(avalS1)) {
                GRIFMessageLog.addLogicalError(mess, this, ResPetro.getString("VERIFY_CONNECTOR_TORCH_OUTPUT"));
                result = false;
            }
        }// if(valide)
        return result;
    }// isCorrect(GRIFMessages)

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        lfc.action(getFLProperty(PROP_TORCH_OUTPUT));
    }

    /**
     * @return le nom de variable CRC produit par le connecteur
     */
    public String getVarNameInternCrc() {
        // For example, an export name of "Ct1" gives "Ct1_CRC".
        return getExport() + "_CRC";
    }

    /**
     * @param s indice de la sortie, a partir de 0
     * @return le nom de variable CoeffS de la sortie
     */
    public String getVarNameInternCoeffS(int s) {
        // The index is zero-based but the name is one-based: s = 0 with export "Ct1" gives
        // "Ct1_Coef_S1".
        return getExport() + "_Coef_S" + String.valueOf(s + 1);
    }

    /**
     * @return l'exporteur propre au connecteur
     */
    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        // Each call returns a new exporter instance.
        return new OExpLogConnectTorch();
    }

    @Override
    public boolean changeToUtilityAllowed() {
        // A torch connector may be turned into a process connector but not into a utility
        // connector.
        return false;
    }

    @Override
    public boolean changeToProcessAllowed() {
        return true;
    }
}// class OLogConnectTorch
