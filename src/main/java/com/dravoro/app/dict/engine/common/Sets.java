/*
 * Set algebra helpers that build a new result set and leave both inputs unchanged. difference,
 * intersection and union return a TreeSet with natural ordering when setA is a TreeSet, and a
 * HashSet otherwise. subset is derived from the size of intersection. orderedIntersection walks
 * both iterators in step and relies on each input iterating in ascending natural order.
 */
package com.dravoro.app.dict.engine.common;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Common utility methods for working with sets.
 *
 */
public class Sets {
	
	/**
	 * Returns null when the iterator is exhausted, so a null element inside a set also ends the
	 * ordered merge early.
	 */
	private static <T> T advance(Iterator<T> iterator) {
		if (iterator.hasNext()) {
			return iterator.next();
		} else {
			return null;
		}
	}

	/**
	 * Keeps the elements of setA for which setB's own contains returns false.
	 */
	public static <T> Set<T> difference(Set<T> setA, Set<T> setB) {
		Set<T> difference = null;
		if (setA instanceof TreeSet) {
			difference = new TreeSet<T>();
		} else {
			difference = new HashSet<T>();
		}
		
		Iterator<T> setAiterator = setA.iterator();
		while (setAiterator.hasNext()) {
			T currentItem = setAiterator.next();
			if (!setB.contains(currentItem)) {
				difference.add(currentItem);
			}
		}
		return difference;
	}
	
	public static <T> Set<T> intersection(Set<T> setA, Set<T> setB) {
		Set<T> intersection = null;
		if (setA instanceof TreeSet) {
			intersection = new TreeSet<T>();
		} else {
			intersection = new HashSet<T>();
		}
		
		Iterator<T> setAiterator = setA.iterator();
		while (setAiterator.hasNext()) {
			T currentItem = setAiterator.next();
			if (setB.contains(currentItem)) {
				intersection.add(currentItem);
			}
		}
		return intersection;
	}

	/**
	 * The result is a naturally ordered TreeSet, whatever types the inputs are.
	 */
	public static <T extends Comparable<? super T>> TreeSet<T> orderedIntersection(
    				Set<T> setA, Set<T> setB) {
		TreeSet<T> intersection = new TreeSet<T>();

		Iterator<T> setAiterator = setA.iterator();
		Iterator<T> setBiterator = setB.iterator();
		
		T currentA = advance(setAiterator);
		T currentB = advance(setBiterator);
		// For A = {1,3,5} and B = {3,4,5}: 1<3 advances A, 3=3 is added, 5>4 advances B, 5=5 is
		// added, giving {3,5}. An input that is not sorted ascending can make matches be skipped.
		while (currentA != null && currentB != null) {
			if (currentA.compareTo(currentB) < 0) {
				currentA = advance(setAiterator);
			} else if (currentB.compareTo(currentA) < 0) {
				currentB = advance(setBiterator);
			} else {
				intersection.add(currentA);
				currentA = advance(setAiterator);
				currentB = advance(setBiterator);
			}
		}
		return intersection;
	}

	/**
	 * Determine if a set is a subset of another
	 * @param setA Set of objects
	 * @param setB Set of objects
	 * @return true if setA is a subset of setB, false otherwise
	 */
	public static <T> boolean subset(Set<T> setA, Set<T> setB) {
		// Every element of setA survives the intersection exactly when setA is contained in setB,
		// so an empty setA always counts as a subset.
		return intersection(setA, setB).size() == setA.size();
	}
	
	/**
	 * Return the union of the two sets.
	 * @param setA Set of objects
	 * @param setB Set of objects
	 * @return The union of setA and setB
	 */
	public static <T> Set<T> union(Set<T> setA, Set<T> setB) {
		// Elements that appear in both sets are added twice, and the set keeps only one copy.
		Set<T> union = null;
		if (setA instanceof TreeSet) {
			union = new TreeSet<T>();
		} else {
			union = new HashSet<T>();
		}

		Iterator<T> setAiterator = setA.iterator();
		while (setAiterator.hasNext()) {
			union.add(setAiterator.next());
		}

		Iterator<T> setBiterator = setB.iterator();
		while (setBiterator.hasNext()) {
			union.add(setBiterator.next());
		}
		return union;
	}
}
