/*
 * Holds four numeric region ids, from province down to area, which AddCartParam copies unchanged
 * from AddCartBuilder.setAdressId.
 */
package com.xiaomi.shop.lib.addcart;

public class AddressInfo {
    public int provinceId;
    public int cityId;
    public int districtId;
    public int areaId;

    public AddressInfo(int provinceId, int cityId, int districtId, int areaId) {
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.districtId = districtId;
        this.areaId = areaId;
    }
}
