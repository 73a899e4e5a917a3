package xzli.jecp.structure;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;

import javax.swing.JOptionPane;

import xzli.jecp.Atom;
import xzli.jecp.CrystalStructure;

/**
 * Saves the current work (the structure and the display settings of the view, atoms, bonds,
 * moments, layer, cluster, radii and colours) to ../results/svat/svat5_work.txt, and reloads it.
 * The file is a structure data file (tags up to [note], with the [code] of the file it came from)
 * followed by the settings as key=value lines, so reloading goes through jecp_struCore.load_cs
 * and its demo check; the built-in demo structure is rebuilt with defaultCS.
 */
public class jecp_struRestore {
	static final String DEMO = "cubic_Bi2Pt.demo.txt";
	jecp_struCore struCore;
	jecp_struPTable ptable;
	jecp_struDialog[] dialogs;
	/**
	 * Relative to the working directory.
	 */
	File workFile = new File("../results/svat/svat5_work.txt");

	public jecp_struRestore(jecp_struCore sc, jecp_struPTable pt, jecp_struOpDialog op, jecp_struAtomDialog atom,
			jecp_struBondDialog bond, jecp_struMagnDialog magn, jecp_struClusterDialog cluster, jecp_struLayerDialog layer) {
		struCore = sc;
		ptable = pt;
		dialogs = new jecp_struDialog[] {op, atom, bond, magn, cluster, layer};
	}

	public void doSave() {
		if (struCore.cs == null) {
			message("No structure to save.");
			return;
		}
		// Parent before child.
		jecp_struCore.makeDir("../results");
		jecp_struCore.makeDir("../results/svat");
		try {
			save(workFile);
			message("The current work is saved in\n" + workFile.getCanonicalPath());
		} catch (IOException e) {
			message("Cannot write " + workFile + ": " + e.getMessage());
		}
	}

	public void doLoad() {
		if (!workFile.exists()) {
			message("No previous work: " + workFile.getPath() + " does not exist.");
			return;
		}
		try {
			load(workFile);
		} catch (IOException e) {
			message("Cannot read " + workFile + ": " + e.getMessage());
		}
	}

	// before a new structure: clear the entries that belong to the atoms of the last one
	public void reset() {
		jecp_stru3D m = struCore.struPanel.structure3D;
		m.moment.clear();
		m.magnShow = false;
		m.hidden.clear();
		m.clusterCentre = "";
		m.hexagonalSystem = 1;
		m.changed();
	}

	void save(File f) throws IOException {
		CrystalStructure cs = struCore.cs;
		jecp_stru3D m = struCore.struPanel.structure3D;
		PrintWriter pw = new PrintWriter(f);
		// Written first so the reload's demo check sees the code of the file the structure came
		// from.
		if (struCore.mycode != null) pw.println("[code] " + struCore.mycode);
		pw.println("[titl] current work: " + m.filename);
		// Angles are kept in radians and written in degrees; the rounding turns pi/2 into 90.0.
		pw.println("[cell] " + cs.T + " " + cs.a + " " + cs.b + " " + cs.c + " " + deg(cs.A) + " " + deg(cs.B) + " " + deg(cs.C));
		// The demo always writes 205. Other structures write nspgr, or 1 when it is below 1.
		int n = m.filename.equals(DEMO) ? 205 : Math.max(1, struCore.nspgr);
		// Spaces are removed so the symbol stays one token.
		pw.println("[spgr] " + n + " " + CrystalStructure.getSpgrSymbol(n).replace(" ", ""));
		ArrayList<Atom> al = cs.getAtomList();
		pw.println("[natm] " + al.size());
		// One atom per line: label, element number, x, y, z, p.
		for (Atom at : al) pw.println(at.lb + " " + at.en + " " + at.x + " " + at.y + " " + at.z + " " + at.p);
		pw.println("[biso] " + cs.getBiso());
		pw.println("[note] saved by SVAT 5; the display settings follow");
		Properties p = new Properties();
		p.setProperty("filename", m.filename);
		p.setProperty("display", "" + m.display);
		p.setProperty("hexagonalSystem", "" + m.hexagonalSystem);
		p.setProperty("background", "" + m.background);
		p.setProperty("perspective", "" + m.perspective);
		p.setProperty("zoom", "" + m.zoom);
		String s = "";
		// Row-major, nine values with a trailing comma. split drops the trailing empty token, so
		// load sees exactly nine.
		for (double[] r : m.mat) for (double v : r) s += v + ",";
		p.setProperty("mat", s);
		p.setProperty("atomScale", "" + m.atomScale);
		p.setProperty("atomLabel", "" + m.atomLabel);
		p.setProperty("hidden", String.join(",", m.hidden));
		p.setProperty("bondShow", "" + m.bondShow);
		p.setProperty("bondAuto", "" + m.bondAuto);
		p.setProperty("bondFactor", "" + m.bondFactor);
		p.setProperty("bondWidth", "" + m.bondWidth);
		s = "";
		// Each rule is four fields joined by ':' and ended by ';'. Fields 2 and 3 are read back as
		// doubles.
		for (Object[] r : m.bondRules) s += r[0] + ":" + r[1] + ":" + r[2] + ":" + r[3] + ";";
		p.setProperty("bondRules", s);
		p.setProperty("magnShow", "" + m.magnShow);
		p.setProperty("magnScale", "" + m.magnScale);
		for (String lb : m.moment.keySet()) {
			double[] v = m.moment.get(lb);
			p.setProperty("moment." + lb, v[0] + "," + v[1] + "," + v[2]);
		}
		p.setProperty("layerHKL", m.layerHKL[0] + "," + m.layerHKL[1] + "," + m.layerHKL[2]);
		p.setProperty("layerMin", "" + m.layerMin);
		p.setProperty("layerMax", "" + m.layerMax);
		p.setProperty("layerCells", "" + m.layerCells);
		p.setProperty("clusterCentre", m.clusterCentre);
		p.setProperty("clusterRadius", "" + m.clusterRadius);
		p.setProperty("polyhedron", "" + m.polyhedron);
		// Radii and colours are written only for the elements present, each once.
		HashSet<Integer> zs = new HashSet<Integer>();
		for (Atom at : al) if (at.en > 0 && at.en <= 118) zs.add(at.en);
		for (int z : zs) {
			p.setProperty("radius." + z, "" + m.radius[z]);
			// getRGB includes alpha; new Color(int) on load reads it back opaque.
			p.setProperty("color." + z, "" + m.color[z].getRGB());
		}
		StringWriter sw = new StringWriter();
		// Properties escapes keys and values; with a null comment only its date line is added, and
		// load ignores it.
		p.store(sw, null);
		pw.print(sw);
		pw.close();
	}

	// the angle in degrees as written in the data file (rounded back to 1e-9 degree)
	private static double deg(double rad) {
		// Example: 1.5707963267948966 rad gives 90.0 rather than 89.99999999999999.
		return Math.round(Math.toDegrees(rad) * 1e9) / 1e9;
	}

	/**
	 * A malformed setting throws NumberFormatException out of this method, after the structure is
	 * already loaded.
	 */
	void load(File f) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(f));
		StringBuilder sb = new StringBuilder();
		String tx;
		boolean note = false;
		while ((tx = br.readLine()) != null) {
			// Only lines after the first [note] line are settings; the structure part is read from
			// the same file by load_cs.
			if (note) sb.append(tx + "\n");
			else note = tx.startsWith("[note]");
		}
		br.close();
		Properties p = new Properties();
		p.load(new StringReader(sb.toString()));
		String name = p.getProperty("filename", "");
		// The demo name rebuilds the built-in structure; anything else parses this file as
		// structure data.
		if (name.equals(DEMO)) struCore.defaultCS();
		else struCore.load_cs(f);
		// The load failed, so no settings are applied.
		if (struCore.cs == null) return;
		// The name saved in the settings replaces whatever the load set.
		struCore.struPanel.setFilename(name);
		jecp_stru3D m = struCore.struPanel.structure3D;
		// A missing key takes the default given here.
		m.display = Integer.parseInt(p.getProperty("display", "1"));
		m.hexagonalSystem = Integer.parseInt(p.getProperty("hexagonalSystem", "1"));
		m.background = Integer.parseInt(p.getProperty("background", "1"));
		m.perspective = Boolean.parseBoolean(p.getProperty("perspective", "true"));
		m.zoom = Double.parseDouble(p.getProperty("zoom", "1"));
		String[] t = p.getProperty("mat", "").split(",");
		// The orientation is replaced only when exactly nine values are present.
		if (t.length == 9) for (int i = 0; i < 9; i++) m.mat[i / 3][i % 3] = Double.parseDouble(t[i]);
		m.atomScale = Double.parseDouble(p.getProperty("atomScale", "0.5"));
		m.atomLabel = Integer.parseInt(p.getProperty("atomLabel", "0"));
		m.hidden.clear();
		for (String e : p.getProperty("hidden", "").split(",")) if (e.length() > 0) m.hidden.add(e);
		m.bondShow = Boolean.parseBoolean(p.getProperty("bondShow", "true"));
		m.bondAuto = Boolean.parseBoolean(p.getProperty("bondAuto", "true"));
		m.bondFactor = Double.parseDouble(p.getProperty("bondFactor", "1.1"));
		m.bondWidth = Float.parseFloat(p.getProperty("bondWidth", "3"));
		m.bondRules = new ArrayList<Object[]>();
		for (String r : p.getProperty("bondRules", "").split(";")) {
			String[] q = r.split(":");
			if (q.length == 4) m.bondRules.add(new Object[] {q[0], q[1], Double.parseDouble(q[2]), Double.parseDouble(q[3])});
		}
		m.magnShow = Boolean.parseBoolean(p.getProperty("magnShow", "false"));
		m.magnScale = Double.parseDouble(p.getProperty("magnScale", "0.5"));
		m.moment.clear();
		// One pass over all keys, sorted by prefix: "moment." and "radius." are 7 characters,
		// "color." is 6.
		for (String k : p.stringPropertyNames()) {
			String[] v = p.getProperty(k).split(",");
			if (k.startsWith("moment."))
				m.moment.put(k.substring(7), new double[] {Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2])});
			else if (k.startsWith("radius.")) m.radius[Integer.parseInt(k.substring(7))] = Double.parseDouble(v[0]);
			else if (k.startsWith("color.")) m.color[Integer.parseInt(k.substring(6))] = new Color(Integer.parseInt(v[0]));
		}
		t = p.getProperty("layerHKL", "0,0,1").split(",");
		m.layerHKL = new int[] {Integer.parseInt(t[0]), Integer.parseInt(t[1]), Integer.parseInt(t[2])};
		m.layerMin = Double.parseDouble(p.getProperty("layerMin", "0"));
		m.layerMax = Double.parseDouble(p.getProperty("layerMax", "1"));
		m.layerCells = Integer.parseInt(p.getProperty("layerCells", "2"));
		m.clusterCentre = p.getProperty("clusterCentre", "");
		m.clusterRadius = Double.parseDouble(p.getProperty("clusterRadius", "3"));
		m.polyhedron = Boolean.parseBoolean(p.getProperty("polyhedron", "true"));
		// The model gets all settings first; then the table and dialogs read them back.
		m.changed();
		ptable.updateRadii(1);
		for (jecp_struDialog d : dialogs) d.refresh();
		struCore.struPanel.repaint();
	}

	private static void message(String s) {
		// A null parent centres the box on the screen.
		JOptionPane.showMessageDialog(null, s, "SVAT 5   Info", JOptionPane.INFORMATION_MESSAGE);
	}
}
