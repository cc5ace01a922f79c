/*
 * Reads a document stored in a zip archive by opening the archive as a Java zip file system. The
 * entry /document.xml is copied to a temporary file and read by a DocumentProviderXML whose parent
 * is this provider and which shares this provider's data reader and data provider. Each data entry
 * of an entity is copied out of the archive either while the XML is parsed or, for lazy entities,
 * later through DataImporterZip, which a DocumentEntityImporter drives on a new thread or inline
 * in TU mode. The zip file system is shared state: readPart closes it at the end, so the
 * importer's init must open it again before entities are imported.
 */
package Cvt.Import;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;
import Util.File.TemporaryFileCreator;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utilise un fichier zip et les librairies Java pour la gestion des zip.
 *
 * The zip document default entity is /document.xml.
 */

public class DocumentProviderZip extends DocumentProvider {

	private File _file;

	public DocumentProviderZip(final File openFile) {
		_file = openFile;
		setDataProvider(new DataProvider());
		setDataReader(new DataReaderZip(this));
		setDataImporter(new DataImporterZip(this));
	}

	@Override
	public String getDocumentName() {
		return _file == null ? "" : _file.getName();
	}

	@Override
	public File getFile() {
		return _file;
	}

	/**
	 * The open zip file system is shared by readPart, DataReaderZip and DataImporterZip; it is
	 * null whenever the archive is closed.
	 */
	private FileSystem _zipFileSystem = null;

	protected FileSystem getFileSystem() {
		return _zipFileSystem;
	}

	protected void createFileSystem(final File file) throws IOException {
		// Returning early lets several callers reuse one open archive until closeFileSystem is
		// called.
		if (_zipFileSystem != null) {
			return;
		}

		final Map<String, String> env = new HashMap<String, String>();
		// The jar: scheme selects the zip file system provider, and "create" set to false requires
		// the archive to exist already.
		env.put("create", "false");
		URI urif = file.toURI();
		URI uri = URI.create("jar:" + urif.toASCIIString());

		try {
			_zipFileSystem = FileSystems.newFileSystem(uri, env);
		} catch (Exception e) {
			Loggeur.log(e);
			// On va copier dans un fichier temporaire le fichier zip
			final File zipLocalCopy = TemporaryFileCreator.createTempFile(file.getName(), ".zip");
			zipLocalCopy.deleteOnExit();
			Files.copy(file.toPath(), zipLocalCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			urif = zipLocalCopy.toURI();
			uri = URI.create("jar:" + urif.toASCIIString());
			_zipFileSystem = FileSystems.newFileSystem(uri, env);
		}
	}

	protected void closeFileSystem() {
		if (_zipFileSystem != null) {
			try {
				_zipFileSystem.close();
			} catch (IOException e) {
				// peu importe
			} finally {
				// The field is cleared in finally, so even a failed close leaves the provider
				// marked as closed and isRunning returns false.
				_zipFileSystem = null;
			}
		}
	}

	@Override
	public boolean readPart(final Document document, final int fileTypeFlag, final int part, final GRIFMessages msgs) {
		assert document != null;
		setDocument(document);
		boolean ok;
		File documentXMLFile = null;
		final File openFile = getFile();

		if (!openFile.exists()) {
			// A missing archive is reported before any attempt to open it.
			msgs.addException(new FileNotFoundException(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", //
					openFile.getAbsolutePath())));
			return false;
		}

		try {

			//
			// cree un nouveau Provider de Doc Xml
			// et recopier cette entree dans un fichier temporaire
			//
			try {
				createFileSystem(openFile);

				Path pathInZipfile = _zipFileSystem.getPath("/document.xml");
				documentXMLFile = TemporaryFileCreator.createTempFile("tmpReadDoc", ".xml");
				documentXMLFile.deleteOnExit();
				Path pathExternal = documentXMLFile.toPath();
				Files.copy(pathInZipfile, pathExternal, StandardCopyOption.REPLACE_EXISTING);
				// With this provider as parent, getFile and the version fields seen through the
				// inner provider refer to the archive.
				DocumentProviderXML docProviderXML = new DocumentProviderXML(documentXMLFile, this);
				docProviderXML.setLazyLoad(isLazyLoad());
				// The shared data reader lets DataReaderZip copy entries out of the archive during
				// the XML parse, while the file system is still open.
				docProviderXML.setDataReader(getDataReader());
				docProviderXML.setDataProvider(getDataProvider());
				ok = docProviderXML.readPart(document, fileTypeFlag, part, msgs);
				if (!ok) {
					return false;
				}
			} catch (final Exception fse) {
				msgs.addException(fse);
				Loggeur.log(fse);
				return false;
			}
		} finally {
			// The archive is closed on every path, including the early returns above.
			closeFileSystem();
		}

		// Deferred import starts only after part 0 has been read successfully; in TU mode it runs
		// on the calling thread, otherwise on a new thread.
		if (isLazyLoad() && ok && part == 0) {
			final Runnable runnable = new DocumentEntityImporter(document);
			if (CvtDesktop.isTUMode()) {
				runnable.run();
			} else {
				final Thread t = new Thread(runnable);
				t.start();
			}
		}

		return ok;
	}

	public static class DataReaderZip implements DataReader {

		private DocumentProviderZip _docProvider;

		public DataReaderZip(final DocumentProviderZip docProvider) {
			_docProvider = docProvider;
		}

		/**
		 * Set by startEntity and read by readData and endEntity, so calls for one entity must
		 * follow start, read, end before the next entity starts.
		 */
		private boolean _lazy = false;

		/**
		 * Enregistre l'entité et note si elle est lazy
		 */
		@Override
		public void startEntity(final LazyDocumentEntity entity) {
			_lazy = entity.isLazy(_docProvider);

			_docProvider.getDataProvider().addEntity(entity);

			// A lazy entity stays NOT until DataImporterZip imports it later.
			entity.setStatus(_lazy ? LoadStatus.NOT : LoadStatus.IMPORT_STARTED);
		}

		@Override
		public void readData(final LazyDocumentData data) throws IOException {
			if (_lazy) {
				// enregistrement pour un import ultérieur
				_docProvider.getDataProvider().addLazyDocumentData(data);
			} else {
				// Copie du fichier du zip vers un fichier temporaire externe (hors du zip)
				final FileSystem fs = _docProvider.getFileSystem();
				// The data's URI is resolved as a path inside the archive.
				final Path internFilePath = fs.getPath(data.getURI());
				final Path exernalFilePath = ((File) data.getLocalData()).toPath();
				Files.copy(internFilePath, exernalFilePath, StandardCopyOption.REPLACE_EXISTING);
			}
		}

		@Override
		public void endEntity(final LazyDocumentEntity entity) {
			entity.setStatus(_lazy ? LoadStatus.NOT : LoadStatus.IMPORT_FINISH);
		}
	}

	/**
	 * 
	 * Importation fichier par fichier dans archive zip
	 */
	public static class DataImporterZip implements DataImporter {

		private DocumentProviderZip _docProvider;

		public DataImporterZip(final DocumentProviderZip docProvider) {
			_docProvider = docProvider;

		}

		@Override
		public boolean isRunning() {
			// The importer counts as running exactly while the archive is open.
			return _docProvider.getFileSystem() != null;
		}

		@Override
		public void init() throws IOException {
			_docProvider.createFileSystem(_docProvider.getFile());
		}

		@Override
		public void importEntity(final LazyDocumentEntity entity, final GRIFMessages msgs) {
			// entité déjà chargée :
			if (entity.getStatus().ordinal() >= LoadStatus.IMPORT_STARTED.ordinal()) {
				return;
			}
			entity.setStatus(LoadStatus.IMPORT_STARTED);

			// The file system is the one opened by init; imports must come between init and close.
			final FileSystem fs = _docProvider.getFileSystem();

			final List<LazyDocumentData> datas = _docProvider.getDataProvider().getDatas(entity);
			assert datas != null;

			for (LazyDocumentData data : datas) {
				try {

					// Copie du fichier du zip vers un fichier temporaire externe (hors du zip)
					final Path internFilePath = fs.getPath(data.getURI());
					final Path exernalFilePath = ((File) data.getLocalData()).toPath();

					Files.copy(internFilePath, exernalFilePath, StandardCopyOption.REPLACE_EXISTING);

					Loggeur.log(Loggeur.FINE, "Importing file " + exernalFilePath.toString());

				} catch (Exception e) {
					// A file that fails to copy only adds a warning; the loop goes on with the
					// other files and the entity is still marked finished.
					msgs.addWarning(e.getMessage());
				}
			}

			entity.setStatus(LoadStatus.IMPORT_FINISH);
		}

		@Override
		public void close() {
			_docProvider.closeFileSystem();
		}
	}
}
