package com.telnovan.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SortUtil {
	
	/**
	 * Private constructor so this class is 
	 * never instantiated
	 */
	private SortUtil() {
		//Intentionally does nothing
	}
	
	
	/**
	 * Sort the specified bean collection and insert sorted
	 * values back into the collection.
	 * @param collection - collection to be sorted
	 */
	public static void sort(Collection collection) {
		// Null, empty and single element collections are left as they are.
		if (collection == null || collection.size() <= 1) {
			return;
		}
		
		Object[] values = collection.toArray();
		// Uses natural ordering, so every element must be Comparable.
		Arrays.sort(values);
		
		// The collection is cleared and refilled, so a Set with its own ordering will reorder the
		// elements again.
		collection.clear();
		collection.addAll(Arrays.asList(values));
	}
	
	
	public static void sort(List list, String property, boolean direction) throws ClassCastException, UnsupportedOperationException{
		if(list == null || list.size() <= 1) return;
		
		//Create comparator
		SortComparator comp = new SortComparator(property);
		comp.setAscend(direction);
		
		try{
			//perform sort
			Collections.sort(list, comp);			
		}catch(ClassCastException e){
			e.printStackTrace();
			throw e;
		}catch(UnsupportedOperationException e){
			e.printStackTrace();
			throw e;
		}
	}	
}
