package Moca.MuliProc;

/**
 * Supplies what one batch run needs: where results, intermediate results and messages go, the
 * network name and the duration.
 */
public interface MocaLotComputor {
	

	/** Nom de fichier pour les résultats */
	public String getSavedFile();

	/** Nom de la localisation prévue pour les résultats intermédiaires */
	public String getBankName();

	/** Le nom de réseau */
	public String getNetName();

	/** Le temps du lot */
	public long getDuration();

	/** Fichier pour les messages */
	public String getStdErrFile();
}
