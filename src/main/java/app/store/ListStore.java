/*
 * Keeps one PathNode per path key in a HashMap. addList creates a node the first time a path is
 * seen and then inserts the parts into it, so repeated adds for one path build up in the same
 * node.
 */
package app.store;

import com.norvatra.dragon.form.PathNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ListStore implements Serializable {
	
	private HashMap<String, PathNode> entries;
	
	public ListStore(HashMap<String, PathNode> entries) {
		this.entries = entries;
	}

	public void addList(String path, ArrayList<String> pathParts) {
		PathNode pathNode = (PathNode) entries.get(path);
		if (pathNode == null) {
			pathNode = new PathNode(3);
			entries.put(path, pathNode);
		}
		pathNode.insertPath(pathParts);
	}
	
	public PathNode getList(String path) {
		// For an unknown path this returns a new node that is never put in the map, so changes to
		// it are lost.
		return (entries.containsKey(path)) ? entries.get(path) : new PathNode(3);
	}
	
	
	public ListStore() {
		entries = new HashMap<String, PathNode>();
	}
	
}
