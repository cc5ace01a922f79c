package Wind.Export;

import Util.CvtDesktop;

import lombok.Getter;

/**
 * Each constant fixes which parameters an export writes and whether the export may run on several
 * threads.
 */
public enum ExportMode {

    /**
     * Neither mode enables multiThread, so isMultiThread is always false for these constants.
     */
    COMPUTE(false, false, false, false, false), FLEX(true, false, true, false, false);

    /**
     * export constants as parameters.
     */
    @Getter private final boolean exportCstAsParams;
    /**
     * export parameters (ParamNode) in an external Excel file.
     */
    @Getter private final boolean exportParamsAsBDD;
    /**
     * export every parameters if true, only those different from their
     * default value otherwise.
     */
    @Getter private final boolean exportIfValueEqualToDefaultValue;
    /**
     * export cst parameters not mapped in the BDD
     */
    @Getter private final boolean exportCstIfNotMapped;
    /**
     * true if the export may run on several threads (never in TU mode)
     */
    private final boolean multiThread;

    ExportMode(boolean exportCstAsParams, boolean exportParamsAsBDD, boolean exportIfValueEqualToDefaultValue, boolean
            exportCstIfNotMapped, boolean multiThread) {
        this.exportCstAsParams = exportCstAsParams;
        this.exportParamsAsBDD = exportParamsAsBDD;
        this.exportIfValueEqualToDefaultValue = exportIfValueEqualToDefaultValue;
        this.exportCstIfNotMapped = exportCstIfNotMapped;
        this.multiThread = multiThread;
    }

    public boolean isMultiThread() {
        // Test mode always forces a single thread, whatever the constant says.
        return multiThread && !CvtDesktop.isTUMode();
    }
}
