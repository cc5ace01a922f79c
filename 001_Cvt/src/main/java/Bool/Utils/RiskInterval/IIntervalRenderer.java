package Bool.Utils.RiskInterval;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Renderer : dessin global.
 *
 */
public interface IIntervalRenderer {

	/**
	 * Donne le renderer associe au texte de chaque intervalle.
	 */
	IntervalNameRenderer getIntervalNameRenderer();

	/**
	 * Donne le renderer associe aux valeurs entre chaque intervalle.
	 */
	IntervalValueRenderer getIntervalValueRenderer();

	/**
	 * Dessin de l'ensemble des elements.
	 */
	void draw(Graphics2D g);

	/**
	 * Donne la dimension disponible (preferee ou maximale).
	 */
	Dimension getDimension();

	/**
	 * Variable donnant la taille en pixels souhaitee de la fleche.
	 */
	void setPreferredArrowSize(int size);
	/**
	 * Meaningful only when hasPreferredArrowSize() is true; until then it returns 0.
	 */
	int getPreferredArrowSize();
	boolean hasPreferredArrowSize();
	
	/**
	 * When false, the values between intervals are not drawn, but names still are.
	 */
	void setIntervalValueVisible(boolean visible);
}
