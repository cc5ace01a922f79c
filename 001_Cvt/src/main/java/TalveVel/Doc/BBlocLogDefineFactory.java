/*
 * Registers the node kinds of the block-diagram model on top of the inherited boolean definitions.
 * The inherited list is extended with blocs, connectors, links, common-cause groups, system
 * components, a matrix model, acceptability and consequence definitions. Blocs, connectors and
 * links are each built with a builder chain that sets the node class, table model, name pattern
 * and properties with their defaults and modifier commands. BBlocComputeHelper reads the bloc keys
 * "Src", "Tgt" and "Neg" by name, so renaming them here breaks those lookups.
 */
package TalveVel.Doc;

import TalveVel.Cmd.CmdLogModifierConnectorKoon;
import TalveVel.Tables.BModelTableBloc;
import TalveVel.Tables.BModelTableConnectors;

import Bool.Doc.BoolLogDefineFactory;
import Bool.Doc.GateType;

import Cvt.Bloc.BlocLogDefineFactory;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.FinalCvtBool;

import java.util.List;

/**
 * This logical definition defines the standard logicals for TALVEVEL plugin
 */
public class BBlocLogDefineFactory
    extends BoolLogDefineFactory
    implements BlocLogDefineFactory
{

    /** {@inheritDoc} */
    @Override
    public int getDataManagerType()
    {
        // BBlocManager.getType returns the same DataManagerTypes.TALVEVEL value, which links this
        // factory to that manager.
        return DataManagerTypes.TALVEVEL;
    }

    /** {@inheritDoc} */
    @Override
    protected List<LogTypeDefine> createDefines()
    {
        // The inherited definitions are fetched first. The add calls below then append in a fixed
        // order, which becomes the order of the returned list.
        List<LogTypeDefine> defines = super.createDefines ();
        defines.add (createLogBloc());
        defines.add (createLogConnect());
        defines.add (createLogLink());
        defines.add (createLogCCF());
        defines.add (createLogSysComp());
        defines.add (createELogMatrixModelWithoutStats());
        defines.add (createELogAcceptability());
        // createELogConsequence yields a builder, so it needs build() before being added, unlike
        // the other calls.
        defines.add (createELogConsequence ().build ());
        return defines;
    }

    /**
     * @return the definition instance for bloc nodes
     */
    protected LogTypeDefine createLogBloc()
    {
        // Tgt, Src and Neg are FinalCvtBool values that default to false. Only Neg is batchable
        // and has a script code and a modifier command. In the compute helper, a Tgt bloc prints
        // "0" as its input and is marked as a root. A Src bloc takes "0" instead of its previous
        // nodes and gets no output variable. A Neg bloc is printed as the negation of its
        // referenced variable.
        return createLogBlocEx()
            .logClass(BLogBlocRef.class)
            .withBatchModifier(true)
            .tableModel (BModelTableBloc.class)
            .namePattern (__patternNodeIdentifier)
            .property(getPropertyFactory().createID().build())
            .property(getPropertyFactory().createName().build())
            .property(getPropertyFactory().createAutoName().build())
            .property(getPropertyFactory().createDesc().build())
            .property(getPropertyFactory().createAttribut().build())
            .property(getPropertyFactory().createDesable().build())
            .property(getPropertyFactory().createLawBool().build())
            .property(getPropertyFactory().createBehavior().build())
            .property (getPropertyFactory ().createWithBooleanReference ().build ())
            .property (getPropertyFactory ().createWithObservableObserved ().build ())
            .property (getPropertyFactory ().createWithObservableTimeSpent ().build ())
            .property (getPropertyFactory ().createWithObservableCuts ().build ())
            .property (LogPropDefine.builder ()
                       .key("Tgt")
                       .type(FinalCvtBool.class)
                       .defaultValueSupplier(()->CvtBool.False)
                       .build())
            .property (LogPropDefine.builder ()
                       .key("Src")
                       .type(FinalCvtBool.class)
                       .defaultValueSupplier(()->CvtBool.False)
                       .build())
            .property (LogPropDefine.builder ()
                       .key("Neg")
                       .type(FinalCvtBool.class)
                       .defaultValueSupplier(()->CvtBool.False)
                       .descKey("GLOBAL_NEGATE")
                       .batchable(true)
                       .scriptCode("neg")
                       .cmdLogModifierClass(CmdLogChgDataProperty.class)
                       .build())
            .build ();
    }

    /**
     * @return the definition instance for connect nodes
     */
    protected LogTypeDefine createLogConnect()
    {
        // A new connector defaults to gate type KOFN with KofN = 1. The type is not batchable but
        // KofN is. KofN edits go through CmdLogModifierConnectorKoon rather than the generic
        // CmdLogChgDataProperty.
        return createLogConnectEx()
            .logClass(BLogConnect.class)
            .withBatchModifier(true)
            .tableModel (BModelTableConnectors.class)
            .namePattern (__patternNodeIdentifier)
            .property(getPropertyFactory().createID().build())
            .property(getPropertyFactory().createName().build())
            .property(getPropertyFactory().createAutoName().build())
            .property(getPropertyFactory().createDesc().build())
            .property(getPropertyFactory().createDesable().build())
            .property(getPropertyFactory().createWithObservableObserved().build())
            .property (LogPropDefine.builder ()
                       .key("type")
                       .type(GateType.class)
                       .defaultValueSupplier(()->GateType.KOFN)
                       .descKey("GLOBAL_TYPE")
                       .scriptCode("type")
                       .batchable(false)
                       .cmdLogModifierClass(CmdLogChgDataProperty.class)
                       .build ())
            .property (LogPropDefine.builder ()
                       .key("KofN")
                       .type(CvtLong.class)
                       .defaultValueSupplier(()->new CvtLong (1L))
                       .descKey("GLOBAL_K_OF_N")
                       .scriptCode("koon")
                       .batchable(true)
                       .cmdLogModifierClass(CmdLogModifierConnectorKoon.class)
                       .build ())
            .build ();
    }

    /** @return the definition instance for link nodes */
    protected LogTypeDefine createLogLink()
    {
        // Links use the parameter name pattern rather than the node identifier pattern, and carry
        // a "bidirect" flag that defaults to false.
        return createLogLinkEx()
            .logClass(BLogLink.class)
            .namePattern (__patternParameter)
            .property(getPropertyFactory().createID().build())
            .property(getPropertyFactory().createName().build())
            .property(getPropertyFactory().createDesc().build())
            .property(LogPropDefine.builder ()
                      .key("bidirect")
                      .type(CvtBool.class)
                      .defaultValueSupplier(()->new CvtBool (false))
                      .cmdLogModifierClass(CmdLogChgDataProperty.class)
                      .build ())
            .build ();
    }
}
