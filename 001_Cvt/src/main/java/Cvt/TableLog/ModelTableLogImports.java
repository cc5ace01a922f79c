/*
 * A table model with a data manager that can create a new logical from an id.
 */
package Cvt.TableLog;

import Cvt.Logical.Logical;

public interface ModelTableLogImports extends TableModelWithDataManager {

  public Logical createNewLog(long id);

}
