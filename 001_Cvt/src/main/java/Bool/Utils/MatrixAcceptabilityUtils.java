package Bool.Utils;

import Bool.Doc.LogAcceptability;
import Bool.Doc.LogMatrixModel;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.NonNull;

/**
 * Converts between a list of logicals with repeats and nulls and a compact coded text plus a list
 * of distinct logicals.
 */
public class MatrixAcceptabilityUtils {


  /**
   * cree un {@link FormatLogicals} a partir d une liste de logicals
   *
   * @param logs une liste de logicals
   * @return {@link FormatLogicals}
   * @see FormatLogicals
   */
  public static FormatLogicals createFormatLogical(List<Logical> logs) {
    // Each distinct logical gets a one-based code such as "$1$"; for [A, null, A, B] the text is
    // "$1$;<unded>;$1$;$2$" with logicals [A, B].
    HashMap<Logical, String> map = new HashMap<>();
    // Liste des logicals sans doublon
    ArrayList<Logical> logsWithNoDuplicates = new ArrayList<>();
    int key = 0;
    StringBuffer sb = new StringBuffer();
    int size = logs.size();
    for (int i = 0; i < size; i++) {
      Logical log = logs.get(i);
      String code = null;
      if (log == null) {
        // si null => CODE = <unded>
        code = "<unded>";
      } else {
        // sinon on recherche la cle
        code = map.get(log);
        if (code == null) {
          // et on cree un code si la clef n est pas trouvee
          code = "$" + (key + 1) + "$";
          logsWithNoDuplicates.add(key, log);
          map.put(log, code);
          key++;
        }
      }
      sb.append(code);
      if (i + 1 < size) {
        sb.append(";");
      }
    }
    // A list with only nulls yields empty text and no logicals, so the null positions are not
    // kept.
    if (logsWithNoDuplicates.isEmpty()) {
      return new FormatLogicals("");
    }
    return new FormatLogicals(sb.toString(), logsWithNoDuplicates);

  }

  /**
   * Decompile la structure de donnees
   */
  public static List<Logical> decompile(FormatLogicals logsFormat) {
    List<Logical> logsLF = logsFormat.getLogicals();
    String codeLF = logsFormat.getText();
    List<Logical> logsWithDuplicates = new ArrayList<>();
    if (codeLF == null || codeLF.isEmpty()) {
      return logsWithDuplicates;
    }
    String[] codes = codeLF.split(";");
    for (int i = 0; i < codes.length; i++) {
      // Any code not starting with '$' decodes to null; an empty code between two separators would
      // fail on charAt.
      if (codes[i].charAt(0) == '$') {
        String[] tmp = codes[i].split("[$]");
        // Codes are one-based in the text, so subtract one to index the distinct list.
        int idx = Integer.parseInt(tmp[1]) - 1;
        Logical log = logsLF.get(idx);
        // Detached logicals are returned as null but still keep their position.
        if (!logsFormat.withDetach(log)) {
          logsWithDuplicates.add(log);
        } else {
          logsWithDuplicates.add(null);
        }
      } else {
        logsWithDuplicates.add(null);
      }
    }
    return logsWithDuplicates;
  }

  public static LogAcceptability getValueAt(@NonNull LogMatrixModel log, int row, int col) {
    List<Logical> logs = log.getAcceptabilities();
    if (logs == null || logs.isEmpty()) {
      return null;
    }
    int nbCols = log.nbCols();
    // Acceptabilities are stored row-major: row 2, col 1 with 3 columns reads index 7.
    return (LogAcceptability) logs.get(row * nbCols + col);
  }


}
