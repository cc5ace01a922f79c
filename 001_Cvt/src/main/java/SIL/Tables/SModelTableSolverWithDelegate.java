/*
 * Solver table built on the component base. After the parent clears the group map, it adds an
 * identification group with instrument type 2. It then adds one parameter group holding the simple
 * delegate followed by the law delegate, in that column order. Only solver logicals are accepted
 * as rows.
 */
package SIL.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;

import SIL.Doc.SLogComponentSolver;
import SIL.Tables.delegates.SModelTableIdentificationDelegate;
import SIL.Tables.delegates.SModelTableSolverLawSpecDelegate;
import SIL.Tables.delegates.SModelTableSolverSimpleDelegate;

/**
 * Table of the solvers: identification and failure parameters, simple or given by laws.
 */
public class SModelTableSolverWithDelegate extends SModelTableComponentWithDelegatesAbstract
{
	public SModelTableSolverWithDelegate(Appl appl)
	{
		super(appl);
	}

	@Override
	protected void addDelegates()
	{
		super.addDelegates();
		addGroup("DLG_SIF_IDENTIFICATION").addDelegate(new SModelTableIdentificationDelegate.WithCharacter(this, 2));
		Group params = addGroup("DLG_SIF_INSTRUMENT_PARAMS");
		params.addDelegate(new SModelTableSolverSimpleDelegate(this));
		params.addDelegate(new SModelTableSolverLawSpecDelegate(this));
	}

	@Override
	protected boolean isDataForMe(Logical log)
	{
		return log instanceof SLogComponentSolver;
	}
}
