package com.cmcm.sdk.location;

public final class R {

}
