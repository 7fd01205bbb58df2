// Stand-in for the Greystripe SDK's GSAdErrorCode: why a fetch failed.
package com.greystripe.sdk;

public enum GSAdErrorCode { NETWORK_ERROR }
