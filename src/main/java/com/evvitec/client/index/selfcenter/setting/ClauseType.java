package com.evvitec.client.index.selfcenter.setting;

/**
 * Clause type codes passed to the getClause request. The values are not contiguous.
 */
public class ClauseType {

    /**
     * 1法律条款 2关于我们 3代驾条款 4专线用车协议 11隐私政策 111用户条款
     */
    public static final int LEGAL_TERMS=1, ABOUT=2,DRIVER_TERMS=3,
            ZX_CLAUSE=4,LOGIN_CLAUSE=5 , PRIVACY_TERMS=11,USER_TERMS=111;
}
