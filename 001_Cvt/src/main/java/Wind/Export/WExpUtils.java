/*
 * Helpers for filling an export document. They find or create variables in a DataManager, set
 * their definitions (formula, model data or table profile) by running a CmdLogModifierForVar
 * through firstdo, and toggle statistics observation properties. Overloads taking a ResProtoVar
 * first find or create the variable from its export name, domain and definition, then delegate to
 * the overload that takes the variable. maxValue evaluates a formula column and returns its
 * largest value.
 */
package Wind.Export;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.MocaOptions;

import Petri.Doc.PLogTab;

import Petri12.Doc.QLogVar;
import Petri12.Utils.EtatStatUtils;

import Petro.Cmd.CmdLogModifierForVar;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Export.OExportUtils;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVar;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Math.CvtDimension;
import Util.Math.TimeUnit;

import Wind.Export.Proto.ResProtoVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class WExpUtils {
	/**
	 * Unevaluable cells count as NaN. Math.max propagates NaN, so one bad cell makes the result
	 * NaN. The seed is Double.NEGATIVE_INFINITY, so an empty column gives negative infinity.
	 */
	public static double maxValue(EvaluateHelper helper, List<FormatLogicals> column) {
		return column.stream().map((fl)->{
			try {
				return helper.evaluate(fl);
			} catch (GrifException e) {
				return Double.NaN;
			}
		}).reduce(Double.NEGATIVE_INFINITY, Math::max);
	}
	
	/**
	 * Joins the non-null names with "_", so ("a", null, "b") gives "a_b" and all-null input gives
	 * an empty string.
	 */
	public static String concat(String... names) {
		return Arrays
			.stream(names)
			.filter(Objects::nonNull)
			.collect(Collectors.joining("_"));
	}
	public static OLogVar createVar(DataManager mng, ResProtoVar varDefine) {
		return createVar(mng, varDefine.getExportName(), varDefine.getDomain(), varDefine.getDefinition());
	}
	/**
	 * An existing variable with this name is returned as is, so domain and define are ignored for
	 * it. A new one starts at 0 with dimension OTHER, is registered with the manager, and gets
	 * define applied only when define is non-null.
	 */
	public static OLogVar createVar(DataManager mng, String name, CvtDomain domain, String define) {
		OLogVar logVar = (OLogVar)mng.findByName(DataTypes.VARS, name);
		if(logVar!=null)
			return logVar;
		OLogVar var = (OLogVar)mng.createVar(name, 0.,domain, CvtDimension.OTHER, false);
		OExportUtils.addToManager(mng, var);
		
		if(define!=null) {
			CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar(var.getDoc(), var, "Define", new FormatLogicals(define));
			cmdEditVar.firstdo();
		}
		return var;
	}
	public static void setVarDefine(OLogVar var, String define) {
		CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar(var.getDoc(), var, "Define", new FormatLogicals(define));
		cmdEditVar.firstdo();
	}
	/**
	 * Wraps one model-data line in an OModelDataSet whose "args" are computed by LineModelData,
	 * and stores that set as the var's "modeldata" property.
	 */
	public static void setVarDefine(OLogVar var, LineModelData.OModelData modelData, OModelVar modelVar) {
		OModelDataSet modelDataSet = new OModelDataSet();
		List<LineModel> linesModelData = new ArrayList<>();
		linesModelData.add(new LineModelData(modelData,modelVar));
		List<FormatLogicals> args = LineModelData.computeModelDatas(linesModelData);
		modelDataSet.setProperty("args", args);
		CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar(var.getDoc(), var, "modeldata", modelDataSet);
		cmdEditVar.firstdo();
	}
	/**
	 * Like the single-line form, but with any number of lines plus an "expression" formula stored
	 * alongside the computed args.
	 */
	public static void setVarDefine(OLogVar var, String exp, LineModelData... modelVars) {
		OModelDataSet modelDataSet = new OModelDataSet();
		List<FormatLogicals> args = LineModelData.computeModelDatas(Arrays.asList(modelVars));
		modelDataSet.setProperty("args", args);
		modelDataSet.setProperty("expression", new FormatLogicals(exp));
		CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar(var.getDoc(), var, "modeldata", modelDataSet);
		cmdEditVar.firstdo();
	}
	public static void setVarDefine(DataManager mng, ResProtoVar varDefine, LineModelData.OModelData modelData, OModelVar modelVar) {
		OLogVar var = createVar(mng, varDefine);
		setVarDefine(var, modelData, modelVar);
	}
	public static void setVarDefine(DataManager mng, ResProtoVar varDefine, PLogTab tab, int idx) {
		OLogVar var = createVar(mng, varDefine);
		setVarDefine(mng, var, tab, idx);
	}
	/**
	 * Builds a "profils" formula that indexes the table, the table's compiled string followed by
	 * [idx], parented to the var.
	 */
	public static void setVarDefine(DataManager mng, OLogVar var,PLogTab tab, int idx) {
		List<Logical> lst = List.of(tab);
		FormatLogicals fl = new FormatLogicals(FormatLogicals.getCompiledString(lst)+"["+idx+"]", lst);
		fl.setParent(var);
		CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar(var.getDoc(), var, "profils", fl);
		cmdEditVar.firstdo();
	}
	public static void setVarDefine(DataManager mng, ResProtoVar varDefine, PLogTab tab, OLogFlow flow) {
		OLogVar var = createVar(mng, varDefine);
		setVarDefine(mng, var, tab, flow);
	}
	/**
	 * This "profils" formula references both the table and the flow, compiled together without an
	 * index.
	 */
	public static void setVarDefine(DataManager mng, OLogVar var,PLogTab tab, OLogFlow flow) {
		List<Logical> lst = List.of(tab, flow);
		FormatLogicals fl = new FormatLogicals(FormatLogicals.getCompiledString(lst), lst);
		fl.setParent(var);
		CmdLogModifierForVar cmdEditVar = new CmdLogModifierForVar(var.getDoc(), var, "profils", fl);
		cmdEditVar.firstdo();
	}
	public static void cleanVarObserved(Logical var) {
		EtatStatUtils.initProps(var);
	}
	/**
	 * Sets each named statistic flag, then recomputes "Observed" through EtatStatUtils instead of
	 * setting it to activate directly.
	 */
	public static void setVarObserved(Logical var, boolean activate, String... stats) {
		for(String stat:stats) {
			var.setProperty(stat, new CvtBool(activate));
		}
		var.setProperty("Observed", new CvtBool(EtatStatUtils.withGRIFEtatStat(var)));
	}
	
	/**
	 * Observes the var at a single instant, the maximum time in hours taken from the document's
	 * Moca options, with DefTime turned off.
	 */
	public static void setVarObservedLastTime(QLogVar var, Document dstDoc) {
		var.setProperty("DefTime", new CvtBool(false));
		var.setProperty("Time", "at "+MocaOptions.getMaxTimeInHours(dstDoc.getDocOptions()));
		var.setProperty("TimeUnit", TimeUnit.HOUR.name());
		var.setProperty("TimeType", new CvtLong(0L));
	}
}
