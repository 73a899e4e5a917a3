package xzli.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Test;

import xzli.jecp.ptable.jecp_ptable;

public class SharedDialogsTest {
	static JFrame frame = new JFrame();

	@AfterClass
	public static void close() {
		for (Window w : Window.getWindows()) w.dispose();
	}

	// Runs the action on its own thread and returns the text of the message box it opens, closing it.
	public static String message(Runnable action) throws Exception {
		Thread t = new Thread(action);
		t.start();
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				JOptionPane op = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class, null) : null;
				if (op != null) {
					// closed again while the action waits: a dispose before the box's modal loop starts is lost
					for (int k = 0; k < 50 && t.isAlive(); k++) {
						w.dispose();
						t.join(100);
					}
					return op.getMessage().toString();
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	// First component of the type (with the text, if given) under c.
	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(c instanceof AbstractButton
				? ((AbstractButton) c).getText() : ((JLabel) c).getText()))) return (T) c;
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) {
			T t = find(k, type, text);
			if (t != null) return t;
		}
		return null;
	}

	static void set(JTextField[] f, String... v) {
		for (int i = 0; i < v.length; i++) f[i].setText(v[i]);
	}

	static String get(JTextField[] f) {
		String s = "";
		for (JTextField t : f) s += t.getText() + " ";
		return s.trim();
	}

	@Test
	public void periodicTableShowsTheClickedElement() {
		jecp_ptable pt = new jecp_ptable(frame);
		find(pt, AbstractButton.class, "Fe").doClick();
		assertNotNull(find(pt, JLabel.class, "26   Fe   Iron   (period 4, group 8)"));
		find(pt, AbstractButton.class, "Lu").doClick();
		assertNotNull(find(pt, JLabel.class, "71   Lu   Lutetium   (period 6, lanthanide)"));
	}

	@Test
	public void millerBravaisBothWays() throws Exception {
		HexagonalSystemDialog d = new HexagonalSystemDialog(frame);
		set(d.hklJTF, "1", "1", "0");
		d.planeJB.doClick();
		assertEquals("1 1 -2 0", get(d.hkilJTF));
		set(d.hkilJTF, "1", "0", "-1", "2");
		d.planeBackJB.doClick();
		assertEquals("1 0 2", get(d.hklJTF));
		set(d.uvwJTF, "1", "0", "0");
		d.dirJB.doClick();
		assertEquals("2 -1 -1 0", get(d.uvtwJTF));
		set(d.uvwJTF, "0", "0", "1");
		d.dirJB.doClick();
		assertEquals("0 0 0 1", get(d.uvtwJTF));
		set(d.uvtwJTF, "1", "1", "-2", "3");
		d.dirBackJB.doClick();
		assertEquals("1 1 1", get(d.uvwJTF));
		// wrong input: an empty field, and i != -(h+k)
		set(d.hklJTF, "1", "", "0");
		assertEquals("Input format is incorrect  ! ", message(() -> d.planeJB.doClick()));
		set(d.hkilJTF, "1", "1", "1", "0");
		assertEquals("Input format is incorrect  ! ", message(() -> d.planeBackJB.doClick()));
	}

	@Test
	public void driveAndSerialNumber() throws Exception {
		Drive_sn d = new Drive_sn(frame);
		Process p = new ProcessBuilder("stat", "-f", "-c", "%i", ".").start();
		String id = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine().trim();
		long sn = Long.parseLong(id.length() > 8 ? id.substring(id.length() - 8) : id, 16);
		assertEquals("" + sn, d.snJLB.getText().trim());
		assertEquals(new File(System.getProperty("user.dir")).toString().substring(0, 1), d.wdJLB.getText().trim());
	}

	@Test
	public void tiffReaderReadsATiff() throws Exception {
		BufferedImage im = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		im.setRGB(7, 5, 0x123456);
		File f = File.createTempFile("shared", ".tif");
		f.deleteOnExit();
		ImageIO.write(im, "tiff", f);
		BufferedImage r = (BufferedImage) new TiffReader(f.getPath()).getImage();
		assertEquals(30, r.getWidth());
		assertEquals(20, r.getHeight());
		assertEquals(0x123456, r.getRGB(7, 5) & 0xffffff);
	}
}
