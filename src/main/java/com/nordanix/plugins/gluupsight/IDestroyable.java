package com.nordanix.plugins.gluupsight;

/**
 * Interface for objects which hold state that may
 * or may not need tidying up.
 */
public interface IDestroyable {

    /**
     * Should basically take the opposite actions to the factory/ctor.
     */
    void destroy();
}
