/*
 * Declares an id accessor and two copy flags, only one of which can be set.
 */
package com.norvatra.dragon.form;

public interface CopyableItem {
    boolean wasCopied();
    boolean isCopy();
    void setWasCopied(boolean wasCopied);
    String getId();
}
