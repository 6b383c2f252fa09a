package com.core.struct;

/**
 * 温湿度告警参数 (1213): switches C, D (humidity low, high), G, H (temperature low, high) and
 * their limits A, B, E, F.
 */
public class StructCmdTemHum extends StructCmdRes {
	/**
	 * There are no setters, so the fields are only read here. An unset switch reads false and an
	 * unset limit reads 0.
	 */
	private boolean	C;
	private boolean	D;
	private boolean	G;
	private boolean	H;
	private int		A;
	private int		B;
	private int		E;
	private int		F;

	public boolean getC() {
		return C;
	}

	public boolean getD() {
		return D;
	}

	public boolean getG() {
		return G;
	}

	public boolean getH() {
		return H;
	}

	public int getA() {
		return A;
	}

	public int getB() {
		return B;
	}

	public int getE() {
		return E;
	}

	public int getF() {
		return F;
	}
}
