// Stand-in for the Oppo ad SDK's INativeTempletAdView: written for this project's tests/example, not the real SDK.
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    View getAdView();

    void destroy();
}
