/*
 * Runs a modal dialog that lets the user send the supplied host text to a fixed HTTPS endpoint as
 * a form POST. showDialog builds the dialog, fills its message area, wires both buttons back to
 * this controller and blocks until the dialog is disposed. Cancel records CANCEL_OPTION and
 * closes. OK checks the sender and body, URL-encodes the fields into one form string and posts it,
 * closing the dialog only when the post completes without an exception.
 */
package com.solvalio.hostInfo;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EMailController implements ActionListener
{
	
	private static String CMD_CANCEL = "Cancel";
	private static String CMD_OK = "OK";

	
 	protected EMailDialog m_Dialog;
     
    /**
     * Returned by showDialog. It stays -1 unless Cancel sets it, because the OK path never assigns
     * it.
     */
    private int returnValue = -1;
	
    
    public int showDialog(Frame owner, JPanel parentPanel, String hostInfo)
    {
        m_Dialog = new EMailDialog(owner);
        
        initDialog(parentPanel);
        
        m_Dialog.getMessage().setText(hostInfo);
        m_Dialog.getMessage().setCaretPosition(0); // Scroll to the top
         
        // The dialog is modal, so this call blocks until actionPerformed or cmdOK disposes it;
        // only then is returnValue read.
        m_Dialog.setVisible(true);
            
        return returnValue;
    }
    
       
    private void initDialog(JPanel parentPanel)
    {
        m_Dialog.setLocationRelativeTo(parentPanel);
        
        m_Dialog.getButtonCancel().addActionListener(this);
        m_Dialog.getButtonCancel().setActionCommand(CMD_CANCEL);

        m_Dialog.getButtonOK().addActionListener(this);
        m_Dialog.getButtonOK().setActionCommand(CMD_OK);
        m_Dialog.getRootPane().setDefaultButton(m_Dialog.getButtonOK());
    }
    
    
    public void actionPerformed(ActionEvent e)
    {
       
        // The commands are the strings assigned in initDialog; any other command is ignored.
        if (e.getActionCommand() == CMD_CANCEL)
        {
            returnValue = JOptionPane.CANCEL_OPTION;
            m_Dialog.dispose();
        }
        else if (e.getActionCommand() == CMD_OK)
        {
            cmdOK();
        }
    }
    
    
    public void cmdOK()
    {
    	String message = m_Dialog.getMessage().getText();
    	String subject = m_Dialog.getSubject().getText();
    	String from    = m_Dialog.getFrom().getText();
    	
    	// A missing sender or body shows a warning and returns with the dialog still open, so the
    	// user can correct it and press OK again.
    	if (from == null || from.trim().length() == 0) {
        	JOptionPane.showMessageDialog(m_Dialog, "From E-Mail address is required", "Missing From Address", JOptionPane.WARNING_MESSAGE);
        	return;
        }
    	
    	if (message == null || message.trim().length() == 0) {
        	JOptionPane.showMessageDialog(m_Dialog, "E-Mail message body is required", "Missing Message Body", JOptionPane.WARNING_MESSAGE);
        	return;
        }
       
    	
    	// Each user value is encoded on its own so that an '&' or '=' inside the text cannot split
    	// the form; a subject of "A&B" becomes "A%26B". The product field is a fixed literal.
    	String postContent = "tfEmail=" + encode(from) + "&tfSubject=" + encode(subject) + "&clProduct=SolvalioPAS" + "&tfQuestions=" + encode(message);
    	
    	try {
    		post(postContent);
    		JOptionPane.showMessageDialog(m_Dialog, "E-Mail sent to Acme.", "E-Mail Sent", JOptionPane.INFORMATION_MESSAGE);
    		m_Dialog.dispose();
    	} catch (Exception er) {
    		JOptionPane.showMessageDialog(m_Dialog, "Error sending E-Mail: " + er.getMessage(), "Error Sending E-Mail", JOptionPane.ERROR_MESSAGE);
    	}
    	
    	
    }
    
    
    // Form-encodes a single field value
    private static String encode(String value)
    {
    	// A null value passes through unchanged, and the concatenation in cmdOK then writes it as
    	// the text "null".
    	if (value == null) {
    		return value;
    	}
    	try {
    		return URLEncoder.encode(value, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		return value;
    	}
    }
    
    
    // Posts content to server
    public void post(String postData) throws Exception
    {
	
		URL url = new URL("https://www.acme.example/Contact.php");
		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		con.setUseCaches(false);
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setInstanceFollowRedirects(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	  
		try {
			// writeBytes keeps only the low byte of each char, which is enough because the encoded
			// form string is plain ASCII.
			DataOutputStream output = new DataOutputStream( con.getOutputStream() );
			output.writeBytes(postData);
			output.flush();
			output.close();
			
			// Just need to read to confirm it worked
			DataInputStream input = new DataInputStream( con.getInputStream() );
			// Opening the input stream sends the request and reads the response status.
			// HttpURLConnection throws from getInputStream for error status codes, which is how a
			// failed post reaches cmdOK. The body itself is never read.
			input.close();
		} finally {
			// Runs even when writing or reading throws, so the connection is released before the
			// exception propagates.
			con.disconnect();
		}
	
    }
    
}
