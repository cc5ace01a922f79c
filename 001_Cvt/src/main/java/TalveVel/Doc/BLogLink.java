package TalveVel.Doc;

import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

public class BLogLink extends LogLink {

  /** create a clone of this object
  @return         object's clone */
  @Override
  public Logical clone() {
    // Builds a BLogLink rather than a plain LogLink so the clone keeps this subclass and its data
    // type.
    LogLink clone = new BLogLink();
    clone.copy(this);
    return clone;
  } /*# clone() */



  /** get the data type
  @return data type code of a bloc link */
  @Override
  public int getDataType() {
   // Data type code reported for a bloc link; values such as 21 and 22 are compared elsewhere, so
   // changing it changes how the link is classified.
   return 22;
  } /*# getDataType() */

} /*# BLogLink */
