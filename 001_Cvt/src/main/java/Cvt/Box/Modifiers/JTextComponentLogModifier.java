/*
 * Binds a text component to one string property of a logical, carrying values between them and
 * recording edits as undoable commands. copyToCtrl writes the property through a configurable
 * value writer, sets editability and installs auto-completion for the logical's type. copyFromCtrl
 * reads the text and, if it differs, applies the command the property definition supplies, or
 * otherwise a plain property change. doCreate installs an input verifier that commits whenever
 * focus tries to leave. Without a command register the component stays read-only.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.JTextComponentDecorator;
import Util.Swing.textComponent.JTextComponentEditionColored;

import java.util.Objects;
import java.util.function.Function;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import lombok.Setter;

public class JTextComponentLogModifier implements JTextComponentDecorator, ILogModifierBoxOneProp {

	private final JTextComponent _textComponent;
	
    protected Logical _log;
    protected DataManager _mng = null;
    protected String _property;
    protected CmdRegister _cmdRegister;
    private String _toolTipKey;
    protected boolean _saveOnFocusLoss = true;
    /**
     * Turns a property value into display text; the default shows null as an empty string and
     * anything else through toString. Lombok generates the setter.
     */
    @Setter
    protected Function<Object, String> logPropValueWriter;
    /**
     * Caller-controlled flag, combined in isModifiable with the interface default and the register
     * check.
     */
    private boolean isModifiable = true;
    
	public JTextComponentLogModifier(CvtTextComponent comp) {
		_textComponent = (JTextComponent)comp;	
		logPropValueWriter = (o ) -> {
			return o == null ? "" : o.toString();
		};
	}
    
	@Override
	public void installDecorator() {
        // Read at install time only, so calling setSaveOnFocusLoss after doCreate does not add or
        // remove the verifier.
        if (_saveOnFocusLoss) {
            _textComponent.setInputVerifier(new InputVerifier() {				
				@Override
				public boolean verify(JComponent input) {

		            try {
		            	copyFromCtrl();
		            } catch (DialogException e) {
		                _textComponent.setBackground(JTextComponentEditionColored.ERROR_COLOR);
						GRIFMessages msgs = new GRIFMessages();
						msgs.addException(e);
						GRIFMessagesBox.showMessages(_textComponent, msgs);
						// Returning false makes Swing keep focus in the field, so the user cannot
						// leave until the commit succeeds.
						return false;
		            }
		            _textComponent.setBackground(JTextComponentEditionColored.NOT_EDITING_COLOR);
		            return true;
				}
			});
        }
        refreshUI();
	}	

	@Override
	public void removeDecorator() {
		_textComponent.setInputVerifier(null);		
	}
	
    @Override
	public String getProperty() {
		return _property;
	}

    public void setProperty(String property) {
		_property = property;
	}

    public void setTooltipKey(String tooltipKey) {
    	_toolTipKey = tooltipKey;
    }
    
	@Override
    public void setLogicalManager(DataManager mng) {
		_mng = mng;
	}

    public DataManager getLogicalManager() {
        return _mng;
    }

	@Override
	public void setLogical(Logical log) {
		_log = log;
	}
	

	@Override
	public Logical getLogical() {
		return _log;
	}

	@Override
    public void setCmdRegister(CmdRegister cmdRegister) {
		_cmdRegister = cmdRegister;
	}

    public CmdRegister getCmdRegister() {
        return _cmdRegister;
    }

    @Override
    public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
		_saveOnFocusLoss = saveOnFocusLoss;
	}
	
    @Override
    public boolean isModifiable() {
    	return  isModifiable && ILogModifierBoxOneProp.super.isModifiable() && (_cmdRegister != null);
    }
    
    public void setModifiable(boolean more) {
        isModifiable = more;
    }
    
	@Override
	public void copyToCtrl() {
		boolean editable = isModifiable();
		if (_log == null) {
			_textComponent.setText(logPropValueWriter.apply(null));
			if (editable) {
				// Auto-completion is installed only while editable; with no logical, a data type
				// of 0 is passed.
				CvtTextComponentFactory.setAutoCompletionManager((CvtTextComponent)_textComponent, _mng, 0, _property);
			}
		} else {
			Object prop = _log.getProperty(_property);
			_textComponent.setText(logPropValueWriter.apply(prop));
			if (editable) {
				CvtTextComponentFactory.setAutoCompletionManager((CvtTextComponent)_textComponent, _mng, _log.getDataType(), _property);
			}
		}
		// Editability is recomputed from isModifiable on every copyToCtrl.
		_textComponent.setEditable(editable);
	}
	
    @Override
	public void copyFromCtrl() throws DialogException {
        if (!isModifiable()) {
            return;
        }
		String text = _textComponent.getText();
		
		// Expects the stored value to be a String or null; subclasses holding other property types
		// override copyFromCtrl.
		String oldValue = (String)_log.getProperty(_property);
		if (Objects.equals(text, oldValue)) {
			return;
		}
        Document doc = _mng == null ? null : _mng.getDoc();
        
        Command cmdUpdateLog = null;
        // Without a document, or when the type defines no command for this property, the code
        // falls back to a plain property change.
        if (doc != null) {
        	LogTypeDefine typeDef = _mng.getLogTypeDefine(_log.getDataType());
        	LogPropDefine propDefine = typeDef.getProperty(_property);
        	if (propDefine != null) {
        		cmdUpdateLog = (Command)propDefine.getCmdLogModifier(doc, _log, text);
        	}
        }
        if (cmdUpdateLog == null) {
	        cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, _property, text);
		}
        // firstdo applies the change immediately; the register then keeps the command for undo.
        cmdUpdateLog.firstdo();
        _cmdRegister.addCommandUndo(doc, cmdUpdateLog);
	}	

	@Override
	public final void doCreate() {
    	installDecorator();
	}

	@Override
	public void refreshUI() {
    	// The tooltip is set only when a key was given, and its text is looked up in the resources
    	// on every refresh.
    	if (_toolTipKey != null) {
    		_textComponent.setToolTipText(ResCvt.getString(_toolTipKey));
    	}
	}
}
