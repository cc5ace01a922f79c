/*
 * Holds the update entries of a catalogue keyed by version number, plus the catalogue's current
 * remote version. getUpdateXML builds one through UpdateXMLHandler and returns null for a missing
 * or empty file or a parse failure. getUpdatesForVersion orders entries by Update's natural
 * ordering and cuts a range, excluding the start and including the end. getUpdatesFilesForVersion
 * merges the files of that range so that later updates win, and writeToXML writes the catalogue
 * back newest first.
 */
package Util.Update;

import Cvt.Import.BreakParsingSAXException;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class Updates
{
  private Map<String, Update> _updates;
  private String _currentRemoteVersion;

  public Updates()
  {
    _updates = new HashMap<>();
    // Stays "0" until the root element's current attribute replaces it.
    _currentRemoteVersion = "0";
  }

  public final static Updates getUpdateXML(File updateFile)
  {
    Updates updates = new Updates();
    UpdateXMLHandler xmlparser = new UpdateXMLHandler(updates);

    // A missing path, a folder or a zero-length file is rejected before parsing starts.
    if (!updateFile.exists() || !updateFile.isFile()
        || updateFile.length() == 0)
    {
      System.err.println(
          "File not existing " + updateFile.getAbsolutePath()); //$NON-NLS-1$
      return null;
    }

    try
    {
      xmlparser.process(updateFile, true);
    }
    catch (BreakParsingSAXException e)
    {
      // parsing was stopped on purpose
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }

    return updates;
  }

  public void addUpdate(Update u)
  {
    assert (!_updates.containsKey(u.getVersionNumber()));
    // Duplicates are rejected even when assertions are disabled.
    if (_updates.containsKey(u.getVersionNumber()))
      throw new RuntimeException(
          "Update already added " + u.getVersionNumber());
    _updates.put(u.getVersionNumber(), u);
  }

  public TreeSet<Update> getUpdatesForVersion(String from, String to)
  {
    // Ordered by Update's compareTo; entries that compare equal collapse into one.
    TreeSet<Update> allUpdates = new TreeSet<Update>(_updates.values());
    Update updateFrom = null;
    Update updateTo = null;
    if (from != null)
      updateFrom = _updates.get(from);
    if (to != null)
      updateTo = _updates.get(to);

    TreeSet<Update> updates = allUpdates;
    // A version not present in the map leaves that side unbounded; for versions 1, 2 and 3, from
    // "1" to "3" yields {2, 3}.
    if (updateTo != null)
      updates = new TreeSet<>(updates.headSet(updateTo, true));
    if (updateFrom != null)
      updates = new TreeSet<>(updates.tailSet(updateFrom, false));
    return updates;
  }

  private String getKey(UpdateFile u)
  {
    StringBuilder sb = new StringBuilder();
    // For example "lib/a.jar" with OS "win" and arch "64" gives "lib/a.jarwin64", so the same path
    // for different platforms keeps separate entries.
    sb.append(u.getLocalRelativPath());
    if (u.getOS() != null)
      sb.append(u.getOS().trim());
    if (u.getArch() != null)
      sb.append(u.getArch().trim());
    return sb.toString();
  }

  // Given updates with same file, taking the last one only
  public Collection<UpdateFile> getUpdatesFilesForVersion(String from, String to)
  {
    Map<String, UpdateFile> urlToFile = new HashMap<>();
    SortedSet<Update> updates = getUpdatesForVersion(from, to);
    Loggeur.log(Loggeur.INFO, "Updates detected:" + updates.toString());
    // Iterates in ascending order, so a file in a later update overwrites the same key from an
    // earlier one.
    for (Update update : updates)
    {
      Collection<UpdateFile> files = update.getFiles();
      for (UpdateFile updateFile : files)
      {
        // No filtering on os
        urlToFile.put(getKey(updateFile), updateFile);
      }
    }
    return urlToFile.values();
  }

  public Update getUpdate(String version)
  {
    return _updates.get(version);
  }

  public int size()
  {
    return _updates.size();
  }

  public void setRemoteVersion(String version)
  {
    _currentRemoteVersion = version;
  }

  public String getRemoteVersion()
  {
    return _currentRemoteVersion;
  }

  @Override
  public String toString()
  {
    return getUpdatesForVersion(null, null).toString();
  }

  public void writeToXML(IndentWriter iw) throws IOException
  {
    iw.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
    iw.append("<!DOCTYPE " + UpdateXMLHandler.UPDATES
        + " SYSTEM \"file:/Util/Update/Updates.dtd\">\n");
    iw.append("<");
    iw.append(UpdateXMLHandler.UPDATES);
    iw.append(" ");
    iw.append(UpdateXMLHandler.ATT_CURRENT);
    iw.append("=\"");
    iw.append(_currentRemoteVersion);
    iw.append("\"");
    iw.append(">\n");

    iw.addIndent(1);
    TreeSet<Update> updates = getUpdatesForVersion(null, null);
    // Descending order writes the newest update first.
    Iterator<Update> it = updates.descendingIterator();
    while (it.hasNext())
    {
      Update update = it.next();
      update.writeToXML(iw);
      iw.append("\n");
    }

    iw.addIndent(-1);

    iw.append("</");
    iw.append(UpdateXMLHandler.UPDATES);
    iw.append(">\n");

  }

}
