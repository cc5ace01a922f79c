package Flex.Doc;

import Cvt.Logical.DataTypes;

import Flex.Export.UExpLogConnectId;

import Petro.Doc.Connector.OToolConnectConvDiv;
import Petro.Doc.OLogConnect;
import Petro.Export.OComponentExportPetri12;

/**
 * Connector that passes flow through unchanged; UMediator creates it for output tags.
 */
public class ULogConnectIdentity extends OLogConnect {

    public ULogConnectIdentity clone() {
        ULogConnectIdentity clone = new ULogConnectIdentity();
        clone.copy(this);
        return clone;
    }

    public Class getToolClass() {
        return OToolConnectConvDiv.class;
    } // end getToolClass

    // This Logical Block is associated to a XML key
    public String getXMLKey() {
        return "conex-id";
    }

    public OComponentExportPetri12 getPetri12Exporter() {
        return new UExpLogConnectId();
    } // end getPetri12Exporter

    public int getDataType() {
        return DataTypes.PROCESS_CONNECT_ID;
    } // end getDataType
} // end ULogConnectIdentity
