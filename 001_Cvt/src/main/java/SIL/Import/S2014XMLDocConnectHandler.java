package SIL.Import;

import Cvt.Import.XMLHelperReader;

/**
 * Import handler that connects the items of files written before DTD version 5, read with
 * {@link S2014XMLDocCreateHandler}; the end of document fixes of the current handler bring them up
 * to date.
 */
public class S2014XMLDocConnectHandler extends SXMLDocConnectHandler
{
    public S2014XMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion)
    {
        // This adds nothing to the current connect handler.
        super(helper, version, baseVersion);
    }
}
