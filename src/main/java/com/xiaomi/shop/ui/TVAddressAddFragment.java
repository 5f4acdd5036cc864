/*
 * Shows a form for adding or editing an address whose region is picked through four chained
 * spinners (province, city, district, area) filled from a TVRegionLoader result. onActivityCreated
 * starts the loader, and onLoadFinished hands the province list to initData. initData fills the
 * text fields from the fragment arguments when present, then selects the saved entry at each
 * region level. Each spinner listener refills the next level from the chosen item's child list.
 * Submitting compares the inputs with the saved values, validates them and starts
 * ShopIntentService with an add or edit intent. The outcome is taken by addAddressComplete or
 * editAddressComplete, which dismiss the progress dialog that submit opened.
 */
package com.xiaomi.shop.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.activity.AddressActivity;
import com.xiaomi.shop.adapter.BaseDataAdapter;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.TVRegionLoader;
import com.xiaomi.shop.model.TVRegionInfo;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.widget.BaseAlertDialog;
import com.xiaomi.shop.widget.EmptyLoadingView;

import java.util.ArrayList;

public class TVAddressAddFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<TVRegionLoader.Result> {
    private static final String TAG = "AddressAddFragment";
    
    /**
     * Value selectedId returns when a spinner has no selected view; checkInput treats any id at or
     * below it as nothing chosen.
     */
    private static final int UNSELECTED = 0;
    
    /**
     * The single loader id; onCreateLoader returns null for any other id.
     */
    private static final int LOADER_TV_REGION = 0;
    private View mScrollView;
    private EmptyLoadingView mLoadingView;
    private Spinner mProvinceSpinner;
    private Spinner mCitySpinner;
    private Spinner mDistrictSpinner;
    private EditText mConsignee;
    private Spinner mAreaSpinner;
    private EditText mLocation;
    private EditText mZipCode;
    private EditText mTel;
    private Button mSubmit;
    
    private ProvinceAdapter mProvinceAdapter = null;
    private CityAdapter mCityAdapter = null;
    private DistrictAdapter mDistrictAdapter = null;
    private AreaAdapter mAreaAdapter = null;
    
    private ProgressDialog mProgressDialog;
    // action set by the caller; the edit-address action returns to the address list on success
    private String mAction;
    // if addressId is not null, we are in edit mode
    private String mOldAddressId = null;
    private String mOldConsignee = "";
    private String mOldLocation = "";
    private String mOldZipCode = "";
    private String mOldTel = "";
    /**
     * Formatted form of mOldTel shown in the phone field; if the field still holds exactly this
     * text, the real mOldTel is used in its place.
     */
    private String mFormatTel = "";
    /**
     * The mOld* region ids stay -1 unless arguments were loaded. Bundle.getInt gives 0 for a key
     * that is absent.
     */
    private int mOldProvinceId = -1;
    private int mOldCityId = -1;
    private int mOldDistrictId = -1;
    private int mOldAreaId = -1;
    /**
     * Region lists for the current selection at each level. Each list is the child list of the
     * item selected one level up, so they are replaced whenever a parent spinner changes.
     */
    private ArrayList<TVRegionInfo.Province> pList;
    private ArrayList<TVRegionInfo.City> cList ;
    private ArrayList<TVRegionInfo.District> dList;
    private ArrayList<TVRegionInfo.Area> aList;

    /**
     * Number of times the province, city and district listeners have fired. In edit mode the first
     * firing must keep the child selection that initData restored, and only later firings reset
     * the child spinner to position 0.
     */
    private int count1 = 0;
    private int count2 = 0;
    private int count3 = 0;
    
    /**
     * Enables the city spinner only for a province id above 0, and always disables district until
     * a city is chosen. It then swaps the city adapter's data for the selected province's cities.
     */
    private AdapterView.OnItemSelectedListener mProvinceListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d(TAG, "province selected:"+id);
            mDistrictSpinner.setEnabled(false);
            if (id>0) {
                mCitySpinner.setEnabled(true);
            }else 
                mCitySpinner.setEnabled(false);
            // Equivalent to "no arguments, or not the first call". Example in edit mode: on the
            // first call count1 is 0, so the restored city stays selected; after the user picks
            // another province count1 is 1, so city goes back to position 0.
            if(getArguments()==null || (getArguments()!=null && count1>0)){
                mCitySpinner.setSelection(0);
              }
            // Relies on pList being set, so this listener must only be attached after
            // onLoadFinished; initData attaches it only then.
            cList = pList.get(position).cityList;
            if (mCityAdapter == null) {
                mCityAdapter = new CityAdapter(getActivity());
                mCitySpinner.setAdapter(mCityAdapter);
            }
            mCityAdapter.updateData(cList);         
            count1++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    
    /**
     * Same cascade one level down: enables district for a city id above 0 and refills the district
     * adapter from the selected city's districtList.
     */
    private AdapterView.OnItemSelectedListener mCityListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d(TAG, "city selected:"+id);
            if (id>0)
                mDistrictSpinner.setEnabled(true);
            else
                mDistrictSpinner.setEnabled(false);
            // count2 plays the same role as count1 does for the province: it keeps the restored
            // district on the first call in edit mode.
            if(getArguments()==null || (getArguments()!=null && count2>0)){
            mDistrictSpinner.setSelection(0);
            }
            dList = cList.get(position).districtList;
            if(mDistrictAdapter==null){
                mDistrictAdapter = new DistrictAdapter(getActivity());
                mDistrictSpinner.setAdapter(mDistrictAdapter);
            }
            mDistrictAdapter.updateData(dList);
            count2++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            
        }
    };

    /**
     * Enables the area spinner for a district id above 0 and refills the area adapter from the
     * selected district's areaList.
     */
    private AdapterView.OnItemSelectedListener mDistrictListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d(TAG, "district selected:"+id);
            if (id>0)
                mAreaSpinner.setEnabled(true);
            else
                mAreaSpinner.setEnabled(false);
            // Same first-call guard as the other listeners, keyed on count3.
            if(getArguments()==null || (getArguments()!=null && count3>0)){
                mAreaSpinner.setSelection(0);
            }
            aList = dList.get(position).areaList;
            if(mAreaAdapter==null){
                mAreaAdapter = new AreaAdapter(getActivity());
                mAreaSpinner.setAdapter(mAreaAdapter);
            }
            mAreaAdapter.updateData(aList);
            // On the first call in edit mode the stored area is selected again once the adapter
            // holds the new list. This happens only at this level.
            if(getArguments()!=null && count3==0){
                mAreaSpinner.setSelection(findPositionInArea(aList,mOldAreaId));
            }
            count3++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    
    /**
     * Only side effect: when no old zip code was loaded and the area id is 0 or less, the zip code
     * field is emptied.
     */
    private AdapterView.OnItemSelectedListener mAreaListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          LogUtil.d(TAG, "area selected:"+id);
            if(TextUtils.isEmpty(mOldZipCode)&&(id<=0)){
                mZipCode.setText("");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            
        }
    };
    
    /**
     * Reads every field and the four spinner ids, then either leaves with no request when nothing
     * changed, or validates and sends.
     */
    private View.OnClickListener mSubmitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String consignee = mConsignee.getText().toString();
            int provinceId = selectedId(mProvinceSpinner);
            int cityId = selectedId(mCitySpinner);
            int districtId = selectedId(mDistrictSpinner);
            int areaId = selectedId(mAreaSpinner);
            String location = mLocation.getText().toString();
            String zipcode = mZipCode.getText().toString();
            String tel = mTel.getText().toString();
            // The phone field shows the formatted value; matching it means the user left the
            // number alone, so the unformatted original is compared and sent.
            if (TextUtils.equals(mFormatTel,tel)){
                    tel = mOldTel;
            }
            // modified() ignores the area, so the area is compared here. If everything matches,
            // the activity goes back without a service call.
            if (!modified(consignee, provinceId, cityId, districtId, location, zipcode, tel) && areaId == mOldAreaId) {
                LogUtil.d(TAG, "log not modify!");
                ((AddressActivity) getActivity()).onBackPressed(true);
                return;
            }
            // checkInput has already shown a toast and moved focus on failure, so returning is
            // enough here.
            if (!checkInput(consignee, provinceId, cityId, districtId, areaId, location, zipcode, tel)) {
                return;
            }
            sendRequestIntent(consignee, provinceId, cityId, districtId,areaId, location, zipcode, tel);
        }
    };
        
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form and wires the views. The form stays hidden until onLoadFinished,
        // because the spinners have no data before that.
        View view = inflater.inflate(R.layout.tv_add_address_fragment,container,false);

        mScrollView = view.findViewById(R.id.tv_address_container);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        mConsignee = (EditText) view.findViewById(R.id.address_consignee);
        mProvinceSpinner = (Spinner) view.findViewById(R.id.address_province);
        mCitySpinner = (Spinner) view.findViewById(R.id.address_city);
        mDistrictSpinner = (Spinner) view.findViewById(R.id.address_district);
        mAreaSpinner = (Spinner) view.findViewById(R.id.address_area);
        mLocation = (EditText) view.findViewById(R.id.address_location);
        mZipCode = (EditText) view.findViewById(R.id.address_zipcode);
        mTel = (EditText) view.findViewById(R.id.address_tel);
        mSubmit = (Button) view.findViewById(R.id.address_submit);
        
        // clear the masked phone number when the field gets focus
        mTel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String tel = mTel.getText().toString();
                    if (tel.contains("*"))
                    mTel.setText("");
                }
            }
        });
        
        // Lets the keyboard action on the location field jump to the zip code field.
        setTabIndex();
        
        // Adapters start empty and are filled in initData and in the listeners. The listeners
        // create a new adapter only if the field is null.
        mProvinceAdapter = new ProvinceAdapter(getActivity());
        mProvinceSpinner.setAdapter(mProvinceAdapter);
        
        mCityAdapter = new CityAdapter(getActivity());
        mCitySpinner.setAdapter(mCityAdapter);
        
        mDistrictAdapter = new DistrictAdapter(getActivity());
        mDistrictSpinner.setAdapter(mDistrictAdapter);
        
        mAreaAdapter = new AreaAdapter(getActivity());
        mAreaSpinner.setAdapter(mAreaAdapter);
               
        mScrollView.setVisibility(View.GONE);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Starts or reconnects the region loader. Its result arrives in onLoadFinished.
        getLoaderManager().initLoader(LOADER_TV_REGION, null, this);
    }
    
    /**
     * Compares the form with the saved values in the same way as submit, but leaves the area out.
     * Returns true only when something differs, after showing the confirm dialog.
     */
    public boolean onBackPressed() {
        String consignee = mConsignee.getText().toString();
        int provinceId = selectedId(mProvinceSpinner);
        int cityId = selectedId(mCitySpinner);
        int districtId = selectedId(mDistrictSpinner);
        String location = mLocation.getText().toString();
        String zipcode = mZipCode.getText().toString();
        String tel = mTel.getText().toString();
        if (TextUtils.equals(mFormatTel, tel)) {
            tel = mOldTel;
        }
        boolean modified = false;
        if (modified(consignee, provinceId, cityId, districtId, location, zipcode, tel)) {
            modified = true;
            comfirmDialog();
        }
        return modified;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    /**
     * Reads the Integer id that the adapters' bindView stores as the selected view's tag. It falls
     * back to UNSELECTED when nothing is shown.
     */
    private int selectedId(Spinner spinner) {
        View selected = spinner.getSelectedView();
        return selected == null ? UNSELECTED : (Integer) selected.getTag();
    }
    
    /**
     * Both buttons report to this fragment's onClick: positive leaves through the activity,
     * negative only closes the dialog.
     */
    private void comfirmDialog() {
        final BaseAlertDialog dialog = new BaseAlertDialog(getActivity());
        dialog.setMessage(R.string.tips_modified);
        dialog.setPositiveButton(R.string.dialog_ask_ok, this);
        dialog.setNegativeButton(R.string.dialog_ask_cancel, this);
        dialog.show();
    }

    
    private void setTabIndex() {
        
        
        // Returning true consumes the editor action after moving focus to the zip code field.
        mLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mZipCode.requestFocus();  
                return true;
            }
        });
    }
    
    /**
     * Copies the saved address out of the argument bundle. Any absent string comes back as null
     * and any absent int as 0.
     */
    private void loadOldAddressInfo(Bundle extras) {
        mOldAddressId = extras.getString("com.xiaomi.shop.extra_address_id");
        mOldConsignee = extras.getString("com.xiaomi.shop.extra_address_consignee");
        mOldLocation = extras.getString("com.xiaomi.shop.extra_address_location");
        mOldZipCode = extras.getString("com.xiaomi.shop.extra_address_zipcode");
        mOldTel = extras.getString("com.xiaomi.shop.extra_address_tel");
        mOldProvinceId = extras.getInt("com.xiaomi.shop.extra_address_province");
        mOldCityId = extras.getInt("com.xiaomi.shop.extra_address_city");
        mOldDistrictId = extras.getInt("com.xiaomi.shop.extra_address_district");
        mOldAreaId = extras.getInt("com.xiaomi.shop.extra_address_area");
    }
    
    /**
     * Called only from onLoadFinished, after pList is set. In edit mode the old values are copied
     * into the text fields, with the phone shown in formatted form.
     */
    private void initData() { 
        Bundle args = TVAddressAddFragment.this.getArguments();
        if (args != null) {
            loadOldAddressInfo(args);
            mFormatTel = Utils.PhoneFormat.valueOf(mOldTel);
            mConsignee.setText(mOldConsignee);
            mLocation.setText(mOldLocation);
            mZipCode.setText(mOldZipCode);
            mTel.setText(mFormatTel);
        }
        // The listeners are attached before the selections below are set, so the counters can tell
        // the restoring calls apart from later user changes.
        mProvinceSpinner.setOnItemSelectedListener(mProvinceListener);
        mCitySpinner.setOnItemSelectedListener(mCityListener);
        mDistrictSpinner.setOnItemSelectedListener(mDistrictListener);
        mAreaSpinner.setOnItemSelectedListener(mAreaListener);
        // Fills each level from the one above: province list, then the cities of the chosen
        // province, then its districts, then its areas, selecting the stored id at each step.
        mProvinceAdapter.updateData(pList);
        mProvinceSpinner.setSelection(findPositionInProvince(pList,mOldProvinceId));
        cList = pList.get(findPositionInProvince(pList,mOldProvinceId)).cityList;
        mCityAdapter.updateData(cList);
        mCitySpinner.setSelection(findPositionInCity(cList,mOldCityId));
        mCitySpinner.setEnabled(true);
        dList =cList.get(findPositionInCity(cList,mOldCityId)).districtList;
        mDistrictAdapter.updateData(dList);
        mDistrictSpinner.setSelection(findPositionInDistrict(dList,mOldDistrictId));
        mDistrictSpinner.setEnabled(true);
        aList = dList.get(findPositionInDistrict(dList,mOldDistrictId)).areaList;
        mAreaAdapter.updateData(aList);
        mAreaSpinner.setSelection(findPositionInArea(aList,mOldAreaId));
        mAreaSpinner.setEnabled(true);
    }
    
    /**
     * The four findPositionIn* methods scan their list in order. Each returns the index of the
     * first entry whose id equals the given id, or -1 when no entry matches.
     */
    private  int findPositionInProvince(ArrayList<TVRegionInfo.Province> pList,int oldProvinceId) {
        for(int i=0;i<pList.size();i++) {
            if (pList.get(i).provinceId == oldProvinceId)
                return i;
        }
        return -1;
    }
    
    private  int findPositionInDistrict(ArrayList<TVRegionInfo.District> dList,int oldDistrictId) {
        for(int i=0;i<dList.size();i++) {
            if (dList.get(i).districtId == oldDistrictId)
                return i;
        }
        return -1;
    }
    private  int findPositionInCity(ArrayList<TVRegionInfo.City> cList,int oldCityId) {
        for(int i=0;i<cList.size();i++) {
            if (cList.get(i).cityId == oldCityId)
                return i;
        }
        return -1;
    }
    
    private  int findPositionInArea(ArrayList<TVRegionInfo.Area> aList,int oldAreaId) {
        for(int i=0;i<aList.size();i++) {
            if (aList.get(i).AreaId == oldAreaId)
                return i;
        }
        return -1;
    } 
    
    /**
     * Attaches the submit handler. City and district start disabled, and initData or the province
     * and city listeners enable them later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSubmit.setOnClickListener(mSubmitListener);
        mCitySpinner.setEnabled(false);
        mDistrictSpinner.setEnabled(false);
    }
    
    /**
     * Returns false only when consignee, the three upper region ids, location, zip code and phone
     * all equal the saved values. The area is left out here.
     */
    private boolean modified(String consignee, int provinceId, int cityId, int districtId,
            String location, String zipcode, String tel) {
        boolean modified = true;
        if (TextUtils.equals(consignee, mOldConsignee) &&
                provinceId == mOldProvinceId &&
                cityId == mOldCityId &&
                districtId == mOldDistrictId &&
                TextUtils.equals(location, mOldLocation) &&
                TextUtils.equals(zipcode, mOldZipCode) &&
                TextUtils.equals(tel, mOldTel)) {
            modified = false;
        }
        return modified;
    }
    
    /**
     * A null mOldAddressId selects the add action. Otherwise the edit action is used and the id is
     * sent along.
     */
    private void sendRequestIntent(String consignee, int provinceId, int cityId, int districtId,int areaId,
            String location, String zipcode, String tel) {
        Intent i = new Intent(getActivity(), ShopIntentService.class);
        if (mOldAddressId == null) {
            mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.address_adding), getString(R.string.address_adding));
            i.setAction("com.xiaomi.shop.add_address");
        } else {
            mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.address_saving), getString(R.string.address_saving));
            i.setAction("com.xiaomi.shop.edit_address");
            i.putExtra("com.xiaomi.shop.extra_address_id", mOldAddressId);
        }
        // The dialog can be cancelled by the user. The completion callbacks still call dismiss on
        // it.
        mProgressDialog.setCancelable(true);
        i.putExtra("com.xiaomi.shop.extra_address_consignee", consignee);
        i.putExtra("com.xiaomi.shop.extra_address_province", provinceId);
        i.putExtra("com.xiaomi.shop.extra_address_city", cityId);
        i.putExtra("com.xiaomi.shop.extra_address_district", districtId);
        i.putExtra("com.xiaomi.shop.extra_address_area", areaId);
        i.putExtra("com.xiaomi.shop.extra_address_location", location);
        i.putExtra("com.xiaomi.shop.extra_address_zipcode", zipcode);
        // Flags the request as a TV address for the service.
        i.putExtra("com.xiaomi.shop.extra_is_tv_address", true);
        // Separators such as spaces or dashes are removed from the phone number before sending,
        // for example "138 0013 8000" becomes "13800138000".
        i.putExtra("com.xiaomi.shop.extra_address_tel", PhoneNumberUtils.stripSeparators(tel));
        getActivity().startService(i);
    }

    /**
     * Checks run in a fixed order, and only the first failure shows a toast; some failures also
     * move focus. Returns true only when every check passes.
     */
    private boolean checkInput(String consignee, int provinceId, int cityId, int districtId,int areaId,
            String location, String zipcode, String tel) {
        boolean ok = false;
        if (TextUtils.isEmpty(consignee)) {
            ToastUtil.show(getActivity(), R.string.tips_address_consignee);
            mConsignee.requestFocus();
        } else if (provinceId <= UNSELECTED) {
            ToastUtil.show(getActivity(), R.string.tips_address_province);
       } else if (cityId <= UNSELECTED) {
           ToastUtil.show(getActivity(), R.string.tips_address_city);
       } else if (districtId <= UNSELECTED) {
           ToastUtil.show(getActivity(), R.string.tips_address_district);
       } else if (areaId <= UNSELECTED) {
           ToastUtil.show(getActivity(), R.string.tips_address_area);
       } else if (TextUtils.isEmpty(location)) {
           mLocation.requestFocus();
           ToastUtil.show(getActivity(), R.string.tips_address_location);
       }else if (TextUtils.isEmpty(zipcode)) {
           mZipCode.requestFocus();
           ToastUtil.show(getActivity(), R.string.tips_address_zipcode);
       } else if (zipcode.length() != 6) {
           mZipCode.requestFocus();
           ToastUtil.show(getActivity(), R.string.tips_address_zipcode_length);
       } else if (TextUtils.isEmpty(tel)) {
           mTel.requestFocus();
           ToastUtil.show(getActivity(), R.string.tips_address_tel);
       } else
           ok = true;
       return ok;
    }

    /**
     * Shows the server message, or a generic error string when the message is empty.
     */
    private void errorMsg(String msg, int code) {
        if (TextUtils.isEmpty(msg))
            ToastUtil.show(getActivity(), R.string.address_err);
        else
            ToastUtil.show(getActivity(), msg);

        // move focus to the field the server rejected
        switch (code) {
        // A sub code not listed here leaves focus where it is.
        case 2013001:
            mConsignee.requestFocus();
            break;
        case 2013006:
            mLocation.requestFocus();
            break;
        case 2013007:
            mZipCode.requestFocus();
            break;
        case 2013008:
            mTel.requestFocus();
            break;
        }
    }

    /**
     * Requires that sendRequestIntent ran first, since it dismisses mProgressDialog. Code 0 is
     * success, 4 shows the network-unavailable toast, and any other code goes to errorMsg with the
     * sub code.
     */
    public void addAddressComplete(int errorCode, String errorMsg, int errorCodeSub, String addressId) {
        LogUtil.d(TAG, "add address complete:" + errorCode);
        mProgressDialog.dismiss();
        switch (errorCode) {
        case 0:
            // The success path depends on the action the caller set through setAction. For the
            // edit-address action, the address list is reloaded and the activity goes back.
            // Otherwise the new address id goes back as RESULT_OK and the activity finishes.
            if ("com.xiaomi.shop.edit_address".equals(mAction)) {  
                AddressActivity parent = (AddressActivity) getActivity();
                parent.setAddressListReload(true);
                parent.onBackPressed(true);
            } else {
                Intent i = new Intent();
                i.putExtra("com.xiaomi.shop.extra_address_id", addressId);
                this.getActivity().setResult(Activity.RESULT_OK, i);
                this.getActivity().finish();
            }
            LogUtil.d(TAG, "ok");
            break;
        case 4:
            ToastUtil.show(getActivity(), R.string.network_unavaliable);
            break;
        default:
            errorMsg(errorMsg, errorCodeSub);
            break;
        }
    }

    /**
     * Same dismissal and code handling as addAddressComplete, but success always reloads the
     * address list and goes back.
     */
    public void editAddressComplete(int errorCode, String errorMsg, int errorCodeSub){
        LogUtil.d(TAG, "edit address complete:" + errorCode);
        mProgressDialog.dismiss();
        switch (errorCode) {
        case 0:
            AddressActivity parent = (AddressActivity) getActivity();
            parent.setAddressListReload(true);
            parent.onBackPressed(true);
            break;
        case 4:
            ToastUtil.show(getActivity(), R.string.network_unavaliable);
            break;
        default:
            errorMsg(errorMsg, errorCodeSub);
            break;
        }
    }

    /**
     * Handles the confirm dialog's buttons. Positive leaves through
     * AddressActivity.onBackPressed(true), and negative does nothing more.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.positive) {
            ((AddressActivity) getActivity()).onBackPressed(true);
        } else if (v.getId() == R.id.negative) {
        }
    }

    /**
     * Builds the region loader and has it report progress to the loading view. The loader is kept
     * in mLoader as well as returned.
     */
    @Override
    public Loader<TVRegionLoader.Result> onCreateLoader(int id, Bundle args) {
        BaseLoader loader = null;
        switch (id) {
        case LOADER_TV_REGION:
            mLoader = new TVRegionLoader(getActivity());
            mLoader.setProgressNotifiable(this.mLoadingView);
            loader = mLoader;
            break;
        }
        return loader;
    }

    /**
     * The form is made visible even if no data came back. The spinners are filled only when the
     * result and its region info are both present.
     */
    @Override
    public void onLoadFinished(Loader<TVRegionLoader.Result> loader, TVRegionLoader.Result data) {
        mScrollView.setVisibility(View.VISIBLE);
        if(data!=null&&data.mTVRegionInfo!=null){
            pList = data.mTVRegionInfo.provinceList;
            initData();
        }  
    }

    @Override
    public void onLoaderReset(Loader<TVRegionLoader.Result> loader) {
    }
   
    /**
     * The four adapters differ only in the item type. Each binds an item's id as the view tag,
     * which selectedId casts back to Integer, and its name as the text.
     */
    public class ProvinceAdapter extends BaseDataAdapter<TVRegionInfo.Province>{

        public ProvinceAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, TVRegionInfo.Province data, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.base_spinner_item, parent, false);
        }

        @Override
        public void bindView(View view, int position, TVRegionInfo.Province data) {
            view.setTag(data.provinceId);
            TextView item = (TextView) view.findViewById(R.id.spinner_text_item);
            item.setText(data.provinceName);
        }
        
        @Override
        protected void bindBackground(View view, int position) {
            // Clears the background for every row.
            view.setBackgroundDrawable(null);
        }
    }

    public class CityAdapter extends BaseDataAdapter<TVRegionInfo.City>{

        public CityAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, TVRegionInfo.City data, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.base_spinner_item, parent, false);
        }

        @Override
        public void bindView(View view, int position, TVRegionInfo.City data) {
            view.setTag(data.cityId);
            TextView item = (TextView) view.findViewById(R.id.spinner_text_item);
            item.setText(data.cityName);
        }
        
        @Override
        protected void bindBackground(View view, int position) {
            view.setBackgroundDrawable(null);
        }
    }

    public class DistrictAdapter extends BaseDataAdapter<TVRegionInfo.District>{

        public DistrictAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, TVRegionInfo.District data, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.base_spinner_item, parent, false);
        }

        @Override
        public void bindView(View view, int position, TVRegionInfo.District data) {
            view.setTag(data.districtId);
            TextView item = (TextView) view.findViewById(R.id.spinner_text_item);
            item.setText(data.districtName);
        }
        
        @Override
        protected void bindBackground(View view, int position) {
            view.setBackgroundDrawable(null);
        }
    }
    public class AreaAdapter extends BaseDataAdapter<TVRegionInfo.Area>{

        public AreaAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, TVRegionInfo.Area data, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.base_spinner_item, parent, false);
        }

        @Override
        public void bindView(View view, int position, TVRegionInfo.Area data) {
            view.setTag(data.AreaId);
            TextView item = (TextView) view.findViewById(R.id.spinner_text_item);
            item.setText(data.AreaName);
        }
        
        @Override
        protected void bindBackground(View view, int position) {
            view.setBackgroundDrawable(null);
        }
    }
}
