/*
 * Sends one encrypted connectivity probe and applies any configuration it returns. The constructor
 * copies the configured domain list, and execute picks a random domain or the default host. It
 * then encrypts the payload entity with a fresh IV, posts it through the shared Volley queue and
 * blocks on the future for the reply. A verified response carrying an entity is handed to
 * ConnectivityConfig, and the caller's Callback hears success or failure.
 */
package com.xiaomi.shop2.alive;

import com.android.volley.toolbox.RequestFuture;
import com.xiaomi.shop.entity.Connectivity;
import com.xiaomi.shop2.io.http.MiShopConnectivityRequest;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PBAESUtil;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

public class AliveRequestTask implements AliveTask<AliveRequestTask.Callback> {
	private static final String TAG = "AliveRequestTask";
	
	private Connectivity.AliveRequestPayload mEntity;
	
	/**
	 * This is a per-task copy, so hosts removed after a failure affect only this task's later
	 * executions.
	 */
	private CopyOnWriteArrayList<String> mDomains = new CopyOnWriteArrayList<String>();
	
	private static Random mRandom = new Random();
	
	public AliveRequestTask(Connectivity.AliveRequestPayload entity){
		super();		
		this.mEntity = entity;
		
		if(ConnectivityConfig.getInstance().hasConnectivityDomains()){
			mDomains.clear();
			mDomains.addAll(ConnectivityConfig.getInstance().getConnectityDomains());
		}
	}

	@Override
	public void execute(final AliveRequestTask.Callback callback) {
		if (mEntity != null) {	
			String requestUrl = AliveConstans.CONNECTIVITY_ALIVE_HOST + AliveConstans.CONNECTIVITY_ALIVE_SUFFIX;
			String hostUrl = AliveConstans.CONNECTIVITY_ALIVE_HOST;
			if(mDomains.size() > 0){
				// Picks uniformly among the remaining domains; for example, three domains give an
				// index from 0 to 2.
				int index = mRandom.nextInt(mDomains.size()); 
				hostUrl = mDomains.get(index);
				requestUrl = hostUrl + AliveConstans.CONNECTIVITY_ALIVE_SUFFIX;
			}
			byte[] iv = ProtobufUtil.getInstance().nextIV();
			// payload is the IV followed by the encrypted entity
			byte[] secret = ProtobufUtil.getInstance().mergeRequestBody(
					iv,
					PBAESUtil.encrypt(mEntity.toByteArray(), PBAESUtil.ENCRYPTION_KEY_ALIVE, iv));
			// The secret, already prefixed by its IV, is wrapped again together with its length to
			// form the final body.
			byte[] body = ProtobufUtil.getInstance().mergeRequestBody(1, 1, secret.length, secret);				
			
			RequestFuture<byte[]> future = RequestFuture.newFuture();
			MiShopConnectivityRequest request = MiShopConnectivityRequest
					.builder().setUrl(requestUrl)
					.setShouldCache(false)
					.setRequestBody(body)
					.setListner(future, false)
					.build();
			RequestQueueManager.getInstance().getRequestQueue().add(request);
						
			try {
				// Blocks the calling thread until Volley delivers the response or an error.
				byte[] response = future.get();
				ConnectivityResponseVerifyTool verifyer = new ConnectivityResponseVerifyTool();
				if(AliveConstans.DEBUG) Log.d(TAG, "onSuccess >> has response");
				verifyer.parseResponse(response);
				// A response that fails verification still reaches onSuccess, just without a
				// config update.
				if(verifyer.isResponseDataCorrect()){
					if(AliveConstans.DEBUG) {
						Log.d(TAG, "onSuccess >> response len :" + response.length);
						Log.d(TAG, "onSuccess >> header_version :" + verifyer.getResponseHeaderVersion());
						Log.d(TAG, "onSuccess >> packet_type :" + verifyer.getResponsePacketType());
						Log.d(TAG, "onSuccess >> payload_len :" + verifyer.getResponsePayloadLen());
						Log.d(TAG, "onSuccess >> hasResponseEntity :" + verifyer.hasResponseEntity());
					}
					if(verifyer.hasResponseEntity()){
						byte[] payload = verifyer.getResponseEntityBody(response);
						ConnectivityConfig.getInstance().updateConfig(payload);
					}	
				}
				
				callback.onSuccess();
			} catch (InterruptedException e) {
				Log.e(TAG, e.toString());
				callback.onFailure();
			} catch (ExecutionException e) {
				Log.e(TAG, e.toString());
				// drop the failing host from the candidate domains
				for(int i=0 ; i < mDomains.size() ; i++){
					if(hostUrl.toLowerCase().equals(mDomains.get(i).toLowerCase()))
						mDomains.remove(i);
				}
				callback.onFailure();
			}
		}
	}

	/**
	 * AliveRequestService implements this and advances its queue only on onSuccess.
	 */
	public interface Callback {
		public void onSuccess();

		public void onFailure();
	}
}
