// Stand-in for the Google Mobile Ads SDK (no registry serves it): the start-up status.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
