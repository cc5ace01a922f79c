/*
 * Reads a Moca case-analysis XML stream into QMocaCaseAnalysis results, with one startEntity step
 * per element. Transition frequencies, place sojourn statistics, transition histograms, attribute
 * values and generated sequences are added to the analysis, and everything else goes to the parent
 * reader. Nested elements reach their enclosing element's object through getFatherAttribut, using
 * keys that the parent element placed in its attribute map. The _inSeqGenPart flag is set at the
 * start of a seqgen element and cleared at its end. While it is set, tr elements become sequence
 * steps instead of frequencies. When seqgen closes, every sequence gets the summed history count.
 */
package Petri12.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.Point.CAPointKeyVal;
import Computation.Case.Point.CAPointTargetVal;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Moca.Computation.MocaCAPointSojournTime;
import Moca.Computation.MocaCAPointTransitionFreq;
import Moca.Computation.MocaComputeType;
import Moca.Computation.MocaXMLReaderForVars;
import Moca.Computation.SeqGen.MocaCAPointSequence;
import Moca.Computation.SeqGen.MocaCAResultSequences;
import Moca.Computation.SeqGen.MocaCASeqHst;

import Util.Logging.Loggeur;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Lit un fichier XML d'analyse de cas Moca
 */
public class QMocaXMLReader extends MocaXMLReaderForVars {
	
	/**
	 * These keys begin with '@', which cannot start an XML attribute name, so they do not clash
	 * with attributes read from an element.
	 */
	private static final String SEQ_KEY = "@seq";
	private static final String SEQGEN_KEY = "@seqgen";
	
	/**
	 * True between the start and end of a seqgen element; it changes how tr is handled and enables
	 * seq and simul.
	 */
	private boolean _inSeqGenPart = false;
	

	public QMocaXMLReader(QMocaCaseAnalysis ca,EngineComputeHelper helper) {
		super(ca,helper);
	}

	/**
	 * If a target or result lookup throws WrongResultsComputationException, it is logged at FINE
	 * level and only the current element is skipped, so parsing goes on.
	 */
	@Override
	protected void startEntity(String name, Map attribMap) throws SAXException {
		try{
			if (name.equals("tr")) {
				Integer trMocaId = getLongAttribut(attribMap, "id").intValue();
				String mocaName = getAttribut(attribMap, "name");
				// Outside seqgen, a tr element adds one frequency point to the TRANS_FREQ result
				// of the transition target with key 4.
				if (!_inSeqGenPart){
					// Freq
					CATarget tgt = _ca.getTarget(_helper, 4,String.valueOf(trMocaId));
					// A target not linked to the model keeps the Moca name as extra info for
					// display.
					if (tgt instanceof CATargetNotConnected){
						((CATargetNotConnected)tgt).setOtherInfo(mocaName);
					}
					CAResult<CAPointTargetVal> transFreq = _ca.getCAResult(4,MocaComputeType.TRANS_FREQ,tgt);
					CAPointTargetVal pt = new MocaCAPointTransitionFreq(tgt,getFloatAttribut(attribMap, "frequence"));
					transFreq.add(pt);

				}else{
					// Inside seqgen, the transition is appended to the enclosing seq, which must
					// already have stored itself under SEQ_KEY.
					CATarget tgt = _ca.getTarget(_helper, 4,String.valueOf(trMocaId));
					if (tgt instanceof CATargetNotConnected){
						((CATargetNotConnected)tgt).setOtherInfo(mocaName);
					}
					MocaCAPointSequence seq = (MocaCAPointSequence) getFatherAttribut(SEQ_KEY);
					seq.addTransition(tgt);
				}
			}else if (name.equals("pl")) {
				// Sojourn
				Integer plMocaId = getLongAttribut(attribMap, "id").intValue();
				String plMocaName = getAttribut(attribMap, "name");
				CAResult placesSojourn = _ca.getCAResult(3,MocaComputeType.PLACE_SOUJOURN);
				CATarget tgt = _ca.getTarget(_helper, 3,String.valueOf(plMocaId));
				if (tgt instanceof CATargetNotConnected){
					((CATargetNotConnected)tgt).setOtherInfo(plMocaName);
				}
				MocaCAPointSojournTime soujourn = new MocaCAPointSojournTime(tgt);
				
				soujourn.setMeanTime(getFloatAttribut(attribMap, "time-mean"));
				soujourn.setMeanTimeStdDev(getFloatAttribut(attribMap, "time-SD"));
				
				soujourn.setMeanTokens(getFloatAttribut(attribMap, "mark-mean"));
				soujourn.setMeanTokensStdDev(getFloatAttribut(attribMap, "mark-SD"));
				
				// The end-of-run values are optional, and NaN marks them as absent.
				soujourn.setValueAtEnd(getFloatAttribut(attribMap, "end-mark-mean",Double.NaN));
				soujourn.setValueAtEndStdDev(getFloatAttribut(attribMap, "end-mark-SD",Double.NaN));
				
				placesSojourn.add(soujourn);
				
			} else if (name.equals("histogram-data")) {
				if ("Tr".equals(getAttribut(attribMap, "type"))){
					
					// Only transition histograms are built here: a new result bound to the target
					// and registered with the analysis, then stored on the element under
					// @CAresult.
					CAResult<CAPointKeyVal> hst = new CAResult<CAPointKeyVal>();
					Integer trMocaId = getLongAttribut(attribMap, "id").intValue();
					CATarget tgt = _ca.getTarget(_helper, 4,String.valueOf(trMocaId));
					hst.setTarget(tgt);
					hst.setComputeType(MocaComputeType.TRANS_HISTO);
					_ca.addResult(hst);
					attribMap.put("@CAresult", hst);
				}else{
					// Implementation MocaXMLReader
					super.startEntity(name, attribMap);
				}
			}else if (name.equals("attribut")) {
					// Attribut
					String attName = getAttribut(attribMap, "name");
					String attDefaultValue = getAttribut(attribMap, "default-value");
					// An attribut element is looked up as a target with key 108; its default value
					// becomes extra info when the target is unconnected.
					CATarget tgt = _ca.getTarget(_helper, 108,attName);
					if (tgt instanceof CATargetNotConnected){
						((CATargetNotConnected)tgt).setOtherInfo(attDefaultValue);
					}
					attribMap.put("@Attribut", tgt);
			} else if (name.equals("att-value")) {
				int dataType = getIntAttribut(attribMap, "type");
				int dataID = getIntAttribut(attribMap, "id");
				Object value = attribMap.get("value");
				// An att-value element must sit inside an attribut element, whose target was
				// stored under @Attribut.
				CATarget tgtAttribut = (CATarget) getFatherAttribut("@Attribut");
				CATarget tgtLog = _ca.getTarget(_helper, dataType,String.valueOf(dataID));
				((QMocaCaseAnalysis)_ca).addAttributValue(tgtAttribut, dataType, tgtLog, value);
			}else if (name.equals("seqgen")) {
				_inSeqGenPart = true;
				MocaCAResultSequences seqs = new MocaCAResultSequences();
				attribMap.put(SEQGEN_KEY, seqs);
				_ca.addResult(seqs);
				
			}else if (_inSeqGenPart && name.equals("seq")){
				// Each seq records its own history count from "count" and adds itself to the
				// sequences of the enclosing seqgen.
				MocaCAPointSequence seq = new MocaCAPointSequence();
				seq.setNbHst(getLongAttribut(attribMap, "count"));
				attribMap.put(SEQ_KEY, seq);
				MocaCAResultSequences seqs = (MocaCAResultSequences) getFatherAttribut(SEQGEN_KEY);
				seqs.add(seq);
				
			}else if (_inSeqGenPart && name.equals("simul")){
				MocaCASeqHst hst = new MocaCASeqHst();
				hst.setSeed(getFloatAttribut(attribMap,"seed"));
				hst.setERTime(getFloatAttribut(attribMap,"date"));
				hst.setHstID(getLongAttribut(attribMap,"n"));
				
				MocaCAPointSequence seq = (MocaCAPointSequence) getFatherAttribut(SEQ_KEY);
				seq.addHisto(hst);
				
			} else {
				// Implementation MocaXMLReader
				super.startEntity(name, attribMap);
			}
		} catch (WrongResultsComputationException e) {
			Loggeur.log(Loggeur.FINE,e);
		}
	}
	
	@Override
	protected void endEntity(String name, Map attribMap)
			throws SAXException {
		// Totals can only be set after the first loop has summed every sequence. For example,
		// counts 3 and 5 give each sequence a total of 8.
		if (name.equals("seqgen")) {
			_inSeqGenPart = false;
			
			// Mise à jour du nombre total d'histoires
			MocaCAResultSequences seqs = ((QMocaCaseAnalysis)_ca).getSequences();
			int sum = 0;
			for (MocaCAPointSequence pt : seqs) {
				sum+=pt.getNbHst();
			}
			for (MocaCAPointSequence pt : seqs) {
				pt.setNbTotalSeq(sum);
			}
		}
		// The parent reader also sees every closing element, including seqgen.
		super.endEntity(name, attribMap);
	}
	
	
}
