// Stand-in for cn.jpush.android.api.TagAliasCallback (JPush, not served): the answer to
// JPushInterface.setAliasAndTags (0: set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
