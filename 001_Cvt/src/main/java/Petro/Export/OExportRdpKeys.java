/*
 * Value object naming a key by its name, numeric data type, IN or OUT side, output flow and flow
 * direction. All fields are public and mutable. clone builds a new object from the same five
 * fields, equals compares all five, and toString renders the data type through the current
 * document's data manager.
 */
package Petro.Export;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;

import Petro.Doc.OComponentWithFlow;

public class OExportRdpKeys {
    public static enum ComponentKey {
        IN, OUT,
    }
    public String                           _keyName;
    public int                              _dataType;
    public ComponentKey                     _comp;
    public OComponentWithFlow.OutputFlow    _flow;
    public OComponentWithFlow.FlowDir       _direction;
    public OExportRdpKeys(String keyName, int dataType, ComponentKey comp,
            OComponentWithFlow.OutputFlow flow, OComponentWithFlow.FlowDir dir) {
        _keyName = keyName;
        _comp = comp;
        _flow = flow;
        _dataType = dataType;
        _direction = dir;
    }
    
    @Override
    public OExportRdpKeys clone() {
        return new OExportRdpKeys(_keyName, _dataType,_comp,_flow,_direction);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OExportRdpKeys)) {
            return false;
        }
        OExportRdpKeys o = (OExportRdpKeys)obj;
        // _keyName must be non-null on the receiver; the other fields are compared by identity or
        // by value.
        if (!_keyName.equals(o._keyName)) {
            return false;
        }
        if (_dataType != o._dataType) {
            return false;
        }
        if (_comp != o._comp) {
            return false;
        }
        if (_flow != o._flow) {
            return false;
        }
        if (_direction != o._direction) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // When there is no current document, the numeric type is shown instead, for example "[5]
        // name".
        Document doc = Appl.getAppl().getDocument();
        DataManager mng = (doc!=null?doc.getLogicalManager() : null);
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append(mng!=null?mng.getTypeShortName(_dataType) : String.valueOf(_dataType));
        sb.append("] ");
        sb.append(_keyName);
        return sb.toString();
    }
}
