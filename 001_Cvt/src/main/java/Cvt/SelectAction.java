package Cvt;

// ajout deslision est en generale utiliser pour mettre en surligne une action (completion, copy, ...)
/** Interface selecting Action. 
 * 
 */
public interface SelectAction {
	
		/** we want to add an action, or highlight one. */
		public void addSelect(Object op);

} // end interface selectAction
