package com.galderex.hotch.login.interfaces;

/**
 * invoke if try again button is clicked for AppConfig API fail
 */
public interface TryAgainForAppConfig {
    /**
     * Takes no arguments, so the implementer must already hold whatever a retry needs.
     */
    void appConfigTryAgainClicked();
}
