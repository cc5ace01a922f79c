/*
 * Adds a requirement, stored under the "req" property, to the simplified ER/CI LOPA scenario.
 * Format compilation passes through to that requirement. initWithDefaultRequirement creates it at
 * most once. The default's type (PFDavg or PFHavg) depends on whether the studied barriers are
 * judged PFD. Its value is the proposed minimum, formatted from a copy of the case formatter.
 */
package Risk.Doc;

import Bool.LogProp.Requirement;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DResultsHelper;

import Util.DigitsFormater;

import java.math.RoundingMode;
import java.util.List;

/**
 * Surcouche de DLogLopaSimplER
 * ajoutant la réquirement
 */
public class DLogLopaSimplBarStudy extends DLogLopaSimplER
	{
	/** prop de la réquirement */
	public static final String PROP_REQUIREMENT = "req";

	public DLogLopaSimplBarStudy()
		{
		super();
		}

	public DLogLopaSimplBarStudy(DLogState er, DLogState ci, List<IBarrier> scenario)
		{
		super(er, ci, scenario);
		}

	@Override
	public int getDataType()
		{
		return DataTypes.RISK_LOPA_SIMPL_BARSTUDY;
		}

	@Override
	public Logical clone()
		{
		DLogLopaSimplBarStudy clone = new DLogLopaSimplBarStudy();
		clone.copy(this);
		// The scenario list and the type index are fields, not properties, so the clone receives
		// them separately after copy(this).
		copyScenarioTo(clone);
		return clone;
		}

	@Override
	public void compilFormat(FormatLogsCompiler lfc)
		{
		super.compilFormat(lfc);
		// The property is cast to Requirement, so "req" must hold a Requirement or nothing. With
		// no requirement, only the inherited formats are compiled.
		Requirement req = (Requirement) getProperty(PROP_REQUIREMENT);
		if (req != null)
			{
			req.compilFormat(lfc);
			}
		}
	
	/**
	 * inits the property with the default value
	 */
	public void initWithDefaultRequirement(Document doc, CaseAnalysis ca)
		{
		Requirement req = (Requirement) getProperty(PROP_REQUIREMENT);
		// An existing requirement is kept unchanged, so calling this again never overwrites a
		// value already set.
		if (req == null)
			{
			req = new Requirement();
	
			// rounding towards zero
			DigitsFormater format = ca.getParams().getFormater().clone();
			// Working on a clone leaves the case's shared formatter with its original rounding
			// mode.
			format.setRoundingMode(RoundingMode.DOWN);
	
			// The TOSTUDY barriers, checked with the "_P1" suffix, choose between a per-demand
			// (PFDavg) and a per-hour (PFHavg) requirement.
			if (DResultsHelper.isPFD(doc, ca, this, ELogBarrierLaw.BarrierType.TOSTUDY, "_P1"))
				{
				req.setProperty("type", Requirement.RequirementType.PFDAVG);
				double minPfd = DResultsHelper.getMinPFDProposed(doc, ca, this);
				req.setProperty("value", new FormatLogicals(format.format(minPfd)));
				}
			else
				{
				req.setProperty("type", Requirement.RequirementType.PFHAVG);
				double minPfh = DResultsHelper.getMinPFHProposed(doc, ca, this);
				req.setProperty("value", new FormatLogicals(format.format(minPfh)));
				}
			// The property is stored only when it was just created here.
			setProperty(PROP_REQUIREMENT, req);
			}
		}	
	}
