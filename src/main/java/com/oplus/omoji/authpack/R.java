package com.oplus.omoji.authpack;

public final class R {
    private R() {
    }
}
