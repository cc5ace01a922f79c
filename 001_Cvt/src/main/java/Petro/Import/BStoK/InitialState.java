/*
 * Lists the initial states of a block, each with a resource key for display and a numeric code
 * used in the net. Two static lookups turn codes back into states, with different rules for
 * unknown codes.
 */
package Petro.Import.BStoK;

import Cvt.Res.ResCvt;

/**  Classe de definition des etats initiaux d'un bloc */
public enum InitialState
{
    WORK("",0),
    REVEALED("",1),
    HIDEN("",3),
    CRITIC("",1),
    DAMAGED("",2),
    STANDBY("",4);

    private String _desc;
    private long _valInProto;

    private InitialState(String desc,int valInProto){
        _desc = desc;
        _valInProto = valInProto;
    }

    public String getDesc(){
        return ResCvt.getString(_desc);
    }
	public String toString()
	{
		return getDesc();
	}
	
	/** retourne la valeur dans un resau
	 */
	public long getValInProto()
	{
		return _valInProto;
	}

    /**
     * Scans values() in declaration order and returns the first match, so code 1 yields REVEALED
     * and never CRITIC. A code with no constant, such as 5, yields null.
     */
    static InitialState getEnumFromVal(int val){
        InitialState[] types = InitialState.values();
        for (int i = 0; i<types.length; ++i){
            if (types[i]._valInProto == val)
                return types[i];
        }
        return null;
    }

	/** Renvoi l'etat initial d'un bloc
	 */
	public static InitialState getInitialState(long value, FailureType failureType)
	{
		// Unlike getEnumFromVal, this falls back to WORK for any unknown code and uses the failure
		// type to split code 1: with CRITICDEGRADED it returns CRITIC, with HIDEN it returns
		// REVEALED.
		if (value == 0)
			return WORK;
		if (value == 1)
		{
			if (failureType == FailureType.CRITIC || failureType == FailureType.CRITICDEGRADED)
				return CRITIC;
			return REVEALED;
		}
		if (value == 2)
			return DAMAGED;
		if (value == 3)
			return HIDEN;
		if (value == 4)
			return STANDBY;
		return WORK;
	}
}
