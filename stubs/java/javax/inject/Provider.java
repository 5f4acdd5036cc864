// Stand-in for javax.inject.Provider as React Native's ModuleSpec uses it.
package javax.inject;

public interface Provider<T> {
  T get();
}
