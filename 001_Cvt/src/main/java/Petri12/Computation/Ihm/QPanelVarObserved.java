/*
 * Wraps a MocaResultBoxForVarsPanel so that it shows only observed variables, and passes its
 * export on to that panel. The constructor installs the filter, then creates the inner panel,
 * copies the data into it and applies the digit formatter, in that order. getPanel then hands the
 * built tabbed panel to the caller, which checks it for data.
 */
package Petri12.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtJTabbedPanelEX;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.Computation.Ihm.MocaResultBoxForVarsPanel;
import Moca.Computation.MocaCaseAnalysisForVars;

import Petri12.Doc.QLogVar;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;

public class QPanelVarObserved extends CvtJPanel implements XLSExportable
{
	private MocaCaseAnalysisForVars _ca;
	private DigitsFormater _df;
	
	private MocaResultBoxForVarsPanel _varsPanel;
	
	public QPanelVarObserved(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df)
	{
		_ca = ca;
		_df = df;
		_varsPanel = new MocaResultBoxForVarsPanel(_ca);
		// A target passes only if it is a logical target whose logical is a QLogVar with the
		// "Observed" property set. Every result passes.
		_varsPanel.setFilter(new MocaCaseAnalysisForVars.Filter() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean accept(CATarget tgt) {
				if (tgt instanceof CATargetLogical tgtLog) {
					final Logical log = tgtLog.getLogical();
					if (log instanceof QLogVar && log.getBoolProperty("Observed"))
						return true;
				}
				return false;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public boolean accept(CAResult res)
			{
				return true;
			}
			
		});
		// The filter is installed before creation and the data copy, so it is already in place
		// when they run.
		_varsPanel.doCreate();
		_varsPanel.copyToCtrl();
		_varsPanel.applyDigitsFormater(_df);
	}
	
	public CvtJTabbedPanelEX getPanel()
	{
		return _varsPanel.getPanel();
	}

	@Override
	public void export(XlsWriter writer) throws Exception {
		// The whole inner panel is exported here. That is why exportTable below has nothing of its
		// own to write.
		_varsPanel.export(writer);
	}
	
	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) {
		// donothing
	}

}
