/*
 * Manages the stored result files of one analysis case: it lazily rebuilds a computed document and
 * its connection map, exports result files into a document being saved, and writes the doc, map
 * and params files back to disk. getComputedDoc reads the "Doc" file through the application, then
 * parses the "Connexions" file to relink engine ids to logicals by their $Create index.
 * loadEntity, called through the document provider's lazy-loading hooks, moves the load status to
 * started, parses the results and then marks them finished, and may schedule a display refresh on
 * the event thread. writeDocFile serializes into memory first and writes on a background thread;
 * each new async write and waitDocThread join the previous writer thread, so writes never overlap.
 * The shared state is the cached computed document, the load status and the writer thread.
 */
package Computation.Case;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.Document;
import Cvt.GRIFVersions;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.BreakParsingSAXException;
import Cvt.Import.DocumentProvider;
import Cvt.Import.FixOptionsLogs;
import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Util.IO.DocumentWriter;
import Cvt.Util.IO.DocumentWriterZip;

import SIL.Doc.SDoc;

import Util.Base64;
import Util.Bean.CvtPair;
import Util.Collection.Comparator.AlphaNumComparator;
import Util.File.FileUtility;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.CvtXMLDefaultHandler;
import Util.Xml.SaxParserUtils;
import Util.Xml.XMLEscape;
import Util.Xml.XMLUtils;
import Util.ZipUtility;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Lazy-loading hooks for one case's results; the status starts at LOAD_FINISH and only changes
 * through setStatus, copy or loadEntity.
 */
public class CaseAnalysisProviderHelper implements DocumentProvider.LazyDocumentEntity {
    /**
     * Held as DefaultCaseAnalysis because this class reads its _files and _engineToDocMap fields
     * directly.
     */
    private DefaultCaseAnalysis _ca;
    private DocumentProvider.LoadStatus _status = DocumentProvider.LoadStatus.LOAD_FINISH;
    /**
     * Last background writer started by writeFiles; it is read and replaced only inside
     * synchronized methods.
     */
    private Thread _writingDocThread;
    /**
     * Cached result document, built on first use by getComputedDoc and trashed and reset whenever
     * the case's files are copied, cleared or rewritten.
     */
    private Document _computedDoc = null;

    public CaseAnalysisProviderHelper(CaseAnalysis ca) {
        // The cast throws ClassCastException for any other CaseAnalysis implementation.
        _ca = (DefaultCaseAnalysis) ca;
    }

    /**
     * Copies only the load status; the cached document is dropped so the next getComputedDoc
     * rereads this case's own files.
     */
    public void copy(CaseAnalysisProviderHelper Src) {
        this._status = Src._status;
        assert this.isImported();
        if (_computedDoc != null) {
            _computedDoc.trash();
            _computedDoc = null;
        }
    }

    public void clear() {
        if (_computedDoc != null) {
            _computedDoc.trash();
            _computedDoc = null;
        }
    }

    /**
     * Returns null when the case has no computed document; otherwise the first call parses and
     * caches it. If parseCADoc fails, null is returned and nothing is cached, so the next call
     * tries again.
     */
    public Document getComputedDoc() {
        if (!_ca.isWithComputedDoc()) {
            return null;
        }
        if (_computedDoc == null) {
            _computedDoc = parseCADoc(Appl.getAppl());
            if (_computedDoc != null) {
                DocumentProvider provider = _computedDoc.getDocumentProvider();
                // A failing map parse is only logged: the document is still cached and returned,
                // possibly with fewer connections.
                try {
                    parseCAMap(_computedDoc);
                }
                catch (Exception e) {
                    Loggeur.log(e);
                }
                // The provider is linked to the case only after the map parse, whether or not that
                // parse succeeded.
                provider.setCaseAnalysis(_ca);
            }
        }
        return _computedDoc;
    }

    public boolean isComputedDocLoaded() {
        return _computedDoc != null;
    }

    /**
     * status de chargement du doc et de ses resultats
     */
    @Override
    public void setStatus(DocumentProvider.LoadStatus status) {
        _status = status;
    }

    @Override
    public DocumentProvider.LoadStatus getStatus() {
        return _status;
    }

    /**
     * retourne le nom du repertoire de stockage des fichiers
     */
    public static String getBankDirectory() {
        return "/bank";
    }

    /**
     * retourne l'uri
     */
    public static String getURI(CaseAnalysis ca, String fileType) {
        // Example: a case whose CAID is 7 and fileType "Doc" gives "/bank/ca7/Doc".
        return getBankDirectory() + "/ca" + ca.getCAID() + "/" + fileType;
    }

    /**
     * retourne vrai si l'objet est a recharger lazy a partir d'un document
     * lazy
     */
    @Override
    public boolean isLazyLoad(DocumentProvider docProvider) {
        // Loading is eager when the Import option ForceResultLoadingUsed is set or when the user
        // has asked for this case's bank path; otherwise it stays lazy.
        Appl appl = docProvider.getDocument().getAppl();
        if (appl.getApplOptions().isProperty("Import", "ForceResultLoadingUsed")) {
            return false;
        }
        ResultBank bank = docProvider.getDocument().getResultBank();
        String caPath = bank.toXMLPath(_ca);
        if (bank.hasUserNeedLoadCA(caPath)) {
            return false;
        }
        return true;
    }

    /**
     * retourne vrai si l'objet est a charger ou a sauver lazy
     */
    @Override
    public boolean isLazy(DocumentProvider docProvider) {
        // Returns false under the Import option ForceResultLoading, when the provider itself is
        // not lazy, or for a case under a batch directory read from a base version of 14 or less;
        // everything else is lazy.
        Appl appl = docProvider.getDocument().getAppl();
        if (appl.getApplOptions().isProperty("Import", "ForceResultLoading")) {
            return false;
        }
        if (!docProvider.isLazyLoad()) {
            return false;
        }
        if (_ca.getParent().getObjectType() == BankNode.TYPE_DIR_FOR_BATCH && Integer.parseInt(docProvider.getBaseVersion()) == 14 &&
                GRIFVersions.isDescendantVersion(docProvider.getApplVersion(), "10.3.0.0", false)) {
            return false;
        }
        // Integer.parseInt throws NumberFormatException if the base version is not numeric.
        // Example: base "12" under a batch directory gives false, "15" goes on to true.
        if (Integer.parseInt(docProvider.getBaseVersion()) <= 14 && _ca.getParent().getObjectType() == BankNode.TYPE_DIR_FOR_BATCH) {
            return false;
        }
        return true;
    }

    /**
     * ecrit les fichiers externes, si ils existent.
     */
    public final void writeExternalFiles(IndentWriter out) throws IOException {
        // A zip writer stores each file as its own entry at getURI and the XML only names the
        // fileType; any other writer gets each file zipped alone in memory and inlined as Base64
        // text.
        if (out instanceof DocumentWriterZip writer) {
            for (Map.Entry<String, File> entry : _ca._files.entrySet()) {
                String fileType = entry.getKey();
                File file = entry.getValue();
                assert file.exists();
                boolean exportPath = false;
                // Only imported helpers are expected here; otherwise exportPath stays false, so
                // with assertions off nothing is written for that file.
                if (isImported()) {
                    exportPath = fileShouldBeExport(fileType, file);
                } else {
                    assert false;
                }
                if (exportPath) {
                    String path = getURI(_ca, fileType);
                    writer.addExternalFile(path, file);

                    out.write("<result-file fileType=\"");
                    out.write(fileType);
                    out.write("\" />\n");
                }
            }
        } else {
            for (Map.Entry<String, File> entry : _ca._files.entrySet()) {
                String fileType = entry.getKey();
                File file = entry.getValue();
                if (!fileShouldBeExport(fileType, file)) {
                    continue;
                }
                ArrayList<File> toBeZiped = new ArrayList<>();
                toBeZiped.add(file);
                // The whole zipped file is held in memory before encoding; only StdErr has a size
                // cap in fileShouldBeExport.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ZipUtility.compress(toBeZiped, baos);
                byte[] bytes = baos.toByteArray();
                baos.close();
                baos = null;
                out.write("<result-file fileType=\"");
                out.write(fileType);
                out.write("\">");
                Base64.encode(bytes, 0, bytes.length, out);
                out.write("</result-file>\n");
            }
        }
    }

    /**
     * Missing or empty files are never exported, nor is "Bin", nor a "StdErr" over 10,000,000
     * bytes. Example: a StdErr of 12,000,000 bytes is skipped while a 5,000-byte file of any other
     * type except Bin is exported.
     */
    protected boolean fileShouldBeExport(String fileType, File file) {
        if (file.exists() && file.length() != 0) {
            if (fileType.equals("StdErr") && file.length() > 10000000) {
                return false;
            }
            if (fileType.equals("Bin")) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * charge l'entite
     */
    @Override
    public void loadEntity(XMLHelperReader helper, Document doc, GRIFMessages msgs) {
        if (!isImported()) {
            return;
        }
        // Any status at or beyond LOAD_STARTED stops here, so a nested call during loading does
        // not parse the case twice.
        if (getStatus().ordinal() >= DocumentProvider.LoadStatus.LOAD_STARTED.ordinal()) {
            return;
        }
        // The status is raised before any work so that check above sees this load in progress.
        setStatus(DocumentProvider.LoadStatus.LOAD_STARTED);

        ResultBank bank = doc.getResultBank();
        ComputeManager computeManager = doc.getAppl().getComputeManager();

        // on charge le cas d'analyse
        Loggeur.log(Loggeur.FINE, "loading results for " + _ca.getDisplayedName());
        EngineComputeHelper computeHelper = doc.getLogicalManager().getComputeHelper();

        // The Params file is reparsed only for a reader reporting base DTD version 14 and an
        // application version descending from 10.3.0.0.
        if (helper != null && helper.getBaseDtdVersion() == 14 &&
                GRIFVersions.isDescendantVersion(helper.getApplVersion(), "10.3.0.0", false)) {
            assert helper instanceof XMLDocumentHandler;
            XMLDocConnectHandler connHandler = (XMLDocConnectHandler) helper;
            try {
                parseCAParams2018(connHandler);
            } catch (Exception e) {
                // A failure there becomes a warning and the load goes on with the current
                // parameters.
                msgs.addWarning(e.getMessage());
            }
        }

        // compile les formats des parametres du cas d'analyse
        FixOptionsLogs fixOptionsLogs = new FixOptionsLogs(doc.getLogicalManager());
        CAParams params = _ca.getParams();
        // Parameter formats are compiled before the results are parsed by the compute manager.
        params.compilFormat(fixOptionsLogs);

        try {
            computeManager.parseResult(_ca, computeHelper, bank);
        }
        catch (WrongResultsComputationException e) {
            // Wrong results become a warning; the status still reaches LOAD_FINISH, so the case is
            // not retried.
            msgs.addWarning(e.getMessage());
        }
        setStatus(DocumentProvider.LoadStatus.LOAD_FINISH);

        // rafraichit l'affichage si l'utilisateur a demande le chargement de ce cas
        String caPath = bank.toXMLPath(_ca);
        if (bank.hasUserNeedLoadCA(caPath)) {
            // Swing components must be updated on the event dispatch thread, so the refresh is
            // queued there.
            EventQueue.invokeLater(() -> {
                // By the time the event runs the application may show another document; the
                // refresh is then skipped.
                if (doc != doc.getAppl().getDocument()) {
                    return;
                }
                bank.fireChangeBankNode(_ca);
                Iterator<ToolGraph> it = doc.getGraphicManager().graphicIterator();
                while (it.hasNext()) {
                    it.next().updateRessources(null);
                }
                if (doc.getAppl().getView() != null) {
                    doc.getAppl().getView().updateAllView();
                }
            });
        }
    }

    private void parseCAParams2018(XMLDocConnectHandler connect) throws Exception {
        assert connect != null;
        if (connect == null)
            return;
        File resFile = _ca.getFile("Params");
        // Nothing happens when the Params file is missing or empty.
        if (!resFile.exists() || resFile.length() == 0)
            return;

        Loggeur.log(Level.FINEST, "FIX FFT2297 pour les versions 2018.1/2/3");

        int oldStart = connect.getStartingState();
        int oldEnd = connect.getEndingState();
        int oldState = connect.getState();

        connect.initState(9);
        connect.endState(9);

        Map<String, Object> attMap = new HashMap<>();
        attMap.put("@CA", _ca);
        connect.pushElement("ca", attMap);

        InputSource inputSource = new InputSource(resFile.toURI().toASCIIString());
        try {
            SaxParserUtils.parse(inputSource, connect, false);
        } catch (BreakParsingSAXException e) {
        } // on s'attend a une erreur
        finally {
            // The finally block pops the element and restores all three states even on an
            // unexpected exception, so the handler resumes its own parse where it was.
            connect.popElement("ca");

            connect.initState(oldStart);
            connect.endState(oldEnd);
            connect.changeState(oldState);
        }

        // Once applied, the Params file is removed from the case, the computing date is stamped
        // and the owning document is marked modified.
        _ca.removeFile("Params");
        _ca.setLastComputingDate(System.currentTimeMillis());
        connect.getDoc().setModified(true);
    }

    /**
     * Reads the case's "Doc" file with the default import flag; on failure it logs the reader's
     * messages and returns null.
     */
    private Document parseCADoc(Appl appl) {
        Document caDoc = null;
        GRIFMessages msgs = new GRIFMessages();
        File docFile = _ca.getFile("Doc");
        caDoc = appl.readDocument(docFile, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
        if (caDoc == null) {
            Loggeur.log(Loggeur.SEVERE, "error while open computed document on CA " + _ca.getDisplayedName());
            if (!msgs.isEmpty()) {
                Loggeur.log(Loggeur.SEVERE, msgs.getMessages());
            }
            assert false;
            // No document could be read, so null is returned and nothing is cached or flagged.
            return null;
        }
        // The result flag marks the document as a computed result.
        caDoc.setFlag(Document.RESULT_FLAG);
        return caDoc;
    }

    /**
     * Indexes every logical of the computed document by its $Create value, then reads the
     * Connexions file written by writeMap. Example: a ca-map type="2" with ca-map-entry
     * engine="E1" log="15" links E1 to the logical whose $Create is 15 under map type 2.
     */
    private void parseCAMap(Document caDoc) throws Exception {
        if (caDoc == null) {
            return;
        }
        File resFile = _ca.getFile("Connexions");
        if (!FileUtility.existAndNotEmpty(resFile)) {
            return;
        }

        // on charge la map et on associe les logicals grace a leur $Create
        TreeMap<Long, Logical> logsByCreateIdx = new TreeMap<>();
        Iterator<? extends Logical> itLogs = caDoc.getLogicalManager().iterator(0);
        while (itLogs.hasNext()) {
            Logical log = itLogs.next();
            // With a duplicate $Create the later logical replaces the earlier one; only the
            // assertion reports it.
            Logical old = logsByCreateIdx.put(log.getLongProperty("$Create"), log);
            assert old == null : "2 logs with same createIdx";
        }

        CvtXMLDefaultHandler xmlReader = new CvtXMLDefaultHandler() {
            @Override
            protected void startEntity(String realName, Map attribMap) throws SAXException {
                if (realName.equals("ca-map")) {
                    Long type = getLongAttribut(attribMap, "type");
                    // Each ca-map keeps its type in its own attribute map so that its entries can
                    // read it through getFatherAttribut.
                    attribMap.put("@MAPTYPE", type);
                } else if (realName.equals("ca-map-entry")) {
                    Long type = (Long) getFatherAttribut("@MAPTYPE");
                    String engineid = getAttribut(attribMap, "engine");
                    Long createIdx = getLongAttribut(attribMap, "log");
                    Logical log = logsByCreateIdx.get(createIdx);
                    if (log != null) {
                        _ca.addConnectionWithComputedDoc(type.intValue(), engineid, log);
                    } else {
                        // Entries whose $Create matches no logical are logged and skipped.
                        Loggeur.log(Loggeur.FINEST, "no mapping found for creadeIdx " + createIdx + " engineID " + engineid);
                    }
                }
            }

            @Override
            protected void endEntity(String name, Map attribMap) throws SAXException {
            }
        };
        xmlReader.process(resFile, false);
    }

    /**
     * Drops the cached document and marks the case as having one, then serializes the doc and map
     * on the caller's thread, so the files reflect the document as it is at call time; only the
     * disk write runs in the background.
     */
    public synchronized void writeDocFile(Document doc) {
        if (_computedDoc != null) {
            _computedDoc.trash();
            _computedDoc = null;
        }
        _ca.setWithComputedDoc(true);

        File docFile = _ca.getFile("Doc");
        File caConnexionsFile = _ca.getFile("Connexions");

        // rien n'est ecrit si les fichiers du CA ne sont pas disponibles
        if (docFile != null && caConnexionsFile != null) {
            StringWriter docWriter = writeDocToStringWriter(doc);
            StringWriter mapWriter = writeConnexionMapToStringWriter();

            CvtPair<File, StringWriter> pairDoc = new CvtPair<>(docFile, docWriter);
            CvtPair<File, StringWriter> pairMap = new CvtPair<>(caConnexionsFile, mapWriter);

            writeFiles(true, pairDoc, pairMap);
        }
    }

    /**
     * Unlike writeDocFile, the params file is written synchronously, and nothing happens if the
     * case has no Params file.
     */
    public synchronized void writeCAParamsFile() {
        File caParamsFile = _ca.getFile("Params");
        if (caParamsFile == null)
            return;
        StringWriter paramsWriter = writeCAParamsToStringWriter();

        CvtPair<File, StringWriter> pairParams = new CvtPair<>(caParamsFile, paramsWriter);

        writeFiles(false, pairParams);
    }

    /**
     * Results are left out of the serialized document; an IOException is logged and null is
     * returned.
     */
    private StringWriter writeDocToStringWriter(Document doc) {
        StringWriter buffoutput = new StringWriter();
        try (DocumentWriter writer = new DocumentWriter(buffoutput, "\t", doc)) {
            writer.setExportWithoutResults(true);
            doc.writeExternalXML(writer, true);
        } catch (IOException e) {
            Loggeur.log(getClass(), Loggeur.SEVERE, e);
            return null;
        }
        return buffoutput;
    }

    private StringWriter writeCAParamsToStringWriter() {
        StringWriter writer = new StringWriter();
        try (IndentWriter out = new IndentWriter(writer)) {
            // The declared iso-8859-15 encoding matches the charset writeFiles uses on disk.
            out.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
            _ca.getParams().writeExternalXML(out, true);
            out.flush();
        } catch (IOException e) {
            Loggeur.log(getClass(), Loggeur.SEVERE, e);
            return null;
        }
        return writer;
    }

    private StringWriter writeConnexionMapToStringWriter() {
        StringWriter writer = new StringWriter();
        try (IndentWriter out = new IndentWriter(writer)) {
            out.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
            writeMap(out);
            out.flush();
        } catch (IOException e) {
            Loggeur.log(getClass(), Loggeur.SEVERE, e);
            return null;
        }
        return writer;
    }

    /**
     * ecriture de la Map de connexion
     */
    public void writeMap(IndentWriter wr) throws IOException {

        // Map types are sorted numerically and entry keys alphanumerically, so the same
        // connections always produce the same text.
        Set<Integer> mapTypes = _ca._engineToDocMap.keySet();
        List<Integer> mapTypesOrdered = new ArrayList<>(mapTypes);
        Collections.sort(mapTypesOrdered);

        // When writing an SDoc through a DocumentWriter, the case first prunes its targets through
        // retainAllTargetsUsedInConnexionMap, which changes the case itself.
        boolean retainOnlyTgtUsed = wr instanceof DocumentWriter && ((DocumentWriter) wr).getDoc() instanceof SDoc;
        if (retainOnlyTgtUsed) {
            _ca.retainAllTargetsUsedInConnexionMap();
        }

        wr.write("<ca-maps>\n");
        wr.addIndent(1);

        Comparator<String> alphaComparator = AlphaNumComparator.getInstance(false);

        for (Integer mapType : mapTypesOrdered) {
            wr.write("<ca-map type=\"");
            wr.write(String.valueOf(mapType));
            wr.write("\">\n");
            wr.addIndent(1);
            Map<String, Logical> mapEntry = _ca._engineToDocMap.get(mapType);
            Set<String> entriesKeys = mapEntry.keySet();
            List<String> entriesKeysOrdered = new ArrayList<>(entriesKeys);
            Collections.sort(entriesKeysOrdered, alphaComparator);
            for (String entryKey : entriesKeysOrdered) {
                Logical log = mapEntry.get(entryKey);
                // Null logicals are skipped without output.
                if (log == null) {
                    continue;
                }
                Document parentDoc = log.getDoc();
                if (parentDoc == null || !parentDoc.getLogicalManager().containsData(log)) {
                    // on ne veut enregistrer que des logical presents dans le document
                    continue;
                }
                wr.write("<ca-map-entry engine=\"");
                wr.write(XMLEscape.toXML(entryKey));
                wr.write("\" log=\"");
                // The $Create value is what parseCAMap later uses to find the logical again.
                wr.write(String.valueOf(log.getProperty("$Create")));
                wr.write("\"/>\n");
            }
            wr.addIndent(-1);
            wr.write("</ca-map>\n");
        }
        wr.addIndent(-1);
        wr.write("</ca-maps>\n");
    }

    /**
     * Blocks until the last background write ends; an interruption is only logged and the thread
     * reference is cleared either way.
     */
    public synchronized void waitDocThread() {
        if (_writingDocThread != null) {
            try {
                _writingDocThread.join();
            } catch (InterruptedException e) {
                Loggeur.log(e);
            }
            _writingDocThread = null;
        }
    }

    /**
     * The synchronous path writes on the caller's thread.
     */
    private synchronized void writeFiles(boolean async, CvtPair<File, StringWriter>... files) {
        assert files != null;
        if (!async) {
            writeFiles(files);
        } else {
            // Joining the previous writer before starting a new one keeps at most one writer per
            // helper and writes files in call order; the lock is held while waiting.
            if (_writingDocThread != null) {
                try {
                    _writingDocThread.join();
                } catch (InterruptedException e) {
                    Loggeur.log(e);
                }
                _writingDocThread = null;
            }
            _writingDocThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Loggeur.log(Level.FINEST, _writingDocThread.getName());
                    writeFiles(files);
                }
            });
            _writingDocThread.start();
        }
    }

    /**
     * Each file is written in ISO-8859-15; an IOException on one file is logged and the loop goes
     * on to the next.
     */
    private void writeFiles(CvtPair<File, StringWriter>...files) {
        for (CvtPair<File, StringWriter> entry: files) {
            File file = entry.getE1();
            StringWriter buffoutput = entry.getE2();
            Loggeur.log(Loggeur.FINEST, "writing " + file.getAbsolutePath());
            try (FileWriter fileWriter = new FileWriter(file, Charset.forName(XMLUtils.XML_ENCODING_ISO8859_15));) {
                fileWriter.write(buffoutput.getBuffer().toString());
            } catch (IOException e) {
                Loggeur.log(getClass(), Loggeur.SEVERE, e);
            }
            Loggeur.log(Loggeur.FINEST, "writing " + file.getAbsolutePath() + " -> OK");
        }
    }
}
