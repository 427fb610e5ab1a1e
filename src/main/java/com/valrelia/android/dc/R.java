package com.valrelia.android.dc;

public final class R {
    private R() {}
}
