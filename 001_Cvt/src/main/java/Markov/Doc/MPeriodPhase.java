package Markov.Doc;

/**
 * Une phase d'un Markov dans le monde permanent.<br>
 * Une phase est composee d'un id, une chaine de markov associee, un modele a appliquer (compute) pour cette chaine, 
 * la duree de la phase. <br>
 * Lorsque la phase est stoppee le temps du prochain tir est recalculee c'est ce qui se passe en 
 * transitoire: tir des chaine successivement pour des durees variables.<br>
 * Le champs nextPhaseId indique la id de la phase a executer apres cette phase.
 */
public class MPeriodPhase  {

    /**
     * L'id pour une phase (doit etre unique dans un MPeriodique)
     */
     protected int _phaseId;

    /**
     * Model associe a la phase
     */
     protected int _modelIdx;
	
	
	/**
	 * Durée de la phase
	 */
	protected double _phaseDuration;
	
	/**
	 * l'id pour la phase suivante
	 */
	protected int _nextPhaseID;
	
	/**
	 * la chaine associee a la phase
	 */
	protected int _chainId;
	
	
    public MPeriodPhase() {     
    }

    /**
     * Copies all five fields into a new instance. The class is not Cloneable, so Object.clone is
     * never used.
     */
    @Override
    public MPeriodPhase clone() {
      MPeriodPhase clone = new MPeriodPhase();
      clone._phaseId = _phaseId;
      clone._modelIdx = _modelIdx;
      clone._phaseDuration = _phaseDuration;
      clone._nextPhaseID = _nextPhaseID;
      clone._chainId = _chainId;
      return clone;
    }
	
	
	/**
	 * Must equal the phase's 1-based position in its MPeriod, since MPeriod.getPhaseByID looks
	 * phases up by id minus one.
	 */
	public int getId() {
		return _phaseId;
	}

	public void setId(int phaseId) {
		_phaseId = phaseId;
	}

	public int getModelIdx() {
		return _modelIdx;
	}

	public void setModelIdx(int modelIdx) {
		_modelIdx = modelIdx;
	}

	public double getDuration() {
		return _phaseDuration;
	}

	public void setDuration(double phaseDuration) {
		_phaseDuration = phaseDuration;
	}

	/**
	 * Must name an existing phase id of the same MPeriod. The chain may loop back to an earlier
	 * id.
	 */
	public int getNextID() {
		return _nextPhaseID;
	}

	public void setNextID(int nextPhaseID) {
		_nextPhaseID = nextPhaseID;
	}

	public int getChainId() {
		return _chainId;
	}

	public void setChainId(int chainId) {
		_chainId = chainId;
	}
	
	
	

}
