/*
 * Computes kinematic electron structure factors for single reflections. calculate first checks the
 * lattice-centring extinction rule. For an allowed reflection it sums each atom's scattering
 * factor, taken at g/2 and damped by the isotropic B factor, with the phase 2π(hx+ky+lz). The
 * result goes into the public fields g, phase, amplitude and intensity, which callers read right
 * after the call. The amplitude is then scaled by the relativistic factor and, for pattern_switch
 * 1, divided by the cell volume. calculatehklData and updateData are wrappers that copy those
 * fields into an hklData or a saed_reflection.
 */
package xzli.project;

import java.util.ArrayList;

import xzli.jecp.Atom;
import xzli.jecp.CrystalStructure;
import xzli.project.saed.saed_reflection;

public class saed_kine_calculate{
    protected CrystalStructure cs;
    ArrayList atomList;
    protected ElectronASF asf;


    /**
     * Results of the latest calculate call, overwritten on each call.
     */
    public double g, phase, amplitude, intensity;

    public saed_kine_calculate(CrystalStructure cs0, ElectronASF a){
        cs = cs0;
        atomList = cs.getTotalAtomList();
        asf = a;

    }

    /** Checks extinction rule (space lattice type) and returns false
        when (h,k,l) has no diffraction intensity.  */
    public boolean checkExtinctionRule(int h, int k, int l){
        boolean detectable = false;
        String T = cs.T;

        // Maps the centring letter to a case; P and R share the primitive case, and any other
        // letter falls to the default, which prints a message and returns false.
        int spec = 0;
        if(T.equals("P")) 
            spec = 1;
        if(T.equals("R")) 
            spec = 1;
        if(T.equals("A")) 
            spec = 2;
        if(T.equals("B")) 
            spec = 3;
        if(T.equals("C")) 
            spec = 4;
        if(T.equals("I")) 
            spec = 5;
        if(T.equals("F")) 
            spec = 6;

        switch(spec){
            case 1: // Primative
                detectable = true;
                break;
            case 2: // A-centered
                // Java's % keeps the sign, so an odd negative sum gives -1 and is still treated as
                // odd.
                if( (k+l)%2 == 0) 
                    detectable = true;
                break;
            case 3: // B-centered
                if( (h+l)%2 == 0) 
                    detectable = true;
                break;
            case 4: // C-centered
                if( (h+k)%2 == 0) 
                    detectable = true;
                break;
            case 5: // Body centered: detectable only when h+k+l = even number
                if( (h+k+l)%2 == 0) 
                    detectable = true;
                break;
            case 6: // Face centered

                // Even indices are tested directly, but odd ones need abs because -1 % 2 is -1;
                // e.g. (1,1,1) and (2,0,0) pass while (1,1,0) fails.
                if( h%2 == 0 && k%2 == 0 && l%2 == 0 ) //all even numbers;
                    detectable = true;
                if( Math.abs(h)%2 == 1 && Math.abs(k)%2 == 1 && Math.abs(l)%2 == 1 ) //all odd numbers;
                    detectable = true;
                
                break;

            default:
                 System.out.println("you should set crystal lattice type");
        }

        return detectable;
    }

    /* Calculate structure factor F(hkl), where
     * F(hkl) = |F(hkl)| exp(i phase) 
     * F(hkl) = sum f exp(i 2 pi (hx+ky+lz))
     * phase = acos( real part of F(hkl) / |F(hkl)|), mirrored when the imaginary part is negative  */
    public void calculate(int h, int k, int l, double accVoltage, int pattern_switch){
        double th = (double)h;
        double tk = (double)k;
        double tl = (double)l;

        double p0,x=0,j;
        double real=0, image=0;

        // g is computed even for extinct reflections, so hklData still carries the vector length.
        g=cs.getVectorLength(h,k,l);
        
        // Reset first so an extinct reflection leaves phase, amplitude and intensity at zero.
        phase = 0.0;
        amplitude = 0;
        intensity = 0;
        if( checkExtinctionRule(h,k,l) ){
            for(int m=0; m<atomList.size(); m++){
                Atom a=  (Atom)atomList.get(m);

                x= 2.*Math.PI*(th*a.x + tk*a.y+ tl*a.z);
                // Subtracts 2π until the angle is below 2π; negative angles are left as they are,
                // which does not change cos or sin.
                for(j=x;j>=2.*Math.PI;){
                    j = j-2*Math.PI;
                }
                // Each atom's a.p times its scattering factor at g/2, divided by exp(B·(g/2)²).
                p0 = a.p*asf.getASF(a.e, g/2)/Math.exp(cs.getBiso()*Math.pow(g/2, 2));

                real += p0*Math.cos(j) ;
                image += p0*Math.sin(j) ;
            }  
                
            // Intensity is |F|², taken before the relativistic factor and volume division, so only
            // amplitude is rescaled.
            intensity = real*real + image*image;
            
            amplitude = Math.sqrt(intensity); //structure factor, double
            
            // acos gives 0–180°, so a negative imaginary part is mirrored, e.g. real 0 and
            // imaginary -1 gives 360 − 90 = 270°; zero amplitude gets phase 0 to avoid dividing by
            // zero.
            if(amplitude!=0){
                if(image>=0)
                 phase = Math.toDegrees(Math.acos(real/amplitude));
                else
                 phase = 360-Math.toDegrees(Math.acos(real/amplitude));
            }else{
                phase = 0;
            }
            
            // Relativistic factor 1 + eV/(mc²); at 200000 V this is about 1 + 200/511 ≈ 1.39.
            double xrel = 1.0+PhysConst.e*accVoltage/(PhysConst.me*Math.pow(PhysConst.c,2.0) );
            amplitude=amplitude*xrel;

           //Intensity (amplitude) calculation is normalized by I=I/unit cell volume .
            switch(pattern_switch){
                // Only pattern_switch 1 divides by cell volume; any other value leaves the
                // amplitude unnormalized.
                case 1: amplitude = amplitude/(cs.volume);break;
                default:break;
            }
        }

    }

    public hklData calculatehklData(int h, int k, int l, double accVoltage, int pattern_switch){
        calculate(h, k, l, accVoltage, pattern_switch);
        return new hklData(h,k,l,g,phase,amplitude);
    }


    /**
     * Always uses pattern_switch 1, then has the reflection recompute inten_kt from the new phase
     * and amplitude.
     */
    public void updateData(saed_reflection ref, double accVoltage){
        this.calculate(ref.h, ref.k, ref.l, accVoltage, 1);
        ref.phase = this.phase;
        ref.amplitude = this.amplitude;
        ref.inten_kt =ref.set_inten_kt();
    }
    
    

    /**
     * Aluminium, face-centred with a = 4.0495, at 200 kV: (111) and (200) give non-zero
     * amplitudes, while (110) is extinct and prints zero phase and amplitude.
     */
    public static void main(String[] args) {
        double latA = 4.0495, latB = 4.0495, latC = 4.0495;
        CrystalStructure cs =  new CrystalStructure(latA, latB, latC,90, 90, 90, "F");
        cs.addAtom("Al",0,0,0, 1);
        cs.setSpGrN(225);
        cs.setBiso(0.0);

        ElectronASF asf =new ElectronASF(cs.getElementList());
        saed_kine_calculate cal =new saed_kine_calculate(cs, asf);

        hklData dt;
        dt =cal.calculatehklData(1,1,1, 200000,1);
        System.out.println(""+ dt.h+", "+dt.k +", "+dt.l+", "+dt.phase+", "+dt.amplitude);

        dt =cal.calculatehklData(2,0,0, 200000,1);
        System.out.println(""+ dt.h+", "+dt.k +", "+dt.l+", "+dt.phase+", "+dt.amplitude);

        dt =cal.calculatehklData(1,1,0, 200000,1);
        System.out.println(""+ dt.h+", "+dt.k +", "+dt.l+", "+dt.phase+", "+dt.amplitude);
        
    }
}
