/*
 * Converts a cutset result held as BDDCAPointCutOfSys objects into the byte-packed
 * BDDCAResultCutsBytes form. It reads the case analysis options, gives each distinct event an
 * integer index with its probability and frequency, groups the cuts by order, and writes each
 * order's cuts as a stream of event indices. The resulting maps feed a CutsBytesHelperByOrder,
 * which initialises the new result. The cut counts and orders are then copied over from the old
 * result.
 */
package Bool.Computation.Cuts.Old;

import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Cuts.BDDCAResultCutsBytes;
import Bool.Computation.Cuts.CutsBytesHelperByOrder;
import Bool.Computation.Cuts.NodeEvt;
import Bool.Computation.Cuts.Order;
import Bool.Computation.Cuts.ZDisplayCutsBytesReader;

import Computation.Case.CATarget;
import Computation.EngineComputeHelper;

import Util.IO.IndexedOutputStream;
import Util.Math.TimeUnit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class BDDCAResultCutsBytesConverterForOldVersions
{


	public static BDDCAResultCutsBytes convert(BDDDefaultCaseAnalysis ca, EngineComputeHelper mng, BDDCAResultCutsOfSys oldCutsResults) throws IOException
	{
		boolean withProba = ca.getParams().isProperty("Aralia", "CutsProba");
		String optTimesCuts = ca.getParams().getProperty("Aralia", "CutsTime").toString();
		double timeCuts = TimeUnit.getTimeWithEpilon(optTimesCuts);
		boolean withFreq = ca.getParams().isProperty("Aralia", "CutsW");
		// Frequencies are copied from each cut only when the W cutset algorithm is not
		// ARP4761A_GRIF.
		boolean withFreqAlbizia = withFreq && !"ARP4761A_GRIF".equals(ca.getParams().getProperty("Aralia", "WCutsAlgo"));
		boolean withProbaAlbizia = withProba && ca.getParams().isProperty("Bool", "ComputeWCutsMeanWithCstsLaws");
		String algo = (String) ca.getParams().getProperty("Aralia","CutsetsAlgo");
		// With the PI algorithm each event takes two consecutive indices: even for the plain event
		// and odd for its negation.
		boolean cutsWithPI = "PI".equals(algo);
		Map<Integer, NodeEvt> events = new HashMap<Integer, NodeEvt>();
		Set<CATarget> tgts = new HashSet<CATarget>();
		int nbCuts = oldCutsResults.size();
		for(int i = 0;i < nbCuts;i++)
		{
			BDDCAPointCutOfSys cutOfSys = (BDDCAPointCutOfSys) oldCutsResults.get(i);
			Collection<CATarget> evts = cutOfSys.getEvents();
			tgts.addAll(evts);
		}
		Map<CATarget, Integer> targets = new HashMap<CATarget, Integer>();
		int idx = 0;
		for(Iterator<CATarget> itTgts = tgts.iterator();itTgts.hasNext();idx++)
		{
			CATarget tgt = itTgts.next();
			// For example, the third event (idx 2) gets index 4 under PI, and its negated form is
			// written as 5.
			int indice = cutsWithPI ? idx*2 : idx;
			targets.put(tgt,indice);
			NodeEvt evt = new NodeEvt();
			evt.tgt = tgt;
			evt.proba = withProba ? ZDisplayCutsBytesReader.computeNodesProba(ca, timeCuts, tgt) : Double.NaN;
			evt.freq = withFreq ? ZDisplayCutsBytesReader.computeNodesFreq(ca, timeCuts, tgt) : Double.NaN;
			events.put(indice, evt);
		}
		// TreeMap keeps the orders ascending, so the loop below visits the lowest order first and
		// infCutsCount forms a running offset.
		TreeMap<Integer, List<Integer>> cutOfSysByOrders = new TreeMap<Integer, List<Integer>>();
		for(int i = 0; i < nbCuts; i++)
		{
			BDDCAPointCutOfSys cutOfSys = (BDDCAPointCutOfSys) oldCutsResults.get(i);
			int order = cutOfSys.getOrder();
			List<Integer> cuts = cutOfSysByOrders.get(order);
			if(cuts == null)
			{
				cuts = new ArrayList<Integer>();
				cutOfSysByOrders.put(order,cuts);
			}
			cuts.add(i);
		
		}
		TreeMap<Order,byte[]> cutsets = new TreeMap<Order, byte[]>(CutsBytesHelperByOrder.__ASCENDING_ORDER);
		TreeMap<Order,double[]> cutsetsW = new TreeMap<Order, double[]>(CutsBytesHelperByOrder.__ASCENDING_ORDER);
		TreeMap<Order,double[]> cutsetsQ = new TreeMap<Order, double[]>(CutsBytesHelperByOrder.__ASCENDING_ORDER);
		// One above the largest index that can be written: with 3 events it is 3, or 6 under PI,
		// where the largest written index is 5.
		int maxIndex = cutsWithPI ? idx*2 : idx;
		int sizeOfIndex = 0;
		int totalCutsCount = 0;
		for(Map.Entry<Integer, List<Integer>> entry : cutOfSysByOrders.entrySet())
		{
			int order = entry.getKey().intValue();
			List<Integer> cutsIdx = entry.getValue();
			Order o = new Order();
			o.cutsCount = cutsIdx.size();
			o.order = order;
			// Number of cuts in all lower orders, e.g. orders 1 and 2 holding 4 and 6 cuts get
			// offsets 0 and 4.
			o.infCutsCount = totalCutsCount; 
			totalCutsCount += o.cutsCount;
			double [] freqs = withFreqAlbizia ? new double[o.cutsCount] : null;
			double [] probas = withProbaAlbizia ? new double[o.cutsCount] : null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
			IndexedOutputStream os = new IndexedOutputStream(baos, maxIndex);
			// Every stream is built with the same maxIndex, so the value kept after the loop
			// applies to all orders.
			sizeOfIndex = os.sizeOfIndex();
			int k = 0;
			int l = 0;
			for(Integer cutId : cutsIdx)
			{
				BDDCAPointCutOfSys cutOfSys = (BDDCAPointCutOfSys) oldCutsResults.get(cutId);
				List<CATarget> evts = new ArrayList<CATarget>(cutOfSys.getEvents());
				List<Boolean> neg = cutsWithPI ? cutOfSys.getNegatives() : null;
				// negation flags follow the unsorted event order
				List<CATarget> unsortedEvts = new ArrayList<CATarget>(evts);

				// Sorting by name, ignoring case, fixes the order in which a cut's events are
				// written to the byte stream.
				Collections.sort(evts,new Comparator<CATarget>()
				{
					public int compare(CATarget o1, CATarget o2)
					{
						return o1.getTargetName().compareToIgnoreCase(o2.getTargetName());
					}
				});
				for(int i=0;i<evts.size();i++) {
					CATarget tgt = evts.get(i);
					// The negation flag is found through the event's position in the unsorted
					// list, which matches getNegatives; a true flag adds 1 to select the negated
					// index.
					int indice = targets.get(tgt).intValue()+ (neg != null && neg.get(unsortedEvts.indexOf(tgt)).booleanValue() ? 1 : 0);
					os.writeIndex(indice);
				}
				// k and l walk the per-order arrays in the same order as cutsIdx, so position k in
				// freqs matches the k-th cut written to the stream.
				if(withFreqAlbizia)
					freqs[k++] = cutOfSys.getFrequency();
				if(withProbaAlbizia)
					probas[l++] = cutOfSys.getProba();
			}
			os.flush();
			os.close();
			byte[] old = cutsets.put(o, baos.toByteArray());
			assert(old == null);
			if(withFreqAlbizia)
				cutsetsW.put(o, freqs);
			if(withProbaAlbizia)
				cutsetsQ.put(o, probas);
		}
		BDDCAResultCutsBytes newCAResult = new BDDCAResultCutsBytes();
		newCAResult.setCutsXML(true);
		newCAResult.setComputeType(oldCutsResults.getComputeType());
		newCAResult.setTarget(oldCutsResults.getTarget());
		// The W and Q maps stay empty when their options are off, while withFreq is passed on
		// separately.
		CutsBytesHelperByOrder helper = new CutsBytesHelperByOrder(cutsWithPI,withFreq,maxIndex,sizeOfIndex,totalCutsCount,events,cutsets,cutsetsW,cutsetsQ);
		helper.setOriginal(true);
		newCAResult.init(ca, mng,helper);
		// Counts and orders are copied for both the false and true flag values.
		newCAResult.setCutCount(oldCutsResults.getCutCount(false),false);
		newCAResult.setOrders(oldCutsResults.getOrders(false),false);
		newCAResult.setCutCount(oldCutsResults.getCutCount(true),true);
		newCAResult.setOrders(oldCutsResults.getOrders(true),true);
		return newCAResult;
	}

}
