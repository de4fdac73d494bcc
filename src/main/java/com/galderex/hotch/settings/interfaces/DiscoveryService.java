/*
 * Declares one no-argument callback that implementers run when notified.
 */
package com.galderex.hotch.settings.interfaces;

public interface DiscoveryService {
    void informActivityToCallService();
}
