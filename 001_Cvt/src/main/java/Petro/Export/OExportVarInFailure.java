/*
 * Builds boolean variables in a destination Petri doc that flag a total or partial failure of a
 * flow component, plus a companion previous-failure flag. Names come from the component's logical
 * through getVarNameFromRdp, with a code suffixed "_total" or "_partial". createVarInFailure
 * checks the logical manager first, so each failure variable is added only once, and defines it
 * with the expression from getVarDefineSystemFailure. createVarPrevFailure adds its variable
 * without such a check.
 */
package Petro.Export;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import Moca.MocaOptions;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogBlocWithFlow;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

/**
 * Helper for export var in failure.
 *
 */
public abstract class OExportVarInFailure extends OExportUtils
{
	/**
	 * Lower bound that the summed Qt minus summed K difference is compared against in the partial
	 * failure expression.
	 */
	private static final double EPSILON = 1.E-6;

	public static final String PREV_FAILURE_CODE = "prevFailure";

	protected String getVarName(String name, boolean total)
	{
		// Example: ("inFailure", true) gives "inFailure_total", and ("inFailure", false) gives
		// "inFailure_partial".
		return name + "_" + (total ? "total" : "partial");
	}

	protected String getVarNameInFailure(OComponentWithFlow comp, boolean total)
	{
		// The cast requires comp to also be a Logical, otherwise a ClassCastException is thrown.
		return OExportUtils.getVarNameFromRdp((Logical) comp, getVarName("inFailure", total));
	}

	protected String getVarNamePrevFailure(OComponentWithFlow comp, boolean total)
	{
		return OExportUtils.getVarNameFromRdp((Logical) comp, getVarName(PREV_FAILURE_CODE, total));
	}

	/**
	 * @param opts
	 *            Export options
	 * @param comp
	 *            Component
	 * @param total
	 *            <code>true</code> if is a total failure
	 * @return Expression of the raw failure of {@link OComponentWithProfile}. It must be a valid Cvt expression.
	 */
	protected String getVarDefineSystemFailure(OptionsTools opts, OComponentWithProfile comp, boolean total)
	{
		// comp must be an OLogBlocWithFlow whose next bloc is an OComponentWithFlow; that
		// downstream component selects which K variable is summed.
		OLogBlocWithFlow bloc = (OLogBlocWithFlow) comp;
		OComponentWithFlow aval = (OComponentWithFlow) bloc.getNext();
		int n = comp.getFlowSize();
		if (total)
		{
			// Total failure: the K terms summed over all n flows are approximately at most zero.
			return lteApprox(sumT(comp.getVarNameK(aval), n), "0.0", opts);
		}
		// Partial failure: builds "(sumQt - sumK)" and tests that EPSILON is below it.
		StringBuilder expr = new StringBuilder();
		expr.append("(");
		expr.append(sumT(comp.getVarNameQt(), n));
		expr.append(" - ");
		expr.append(sumT(comp.getVarNameK(aval), n));
		expr.append(")");
		return ltApprox(String.valueOf(EPSILON), expr.toString(), opts);
	}

	/**
	 * Creates the var in failure if it does not exist yet.
	 * 
	 * @return The name of the var.
	 */
	protected final String createVarInFailure(QDoc destDoc, OComponentWithProfile comp, boolean total)
	{
		QNetManager qMng = (QNetManager) destDoc.getLogicalManager();

		String varInFailure = getVarNameInFailure(comp, total);
		// Defines only when absent, so repeated calls for the same component and flag just return
		// the existing name.
		if (qMng.findByName(DataTypes.VARS, varInFailure) == null)
		{
			String defineVarInFailure = getVarDefineSystemFailure(destDoc.getDocOptions(), comp, total);
			QLogVar var = (QLogVar) createVar(varInFailure, CvtDomain.BOOL, defineVarInFailure);
			var.setProperty("Init", new CvtBool(false));
			var.setProperty("TS1", new CvtBool(true));
			var.setProperty("TS4", new CvtBool(true));
			var.setProperty("TS5", new CvtBool(true));
			var.setProperty("DefTime", new CvtBool(false));
			// The observation time is "at " followed by the document's maximum time in hours,
			// which matches the HOUR unit set next.
			var.setProperty("Time", "at " + String.valueOf(MocaOptions.getMaxTimeInHours(destDoc.getDocOptions())));
			var.setProperty("TimeUnit", TimeUnit.HOUR.name());
			var.setProperty("TimeType", new CvtLong(0L));
			var.setProperty("Observed", new CvtBool(true));
			addToManager(qMng, var);
		}
		return varInFailure;
	}

	/**
	 * @return The name of the defined var.
	 */
	protected String createVarPrevFailure(QDoc destDoc, OComponentWithFlow comp, boolean total)
	{
		QNetManager qMng = (QNetManager) destDoc.getLogicalManager();

		String varPrevFailure = getVarNamePrevFailure(comp, total);
		// Starts as "false"; there is no existence check here, so every call creates and adds a
		// new variable.
		QLogVar var = (QLogVar) createVar(varPrevFailure, CvtDomain.BOOL, "false");
		addToManager(qMng, var);
		return varPrevFailure;
	}
}
