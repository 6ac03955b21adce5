package cc.cyleren.major.entity;

/**
 * A coupon of the coupon list. Times are in milliseconds. giftable 0 cannot be given away, 1 and
 * 2 can. Two coupons with the same id are equal, so a list finds a coupon by its id.
 */
public class Coupon {

    private long id;

    private String title;

    private int giftable;

    private long startTime;

    private long expireTime;

    private Props props;

    public long getExpireTime() {
        return expireTime;
    }

    public int getGiftable() {
        return giftable;
    }

    public long getId() {
        return id;
    }

    public Props getProps() {
        return props;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((Coupon) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "Coupon{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", giftable=" + giftable +
                ", startTime=" + startTime +
                ", expireTime=" + expireTime +
                ", props=" + props +
                '}';
    }

    /**
     * reachedPrice is the least order price the coupon needs and fee the amount it takes off.
     * content is the number of days a day coupon adds.
     */
    public static class Props {

        private String reachedPrice;

        private String fee;

        private String desc;

        private long content;

        public long getContent() {
            return content;
        }

        public String getDesc() {
            return desc;
        }

        public String getFee() {
            return fee;
        }

        public String getReachedPrice() {
            return reachedPrice;
        }

        @Override
        public String toString() {
            return "Props{" +
                    "reachedPrice='" + reachedPrice + '\'' +
                    ", fee='" + fee + '\'' +
                    ", desc='" + desc + '\'' +
                    ", content=" + content +
                    '}';
        }
    }
}
