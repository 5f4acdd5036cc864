/*
 * Holds sampling configuration that arrives from a server as one encrypted protobuf blob. The raw
 * bytes are kept, decrypted and parsed into two sample configs and two domain lists, and mirrored
 * to a file in the app's files directory. One shared instance is reached through getInstance, and
 * init must run first because create, parsePayload and save all resolve the file through the
 * stored context. At start-up create reloads the last saved blob, while updateConfig takes a new
 * one, parses it and saves it. A blob that fails at any parsing step wipes both the parsed state
 * and the saved file.
 */
package com.xiaomi.shop2.alive;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.shop.entity.Connectivity;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PBAESUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConnectivityConfig {
    private static final String TAG = "ConnectivityConfig";
    private static final String FILENAME = "connectivity_config_v2";

    /**
     * Raw blob as received or read: a 16-byte IV, then ciphertext. It becomes null after a failed
     * parse, which makes save delete the file.
     */
    private byte[] mConfigData;
    /**
     * Version from the last parsed payload. resetEnv does not clear it, so it keeps the last good
     * value after a broken blob.
     */
    private int mVersion;

    private Connectivity.AliveResponsePayload.SampleConfigSt mApplicationConfig;
    private Connectivity.AliveResponsePayload.SampleConfigSt mConnectivityConfig;
    /**
     * Domains with a scheme prefix added by appendPrefix. The list is replaced only when a payload
     * carries at least one domain.
     */
    private ArrayList<String> mConnectityDomains = new ArrayList<String>();
    private ArrayList<String> mApplicationDomains = new ArrayList<String>();
    private Context mContext;

    public static ConnectivityConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built lazily
     * and exactly once, with JVM class initialization keeping two threads from both creating it.
     */
    private static class SingletonHolder {
        private static ConnectivityConfig INSTANCE = new ConnectivityConfig();
    }

    private ConnectivityConfig() {

    }

    public void init(Context c) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held by the singleton.
        mContext = c.getApplicationContext();
        create();
    }

    /**
     * Does nothing when no file has been saved. A read error leaves the current state untouched,
     * because parsePayload is then skipped.
     */
    public void create() {
        File file = new File(mContext.getFilesDir(), FILENAME);
        if (file.exists()) {
            BufferedInputStream fin = null;
            byte[] requestData = null;
            try {
                // The buffer is sized from the file length, cast to int, so the whole file is
                // expected to fit in one array.
                requestData = new byte[(int) file.length()];
                fin = new BufferedInputStream(new FileInputStream(file));
                fin.read(requestData, 0, requestData.length);
            } catch (IOException e) {
                requestData = null;
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException ex) {
                    }
                }
            }
            if (requestData != null) {
                mConfigData = requestData;
                parsePayload();
            }
        }
    }

    /**
     * Order matters here. Parsing first means a bad blob sets mConfigData to null, so the save
     * that follows deletes the old file instead of writing the bad bytes. For example, a 10-byte
     * blob fails in the IV copy, state is reset, and save removes the stored file.
     */
    public void updateConfig(byte[] configData) {
        mConfigData = configData;
        parsePayload();
        save();
    }

    /**
     * The config data is a 16-byte IV followed by the encrypted payload.
     */
    private void parsePayload() {
        if (mConfigData == null) {
            return;
        }
        try {
            byte[] iv = new byte[16];
            System.arraycopy(mConfigData, 0, iv, 0, iv.length);
            // A blob shorter than 16 bytes already fails in the copy above and lands in the catch
            // below.
            byte[] bodyBytes = new byte[mConfigData.length - 16];
            System.arraycopy(mConfigData, 16, bodyBytes, 0, bodyBytes.length);

            // Decrypts the body with the IV taken from the blob, then parses the plaintext as an
            // AliveResponsePayload. A decrypt or parse failure is handled by the catch.
            Connectivity.AliveResponsePayload payload = Connectivity.AliveResponsePayload.parseFrom(PBAESUtil
                    .decrypt(bodyBytes, "YOUR_AES_KEY_16B", iv));
            mVersion = payload.getConfigureVersion();
            if(AliveConstans.DEBUG){
                Log.d(TAG, "Connectivity Config getConfigureVersion >> " + mVersion);
            }
            // A payload with no connectivity domains keeps the previous list rather than clearing
            // it. The same holds for the application domains, and for either config when it is
            // absent.
            if (payload.getConnectivityDomainsCount() > 0) {
                mConnectityDomains.clear();
                if(AliveConstans.DEBUG){
                    Log.d(TAG, "has ConnectivityDomains");    
                }   
                List<Connectivity.AliveResponsePayload.DomainSt> domains = payload.getConnectivityDomainsList();
                for(Connectivity.AliveResponsePayload.DomainSt dss : domains){
                    if(AliveConstans.DEBUG){
                        Log.d(TAG, "ConnectivityDomains >> " + dss.getDomain());
                    }
                    // appendPrefix turns an empty domain into "", and that empty string is still
                    // added to the list.
                    mConnectityDomains.add(appendPrefix(dss.getDomain()));
                }
            }
            if (payload.getApplicationSampleDomainsCount() > 0) {
                mApplicationDomains.clear();
                if(AliveConstans.DEBUG){
                    Log.d(TAG, "has ApplicationSampleDomains");
                }
                List<Connectivity.AliveResponsePayload.DomainSt> domains = payload.getApplicationSampleDomainsList();
                for (Connectivity.AliveResponsePayload.DomainSt dss : domains) {
                    if(AliveConstans.DEBUG){
                        Log.d(TAG, "applicationSampleDomains >> " + dss.getDomain());
                    }
                    mApplicationDomains.add(appendPrefix(dss.getDomain()));
                }
            }
            if (payload.hasApplicationConfig()) {
                if(AliveConstans.DEBUG){
                    Log.d(TAG, "hasApplicationConfig");
                }
                Connectivity.AliveResponsePayload.SampleConfigSt applicationConfig = payload.getApplicationConfig();
                if(AliveConstans.DEBUG){
                    Log.d(TAG, "applicationConfig interval > " + applicationConfig.getSampleInterval());
                    Log.d(TAG, "applicationConfig rate > " + applicationConfig.getSampleRate());
                    Log.d(TAG, "applicationConfig getQuietPeriodBegin > " + applicationConfig.getQuietPeriodBegin());
                    Log.d(TAG, "applicationConfig getQuietPeriodEnd > " + applicationConfig.getQuietPeriodEnd());
                }
                mApplicationConfig = applicationConfig;
            }
            if (payload.hasConnectivityConfig()) {
                if(AliveConstans.DEBUG){
                    Log.d(TAG, "hasConnectivityConfig");
                }
                Connectivity.AliveResponsePayload.SampleConfigSt connectivityConfig = payload
                        .getConnectivityConfig();
                if(AliveConstans.DEBUG){
                    Log.d(TAG, "connectivityConfig interval > " + connectivityConfig.getSampleInterval());
                    Log.d(TAG, "connectivityConfig rate > " + connectivityConfig.getSampleRate());
                    Log.d(TAG, "connectivityConfig getQuietPeriodBegin > " + connectivityConfig.getQuietPeriodBegin());
                    Log.d(TAG, "connectivityConfig getQuietPeriodEnd > " + connectivityConfig.getQuietPeriodEnd());
                }
                mConnectivityConfig = connectivityConfig;
            }
        } catch (Exception e) {
            // pb file broken
            File file = new File(mContext.getFilesDir(), FILENAME);
            if (file.exists()) {
                file.delete();
            }
            // Clears the raw bytes and all parsed state, so every has-method reports false and a
            // later save deletes the file rather than rewriting it.
            resetEnv();
        }
    }

    /**
     * The lists are cleared in place, so lists handed out earlier by the getters become empty too.
     */
    private void resetEnv() {
        mConfigData = null;
        mConnectivityConfig = null;
        mApplicationConfig = null;
        mConnectityDomains.clear();
        mApplicationDomains.clear();
    }

    private String appendPrefix(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        } else if (!domain.toLowerCase().matches("^\\w+://.*")) {
            domain = "http://" + domain;
        }
        return domain;
    }

    /**
     * A null mConfigData deletes the file. Otherwise the old file is replaced only once the new
     * one is written whole, so a failed write keeps it.
     */
    public void save() {
        File file = new File(mContext.getFilesDir(), FILENAME);
        if (mConfigData == null) {
            if (file.exists()) {
                file.delete();
            }
            return;
        }
        // The temporary file sits beside the target, so the final step is a rename within one
        // directory.
        File tmp = new File(mContext.getFilesDir(), FILENAME + ".tmp");
        boolean written = false;
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(tmp.getPath());
            fout.write(mConfigData);
            written = true;
        } catch (IOException e) {
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ex) {
                    // A failed close may mean the data never fully reached the file, so the write
                    // is treated as failed.
                    written = false;
                }
            }
        }
        // On any failure the temporary file is removed, and the previously saved file stays in
        // place.
        if (!written || !tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    /**
     * These checks report on parsed state only, and all of them turn false after a broken blob
     * through resetEnv.
     */
    public boolean hasApplicationConfig() {
        return mApplicationConfig != null;
    }

    public boolean hasConnectivityConfig() {
        return mConnectivityConfig != null;
    }

    public boolean hasConnectivityDomains() {
        return mConnectityDomains.size() > 0;
    }

    public boolean hasApplicationDomains() {
        return mApplicationDomains.size() > 0;
    }

    public Connectivity.AliveResponsePayload.SampleConfigSt getConnectivityConfig() {
        return mConnectivityConfig;
    }

    public Connectivity.AliveResponsePayload.SampleConfigSt getApplicationConfig() {
        return mApplicationConfig;
    }

    /**
     * Returns the live internal list, not a copy. Later parses clear and refill what callers hold,
     * and changes made by callers alter the config.
     */
    public ArrayList<String> getConnectityDomains() {
        return mConnectityDomains;
    }

    public ArrayList<String> getApplicationDomains() {
        return mApplicationDomains;
    }
    
    /**
     * Returns 0 until a payload has been parsed.
     */
    public int getConfigureVersion(){
        return mVersion;
    }
}
