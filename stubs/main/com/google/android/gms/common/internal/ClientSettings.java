// Stand-in for Play Services' ClientSettings: the account and scopes a client is built with.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ClientSettings {
  private final Account account;
  private final Set<Scope> requiredScopes;
  private final Map<Api<?>, Set<Scope>> optionalApiScopes;

  public ClientSettings(Account account, Set<Scope> requiredScopes, Map<Api<?>, Set<Scope>> optionalApiScopes) {
    this.account = account;
    this.requiredScopes = requiredScopes;
    this.optionalApiScopes = optionalApiScopes;
  }

  public String getAccountName() {
    return account == null ? null : account.name;
  }

  /** The required scopes plus those asked for this API alone. */
  public Set<Scope> getApplicableScopes(Api<?> api) {
    Set<Scope> scopes = new HashSet<>(requiredScopes);
    scopes.addAll(optionalApiScopes.getOrDefault(api, Collections.emptySet()));
    return scopes;
  }
}
