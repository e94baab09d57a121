/*
 * Feeds permission answers straight into onRequestPermissionsResult and checks which data events,
 * toasts and dialogs follow. answer also sets whether a rationale would be shown, which separates
 * a plain denial from the settings dialog. It always passes the permission name twice, so the
 * results array can be empty, shorter than the names or equal in length.
 */
package appmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PermissionTest extends LuaTestBase {
    static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    static final int DENIED = PackageManager.PERMISSION_DENIED;

    void answer(int requestCode, String permission, boolean rationale, int... results) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        activity.onRequestPermissionsResult(requestCode, new String[]{permission, permission}, results);
        idle();
    }

    @Test
    public void grantedAndDeniedReachLua() {
        // Each grant adds one -4992 event, in the order answered: 1 for phone state, then 2 for
        // the camera.
        answer(AppActivity.REQUEST_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE, true, GRANTED);
        answer(AppActivity.CAMERA_REQUEST_CODE, Manifest.permission.CAMERA, true, GRANTED);
        assertEquals(Arrays.asList("1", "2"), data(-4992));
        answer(AppActivity.CAMERA_REQUEST_CODE, Manifest.permission.CAMERA, true, DENIED);
        // A camera denial shows this toast, and nothing is added to -4993.
        assertEquals("如需使用拍照功能,请同意开启此权限！", ShadowToast.getTextOfLatestToast());
        // A later denial spoils a first grant; an empty answer reaches no one.
        answer(AppActivity.REQUEST_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE, true, GRANTED, DENIED);
        answer(AppActivity.REQUEST_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE, true);
        // These two phone-state answers give 2 and then 1 under -4993, and no grant is added to
        // -4992.
        assertEquals(Arrays.asList("2", "1"), data(-4993));
        assertEquals(2, data(-4992).size());
    }

    @Test
    public void deniedForGoodOffersTheSettings() {
        // A denial with no rationale opens a dialog rather than sending a denial straight away.
        answer(AppActivity.REQUEST_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE, false, DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("获取设备信息权限失败"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens this app's details settings and sends 1 under -4991.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList("1"), data(-4991));

        answer(AppActivity.REQUEST_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE, false, DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button sends 0 under -4993 instead.
        assertEquals(Arrays.asList("0"), data(-4993));

        // For the camera the dialog tells no one in Lua.
        answer(AppActivity.CAMERA_REQUEST_CODE, Manifest.permission.CAMERA, false, DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The only -4991 event is still the one from the phone-state dialog.
        assertEquals(1, data(-4991).size());
    }
}
