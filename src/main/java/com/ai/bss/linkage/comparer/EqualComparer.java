/*
 * Reports whether value equals reference by Double.compareTo, so NaN equals NaN while 0.0 and -0.0
 * count as different.
 */
package com.ai.bss.linkage.comparer;

public class EqualComparer extends Comparer{

	/**
	 * 作为参考值
	 */
	private Double reference;
	
	/**
	 * 比较值
	 */
	private Double value;
	public  EqualComparer(Double reference,Double value){
		this.reference = reference;
		this.value = value;
	}
	
	@Override
	public Boolean compare(){
		if(value.compareTo(reference)==0){
			return true;
		}
		return false;
	}
}
