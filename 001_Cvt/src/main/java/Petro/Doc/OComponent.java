/*
 * Common contract for components: utility versus process status and the commands to switch it,
 * their tool class, data type, document, XML key, export forms and model variables.
 */
package Petro.Doc;

import Cvt.Cmd.Command;
import Cvt.Document;

import Petro.Export.OComponentExportPetri12;
import Petro.Util.ConditionUser.OModelVar;

import java.util.List;

public interface OComponent {

    boolean isUtility();
    Command changeToUtility();
    boolean changeToUtilityAllowed();
    Command changeToProcess();
    boolean changeToProcessAllowed();

    Class getToolClass();
    int getDataType();
    Document getDoc();
    String getXMLKey();
    String getExport();
    OComponentExportPetri12 getPetri12Exporter();

    boolean withModelVar();
    List<OModelVar> getModelVar();
}
