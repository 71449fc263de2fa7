package com.dranoro.android.deeplinksdk;

public final class R {
    private R() {
    }
}
