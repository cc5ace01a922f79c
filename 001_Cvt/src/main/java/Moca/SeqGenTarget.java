package Moca;

/**
 * Implemented by objects that can be chosen as a sequence generation target.
 */
public interface SeqGenTarget {
	/** Nom d'une cible de génération.
	 */
	public String getSeqGenTargetName();

}
