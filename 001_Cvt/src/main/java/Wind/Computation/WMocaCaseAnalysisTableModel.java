/*
 * Empty subclass: all table-model behaviour comes from QCaseAnalysisTableModel.
 */
package Wind.Computation;

import Petri12.Computation.QCaseAnalysisTableModel;

public class WMocaCaseAnalysisTableModel extends QCaseAnalysisTableModel {

}
