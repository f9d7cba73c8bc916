/*
 * Contract for items reporting a centre position and an angle.
 */
package home.stk5k7;

abstract class BaseBuild {
	abstract double getAngle();

	abstract int getRCX();

	abstract int getRCY();
}
