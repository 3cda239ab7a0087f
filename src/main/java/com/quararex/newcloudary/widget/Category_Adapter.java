package com.quararex.newcloudary.widget;

/**
 * Has no members, so it adds no behaviour.
 */
public class Category_Adapter {

}
