package xzli.jecp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A structure data file of tagged lines, as the SAED, SAKI and PCED cores read it: the structure,
 * the file's [code] and its [spgr] number. check_code tells whether the [code] matches the
 * structure; the cores ask it unless they run in the licensed mode.
 */
public class structure_file {
	public String code;		// [code] of the file read, null if it has none
	public int spgr = 1;	// [spgr] number of the file read, 1 if it has none
	static final PeriodicTable ptable = new PeriodicTable();

	/**
	 * Aluminium: cubic cell of edge 4.0495, F centring, space group 225, one atom at the origin,
	 * Biso 0.
	 */
	public static CrystalStructure aluminium() {
		CrystalStructure cs = new CrystalStructure(4.0495, 4.0495, 4.0495, 90, 90, 90, "F");
		cs.addAtom("Al", 0.000000, 0.000000, 0.000000, 1.0);
		cs.setSpGrN(225);
		cs.setBiso(0.0);
		return cs;
	}

	/**
	 * Reads tagged lines up to [note]: [code] n, [titl] text, [cell] T a b c alpha beta gamma,
	 * [spgr] number symbol, [natm] n and n lines "name Z x y z occupancy", [biso] B. Returns null
	 * when there is no [cell].
	 */
	public CrystalStructure read(File readFile) throws IOException {
		CrystalStructure cs = null;
		// The switch keys on each tag's position in this list, so reordering it changes which case
		// handles which tag.
		String contentsRegex[] = { "[code]", "[titl]", "[cell]", "[spgr]", "[natm]", "[biso]", "[note]" };
		ArrayList<String> regex = new ArrayList<String>();
		for (int i = 0; i < contentsRegex.length; i++)
			regex.add(contentsRegex[i]);
		BufferedReader br = new BufferedReader(new FileReader(readFile));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				if (!st.hasMoreTokens())
					continue;
				String s = st.nextToken();
				if (s.equals("[note]"))
					break;
				// Unknown tags give -1 and [titl] gives 1. Neither has a case, so those lines are
				// skipped.
				switch (regex.indexOf(s)) {
				case 0:
					this.code = st.nextToken().trim();
					break;
				case 2:
					// The first token is the centring letter, such as F.
					String cell_name = st.nextToken();
					double a = Double.parseDouble(st.nextToken());
					double b = Double.parseDouble(st.nextToken());
					double c = Double.parseDouble(st.nextToken());
					double A = Double.parseDouble(st.nextToken());
					double B = Double.parseDouble(st.nextToken());
					double C = Double.parseDouble(st.nextToken());
					cs = new CrystalStructure(a, b, c, A, B, C, cell_name);
					break;
				case 3:
					// [spgr], [natm] and [biso] write into the structure made by [cell], so [cell]
					// must come before them in the file.
					spgr = Integer.parseInt(st.nextToken());
					cs.setSpGrN(spgr);
					break;
				case 4:
					int number_of_atoms = Integer.parseInt(st.nextToken());
					for (int i = 0; i < number_of_atoms; i++) {
						// The n atom lines must follow [natm] directly. Blank or tagged lines here
						// are parsed as atoms.
						st = new StringTokenizer(br.readLine());
						// The atom name is skipped, and the element symbol comes from the atomic
						// number Z.
						st.nextToken();
						int atom_number = Integer.parseInt(st.nextToken());
						double x = Double.parseDouble(st.nextToken());
						double y = Double.parseDouble(st.nextToken());
						double z = Double.parseDouble(st.nextToken());
						double occupancy = Double.parseDouble(st.nextToken());
						cs.addAtom(ptable.getSymbol(atom_number), x, y, z, occupancy);
					}
					break;
				case 5:
					cs.setBiso(Double.parseDouble(st.nextToken()));
				}
			}
		} finally {
			br.close();
		}
		return cs;
	}

	/**
	 * Compares digits derived from the cell edges, angles and summed atom positions with the
	 * [code] value. Changing any of these changes the expected code.
	 */
	public boolean check_code(CrystalStructure cs) {
		// A file without [code] never matches.
		if (code == null)
			return false;
		double one = Math.sqrt(3);
		double two = Math.PI;
		double three = Math.E;
		double tempx = 0, tempy = 0, tempz = 0;
		ArrayList<Atom> atomList = cs.getAtomList();
		for (int i = 0; i < atomList.size(); i++) {
			Atom a = atomList.get(i);
			tempx += a.x;
			tempy += a.y;
			tempz += a.z;
		}
		double result = one * cs.a + Math.pow(cs.b, 2) * two + Math.pow(cs.c, 3) * three;
		result += (one * cs.A + two * cs.B + three * cs.C);
		result += (Math.pow(tempx + one, 3) + Math.pow(tempy + two, 2) + (tempz + three));
		// result minus its nearest integer lies in [-0.5, 0.5]. The code is cut from the printed
		// digits of this value.
		String temp = Double.toString(result - Math.round(result));
		// Drops the first three characters, such as "0.1" or "-0.", and keeps at most the next
		// twelve.
		if (temp.length() > 15)
			temp = temp.substring(3, 15);
		else
			temp = temp.substring(3);
		return temp.equals(this.code);
	}
}
