package com.oplus.pm;

public final class R {
    private R() {
    }
}
