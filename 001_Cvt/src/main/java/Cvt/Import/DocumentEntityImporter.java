/*
 * Imports document entities through the document provider's shared DataImporter. It waits until
 * the importer is free and claims it by calling init() under a lock on the importer. It then
 * imports one entity or all of them, loads those that are not lazily loaded, shows any collected
 * messages and closes the importer. It returns without importing when there is no provider or no
 * importer, when the importer can't be claimed, or when init() fails.
 */
package Cvt.Import;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.List;
import java.util.logging.Level;

/**
 * This runnable class is able to import for or from a Document.
 */
public class DocumentEntityImporter implements Runnable {

    private Document _doc;
    /**
     * Null selects importing every entity of the data provider; otherwise only this entity is
     * handled.
     */
    private DocumentProvider.LazyDocumentEntity _entity;

    /**
     * Runnable class for loading entities from a document.
     *
     * @param doc
     */
    public DocumentEntityImporter(Document doc) {
        _doc = doc;
    }
    
    /**
     * Object for loading 1 single entity from a document.
     *
     * @param doc
     * @param entity
     */
    public DocumentEntityImporter(Document doc, DocumentProvider.LazyDocumentEntity entity) {
        _doc = doc;
        _entity = entity;
    }
    
    @Override
    public void run() {
        DocumentProvider docProvider = _doc.getDocumentProvider();
        if (docProvider == null) {
            return;
        }
        DocumentProvider.DataImporter importer = docProvider.getDataImporter(); 
        if (importer == null) {
            return;
        }
        // Loops because another thread may claim the importer between the polling below and the
        // lock.
        while (true) {
            // wait if another process is using the importer
            while (importer.isRunning()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    // stop waiting
                    break;
                }
            }
            if (importer.isRunning()) {
                // can't import now so stop now
                return;
            }
            // isRunning() is checked again under the lock so that only one thread calls init(); a
            // thread that loses goes back to waiting.
            synchronized (importer) {
                if (!importer.isRunning()) {
                    try {
                        importer.init();
                    } catch (Exception e) {
                        Loggeur.log(e);
                        // After a failed init the importer is closed and nothing is imported.
                        importer.close();
                        return;
                    }
                    break;
                }
            }
        }
        
        try {
            // The importer is always closed in finally once this point is reached, even if an
            // import throws.
            GRIFMessages msgs = new GRIFMessages();
            if (_entity == null) {
                DocumentProvider.DataProvider dataProvider = docProvider.getDataProvider();
                // The list is a copy of the provider's HashMap key set, so entities are imported
                // in no fixed order.
                List<DocumentProvider.LazyDocumentEntity> entities = dataProvider.getEntities();
                for (DocumentProvider.LazyDocumentEntity entity : entities) {
                    long start = System.currentTimeMillis();
                    Loggeur.log(Level.FINEST, "importEntity start " + entity.toString());
                    importer.importEntity(entity, msgs);
                    Loggeur.log(Level.FINEST, "importEntity end " + entity.toString() + " in (" + (System.currentTimeMillis() - start) + " ms.)");
                    // An entity is loaded into the document right after its import only when it is
                    // not lazily loaded.
                    if (!entity.isLazyLoad(docProvider)) {
                        start = System.currentTimeMillis();
                        Loggeur.log(Level.FINEST, "loadEntity start " + entity.toString());
                        entity.loadEntity(null, _doc, msgs);
                        Loggeur.log(Level.FINEST, "loadEntity end " + entity.toString() + " in (" + (System.currentTimeMillis() - start) + " ms.)");
                    }
                }
            } else {
                // An entity whose status is IMPORT_FINISH or later is skipped, so a repeated
                // request doesn't import it again.
                if (!_entity.isImported()) {
                    importer.importEntity(_entity, msgs);
                    if (!_entity.isLazyLoad(docProvider)) {
                        _entity.loadEntity(null, _doc, msgs);
                    }
                }
            }
            // Messages collected over the whole run are shown together in one box.
            if (!msgs.isEmpty()) {
                GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentWindowFocusOwner(), msgs);
            }
        } catch (Exception e) {
            Loggeur.log(e);
        } finally {
            importer.close();
        }
    }
}
