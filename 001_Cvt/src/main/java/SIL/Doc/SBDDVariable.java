/*
 * Declares what a DAG variable of this package must offer: a parent, a code, and writing its DAG
 * and formula text into two Appendables, passing IOException to the caller.
 */
package SIL.Doc;

import Bool.Doc.DagVariable;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;

public interface SBDDVariable extends DagVariable {

	public SBDDVariable getParent();

	public String getCode();

	/**
	 * isDeveloped chooses between developed and factorised output; the evaluator, engine manager
	 * and options are handed in by the caller.
	 */
	public void printDAG(Appendable wrDag, Appendable wrForm, EvaluateHelper evaluator, boolean isDeveloped,
			EngineManager engineManager, OptionsToolsInterface options) throws IOException;

	public void printDAGModeComponent(Appendable wrForm) throws IOException;

}
