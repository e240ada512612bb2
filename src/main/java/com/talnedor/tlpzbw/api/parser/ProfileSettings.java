/*
 * A Serializable API model for profile settings: identity and display strings plus an
 * enabled/disabled pair that the setters keep opposite. Plain setters store their values
 * unchanged.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ProfileSettings implements ApiModel, Serializable {

	/**
	 * enabled and disabled both start false on construction. They become complementary only after
	 * setEnabled or setDisabled is called.
	 */
	private boolean enabled;
	private boolean disabled;

	private String id;
	private String nickname;
	private int age;
	private String avatar;
	private String address;

	private String astro;
	private String signature;
	private String profession;

	public void setId(String id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAstro() {
		return astro;
	}

	public void setAstro(String astro) {
		this.astro = astro;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		// Writing both flags keeps them opposite: setEnabled(true) leaves isDisabled() false, and
		// setEnabled(false) makes it true.
		this.enabled = enabled;
		this.disabled = !enabled;
	}

	/**
	 * @return the disabled
	 */
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * @param disabled the disabled to set
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		// setDisabled mirrors setEnabled, so whichever setter ran last decides both flags.
		this.enabled = !disabled;
	}

}
