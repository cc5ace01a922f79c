package Util.Bean;

import Util.Graphics.TextPaintConfiguration;

/**
 * Object whose text drawing configuration is read from a document.
 */
public interface WithTextConf
{
	/**
	 * Gives the object the text configuration read from the document.
	 */
	public void setConfiguration(TextPaintConfiguration configuration);
}
