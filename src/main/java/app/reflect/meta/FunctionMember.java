/*
 * Named callable that adds modifier queries for external, infix, inline, operator and suspend.
 */
package app.reflect.meta;

import base.Named;

public interface FunctionMember extends FunctionCallable, Named {
    boolean isExternal();
    boolean isInfix();
    boolean isInline();
    boolean isOperator();
    boolean isSuspend();
}
