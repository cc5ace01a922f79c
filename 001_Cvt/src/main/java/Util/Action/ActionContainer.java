package Util.Action;

import java.util.List;

/**
 * A container added to a series is flattened into its actions.
 */
public interface ActionContainer {

	/**
	 * Obtenir les actions du container.
	 * 
	 * @return List<Action>
	 */
	List<Action> getActions();
}
