package Util;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter keeping the image files (png, jpeg, gif, bmp) and the folders.
 */
public class ImageFileFilter extends FileFilter
{
	/**
	 * SUB_TYPES are MIME sub-types and EXTENSIONS file endings; both .jpg and .jpeg belong to the
	 * jpeg sub-type.
	 */
	private static final String[] SUB_TYPES = { "png", "jpeg", "gif", "bmp" };
	private static final String[] EXTENSIONS = { ".png", ".jpg", ".jpeg", ".gif", ".bmp" };

	/** @return the MIME type of the images, "image" */
	public static String getType()
	{
		return "image";
	}

	/** @return the MIME sub-types of the allowed images, e.g. "png" for "image/png" */
	public static String[] getAllowedSubTypeMine()
	{
		// A copy, so callers cannot change the filter's own list.
		return SUB_TYPES.clone();
	}

	@Override
	public boolean accept(File f)
	{
		// Folders are kept so the chooser can still browse into them.
		if (f.isDirectory())
		{
			return true;
		}
		// Lower-cased with the root locale, so "PHOTO.JPG" matches ".jpg" whatever the default
		// locale.
		String name = f.getName().toLowerCase(Locale.ROOT);
		for (String ext : EXTENSIONS)
		{
			if (name.endsWith(ext))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription()
	{
		return "Images (*.png, *.jpg, *.gif, *.bmp)";
	}
}
