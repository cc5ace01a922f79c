/*
 * Hosts a Swing editor for Petri code that checks the text in two stages: a syntax check through
 * the simulator helper, then a semantic check through the document's logical manager. For target
 * type 7 the text is first expanded by a macro preprocessor, and the expansion is checked too and
 * shown beside the editor. The caller must call init before copyToCtrl, and doCreate must have
 * built the widgets, because initSelectors reads doc and the combo boxes. Commands produced by
 * semantic checks go either to a caller-supplied command array or to the document's undo stack,
 * and the undo button reverts them. Reported messages fill an error list, and curHelp decides how
 * each message is turned into a caret position.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Ctrl.TooltipComboBoxRenderer;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.CvtComboModelLog;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Moca.Functions.MocaFunction;

import Petri.ApplSimul;

import Petri12.QPreprocParserMacro;
import Petri12.QVerifyHelper;
import Petri12.Res.ResPetri12;
import Petri12.Utils.QTextCompletionProvider;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessage;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessageException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.ArrayListModel;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;
import Util.Swing.textComponent.SyntaxCode.CvtSyntaxTextArea;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import lombok.Getter;
import lombok.Setter;

import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Panneau d'edition de code Petri, avec pre-traitement des macros
 * et case a cocher optionnelle pour les transitions sequentielles.
 */
public class QPanelEditCode extends BoxDialogEXPanel {

  /**
   * Document that supplies the logical manager used by the selectors, the semantic check and the
   * macro parser, and that holds the undo stack when innerCmds is null.
   */
  protected Document            doc;
  /**
   * Passed to both checkers; 7 turns on macro preprocessing and if/while completion, and the
   * sequential checkbox switches it between 7 and 4.
   */
  @Setter
  protected int                 targetType;
  /**
   * When true, validPanel checks even if the text has not changed since the last successful
   * semantic check.
   */
  @Setter
  private boolean               forceValidation = false;
  /**
   * Code exchanged with the caller: copyToCtrl puts it into the editor and copyFromCtrl reads it
   * back.
   */
  @Getter
  @Setter
  protected String              text;
  /**
   * When false, copyFromCtrl rejects an empty editor with a syntax-error dialog exception.
   */
  @Setter
  protected boolean             allowEmptyCode  = true;
  /**
   * If not null, commands recorded by semantic checks collect here and undo reverts them all at
   * once; if null they go onto the document's undo stack and are counted in nbrDocUndo.
   */
  protected CmdArray            innerCmds;
  protected CvtComboModelLog    cstCBXModel;
  protected CvtComboModelLog    varCBXModel;
  protected DefaultComboBoxModel<Object>   functionsModel;
  /**
   * Holds either the editor alone or a horizontal split of editor and generated code;
   * displayGeneratedCodePanel rebuilds its content.
   */
  private CvtJPanel codePanel;
  protected CvtSyntaxTextArea   codeEditJTA;
  private CvtJTextArea          codeGeneratedJTA;
  /**
   * Dirty flag set by every document change and by the sequential toggle; cleared on load and
   * after a successful semantic check, and read by validPanel to skip unneeded checks.
   */
  protected boolean             editChg;
  /**
   * One entry per reported message, each tagged with the text (user code or generated code) it
   * refers to.
   */
  protected ArrayListModel<QPanelEditCode.MocaError> errorModel;
  protected JList<QPanelEditCode.MocaError>          errorLst;
  private JButton               bCancel;
  /**
   * Vertical split of code above and error list below; a divider at 1.0 hides the list and 0.8
   * reveals it.
   */
  protected CvtSplitPane        splitter;
  @Setter
  private boolean               TU;

  protected static String            regexError = "^line (\\d+) \\(char (\\d+)\\) : ";
  /**
   * For syntax errors group 2 is used, so the caret goes to the character offset (17 in the
   * example above).
   */
  protected static QPanelEditCode.HelpPattern hSyntax    = new QPanelEditCode.HelpPattern(Pattern.compile(regexError), 1, 2);
  /**
   * For semantic errors the char index is -1, so displayError selects the whole reported line
   * instead.
   */
  protected static QPanelEditCode.HelpPattern hEval      = new QPanelEditCode.HelpPattern(Pattern.compile(regexError), 1, -1);
  /**
   * Set by whichever check last reported, so list clicks read messages with that check's pattern;
   * entries only exist after a check has set it.
   */
  protected HelpPattern              curHelp     = null;
  protected JComboBox<Object>       butSelectVar;
  protected JComboBox<Object>       butSelectCst;
  protected JComboBox<Object>       butSelectFcts;
  private JCheckBox             seqCB;
  @Getter
  @Setter
  private boolean               isSeq;
  /**
   * Must be set before doCreate runs, since createBtnsPanel reads it to decide whether to build
   * seqCB.
   */
  private boolean               withSeq         = false;
  /**
   * Built lazily and dropped in copyToCtrl, so each load starts with a fresh helper.
   */
  private transient MoK12HelpVerifySyntax vSyntax = null;
  /**
   * Current layout of codePanel, letting displayGeneratedCodePanel return early when nothing
   * changes.
   */
  private boolean               generatedCodeDisplay = false;
  /**
   * Number of commands this panel pushed onto the document's undo stack since the last load, so
   * undo never pops more than its own.
   */
  protected int nbrDocUndo = 0;
  
  protected MoK12HelpVerifySyntax getVerifySyntaxHelper() {
    if (vSyntax == null) 
      vSyntax = new MoK12HelpVerifySyntax();
    return vSyntax;
  }

  public QPanelEditCode(int targetType) {
    setTargetType(targetType);
  }

  /**
   * withSeq is assigned after the delegated constructor; widget creation happens later in
   * doCreate, which sees the final value.
   */
  public QPanelEditCode(int targetType, boolean withSeq) {
    this(targetType);
    this.withSeq = withSeq;
  }


  /**
   * Builds the button row, the syntax editor with a change listener, the read-only generated-code
   * area and the error list inside a vertical splitter.
   */
  @Override
  public void doCreate() {
    setLayout(new BorderLayout());
    add(createBtnsPanel(), BorderLayout.NORTH);

    codeEditJTA = new CvtSyntaxTextArea(5, 30);
    codeEditJTA.setName("editArea");
    codeEditJTA.setFont(new Font("Monospaced", Font.BOLD, 12));
    // Any insert, remove or attribute change marks the text dirty so the next validPanel call
    // checks it again.
    codeEditJTA.getDocument().addDocumentListener(new DocumentListener() {

      @Override
      public void insertUpdate(DocumentEvent e) {
        QPanelEditCode.this.editChg = true;
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        QPanelEditCode.this.editChg = true;
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        QPanelEditCode.this.editChg = true;
      }
    });


    codeGeneratedJTA = new CvtJTextArea();
    codeGeneratedJTA.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    codeGeneratedJTA.setEditable(false);
    // Swing's default caret shows only on editable components, so it is forced visible here to
    // make the caret placed by displayError appear.
    codeGeneratedJTA.addFocusListener(new FocusAdapter(){
      @Override
      public void focusGained(FocusEvent e) {
        codeGeneratedJTA.getCaret().setVisible(true);
      }
    });

    errorModel = new ArrayListModel<>();
    errorLst = new JList<>(errorModel);
    errorLst.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    // Ignores intermediate selection events and deselection (index -1); otherwise jumps to the
    // position named in the message, logging any parse or position failure.
    errorLst.addListSelectionListener(e -> {
      if (e.getValueIsAdjusting()) return;
      int idx = errorLst.getSelectedIndex();
      if (idx < 0) return;
      QPanelEditCode.MocaError msg = errorModel.get(idx);
      try {
        displayError(msg.getError(), msg.getStatus());
      } catch (Exception ex) {
        Loggeur.log(ex);
      }
    });

    codePanel = new CvtJPanel();
    codePanel.add(new RTextScrollPane(codeEditJTA), new GBC(0, 0).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER).setFill
                                                                                                                  (GridBagConstraints.BOTH));
    splitter = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, codePanel, new CvtJScrollPane(errorLst));
    splitter.setResizeWeight(1.0);
    splitter.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    splitter.setOneTouchExpandable(true);
    // Starts with the error list collapsed; displayErrors opens it when messages arrive from a
    // button check.
    splitter.setDividerLocation(1.0);
    splitter.setResizeWeight(1.0);
    add(splitter, BorderLayout.CENTER);
  }


  /**
   * Resets the panel for a new editing session: errors, syntax helper, editor text, generated
   * pane, dirty flag and undo count.
   */
  @Override
  public void copyToCtrl() {
    clearError();
    vSyntax = null;

    codeEditJTA.setText(text);
    codeEditJTA.requestFocus();
    codeGeneratedJTA.setText(null);
    displayGeneratedCodePanel(false);
    // setText above fired the document listener, so the flag is cleared only after it.
    editChg = false;
    nbrDocUndo = 0;

    if (withSeq) {
      seqCB.setSelected(isSeq);
    }

    // Must follow the reset of nbrDocUndo so the undo button reflects the new session;
    // initSelectors needs doc from init.
    refreshUndo();
    initSelectors();

    revalidate();
  }

  /**
   * Accepts an empty editor only if allowEmptyCode is set; otherwise runs validPanel and turns its
   * outcome into an exception or a warning dialog.
   */
  @Override
  public void copyFromCtrl() throws DialogException {
    text = codeEditJTA.getText();
    if (withSeq) {
      isSeq = seqCB.isSelected();
    }

    if (text.isEmpty()) {
      if (!allowEmptyCode) throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR"), codeEditJTA);
    } else {
      GRIFMessages msgs = new GRIFMessages();
      QPanelEditCode.CodeStatus error = validPanel(msgs);
      if (error.withError()) {
        if (msgs.containsErrors()) {
          // Focus goes to the editor for user-code errors and to the generated area for
          // GENERATED_CODE_ERROR.
          throw new DialogException(msgs, error == CodeStatus.CODE_ERROR ? codeEditJTA : codeGeneratedJTA);
        } else if (msgs.containsWarnings()) {
          String[] buttons = {ResCvt.getString("GLOBAL_CONTINUE"), ResCvt.getString("GLOBAL_CANCEL")};
          int res = CvtOptionPane.showOptionDialog(this, msgs.getMessages(), ResCvt.getString("GLOBAL_WARNING"),
                                                   JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                                                   buttons, buttons[0]);
          // Index 1 is the second button, cancel, which aborts the dialog's validation.
          if (res == 1) throw new UserInterruptException(null, codeEditJTA);
        } else {
          // Error status with no messages, as when the semantic helper reports a user interrupt,
          // aborts without a message.
          throw new UserInterruptException(null, codeEditJTA);
        }
      }
    }
  }

  /**
   * Reverts the commands recorded during this session through the same path as the undo button.
   */
  @Override
  public void onCancel() {
    undo();
  }

  /**
   * Does nothing before the panel is created or when the requested layout is already shown;
   * otherwise rebuilds codePanel's single cell.
   */
  private void displayGeneratedCodePanel(boolean displayGeneratedCodePanel) {
    if ( ! isAlreadyCreated() )
      return;
    if (generatedCodeDisplay == displayGeneratedCodePanel)
      return;

    codePanel.removeAll();

    if (displayGeneratedCodePanel) {
      CvtSplitPane paneCode = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT, new CvtJScrollPane(codeEditJTA),
                                                    new CvtJScrollPane(codeGeneratedJTA));
      // Gives the editor seven eighths of the panel width, e.g. 700 pixels of an 800-pixel panel.
      paneCode.setDividerLocation(7 * getWidth() / 8);
      paneCode.setOneTouchExpandable(true);
      paneCode.setResizeWeight(1.0);
      codePanel.add(paneCode, new GBC(0, 0).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH));
    } else{
      codePanel.add(new CvtJScrollPane(codeEditJTA), new GBC(0, 0).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER).setFill
                                                                                                                    (GridBagConstraints.BOTH));
    }
    generatedCodeDisplay = displayGeneratedCodePanel;
    revalidate();
  }

  /**
   * Must be called before copyToCtrl; a null cmds routes recorded commands to the document's undo
   * stack.
   */
  public void init(String txt, Document doc, CmdArray cmds) {
    text = txt;
    this.doc = doc;
    innerCmds = cmds;
  }

  public CmdArray getCommands() {
    return innerCmds;
  }

  //---------------------------------------------------------------------------
  // Gestion des composants
  //--------------------------------------------------------------------------
  protected void initSelectors() {
    DataManager docMng = doc.getLogicalManager();
    if (cstCBXModel == null) {
      cstCBXModel = new CvtComboModelLog(docMng, true, 101);
      butSelectCst.setModel(cstCBXModel);
    }
    if (cstCBXModel.getDataManager() != docMng) cstCBXModel.setManager(docMng);

    if (varCBXModel == null) {
      varCBXModel = new CvtComboModelLog(docMng, true, 100);
      butSelectVar.setModel(varCBXModel);
    }
    if (varCBXModel.getDataManager() != docMng) varCBXModel.setManager(docMng);

    // initialisation des fonctions
    if (functionsModel == null && butSelectFcts != null) {
      List<MocaFunction> functs = ((ApplSimul) Appl.getAppl()).getMocaFunctions();
      functionsModel = new DefaultComboBoxModel<>(functs.toArray());
      butSelectFcts.setModel(functionsModel);
      ArrayList<String> functToolTips = new ArrayList<>();
      for (MocaFunction mocaFunction : functs) functToolTips.add(mocaFunction.getDesc());
      // Each rendered cell also sets the combo's tooltip to that item's description, so the last
      // item rendered decides it.
      butSelectFcts.setRenderer(new TooltipComboBoxRenderer(functToolTips) {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
          JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          if (value instanceof MocaFunction)
            butSelectFcts.setToolTipText(((MocaFunction) value).getDesc());
          else
            butSelectFcts.setToolTipText(value != null ? value.toString() : null);
          return lbl;
        }
      });
    }

    // initialisation de l'autocompletion
    QTextCompletionProvider provider = QTextCompletionProvider.getInstance();
    provider.setDocument(doc);
    provider.withIfWhileFunc((7 == targetType));

    CvtTextComponentFactory.setAutoCompletionManager(codeEditJTA, provider);
    CvtTextComponentFactory.setToolTipManager(codeEditJTA, doc.getLogicalManager());
  }

  public void requestTextFocus() {
    if (codeEditJTA != null) codeEditJTA.requestFocus();
  }

  /**
   * Hook for the text handed to the checkers; verifySyntax compares against it to tell user code
   * from generated code.
   */
  public String getCodeToVerify() {
    return codeEditJTA.getText();
  }

  /**
   * For target 7 the macro expansion is shown first, then the user code is checked; only if that
   * passes and the expansion differs is the expansion checked too.
   */
  protected QPanelEditCode.CodeStatus verifySyntax(GRIFMessages msgs) {
    String code = codeEditJTA.getText();
    String generatedCode = code;
    // cible avec macros : le code est pre-traite avant verification
    if (targetType == 7) {
      generatedCode = parseCodeForMacro(code);
      codeGeneratedJTA.setText(generatedCode);
    }

    if (!verifySyntax(msgs, getCodeToVerify())) {
      displayGeneratedCodePanel(false);
      return CodeStatus.CODE_ERROR;
    }

    // When preprocessing fails it returns the input unchanged, so the second check is skipped and
    // the failure surfaces through the user-code check.
    boolean withGeneratedCode = generatedCode != null && !generatedCode.equals(code);
    if (withGeneratedCode && !verifySyntax(msgs, generatedCode)) {
      displayGeneratedCodePanel(true);
      return CodeStatus.GENERATED_CODE_ERROR;
    }

    displayGeneratedCodePanel(false);
    return CodeStatus.NO_ERROR;
  }

  /**
   * Sets the target on every call because the sequential toggle can change it between checks; a
   * MocaException selects the syntax pattern and is tagged by which text was checked.
   */
  protected boolean verifySyntax(GRIFMessages msgs, String code) {
    MoK12HelpVerifySyntax syntaxHelper = getVerifySyntaxHelper();
    syntaxHelper.setTarget(targetType);

    try {
      syntaxHelper.setCode(code);
      MoKSimulator.verifyCode(syntaxHelper);
    } catch (MocaException me) {
      curHelp = hSyntax;
      treatError(msgs, QVerifyHelper.getMessages(me.getMessage()),
                 code.equals(getCodeToVerify()) ? CodeStatus.CODE_ERROR : CodeStatus.GENERATED_CODE_ERROR);
      return false;
    }

    return true;
  }

  /**
   * Runs the semantic helper, recording its commands in a fresh array that is handed to addCmds
   * even when the helper throws.
   */
  protected boolean verifySemantic(GRIFMessages msgs) {
    DataManager mng = doc.getLogicalManager();
    FormatLogsVerifyHelper helper = createSemanticVerifyHelper(mng);
    CmdArray cmds = new CmdArray(doc);
    try {
      helper.verifySyntax(mng, cmds, false,targetType, TU, getCodeToVerify());
    } catch (GrifException me) {
      curHelp = hEval;
      // Messages containing "error" are errors; any other exception text becomes a warning, yet
      // the method still returns false so copyFromCtrl asks the user.
      if (me.getMessage().contains("error")) {
        treatError(msgs, new GRIFMessages(new GRIFMessageException(me)), CodeStatus.CODE_ERROR);
        return false;
      } else {
        GRIFMessageEx msg = new GRIFMessageEx(Level.WARNING, null, null, me.getMessage());
        treatError(msgs, new GRIFMessages(msg), CodeStatus.NO_ERROR);
        return false;
      }
    } finally {
      addCmds(cmds);
    }
    // A user interrupt fails without a message and leaves editChg set.
    if (helper.getUserInterrupt()) return false;
    editChg = false;
    return true;
  }

  /**
   * A null msgs means a verify button was pressed, so the error list is revealed; otherwise the
   * errors also go to the caller's collection.
   */
  protected void treatError(GRIFMessages msgs, GRIFMessages errors, QPanelEditCode.CodeStatus status) {
    displayErrors(msgs == null, errors, status);
    if (msgs != null) msgs.addMessages(errors);
  }


  protected FormatLogsVerifyHelper createSemanticVerifyHelper(DataManager mng) {
    return mng.getSyntaxVerifyHelper();
  }

  /**
   * Skips both checks when nothing changed since the last successful semantic check unless forced,
   * and runs semantics only after syntax passes.
   */
  public QPanelEditCode.CodeStatus validPanel(GRIFMessages msgs) {
    if (!editChg && !forceValidation) return QPanelEditCode.CodeStatus.NO_ERROR;

    QPanelEditCode.CodeStatus error = verifySyntax(msgs);
    if (error.withError()) {
      return error;
    }

    return verifySemantic(msgs) ? CodeStatus.NO_ERROR : QPanelEditCode.CodeStatus.CODE_ERROR;
  }

  //---------------------------------------------------------------------------
  // Gestion des annulations et des erreurs
  //--------------------------------------------------------------------------
  private void refreshUndo() {
    if (innerCmds != null)
      bCancel.setEnabled(innerCmds.sizeOfCmds() > 0 );
    else
      bCancel.setEnabled( nbrDocUndo > 0  && doc.isCommandUndoPossible());
  }

  protected void addCmds(Command cmd) {
    // Commands with no effect are dropped so an empty check does not enable undo.
    if (cmd.noEffect()) return;
    if (innerCmds != null) {
      innerCmds.add(cmd);
    } else {
      doc.addCommandUndo(cmd);
      nbrDocUndo++;
    }
    refreshUndo();
  }

  /**
   * A command array is reverted and emptied in one step; on the document stack each click pops a
   * single command.
   */
  protected void undo() {
    if (innerCmds != null) {
      innerCmds.undo();
      innerCmds.clear();
    } else {
      if( nbrDocUndo > 0  && doc.isCommandUndoPossible()) {
        doc.selectedUndo();
        nbrDocUndo--;
      }
    }
    refreshUndo();
  }

  protected void clearError() {
    splitter.setDividerLocation(1.0);
    errorModel.clear();
  }

  /**
   * Replaces the list, then selects the first message whose position could be shown; that
   * selection fires the list listener, which shows it again.
   */
  protected void displayErrors(boolean showErrorPanel, GRIFMessages msgs, QPanelEditCode.CodeStatus status) {
    if (showErrorPanel) splitter.setDividerLocation(0.8);
    List<QPanelEditCode.MocaError> mocaMsgs = new ArrayList<>();
    for (GRIFMessage msg : msgs) {
      mocaMsgs.add(new QPanelEditCode.MocaError(msg.getMessage(), status));
    }
    errorModel.setList(mocaMsgs);

    // Selection de la première bonne erreur
    int selLine = -1;
    try {
      for (int i = 0; i < mocaMsgs.size(); i++) {
        if (selLine == -1 && displayError(mocaMsgs.get(i).getError(), status))
          selLine = i;
      }
      if (selLine != -1) errorLst.setSelectedIndex(selLine);
    } catch (Exception ex) {
      Loggeur.log(ex);
    }
  }

  protected boolean displayError(String tok, QPanelEditCode.CodeStatus status) {
    Matcher match = curHelp.pattern.matcher(tok);
    if (!match.find()) return false;
    JTextComponent component = status==CodeStatus.CODE_ERROR ? codeEditJTA : codeGeneratedJTA;
    if (curHelp.charPos >= 0) {
      int pos = Integer.parseInt(match.group(curHelp.charPos));
      ((JTextArea) component).requestFocusInWindow();
      ((JTextArea) component).setCaretPosition(pos);
      return true;
    }
    // Selects from the start of the reported line to the start of the next, as given by
    // getPositionOfLine.
    if (curHelp.linePos >= 0) {
      int line = Integer.parseInt(match.group(curHelp.linePos));
      ((JTextArea) component).requestFocusInWindow();
      int begin = component instanceof CvtSyntaxTextArea ? ((CvtSyntaxTextArea)component).getPositionOfLine(line) : ((CvtJTextArea)component).getPositionOfLine(
        line);
      ((JTextArea) component).setCaretPosition(begin);
      int end = component instanceof CvtSyntaxTextArea ? ((CvtSyntaxTextArea)component).getPositionOfLine(line+1) : ((CvtJTextArea)component).getPositionOfLine(
        line+1);
      ((JTextArea) component).moveCaretPosition(end);
      return true;
    }
    return false;
  }

  //---------------------------------------------------------------------------
  // Gestion des selecteurs
  //--------------------------------------------------------------------------
  private JPanel createBtnsPanel() {
    JPanel butBox = new CvtJPanel(new GridBagLayout());
    int x = 0;
    if (withSeq) {
      seqCB = new JCheckBox(ResPetri12.getString("DLG_TRANS_SEQUENTIAL"), false);
      butBox.add(seqCB, new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0));
      // Switching between targets 7 and 4 marks the text dirty so the next validPanel checks it
      // under the new target.
      seqCB.addActionListener(e -> {
        // sequentiel : cible avec macros
        if (seqCB.isSelected())
          setTargetType(7);
        else
          setTargetType(4);
        editChg = true;
      });
    }

    butBox.add(createVerifyPanel(), new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0));
    butSelectVar = new CvtComboBox<>();
    butBox.add(createSelector("GLOBAL_VARIABLES", butSelectVar), new GBC(x++, 0).setFill(GridBagConstraints.HORIZONTAL)
                                                                                        .setWeight(100, 0));
    butSelectCst = new CvtComboBox<>();
    butBox.add(createSelector("GLOBAL_CONSTANTS", butSelectCst),
               new GBC(x++, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST));

    // Ajout des fonctions
    butSelectFcts = new CvtComboBox<>();
    // A MocaFunction writes its own call text; any other item gets "()" appended; both replace the
    // selection and add a space.
    ActionListener mocaFunctAct = e -> {
      Object selected = butSelectFcts.getSelectedItem();
      if (selected instanceof MocaFunction func) {
        codeEditJTA.replaceSelection(func.writeMocaFunction() + " ");
        requestTextFocus();
      } else if (selected != null) {
        codeEditJTA.replaceSelection(selected + "() ");
        requestTextFocus();
      }
    };
    butBox.add(createSelector("GLOBAL_FUNCTIONS", butSelectFcts,
                              mocaFunctAct), new GBC(x, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor
                                                                                                              (GridBagConstraints.WEST));
    return butBox;
  }

  /**
   * The verify buttons pass null messages so results go to the error list, which is cleared on
   * success.
   */
  private JPanel createVerifyPanel() {
    JPanel verifyPanel = new CvtJPanel();
    verifyPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_VERIFICATION")));

    JButton syntax = new JButton(ResCvt.getString("GLOBAL_SYNTACTICAL"));
    syntax.addActionListener(e -> {
      if (verifySyntax(null) == QPanelEditCode.CodeStatus.NO_ERROR)
        clearError();
    });
    verifyPanel.add(syntax, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0));

    JButton semantic = new JButton(ResCvt.getString("GLOBAL_SEMANTIC"));
    semantic.setName("semanticBtn");
    semantic.addActionListener(e -> {
      if (verifySemantic(null)) clearError();
    });
    verifyPanel.add(semantic, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0));

    bCancel = new JButton(ResIcon.getIcon("undo.gif"));
    bCancel.setName("cancelBtn");
    bCancel.addActionListener(e -> undo());
    verifyPanel.add(bCancel, new GBC(2, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0));
    return verifyPanel;
  }

  /**
   * Default insertion replaces the editor selection with the item's text plus a space.
   */
  private JPanel createSelector(String nameTitle, JComboBox<Object> cb) {
    return createSelector(nameTitle, cb, e -> {
      Object selected = cb.getSelectedItem();
      if (selected != null) {
        codeEditJTA.replaceSelection(selected + " ");
        requestTextFocus();
      }
    });
  }

  private JPanel createSelector(String nameTitle, JComboBox<Object> cb, ActionListener act) {
    CvtJPanel varSelector = new CvtJPanel(new GridBagLayout());
    varSelector.setBorder(
      new CompoundBorder(new TitledBorder(ResCvt.getString(nameTitle)), new EmptyBorder(0, 0, 0, 0)));

    JButton addButton = new JButton(ResIcon.getIcon("PLUS_RED"));
    addButton.setBackground(varSelector.getBackground());
    addButton.addActionListener(act);
    addButton.setBorder(new EmptyBorder(0, 0, 0, 0));
    addButton.setToolTipText(ResCvt.getString("GLOBAL_ADD"));

    // definition de la taille du combobox et ajout a gauche du bouton
    cb.setPreferredSize(new Dimension(100, 20));
    cb.setMinimumSize(new Dimension(100, 20));
    varSelector.add(cb, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
    varSelector.add(addButton, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.SOUTHWEST).setInsets(0, 3,
                                                                                                               0, 0));
    return varSelector;
  }

  /**
   * Builds a fresh parser per call; on any reported or thrown error it logs the text and returns
   * the input unchanged.
   */
  private String parseCodeForMacro(String text) {
    String errors;
    QPreprocParserMacro parserMacro = new QPreprocParserMacro(doc.getLogicalManager());
    parserMacro.restart(new StringReader(text));
    try {
      parserMacro.run();
      errors = parserMacro.getErrors();
    } catch (Exception error) {
      errors = error.getMessage();
    }

    if (errors != null && !errors.isEmpty()) {
      Loggeur.log(Level.SEVERE, errors);
      return text; // en cas d'erreur on genere rien et laisse celle ci remonter par la verif de syntaxe
    }
    return parserMacro.getCode();
  }


  /**
   * Pattern plus the group numbers holding line and character; a negative number means the group
   * is not used.
   */
  protected static class HelpPattern {

    @Getter
    protected Pattern pattern;
    protected int linePos;
    protected int charPos;

    protected HelpPattern(Pattern p, int l, int c) {
      this.pattern = p;
      this.linePos = l;
      this.charPos = c;
    }
  }

  /**
   * Tells which text a message refers to, choosing the component that displayError and
   * copyFromCtrl target.
   */
  protected enum CodeStatus {
    NO_ERROR,
    CODE_ERROR,
    GENERATED_CODE_ERROR;

    public boolean withError() {
      return this != NO_ERROR;
    }
  }


  protected static class MocaError{

    @Setter
    @Getter
    private String error;
    @Setter
    @Getter
    private QPanelEditCode.CodeStatus status;

    public MocaError(String error, QPanelEditCode.CodeStatus status) {
      this.error = error;
      this.status = status;
    }

    /**
     * Every status other than CODE_ERROR, including the NO_ERROR used for warnings, is labelled
     * "<GeneratedCode>".
     */
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(status == CodeStatus.CODE_ERROR ? "<Code>" : "<GeneratedCode>")
        .append(" ")
        .append(error);
      return sb.toString();
    }
  }
}
