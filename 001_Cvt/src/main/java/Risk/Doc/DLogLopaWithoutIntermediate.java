/*
 * Temporary detailed LOPA between an ER state node and a CI state node, with its own data type and
 * plain property cloning.
 */
package Risk.Doc;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

/**
 * LOPA détaillé temporaire, sans nom de variable.
 */
public class DLogLopaWithoutIntermediate extends DLogLopaDetailed
	{
	public DLogLopaWithoutIntermediate()
		{
		super();
		}

	public DLogLopaWithoutIntermediate(DLogStateNode er, DLogStateNode ci)
		{
	    super(er, ci);
		}

	@Override
	public int getDataType()
		{
		return DataTypes.RISK_LOPA_WITHOUT_INTERMEDIATE;
		}
	
	@Override
	public Logical clone()
	    {
	    DLogLopaWithoutIntermediate clone = new DLogLopaWithoutIntermediate();
	    clone.copy(this);
	    return clone;
	    }
	
	@Override
	public String getVariableName()
		{
		// This LOPA has no variable name, so any caller asking for one gets an exception.
		throw new UnsupportedOperationException();
		}
	
	@Override
	public boolean isTemporary()
		{
		return true;
		}	
	}
