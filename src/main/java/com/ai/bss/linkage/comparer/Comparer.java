/*
 * Base for the comparison rules; its own compare always returns false.
 */
package com.ai.bss.linkage.comparer;

public abstract class Comparer {
	
	/**
	 * 作为参考值
	 */
	private Long reference;
	
	/**
	 * 比较值
	 */
	private Long value;
	
	Boolean compare(){
		return false;
	}
}
