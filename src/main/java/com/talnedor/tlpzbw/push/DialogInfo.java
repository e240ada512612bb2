/*
 * Holds the title, text, button labels and per-button PushActions of a push dialog. It is
 * Serializable so it can travel in the "dialogInfo" Intent extra to PushDialogActivity, and its
 * nested actions are serialized with it. It is filled by PushMessageParser.parseDialogInfo or by
 * ApkUpdateAction.
 */
package com.talnedor.tlpzbw.push;

import java.io.Serializable;

public class DialogInfo implements Serializable {

	private static final long serialVersionUID = -6778279467647796639L;
	private String title;
	private String content;
	private String positiveName;
	private PushAction positiveAction;
	private String negativeName;
	/**
	 * Either action may be null, because parseDialogInfo leaves it unset when its key is absent
	 * and ApkUpdateAction sets the negative one to null.
	 */
	private PushAction negativeAction;
	public DialogInfo() {
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPositiveName() {
		return positiveName;
	}
	public void setPositiveName(String positiveName) {
		this.positiveName = positiveName;
	}
	public String getNegativeName() {
		return negativeName;
	}
	public void setNegativeName(String negativeName) {
		this.negativeName = negativeName;
	}
	public PushAction getPositiveAction() {
		return positiveAction;
	}
	public void setPositiveAction(PushAction positiveAction) {
		this.positiveAction = positiveAction;
	}
	public PushAction getNegativeAction() {
		return negativeAction;
	}
	public void setNegativeAction(PushAction negativeAction) {
		this.negativeAction = negativeAction;
	}
}
