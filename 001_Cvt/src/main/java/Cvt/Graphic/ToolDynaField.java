/*
 * Implements a comment graphic whose text comes from the LogDynaField that the document's mediator
 * associates with this tool. getFullInfo shows that field's description evaluated in the script
 * context, and getDisplayedName shows the first non-empty line of its code area; both replace tabs
 * with three spaces. Edits are CmdCommentDynEdit commands, run once with firstdo and then pushed
 * on the document's undo stack, either directly from setProperties or through the dialog-supplier
 * and command hooks overridden from ToolComment. A single lazily built red "α =" text icon is
 * shared by every instance.
 */
package Cvt.Graphic;

import Cvt.Appl;
import Cvt.Box.BoxDynaArea;
import Cvt.Cmd.CmdCommentDynEdit;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.TxtIcon;

import java.awt.Color;
import java.util.Arrays;
import java.util.function.Function;

import javax.swing.Icon;

/**
 * un ToolDynaField est un commentaire dynamique dont le texte est
 * issu du LogDynaField associé.
 * 
 * <div class="gv_class" 
 *      data-title="ToolDynaField" 
 *      data-color-back="#ffff80" 
 *      data-color-border="#808000">
 *      <div data-relationof="ToolComment" 
 *           data-type="implements" 
 *           data-color="#808000"></div>
 * </div>
 */

public class ToolDynaField extends ToolComment implements ToolUtil {
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Propriétés">
  //----------------------------------------------------------------------------
  //

  @Override
  public String getOptionKey() {
    // Returns the public constant declared below, so that constant is the single place where the
    // option key is defined.
    return OPTION_KEY_DYN;
  }

  @Override
  public int getPreferedTxtBorder() {
    return 12;
  }
  
  // </editor-fold>
  public static final String OPTION_KEY_DYN = "CommentDyn";

  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Cycle de vie">
  //----------------------------------------------------------------------------
  //
  @Override
  public Object clone() {
    // A fresh instance receives this tool's state through copy, so the clone is a separate
    // graphic, not an alias.
    ToolDynaField clone = new ToolDynaField();
    clone.copy(this);
    return clone;
  }
  //----------------------------------------------------------------------------
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Load Save IO">
  //----------------------------------------------------------------------------
  //
  @Override
  public String getXMLType() {
    return "dyn";
  }
  //----------------------------------------------------------------------------
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Fonctionalités utilisateurs">
  //----------------------------------------------------------------------------
  //

  @Override
  public void setProperties() {
    // The cast assumes the mediator maps this tool to a LogDynaField. Unlike getFullInfo and
    // getDisplayedName, there is no null check here.
    LogDynaField logDynaField = (LogDynaField) getParentDoc().getMediator().getLogical(this);
    CmdCommentDynEdit cmd = new CmdCommentDynEdit(m_ParentDoc, logDynaField);
    // The edit runs immediately and only then is recorded, so undo reverses a change that has
    // already been applied.
    cmd.firstdo();
    m_ParentDoc.addCommandUndo(cmd);
  }
  //----------------------------------------------------------------------------
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Dessins">
  //----------------------------------------------------------------------------
  //

  @Override
  protected String getFullInfo() {
    // A tool with no logical yet yields an empty string instead of failing.
    Logical log = getParentDoc().getMediator().getLogical(this);
    if (log == null)
      return "";

    // Tabs are widened for display, for example "a\tb" becomes "a   b".
    String script = ((LogDynaField) log).getDescription(getScriptContext());
    return script.replace("\t", "   ");
  }
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Gestion de l'arbre">
  //----------------------------------------------------------------------------
  @Override
  public String getDisplayedName() {
    // A missing logical gives an empty name, as in getFullInfo.
    LogDynaField log = (LogDynaField) getParentDoc().getMediator().getLogical(this);
    if (log == null)
      return "";

    String dyn = log.getCodeArea();
    // For example, a code area "\n   x = 1\ny" gives "x = 1".
    dyn = getFirstNonEmptyLine(dyn);

    return dyn.replace("\t", "   ");
  }

  private static String getFirstNonEmptyLine(String input) {
    // Null or whitespace-only input returns "" before any splitting.
    if (input == null || input.isBlank())
    {return "";}

    // Splits on any line-break sequence (\R) and trims each line. If every line trims to empty
    // even though the input is not blank, orElse returns the whole untrimmed input.
    return Arrays.stream(input.split("\\R")).map(String::trim)
        .filter(line -> !line.isEmpty()).findFirst().orElse(input);
  }
  // </editor-fold>
  //----------------------------------------------------------------------------
  //
  // <editor-fold defaultstate="collapsed" desc="Fonction d'appoint">
  //----------------------------------------------------------------------------
  @Override
  protected Function<Document, String> getDlgCommentSupplier() {

    // Opens a modal BoxDynaArea on the application frame for the given document.
    return doc -> {
      Appl appl = doc.getAppl();

      BoxDynaArea dlg = new BoxDynaArea(appl.getFrame());
      dlg.setDocument(doc);
      // A false result from DoModal yields null rather than a comment.
      if (!dlg.DoModal())
      {return null;}

      return dlg.getComment();
    };
  }

  @Override
  protected Command getCommandEdit(Document doc, Logical log, String comment) {
    // The cast requires the logical to be a LogDynaField; any other kind fails with a
    // ClassCastException.
    return new CmdCommentDynEdit(doc, (LogDynaField) log, comment);
  }
  // </editor-fold>
  //----------------------------------------------------------------------------

  private static Icon _icon = null;

  @Override
  public Icon getDisplayedIcon() {
    if (_icon == null) {
      // Built on first use and stored in a static field, so every ToolDynaField returns the same
      // icon object. Its red colour is set only at creation.
      _icon = new TxtIcon("α =");
      ((TxtIcon) _icon).setColor(Color.RED);
    }
    return _icon;
  }
}
