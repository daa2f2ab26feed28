/*
 * Mutable three-component double vector with two styles of operation. cross, minus, plus, times
 * and transform return a new vector and leave both operands unchanged. set, normalize and the
 * InPlace methods overwrite this and return it, so calls can be chained.
 */
package com.zenvifen.micropool;

public class Vector3 {
    public static final Vector3 ZERO = new Vector3(0., 0., 0.);

    public double coordX;
    public double coordY;
    public double coordZ;

    public Vector3() {
        coordX = 0.;
        coordY = 0.;
        coordZ = 0.;
    }

    public Vector3(double x, double y, double z) {
        coordX = x;
        coordY = y;
        coordZ = z;
    }

    /**
     * Angle 0 points along +y and π/2 along +x, so fromAngle(π/2) is (1, 0, 0). angle() gives back
     * the input for any value in [0, 2π).
     */
    public static Vector3 fromAngle(double angle) {
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        return new Vector3(sin, cos, 0);
    }

    public void set(Vector3 other) {
        coordX = other.coordX;
        coordY = other.coordY;
        coordZ = other.coordZ;
    }

    /**
     * Right-handed cross product, for example (1, 0, 0) × (0, 1, 0) = (0, 0, 1).
     */
    public Vector3 cross(Vector3 other) {
        return new Vector3(coordY * other.coordZ - coordZ * other.coordY,
                           coordZ * other.coordX - coordX * other.coordZ,
                           coordX * other.coordY - coordY * other.coordX);
    }

    public Vector3 crossInPlace(Vector3 other) {
        // x and y are held in locals because they need the old coordZ, which is overwritten next.
        // coordZ in turn must be computed before coordX and coordY change.
        double x = coordY * other.coordZ - coordZ * other.coordY;
        double y = coordZ * other.coordX - coordX * other.coordZ;
        coordZ = coordX * other.coordY - coordY * other.coordX;
        coordX = x;
        coordY = y;
        return this;
    }

    public double dot(Vector3 other) {
        return coordX * other.coordX + coordY * other.coordY + coordZ * other.coordZ;
    }

    public Vector3 minus(Vector3 other) {
        return new Vector3(coordX - other.coordX,
                           coordY - other.coordY,
                           coordZ - other.coordZ);
    }

    public Vector3 plus(Vector3 other) {
        return new Vector3(coordX + other.coordX,
                           coordY + other.coordY,
                           coordZ + other.coordZ);
    }

    public Vector3 addInPlace(Vector3 other) {
        coordX += other.coordX;
        coordY += other.coordY;
        coordZ += other.coordZ;
        return this;
    }

    public Vector3 subtractInPlace(Vector3 other) {
        coordX -= other.coordX;
        coordY -= other.coordY;
        coordZ -= other.coordZ;
        return this;
    }

    public Vector3 times(double factor) {
        return new Vector3(coordX * factor, coordY * factor, coordZ * factor);
    }

    public Vector3 scaleInPlace(double factor) {
        coordX *= factor;
        coordY *= factor;
        coordZ *= factor;
        return this;
    }

    public Vector3 normalize() {
        double length = length();
        // A zero vector becomes (1, 0, 0) rather than NaNs. Otherwise each component is multiplied
        // by 1 / length, so (3, 4, 0) becomes (0.6, 0.8, 0).
        if (length > 0.) {
            double reciprocal = 1. / length;
            coordX *= reciprocal;
            coordY *= reciprocal;
            coordZ *= reciprocal;
        } else {
            coordX = 1;
            coordY = 0.;
            coordZ = 0.;
        }
        return this;
    }

    // Length of the 3D vector
    public double length() {
        return Math.sqrt(coordX * coordX + coordY * coordY + coordZ * coordZ);
    }

    public double lengthSquared() {
        return coordX * coordX + coordY * coordY + coordZ * coordZ;
    }

    public boolean isZero() {
        return coordX == 0. && coordY == 0. && coordZ == 0.;
    }

    /**
     * Matrix times column vector: component i is row i dotted with this.
     */
    public Vector3 transform(Matrix3 m) {
        return new Vector3(m.row0.coordX * coordX + m.row0.coordY * coordY + m.row0.coordZ * coordZ,
                           m.row1.coordX * coordX + m.row1.coordY * coordY + m.row1.coordZ * coordZ,
                           m.row2.coordX * coordX + m.row2.coordY * coordY + m.row2.coordZ * coordZ);
    }

    // Returns the angle from the positive y axis towards the positive x axis,
    // in the range [0, 2 * PI)
    public double angle() {
        // acos gives 0 to π, and negative x mirrors the result to 2π minus it, so (-1, 0, 0) gives
        // 3π/2. The full 3D length is used, and a zero vector yields NaN.
        double angle = Math.acos(coordY / length());
        if (coordX < 0.)
            angle = (Math.PI * 2) - angle;
        return angle;
    }

    public double[] toArray() {
        return new double[] { coordX, coordY, coordZ };
    }

    /**
     * Inclusive test in which bottomLeft holds the larger y. For example, corners (0, 10) and (5,
     * 0) contain (2, 4).
     */
    public boolean isWithin(Vector3 bottomLeft, Vector3 topRight) {
        return coordX >= bottomLeft.coordX && coordX <= topRight.coordX
            && coordY <= bottomLeft.coordY && coordY >= topRight.coordY;
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == null)
            return false;
        if (other == this)
            return true;
        if (!(other instanceof Vector3))
            return false;
        Vector3 otherVector = (Vector3)other;
        // Values are compared exactly, so -0.0 equals 0.0. A NaN component makes a vector unequal
        // to any other instance, and only the identity check above returns true for it.
        return (this.coordX == otherVector.coordX
                && this.coordY == otherVector.coordY
                && this.coordZ == otherVector.coordZ);
    }

    // Equal vectors hash alike; adding 0.0 turns -0.0, which equals 0.0 above, into 0.0.
    @Override
    public int hashCode() {
        return java.util.Objects.hash(coordX + 0.0, coordY + 0.0, coordZ + 0.0);
    }
}
