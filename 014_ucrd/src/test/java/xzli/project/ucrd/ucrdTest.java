package xzli.project.ucrd;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ucrdTest
{
	ucrd_gui gui;

	@Before
	public void start (){
		gui = new ucrd_gui();
	}

	@After
	public void stop (){
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** runs r, closes the message box it opens and returns its text (null if none opened) */
	static String message (Runnable r){
		String [] text = new String [1];
		Window [] box = new Window [1];
		Thread closer = new Thread(() -> {
			while (true){
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane){
						text[0] = "" + ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
						box[0] = w;
					}
				// closed again until r returns: a dispose before the box's modal loop starts is lost
				if (box[0] != null)
					box[0].dispose();
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		});
		closer.setDaemon(true);
		closer.start();
		r.run();
		closer.interrupt();
		return text[0];
	}

	static double [] values (ucCell c){
		return new double [] {c.a, c.b, c.c, c.alpha, c.beta, c.gamma};
	}

	/** Build, in the demo mode the program starts in: the demo measurements give the reciprocal cell */
	@Test
	public void buildDemo (){
		ucTwoPatternsDialog t = gui.tpd;
		assertFalse(t.edp1r2JTF.isEnabled());
		assertFalse(t.edp2r2JTF.isEnabled());
		t.buildJBT.doClick();
		// V₁ averaged to 92.75; V₂ scaled by 92.75/93 and 92.75/92.5; α* = the 16.8° tilt (both ω 90°)
		assertEquals("92.75", t.rc1JTF.getText());
		assertEquals("97.238", t.rc2JTF.getText());
		assertEquals("102.276", t.rc3JTF.getText());
		assertEquals("16.8", t.rc4JTF.getText());
		assertEquals("90", t.rc5JTF.getText());
		assertEquals("90", t.rc6JTF.getText());
	}

	/** Next, Next: Al (a = 4.05 Å, λL = 100 Å·pixel) in [001] (200, 020) and [011] (200, 11-1), tilt 45° */
	@Test
	public void aluminiumTwoPatternsToLattice (){
		ucTwoPatternsDialog t = gui.tpd;
		t.setMode("licensed");
		double g200 = 100*2/4.05, g111 = 100*Math.sqrt(3)/4.05;
		t.edp1r1JTF.setText("" + g200);
		t.edp1r2JTF.setText("" + g200);
		t.edp1angleJTF.setText("90");
		t.edp2r1JTF.setText("" + g200);
		t.edp2r2JTF.setText("" + g111);
		t.edp2angleJTF.setText("54.7356");
		t.phi1JTF.setText("0");
		t.phi2JTF.setText("45");
		t.nextJBT.doClick();
		assertTrue(gui.rdcd.isVisible());
		// α* = angle(020, 11-1) = 54.736°: the old construction divided by cos ω₁ = cos 90° and gave 57.668°
		assertEquals("54.736", gui.rdcd.rc4JTF.getText());
		gui.rdcd.nextJBT.doClick();
		assertArrayEquals(new double [] {2.8638, 2.8638, 2.8638, 60, 60, 60}, values(gui.rdcd.reduced), 2e-3);
		assertEquals("2.864", gui.rdcd.reducedJTF[0].getText());
		assertTrue(gui.lsd.isVisible());
		assertEquals("cF", gui.lsd.lattice);
		assertArrayEquals(new double [] {4.05, 4.05, 4.05, 90, 90, 90}, values(gui.lsd.conventional), 2e-3);
		assertTrue(gui.lsd.resultJTA.getText().contains("Crystal system: cubic"));
	}

	/** an empty field (after Clear) and cells that cannot exist give the code's messages and no result */
	@Test
	public void invalidInput (){
		gui.tpd.clearJBT.doClick();
		assertEquals("Invalid input!", message(() -> gui.tpd.buildJBT.doClick()));
		assertFalse(gui.tpd.pass);
		assertEquals("", gui.tpd.rc1JTF.getText());

		String [] cell = {"50", "50", "50", "20", "30", "80"};	// γ* > α* + β*
		JTextField [] recip = {gui.rdcd.rc1JTF, gui.rdcd.rc2JTF, gui.rdcd.rc3JTF, gui.rdcd.rc4JTF, gui.rdcd.rc5JTF, gui.rdcd.rc6JTF};
		for (int i = 0; i < 6; i++)
			recip[i].setText(cell[i]);
		assertEquals("The six values make no unit cell!", message(() -> gui.rdcd.nextJBT.doClick()));
		assertFalse(gui.lsd.isVisible());
		gui.rdcd.rc1JTF.setText("a");
		assertEquals("Invalid input!", message(() -> assertFalse(gui.rdcd.reduce())));
		gui.lsd.tolJTF.setText("");
		assertEquals("Invalid input!", message(() -> assertFalse(gui.lsd.find())));
	}

	/** reciprocal of a triclinic cell by the standard relations, and back */
	@Test
	public void reciprocalDirect (){
		ucCell d = new ucCell(5, 6, 7, 80, 85, 95);
		ucCell r = d.reciprocal();
		double [][] b = d.basis();
		// a* = b × c / V, checked against the vector products
		double [] as = ucCell.cross(b[1], b[2]), bs = ucCell.cross(b[2], b[0]);
		double v = ucCell.det(b);
		assertEquals(v, d.volume(), 1e-9);
		assertEquals(ucCell.len(as)/v, r.a, 1e-12);
		assertEquals(Math.toDegrees(Math.acos(ucCell.dot(as, bs)/(ucCell.len(as)*ucCell.len(bs)))), r.gamma, 1e-9);
		assertEquals(1, d.volume()*r.volume(), 1e-12);
		assertArrayEquals(values(d), values(r.reciprocal()), 1e-9);
		assertTrue(Double.isNaN(new ucCell(1, 1, 1, 20, 30, 80).volume()));
	}

	/** a skewed basis reduces to the three shortest vectors, all angles acute or all obtuse */
	@Test
	public void reduction (){
		// primitive cell of cI (a = 4): reduced a = b = c = 3.464, all 109.47°
		// p1 = (-2,2,2), p2 = (2,-2,2), p3 = (2,2,-2) given as p1, p2 + 2p1, p3 - p1 + p2
		double [][] v = {{-2, 2, 2}, {-2, 2, 6}, {6, -2, -2}};
		ucCell r = ucCell.fromBasis(v).reduced();
		assertArrayEquals(new double [] {3.4641, 3.4641, 3.4641, 109.471, 109.471, 109.471}, values(r), 1e-3);
		// one acute angle of three: made all non-acute (mP, β = 100°, basis a, b, c + a)
		r = ucCell.fromBasis(new double [][] {{5, 0, 0}, {0, 6, 0}, {5 + 7*Math.cos(Math.toRadians(100)), 0, 7*Math.sin(Math.toRadians(100))}}).reduced();
		assertArrayEquals(new double [] {5, 6, 7, 90, 100, 90}, values(r), 1e-9);
	}

	/** the 14 Bravais lattices, each given by a primitive cell, found with their conventional cell volume */
	@Test
	public void latticeSymmetryBranches (){
		Object [][] cases = {
				{"aP", new ucCell(5, 6, 7, 80, 85, 95), null},
				{"mP", new ucCell(5, 6, 7, 90, 100, 90), null},
				{"mC", new ucCell(5, 6, 7, 90, 100, 90), new double [][] {{.5, .5, 0}, {-.5, .5, 0}, {0, 0, 1}}},
				{"oP", new ucCell(4, 5, 6, 90, 90, 90), null},
				{"oC", new ucCell(4, 5, 6, 90, 90, 90), new double [][] {{0, .5, .5}, {0, -.5, .5}, {1, 0, 0}}},
				{"oI", new ucCell(4, 5, 6, 90, 90, 90), new double [][] {{-.5, .5, .5}, {.5, -.5, .5}, {.5, .5, -.5}}},
				{"oF", new ucCell(4, 5, 6, 90, 90, 90), new double [][] {{0, .5, .5}, {.5, 0, .5}, {.5, .5, 0}}},
				{"tP", new ucCell(4, 4, 6, 90, 90, 90), null},
				{"tI", new ucCell(4, 4, 6, 90, 90, 90), new double [][] {{-.5, .5, .5}, {.5, -.5, .5}, {.5, .5, -.5}}},
				{"hP", new ucCell(3, 3, 5, 90, 90, 120), null},
				{"hR", new ucCell(3, 3, 10, 90, 90, 120), new double [][] {{2/3., 1/3., 1/3.}, {-1/3., 1/3., 1/3.}, {-1/3., -2/3., 1/3.}}},
				{"cP", new ucCell(4, 4, 4, 90, 90, 90), null},
				{"cI", new ucCell(4, 4, 4, 90, 90, 90), new double [][] {{-.5, .5, .5}, {.5, -.5, .5}, {.5, .5, -.5}}},
				{"cF", new ucCell(4, 4, 4, 90, 90, 90), new double [][] {{0, .5, .5}, {.5, 0, .5}, {.5, .5, 0}}},
		};
		for (Object [] c : cases){
			ucCell conv = (ucCell) c[1];
			double [][] t = c[2] == null ? new double [][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}} : (double [][]) c[2];
			double [][] b = conv.basis(), p = new double [3][3];
			for (int i = 0; i < 3; i++)
				for (int k = 0; k < 3; k++)
					p[i][k] = t[i][0]*b[0][k] + t[i][1]*b[1][k] + t[i][2]*b[2][k];
			gui.lsd.setCell(ucCell.fromBasis(p));
			assertEquals(c[0], gui.lsd.lattice);
			assertEquals((String) c[0], 1, gui.lsd.conventional.volume()/conv.volume(), 1e-3);
		}
		// oC centred on the (5 Å, 6 Å) face is given C-centred: c = 4 Å, the axis off the centred face
		gui.lsd.setCell(ucCell.fromBasis(new double [][] {{0, 2.5, 3}, {0, -2.5, 3}, {4, 0, 0}}));
		assertEquals("oC", gui.lsd.lattice);
		assertEquals(4, gui.lsd.conventional.c, 1e-3);
		// mP whose conventional cell is left-handed as first chosen: made right-handed, β stays obtuse
		gui.lsd.setCell(new ucCell(3, 3.6056, 5, 90, 90, 56.31));
		assertEquals("mP", gui.lsd.lattice);
		assertArrayEquals(new double [] {3, 5, Math.sqrt(10), 90, 108.43, 90}, values(gui.lsd.conventional), 1e-2);
	}

	/** the tolerance: a cubic F cell measured 1° off is cF within 3°, lower within 0.1° */
	@Test
	public void tolerance (){
		gui.lsd.setCell(new ucCell(2.864, 2.864, 2.864, 60, 60, 61));
		assertEquals("cF", gui.lsd.lattice);
		gui.lsd.tolJTF.setText("0.1");
		assertTrue(gui.lsd.find());
		// a = b, α = β: the cubic F lattice stretched along a face diagonal, body-centred orthorhombic
		assertEquals("oI", gui.lsd.lattice);
		gui.lsd.tolJTF.setText("0.01");
		gui.lsd.setCell(new ucCell(5, 6, 7, 80, 85, 95.5));
		assertEquals("aP", gui.lsd.lattice);
		assertTrue(gui.lsd.resultJTA.getText().startsWith("0 2-fold axes"));
	}
}
