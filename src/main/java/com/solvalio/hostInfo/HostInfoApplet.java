/*
 * Applet panel that gathers a text report about the local machine and can hand it to the email
 * dialog. getHostInfo builds the report: host name, Java and OS versions, core count, then one
 * numbered block per network interface with its addresses and, where the runtime provides it, its
 * MAC address. The first button shows the report in the text area. The second builds a fresh
 * report and passes it to EMailController.showDialog, along with the nearest enclosing Frame.
 * Components are created lazily by their getters and placed with absolute bounds.
 */
package com.solvalio.hostInfo;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class HostInfoApplet extends JApplet {

	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private JScrollPane jScrollPane = null;
	private JTextArea jtaHostInfo = null;
	private JButton jbGetHostInfo = null;
	private JButton jbSendEmail = null;
	
	/**
	 * This is the default constructor
	 */
	public HostInfoApplet() {
		super();
	}

	/**
	 * This method initializes this
	 */
	public void init() {
		// The child bounds below fit inside this 500x320 area; the lowest button ends at y 304.
		this.setBounds(new Rectangle(0, 0, 500, 320));
		this.setContentPane(getJPanel());
		
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(15, 19, 466, 50));
			jLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel.setFont(new Font("Dialog", Font.BOLD, 24));
			jLabel.setText("Host Information");
			jPanel = new JPanel();
			// The null layout relies on the explicit bounds each child getter sets.
			jPanel.setLayout(null);
			jPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			jPanel.add(jLabel, null);
			jPanel.add(getJScrollPane(), null);
			jPanel.add(getJbGetHostInfo(), null);
			jPanel.add(getJbSendEmail(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(119, 75, 258, 146));
			jScrollPane.setViewportView(getJtaHostInfo());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jtaHostInfo	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJtaHostInfo() {
		if (jtaHostInfo == null) {
			jtaHostInfo = new JTextArea();
			jtaHostInfo.setText("<Press button 1 to get the host information>");
		}
		return jtaHostInfo;
	}

	/**
	 * This method initializes jbGetHostInfo	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJbGetHostInfo() {
		if (jbGetHostInfo == null) {
			jbGetHostInfo = new JButton();
			jbGetHostInfo.setBounds(new Rectangle(175, 228, 147, 36));
			jbGetHostInfo.setMargin(new Insets(2, 2, 2, 2));
			jbGetHostInfo.setFont(new Font("Dialog", Font.PLAIN, 12));
			jbGetHostInfo.setText("1 - Get Host Information");
			jbGetHostInfo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each click rebuilds the report, so it shows the current interfaces;
					// resetting the caret scrolls the area back to the top.
					getJtaHostInfo().setText(getHostInfo());
					getJtaHostInfo().setCaretPosition(0);
				}
			});
		}
		return jbGetHostInfo;
	}

	/**
	 * This method initializes jbSendEmail	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJbSendEmail() {
		if (jbSendEmail == null) {
			jbSendEmail = new JButton();
			jbSendEmail.setBounds(new Rectangle(175, 268, 147, 36));
			jbSendEmail.setMargin(new Insets(2, 2, 2, 2));
			jbSendEmail.setFont(new Font("Dialog", Font.PLAIN, 12));
			jbSendEmail.setText("2 - Send to Acme");
			jbSendEmail.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					EMailController emailController = new EMailController();
			        // The email gets its own freshly built report rather than the text area's
			        // contents, so it can be sent even if button 1 was never pressed. The dialog
			        // is centred on this panel.
			        emailController.showDialog(HostInfoApplet.this.findParentFrame(), getJPanel(), getHostInfo());
					
				}
			});
		}
		return jbSendEmail;
	}

	
	private Frame findParentFrame()
    {
        // Walks up the container hierarchy starting from the applet itself. Returns the first
        // Frame ancestor, or null when there is none, and that null is passed on as the dialog
        // owner.
        Container c = this;
        while (c != null)
        {
            if (c instanceof Frame)
            {
                return (Frame)c;
            }
            c = c.getParent();            
        }
        return null;
    }

	
	private static String toHex(int x)
	{
		// Pads the value to two digits so each byte prints as exactly two hex characters, for
		// example 10 becomes "0a" and 240 becomes "f0". Callers pass 0..255.
		if (x < 16) {
			return "0" + Integer.toHexString(x);
		} else {
			return Integer.toHexString(x);
		}
	}
	
	
	/**
	 * Never throws. Any failure returns a one-line error message in place of the partial report.
	 */
	public static String getHostInfo()
	{
		
		
		try
		{
			StringBuffer hostInfo = new StringBuffer();
			
			String hostName = InetAddress.getLocalHost().getHostName(); // Primary Host Name
			hostInfo.append ("Primary Host Name: " + hostName + "\n");
			
			hostInfo.append("Java Version: " + System.getProperty("java.version") + "\n");
			hostInfo.append("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + "\n");
			hostInfo.append("CPU Cores: " + Runtime.getRuntime().availableProcessors() + "\n");
			
			hostInfo.append("\n");
			
			
	    	Method getHardwareAddress = null;
	    	try {
	    		// Looked up by reflection so the code still runs on runtimes whose
	    		// NetworkInterface lacks getHardwareAddress. A failed lookup leaves the method
	    		// null and the MAC lines are skipped. The null argument means no parameter types.
	    		getHardwareAddress = NetworkInterface.class.getMethod("getHardwareAddress", null);
	    		
	    	} catch (Throwable t) {
	    		
	    	}
	    	
	    	// Interfaces are numbered from 1 in the order the enumeration yields them.
	    	int intCount = 1;
	    	Enumeration ne = NetworkInterface.getNetworkInterfaces();
	    	while (ne.hasMoreElements())
	    	{
	    		NetworkInterface netFace = (NetworkInterface)ne.nextElement();
	    	
	    		hostInfo.append("Interface " + intCount).append("\n");
	    		hostInfo.append("   Name: " + netFace.getName()).append("\n");
	    		
	    		
	    		Enumeration ae = netFace.getInetAddresses();
	    		while (ae.hasMoreElements())
	    		{
	    			InetAddress address = (InetAddress)ae.nextElement();
	    			
	    			hostInfo.append ("   Host Name: " + address.getHostName()).append("\n");
	    			hostInfo.append ("   IP: " + address.getHostAddress()).append("\n");
	    		}		
			
	    		 if (getHardwareAddress != null) {
	    			try {
	    			 // A null result adds no MAC line. An exception from the call is swallowed so
	    			 // that one interface cannot abort the whole report.
	    			 byte[] hwAddress = (byte[]) getHardwareAddress.invoke(netFace, null);
			         if (hwAddress != null) {
			        	 hostInfo.append("   MAC Address: ");
			        	 for (int count = 0; count < hwAddress.length; ++count ) {
			        		 // The mask turns the signed byte into 0..255, so byte -16 becomes 240
			        		 // and prints "f0". Six bytes give five colons.
			        		 hostInfo.append(toHex(hwAddress[count] & 0xff));
							if ( count < hwAddress.length - 1) hostInfo.append(":");
						}
			        	 hostInfo.append("\n");
			        }
			         
	    		} catch (Throwable t) {}
			         
	    	    }
	    		
	    		// A blank line separates interface blocks.
	    		hostInfo.append("\n");
	    		
	    		++ intCount;
	    		
			}
			return hostInfo.toString();
		} catch (Throwable t)
		{
			return "Error getting host information: " + t.toString();
		}
	}
	
}
