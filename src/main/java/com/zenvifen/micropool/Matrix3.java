/*
 * A 3x3 matrix kept as three row vectors that can be built from an axis and an angle, rotated,
 * re-orthonormalized and flattened row by row into nine doubles.
 */
package com.zenvifen.micropool;

public class Matrix3 {
    public Vector3 row0, row1, row2;

    public Matrix3() {
    	reset();
    }
    
    public Matrix3(Vector3 vector, Vector3 vector2, Vector3 vector3) {
        this.row0 = vector;
        this.row1 = vector2;
        this.row2 = vector3;
    }
    
    // rotation matrix from an axis and an angle
    static Matrix3 fromAxisAngle(Vector3 axis, double angle) {
    	// Standard axis-angle rotation; it is a pure rotation only when axis has unit length, and
    	// every entry of the rows from reset is overwritten.
    	Matrix3 r = new Matrix3();
    	double cos = Math.cos(angle);
    	double sin = Math.sin(angle);
    	double cosInv = 1 - cos;
    	r.row0.coordX = cos + axis.coordX * axis.coordX * cosInv;
    	r.row0.coordY = axis.coordX * axis.coordY * cosInv - axis.coordZ * sin;
    	r.row0.coordZ = axis.coordX * axis.coordZ * cosInv + axis.coordY * sin;
    	r.row1.coordX = axis.coordX * axis.coordY * cosInv + axis.coordZ * sin;
    	r.row1.coordY = cos + axis.coordY * axis.coordY * cosInv;
    	r.row1.coordZ = axis.coordY * axis.coordZ * cosInv - axis.coordX * sin;
    	r.row2.coordX = axis.coordX * axis.coordZ * cosInv - axis.coordY * sin;
    	r.row2.coordY = axis.coordY * axis.coordZ * cosInv + axis.coordX * sin;
    	r.row2.coordZ = cos + axis.coordZ * axis.coordZ * cosInv;
		return r;
    }

    /**
     * Not the identity: negating the x and y rows gives a half turn about z.
     */
    public void reset() {
    	row0 = new Vector3(-1, 0, 0);
    	row1 = new Vector3(0, -1, 0);
    	row2 = new Vector3(0, 0, 1);
	}
    
    /**
     * The length of row0 is discarded: row2 comes from row0 × row1, row1 and row2 are normalized,
     * and row0 is rebuilt as row1 × row2, leaving three unit rows at right angles.
     */
    public void orthonormalize() {
    	// compute last vector as cross product of the first two
    	row2 = row0.cross(row1);
    	// renormalize all vectors in order
    	row2.normalize();
    	row1.normalize();
    	row0 = row1.cross(row2);
   	
    }

	public void rotate(Vector3 axis, double angle) {
		Matrix3 matrix = fromAxisAngle(axis, angle);
		row0 = row0.transform(matrix);
		row1 = row1.transform(matrix);
		row2 = row2.transform(matrix);
	}
	
	public double[] toArray() {
		return new double[] {
				row0.coordX, row0.coordY, row0.coordZ,
				row1.coordX, row1.coordY, row1.coordZ,
				row2.coordX, row2.coordY, row2.coordZ
		};
	}
}
