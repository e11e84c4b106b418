/*
 * Stand-in for Fabric's Kit, not the library: the type of what Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
