/*
 * Integer codes for the service kinds, held in public mutable static fields.
 */
package com.evvitec.client.index;

public class ServiceType {
    //快车
    public static int KUAICHE =1;
    //专线
    public static int ZHUANXIAN =2;
    public static int CHUZUCHE =3;
    //代驾
    public static int DAIJIA =32;
}
