package Petro.Box;

import Cvt.Document;

import java.util.function.Supplier;

/**
 * Choice of the Petri net file of a generic component, given and read back through path.
 */
public class OPanelEditFile2 extends OPanelEditFile {

    private final Supplier<Document> _docSupplier;

    /** in and out: the path of the file */
    public String path;

    public OPanelEditFile2(Supplier<Document> docSupplier) {
        _docSupplier = docSupplier;
    }

    @Override
    protected Document getDocument() {
        // Asked at each call, so the path follows the document current at that time.
        return _docSupplier.get();
    }

    public void copyToCtrl() {
        setCurrentFile(path);
    }

    @Override
    public void copyFromCtrl() {
        // A blank field sets path to null.
        path = getPathFromFileCtrl();
    }
}
