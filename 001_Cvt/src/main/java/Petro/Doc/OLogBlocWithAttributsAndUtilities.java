package Petro.Doc;

import Petro.Export.OExportUtils;

public abstract class OLogBlocWithAttributsAndUtilities extends OLogBlocWithUtilities implements OComponentWithAttributs, OComponentWithConditionsToRun {

    /*
     * indicates if export needs a coefficient calibrated
     * !! Is not serialized (not saved in XML_KEY)
     *
     */
    private boolean _exportNeedCalibrate;


	public String getVarNameAk() {
		return OExportUtils.getVarNameFromRdp(this, "Ak");
	}
	@Override
	public String getVarNamePk() {
		return OExportUtils.getVarNameFromRdp(this, "Pk");
	}
	@Override
	public String getVarNameNk() {
		return OExportUtils.getVarNameFromRdp(this, "Nk");
	}
	@Override
	public String getVarNameState() {
		return OExportUtils.getVarNameFromRdp(this, "state");
	}
	@Override
	public String getVarNameRealState() {
		// This bloc type has no real-state variable; callers must handle null.
		return null;
	}
	@Override
	public String getVarNameConditionToRun() {
		return OExportUtils.getVarNameFromRdp(this, "condition_to_run");
	}
	@Override
	public String getVarNameConditionToStartup() {
		return OExportUtils.getVarNameFromRdp(this, "condition_to_startup");
	}
	@Override
	public String getVarNameConditionToStart() {
		return OExportUtils.getVarNameFromRdp(this, "condition_to_start");
	}
	@Override
	public String getVarNameConditionToStop() {
		return OExportUtils.getVarNameFromRdp(this, "condition_to_stop");
	}

	/**
	 * Retourne le nom de la variable du coefficient K
	 */
	public String getVarNameCoeffK() {
	    return OExportUtils.getVarNameFromRdp(this, "Coeff_K");
	}
	/**
	 * Retourne le nom de la variable du coefficient D
	 */
	public String getVarNameCoeffD() {
	    return OExportUtils.getVarNameFromRdp(this, "Coeff_D");
	}
	/**
	 * Retourne le nom de la variable du coefficient N
	 */
	public String getVarNameCoeffN() {
	    return OExportUtils.getVarNameFromRdp(this, "Coeff_N");
	}
	/**
	 * Retourne le nom de la variable du coefficient P
	 */
	public String getVarNameCoeffP() {
	    return OExportUtils.getVarNameFromRdp(this, "Coeff_P");
	}


    /**
     * Used to determine if we need to export a coefficient calibrated
     */
    public void setNeedCalibrate( boolean needCalibrate ) {
        _exportNeedCalibrate = needCalibrate;
    }

    /**
     * Returns true if the export will use a coefficient calibrated
     */
    public boolean getNeedCalibrate() {
        return _exportNeedCalibrate;
    }

    /**
     * Returns the name of coefficient calibrated
     */
    public String getVarNameCoeffCalibrate() {
        // Built from getExport() with a fixed suffix rather than from getVarNameFromRdp like the
        // other names.
        return getExport() + "_Coeff_Calibrate";
    }
}
