package Cvt.Util.Templates;

import Cvt.Appl;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of DocProvider for templates.
 */
public class TemplateDocProvider implements CmdImportDocument.DocProvider
{

	// -------------------------------------------------------------
	// Attributes.
	// -------------------------------------------------------------

	/**
	 * Simple map that associate to each template a document.
	 */
	private final static Map<String, Document> __pathToDocuments = new HashMap<String, Document>();

	/**
	 * Simple map that contains the last modified time for each template.
	 */
	private final static Map<String, Long> __pathToLastModifiedTimes = new HashMap<String, Long>();

	/**
	 * Singleton instance.
	 */
	private final static TemplateDocProvider __instance = new TemplateDocProvider();

	// -------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------

	/**
	 * This method will return an instance of the object.
	 *
	 * @return The object
	 */
	public static CmdImportDocument.DocProvider getInstance()
	{
		return TemplateDocProvider.__instance;
	}

	/**
	 * Default private constructor, the instance can only be obtained via getInstance.
	 */
	private TemplateDocProvider()
	{
		super();
	}

	// -------------------------------------------------------------
	// Methods
	// -------------------------------------------------------------

	/*
	 * @see{Cvt.Cmd.CmdImportDocument.DocProvider#getDoc(GRIFMessages, String)}
	 */
	@Override
	public Document getDoc(final GRIFMessages msgs, final String templateAbsolutePath)
	{
		// Documents are cached per path and reused while the file's last modified time is
		// unchanged.
		final File file = new File(templateAbsolutePath);
		if(file.exists() && file.isFile())
		{
			Document doc = TemplateDocProvider.__pathToDocuments.get(templateAbsolutePath);
			if(doc != null)
			{
				// Check if the file has already been parsed and if it was not modified
				final Long lastModified = TemplateDocProvider.__pathToLastModifiedTimes.get(templateAbsolutePath);
				// A cached document always has a time stored, since both maps are filled together
				// below.
				if(file.lastModified() == lastModified.longValue())
					return doc;
			}

			final Appl appl = Appl.getAppl();
			doc = appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
			// A failed read returns null without caching, leaving any older cache entry in place
			// to be checked again next time.
			if(doc == null)
			{
				return null;
			}
			// Mark the document as a template
			doc.setFlag(Document.TEMPLATE_FLAG);
			// Refresh the cache
			Loggeur.log(Loggeur.FINER, "Loading template file " + templateAbsolutePath);
			TemplateDocProvider.__pathToDocuments.put(templateAbsolutePath, doc);
			TemplateDocProvider.__pathToLastModifiedTimes.put(templateAbsolutePath,
															  new Long(file.lastModified()));
			return doc;
		}

		// Missing paths and directories both report the same open error, with the path appended.
		msgs.addError(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") + templateAbsolutePath);
		return null;
	}
}
