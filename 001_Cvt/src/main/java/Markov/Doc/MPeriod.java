package Markov.Doc;

import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Un Markov dans le monde permanent est compose d'une liste de phase attaquees les unes apres les autres.<br>
 * Une phase est composee d'un id, une chaine de markov associee, un modele a appliquer (compute) pour cette chaine,
 * la duree de la phase. <br>
 * Lorsque la phase est stoppee le temps du prochain tir est recalculee c'est ce qui se passe en 
 * transitoire: tir des chaine successivement pour des durees variables.<br>
 * Le champs nextPhaseId indique la id de la phase a executer apres cette phase.
 */
public class MPeriod implements CvtCloneable {

	/**
	 * Liste des phases periodiques
	 */
	private List<MPeriodPhase> _phases = new ArrayList<MPeriodPhase>();

	public MPeriod() {

	}

	@Override
	public MPeriod clone() {
		MPeriod clone = new MPeriod();
		clone.copy(this);        
		return clone;
	}       

	/**
	 * Replaces this period's phases with clones of src's phases, so later edits to either period
	 * never reach the other's phases.
	 */
	public void copy(MPeriod src) {
		_phases.clear();
		for(int i = 0;i<src._phases.size();i++) {
			_phases.add(src._phases.get(i).clone());
		}
	}	

	/**
	 * Appends a default phase: one year long, first model, chain 1. Its id is the new list size.
	 * Its next id is the one the following addPhase would assign, so until then or setNextID it
	 * points past the list.
	 */
	public MPeriodPhase addPhase() {
		MPeriodPhase newPhase = new MPeriodPhase();
		newPhase.setId(getPhaseNbr() + 1);
		newPhase.setDuration(TimeUnit.getHoursInAYear());
		newPhase.setModelIdx(0);
		newPhase.setChainId(1);
		newPhase.setNextID(getPhaseNbr() + 2);
		addPhase(newPhase);
		return newPhase;
	}


	public void addPhase(MPeriodPhase newPhase) {
		_phases.add(newPhase);
	}

	public void removePhase(int idx) {
		_phases.remove(idx);
	}

	public void clear() {
		_phases.clear();
	}

	public int getPhaseNbr() {
		return _phases.size();
	}

	/**
	 * Retourne la liste des points de controles (tous les temps ou il faut calculer pour tracer correctement le graphe)
	 * pas de memoire le temps et l'epsilon des options definie la taille liste.
	 * @param options les options sont du periodique/markov
	 * @param addEpsilon si <code>true</code> ajoute l'epsilon
	 * @return la liste en heures des points de controles
	 */
	public List<Double> getPhasePoints(OptionsToolsInterface options,boolean addEpsilon) {
		String timesString =  (String)options.getProperty("Mark","Times");
		// Calcule la liste des temps jusqu'a x en fonction des autres type de marqueurs
		double last = TimeUnit.getMaximumTimeInHour(timesString, TimeUnit.HOUR, 0 );
		double epsilon = (Double)options.getProperty("Mark", "Epsilon");
		return getPhasePoints(last, addEpsilon ? epsilon : 0d);
	}


	/**
	 * Retourne la liste des points de controles (tous les temps ou il faut calculer pour tracer correctement le graphe)
	 * pas de memoire le temps et l'epsilon des options definie la taille liste.
	 * @param last le dernier point a prendre en compte
	 * @param epsilon l'epsilon a prendre en compte
	 * @return la liste en heures des points de controles
	 */
	public List<Double> getPhasePoints(double last,double epsilon) {
		// Times are cumulative from 0. Walks the chain from the first list entry. For each phase
		// end at or before last it adds end - epsilon and end, plus end + epsilon while end is
		// still before last. Example: phases of 100 and 50 alternating, last 300, epsilon 1 give
		// 99,100,101,149,150,151,249,250,251,299,300. With epsilon 0 each end appears twice;
		// generateMarkXPRCmd sorts and deduplicates through a TreeSet.
		LinkedList<Double> points = new LinkedList<Double>();
		// With no phases only the start and the last time are returned.
		if(getPhaseNbr() == 0) {
			points.add(0d);
			points.add(last);
			return points;
		}
		double current = 0d;

		MPeriodPhase curPhase = getPhaseAt(0);
		// Stops only once the summed durations reach last, so every phase on the chain needs a
		// positive duration.
		while(current < last) {
			current += curPhase.getDuration();
			if(current <= last) {
				points.add(current - epsilon);
				points.add(current);
			}
			if(epsilon != 0 && current < last ) {


				points.add(current + epsilon);
			}
			curPhase = this.getPhaseByID(curPhase.getNextID());
		}	      
		return points;
	}



	/**
	 * Used when Times holds a "from" range. Any other form falls back to generateMarkXPRCmd and
	 * its explicit point list.
	 */
	public void generateMarkXPRCmdWithLoop(Appendable out, OptionsToolsInterface options, boolean withStdOutPrint) throws IOException {
		String timesString = (String) options.getProperty("Mark", "Times");
		if (!timesString.contains("from")) {
			generateMarkXPRCmd(out, options, withStdOutPrint);
			return;
		}
		// Tokens alternate word and number. The 1st, 3rd and 5th are skipped, and the 2nd, 4th and
		// 6th give from, to and step. Fewer than six tokens throw NoSuchElementException.
		StringTokenizer st = new StringTokenizer(timesString, " ");
		st.nextElement();
		double from = Double.parseDouble(st.nextToken());
		st.nextElement();
		double to = Double.parseDouble(st.nextToken());
		st.nextElement();
		double step = Double.parseDouble(st.nextToken());
		MPeriodPhase currentPhase = getPhaseAt(0);
		// A nonzero start is reached first with one compute of the first phase's graph.
		if (from != 0) {
			printCompute(out, currentPhase.getModelIdx() + 1, from, withStdOutPrint);
		}
		double epsilon = (Double) options.getProperty("Mark", "Epsilon");
		double currentTime = from;
		while (currentTime < to) {
			// Time left until the next step point. With from 0 and step 10, a phase starting at 25
			// gets 30 as its next point, so its first compute lasts 5.
			double nextStepPoint = from + (Math.floor((currentTime - from) / step) + 1) * step;
			printPhaseWithLoop(out, currentPhase, (nextStepPoint - currentTime), step, (to - currentTime), epsilon, withStdOutPrint);
			// Advances by the full phase duration, even though printPhaseWithLoop caps the last
			// phase at to.
			currentTime += currentPhase.getDuration();
			// No transfer follows the phase that reaches to.
			if (currentTime < to) {
				out.append("     <transfer matrix=\"");
				out.append(String.valueOf(currentPhase.getId()));
				out.append("\"/>\n");
				currentPhase = this.getPhaseByID(currentPhase.getNextID());
			}

		}		
	}
	
	/**
	 * Writes one phase as incremental computes that add up to the phase duration, capped at
	 * maxDuration. Example: duration 100, firstDuration 5, step 10, epsilon 1 give 0, 1, 4, a
	 * repeat of 9 steps of 10, then 5.
	 */
	public void printPhaseWithLoop(Appendable out, MPeriodPhase phase, double firstDuration, double step, double maxDuration, double epsilon, boolean print) throws IOException {
		int grphNb = phase.getModelIdx() + 1;
		double phaseDuration = Math.min(phase.getDuration(), maxDuration);
		printCompute(out, grphNb, 0, print);
		if (epsilon > 0) {
			printCompute(out, grphNb, epsilon, print);
		}
		// A phase ending before the first step point needs no loop. Epsilon is subtracted because
		// the epsilon compute already covered it.
		if (phaseDuration <= firstDuration) {
			printCompute(out, grphNb, phaseDuration - epsilon, print);
			return;
		}
		printCompute(out, grphNb, firstDuration - epsilon, print);
		// nbStep may be 0, which still writes a repeat with 0 iterations.
		int nbStep = (int) Math.floor((phaseDuration - firstDuration) / step);
		printComputeLoop(out, grphNb, nbStep, step, print);
		// What whole steps left short of the phase end, in the range 0 up to but excluding one
		// step.
		double remaining = phaseDuration - (step * (nbStep) + firstDuration);
		if (remaining > 0) {
			printCompute(out, grphNb, remaining, print);
		}
	}
	
	/**
	 * Emits a repeat block that runs the graph nbIteration times for step each, printing the
	 * states after each step when print is set.
	 */
	private void printComputeLoop(Appendable plotedCommand, int graphNum, int nbIteration, double step, boolean print) throws IOException {
		plotedCommand.append("      <repeat iterations=\"");
		plotedCommand.append(String.valueOf(nbIteration));
		plotedCommand.append("\">\n");
		plotedCommand.append("        <compute graph=\"");
		plotedCommand.append(String.valueOf(graphNum));
		plotedCommand.append("\" duration=\"");
		plotedCommand.append(Double.toString(step));
		plotedCommand.append("\" />\n");
		if (print) {
			plotedCommand.append("        <print graph=\"");
			plotedCommand.append(String.valueOf(graphNum));
			plotedCommand.append("\" properties=\"no\" states=\"yes\" />\n");
		}
		plotedCommand.append("      </repeat>\n");		
	}

	/**
	 * Genere la liste des ordres xpert en tenant compte  des differentes phases et des temps demande au milieu. 
	 * @param out
	 * @param options les options de la fenetre (temps temps ,epsilon...)
	 * @param withStdOutPrint <code>true</code> si les affichage doivent etre ecrit sur la sortie standard
	 * @throws IOException 
	 */
	private void  generateMarkXPRCmd(Appendable out,OptionsToolsInterface options,boolean withStdOutPrint) throws IOException {
		// Requested times and phase boundaries (with epsilon) are merged, sorted and deduplicated,
		// then written from the first list entry at time 0.
		String timesString = (String)options.getProperty("Mark", "Times");

		Double [] times = TimeUnit.getTimes(timesString);		
		// On utilise un treeset pour trie les points et supprimer les doublons
		TreeSet<Double> sortedPoints = new TreeSet<Double>();
		for(int i = 0;i<times.length;i++)
			sortedPoints.add(times[i]);

		sortedPoints.addAll(getPhasePoints(options,true));

		LinkedList<Double> points = new LinkedList<Double>();
		points.addAll(sortedPoints);
		MPeriodPhase currentPhase = getPhaseAt(0);

		printPhase(out,currentPhase, points,0d,withStdOutPrint);     		

	}


	/**
	 * Construit recursivement le resultat
	 * @param out
	 * @param phase
	 * @param points liste des points qui reste a parcourir
	 * @param currentTime temps courant	 
	 * @throws IOException
	 */
	private void printPhase(Appendable out,MPeriodPhase phase,LinkedList<Double> points,double currentTime,boolean withStdOutPrint) throws IOException {
		// Recurses once per phase transition, so call depth grows with the number of phases
		// crossed before the last point. Ends as soon as no point is left.
		if(points.size() == 0)
			return;

		int graphNumber = phase.getModelIdx() + 1;

		// Every phase opens with a zero-duration compute, so with printing on, the state at the
		// phase start is output before any time passes.
		doPrintCompute(out, graphNumber, 0);
		if(withStdOutPrint)
			printResult(out,graphNumber);

		double phaseDuration = phase.getDuration();

		double endOfPhase = currentTime + phaseDuration;
		double nextPoint;
		// A point at or past the phase end means the whole phase runs in one compute. A point
		// exactly at the end is consumed, since that time is reached. Exact equality holds for
		// points from getPhasePoints, which sums the same durations in the same order from 0.
		if((nextPoint = points.getFirst().doubleValue()) >= endOfPhase) {
			printCompute(out,graphNumber, phaseDuration,withStdOutPrint);   
			if(nextPoint == endOfPhase)
				points.removeFirst();
		} else {
			// Durations are relative: each compute runs from the previous point to the next one.
			while(points.size() > 0 && (nextPoint = points.getFirst().doubleValue()) <= endOfPhase) {
				printCompute(out,graphNumber, nextPoint - currentTime,withStdOutPrint);
				currentTime = nextPoint;
				points.removeFirst();
			}
			double remainingDuration = endOfPhase - currentTime;
			assert(remainingDuration >= 0d);
			if(remainingDuration > 0d) {
				// After the last point the output stops inside the phase, with no remaining
				// compute and no transfer.
				if(points.size() == 0)
					return;
				printCompute(out,graphNumber,remainingDuration,withStdOutPrint);
			}
		}
		// The transfer names the ending phase's id and comes after its computes, before the next
		// phase starts.
		out.append("     <transfer matrix=\"");      
		out.append(String.valueOf(phase.getId()));
		out.append("\"/>\n");

		// The next phase starts at this phase's planned end, not at the last point consumed.
		printPhase(out, getPhaseByID(phase.getNextID()), points, endOfPhase,withStdOutPrint);
	}


	/**
	 * Print le resultat du calcul
	 * @param out
	 * @param modelNumber numero de page
	 * @throws IOException 
	 */
	private void printResult(Appendable out,int modelNumber) throws IOException {
		out.append("      <print graph=\"");  
		out.append(String.valueOf(modelNumber));			
		out.append("\" properties=\"no\" states=\"yes\"/>\n");  
	}

	/**
	 * Print le calcul
	 * @param out
	 * @param modelNumber
	 * @param computeDuration
	 * @throws IOException
	 */
	private void printCompute(Appendable out,int modelNumber,double computeDuration,boolean displayResult) throws IOException {
		doPrintCompute(out, modelNumber, computeDuration);
		if(displayResult)
			printResult(out, modelNumber);
	}

	/**
	 * Ecrit le noeud associee a un compute.
	 * @param out
	 * @param modelNumber
	 * @param computeDuration
	 * @throws IOException
	 */
	private void doPrintCompute(Appendable out,int modelNumber,double computeDuration) throws IOException {
		out.append("      <compute graph=\"");  
		out.append(String.valueOf(modelNumber));
		out.append("\" duration=\"");  
		out.append(String.valueOf(computeDuration));
		out.append("\"/>\n");
	}


	/**
	 * Retourne la duree du premier cycle 
	 * @return la duree du premier cycle (en heures)
	 */
	public double getDurationOfFirst() {
		// Sums phases from id 1 while next ids increase. The first link back to an equal or lower
		// id ends the first cycle. Example: 1->2->3->2 gives d1+d2+d3. A next id past the list
		// size makes getPhaseByID throw.
		double duration = 0d;
		MPeriodPhase currentPhase = getPhaseByID(1);
		duration += currentPhase.getDuration();

		MPeriodPhase next = getNextPhase(currentPhase);
		while(next.getId() > currentPhase.getId()) {
			duration += next.getDuration();
			currentPhase = next;
			next = getNextPhase(next);
		}	  
		return duration;
	}

	/**
	 * Retourne la duree d'un cycle complet (les duree d'entree ne sont pas pris en compte)
	 * @return la duree d'une boucle complete (en heures)
	 */
	public double getDurationOfLoop() {
		// Walks to the phase that links back, then sums from the phase it links to until the next
		// link back. Example: 1->2->3->2 gives d2+d3. A phase linking to itself gives only its own
		// duration.
		MPeriodPhase currentPhase = getPhaseByID(1);        
		MPeriodPhase next = getNextPhase(currentPhase);
		while(next.getId() > currentPhase.getId()) {
			currentPhase = next;
			next = getNextPhase(next);
		}
		double duration = 0d;
		currentPhase = next;
		duration += currentPhase.getDuration();
		next = getNextPhase(currentPhase);
		while(next.getId() > currentPhase.getId()) {
			duration += next.getDuration();
			currentPhase = next;
			next = getNextPhase(next);
		}

		return duration;
	}

	/**
	 * Retourne la phase suivante a la phase courante
	 * @param phase la phase dont on cherche la phase suivante
	 * @return la phase suivante a la phase courante
	 */
	private MPeriodPhase getNextPhase(MPeriodPhase phase) {
		return getPhaseByID(phase.getNextID());
	}

	/**
	 * Retourne une phase a partir de son id
	 * @param id l'id de la phase
	 * @return a partir de son id
	 */
	public MPeriodPhase getPhaseByID(int id) {
		// Ids are 1-based list positions: id n is the phase at index n-1, so ids must follow list
		// order with no gaps. An id of 0 or above the size throws IndexOutOfBoundsException.
		return _phases.get(id-1);
	}

	/**
	 * @param idx l'indice de la phase souhaitee
	 * @return la phase donnee par son indice
	 */
	public MPeriodPhase getPhaseAt(int idx) {
		return _phases.get(idx);
	}

	/**
	 * Verifie que le MPeriodique pointe sur des matrices existantes
	 * et completes
	 * @param sb le message d'erreur synthétique
	 * @param mng le gestionnaire des chaines de markov
	 * @return vrai si le matrice est correct
	 */

	public boolean isCorrect(GRIFMessages sb, MNetManager mng) {
		// Every error goes into sb, and checking continues after one, so all problems of all
		// phases are reported.
		if (_phases.size() == 0) {
			sb.addError("0 Phase");
			return false;
		}
		boolean result = true;
		GraphManager grpMng = mng.getDoc().getGraphicManager();
		
        for(int i = 0; i<_phases.size(); i++) {
			MPeriodPhase phase = _phases.get(i);
			int matrixId = phase.getChainId();
			MLogMatrix matrice = (MLogMatrix) mng.findById(DataTypes.MATRIXES,new CvtLong(matrixId));
			// more stays true only if the chain exists and the model index is below the page
			// count. Otherwise this phase's node checks are skipped.
			boolean more = true;
			if (matrice == null) {
				sb.addError(ResCvt.msgFormat("VERIFY_MARKOV_PHASE_CHAIN_ERR_MF", String.valueOf(phase.getId())));
				result = false;
				more = false;
			}
	        if (phase.getModelIdx() >= grpMng.getNbrPage()) {
	        	sb.addError(ResCvt.msgFormat("VERIFY_MARKOV_PHASE_MODEL_ERR_MF", String.valueOf(phase.getId())));
	        	result = false;
	        	more = false;
	        }
	        if (more) {
				Page model = grpMng.pageAt(phase.getModelIdx());
				List<MLogNode> nodes = mng.getNodes(model);
				// for each node in the model, must have an entry in the matrix
				for (MLogNode node : nodes) {
					boolean ok = false;
					for (int j=0; j< matrice.getRowCount(); j++) {
						int stateId = matrice.getBeforeState(j);
						if (stateId == node.getLongProperty("ID").longValue()) {
							ok = true;
							break;
						}
					}
					if (!ok) {
						sb.addError(ResCvt.msgFormat("VERIFY_MARKOV_PHASE_CHAIN_MISSING_NODES_ERR_MF", String.valueOf(phase.getId()), node.getUserUnderstandableName()));
						result = false;
					}
				}
				// for each entry in the matrix, must have a node in the model
				// build set of node ids for fast search
				Set<String> nodesIds = new HashSet<String>();
				for (MLogNode node : nodes) {
					nodesIds.add(node.getLongProperty("ID").toString());
				}
				// now look for an id in the matrix which doesn't appear in the model
				for (int j=0; j< matrice.getRowCount(); j++) {
					int stateId = matrice.getBeforeState(j);
					// Ids are compared as decimal text, so the long node id and the int state id
					// match by value.
					if (!nodesIds.contains(String.valueOf(stateId))) {
						sb.addError(ResCvt.msgFormat("VERIFY_MARKOV_PHASE_CHAIN_SRC_STATE_UNKNOW_ERR_MF", String.valueOf(phase.getId()), String.valueOf(stateId), model.getName()));
						result = false;
					}
				}
				// now check same thing for the next state 
				if (phase.getNextID() < 1 || phase.getNextID() > _phases.size()) {
					sb.addError("Phase " + phase.getId() + ": next phase " + phase.getNextID() + " not found");
					result = false;
					continue;
				}
				MPeriodPhase nextPhase = getPhaseByID(phase.getNextID());
				Page nextModel = grpMng.pageAt(nextPhase.getModelIdx());
				List<MLogNode> nextNodes = mng.getNodes(nextModel);
				Set<String> nextNodesIds = new HashSet<String>();
				for (MLogNode node : nextNodes) {
					nextNodesIds.add(node.getLongProperty("ID").toString());
				}
				for (int j=0; j< matrice.getRowCount(); j++) {
					int stateId = matrice.getAfterState(j);
					if (!nextNodesIds.contains(String.valueOf(stateId))) {
						sb.addError(ResCvt.msgFormat("VERIFY_MARKOV_PHASE_CHAIN_DST_STATE_UNKNOW_ERR_MF", String.valueOf(phase.getId()), String.valueOf(stateId), nextModel.getName()));
						result = false;
					}
				}
			}
		}
		return result;
	}


	// BEANS get/set

	public int getChainId(int phaseIdx) {
		return getPhaseAt(phaseIdx).getChainId();
	}	

	public double getDuration(int phaseIdx) {
		return getPhaseAt(phaseIdx).getDuration();
	}

	public int getId(int phaseIdx) {
		return getPhaseAt(phaseIdx).getId();
	}


	public int getModelIdx(int phaseIdx) {
		return getPhaseAt(phaseIdx).getModelIdx();
	}

	public int getNextID(int phaseIdx) {
		return getPhaseAt(phaseIdx).getNextID();
	}

	public void setChainId(int phaseIdx,int chainId) {
		getPhaseAt(phaseIdx).setChainId(chainId);
	}

	public void setDuration(int phaseIdx,double phaseDuration) {
		getPhaseAt(phaseIdx).setDuration(phaseDuration);
	}

	public void setId(int phaseIdx,int phaseId) {
		getPhaseAt(phaseIdx).setId(phaseId);
	}

	public void setModelIdx(int phaseIdx,int modelIdx) {
		getPhaseAt(phaseIdx).setModelIdx(modelIdx);
	}

	public void setNextID(int phaseIdx,int nextPhaseID) {
		getPhaseAt(phaseIdx).setNextID(nextPhaseID);
	}

	/**
	 * Each ';'-separated entry is id,modelIdx,duration,nextId,chainId, e.g. 1,0,100.0,2,1. Phases
	 * are appended to those already held, in text order, which must match their ids for
	 * getPhaseByID. A missing field throws NoSuchElementException, and a non-numeric one throws
	 * NumberFormatException.
	 */
	public void readFromXML(String propTxt) {
		StringTokenizer st = new StringTokenizer(propTxt, ";");
          while(st.hasMoreTokens()) {
        	  String phase = st.nextToken();
        	  MPeriodPhase newPhase = new MPeriodPhase();
        	  StringTokenizer values = new StringTokenizer(phase, ",");
        	  newPhase._phaseId = Integer.parseInt(values.nextToken());
  			  newPhase._modelIdx = Integer.parseInt(values.nextToken());
		      newPhase._phaseDuration = Double.parseDouble(values.nextToken());
		      newPhase._nextPhaseID = Integer.parseInt(values.nextToken());
		      newPhase._chainId = Integer.parseInt(values.nextToken());
		      _phases.add(newPhase);
  		 }		   
	}
	
	/**
	 * Writes the format readFromXML reads, with a trailing ';'. StringTokenizer skips the empty
	 * token after it.
	 */
	public String writeToXML() {
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i<_phases.size();i++) {
			MPeriodPhase phase = _phases.get(i);
			sb.append(String.valueOf(phase._phaseId));
			sb.append(",");
			sb.append(String.valueOf(phase._modelIdx));
			sb.append(",");
			sb.append(String.valueOf(phase._phaseDuration));
			sb.append(",");
			sb.append(String.valueOf(phase._nextPhaseID));
			sb.append(",");
			sb.append(String.valueOf(phase._chainId));
			sb.append(";");
		}
		return sb.toString();
	}


	/**
	 * Graphe Id shows the 0-based model index, while the generated commands use index+1 as the
	 * graph number.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Phase Id");
		sb.append("\t");
		sb.append("Graphe Id");
		sb.append("\t");
		sb.append("Dur\u00e9e");
		sb.append("\t");
		sb.append("Next Phase");
		sb.append("\t");
		sb.append("Matrice id");	
		sb.append("\n");
		for(int i = 0;i<_phases.size();i++) {
			MPeriodPhase phase = _phases.get(i);
			sb.append(String.valueOf(phase._phaseId));
			sb.append("\t");
			sb.append(String.valueOf(phase._modelIdx));
			sb.append("\t");
			sb.append(String.valueOf(phase._phaseDuration));
			sb.append("\t");
			sb.append(String.valueOf(phase._nextPhaseID));
			sb.append("\t");
			sb.append(String.valueOf(phase._chainId));	
			sb.append("\n");
		}	
		return sb.toString();
	}   
}
