/*
 * Reads the logical part of a wind document from XML, then patches the loaded model. Tags that
 * match a registered type define are read as logicals. The three requirement tags build
 * requirement objects that, on their closing tag, are appended to a list property of the enclosing
 * element. Technician types read as old enum values are parked under "@TechType_tmp". adjustModel
 * then creates a default energy flow and default technician type logicals when none exist, turns
 * the parked enum values into references to those logicals, and resets proto model paths that
 * point at document files.
 */
package Wind.Import;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.File.LogFile;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Petri.Import.MocaXMLDocConnectHandler;

import Petro.Doc.OLogFlow;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.ResProtoVar;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Resource.WSpareRequirement;
import Wind.Log.Resource.WTechnicianRequirement;
import Wind.Log.Resource.WTechnicianType;
import Wind.Log.Resource.WithResource;
import Wind.Log.Vehicule.WCapacityRequirement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class WXMLDocConnectHandler extends MocaXMLDocConnectHandler {
    public WXMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
        super(helper, version, baseVersion);
    }

    @Override
    protected void startLogical(String realName, Map attribMap) throws SAXException {
        // XML keys of the logical manager's defines are checked before the fixed requirement tags
        // and before the parent handler.
        for (LogTypeDefine def : getDoc().getLogicalManager().getLogTypeDefines()) {
            if (realName.equals(def.getXmlKey())) {
                readLogical(attribMap);
                return;
            }
        }
        // The requirement is stored twice: under "@LogProp" so endLogical can collect it, and
        // under "@LogPropParent" so nested elements find it as their parent through
        // getFatherAttribut.
        if ("tech_requirement".equals(realName)) {
            WTechnicianRequirement prop = new WTechnicianRequirement();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
        } else if ("spare_requirement".equals(realName)) {
            WSpareRequirement prop = new WSpareRequirement();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
        } else if ("capacity_requirement".equals(realName)) {
            WCapacityRequirement prop = new WCapacityRequirement();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
        } else
            super.startLogical(realName, attribMap);
    }

    /**
     * Methode appelee la fin de la lecture du  xml de la logique
     */
    @Override
    protected void endLogical(String realName, Map attribMap) throws SAXException
    {
        if (realName.equals("tech_requirement") || realName.equals("spare_requirement") || realName.equals("capacity_requirement")) {
            // The enclosing element supplies both the owner and, through its "prop" attribute, the
            // name of the list property that receives this requirement.
            LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
            Object prop = attribMap.get("@LogProp");
            String propName = (String) getFatherAttribut("prop");
            List lst = (List) propParent.getProperty(propName);
            lst.add(prop);
        }
        else {
            if(realName.equals("logprop")) {
                Object prop = attribMap.get("@LogProp");

                // An enum technician type on a technician or a technician requirement clears the
                // regular property and keeps the enum under "@TechType_tmp" for adjustModel to
                // convert. The early return skips the parent handler for it.
                if(prop instanceof WTechnicianType) {
                    LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");

                    if(propParent instanceof WLogTechnician) {
                        propParent.setProperty("type", null);
                        propParent.setProperty("@TechType_tmp", prop);
                        return;
                    } else if (propParent instanceof WTechnicianRequirement) {
                        propParent.setProperty("typetechnician", null);
                        propParent.setProperty("@TechType_tmp", prop);
                        return;
                    }
                }
            }
            // Only logicals of type LogDataWithDefine are registered here under their own data
            // type. Others fall through to the flow check and then to the parent handler.
            for (LogTypeDefine def : getDoc().getLogicalManager().getLogTypeDefines()) {
                if (realName.equals(def.getXmlKey())) {
                    Logical log = getLogical(attribMap);
                    if (log instanceof LogDataWithDefine) {
                        addDataToManager(log.getDataType(), getLogical(attribMap));
                        return;
                    }
                }
            }
            if("flow".equals(realName)) {
                addDataToManager(89, getLogical(attribMap));
                return;
            }
            super.endLogical(realName, attribMap);
            return;
        }
    }

    @Override
    public void adjustModel(boolean specificToModule) {
        // Defaults are added only when a data type has no entries, so documents that already
        // define flows or technician types keep them.
        super.adjustModel(specificToModule);

        DataManager mng = getDoc().getLogicalManager();
        int nbFlows = mng.size(DataTypes.PETRO_FLOW);
        if (nbFlows == 0) {
            // The pre-increment gives the new flow lastId + 1; the technician type loop below
            // numbers its entries the same way, one after another.
            long lastId = mng.getLastID(DataTypes.PETRO_FLOW);
            OLogFlow energy = new OLogFlow();
            energy.setDoc(getDoc());
            energy.setProperty("Name", ResProtoVar.FLOW_ENERGY.getExportName());
            energy.setProperty("ID", new CvtLong(++lastId));
            energy.setProperty("Type", OLogFlow.FlowType.OTHER);
            energy.setProperty("Color", new CvtColor(new Color(0x33,0xCC,0x00)));
            energy.setProperty("VolUnit", "MWh");
            energy.setProperty("TimeUnit", TimeUnit.HOUR);

            mng.addLogical(energy);
        }

        int nbTechType = mng.size(DataTypes.WIND_TECHNICIAN_TYPE);
        if (nbTechType == 0) {
            long lastId = mng.getLastID(DataTypes.WIND_TECHNICIAN_TYPE);
            // One logical is created per enum constant, named by its description. The findByName
            // lookups below rely on these names matching getDesc().
            for(WTechnicianType techTypeDefault : WTechnicianType.values()) {
                WLogTechnicianType techType = new WLogTechnicianType(techTypeDefault.getIco());
                techType.setDoc(_doc);
                techType.setProperty("Name", techTypeDefault.getDesc());
                techType.setProperty("ID", new CvtLong(++lastId));
                mng.addLogical(techType);
            }

            // This conversion runs only in the branch where no technician type logicals existed
            // before loading. Each parked enum is replaced through a command applied with firstdo,
            // then the temporary property is cleared.
            mng.stream(WLogTechnician.class, DataTypes.WIND_TECHNICIAN).forEach(tech -> {
                Object oldEnumValue = tech.getProperty("@TechType_tmp");
                if(oldEnumValue instanceof WTechnicianType) {
                    WLogTechnicianType logType = (WLogTechnicianType)
                            mng.findByName(DataTypes.WIND_TECHNICIAN_TYPE, ((WTechnicianType) oldEnumValue).getDesc());
                    CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, tech, "type",
                            FormatLogicals.createUnAttachedFormatLogicals(logType, tech));
                    cmd.firstdo();
                    tech.setProperty("@TechType_tmp", null);
                }
            });

            mng.stream(Logical.class, DataTypes.WIND_FAILURE_MODES, DataTypes.WIND_PREVENTIVE_MAINTENANCE).forEach(withRessources -> {
                // The assert is checked only when assertions are enabled; the cast below assumes
                // "neededRepairer" holds an ArrayList of WTechnicianRequirement.
                assert withRessources instanceof WithResource;

                ArrayList<WTechnicianRequirement> needRepairer = (ArrayList<WTechnicianRequirement>)
                        withRessources.getProperty("neededRepairer");

                // Each requirement is reached by its index through complex property paths built
                // for "typetechnician" and for the parked "@TechType_tmp" value.
                for(int i = 0; i < needRepairer.size(); i++) {
                    String prop = CvtProperties.getComplexProperty("neededRepairer", i, "typetechnician");
                    String oldProp = CvtProperties.getComplexProperty("neededRepairer", i, "@TechType_tmp");
                    Object oldEnumValue = withRessources.getProperty(oldProp);

                    if(oldEnumValue instanceof WTechnicianType) {
                        WLogTechnicianType logType = (WLogTechnicianType)
                                mng.findByName(DataTypes.WIND_TECHNICIAN_TYPE, ((WTechnicianType) oldEnumValue).getDesc());
                        CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, withRessources, prop,
                                FormatLogicals.createUnAttachedFormatLogicals(logType, withRessources));
                        cmd.firstdo();
                        withRessources.setProperty(oldProp, null);
                    }
                }
            });
        }

        // Nettoyage des propriétés locales de modèle proto
        OptionsToolsInterface opts = getDoc().getDocOptions();
        // Any proto model "Path" option holding a document file URI is replaced by that model's
        // default value; other paths stay as they are.
        for(ResProtoModel protoModel : ResProtoModel.values()) {
            String path = (String) opts.getProperty("Path", protoModel.getOptionKey());
            if(LogFile.isDocumentFileURI(path))
                opts.defineProperty("Path", protoModel.getOptionKey(), protoModel.getDefaultOptionValue());
        }
    }
}
