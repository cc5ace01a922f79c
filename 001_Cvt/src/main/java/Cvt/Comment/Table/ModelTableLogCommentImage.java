/*
 * Adds one picture column to the comment table. A cell reads the DocImage behind the comment's
 * graphic and displays that image's user key. It is edited through DocImageCellEditor. Each edit
 * becomes a CmdCommentChangeImage wrapped in an adapter; the adapter's undo and redo refresh the
 * edited cell. Column indexes here are local to this delegate, so index 0 is its single picture
 * column.
 */
package Cvt.Comment.Table;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdCommentChangeImage;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.Command;
import Cvt.Comment.Box.DocImageCellEditor;
import Cvt.Document;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolGraph;
import Cvt.Images.DocImage;
import Cvt.Logical.LogComment;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogCommentImage extends ModelTableLogDelegate {
	/**
	 * Local index of the only column this delegate provides; getColumnCount returns 1.
	 */
	private static final int IDX_PICTURE = 0;
	
	public ModelTableLogCommentImage(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public int getColPreferedSize(int col) {
		switch(col) {
		case IDX_PICTURE:
			// The picture column gets a preferred width of 100; any other index uses the base
			// value.
			return 100;
		default:
			return super.getColPreferedSize(col);
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every cell of this delegate can be edited, whatever the row.
		return true;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		switch(column) {
		case IDX_PICTURE:
			return ResCvt.getString("DLG_COMMENTS_PICTURE");
		default:
			return super.getColumnName(column);
		}
	}
	
	/* (non-Javadoc)
	 * @see Util.Swing.Table.ModelTableLog#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
	  switch(columnIndex)
	    {
	    case IDX_PICTURE:
	    	return DocImage.class;
	    default:
	    	return super.getColumnClass(columnIndex);
	    }
	}

	/* (non-Javadoc)
	 * @see Util.Swing.Table.ModelTableLog#getHeaderToolTip(int)
	 */
	@Override
	public String getHeaderToolTip(int col) {
		switch(col) {
	     case IDX_PICTURE:
	       return ResCvt.getString("DLG_COMMENTS_PICTURE_TOOLTIP");
	     default:
	       return super.getHeaderToolTip(col);
	    }
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		assert _dataManager != null;
		// The cast assumes every row of this model is a LogComment.
		LogComment log = (LogComment) getLogical(rowIndex);
		assert log != null;
		if(columnIndex == IDX_PICTURE) {
			ToolGraph tg = log.getDoc().getMediator().getGraph(log);
			// A graphic that is not a ToolDraw has no displayable image, so the cell is empty
			// (null).
			if(!(tg instanceof ToolDraw)) {
				return null;
			}
			
			ToolDrawImage img = ((ToolDraw)tg).getImageToDisplay();
			// Only a ToolDrawDocImage links back to a DocImage; any other image, or none at all,
			// gives null.
			if(img instanceof ToolDrawImage.ToolDrawDocImage) {
				return ((ToolDrawImage.ToolDrawDocImage)img).getDocImage();
			}
			return null;
		}
		return super.getValueAt(rowIndex, columnIndex);
	}
	
	/* (non-Javadoc)
	 * @see Util.Swing.Table.ModelTableLog#getColumnCellRenderer(int)
	 */
	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new CvtTableCellRenderer() {
			@SuppressWarnings("boxing")
			@Override
			protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
				// The renderer shows the image's user key, or an empty string for a null value,
				// for example a comment without a picture.
				return value != null? ((DocImage)value).getUserKey(): "";
			}
		};
	}
	
	/* (non-Javadoc)
	 * @see Util.Swing.Table.ModelTableLog#getColumnCellEditor(int)
	 */
	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		switch(column) {
		case IDX_PICTURE:
			// A new editor is made on each call and given this model, so the dialog can reach the
			// document's image list.
			return new DocImageCellEditor(this);
		default:
			return super.getColumnCellEditor(column);
		}
	}
	
	/* (non-Javadoc)
	 * @see Util.Swing.Table.ModelTableLog#getModificationCommand(java.lang.Object, Logical, int)
	 */
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException, GrifRuntimeException {
		switch(column) {
		case IDX_PICTURE:
		{
			// The change is a CmdCommentChangeImage on this one logical, set to the image chosen
			// in the editor.
			CmdCommentChangeImage cmd = new CmdCommentChangeImage(log.getDoc());
			cmd.setSelected(log);
			cmd.setNewImage((DocImage) item);

			// Wrapping the change in the adapter makes later undo and redo refresh the picture
			// cell.
			CmdLogModifierAdapter cmdAdapter = new CmdLogModifierAdapter(log.getDoc(), log);
			cmdAdapter.add(cmd);
			return cmdAdapter;
		}
		default:
			// This delegate builds commands only for its picture column; any other column gives
			// null.
			return null;
		}
	}
	
	/**
	 * Command list bound to one logical; after undo or redo it fires a cell update for that
	 * logical's row in the picture column.
	 */
	private class CmdLogModifierAdapter extends AbstractCmdListLogModifier {

	  public CmdLogModifierAdapter(Document doc, Logical log)
	  {
	    super(doc,log);
	  }

	  /**
	   * Helper to simplify this class
	   */
	  protected void add(Command cmd) {
		  _cmds.add(cmd);
	  }

	  @Override
	  public void undo()
	  {
	    super.undo();
	    // The row is looked up with indexOf at the time of undo, so it stays correct even if rows
	    // have moved since the edit.
	    ModelTableLogCommentImage.this.fireTableCellUpdated(ModelTableLogCommentImage.this.indexOf(_log), IDX_PICTURE);
	  }

	  @Override
	  public void redo()
	  {
	    super.redo();
	    ModelTableLogCommentImage.this.fireTableCellUpdated(ModelTableLogCommentImage.this.indexOf(_log), IDX_PICTURE);
	  }

	  @Override
	  public String getXMLID()
	  {
	    return "CmdLogModifierAdapter";
	  }

	  @Override
	  public AbstractCmdListLogModifier clone()
	  {
	    // The clone keeps the same document and logical but starts with a fresh adapter, with no
	    // commands copied in.
	    return new CmdLogModifierAdapter(_doc, _log);
	  }
	}
}
