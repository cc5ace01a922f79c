package Bool.Utils.RiskInterval;

/**
 * Controler : gestion des edition et tooltip.
 *
 */
public interface IIntervalControler {
	
	/**
	 * Donne le tooltip lie à la position dans le renderer.
	 */
	String getIntervalToolTip(int x, int y);
	
	/**
	 * Edite l'intervalle situé à la position x,y.
	 */
	void editInterval(int x, int y);
}
