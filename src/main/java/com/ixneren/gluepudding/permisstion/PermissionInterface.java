/*
 * Callback contract for one permission request: the caller names the permissions and request code,
 * then learns of success or failure.
 */
package com.ixneren.gluepudding.permisstion;

/**
 * PermissionHelper 的调用方提供要申请的权限并接收结果
 */
public interface PermissionInterface {

    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
