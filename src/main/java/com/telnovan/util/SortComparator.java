package com.telnovan.util;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Orders beans by a named property read through PropertyUtils, or by the objects themselves when
 * no property is set.
 */
public class SortComparator implements Comparator, Serializable {
	
	private String property = null;
	private boolean ascend = true;
	
	/**
	 * Default constructor
	 */
	public SortComparator(){
		super();
	}
	
	/**
	 * Constructor that defines the bean property to use for 
	 * sorting.
	 */
	public SortComparator(String property){
		super();
		setProperty(property);
	}
	
	public String getProperty(){
		return property;
	}
	
	public void setProperty(String property){
		this.property = property;
	}
	
	public boolean isAscend(){
		return ascend;
	}
	
	public void setAscend(boolean ascend){
		this.ascend = ascend;
	}
	
	/**
	 * Compare two objects
	 */
	public int compare(Object o1, Object o2) {
		Object beanA, beanB;
		int result = 0;
		
		try {			
			// without a property the objects themselves are compared
			beanA =  o1;
			beanB = o2;
			
			//get property values for each object
			if(property != null && property.length() != 0) {
				beanA = PropertyUtils.getProperty(o1, property);
				beanB = PropertyUtils.getProperty(o2, property);
			}
			
			//if both values for comparison are null, return 0
			if (beanA == null && beanB == null) {return 0;}
			//consider null either less or greater than a value
			if (beanA != null && beanB == null) {return 1;}
			if (beanA == null && beanB != null) {return -1;}
			
			// instanceOf for property value
			Comparable pojoA, pojoB;			
			// Values that are not Comparable are compared as their toString text, which fails with
			// ClassCastException if the other side is a different Comparable type.
			pojoA = (beanA instanceof Comparable ? (Comparable)beanA : beanA.toString());
			pojoB = (beanB instanceof Comparable ? (Comparable)beanB : beanB.toString());
			
			//Comparison
			if(ascend)
				result = pojoA.compareTo(pojoB);
			else
				result = pojoB.compareTo(pojoA);
							
		} catch(Exception e) {
			e.printStackTrace();
			// Any lookup or compare failure is rethrown unchecked so it can pass through
			// Comparator.compare.
			throw new RuntimeException(e.getMessage());
		}
			
		return result;
	}
}
