/*
 * Contract for a barrier. It exposes the barrier's type, the logicals it holds and its barrier
 * laws, writes its equation to an Appendable, and renders it as HTML or plain text.
 */
package Risk.Doc;

import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.List;

public interface IBarrier {
	ELogBarrierLaw.BarrierType getBarrierType();
	boolean contains(Logical logical);
	List<Logical> getLogicals();
	List<ELogBarrierLaw>  getELogBarrierLaws();
	void printEquation(Appendable out, OptionsToolsInterface optionTools) throws IOException ;
	String displayString(boolean forHTML);
}
