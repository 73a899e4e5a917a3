package xzli.jecp;

/**
 * Element symbols by atomic number (Z = 1..118), spelt as in ElectronASFTable.dat.
 */
public class PeriodicTable {
	/**
	 * Index 0 is "", so symbol[Z] is element Z and Z runs from 1 to 118.
	 */
	static final String[] symbol = {"",
		"H", "He", "Li", "Be", "B", "C", "N", "O", "F", "Ne",
		"Na", "Mg", "Al", "Si", "P", "S", "Cl", "Ar", "K", "Ca",
		"Sc", "Ti", "V", "Cr", "Mn", "Fe", "Co", "Ni", "Cu", "Zn",
		"Ga", "Ge", "As", "Se", "Br", "Kr", "Rb", "Sr", "Y", "Zr",
		"Nb", "Mo", "Tc", "Ru", "Rh", "Pd", "Ag", "Cd", "In", "Sn",
		"Sb", "Te", "I", "Xe", "Cs", "Ba", "La", "Ce", "Pr", "Nd",
		"Pm", "Sm", "Eu", "Gd", "Tb", "Dy", "Ho", "Er", "Tm", "Yb",
		"Lu", "Hf", "Ta", "W", "Re", "Os", "Ir", "Pt", "Au", "Hg",
		"Tl", "Pb", "Bi", "Po", "At", "Rn", "Fr", "Ra", "Ac", "Th",
		"Pa", "U", "Np", "Pu", "Am", "Cm", "Bk", "Cf", "Es", "Fm",
		"Md", "No", "Lr", "Rf", "Db", "Sg", "Bh", "Hs", "Mt", "Ds",
		"Rg", "Cn", "Nh", "Fl", "Mc", "Lv", "Ts", "Og"};

	public PeriodicTable(){
	}

	//Element symbol of atomic number Z; "" outside 1..118
	public String getSymbol(int Z){
		if(Z<1 || Z>=symbol.length) return "";
		return symbol[Z];
	}

	//Atomic number of an element symbol; 0 if the symbol is unknown
	public int getNumber(String s){
		// The search starts at 1, so "" never gives 0 by a match. The comparison is
		// case-sensitive, so "na" gives 0.
		for(int i=1; i<symbol.length; i++){
			if(symbol[i].equals(s)) return i;
		}
		return 0;
	}
}
