package com.welrara.org.ar.model;

import java.io.Serializable;

/**
 * BOSS检查结果(checkBoss).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class BossModel implements Serializable {

	/**
	 * Renaming any field stops it being filled, because the reply tag must match the field name.
	 */
	private String rt;
	private String haveBoss;
	private String fileName;
	private String animationName;
	private String animationNameb;
	private String bossId;

	public String getRt() {
		return rt;
	}

	public String getHaveBoss() {
		return haveBoss;
	}

	public String getFileName() {
		return fileName;
	}

	public String getAnimationName() {
		return animationName;
	}

	public String getAnimationNameb() {
		return animationNameb;
	}

	public String getBossId() {
		return bossId;
	}
}
