package SIL.BDD;

import Bool.Res.ResAralia;

import Cvt.Appl;
import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Plugin.PluginManager;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.TableLog.TableModelWithLogProp;
import Cvt.TableLog.TableModelWithLogical;

import SIL.Doc.SDoc;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Res.ResSIL;
import SIL.SApplOptionsCreator;
import SIL.Tables.SModelTableActuSensorWithDelegate;
import SIL.Tables.SModelTableActuatorWithDelegate;
import SIL.Tables.SModelTableSensorWithDelegate;
import SIL.Tables.SModelTableSolverWithDelegate;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Export.Excel.BDDTablePOI;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.FileEncrypterDecrypter;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Time.DurationCounter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.poi.ooxml.POIXMLException;

public class SManagerBDDConnexion {

  public static final String APPL_MNG = "ApplMng";

  public static final String XLS_SHEET_SENSOR   = "SENSORS";
  public static final String XLS_SHEET_ACTUATOR = "ACTUATORS";
  public static final String XLS_SHEET_SOLVER   = "SOLVERS";

  public static final String OPTION_BDD_LOADED = "Loaded";

  private static final Map<String, SManagerBDDConnexion> __bddMngsConnexion = new LinkedHashMap<>();

  public static SManagerBDDConnexion getInstance(String bddMngID) {

    // One manager is kept per ID for the whole run; entries are never removed.
    return __bddMngsConnexion.computeIfAbsent(bddMngID, k -> new SManagerBDDConnexion());
  }

  /* ----------------------- Documents : Bdd ----------------------------- */

  public Document getBDDDocument() {

    return getBDDDocument(getProvider().getBDDCurrentPath());
  }

  private final Map<String, Document> _bddDocuments = new HashMap<>();
  /**
   * Renvoi le document base de données associé au gestionnaire bdd.
   *
   * @param bddID
   *          the bdd id
   * @return le document
   */
  private Document getBDDDocument(String bddID) {

    // One document per BDD path is created lazily and kept until trashBDDDocument removes it.
    return _bddDocuments.computeIfAbsent(bddID, id -> {
      Document bddDocument = new SDoc();
      bddDocument.setAppl(Appl.getAppl());
      bddDocument.setFlag(Document.BDD_FLAG);
      bddDocument.initDoc();
      return bddDocument;
    });
  }

  /**
   * Suppression du document liée à la base détruite.
   *
   * @param bddID
   *          the bdd id
   */
  public void trashBDDDocument(String bddID) {

    Document bddDocument = _bddDocuments.remove(bddID);
    if (bddDocument != null)
      bddDocument.trash();
  }

  /* ---- provider--- */

  private BDDProvider _provider;

  public BDDProvider getProvider() {

    return _provider;
  }

  public void setProvider(BDDProvider provider) {

    _provider = provider;
  }

  /**
   * Le document BDD est dans l'état chargé. L'option "BDDComp.Loaded" du document est à vrai, et le fichier sauvé est celui courant.
   *
   * @return true, if is loaded
   */
  public boolean isLoaded() {

    Document doc = getBDDDocument();
    // Loaded also requires the document file to equal the provider's current path, so switching
    // the path makes the document count as unloaded.
    return doc != null && doc.getDocOptions().isProperty("BDDComp", OPTION_BDD_LOADED) && doc.getFile().equals(new File(getProvider().getBDDCurrentPath()));
  }

  private void forceRefreshDoc(Document doc) {

    Appl appl = Appl.getAppl();
    SPanelBDD panelEditLog = _provider.getBDDPanel(appl, "DLG_BDD_SENSORS");
    panelEditLog.refreshDoc(doc);
    panelEditLog = _provider.getBDDPanel(appl, "DLG_BDD_ACTUATORS");
    panelEditLog.refreshDoc(doc);
    panelEditLog = _provider.getBDDPanel(appl, "DLG_BDD_SOLVERS");
    panelEditLog.refreshDoc(doc);

  }

  /**
   * Charge la bdd associée au fichier de connexion dans le document bdd.
   *
   * @param parent
   * @param msgs
   *          gestionnaire des messages d'erreur à remplir.
   */
  public void updateBDDManager(Component parent, GRIFMessages msgs) {

    File file = getConnexionFile(parent, false);
    if (file == null)
      return;

    Document bddDoc = getBDDDocument();
    Window win = (parent instanceof Window) ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
    win.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      populate(bddDoc, file, msgs);

    } finally {
      // mise a jour option
      win.setCursor(Cursor.getDefaultCursor());
      // This runs in finally so the loaded flag, the file and the connected state always match the
      // collected messages, even when populate throws.
      boolean connected = !msgs.containsErrors();
      bddDoc.getDocOptions().defineProperty("BDDComp", OPTION_BDD_LOADED, connected);
      // A failed load clears the document file, so isLoaded reports false until the next
      // successful load.
      bddDoc.setFile(connected ? file : null);
      _provider.setBDDConnected(connected);
    }
    forceRefreshDoc(bddDoc);
  }

  public void populate(Document bddDoc, File file, GRIFMessages msgs) {

    Loggeur.log(Level.FINEST, "Populate bdd document " + file.getName() + " for provider " + getProvider().getID());
    DurationCounter c = new DurationCounter();

    // Suppression de l'ensemble des objets (composants + attributs) dans le
    // document.
    c.startStep("Cleaning bdd document...");
    // Listeners are removed before the mass deletion so they do not react to every removed logical
    // while the document is being rebuilt.
    DataManager bddManager = bddDoc.getLogicalManager();
    // suppression des listeners connectées sur le gestionnaire
    for (LogListener lst : bddManager.getLogListeners())
      bddManager.removeLogicalListener(lst);

    // Création de la collection d'objets à traiter, les composants et les attributs
    Collection<Logical> logs = new ArrayList<>(bddManager.collect(DataTypes.SIF_COMP));
    logs.addAll(bddManager.collectAttributs(DataTypes.ATTRIBUTS));

    // Suppression des logiques et de listeners
    bddManager.removeLogical(logs.toArray(new Logical[0]));

    // 1/ Lecture des capteurs
    c.startStep("Reading sensors...");
    SModelTableActuSensorWithDelegate modelSensor = new SModelTableSensorWithDelegate(bddDoc.getAppl());
    modelSensor.init();
    modelSensor.refreshDoc(bddDoc);
    read(bddManager, modelSensor, SLogComponentSensor.class, file, XLS_SHEET_SENSOR, msgs);

    // 2/ Lecture des actionneurs
    c.startStep("Reading actuators...");
    SModelTableActuSensorWithDelegate modelActuator = new SModelTableActuatorWithDelegate(bddDoc.getAppl());
    modelActuator.init();
    modelActuator.refreshDoc(bddDoc);
    read(bddManager, modelActuator, SLogComponentPrimActuator.class, file, XLS_SHEET_ACTUATOR, msgs);

    // 3/ Lecture des solveurs
    c.startStep("Reading solvers...");
    SModelTableSolverWithDelegate modelSolver = new SModelTableSolverWithDelegate(bddDoc.getAppl());
    modelSolver.init();
    modelSolver.refreshDoc(bddDoc);
    read(bddManager, modelSolver, SLogComponentSolver.class, file, XLS_SHEET_SOLVER, msgs);
    
    // Detaching the temporary models from the document keeps them from staying registered on it
    // after this call.
    c.startStep("Cleaning intermediate models...");
    modelSensor.refreshDoc(null);
    modelActuator.refreshDoc(null);
    modelSolver.refreshDoc(null);
    
    c.stop();
    Loggeur.log(Level.FINEST,"\n" + c.toString());
    Loggeur.log(Level.FINEST, "Populate completed");
  }

  public void disconnectBBDManager() {

    trashBDDDocument(getProvider().getBDDCurrentPath());
    forceRefreshDoc(null);
    _provider.setBDDConnected(false);
  }

  public String exportBDD(Document doc, GRIFMessages msgs, boolean exportCurrentDoc) {

    Component parent = doc.getAppl().getFrame();

    File file = getConnexionFile(parent, true);

    return exportBDD(doc, msgs, exportCurrentDoc, file);

  }

  /**
   * Export des tables de la bdd dans le fichier indiqué.
   *
   * @param doc
   * @param msgs
   * @param exportCurrentDoc
   *          export les informations d'une bdd du projet en cours (true) ou d'une bdd ouverte (false)
   * @param file
   *          fichier de destination
   * @return le chemin de la copie de sauvegarde si connectée, null sinon
   */
  public String exportBDD(Document doc, GRIFMessages msgs, boolean exportCurrentDoc, File file) {

    if (file == null)
      return null;

    Component parent = doc.getAppl().getFrame();

    String fileName = file.getName();
    // A name without a dot gives -1 here, so substring(0, -1) throws
    // StringIndexOutOfBoundsException.
    final int sepIdx = fileName.lastIndexOf(".");
    final String prefix = fileName.substring(0, sepIdx);
    String suffix = fileName.substring(sepIdx + 1);

    // Gestion et réservation d'un copie du fichier si connectée
    // suivant le format : xyz_yyyyMMdd-HHmmss.extension , si connecté
    boolean isConnected = _provider.isBDDConnected();
    File fileSvg = null;
    // When connected, a timestamped copy such as base_20240101-120000.xlsx is made next to the
    // target before it is overwritten; its path is what this method returns.
    if (isConnected) {
      if (!isLoaded()) {
        updateBDDManager(parent, msgs);
        if (msgs.containsErrors())
          return null;

      }
      // snapshot du fichier base de données
      // champs de formattage

      Calendar calendar = Calendar.getInstance();
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
      String time = format.format(calendar.getTime());
      // on garde le répetoire du fichier provenant du fichier chargé
      fileSvg = new File(file.getParent(), prefix + "_" + time + "." + suffix);
      // copie de sauvegarde du fichier
      try {
        FileUtility.copyFile(file, fileSvg);
      } catch (IOException e) {
        msgs.addException(e);
        return null;
      }

    }
    // Création du fichier temporaire, suppression préalable
    // puis export des données
    File fileTmp = null;
    try {
      fileTmp = TemporaryFileCreator.createTempFile(prefix, "." + suffix);
      // Only a fresh, non-existent name is wanted, so the created file is deleted at once and each
      // write call creates its own sheet in it.
      fileTmp.delete();
    } catch (IOException e) {
      msgs.addException(e);
      return null;
    }

    if (fileTmp != null && !fileTmp.exists()) {
      // Les différents types d'objet sont décomposés dans des tabs
      // différents dans la version excel et doivent être exportés dans ce
      // fichier.
    
      // Les capteurs
      Appl.ExternalPane xPane = doc.getAppl().getFrame(exportCurrentDoc ? "DLG_SIL_SENSORS" : "DLG_BDD_SENSORS");
      PanelEditLog panelEditLog = (PanelEditLog) xPane._content;
      BDDTableModel model = (BDDTableModel) panelEditLog.getModel();
      write(doc, fileTmp, XLS_SHEET_SENSOR, model, msgs);

      // Les actionneurs
      xPane = doc.getAppl().getFrame(exportCurrentDoc ? "DLG_SIL_ACTUATORS" : "DLG_BDD_ACTUATORS");
      panelEditLog = (PanelEditLog) xPane._content;
      model = (BDDTableModel) panelEditLog.getModel();
      write(doc, fileTmp, XLS_SHEET_ACTUATOR, model, msgs);

      // Les solveurs
      xPane = doc.getAppl().getFrame(exportCurrentDoc ? "DLG_SIL_SOLVER" : "DLG_BDD_SOLVERS");
      panelEditLog = (PanelEditLog) xPane._content;
      model = (BDDTableModel) panelEditLog.getModel();
      write(doc, fileTmp, XLS_SHEET_SOLVER, model, msgs);

      // Attention, si les fichiers de résultats sont ouverts, l'écriture est impossible (un fichier doit être ouvert et non en écriture pour que apache lise
      // correctement).
      if (msgs.containsErrors())
        return null;

      try {
        // Copie le fichier temporaire vers le fichier définitif
        FileUtility.copyFile(fileTmp, file);
      } catch (IOException e) {
        msgs.addException(e);
      }

      // En version Mono-utilisateur. On ouvre le fichier écrit.
      if (!CvtDesktop.isTUMode()) {
        EventQueue.invokeLater(new Runnable() {// pour s'assurer que le fichier est bien copié et éviter un lien
                                               // hypertexte sur un fichier qui
          // n'est pas encore dans le répertoire de destination

          @Override
          public void run() {

            FileUtility.open(file);
          }
        });
      }

      // recharge de la base si modifiee et connectee
      if (isConnected)
        updateBDDManager(parent, msgs);

    } else {
      msgs.addError("Error while create tempory file :" + prefix + "." + suffix);
      return null;
    }

    return fileSvg != null ? fileSvg.getAbsolutePath() : null;

  }

  private File getConnexionFile(Component parent, boolean save) {

    // Recherche du context fichier associé au provider en cours

    boolean isConnected = _provider.isBDDConnected();
    File file = null;

    // The current path is used only when connected and the file exists; otherwise a chooser is
    // shown, or in TU mode the current path is used as is.
    if (isConnected)
      file = new File(_provider.getBDDCurrentPath());

    // passage par le chooser si pas de fichier existant
    if (file == null || !file.exists()) {
      if (CvtDesktop.isTUMode())
        // on force l'accès au current, un fichier
        // doit forcément être présent dans cette situation
        file = new File(_provider.getBDDCurrentPath());
      else {
        file = save ? FileChooserUtility.chooserSaveAsFile(parent, "xlsx", _provider.getBDDCurrentPath()) : FileChooserUtility.chooserOpenFile(parent, ".xlsx",
            _provider.getBDDCurrentPath());
      }

      if (file == null)
        return null;

      // Mémorisation du dernier fichier sélectionné.
      _provider.setBDDCurrentPath(file.getAbsolutePath());
    }
    return file;
  }

  /**
   * Lecture de la table indiquée et mise à jour de l'état de la table.
   *
   * @param bddManager
   *          Logical data manager
   * @param model
   *          modèle de la table à remplir
   * @param clazz
   *          the clazz du composant à lire
   * @param file
   *          le fichier d'entrée
   * @param sheetCode
   *          code de la feuille à ouvrir : SENSORS, ACTUATORS ou SOLVERS
   * @param msgs
   *          gestionnaire des messages d'erreur à remplir.
   */
  private static void read(DataManager bddManager, BDDTableModel model, Class<? extends SLogComponent> clazz, File file, String sheetCode, GRIFMessages msgs) {

    TableModel modelXLS = readTable(file, sheetCode, msgs);
    if (modelXLS == null)
      return;

    // doc des lignes
    ModelTableLogDocListener modelLog = (ModelTableLogDocListener) model;
    List<SLogComponent> components = new ArrayList<>();

    // Both passes run with the model blocked so each addLogical and setValueAtUnsafe does not
    // trigger a table refresh; the finally blocks always release the block even when an exception
    // escapes.
    try {
      // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
      modelLog.setBlockModel(true);
      // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
      // ajout d'un composant pour chaque ligne de la table du modèle.
      for (int i = 0; i < modelXLS.getRowCount(); i++) {
        SLogComponent comp = null;
        try {
          comp = clazz.newInstance();
        } catch (Exception e) {
          Loggeur.log(e);
        }
        assert comp != null;
        if (comp != null) {
          comp.setDoc(bddManager.getDoc());
          components.add(comp);
          bddManager.addLogical(comp);
        }
      }
    } finally {
      // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
      modelLog.setBlockModel(false);
      // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
    }

    // remplissage à partir des données lues dans le fichier.
    try {
      // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
      modelLog.setBlockModel(true);
      // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!

      // initialisation des données
      String[] orderedCodes = model.getColumnSetOrder();

      Map<String, Integer> mapCodesIndex = new HashMap<>();
      for (int j = 0; j < modelXLS.getColumnCount(); j++) {
        String colCode = modelXLS.getColumnName(j);
        if (colCode != null && !colCode.isBlank())
          mapCodesIndex.put(colCode, j);
      }

      Set<String> attributesCols = new HashSet<>();
      Map<String, Attribut> mapAttrNameToAttr = new LinkedHashMap<>();

      {
        // Recherche des colonnes supplémentaires:
        // 1. extraire les colonnes de xlsCols de orderedCodes
        // 2. on récupère les attributs associées

        List<String> grifCols = Arrays.asList(orderedCodes);
        List<String> xlsCols = new ArrayList<>(mapCodesIndex.keySet());
        // What remains are sheet columns with no matching model column; these are candidates for
        // new attributes or are reported as ignored.
        xlsCols.removeAll(grifCols);
        List<String> colNameAttrsToBeAdded = new ArrayList<>();
        for (String xlsColName : xlsCols) {

          // colNameAttrsToBeAdded only grows in this loop and xlsCols comes from a map key set, so
          // this duplicate check does not fire for names from that set.
          if (colNameAttrsToBeAdded.contains(xlsColName)) {
            msgs.addWarning(ResSIL.msgFormat("DLG_MSG_BDD_SAME_COLUMNS_MF", xlsColName));
            continue;
          }
          // check du nom et ajout eventuel à la liste des attributs associés des nouveaux capteurs.
          if (xlsColName.equals("SFF"))
            continue;
          else if (bddManager.verifyName(DataTypes.ATTRIBUTS, xlsColName)) {
            // recherche de l'attribut présent dans le manager
            Attribut attr = (Attribut) bddManager.findByName(DataTypes.ATTRIBUTS, xlsColName);
            // An attribute already known by name is reused without asking the user.
            if (attr != null)
              mapAttrNameToAttr.put(xlsColName, attr);
            else
              colNameAttrsToBeAdded.add(xlsColName);
          }

        }

        // 3. si présence de colonnes à ajouter, sélection par l'utilisateur

        if (!colNameAttrsToBeAdded.isEmpty()) {

          colNameAttrsToBeAdded.sort(new Comparator<String>() {

            @Override
            public int compare(String str1, String str2) {

              // Both names come from mapCodesIndex.keySet(), so the lookups cannot be null.
              // Sorting by column index presents the new attributes in the order they appear in
              // the sheet.
              int idxCode1 = mapCodesIndex.get(str1);
              int idxCode2 = mapCodesIndex.get(str2);
              return idxCode1 - idxCode2;
            }
          });

          SelectAttributsColPanel selectAttrPanel = new SelectAttributsColPanel(colNameAttrsToBeAdded);
          String componentStr = clazz == SLogComponentSensor.class ? ResAralia.getString("SRS_LIST_SENSORS")
              : ((clazz == SLogComponentSolver.class) ? ResAralia.getString("SRS_LIST_SOLVERS") : ResAralia.getString("SRS_LIST_ACTUATORS"));

          int result = CvtOptionPane.showConfirmDialog(Appl.getAppl().getFrame(), selectAttrPanel,
              ResSIL.msgFormat("DLG_MSG_BDD_SELECT_ATTRS_IMPORT_TITLE_MF", componentStr), JOptionPane.OK_CANCEL_OPTION);

          // récupération des attributs passés par cette phase utilisateur.
          if (result == JOptionPane.OK_OPTION) {

            List<String> addedColsUser = selectAttrPanel.getListSelectedRows();

            mapAttrNameToAttr.putAll(generateAttributes(sheetCode, bddManager, msgs, file, modelXLS, addedColsUser, mapCodesIndex));
            attributesCols.addAll(addedColsUser);
            xlsCols.removeAll(addedColsUser);
          }
        }

        // Récupération des nouvelles colonnes ignorées
        // envoi d'un warning pour indiquer les colonnes non importées
        for (String col : xlsCols)
          msgs.addMessage(new GRIFMessageEx(Level.WARNING, file.getAbsolutePath(), "Base " + sheetCode, ResCvt.msgFormat("VERIFY_BDD_READ_INVALID_COLUMN", col)));

      }

      // on conserve en mémoire les composants qui n'ont pas étaient correctement importées
      Set<SLogComponent> notImportedComps = new HashSet<>();

      for (int row = 0; row < modelXLS.getRowCount(); row++) {

        // components was built from the same modelXLS row count in the first pass, so row lines up
        // with the component created for it. If a newInstance call failed, the list is shorter and
        // this lookup can go out of range.
        SLogComponent comp = components.get(row);

        // recherche de l'index de ligne cohérent avec celui défini dans le model.
        int modelLogRowIdx = modelLog.indexOf(comp);

        // Récupération des attributs nouveaux attributs issus du fichier.
        if (attributesCols != null && !attributesCols.isEmpty()) {
          // modification des attributs.

          // création de l'association aux attributs donné par l'utilisateur et ajout dans les propriétés du modèle.

          List<FormatLogicals> list = new ArrayList<>();
          RecupFL recupFL = new RecupFL(list);

          AssocValues newAttValues = new AssocValues();
          for (String attributeName : attributesCols) {
            // attributesCols only holds names the user picked from colNameAttrsToBeAdded, all keys
            // of mapCodesIndex. An attribute rejected by generateAttributes has no entry in
            // mapAttrNameToAttr, so attr can be null here.
            int idxCol = mapCodesIndex.get(attributeName);

            Attribut attr = mapAttrNameToAttr.get(attributeName);

            Object obj = modelXLS.getValueAt(row, idxCol);
            if (obj == null)
              // pas de valeur pour cet attribut
              continue;

            AssocValue assocValue = new AssocValue();

            FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(attr, comp);
            assocValue.setProperty("attribut", fl);
            fl.attachs();
            // The domain set by generateAttributes decides how the raw cell is converted; any
            // other domain leaves the AssocValue without a "value" property.
            switch (((AttDomain) attr.getProperty("Domain"))) {
            case BOOL:

              assocValue.setProperty("value", new CvtBool(obj));
              break;
            case INT:
              assocValue.setProperty("value", CvtNumber.parseValue(obj.toString(), CvtDomain.INT));
              break;
            case FLOAT:
              assocValue.setProperty("value", CvtNumber.parseValue(obj.toString(), CvtDomain.FLOAT));
              break;
            case STRING:
              FormatLogicals val = new FormatLogicals(String.valueOf(obj));
              assocValue.setProperty("value", val);
              break;
            default:
            }

            newAttValues.add(assocValue);
          }

          newAttValues.compilFormat(recupFL);
          comp.setProperty("Atts", newAttValues);

        }

        // modification du composant et ajout dans le manager reseau
        // Les indexs sont différents puisque la table de lecture excel peut être une séquence de colonne partielle du model.

        for (int j = 0; j < orderedCodes.length; j++) {
          String colCode = orderedCodes[j];
          if (mapCodesIndex.containsKey(colCode)) {
            int col = mapCodesIndex.get(colCode);

            int modelLogColIdx = model.getColumnIndex(colCode);

            assert modelLogColIdx != -1;
            if (modelLogColIdx == -1) {
              msgs.addMessage(
                  new GRIFMessageEx(Level.WARNING, file.getAbsolutePath(), "Base " + sheetCode, ResCvt.msgFormat("VERIFY_BDD_READ_INVALID_COLUMN", colCode)));
              // This return leaves the whole read early; the components created so far stay in the
              // manager and notImportedComps is not processed.
              return;
            }

            // Cells the model marks read-only for this row are never written, even when the sheet
            // holds a value for them.
            if (modelLog.isCellEditable(modelLogRowIdx, modelLogColIdx)) {
              Object value = modelXLS.getValueAt(row, col);
              if (value != null) {
                try {
                  String strValue;
                  // POI returns numeric cells as Double, so integer columns would otherwise
                  // receive text like "3.0".
                  if (value instanceof Double)
                    strValue = correctExcelDoubleValue((Double) value, modelLog.getColumnClass(modelLogColIdx));

                  else
                    strValue = String.valueOf(value);
                  modelLog.setValueAtUnsafe(strValue, modelLogRowIdx, modelLogColIdx);
                } catch (Exception e) {
                  Loggeur.log(e);
                  StringBuilder sb = new StringBuilder();
                  sb.append(e.getMessage());
                  sb.append("\n");
                  sb.append("Tab=");
                  sb.append(sheetCode);
                  sb.append(", Column=");
                  sb.append(colCode);
                  sb.append(", Id=");
                  sb.append(modelXLS.getValueAt(row, 0));
                  sb.append("\n");
                  sb.append(ResSIL.getString("VERIFY_BDD_READ_INVALID_ROW"));

                  msgs.addMessage(new GRIFMessageEx(Level.WARNING, file.getAbsolutePath(), "Base " + sheetCode, sb.toString()));

                  // on supprime le composant du manager et on passe au composant suivant.
                  notImportedComps.add(comp);
                  // sortie de la boucle sur les colonnes
                  break;
                }
              }
            }
          }
        }

        // verification de l'id et ajout des composants présent uniquement.

        if (comp.getLongProperty("ID") < 0)
          notImportedComps.add(comp);
      }

      // on supprime les composants non conformes
      for (SLogComponent comp : notImportedComps)
        bddManager.removeLogical(comp);

    } finally {
      // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
      modelLog.setBlockModel(false);
      // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
    }

  }

  private static String correctExcelDoubleValue(Double val, Class expectedClass) {

    if (expectedClass == Integer.class || expectedClass == Long.class || expectedClass == CvtLong.class)
      return String.valueOf(createInteger(val, expectedClass));
    else
      return val.toString();
  }

  private static Object createInteger(Double val, Class expectedClass) throws NumberFormatException {

    // Integral Excel doubles become the expected integer type, for example 12.0 gives 12.
    // Integer.parseInt on a non-integral text such as "12.5" throws NumberFormatException, which
    // correctExcelDoubleValue passes on to the cell loop in read, so the row is reported and
    // dropped; the -1 return is never reached for such values.
    if (val % 1 == 0)
      return CvtNumber.createNumber(val.intValue(), expectedClass);
    Integer.parseInt(val.toString()); // exception levée dans le cas d'une valeur non entière
    return -1;
  }

  private static void write(Document doc, File f, String sheetCode, BDDTableModel model, GRIFMessages msgs) {

    EvaluateHelper helper = doc.getLogicalManager().getEvaluateHelper();

    CvtDefaultTableModel exportTableModel = new CvtDefaultTableModel();

    // a/ Création du modèle pour l'export. On ne retire que les colonnes
    // et les lignes non prises en comptes pour l'export.
    for (int col = 0; col < model.getColumnCount(); col++) {

      if (model.isColumnBDD(col)) {
        String columnName = model.getColumnCode(col);

        List<Object> columnDatas = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++) {

          if (model.isRowBDD(row)) {
            // la valeur à exporter
            Object value = model.getValueAt(row, col);

            String exportValue = null;

            if (model instanceof TableModelWithLogProp && model instanceof TableModelWithLogical) {

              // la valeur evaluée
              Logical log = ((TableModelWithLogical) model).getLogical(row);
              String prop = ((TableModelWithLogProp) model).getProperty(col);
              Object val = null;
              if (prop != null)
                val = log.getProperty(prop);
              else if (model.getValueAt(row, col) != null)
                val = model.convertModelObjectToString(model.getValueAt(row, col), row, col);

              if (val instanceof FormatLogicals) {
                try {
                  exportValue = String.valueOf(helper.evaluate((FormatLogicals) val));
                } catch (GrifException ignored) {
                }
              }
            }
            // Falls back to the displayed string when the cell has no FormatLogicals value or its
            // evaluation failed.
            if (exportValue == null) {
              exportValue = model.convertModelObjectToString(value, row, col);
            }

            // NaN values are exported as empty cells.
            if (exportValue.equals(String.valueOf(Double.NaN)))
              exportValue = "";
            columnDatas.add(exportValue);
          }

        }
        exportTableModel.addColumn(columnName, columnDatas);
      }
    }

    // b/ écriture de la table
    writeTable(f, sheetCode, exportTableModel, msgs);

  }

  /**
   * lecture de la table de la feuille BDD pour le modèle. le modèle considéré est une suite indéfini de colonnes et de lignes, l'entete est indiqué dans le modèle
   * et les données sont portées à partir de l'intelligence donnée par le doc.
   *
   * @param f
   *          fichier BDD
   * @param sheetCode
   *          code de la feuille à lire
   * @param msgs
   *          gestionnaire de messages à remplir
   * @return le modèle correspondant
   */
  private static TableModel readTable(File f, String sheetCode, GRIFMessages msgs) {

    // Files recognised as INS600 are decrypted into memory only when the ins600 plugin is present;
    // otherwise they are read directly.
    boolean ins600 = SApplOptionsCreator.isINS600(f.getAbsolutePath());
    InputStream is = null;
    try {
      if (ins600 && PluginManager.getInstance().hasPlugin("ins600")) {
        byte[] s = FileEncrypterDecrypter.decrypt(f.getAbsolutePath());
        is = new ByteArrayInputStream(s);
      } else {
        is = new FileInputStream(f);
      }
    } catch (Exception e) {
      msgs.addException(e);
      Loggeur.log(e);
      return null;
    }

    BDDTablePOI tableImport = new BDDTablePOI(is, sheetCode);
    tableImport.setRowTitleMark("ID");
    TableModel model;
    try {
      tableImport.connect();
      model = null;
    }

    catch (POIXMLException e) {
      msgs.addError(ResCvt.msgFormat("DLG_MSG_BDD_INVALID_XLSX_MF", f));
      Loggeur.log(e);
      return null;

    } catch (Exception e) {
      msgs.addException(e);
      Loggeur.log(e);
      return null;
    }
    try {
      model = tableImport.populate(msgs);
      tableImport.closeConnection();

      // Messages are shared with earlier sheets, so an error left by a previous sheet also makes
      // this method return null.
      if (!msgs.containsErrors())
        return model;
      else
        return null;

    } catch (Exception error) {

      msgs.addError(ResSIL.msgFormat("DLG_MSG_BDD_ERROR_IMPORT_MF", sheetCode));
      Loggeur.log(Level.SEVERE, error.getMessage());
      error.printStackTrace();
      // model is still null if populate threw, so a failed read returns null like the other error
      // paths.
      return model;
    }
  }

  /**
   * écriture de la table rempli dans le model dans le fichier xlsx.
   *
   * @param f
   * @param sheetCode
   * @param model
   * @param msgs
   */
  private static void writeTable(File f, String sheetCode, TableModel model, GRIFMessages msgs) {

    BDDTablePOI bddConnector = new BDDTablePOI(f, sheetCode);
    bddConnector.setRowTitleMark("ID");
    try {
      bddConnector.connect();
    } catch (Exception e) {
      msgs.addException(e);
      return;
    }
    bddConnector.write(model, msgs);
    bddConnector.closeConnection();
  }

  private static final Map<String, Attribut> generateAttributes(String sheetCode, DataManager bddManager, GRIFMessages msgs, File file, TableModel modelXLS,
      List<String> attributesCols, Map<String, Integer> mapCodesIndex) {

    Map<String, Attribut> mapAttrNameToAttr = new LinkedHashMap<>();
    for (String attributeName : attributesCols) {

      if (!bddManager.verifyName(DataTypes.ATTRIBUTS, attributeName)) {
        msgs.addMessage(new GRIFMessageEx(Level.SEVERE, file.getAbsolutePath(), "Base " + sheetCode, ResSIL.msgFormat("DLG_MSG_BDD_ERR_ATTR_NAME", attributeName)));

        continue;
      }

      // récupération de l'attribut forcément inexistant.
      Attribut attrFromMng = (Attribut) bddManager.findByName(DataTypes.ATTRIBUTS, attributeName);
      if (attrFromMng != null) {
        assert false;
        continue;
      }

      // création de l'attribut à partir de l'analyse des données;
      // détermination du type d'attribut ( String, Double, Integer, Boolean)
      // => initialisation d'autant de flag que de type.
      // analyse des valeurs....

      int idxCol = mapCodesIndex.get(attributeName);
      boolean isABoolean = true;
      boolean isAFloat = true;
      boolean isAInteger = true;

      // The scan stops as soon as all three type flags are false, since no later row can set one
      // back to true. Null cells are skipped and do not affect the inferred type.
      for (int idxRow = 0; idxRow < modelXLS.getRowCount(); idxRow++) {
        if (isABoolean || isAFloat || isAInteger) {
          Object obj = modelXLS.getValueAt(idxRow, idxCol);
          if (obj != null) {
            String val = String.valueOf(obj);
            isABoolean &= val.toLowerCase().equals("true") || val.toLowerCase().equals("false");
            if (isAFloat || isAInteger) {
              try {
                // A value that parses as INT never reaches the float test, so isAFloat stays true
                // for it; an integer column therefore ends up with both flags true and is
                // classified INT by the order of the checks below.
                CvtNumber.parseValue(val, CvtDomain.INT);
                isAInteger &= true;
              } catch (NumberFormatException err1) {
                isAInteger = false;
                try {
                  CvtNumber.parseFloat(val);
                  isAFloat &= true;
                } catch (NumberFormatException err2) {
                  isAFloat = false;
                }
              }
            }
          }
        } else
          break;
      }
      // Création de l'objet attribut et ajout au manager.
      // le type d'attribut à fixer est celui d'une list.
      Attribut attr = new Attribut();
      attr.setProperty("Name", attributeName);
      attr.setProperty("LinkedTypes", new NumberListOption<>(Arrays.asList(new Integer[] { Integer.valueOf(500) })));
      attr.setProperty("AutoName", new CvtBool(false));
      // When every non-null cell passed all three tests, or the column had no values at all, the
      // flags stay true and the attribute falls back to STRING rather than guessing a type.
      if (isABoolean && isAFloat && isAInteger)
        attr.setProperty("Domain", AttDomain.STRING);
      else if (isABoolean)
        attr.setProperty("Domain", AttDomain.BOOL);
      else if (isAInteger)
        attr.setProperty("Domain", AttDomain.INT);
      else if (isAFloat)
        attr.setProperty("Domain", AttDomain.FLOAT);
      else
        attr.setProperty("Domain", AttDomain.STRING);

      attr.setDoc(bddManager.getDoc());

      bddManager.addLogical(attr);

      mapAttrNameToAttr.put(attributeName, attr);
    }
    return mapAttrNameToAttr;
  }

  public static class SelectAttributsColPanel extends CvtJPanel {

    private JTable _table;

    /**
     * Panneau de sélection des colonnes (=attributs) à ajouter au gestionnaire.
     *
     * @param columns
     *          colonnes encore inexistantes dans le gestionnaire
     */

    public SelectAttributsColPanel(List<String> columns) {

      super(new GridBagLayout());

      fillPanel(columns);

    }

    /**
     * @param columns
     *          colonnes à afficher dans la table de sélection
     */
    private void fillPanel(List<String> columns) {

      TableModel tm = new DefaultTableModel() {

        @Override
        public int getColumnCount() {

          return 1;
        }

        @Override
        public int getRowCount() {

          return columns.size();
        }

        @Override
        public Object getValueAt(int row, int column) {

          return columns.get(row);
        }

        @Override
        public String getColumnName(int column) {

          return "Column name";
        }
      };

      // contenu
      _table = new JTable(tm);
      _table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      JScrollPane scrollPane = new JScrollPane(_table);
      scrollPane.setPreferredSize(new Dimension(200, 200));

      JLabel label = new JLabel(ResSIL.getString("DLG_MSG_BDD_SELECT_ATTRS_IMPORT"));
      add(label, new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(2));
      add(scrollPane, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setInsets(2));
    }

    /**
     *
     * @return la liste de valeurs affichée et selectionnée par l'utilisateur;
     */
    public final List<String> getListSelectedRows() {

      List<String> selectedRows = new ArrayList<>();
      // Selected rows are mapped back through the table, so the names keep the table's row order.
      for (int selectedRow : _table.getSelectedRows()) {
        String selectedValue = (String) _table.getValueAt(selectedRow, 0);
        selectedRows.add(selectedValue);
      }
      return selectedRows;
    }

    /**
     * Force la selection des lignes choisies.
     *
     * @param rowsSelected
     */
    public final void setSelectionRows(int[] rowsSelected) {

      // A null or empty selection leaves the current selection untouched; selections are added,
      // never replaced.
      if (rowsSelected == null || rowsSelected.length == 0)
        return;

      for (int rowSelected : rowsSelected) {
        _table.addRowSelectionInterval(rowSelected, rowSelected);
      }
    }

  }

}
