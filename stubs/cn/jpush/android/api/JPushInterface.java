// Stand-in for the JPush SDK: keeps the alias in the app's SharedPreferences.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        callback.gotResult(0, alias, null);
    }
}
