package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;


/**
 * Table model that follows a data manager's log events and turns them into Swing table events,
 * with a block mode that defers all notification until unblocked.
 */
public abstract class ModelTableLogDocListener extends ModelTableLogAbstract implements LogListener {

  public ModelTableLogDocListener(Appl appl) {
    super(appl);
  }

  public void init() {  }

  /**
   * Changes the document and fires a structure change if the data manager changed.
   *
   * @param doc the new document
   */
  public final void refreshDoc(Document doc) {
    // Changing the document while blocked would leave the snapshot pointing at the old data
    // manager, so the call is ignored.
    assert _blockModel == null;
    if (_blockModel != null) {
      return;
    }
    DataManager oldDataManager = _dataManager;
    changeDoc(doc);
    // A structure change is fired only when the data manager instance actually changed; the same
    // manager for a new document fires nothing.
    if (oldDataManager != _dataManager) {
      fireTableStructureChanged();
    }
  }
  
  public void changeDoc(Document doc) {
    // Detach from the old manager before switching so events from it no longer reach this model.
    if (_dataManager != null) {
      _dataManager.removeLogicalListener(this);
    }

    setDataManager(doc == null ? null : doc.getLogicalManager());
    if (_dataManager != null) {
      _dataManager.addLogicalListener(this);
    }    
  }

  protected ArrayList<Logical> _blockModel = null;
  protected boolean _changeRealModel = false;

  /**
   * When we block the model, it could be a lot more efficient to reconstruct it one time at the end.
   */
  public void setBlockModel(boolean block) {
    if (_dataManager == null) {
      return;
    }
    // Nested block calls keep the first snapshot; a second block(true) does not reset the
    // pending-change flag.
    if (block && _blockModel == null) {
      _blockModel = getAllLogicals();
      _changeRealModel = false;
    } else if (!block && _blockModel != null) {
      _blockModel = null;
      if (_changeRealModel) {
        fireTableDataChanged();
      }
    }
  }

  protected ArrayList<Logical> getAllLogicals() {
    return new ArrayList<>();
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    try {
      super.setValueAt(aValue, rowIndex, columnIndex);
    } finally {
      // Any block left by the edit is always released, even when the edit throws.
      setBlockModel(false);
    }
  }

  /**
   * Same as setValueAt but leaves block mode as it is, for callers managing the block themselves.
   */
  public final void setValueAtUnsafe(Object aValue, int rowIndex, int columnIndex) {
    super.setValueAt(aValue, rowIndex, columnIndex);
  }

  @Override
  public final boolean setValuesForLogs(List<Logical> toBeModified, List<Object> newValues, int columnIndex, CmdArray cmds) {
    // Do not notify the table model while modification happends, we will notify it at the end.
    boolean ret = false;
    try {
      setBlockModel(true);
      ret = super.setValuesForLogs(toBeModified, newValues, columnIndex, cmds);
    } finally {
      setBlockModel(false);
    }
    return ret;
  }
  
  public final void refreshUI() {
    // Every row may have changed, without a structure change.
    fireTableDataChanged();
  }

  public String getFullSavingProperty() {
    return null;
  }

  /**
   * In the specific situation where this model is tied to a managerType m and type dt, we supposed that all the
   * logicals are of these types. If this is a multi-type table model, we have to check that the log is either TRK or DRI
   * for instance.
   */
  protected abstract boolean isDataForMe(Logical log);

  public boolean isTypeForMe(int dataType) {
    return false;
  }

  /**
   * In the case of multiple items inserted in the connected datamanager, normally there is no easy way to convert the
   * dataManagerIndice into a rowIndice except by enumerating all the logicals.
   *
   * @param evtIdx the index in the data manager
   * @return the row index in this model
   */
  protected int convertDataManagerIndexToModel(Logical log, int evtIdx) {
    return evtIdx;
  }

  protected boolean forceFireTableDataChanged() {
    return false;
  }

  public boolean contains(Logical log) {
    return false;
  }

  @Override
  public final void willBeAdded(LogEvent... evts) {
  }

  @Override
  public void added(LogEvent... evts) {
    // While blocked, only remember that something changed; the single data change is fired at
    // unblock.
    if (_blockModel != null) {
      _changeRealModel = true;
      return;
    }
    List<LogEvent> filteredEvts = new ArrayList<>();
    for (LogEvent evt : evts) {
      Logical log = evt.getLogical();
      if (isDataForMe(log)) {
        int idx = evt.getIndex();
        // Events with index -1 carry no position and are skipped.
        if (idx != -1) {
          idx = convertDataManagerIndexToModel(log, evt.getIndex());
          assert idx != -1;
          if (idx != -1) {
            filteredEvts.add(evt);
          }
        }
      }
    }
    final int size = filteredEvts.size();
    if (size > 0) {
      // One row gets a precise insert event; several rows, or a subclass forcing it, get a full
      // data change because their rows need not be contiguous.
      if (size == 1 && !forceFireTableDataChanged()) {
        LogEvent first = filteredEvts.get(0);
        int idx = convertDataManagerIndexToModel(first.getLogical(), first.getIndex());
        fireTableRowsInserted(idx, idx);
      } else {
        fireTableDataChanged();
      }
    }
  }

  @Override
  public final void willBeRemoved(LogEvent... evts) {
  }

  @Override
  public void removed(LogEvent... evts) {
    if (_blockModel != null) {
      _changeRealModel = true;
      return;
    }

    List<LogEvent> filteredEvts = new ArrayList<>();
    for (int i = 0; i < evts.length; i++) {
      LogEvent evt = evts[i];
      Logical log = evt.getLogical();
      if (isDataForMe(log)) {
        int idx = evt.getIndex();
        if (idx != -1) {
          idx = convertDataManagerIndexToModel(log, evt.getIndex());
          assert idx != -1;
          if (idx != -1) {
            filteredEvts.add(evt);
          }
        }
      }
    }
    final int size = filteredEvts.size();
    if (size > 0) {
      // Same rule as added: precise delete for one row, full refresh otherwise.
      if (size == 1 && !forceFireTableDataChanged()) {
        LogEvent first = filteredEvts.get(0);
        int idx = convertDataManagerIndexToModel(first.getLogical(), first.getIndex());
        fireTableRowsDeleted(idx, idx);
      } else {
        fireTableDataChanged();
      }
    }
  }

  @Override
  public final void willBeModified(LogEvent... evts) {
  }

  @Override
  public void modified(LogEvent... evts) {
    if (_blockModel != null) {
      _changeRealModel = true;
      return;
    }
    // Rows are updated as one range; e.g. rows 3 and 9 changed fires an update for 3..9. With no
    // matching event min stays above max and nothing fires.
    int minIdx = Integer.MAX_VALUE;
    int maxIdx = Integer.MIN_VALUE;

    for (LogEvent evt : evts) {
      Logical log = evt.getLogical();
      if (isDataForMe(log)) {
        int idx = evt.getIndex();
        if (idx != -1) {
          idx = convertDataManagerIndexToModel(log, evt.getIndex());
          assert idx != -1;
          if (idx != -1) {
            minIdx = Math.min(minIdx, idx);
            maxIdx = Math.max(maxIdx, idx);
          }
        }
      }
    }
    if (minIdx <= maxIdx) {
      if (forceFireTableDataChanged()) {
        fireTableDataChanged();
      } else {
        fireTableRowsUpdated(minIdx, maxIdx);
      }
    }
  }

  @Override
  public void modified(int type) {
    if (_blockModel != null) {
      _changeRealModel = true;
      return;
    }
    if (isTypeForMe(type)) {
      fireTableDataChanged();
    }
  }

  @Override
  public void structureChange(int type) {
    if (_blockModel != null) {
      _changeRealModel = true;
      return;
    }
    if (isTypeForMe(type)) {
      fireTableStructureChanged();
    }
  }

}
