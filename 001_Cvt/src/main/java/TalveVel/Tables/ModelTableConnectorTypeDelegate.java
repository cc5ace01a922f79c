/*
 * Column for a connector's gate type. It refuses to set NEG when the connector has more than one
 * input.
 */
package TalveVel.Tables;

import TalveVel.Res.ResTalveVel;

import Bool.Doc.GateType;

import Cvt.Bloc.LogConnect;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;

public class ModelTableConnectorTypeDelegate extends ModelTableLogPropEnum<GateType> {
  public ModelTableConnectorTypeDelegate(ModelTableLogAbstract baseTableModel) {
    // Only these four gate types can be chosen, listed in this order.
    super(baseTableModel, 
            "GLOBAL_TYPE", 
            "type", 
            GateType.class, 
            new GateType[]{GateType.KOFN, GateType.AND, GateType.OR, GateType.NEG});
    setDefault(true);
  }

  @Override
  public int getColPreferedSize(int col) {
    return 80;
  }

  @Override
  public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
    LogConnect node = (LogConnect) log;
    GateType gateType = (GateType) item;
    // NEG needs at most one predecessor. For example, with two inputs, choosing NEG throws an
    // error, while AND is passed on. With one input, NEG is accepted.
    if (node.getCountPrev() > 1 && gateType == GateType.NEG) {
      throw new GrifException(ResTalveVel.getString("ERROR_NEG_CONNECT_WITH_MULTIPLE_INPUTS"));
    }
    return super.getModificationCommand(item, log, c);
  }
}
