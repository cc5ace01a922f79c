/*
 * Lists the solver failure types. Each one bundles resource keys for dialog and export labels, a
 * lambda property key and its FailureModeType. PFD, PFH and law property keys are fixed names for
 * DU and SD; the other types build them from keyPrefix plus a suffix. Enable keys exist only when
 * allowDisable is true, and the dangerous and detected tests ask the FailureModeType. The export
 * and table labels fill a generic resource message with the resolved abbreviation text.
 */
package SIL.Doc;

import Bool.Doc.FailureModeType;

import SIL.Res.ResSIL;

import lombok.AccessLevel;
import lombok.Getter;

/**
 * To regroup all solver lambda and t.
 */
@Getter
public enum SolverFailureType
{
    /**
     * DU is the only constant with allowDisable false, so both of its enable keys are null.
     */
    DU(false, "DLG_SIL_DU_ABBREVIATION", "DLG_SIL_DU", "DLG_SIF_LAMBDA_DU", "DLG_SIF_PFD_DU", "DLG_SIF_PFH_DU", "DU", "LambdaDU", FailureModeType.DU),
    DD(true, "DLG_SIL_DD_ABBREVIATION", "DLG_SIL_DD", "DLG_SIF_LAMBDA_DD", "DLG_SIF_PFD_DD", "DLG_SIF_PFH_DD", "DD", "LambdaDD", FailureModeType.DD),
    SU(true, "DLG_SIL_SU_ABBREVIATION", "DLG_SIL_SU", "DLG_SIF_LAMBDA_SU", "DLG_SIF_PFD_SU", "DLG_SIF_PFH_SU", "SU", "LambdaSU", FailureModeType.SU),
    SD(true, "DLG_SIL_SD_ABBREVIATION", "DLG_SIL_SD", "DLG_SIF_LAMBDA_SD", "DLG_SIF_PFD_SD", "DLG_SIF_PFH_SD", "SD", "LambdaSD", FailureModeType.SD);

    final boolean allowDisable;
    final String  abbreviation;
    final String  fullName;
    final String  dlgSifLambda;
    final String  dlgSifPFD;
    final String  dlgSifPFH;
    final String  lambdaKeyProp;
    final FailureModeType failureModeType;

    /**
     * No getter is generated for keyPrefix; it is only used to build the derived keys.
     */
    @Getter(AccessLevel.NONE)
    final String keyPrefix;

    SolverFailureType(boolean allowDisable, String abbreviation, String fullName, String dlgSifLambda, String dlgSifPFD, String dlgSifPFH, String keyPrefix, String lambdaKeyProp, FailureModeType failureModeType)
    {
        this.allowDisable = allowDisable;
        this.abbreviation = abbreviation;
        this.fullName = fullName;
        this.dlgSifLambda = dlgSifLambda;
        this.dlgSifPFD = dlgSifPFD;
        this.dlgSifPFH = dlgSifPFH;
        this.keyPrefix = keyPrefix;
        this.lambdaKeyProp = lambdaKeyProp;
        this.failureModeType = failureModeType;
    }

    public String getPFDKeyProp()
    {
        // For example, DD gives "DDPFD", DU gives "SolverPFD" and SD gives "SolverPFDSafe".
        switch (this)
        {
            case DU:
                return "SolverPFD";
            case SD:
                return "SolverPFDSafe";
            default:
                return keyPrefix + "PFD";
        }
    }

    public String getEnableSimpleKeyProp()
    {
        // For example, DD gives "DDENABLESIMPLE", while DU gives null, which callers must accept.
        if(allowDisable)
            return keyPrefix + "ENABLESIMPLE";
        return null;
    }


    public String getEnableSpecKeyProp()
    {
        if(allowDisable)
            return keyPrefix + "ENABLESPEC";
        return null;
    }


    public String getPFHKeyProp()
    {
        // Same pattern as the PFD key: SU gives "SUPFH", DU gives "SolverPFH".
        switch (this)
        {
            case DU:
                return "SolverPFH";
            case SD:
                return "SolverPFHSafe";
            default:
                return keyPrefix + "PFH";
        }
    }

    public String getLawKeyProp()
    {
        // DD gives "DDLAW"; DU and SD use the fixed names "Law" and "LawSafe".
        switch (this)
        {
            case DU:
                return "Law";
            case SD:
                return "LawSafe";
            default:
                return keyPrefix + "LAW";
        }
    }

    public boolean isDangerous()
    {
        // The getter is generated by Lombok from the failureModeType field.
        return getFailureModeType().isDangerous();
    }

    public boolean isDetected()
    {
        return getFailureModeType().isDetected();
    }

    public String getExportConfSolverPFD(){
        // The abbreviation field holds a resource key, so it is resolved with getString before
        // being placed after "PFD" in the generic message.
        return ResSIL.msgFormat("EXPORT_PDF_CONF_SOLVER_GENERIC", "PFD", ResSIL.getString(getAbbreviation()));
    }

    public String getExportConfSolverPFH(){
        return ResSIL.msgFormat("EXPORT_PDF_CONF_SOLVER_GENERIC", "PFH", ResSIL.getString(getAbbreviation()));
    }

    public String getExportConfSolverLaw(){
        return ResSIL.msgFormat("EXPORT_PDF_CONF_SOLVER_GENERIC", "Law", ResSIL.getString(getAbbreviation()));
    }


    public String getTableModelParam(String param){
        // The caller's parameter fills the first slot and the resolved abbreviation the second.
        return ResSIL.msgFormat("TABLEMODEL_PARAM_GENERIC", param, ResSIL.getString(getAbbreviation()));
    }
}
