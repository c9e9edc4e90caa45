/*
 * Serializable stack of NestedListFieldOptions backed by a raw Stack.
 */
package app.ui.binding;

import com.norvatra.dragon.network.fields.NestedListFieldOptions;

import java.io.Serializable;
import java.util.Stack;

/**
 * Stack of {@link NestedListFieldOptions}.
 */
public class NestedListStack implements Serializable {

    private Stack stack = new Stack();

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public NestedListFieldOptions peek() {
        // lastElement is the top of the stack and throws NoSuchElementException when empty, and
        // pop throws EmptyStackException, so callers should check isEmpty first.
        return (NestedListFieldOptions) stack.lastElement();
    }

    public void pop() {
        stack.pop();
    }

    public void push(NestedListFieldOptions option) {
        stack.push(option);
    }

    public int size() {
        return stack.size();
    }

}
