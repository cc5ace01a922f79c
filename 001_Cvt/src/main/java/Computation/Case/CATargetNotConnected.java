/*
 * Stands for an engine id with no matching logical, optionally labelled with extra text. It is
 * never connected and its ID is always -1. Its name, export and toString all return the other info
 * when that info is non-empty, and the engine id otherwise.
 */
package Computation.Case;

import Util.Bean.CvtLong;

/**
 * @brief Used when we do not found an logical.
 */
public class CATargetNotConnected extends CATarget {

    /**
     * Engine id provided by computing engine.
     */
    private String _engineID;

    /**
     * Other information about this target.
     */
    private String _otherInfo;

    public CATargetNotConnected(final String engineID) {
        _engineID = engineID;
    }

    public CATargetNotConnected(final String engineID,
                                final String otherInfo) {
        _engineID = engineID;
        _otherInfo = otherInfo;
    }

    @Override
    public String getEngineID() {
        return _engineID;
    }

    public void setOtherInfo(final String otherInfo) {
        _otherInfo = otherInfo;
    }

    public String getOtherInfo() {
        return _otherInfo;
    }

    @Override
    public void updateEngineID() {
        // nothing to do
    }

    @Override
    public String getUserFriendlyExport() {
        // An empty or null other info falls back to the engine id; for example, ("E12", "")
        // displays as "E12".
        return _otherInfo != null && !_otherInfo.isEmpty() ? _otherInfo
                : _engineID;
    }

    /**
     * @return always -1.
     */
    @Override
    public CvtLong getTargetID() {
        return new CvtLong(-1L);
    }

    @Override
    public String getTargetName() {
        return getUserFriendlyExport();
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public String toString() {
        return getUserFriendlyExport();
    }

    @Override
    public CATarget clone() {
        // The copy takes the current other info, including any change made through setOtherInfo.
        return new CATargetNotConnected(_engineID, _otherInfo);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CATarget)) {
            return false;
        }
        // Any CATarget with the same engine id is equal, including a CATargetLogical. That class
        // also compares by engine id across classes, so the result is the same from either side.
        return ((CATarget) obj).getEngineID().equals(getEngineID());
    }

}
