package cn.pridavo.xlive.view.uberbar.viewutils;

import android.graphics.PointF;

public class TrigonometricUtil {
  /**
   *@Description:弧度转角度
   *@param angrad
   *@return 角度
   */
  public static double piToAngle(double angrad){
    // Example: Math.PI gives 180.0.
    return Math.toDegrees(angrad);
  }
  /**
   *@Description:角度转弧度
   *@param angle
   *@return 弧度
   */
  public static double angleToPi(double angle){
    return Math.toRadians(angle);
  }
  
  /**
   *@Description:点到原点的距离
   *@param x
   *@param y
   *@return
   */
  public static double pointToOriginalpointDistance(double x,double y){
    return pointToPointDistance(0,0,x,y);
  }
  /**
   *@Description:两点之间的距离
   *@param x
   *@param y
   *@return double
   */
  public static double pointToPointDistance(double px,double py,double x,double y){
    
    double _x=Math.abs(x-px);
    double _y=Math.abs(y-py);
    
    // Example: (0,0) to (3,4) gives 5.
    return Math.sqrt(_x*_x+_y*_y);
  }
  /**
   *@Description:根据角度与半径计算坐标
   *@param angle
   *@param r
   *@return
   */
  public static PointF angleRToPoint(double angle,double r){
    // The angle is in radians. With Android's downward y axis, positive angles turn clockwise,
    // e.g. π/2 with r=10 gives about (0, 10).
    PointF pr=new PointF();
    pr.x=(float)(Math.cos(angle)*r);
    pr.y=(float)(Math.sin(angle)*r);
    return pr;
  }
  /**
   *@Description:以原点为圆心按照坐标计算角度
   *@param x
   *@param y
   *@return
   */
  public static double pointOriginalpointToAngle(double x,double y){
    double _x=0-x;
    double _y=y-0;
    return (int)(((Math.atan2(y, x)/Math.PI)*180));
  }
}
