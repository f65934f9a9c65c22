package com.welrara.org.pet.model;

import java.io.Serializable;

/**
 * 宠物一条(getSpiritList).
 * Fields are filled by name from the reply's tags (BaseInterfaceImpl/ObjectUtil), so each
 * field name is the tag name.
 */
public class PetModel implements Serializable {

	/**
	 * Every value is kept as the reply's text, including petStar and count.
	 */
	private String petId;
	private String petNo;
	private String petName;
	private String petPic;
	private String petStar;
	private String count;

	public String getPetId() {
		return petId;
	}

	public String getPetNo() {
		return petNo;
	}

	public String getPetName() {
		return petName;
	}

	public String getPetPic() {
		return petPic;
	}

	public String getPetStar() {
		return petStar;
	}

	public String getCount() {
		return count;
	}
}
