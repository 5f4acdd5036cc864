package com.xiaomi.chat.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xiaomi.chat.ChatApp;
import com.xiaomi.chat.activity.MiChatActivity;
import com.xiaomi.chat.util.Constants;

/**
 * Root of the customer-service plugin (pluginId 117): the plugin host shows it for
 * "ShopPlugin://com.xiaomi.chat.fragment.RootFragment". It starts the chat (ChatApp) and opens the
 * chat screens at their main page with the host's extras, in place of the host.
 */
public class RootFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatApp.getInstance();
        Intent intent = new Intent(getActivity(), MiChatActivity.class);
        intent.setAction(Constants.Intent.ACTION_MICHAT_MAIN);
        if (getArguments() != null) {
            intent.putExtras(getArguments());
            intent.removeExtra("pluginInfo");
        }
        startActivity(intent);
        getActivity().finish();
    }
}
