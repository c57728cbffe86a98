package com.galleto.photobackup;

/**
 * Marker for the dependencies of the Hilt component tree.
 */
public final class GalleToApplication_ComponentTreeDeps {
}
