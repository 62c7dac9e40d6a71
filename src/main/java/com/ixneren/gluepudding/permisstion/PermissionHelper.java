/*
 * Asks the Activity for the permissions listed by a PermissionInterface and reports the outcome
 * back through requestPermissionsSuccess or requestPermissionsFail. requestPermissions asks only
 * for the permissions PermissionRequester returns as denied, or reports success at once. The
 * Activity must then pass its permission result to requestPermissionsResult, which handles it only
 * when the request code matches getPermissionsRequestCode.
 */
package com.ixneren.gluepudding.permisstion;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.lordalio.util.PermissionRequester;

public class PermissionHelper {
    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity mActivity, PermissionInterface mPermissionInterface) {
        this.mActivity = mActivity;
        this.mPermissionInterface = mPermissionInterface;
    }

    /**
     * 请求权限
     */
    public void requestPermissions(){
        String[] deniedPermissions = PermissionRequester.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        // A null or empty array means nothing is left to ask for, so success is reported without a
        // request.
        if(deniedPermissions!=null&&deniedPermissions.length>0) {
            PermissionRequester.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
        }else {
            mPermissionInterface.requestPermissionsSuccess();
        }
    }

    /**申请权限请求
     * 返回的是否需要拦截
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            boolean flag = true;
            // One denied entry is enough for failure; an empty grantResults leaves flag true and
            // is reported as success.
            for(int result:grantResults){
                if(result==PackageManager.PERMISSION_DENIED){
                    flag=false;
                    break;
                }
            }
            if (flag) {//同意权限做的处理
                mPermissionInterface.requestPermissionsSuccess();
            } else {//拒绝权限做的处理
                mPermissionInterface.requestPermissionsFail();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A result sent under a code other than getPermissionsRequestCode is not passed on by
     * requestPermissionsResult, which returns false for it.
     */
    public void requestPermissions(int requestCode){
        String[] deniedPermissions = PermissionRequester.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        if(deniedPermissions!=null&&deniedPermissions.length>0) {
            PermissionRequester.requestPermissions(mActivity, deniedPermissions, requestCode);
        }else {
            mPermissionInterface.requestPermissionsSuccess();
        }
    }
}
