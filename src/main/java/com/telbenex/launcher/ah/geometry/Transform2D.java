/*
 * Holds a 2D position, velocity, offsets, origin, scale and mode as public fields; rotate turns
 * the position and the velocity by the same angle about (0, 0).
 */
package com.telbenex.launcher.ah.geometry;

public class Transform2D {
	public int mode;
	public double originX = 0;
	
	public double offsetY = 0;
	public double offsetX = 0;

	public double velX;
	public double velY;
	public double posY = 0;
	public double posX = 0;
	
	public float scale = 1;

	// rotates both the position and the velocity by the given angle (radians)
	public void rotate(double angle){
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		
		// This applies the matrix [cos sin; -sin cos], so with angle π/2 a position of (1, 0)
		// becomes (0, -1).
		double x = posX * cos + posY * sin;
		double y = posX * (-sin) + posY * cos;
		
		// Both results are computed before either field is written, because y still needs the old
		// posX.
		posX = x;
		posY = y;
		
		x = velX * cos + velY * sin;
		y = velX * (-sin) + velY * cos;
		
		velX = x;
		velY = y;
	}
}
