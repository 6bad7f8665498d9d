/*
 * Checks SortUtil: sorting a list by a named bean property in both directions with nulls placed
 * first, and sorting in natural order.
 */
package com.telnovan.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SortUtilTest {

	/**
	 * Public, with a public getName getter for the "name" property that
	 * sortsByPropertyWithNullsFirst passes to SortUtil.sort.
	 */
	public static class Person {
		private String name;

		public Person(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Joins the names with spaces. StringBuffer.append writes "null" for a null name, which lets
	 * the expected strings show where nulls land.
	 */
	private static String names(List people) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < people.size(); i++) {
			sb.append(((Person) people.get(i)).getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void sortsByPropertyWithNullsFirst() {
		List people = new ArrayList(Arrays.asList(new Person[] { new Person("b"), new Person(null), new Person("c"), new Person("a") }));
		SortUtil.sort(people, "name", true);
		assertEquals("null a b c", names(people));
		SortUtil.sort(people, "name", false);
		// The null name is expected to stay first when descending too, so nulls are not reversed
		// with the rest.
		assertEquals("null c b a", names(people));
	}

	@Test
	public void sortsCollectionInNaturalOrder() {
		List values = new ArrayList(Arrays.asList(new Integer[] { new Integer(3), new Integer(1), new Integer(2) }));
		SortUtil.sort(values);
		assertEquals("[1, 2, 3]", values.toString());
	}
}
