package cc.cyleren.major.entity;

/**
 * The client config "domain" JSON text, such as {"ws":"http://host/"}.
 */
public class ServerDomain {

    private String ws;

    public String getWs() {
        return ws;
    }
}
