/*
 * Table of variable logicals built from four delegate column blocks, registered in the order name,
 * description, value, dimension. The value block is the only one the subclass supplies. The index
 * getters required by the export interface look each block up by its key and return the table
 * column where that block begins, so they follow the registration order rather than fixed numbers.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

public abstract class ModelTableVar extends ModelTableLogWithDelegates implements BDDExportableTableModel
{

  public final static int NAME_IDX = 0;
  public final static int DESC_IDX = 1;

  /**
   * key for property's name delegate column.
   */
  final static protected String KEY_PROP_NAME = "PropName";
  /**
   * key for property's description delegate column.
   */
  final static protected String KEY_PROP_DESC = "PropDesc";
  /**
   * key for property's dimension delegate column.
   */
  final static protected String KEY_PROP_DIM = "PropDim";

  public ModelTableVar(Appl appl, int dataType)
  {
    super(appl, dataType);
  }

  @Override
  protected void addDelegates()
  {
    addDelegate(KEY_PROP_NAME, new ModelTableLogPropName(this));
    addDelegate(KEY_PROP_DESC, new ModelTableLogPropDesc(this));
    // The value block's key is a literal, unlike the other three; getValueIdx must use the same
    // text.
    addDelegate("Value", getTableModelLogValue());
    addDelegate(KEY_PROP_DIM, new ModelTableLogDelegateDimension(this));
  }

  protected abstract ModelTableLogDelegate getTableModelLogValue();

  @Override
  public final int getValueIdx()
  {
    // This key must match the one registered in addDelegates for the lookup to find the value
    // block.
    final ModelTableLogDelegateInterface delagate = getDelegate("Value");
    return getDelegateStartingIdx(delagate);
  }

  @Override
  public final int getNameIdx()
  {
    final ModelTableLogDelegateInterface delagate = getDelegate(KEY_PROP_NAME);
    return getDelegateStartingIdx(delagate);
  }

  @Override
  public final int getDescIdx()
  {
    final ModelTableLogDelegateInterface delagate = getDelegate(KEY_PROP_DESC);
    return getDelegateStartingIdx(delagate);
  }

  @Override
  public final int getDimIdx()
  {
    final ModelTableLogDelegateInterface delagate = getDelegate(KEY_PROP_DIM);
    return getDelegateStartingIdx(delagate);
  }
}
