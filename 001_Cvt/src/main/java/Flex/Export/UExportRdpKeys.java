/*
 * RDP key that adds a branch index to the base key, with -1 when none is given; copies, equality
 * and the text form all include that index.
 */
package Flex.Export;

import Petro.Doc.OComponentWithFlow;
import Petro.Export.OExportRdpKeys;

public class UExportRdpKeys extends OExportRdpKeys {
  public int    _branchIndex;

  public UExportRdpKeys(String keyName, int dataType, ComponentKey comp, OComponentWithFlow.OutputFlow flow, OComponentWithFlow.FlowDir dir) {
    this(keyName, dataType, comp, flow, dir, -1);
  }
  public UExportRdpKeys(String keyName, int dataType, ComponentKey comp, OComponentWithFlow.OutputFlow flow, OComponentWithFlow.FlowDir dir, int branchIndex) {
    super(keyName, dataType, comp, flow, dir);
    _branchIndex = branchIndex;
  }

  @Override
  public UExportRdpKeys clone() {
    return new UExportRdpKeys(_keyName, _dataType, _comp, _flow, _direction, _branchIndex);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof UExportRdpKeys)) return false;
    UExportRdpKeys o = (UExportRdpKeys) obj;
    // Two keys that are equal in the base fields but have branches 1 and 2 compare unequal.
    if (_branchIndex != o._branchIndex) return false;
    return super.equals(obj);
  }

  @Override
  public String toString() {
    String s = super.toString();
    // For branch 4 the base text gets "_4" appended, and an unset index gives "_-1".
    return s + "_" + _branchIndex;
  }
}
