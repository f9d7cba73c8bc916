/*
 * Float wrappers over java.lang.Math that work in degrees: trig inputs are converted from degrees,
 * and inverse results are returned in degrees.
 */
package home.stk5k7;

class FastMath
{
  static float abs(float a)
  {
    if(a<0){return -a;}
    return a;
  }

  static float acos(float a)
  {
    return (float)(Math.acos(a)*180.0/Math.PI);
  }

  static float asin(float a)
  {
    return (float)(Math.asin(a)*180.0/Math.PI);
  }

  static float cos(float a)
  {
    return (float)Math.cos(a*Math.PI/180.0);
  }

  static float sin(float a)
  {
    return (float)Math.sin(a*Math.PI/180.0);
  }

  static float sqrt(float a)
  {
    return (float)Math.sqrt(a);
  }

  /**
   * x is passed as Math.atan2's first argument, so 0 degrees lies along +y: atan2(1,0) gives 0 and
   * atan2(0,1) gives 90.
   */
  static float atan2(float y,float x){return (float)(Math.atan2(x,y)*180.0/3.14159265);}
}
