// Stand-in for the JPush SDK's TagAliasCallback: the answer to JPushInterface.setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** code 0 is success; tags is null when only an alias was set. */
    void gotResult(int code, String alias, Set<String> tags);
}
