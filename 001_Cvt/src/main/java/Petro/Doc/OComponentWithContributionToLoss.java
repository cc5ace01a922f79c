/*
 * Decides whether a component counts toward loss contributions, either for one contribution object
 * or across every contribution in the document.
 */
package Petro.Doc;

import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Associable;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.util.Iterator;

public interface OComponentWithContributionToLoss extends Associable {

  @Deprecated
  String PROP_USERCOND_CONTRIB = "UserCondContrib";


  /**
   * @return variable bouléenne servant  à la définition des pertes associée au contributeur
   * utilisée à remplacer{@link #PROP_USERCOND_CONTRIB}
   **/
  String getVarNameConditionToContrib();

  /**
   * Looks up this component's entry in the contribution's Contributors, falling back to
   * OLogContrib's default value; only a false CvtBool excludes it, so any other value type counts
   * as contributing.
   */
  default boolean contribute(OLogContrib contrib) {
    AssocValues assoc = (AssocValues)contrib.getProperty("Contributors");
    Object value = null;
    AssocValue assocValue = assoc.get(this);
    if (assocValue != null) {
      value = assocValue.getProperty("value");
    }
    if (value == null) {
      //default value
      value = OLogContrib.getDefaultValue();
    }
    if (value instanceof CvtBool && !((CvtBool)value).Bool())
      return false;
    else
      return true;
  }

  /**
   * True as soon as any PETRO_CONTRIB logical includes this component, false when the document has
   * none; requires the implementer to be a Logical.
   */
  default boolean contribute() {
    DataManager mng = ((Logical)this).getDoc().getLogicalManager();
    Iterator<OLogContrib> it = (Iterator<OLogContrib>) mng.iterator(DataTypes.PETRO_CONTRIB);
    while (it.hasNext()) {
      OLogContrib logContrib = it.next();
      if (contribute(logContrib))
        return true;
    }
    return false;
  }
}
