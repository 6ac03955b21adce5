/*
 * Holds a single private statusInfo string, with no accessors or other members.
 */
package cc.cyleren.major.entity;

public class RechargeOrder {

    private String statusInfo;
}
