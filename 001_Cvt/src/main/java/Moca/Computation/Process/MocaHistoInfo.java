package Moca.Computation.Process;

/**
 * 
 * MocaHistoInfo : classe encapsulant le nombre d'histogrammes et le nombre de tirages à effectuer.
 */
public class MocaHistoInfo {

	public long nbHisto;
	public long nbTries;

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Produces for example "10Hst*0Tries" for 10 histograms and no tries.
		StringBuffer sb = new StringBuffer();
		sb.append(nbHisto);
		sb.append("Hst*");
		sb.append(nbTries);
		sb.append("Tries");
		return sb.toString();
	}
}
