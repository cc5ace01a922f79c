/*
 * Lists the parent users of one source logical as table rows and keeps them current by listening
 * to that source. setSource moves the listener from the old source to the new one and reloads the
 * row list. The listener callbacks then reload the list on additions, delete rows before removals
 * and repaint rows on modifications. Structure and type-wide changes are passed on as full table
 * events.
 */
package Cvt.TableLog;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

abstract public class ModelTableUsers extends AbstractTableModel implements LogListener
{
  protected Logical  _src   = null;
  protected ArrayList _users = new ArrayList();

  public Logical getSource()
  { return _src; }

  public void setSource(Logical src)
  {
    // Setting the same source again skips listener registration and the reload, and only repaints.
    if ( _src == src ) {
      this.fireTableDataChanged();
      return;
    }

    // The old source loses this listener first, so events from a source no longer shown do not
    // reach the table.
    if ( _src != null )
    _src.removeParentLogicalListener(this);

    _src = src;

    if ( _src != null )
    _src.addParentLogicalListener(this);

    _users.clear();
    if ( _src != null ) {
      Collection<Logical> collec = _src.getParentUsers();
      if ( collec != null ) addLogicals(collec);
    }
    this.fireTableDataChanged();
  }

  private String getName(Object obj)
  { return ((Logical)obj).getUserUnderstandableName(); }

  public Logical getLogical(int idx)
  { return (Logical)_users.get(idx); }

  private void addLogicals(Collection<Logical> collec)
  {
    TreeSet<Logical> orderdSet = new TreeSet<Logical>(new LogComparatorName());
    orderdSet.addAll(collec);
    _users.clear();
    _users.addAll(collec);
  }

  public int getRowCount()
  { return _users.size(); }

  public final void willBeAdded(LogEvent ... evts)
  {}
  public final void added(LogEvent ... evts)
  {
    // Only an event whose logical is now among the source's users triggers a reload; the first
    // match reloads the whole list and stops, since one reload covers every event in the batch.
    Collection collec = _src.getParentUsers();
    for(LogEvent evt: evts) {
      if ( (collec != null) && (collec.contains(evt.getLogical())) ) {
        addLogicals(collec);
        fireTableDataChanged();
        return;
      }
    }
  }

  public final void willBeRemoved(LogEvent ... evts)
  {
    // Rows go before the logicals are removed, each reported by its own index; a logical not in
    // the list gives -1 and is skipped.
    for(LogEvent evt: evts) {
      int idx = _users.indexOf(evt.getLogical());
      if ( idx >= 0 ) {
        _users.remove(idx);
        fireTableRowsDeleted(idx, idx);
      }
    }
  }
  public final void removed(LogEvent ... evts)
  {}

  public final void willBeModified(LogEvent ... evts)
  {}
  public final void modified(LogEvent ... evts)
  {
    for(LogEvent evt: evts) {
      int idx = _users.indexOf(evt.getLogical());
      if ( idx >= 0 )
        fireTableRowsUpdated(idx, idx);
    }
  }
  public final void modified(int type)
  {
    this.fireTableDataChanged();
  }

  public final void structureChange(int type)
  {
    fireTableStructureChanged();
  }

}
