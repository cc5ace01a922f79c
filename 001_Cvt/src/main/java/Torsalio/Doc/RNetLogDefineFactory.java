/*
 * Registers the logical types a network document uses. It takes the boolean factory's defines and
 * appends node, link, CCF, system component, matrix model, acceptability and consequence defines,
 * in that order. The node and link defines are built the same way. They differ only in data type,
 * name key, short name, logical class and table model, so both share the node identifier name
 * pattern and the same property list.
 */
package Torsalio.Doc;

import Bool.Doc.BoolLogDefineFactory;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;

import Torsalio.Tables.RModelTableBlocLinks;
import Torsalio.Tables.RModelTableBlocNodes;

import java.util.List;

public class RNetLogDefineFactory extends BoolLogDefineFactory {

  @Override
  public int getDataManagerType() {
    // Ties these defines to the TORSALIO manager type, the same value RNetManager.getType returns.
    return DataManagerTypes.TORSALIO;
  }

  @Override
  protected List<LogTypeDefine> createDefines() {
    // The base list is extended rather than replaced, so every boolean type stays available;
    // createELogConsequence returns a builder, which is why build is called on it.
    List<LogTypeDefine> defines = super.createDefines();
    defines.add(createNodes());
    defines.add(createLink());
    defines.add(createLogCCF());
    defines.add(createLogSysComp());
    defines.add(createELogMatrixModelWithoutStats());
    defines.add(createELogAcceptability());
    defines.add(createELogConsequence().build());

    return defines;
  }

  protected LogTypeDefine createNodes() {
    // Nodes get ID, name, description, attributes, boolean law, observable and behavior
    // properties. They can be renumbered, renamed and batch-modified, and they are shown through
    // RModelTableBlocNodes with RLogNode as their class.
    return LogTypeDefine.builder()
                        .dataType(DataTypes.NODES)
                        .propNameDefined(true)
                        .withStatistics(true)
                        .withAttribut(true)
                        .typeNameKey("GLOBAL_NODES")
                        .shortName("node")
                        .namePattern(__patternNodeIdentifier)
                        .isRenumberable(true)
                        .isRenamable(true)
                        .withBatchModifier(true)
                        .logClass(RLogNode.class)
                        .tableModel(RModelTableBlocNodes.class)
                        .property(getPropertyFactory().createID().build())
                        .property(getPropertyFactory().createName().build())
                        .property(getPropertyFactory().createDesc().build())
                        .property(getPropertyFactory().createAttribut().build())
                        .property(getPropertyFactory().createLawBool().build())
                        .property(getPropertyFactory().createWithObservableObserved().build())
                        .property(getPropertyFactory().createWithObservableTimeSpent().build())
                        .property(getPropertyFactory().createBehavior().build())
                        .build();
  }

  protected LogTypeDefine createLink() {
    // Links use the node identifier pattern too, so link and node names follow one naming rule;
    // RLogLink instances back this type.
    return LogTypeDefine.builder()
                        .dataType(DataTypes.LINKS_NET)
                        .propNameDefined(true)
                        .withStatistics(true)
                        .withAttribut(true)
                        .typeNameKey("GLOBAL_LINKS")
                        .shortName("link")
                        .namePattern(__patternNodeIdentifier)
                        .isRenumberable(true)
                        .isRenamable(true)
                        .withBatchModifier(true)
                        .logClass(RLogLink.class)
                        .tableModel(RModelTableBlocLinks.class)
                        .property(getPropertyFactory().createID().build())
                        .property(getPropertyFactory().createName().build())
                        .property(getPropertyFactory().createDesc().build())
                        .property(getPropertyFactory().createAttribut().build())
                        .property(getPropertyFactory().createLawBool().build())
                        .property(getPropertyFactory().createWithObservableObserved().build())
                        .property(getPropertyFactory().createWithObservableTimeSpent().build())
                        .property(getPropertyFactory().createBehavior().build())
                        .build();
  }

}
