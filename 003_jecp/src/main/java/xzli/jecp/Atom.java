package xzli.jecp;

/**
 * One atom of a crystal structure: fractional coordinates x, y, z, label lb (the name in the
 * data file, e.g. "Na1"), element symbol e and atomic number en, occupancy p. mark is free for
 * the viewer (2 marks an atom inside the cell).
 */
public class Atom {
	public int mark;
	public String lb;
	public String e;
	public int en;
	public double x, y, z;
	public double p;

	public Atom(String lb, int en, double x, double y, double z, double p){
		this(0, lb, en, x, y, z, p);
	}

	public Atom(int mark, String lb, int en, double x, double y, double z, double p){
		this.mark=mark;
		this.lb=lb;
		this.en=en;
		// The symbol follows en and is "" outside 1..118. The addAtom that takes a symbol
		// overwrites it with the symbol given.
		this.e=new PeriodicTable().getSymbol(en);
		this.x=x;
		this.y=y;
		this.z=z;
		this.p=p;
	}
}
