package Util.File;

import Util.CvtDesktop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers on files and paths: copy, delete, search, digests and path forms.
 */
public class FileUtility
{
	public static void copyFile(File src, File dest) throws IOException
	{
		FileCopyUtility.copyFile(src, dest);
	}

	/** Deletes file, or folder with all its content. */
	public static void deleteRec(File file) throws IOException
	{
		// A symbolic link is deleted as itself. The content of its target is never listed or
		// removed.
		File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteRec(child);
			}
		}
		// Children are deleted first, since only an empty folder can be deleted. An entry already
		// missing is not an error.
		if (file.exists() && !file.delete())
		{
			throw new IOException("Can not delete " + file.getAbsolutePath());
		}
	}

	/** Creates the folder and its parents when missing. */
	public static boolean mkDirs(File dir)
	{
		// Also true when the folder already existed.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean exist(String path)
	{
		return path != null && new File(path).exists();
	}

	public static boolean existAndNotEmpty(File file)
	{
		return file != null && file.isFile() && file.length() > 0;
	}

	/** @throws FileNotFoundException with msg and the path when path is not an existing file */
	public static void verifyFile(String path, String msg) throws IOException
	{
		if (path == null || !new File(path).isFile())
		{
			throw new FileNotFoundException(msg + " " + path);
		}
	}

	/** Opens the file or folder with the application the system associates to it. */
	public static boolean open(File file)
	{
		return CvtDesktop.open(file);
	}

	/** @return the files with the extension ext found in dir, and in its sub-folders when recursive */
	public static List<File> getFiles(File dir, String ext, boolean recursive)
	{
		List<File> files = new ArrayList<>();
		File[] children = dir.listFiles();
		// Null when dir is not a folder or cannot be read, and an empty list is returned then.
		if (children == null)
		{
			return files;
		}
		// ext is given without its dot and matched whatever its case, e.g. "xml" matches "A.XML".
		String suffix = "." + ext.toLowerCase(Locale.ROOT);
		for (File child : children)
		{
			if (child.isDirectory())
			{
				if (recursive)
				{
					files.addAll(getFiles(child, ext, true));
				}
			}
			else if (child.getName().toLowerCase(Locale.ROOT).endsWith(suffix))
			{
				files.add(child);
			}
		}
		return files;
	}

	/** @return the extension of the file name with its dot, e.g. ".xml", or "" when it has none */
	public static String getFileExt(String name)
	{
		int idx = name.lastIndexOf('.');
		// The last dot counts: "a.tar.gz" gives ".gz", and ".bashrc" gives the whole name.
		return idx < 0 ? "" : name.substring(idx);
	}

	/**
	 * @return path with the separators of the system, as the callers join it to the folder it is relative to (e.g.
	 *         "/.models/x.jpp" to the user's module folder), or null for a null path
	 */
	public static String getFileName(String path)
	{
		return toSystemPath(path);
	}

	/** @return the path of path relative to root, with '/' separators */
	public static String getDiffPath(String root, String path)
	{
		// relativize throws when one path is absolute and the other is not. A path outside root
		// gives a result starting with "../".
		Path rel = Paths.get(root).relativize(Paths.get(path));
		return normalizedPath(rel.toString());
	}

	/** @return path with '/' separators */
	public static String normalizedPath(String path)
	{
		return path == null ? null : path.replace('\\', '/');
	}

	/** @return path with the separators of the system */
	public static String toSystemPath(String path)
	{
		// Backslashes first become '/', so mixed separators all end as the system one.
		return path == null ? null : path.replace('\\', '/').replace('/', File.separatorChar);
	}

	/** @return name between double quotes, for a command line */
	public static String quoteName(String name)
	{
		return "\"" + name + "\"";
	}

	/** @return the size in bytes, kB, MB or GB, e.g. "12.5 MB" */
	public static String formatMemory(long size)
	{
		String[] units = { "B", "kB", "MB", "GB", "TB" };
		double val = size;
		int unit = 0;
		// E.g. 13107200 gives "12.5 MB". Below 1024 the exact byte count is shown. The decimal
		// separator follows the default locale.
		while (val >= 1024 && unit < units.length - 1)
		{
			val /= 1024;
			unit++;
		}
		return unit == 0 ? size + " B" : String.format("%.1f %s", val, units[unit]);
	}

	public static String getMD5(File file) throws IOException
	{
		return digest(file, "MD5");
	}

	public static boolean matchMD5(File file, String md5) throws IOException
	{
		// The expected digest is trimmed and compared without case, so upper-case hex or
		// surrounding spaces still match.
		return getMD5(file).equalsIgnoreCase(md5.trim());
	}

	public static String getSHA256(File file) throws IOException
	{
		return digest(file, "SHA-256");
	}

	private static String digest(File file, String algo) throws IOException
	{
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance(algo);
		}
		catch (NoSuchAlgorithmException e)
		{
			// A missing algorithm is reported as an IOException, so callers handle a single
			// exception type.
			throw new IOException(e);
		}
		try (InputStream in = Files.newInputStream(file.toPath()))
		{
			byte[] buf = new byte[8192];
			int len;
			// read returns -1 at the end of the stream and never 0 for a non-empty buffer, so > 0
			// reads the whole file.
			while ((len = in.read(buf)) > 0)
			{
				md.update(buf, 0, len);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest())
		{
			// Two lower-case hex digits for each byte, leading zero kept: 32 characters for MD5,
			// 64 for SHA-256.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
