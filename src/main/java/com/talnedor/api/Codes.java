/*
 * Three shared static int codes: NONE 0, FIRST 1, SECOND 2.
 */
package com.talnedor.api;

/**
 * 编号
 */
public class Codes {

	public static int FIRST = 1;
	public static int SECOND = 2;
	public static int NONE = 0;
}
