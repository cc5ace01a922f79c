/*
 * Shows a list of messages in a dialog and returns CONTINUE or CANCEL. Every showMessages overload
 * ends in the six-argument version. That version filters by level, builds a title and logs each
 * kept message. Outside console and test modes, it then opens the box on the event thread through
 * showBox. showBox picks an owner with createBox, rewrites message texts to wrapped HTML, and
 * hands them to a GRIFMessagesPanel. The box forwards its lifecycle calls to that panel.
 */
package Cvt.Logging;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessage;
import Util.Logging.GRIFMessageException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Txt.TextWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class GRIFMessagesBox extends BoxDialogEX
{
    /**
     * The panel object exists from construction, but its controls are built only in doCreate.
     */
    private final GRIFMessagesPanel _msgPanel;

    public GRIFMessagesBox(JDialog parentDialog)
    {
        super(parentDialog);
        _msgPanel = new GRIFMessagesPanel();
    }

    public GRIFMessagesBox(JFrame parentFrame)
    {
        super(parentFrame);
        _msgPanel = new GRIFMessagesPanel();
    }
    
    public GRIFMessagesBox(Window parentWindow)
    {
        super(parentWindow);
        _msgPanel = new GRIFMessagesPanel();
    }    

	/**
	 * Chooses the owner of the box. A null parent falls back to the application frame, or to no
	 * owner when there is no application. A frame or a dialog is used as it is. Any other
	 * component resolves to its nearest dialog ancestor, then its nearest frame ancestor, then the
	 * current modal window, which goes through this method again.
	 */
	private static GRIFMessagesBox createBox(Component parent)
	{
        if (parent==null)
        {
            return new GRIFMessagesBox(Appl.getAppl()!=null?Appl.getAppl().getFrame():null);
        }
		if (parent instanceof JFrame)
		{
			return new GRIFMessagesBox((JFrame)parent);
		}
		if (parent instanceof JDialog)
		{
			return new GRIFMessagesBox((JDialog)parent);
		}
        if (parent instanceof Window)
        {
            assert false;
            return null;
        }

        JDialog dialog = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, parent);
        if (dialog != null)
        {
            return new GRIFMessagesBox(dialog);
        }

        JFrame frame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, parent);
        if (frame != null)
        {
            return new GRIFMessagesBox(frame);
        }

        Window currentModal= Appl.getAppl().getCurrentModal();
        if (currentModal != null)
        {
            return createBox(currentModal);
        }

		return new GRIFMessagesBox((JFrame)null);
	}

    @Override
    protected void doCreate()
    {
        if (_parentFrame!=null)
        {
            setIconImage(_parentFrame.getIconImage());
        }

        _msgPanel.doCreate();

        this._root.add(_msgPanel,BorderLayout.CENTER);
        this.getContentPane().add(this._root);
        // Messages must be set before the box is created, because they are read here to choose the
        // buttons. Without errors, the OK button is also relabelled as a continue action.
        if (_msgPanel.getMEssages().containsErrors())
        {
            addButtons(false, true, false);
        }
        else
        {
            addButtons(true, true, false);
            _buttonOK.setText(ResCvt.getString("GLOBAL_CONTINUE"));
        }
        pack();
        centerBox();
    }


	public void setIntro(String intro)
	{
        _msgPanel.setIntro(intro);
	}

	public void setMessages(GRIFMessages mess)
	{
        _msgPanel.setMessages(mess);
	}

    public GRIFMessages getMessages()
    {
        return _msgPanel.getMEssages();
    }

    @Override
    protected void copyToCtrl()
    {
        super.copyToCtrl();
        _msgPanel.copyToCtrl();
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        super.copyToCtrl();
        _msgPanel.copyFromCtrl();
    }

    @Override
    protected void onCancel()
    {
        super.onCancel();
        _msgPanel.onCancel();
    }

    protected static int showBox(Component parent, GRIFMessages msgs, String specificDialogTitle, String intro, boolean modal)
    {
        GRIFMessagesBox box = GRIFMessagesBox.createBox(parent);

        // Texts are rewritten in place, so the message objects held by msgs are changed to HTML
        // wrapped at width 1000. Messages that are not DefaultGRIFMessage keep their text.
        if (msgs!=null)
        {
            for (GRIFMessage msg : msgs)
            {
                if (!(msg instanceof DefaultGRIFMessage))
                {
                    continue;
                }
                String msgStr = msg.getMessage();
                String htmlMsgStr = TextWrapper.wrapToHtml(msgStr, 1000);
                ((DefaultGRIFMessage)msg).setMessage(htmlMsgStr);
            }
        }

        box.setMessages(msgs);
        box.setTitle(specificDialogTitle);
        box.setIntro(intro);

        box.setAlwaysOnTop(true);

        // Both branches map a true result to CONTINUE and a false one to CANCEL; only the way the
        // box is shown differs.
        if (modal)
        {
            if (box.DoModal())
            {
                return GRIFMessagesBox.CONTINUE;
            }
            return GRIFMessagesBox.CANCEL;
        }
        else
        {
            if (box.DoVisible())
            {
                return GRIFMessagesBox.CONTINUE;
            }
            return GRIFMessagesBox.CANCEL;
        }

    }

	/**
	 * level is the lowest level shown: a message is kept when its level value is at least level's.
	 * For example, with WARNING (900), a SEVERE (1000) message is kept and an INFO (800) one is
	 * dropped. A null msgs, or an empty filtered set, returns CONTINUE with no dialog and no
	 * logging.
	 */
	public static int showMessages(Component parent, GRIFMessages msgs, String specificDialogTitle, String intro, boolean modal, Level level)
	{
		if (msgs==null)
		{
			return GRIFMessagesBox.CONTINUE;
		}
		
		GRIFMessages grifMessages = new GRIFMessages();
		for (GRIFMessage grifMessage: msgs)
		{
			if (level.intValue()<=grifMessage.getLevel().intValue())
			{
				grifMessages.addMessage(grifMessage);
			}
		}
		
		if (grifMessages.isEmpty())
		{
			return GRIFMessagesBox.CONTINUE;
		}

        // Without a specific title, the title is the application title followed by a word for the
        // worst level present, checked in the order errors, warnings, information.
        StringBuilder title = new StringBuilder();
        if (specificDialogTitle==null)
        {
            if (Appl.getAppl()!=null)
            {
                title.append(Appl.getAppl().getApplTitle()).append(" ");
            }
            if (grifMessages.containsErrors())
            {
                title.append(ResCvt.getString("GLOBAL_ERRORS"));
            }
            else if (grifMessages.containsWarnings())
            {
                title.append(ResCvt.getString("GLOBAL_WARNING"));
            }
            else
            {
                title.append(ResCvt.getString("GLOBAL_INFORMATION"));
            }
        }
        else
        {
            title.append(specificDialogTitle);
        }

		// Every kept message is logged in every mode, and SEVERE exception messages also log their
		// stack.
		for (GRIFMessage grifMessage: grifMessages)
		{
			Loggeur.log(grifMessage.getLevel(), grifMessage.getMessage());
			if (grifMessage.getLevel()==Level.SEVERE)
            {
                if (grifMessage instanceof GRIFMessageException)
                {
                    GRIFMessageException ex = (GRIFMessageException) grifMessage;
                    Loggeur.log(grifMessage.getLevel(), ex.getStack());
                    if(CvtDesktop.isTUMode())
                    {
                        assert false : ex==null?"":ex.getMessage();
                    }                    
                }
            }
		}

	 	// In console or test mode no dialog opens. Test mode returns the integer held in the
	 	// system property OptionPane.RESULT_OPTION. It falls back to CONTINUE when the property is
	 	// missing, since parseInt of null throws, or when it is not a number.
	 	if (CvtDesktop.isConsoleMode() || CvtDesktop.isTUMode())
        {
            if(CvtDesktop.isTUMode())
            {
                String prop = System.getProperty("OptionPane.RESULT_OPTION");
                try
                {
                    return Integer.parseInt(prop);
                }
                catch (Exception err)
                {
                    return GRIFMessagesBox.CONTINUE;
                }
            }
            return GRIFMessagesBox.CONTINUE;
        }


        // Swing components belong on the event dispatch thread. From any other thread,
        // invokeAndWait blocks until the box closes, and the result is then read from the ShowBox
        // runnable.
        if (EventQueue.isDispatchThread())
        {
            return showBox(parent, grifMessages, title.toString(), intro, modal);
        }
        else
        {
            try
            {
                ShowBox r = new ShowBox(parent, grifMessages, title.toString(), intro, modal);
                EventQueue.invokeAndWait(r);
                return r.res;
            }
            catch (InvocationTargetException | InterruptedException e)
            {
                // If the wait is interrupted or the box throws, the error is only logged and the
                // method falls through to CONTINUE.
                Loggeur.log(e);
            }
        }

        return GRIFMessagesBox.CONTINUE;
	}

    public static int showMessages(Component parent, GRIFMessages msgs, String specificDialogTitle, String intro, boolean modal)
    {
        // FINEST is the lowest named standard level, so every message at FINEST or above is shown.
        return showMessages(parent, msgs, specificDialogTitle, intro, modal, Level.FINEST);
    }

	public static int showMessages(Component parent, GRIFMessages msgs, String specificDialogTitle, String intro, Level level)
	{
        return showMessages(parent, msgs, specificDialogTitle, intro, true, level);
	}

	public static int showMessages(Component parent, GRIFMessages msgs, String specificDialogTitle, String intro)
	{
        return showMessages(parent, msgs, specificDialogTitle, intro, Level.FINEST);		
	}

    public static int showMessages(Component parent, GRIFMessages msgs)
    {
        return showMessages(parent, msgs, (String)null, null);
    }

	public static int showMessages(Component parent, GRIFMessage msg)
	{
		GRIFMessages msgs = new GRIFMessages();
		msgs.addMessage(msg);
		return showMessages(parent, msgs, (String)null, null);
	}

    /**
     * The throwable is wrapped in a fresh collection through addException, then shown with the
     * default title and no intro.
     */
    public static int showMessages(Component parent, Throwable e)
    {
        GRIFMessages msgs = new GRIFMessages();
        msgs.addException(e);
        return showMessages(parent, msgs);
    }

    public static int showMessages(Component parent, String specificDialogTitle, Throwable e)
    {
        GRIFMessages msgs = new GRIFMessages();
        msgs.addException(e);
        return showMessages(parent, msgs, specificDialogTitle);
    }

    public static int showMessages(Component parent, GRIFMessages mess, String specificDialogTitle)
	{
		return showMessages(parent, mess, specificDialogTitle, null);
	}

   


	/**
	 * Return codes of showMessages. In test mode, any integer read from the system property can
	 * also be returned.
	 */
	public static final int CANCEL = -1;
	public static final int CONTINUE = 0;	
	
}
