import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.solvalio.hostInfo.HostInfoApplet;

/**
 * Does an applet viewer's part for HostInfoApplet: a frame that holds it, init(), then start().
 */
public class AppletViewer
{

	public static void main(String[] args)
	{
		// Swing components are created, sized and shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Host Information");
				HostInfoApplet applet = new HostInfoApplet();
				frame.getContentPane().add(applet);
				applet.init();
				applet.start();
				// Size the content to the bounds that init set
				frame.getContentPane().setPreferredSize(new Dimension(applet.getWidth(), applet.getHeight()));
				frame.pack();
				// Closing the frame ends the JVM; stop() is never called on the applet.
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setVisible(true);
			}
		});
	}
}
