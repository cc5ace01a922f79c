package Util.Bean;

import Cvt.Util.Draw.ShapePaintConfiguration;

/**
 * Object whose shape drawing configuration is read from a document.
 */
public interface WithShapeConf
{
	/**
	 * Gives the object the shape configuration read from the document.
	 */
	public void setConfiguration(ShapePaintConfiguration configuration);
}
