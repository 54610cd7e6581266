// Stand-in for Firebase Crashlytics' UserMetadata (com.google.firebase.crashlytics.internal.metadata): the
// user's data attached to reports; nothing here reads it.
package com.google.firebase.crashlytics.internal.metadata;

public class UserMetadata {
}
