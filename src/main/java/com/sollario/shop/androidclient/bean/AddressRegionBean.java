/*
 * Parses a region response into a province list plus city and district tables, and exposes each
 * entry as picker data so the lists can feed a picker view directly. The city and district maps
 * take their keys from the JSON object's own key names, and each key owns a list of entries.
 */
package com.sollario.shop.androidclient.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class AddressRegionBean extends BaseBean {


    public class AddressData {
        @SerializedName("provinces")
        private List<AddressCommon> provincesList;
        /**
         * Keys are the names used in the JSON object; a get with a key that was not sent returns
         * null rather than an empty list.
         */
        @SerializedName("citys")
        private Map<String, List<AddressCommon>> citysMap;
        @SerializedName("districts")
        private Map<String, List<AddressCommon>> districtsMap;

        public List<AddressCommon> getProvincesList() {
            return provincesList;
        }

        public void setProvincesList(List<AddressCommon> provincesList) {
            this.provincesList = provincesList;
        }

        public Map<String, List<AddressCommon>> getCitysMap() {
            return citysMap;
        }

        public void setCitysMap(Map<String, List<AddressCommon>> citysMap) {
            this.citysMap = citysMap;
        }

        public Map<String, List<AddressCommon>> getDistrictsMap() {
            return districtsMap;
        }

        public void setDistrictsMap(Map<String, List<AddressCommon>> districtsMap) {
            this.districtsMap = districtsMap;
        }
    }

    /**
     * Provinces, cities and districts all share this shape: an id string and a display title.
     */
    public class AddressCommon implements IPickerViewData {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The picker shows this text, so an entry that arrived without a title yields null text.
         */
        @Override
        public String getPickerViewText() {
            return title;
        }
    }

    @SerializedName("data")
    private AddressData data;

    public AddressData getData() {
        return data;
    }

    public void setData(AddressData data) {
        this.data = data;
    }
}
