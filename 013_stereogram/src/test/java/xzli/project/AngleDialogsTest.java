package xzli.project;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import xzli.jecp.CrystalStructure;
import xzli.project.stereogram.HolderSettingDialog;
import xzli.project.stereogram.PoleSettingDialog;
import xzli.project.stereogram.StereogramOperateDialog;
import xzli.project.stereogram.WavelengthSettingDialog;
import xzli.project.stereogram.WulffNetDisplayPane;

/** The Tool menu's angle and plane-normal dialogs on the operate dialog's default phases (FePt L1_0, MgO) */
public class AngleDialogsTest {
	JFrame f;
	StereogramOperateDialog od;

	@Before
	public void start() {
		f = new JFrame();
		od = new StereogramOperateDialog(f, new WulffNetDisplayPane(), new PoleSettingDialog(f), new HolderSettingDialog(f), new WavelengthSettingDialog(f));
	}

	@After
	public void stop() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static void set(JTextField[] t, int... v) {
		for (int i = 0; i < 3; i++)
			t[i].setText("" + v[i]);
	}

	/** MgO (111)^(-111) = 70.53; FePt (101)^(011) = 58.77 (60 if c = a) */
	@Test
	public void planeNormals() {
		AngleReflexionDialog d = new AngleReflexionDialog(f, od);
		d.phaseJRB[1].setSelected(true);
		set(d.idxJTF[0], 1, 1, 1);
		set(d.idxJTF[1], -1, 1, 1);
		d.calculateJB.doClick();
		assertEquals("Angle = 70.53\u00B0", d.angleJLB.getText());
		assertEquals("2.4347 \u212B", d.lengthJLB[0].getText());
		d.phaseJRB[0].setSelected(true);
		set(d.idxJTF[0], 1, 0, 1);
		set(d.idxJTF[1], 0, 1, 1);
		assertEquals(58.7685, d.calculate(), 1e-4);
	}

	/** MgO [100]^[111] = 54.74; FePt [101]^[011] = 61.22 */
	@Test
	public void zoneAxes() {
		AngleZoneAxisDialog d = new AngleZoneAxisDialog(f, od);
		d.phaseJRB[1].setSelected(true);
		d.calculateJB.doClick();
		assertEquals("Angle = 54.74\u00B0", d.angleJLB.getText());
		d.phaseJRB[0].setSelected(true);
		set(d.idxJTF[0], 1, 0, 1);
		set(d.idxJTF[1], 0, 1, 1);
		assertEquals(61.2164, d.calculate(), 1e-4);
		assertEquals("5.3509 \u212B", d.lengthJLB[0].getText());
	}

	/** FePt (101): normal 0.9286 0 1 (not [101]); hexagonal (100): [210]; (hkl) 000 is refused */
	@Test
	public void planeNormal() {
		PlaneNormalDialog d = new PlaneNormalDialog(f, od);
		set(d.hklJTF, 1, 0, 1);
		d.calculateJB.doClick();
		assertEquals("[uvw] = [0.9286  0  1]", d.uvwJLB.getText());
		CrystalStructure hex = new CrystalStructure(3.21, 3.21, 5.21, 90, 90, 120, "P");
		od.setLatticeParameters(1, hex);
		set(d.hklJTF, 1, 0, 0);
		assertArrayEquals(new int[] { 2, 1, 0 }, d.calculate());
		assertEquals("\u2248 [2 1 0]  (0.00\u00B0 off)", d.intJLB.getText());
		set(d.hklJTF, 0, 0, 0);
		String[] text = new String[1];
		Window[] box = new Window[1];
		Thread closer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						text[0] = "" + ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
						box[0] = w;
					}
				// closed again until calculate returns: a dispose before the box's modal loop starts is lost
				if (box[0] != null)
					box[0].dispose();
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		});
		closer.setDaemon(true);
		closer.start();
		assertNull(d.calculate());
		closer.interrupt();
		assertEquals("Error in input data !\nThe indices are integers, not all zero.", text[0]);
	}
}
