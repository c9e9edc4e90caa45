/*
 * Keeps an Integer stack with no duplicates, where pushing an existing value moves it to the top.
 * peek and pop return a fixed default instead of failing when the stack is empty.
 */
package app.dragon.helpers;

import java.util.ArrayList;

public class IntStack {
    private Integer defaultValue;
    private ArrayList stack;

    /**
     * Uses the given list directly as the backing store, so later changes on either side are
     * shared.
     */
    public IntStack(Integer defaultValue, ArrayList stack) {
        this.defaultValue = defaultValue;
        this.stack = stack;
    }

    public IntStack(Integer defaultValue) {
        this.defaultValue = defaultValue;
        this.stack = new ArrayList();
    }

    public boolean push(Integer s) {
        // s is an Integer, so this calls remove(Object) and removes the matching value, not an
        // index. Pushing 3 onto [3, 5] gives [5, 3].
        stack.remove(s);
        return stack.add(s);
    }

    public void clear() {
        stack.clear();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList getStack() {
        return stack;
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public Integer peek() {
        if (stack.isEmpty()) {
            // Returns the default without changing the stack. This value may be null.
            return defaultValue;
        } else {
            int i = stack.size() - 1;
            return (Integer) stack.get(i);
        }
    }

    public Integer pop() {
        if (stack.isEmpty()) {
            return defaultValue;
        } else {
            int i = stack.size() - 1;
            return (Integer) stack.remove(i);
        }
    }
}
