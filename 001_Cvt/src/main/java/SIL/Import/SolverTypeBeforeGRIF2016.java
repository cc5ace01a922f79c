/*
 * Lists older solver types with resource keys for their display text. convertToSolverType maps
 * each one to the current SolverType, for example TYPE1 to S_PLC and TYPE3 to OTHER.
 */
package SIL.Import;

import Cvt.Res.ResCvt;

import SIL.SolverType;

import Util.EnumWithDesc;

public enum SolverTypeBeforeGRIF2016 implements EnumWithDesc
{
    TYPE1("DLG_SIFCOMP_SOLVER_TYPE_TYPE1"),
    TYPE2("DLG_SIFCOMP_SOLVER_TYPE_TYPE2"),
    SOLID_STATE("DLG_SIFCOMP_SOLVER_TYPE_SOLID_STATE"),
    DCS("DLG_SIFCOMP_SOLVER_TYPE_DCS"),
    PLC("DLG_SIFCOMP_SOLVER_TYPE_PLC"),
    TYPE3("DLG_SIFCOMP_SOLVER_TYPE_TYPE3");

    private String _desc;

    private SolverTypeBeforeGRIF2016(String desc)
    {
        _desc = desc;
    }

    @Override
    public String getDesc()
    {
        return ResCvt.getString(_desc);
    }

    @Override
    public EnumWithDesc[] getValues()
    {
        return values();
    }
    
    /**
     * All six constants have a case, so the default branch is reached by none of them. A null
     * argument throws NullPointerException at the switch.
     */
    public static SolverType convertToSolverType(SolverTypeBeforeGRIF2016 old)
    {
        switch(old)
        {
            case TYPE1:      return SolverType.S_PLC;
            case TYPE2:      return SolverType.CERTIFIED_SAFETY_RELAY;
            case SOLID_STATE:return SolverType.SOLID_STATE;
            case DCS:        return SolverType.DCS;
            case PLC:        return SolverType.PLC;
            case TYPE3:      return SolverType.OTHER;

            default :
                assert(false);
                return null;
        }
    }
}
