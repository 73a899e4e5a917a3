/*
 * Holds three integer indices h, k and l with a double g, a phase and an amplitude. A new object
 * starts at all zeros except amplitude, which is 1.0.
 */
package xzli.project;

public class hklData
{
	public int h=0;
	public int k=0;
	public int l=0;
	public double g=0.0;
	public double phase=0.0;
	public double amplitude=1.0;
	
	public hklData()
	{
		h=0; k=0; l=0; g=0.0; phase=0.0; amplitude=1.0;
	}
	
	/**
	 * The intensity argument is stored in g.
	 */
	public hklData(int h_index, int k_index, int l_index, double intensity, double phase_para, double amp_para)
	{
		h=h_index; k=k_index; l=l_index; g=intensity;
		phase=phase_para; amplitude=amp_para;
	}
	
	/**
	 * Builds a new hklData through the constructor instead of calling Object.clone, so the class
	 * needs no Cloneable, and the copy is independent because every field is a primitive.
	 */
	public Object clone()
	{
		hklData copy = new hklData(h, k, l, g, phase, amplitude);
		return copy;
	}
	
	public void setPhase(double ph)
	{
		phase=ph;
	}
	
	public void setAmplitude(double amp)
	{
		amplitude=amp;
	}
}
