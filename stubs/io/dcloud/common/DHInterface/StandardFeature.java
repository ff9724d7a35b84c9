// Stand-in for the 5+ runtime's base class of a feature.
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public abstract class StandardFeature {
    public void onStart(Context context, Bundle bundle, String[] args) {
    }
}
