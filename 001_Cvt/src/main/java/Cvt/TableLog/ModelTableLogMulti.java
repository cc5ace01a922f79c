/*
 * Shows several logical types of one data manager as a single table, stacking each type's logicals
 * in the order of _dataTypes. getLogical, indexOf and convertDataManagerIndexToModel map rows by
 * adding up the sizes of the preceding types. While the model is blocked, getLogical, indexOf and
 * contains read the snapshot built by getAllLogicals instead of the live manager.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Logical.Logical;

import java.util.ArrayList;

public abstract class ModelTableLogMulti extends ModelTableLogDocListener {
  
  /**
   * Their order sets the row layout: the first type's logicals come first.
   */
  private int[] _dataTypes; 

  
  
  public ModelTableLogMulti(Appl appl, int... dataTypes) {
	  super(appl);
		_dataTypes = dataTypes;
  }
  
  /**
   * Replacing the types fires no table event.
   */
  public void setDataTypes(int... dataTypes){
    _dataTypes = dataTypes;
  }
  
  @Override
  public Logical getLogical(int idx) {
	  assert (_dataManager != null);
		if (_blockModel != null) return _blockModel.get(idx);
    // Example: type A holds 3 logicals and type B holds 2. Row 4 is not below 3, so rowcount
    // becomes 3; 4 is below 5, so the result is B's logical at index 1.
    int rowcount = 0;
    for (int dataType : _dataTypes) {
      int nexSize = _dataManager.size(dataType);
      if (idx < rowcount+nexSize) {
        return _dataManager.get(dataType, idx - rowcount);
      }
      rowcount += nexSize;
    }
    // A row past the total count yields null.
    return null;
  }
  
  @Override
  public int indexOf(Logical log) {
	  assert (_dataManager != null);
    if (_blockModel != null) return _blockModel.indexOf(log);
    int rowcount = 0;
    for (int dataType : _dataTypes) {
      if (log.getDataType() == dataType) {
        int indice = _dataManager.indice(dataType, log);
        // Only the first listed type that matches is consulted, and a negative manager index gives
        // -1.
        return indice < 0 ? -1 : rowcount + indice;
      }
      rowcount += _dataManager.size(dataType);
    }
    return -1;
  }
	
	@Override 
	public boolean contains(Logical log) {
	  assert (_dataManager != null);
		if (_blockModel != null) return _blockModel.contains(log);
		for (int dataType : _dataTypes) {
      if (log.getDataType() == dataType) {
        return _dataManager.contains(dataType, log);
      }
    }
		return false;
  }
  
  

  @Override
  public int getRowCount() {
		// With no manager the table is empty, although the other lookups assert that a manager is
		// set.
		if (_dataManager == null) return 0;
    int rowcount = 0;
    for (int dataType : _dataTypes) {
      rowcount += _dataManager.size(dataType);
    }
    return rowcount;
  }
  
  @Override
  protected boolean isDataForMe(Logical log) {
    return isTypeForMe(log.getDataType());
  }

  @Override
  public boolean isTypeForMe(int type) {
    for (int dataType : _dataTypes) {
      if (type == dataType)
        return true;
    }
    return false;
  }  
  
  @Override
  protected int convertDataManagerIndexToModel(Logical log, int logIndice) {
    // Example: a type B logical at manager index 1, with type A holding 3 logicals, maps to row 4.
    // A type not listed maps to -1.
    int rowCount = 0;
    for (int dataType : _dataTypes) {
      if (log.getDataType() == dataType)
        return rowCount + logIndice;
      rowCount += _dataManager.size(dataType);
    }
    return -1;
  }
  
  @Override
  protected ArrayList<Logical> getAllLogicals() {
    // The snapshot is concatenated in the same type order, so its indexes match the live row
    // layout.
    ArrayList<Logical> model = new ArrayList<>();
    for (int dataType : _dataTypes) {
      model.addAll(_dataManager.collect(dataType));
    }
    return model;
  }
  
  @Override
  public abstract String getFullSavingProperty();
  
}
