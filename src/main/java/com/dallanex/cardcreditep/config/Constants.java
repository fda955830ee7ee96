/*
 * Re-exports the build-time CA_TX, CA_MG and SOFTMODE values from BuildConfig, so other code can
 * read them from this config class instead.
 */
package com.dallanex.cardcreditep.config;

import com.dallanex.cardcreditep.BuildConfig;

public class Constants {


    public static final String CA_TX = BuildConfig.CA_TX;

    public static final String CA_MG = BuildConfig.CA_MG;

    /*********************业务接口开放版本号***********************************
     *  SOFTMODE = 2,2 生产环境  1  测试环境；
     ************************************************************************/

    public final static int SOFTMODE =BuildConfig.SOFTMODE;

}
