/*
 * Replaces each leaf's distribution with a constant law built from its computed mean PR and UFI
 * values. The constructor targets all leaves of the store, asks for PR and UFI, turns propagation
 * tries off, and with precompute narrows the @COMPUTATIONTIMESFORPROBA option to the last time.
 * compute runs the inherited computation, then walks its results with an inner handler that
 * records the mean per system for each magnitude, and rewrites the laws from those means.
 * writeResults writes nothing.
 */
package Bool.Computation.Action;

import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Formats.ResultTriesComputerTimes;

import Computation.ComputationException;

import Cvt.Option.NumberListOption;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;

import com.total.albizia.api.AlbiComputePr.PrMagnitude;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiResultHandler;
import com.total.albizia.api.AlbiResultMagn;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiWriter;
import com.total.albizia.expression.Expression;
import com.total.albizia.expression.ExpressionBuiltIn;
import com.total.albizia.expression.ExpressionConstant;
import com.total.albizia.store.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class AlbiComputeActionPRWithLawsCsts extends AlbiComputeActionPR {

	/**
	 * Fields are set directly rather than through the option-reading parent constructor, so the
	 * Activatepropag, Seed and Discont options have no effect here.
	 */
	public AlbiComputeActionPRWithLawsCsts(OptionsToolsInterface options, AlbiStore store, boolean precompute) {
		super(options, store);
		
		// Times are read before the precompute change below, so this action keeps the full list,
		// while later getComputationTimes calls on the same options see only the last time; times
		// must be non-empty for last().
		TreeSet<Double> times = getComputationTimes(options);
		
		Set<String> targets = AlbiStoreUtils.getLeavesStringList(store);
		Set<PrMagnitude> magnitudes = new LinkedHashSet<PrMagnitude>();
		magnitudes.add(PrMagnitude.PR);
		magnitudes.add(PrMagnitude.UFI);
		boolean initiator = false;
		
		//Options
		long nbOfTries = 0;
		Random random  = null;
		int quantiles   = 0;
		boolean addSingularPoints = false;

		ResultTriesComputerTimes trieslistener = null;
		
		setInitiator(initiator);
		setTimes(times);
		setTargets(targets);
		setMagnitudes(magnitudes);
		setNbOFTries(nbOfTries);
		setRandom(random);
		setQuantiles(quantiles);
		setAddSingularPoints(addSingularPoints);
		setTrieListener(trieslistener);
		
		if (precompute) {
			//Change "@COMPUTATIONTIMESFORPROBA" to only last time
			List<Double> lastTimes = new ArrayList<Double>();
			// get last time
			lastTimes.add(times.last());
			getOptions().setProperty("Aralia", "@COMPUTATIONTIMESFORPROBA", new NumberListOption<>(lastTimes));
		}
	}
	
	@Override
	public void compute(AlbiBDDProvider bddProvider) throws ComputationException {
		// Laws are updated only when the computation succeeded and created a compute; an
		// IOException while reading the results is rethrown as a ComputationException.
		super.compute(bddProvider);
		// The compute stays null when createCompute skipped it for empty targets, times or
		// magnitudes.
		if (getCompute() != null) {
			//update law of each leaf with the computed mean values.
			MyResultHandler resultHandler = new MyResultHandler();
			try {
				// Results are grouped by Magnitude, then System, matching the element names the
				// handler reacts to.
				getCompute().displayResult(resultHandler, Arrays.asList("Magnitude", "System"));
			} catch (IOException e) {
				throw new ComputationException(e);
			}
			
			//Change laws in nodes
			for(String leaf : getTargets()) {
				AlbiNode albiNode = bddProvider.getStore().getVariable(leaf);
				// Only leaves that are store Node instances get the new law, a constant built from
				// the PR mean first and the UFI mean second; other nodes keep their distribution.
				if (albiNode.isLeaf() && albiNode instanceof Node) {
					//constant distrib from mean Q and mean UFI
					Expression newDistrib = new ExpressionBuiltIn(
							ExpressionBuiltIn.Type.CST,
							new Expression[]{
								new ExpressionConstant(resultHandler.QMean.get(leaf)),
								new ExpressionConstant(resultHandler.WMean.get(leaf))
							});
		
					Loggeur.log(Level.FINEST, "Change distrib of " + leaf + " from " + albiNode.getDistribution().toString() + " to " + newDistrib.toString());

					((Node)albiNode).setDistribution(newDistrib);
				}
				
			}
		}
	}
	
	@Override
	protected String getComputeStep() {
		return "Compute Constants laws";
	}
	
	@Override
	public void writeResults(AlbiWriter writer) throws ComputationException {
		//Do nothing
	}
	
	//SUB CLASSES
	private class MyResultHandler implements AlbiResultHandler {
		
		/**
		 * Name of the system whose values are being read, taken from the latest System element.
		 */
		private String _syst;
		/**
		 * Map that receives the next values, chosen by the current Magnitude element; null outside
		 * one.
		 */
		private Map<String, Double> _currentMap;
		
		public Map<String, Double> QMean = new HashMap<String, Double>();
		public Map<String, Double> WMean = new HashMap<String, Double>();
		
		@Override
		public void startDocument() throws IOException {}
		
		@Override
		public void startElement(String element, Object param) throws IOException {
			// Magnitudes other than PR and UFI leave the map unchanged, and after endElement that
			// is null, so their values are dropped.
			if (element.equals("Magnitude")) {
				BDDComputeTypes type = BDDComputeTypes.getAraliaComputeType(param.toString());
				if (type == BDDComputeTypes.PR) {
					_currentMap = QMean;
				} else if (type == BDDComputeTypes.UFI) {
					_currentMap = WMean;
				}
			} else if (element.equals("System")) {
				_syst = (String)param;
			}
		}		
		
		@Override
		public void playValue(AlbiResultMagn result) throws IOException {
			if (_currentMap != null) {
				// A system seen twice under the same magnitude keeps its last mean.
				_currentMap.put(_syst, result.getMeanValue());
			}
		}
		
		@Override
		public void endElement(String element, Object param) throws IOException {
			if (element.equals("Magnitude")) {
				// Clearing the map drops values played outside any Magnitude element.
				_currentMap = null;
			}
		}

		@Override
		public void endDocument() throws IOException {}
		
		@Override
		public boolean withDisplay(Displayable dsp) {
			// Only the mean is requested, which is the single value playValue reads.
			switch (dsp) {
				case MEAN:
					return true;
				default:
					return false;
			}
		}
	}
}
