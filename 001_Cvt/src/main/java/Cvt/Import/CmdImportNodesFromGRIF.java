package Cvt.Import;

import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.File.FileChooserUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply the graphic node for each imported logical node; this class picks the file,
 * reads it into a temporary document and collects the nodes of the requested types.
 */
public abstract class CmdImportNodesFromGRIF extends CmdImportNodesFromTmpDoc {
    /** Array of types to be imported.*/
    private int[] _typesToBeImported;
    
    protected String _fileFilter;
    /** File that may be already choose. If null, then a dialog prompt to choose one should appear.*/
    protected File _fileToImport = null;
    
    public CmdImportNodesFromGRIF(Document doc) {
        // With the types of the current document, a type array holding only 0 is never passed, so
        // the "import all" branch below is not taken for this constructor.
        this(doc, doc.getLogicalManager().getTypesLogical(), "*.*");
    }
    public CmdImportNodesFromGRIF(Document doc, int[] types, String fileFilter) {
        super(doc);
        _typesToBeImported = types;
        _fileFilter = fileFilter;
    }
    
    /** Set the file to import. If set, no dialog prompt to choose a file.
     * @param file 
     */
    public void setFile(File file) {
        _fileToImport = file;
    }
    
    @Override
    protected abstract ToolNode createNewToolGraph(LogNode logNode);
    @Override
    protected List <? extends LogNode> createImportedNode() {
        // A file set through setFile skips the chooser; once chosen, the file is kept, so a second
        // run reuses it.
        if (_fileToImport == null) {
            _fileToImport = FileChooserUtility.chooserOpenFile(_parentComp, _fileFilter, null);
            if (_fileToImport == null) {
                // Null means the user cancelled the chooser, which differs from the empty list
                // returned on read errors.
                return null;
            }
        }
        // The temporary document is kept in _tmpDoc because prepareSwitchMap and updateNewData
        // read from it later and trash releases it.
        _tmpDoc = getDoc().getAppl().readDocument(_fileToImport, DocumentProvider.DEFAULT_IMPORT_FLAG, _msgs, true);
        if (_msgs.containsErrors() || _tmpDoc == null) {            
            // then no node to create
            return new ArrayList<>();
        }
        DataManager mng = _tmpDoc.getLogicalManager();
        // A single 0 type means every logical type of the temporary document; the field is
        // overwritten, so later runs use that expanded list.
        if (_typesToBeImported.length == 1 && _typesToBeImported[0] == 0) {
            // import all logical in the document
            _typesToBeImported = mng.getTypesLogical();
        }
        // A set removes logicals collected under more than one type before only the LogNode
        // instances are kept.
        Set<Logical> tmpLogs = new HashSet<>();
        for (int dataType : _typesToBeImported) {
            assert dataType != 0;
            tmpLogs.addAll(mng.collect(dataType));
        }

        List<LogNode> tmpNodes = new ArrayList<>();
        for (Logical tmpLog : tmpLogs) {
            if (tmpLog instanceof LogNode) {
                tmpNodes.add((LogNode)tmpLog);
            }
        }
        return tmpNodes;
    }
}
