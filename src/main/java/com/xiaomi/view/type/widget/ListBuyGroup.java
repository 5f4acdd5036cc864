package com.xiaomi.view.type.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.lib.addcart.AddCartBuilder;
import com.xiaomi.shop.lib.addcart.AddCartResult;
import com.xiaomi.shop.lib.addcart.AddCartResultListener;
import com.xiaomi.shop.lib.addcart.ExtendService;
import com.xiaomi.shop.lib.addcart.addcart.MultiAddResponse;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PlainUtils;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.utils.RoundCornerUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ListBuyGroup extends LinearLayout implements IHomeItemView {
    private static final int DEFAULT_IMG_WIDTH = 1080; // 默认宽度
    private static final int DEFAULT_IMG_HEIGHT = 540; // 默认高度

    private View mContentContainer;
    private View mLayoutBottomContainer;
    private ImageView mProductImg;//图片
    private LinearLayout mGroupContainer;
    private TextView mTvTotalDesc;
    private TextView mTvTotalOrgPrice;
    private TextView mTvTotalPrice;
    private Button mBtnAction;
    private int mBgColor = Color.TRANSPARENT;
    private int mBtnColor;
    private int mPriceColor;

    private int mTotalNum;
    private float mTotalPrice;
    private float mTotalOrgPrice;
    private ArrayList<HomeSectionItem> mSelectItems = new ArrayList<HomeSectionItem>();
    private HomeThemeListAdapter.OnLoginListener onLoginListener;

    public ListBuyGroup(Context context, HomeThemeListAdapter.OnLoginListener listener) {
        super(context);
        onLoginListener = listener;
        initView(context);
        mPriceColor = mBtnColor = getResources().getColor(R.color.list_buy_red);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_list_buy_group, this);
        mContentContainer = findViewById(R.id.layout_container);
        mLayoutBottomContainer = findViewById(R.id.layout_bottomContainer);
        mProductImg = (ImageView) findViewById(R.id.iv_main_product);
        mGroupContainer = (LinearLayout) findViewById(R.id.layout_buy_group_container);
        mTvTotalDesc = (TextView) findViewById(R.id.tv_totalDesc);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_totalPrice);
        mTvTotalOrgPrice = (TextView) findViewById(R.id.tv_totalOrgPrice);
        mBtnAction = (Button) findViewById(R.id.btn_groupBuy);
        FontUtils.bindPrice(mTvTotalPrice);
        FontUtils.bindPrice(mTvTotalOrgPrice);
        RoundCornerUtils.setViewRoundCorner(mContentContainer, DensityUtil.dip2px(6));
        RoundCornerUtils.setViewRoundCorner(mLayoutBottomContainer, DensityUtil.dip2px(6));
        RoundCornerUtils.setViewRoundCorner(mBtnAction, DensityUtil.dip2px(6));
    }

    @Override
    public void draw(HomeSection section) {
        // do none
    }

    @Override
    public void bind(HomeSection section, int sectionIndex, int sectionCount) {
        final HomeSectionBody body = section.mBody;
        if (body != null) {
            setBackground(body);
            setBtnColor(body);
            resetData();
            ArrayList<HomeSectionItem> itemList = body.mItems;
            if (!ArrayUtils.checkArrayEmpty(itemList)) {
                HomeSectionItem mainItem = itemList.get(0);
                setProductLayoutParam(mainItem);
                mTotalNum = 1;
                mTotalPrice = Float.parseFloat(mainItem.mProductPrice);
                mTotalOrgPrice = Float.parseFloat(mainItem.mProductPrice);
                mSelectItems.add(mainItem);
                mGroupContainer.removeAllViews();
                if (itemList.size() > 1) {
                    for (int i = 1; i < itemList.size(); i++) {
                        final HomeSectionItem item = itemList.get(i);
                        addBuyItem(item);
                    }
                    mTvTotalDesc.setText(getResources().getString(R.string.list_group_buy_total_desc, mTotalNum));
                    PriceRegUtils.setHDPriceInfo(mTvTotalPrice, mTvTotalOrgPrice, formatPrice(mTotalPrice), formatPrice(mTotalOrgPrice), mPriceColor);
                }
                mBtnAction.setText(getResources().getString(R.string.list_group_buy_total_action_desc, formatPrice(mTotalOrgPrice - mTotalPrice)));
                mBtnAction.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginManager.getInstance().hasLogin()) {
                            if (onLoginListener != null) {
                                onLoginListener.onLogin();
                            } else {
                                //跳转登录
                                EventBus.getDefault().post(new GoLoginEvent());
                            }
                        } else {
                            addCart();
                        }
                    }
                });
            }
        }
    }

    private void resetData() {
        mTotalNum = 1;
        mTotalPrice = 0;
        mTotalOrgPrice = 0;
        mSelectItems.clear();
    }

    private void setBtnColor(HomeSectionBody body) {
        if (!TextUtils.isEmpty(body.btn_color)) {
            mBtnColor = Color.parseColor(body.btn_color);
            mBtnAction.setBackgroundColor(mBtnColor);
        }
    }

    private void setBackground(HomeSectionBody body) {
        if (!TextUtils.isEmpty(body.mBgColor)) {
            mBgColor = Color.parseColor(body.mBgColor);
            if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                int bgColor = ((ColorDrawable) getBackground()).getColor();
                if (bgColor != mBgColor) {
                    setBackgroundColor(mBgColor);
                }
            } else {
                setBackgroundColor(mBgColor);
            }
        }
    }

    private void setProductLayoutParam(final HomeSectionItem mainItem) {
        PlainUtils.WH wh = PlainUtils.getPathWidth(mainItem.mImageUrl);
        final int screenWidth = ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(8) * 2;
        final int parentWidth = DEFAULT_IMG_WIDTH;
        final int parentHeight = DEFAULT_IMG_HEIGHT;
        if (wh != null && wh.w > 0 && wh.h > 0) {
            final int viewHeight = parentHeight * screenWidth / parentWidth;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProductImg.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(screenWidth, viewHeight);
            }
            params.width = screenWidth;
            params.height = viewHeight;
            mProductImg.setLayoutParams(params);
        }

        ColorDrawable placeHoderHomeThemeImage = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance()
                .load(mainItem.mImageUrl)
                .placeholder(placeHoderHomeThemeImage)
                .into(mProductImg);
        mProductImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.performHomeSectionItemClick(getContext(), mainItem);
            }
        });
    }

    private void addBuyItem(final HomeSectionItem item) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_buy_group, null);
        CheckBox checkbox = (CheckBox) itemView.findViewById(R.id.checkbox_buy_item);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_product);
        TextView nametv = (TextView) itemView.findViewById(R.id.tv_productName);
        TextView pricetv = (TextView) itemView.findViewById(R.id.tv_productPrice);
        TextView orgPricetv = (TextView) itemView.findViewById(R.id.tv_productOrgPrice);
        FontUtils.bindPrice(pricetv);
        FontUtils.bindPrice(orgPricetv);

        mGroupContainer.addView(itemView);
        checkbox.setChecked(true);
        final float price = Float.parseFloat(item.mProductPrice);
        final float orgPrice = Float.parseFloat(item.mProductMarketPrice);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTotalNum += 1;
                    mTotalPrice += price;
                    mTotalOrgPrice += orgPrice;
                    mSelectItems.add(item);
                } else {
                    mTotalNum -= 1;
                    mTotalPrice -= price;
                    mTotalOrgPrice -= orgPrice;
                    mSelectItems.remove(item);
                }
                mTvTotalDesc.setText(getResources().getString(R.string.list_group_buy_total_desc, mTotalNum));
                PriceRegUtils.setHDPriceInfo(mTvTotalPrice, mTvTotalOrgPrice, formatPrice(mTotalPrice), formatPrice(mTotalOrgPrice), mPriceColor);
                if (mTotalNum > 1) {
                    mBtnAction.setText(getResources().getString(R.string.list_group_buy_total_action_desc, formatPrice(mTotalOrgPrice - mTotalPrice)));
                } else {
                    mBtnAction.setText(getResources().getString(R.string.list_no_group_buy_total_action_desc));
                }
            }
        });

        PicUtil.getInstance().load(item.mImageUrl).into(imageView);
        nametv.setText(TextUtils.isEmpty(item.mProductName) ? "" : item.mProductName);
        PriceRegUtils.setHDPriceInfo(pricetv, orgPricetv, item, mPriceColor);
        mTotalNum += 1;
        mTotalPrice += Float.parseFloat(item.mProductPrice);
        mTotalOrgPrice += Float.parseFloat(item.mProductMarketPrice);
        mSelectItems.add(item);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
            }
        });
    }

    private String formatPrice(float price) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化到小数点后两位
        String value = df.format(price);
        value = subZeroAndDot(value);
        return value;
    }

    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    private void addCart() {
        final HomeSectionItem mainItem = mSelectItems.get(0);
        AddCartBuilder addCartBuilder = new AddCartBuilder(getContext())
                .setGoodsId(mainItem.goods_id)
                .setCount(1)
                .setSource(mainItem.source)
                .setBigtap(mainItem.is_bigtap)
                .setBigtapSource(mainItem.bigtap_source);

        if (mSelectItems.size() > 1) {
            ArrayList<ExtendService> extendServices = new ArrayList<ExtendService>();
            for (int i = 1; i < mSelectItems.size(); i++) {
                HomeSectionItem selectItem = mSelectItems.get(i);
                ExtendService extendService = new ExtendService();
                extendService.service_goods_id = selectItem.goods_id;
                extendService.parent_item_id = mainItem.goods_id;
                extendService.act_id = selectItem.act_id;
                extendService.source = selectItem.source;
                extendServices.add(extendService);
            }
            addCartBuilder.setExtendServices(extendServices);
        }
        if (!TextUtils.isEmpty(mainItem.mLogCode)) {
            String addCartPath = createAddCartPath((Activity) getContext());
            addCartBuilder.setAddCartPath(addCartPath + "\u0002" + mainItem.mLogCode);
        }
        addCartBuilder.setAddCartResultListener(new AddCartResultListener() {
            @Override
            public void onResult(AddCartResult result) {
                if (result != null) {
                    if (result.success) {
                        BasePluginFragment.Fasade.gotoShoppingCart((Activity) getContext());
                    } else if (getMultiAddResult(result.multiAddResponse)) {
                        BasePluginFragment.Fasade.gotoShoppingCart((Activity) getContext());
                    } else {
                        ToastUtil.show(getResources().getString(R.string.list_group_buy_error));
                        HomeThemeItemClick.performHomeSectionItemClick(getContext(), mainItem);
                    }
                }
            }
        });
        addCartBuilder.build().execute();
    }

    private String createAddCartPath(Activity activity) {
        if (activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            return activity.getIntent().getExtras().getString("pluginPrevious");
        }
        return "";
    }

    private boolean getMultiAddResult(MultiAddResponse multiAddResponse) {
        if (multiAddResponse != null && !ArrayUtils.checkArrayEmpty(multiAddResponse.result)) {
            //只要有一个添加成功就算成功
            for (MultiAddResponse.ItemResult itemResult : multiAddResponse.result) {
                if (itemResult.result) {
                    return true;
                }
            }
        }
        return false;
    }
}
