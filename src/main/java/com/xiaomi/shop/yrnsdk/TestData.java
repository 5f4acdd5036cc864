/*
 * Feeds a fixed route table to YrnModuleHelper for testing. The table maps page paths to bundle
 * names and is written inline as JSON. initTestData parses the JSON into SplashData and passes its
 * rnPageBundleMap to YrnModuleHelper.updateMap. No network or stored configuration is involved.
 */
package com.xiaomi.shop.yrnsdk;

import com.xiaomi.miot.store.common.manager.YrnModuleHelper;
import com.xiaomi.shop2.util.JSONUtil;

/**
 * Holds only the static initTestData, so it is used without creating an instance.
 */
public class TestData {
    /**
     * Must run before any code asks YrnModuleHelper which bundle serves a path, because that is
     * when the table below is handed over.
     */
    public static void initTestData() {
        // One JSON object with a single key, rnPageBundleMap, whose object maps a page path to the
        // bundle name that serves it. The newlines and indentation are JSON whitespace and are
        // ignored when parsing. The values in the table are the three names coli, sctd and dghd.
        // Path prefixes such as /r/, /shop/, /tr/ and /w/ are part of the key: "/cart", "/r/cart",
        // "/shop/cart" and "/tr/cart" are four separate entries, all sctd. "/content/article" and
        // "/content/article/" are also separate keys, differing only in the trailing slash.
        String data = "{\n" +
                "  \"rnPageBundleMap\": {\n" +
                "    \"/r/pinwei2\": \"coli\",\n" +
                "    \"/pinwei\": \"coli\",\n" +
                "    \"/shop/r/pinwei2\": \"coli\",\n" +
                "    \"/r/pinweiSearch\": \"coli\",\n" +
                "    \"/r/pinweiSearchResult\": \"coli\",\n" +
                "    \"/r/talent\": \"coli\",\n" +
                "    \"/r/talentConcern\": \"coli\",\n" +
                "    \"/r/notewrite\": \"coli\",\n" +
                "    \"/r/topic\": \"coli\",\n" +
                "    \"/r/notesearch\": \"coli\",\n" +
                "    \"/r/imgcrop\": \"coli\",\n" +
                "    \"/r/bigimage\": \"coli\",\n" +
                "    \"/r/fanslist\": \"coli\",\n" +
                "    \"/r/talentMessage\": \"coli\",\n" +
                "    \"/r/commentmsgdetail\": \"coli\",\n" +
                "    \"/r/evaluation\": \"coli\",\n" +
                "    \"/r/edititem\": \"coli\",\n" +
                "    \"/r/cropitem\": \"coli\",\n" +
                "    \"/r/listlive\": \"coli\",\n" +
                "    \"/r/live\": \"coli\",\n" +
                "    \"/content/h5/live\": \"coli\",\n" +
                "    \"/shop/live\": \"coli\",\n" +
                "    \"/r/contentDetail\": \"coli\",\n" +
                "    \"/r/shortVideo\": \"coli\",\n" +
                "    \"/r/liveTrailerList\": \"coli\",\n" +
                "    \"/r/livePreview\": \"coli\",\n" +
                "    \"/r/pinweiReport\": \"coli\",\n" +
                "    \"/r/infoedit\": \"coli\",\n" +
                "    \"/content/article/index.html\": \"coli\",\n" +
                "    \"/content/update\": \"coli\",\n" +
                "    \"/content/h5/live_share.html\": \"coli\",\n" +
                "    \"/lotteryaddress\": \"sctd\",\n" +
                "    \"/r/lotterycheckout\": \"sctd\",\n" +
                "    \"/r/oftenbuy\": \"sctd\",\n" +
                "    \"/r/moreBrandList\": \"sctd\",\n" +
                "    \"/r/previewcategory\": \"sctd\",\n" +
                "    \"/goodsbycategory\": \"sctd\",\n" +
                "    \"/shop/goodscategory\": \"sctd\",\n" +
                "    \"/goodscategory\": \"sctd\",\n" +
                "    \"/search\": \"sctd\",\n" +
                "    \"/searchBar\": \"sctd\",\n" +
                "    \"/shop/searchfilter\": \"sctd\",\n" +
                "    \"/searchfilter\": \"sctd\",\n" +
                "    \"/r/redenvelopedetail\": \"sctd\",\n" +
                "    \"/shop/r/redenvelope\": \"sctd\",\n" +
                "    \"/r/redenvelope\": \"sctd\",\n" +
                "    \"/yp-commentreply\": \"sctd\",\n" +
                "    \"/commentreply\": \"sctd\",\n" +
                "    \"/web\": \"sctd\",\n" +
                "    \"/feedbackcenter\": \"sctd\",\n" +
                "    \"/couponAndPrivilege\": \"sctd\",\n" +
                "    \"/shortcut\": \"sctd\",\n" +
                "    \"/shop/shopshortcut\": \"sctd\",\n" +
                "    \"/shopshortcut\": \"sctd\",\n" +
                "    \"/shop/scanbar\": \"sctd\",\n" +
                "    \"/scanbar\": \"sctd\",\n" +
                "    \"/bundleabout\": \"sctd\",\n" +
                "    \"/activity/invite\": \"sctd\",\n" +
                "    \"/insurance\": \"sctd\",\n" +
                "    \"/r/qualificate\": \"sctd\",\n" +
                "    \"/shop/help\": \"sctd\",\n" +
                "    \"/help\": \"sctd\",\n" +
                "    \"/tr/virtualpaymiddle\": \"sctd\",\n" +
                "    \"/virtualpaymiddle\": \"sctd\",\n" +
                "    \"/shop/r/browserecord\": \"sctd\",\n" +
                "    \"/r/browserecord\": \"sctd\",\n" +
                "    \"/sharebuy\": \"sctd\",\n" +
                "    \"/privilege\": \"sctd\",\n" +
                "    \"/scorehistory\": \"sctd\",\n" +
                "    \"/lottory\": \"sctd\",\n" +
                "    \"/score\": \"sctd\",\n" +
                "    \"/fcode\": \"sctd\",\n" +
                "    \"/giftcode\": \"sctd\",\n" +
                "    \"/ucenter\": \"sctd\",\n" +
                "    \"/shop/myassets\": \"sctd\",\n" +
                "    \"/myassets\": \"sctd\",\n" +
                "    \"/r/ask/myquestion\": \"sctd\",\n" +
                "    \"/shop/r/ask/questiondetail\": \"sctd\",\n" +
                "    \"/r/ask/questiondetail\": \"sctd\",\n" +
                "    \"/r/ask/questionlist\": \"sctd\",\n" +
                "    \"/msgtypesetting\": \"sctd\",\n" +
                "    \"/msgofficialsetting\": \"sctd\",\n" +
                "    \"/msgmerchantsetting\": \"sctd\",\n" +
                "    \"/msgmerchantno\": \"sctd\",\n" +
                "    \"/msgofficeno\": \"sctd\",\n" +
                "    \"/msgsystemno\": \"sctd\",\n" +
                "    \"/msgexpress\": \"sctd\",\n" +
                "    \"/msgafter\": \"sctd\",\n" +
                "    \"/msgcoupon\": \"sctd\",\n" +
                "    \"/r/msgcenter\": \"sctd\",\n" +
                "    \"/shop/msgcenter\": \"sctd\",\n" +
                "    \"/msgcenter\": \"sctd\",\n" +
                "    \"/shop/msglist\": \"sctd\",\n" +
                "    \"/msglist\": \"sctd\",\n" +
                "    \"/ykbmask\": \"sctd\",\n" +
                "    \"/admask\": \"sctd\",\n" +
                "    \"/newgiftmask\": \"sctd\",\n" +
                "    \"/background\": \"sctd\",\n" +
                "    \"/r/NDA\": \"sctd\",\n" +
                "    \"/NDA\": \"sctd\",\n" +
                "    \"/r/innertest\": \"sctd\",\n" +
                "    \"/innertest\": \"sctd\",\n" +
                "    \"/allCommentList\": \"sctd\",\n" +
                "    \"/r/moreNeedEvaluatedList\": \"sctd\",\n" +
                "    \"/shop/r/commentdetail\": \"sctd\",\n" +
                "    \"/r/commentdetail\": \"sctd\",\n" +
                "    \"/writeComment\": \"sctd\",\n" +
                "    \"/r/commentAndShare\": \"sctd\",\n" +
                "    \"/shop/commentCenter\": \"sctd\",\n" +
                "    \"/commentCenter\": \"sctd\",\n" +
                "    \"/unEvaluatedGoodsList\": \"sctd\",\n" +
                "    \"/tr/payerinfoadd\": \"sctd\",\n" +
                "    \"/payerinfoadd\": \"sctd\",\n" +
                "    \"/tr/payerinfodetail\": \"sctd\",\n" +
                "    \"/payerinfodetail\": \"sctd\",\n" +
                "    \"/tr/payerinfolist\": \"sctd\",\n" +
                "    \"/payerinfolist\": \"sctd\",\n" +
                "    \"/r/tracecheckResult\": \"sctd\",\n" +
                "    \"/r/tracecheck\": \"sctd\",\n" +
                "    \"/r/couponListRecord\": \"sctd\",\n" +
                "    \"/r/linkCoupon\": \"sctd\",\n" +
                "    \"/r/couponAccept\": \"sctd\",\n" +
                "    \"/selectinvoice\": \"sctd\",\n" +
                "    \"/tr/selectinvoice\": \"sctd\",\n" +
                "    \"/shop/coupon\": \"sctd\",\n" +
                "    \"/coupon\": \"sctd\",\n" +
                "    \"/express\": \"sctd\",\n" +
                "    \"/shop/favor\": \"sctd\",\n" +
                "    \"/favor\": \"sctd\",\n" +
                "    \"/paysuccess\": \"sctd\",\n" +
                "    \"/tr/takeoversuccess\": \"sctd\",\n" +
                "    \"/takeoversuccess\": \"sctd\",\n" +
                "    \"/tr/address-location\": \"sctd\",\n" +
                "    \"/tr/addressdetail\": \"sctd\",\n" +
                "    \"/addressdetail\": \"sctd\",\n" +
                "    \"/tr/address\": \"sctd\",\n" +
                "    \"/address\": \"sctd\",\n" +
                "    \"/tr/updateinvoice\": \"sctd\",\n" +
                "    \"/updateinvoice\": \"sctd\",\n" +
                "    \"/r/invoice\": \"sctd\",\n" +
                "    \"/tr/invoice\": \"sctd\",\n" +
                "    \"/invoice\": \"sctd\",\n" +
                "    \"/ordergoodslist\": \"sctd\",\n" +
                "    \"/ordergoods\": \"sctd\",\n" +
                "    \"/tr/ordersearch\": \"sctd\",\n" +
                "    \"/r/ordersearch\": \"sctd\",\n" +
                "    \"/shop/orderdetail\": \"sctd\",\n" +
                "    \"/tr/orderdetail\": \"sctd\",\n" +
                "    \"/orderdetail\": \"sctd\",\n" +
                "    \"/shop/orderlist\": \"sctd\",\n" +
                "    \"/tr/orderlist\": \"sctd\",\n" +
                "    \"/orderlist\": \"sctd\",\n" +
                "    \"/tr/cashier\": \"sctd\",\n" +
                "    \"/shop/checkoutbooking\": \"sctd\",\n" +
                "    \"/checkoutbooking\": \"sctd\",\n" +
                "    \"/tr/checkoutbooking\": \"sctd\",\n" +
                "    \"/shop/checkoutcard\": \"sctd\",\n" +
                "    \"/shop/checkshop/checkoutcard\": \"sctd\",\n" +
                "    \"/shop/r/checkoutcard\": \"sctd\",\n" +
                "    \"/checkoutcard\": \"sctd\",\n" +
                "    \"/checkshop/checkoutcard\": \"sctd\",\n" +
                "    \"/r/checkoutcard\": \"sctd\",\n" +
                "    \"/tr/checkout\": \"sctd\",\n" +
                "    \"/shop/check\": \"sctd\",\n" +
                "    \"/checkshop/check\": \"sctd\",\n" +
                "    \"/check\": \"sctd\",\n" +
                "    \"/tr/joinmoregoods\": \"sctd\",\n" +
                "    \"/shop/joinmoregoods\": \"sctd\",\n" +
                "    \"/joinmoregoods\": \"sctd\",\n" +
                "    \"/r/cart\": \"sctd\",\n" +
                "    \"/shop/cart\": \"sctd\",\n" +
                "    \"/tr/cart\": \"sctd\",\n" +
                "    \"/cart\": \"sctd\",\n" +
                "    \"/shop/detail\": \"sctd\",\n" +
                "    \"/r/detail\": \"sctd\",\n" +
                "    \"/detail\": \"sctd\",\n" +
                "    \"/r/testcomponents\": \"sctd\",\n" +
                "    \"/exposuredemo\": \"sctd\",\n" +
                "    \"/testbanner\": \"sctd\",\n" +
                "    \"/testvideo\": \"sctd\",\n" +
                "    \"/testmask\": \"sctd\",\n" +
                "    \"/test\": \"sctd\",\n" +
                "    \"/r/lotteryResult\": \"coli\",\n" +
                "    \"/r/lotteryRule\": \"coli\",\n" +
                "    \"/r/freeTryDetail\": \"coli\",\n" +
                "    \"/r/freeTry\": \"coli\",\n" +
                "    \"/r/freeTryApply\": \"coli\",\n" +
                "    \"/r/freeTryList\": \"coli\",\n" +
                "    \"/r/myFreeTry\": \"coli\",\n" +
                "    \"/r/freeTryWinner\": \"coli\",\n" +
                "    \"/r/secbuy\": \"sctd\",\n" +
                "    \"/content/article\": \"coli\",\n" +
                "    \"/r/afterServiceList\": \"sctd\",\n" +
                "    \"/aftersalelist\": \"sctd\",\n" +
                "    \"/r/aftersalelist\": \"sctd\",\n" +
                "    \"/content/article/\": \"coli\",\n" +
                "    \"/review/review\": \"coli\",\n" +
                "    \"/w/crowdfundV3\": \"dghd\",\n" +
                "    \"/w/ceshi_universal\": \"dghd\",\n" +
                "    \"/w/members\": \"dghd\",\n" +
                "    \"/w/members_1\": \"dghd\",\n" +
                "    \"/w/universal\": \"dghd\",\n" +
                "    \"/w/universal_1\": \"dghd\"\n" +
                "  }\n" +
                "}";
        // The bundle is chosen per path, not by prefix or by name family. For example
        // "/lotteryaddress" and "/r/lotterycheckout" map to sctd while "/r/lotteryResult" and
        // "/r/lotteryRule" map to coli. When adding a route, keep every quoted key and value in
        // valid JSON with a comma between entries and none after the last one, "/w/universal_1".
        // If any entry breaks the JSON, the parse above fails for the whole table.
        YrnModuleHelper.updateMap(JSONUtil.parse(data, SplashData.class)
                .getRnPageBundleMap());
    }
}
