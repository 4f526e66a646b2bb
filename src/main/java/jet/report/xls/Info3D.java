/*
 * Holds 3D chart view settings: rotation, elevation, distance, height, depth, gap, and a style bit
 * set. Each boolean accessor tests or changes one bit of style, clearing it with a mask that keeps
 * every other bit. The default style 21 sets PERSPECTIVE, AUTOSCALING and the 16 bit, so
 * isPerspective and isScaling start true while isCluster and isWall start false.
 */
package jet.report.xls;

public class Info3D
{

	public Info3D()
	{
		pcHeight = 100;
		pcDepth = 100;
		pcGap = 150;
		anRot = 20;
		anElev = 15;
		pcDist = 30;
		style = 21;
	}

	public boolean isCluster()
	{
		return (style & CLUSTER) == CLUSTER;
	}

	public void setCluster(boolean flag)
	{
		// -3 is every bit except CLUSTER (2), so clearing leaves the other flags alone; for
		// example, style 23 becomes 21.
		style = (short)(flag ? style | CLUSTER : style & -3);
	}

	public boolean isPerspective()
	{
		return (style & PERSPECTIVE) == PERSPECTIVE;
	}

	public void setPerspective(boolean flag)
	{
		// -2 clears only the PERSPECTIVE bit (1).
		style = (short)(flag ? style | PERSPECTIVE : style & -2);
	}

	public boolean isWall()
	{
		return (style & WALLS) == WALLS;
	}

	public void setWall(boolean flag)
	{
		// 0xffffffdf clears only the WALLS bit (32).
		style = (short)(flag ? style | WALLS : style & 0xffffffdf);
	}

	public boolean isScaling()
	{
		return (style & AUTOSCALING) == AUTOSCALING;
	}

	public void setScaling(boolean flag)
	{
		// -5 clears only the AUTOSCALING bit (4).
		style = (short)(flag ? style | AUTOSCALING : style & -5);
	}

	public short getAnRot()
	{
		return anRot;
	}

	public void setAnRot(short rotation)
	{
		anRot = rotation;
	}

	public short getAnElev()
	{
		return anElev;
	}

	public void setAnElev(short elevation)
	{
		anElev = elevation;
	}

	public short getPcHeight()
	{
		return pcHeight;
	}

	public void setPcHeight(short height)
	{
		pcHeight = height;
	}

	public short getPcDepth()
	{
		return pcDepth;
	}

	public void setPcDepth(short depth)
	{
		pcDepth = depth;
	}

	public short getPcDist()
	{
		return pcDist;
	}

	public void setPcDist(short distance)
	{
		pcDist = distance;
	}

	public short getPcGap()
	{
		return pcGap;
	}

	public void setPcGap(short gap)
	{
		pcGap = gap;
	}

	/**
	 * Distance stays 30 and style stays 21, as in the default constructor; the other five values
	 * come from the arguments.
	 */
	public Info3D(short rotation, short elevation, short height, short depth, short gap)
	{
		pcHeight = 100;
		pcDepth = 100;
		pcGap = 150;
		anRot = rotation;
		anElev = elevation;
		pcDist = 30;
		pcHeight = height;
		pcDepth = depth;
		pcGap = gap;
		style = 21;
	}

	public static final short PERSPECTIVE = 1;
	public static final short CLUSTER = 2;
	public static final short AUTOSCALING = 4;
	public static final short WALLS = 32;
	short anRot;
	short anElev;
	short pcDist;
	short pcHeight;
	short pcDepth;
	short pcGap;
	short style;
}
