package xzli.project.saed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Rules and error paths the measurement and loading jobs rest on. */
public class CastRulesTest extends CastTestBase {

	@Test
	public void fitAsksForTwoMinimaAndAWholeFirstIndex() throws Exception {
		cast_analysis_dialog a = gui.analysis_dialog;
		edt(() -> a.addJBT.doClick());
		CompletableFuture<String> msg = answer();
		SwingUtilities.invokeLater(() -> a.fitJBT.doClick());
		assertEquals("At least two local minima are needed for the fitting.", get(msg));
		msg = answer();
		SwingUtilities.invokeLater(() -> {
			a.addJBT.doClick();
			a.first_minimumJTF.setText("0");
			a.fitJBT.doClick();
		});
		assertEquals("Input format is incorrect  ! ", get(msg));
		edt(() -> {});
		assertEquals("2: 600 600", a.dataJTF.getText());
		assertFalse(gui.drawing_dialog.isShowing());
	}

	/** Ideal minima s_n² = n²/t² - 1/ξ² (n = 3, 4, 5), marked right, left or on both sides of the Bragg line. */
	@Test
	public void thicknessFitOnIdealMinimaEitherSideOfTheBraggLine() throws Exception {
		panel.X = 400;
		panel.g_length = G;
		core.prime.wavelength = LAMBDA;
		double[][] fit = new double[3][];
		for (int side = 0; side < 3; side++) {
			panel.dataList.clear();
			for (int n = 3; n <= 5; n++) {
				double s = Math.sqrt(n * n / (T * T) - 1 / (KSI * KSI));
				long d = Math.round(s * panel.X / (LAMBDA * G * G));
				panel.dataList.add((int) (600 + (side == 0 ? d : -d)));
				if (side == 2)
					panel.dataList.add((int) (600 + d));
			}
			core.calculate_thickness(3);
			fit[side] = new double[] { core.exp_t, core.exp_ksi, core.line_k };
		}
		assertEquals(T, fit[0][0], 0.02 * T);
		assertEquals(KSI, fit[0][1], 0.02 * KSI);
		assertTrue(fit[0][2] < 0);
		assertArrayEquals(fit[0], fit[1], 1e-9);
		assertArrayEquals(fit[0], fit[2], 1e-9);
	}

	@Test
	public void demoModeKeepsTheDefaultCrystal() throws Exception {
		File f = tmp.newFile("Cu.txt");
		try (FileWriter w = new FileWriter(f)) {
			w.write("[cell] F 3.615 3.615 3.615 90 90 90\n[spgr] 225 Fm-3m\n[natm] 1\nCu 29 0 0 0 1\n");
		}
		core.setMode(18598);
		CompletableFuture<String> msg = answer();
		assertFalse(core.load("Cu.txt", f));
		assertTrue(get(msg).startsWith("In demo mode, it is limited to default data (Aluminum)"));
		assertEquals(4.0495, core.cs.a, 0);
		// the mode a licence sets reads the file
		core.setMode(59418);
		assertTrue(core.load("Cu.txt", f));
		assertEquals(3.615, core.cs.a, 0);
		assertEquals("Cu", core.cs.getElementList().get(0));
	}
}
