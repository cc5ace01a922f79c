/*
 * Table cell editor for a function's return property.
 */
package Petri12.Function.UI;

import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogAbstract;

import Petri12.Macro.ParamType;

public class ModelTableReturnType  extends ModelTableLogPropEnum<ParamType>
{
	
public ModelTableReturnType(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey)
{
	// Only BOOL, FLOAT and INT are offered, in that order.
	super(baseTableModel, columnKeyName, logPropKey, ParamType.class, new ParamType[] {ParamType.BOOL, ParamType.FLOAT, ParamType.INT});
}
	
}
