/*
 * Loads an XML document file into a Document using three SAX passes over the same input. The first
 * pass stops at the DTD version and records the base, document and application versions, also on
 * the parent provider when there is one. A create pass then builds content and a connect pass
 * links it. Every exception is turned into a message whose origin is the file, and readPart
 * reports success only when the message list holds no errors. DataReaderXML unpacks inline data:
 * Base64 text holding a zip is decoded and extracted to the data's local file.
 */
package Cvt.Import;

import Cvt.Document;
import Cvt.GRIFVersions;
import Cvt.Res.ResCvt;

import Util.Base64;
import Util.Exception.GrifRuntimeException;
import Util.Logging.GRIFMessageException;
import Util.Logging.GRIFMessageSaxParseException;
import Util.Logging.GRIFMessages;
import Util.Xml.SaxParserUtils;
import Util.ZipUtility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DocumentProviderXML extends DocumentProvider {

	private File _file;
	private DocumentProvider _parent;

	public DocumentProviderXML(final File openFile) {
		this(openFile, null);
	}

	public DocumentProviderXML(final File openFile, final DocumentProvider parent) {
		_file = openFile;
		_parent = parent;
		setDataProvider(new DataProvider());
		setDataReader(new DataReaderXML(this));
	}

	@Override
	public File getFile() {
		// When this provider wraps a temporary copy made by another provider, the parent's file is
		// reported, so callers see the original archive rather than the temporary XML file;
		// getDocumentName still uses the wrapped file.
		return _parent == null ? _file : _parent.getFile();
	}

	@Override
	public String getDocumentName() {
		return _file == null ? "" : _file.getName();
	}

	/**
	 * Renvoie une source d'entrée pour le fichier
	 */
	private InputSource getInputSource() {
		// Only a system ID is set, so each SAX parse opens the file again from its URI.
		return new InputSource(_file.toURI().toASCIIString());
	}

	public XMLVersionHandler getVersionHandler() throws Exception {
		return getVersionHandler(getInputSource());
	}

	private XMLVersionHandler getVersionHandler(final InputSource inputSource) throws SAXException, IOException, ParserConfigurationException {
		final XMLVersionHandler versionHandler = new XMLVersionHandler("", "");
		// The handler ends the parse early by throwing BreakParsingSAXException, which is
		// swallowed below as a normal end, so only the header of the file is read.
		versionHandler.setBreakOnEndDtdVersion(true);
		try {
			SaxParserUtils.parse(inputSource, versionHandler, false);
		} catch (BreakParsingSAXException e) {
		}

		_baseVersion = versionHandler.getBaseVersion();
		_version = versionHandler.getVersion();
		_applVersion = versionHandler.getApplVersion();
		// Copying the versions to the parent lets the provider that created this one report the
		// versions of the inner document.
		if (_parent != null) {
			_parent._baseVersion = _baseVersion;
			_parent._version = _version;
			_parent._applVersion = _applVersion;
		}
		return versionHandler;
	}

	/**
	 * Read the part with a create handler, then a connect handler
	 */
	@Override
	public boolean readPart(final Document document, final int fileTypeFlag, final int part, final GRIFMessages msgs) {
		assert document != null;
		setDocument(document);
		final InputSource inputSource = getInputSource();
		XMLDocumentHandler contentHandler;
		XMLDocumentHandler connectHandler;
		XMLVersionHandler versionHandler;
		// elements already present  :
		final boolean appending = document.getLogicalManager().size(0) > 0;
		assert !appending;
		// Au premier passage on enleve la page vide de depart
		if (part == 0 && document.getLogicalManager().isMultiManager()) {
			document.getGraphicManager().removePage(document.pageAt(0));
		}
		try {
			versionHandler = getVersionHandler(inputSource);
			int docVersion = Integer.MAX_VALUE;
			try {
				// A version that is missing or not a number, such as "3a", becomes a SAXException;
				// the catch below turns it into a message.
				docVersion = Integer.parseInt(versionHandler.getVersion());
			} catch (final Exception e) {
				throw new SAXException("Bad document version");
			}

			// The document type read from the file must equal the one the application expects for
			// this file type flag.
			if (!document.getAppl().getDocType(fileTypeFlag).equals(versionHandler.getDocType())) {
				throw new SAXException(ResCvt.getString("DLG_MSG_FILE_BAD_VERSION") + " : " + versionHandler.getDocType());
			}
			// Files newer than the application supports are rejected; for example, version 5 fails
			// when the maximum DTD version is 4.
			if (docVersion > document.getAppl().getMaxDtdVersion(fileTypeFlag)) {
				throw new SAXException(ResCvt.getString("DLG_MSG_FILE_BAD_VERSION"));
			}
			// control application version
			if (!GRIFVersions.isDescendantVersion(versionHandler.getApplVersion(), false)) {
				throw new SAXException(ResCvt.getString("DLG_MSG_FILE_BAD_VERSION") + " : " + versionHandler.getApplVersion());
			}
			// add in history versions (only once)
			if (part == 0) {
				// The history version is added only on part 0, so a document read in several parts
				// records it once.
				document.getGenInfo().addHistoVersion(versionHandler.getApplVersion());
			}
			// Preparer et executer les handlers de lecture de contenu :
			contentHandler = document.createXMLDocCreateHandler(versionHandler.getVersion(), versionHandler.getBaseVersion(), versionHandler.getRootElement(), fileTypeFlag);
			contentHandler.setNeedNewID(appending);
			contentHandler.setDocumentProvider(this);
			contentHandler.initState(part);
			contentHandler.endState(part);
			contentHandler.setApplVersion(versionHandler.getApplVersion());
			// A byte stream, when present, is rewound so that the next pass starts at the
			// beginning of the file; with a URI-only source it is null and the parser reopens the
			// file.
			InputStream stream = inputSource.getByteStream();
			if (stream != null) {
				stream.reset();
			}
			try {
				SaxParserUtils.parse(inputSource, contentHandler, true);
			} catch (BreakParsingSAXException e) {
			}
			msgs.addMessages(contentHandler.getMessages());

			// The connect handler takes the create handler, so it can link the objects that the
			// first pass has already built.
			connectHandler = document.createXMLDocConnectHandler(contentHandler, versionHandler.getVersion(), versionHandler.getBaseVersion(), versionHandler
					.getRootElement(), fileTypeFlag);

			if (appending) {
				connectHandler.setNeedNewID(true);
				connectHandler.setCurPage(contentHandler.getDoc().getCurrentPage());
			}
			connectHandler.setDocumentProvider(this);
			connectHandler.initState(part);
			connectHandler.endState(part);
			connectHandler.setApplVersion(versionHandler.getApplVersion());
			stream = inputSource.getByteStream();
			if (stream != null) {
				stream.reset();
			}
			try {
				SaxParserUtils.parse(inputSource, connectHandler, true);
			} catch (BreakParsingSAXException e) {
			}
			msgs.addMessages(connectHandler.getMessages());
			contentHandler.clean(true);
			connectHandler.clean(true);

		} catch (SAXParseException spe) {
			// Parse errors keep their SAX location details; any other failure is wrapped as a
			// generic message, and both record the file as origin.
			GRIFMessageSaxParseException msg = new GRIFMessageSaxParseException(spe);
			msg.setOrigin(_file);
			msgs.addMessage(msg);
		} catch (Exception e) {
			GRIFMessageException msg = new GRIFMessageException(e);
			msg.setOrigin(_file);
			msgs.addMessage(msg);
		}
		// Errors already present in msgs before this call also make the result false.
		return !msgs.containsErrors();
	}

	public static class DataReaderXML implements DataReader {
		public DataReaderXML(final DocumentProviderXML docProvider) {
		}

		@Override
		public void startEntity(final LazyDocumentEntity entity) {
			// not lazy mode
			entity.setStatus(LoadStatus.IMPORT_STARTED);
		}

		@Override
		public void readData(final LazyDocumentData data) {
			final Object distData = data.getDistData();
			if (distData == null) {
				// Entities read by this reader must carry their data inline; without it the read
				// aborts with a runtime exception.
				throw new GrifRuntimeException("Invalid dist data");
			}
			String encodedFile = distData.toString();
			
			byte[] zippedFile = Base64.decode(encodedFile);

			ByteArrayInputStream bais = new ByteArrayInputStream(zippedFile);

			File file = (File) data.getLocalData();
			// The decoded bytes form a zip archive that is extracted into the data's local file.
			ZipUtility.uncompress(bais, file);
		}

		@Override
		public void endEntity(final LazyDocumentEntity entity) {
			entity.setStatus(LoadStatus.IMPORT_FINISH);
		}
	}
}
