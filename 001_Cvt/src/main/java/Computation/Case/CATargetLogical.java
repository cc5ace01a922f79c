/*
 * Holds a Logical found in a document, together with an engine id string that is cached at
 * construction. The target's name and ID are read live from the logical's "Name" and "ID"
 * properties. The target counts as connected while the logical's document manager still contains
 * that logical. Two targets of this class are equal when they wrap the same Logical instance; a
 * target of another class is compared by engine id.
 */
package Computation.Case;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

/**
 * @brief Store found targets in document
 */
public class CATargetLogical extends CATarget {

    /**
     * Logical of the target
     */
    protected Logical _logical;

    /**
     * Engine id of the Logical corresponding to this target
     */
    protected String _engineID;

    public CATargetLogical(final Logical log,
                           final String engineID) {
        _logical = log;
        _engineID = engineID;
        assert log != null;
    }

    @Override
    public String getEngineID() {
        return _engineID;
    }

    @Override
    public String getTargetName() {
        return _logical.getProperty("Name").toString();
    }

    @Override
    public CvtLong getTargetID() {
        // A logical with no document, or one its manager no longer holds, reports -1, the same as
        // CATargetNotConnected.
        if (!isConnected()) {
            return new CvtLong(-1L);
        }
        return (CvtLong) _logical.getProperty("ID");
    }

    @Override
    public String getUserFriendlyExport() {
        // The ID is appended only when the logical's key is a CvtLong; for example, name "XSec"
        // with ID 3 gives "XSec : " followed by the CvtLong's text.
        if (_logical.getKey() instanceof CvtLong) {
            final StringBuffer sb = new StringBuffer();
            sb.append(getTargetName());
            sb.append(" : ");
            sb.append(getTargetID());
            return sb.toString();
        }
        return getTargetName();
    }

    @Override
    public boolean isConnected() {
        final Document doc = _logical.getDoc();
        if (doc == null) {
            return false; // no doc
        }
        final DataManager mng = doc.getLogicalManager();
        return mng.containsData(_logical);
    }

    @Override
    public void updateEngineID() {
        // The cached engine id keeps its constructor value until this is called, and it is then
        // replaced by the logical's export.
        _engineID = _logical.getExport();
    }

    @Override
    public String toString() {
        return getUserFriendlyExport();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Within this class only Logical identity counts, so two targets with different engine ids
        // can still be equal, which the constant hashCode allows.
        if (getClass().equals(obj.getClass())) {
            return ((CATargetLogical) obj)._logical == _logical;
        }
        return ((CATarget) obj).getEngineID().equals(getEngineID());
    }

    @Override
    public CATarget clone() {
        return new CATargetLogical(_logical, _engineID);
    }

    public Logical getLogical() {
        return _logical;
    }

}
