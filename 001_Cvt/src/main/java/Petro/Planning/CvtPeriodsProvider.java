/*
 * Declares a source of periods looked up by key, plus factories for commands that create, edit or
 * merge periods or edit the provider itself against a document.
 */
package Petro.Planning;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;

import java.util.Collection;

public interface CvtPeriodsProvider {

    Collection<CvtPeriod> getPeriods( String key );

    String getProperty( final CvtPeriodSet periodSet );

    Command getCmdCreatePeriods( Document doc , boolean fresh );

    Command getCmdEditPeriods( Document doc , CvtPeriodSet periodSet , CvtPeriod period );

    Command getCmdFusionPeriods( Document doc , CvtPeriodSet periodSet , Collection<CvtPeriod> periods );

    Command getCmdEditProvider( Document doc , Object value );

    Document getDoc();

    String getExport();

    /**
     * Resolved through getDoc and its logical manager on every call, so it relies on getDoc
     * returning a document.
     */
    default EvaluateHelper getEvaluateHelper() {
        return getDoc().getLogicalManager().getEvaluateHelper();
    }
}
