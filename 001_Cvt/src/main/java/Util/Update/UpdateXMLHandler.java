/*
 * SAX handler that fills an Updates object from the update catalogue XML. The root element sets
 * the remote version, and each update element creates an Update that is registered and stored in
 * its own attribute map under "@update". Nested file elements fetch that Update through
 * getFatherAttribut, so a file element must sit inside an update element.
 */
package Util.Update;

import Util.Xml.CvtXMLDefaultHandler;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UpdateXMLHandler extends CvtXMLDefaultHandler
{
  public static final String UPDATES = "updates"; //$NON-NLS-1$
  public static final String ATT_CURRENT = "current"; //$NON-NLS-1$
  public static final String UPDATE = "update"; //$NON-NLS-1$
  public static final String UPDATE_KEY = "@update"; //$NON-NLS-1$
  public static final String ATT_NAME = "name"; //$NON-NLS-1$
  public static final String ATT_NUMBER = "number"; //$NON-NLS-1$
  public static final String FILE = "file"; //$NON-NLS-1$
  public static final String ATT_LOCAL = "local"; //$NON-NLS-1$
  public static final String ATT_REMOTE = "remote"; //$NON-NLS-1$
  public static final String ATT_MD5 = "md5"; //$NON-NLS-1$
  public static final String ATT_ZIP = "zip"; //$NON-NLS-1$
  public static final String ATT_DIR = "dir"; //$NON-NLS-1$
  public static final String ATT_OS = "os";
  public static final String ATT_ARCH = "arch";

  private Updates _updates;

  public UpdateXMLHandler(Updates updates)
  {
    _updates = updates;
  }

  @Override
  protected void startEntity(String name, Map attribMap) throws SAXException
  {
    if (name.equals(UPDATES))
    {
      _updates.setRemoteVersion(getAttribut(attribMap, ATT_CURRENT));
    }
    else if (name.equals(UPDATE))
    {
      Update update = new Update();
      // Stored in this element's attribute map so that child file elements can reach their
      // enclosing Update.
      attribMap.put(UPDATE_KEY, update);
      update.setVersionName(getAttribut(attribMap, ATT_NAME));
      update.setVersionNumber(getAttribut(attribMap, ATT_NUMBER));
      _updates.addUpdate(update);
    }
    else if (name.equals(FILE))
    {
      Update update = (Update) getFatherAttribut(UPDATE_KEY);
      UpdateFile file = new UpdateFile(update);
      file.setLocalURL(getAttribut(attribMap, ATT_LOCAL));
      file.setRemoteURL(getAttribut(attribMap, ATT_REMOTE));
      file.setMD5(getAttribut(attribMap, ATT_MD5));
      file.setZipped(getBoolAttribut(attribMap, ATT_ZIP));
      file.setDir(getBoolAttribut(attribMap, ATT_DIR));
      // OS and arch are read straight from the map, so absent attributes stay null, which
      // Updates.getKey treats as no OS or arch suffix.
      file.setOS((String) attribMap.get(ATT_OS));
      file.setArch((String) attribMap.get(ATT_ARCH));
      update.addFile(file);
    }
  }


  /**
   * No closing work is needed, because every object is built and attached when its element starts.
   */
  @Override
  protected void endEntity(String name, Map attribMap) throws SAXException
  {
  }

  @Override
  public InputSource resolveEntity(String publicId, String systemId)
    throws SAXException
  {
    // Only the bundled DTD is resolved; any other external entity is empty
    if (!systemId.equals("file:/Util/Update/Updates.dtd")) //$NON-NLS-1$
      return new InputSource(new StringReader(""));
    // Looked up relative to this class's package; returns null when the resource is absent.
    InputStream is = getClass().getResourceAsStream("Updates.dtd"); //$NON-NLS-1$
    if (null != is)
      return new InputSource(is);
    return null;
  }

  public Updates getUpdates()
  {
    return _updates;
  }

}
