package Cvt.File;

import Cvt.Document;
import Cvt.File.Wrapper.WrapperFile;
import Cvt.Import.DocumentProvider;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Util.IO.DocumentWriterZip;

import Util.Base64;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtLong;
import Util.File.TemporaryFileCreator;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.ZipUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.xml.sax.SAXParseException;

/**
 * A file attached to a document. The document keeps its own copy of the file (property "File"),
 * taken from the source file (property "SrcPath"); the copy is obsolete when the source file
 * changed since (Size and DateLastMod). The copy is written in the document: in the zip at getURI,
 * or in the xml as the Base64 text of a zip.
 */
public class LogFile extends Logical implements DocumentProvider.LazyDocumentEntity {

	public static final String ID_XML = "file";
	public static final String BASE_NAME = "file";

	/** Prefix of the paths that name a file of the document by its name */
	private static final String DOC_FILE_URI = "doc:";

	/**
	 * The default is IMPORT_FINISH, so a LogFile made in memory counts as imported.
	 */
	private DocumentProvider.LoadStatus _status = DocumentProvider.LoadStatus.IMPORT_FINISH;

	public LogFile() {
		super();
		// These defaults match the ones readExternalXML uses for missing attributes.
		setProperty("SrcPath", "");
		setProperty("Type", LogFileType.UNDEF);
		setProperty("Size", new CvtLong(0L));
		setProperty("DateLastMod", new CvtLong(0L));
	}

	@Override
	public int getDataType() {
		return DataTypes.FILES;
	}

	@Override
	public String getBaseName() {
		return BASE_NAME;
	}

	@Override
	public Logical clone() {
		LogFile clone = new LogFile();
		clone.copy(this);
		return clone;
	}

	/** @return true if the path names a file of the document */
	public static boolean isDocumentFileURI(String path) {
		return path != null && path.startsWith(DOC_FILE_URI);
	}

	/** @return the name of the file of the document that the path names */
	public static String getFilename(String path) {
		// The path must pass isDocumentFileURI: "doc:a.png" gives "a.png".
		return path.substring(DOC_FILE_URI.length());
	}

	/** @return the path that names this file in the document */
	public String getUserURI() {
		return DOC_FILE_URI + getProperty(PROP_NAME);
	}

	/** @return the place of the data of the file in a document archive */
	public static String getURI(LogFile log) {
		// The entry is keyed by PROP_CREATE, not by name, so renaming the LogFile does not move
		// it.
		return "/files/file" + log.getProperty(PROP_CREATE);
	}

	/** @return the copy of the file kept by the document (a CvtFileImage for an image) */
	public File getFile() {
		return (File) getProperty("File");
	}

	/** @return the source file, null when it does not exist anymore */
	public File getSrcFile() {
		Object path = getProperty("SrcPath");
		// An empty SrcPath, the constructor default, means there is no source.
		if (path == null || path.toString().isEmpty()) {
			return null;
		}
		File file = new File(path.toString());
		return file.exists() ? file : null;
	}

	/** @return true when the source file changed since it was copied */
	public boolean isObsolete() {
		File src = getSrcFile();
		// A missing source is never obsolete. Any change of size or modification time counts, even
		// with the same content.
		return src != null && (src.length() != getLongProperty("Size") || src.lastModified() != getLongProperty("DateLastMod"));
	}

	/** @return the printer of the file, null if this type of file is not printed */
	public WrapperFile getWrapper() {
		LogFileType type = (LogFileType) getProperty("Type");
		return type == null ? null : type.getWrapper();
	}

	/** @return a new temporary file for the copy of the file, of the kind of its type */
	public File createCachedFile() throws IOException {
		String src = String.valueOf(getProperty("SrcPath"));
		int dot = src.lastIndexOf('.');
		// The extension is kept only when the dot follows the last separator: "/a.b/file" gives
		// "", "/x/img.PNG" gives ".PNG".
		String ext = dot >= 0 && dot > src.lastIndexOf(File.separatorChar) ? src.substring(dot) : "";
		File file = TemporaryFileCreator.createTempFile(BASE_NAME + getProperty(PROP_CREATE), ext, true);
		// Type must be set before this call. IMAGE gets a CvtFileImage, which the IMAGE wrapper
		// casts to.
		return getProperty("Type") == LogFileType.IMAGE ? new CvtFileImage(file.getPath()) : new CachedFile(file.getPath());
	}

	/** The copy of a file, a property of the LogFile: a clone of the LogFile names the same copy */
	private static class CachedFile extends File implements CvtCloneable {

		CachedFile(String pathname) {
			super(pathname);
		}

		@Override
		public Object clone() {
			return new CachedFile(getPath());
		}
	}

	/** Waits until the data of the file is imported */
	public void waitImport(int seconds) throws InterruptedException, TimeoutException {
		// seconds * 1000L is computed in long so large values do not overflow int. The status is
		// polled every 100 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!isImported()) {
			if (System.currentTimeMillis() > end) {
				throw new TimeoutException(getUserURI());
			}
			Thread.sleep(100);
		}
	}

	// ------------------------------------------------------------------------
	// XML

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// "File" is not an attribute; it is written as the element content in writeExternalXML.
		writeStringPropertyXML(out, "SrcPath", true);
		writeEnumPropertyXML(out, "Type");
		writePropertyXML(out, "Size");
		writePropertyXML(out, "DateLastMod");
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<" + ID_XML);
		writeAttributXML(out);
		File file = getFile();
		// With no copy, an empty element is written. A zip writer stores the file at getURI. Any
		// other writer gets the Base64 text of a zip inline.
		if (file == null || !file.exists()) {
			out.write("/>");
		} else if (out instanceof DocumentWriterZip) {
			out.write("/>");
			((DocumentWriterZip) out).addExternalFile(getURI(this), file);
		} else {
			out.write(">");
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			ZipUtility.compress(Collections.singletonList(file), zip);
			byte[] bytes = zip.toByteArray();
			Base64.encode(bytes, 0, bytes.length, out);
			out.write("</" + ID_XML + ">");
		}
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readStringPropertyXML(attMap, helper, "SrcPath", true, "");
		readEnumPropertyXML(attMap, helper, "Type", LogFileType.class, LogFileType.UNDEF);
		readLongPropertyXML(attMap, helper, "Size", 0L);
		readLongPropertyXML(attMap, helper, "DateLastMod", 0L);
	}

	// ------------------------------------------------------------------------
	// lazy loading of the data

	@Override
	public boolean isLazy(DocumentProvider docProvider) {
		return docProvider.isLazyLoad();
	}

	/** The data is the file itself: nothing more to load */
	@Override
	public void loadEntity(XMLHelperReader reader, Document doc, GRIFMessages msgs) {
		// The status is left unchanged while the import is not finished.
		if (isImported()) {
			setStatus(DocumentProvider.LoadStatus.LOAD_FINISH);
		}
	}

	@Override
	public void setStatus(DocumentProvider.LoadStatus status) {
		_status = status;
	}

	@Override
	public DocumentProvider.LoadStatus getStatus() {
		return _status;
	}
}
