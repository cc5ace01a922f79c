/*
 * Builds the list of log type definitions used by Petro documents. It starts from the parent
 * factory's definitions and adjusts the variable, table and profile-table builders with Petro
 * table models, log classes and properties. It then appends definitions for flows, contributors,
 * costs, geographic zones, the generic bloc, connector and link types, and one definition per
 * concrete bloc, resource and connector class. Each concrete component definition goes through
 * createComponentEx, which creates one instance of the component class to read its data type
 * before filling the builder.
 */
package Petro.Doc;

import Cvt.Bloc.BlocLogDefineFactory;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;

import Flex.Doc.ULogConnectGeneric;
import Flex.Tables.UModelTableConnectorGeneric;

import Petri.Doc.SimulLogDefineFactory;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.CmdLogModifierForVar;
import Petro.Cmd.OCmdTabProfilsDefine;
import Petro.Doc.Blocs.OLogBlocGeneric;
import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocProcessProfiled;
import Petro.Doc.Blocs.OLogBlocProcessSource;
import Petro.Doc.Blocs.OLogBlocRampUp;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocRessourceTimer;
import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.Blocs.OLogBlocUtilityInput;
import Petro.Doc.Blocs.OLogBlocUtilityOutput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.Connector.OLogConnectTorch;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.OAppl;
import Petro.Tables.OModelTableBloc;
import Petro.Tables.OModelTableBlocCCF;
import Petro.Tables.OModelTableBlocFlare;
import Petro.Tables.OModelTableBlocProcessInput;
import Petro.Tables.OModelTableBlocProcessOutput2;
import Petro.Tables.OModelTableBlocRampUp;
import Petro.Tables.OModelTableBlocSpare;
import Petro.Tables.OModelTableBlocStat;
import Petro.Tables.OModelTableBlocTank;
import Petro.Tables.OModelTableBlocTeam;
import Petro.Tables.OModelTableBlocTimer;
import Petro.Tables.OModelTableBlocUtilityInput;
import Petro.Tables.OModelTableBlocUtilityOutput;
import Petro.Tables.OModelTableConnectorFlare;
import Petro.Tables.OModelTableConnectorSep;
import Petro.Tables.OModelTableConnectorsAllSimple;
import Petro.Tables.OModelTableContrib;
import Petro.Tables.OModelTableFlow;
import Petro.Tables.OModelTableRotatingMachine2;
import Petro.Tables.OModelTableTab;
import Petro.Tables.OModelTableTabProfil;
import Petro.Tables.OModelTableVar;
import Petro.Tables.OModelTableZoneGeo;

import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;
import Util.Logging.Loggeur;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Factorise les types logs pour les documents Petro
 *
 */
public class PetroLogDefineFactory extends SimulLogDefineFactory implements BlocLogDefineFactory {
    
    /**
     * Flow names must start with an ASCII letter, followed by ASCII letters or digits only. Tested
     * against the whole name, "Gas2" fits while "2Gas" and "Gas_2" do not. Every other type in
     * this factory uses the inherited __patternParameter instead.
     */
    private static final Pattern __patternFlow = Pattern.compile("[A-Za-z][A-Za-z0-9]*");

    /**
     * Tags this factory with the Petro data manager type, so it is chosen for Petro documents
     * rather than other simulation documents.
     */
    @Override
    public int getDataManagerType() {
        return DataManagerTypes.PETRO;
    }
    
    /**
     * Appends to the list returned by the parent, so that list must be modifiable. The parent's
     * own definitions come first, then the Petro data types, then the concrete blocs and
     * connectors from getBlocDefines and getConnectDefines.
     */
    @Override
    protected List<LogTypeDefine> createDefines() {
        List<LogTypeDefine> r=super.createDefines();
        r.add(createLogBloc());
        r.add(createLogConnect());
        r.add(createLogLink());
        r.add(createFlows());
        r.add(createContribs());
        r.add(createCosts());
        r.add(createZoneGeo());
        r.addAll(getBlocDefines());
        r.addAll(getConnectDefines());
        return r;
    }
    /**
     * Extends the parent's variable builder instead of replacing it. All five added properties are
     * batchable and are changed through CmdLogModifierForVar. Each scriptCode ("value", "profile",
     * "define", "condition", "data") is the name under which the property is reached from scripts.
     */
    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createVars() {
        return super.createVars().
            tableModel(OModelTableVar.class).
            logClass(OLogVar.class).
            property(LogPropDefine.builder().
                key("Init").
                type(CvtNumber.class).
                descKey("DLG_VAR_INIT_VAL").
                scriptCode("value").
                batchable(true).
                defaultValueSupplier(()-> new CvtBool(false)).
                cmdLogModifierClass(CmdLogModifierForVar.class).
                build()).
            property(LogPropDefine.builder().
                key("profils").
                type(FormatLogicals.class).
                descKey("DLG_VARS_PROFILS").
                scriptCode("profile").
                batchable(true).
                defaultValueSupplier(null).
                cmdLogModifierClass(CmdLogModifierForVar.class).
                build()).
            property(LogPropDefine.builder().
                key("Define").
                type(FormatLogicals.class).
                descKey("DLG_VARS_DEFINITION").
                scriptCode("define").
                batchable(true).
                defaultValueSupplier(null).
                cmdLogModifierClass(CmdLogModifierForVar.class).
                build()).
            property(LogPropDefine.builder().
                key("condition").
                type(OConditionSet.class).
                descKey("DLG_VARS_CONDITION").
                scriptCode("condition").
                batchable(true).
                defaultValueSupplier(null).
                cmdLogModifierClass(CmdLogModifierForVar.class).
                build()).
            property(LogPropDefine.builder().
                key("modeldata").
                type(OModelDataSet.class).
                descKey("DLG_VARS_MODELDATA").
                scriptCode("data").
                batchable(true).
                defaultValueSupplier(null).
                cmdLogModifierClass(CmdLogModifierForVar.class).
                build());
    }

    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createTabs() {
        return super.createTabs().
            tableModel(OModelTableTab.class).
            logClass(QLogTab.class);
    }

    /**
     * The "Args" property already exists on the parent builder. It is fetched, turned back into a
     * builder, given a List<FormatLogicals> type and the profile command, then set again.
     */
    @Override
    protected LogTypeDefine.LogTypeDefineBuilder createTabsProfil() {
        LogTypeDefine.LogTypeDefineBuilder b=super.createTabsProfil();
        b.tableModel(OModelTableTabProfil.class);
        b.logClass(QLogTabProfils.class);
        // A Jackson TypeReference keeps the generic element type, which a plain Class cannot
        // carry. With it, the arguments can be read back as a list of FormatLogicals rather than
        // as untyped values.
        b.property(b.getProperty("Args").
                typeReference(new TypeReference<List<FormatLogicals>>() {}).
                cmdLogModifierClass(OCmdTabProfilsDefine.class).
                build());
        return b;
    }

    
    /**
     * Static, unlike its siblings, so flow definitions can be built without a factory instance;
     * this works because it only reads the static flow pattern. It is also the only type here with
     * both a short name and an XML key ("flow").
     */
    public static LogTypeDefine createFlows() {
        return LogTypeDefine.builder().
            dataType(DataTypes.PETRO_FLOW).
            propNameDefined(true).
            isData(true).
            isSwitchable(true).
            typeNameKey("MENU_NET_FLOW").
            isRenumberable(true).
            isRenamable(true).
            shortName("flow").
            tableModel(OModelTableFlow.class).
            namePattern(__patternFlow).
            namePatternDescKey("VERIFY_PATTERN_FLOW").
            withStatistics(true).
            xmlKey("flow").
            logClass(OLogFlow.class).
            build();
    }
    
    /**
     * Contributors are the only data type here marked cleanable. Like flows, they keep statistics
     * and can be renamed and renumbered.
     */
    protected LogTypeDefine createContribs() {
        return LogTypeDefine.builder().
            dataType(DataTypes.PETRO_CONTRIB).
            isCleanable(true).
            propNameDefined(true).
            isData(true).
            isSwitchable(true).
            isRenumberable(true).
            isRenamable(true).
            typeNameKey("MENU_NET_CONTRIBUTOR").
            tableModel(OModelTableContrib.class).
            namePattern(__patternParameter).
            withStatistics(true).
            logClass(OLogContrib.class).
            build();
    }

    /**
     * Cost entries set neither a table model nor renaming or renumbering, unlike flows and
     * contributors.
     */
    protected LogTypeDefine createCosts() {
        return LogTypeDefine.builder().
            dataType(DataTypes.PETRO_COST).
            propNameDefined(true).
            isData(true).
            isSwitchable(true).
            typeNameKey("MENU_NET_COSTS").
            namePattern(__patternParameter).
            logClass(OLogCost.class).
            build();
    }

    protected LogTypeDefine createZoneGeo() {
        return LogTypeDefine.builder().
            dataType(DataTypes.ZONEGEO).
            propNameDefined(true).
            isData(true).
            isSwitchable(true).
            typeNameKey("MENU_NET_ZONEGEOS").
            tableModel(OModelTableZoneGeo.class).
            namePattern(__patternParameter).
            logClass(LogZoneGeo.class).
            build();
    }
    
    /**
     * The link type keeps whatever the parent's createLogLinkEx configured and only swaps in the
     * Petro name pattern and log class.
     */
    protected LogTypeDefine createLogLink() {
        return createLogLinkEx().
            namePattern(__patternParameter).
            logClass(OLogLink.class).
            build();
    }
    /**
     * This is the base bloc type, distinct from the concrete blocs in getBlocDefines. It turns off
     * renaming, renumbering, batch modification and attributes, whereas createBloc enables
     * renaming, renumbering and attributes for each concrete bloc.
     */
    protected LogTypeDefine createLogBloc() {
        return createLogBlocEx().
            propNameDefined(true).
            isRenumberable(false).
            isRenamable(false).
            withBatchModifier(false).
            tableModel(OModelTableBloc.class).
            namePattern(__patternParameter).
            withAttribut(false).
            logClass(OLogBloc.class).
            build();
    }
    /**
     * The base connector type uses the same settings as createLogBloc, with a table model that
     * lists all simple connectors together.
     */
    protected LogTypeDefine createLogConnect() {
        return createLogConnectEx().
            propNameDefined(true).
            isRenumberable(false).
            isRenamable(false).
            withBatchModifier(false).
            tableModel(OModelTableConnectorsAllSimple.class).
            namePattern(__patternParameter).
            withAttribut(false).
            logClass(OLogConnect.class).
            build();
    }
    
    /**
     * Plain blocs come first, then resources; a resource differs from a bloc only by being
     * switchable (see createRessource). Process source, profiled and piquage blocs pass a null
     * table model, so their definitions carry no dedicated table.
     */
    public List<LogTypeDefine> getBlocDefines() {
        List<LogTypeDefine> r=new ArrayList<>();
        // The copy builder takes the finished rotating-machine definition and adds the "equipment"
        // short name on top of it.
        r.add(LogTypeDefine.builder(
            createBloc(OLogRotatingMachine.class, "MENU_ARBO_ROTATINGMACHINE", OModelTableRotatingMachine2.class)).
            shortName("equipment").
            build());
        
        r.add(createBloc(OLogBlocGeneric.class, "TOOL_BLOC_USER", OModelTableBloc.class));
        r.add(createBloc(OLogBlocRampUp.class, "TOOL_BLOC_RAMPUP", OModelTableBlocRampUp.class));
        r.add(createBloc(OLogBlocTank.class, "TOOL_BLOC_TANK", OModelTableBlocTank.class));
        r.add(createBloc(OLogBlocProcessInput.class, "TOOL_BLOC_PROCESS_INPUT", OModelTableBlocProcessInput.class));
        r.add(createBloc(OLogBlocProcessOutput.class, "TOOL_BLOC_PROCESS_OUTPUT", OModelTableBlocProcessOutput2.class));
        r.add(createBloc(OLogBlocProcessSource.class, "TOOL_SOURCE_PROCESS", null));
        r.add(createBloc(OLogBlocProcessProfiled.class, "TOOL_BLOC_PROFILED", null));
        r.add(createBloc(OLogBlocTorch.class, "TOOL_BLOC_TORCH", OModelTableBlocFlare.class));
        r.add(createBloc(OLogBlocPiquage.class, "TOOL_BLOC_PIQUAGE", null));
        r.add(createBloc(OLogBlocUtilityInput.class, "TOOL_BLOC_UTILITY_INPUT", OModelTableBlocUtilityInput.class));
        r.add(createBloc(OLogBlocUtilityOutput.class, "TOOL_BLOC_UTILITY_OUTPUT", OModelTableBlocUtilityOutput.class));
        
        r.add(createRessource(OLogBlocStat.class, "TOOL_BLOC_STAT", OModelTableBlocStat.class));
        r.add(createRessource(OLogBlocRessourceGeneric.class, "TOOL_BLOC_RESOURCE_USER", OModelTableBloc.class));
        r.add(createRessource(OLogBlocRessourceCCF.class, "MENU_NET_CCF", OModelTableBlocCCF.class));
        r.add(createRessource(OLogBlocRessourceSpare.class, "MENU_NET_SPARE", OModelTableBlocSpare.class));
        r.add(createRessource(OLogBlocRessourceTeam.class, "MENU_NET_TEAM", OModelTableBlocTeam.class));
        r.add(createRessource(OLogBlocRessourceTimer.class, "MENU_NET_BLOC_TIMER", OModelTableBlocTimer.class));
        
        return r;
    }
    /**
     * The generic connector is added only when OAppl.OAPPL_CONNECTOR_GEN is true. It is the only
     * connector rebuilt with attributes enabled and the "equipmentflex" short name, because
     * createConnect leaves attributes unset.
     */
    public List<LogTypeDefine> getConnectDefines() {
        List<LogTypeDefine> r=new ArrayList<>();
        r.add(createConnect(OLogConnectConvDiv.class, "TOOL_CONNECTOR", null));
        r.add(createConnect(OLogConnectSep.class, "TOOL_CONNECTOR_SEP", OModelTableConnectorSep.class));
        r.add(createConnect(OLogConnectTorch.class, "TOOL_CONNECTOR_TORCH", OModelTableConnectorFlare.class));
        if (OAppl.OAPPL_CONNECTOR_GEN)
            r.add(LogTypeDefine.builder(
                createConnect(ULogConnectGeneric.class, "MENU_ARBO_FLEX_COMP", UModelTableConnectorGeneric.class)).
                shortName("equipmentflex").
                withAttribut(true).
                build());
        return r;
    }
    
    
    /**
     * Same as createConnect, except that attributes are enabled.
     */
    protected LogTypeDefine createBloc(Class<? extends OComponent> cl, String typeNameKey, Class<? extends ModelTableLog> tableModel) {
        return createComponentEx(cl, typeNameKey, tableModel).
            withAttribut(true).
            build();
    }
    /**
     * Builds the bloc definition first, then copies it to add the switchable flag.
     */
    protected LogTypeDefine createRessource(Class<? extends OComponent> cl, String typeNameKey, Class<? extends ModelTableLog> tableModel) {
        return LogTypeDefine.builder(createBloc(cl, typeNameKey, tableModel)).
            isSwitchable(true).
            build();
    }
    protected LogTypeDefine createConnect(Class<? extends OComponent> cl, String typeNameKey, Class<? extends ModelTableLog> tableModel) {
        return createComponentEx(cl, typeNameKey, tableModel).
            build();
    }
    /**
     * Creates one throwaway instance through the class's no-argument constructor, only to ask it
     * for its data type. The log class recorded is that instance's runtime class, which is cl
     * itself. The cast to Logical requires every component class to also be a Logical.
     */
    private LogTypeDefine.LogTypeDefineBuilder createComponentEx(Class<? extends OComponent> cl, String typeNameKey, Class<? extends ModelTableLog> tableModel) {
        // Reflection or the cast can fail, for example for an abstract class, a class without an
        // accessible no-argument constructor, or one that is not a Logical.
        try {
            OComponent comp=cl.newInstance();
            return  LogTypeDefine.builder().
                    dataType(comp.getDataType()).
                    propNameDefined(true).
                    logClass(((Logical)comp).getClass()). // même classe
                    typeNameKey(typeNameKey).
                    tableModel(tableModel).
                    isRenumberable(true).
                    isRenamable(true).
                    namePattern(__patternParameter);
        } catch (Exception e) {
            // The error is only logged and null is returned. Callers chain builder calls on the
            // result directly, so such a failure then shows up as a NullPointerException in
            // createBloc or createConnect.
            Loggeur.log(e);
        }
        return null;
    }
}
