/**
 * An AdHocPeer built from a name alone, with a fixed radius of 200, a step of 2 and angle/offset
 * fields.
 */
public class TargetPeer extends AdHocPeer {
	
	private final double RADIUS = 200;
	
	private double angle;
	private double dx;
	private double dy;
	private double lastDX;
	private double lastDY;
	private double lastAngle;
	
	private final double STEP = 2;
	

	public TargetPeer(String name) {
		super(name);
		
	}

}
