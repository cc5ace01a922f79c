/*
 * Panel of the messages box: a table of messages above an HTML detail pane, in a vertical split.
 * Selecting a row fills the detail pane and moves the application to the message's origin, which
 * is a logical item, a graphic or a page. copyToCtrl remembers the active document's page and
 * selected graphic before filling the table, and copyFromCtrl restores them afterwards.
 * setMessages and setIntro must come before copyToCtrl, and doCreate must come before both copy
 * methods.
 */
package Cvt.Logging;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.renderer.MultiLineRowTableRenderer;

import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Graphics.ColorConvert;
import Util.Logging.GRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Txt.TextWrapper;
import Util.Xml.XMLEscape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class GRIFMessagesPanel extends BoxDialogEXPanel
{
    private JTable _messagesTable;
    private MessageTableModel _messagesModel;

    private String _introMessage;
    private JLabel _introLabel;
    private JTextPane _detailedMessage;

    /**
     * Page and selected graphic of the active document, captured by copyToCtrl so that
     * copyFromCtrl can return there after rows were browsed.
     */
    private Page _oldPage;
    private ToolGraph _oldSelection;

    private GRIFMessages _messages=null;
    
    
	public void setMessages(GRIFMessages mess)
	{
        this._messages = mess;
	}
    
    /**
     * Returns the collection exactly as set, which may be null.
     */
    public GRIFMessages getMEssages()
    {
        return _messages;
    }
    
	public void setIntro(String intro)
	{
		this._introMessage = intro;
	}
    
    
    /**
     * Builds the controls only; the table content and intro text arrive in copyToCtrl.
     */
    @Override
    public void doCreate()
    {
        _introLabel = new CvtJLabel("");
        _messagesModel = new MessageTableModel();
        _messagesTable = new CvtJXTable(_messagesModel);
        ListSelectionModel selectionModel = this._messagesTable.getSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectionModel.addListSelectionListener(e ->
        {
            // The view row is converted to a model row because the view order can differ from the
            // model list. A result of -1 means no selection, and the detail pane is then cleared.
            int selectedIdx = _messagesTable.getSelectedRow();

            StringBuilder msgBuffer = new StringBuilder();
            if (selectedIdx != -1)
            {
                int modelIdx = _messagesTable.convertRowIndexToModel(selectedIdx);
                GRIFMessage message = _messagesModel._msgsList.get(modelIdx);

                msgBuffer.append(getMessageEx(message, true));

                localiseMessage(message);
            }
            _detailedMessage.setText(msgBuffer.toString());
            _detailedMessage.repaint();
        });
        this._messagesTable.setRowSelectionAllowed(true);
        this._messagesTable.setColumnSelectionAllowed(true);
        this._messagesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        this._messagesTable.setPreferredScrollableViewportSize(new Dimension(600, 120));

        _detailedMessage = new JTextPane();
        _detailedMessage.setContentType("text/html");
        _detailedMessage.setEditable(false);
        _detailedMessage.setOpaque(false);
        // Activated links are logged and opened through CvtDesktop.browse. A null URL, a URL that
        // is not a valid URI, or a browse failure is only logged.
        _detailedMessage.addHyperlinkListener(hle ->
        {
            if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType()))
            {
                Loggeur.log(Level.INFO,hle.getURL());
                try
                {
                    CvtDesktop.browse(hle.getURL().toURI().toString());
                }
                catch (Exception ex)
                {
                    Loggeur.log(ex);
                }
            }
        });

        JScrollPane messageScroll = new JScrollPane(_detailedMessage);
        messageScroll.setPreferredSize(new Dimension(600, 150));
        messageScroll.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_MESSAGE")));

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.add(new CvtJScrollPane(_messagesTable));
        splitPane.add(messageScroll);
        
        // The intro on row 0 grows only horizontally, while the split pane on row 1 takes all
        // extra space in both directions.
        add(_introLabel, new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));

        add(splitPane, new GBC(0, 1).setFill(GBC.BOTH).setInsets(5).setWeight(100, 100));
    }

    /**
     * Moves the application to the message's origin: a logical item or a graphic is displayed, and
     * a page becomes the current page of its own document. Any failure is logged, so a row
     * selection never throws.
     */
    private void localiseMessage(GRIFMessage message)
    {
        Object origin = message.getOrigin();
        if (origin == null)
            return;
        try
        {
            if (origin instanceof Logical)
                Appl.getAppl().displayLogical((Logical) origin);
            else if (origin instanceof ToolGraph)
                Appl.getAppl().displayGraphical((ToolGraph) origin);
            else if (origin instanceof Page)
            {
                Page pg = (Page) origin;
                pg.getParentDoc().setCurrentPage(pg);
            }
        }
        catch (Exception e)
        {
            Loggeur.log(e);
        }
    }

    /**
     * Resolves the document owning the origin, for the same three kinds of origin as
     * localiseMessage. Any other origin, or none, gives null.
     */
    private Document getOriginDoc(GRIFMessage message)
    {
        Object origin = message.getOrigin();
        if (origin == null)
        {
            return null;
        }
        if (origin instanceof Logical)
        {
            return ((Logical) origin).getDoc();
        }
        else if (origin instanceof ToolGraph)
        {
            return ((ToolGraph) origin).getParentDoc();
        }
        else if (origin instanceof Page)
        {
            Page pg = (Page) origin;
            return pg.getParentDoc();
        }
        return null;
    }

    /**
     * Builds the full message text for the detail pane and the tooltip. In HTML form, a text that
     * already starts with "<html>" has its wrapper stripped, and any other text is converted; the
     * result is then rewrapped in one html element. In plain form, tags become newlines and XML
     * entities are unescaped. The file of the origin document is appended only when that document
     * is not the active one and has already been saved.
     */
    private String getMessageEx(GRIFMessage msg, boolean toHTML)
    {
        String msgTxt = msg.getMessage();
        StringBuilder sb = new StringBuilder();
        if (toHTML)
        {
            sb.append("<html>");
            boolean msgInHTML = msgTxt.startsWith("<html>");
            if (msgInHTML)
            {
                sb.append(TextWrapper.removeHtmlHeaderFooter(msgTxt));
            }
            else
            {
                sb.append(TextWrapper.replaceToHtml(msgTxt));
            }
            sb.append("<br/>");
        }
        else
        {
            sb.append(XMLEscape.fromXML(TextWrapper.unHtml(msgTxt, "\n")));
            sb.append("\n");
        }

        Appl appl = Appl.getAppl();
        Document docOfMessage = getOriginDoc(msg);
        if ((appl != null) && (docOfMessage != null))
        {
            if ((appl.getDocument() != docOfMessage) && docOfMessage.isFileAlreadySaved())
            {
                if (toHTML)
                {
                    sb.append(TextWrapper.toHtml(docOfMessage.getFile().toString()));
                }
                else
                {
                    sb.append(docOfMessage.getFile());
                }                                        
            }
        }
        if (toHTML)
        {
            sb.append("</html>");
        }

        return sb.toString();
    }


    @Override
    public void copyToCtrl()
    {
        // State is captured first, even when there are no messages, so that copyFromCtrl always
        // has something to restore.
        Document doc = Appl.getAppl().getDocument();
        if (doc != null)
        {
            this._oldPage = doc.getCurrentPage();
            this._oldSelection = doc.getGraphicManager().getSelectedGraph();
        }

        if (_messages == null) return;

        List<GRIFMessage> msgsList = new ArrayList<>();

        int errorCount = 0;
        int warnCount = 0;
        for (GRIFMessage grifMessage : _messages)
        {
            msgsList.add(grifMessage);
            errorCount += (grifMessage.getLevel() == Level.SEVERE ? 1 : 0);
            warnCount += (grifMessage.getLevel() == Level.WARNING ? 1 : 0);
        }
        // Rows are shown in GRIFMessage's natural order, not in the order the messages were added.
        Collections.sort(msgsList);

        _messagesModel.setMessages(msgsList);
        if ((_introMessage != null) && (!_introMessage.isEmpty()))
        {
            this._introLabel.setText(this._introMessage);
            this._introLabel.setVisible(true);
        }
        else
        {
            this._introLabel.setVisible(false);
        }

        // The pane is cleared before row 0 is selected. That selection fires the listener, which
        // refills the pane and moves to the first message's origin.
        _detailedMessage.setText("");

        if  (_messagesModel.getRowCount()>0)
        {
            _messagesTable.setRowSelectionInterval(0, 0);
        }

        packParentBox();
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        // A remembered graphic takes priority: it is reselected and displayed. Otherwise the
        // remembered page is restored. Appl.getAppl() is used here without a null check.
        Appl appl = Appl.getAppl();
        Document doc = appl.getDocument();
        if (doc != null)
        {
            if (_oldSelection != null)
            {
                doc.getGraphicManager().setSelected(_oldSelection, true, true);
                appl.displayGraphical(_oldSelection);
            }
            else
            {
                if (_oldPage != null)
                {
                    doc.setCurrentPage(_oldPage);
                }
            }
        }
    }


    /**
     * One row per message, with four columns whose order is fixed by the IDX constants.
     */
    private class MessageTableModel extends AbstractTableModel  implements TableModelWithColumnDefines
    {
        private static final int IDX_LEVEL = 0;
        private static final int IDX_LOCALISATION = 1;
        private static final int IDX_ORIGINE = 2;
        private static final int IDX_MESSAGE = 3;

        private final List<GRIFMessage> _msgsList = new ArrayList<>();

        @Override
        public int getRowCount()
        {
            return _msgsList.size();
        }

        /**
         * Copies the given list, so later changes to the caller's list do not affect the table,
         * then signals a full data change.
         */
        public void setMessages(List<GRIFMessage> msgs)
        {
            this._msgsList.clear();
            this._msgsList.addAll(msgs);
            this.fireTableDataChanged();
        }

        public GRIFMessage getMessageAt(int rowIdx)
        {
            return _msgsList.get(rowIdx);
        }

        @Override
        public int getColumnCount()
        {
            return 4;
        }

        @Override
        public String getColumnName(int column)
        {
            switch (column)
            {
                case IDX_LEVEL:
                    return ResCvt.getString("DLG_MESSAGES_COLNAME_LEVEL");
                case IDX_LOCALISATION:
                    return ResCvt.getString("DLG_MESSAGES_COLNAME_LOCALISATION");
                case IDX_ORIGINE:
                    return ResCvt.getString("DLG_MESSAGES_COLNAME_SOURCE");
                case IDX_MESSAGE:
                    return ResCvt.getString("DLG_MESSAGES_COLNAME_MESSAGE");
            }
            return "";
        }


        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            // The level column is typed as Level so that the renderer receives Level values; other
            // columns keep the inherited type.
            if (columnIndex == IDX_LEVEL)
            {
                return Level.class;
            }
            return super.getColumnClass(columnIndex);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            GRIFMessage msg = this._msgsList.get(rowIndex);
            switch (columnIndex)
            {
                case IDX_LEVEL:
                    return msg.getLevel();
                case IDX_LOCALISATION:
                {
                    // A null localisation or origin is shown as an empty string, not as "null".
                    Object loc = msg.getLocalisation();
                    return loc == null ? "" : loc.toString();
                }
                case IDX_ORIGINE:
                {
                    Object origine = msg.getOrigin();
                    return origine == null ? "" : origine.toString();
                }
                case IDX_MESSAGE:
                {
                    return msg.getMessage();
                }
                default:
                {
                    return null;
                }
            }
        }

        @Override
        public int getColPreferedSize(int col)
        {
            // Preferred widths are 80 for level, localisation and source, 360 for the message, and
            // 0 for any other column.
            switch (col)
            {
                case IDX_LEVEL:
                case IDX_LOCALISATION:
                case IDX_ORIGINE:
                    return 80;
                case IDX_MESSAGE:
                    return 360;
            }

            return 0;
        }

        @Override
        public TableCellRenderer getColumnCellRenderer(int col)
        {
            // Each call returns a new renderer that shares this model.
            return new MessageTableCellRenderer(this);
        }

    }

    /**
     * Multi-line renderer that colours the whole row by its level: red for SEVERE, the HTML colour
     * FF9300 for WARNING, and black otherwise. It also turns message HTML into plain cell text.
     */
    private class MessageTableCellRenderer extends MultiLineRowTableRenderer
    {
        private MessageTableModel _model;
        /**
         * Messages longer than this many characters are cut before tag stripping, which bounds the
         * cost of rendering a cell.
         */
        private static final int MAX_MSG_SIZE = 200000;

        public MessageTableCellRenderer(MessageTableModel model)
        {
            this._model = model;
        }

        private String getMessage(String message)
        {
            if (message.length() > MAX_MSG_SIZE)
            {
                message = message.substring(0,MAX_MSG_SIZE);            
            }           
            return message;
        }

        @Override
        protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Columns can be moved in the view, so the model column decides how a cell is
            // rendered.
            int colModel = table.convertColumnIndexToModel(column);

            if (colModel == MessageTableModel.IDX_LEVEL)
            {
                Level level = (Level) value;
                return level.getLocalizedName();
            }
            else if (colModel == MessageTableModel.IDX_MESSAGE)
            {
                if (value != null)
                {
                    String message = (String)value;
                    // Tags become spaces and entities are unescaped, so the cell shows plain text.
                    // A null message falls through to the default text.
                    return XMLEscape.fromXML(TextWrapper.unHtml(getMessage(message)," "));
                }
            }

            return super.getText(table, value, isSelected, hasFocus, row, column);
        }

        @Override
        protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);

            // table.getValueAt takes view coordinates, so the model's level column is converted to
            // its view index before the row's level is read.
            int levelColInTable = table.convertColumnIndexToView(MessageTableModel.IDX_LEVEL);
            Level level = (Level) table.getValueAt(row, levelColInTable);
            Color color = Color.BLACK;
            if (level == Level.SEVERE)
            {
                color = Color.RED;
            }
            else
            {
                if (level == Level.WARNING)
                {
                    color = ColorConvert.getColorFromHtml("FF9300");
                }
            }
            comp.setForeground(color);
        }

        @Override
        protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
        {
            // Only the message column gets a custom tooltip. It shows the same full HTML as the
            // detail pane, without the cell's length cut.
            int colModel = table.convertColumnIndexToModel(tableColumn);
            if (colModel == MessageTableModel.IDX_MESSAGE)
            {
                int rowModel = table.convertRowIndexToModel(tableRow);
                if (rowModel == -1)
                    return "";
                GRIFMessage msg = this._model.getMessageAt(rowModel);
                return getMessageEx(msg, true);
            }
            return super.getToolTipText(table, value, isSelected, hasFocus, tableRow, tableColumn);
        }
    }
}
