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
		// 21 is 16 + 4 + 1: perspective, scaling and bit 16 are set; cluster and walls are clear.
		style = 21;
	}

	public boolean isCluster()
	{
		return (style & 2) == 2;
	}

	public void setCluster(boolean flag)
	{
		// The mask -3 clears only bit 2. The cast keeps the result in a short.
		style = (short)(flag ? style | 2 : style & -3);
	}

	public boolean isPerspective()
	{
		return (style & 1) == 1;
	}

	public void setPerspective(boolean flag)
	{
		style = (short)(flag ? style | 1 : style & -2);
	}

	public boolean isWall()
	{
		// WALLS is bit 32. Its mask 0xffffffdf clears only that bit.
		return (style & 0x20) == 32;
	}

	public void setWall(boolean flag)
	{
		style = (short)(flag ? style | 0x20 : style & 0xffffffdf);
	}

	public boolean isScaling()
	{
		return (style & 4) == 4;
	}

	public void setScaling(boolean flag)
	{
		style = (short)(flag ? style | 4 : style & -5);
	}

	public short getAnRot()
	{
		return anRot;
	}

	public void setAnRot(short word0)
	{
		anRot = word0;
	}

	public short getAnElev()
	{
		return anElev;
	}

	public void setAnElev(short word0)
	{
		anElev = word0;
	}

	public short getPcHeight()
	{
		return pcHeight;
	}

	public void setPcHeight(short word0)
	{
		pcHeight = word0;
	}

	public short getPcDepth()
	{
		return pcDepth;
	}

	public void setPcDepth(short word0)
	{
		pcDepth = word0;
	}

	public short getPcDist()
	{
		return pcDist;
	}

	public void setPcDist(short word0)
	{
		pcDist = word0;
	}

	public short getPcGap()
	{
		return pcGap;
	}

	public void setPcGap(short word0)
	{
		pcGap = word0;
	}

	/**
	 * Arguments are rotation, elevation, height, depth and gap. They overwrite the defaults just
	 * set, and pcDist stays 30.
	 */
	public Info3D(short word0, short word1, short word2, short word3, short word4)
	{
		pcHeight = 100;
		pcDepth = 100;
		pcGap = 150;
		anRot = word0;
		anElev = word1;
		pcDist = 30;
		pcHeight = word2;
		pcDepth = word3;
		pcGap = word4;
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
