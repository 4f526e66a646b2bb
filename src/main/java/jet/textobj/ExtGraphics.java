/*
 * Wraps an AWT Graphics so callers draw in logical coordinates: most positioning calls subtract
 * the stored horizontal and vertical offsets (offx, offy) from their x/y before delegating to the
 * wrapped g, and getClipBounds adds them back. A second Graphics for the back buffer is only
 * stored and handed out through getBufGraphics, while every drawing call goes to g. The
 * six-argument drawLine builds solid, dashed, dotted and dash-dot strokes of a given width from
 * the offset-aware drawLine, fillRect and fillOval wrappers, so its output passes through the same
 * offset shift. Colour, font and paint-mode calls are passed through unchanged.
 */
package jet.textobj;

import guitools.Painter2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.ImageObserver;

/** 描画オブジェクトをラッピングして,描画関連関数のオフセットを調
　			整、拡張する。
　*/
public class ExtGraphics{
	/** 描画オブジェクト*/
	Graphics g;
	/** バッファ描画用オブジェクト*/
	Graphics bufGraphics;
	/** スクリーン左上の座標の水平と垂直方向のオフセット*/
	int offx = 0,offy = 0;

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth , int arcHeight) {
		g.fillRoundRect(x-offx,y-offy,width,height,arcWidth,arcHeight);
	}

	/**
	 * Converts the device clip back into logical coordinates by adding the offsets, the reverse of
	 * the subtraction done by the drawing calls.
	 */
	public Rectangle getClipBounds(){
		Rectangle r = g.getClipBounds();
		r.x += offx;
		r.y += offy;
		return r;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1-offx, y1-offy, x2-offx, y2-offy);
	}


//	線の太さ・線種対応
	public static final int NORMAL_LINE	= 0;
	public static final int SOLID_LINE	= 1;
	public static final int DASH_LINE	= 2;
	public static final int DOT_LINE		= 3;
	public static final int DASHDOT_LINE	= 4;

	/** 破線の線分の長さ */
	public static final int LENGTH = 10;
	/** 破線の間隔 */
	public static final int INTERVAL = 5;

	/**
	 * Neither field is read here; the styled drawLine takes its width and style as parameters.
	 */
	int lineStyle;
	int lineWidth;


	/**
	 * NORMAL_LINE, or any value other than the four styled constants, matches no case and draws
	 * nothing.
	 */
	public void drawLine(int startX, int startY, int endX, int endY, int width, int lineStyle){

		boolean verticalFlag = false;
		boolean horizontalFlag = false;

		// Extents include both end pixels: from x 10 to x 20 gives w = 11, and a single point
		// gives 1 by 1.
		int w = Math.abs(startX-endX)+1;
		int h = Math.abs(startY-endY)+1;

		// A line counts as horizontal when it is wider than tall and no taller than the pen width.
		// For example, (0,0)-(99,2) with width 3 gives w=100 and h=3, so it is horizontal. When w
		// equals h, neither flag is set and the diagonal branches run.
		if(w > h){
			if(h <= width)	horizontalFlag = true;
		}else if(w < h ){
			if(w <= width)	verticalFlag = true;
		}

		switch(lineStyle){

			case SOLID_LINE:{
				// Straight lines are drawn as one filled rectangle covering the whole w by h
				// extent, starting at (startX, startY).
				if(verticalFlag || horizontalFlag){
					fillRect(startX, startY, w, h);
					break;
				}
				if(isPositiveSlope(startX, startY, endX, endY)){
					// Thick diagonals are built from width one-pixel lines that fan out on
					// alternate sides. Odd passes take offset i/2+1 and even passes take i/2, so
					// passes 0,1,2,3 use offsets 0,1,1,2.
					for(int i = 0;i < width;i++){
						int offset = i / 2;
						if((i%2) == 1){
							offset++;
							drawLine(startX, h-1 - offset, w-1 - offset, 0);
						}else{
							drawLine(offset, h-1, w-1, offset);
						}
					}
				}else{
					for(int i = 0;i < width;i++){
						int offset = i / 2;
						if((i%2) == 1){
							offset++;
							drawLine(offset, startY, w-1, h-1 - offset);
						}else{
							drawLine(startX, offset, w-1 - offset, h-1);
						}
					}
				}
			} break;

			case DASH_LINE:{
				// Local constants with the same values as LENGTH and INTERVAL, giving a dash every
				// 15 pixels: 10 drawn, 5 skipped.
				final int len = 10;
				final int interval = 5;
				if(verticalFlag){
					for(int y = 0 ; y < h;y += (len+interval)){
						fillRect(startX, y, w, len);
					}
				}else if(horizontalFlag){
					for(int x = 0 ; x < w;x += (len+interval)){
						fillRect(x, startY, len, h);
					}
				}else if(isPositiveSlope(startX, startY, endX, endY)){
					if(w > h){
						for(int x = 0;x < w;x += (len + interval)){
							// Finds the dash's y by integer interpolation along the slope,
							// measured up from the bottom. With w=100, h=50 and x=15, 15*50/100
							// truncates to 7, so startTmp = 43.
							int startTmp = h - ((x*h)/w);
							int endTmp = h -(((x+len)*h)/w);
							for(int i = 0;i < width;i++){
								int offset = i / 2;
								if((i%2) == 1){
									offset++;
									drawLine(x - offset,startTmp - offset , x + len - offset,endTmp - offset);
								}else{
									drawLine(x + offset,startTmp + offset , x + len + offset,endTmp + offset);
								}
							}
						}
					}else{
						for(int y = 0;y < h;y += (len + interval)){
							// Here the line is taller than wide, so it steps along y and
							// interpolates x. With w=20, h=100 and y=15, startTmp = 3 and endTmp =
							// 25*20/100 = 5.
							int startTmp = (y*w)/h;
							int endTmp = ((y+len)*w)/h;
							for(int i = 0 ; i < width ;i++){
								int offset = i / 2;
								if((i%2) == 1){
									offset++;
									drawLine(startTmp - offset, h - y - offset, endTmp - offset, h - y - len - offset);
								}else{
									drawLine(startTmp + offset, h - y + offset, endTmp + offset, h - y - len + offset);
								}
							}
						}
					}
				}else{
					if(w > h){
						for(int x = 0;x < w;x += (len + interval)){
							int startTmp = (x*h)/w;
							int endTmp = ((x+len)*h)/w;
							for(int i = 0 ; i < width ;i++){
								int offset = i / 2;
								if((i%2) == 1){
									offset++;
									drawLine(x - offset, startTmp - offset, x + len - offset, endTmp - offset);
								}else{
									drawLine(x + offset, startTmp + offset, x + len + offset, endTmp + offset);
								}
							}
						}
					}else{
						for(int y = 0;y < h;y += (len + interval)){
							int startTmp = (y*w)/h;
							int endTmp = ((y+len)*w)/h;
							for(int i = 0 ; i < width ;i++){
								int offset = i / 2;
								if((i%2) == 1){
									offset++;
									drawLine(startTmp - offset,y - offset , endTmp - offset, y + len - offset);
								}else{
									drawLine(startTmp + offset,y + offset , endTmp + offset, y + len + offset);
								}
							}
						}
					}
				}
			} break;

			case DOT_LINE:{
				// The dot spacing grows with the pen width: width 3 places a dot every 8 pixels.
				final int interval = width + 5;
				if(verticalFlag){
					for(int y = 0;y < h;y += (interval)){
						// On a vertical line the dot diameter equals the line's own extent w
						// rather than width.
						fillOval(startX, y, w, w);
					}
				}else if(horizontalFlag){
					for(int x = 0;x < w;x += (interval)){
						fillOval(x, startY, h, h);
					}
				}else if(isPositiveSlope(startX, startY, endX, endY)){
					if(w > h){
						for(int x = 0;x < w;x += (interval)){
							// Each dot's y is interpolated the same way as the dash start points,
							// using integer division.
							fillOval(x, h - ((x*h)/w), width, width);
						}
					}else{
						for(int y = 0;y < h;y += (interval)){
							fillOval(((y*w)/h), h - y, width, width);
						}
					}
				}else{
					if(w > h){
						for(int x = 0;x < w;x += (interval)){
							fillOval(x, ((x*h)/w), width, width);
						}
					}else{
						for(int y = 0;y < h;y += (interval)){
							fillOval(((y*w)/h), y, width, width);
						}
					}
				}
			} break;

			case DASHDOT_LINE:{
				final int len = 10;
				final int interval = 5;
				// One cycle is a 10-pixel dash, a 5-pixel gap, the dot's space (width + 5) and
				// another 5-pixel gap. Width 2 makes each cycle 10 + 7 + 5 = 22 pixels.
				final int w2 = width + interval;
				if(verticalFlag){
					for(int y = 0 ; y < h ; y += (len+w2+interval)){
						fillRect(startX, y, w, len);
						// The dot sits len+interval after the dash start, in the gap that w2
						// reserves.
						fillOval(startX, (y+len+interval), w, w);
					}
				}else if(horizontalFlag){
					for(int x = 0 ; x < w ; x += (len+w2+interval)){
						fillRect(x, startY, len, h);
						fillOval((x+len+interval), startY, h, h);
					}
				}else if(isPositiveSlope(startX, startY, endX, endY)){
					if(w > h){
						for(int x = 0;x < w;x += (len + w2 + interval)){
							int startTmp = h - ((x*h)/w);
							int endTmp = h -(((x+len)*h)/w);
							for(int i = 0;i < width;i++){
								int offset = i / 2;
								if((i%2) == 1){
									offset++;
									drawLine(x - offset , startTmp - offset , x + len - offset , endTmp - offset);
								}else{
									drawLine(x + offset , startTmp + offset, x + len + offset , endTmp + offset);
								}
							}
							// The dot's y is interpolated at a point width further along x than
							// the dot's own x, then measured from the bottom like the dash.
							fillOval(x+len+interval, h - (x+len+interval+width)*h/w , width, width);
						}
					}else{
						for(int y = 0;y < h;y += (len + w2 + interval)){
							int startTmp = (y*w)/h;
							int endTmp = ((y+len)*w)/h;
							for(int i = 0 ; i < width ;i++){
								int offset = i / 2;
								if((i%2) == 1){
									offset++;
									drawLine(startTmp - offset , h - y - offset , endTmp - offset, h - y - len - offset);
								}else{
									drawLine(startTmp + offset , h - y + offset , endTmp + offset, h - y - len + offset);
								}
							}
							fillOval(((y+len+interval)*w)/h, h - y - len -interval -width, width, width);
						}
					}
				}else{
					if(w > h){
						for(int x = 0;x < w;x += (len + w2 + interval)){
							int startTmp = (x*h)/w;
							int endTmp = ((x+len)*h)/w;
							for(int i = 0 ; i < width ;i++){
								int offset = i / 2;
								if((i%2) == 1){
									offset++;
									drawLine(x - offset, startTmp - offset, x + len - offset, endTmp - offset);
								}else{
									drawLine(x + offset, startTmp + offset, x + len + offset, endTmp + offset);
								}
							}
							// In this falling diagonal, the dot's y is interpolated at
							// x+len+interval-width, which is width behind the dot's x.
							fillOval(x+len+interval,((x+len+interval-width)*h)/w, width, width);
						}
					}else{
						for(int y = 0;y < h;y += (len + w2 + interval)){
							int startTmp = (y*w)/h;
							int endTmp = ((y+len)*w)/h;
							for(int i = 0 ; i < width ;i++){
								int offset = i / 2;
								if((i%2) == 1){
									offset++;
									drawLine(startTmp - offset,y - offset , endTmp - offset, y + len - offset);
								}else{
									drawLine(startTmp + offset,y + offset , endTmp + offset, y + len + offset);
								}
							}
							fillOval(((y+len+interval)*w)/h, (y+len+interval), width, width);
						}
					}
				}
			} break;
		}
	}

	public void setXORMode(Color c1){
		// A SystemColor is replaced by a plain Color with the same RGB value before it is handed
		// to setXORMode.
		if(c1 instanceof SystemColor){
			c1 = new Color(c1.getRGB());
		}
		g.setXORMode(c1);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle,int arcAngle) {
		g.drawArc(x-offx,y-offy,width, height, startAngle, arcAngle);
	}

	public void drawString(String str, int x, int y) {
		// Text goes through Painter2D rather than g.drawString, with the same offset shift.
		Painter2D.drawText(g, str, x-offx, y-offy);
	}

	/** スクリーン左上の座標の水平と垂直方向のオフセットをセット
	*/
	public void setOff(int x,int y){ offx=x;offy=y;}

	public void draw3DRect(int x, int y, int width, int height, boolean raised) {
		g.draw3DRect(x-offx,y-offy,width, height, raised);
	}

	public void fillOval(int x, int y, int width, int height) {
		g.fillOval(x-offx, y-offy, width, height);
	}

	/** スクリーン左上の座標の垂直方向のオフセットを得る
	@return offy
	*/
	public int getOffY(){ return offy;}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return g.drawImage(img, x-offx, y-offy, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return g.drawImage(img, x-offx, y-offy, width, height, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, x-offx, y-offy,bgcolor,observer);
	}

	public  void drawBytes(byte data[], int offset, int length, int x, int y){
		g.drawBytes(data, offset,length, x-offx, y-offy );
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer){
		return g.drawImage(img, x-offx, y-offy, width, height, bgcolor, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
				int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		// Only the destination corners are shifted; source coordinates are in image space and are
		// passed as given.
		return g.drawImage(img, dx1-offx,dy1-offy,dx2-offx,dy2-offy, sx1,sy1,sx2,sy2, observer);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y) {
		g.drawChars(data, offset, length, x-offx, y-offy);
	}

	/** スクリーン左上の座標の水平方向のオフセットを得る
	@return offx
	*/
	public int getOffX(){ return offx;}

	public void fillRect(int x, int y, int width, int height) {
		fillRect(x, y, width, height, true);
	}

	/** 計算した値をそのまま塗りつぶす時(実座標は計算しない)、falseを指定する
	*/
	public void fillRect(int x, int y, int width, int height, boolean isCalcXY) {
		// With isCalcXY false, the caller supplies device coordinates that are already shifted, so
		// the offsets must not be subtracted again.
		if (isCalcXY)
			g.fillRect(x-offx, y-offy, width, height);
		else
			g.fillRect(x, y, width, height);
	}

	public void drawOval(int x, int y, int width, int height) {
		g.drawOval(x-offx, y-offy, width, height);
	}

	public String toString(){
		return g.toString();
	}

	/**
	@param g
	@param obufg
	@param offx
	@param offy
	*/
	public ExtGraphics(Graphics g,Graphics obufg,int offx,int offy){
		// The offsets are fixed here and can be changed later only through setOff. They are never
		// adjusted by translate, so a translate on g stacks on top of them.
		this.g = g;
		this.bufGraphics = obufg;
		this.offx = offx;
		this.offy = offy;
	}

	public void translate(int x,int y){
		// Moves the origin of the wrapped Graphics itself, while offx and offy stay unchanged and
		// are still subtracted.
		g.translate(x,y);
	}

	public Color getColor(){
		return g.getColor();
	}

	public void setColor(Color c){
		g.setColor(c);
	}

	public void setPaintMode (){
		g.setPaintMode();
	}

	/**
	@param startX 開始X座標
	@param startY 開始Y座標
	@param endX 終了X座標
	@param endY 終了Y座標
	@return 画面上で右上がりの線の時、true そうでない時、false
	*/
	boolean isPositiveSlope(int startX,int startY,int endX,int endY){
		// The line rises on screen when x and y change in opposite directions, because y grows
		// downward: (0,10)-(10,0) gives true. Horizontal or vertical lines, single points and
		// lines where both coordinates grow together give false.
		if((startX > endX && startY < endY)
			||(startX < endX && startY > endY)){
			return true;
		}else{
			return false;
		}
	}

	public Font getFont(){
		return g.getFont();
	}

	public void setFont(Font f){
		g.setFont(f);
	}

	public Graphics getGraphics(){
		return g;
	}

	public FontMetrics getFontMetrics(){
		return g.getFontMetrics();
	}

	public FontMetrics getFontMetrics(Font f){
		return g.getFontMetrics(f);
	}

	public void fillArc(int x, int y, int width, int height,
						 int startAngle, int arcAngle){
		g.fillArc(x-offx,y-offy,width,height, startAngle,arcAngle);
	}

	public void clearRect(int x, int y, int width, int height){
		clearRect(x, y, width, height, true);
	}

	/** 計算した値をそのまま塗りつぶす時(実座標は計算しない)、falseを指定する
	 @param isCalcXY 座標値を計算するかどうかの指定
	*/
	public void clearRect(int x, int y, int width, int height, boolean isCalcXY){
		if (isCalcXY)
			g.clearRect(x-offx,y-offy,width,height);
		else
			g.clearRect(x,y,width,height);
	}

	/**
	@param x	長方形領域の左上のx軸座標
	@param y	長方形領域の左上のy軸座標
	@param width	長方形領域の幅
	@param height	長方形領域の高さ
	@param dx	移動する距離(x軸)
	@param dy	移動する距離(y軸)
	*/
	public void copyArea(int x, int y, int width, int height, int dx, int dy){
		// dx and dy are relative distances, so only the source corner is shifted.
		g.copyArea(x-offx,y-offy, width,height, dx,dy);
	}

	/**
	@param x	描画する長方形の左上のx軸座標
	@param y	描画する長方形の左上のy軸座標
	@param width	描画する長方形の幅
	@param height	描画する長方形の高さ
	@param arcWidth	角を丸くする円の直径の幅
	@param arcHeight 角を丸くする円の直径の高さ
	*/
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight){
		g.drawRoundRect(x-offx,y-offy, width, height, arcWidth, arcHeight);
	}

	/**
	@param x	長方形の左上のx軸座標
	@param y	長方形の左上のy軸座標
	@param width	長方形の幅
	@param height	長方形の高さ
	@param raised	長方形が上昇して描画されるかどうか
	*/
	public void fill3DRect(int x, int y, int width, int height, boolean raised){
		g.fill3DRect(x-offx,y-offy, width, height, raised);
	}

	public void dispose(){
		// Disposes only the wrapped g; bufGraphics is left alone.
		g.dispose();
	}

	/** 裏バッファ用のグラフックス
		@return Graphicsオブジェクト
	*/
	public Graphics getBufGraphics(){
		return bufGraphics;
	}

	public void drawRect(int x, int y, int width, int height) {
		g.drawRect(x-offx, y-offy, width, height);
	}

}/*ExtGraphics*/
