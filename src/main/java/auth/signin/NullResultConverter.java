/*
 * Converter that ignores the call result and always returns null.
 */
package auth.signin;

import api.CallResult;

final class NullResultConverter implements ResultConversion.Converter {
    @Override
    public final Object convert(CallResult result) {
        return null;
    }
}
