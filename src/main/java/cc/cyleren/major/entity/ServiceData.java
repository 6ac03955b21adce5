/*
 * Only msg has a setter, so status and fields keep whatever parsing put there while msg can be
 * replaced afterward.
 */
package cc.cyleren.major.entity;

/**
 * Reply of every backend endpoint: {"status":int,"msg":str,"fields":{...}}. Status 1 is success.
 */
public class ServiceData {

    private int status;

    private String msg;

    /**
     * Stays null unless filled, so readers of getFields must allow for that.
     */
    private Fields fields;

    public Fields getFields() {
        return fields;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ServiceData{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", fields=" + fields +
                '}';
    }
}
