/*
 * Lists the logical types of the FLEX data manager type. Each entry pairs a logical class with a
 * resource key and a table model class. Blocs are process input and output plus resource blocs;
 * connectors are the generic and the identity connector. Entries with no table model pass null.
 */
package Flex.Doc;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.LogTypeDefine;

import Flex.Doc.Blocs.ULogBlocProcessProfiled;
import Flex.Tables.UModelTableConnectorGeneric;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.PetroLogDefineFactory;
import Petro.Tables.OModelTableBloc;
import Petro.Tables.OModelTableBlocCCF;
import Petro.Tables.OModelTableBlocProcessInput;
import Petro.Tables.OModelTableBlocProcessOutput2;
import Petro.Tables.OModelTableBlocSpare;
import Petro.Tables.OModelTableBlocTeam;

import java.util.ArrayList;
import java.util.List;

public class ULogDefineFactory extends PetroLogDefineFactory {

    public int getDataManagerType() {
        return DataManagerTypes.FLEX;
    } // end getDataManagerType

    public List<LogTypeDefine> getBlocDefines() {
        List<LogTypeDefine> defines = new ArrayList<LogTypeDefine>();
        // Blocs are registered in this order, which is the order of the returned list.
        defines.add(createBloc(OLogBlocProcessInput.class, "TOOL_BLOC_PROCESS_INPUT",
                OModelTableBlocProcessInput.class));
        defines.add(createBloc(OLogBlocProcessOutput.class, "TOOL_BLOC_PROCESS_OUTPUT",
                OModelTableBlocProcessOutput2.class));
        defines.add(createRessource(OLogBlocRessourceCCF.class, "MENU_NET_CCF",
                OModelTableBlocCCF.class));
        defines.add(createRessource(OLogBlocRessourceSpare.class, "MENU_NET_SPARE",
                OModelTableBlocSpare.class));
        defines.add(createRessource(OLogBlocRessourceTeam.class, "MENU_NET_TEAM",
                OModelTableBlocTeam.class));
        defines.add(createRessource(OLogBlocRessourceGeneric.class, "TOOL_BLOC_RESOURCE_USER",
                OModelTableBloc.class));
        // The profiled process bloc is registered as a resource and has no table model.
        defines.add(createRessource(ULogBlocProcessProfiled.class, "TOOL_BLOC_PROFILED", null));
        return defines;
    } // end getBlocDefines

    public List<LogTypeDefine> getConnectDefines() {
        List<LogTypeDefine> defines = new ArrayList<LogTypeDefine>();
        // The generic connector goes through the builder so it can also get the short name
        // "equipmentflex" and the attribute flag.
        defines.add(LogTypeDefine.builder(createConnect(ULogConnectGeneric.class, "MENU_ARBO_FLEX_COMP",
                UModelTableConnectorGeneric.class)).shortName("equipmentflex").withAttribut(true).build());
        // The identity connector has no table model.
        defines.add(createConnect(ULogConnectIdentity.class, "MENU_NET_CONNECTORS_IDENTICAL", null));
        return defines;
    } // end getConnectDefines
} // end ULogDefineFactory
