/*
 * Holds one rectangular cell: its id, origin x/y, width and height, three region flags and a draw
 * colour, all read through getters after construction. Only the int-coded constructor sets a
 * region flag. The colour is blue for outer cells and gray otherwise, unless a colour is passed in
 * directly.
 */
import java.awt.Color;

public class Grid implements Common {
	
	int id =-1;
	double x;
	double y;
	double xlen;
	double ylen;
	boolean isLocal=false;
	boolean isInner=false;
	boolean isOuter=false;
	Color c;
	
	public Grid() {
		this.id =0;
		this.x = 0;
		this.y = 0;
		this.xlen = 0;
		this.ylen = 0;
		this.isLocal=false;
		this.isInner = false;
		this.isOuter = false;
		if(isOuter == true) {
			this.c = Color.blue;
		} else {
			this.c = Color.gray;
		}
	}

	public Grid(int id, double x, double y ) {
		this.id =id;
		this.x = x;
		this.y = y;
		this.xlen = 50;
		this.ylen = 100;
		this.isLocal=false;
		this.isInner = false;
		this.isOuter = false;
		if(isOuter == true) {
			this.c = Color.blue;
		} else {
			this.c = Color.gray;
		}
	}
	
	public Grid(int id, double x, double y, int i ) {
		this.id =id;
		this.x = x;
		this.y = y;
		this.xlen = 50;
		this.ylen = 100;
		this.isLocal=false;
		this.isInner = false;
		this.isOuter = false;
		// Region code: 0 marks the cell inner, 1 marks it local, and any other value (e.g. 2 or
		// -1) marks it outer, so exactly one flag ends up true.
		if(i==0) {
			this.isInner=true;
		} else if(i==1) {
			this.isLocal=true;
		} else {
			this.isOuter = true;
		}
		// Colour follows the flag chosen above: i=2 gives blue, while i=0 or i=1 gives gray.
		if(isOuter == true) {
			this.c = Color.blue;
		} else {
			this.c = Color.gray;
		}
	}
	
	public Grid(int id, double x, double y, Color c ) {
		this.id =id;
		this.x = x;
		this.y = y;
		this.xlen = 50;
		this.ylen = 100;
		this.c=c;
	}
	
	public Grid(int id, double x, double y, double xlen, double ylen ) {
		this.id =id;
		this.x = x;
		this.y = y;
		this.xlen = xlen;
		this.ylen = ylen;
		this.c = Color.gray;
	}
	

	public boolean isLocal() {
		return this.isLocal;
	}

	public boolean isInner() {
		return this.isInner;
	}
	
	public boolean isOuter() {
		return this.isOuter;
	}

	public int getID() {
		return this.id;
	}
	
	public double getX() {
		return this.x;
	}
	
	public double getY() {
		return this.y;
	}
	
	public double getXLen() {
		return this.xlen;
	}
	
	public double getYLen() {
		return this.ylen;
	}
	
	public Color getColor() {
		return this.c;
	}

}
