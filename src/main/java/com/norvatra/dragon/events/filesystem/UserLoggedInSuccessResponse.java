/*
 * Carries the answer to the user query; isLoggedIn reports false when that answer is null.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

public class UserLoggedInSuccessResponse extends AndroidAbstractSuccessBusResponse {

  private final Boolean loggedIn;

  public UserLoggedInSuccessResponse(Boolean loggedIn) {
    this.loggedIn = loggedIn;
  }

  public boolean isLoggedIn() {
    if (loggedIn == null) return false;
    return loggedIn.booleanValue();
  }
}
