package com.talnedor.api;

/**
 * API Exception
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 when the message-only constructor is used.
	 */
	private int code = 0;
	/**
	 * Null unless the three-argument constructor is used.
	 */
	private String detail;

	/**
	 * Exception for error code and message.
	 * 
	 * @param code
	 *            error code
	 * @param detailMessage
	 *            messages
	 */
	public ApiException(int code, String detailMessage) {
		// The message is read through getMessage; code and detail are kept in their own fields.
		super(detailMessage);
		this.code = code;
	}

	/**
	 * Exception for error code, detail code and message.
	 * 
	 * @param code
	 *            error code
	 * @param detailMessage
	 *            messages
	 * @param detail
	 *            error detail code
	 */
	public ApiException(int code, String detailMessage, String detail) {
		super(detailMessage);
		this.code = code;
		this.detail = detail;
	}

	/**
	 * Exception for message.
	 * 
	 * @param detailMessage
	 *            messages
	 */
	public ApiException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Get Detail
	 * 
	 * @return detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * Get error code
	 * 
	 * @return error code
	 */
	public int getCode() {
		return code;
	}

}
