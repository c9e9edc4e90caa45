/*
 * Failure response for the user-logged-in query, carrying only the exception.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class UserLoggedInFailureResponse extends AbstractFailureBusResponse {
  public UserLoggedInFailureResponse(Exception exception) {
    super(exception);
  }
}
