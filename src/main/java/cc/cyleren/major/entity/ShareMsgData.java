package cc.cyleren.major.entity;

import java.util.List;

/**
 * Reply of the share-text endpoint. The info entries are only counted and stored again as JSON,
 * so they are kept as parsed.
 */
public class ShareMsgData {

    private int status;

    private String msg;

    private ShareFields fields;

    public ShareFields getFields() {
        return fields;
    }

    public int getStatus() {
        return status;
    }

    public static class ShareFields {

        private List<Object> info;

        public List<Object> getInfo() {
            return info;
        }
    }
}
