/*
 * Lists the CCF groupings crossed with failure-mode categories, and gives each constant a fixed
 * FailureModeType that getFailureModeType reads back. The constants form four families of four
 * (PART, CHAN, CHAN_SUB and GROUP_SUB). Each family maps, in the same order, to DD, DU,
 * DU_PARTIAL_TEST and DU_NEVER_DETECTED.
 */
package Bool.Doc;

public enum CCFGroupTypes {
    CCF_PART_DD(FailureModeType.DD),
    CCF_PART_DU(FailureModeType.DU),
    CCF_PART_DU_PARTIAL(FailureModeType.DU_PARTIAL_TEST),
    CCF_PART_DU_NEVER_DETECTED(FailureModeType.DU_NEVER_DETECTED),
    CCF_CHAN_DD(FailureModeType.DD),
    CCF_CHAN_DU(FailureModeType.DU),
    CCF_CHAN_DU_PARTIAL(FailureModeType.DU_PARTIAL_TEST),
    CCF_CHAN_DU_NEVER_DETECTED(FailureModeType.DU_NEVER_DETECTED),
    CCF_CHAN_DD_SUB(FailureModeType.DD),
    CCF_CHAN_DU_SUB(FailureModeType.DU),
    CCF_CHAN_DU_SUB_PARTIAL(FailureModeType.DU_PARTIAL_TEST),
    CCF_CHAN_DU_SUB_NEVER_DETECTED(FailureModeType.DU_NEVER_DETECTED),
    CCF_GROUP_DD_SUB(FailureModeType.DD),
    CCF_GROUP_DU_SUB(FailureModeType.DU),
    CCF_GROUP_DU_SUB_PARTIAL(FailureModeType.DU_PARTIAL_TEST),
    CCF_GROUP_DU_SUB_NEVER_DETECTED(FailureModeType.DU_NEVER_DETECTED);

    /**
     * The mapping is many-to-one: four constants share each FailureModeType, so the constant
     * cannot be found from this value alone.
     */
    private final FailureModeType failureModeType;

    CCFGroupTypes(final FailureModeType failureModeType) {
        this.failureModeType = failureModeType;
    }

    public FailureModeType getFailureModeType() {
        return this.failureModeType;
    }
}
