package cn.pridavo.xlive.bean;

import java.util.List;

/**
 * Reply of getSearchDialog: the hotel brands to filter by.
 */
public class SearchHouseData {

    public DataEntity data;

    public static class DataEntity {
        public List<BrandEntity> brand;

        public static class BrandEntity {
            public String id;
            public String name;
            /** Chosen in the filter dialog; not part of the reply. */
            public boolean isSelect;
        }
    }
}
