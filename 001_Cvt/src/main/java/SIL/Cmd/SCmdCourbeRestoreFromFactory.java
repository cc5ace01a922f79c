/*
 * Overwrites the user's copy of the default chart model with the one bundled under SIL/Res, then
 * re-imports that file into every ToolCourbe on the document's first page. All the work runs once
 * in firstdo. The command declares itself not undoable, so undo and redo do nothing.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdCourbeControleurImport;
import Cvt.Cmd.Command;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Util.File.GrifDirectories;

import Util.File.FileCopyUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Restores the factory chart model into the user's module directory and
 * applies it to the charts of the first page.
 */
public class SCmdCourbeRestoreFromFactory extends Command
{

  public SCmdCourbeRestoreFromFactory(Document doc)
  {
    super(doc);
  }

  @Override
  public void firstdo()
  {

    // The bundled model is read through the system class loader and written into the module home
    // directory for this application's ID, under the same default file name.
    URL url = ClassLoader.getSystemResource("SIL/Res/" + CourbeControleur.getDefaultModelName());
    File userModel = new File(GrifDirectories.getModuleHomeForUser(this.getDoc().getAppl().getID()), CourbeControleur.getDefaultModelName());
    InputStream is = null;
    OutputStream os = null;
    try
    {
      if (!userModel.exists())
      {
        userModel.createNewFile();
      }
      is = url.openStream();
      os = new FileOutputStream(userModel);
      // The output stream is opened without append, so an existing user file is truncated and the
      // factory content replaces it entirely.
      FileCopyUtility.copy(is, os);
    }
    catch (IOException e1)
    {
      // Copy errors are only printed; the import below still runs on whatever the user file holds.
      e1.printStackTrace();
    }
    finally
    {
      try
      {
        if (is != null)
        {
          is.close();
        }
        if (os != null)
        {
          os.close();
        }
      }
      catch (IOException e1)
      {
        e1.printStackTrace();
      }
    }
    // Only the first page is scanned; each chart tool there gets its own import command, run
    // directly and not kept for undo.
    Page fisrt = _doc.getPages().get(0);
    for (ToolGraph toolGraph : fisrt)
    {
      if (toolGraph instanceof ToolCourbe)
      {
        CmdCourbeControleurImport useModel = new CmdCourbeControleurImport(_doc, (ToolCourbe) toolGraph, userModel, false);
        useModel.firstdo();
      }
    }
  }


  @Override
  public boolean isUndoable()
  {
    return false;
  }

  @Override
  public void redo()
  {
  }

  @Override
  public void undo()
  {
  }

}
