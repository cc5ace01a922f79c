/*
 * A logical target that may hold a list of dependant targets, and the presence of that list picks
 * between two display forms. With a list, which the constructor sorts by target ID, the export
 * text shows the dependant IDs in brackets and the tooltip is an HTML table of them. Without a
 * list, isNOCCF is true and the text gets only an intrinsic suffix. The name is the engine ID, the
 * ID is a constant, and equality compares engine IDs.
 */
package Bool.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.WithToolTip;
import Util.Xml.HtmlTableUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CATargetCCFEvent extends CATargetLogical implements WithToolTip {

  /**
   * Suffixes that getUserFriendlyExport appends, chosen by the end of the unquoted engine ID and
   * by the dependant count.
   */
  public static final String INTRINSIC_SUFFIX = " (Intrinsic)";
  public static final String INTRINSIC_LETHAL = " (Lethal)";
  public static final String INTRINSIC_NON_LETHAL = " (Nonlethal)";

  
  public static final int DATATYPE_WITHCCF = -50;
  public static final int DATATYPE_CCF = -51;
  public static final int DATATYPE_NOCCF = -52;
  
  /**
   * Null when the two-argument constructor was used; isNOCCF, getNbDependant, isConnected and
   * clone each test for null.
   */
  private List<CATarget> _dependantsTgts;

  public CATargetCCFEvent(Logical logCCF, String engineID, List<CATarget> dependants) {
    super(logCCF, engineID);
    assert (dependants != null);
    _dependantsTgts = dependants;
    // Sorts the caller's list in place, because the same reference is stored, so the display and
    // the tooltip list dependants in ascending target ID.
    Collections.sort(_dependantsTgts, new Comparator<CATarget>() {
        public int compare(CATarget o1, CATarget o2) {
          return o1.getTargetID().compareTo(o2.getTargetID());
        }

      });
  }

  /**
   * Leaves the dependant list null, so isNOCCF returns true for this target.
   */
  public CATargetCCFEvent(Logical logCCF, String engineID) {
    super(logCCF, engineID);
  }

  public String getTargetName() {
    return _engineID;
  }

  public CvtLong getTargetID() {
    // Every instance reports -1, so these targets can't be told apart by ID; equals uses the
    // engine ID instead.
    return new CvtLong(-1L);
  }

  public String getUserFriendlyExport() {
    String userName = super.getTargetName();
    // The description replaces the name only when option Results/Showdesc is set, the Name
    // property equals the export ID and the description is not empty.
    if (_logical.getDoc().getAppl().getApplOptions().isProperty("Results", "Showdesc")) {
      String name = (String) _logical.getProperty("Name");
      if (name.equals(_logical.getExportID())) {
        String desc = (String) _logical.getProperty("Desc");
        if (desc != null && desc.length() > 0) {
          userName = desc;
        }
      }
    }
    // Without a list, an unquoted engine ID ending in "#_NL" gets " (Nonlethal)"; any other gets "
    // (Intrinsic)".
    if (isNOCCF()) {
      if (AlbiziaEngineManager.unQuote(_engineID).endsWith("#_NL"))  {
        return userName + INTRINSIC_NON_LETHAL;
      } else {
        return userName + INTRINSIC_SUFFIX;
      }
    }
    StringBuffer sb = new StringBuffer();
    sb.append(userName);
    sb.append(" (");
    boolean append = false;
    // For a user name "X" and dependants with IDs 3 and 7, the text so far becomes "X (3, 7)".
    for (CATarget tgtlink : getDependantsTgts()) {
      if (append) {
        sb.append(", ");
      }
      sb.append(tgtlink.getTargetID());
      append = true;
    }
    sb.append(")");

    // When the unquoted engine ID ends in "#_", one dependant adds " (Intrinsic)" and more than
    // one adds " (Lethal)", giving "X (3, 7) (Lethal)". An empty but non-null list reaches the
    // assertion.
    if (AlbiziaEngineManager.unQuote(_engineID).endsWith("#_")) {
      int nbEvt = getNbDependant();
      if (nbEvt == 1) {
        sb.append(INTRINSIC_SUFFIX);
      } else if (nbEvt > 1) {
        sb.append(INTRINSIC_LETHAL);
      } else {
        assert false;
      }
    }

    return sb.toString();
  }

  public String getToolTip() {
    // Without dependants the tooltip is plain text. Otherwise it is HTML with a centred one-column
    // "Events" table.
    if (isNOCCF()) {
      return "EngineId : " + getEngineID();
    }
    StringBuffer sb = new StringBuffer("<html>");
    sb.append("EngineId : "+getEngineID());
    sb.append("<br/>");
    sb.append("<br/>");
    CvtDefaultTableModel model = new CvtDefaultTableModel();
    model.addColumn("Events", getDependantsTgts());
    sb.append("<center>");
    sb.append(HtmlTableUtilities.toHtmlTable(model, true));
    sb.append("</center></html>");
    return sb.toString();
  }

  public boolean isConnected() {
    // Connected only when every dependant is connected and the inherited check also passes;
    // without a list only the inherited check applies.
    if (_dependantsTgts != null) {
      for (CATarget tgt : _dependantsTgts) {
        if (!tgt.isConnected()) {
          return false;
        }
      }
    }
    return super.isConnected();
  }

  /**
   * Empty on purpose in effect: the engine ID stays as given at construction.
   */
  public void updateEngineID() {
  }

  public String toString() {
    return getUserFriendlyExport();
  }

  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    // Any target with the same engine ID counts as equal; the argument is cast to CATarget.
    return ((CATarget) obj).getEngineID().equals(getEngineID());
  }

  @Override
  public CATarget clone() {
    // Copies the list into a new ArrayList, so the sort in the constructor and later edits leave
    // this target's list alone; the logical is shared.
    if (_dependantsTgts != null) {
      return new CATargetCCFEvent(_logical, _engineID, new ArrayList<CATarget>(_dependantsTgts));
    }
    return new CATargetCCFEvent(_logical, _engineID);
  }

  public List<CATarget> getDependantsTgts() {
    // Returns the stored list itself, so changes made through it change this target.
    return _dependantsTgts;
  }
  
  public boolean isNOCCF() {
    return _dependantsTgts == null;
  }
  
  /**
   * Zero both for a null list and for an empty one.
   */
  public int getNbDependant() {
    return _dependantsTgts == null ? 0 : _dependantsTgts.size();
  }
}
