// Stand-in for the 5+ runtime's page.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {
    Context getContext();

    Activity getActivity();

    void evalJS(String script);
}
