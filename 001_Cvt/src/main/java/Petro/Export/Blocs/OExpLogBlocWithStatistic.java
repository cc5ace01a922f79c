/*
 * Lets an export block configure a Petri12 document and component for statistics.
 */
package Petro.Export.Blocs;

import Petri12.QDoc;

import Petro.Doc.OComponentWithRdp;

import Util.Exception.GrifException;

public interface OExpLogBlocWithStatistic {
    void configureForStats(QDoc docDst, OComponentWithRdp comp) throws GrifException;
}
