/*
 * Checks that a database record's name fully matches the document's naming pattern for constants,
 * and adds an error naming the record when it does not. The shared __INSTANCE has no document of
 * its own, so on each call it falls back to the application's current document.
 */
package Plugins.DBCst.Util;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import Plugins.DBCst.BDDRecord;

import Util.Logging.GRIFMessages;

public class BDDRecordVerifierName implements BDDRecordVerifier {

    private Document _doc;
    public static BDDRecordVerifierName __INSTANCE = new BDDRecordVerifierName(null);

    public BDDRecordVerifierName(final Document doc) {
        _doc = doc;
    }

    @Override
    public boolean isCorrect(final BDDRecord rec, final GRIFMessages msgs) {

        // The document is resolved on every call rather than stored, so __INSTANCE follows
        // whichever document is current.
        Document doc = _doc;
        if (doc == null) {
            doc = Appl.getAppl().getDocument();
        }
        // without a document there is nothing to check the name against
        if (doc == null) { return true; }

        // matches() requires the whole name to fit the pattern, not just a prefix.
        final boolean nameOK = doc.getLogicalManager().getPattern(DataTypes.CSTS).matcher(rec.getName()).matches();
        if (!nameOK) {
            msgs.addError(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR") + " " + rec.getName());
        }
        return nameOK;
    }
}
