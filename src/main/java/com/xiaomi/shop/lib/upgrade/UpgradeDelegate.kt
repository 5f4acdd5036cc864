/*
 * Connects UpgradeManager to the hosting screen. The manager is built with this delegate as its
 * UpgradeListener and calls back into it to check or request storage permission and the
 * install-unknown-apps permission. The fragment is used when present, and the activity otherwise,
 * for permission requests, resources and launching the settings screen. When storage permission is
 * granted, the flow re-enters upgrade(). When install permission is missing, the user is sent to
 * system settings under REQUEST_CODE, and upgradeAfterPermissionRequest resumes the upgrade once
 * that permission is present.
 */
package com.xiaomi.shop.lib.upgrade

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.xiaomi.shop.permission.PermissionAbsCallBack
import com.xiaomi.shop.permission.PermissionFragment
import com.xiaomi.shop.permission.PermissionRequest
import com.xiaomi.shop2.ShopApp
import com.xiaomi.shop2.util.ToastUtil

class UpgradeDelegate(private val fragment: Fragment?, private val activity: FragmentActivity) :
    UpgradeListener {
    /**
     * Built eagerly with this delegate as its listener, so the manager's permission callbacks land
     * in the overrides below.
     */
    val upgradeManager = UpgradeManager(activity, this)

    /**
     * Prefers the fragment so the permission result is routed to it rather than to the activity.
     */
    private fun getPermissionRequest(): PermissionRequest {
        return if (fragment != null) PermissionFragment.getInstance(fragment) else PermissionFragment.getInstance(
            activity
        )
    }

    private fun getResources(): Resources {
        return fragment?.resources ?: activity.resources
    }

    /**
     * The check runs against the application context, not the host, so it gives the same answer
     * for either host.
     */
    override fun checkDownloadPermission(): Boolean {
        return getPermissionRequest().hasPermission(
            ShopApp.instance,
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
        )
    }

    override fun requestDownloadPermission() {
        // On grant, upgrade() restarts the manager's flow; on denial, the base class handling runs
        // first and then a failure toast is shown.
        getPermissionRequest().requestPermissionWithFailDialog(
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
            getResources().getString(R.string.download_tips),
            null,
            object : PermissionAbsCallBack() {
                override fun onPermissionApplySuccess() {
                    upgrade()
                }

                override fun onPermissionApplyFailure(
                    notGrantedPermissions: MutableList<String>,
                    shouldShowRequestPermissions: MutableList<Boolean>
                ) {
                    super.onPermissionApplyFailure(
                        notGrantedPermissions,
                        shouldShowRequestPermissions
                    )
                    ToastUtil.show("权限未开启，下载更新失败")
                }
            }
        )
    }

    fun onDestroyView() {
        // The popup may not have been created yet, so it is null-checked and only dismissed while
        // actually showing.
        if (upgradeManager.mUpgradePopWindow != null && upgradeManager.mUpgradePopWindow.isWindowShowing) {
            upgradeManager.mUpgradePopWindow.dismiss()
        }
    }

    override fun upgrade() {
        upgradeManager.upgrade()
    }

    /**
     * 获取安装权限，8.0新权限
     *
     * @return true 代表拥有权限，false代表没有权限
     */
    override fun getInstallPermission(): Boolean {
        //安卓8.0 新权限获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val packageManager = ShopApp.instance.packageManager
            //先判断有没有安装权限
            val haveInstallPermission = packageManager.canRequestPackageInstalls()
            // Returns false after opening settings so the caller stops; below API 26 no such
            // permission exists and the method returns true.
            if (!haveInstallPermission) {//没有权限
                //提示用户手动打开
                ToastUtil.show(getResources().getString(com.xiaomi.shop.permission.R.string.aar_libs_install_apk_tips))
                //此方法需要API>=26才能使用
                val packageURI = Uri.parse("package:" + ShopApp.instance.packageName)
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                // When fragment is non-null the safe call yields Unit, so the activity launches
                // only when there is no fragment.
                fragment?.startActivityForResult(intent, REQUEST_CODE) ?: activity.startActivityForResult(intent, REQUEST_CODE)
                return false
            }
        }
        return true
    }

    /**
     * 8.0新权限，权限申请后调用 api>=26
     */
    fun upgradeAfterPermissionRequest() {
        // Does nothing below API 26, because getInstallPermission never blocked the upgrade there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val haveInstallPermission =
                ShopApp.instance.packageManager.canRequestPackageInstalls()
            if (haveInstallPermission) {
                upgrade()//如果已经有安装权限，继续安装
            }
        }
    }

    companion object {
        /**
         * Matched against the result of the unknown-app-sources settings screen launched in
         * getInstallPermission.
         */
        const val REQUEST_CODE = 1221
    }
}
