/*
 * Loads cut-set ("products") results from a parsed XML document into the case analysis. Normally
 * every element goes to the parent reader; after readOnlyCuts, only phase-4 elements under a
 * "products" element whose mode and target match the request are handled. For each "products"
 * element, startCuts creates a BDDCAResultCutsBytes and stores it in the attribute map under
 * "@products". Its child elements either set cut counts or leave collected text buffers, which
 * endCuts passes to the cuts reader before adding the result. When _cutsXML is set, the older
 * format is read by the parent and converted when each "products" element ends.
 */
package Bool.Computation;

import Bool.Computation.Cuts.BDDCAResultCutsBytes;
import Bool.Computation.Cuts.Cut;
import Bool.Computation.Cuts.CutsBytesHelper;
import Bool.Computation.Cuts.Old.BDDCAResultCutsBytesConverterForOldVersions;
import Bool.Computation.Cuts.Old.BDDCAResultCutsOfSys;
import Bool.Computation.Cuts.ZDisplayCutsBytesReader;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class Aralia4XMLReaderCuts extends Aralia4XMLReader 
{
	/**
	 * Decodes the collected cut, frequency and probability text into the cuts of a result.
	 */
	private final ZDisplayCutsBytesReader _cutsReader;
	
	private boolean _onlyCuts;
	private CATarget _targetCuts;
	private long _computeMode;
	/**
	 * Set at each "products" element in filtered mode and kept for its children, so their start
	 * and end events are forwarded until the next "products" element resets it.
	 */
	private boolean _readGoodCuts;
	
	public Aralia4XMLReaderCuts(BDDDefaultCaseAnalysis ca, EngineComputeHelper helper)
	{
		super(ca, helper);
		_cutsReader = new ZDisplayCutsBytesReader(ca, helper);
		
		_onlyCuts = false;
	}
	
	/**
	 * Must be called before parsing, because startEntity and endEntity check the flag on each
	 * event. Example: readOnlyCuts(t, 2) keeps only products with mode="2" whose sys resolves to
	 * t.
	 */
	public void readOnlyCuts(CATarget tgt, long mode)
	{
		_onlyCuts = true;
		_targetCuts = tgt;
		_computeMode = mode;
	}
	
	public boolean isCutsXML()
	{
		return _cutsXML;
	}

	@Override
	protected void startEntity(String name, Map attribMap) throws SAXException
	{
		if (_onlyCuts)
		{
			// Still called in filtered mode so that _phase keeps advancing.
			startPhase(name, attribMap);
			
			switch(_phase)
			{
				case 4:
					// only the products of the requested target and compute mode are read
					if (name.equals("products"))
					{
						String sys = getAttribut(attribMap, "sys");
						int mode = getIntAttribut(attribMap, "mode");
						_readGoodCuts = false;
						if (mode == _computeMode)
						{
							try
							{
								CATarget tgt = _ca.getTarget(_helper, sys);
								// Identity comparison: the resolved target must be the very
								// instance that was requested.
								_readGoodCuts = (tgt == _targetCuts);
							}
							catch (WrongResultsComputationException e)
							{
								// The checked exception becomes a SAXException, which stops the
								// parse; only its message is kept.
								throw new SAXException(e.getMessage());
							}
						}
					}
					if (_readGoodCuts)
					{
						startCuts(name, attribMap);
					}
					break;
				default:
					break;
			}
		}
		else
		{
			super.startEntity(name, attribMap);
		}
	}
	
	@Override
	protected void endEntity(String name, Map attribMap) throws SAXException 
	{
		if (_onlyCuts)
		{
			// In filtered mode, end events outside phase 4 are dropped.
			switch(_phase)
			{
				case 4:
					if (_readGoodCuts)
					{
						endCuts(name, attribMap);
					}
					break;
		
				default:
					break;
			}
		}	
		else
		{			
			super.endEntity(name, attribMap);
		}
	}

	@Override
	protected void startCuts(String name, Map attribMap) throws SAXException
	{
		if (_cutsXML)
		{
			super.startCuts(name, attribMap);
		}
		else
		{		
			if (name.equals("products"))
			{
				startSons(attribMap);
				BDDCAResultCutsBytes cutsResults = new BDDCAResultCutsBytes();
				// A missing mode attribute means mode 0; a non-numeric value makes parseLong
				// throw.
				String cutsType = (String) attribMap.get("mode");
				if (cutsType == null)
				{
					cutsType = "0";
				}
				long mode = Long.parseLong(cutsType);
				BDDComputeTypes type = BDDDefaultCaseAnalysis.convertComputeModeToComputeType(mode);
				cutsResults.setComputeType(type);
				// Stored here so child elements reach it through getFatherAttribut and endCuts
				// reads it back from the same map.
				attribMap.put("@products", cutsResults);
				String sys = getAttribut(attribMap, "sys");
				try 
				{
					CATarget tgt = _ca.getTarget(_helper, sys);
					cutsResults.setTarget(tgt);
				} 
				catch (WrongResultsComputationException e) 
				{
					throw new SAXException(e.getMessage());
				}
			}
			else if (name.equals("all-products"))
			{
				BDDCAResultCutsBytes caResult = (BDDCAResultCutsBytes) getFatherAttribut("@products");
				int order = getLongAttribut(attribMap, "order").intValue();
				long count = getFloatAttribut(attribMap, "count").longValue();
				// count-filter defaults to count. Example: count="12.0" without count-filter sets
				// 12 for both the unfiltered and the filtered count.
				long countWithFilter = getFloatAttribut(attribMap, "count-filter", Double.valueOf(count)).longValue();
				// order -1 holds the total count over all orders
				if (order == -1)
				{				
					caResult.setCutCount(count, false);	
					caResult.setCutCount(countWithFilter, true);
				}
				else
				{
					// Per-order counts, first unfiltered, then filtered.
					caResult.setNbCuts(order, false, count);
					caResult.setNbCuts(order, true, countWithFilter);
				}
			}
		}
	}

	@Override
	protected void endCuts(String name, Map attribMap)
	{	
		// Old-format products are converted before they are added; if conversion fails, no result
		// is added.
		if (_cutsXML)
		{
			if (name.equals("products"))
			{
				BDDCAResultCutsOfSys oldCutsResults = (BDDCAResultCutsOfSys) attribMap.get("@products");	
				BDDCAResultCutsBytes cutsResults = createFromOldVersion(oldCutsResults);
				if (cutsResults != null)
				{
					addResult(_ca, cutsResults);
				}
			}	
			else 
			{
				super.endCuts(name, attribMap);
			}
		}
		else
		{			
			if (name.equals("products"))
			{
				BDDCAResultCutsBytes caResult = (BDDCAResultCutsBytes) attribMap.get("@products");
				Map<String, Object> map = getSonEntity(attribMap, "product-bytes");
				// The buffers are removed from the child maps, so they are not kept after the cuts
				// are decoded.
				StringBuffer readCut = map == null? null : (StringBuffer) map.remove("@readCut");
				map = getSonEntity(attribMap, "product-w");
				StringBuffer readFreq = map == null? null : (StringBuffer) map.remove("@readFreq");
				map = getSonEntity(attribMap, "product-q");
				StringBuffer readProba = map == null? null : (StringBuffer) map.remove("@readProba");
				// Without a product-bytes child, no cuts are decoded, but the result is still
				// added.
				if (readCut != null)
				{
					try
					{
						_cutsReader.read(caResult, readCut, readFreq, readProba);
					} 
					catch (IOException e)
					{
						// On a read failure the trace is printed and the result is still added
						// with whatever was decoded.
						e.printStackTrace();
					}
					finally
					{
						readCut = null;
						readFreq = null;
						readProba = null;
					}
				}
				addResult(_ca, caResult);	
				// Runs after decoding, because the sum comes from the cuts the reader put in the
				// result's helper.
				caResult.setSumProbaCuts(getSumProba(caResult));
				stopSons(attribMap);
			} 
			else if (name.equals("product-bytes"))
			{
				// Text collected under "@Char" is moved to the key that the enclosing products
				// element looks up.
				StringBuffer chars = (StringBuffer) attribMap.remove("@Char");
				attribMap.put("@readCut", chars);
			}
			else if (name.equals("product-w"))
			{
				StringBuffer chars = (StringBuffer) attribMap.remove("@Char");
				attribMap.put("@readFreq", chars);
			}
			else if (name.equals("product-q"))
			{
				StringBuffer chars = (StringBuffer) attribMap.remove("@Char");
				attribMap.put("@readProba", chars);
			}
		}	
	}
	
	protected void addResult(CaseAnalysis ca, BDDCAResultCutsBytes result)
	{
		ca.addResult(result);
	}
	
	private BDDCAResultCutsBytes createFromOldVersion(BDDCAResultCutsOfSys oldCutsResults)
	{
		BDDCAResultCutsBytes ret = null;
		try 
		{
			// Returns null on an IOException, and the caller then adds nothing.
			ret = BDDCAResultCutsBytesConverterForOldVersions.convert(_ca, _helper, oldCutsResults);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	// returns -1 when no cut probabilities are available
	private double getSumProba(BDDCAResultCutsBytes caResult)
	{
		double result = 0.0;
		CutsBytesHelper cutsHelper = caResult.getHelper();
		if (cutsHelper == null)
		{
			return -1.0;
		}
		List<Cut> listOfCuts = caResult.getHelper().getCuts();
		if (listOfCuts==null || listOfCuts.isEmpty())
		{
			return -1.0;
		}
		// Only the first cut is checked; a NaN there is taken to mean that no cut carries a
		// probability.
		if (Double.isNaN(listOfCuts.get(0)._proba))
		{
			return -1.0;
		}
		for (Cut cut : listOfCuts)
			result += cut._proba;
		
		return result;
	}
}
