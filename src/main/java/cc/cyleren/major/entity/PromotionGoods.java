package cc.cyleren.major.entity;

/**
 * An entry of Promotion's goods list. Nothing reads its content.
 */
public class PromotionGoods {
}
