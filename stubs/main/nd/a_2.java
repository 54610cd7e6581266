// Stand-in for an obfuscated Firebase Crashlytics interface (no real name known) that declares no members.
package nd;

public interface a_2 {
}
