package com.xiaomi.jr.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// MainApplication does not compile on main yet: a plain Application hosts the test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilTest {

    @Test
    public void stateMovesFromRuntimeToSettingAndToGranted() {
        Application app = RuntimeEnvironment.getApplication();
        String camera = Manifest.permission.CAMERA;
        assertEquals(PermissionUtil.State.SHOULD_REQUEST_RUNTIME, PermissionUtil.getPermissionState(app, camera));
        PermissionUtil.markSettingPermission(app, camera, true);
        assertEquals(PermissionUtil.State.SHOULD_REQUEST_SETTING, PermissionUtil.getPermissionState(app, camera));
        shadowOf(app).grantPermissions(camera);
        assertEquals(PermissionUtil.State.GRANTED, PermissionUtil.getPermissionState(app, camera));
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                PermissionUtil.getUngrantedPermissions(app, new String[]{camera, Manifest.permission.RECORD_AUDIO}));
    }

    @Test
    public void groupsAndRationalesFollowThePlatformGroups() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Manifest.permission_group.LOCATION,
                PermissionUtil.getPermissionGroup(app, Manifest.permission.ACCESS_COARSE_LOCATION));
        assertTrue(PermissionUtil.getPermissionsOfGroup(Manifest.permission_group.CAMERA).contains(Manifest.permission.CAMERA));
        assertEquals(null, PermissionUtil.getRationale(app, Manifest.permission.CAMERA));
        java.util.Map<String, String[]> info = new java.util.HashMap<>();
        info.put(Manifest.permission_group.CAMERA, new String[]{"相机", "用于扫描银行卡"});
        PermissionUtil.setPermissionGroupRationales(info);
        assertEquals("用于扫描银行卡", PermissionUtil.getRationale(app, Manifest.permission.CAMERA));
    }

    @Test
    public void formatDropsRepeatsAndSorts() {
        List<String> list = new ArrayList<>(Arrays.asList("b", "a", "b"));
        PermissionUtil.formatPermissionList(list);
        assertEquals(Arrays.asList("a", "b"), list);
    }
}
