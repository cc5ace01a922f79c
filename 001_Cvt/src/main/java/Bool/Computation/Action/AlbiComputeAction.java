/*
 * Defines one computation run on a BDD provider: create the compute object, configure it, verify,
 * compute, then write results. AlbiComputeActionIF's configure step reads what its create step
 * stored.
 */
package Bool.Computation.Action;

import Computation.ComputationException;

import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiWriter;

public interface AlbiComputeAction {
	
	public void setController(AlbiControlComputeProgressDisplayer controller);
	
	/**
	 * Progress displays count one step per action unless an implementation overrides this.
	 */
	default int getStepCount() { return 1; }
	
    public void createCompute(AlbiBDDProvider bddProvider);
    public void configureCompute(AlbiBDDProvider bddProvider);
	public boolean verify(GRIFMessages messages);
	public void compute(AlbiBDDProvider bddProvider) throws ComputationException;
	public boolean isAlreadyVerified();
	public void writeResults(AlbiWriter albiWriter) throws ComputationException;
}
