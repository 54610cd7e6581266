/*
 * Empty ApiOptions type with no fields or methods, usable wherever an options object is required.
 */
package auth.client;

import com.google.android.gms.common.api.Api.ApiOptions;

public final class AuthApi
        implements ApiOptions {
}
