/*
 * Opens Android settings screens for the current app: its details page, its notification settings,
 * or the launch intent of one of two fixed vendor packages. Every launch goes through
 * startIntentForResult, which picks how to start it: through the host's activity, else through an
 * activity found from the context, else through plain startActivity, where no result comes back.
 */
package app.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import app.activity.ActivityHost;

public final class SettingsLauncher {



    /** 直接跳转应用详情页（用来打开权限页最通用） */
    public static void openAppDetails(Context context,int requestCode) {
        Intent i = new Intent();
        // NEW_TASK lets the last branch of startIntentForResult start this intent from a context
        // that is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI tells the details screen which app to show.
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        startIntentForResult(context,i,requestCode);
    }

    /** 跳转应用通知设置页 */
    public static void openNotificationSettings(Context context,int requestCode) {
        Intent i = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        startIntentForResult(context,i,requestCode);
    }

    /** 尝试打开 OEM 安全中心（没有就退回应用详情页） */
    @SuppressLint("WrongConstant")
    public static boolean openAutoStart(Context context,int requestCode) {

        // 1) vivo / iQOO 安全中心
        Intent i = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        // A null intent means the package has no launchable activity here, so the next package is
        // tried.
        if (i != null) {
            startIntentForResult(context,i,requestCode);
            return true;
        }

        // 2) OPPO 安全中心
        i = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
        if (i != null) {
            startIntentForResult(context,i,requestCode);
            return true;
        }
        // An exception from openAppDetails, such as no activity for the details action, makes the
        // method return false, so the caller knows nothing opened.
        try {
            openAppDetails(context,requestCode);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }


    // 兼容：既支持“启动方也是 Activity”，也支持“启动方是 Host”的写法
    public static void startIntentForResult(Context ctx, Intent i, int requestCode) {
        if (ctx instanceof ActivityHost) {
            // 我们的 Activity 作为 Host：直接让它发 startActivityForResult
            ((ActivityHost) ctx).getActivity().startActivityForResult(i, requestCode);
            return;
        }

        // 启动方是 Activity：直接用它发
        Activity a = ContextUtils.findActivity(ctx);
        // When no activity is found, the intent still starts, but no onActivityResult call with
        // requestCode follows.
        if (a != null) {
            a.startActivityForResult(i, requestCode);
            return;
        }

        // 非 Activity（如 Application）：只能用无结果版
        // 注意：需要 NEW_TASK
        ctx.startActivity(i);

    }



}
