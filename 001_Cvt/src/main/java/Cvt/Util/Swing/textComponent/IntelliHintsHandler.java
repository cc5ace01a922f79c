package Cvt.Util.Swing.textComponent;

import Cvt.Util.Swing.CvtDefaultListCellRenderer;

import java.util.function.Function;

/**
 * A IntelliHintsHandler is used to determine which functionnality to apply on Hintsstring which is 
 * selected from suggestion list
 * @param <T> is the object which is element from Collection<Object> returned by the
 *  method completionList to display suggestions for the user
 */
public abstract class IntelliHintsHandler<T>
{
	protected CvtDefaultListCellRenderer _renderer;
	
	public IntelliHintsHandler() {
		// createRenderer is an overridable call made from the constructor, so a subclass's own
		// fields are not set yet when it runs.
		_renderer = createRenderer();
	}
	
	/**
	 * getter which give the right renderer used to display String into jList
	 * @return CvtDefaultListCellRenderer which is the default renderer
	 */
	public CvtDefaultListCellRenderer getRenderer() {
		return _renderer;
	}
	
	/**
	 * createRenderer is the functionnaly which permit to set a new default renderer for jList
	 * @return CvtDefaultListCellRenderer which inject new renderer into jList for suggestions
	 */
	public abstract CvtDefaultListCellRenderer createRenderer();
	
	/**
	 * getFuncNameToCheck give which functionnality is applying on string extract from T
	 * @return Function is the functionnality which extracts string data from T 
	 */
	public abstract Function<T, String> getFuncNameToCheck();
	/**
	 * getFuncResultToWrite give the functionnality which extracts from T the string to write
	 * into the text component
	 * @return Function is the functionnality which extracts string data from T 
	 */
	public abstract Function<T, String> getFuncResultToWrite();
}
