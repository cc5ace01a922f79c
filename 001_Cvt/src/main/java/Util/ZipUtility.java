package Util;

import Util.Logging.Loggeur;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtility {

	/**
	 * Taille du tampon de lecture / ecriture
	 * 
	 */
	static final int BUFFER = 4096;

	public static String unAccent(String s) {
		String temp = s;

		// Drops every non-ASCII character instead of transliterating it, so "é" disappears from
		// the name.
		temp = temp.replaceAll("[^\\p{ASCII}]", "");

		return temp;
	}

	/**
	 * Obtenir un flux d'entree zip
	 * 
	 * @param url
	 *            URL
	 * @return Le flux d'entree zip
	 * 
	 */
	public static ZipInputStream getZipInputStreamFromURL(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			return new ZipInputStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Returns null when the file cannot be opened; callers must check.
		return null;
	}

	/**
	 * Obtenir un flux de sortie zip
	 * 
	 * @param url
	 *            URL
	 * @return Le flux de sortie zip
	 * 
	 */
	public static ZipOutputStream getZipOutputStreamFromURL(String url) {
		try {
			FileOutputStream fos = new FileOutputStream(url);
			return getZipOutputStream(fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Obtenir un flux de sortie zip
	 * 
	 * @param stream
	 * @return Le flux de sortie zip
	 * 
	 */
	public static ZipOutputStream getZipOutputStream(OutputStream stream) {
		// The checksum wrapper sits under the zip stream; its value is never read here.
		CheckedOutputStream checksum = new CheckedOutputStream(stream, new Adler32());
		BufferedOutputStream buff = new BufferedOutputStream(checksum);
		ZipOutputStream zos = new ZipOutputStream(buff);
		zos.setMethod(ZipOutputStream.DEFLATED);
		zos.setLevel(Deflater.DEFAULT_COMPRESSION);
		return zos;
	}


	/**
	 * @param fileToZip
	 * @param zipFile
	 */
	public static void compress(File fileToZip, String zipFile) {
		ArrayList<File> list = new ArrayList<File>();
		list.add(fileToZip);

		compress(list, zipFile);

	}


	/**
	 * Compress directory or file
	 * 
	 * @param sourceFiles
	 * @param zipFile
	 */
	public static void compress(List<File> sourceFiles, String zipFile) {

		try {
			FileOutputStream fos = new FileOutputStream(zipFile);
			ZipUtility.compress(sourceFiles, fos);
		} catch (FileNotFoundException e) {
			Loggeur.log(e);
			throw new RuntimeException(e);
		}	
	}

	/**
	 * @param file
	 * @param out
	 * @throws IOException
	 */
	private static void compress(File file, ZipOutputStream out, boolean isRoot) throws IOException {
		compress(file, out, isRoot, "");
	}

	private static void compress(File file, ZipOutputStream out, boolean isRoot, String prefix) throws IOException {
		ZipEntry entry = null;
		String name = prefix + ZipUtility.unAccent(file.getName()) + (file.isDirectory() ? "/" : "");
		// Gestion du nommage de l'item
		if ((!isRoot) || (!file.isDirectory())) {
			entry = new ZipEntry(name);
			out.putNextEntry(entry);
		}
		if (file.isDirectory()) {
			File[] childs = file.listFiles();
			for (File child : childs) {
				if (child.canRead()) {
					compress(child, out, false, isRoot ? "" : name);
				}
			}
		} else {
			byte[] data = new byte[BUFFER];
			FileInputStream fi = new FileInputStream(file);
			BufferedInputStream buffi = new BufferedInputStream(fi, BUFFER);
			int count;
			while ((count = buffi.read(data, 0, BUFFER)) != -1) {
				out.write(data, 0, count);
			}
			buffi.close();

		}
		// Also runs for a root directory that opened no entry, which closes nothing.
		out.closeEntry();
	}


	/**
	 * Compresser plusieurs fichiers
	 * 
	 * @param sourceFiles
	 *            Liste Fichier source.
	 * @param stream
	 *            Flux de sortie.
	 */
	public static void compress(List<File> sourceFiles, OutputStream stream) {
		ZipOutputStream out = null;
		try {
			out = ZipUtility.getZipOutputStream(stream);
			// Any IOException stops the loop and is passed on to the caller.
			for (int i = 0; i < sourceFiles.size(); i++) {
				File file = sourceFiles.get(i);
				compress(file, out, true);
			}
			out.close();
		} catch (IOException ioe) {
			Loggeur.log(ioe);
			throw new RuntimeException(ioe);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	

	/**
	 * Decompresse un fichier
	 * 
	 * @param zipFile
	 *            Fichier zip
	 * @param destDirOfFile
	 *            Destination
	 * @param useAsDestFile
	 *            Utiliser destDirOfFile comme nom de chemin de fichier
	 * @return Les fichiers decompresses.
	 *  Leve une exception si ce n'est pas un fichier
	 * 
	 */
	private static Collection<File> unCompressFiles(File zipFile, File destDirOfFile, boolean useAsDestFile)
			throws IOException {
		Collection<File> files = new ArrayList<File>();

		FileInputStream fis = new FileInputStream(zipFile);
		BufferedInputStream buffi = new BufferedInputStream(fis);
		ZipInputStream zis = new ZipInputStream(buffi);
		ZipEntry entry;

		while ((entry = zis.getNextEntry()) != null) {
			byte[] data = new byte[BUFFER];
			File destFile;
			if (useAsDestFile) {
				destFile = destDirOfFile;
			} else {
				StringBuilder sb = new StringBuilder(64);
				// Entry names are resolved under the canonical destination so that the check below
				// compares like with like.
				sb.append(destDirOfFile.getCanonicalPath());
				sb.append(File.separator);
				sb.append(entry.getName());
				destFile = new File(sb.toString());
				// Refuser les entrees qui sortent du repertoire de destination
				String destDirPath = destDirOfFile.getCanonicalPath() + File.separator;
				// The trailing separator prevents a sibling such as "dest2" from passing as inside
				// "dest".
				if (!destFile.getCanonicalPath().startsWith(destDirPath)) {
					zis.close();
					throw new IOException("Zip entry outside of the destination directory: " + entry.getName());
				}
			}

			// Parents are created for every entry because archives need not list directory entries
			// first.
			destFile.getAbsoluteFile().getParentFile().mkdirs();
			files.add(destFile);
			if (entry.isDirectory()) {
				destFile.mkdir();
			} else {
				destFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(destFile);
				BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

				int count;
				while ((count = zis.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
			}
		}
		zis.close();
		// In single-file mode every entry is written to the same file, so the check fires only
		// after the file has been overwritten.
		if (files.size() > 1 && useAsDestFile) {
			throw new IOException("Unzip file is not possible with directory");
		}
		return files;
	}

	/**
	 * Decompresse un fichier.
	 * 
	 * @param zipFile
	 *            Fichier zip
	 * @param destFile
	 *            Destination
	 * @return Les fichiers decompresses
	 * @throws IOException
	 *             Leve une exception si ce n'est pas un fichier
	 */
	public static Collection<File> unCompressFile(File zipFile, File destFile) throws IOException {
		return unCompressFiles(zipFile, destFile, true);
	}

	/**
	 * Decompresse un fichier.
	 * 
	 * @param zipFile
	 *            Fichier zip
	 * @param destDir
	 *            Repertoire de destination
	 * @return Les fichiers decompresses
	 * @throws IOException
	 *             Leve une exception si ce n'est pas un repertoire
	 */
	public static Collection<File> unCompressDir(File zipFile, File destDir) throws IOException {
		return unCompressFiles(zipFile, destDir, false);
	}

	/**
	 * Decompresse la premiere entree d'un flux zip.
	 * 
	 * @param input
	 *            Flux zip
	 * @param destFile
	 *            Destination
	 */
	public static void uncompress(InputStream input, File destFile) {
		ZipInputStream zis = null;
		BufferedOutputStream dest = null;
		try {
			zis = new ZipInputStream(input);
			byte[] data = new byte[BUFFER];
			FileOutputStream fos = new FileOutputStream(destFile);
			dest = new BufferedOutputStream(fos, BUFFER);
			// Only the first entry is read; if the stream has none, an empty file is written.
			zis.getNextEntry();
			int count;
			while ((count = zis.read(data, 0, BUFFER)) != -1) {
				dest.write(data, 0, count);
			}
			dest.flush();
			dest.close();
			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (dest != null) {
				try {
					dest.close();
				} catch (IOException ioe) {
				}
			}
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

}
