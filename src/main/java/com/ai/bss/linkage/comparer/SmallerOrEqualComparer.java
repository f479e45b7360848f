/*
 * Reports whether value is at most reference.
 */
package com.ai.bss.linkage.comparer;

public class SmallerOrEqualComparer extends Comparer{

	/**
	 * 作为参考值
	 */
	private Double reference;
	
	/**
	 * 比较值
	 */
	private Double value;
	
	public SmallerOrEqualComparer(Double reference,Double value){
		this.reference = reference;
		this.value = value;
	}
	
	@Override
	public Boolean compare(){
		// Only a value strictly above reference returns false; value 2 or 3 against reference 3
		// falls through to true.
		if(value.compareTo(reference)>=0 && value.compareTo(reference)!=0){
			return false;
		}
			return true;
		}
}
