/*
 * Supplies the logical type definitions for the BOOLMULTI manager type. createDefines appends CCF,
 * system component, SRS, acceptability, barrier law, matrix model and consequence definitions to
 * the parent's list.
 */
package Bool.Doc;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.LogTypeDefine;

import Risk.Tables.DModelTableBarrierNormal;

import java.util.List;

public class BoolMultiLogDefineFactory extends BoolLogDefineFactory
{
	public BoolMultiLogDefineFactory()
	{
		
	}
	
	@Override
	public int getDataManagerType() 
	{
		return DataManagerTypes.BOOLMULTI;
	}

	@Override
	protected List<LogTypeDefine> createDefines()
	{
		List<LogTypeDefine> defines = super.createDefines();
        defines.add(createLogCCF());
        defines.add(createLogSysComp());
        defines.add(createSRS());
        defines.add(createELogAcceptability());

        defines.add(createELogBarrierLaw());
        defines.add(createELogMatrixModel());
        // createELogConsequence returns a builder, so build is called here.
        defines.add(createELogConsequence().build());
		return defines;
	}
	
    @Override
	protected LogTypeDefine createELogBarrierLaw()
	{
		// Starts from the parent's barrier-law definition and overrides its type name key and
		// table model, enables statistics, and flags it as not PDF-printable as data.
		return LogTypeDefine.builder(super.createELogBarrierLaw())
				.isNotPDFPrintableAsData(true)
				.withStatistics(true)
				.typeNameKey("GLOBAL_RISK_BARRIER_LAW")
				.tableModel(DModelTableBarrierNormal.class)
				.build();
	}

}
