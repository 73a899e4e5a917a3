package xzli.project.saed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The shared pattern classes of SAED (005), SMART (006) and SAKI (012).
 */
public class SaedSharedTest {

	/** The [latt] line of the PAPM file and SAKI's copied spots rest on these. */
	@Test
	public void reflectionCopyAndBaseGeometry() {
		// SAKI copies a spot as (h,k,l, g, xt,yt, Sg, geom_fac, phase, amplitude, order)
		saed_reflection r = new saed_reflection(2, 0, 0, 0.4939, 0.3, -0.3, 0.01, 0.5, 90.0, 2.0, 0);
		assertEquals(0.4939, r.g, 1e-12);
		assertEquals(90.0, r.phase, 1e-12);
		assertEquals(2.0, r.amplitude, 1e-12);
		assertEquals(2.0, r.inten_kt, 1e-12);   // 2^2 * 0.5
		// get_g is the length of (xt, yt), not the g passed in: 0.3² + 0.3² = 0.18, so about 0.424
		// against 0.4939.
		assertEquals(Math.sqrt(0.18), r.get_g(), 1e-12);
		// The angle of (0.3, -0.3) is atan2(-0.3, 0.3) = -45°.
		assertEquals(-45.0, Math.toDegrees(r.get_angle()), 1e-9);

		saed_reflection b = new saed_reflection();
		b.xt = -0.2;
		b.yt = 0.0;
		assertEquals(0.2, b.get_g(), 1e-12);
		// On the negative x axis the angle comes out as +180°, not -180°.
		assertEquals(180.0, Math.toDegrees(b.get_angle()), 1e-9);
	}

	@Test
	public void millerBravaisLabels() {
		parameter_zoneaxis za = new parameter_zoneaxis();
		// A label without numbers, as "[u v w]", comes back unchanged.
		String[][] cases = { { "[1 0 0]", "[2 -1 -1 0]" }, { "[1 1 0]", "[1 1 -2 0]" }, { "[1-10]", "[1 -1 0 0]" },
				{ "0,0,1", "[0 0 0 1]" }, { "[2 1 3]", "[1 0 -1 3]" }, { "[u v w]", "[u v w]" } };
		for (String[] c : cases) {
			za.uvw = c[0];
			// The input is the message, so a failing case names itself.
			assertEquals(c[0], c[1], za.get_uvtw());
		}
		parameter_indices ind = new parameter_indices();
		// The third index is i = -(h + k): 1 0 0 gives i = -1, and 1 -1 2 gives i = 0.
		assertEquals("1 0 -1 0", ind.get_hkil("1 0 0"));
		assertEquals("1 -1 0 2", ind.get_hkil("1 -1 2"));
	}
}
