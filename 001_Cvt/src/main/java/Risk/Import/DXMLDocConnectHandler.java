/*
 * Connect pass for risk documents, built on the boolean handler. The four risk logical elements
 * are read here and every other element goes to the parent. State logicals are also passed to
 * addDataToManager after the parent's end handling. adjustModel then migrates documents from older
 * formats before the create-mode model is rebuilt.
 */
package Risk.Import;

import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.GRIFVersions;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Risk.Doc.DLogBarrierNode;
import Risk.Utils.DLopaBuilder;

import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

public class DXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

    public DXMLDocConnectHandler (XMLHelperReader helper, String version, String baseVersion) {
        super (helper, version, baseVersion);
    }


    //*****************************************************************************************
    //Cree les Structure logiques 
    //*****************************************************************************************
    @Override
    protected void startLogical (String realName, Map attribMap) throws SAXException {
        // These are the same four names that DXMLDocCreateHandler.createLogical builds as risk
        // logicals; they are read directly rather than through the boolean parent.
        if (realName.equals("link") || realName.equals("barrier-node") || realName.equals("state-node") || realName.equals("state")) {
            readLogical (attribMap);
        }
        else {
            super.startLogical (realName, attribMap);
        }
    }


    /********************************************************************************************
     * Stocke quelques donnees dans le PageManager
     *******************************************************************************************/
    @Override
    protected void endLogical (String realName, Map attribMap) throws SAXException {
        super.endLogical (realName, attribMap);

        if ("state".equals(realName)) {
            // Only state elements are registered, always after the parent's endLogical has run for
            // them.
            addDataToManager (300, getLogical(attribMap));        
        }
    }


    @Override
    public void adjustModel(boolean specificToModule) {
        //Anciens documents : les etats sont dessines en rectangles arrondis
        if (getBaseDtdVersion () == 15) {
            // Only base DTD version 15 exactly: the RiskState rectangle paint configuration is
            // switched to rounded in place, so the stored option object itself is changed.
            ShapePaintConfiguration cfg = (ShapePaintConfiguration)getDoc().getDocOptions().getProperty("RiskState", "RectPaintCfg");
            cfg.setRoundedRect (true);
        }

        //Modification de l'architecture des FormatLogicals pour les barrieres internes
        if (getBaseDtdVersion () <= 18) {
            // For base versions up to 18, each barrier node's Boolref format logical moves to
            // BarrierIntern. The old property is cleared first, then the first logical of the old
            // value is set under the new name. Only that first logical is carried over, and
            // barriers without Boolref are left as they are.
            Iterator itRM = _doc.getLogicalManager().iterator(DataTypes.RISK_BARRIER_NODE);
            while (itRM.hasNext()) {
                DLogBarrierNode barrierNode = (DLogBarrierNode) itRM.next();
                FormatLogicals fl = barrierNode.getFLProperty ("Boolref");
                if (fl != null) {
                    CmdLogModifierFormatLogical cmdRM = new CmdLogModifierFormatLogical (_doc, barrierNode, "Boolref", (FormatLogicals)null);
                    cmdRM.firstdo ();
                    CmdLogModifierFormatLogical cmdAdd = new CmdLogModifierFormatLogical (_doc, barrierNode, "BarrierIntern", fl.getFirstLogical());
                    cmdAdd.firstdo ();
                }
            }
        }
        
        if (GRIFVersions.compareTo(getApplVersion(), "17.0.0.5") < 0 ) {
            // le parametre InitiatorAuto est remis à false
            _doc.getDocOptions().setProperty("ComputeResults", "InitiatorAuto", false);
        }
        
        // The parent's adjustments run only when specificToModule is false. After this step the
        // create-mode model is rebuilt in every case, from the logicals as adjusted above.
        if (!specificToModule) {
            super.adjustModel (specificToModule);
        }

        //Mise à jour des éléments de modèle de fiabilité en mode Create
        DLopaBuilder.buildModelForCreateMode(_doc.getLogicalManager());
    }

}
