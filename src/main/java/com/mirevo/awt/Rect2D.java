package com.mirevo.awt;

/**
 * Double-precision rectangle with public fields; sizes are never normalized, so negative widths or
 * heights are kept as given.
 */
public class Rect2D  {
 public double x,y, width,height;
 
 public String toString() {
  return getClass().getName()+"["+"x="+x+",y="+y+",width="+width+",height="+height+"]";
 }
 
 public Rect2D(double x, double y, double width, double height) {
  this.x = x;
  this.y = y;
  this.width = width;
  this.height = height;
 }
 
 public boolean contains(Rect2D r) {
  return this.contains(r.x,r.y,r.width,r.height);
 }

 public boolean contains (double x, double y, double w, double h) {
  double width = this.width;
  double height = this.height;
  
  // An empty rectangle on either side never contains or is contained.
  if (width <= 0.0 || height <= 0.0 || w <= 0.0 || h <= 0.0) {
   return false;
  }
  
  double x0 = this.x;
  double y0 = this.y;
  
  // Edges are inclusive: (0,0,30,30) contains (0,0,30,25).
  return (x >= x0 && y >= y0 && (x + w) <= (x0 + width) && (y + h) <= (y0 + height));
 }
 
 public static void main(String[] args) {
  Rect2D r1 = new Rect2D(0,0,30,30);
  Rect2D r2 = new Rect2D(0,0,30,25);
        
  System.out.println("r1 "+r1);
  System.out.println("r2 "+r2);
  System.out.println("r1 contains r2 "+r1.contains(r2));
  System.out.println("r2 contains r2 "+r2.contains(r1));
 }

 /**
  * Indicates whether some other object is "equal to" this Rect2D.
  * Returns true if other is a Rect2D and its x, y, width and height
  * values are exactly the same as this Rect2D's.
  * Returns false if other's x, y, width or height differ from this Rect2D's.
  * Returns false if other is null.
  */
 public boolean equals(Object other) {
  if (other instanceof Rect2D) {
   Rect2D otherr = (Rect2D) other;
   return (x == otherr.x) && (y == otherr.y) &&
    (width == otherr.width) && (height == otherr.height);
  }
  return super.equals(other);
 } 

 /**
  * Compute intersection of two rectangles.
  * An empty intersection yields an empty rectangle at the origin.
  */
 public  Rect2D  intersection(Rect2D r2) {
  double tx1 ,ty1,tx2,ty2;
  tx1 = x;
  ty1 = y;
  tx2 = x;
  tx2 += width;
  ty2 = y;
  ty2 += height;
  double rx1 = r2.x;
  double ry1 = r2.y;
  double rx2 = rx1;
  rx2 += r2.width;
  double ry2 = ry1;
  ry2 += r2.height;
  // Clamp to the overlap. Touching edges give size 0, not below 0, so (0,0,10,10) with (10,0,5,5)
  // yields (10,0,0,5) rather than the origin rectangle.
  if (tx1 < rx1) tx1 = rx1;
  if (ty1 < ry1) ty1 = ry1;
  if (tx2 > rx2) tx2 = rx2;
  if (ty2 > ry2) ty2 = ry2;
  tx2 -= tx1;
  ty2 -= ty1;
  // tx2,ty2 will never overflow (they will never be
  // larger than the smallest of the two source w,h)
  // they might underflow, though...
  if (tx2 < 0.0 || ty2 < 0.0) return new Rect2D(0.0, 0.0, 0.0, 0.0);

  return new Rect2D( tx1, ty1, tx2, ty2);
 } 

 /**
  * Compute union of two rectangles
  * The result is stored in a new Rect2D
  */
 public Rect2D  union(Rect2D r2) {
  double tx1 ,ty1,tx2,ty2;
  tx1 = x;
  ty1 = y;
  tx2 = x;
  tx2 += width;
  ty2 = y;
  ty2 += height;
  double rx1 = r2.x;
  double ry1 = r2.y;
  double rx2 = rx1;
  rx2 += r2.width;
  double ry2 = ry1;
  ry2 += r2.height;
  // Empty rectangles are not skipped; their corner still widens the result, e.g. (0,0,10,10) with
  // (20,20,0,0) gives (0,0,20,20).
  if (tx1 > rx1) tx1 = rx1;
  if (ty1 > ry1) ty1 = ry1;
  if (tx2 < rx2) tx2 = rx2;
  if (ty2 < ry2) ty2 = ry2;

  tx2 -= tx1;
  ty2 -= ty1;
  // tx2,ty2 will never underflow since both original
  // rectangles included (tx1,ty1) inclusive and
  // (tx2,ty2) exclusive
  // tx2,ty2 might overflow, though...
  return new Rect2D( tx1, ty1, tx2, ty2);
 }  

 public Rect2D  dup() {
  return new Rect2D(x,y,width,height);
 } 
 
 /**
  * Determines whether or not this rectangle and the specified Rect2D intersect.
  * Two rectangles intersect if their intersection is nonempty.
  */
 public  boolean intersects(Rect2D r) {  
  // Rectangles that only share an edge do not intersect.
  return !(r.x + r.width  <= x ||
     r.y + r.height <= y ||
     r.x >= x + width  ||
     r.y >= y + height );
 } 
}
