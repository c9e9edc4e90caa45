/*
 * Empty final implementation of ApiInterface, adding no members of its own.
 */
package auth;

import api.ApiInterface;

public final class AuthApiBinding implements ApiInterface {
}
