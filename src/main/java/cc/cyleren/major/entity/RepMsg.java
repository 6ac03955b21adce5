/*
 * Reply holder with an int state and three slots named intA, longA and strA, one each of int, long
 * and String. What each slot means is decided by the code that fills it. Every field starts at 0
 * or null, and toString prints all four.
 */
package cc.cyleren.major.entity;

public class RepMsg {
    private int state;
    private int intA;
    private long longA;
    private String strA;

    public int getIntA() {
        return intA;
    }

    public long getLongA() {
        return longA;
    }

    public int getState() {
        return state;
    }

    public String getStrA() {
        return strA;
    }

    public void setIntA(int intA) {
        this.intA = intA;
    }

    public void setLongA(long longA) {
        this.longA = longA;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStrA(String strA) {
        this.strA = strA;
    }

    @Override
    public String toString() {
        return "RepMsg{" +
                "state=" + state +
                ", intA=" + intA +
                ", longA=" + longA +
                ", strA='" + strA + '\'' +
                '}';
    }
}
