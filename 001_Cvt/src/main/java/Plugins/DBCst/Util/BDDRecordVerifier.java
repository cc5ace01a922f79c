/*
 * Contract for checking a database record: isCorrect tells whether rec is acceptable and adds
 * problems to msgs.
 */
package Plugins.DBCst.Util;

import Plugins.DBCst.BDDRecord;

import Util.Logging.GRIFMessages;

public interface BDDRecordVerifier {

    public boolean isCorrect(final BDDRecord rec, final GRIFMessages msgs);
}
