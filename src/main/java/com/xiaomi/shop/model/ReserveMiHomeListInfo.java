/*
 * Parses a response into a list of entries, each holding an id, a display name and the available
 * service types. The "type_list" object is read once into a single ServiceType list, and that same
 * list is attached to every entry. Names have their first 市 replaced with a fixed label. The
 * result is sorted by ascending id.
 */
package com.xiaomi.shop.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveMiHomeListInfo {

    private int mMiHomeId;
    private String mMiHomeName;
    /**
     * Set only when the parsed type list has at least one entry; otherwise it stays null.
     */
    private ArrayList<ServiceType> mServiceTypes;

    public int getMiHomeId() {
        return mMiHomeId;
    }

    public void setMiHomeId(int miHomeId) {
        mMiHomeId = miHomeId;
    }

    public String getMiHomeName() {
        return mMiHomeName;
    }

    public void setMiHomeName(String miHomeName) {
        mMiHomeName = miHomeName;
    }

    public ArrayList<ServiceType> getserviceTypes() {
        return mServiceTypes;
    }

    public void setServiceTypes(ArrayList<ServiceType> serviceTypes) {
        mServiceTypes = serviceTypes;
    }

    public static class ServiceType {
        private String typeId;
        private String typeName;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }

    /**
     * Returns an empty list when the response fails Tags.isJSONResultOK. If the "data",
     * "type_list" or "mihome_list" key is missing, getJSONObject throws JSONException.
     */
    public static ArrayList<ReserveMiHomeListInfo> fromJSONObject(JSONObject jsonInfo)
            throws JSONException {
        ArrayList<ReserveMiHomeListInfo> list = new ArrayList<ReserveMiHomeListInfo>();
        if (Tags.isJSONResultOK(jsonInfo)) {
            JSONObject miHomeJsonObject = jsonInfo.getJSONObject("data");
            if (miHomeJsonObject != null) {
                JSONObject typeJsonObj = miHomeJsonObject.getJSONObject("type_list");
                ArrayList<ServiceType> typeList = null;
                if (typeJsonObj != null) {
                    typeList = new ArrayList<ReserveMiHomeListInfo.ServiceType>();
                    @SuppressWarnings("unchecked")
                    Iterator<String> typeIterator = typeJsonObj.keys();
                    // Each key of type_list is a type id and its string value is the type name.
                    // Order follows JSONObject.keys() and is not sorted.
                    while (typeIterator.hasNext()) {
                        String typeId = typeIterator.next().toString();
                        String typeName = typeJsonObj.getString(typeId);
                        ServiceType serviceType = new ServiceType();
                        serviceType.setTypeId(typeId);
                        serviceType.setTypeName(typeName);
                        typeList.add(serviceType);
                    }
                }
                JSONObject miHomeNameObj = miHomeJsonObject.getJSONObject("mihome_list");

                if (miHomeNameObj != null) {
                    @SuppressWarnings("unchecked")
                    Iterator<String> miHomeNameIterator = miHomeNameObj.keys();
                    while (miHomeNameIterator.hasNext()) {
                        // Keys are parsed as ints, so a non-numeric key throws
                        // NumberFormatException.
                        String miHomeId = miHomeNameIterator.next().toString();
                        String miHomeName = miHomeNameObj.getString(miHomeId);
                        ReserveMiHomeListInfo miHomeInfo = new ReserveMiHomeListInfo();
                        miHomeInfo.setMiHomeId(Integer.parseInt(miHomeId));
                        // Only the first 市 is replaced, so a name containing two of them keeps the
                        // second.
                        miHomeInfo.setMiHomeName(miHomeName.replaceFirst("市", "小米之家"));
                        if (typeList != null && typeList.size() > 0) {
                            // Every entry receives the same typeList instance, so changing one
                            // entry's list changes them all.
                            miHomeInfo.setServiceTypes(typeList);
                        }
                        list.add(miHomeInfo);
                    }
                }
                // Sorts by ascending id because key order is unspecified. For example, keys 12 and
                // 3 come out as 3 then 12.
                Collections.sort(list, new Comparator<ReserveMiHomeListInfo>() {
                    public int compare(ReserveMiHomeListInfo home1, ReserveMiHomeListInfo home2) {
                        return home1.mMiHomeId - home2.mMiHomeId;
                    }
                });
            }
        }
        return list;
    }
}
