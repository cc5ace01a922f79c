package Bool.Doc;

/**
 * Kinds of failure modes of a safety component: dangerous or safe, detected or undetected.
 */
public enum FailureModeType
{
    DD(true, true),
    DU(true, false),
    SD(false, true),
    SU(false, false),
    /**
     * Each variant keeps the flags of its base kind; DU_PARTIAL_TEST, for example, is dangerous
     * and undetected like DU.
     */
    DU_NEVER_DETECTED(true, false),
    DU_PARTIAL_TEST(true, false),
    SD_ALARMED(false, true),
    DD_ALARMED(true, true);

    private final boolean _dangerous;
    private final boolean _detected;

    private FailureModeType(boolean dangerous, boolean detected)
    {
        _dangerous = dangerous;
        _detected = detected;
    }

    public boolean isDangerous()
    {
        return _dangerous;
    }

    public boolean isDetected()
    {
        return _detected;
    }
}
