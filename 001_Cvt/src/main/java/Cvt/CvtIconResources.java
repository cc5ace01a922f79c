// The icon bundle. The program's art is not in the sources: every icon key reads as a blank
// placeholder, a blank SVG for the keys of SVG files, else a blank PNG.
package Cvt;

import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class CvtIconResources extends ResourceBundle {

	@Override
	protected Object handleGetObject(String key) {
		return key.endsWith(".svg") ? "Cvt/Res/blank.svg" : "Cvt/Res/blank.png";
	}

	@Override
	public Enumeration<String> getKeys() {
		// No key is listed, yet handleGetObject answers every key, so a lookup never throws
		// MissingResourceException.
		return Collections.emptyEnumeration();
	}
}
