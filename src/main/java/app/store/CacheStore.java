/*
 * Holds a ListStore and a StringStore together as one serializable object. The map constructor
 * wraps existing maps, and the no-argument constructor starts both stores empty.
 */
package app.store;

import com.norvatra.dragon.form.PathNode;

import app.dragon.helpers.BoundedHistory;

import java.io.Serializable;
import java.util.HashMap;

public class CacheStore implements Serializable {
	
	private ListStore listStore;
	private StringStore stringStore;
	
	/**
	 * Both maps go to the stores as they are, so later adds also change the caller's maps.
	 */
	public CacheStore(HashMap<String, PathNode> lists, HashMap<String, BoundedHistory> strings) {
		listStore = new ListStore(lists);
		stringStore = new StringStore(strings);
	}
	
	public ListStore getLists() {
		return listStore;
	}
	
	public StringStore getStrings() {
		return stringStore;
	}
	
	public CacheStore() {
		listStore = new ListStore();
		stringStore = new StringStore();
	}
	
}
