/*
 * Keeps one BoundedHistory per key in a HashMap. addString creates a history the first time a key
 * is seen and pushes the value into it, and getStrings reads that history back as a list.
 */
package app.store;

import app.dragon.helpers.BoundedHistory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class StringStore implements Serializable {
	
	private HashMap<String, BoundedHistory> entries;
	
	public StringStore(HashMap<String, BoundedHistory> entries) {
		this.entries = entries;
	}

	public void addString(String key, String value) {
		BoundedHistory history = entries.get(key);
		if (history == null) {
			history = new BoundedHistory(3);
			entries.put(key, history);
		}
		history.pushBounded(value);
	}
	
	public ArrayList<String> getStrings(String key) {
		// An unknown key yields a new empty list and adds no entry, so calling this never grows
		// the map.
		return (entries.containsKey(key)) ? (ArrayList<String>) entries.get(key).toList() : new ArrayList<String>();
	}
	
	public StringStore() {
		entries = new HashMap<String, BoundedHistory>();
	}
	
}
