package Flex.Doc.Blocs;

import Flex.Export.Blocs.UExpLogBlocProfiled;

import Petro.Doc.Blocs.OLogBlocProcessProfiled;
import Petro.Export.OComponentExportPetri12;

/**
 * Profiled bloc of Flex: only its K utility condition is exported (see UExpLogBlocProfiled).
 */
public class ULogBlocProcessProfiled extends OLogBlocProcessProfiled {

    @Override
    public ULogBlocProcessProfiled clone() {
        // The copy is built as this class, not the superclass, so it keeps the Flex exporter.
        ULogBlocProcessProfiled clone = new ULogBlocProcessProfiled();
        clone.copy(this);
        return clone;
    }

    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        // Each call gives a new exporter.
        return new UExpLogBlocProfiled();
    }
}
