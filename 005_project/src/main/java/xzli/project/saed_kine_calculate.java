package xzli.project;

import java.util.ArrayList;

import xzli.jecp.Atom;
import xzli.jecp.CrystalStructure;
import xzli.project.saed.saed_reflection;

/**
 * Kinematic structure factor calculator; results go into public fields, so one instance is not
 * usable by concurrent callers.
 */
public class saed_kine_calculate {
    protected CrystalStructure cs;
    /**
     * Raw list whose entries are cast to Atom in calculate.
     */
    ArrayList atomList;
    protected ElectronASF asf;
    public double g;
    public double phase;
    public double amplitude;
    public double intensity;

    /**
     * Set Crystal structure
     *
     * @param cs The crystal structure which should be set before calculate reflections.
     */
    public void initialize(CrystalStructure cs, ElectronASF asf) {
        this.cs = cs;
        this.atomList = this.cs.getTotalAtomList();
        this.asf = asf;
    }

    /**
     * check extinction rule for certain reflection against crystal lattice type
     */
    private boolean checkExtinctionRule(int h, int k, int l) {
        boolean C = false;
        String T = cs.T;
        // A lattice type other than P,R,A,B,C,I,F leaves x at 0 and every reflection counts as
        // extinct.
        int x = 0;
        if (T.equals("P")) x = 1;  //P
        // R is treated like P, so no rhombohedral condition is applied.
        if (T.equals("R")) x = 1;
        if (T.equals("A")) x = 2;
        if (T.equals("B")) x = 3;
        if (T.equals("C")) x = 4;
        if (T.equals("I")) x = 5;
        if (T.equals("F")) x = 6;
        switch (x) {
            case 1:
                C = true;
                break;
            case 2:
                if ((k + l) % 2 == 0) C = true;
                break;     //(k+l)=2n admit
            case 3:
                if ((h + l) % 2 == 0) C = true;
                break;     //(h+l)=2n admit
            case 4:
                if ((h + k) % 2 == 0) C = true;
                break;     //(h+k)=2n admit
            case 5:
                if ((h + k + l) % 2 == 0) C = true;
                break; //(h+k+l)=2n admit
            case 6:  //h,k,l=2n or h,k,l=2n+1
                // Java's % keeps the sign, so odd negatives give -1; abs is used for the odd test,
                // while the even test works with 0 either way.
                if (h % 2 == 0 && k % 2 == 0 && l % 2 == 0) C = true;
                if (Math.abs(h) % 2 == 1 && Math.abs(k) % 2 == 1 && Math.abs(l) % 2 == 1) C = true;
                break;
            default:
                System.out.println("you should set crystal lattice type");
                break;
        }
        return C;
    }

    /**
     * Calculate the amplitude, phase and intensity of the given hkl planar family.
     *
     * @param h         The miller index h of the given reflection.
     * @param k         The miller index k of the given reflection.
     * @param l         The miller index l of the given reflection.
     * @param elev      The electron energy in vacuum in the unit of eV.
     * @param normalize 0: Unnormalized structure amplitude; 1: normalized structure amplitude by volume.
     */
    public void calculate(int h, int k, int l, double elev, int normalize) {
        double hd = h;
        double kd = k;
        double ld = l;
        double br = 0.0;
        double bi = 0.0;
        double real, imag;
        real = 0.0;
        imag = 0.0;
        // g is the reciprocal vector length; g/2 is the sin(theta)/lambda passed to the scattering
        // factor.
        g = cs.getVectorLength(h, k, l);
        phase = 0.0;
        amplitude = 0.0;
        intensity = 0.0;
        // Extinct reflections keep amplitude, phase and intensity at 0 while g is still set.
        if (checkExtinctionRule(h, k, l)) {
            for (int i = 0; i < atomList.size(); i++) {
                Atom atom = (Atom) atomList.get(i);
                double beta = 2.0 * Math.PI * (hd * atom.x + kd * atom.y + ld * atom.z);
                while (beta >= 2.0 * Math.PI) beta -= 2.0 * Math.PI;
                // Occupancy times scattering factor times the Debye-Waller term exp(-B*s^2), s =
                // g/2.
                double asf_tmp = atom.p * asf.getASF(atom.e, g / 2.0) / Math.exp(cs.getBiso() * Math.pow((g / 2.0), 2.0));
                real += asf_tmp * Math.cos(beta);
                imag += asf_tmp * Math.sin(beta);
            }
            intensity = real * real + imag * imag;
            amplitude = Math.sqrt(intensity);
            if (amplitude != 0) {
                // acos gives 0 to 180 degrees; negative imag maps to 180 to 360, so the phase lies
                // in [0,360).
                if (imag >= 0) phase = Math.toDegrees(Math.acos(real / amplitude));
                else phase = 360 - Math.toDegrees(Math.acos(real / amplitude));
            } else phase = 0.0;
            //relativistic correction
            double gama = 1.0 + PhysConst.e * elev / (PhysConst.me * Math.pow(PhysConst.c, 2.0));
            // Relativistic factor gamma = 1+eV/(mc^2); at 200 keV this is about 1.39.
            amplitude = amplitude * gama;
            //normalize structure amplitude by unit cell volume
            if (normalize == 1) {
                // Amplitude per unit cell volume; with normalize 0 the raw sum is kept.
                amplitude = amplitude / cs.volume;
            }
        }
    }

    public hklData calculatehklData(int h, int k, int l, double elev, int normalize) {
        calculate(h, k, l, elev, normalize);
        hklData hklData = new hklData(h, k, l, g, phase, amplitude);
        return hklData;
    }

    public void updateData(saed_reflection hkl_tmp, double elev) {
        // Always normalized by volume.
        calculate(hkl_tmp.h, hkl_tmp.k, hkl_tmp.l, elev, 1);
        hkl_tmp.phase = phase;
        hkl_tmp.amplitude = amplitude;
        // Recomputed after amplitude is set, since set_inten_kt runs after the new values are
        // stored.
        hkl_tmp.inten_kt = hkl_tmp.set_inten_kt();
    }

    public static void main(String[] args) {
        CrystalStructure cs0 = new CrystalStructure(4.0495, 4.0495, 4.0495, 90.0, 90.0, 90.0, "F");
        cs0.addAtom("Al", 0.0, 0.0, 0.0, 1.0);
        cs0.setSpGrN(225);
        cs0.setBiso(0.0);
        ElectronASF ea = new ElectronASF(cs0.getElementList());
        saed_kine_calculate saed_kt = new saed_kine_calculate();
        saed_kt.initialize(cs0, ea);
        hklData kt_tmp;
        // For an F lattice, 111 and 200 are allowed while 110 is extinct and gives 0.
        kt_tmp = saed_kt.calculatehklData(1, 1, 1, 200000.0, 1);
        System.out.println("" + kt_tmp.h + ", " + kt_tmp.k + ", " + kt_tmp.l + ", " + kt_tmp.phase + ", " + kt_tmp.amplitude);
        kt_tmp = saed_kt.calculatehklData(2, 0, 0, 200000.0, 1);
        System.out.println("" + kt_tmp.h + ", " + kt_tmp.k + ", " + kt_tmp.l + ", " + kt_tmp.phase + ", " + kt_tmp.amplitude);
        kt_tmp = saed_kt.calculatehklData(1, 1, 0, 200000.0, 1);
        System.out.println("" + kt_tmp.h + ", " + kt_tmp.k + ", " + kt_tmp.l + ", " + kt_tmp.phase + ", " + kt_tmp.amplitude);
    }
}
