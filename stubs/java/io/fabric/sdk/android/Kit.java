/* Stand-in for Fabric (io.fabric.sdk.android): the base of a kit that Fabric.with starts. */
package io.fabric.sdk.android;

/**
 * A Fabric kit (the app starts only Twitter).
 */
public abstract class Kit {
}
