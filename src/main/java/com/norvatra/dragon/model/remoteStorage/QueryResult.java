package com.norvatra.dragon.model.remoteStorage;

import java.util.List;
import java.util.Map;

/**
 *
 *  <p>
 *  A class that represents the result of a query operation.
 *  </p>
 */
public class QueryResult {
    /**
     * Raw lists and map, returned as stored without copying.
     */
    private final List items;
    private final List values;
    private final Map metadata;

    /**
     * Leaves metadata null.
     */
    public QueryResult(List items, List values) {
        this(items, values, null);
    }

    public QueryResult(List items, List values, Map metadata) {
        this.items = items;
        this.values = values;
        this.metadata = metadata;
    }

    public List getValues() {
        return values;
    }

    /**
     * Metadata associated with the query, may be null
     */
    public Map getMetadata() {
        return metadata;
    }

    public List getItems() {
        return items;
    }
}
