/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): asks the account server
 * who uses a number being registered (by SMS ticket, or by a SIM's activation keys) and goes on by
 * the answer: not registered, possibly recycled, or registered. A failure shows its message. */
package com.xiaomi.passport.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.QueryPhoneInfoParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.passport.ui.BaseFragment;

import java.io.IOException;

public class VerifyRegisterPhoneTask extends RegisterRelatedTask {

    public interface onVerifySuccessRunnable {
        void run(RegisterUserInfo registerUserInfo);
    }

    private final Builder mV;
    private RegisterUserInfo mInfo;

    private VerifyRegisterPhoneTask(Builder b) {
        super(new RegisterRelatedTask.Builder(b.activity));
        mV = b;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            mInfo = XMPassport.queryPhoneUserInfo(new QueryPhoneInfoParams.Builder()
                    .phoneTicket(mV.phone, mV.ticket).build());
            return 0;
        } catch (IOException e) {
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (mV.activity.isFinishing()) {
            return;
        }
        if (mInfo == null) {
            Toast.makeText(mV.activity, messageOf(code), Toast.LENGTH_SHORT).show();
            return;
        }
        onVerifySuccessRunnable next = mInfo.status == RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED ? mV.notRegistered
                : mInfo.status == RegisterUserInfo.RegisterStatus.STATUS_USED_POSSIBLY_RECYCLED ? mV.possiblyRecycled
                : mV.registeredNotRecycled;
        if (next != null) {
            next.run(mInfo);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String phone;
        private String ticket;
        private String hashedSimId;
        private String vKey2;
        private String vKey2Nonce;
        private String region;
        private BaseFragment.OnLoginInterface onLoginInterface;
        private DialogInterface.OnClickListener changePhone;
        private onVerifySuccessRunnable notRegistered;
        private onVerifySuccessRunnable possiblyRecycled;
        private onVerifySuccessRunnable registeredNotRecycled;

        public Builder(Activity activity, boolean upLink, boolean onSetupGuide, String callerPackageName) {
            this.activity = activity;
        }

        public Builder setRegPhoneNum(String v) { phone = v; return this; }
        public Builder setPhoneTicket(String v) { ticket = v; return this; }
        public Builder setHashedSimId(String v) { hashedSimId = v; return this; }
        public Builder setVKey2(String v) { vKey2 = v; return this; }
        public Builder setVKey2Nonce(String v) { vKey2Nonce = v; return this; }
        public Builder setRegion(String v) { region = v; return this; }
        public Builder setOnLoginInterface(BaseFragment.OnLoginInterface v) { onLoginInterface = v; return this; }
        public Builder setOnClickChangePhoneListenerIfPhoneRestricted(DialogInterface.OnClickListener v) { changePhone = v; return this; }
        public Builder setNotRegisteredPhoneRunnable(onVerifySuccessRunnable v) { notRegistered = v; return this; }
        public Builder setPossiblyRecycledPhoneRunnable(onVerifySuccessRunnable v) { possiblyRecycled = v; return this; }
        public Builder setRegisteredNotRecycledPhoneRunnable(onVerifySuccessRunnable v) { registeredNotRecycled = v; return this; }
        public VerifyRegisterPhoneTask build() { return new VerifyRegisterPhoneTask(this); }
    }
}
