package xzli.project.stereogram;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Shows the stereogram. Left drag: zoom into the dragged rectangle; Ctrl + left click: the clicked
 * point becomes the centre of view; right click: display options.
 */
public class WulffNetDisplayPane extends JPanel {
	public WulffNet net;
	JPopupMenu popup;
	JCheckBoxMenuItem traceJCB, kikuchiJCB, labelJCB, netJCB;
	// drag rectangle, screen pixels
	int x0, y0, x1, y1;
	boolean dragging;

	public WulffNetDisplayPane() {
		net = new WulffNet();
		setBackground(Color.white);
		createPopup();
		MouseAdapter ma = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Testing BUTTON3 as well opens the menu on press where the popup trigger only
				// comes with the release.
				if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
					showPopup(e);
					return;
				}
				x0 = x1 = e.getX();
				y0 = y1 = e.getY();
				// A Ctrl press starts no rectangle; the release then only recentres.
				dragging = !e.isControlDown();
			}

			public void mouseDragged(MouseEvent e) {
				if (!dragging) return;
				x1 = e.getX();
				y1 = e.getY();
				repaint();
			}

			public void mouseReleased(MouseEvent e) {
				// Only a left-button release recentres or zooms.
				if (e.getButton() != MouseEvent.BUTTON1) return;
				if (e.isControlDown()) {
					double[] c = net.toNet(e.getX(), e.getY());
					net.cx = c[0];
					net.cy = c[1];
				} else if (dragging && Math.abs(e.getX() - x0) > 4 && Math.abs(e.getY() - y0) > 4) {
					double[] a = net.toNet(x0, y0), b = net.toNet(e.getX(), e.getY());
					net.cx = (a[0] + b[0]) / 2;
					net.cy = (a[1] + b[1]) / 2;
					double w = Math.max(Math.abs(a[0] - b[0]), Math.abs(a[1] - b[1]));
					// the larger side of the rectangle fills the smaller side of the view
					net.zoom *= Math.min(net.width, net.height) / (w * net.radius() * net.zoom);
				}
				dragging = false;
				repaint();
			}
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);
	}

	void createPopup() {
		popup = new JPopupMenu();
		traceJCB = new JCheckBoxMenuItem("Show trace", net.showTrace);
		kikuchiJCB = new JCheckBoxMenuItem("Show Kikuchi", net.showKikuchi);
		labelJCB = new JCheckBoxMenuItem("Show labels", net.showLabel);
		netJCB = new JCheckBoxMenuItem("Show Wulff net", net.showNet);
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				net.showTrace = traceJCB.isSelected();
				net.showKikuchi = kikuchiJCB.isSelected();
				net.showLabel = labelJCB.isSelected();
				net.showNet = netJCB.isSelected();
				drawStereogram();
			}
		};
		// showPopup resyncs these items because WulffNetDialog also changes showNet.
		JCheckBoxMenuItem[] items = { traceJCB, kikuchiJCB, labelJCB, netJCB };
		for (JCheckBoxMenuItem it : items) {
			it.addActionListener(al);
			popup.add(it);
		}
		popup.addSeparator();
		JMenuItem reset = new JMenuItem("Reset zoom");
		reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				net.zoom = 1;
				net.cx = net.cy = 0;
				drawStereogram();
			}
		});
		popup.add(reset);
	}

	void showPopup(MouseEvent e) {
		traceJCB.setSelected(net.showTrace);
		kikuchiJCB.setSelected(net.showKikuchi);
		labelJCB.setSelected(net.showLabel);
		netJCB.setSelected(net.showNet);
		popup.show(this, e.getX(), e.getY());
	}

	// redraws the poles at the current orientation, colours and options
	public void drawStereogram() {
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Before layout the size is 0; the previous size is kept so the radius never goes
		// negative.
		if (getWidth() > 0 && getHeight() > 0) {
			net.width = getWidth();
			net.height = getHeight();
		}
		Graphics2D g2 = (Graphics2D) g;
		net.paint(g2);
		// The drag frame is painted here, outside net.paint, so exported images never contain it.
		if (dragging && (x1 != x0 || y1 != y0)) {
			g2.setColor(Color.gray);
			g2.drawRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
		}
	}
}
