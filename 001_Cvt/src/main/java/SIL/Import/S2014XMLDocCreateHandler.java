package SIL.Import;

import Cvt.Document;

/**
 * Import handler that builds the items of files written before DTD version 5. Their elements are
 * those of the current files; the older forms of their attributes (part and channel ids) are read by
 * the current handlers.
 */
public class S2014XMLDocCreateHandler extends SXMLDocCreateHandler
{
    public S2014XMLDocCreateHandler(Document doc, String version, String baseVersion)
    {
        // This adds nothing to the current create handler.
        super(doc, version, baseVersion);
    }
}
