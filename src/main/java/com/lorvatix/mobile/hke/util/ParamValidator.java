package com.lorvatix.mobile.hke.util;

import com.lorvatix.mobile.hke.sipkeyboard.KeyboardConfig;

public final class ParamValidator {

    private ParamValidator() {
    }

    /**
     * Throws IllegalArgumentException for a missing configuration or lengths that admit no input.
     */
    public static void validate(KeyboardConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("KeyboardConfig must not be null");
        }
        if (config.getMinLength() < 0 || config.getMaxLength() < config.getMinLength()) {
            throw new IllegalArgumentException("bad length range " + config.getMinLength() + ".." + config.getMaxLength());
        }
    }
}
