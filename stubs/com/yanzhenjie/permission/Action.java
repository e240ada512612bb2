// Stand-in for AndPermission's Action (com.yanzhenjie.permission): receives the permissions granted or denied.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
