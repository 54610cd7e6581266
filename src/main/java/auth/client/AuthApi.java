package auth.client;

import api.ApiOptions;

/**
 * Has no members; it only makes the Auth API take ApiOptions.
 */
public final class AuthApi
        implements ApiOptions {
}
