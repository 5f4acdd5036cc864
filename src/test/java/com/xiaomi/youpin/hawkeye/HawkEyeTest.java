package com.xiaomi.youpin.hawkeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.xiaomi.youpin.hawkeye.config.HawkEyeConfig;
import com.xiaomi.youpin.hawkeye.network.HNetWorkRecorder;
import com.xiaomi.youpin.hawkeye.network.NetWorkRecordInfo;
import com.xiaomi.youpin.hawkeye.storage.StorageManager;
import com.xiaomi.youpin.hawkeye.task.TaskManager;
import com.xiaomi.youpin.hawkeye.upload.IUpload;
import com.xiaomi.youpin.hawkeye.upload.OnUploadCallback;
import com.xiaomi.youpin.hawkeye.upload.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** APM as the host starts it (AppStartManagerJava.initHawkEye): records are stored, then batch-uploaded and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HawkEyeTest {

    private final List<HashMap<String, String>> sent = new ArrayList<>();

    private final IUpload upload = new IUpload() {
        public boolean upload(Context c, HashMap<String, String> p) { return false; }
        public boolean upload(Context c, HashMap<String, String> p, OnUploadCallback cb) { return false; }
        public boolean upload(Context c, int id, HashMap<String, String> p) {
            sent.add(p);
            StorageManager.getInstance().removeUploadedData(id);
            return true;
        }
    };

    @Test
    public void recordedRequestIsUploadedOnceWithItsStatTypeAndSystemInfo() throws Exception {
        // HawkEye starts once a process; an earlier test's app start may have started it already
        java.lang.reflect.Field hasInit = HawkEye.class.getDeclaredField("sHasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        HawkEye.init(RuntimeEnvironment.getApplication(), new HawkEyeConfig.Builder()
                .setAppId("MiShop").setAppVersion("1.0").setUpload(upload).build());
        assertTrue(HawkEye.isHasInit());
        // and its store may still hold the database of that earlier application: reopen it on this one
        Object store = field(StorageManager.class, "mSaveData").get(StorageManager.getInstance());
        field(store.getClass(), "mDBHelper").set(store, null);
        assertTrue(TaskManager.getInstance().getTaskByName("NetWorkRecordTask").isCanWork());

        NetWorkRecordInfo info = new NetWorkRecordInfo();
        info.url = "https://api.store.example/mtop/x";
        info.responseCode = 200;
        HNetWorkRecorder.recordNetworkInfo(info);

        // a batch holds the oldest records first: earlier tests' app starts may have stored more
        HashMap<String, String> network = null;
        for (int i = 0; i < 100 && network == null; i++) {
            assertTrue(UploadManager.getInstance().uploadAll() >= 1);
            for (HashMap<String, String> p : sent) {
                if ("networkInfo".equals(p.get("statType")) && p.get("statInfo").contains("api.store.example")) network = p;
            }
        }
        assertTrue(network.get("statInfo").contains("api.store.example"));
        assertTrue(network.get("system").contains("MiShop"));
        // uploaded records are gone: a second batch does not send this one again (other tests' late
        // records may still arrive in the shared store)
        UploadManager.getInstance().uploadAll();
        int times = 0;
        for (HashMap<String, String> p : sent) {
            if ("networkInfo".equals(p.get("statType")) && p.get("statInfo").contains("api.store.example")) times++;
        }
        assertEquals(1, times);
    }

    private static java.lang.reflect.Field field(Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
