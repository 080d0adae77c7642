/*
 * Builds the modal send-email window as a fixed, absolutely positioned layout: sender field,
 * recipient label, subject field prefilled with a prefix, a read-only scrolling message area and
 * an OK/Cancel pair. Each component is created lazily by its getter on first call and cached in a
 * field, so later calls return the same instance. initialize, run from the constructor, builds the
 * whole tree by installing the content pane. The public getters expose the fields and buttons that
 * the controller fills, reads and listens to.
 */
package com.solvalio.hostInfo;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class EMailDialog extends JDialog
{
    /**
     * All component fields start null and are filled by their getters. Code should go through the
     * getters rather than read these fields, which may still be null.
     */
    private JButton ivjButtonCancel = null;
    private JButton ivjButtonOK = null;
    private JPanel ivjDialogContentPane = null;
    private JTextField ivjFrom = null;
    private JTextArea ivjMessage = null;
    private JLabel ivjNlFrom = null;
    private JLabel ivjNlSubject = null;
    private JLabel ivjNlRecipient = null;
    private JScrollPane ivjScrollPane = null;
	private JTextField jtSubject = null;
	private JLabel ivjNlTo = null;
	private JPanel jpButtonsPanel = null;
    
    public EMailDialog(Frame parent)
    {
        super(parent);
        initialize();
    }
    
    
    public JButton getButtonCancel()
    {
        if (ivjButtonCancel == null)
        {
            ivjButtonCancel = new JButton();
            ivjButtonCancel.setName("ButtonCancel");
            ivjButtonCancel.setText("Cancel");
            // OK sits at x 0 with width 88, so Cancel at x 98 leaves a 10-pixel gap and ends
            // exactly at the 186-pixel width of the button panel.
            ivjButtonCancel.setBounds(98, 5, 88, 25);
        }
        
        return ivjButtonCancel;
    }
    
    
    public JButton getButtonOK()
    {
        if (ivjButtonOK == null)
        {
            ivjButtonOK = new JButton();
            ivjButtonOK.setName("ButtonOK");
            ivjButtonOK.setText("OK");
            ivjButtonOK.setBounds(0, 5, 88, 25);
        }
        
        return ivjButtonOK;
    }
    
    
    private JPanel getDialogContentPane()
    {
        if (ivjDialogContentPane == null)
        {
            // The field is assigned before the adds below because each add calls this getter
            // again. That re-entry then returns the new panel instead of recursing without end.
            ivjDialogContentPane = new JPanel();
            
            ivjDialogContentPane.setName("DialogContentPane");
            // With a null layout, every child must set its own bounds, which each getter does.
            ivjDialogContentPane.setLayout(null);
            getDialogContentPane().add(getFrom(), getFrom().getName());
            getDialogContentPane().add(getNlFrom(), getNlFrom().getName());
            getDialogContentPane().add(getSubject(), getSubject().getName());
            getDialogContentPane().add(getNlSubject(), getNlSubject().getName());
            getDialogContentPane().add(getNlRecipient(), getNlRecipient().getName());
            getDialogContentPane().add(getNlTo(), getNlTo().getName());
            getDialogContentPane().add(getScrollPane(), getScrollPane().getName());
            getDialogContentPane().add(getjpButtonsPanel(), getjpButtonsPanel().getName());
        }
        return ivjDialogContentPane;
    }
    
    
    public JTextField getFrom()
    {
        if (ivjFrom == null)
        {
            ivjFrom = new JTextField();
            ivjFrom.setName("From");
            ivjFrom.setBounds(115, 9, 250, 22);
        }
        return ivjFrom;
    }
    
    
    public JTextArea getMessage()
    {
        if (ivjMessage == null)
        {
            ivjMessage = new JTextArea();
            // Read-only, so the user can send the host text but not edit it. cmdOK's empty-body
            // check therefore fails only when the supplied text is blank.
            ivjMessage.setEditable(false);
            ivjMessage.setName("Message");
            ivjMessage.setBounds(0, 0, 390, 143);
        }
        return ivjMessage;
    }
    
    
    private JLabel getNlFrom()
    {
        if (ivjNlFrom == null)
        {
            ivjNlFrom = new JLabel();
            ivjNlFrom.setName("NlFrom");
            ivjNlFrom.setText("Your Email");
            ivjNlFrom.setFont(new Font("Dialog", Font.BOLD, 11));
            ivjNlFrom.setBounds(8, 9, 103, 22);
        }
        
        return ivjNlFrom;
    }
    
    private JLabel getNlSubject()
    {
        if (ivjNlSubject == null)
        {
            ivjNlSubject = new JLabel();
            ivjNlSubject.setName("NlSubject");
            ivjNlSubject.setText("Subject");
            ivjNlSubject.setFont(new Font("Dialog", Font.BOLD, 11));
            ivjNlSubject.setBounds(8, 54, 103, 22);
        }
        
        return ivjNlSubject;
    }
    
    private JLabel getNlRecipient()
    {
        if (ivjNlRecipient == null)
        {
            ivjNlRecipient = new JLabel();
            ivjNlRecipient.setName("nlRecipient");
            ivjNlRecipient.setText("Recipient");
            ivjNlRecipient.setFont(new Font("Dialog", Font.BOLD, 11));
            ivjNlRecipient.setBounds(8, 34, 103, 16);
        }
        return ivjNlRecipient;
    }


	public JLabel getNlTo() {
		if (ivjNlTo == null)
        {
            ivjNlTo = new JLabel();
            ivjNlTo.setName("NlTo");
            // Shown for display only; the controller never reads this label and posts to its own
            // fixed endpoint.
            ivjNlTo.setText("sales@acme.example");
            ivjNlTo.setBounds(115, 34, 238, 16);
        }
        return ivjNlTo;
	}
	

	private JScrollPane getScrollPane()
    {
        if (ivjScrollPane == null)
        {
            TitledBorder titledBorder = BorderFactory.createTitledBorder("Message");
            ivjScrollPane = new JScrollPane();
            ivjScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            ivjScrollPane.setName("ScrollPane");
            // The pane ends at y 183 (83 + 100), above the button panel placed at y 200.
            ivjScrollPane.setBounds(8, 83, 360, 100);
            ivjScrollPane.setBorder(titledBorder);
            ivjScrollPane.setViewportView(getMessage());
        }
        return ivjScrollPane;
    }
    
    public JTextField getSubject()
    {
        if (jtSubject == null)
        {
            jtSubject = new JTextField();
            jtSubject.setName("Subject");
            // The user can append to this prefix. The controller sends the field as it stands,
            // prefix included.
            jtSubject.setText("Host Info for Customer: ");
            jtSubject.setBounds(115, 54, 250, 22);
        }
        return jtSubject;
    }
    
    private void initialize()
    {
        // Modal, so setVisible(true) in the controller blocks until the dialog is disposed.
        setModal(true);
        setTitle("Send Host Info to Acme in an email");
        setName("EmailDialog");
        setSize(387, 297);
        // Installing the content pane builds every lazily created component, so the public getters
        // afterwards return instances that are already placed.
        setContentPane(getDialogContentPane());
    }

    private JPanel getjpButtonsPanel() {
		if (jpButtonsPanel == null) {
			jpButtonsPanel = new JPanel();
			// Also absolutely positioned, so the two button bounds are measured from this panel's
			// own origin.
			jpButtonsPanel.setLayout(null);
			jpButtonsPanel.add(getButtonOK(), null);
			jpButtonsPanel.add(getButtonCancel(), null);
			jpButtonsPanel.setBounds(105,200, 186,35);
		}
		return jpButtonsPanel;
	}
    
}
