package com.cmcm.onews;

public final class R {
}
