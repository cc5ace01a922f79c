package Util.Appl.Option;

/**
 * This interface is to implement by each object using OptionTools.<br />
 * <br />
 *
 */
public interface OptionProvider {
	/**
	 * return the OptionsTools related to application.
	 */
	public OptionsToolsInterface getApplOptions();
	
	/**
	 * return the OptionsTools related to the document.
	 */
	public OptionsToolsInterface getDocOptions();
	
	/**
	 * Return the optionsTools of relative to the given context.
	 *
	 * @param type the context type
	 */
	public OptionsToolsInterface getOptionsTools(int type);
}
