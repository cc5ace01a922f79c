/*
 * File helpers for the update applier: recursive deletion, recursive copying with optional
 * appending and optional preservation of newer destination files, and stream, reader and string
 * copies. copyFile chains through its overloads to the four-argument form, which recurses into
 * directories and streams single files. The stream and reader copies close their inputs, so
 * callers must not reuse them afterwards.
 */
package Util.Update.Applyer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ApplyerFileUtility {
	public static final int BUFFER_SIZE = 8192;

	/**
	 * If the text starts with a double quote, the first and last characters are both dropped, so
	 * "\"a b\"" gives "a b". The closing quote is assumed without checking it; any other text is
	 * returned unchanged.
	 */
	public static final String unquoteName(String in) {
		if (in.startsWith("\"")) {
			return in.substring(1, in.length() - 1);
		} else {
			return in;
		}
	}

	/**
	 * Deletes depth-first: a directory is emptied through recursion before it is deleted, because
	 * File.delete only removes empty directories. A path that does not exist has no listing and is
	 * left as it is.
	 */
	public static void deleteFile(File source) throws IOException {
		if (source.isFile()) {
			source.delete();
		} else {
			File[] filesAndDirs = source.listFiles();
			if (filesAndDirs != null) {
				for (File f : filesAndDirs) {
					deleteFile(f);
				}
			}
			source.delete();
		}
	}

	public static void copyFile(File src, File dest) throws IOException {
		copyFile(src, dest, false);
	}

	public static void copyFile(File src, File dest, boolean append) throws IOException {
		copyFile(src, dest, append, false);
	}

	/**
	 * Directories are copied entry by entry, and dest is created with mkdir, so its parent must
	 * already exist. A file copied onto an existing directory lands inside it under its own name.
	 * The recursive calls pass svgOnConflicts as false, so conflict saving covers only the direct
	 * entries of the top-level directory.
	 */
	public static void copyFile(File src, File dest, boolean append, boolean svgOnConflicts) throws IOException {
		if (src.isDirectory()) {
			if (!dest.exists()) {
				dest.mkdir();
			}
			String files[] = src.list();
			for (String fileName : files) {
				File srcFile = new File(src, fileName);
				File destFile = new File(dest, fileName);
				if (svgOnConflicts) {
					if (destFile.exists()) {
						// Keep a timestamped copy of a destination file newer than the source
						if (destFile.lastModified() > srcFile.lastModified()) {
							StringBuilder desFileNameSvg = new StringBuilder();
							// A name like "report.txt" gets the aside copy
							// "report_yyyyMMdd-HHmmss.txt". A name with no dot, or whose only dot
							// is at index 0 (".cfg"), gets the stamp appended at the end.
							int lastIndexofPoint = fileName.lastIndexOf('.');
							if (lastIndexofPoint > 0) {
								desFileNameSvg.append(fileName.substring(0, lastIndexofPoint));
								desFileNameSvg.append('_');
							} else {
								desFileNameSvg.append(fileName);
								desFileNameSvg.append('_');
							}
							Calendar calendar = Calendar.getInstance();
							SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
							String time = format.format(calendar.getTime());
							desFileNameSvg.append(time);
							if (lastIndexofPoint > 0) {
								desFileNameSvg.append(fileName.substring(lastIndexofPoint, fileName.length()));
							}
							
							File destFileSvg = new File(dest, desFileNameSvg.toString());
							copyFile(destFile, destFileSvg);

						}
					}
				}
				copyFile(srcFile, destFile);
			}
		} else {
			if (dest.isDirectory()) {
				copyFile(src, new File(dest, src.getName()));
			} else {
				// When appending, no parent directories are created, so the target's parent must
				// exist.
				if (!append) {
					dest.getParentFile().mkdirs();
					dest.createNewFile();
				}
				byte[] buffer = new byte[8192];
				InputStream in = null;
				OutputStream out = null;
				try {
					in = new FileInputStream(src);
					out = new FileOutputStream(dest, append);
					int length;
					while ((length = in.read(buffer)) > 0) {
						out.write(buffer, 0, length);
					}
				} finally {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				}
				// The source's modification time is carried over only for full copies; the
				// newer-than-source test above depends on these times.
				if (!append) {
					dest.setLastModified(src.lastModified());
				}
			}
		}
	}

	/**
	 * The streams are wrapped only when they are not already buffered, so the casts below always
	 * hold. The private overload closes both streams.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		if (!(in instanceof BufferedInputStream)) {
			in = new BufferedInputStream(in, BUFFER_SIZE);
		}
		if (!(out instanceof BufferedOutputStream)) {
			out = new BufferedOutputStream(out, BUFFER_SIZE);
		}
		copy((BufferedInputStream) in, (BufferedOutputStream) out);
	}

	private static void copy(BufferedInputStream in, BufferedOutputStream out) throws IOException {
		byte[] read = new byte[BUFFER_SIZE];

		int len = -1;

		try {
			while ((len = in.read(read)) > 0) {
				out.write(read, 0, len);
			}
			out.flush();
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * The reader is always closed, but the writer is closed only on request. The flush ensures the
	 * data reaches the underlying target even when the writer stays open.
	 */
	public static void copy(Reader reader, Writer writer, boolean closeWriter) throws IOException {
		char[] read = new char[4096];

		int len = 128;

		try {
			while ((len = reader.read(read)) > 0) {
				writer.write(read, 0, len);
			}
			writer.flush();
		} finally {
			if (closeWriter) {
				writer.close();
			}
			reader.close();
		}
	}

	/**
	 * FileWriter truncates dest and uses the platform default charset. The writer is closed here
	 * because the copy is told to leave it open.
	 */
	public static void copy(String txt, File dest) throws IOException {
		StringReader strr = new StringReader(txt);
		BufferedWriter writer = new BufferedWriter(new FileWriter(dest));

		copy(strr, writer, false);

		writer.close();
		strr.close();
	}
}
