package Util.Swing.textComponent;

import java.util.List;

/**
 * Text component of the application: decorators, completion manager and tooltip provider.
 */
public interface CvtTextComponent {

	public List<JTextComponentDecorator> getDecorators();

	public void setAutoCompletionManager(AbstractTextCompletion completion);

	public void removeAutoCompletionMng();

	public void setToolTipManager(ToolTipTextProvider provider);

	/**
	 * The decorator is listed before it is installed. There is no check for duplicates.
	 */
	public default void installDecorator(JTextComponentDecorator decorator) {
		getDecorators().add(decorator);
		decorator.installDecorator();
	}

	public default void removeDecorator(JTextComponentDecorator decorator) {
		// removeDecorator is only called for a decorator that was in the list, so null or an
		// unknown decorator does nothing.
		if (decorator != null && getDecorators().remove(decorator))
			decorator.removeDecorator();
	}

	/**
	 * The first installed decorator of the class, null if there is none.
	 */
	public default <T extends JTextComponentDecorator> T getDecorator(Class<T> decoratorClass) {
		// Decorators are searched in install order, and subclasses match too.
		for (JTextComponentDecorator decorator : getDecorators())
			if (decoratorClass.isInstance(decorator))
				return decoratorClass.cast(decorator);
		return null;
	}
}
