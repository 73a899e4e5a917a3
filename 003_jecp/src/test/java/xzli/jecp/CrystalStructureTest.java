package xzli.jecp;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

import xzli.project.spgrDialog;

public class CrystalStructureTest {
	JFrame frame=new JFrame();
	ArrayList<File> written=new ArrayList<File>();

	@After
	public void cleanUp(){
		for(Window w : Window.getWindows()) w.dispose();
		for(File f : written) f.delete();
		File dir=new File("../structures");
		String[] left=dir.list();
		if(left!=null && left.length==0) dir.delete();
	}

	// Fills new_data_dialog as a user would and presses Save.
	new_data_dialog fill(String name, String type, double[] cell, int spgr, String[][] atoms) throws Exception{
		final new_data_dialog[] d={null};
		edt(() -> {
			d[0]=new new_data_dialog(frame);
			d[0].fnameTF.setText(name);
			d[0].titlTF.setText(name+" test crystal");
			for(int i=0; i<6; i++) d[0].cellTF[i].setText(""+cell[i]);
			d[0].spgrTF.setText(""+spgr);
			d[0].typeCB.setSelectedItem(type);
			d[0].bisoTF.setText("0.5");
			d[0].atomModel.setRowCount(0);
			for(String[] a : atoms) d[0].atomModel.addRow(a);
			d[0].noteTA.setText("written by the test");
		});
		assertTrue(d[0].isVisible());
		File f=new File("../structures/"+name+".txt");
		f.delete();
		written.add(f);
		return d[0];
	}

	// Swing components are changed on the event thread, as a user's typing is.
	static void edt(Runnable r) throws Exception{
		javax.swing.SwingUtilities.invokeAndWait(r);
	}

	// Reads a structure data file the way the programs' loaders do.
	static CrystalStructure load(File f) throws Exception{
		CrystalStructure cs=null;
		PeriodicTable pt=new PeriodicTable();
		BufferedReader br=new BufferedReader(new FileReader(f));
		String tx;
		while((tx=br.readLine())!=null){
			StringTokenizer st=new StringTokenizer(tx);
			String tag=st.nextToken();
			if(tag.equals("[note]")) break;
			if(tag.equals("[titl]")) tx.substring(7);
			if(tag.equals("[cell]")){
				String T=st.nextToken();
				double[] v=new double[6];
				for(int i=0; i<6; i++) v[i]=Double.parseDouble(st.nextToken());
				cs=new CrystalStructure(v[0], v[1], v[2], v[3], v[4], v[5], T);
			}
			if(tag.equals("[spgr]")){
				cs.setSpGrN(Integer.parseInt(st.nextToken()));
				st.nextToken();
			}
			if(tag.equals("[natm]")){
				int n=Integer.parseInt(st.nextToken());
				for(int i=0; i<n; i++){
					StringTokenizer s2=new StringTokenizer(br.readLine());
					s2.nextToken();
					String el=pt.getSymbol(Integer.parseInt(s2.nextToken()));
					cs.addAtom(el, Double.parseDouble(s2.nextToken()), Double.parseDouble(s2.nextToken()),
							Double.parseDouble(s2.nextToken()), Double.parseDouble(s2.nextToken()));
				}
			}
			if(tag.equals("[biso]")) cs.setBiso(Double.parseDouble(st.nextToken()));
		}
		br.close();
		return cs;
	}

	static int count(ArrayList<Atom> list, String e){
		int n=0;
		for(Atom a : list) if(a.e.equals(e)) n++;
		return n;
	}

	// |sum exp(2 pi i (hx+ky+lz))| over the cell
	static double amplitude(ArrayList<Atom> list, int h, int k, int l){
		double re=0, im=0;
		for(Atom a : list){
			double ph=2*Math.PI*(h*a.x+k*a.y+l*a.z);
			re+=Math.cos(ph);
			im+=Math.sin(ph);
		}
		return Math.hypot(re, im);
	}

	@Test
	public void newNaClFileLoadsAsEightAtoms() throws Exception{
		double a=5.64009;
		new_data_dialog d=fill("NaCl_t", "F", new double[]{a, a, a, 90, 90, 90}, 225,
				new String[][]{{"Na", "11", "0", "0", "0", "1"}, {"Cl", "17", "0.5", "0.5", "0.5", "1"}});
		assertEquals("F m -3 m", d.symbolLB.getText());
		d.saveButton.doClick();
		assertFalse(d.isDisplayable());
		File f=new File("../structures/NaCl_t.txt");
		String text=new String(Files.readAllBytes(f.toPath()));
		assertTrue(text.startsWith("[titl] NaCl_t test crystal\n[cell] F\t5.64009\t5.64009\t5.64009\t90.0\t90.0\t90.0\n[spgr] 225\tFm-3m\n[natm] 2\nNa\t11\t0\t0\t0\t1\n"));
		assertTrue(text.contains("[biso] 0.5\n[note] written by the test"));

		CrystalStructure cs=load(f);
		assertEquals(Math.toRadians(90), cs.A, 1e-12);
		assertEquals(0.5, cs.getBiso(), 0);
		ArrayList<Atom> all=cs.getTotalAtomList();
		assertEquals(8, all.size());
		assertEquals(4, count(all, "Na"));
		assertEquals(4, count(all, "Cl"));
		assertEquals(11, all.get(0).en);
		assertEquals("[Na, Cl]", cs.getElementList().toString());
		assertEquals(179.4148, cs.volume, 1e-3);               // a^3
		assertEquals(a/2, 1/cs.getVectorLength(2, 0, 0), 1e-9); // d200 = a/2
		assertEquals(a/Math.sqrt(3), 1/cs.getVectorLength(1, 1, 1), 1e-9);
		assertEquals(a/Math.sqrt(8), 1/cs.getVectorLength(2, -2, 0), 1e-9);
	}

	@Test
	public void newSiFileIsDiamondOnOriginChoice1() throws Exception{
		double a=5.431;
		fill("Si_t", "F", new double[]{a, a, a, 90, 90, 90}, 227,
				new String[][]{{"Si", "14", "0", "0", "0", "1"}}).saveButton.doClick();
		CrystalStructure cs=load(new File("../structures/Si_t.txt"));
		ArrayList<Atom> all=cs.getTotalAtomList(true);
		assertEquals(8, all.size());
		for(Atom at : all){
			assertTrue(at.x>=0 && at.x<1 && at.y>=0 && at.y<1 && at.z>=0 && at.z<1);
		}
		// diamond: |F(111)| = 4*sqrt(2), F(200) = 0, |F(220)| = 8 (unit scattering factors)
		assertEquals(4*Math.sqrt(2), amplitude(all, 1, 1, 1), 1e-9);
		assertEquals(0, amplitude(all, 2, 0, 0), 1e-9);
		assertEquals(8, amplitude(all, 2, 2, 0), 1e-9);
	}

	@Test
	public void newMonoclinicFileGivesFourGeneralAtoms() throws Exception{
		fill("P21c_t", "P", new double[]{5, 6, 7, 90, 100, 90}, 14,
				new String[][]{{"Fe1", "26", "0.1", "0.2", "0.3", "1"}}).saveButton.doClick();
		CrystalStructure cs=load(new File("../structures/P21c_t.txt"));
		ArrayList<Atom> all=cs.getTotalAtomList();
		assertEquals(4, all.size());
		HashSet<String> pos=new HashSet<String>();
		for(Atom at : all) pos.add(String.format("%.2f %.2f %.2f", at.x, at.y, at.z));
		assertTrue(pos.contains("0.90 0.80 0.70"));   // -x,-y,-z
		assertTrue(pos.contains("0.90 0.70 0.20"));   // -x,y+1/2,-z+1/2
		assertTrue(pos.contains("0.10 0.30 0.80"));   // x,-y+1/2,z+1/2
		double sb=Math.sin(Math.toRadians(100)), cb=Math.cos(Math.toRadians(100));
		assertEquals(210*sb, cs.volume, 1e-9);        // abc sin(beta) = 206.81
		assertEquals(5*sb, 1/cs.getVectorLength(1, 0, 0), 1e-9);
		assertEquals(7*sb, 1/cs.getVectorLength(0, 0, 1), 1e-9);
		assertEquals(3.0, 1/cs.getVectorLength(0, 2, 0), 1e-9);
		double inv2=(1/25.0+1/49.0-2*cb/35.0)/(sb*sb);
		assertEquals(Math.sqrt(inv2), cs.getVectorLength(1, 0, 1), 1e-12);
		assertEquals(Math.sqrt(inv2), cs.getVectorLength(-1, 0, -1), 1e-12);
		// holz path: the cell edited in place, then volume and reciprocal cell refreshed
		cs.a=10;
		cs.setVolume();
		cs.setReciprocalLattice();
		assertEquals(420*sb, cs.volume, 1e-9);
		assertEquals(1/(10*sb), cs.ra, 1e-12);
		assertEquals(1/6.0, cs.rb, 1e-12);
		assertEquals(Math.toRadians(80), cs.rB, 1e-12);
	}

	// Runs r and closes the message dialog it shows; returns the message.
	static String message(Runnable r) throws Exception{
		final String[] msg={null};
		final boolean[] done={false};
		Thread watcher=new Thread(){
			public void run(){
				Window box=null;
				for(int i=0; i<100 && (msg[0]==null || !done[0]); i++){
					for(Window w : Window.getWindows()){
						JOptionPane op=(w instanceof JDialog && w.isShowing()) ? find((JDialog) w) : null;
						if(op!=null){
							msg[0]=op.getMessage().toString();
							box=w;
						}
					}
					// closed again until r returns: a dispose before the box's modal loop starts is lost
					if(box!=null) box.dispose();
					try{ Thread.sleep(100); }catch(InterruptedException e){}
				}
			}
		};
		watcher.start();
		r.run();
		done[0]=true;
		watcher.join();
		return msg[0];
	}

	static JOptionPane find(Container c){
		for(Component k : c.getComponents()){
			if(k instanceof JOptionPane) return (JOptionPane) k;
			if(k instanceof Container){
				JOptionPane p=find((Container) k);
				if(p!=null) return p;
			}
		}
		return null;
	}

	@Test
	public void wrongInputGivesMessageAndWritesNothing() throws Exception{
		final new_data_dialog d=fill("bad_t", "P", new double[]{4, 4, 4, 90, 90, 90}, 231,
				new String[][]{{"Cu", "29", "0", "0", "0", "1"}});
		File f=new File("../structures/bad_t.txt");
		assertEquals("Space group number: 1 ~ 230 only", message(() -> d.saveButton.doClick()));
		edt(() -> d.spgrTF.setText("0"));
		assertEquals("Space group number: 1 ~ 230 only", message(() -> d.saveButton.doClick()));
		edt(() -> { d.spgrTF.setText("221"); d.titlTF.setText(" "); });
		assertTrue(message(() -> d.saveButton.doClick()).startsWith("Empty input"));
		edt(() -> { d.titlTF.setText("Cu"); d.atomModel.setValueAt("", 0, 3); });
		assertTrue(message(() -> d.saveButton.doClick()).startsWith("Empty input"));
		edt(() -> d.atomModel.setValueAt("0.5.5", 0, 3));
		assertEquals("Input format is incorrect !", message(() -> d.saveButton.doClick()));
		assertFalse(f.exists());
		assertTrue(d.isVisible());
	}

	@Test
	public void spaceGroupTableIsBuiltHiddenWithAll230Groups(){
		spgrDialog sd=new spgrDialog(frame);
		assertFalse(sd.isVisible());
		sd.setVisible(true);
		assertTrue(sd.isShowing());
		JTable t=(JTable) ((javax.swing.JScrollPane) sd.getContentPane().getComponent(0)).getViewport().getView();
		assertEquals(230, t.getRowCount());
		assertEquals("P 21/c", t.getValueAt(13, 1));
		assertEquals("F d -3 m", t.getValueAt(226, 1));
		assertEquals(230, t.getValueAt(229, 0));
	}

	// Every group's operators plus centring form a group modulo lattice translations, and a
	// general atom yields one distinct atom per operator.
	@Test
	public void spaceGroupDataAreClosedGroupsWithFullGeneralPositions(){
		for(int n=1; n<=230; n++){
			double[][][] ops=CrystalStructure.getOperators(n);
			double[][] cen=CrystalStructure.getCentring(CrystalStructure.getSpgrSymbol(n).charAt(0));
			ArrayList<double[][]> all=new ArrayList<double[][]>();
			for(double[][] m : ops){
				for(double[] t : cen){
					double[][] g=new double[3][];
					for(int r=0; r<3; r++) g[r]=new double[]{m[r][0], m[r][1], m[r][2], m[r][3]+t[r]};
					all.add(g);
				}
			}
			HashSet<String> keys=new HashSet<String>();
			for(double[][] g : all) keys.add(key(g));
			assertEquals("group "+n, all.size(), keys.size());
			for(double[][] g : all){
				for(double[][] h : all){
					double[][] p=new double[3][4];
					for(int r=0; r<3; r++){
						for(int s=0; s<3; s++){
							for(int q=0; q<3; q++) p[r][q]+=g[r][s]*h[s][q];
							p[r][3]+=g[r][s]*h[s][3];
						}
						p[r][3]+=g[r][3];
					}
					assertTrue("group "+n+" not closed", keys.contains(key(p)));
				}
			}
			CrystalStructure cs=new CrystalStructure(5, 6, 7, 90, 90, 90, "P");
			cs.setSpGrN(n);
			cs.addAtom("C", 0.0123, 0.1234, 0.2345, 1.0);
			assertEquals("group "+n, all.size(), cs.getTotalAtomList().size());
		}
	}

	static String key(double[][] g){
		StringBuilder sb=new StringBuilder();
		for(int r=0; r<3; r++){
			double t=g[r][3]-Math.floor(g[r][3]+1e-9);
			sb.append((int) g[r][0]).append(',').append((int) g[r][1]).append(',').append((int) g[r][2])
				.append(',').append(Math.round(t*24)%24).append(';');
		}
		return sb.toString();
	}

	@Test
	public void specialPositionsOnHexagonalAxesKeepOneAtomEach(){
		// hcp Mg, 194 2c written with 4 decimals; R-3m (166) 3a on hexagonal axes
		CrystalStructure mg=new CrystalStructure(3.2, 3.2, 5.2, 90, 90, 120, "P");
		mg.setSpGrN(194);
		mg.addAtom(new Atom("Mg1", 12, 0.3333, 0.6667, 0.25, 1.0));
		assertEquals(2, mg.getTotalAtomList().size());
		assertEquals("Mg", mg.getTotalAtomList().get(1).e);
		assertEquals("Mg1", mg.getTotalAtomList().get(1).lb);
		assertEquals(Math.sqrt(3)/2*3.2*3.2*5.2, mg.volume, 1e-9);
		assertEquals(3.2*Math.sqrt(3)/2, 1/mg.getVectorLength(1, 0, 0), 1e-9);
		CrystalStructure r=new CrystalStructure(4, 4, 20, 90, 90, 120, "R");
		r.setSpGrN(166);
		r.addAtom("Bi", 0, 0, 0, 1.0);
		r.addAtom("Bi", 0, 0, 0.4, 1.0);  // 6c: 0,0,z -> 6 atoms
		assertEquals(9, r.getTotalAtomList().size());
	}
}
